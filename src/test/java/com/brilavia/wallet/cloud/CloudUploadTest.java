/*
 * Tests the upload paths from the phone against the server and storage node of CloudTestBase: the
 * photo picker, the preview browser and the file manager's folder category. A photo becomes
 * visible to the picker only after it is indexed in TestMediaProvider before the picker opens. The
 * tests then select it through the fragments' own item handlers and press the upload button. Each
 * result is checked from the cloud entry's JSON: size, parentNodeID, and the hashes in its "other"
 * string, compared with what node holds. The download tests fetch files back through
 * LoadImgeDownloadManager, ListFileItem's download methods and the files screen's menu, and
 * compare the bytes with the original.
 */
package com.brilavia.wallet.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.aldalio.global.R;
import com.brilavia.wallet.manager.download.FileInfoDownloadListener;
import com.brilavia.wallet.manager.download.LoadImgeDownloadManager;
import com.brilavia.wallet.mvp.adapter.cloud.LocalFileOtherAdapter;
import com.brilavia.wallet.mvp.adapter.cloud.LocalXPhotoAdapter;
import com.brilavia.wallet.mvp.model.db.ListFileItem;
import com.brilavia.wallet.mvp.model.db.LocalFileInfo;
import com.brilavia.wallet.mvp.view.disk.browser.LocalFileBrowserFragment;
import com.brilavia.wallet.mvp.view.disk.file.FilesActivity;
import com.brilavia.wallet.mvp.view.disk.file.FilesFragment;
import com.brilavia.wallet.mvp.view.disk.file.FilesRootFragment;
import com.brilavia.wallet.mvp.view.disk.local.LocalFileOtherFragment;
import com.brilavia.wallet.mvp.view.disk.local.LocalXPhotoActivity;
import com.brilavia.wallet.mvp.view.disk.local.LocalXPhotoFragment;
import com.brilavia.wallet.mvp.view.local.FileManagerActivity;
import com.brilavia.wallet.mvp.view.local.FileManagerAdapter;
import com.brilavia.wallet.mvp.view.local.FileManagerFragment;
import com.brilavia.wallet.utils.MethodUtils;
import com.google.gson.JsonObject;

import io.renvovex.manager.download.DownloadFileListener;
import io.renvovex.manager.download.DownloadFileProcessState;
import io.renvovex.va.enums.TaskState;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Uploads from the phone (photos and other files) and the download back. */
public class CloudUploadTest extends CloudTestBase {

    /** The photo picker for the cloud root, showing one photo of the phone under its day. */
    LocalXPhotoFragment photoPicker(File photo) {
        // The photo is indexed as media type 1 before the picker opens, so the picker's first
        // query finds it.
        TestMediaProvider.add(photo, 1, "image/jpeg", System.currentTimeMillis());
        // The empty ListFileItem makes the cloud root the target, which is why uploadPhoto sees
        // parentNodeID "0".
        Activity a = open(LocalXPhotoActivity.class, new Intent().putExtra("fileType", 16).putExtra("fileInfo", new ListFileItem()));
        LocalXPhotoFragment f = top(a);
        // The list holds two rows: a day header at position 0 and the photo at position 1. Every
        // handler call in these tests uses position 1.
        waitFor(() -> photos(f).getData().size() == 2);
        assertTrue(photos(f).getItem(0).isHeader());
        return f;
    }

    static LocalXPhotoAdapter photos(LocalXPhotoFragment f) {
        return (LocalXPhotoAdapter) f.mRecyclerView.getAdapter();
    }

    /** The photo picker for the cloud root with one photo of the phone selected. */
    LocalXPhotoFragment pickPhoto(File photo) {
        LocalXPhotoFragment f = photoPicker(photo);
        // The child click selects the row at position 1; the view argument is not needed, so null
        // is passed.
        f.onItemEditChildClick(photos(f), null, 1, photos(f).getItem(1));
        assertEquals(1, photos(f).getSelectCount());
        return f;
    }

    String resHash(JsonObject entry) throws Exception {
        // The "other" field is a JSON object held as a string inside the Gson entry, so it is
        // parsed a second time with org.json.
        return new JSONObject(entry.get("other").getAsString()).getString("resHash");
    }

    @Test
    public void uploadPhoto() throws Exception {
        ready();
        File photo = phoneFile("beach.jpg", 48000);
        LocalXPhotoFragment f = pickPhoto(photo);
        click(f.getView().findViewById(R.id.btn_upload));
        waitFor(() -> cloudEntry("beach.jpg") != null);
        JsonObject e = cloudEntry("beach.jpg");
        // 48000 is the size given to phoneFile above.
        assertEquals(48000, e.get("fileSize").getAsLong());
        assertEquals("0", e.get("parentNodeID").getAsString());
        assertTrue(node.holds(resHash(e)));

        // the photo, small enough, is its own thumbnail: fetched back as a device without it would
        String thumbHash = new JSONObject(e.get("other").getAsString()).getString("thumbResHash");
        assertTrue(node.holds(thumbHash));
        ListFileItem item = uploaded(e.get("fileID").getAsString());
        // Clearing both local paths makes the loader download the thumbnail instead of finding a
        // file on the phone.
        item.setLocalPath(null);
        item.setLocalThumbPath(null);
        // A one-element array lets the anonymous listener hand its result back, because captured
        // locals must stay effectively final.
        String[] got = {null};
        LoadImgeDownloadManager.getInstance().enqueue(item, new FileInfoDownloadListener() {
            @Override
            public void onSuccess(ListFileItem info, String msg) {
                got[0] = info.getLocalThumbPath();
            }
        });
        waitFor(() -> got[0] != null);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(got[0]).toPath()));
        // The loader also writes the thumbnail path into the stored local record of the file.
        assertEquals(got[0], local(item.getFileID()).getLocalThumbPath());

        // the photo and its thumbnail fetched at once: each finished task's own file is delivered
        String[] paths = new String[2];
        // Both downloads start before the wait, so they run at the same time. Index 0 receives the
        // file and index 1 the thumbnail.
        item.downLoadFile(delivered(paths, 0), new File(photo.getParent(), "copy.jpg").getPath());
        item.downLoadThumbnail(delivered(paths, 1), new File(photo.getParent(), "copy-thumb.jpg").getPath());
        // A failed task also ends the wait, and reading the path "failed" as a file then makes the
        // comparison fail.
        waitFor(() -> paths[0] != null && paths[1] != null);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(paths[0]).toPath()));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(paths[1]).toPath()));
    }

    /** Keeps in paths[i] the delivered file's path (Over) or "failed" (Abnormal). */
    static DownloadFileListener delivered(String[] paths, int i) {
        // Only the two final task states write to the array; progress and process-state callbacks
        // are ignored.
        return new DownloadFileListener() {
            @Override
            public void onProgressChange(float process, int count) {
            }

            @Override
            public void onProcessStateChange(DownloadFileProcessState state, String msg) {
            }

            @Override
            public void onTaskStateChange(TaskState state, String msg, int code) {
                if (state == TaskState.Over || state == TaskState.Abnormal) {
                    // For Over the message is taken as the path of the delivered file.
                    paths[i] = state == TaskState.Over ? msg : "failed";
                }
            }

            @Override
            public void saveInfo(long elapsedTime) {
            }
        };
    }

    @Test
    public void uploadPhotoIntoChosenFolder() throws Exception {
        // The folder is created under the root on the server before ready(), so it is the only
        // folder on offer in the chooser.
        String trips = serverFolder("0", "Trips");
        ready();
        LocalXPhotoFragment f = pickPhoto(phoneFile("lake.jpg", 3000));
        // Tapping the path row opens the folder chooser, and pickOnlyFolder picks Trips, the
        // single folder.
        click(f.getView().findViewById(R.id.layout_select_path));
        pickOnlyFolder(f.getActivity());
        click(f.getView().findViewById(R.id.btn_upload));
        waitFor(() -> cloudEntry("lake.jpg") != null);
        assertEquals(trips, cloudEntry("lake.jpg").get("parentNodeID").getAsString());
    }

    @Test
    public void photoPreviewedThenChosenAndUploadedFromTheBrowser() throws Exception {
        ready();
        LocalXPhotoFragment f = photoPicker(phoneFile("dune.jpg", 5000));
        // The plain item click, unlike the child click used in pickPhoto, opens the preview
        // without selecting the photo.
        f.onItemEditClick(photos(f), null, 1, photos(f).getItem(1));
        Activity browser = next(f.getActivity());
        LocalFileBrowserFragment preview = top(browser);
        // The preview's upload button stays disabled until the check menu item selects the photo.
        assertTrue(!preview.btnUpload.isEnabled());
        click(browser.findViewById(R.id.item_menu_check));
        assertTrue(preview.btnUpload.isEnabled());
        click(preview.btnUpload);
        // After the upload tap the browser has set the result code -100.
        assertEquals(-100, shadowOf(browser).getResultCode());
        waitFor(() -> cloudEntry("dune.jpg") != null);
    }

    @Test
    public void uploadRefusedOverQuota() throws Exception {
        // A space limit of 0, set before ready(), makes the upload fail at once with the size
        // toast, and no data reaches node.
        cloud.user(userId).limitSpace = 0;
        ready();
        LocalXPhotoFragment f = pickPhoto(phoneFile("big.jpg", 4000));
        click(f.getView().findViewById(R.id.btn_upload));
        assertEquals(MethodUtils.getString(R.string.upload_file_all_more_then_file_size), ShadowToast.getTextOfLatestToast());
        assertEquals(0, node.count());
    }

    /** File manager, folder category, one file of the phone's storage uploaded to the root. */
    File uploadOtherFile() throws Exception {
        File doc = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        doc.getParentFile().mkdirs();
        // Each line has 23 bytes, so the file is 23 × 500 = 11500 bytes long.
        Files.write(doc.toPath(), "minutes of the meeting\n".repeat(500).getBytes());
        Activity a = open(FileManagerActivity.class, new Intent().putExtra("fileInfo", new ListFileItem()));
        FileManagerFragment fm = top(a);
        FileManagerAdapter categories = (FileManagerAdapter) fm.mRecyclerView.getAdapter();
        // The file manager lists 8 categories; position 7 is the folder category used here.
        waitFor(() -> categories.getData().size() == 8);
        fm.onItemClick(categories, null, 7, categories.getItem(7));
        LocalFileOtherFragment other = top(a);
        LocalFileOtherAdapter ad = (LocalFileOtherAdapter) other.mRecyclerView.getAdapter();
        // The probe carries only the local path, so contains and indexOf find the row only if
        // LocalFileInfo's equals matches on that path.
        waitFor(() -> ad.getData().contains(localInfo(doc)));
        int pos = ad.getData().indexOf(localInfo(doc));
        other.onItemEditChildClick(ad, null, pos, ad.getItem(pos));
        click(other.getView().findViewById(R.id.btn_upload));
        waitFor(() -> cloudEntry("notes.txt") != null);
        return doc;
    }

    static LocalFileInfo localInfo(File f) {
        LocalFileInfo i = new LocalFileInfo();
        i.setLocalPath(f.getAbsolutePath());
        return i;
    }

    @Test
    public void uploadOtherFileThenDownloadIt() throws Exception {
        ready();
        File doc = uploadOtherFile();
        byte[] sent = Files.readAllBytes(doc.toPath());
        assertTrue(node.holds(resHash(cloudEntry("notes.txt"))));
        String fileId = cloudEntry("notes.txt").get("fileID").getAsString();

        // the file's menu in the cloud root: download
        Activity a = open(FilesActivity.class, new Intent().putExtra("fileInfo", new ListFileItem()).putExtra("isHome", false));
        FilesFragment files = (FilesFragment) ((FilesRootFragment) top(a)).getTopChildFragment();
        // notes.txt is the only entry in the root, so the list has exactly one row.
        waitFor(() -> files.mRecyclerView.getAdapter().getItemCount() == 1);
        // The row's operat icon opens the file's menu dialog, and layout_download starts the
        // download.
        View operat = files.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_operat);
        files.onItemChildClick(CloudBrowseTest.adapter(files), operat, 0, CloudBrowseTest.adapter(files).getItem(0));
        clickDialog(R.id.layout_download);
        // The test waits until a local record for the file exists and is marked as downloaded, and
        // then compares its bytes with what was uploaded.
        waitFor(() -> local(fileId) != null && local(fileId).isDownload());
        ListFileItem got = local(fileId);
        assertArrayEquals(sent, Files.readAllBytes(new File(got.getLocalPath()).toPath()));
    }
}
