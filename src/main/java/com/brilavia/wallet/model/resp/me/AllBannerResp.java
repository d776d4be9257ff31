package com.brilavia.wallet.model.resp.me;

import java.util.List;

/**
 * The advertisements of public/advertisement/list, in display order.
 */
public class AllBannerResp {
    private List<Banner> list;

    public List<Banner> getList() {
        return list;
    }

    /**
     * One banner page: the image to show and the page it opens.
     */
    public static class Banner {
        private String imgUrl;
        private String linkUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
