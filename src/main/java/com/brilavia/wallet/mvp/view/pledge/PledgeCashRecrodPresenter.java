/*
 * Loads withdrawal records page by page for the record list. refreshData resets to page 1.
 * loadData remembers the previous page number and asks the user service for the page. When the
 * server total shows the page is the last one, the rows go to loadSuccessData; otherwise they go
 * to the base loadSuccess. On failure the page number is restored, so the next attempt repeats the
 * same page. pageNo, pageSize, totalPage and mData come from the base presenter and are shared by
 * all these callbacks.
 */
package com.brilavia.wallet.mvp.view.pledge;

import android.app.Activity;

import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.PledgeCashModel;
import com.brilavia.wallet.mvp.model.resp.me.PledgeCashRecordResponse;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.R;

import java.util.List;

public class PledgeCashRecrodPresenter extends BaseLoadMorePresenter<PledgeCashRecordContract.IView, PledgeCashModel> implements PledgeCashRecordContract.IPrenster {
    /**
     * Created on the first loadData call and reused afterwards.
     */
    private UserServiceImpl mUserService;
    private Boolean isFirst = true;

    public PledgeCashRecrodPresenter(Activity context, PledgeCashRecordContract.IView mView) {
        super(context, mView);
    }

    /**初始化数据与界面  */
    @Override
    public void initView() {
        super.initView();
        // The first page is requested as soon as the presenter's view is initialised.
        refreshData();
    }

    /**刷新数据 */
    private void refreshData(){
        pageNo=1;
        PageReq req = new PageReq(pageNo,pageSize);
        loadData(req);
    }

    /**加载数据 */
    @Override
    public void loadData(final PageReq req) {
        // Captured before super.loadData runs, so a failed request can restore pageNo to this
        // value.
        final int prevPageNo = pageNo;
        super.loadData(req);
        if (mUserService == null){
            mUserService = new UserServiceImpl();
        }
        mUserService.pledgeCashRecord(mView.getNameTag(), req, new BaseHttpCallback<PledgeCashRecordResponse>() {
            @Override
            public void onSuccess(PledgeCashRecordResponse model) {
                // A callback can arrive after the view is gone, so canUsePresenter guards every
                // use of getView().
                if (canUsePresenter()){
                    if (null != model && model.getRows().size() > 0) {
                        //总条数小于 pageSize * 当前页码时
                        if (model.getCount() < pageSize *  req.getPageNo()){
                            loadSuccessData(req,model.getRows(),model.getRows().size());
                        } else loadSuccess(model.getRows());
                    } else {
                        // A null model or an empty row list is passed to the base loadSuccess as
                        // null.
                        loadSuccess(null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (canUsePresenter()){
                    pageNo = prevPageNo;
                    getView().showToast(R.string.timeout);
                    loadFail(true,MethodUtils.getString(R.string.timeout));
                }
            }

            @Override
            public void onHttpFail(int httpStatus, String code, String msg) {
                super.onHttpFail(httpStatus, code, msg);
                if (canUsePresenter()){
                    pageNo = prevPageNo;
                    getView().showToast(msg);
                    loadFail(true,msg);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void loadSuccessData(PageReq req,List<PledgeCashModel> dataList, int countNum){
        if (!canUsePresenter()){
            return;
        }
        try {
            // pageNo follows the page the request actually asked for.
            pageNo = req.getPageNo();
            List<PledgeCashModel> newData = dataList;
            if (null != newData && newData.size() > 0) {
                //数据替换
                if (pageNo == 1){
                    mData.clear();
                }
                mData.addAll(newData);
                if(null != mData && mData.size() > 0){
                    getView().showContent(mData);
                }else{
                    loadFail(false,"");
                }
                // On page 1, a full page enables load-more and a short page ends it. Later pages
                // always end load-more here, because this method only receives the last page.
                if (pageNo == 1) {
                    if (newData.size() >= pageSize) {
                        getView().enableLoadMore();
                    } else {
                        getView().loadMoreComplete();
                    }
                } else {
                    getView().loadMoreComplete();
                }
            } else {
                //暂时没有内容
                totalPage = 0;
                getView().setTotalNum(0,totalPage);
                loadFail(false,"");
            }
        } catch (Exception ex) {
            // Any exception from the steps above is logged and reported as an error load rather
            // than as an empty list.
            LogUtils.i(ex.getMessage());
            loadFail(true,"");
        }
    }
}
