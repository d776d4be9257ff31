/*
 * Picks a local file name for a download that clashes neither with the current user's download
 * records nor with files already in the download folder. The single-argument getDownloadPathByName
 * cleans the name and queries LitePal for similar records. It then takes a starting counter from
 * the record-based overload and hands the name and counter to getName, which keeps raising the
 * counter while a file of that name exists on disk.
 */
package com.brilavia.wallet.utils.cloud;

import com.brilavia.config.FileConstants;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.db.DownloadInfo;
import com.brilavia.wallet.utils.MethodUtils;
import com.aldalio.global.WorkApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class DownloadUtils {
    /**
     * 根据文件名生成本地存储文件名
     *
     * @param name             文件名(不包含扩展名)
     */
    public static List<Object> getDownloadPathByName(List<DownloadInfo> downloadInfoList, String name, int number) {
        // Returns a two-element list: index 0 is the Integer counter and index 1 is the candidate
        // name, which the caller reads back by position.
        List<Object> mList = new ArrayList<>();
        String nameDeleteExt = name;
        // Counter 0 means the bare name; for example, name "a" with number 2 gives "a(2)".
        String numberText = (number == 0) ? "" : "(" + number + ")";
        nameDeleteExt = nameDeleteExt + numberText;
        mList.add(number);
        mList.add(nameDeleteExt);
        if (downloadInfoList != null && downloadInfoList.size() != 0) {
            for (DownloadInfo downloadInfo : downloadInfoList) {
                String fileName = downloadInfo.getName();
                // Any record whose name, after MethodUtils.getNameDeleteExt, equals the candidate
                // triggers a retry with the next counter; for example, records giving "a" and
                // "a(1)" lead from 0 to 1 to 2 and return [2, "a(2)"].
                if (nameDeleteExt.equals(MethodUtils.getNameDeleteExt(fileName))) {
                    number += 1;
                    return getDownloadPathByName(downloadInfoList, name, number);
                }
            }
        }
        return mList;
    }

    /**
     * 根据文件名生成本地存储文件名
     *
     * @param newName 文件名(不包含扩展名)
     */
    public static String getName(String newName, String fileExt, int number) {
        LogUtils.d("newName:"+newName);
        // Only the disk is consulted here; newName carries no extension, so fileExt is appended
        // for the existence check.
        boolean flag = new File(FileConstants.getDownloadPath(), newName + "." + fileExt).exists();
        if (flag) {
            String nameDeleteExt = MethodUtils.getNameDeleteExt(newName);
            String numberText = "(" + number + ")";
            // Strips the "(number)" suffix added by the previous round so suffixes do not pile up:
            // with a.txt and a(1).txt on disk, round 0 turns "a" into "a(1)", then round 1 strips
            // "(1)" and tries "a(2)".
            if (number > 0 && nameDeleteExt.endsWith(numberText)) {
                nameDeleteExt = nameDeleteExt.substring(0, nameDeleteExt.length() - numberText.length());
            }
            number += 1;
            newName = getName(nameDeleteExt + "(" + number + ")", fileExt, number);
        }
        return newName;
    }

    /**
     * 根据文件名生成本地下载路径(自动判断同名文件)
     *
     * @param renvoVexName (包含扩展名)
     */
    public static String getDownloadPathByName(String renvoVexName) {
        // The characters / \ : * ? " < > | are removed from the base name before it is used in the
        // query and the path, while the extension is taken from the raw name.
        String nameDeleteExt = MethodUtils.getNameDeleteExt(renvoVexName).replace("/", "")
                .replace("\\", "").replace(":", "")
                .replace("*", "").replace("?", "")
                .replace("\"", "").replace("<", "")
                .replace(">", "").replace("|", "");
        // Only the current user's downloads named exactly renvoVexName or matching base + "(…)…"
        // are checked. The database check comes first, then the folder check.
        List<DownloadInfo> downloadInfoList = LitePal.where("userId = ? and (name like ? or name = ?)", WorkApp.getUserMe()
                .getUserId(), nameDeleteExt + "(%)" + "%",renvoVexName).find(DownloadInfo.class);
        String fileExt = MethodUtils.getExtension(renvoVexName);
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            nameDeleteExt = getName(nameDeleteExt, fileExt, 0);
            return FileConstants.getDownloadPath() + nameDeleteExt + "." + fileExt;
        } else {
            // Matching records exist, so the record-based counter is found first, and getName
            // continues the disk check from that counter rather than from 0.
            List<Object> mList = getDownloadPathByName(downloadInfoList, nameDeleteExt, 0);
            nameDeleteExt = "" + mList.get(1);
            nameDeleteExt = getName(nameDeleteExt, fileExt, Integer.parseInt("" + mList.get(0)));
            return FileConstants.getDownloadPath() + nameDeleteExt + "." + fileExt;
        }
    }
}
