/*
 * Keeps the upload task table for the signed-in user and supplies the database queries and event
 * hooks that BaseUploadManager calls. Every query except the one at first creation is scoped to
 * the userId from WorkApp.getUserMe(). Tasks move between numeric state values through SQL
 * updates: pausing moves states 1 and 2 to 3 or 7, and start-all and retry move them back to 2,
 * which is the state getWait returns. UI refreshes are posted as RefreshUploadFileEvent on the
 * default EventBus. The single instance is built lazily.
 */
package com.brilavia.wallet.manager.upload;

import android.content.ContentValues;

import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.event.cloud.RefreshUploadFileEvent;
import com.brilavia.wallet.event.cloud.WapConnectEvent;
import com.brilavia.wallet.mvp.model.db.UploadInfo;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.WorkApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.FluentQuery;
import org.litepal.LitePal;

/**
 * 上传文件管理
 */
public class UploadManager extends BaseUploadManager<UploadInfo> {


    protected static final String TAG = "UploadManager";
    private static volatile UploadManager instance;

    private UploadManager() {
        type = 0;
        isAutoBack = false;
    }

    public static UploadManager getInstance() {
        synchronized (UploadManager.class) {
            if (instance == null) {
                synchronized (UploadManager.class) {
                    instance = new UploadManager();
                    LogUtils.d("APP重启重置上传数据!!!");
                    // Runs only when the instance is first created in a process. Any row left in
                    // state 1 or 2 is moved to state 3 for every user, not just the current one,
                    // so the new process starts with no rows in 1 or 2.
                    LitePal.getDatabase().execSQL("update UploadInfo set state = 3 where state in (1,2)");
                }
            }
        }
        return instance;
    }

    @Override
    protected UploadInfo getT() {
        return new UploadInfo();
    }

    @Override
    protected List<UploadInfo> getWait() {
        // Returns at most 50 of the current user's state-2 rows, oldest createTime first, with the
        // smaller size first when createTime is equal.
        return LitePal.where("userId = ? and state = 2", WorkApp.getUserMe().getUserId())
                .order("createTime asc , size asc").limit(50)
                .find(getTClass());
    }

    @Override
    protected void retryFailUpdateDb() {
        ContentValues values = new ContentValues();
        values.put("state", 2);
        // Moves only the current user's state-4 rows to state 2, so the next getWait call can pick
        // them up.
        LitePal.updateAll(getTClass(), values, "state in (4) and userId = ?", WorkApp.getUserMe().getUserId());
    }


    @Override
    protected void startAllUpdateDb(boolean isUserStart) {
        // Built by appending. When isUserStart is true it reads "update UploadInfo set state = 2
        // where state in (3,7,4) and userId = ?", otherwise "state in (3,4)". The user id is
        // passed as a bound argument.
        StringBuffer delSql = new StringBuffer("update ");
        delSql.append("UploadInfo").append(" set state = ")
                .append(2).append(" where state in (").append(3)
                .append(",");
        if (isUserStart) {
            delSql.append(7).append(",");
        }
        delSql.append(4)
                .append(")")
                .append(" and ").append("userId").append(" = ? ");
        LitePal.getDatabase().execSQL(delSql.toString(), new Object[]{WorkApp.getUserMe().getUserId()});
    }

    @Override
    protected void pauseAllUpdateDb(boolean isUserPause) {
        ContentValues values = new ContentValues();
        // A user pause writes 7 and any other pause writes 3, so startAllUpdateDb(false) resumes
        // only the rows paused with 3.
        values.put("state", isUserPause ? 7 : 3);
        LitePal.updateAll(getTClass(), values, "state in (1,2) and userId = ?", WorkApp.getUserMe().getUserId());
    }


    @Override
    protected Class getTClass() {
        return UploadInfo.class;
    }

    @Override
    protected void sendRefreshUi(UploadInfo task, boolean isAll, boolean isMust) {
        EventBus.getDefault().post(new RefreshUploadFileEvent(isAll, isMust, task));
    }

    @Override
    public boolean isShowAllStart() {
        // Compares two disjoint state counts for the current user and returns true when rows in 3,
        // 4 or 7 are at least as many as rows in 1 or 2. With no rows at all, both counts are 0
        // and the result is true.
        return LitePal.where("userId = ? and state in (3 ,4, 7)", WorkApp.getUserMe().getUserId()).count(getTClass())
                >= LitePal.where("userId = ? and state in (1 ,2)", WorkApp.getUserMe().getUserId()).count(getTClass());
    }

    @Override
    public List<UploadInfo> getTaskingByPage(PageReq pageReq) {
        // pageNo is zero-based here: pageNo 2 with pageSize 20 skips 40 rows and returns up to 20.
        // Sorting by state first puts rows in state 1 ahead of state 2, then 3, 4 and 7.
        return LitePal.where("userId = ? and state in (1 ,2 , 3 , 4,7)", WorkApp.getUserMe().getUserId())
                .order("state asc , createTime asc , size asc")
                .offset(pageReq.getPageNo() * pageReq.getPageSize())
                .limit(pageReq.getPageSize())
                .find(getTClass());
    }

    @Override
    public List<UploadInfo> getTaskByState(Object[] states) {
        // The IN list text from MethodUtils.getInSql is placed into the where string by
        // String.format, and only the user id is bound as an argument.
        return LitePal.where(String.format("userId = ? and state in %s", MethodUtils.getInSql(states)), WorkApp.getUserMe().getUserId())
                .order("createTime asc")
                .find(getTClass());
    }

    @Override
    public FluentQuery getQueryAlling() {
        // Returns the unexecuted query over the same five states as getTaskingByPage, with no
        // order or limit, so callers can count it or add their own clauses.
        return LitePal.where("userId = ? and state in (1 ,2 , 3 , 4 ,7)", WorkApp.getUserMe().getUserId());
    }


    @Override
    protected WapConnectEvent getWapConnectEvent(WapConnectEvent wapConnectEvent) {
        // Changes and returns the same object it was given, not a copy.
        wapConnectEvent.isUpload = true;
        return wapConnectEvent;
    }

    @Override
    protected String getLogName() {
        return "手动上传文件:";
    }

    @Override
    protected int requestPermissionCode() {
        return 0;
    }

}
