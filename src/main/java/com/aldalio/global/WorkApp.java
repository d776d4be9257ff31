package com.aldalio.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.brilavia.wallet.mvp.view.authcenter.AuthCenterDispatcher;
import com.brilavia.config.ApplicateConfig;
import com.brilavia.config.FileConstants;
import com.brilavia.library.base.config.LanuageConfig;
import com.brilavia.library.base.http.manager.RxHttpManager;
import com.brilavia.library.base.http.model.ServerTimeEvent;
import com.brilavia.wallet.event.ToastEvent;
import com.brilavia.wallet.event.cloud.PhoneNoEnoughEvent;
import com.brilavia.wallet.model.resp.VipInfo;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.db.UserSettingInfo;
import com.brilavia.wallet.mvp.model.db.VspUserModel;
import com.brilavia.wallet.utils.LocalDataProvider;
import com.brilavia.wallet.utils.StringUtils;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * The application. At start it sets up the database, the folders, the language, the request
 * headers and cookie store of RxHttpManager, the activity stack of AllActivity, and takes the
 * events that no screen takes. It keeps the signed-in user (UserModel, Java-serialized in the
 * share), the cloud user (VspUserModel) and the user settings (LitePal rows per user id) and the
 * VIP info of the signed-in user.
 */
public class WorkApp extends Application {

    public static WorkApp workApp;
    /**
     * A merchant payment waiting to be opened (the link's text) and the scheme it came with.
     */
    public static String payNo;
    public static String scheme;
    public static String deviceToken;
    /**
     * True while the SMS / e-mail check screen is open.
     */
    public static boolean authSmsIsOn = false;
    public static long lastCreateWalletTime;
    public static int mScreenWidth;

    private static Share share;
    private static SharedPreferences customShare;
    private static UserModel userMe;
    private static VspUserModel vspUserMe;
    private static VipInfo vipInfo;

    private UserSettingInfo userSetting;
    private CustomGlideOptions customGlideOptions;
    /**
     * Server clock minus device clock, from the last Server-Curr-Mills header.
     */
    private long serverTimeOffset;

    @Override
    public void onCreate() {
        super.onCreate();
        workApp = this;
        share = null;
        customShare = null;
        userMe = null;
        vspUserMe = null;
        vipInfo = null;
        AllActivity.clear();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        LitePal.initialize(this);
        FileConstants.initPath();
        ApplicateConfig.SHOW_TYPE = getShare().getInt("showType", ApplicateConfig.SHOW_TYPE);
        setLanguage(LocalDataProvider.getInstance().getLanguageCode());

        RxHttpManager http = RxHttpManager.getInstance();
        http.setAppType("0");
        http.setCookieJar(new ShareCookieJar(getSharedPreferences("cookie_share", Context.MODE_PRIVATE)));
        http.setDeviceKey(getUuid());
        http.setVersionCode(BuildConfig.VERSION_NAME);
        http.setVersionCodeNumber(BuildConfig.VERSION_CODE);
        http.setSdkVersion(Build.VERSION.SDK_INT);
        http.setPhoneModel(Build.MODEL);
        http.setSouceVersion(Build.VERSION.RELEASE);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AllActivity.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AllActivity.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        EventBus.getDefault().register(this);
        AuthCenterDispatcher.install();
    }

    public static WorkApp getContext() {
        return workApp;
    }

    public static WorkApp getInstance() {
        return workApp;
    }

    public static Share getShare() {
        if (share == null) {
            share = new Share(workApp.getSharedPreferences("app_share", Context.MODE_PRIVATE));
        }
        return share;
    }

    /**
     * A second store for the user's list preferences (e.g. "orderType").
     */
    public static SharedPreferences getCustomShare() {
        if (customShare == null) {
            customShare = workApp.getSharedPreferences("custom_share", Context.MODE_PRIVATE);
        }
        return customShare;
    }

    /**
     * The signed-in user; an empty one (user id "") when nobody is signed in.
     */
    public static UserModel getUserMe() {
        if (userMe == null) {
            userMe = readUser(getShare().getString("userMe"));
        }
        return userMe;
    }

    public static void setUserMe(UserModel user) {
        userMe = user;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(user);
            out.close();
            getShare().put("userMe", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static UserModel readUser(String text) {
        if (!StringUtils.isEmptyOrNull(text)) {
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
                return (UserModel) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new UserModel();
    }

    /**
     * The cloud user of the signed-in user: its stored row, or a new unsaved one with the user id.
     */
    public static VspUserModel getVspUserMe() {
        String userId = getUserMe().getUserId();
        if (vspUserMe == null || !userId.equals(vspUserMe.getUserId())) {
            VspUserModel stored = LitePal.where("userId = ?", userId).findFirst(VspUserModel.class);
            vspUserMe = stored != null ? stored : new VspUserModel().setUserId(userId);
        }
        return vspUserMe;
    }

    /**
     * Stores the cloud user (for the signed-in user when it names none) as the one row of its user
     * id. Returns whether it was written.
     */
    public static boolean setVspUserMe(VspUserModel model) {
        if (StringUtils.isEmptyOrNull(model.getUserId())) {
            model.setUserId(getUserMe().getUserId());
        }
        if (model != vspUserMe) {
            // another object takes the place of the cached one: its row replaces the stored rows
            model.delete();
            LitePal.deleteAll(VspUserModel.class, "userId = ?", model.getUserId());
        }
        vspUserMe = model;
        return model.save();
    }

    public static void setUserUseSpace(long useSpace) {
        setVspUserMe(getVspUserMe().setUseSpace(useSpace));
    }

    /**
     * The VIP info of the signed-in user; an empty one when none is stored for this user.
     */
    public static VipInfo getVipInfo() {
        if (vipInfo == null) {
            vipInfo = getShare().getDao("vipInfo", VipInfo.class);
        }
        if (vipInfo == null || !getUserMe().getUserId().equals(vipInfo.getUserId())) {
            return new VipInfo();
        }
        return vipInfo;
    }

    public static void setVipInfo(VipInfo info) {
        vipInfo = info;
        if (info == null) {
            getShare().remove("vipInfo");
        } else {
            getShare().put("vipInfo", info);
        }
    }

    /**
     * The settings of the signed-in user: the stored row, or new defaults with the user id.
     */
    public UserSettingInfo getUserSetting() {
        String userId = getUserMe().getUserId();
        if (userSetting == null || !userId.equals(userSetting.getUserId())) {
            UserSettingInfo stored = LitePal.where("userId = ?", userId).findFirst(UserSettingInfo.class);
            if (stored == null) {
                stored = new UserSettingInfo();
                stored.setUserId(userId);
            }
            userSetting = stored;
        }
        return userSetting;
    }

    public void setUserSetting(UserSettingInfo setting) {
        if (setting != userSetting) {
            setting.delete();
            LitePal.deleteAll(UserSettingInfo.class, "userId = ?", setting.getUserId());
        }
        userSetting = setting;
        setting.save();
    }

    /**
     * An id of this installation, made once and kept.
     */
    public static String getUuid() {
        String uuid = getShare().getString("uuid");
        if (StringUtils.isEmptyOrNull(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            getShare().put("uuid", uuid);
        }
        return uuid;
    }

    /**
     * Forgets the signed-in user here: the login flag, the user, cloud user, settings and VIP info
     * held in memory, the stored user, and the session cookies.
     */
    public static void logout() {
        getShare().put("isLogin", false);
        getShare().remove("userMe");
        workApp.getSharedPreferences("cookie_share", Context.MODE_PRIVATE).edit().clear().apply();
        RxHttpManager.getInstance().setTfaToken("");
        userMe = null;
        vspUserMe = null;
        vipInfo = null;
        workApp.userSetting = null;
    }

    /**
     * Starts the app over: every activity closes and the main screen opens in a new task.
     */
    public static void reset() {
        AllActivity.finishAll();
        Intent intent = new Intent(workApp, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        workApp.startActivity(intent);
    }

    public static void closeApp() {
        AllActivity.finishAll();
    }

    /**
     * Applies a language code ("zh", "en"; empty means the system language) to the request
     * header, to LanuageConfig and to the application's resources. Screens take it in
     * attachBaseContext.
     */
    public static void setLanguage(String languageCode) {
        Locale locale = LocalDataProvider.getInstance().createLocale(languageCode);
        RxHttpManager.getInstance().setLanguage(locale.getLanguage());
        LanuageConfig.isZn = "zh".equals(locale.getLanguage());
        Resources resources = workApp.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public CustomGlideOptions getCustomGlideOptions() {
        if (customGlideOptions == null) {
            customGlideOptions = new CustomGlideOptions();
        }
        return customGlideOptions;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onToastEvent(ToastEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPhoneNoEnoughEvent(PhoneNoEnoughEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Toast.makeText(this, R.string.phone_space_no_enough, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onServerTimeEvent(ServerTimeEvent event) {
        try {
            serverTimeOffset = Long.parseLong(event.getServerTime()) - System.currentTimeMillis();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key-value store over SharedPreferences. Booleans, strings and numbers are kept as such;
     * other objects as their JSON, read back with getDao.
     */
    public static class Share {
        private final SharedPreferences sp;

        Share(SharedPreferences sp) {
            this.sp = sp;
        }

        public boolean getBoolean(String key, boolean defValue) {
            return sp.getBoolean(key, defValue);
        }

        /**
         * The stored text, or null.
         */
        public String getString(String key) {
            return sp.getString(key, null);
        }

        public int getInt(String key, int defValue) {
            return sp.getInt(key, defValue);
        }

        public void put(String key, Object value) {
            SharedPreferences.Editor editor = sp.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, new Gson().toJson(value));
            }
            editor.apply();
        }

        public void remove(String key) {
            sp.edit().remove(key).apply();
        }

        /**
         * The object stored with put under the key, or null.
         */
        public <T> T getDao(String key, Class<T> type) {
            String json = sp.getString(key, null);
            return json == null ? null : new Gson().fromJson(json, type);
        }
    }

    /**
     * Glide options of the app's image lists and previews.
     */
    public static class CustomGlideOptions {
        private final RequestOptions smallGridImage = new RequestOptions().placeholder(R.drawable.type_image).error(R.drawable.type_image).centerCrop();
        private final RequestOptions smallListImage = new RequestOptions().placeholder(R.drawable.type_image).error(R.drawable.type_image).centerCrop();
        private final RequestOptions smallListVideo = new RequestOptions().placeholder(R.drawable.type_video).error(R.drawable.type_video).centerCrop();
        private final RequestOptions albumsImage = new RequestOptions().placeholder(R.drawable.type_image).error(R.drawable.type_image).centerCrop();
        private final RequestOptions brosweImage = new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image).centerInside();
        private final RequestOptions matchVideoBrowserImage = new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image).fitCenter();

        public RequestOptions getSmallGridImage() {
            return smallGridImage;
        }

        public RequestOptions getSmallListImage() {
            return smallListImage;
        }

        public RequestOptions getSmallListVideo() {
            return smallListVideo;
        }

        public RequestOptions getAlbumsImage() {
            return albumsImage;
        }

        public RequestOptions getBrosweImage() {
            return brosweImage;
        }

        public RequestOptions getMatchVideoBrowserImage() {
            return matchVideoBrowserImage;
        }
    }

    /**
     * Cookie store of RxHttpManager, kept in the "cookie_share" preferences the way CookieUtils
     * reads them: cookie_size entries "name=value" under cookie_key1..N. A cookie replaces the one
     * of its name; an expired one is dropped.
     */
    private static class ShareCookieJar implements CookieJar {
        private final SharedPreferences sp;

        ShareCookieJar(SharedPreferences sp) {
            this.sp = sp;
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            Map<String, String> stored = load();
            for (Cookie cookie : cookies) {
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    stored.remove(cookie.name());
                } else {
                    stored.put(cookie.name(), cookie.name() + "=" + cookie.value());
                }
            }
            SharedPreferences.Editor editor = sp.edit().clear();
            int i = 0;
            for (String entry : stored.values()) {
                editor.putString("cookie_key" + (++i), entry);
            }
            editor.putInt("cookie_size", i).apply();
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            for (String entry : load().values()) {
                Cookie cookie = Cookie.parse(url, entry);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }

        private Map<String, String> load() {
            Map<String, String> stored = new LinkedHashMap<>();
            int size = sp.getInt("cookie_size", 0);
            for (int i = 1; i <= size; i++) {
                String entry = sp.getString("cookie_key" + i, "");
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    stored.put(entry.substring(0, eq), entry);
                }
            }
            return stored;
        }
    }
}
