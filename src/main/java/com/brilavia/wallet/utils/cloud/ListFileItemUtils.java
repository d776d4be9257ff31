/*
 * Helpers over the LitePal ListFileItem table for the cloud file list: choosing a numbered copy
 * name, mapping a type index to a label, rebuilding a folder's location from parentNodeID links,
 * and finding empty folders. getPathId walks up the parent chain to build an id path such as
 * "0/A/B", and getPathName turns that path into display names. getEmptyFolder uses both to fill in
 * each empty folder's path after FolderHasFile has searched the folder's subtree.
 */
package com.brilavia.wallet.utils.cloud;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.utils.MethodUtils;
import com.brilavia.wallet.utils.StringUtils;
import com.aldalio.global.R;
import com.aldalio.global.WorkApp;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * description：ListFileItemUtils 文件列表工具类
 */

public class ListFileItemUtils {

    /**
     * Always returns a suffixed name, starting at the given counter: with number 1 and items whose
     * names after MethodUtils.getNameDeleteExt include "x(1)", the result is "x(2)". fileItems
     * must not be null.
     */
    public static String getNewName(List<ListFileItem> fileItems, String nameDeleteExt, int number) {
        String newName = nameDeleteExt + "(" + number + ")";
        for (ListFileItem fileItem : fileItems) {
            String fileName = fileItem.fileName;
            if (newName.equals(MethodUtils.getNameDeleteExt(fileName))) {
                number += 1;
                return getNewName(fileItems, nameDeleteExt, number);
            }
        }
        return newName;
    }

    /**
     * Indexes 1 to 4 select the photo, video, doc and music labels; any other value, including 0
     * and negatives, falls through to the other label.
     */
    public static String getFileTypeText(int index) {
        String content = "";
        switch (index) {
            case 1:
                content = MethodUtils.getString(R.string.string_photo);
                break;
            case 2:
                content = MethodUtils.getString(R.string.string_video);
                break;
            case 3:
                content = MethodUtils.getString(R.string.string_doc);
                break;
            case 4:
                content = MethodUtils.getString(R.string.string_music);
                break;
            default:
                content = MethodUtils.getString(R.string.string_other);
                break;
        }
        return content;
    }

    /**
     * Builds the ancestor id path by prepending "/" plus the parent id on each step and recursing
     * on the parent; the starting item itself is not included. For C under B under A under root,
     * getPathId(C, "") gives "/B", then "/A/B", and because A's parent is "0" the result is
     * "0/A/B". A missing row also ends the walk with "0" prepended.
     */
    public static String getPathId(String fileId, String toPath) {
        String tempFileId = fileId;
        String pathId = toPath;
        List<ListFileItem> mList = LitePal.where("fileID = ?", tempFileId).find(ListFileItem.class);
        if (mList != null && mList.size() > 0) {
            ListFileItem mItem = mList.get(0);
            String parentNodeID = mItem.getParentNodeID();
            if (StringUtils.isEmptyOrNull(parentNodeID) || "0".equals(parentNodeID)) {
                return "0" + pathId;
            } else {
                pathId = "/" + parentNodeID + pathId;
                return getPathId(parentNodeID, pathId);
            }
        } else {
            return "0" + pathId;
        }
    }

    /**
     * Each "0" or empty segment appends the root label, and every other segment appends "/" plus
     * that item's name; ids with no row are skipped. For example, "0/A/B" becomes the root label +
     * "/nameA" + "/nameB".
     */
    public static String getPathName(String pathid) {
        String[] pathIds = pathid.split("/");
        StringBuffer mStringBuffer = new StringBuffer();
        for (String tempPathId : pathIds) {
            if ("0".equals(tempPathId) || StringUtils.isEmptyOrNull(tempPathId)) {
                mStringBuffer.append(MethodUtils.getString(R.string.string_my_root));
            } else {
                List<ListFileItem> mList = LitePal.where("fileID = ?", tempPathId).find(ListFileItem.class);
                if (mList != null && mList.size() > 0) {
                    ListFileItem mItem = mList.get(0);
                    String title = mItem.getName();
                    mStringBuffer.append("" + "/" + title);
                }
            }
        }
        return mStringBuffer.toString();
    }


    /**
     * Loads the current user's valid items once and searches that in-memory list, so the subtree
     * checks need no further queries. The path stored on an empty folder is its parent's location,
     * because getPathId leaves out the item itself.
     */
    public static List<ListFileItem> getEmptyFolder() {
        List<ListFileItem> mList = new ArrayList<ListFileItem>();
        List<ListFileItem> all = LitePal.where("vistorId = ? and isVaild = true",WorkApp.getUserMe().getUserId()).find(ListFileItem.class);
        List<ListFileItem> folderList = null;
        if (all != null && all.size() > 0) {
            folderList = new ArrayList<ListFileItem>();
            for (ListFileItem item : all) {
                if (!item.isFile) {
                    folderList.add(item);
                }
            }
            if (folderList.size() > 0) {
                LogUtils.d("文件夹总数:" + folderList.size());
                for (ListFileItem mItem : folderList) {
                    boolean isHasFile = FolderHasFile(mItem, all);
                    if (!isHasFile) {
                        mItem.setPath(getPathName(getPathId(mItem.getFileID(), "")));
                        mList.add(mItem);
                    }
                }
            }
        }


        return mList;
    }

    /**
     * Returns true as soon as a file is found among the children (items whose parentNodeID equals
     * this fileID) or, recursively, in any subfolder; a folder with no children, or with only
     * empty subfolders, yields false.
     */
    private static boolean FolderHasFile(ListFileItem item, List<ListFileItem> all) {
        if (item.isFile) {
            return true;
        } else {
            boolean flag = false;
            for (ListFileItem fileItem : all) {
                if (item.getFileID().equals(fileItem.parentNodeID)) {
                    if (fileItem.isFile) {//是文件,则当前目录下有文件
                        flag = true;
                        LogUtils.d(item.getName()+" 文件夹下存在文件!!!");
                        break;
                    } else {//不是文件,则是目录,在去中继续调用方法判断
                        flag = FolderHasFile(fileItem, all);
                        if (flag) {
                            LogUtils.d(item.getName()+" 文件夹子目录存在文件!!!");
                            break;
                        }
                    }
                } else {
                    continue;
                }
            }
            return flag;
        }
    }
}
