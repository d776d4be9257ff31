/*
 * Runs the check and the download on a new thread and reports back through UICallBackDao on the
 * main thread: download(false) before the zip is fetched, and download(true) after it is unpacked
 * and loaded. Each path reaches finish, which calls onSuccess or onFailure and then onFininsh. The
 * files are written to a sibling folder first and swapped in whole, and progress goes out as
 * UpdateDownloadDialogEvent only when showProgress is set.
 */
package com.brilavia.wallet.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brilavia.config.HostConfig;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.model.UpdateDownloadDialogEvent;
import com.brilavia.wallet.utils.WebUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Update of the app's web package: asks the site for the current version
 * (package/version.json: "version", "versionCode", "url"), and when it is newer than the one
 * WebUtil has unpacked, downloads the zip and unpacks it into WebUtil's folder.
 */
public class DownloadManager {

    public static final String VERSION_URL = WebUtil.WEB_HOST + "package/version.json";

    private final Context context;
    private final boolean showProgress;
    private final UICallBackDao callBack;
    /**
     * Every callback is posted through this main-looper handler, so UICallBackDao runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both the version request and the zip download go through this client and HostConfig's
     * interceptor.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostConfig.INTERCEPTOR).build();

    public DownloadManager(Context context, boolean showProgress, UICallBackDao callBack) {
        this.context = context.getApplicationContext();
        this.showProgress = showProgress;
        this.callBack = callBack;
    }

    public void updateVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebUtil web = WebUtil.singleton(context);
                    JSONObject info;
                    int code;
                    try (Response response = client.newCall(new Request.Builder().url(VERSION_URL).build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new Exception("version check failed: " + response.code());
                        }
                        // Only a successful response gets here, and its status code becomes the
                        // onSuccess value.
                        code = response.code();
                        info = new JSONObject(response.body().string());
                    }
                    // Up to date when the remote versionCode is not above the local one; an
                    // unparsable local value counts as 0, and a missing remote versionCode also
                    // reads as 0, so it ends here against a local 0 or more.
                    if (info.optLong("versionCode") <= toLong(web.versioncode)) {
                        finish(code, null);
                        return;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.download(false);
                        }
                    });
                    // Unpacks into WebUtil's web folder, then reloads WebUtil; a failure here
                    // skips download(true) and is reported through the catch.
                    unpack(info.getString("url"), new File(web.webPath));
                    web.load();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.download(true);
                        }
                    });
                    finish(code, null);
                } catch (Exception e) {
                    LogUtils.e("web package update: " + e);
                    // String.valueOf turns a null message into the text "null", so error is never
                    // null here and finish takes the failure branch.
                    finish(0, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private void unpack(String url, File dir) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("package download failed: " + response.code());
            }
            long total = response.body().contentLength();
            // Entries go to a sibling folder named after the target plus ".new", cleared first of
            // anything left by an earlier attempt.
            File tmp = new File(dir.getParentFile(), dir.getName() + ".new");
            deleteDir(tmp);
            try (ZipInputStream zip = new ZipInputStream(new CountingStream(response.body().byteStream(), total))) {
                ZipEntry entry;
                byte[] buf = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(tmp, entry.getName());
                    // Entries whose canonical path does not lie inside the temporary folder are
                    // skipped, e.g. a name starting with "../".
                    if (!out.getCanonicalPath().startsWith(tmp.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        int n;
                        while ((n = zip.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    }
                }
            }
            // The old folder is deleted only after every entry is written; then the temporary
            // folder takes its name, and a failed rename is reported as an exception.
            deleteDir(dir);
            if (!tmp.renameTo(dir)) {
                throw new Exception("cannot move the package into " + dir);
            }
        }
    }

    private void finish(final long code, final String error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess(code);
                } else {
                    callBack.onFailure(error);
                }
                callBack.onFininsh();
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Unparsable or null text gives 0.
     */
    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Removes the tree depth first; for a plain file or a missing path listFiles gives null and
     * only delete runs.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * Posts UpdateDownloadDialogEvent with the percent read when the dialog is wanted.
     */
    private class CountingStream extends java.io.FilterInputStream {
        private final long total;
        private long read;
        private int percent = -1;

        CountingStream(InputStream in, long total) {
            super(in);
            this.total = total;
        }

        @Override
        public int read(byte[] b, int off, int len) throws java.io.IOException {
            int n = super.read(b, off, len);
            // Counts only when the dialog is wanted and the length is known; contentLength is -1
            // when unknown, so no events are posted then.
            if (n > 0 && showProgress && total > 0) {
                read += n;
                int p = (int) (read * 100 / total);
                // Posts only when the whole percent changes: with 2000 bytes in total, reads
                // ending at 500 and at 510 both give 25, so only the first one posts.
                if (p != percent) {
                    percent = p;
                    EventBus.getDefault().post(new UpdateDownloadDialogEvent(p));
                }
            }
            return n;
        }
    }
}
