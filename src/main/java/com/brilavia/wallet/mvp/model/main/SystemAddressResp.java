package com.brilavia.wallet.mvp.model.main;

import java.io.Serializable;
import java.util.List;

/**
 * The system's own addresses with their Chinese and English descriptions (public/api/systemAddress),
 * kept in the shared preferences under "SystemAddressResp". Record lists show the description in
 * place of such an address.
 */
public class SystemAddressResp implements Serializable {

    private List<SystemAddressBean> systemAddress;

    public List<SystemAddressBean> getSystemAddress() {
        return systemAddress;
    }

    public static class SystemAddressBean implements Serializable {
        private String address;
        private String zh;
        private String en;

        public String getAddress() {
            return address;
        }

        public String getZh() {
            return zh;
        }

        public String getEn() {
            return en;
        }
    }
}
