package com.brilavia.wallet.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.mvp.model.miner.MinerConfigModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's web package: the pages the web screens show, unpacked by the resource update under
 * webPath (files/web). Its config.json gives the package version ("version", "versionCode")
 * and the node icons ("minerConfig", node version to MinerConfigModel).
 * getUrl serves a page from the package when it is there, and from the web site otherwise.
 */
public class WebUtil {

    /**
     * The site that hosts the same pages as the package.
     */
    public static final String WEB_HOST = "https://webapp.example/";

    private static WebUtil instance;

    /**
     * Folder the package is unpacked into.
     */
    public final String webPath;
    /**
     * Version name and code of the unpacked package; "0" when none is there.
     */
    public String version = "0";
    public String versioncode = "0";
    public Map<String, MinerConfigModel> minerConfig = new HashMap<>();

    private WebUtil(Context context) {
        webPath = new File(context.getApplicationContext().getFilesDir(), "web").getAbsolutePath();
        load();
    }

    public static synchronized WebUtil singleton(Context context) {
        if (instance == null) {
            instance = new WebUtil(context);
        }
        return instance;
    }

    /**
     * Address for a page. Full addresses (with a scheme) are kept. A path inside the package, with
     * or without leading "/" and with any "#route" or "?query", becomes a file address when the
     * page is unpacked, e.g. "/package/index.html#/store" gives
     * "file:///data/.../files/web/package/index.html#/store"; otherwise the site address
     * WEB_HOST + "package/index.html#/store". An absolute local path or an "android_asset/" page (as
     * left by stripping "file:///") is kept as a file address.
     */
    public String getUrl(String path) {
        if (TextUtils.isEmpty(path) || path.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return path;
        }
        String page = path.startsWith("/") ? path.substring(1) : path;
        String file = page.split("[#?]", 2)[0];
        if (page.startsWith("android_asset/") || new File("/" + file).isFile()) {
            return "file:///" + page;
        }
        if (new File(webPath, file).isFile()) {
            return "file://" + webPath + "/" + page;
        }
        return WEB_HOST + page;
    }

    /**
     * Whether a page address is one of the app's own pages: the unpacked package, the app's
     * assets or the web site (WEB_HOST's host and its subdomains). Only these may use the bridge.
     */
    public boolean isOwnPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("file://" + webPath + "/") || url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String host = Uri.parse(WEB_HOST).getHost();
        return "https".equals(uri.getScheme()) && uri.getHost() != null
                && (uri.getHost().equals(host) || uri.getHost().endsWith("." + host));
    }

    /**
     * Removes the unpacked package, so pages come from the site until the next update.
     */
    public void deleteAllFile() {
        deleteDir(new File(webPath));
        load();
    }

    private void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * Reads config.json of the package; without it the defaults stay.
     */
    public void load() {
        version = "0";
        versioncode = "0";
        minerConfig = new HashMap<>();
        File config = new File(webPath, "config.json");
        if (!config.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(config)) {
            byte[] bytes = new byte[(int) config.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            version = json.optString("version", version);
            versioncode = json.optString("versionCode", versioncode);
            JSONObject miners = json.optJSONObject("minerConfig");
            if (miners != null) {
                Map<String, MinerConfigModel> map = new Gson().fromJson(miners.toString(),
                        new TypeToken<Map<String, MinerConfigModel>>() {
                        }.getType());
                if (map != null) {
                    minerConfig = map;
                }
            }
        } catch (Exception e) {
            LogUtils.e("web package config: " + e);
        }
    }
}
