/*
 * Keeps a process-wide list of upload tasks and creates new ones. Both factory methods require a
 * listener, take the resource hash from objectID (the thumbnail variant passes true and no parent
 * node), register the task here and return whatever FileTaskList.add gives back for that objectID.
 * Tasks are looked up by objectID and dropped when an upload completes, each list operation
 * holding the write lock.
 */
package io.renvovex.manager.upload;

import com.brilavia.library.base.util.LogUtils;

import io.renvovex.manager.FileTaskList;
import io.renvovex.tools.P2pUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UploadFileManager {
    private static List<UploadFileTask> uploadFileTasks = new CopyOnWriteArrayList<>();
    private static ReadWriteLock lock=new ReentrantReadWriteLock();
    /**
     * Throws a RuntimeException (message: listener must not be empty) before anything is built, so
     * a null listener never reaches either list.
     */
    public static UploadFileTask CreateUploadFileTask(String objectID,String filePath,String parentNodeID, UploadFileListener listener){
        if (listener == null){
            throw new RuntimeException("监听不能为空");
        }
        UploadFileTask task = new UploadFileTask(objectID, filePath, parentNodeID, P2pUtil.getResHash(objectID, false));
        task.setListener(listener);
        addUploadFileTask(task);
        return  (UploadFileTask) FileTaskList.add(objectID, task);
    }

    public static UploadFileTask CreateUploadFileTaskByThumb(String objectID, String filePath, UploadFileListener listener){
        if (listener == null){
            throw new RuntimeException("监听不能为空");
        }
        UploadFileTask task = new UploadFileTask(objectID, filePath, null, P2pUtil.getResHash(objectID, true));
        task.setListener(listener);
        addUploadFileTask(task);
        return (UploadFileTask) FileTaskList.add(objectID, task);
    }

    public static void deleteTempFile(String objectID){
        deleteTempFile(objectID, true);
    }

    public static void deleteTempFile(String objectID, boolean cancelTask){
    }

    /**
     * Task equality is objectID only, so an earlier task with the same objectID is removed first;
     * filled through here, the list keeps one entry per objectID, newest at the end.
     */
    public static void addUploadFileTask(UploadFileTask uploadFileTask){
        lock.writeLock().lock();
        if (uploadFileTasks.contains(uploadFileTask)){
            uploadFileTasks.remove(uploadFileTask);
        }
        uploadFileTasks.add(uploadFileTask);
        LogUtils.d("add uploadFileTasks size():" +  uploadFileTasks.size());
        lock.writeLock().unlock();

    }

    /**
     * Linear scan that returns the first task whose objectID matches, or null when none does;
     * objectID must not be null, since equals is called on it.
     */
    public static UploadFileTask getUploadFileTask(String objectID){
        UploadFileTask uploadFileTask = null;
        lock.writeLock().lock();
        for (UploadFileTask fileTask : uploadFileTasks){
            if (objectID.equals(fileTask.objectID)){
                   uploadFileTask = fileTask;
                   break;
            }
        }
        lock.writeLock().unlock();
        return uploadFileTask;
    }

    /**
     * Removal also matches by objectID, so any registered task with that id goes, not only this
     * instance.
     */
    public static void removeUploadFileTask(UploadFileTask uploadFileTask){
        lock.writeLock().lock();
        uploadFileTasks.remove(uploadFileTask);
        LogUtils.d("remove uploadFileTasks size():" + uploadFileTasks.size());
        lock.writeLock().unlock();

    }
}
