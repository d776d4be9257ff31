/*
 * Shows photo items in a four-column grid with full-width section headers, and supports long-press
 * multi-select. Edit and selection state is broadcast over EventBus so that other subscribed
 * screens can follow it. Tapping a file runs a permission check and then opens
 * BrowserFileActivity. If the permission is missing, the tapped item is kept in oneClickItem and
 * replayed from onRequestPermissionsResult. The add button opens LocalXPhotoActivity and is hidden
 * while edit mode is on. stopLoad hands the loaded items to LoadImgeDownloadManager so their tasks
 * stop.
 */
package com.brilavia.wallet.mvp.view.disk.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.fragment.BaseMulitSelectFragment;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.ToFileBroswerEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainEditBottomVisibleEvent;
import com.brilavia.wallet.event.cloud.mainselect.MainSelectNumChangeEvent;
import com.brilavia.wallet.event.select.EditToolbarVisibleEvent;
import com.brilavia.wallet.event.select.SelectedNumChangeEvent;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.cloud.FileXPhotoAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.presenter.cloud.FilesXphotoPresenter;
import com.brilavia.wallet.mvp.view.disk.browser.BrowserFileActivity;
import com.brilavia.wallet.mvp.view.disk.local.LocalXPhotoActivity;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.PermissionUtils;
import com.brilavia.wallet.utils.ViewClickUtil;
import com.brilavia.wallet.utils.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.aldalio.global.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileXPhotoFragment
        extends BaseMulitSelectFragment<FileXPhotoAdapter, ListContract.IListLoadMorePersenter, ListFileItem> implements ListContract.IListLoadMoreView<ListFileItem> {
    /**
     * Number of grid columns. A header or a null item spans all of them (4 cells), while each
     * photo takes 1.
     */
    int spanCount = 4;

    @BindView(R.id.image_add_photo)
    public ImageView image_add_photo;
    /**
     * File tapped while the permission was not granted. It is cleared after the permission result,
     * whether the user agreed or refused.
     */
    ListFileItem oneClickItem;

    public static FileXPhotoFragment newInstance() {
        Bundle bundle = new Bundle();
        FileXPhotoFragment fragment = new FileXPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
    protected void initView() {
        super.initView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, spanCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // headers span the full row, photos take one cell
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // getItem may return null or throw for a position outside the data. A null item
                // gets the full row, and any exception is logged and falls back to a single cell.
                try {
                    ListFileItem item = ((FileXPhotoAdapter) mAdapter).getItem(position);
                    if (item != null && item.isHeader()) {
                        return gridLayoutManager.getSpanCount();
                    } else if (item == null) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }

                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                    return 1;
                }
            }
        });
    }

    @Override
    protected BaseQuickAdapter initAdapter() {
        return new FileXPhotoAdapter(null);
    }


    @OnClick({R.id.image_add_photo})
    public void onViewClick(View v) {
        // Ignores a repeated tap on the same view id inside ViewClickUtil's fast-click window.
        if (ViewClickUtil.isFastDoubleClick(v.getId()))
            return;
        if (v.getId() == R.id.image_add_photo) {
            Intent intent = new Intent(mActivity, LocalXPhotoActivity.class);
            intent.putExtra("fileType", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FilesXphotoPresenter(mActivity, this);
    }

    @Override
    protected RecyclerView.ItemDecoration initItemDecoration() {
        // Dividers have zero size, zero margin and a transparent color, so grid cells sit edge to
        // edge.
        return new HorizontalDividerItemDecoration
                .Builder(mActivity)
                .marginResId(R.dimen.dp_0)
                .sizeProvider((position, parent) -> {
                    return (int) MethodUtils.getDimension(R.dimen.dp_0);
                })
                .colorProvider((position, parent) -> MethodUtils.getColor(R.color.transparent)).build();
    }



    @Override
    public void onItemLongClick(FileXPhotoAdapter adapter, View view, int position, ListFileItem item) {
        super.onItemLongClick(adapter, view, position, item);
        // A long press lets the base class handle the item first and then switches the whole list
        // into edit mode.
        enterEdit(true);
    }

    @Override
    public void enterEdit(boolean enter) {
        // Entering edit mode on a null or empty list does nothing, so no edit bars appear with
        // nothing to select. Leaving edit mode always goes through.
        if(enter && (((FileXPhotoAdapter) mAdapter).getData()==null
                ||((FileXPhotoAdapter) mAdapter).getData().size()<=0)){
            return;
        }

        // Two events carry the same flag: one for the edit toolbar and one for the main screen's
        // bottom bar.
        EventBus.getDefault().post(new EditToolbarVisibleEvent(enter));
        EventBus.getDefault().post(new MainEditBottomVisibleEvent(enter));

        mAdapter.setEdit(enter);
        if (enter) {
            image_add_photo.setVisibility(View.GONE);
        } else {
            image_add_photo.setVisibility(View.VISIBLE);
        }
        // Leaving edit mode clears all selections and reports a count of 0 on both selection
        // channels, so no stale counter remains.
        if (!enter) {
            mAdapter.setSelectAll(false);
            EventBus.getDefault().post(new SelectedNumChangeEvent(0));
            EventBus.getDefault().post(new MainSelectNumChangeEvent(0));

        }

        // The list is fully redrawn because every cell changes how it shows edit and selection
        // state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void changeBottom(int selectAllNum) {
        super.changeBottom(selectAllNum);
        // A positive count sends the main screen the count together with the selected items. If
        // the adapter then returns no selection, nothing is posted. A count of 0 or less is sent
        // on its own.
        if (selectAllNum > 0) {
            List<ListFileItem> select = mAdapter.getSelect();
            if (select != null && select.size() > 0) {
                EventBus.getDefault().post(new MainSelectNumChangeEvent(select.size(), select));

            }
        } else {
            EventBus.getDefault().post(new MainSelectNumChangeEvent(selectAllNum));
        }

    }

    @Override
    public void onItemClick(FileXPhotoAdapter adapter, View view, int position, ListFileItem item) {
        super.onItemClick(adapter, view, position, item);
        if(item.isHeader()){
            return;
        }
        if (item != null && item.isFile()) {
            // The check is passed 1031. Without the permission, the tap is stored and toFileDetail
            // runs later from the agree callback.
            if (!PermissionUtils.homeCheckPermission(mActivity, 1031)) {
                oneClickItem = item;
                return;
            }
            toFileDetail(item);
        }
    }


    private void toFileDetail(ListFileItem item) {
        // The browse list holds only file items in adapter order and skips headers. It is sent
        // together with the tapped item.
        List<ListFileItem> localData = new ArrayList<>();

        for (ListFileItem listFileItem : mAdapter.getData()) {
            if(listFileItem.isHeader()){
                continue;
            }
            if (listFileItem.isFile()) {
                localData.add(listFileItem);
            }
        }
        // The event is sticky, so it is still delivered to BrowserFileActivity even though it is
        // posted after startActivity.
        BrowserFileActivity.startActivity(mActivity, 1);
        EventBus.getDefault().postSticky(new ToFileBroswerEvent(localData, item, 1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils decides the outcome. agree replays the stored tap once and then clears
        // it, and refuse only drops it.
        PermissionUtils.toFileDetailDeal(mActivity, requestCode, permissions, grantResults, new PermissionUtils.PermissionListener() {
            @Override
            public void agree() {
                if (oneClickItem == null) {
                    return;
                }
                toFileDetail(oneClickItem);
                oneClickItem = null;
            }

            @Override
            public void refuse() {
                oneClickItem = null;
            }
        });
    }

    @Override
    public synchronized void stopLoad() {
        super.stopLoad();
        List<ListFileItem> data = mAdapter.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        List<ListFileItem> tasks = new ArrayList<>();
        for (ListFileItem listFileItem : data) {
            tasks.add(listFileItem);
        }
        LoadImgeDownloadManager.getInstance().stopTask(tasks);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_file_xphoto;
    }
}
