/*
 * Stores the signed-in user's cloud file tree as ListFileItem rows in a LitePal database, keyed by
 * fileID and the visitor's user id. The sync and upload code calls the create, rename, move and
 * remove methods to mirror changes into those rows, and calls the find methods to read them back
 * for listing and paging. Adding or removing a file also changes the used-space total kept on
 * WorkApp, and the file-list version is kept on the same user object. Listings only return rows
 * whose isVaild flag is set, and paged folder listings are sorted by the user's preference from
 * OrderTypeUtils.
 */
package com.brilavia.wallet.manager.cloud;

import com.brilavia.base.model.PageReq;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.CMExtensionUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import io.renvovex.va.DBInferface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

/**
 * Implements the DBInferface storage contract on top of LitePal, so every read and write here goes
 * to the local database.
 */
public class LitePalDbManager extends DBInferface {
    @Override
    public long findVspFileListVersion() {
        return WorkApp.getVspUserMe().getVspFileListVersion();
    }

    @Override
    public boolean saveVspFileListVersion(long version) {
        // The setter's return value is passed to setVspUserMe, so whether the version is kept
        // depends on that call's result.
        return WorkApp.setVspUserMe(WorkApp.getVspUserMe().setVspFileListVersion(version));
    }

    @Override
    public boolean createFileInfo(String fileID, String parentNodeID, String fileName, int type, String other, long updateTime, String fileSuffix, long fileSize, String md5, int thumbSize, String localPath, String thumbPath, String pathId, boolean isContact, int contactCount, String resHash, String readyMd5, boolean isBakDir, String thumbType, long createTime, int soVersion, int keyVersion, int k, int m, String thumbResHash, String thumbCenterId, String dataCenterId) {
        // Works as an upsert: if the ID already exists, only the shared fields below are
        // overwritten, and type, size, thumbnail path and used space keep their first values.
        ListFileItem fileObject = findByID(fileID);
        String parentId = parentNodeID;
        if (fileObject == null) {
            fileObject = new ListFileItem();
            fileObject.setIsFile(true);
            fileObject.setFileID(fileID);
            fileObject.setFileSize(fileSize);
            fileObject.setFileSuffix(fileSuffix);
            // file category derived from the icon chosen for the extension
            switch (CMExtensionUtils.getInstance().getDrawableIdV2ByExt(fileSuffix)) {
                case R.drawable.type_code:
                case R.drawable.type_excel:
                case R.drawable.type_pdf:
                case R.drawable.type_powerpoint:
                case R.drawable.type_txt:
                case R.drawable.type_word:
                    fileObject.setType(3);
                    break;
                case R.drawable.type_image:
                    fileObject.setType(1);
                    // Images fall back to the original local path when no thumbnail exists
                    // (thumbSize 0), while videos take thumbPath as given.
                    fileObject.setLocalThumbPath(thumbSize > 0 ? thumbPath : localPath);
                    break;
                case R.drawable.type_music:
                    fileObject.setType(4);
                    break;
                case R.drawable.type_video:
                    fileObject.setType(2);
                    fileObject.setLocalThumbPath(thumbPath);
                    break;
                default:
                    fileObject.setType(5);
                    break;
            }
            LogUtils.d("localPath:" + localPath + " localThumbPath:" + localPath);
            // A new file whose parent folder row is gone is attached to the root "0" instead, so
            // it still shows up in a listing.
            if (!"0".equals(parentNodeID) && findByID(parentNodeID) == null) {
                LogUtils.d("父文件夹被删除,设置父文件夹为根目录!!!");
                parentId = "0";
            }
            fileObject.setVistorId(WorkApp.getUserMe().getUserId());
            // Used space grows only when the row is new, so saving the same file twice does not
            // count its size twice.
            WorkApp.setUserUseSpace(WorkApp.getVspUserMe().getUseSpace() + fileSize);
        }
        fileObject.setParentNodeID(parentId);
        fileObject.setFileName(fileName);
        fileObject.setUploadPath(localPath);
        fileObject.setThumbSize(thumbSize);
        fileObject.setSoVersion(soVersion);
        fileObject.setKeyVersion(keyVersion);
        // Thumbnail fields are written only when thumbSize is positive; a later call with no
        // thumbnail leaves earlier thumbnail data in place.
        if(thumbSize > 0) {
            fileObject.setThumbnail(true);
            fileObject.setThumbType(thumbType);
            fileObject.setThumbResHash(thumbResHash);
            fileObject.setThumbCenterId(thumbCenterId);
        }
        fileObject.setUpdateTime(updateTime);
        fileObject.setDataCenterId(dataCenterId);
        fileObject.setCreateDate(createTime);
        Date updateDate = new Date(updateTime);
        // Rounds updateTime down to local midnight for grouping by day, e.g. 14:35 on some day
        // becomes 00:00 of that same day.
        long updateTodayTime = new Date(updateDate.getYear(), updateDate.getMonth(), updateDate.getDate()).getTime();
        fileObject.setUpdateDay(updateTodayTime);
        fileObject.setOther(other);
        fileObject.setMd5(md5);
        fileObject.setPathId(pathId);
        // Contact entries are stored with isVaild false, so the isVaild = 1 queries below never
        // return them.
        fileObject.setIsVaild(!isContact);
        fileObject.setIsContact(isContact);
        fileObject.setContactCount(contactCount);
        fileObject.setResHash(resHash);
        fileObject.setReadyMd5(readyMd5);
        fileObject.setIsBakDir(isBakDir);
        fileObject.setK(k);
        fileObject.setM(m);
        return fileObject.save();
    }


    @Override
    public boolean removeFileInfo(String fileID) {
        ListFileItem fileObject = findByID(fileID);
        if (fileObject != null) {
            fileObject.delete();
            // Subtracts the stored row's size from used space after the delete; nothing changes
            // when the ID is unknown, and the method returns true either way.
            WorkApp.setUserUseSpace(WorkApp.getVspUserMe().getUseSpace() - fileObject.getSize());
        }
        return true;
    }

    @Override
    public boolean updateFileName(String fileID, String fileName, long updateTime) {
        ListFileItem fileObject = findByID(fileID);
        if (fileObject == null) {
            // An unknown ID counts as success, so callers can replay renames for rows that were
            // never stored.
            return true;
        }
        fileObject.setFileName(fileName);
        fileObject.setUpdateTime(updateTime);
        Date updateDate = new Date(updateTime);
        long updateTodayTime = new Date(updateDate.getYear(), updateDate.getMonth(), updateDate.getDate()).getTime();
        fileObject.setUpdateDay(updateTodayTime);
        return fileObject.save();
    }

    @Override
    public boolean moveFilePath(String fileID, String NewParentID, long updateTime) {
        ListFileItem fileObject = findByID(fileID);
        if (fileObject == null) {
            // Same as rename: a missing row is treated as success, and the new parent is not
            // checked to exist.
            return true;
        }
        fileObject.setParentNodeID(NewParentID);
        fileObject.setUpdateTime(updateTime);
        Date updateDate = new Date(updateTime);
        long updateTodayTime = new Date(updateDate.getYear(), updateDate.getMonth(), updateDate.getDate()).getTime();
        fileObject.setUpdateDay(updateTodayTime);
        return fileObject.save();
    }

    @Override
    public boolean createFolder(String folderID, String folderName, String parentID, long updateTime) {
        // Delegates with a null pathId.
        return createFolder(folderID,folderName,parentID,updateTime,null);
    }

    @Override
    public boolean createFolder(String folderID, String folderName, String parentID, long updateTime, String pathId){
        // Always builds a new row without looking up folderID first, unlike createFileInfo, and
        // the folder's size of 0 leaves used space unchanged.
        ListFileItem fileObject = new ListFileItem();
        fileObject.setFileID(folderID);
        fileObject.setIsFile(false);
        fileObject.setFileSize(0L);
        fileObject.setVistorId(WorkApp.getVspUserMe().getUserId());
        fileObject.setParentNodeID(parentID);
        fileObject.setFileName(folderName);
        fileObject.setUpdateTime(updateTime);
        Date updateDate = new Date(updateTime);
        long updateTodayTime = new Date(updateDate.getYear(), updateDate.getMonth(), updateDate.getDate()).getTime();
        fileObject.setUpdateDay(updateTodayTime);
        fileObject.setCreateDate(updateTime);
        fileObject.setPathId(pathId);
        return fileObject.save();
    }

    @Override
    public boolean removeFolder(String folderID) {
        ListFileItem fileObject = findByID(folderID);
        if (fileObject != null) {
            // Only the folder row itself is deleted; its children keep pointing at folderID as
            // their parent.
            fileObject.delete();
        }
        return true;
    }

    @Override
    public List<ListFileItem> findFileObjectForParentID(ListFileItem parentfileObject) {
        if (parentfileObject != null) {
            // Matches children by the parent's fileID, limited to the current user and to visible
            // rows, with no ordering.
            return LitePal.where("parentNodeID = ? and vistorId = ? and isVaild = 1",
                    parentfileObject.fileID, WorkApp.getVspUserMe().getUserId()).find(ListFileItem.class);
        }
        return null;
    }

    @Override
    public List<ListFileItem> findAllFileList() {
        return LitePal.where("vistorId = ? and isVaild = 1", WorkApp.getVspUserMe().getUserId()).find(ListFileItem.class);
    }

    @Override
    public int findCount(ListFileItem parentListFileItem) {
        // Counts by loading every child row; a null parent gives 0.
        List<ListFileItem> files = findFileObjectForParentID(parentListFileItem);
        return files != null ? files.size() : 0;
    }

    @Override
    public List<ListFileItem> findFileObjectForParentID(ListFileItem ParentfileObject, int page, int count) {
        // Type 0 selects both files and folders.
        return findFileInfoForParentId(ParentfileObject, page, count, 0);
    }

    /**
     * Type 1 returns only files, type 2 only folders, any other value both; a null parent returns
     * null. Sorting on "isFile asc" first puts folders before files, then applies the user's
     * chosen order. Example: page 2, count 20 gives offset 40, so rows 41 to 60.
     */
    private List<ListFileItem> findFileInfoForParentId(ListFileItem parentListFileItem, int page, int count, int type) {
        if (parentListFileItem == null) {
            return null;
        } else if (type == 1 || type == 2) {
            // The flag is sent as the text "true" or "false" as the query argument for isFile.
            String isFileValue = (type == 1 ? true : false) + "";
            return LitePal.where("parentNodeID = ? and vistorId = ? and isVaild = 1 and isFile = ?",
                    parentListFileItem.fileID, WorkApp.getVspUserMe().getUserId(), isFileValue).order("isFile asc," + OrderTypeUtils.getOrderTypeQuery()).offset(page * count).limit(count).find(ListFileItem.class);
        } else {
            return LitePal.where("parentNodeID = ? and vistorId = ? and isVaild = 1",
                    parentListFileItem.fileID, WorkApp.getVspUserMe().getUserId()).order("isFile asc," + OrderTypeUtils.getOrderTypeQuery()).offset(page * count).limit(count).find(ListFileItem.class);
        }
    }

    @Override
    public List<ListFileItem> findFolderForParentID(ListFileItem parentfileObject) {
        if (parentfileObject != null) {
            // Folders only, without paging, sorted by the user's chosen order.
            return LitePal.where("parentNodeID = ? and vistorId = ? and isVaild = 1 and isFile = 0",
                    parentfileObject.fileID, WorkApp.getVspUserMe().getUserId()).order(OrderTypeUtils.getOrderTypeQuery()).find(ListFileItem.class);
        }
        return null;
    }


    @Override
    public List<ListFileItem> findAllByPage(PageReq pageReq) {
        // Pages over all of the user's visible rows, oldest update first; pageNo starts at 0, so
        // the offset is pageNo times pageSize.
        return LitePal.where("vistorId = ? and isVaild = 1", WorkApp.getVspUserMe().getUserId()).order("updateTime asc")
                .offset(pageReq.getPageNo() * pageReq.getPageSize()).limit(pageReq.getPageSize())
                .find(ListFileItem.class);
    }

    /**
     * Walks the subtree depth first: a file returns just itself, and a folder returns its
     * descendants, plus itself first when containFolder is true. A null item gives an empty list,
     * never null.
     */
    @Override
    public List<ListFileItem> findAllFileByParent(ListFileItem fileItem, boolean containFolder) {
        if (fileItem == null) {
            return new ArrayList<>();
        }
        List<ListFileItem> fileItemList = new ArrayList<>();
        if (fileItem.isFile) {
            fileItemList.add(fileItem);
        } else {
            if (containFolder) {
                fileItemList.add(fileItem);
            }
            // Each child folder adds one more query, so a deep tree runs one query per folder
            // visited.
            List<ListFileItem> children = findFileObjectForParentID(fileItem);
            if (children != null && children.size() > 0) {
                for (ListFileItem child : children) {
                    fileItemList.addAll(findAllFileByParent(child, containFolder));
                }
            }
        }
        return fileItemList;
    }


    @Override
    public List<ListFileItem> findAllFolderByParent(ListFileItem fileItem) {
        // Returns the folder followed by all of its descendant folders depth first; a file or null
        // gives an empty list.
        if (fileItem == null || fileItem.isFile) {
            return new ArrayList<>();
        }
        List<ListFileItem> fileItemList = new ArrayList<>();
        fileItemList.add(fileItem);
        List<ListFileItem> children = findFolderForParentID(fileItem);
        if (children != null && children.size() > 0) {
            for (ListFileItem child : children) {
                fileItemList.addAll(findAllFolderByParent(child));
            }
        }
        return fileItemList;
    }

    @Override
    public ListFileItem findByID(String ID) {
        // Returns the first match for the ID and current user, or null when there is none;
        // duplicate rows with the same ID are ignored after the first.
        List<ListFileItem> fileObject = LitePal.where("fileID = ? and vistorId = ?", ID, WorkApp.getUserMe().getUserId()).find(ListFileItem.class);
        if (fileObject != null && fileObject.size() > 0) {
            return fileObject.get(0);
        }
        return null;
    }

}
