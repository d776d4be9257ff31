/*
 * Builds a sectioned, paged list of the current user's stored items of type "1" from the local
 * LitePal table ListFileItem, with one header per updateDay followed by that day's items. loadData
 * does nothing useful until DiskFragment.initSuccess is set. On the first page it waits for
 * VaManager's version data callback before reading locally, whatever state that callback reports.
 * loadLocalData reads inside a LocalDataManager request and passes the built list and the total
 * day count to loadSuccess from both the success and fail callbacks.
 */
package com.brilavia.wallet.mvp.presenter.cloud;

import android.app.Activity;
import android.database.Cursor;

import com.brilavia.base.contact.ListContract;
import com.brilavia.base.model.PageReq;
import com.brilavia.base.presenter.BaseLoadMorePresenter;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.cloud.RenvoVexAction;
import com.brilavia.wallet.manager.cloud.RenvoVexSubscribe;
import com.brilavia.wallet.manager.cloud.LocalDataManager;
import com.brilavia.wallet.manager.cloud.VaManager;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.view.disk.DiskFragment;
import com.aldalio.global.WorkApp;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import rx.Subscriber;

//本地文件缓存
public class FilesXphotoPresenter extends BaseLoadMorePresenter<ListContract.IListLoadMoreView<ListFileItem>, ListFileItem> implements ListContract.IListLoadMorePersenter {

    public FilesXphotoPresenter(Activity activity, ListContract.IListLoadMoreView<ListFileItem> baseFrament) {
        super(activity, baseFrament);
    }

    @Override
    public void loadData(final PageReq pageReq) {
        // Until the disk view reports a successful init, every page request ends as a failed load
        // without touching the database.
        if (!DiskFragment.initSuccess){
            loadFail(false,null);
            return;
        }

        // Only page 0 refreshes the version data first; later pages read straight from the local
        // table.
        if (pageReq.getPageNo() == 0) {
            VaManager.getInstance().getVspFileVersionData((state, i, s) -> loadLocalData(pageReq));
        } else {
            loadLocalData(pageReq);
        }
    }

    //本地展示
    protected void loadLocalData(final PageReq pageReq) {
        // Filled inside call and read later by success or fail; it sits outside both anonymous
        // objects so they share one list.
        final List<ListFileItem> files = new ArrayList<>();
        LocalDataManager.getInstance().newRequest(new RenvoVexSubscribe() {
            @Override
            public void call(Subscriber<? super List<Object>> subscriber) {
                String sql = "";
                // orderType 2 sorts days oldest first; any other stored value, including the
                // default 1, sorts newest first.
                int orderType = WorkApp.getCustomShare().getInt("orderType", 1);
                if (orderType == 2) {
                    sql = "select updateDay as " + "updateDay" + ", count(*) as " + "GroupCount" + " from " + "ListFileItem" + " where vistorId = ? and type = ? and isVaild = 1 group by " + "updateDay" + " order by " + "updateDay" + " asc";
                } else {
                    sql = "select updateDay as " + "updateDay" + ", count(*) as " + "GroupCount" + " from " + "ListFileItem" + " where vistorId = ? and type = ? and isVaild = 1 group by " + "updateDay" + " order by " + "updateDay" + " desc";
                }
                // Paging counts days, not files: with pageSize 20 and pageNo 2 the query asks for
                // 20 day groups after skipping the first 40.
                sql += " limit " + pageReq.getPageSize() + " Offset " + pageReq.getPageNo() * pageReq.getPageSize();
                Cursor cursor = LitePal.getDatabase().rawQuery(sql, new String[]{WorkApp.getUserMe().getUserId(), "1"});
                // Each row gives one distinct updateDay with its file count; only the updateDay is
                // read again below.
                List<ListFileItem> dataDays = new ArrayList<>();
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int indexDate = cursor.getColumnIndex("updateDay");
                        int indexGroupCount = cursor.getColumnIndex("GroupCount");
                        do {
                            ListFileItem item1 = new ListFileItem();
                            item1.setHeader(true);
                            item1.setUpdateDay(cursor.getLong(indexDate));
                            item1.setFileNum(cursor.getInt(indexGroupCount));
                            dataDays.add(item1);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                if (dataDays.size() > 0) {
                    int i = 0;
                    // i counts only days that still return items, so section ids stay contiguous
                    // from 0 even if a grouped day yields nothing here.
                    for (ListFileItem item : dataDays) {
                        // A day's items are fetched newest updateTime first and tagged with the
                        // section id of the header placed before them.
                        List<ListFileItem> filesItem = LitePal.where("vistorId = ? and type = ? and updateDay = ? and IsVaild = 1", WorkApp.getUserMe().getUserId(), "1", item.getUpdateDay() + "").order("updateTime desc").find(ListFileItem.class);
                        if (null != filesItem && filesItem.size() > 0) {
                            for (ListFileItem item2 : filesItem) {
                                item2.setCheckShowType(false);
                                item2.setSectionId(i);
                            }
                            // The header carries the same day and section id plus the child list
                            // and goes just ahead of its items, so a day with 3 files adds 4
                            // entries.
                            ListFileItem section = new ListFileItem();
                            section.setHeader(true);
                            section.setUpdateDay(item.getUpdateDay());
                            section.setChildInfo(filesItem);
                            section.setSectionId(i);
                            section.setCheckShowType(false);
                            files.add(section);
                            files.addAll(filesItem);
                            i++;
                        }
                    }
                }
                // A second, unpaged grouping counts every distinct day, and that count becomes
                // allCount, which is passed to loadSuccess.
                Cursor cursor2 = LitePal.getDatabase().rawQuery("select " +
                        "updateDay" +
                        " from " + "ListFileItem" +
                        " where vistorId = ? and type = ? and isVaild = 1 group by " + "updateDay ", new String[]{WorkApp.getUserMe().getUserId(), "1"});
                if (null != cursor2) {
                    allCount = cursor2.getCount();
                    cursor2.close();
                }
                LogUtils.d("allCount:" + allCount);
                setResult(true, "", 1);
                super.call(subscriber);
            }
        }, new RenvoVexAction() {
            @Override
            protected void success(String msg) {
                loadSuccess(pageReq, files, allCount);
            }

            // Both outcomes deliver whatever was collected in files, so a failed request still
            // ends the load with a possibly partial or empty list.
            @Override
            protected void fail(String msg, int code) {
                loadSuccess(pageReq, files, allCount);
            }
        });
    }

}
