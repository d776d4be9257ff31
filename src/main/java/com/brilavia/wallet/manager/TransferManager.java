/*
 * Keeps one shared counter of running transfers and, when a global limit is on, picks whether a
 * download or an upload runs next. Callers raise and lower currentTaskCount with
 * addCurrentTaskCount and reduceCurrentTaskCount, and canAddTask compares it with MAX_TASK_COUNT.
 * executeNext first asks DownloadManager, then UploadManager, for tasks in state 2 and starts
 * whichever has some. If neither has any, it falls back to a choice by uploadMode. Every public
 * method except getCurrentTaskCount is synchronized on the instance, and the write lock is also
 * taken around the checks.
 */
package com.brilavia.wallet.manager;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.manager.download.DownloadManager;
import com.brilavia.wallet.manager.upload.UploadManager;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.mvp.model.db.UploadInfo;

import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 全局的传输类
 */

public class TransferManager {
    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built object.
     */
    private static volatile TransferManager instance;
    private int MAX_TASK_COUNT = 1;
    /**
     * While false, executeNext returns false at once and each manager schedules on its own.
     */
    private boolean limtTotalTask = false;
    private ReadWriteLock rwlock = new ReentrantReadWriteLock();
    private int currentTaskCount = 0;


    private TransferManager() {

    }

    public static TransferManager getInstance() {
        if (instance == null) {
            synchronized (TransferManager.class) {
                if (instance == null) {
                    instance = new TransferManager();
                }
            }

        }
        return instance;
    }

    /**
     * 是否可以添加任务
     */
    public synchronized boolean canAddTask() {
        rwlock.writeLock().lock();
        LogUtils.d("传输整体管理类加锁!!!");
        LogUtils.d("allSize:" + getCurrentTaskCount());
        // Uses <=, so with MAX_TASK_COUNT 1 this is true for counts 0 and 1 and false from 2.
        boolean state = getCurrentTaskCount() <= MAX_TASK_COUNT;
        rwlock.writeLock().unlock();
        LogUtils.d("传输整体管理类释放锁!!!");
        return state;
    }

    public synchronized boolean executeNext(boolean isSuccess, int uploadMode) {
        if (!limtTotalTask) {
            LogUtils.d("不限制任务总数,使用各自独立的管理类管理!!!");
            return false;
        }
        rwlock.writeLock().lock();
        LogUtils.d("传输管理类加锁!!!" + currentTaskCount);
        boolean queueFull = false;
        // With the limit 1 and no running task (0 < 1), a waiting download wins over a waiting
        // upload. The write lock is released before each early return.
        if (currentTaskCount < MAX_TASK_COUNT) {
            LogUtils.d("当前执行任务小于总任务数,开始从管理类中选任务上传!!!");
            List<DownloadInfo> downloadTasks = DownloadManager.getInstance().getTaskByState(new Object[]{2});
            if (downloadTasks != null && downloadTasks.size() > 0) {
                LogUtils.d("传输整体管理类启动下载任务!!!");
                DownloadManager.getInstance().executeNext(true);
                rwlock.writeLock().unlock();
                return true;
            }
            List<UploadInfo> uploadTasks = UploadManager.getInstance().getTaskByState(new Object[]{2});
            if (uploadTasks != null && uploadTasks.size() > 0) {
                LogUtils.d("传输整体管理类启动上传任务!!!");
                UploadManager.getInstance().executeNext(true);
                rwlock.writeLock().unlock();
                return true;
            }
        } else {
            LogUtils.d("任务队列已满!!!");
            queueFull = true;
        }

        if (queueFull) {
            LogUtils.d("整体管理类已处理!!!");
        } else {
            // Reached only when neither manager had a state-2 task. Mode 1 nudges downloads, modes
            // 2 to 5 start nothing, and any other mode nudges uploads.
            switch (uploadMode) {
                case 1:
                    DownloadManager.getInstance().executeNext(true);
                    break;
                case 2:
                case 3:
                case 4:
                    break;
                case 5:
                    LogUtils.d("删除全部任务处理!!!");
                    break;
                default:
                    UploadManager.getInstance().executeNext(true);
                    break;
            }
        }
        //处理完,释放锁
        rwlock.writeLock().unlock();
        LogUtils.d("传输管理类释放锁!!!");

        return true;
    }

    public synchronized void addCurrentTaskCount() {
        currentTaskCount++;
    }

    public synchronized void reduceCurrentTaskCount() {
        // Clamps at zero, so an extra reduce after the count reaches 0 leaves it at 0.
        if (--currentTaskCount < 0) {
            currentTaskCount = 0;
        }
    }

    public int getCurrentTaskCount() {
        return currentTaskCount;
    }
}
