package com.brilavia.wallet.mvp.view.disk.transfer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.brilavia.base.recycler.LoadMoreViewFragment;
import com.brilavia.wallet.mvp.contract.cloud.BaseTransferContract;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 传输列表的基类: a paged list of tasks under a header with the title and count of the tasks,
 * the start all / pause all button and the more button (retry failed, clear failed, clear all).
 * A long press on a task asks to delete it.
 */
public abstract class BaseTransferFragment<T extends BaseQuickAdapter, P extends BaseTransferContract.IBaseTransferPresenter<K>, K>
        extends LoadMoreViewFragment<T, P, K> implements BaseTransferContract.IBaseTransferView<K> {

    @BindView(R.id.layout_transfer_header)
    public LinearLayout layout_transfer_header;

    private TextView txt_transfer_title;
    private TextView txt_transfer_all;
    private View image_transfer_more;

    /**
     * Number of tasks of this list, shown in the header title.
     */
    protected int allCount;

    @Override
    protected int getContentView() {
        return R.layout.fragment_transfer_list;
    }

    /**
     * Title of the header, followed by the count.
     */
    protected abstract int getHeaderTilePre();

    protected abstract int getAllCount();

    /**
     * True when the header button starts all tasks, false when it pauses them.
     */
    protected abstract boolean isShowAllStart();

    /**
     * Finished lists have no start/pause: their header button clears the list.
     */
    protected boolean isCompleteList() {
        return false;
    }

    /**
     * Rows the adapter shows above the tasks; the header here is outside the list.
     */
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected boolean isSupportRefresh() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        txt_transfer_title = layout_transfer_header.findViewById(R.id.txt_transfer_title);
        txt_transfer_all = layout_transfer_header.findViewById(R.id.txt_transfer_all);
        image_transfer_more = layout_transfer_header.findViewById(R.id.image_transfer_more);
        image_transfer_more.setVisibility(isCompleteList() ? View.GONE : View.VISIBLE);
        txt_transfer_all.setOnClickListener(this::onHeaderClick);
        image_transfer_more.setOnClickListener(this::onHeaderClick);
    }

    private void onHeaderClick(View view) {
        if (mPresenter == null || ViewClickUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        if (view.getId() == R.id.image_transfer_more) {
            mPresenter.moreOperator();
        } else if (isCompleteList()) {
            mPresenter.deleteAll();
        } else if (isShowAllStart()) {
            mPresenter.startAll();
        } else {
            mPresenter.stopAll();
        }
    }

    @Override
    public void setTotalNum(int num, int totalPage) {
        super.setTotalNum(num, totalPage);
        allCount = num;
    }

    @Override
    public void loadFinish() {
        super.loadFinish();
        allCount = getAllCount();
        setHeaderTitle();
    }

    /**
     * Shows the count and the state of the header button; the header is hidden while the list is
     * empty.
     */
    protected void setHeaderTitle() {
        if (layout_transfer_header == null) {
            return;
        }
        layout_transfer_header.setVisibility(allCount > 0 ? View.VISIBLE : View.GONE);
        txt_transfer_title.setText(getStr(getHeaderTilePre()) + "(" + allCount + ")");
        txt_transfer_all.setText(isCompleteList() ? R.string.cloud2_clear_all : isShowAllStart() ? R.string.cloud2_start_all : R.string.cloud2_pause_all);
    }
}
