/*
 * Creates download file tasks and keeps a process-wide registry of them alongside FileTaskList,
 * and removes cached temporary files for an object. Every registry method takes the same write
 * lock around a copy-on-write list, so lookups and changes run one at a time.
 */
package io.renvovex.manager.download;

import com.blankj.utilcode.util.FileUtils;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.ListFileItem;

import io.renvovex.manager.DirectoryManager;
import io.renvovex.manager.FileTaskList;
import io.renvovex.tools.P2pUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.dorvavex.common.Log;

public class DownloadFileManager {


    public static DownloadFileTask CreateDownloadFileTask(String resHash, String taskID, long fileSize, String md5,
                                                          int soVersion, int keyVersion, String objectId,
                                                              DownloadFileListener listener, ListFileItem listFileItem,
                                                              long elapsedTime, int k, int m, String dataCenterId)  {

        // A null listener is rejected with a RuntimeException before any task is built or
        // registered.
        if (listener == null) {
            throw  new  RuntimeException("监听不能为空");
        }

        DownloadFileTask fileTask = new DownloadFileTask(resHash, taskID, fileSize, md5, soVersion,keyVersion, objectId,
                 listFileItem, elapsedTime,k,m,dataCenterId);
        fileTask.setListener(listener);
        // Continues with whatever FileTaskList.add returns for this taskID, and that object is
        // what enters the local registry.
        fileTask = (DownloadFileTask) FileTaskList.add(taskID, fileTask);
        addFileTask(fileTask);
        return fileTask;
    }


    public static void deleteTempFile(String objectID) {
        try {
            Log.msg("downloadFileManager deleteTempFile");
            // Any cache file whose name contains the resource hash is deleted, so every temp piece
            // for that object goes together.
            String resHash = P2pUtil.getResHash(objectID, false);
            File file = new File(DirectoryManager.getCacheDirectory());

            // If the directory can't be listed, listFiles() returns null and the resulting
            // exception is caught below.
            for(File childFile: file.listFiles()){
                if (childFile.getName().contains(resHash)) {
                    FileUtils.delete(childFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private static ReadWriteLock lock = new ReentrantReadWriteLock();

    private static List<DownloadFileTask> fileTask = new CopyOnWriteArrayList<>();


    public static void addFileTask(DownloadFileTask task) {
        lock.writeLock().lock();

        // Removing an equal entry first keeps each task in the list at most once, moved to the
        // end.
        if(fileTask.contains(task)){
            fileTask.remove(task);
        }

        fileTask.add(task);

        LogUtils.d("add uploadFileTasks size():" + fileTask.size());
        lock.writeLock().unlock();
    }



    public static DownloadFileTask getFileTask( String taskId) {
        lock.writeLock().lock();

        DownloadFileTask ret = null;
        for (DownloadFileTask t : fileTask) {
            // Returns the first task with a matching taskID, or null if none; a null taskId
            // throws.
            if (taskId.equals(t.taskID)) {
                ret = t;
                break;
            }
        }
        lock.writeLock().unlock();
        return ret;
    }


    public static void removeFileTask(DownloadFileTask task) {
        lock.writeLock().lock();
        fileTask.remove(task);
        LogUtils.d("remove uploadFileTasks size():" + fileTask.size());

        lock.writeLock().unlock();
    }

}
