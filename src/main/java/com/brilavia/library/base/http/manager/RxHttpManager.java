/*
 * Runs Retrofit/RxJava requests on a shared five-thread pool and delivers results on the Android
 * main thread, wrapping each in an HttpSubscriber or ChainHttpSubscriber that reports to an
 * HttpCallback. Subscribers started with a non-empty tag are kept per tag so changeToCancle can
 * unsubscribe them as a group. getRetrofit builds clients whose interceptor stamps each request
 * with the device, token and language values held by this singleton's setters; these are read when
 * each request is sent, so a value set later applies only to later requests. The interceptor also
 * posts the server time header over EventBus, throws on 401 and re-wraps the already-read response
 * body.
 */
package com.brilavia.library.base.http.manager;

import android.util.Base64;

import com.brilavia.library.base.http.callback.HttpCallback;
import com.brilavia.library.base.http.exception.CreateInterceptorException;
import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.library.base.http.model.ServerTimeEvent;
import com.brilavia.library.base.http.subscriber.ChainHttpSubscriber;
import com.brilavia.library.base.http.subscriber.HttpSubscriber;
import com.brilavia.library.base.util.JsonHelpUtil;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.config.HostConfig;

import io.renvovex.tools.Keystore;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 启动Observable执行
 */
public class RxHttpManager {

    /**
     * volatile is what makes the double-checked locking in getInstance valid; without it another
     * thread could see a partly constructed instance.
     */
    private static volatile RxHttpManager instance;
    /**
     * Request tag to the subscribers started under it; startHttp and startHttpByAuth add to it,
     * and changeToCancle empties and removes a tag's entry.
     */
    Map<String, List<Subscription>> maps = new ConcurrentHashMap<>();

    /**
     * Null until the first scheduled request calls initThreadPool.
     */
    ExecutorService fixedThreadPool = null;
    /**
     * Connect timeout in seconds used by getRetrofit(String).
     */
    private static final int CONNECT_TIME = 6;

    /**
     * Sent as the language header; "en" until setLanguage is called.
     */
    private String language = "en";
    private String deviceKey = "";
    private String tfaToken="";
    private String versionCode ="";
    private int versionCodeNum =0;//versionCode数字
    private String xToken ="";
    private String xBizType ="";
    private String xCaptchaId ="";
    private int sdkVersion=0;

    private String phoneModel ="";//phone phoneModel
    private String souceVersion ="";//phone sourceVersion
    /**
     * Has no default and stays null until setAppType is called.
     */
    private String appType;
    /**
     * Handed to each client that getRetrofit builds, so it must be set before those clients are
     * built.
     */
    private CookieJar mCookieJar;



    private RxHttpManager() {

    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static RxHttpManager getInstance() {
        if (instance == null) {
            synchronized (RxHttpManager.class) {
                if (instance == null) {
                    instance = new RxHttpManager();
                }
            }
        }
        return instance;
    }

    private void initThreadPool() {
        // These five threads run the subscribe work of every request scheduled through
        // Schedulers.from(fixedThreadPool).
        fixedThreadPool = Executors.newFixedThreadPool(5);
    }


    /**
     * 启动请求
     *
     * @param nameTag     请求tag
     * @param observable  编译的observable
     * @param httpTracker 回调监听
     * @param <T>         数据类型
     */
    public <T> Subscription startHttpByAuth(String nameTag, Observable<BaseResultEntity<T>> observable, HttpCallback<T> httpTracker) {
        // A null observable returns null without touching the callback.
        if (observable == null) {
            return null;
        }

        if (fixedThreadPool == null) {
            initThreadPool();
        }
        // subscribeOn runs the network work on the pool, and observeOn moves the subscriber's
        // callbacks to the main thread.
        Observable<BaseResultEntity<T>> network = observable.subscribeOn(Schedulers.from(fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread());
        // The subscriber gets the unscheduled observable and the tag as well as the callback.
        HttpSubscriber<T> subscriber = new HttpSubscriber<T>(httpTracker, observable, nameTag);
        // This setAuth call is the only step that differs from startHttp.
        subscriber.setAuth();
        // The callback receives the scheduled observable through onSuccess(Observable) before
        // subscription starts; HttpCallback's default for that overload does nothing.
        if (httpTracker != null)
            httpTracker.onSuccess(network);
        Subscription subscription = network.subscribe(subscriber);
        // With a null or empty tag nothing is stored, so changeToCancle cannot reach this request
        // and only the returned Subscription can cancel it.
        if (nameTag != null && nameTag.length() != 0) {
            // Repeated tags accumulate: two calls tagged "home" leave a list of two subscribers
            // until changeToCancle("home").
            if (maps.containsKey(nameTag)) {
                List<Subscription> subscriptions = maps.get(nameTag);
                subscriptions.add(subscriber);
            } else {
                List<Subscription> subscriptions = new ArrayList<>();
                subscriptions.add(subscriber);
                maps.put(nameTag, subscriptions);
            }
        }
        return subscription;
    }

    /**
     * 启动请求
     *
     * @param nameTag     请求tag
     * @param observable  编译的observable
     * @param httpTracker 回调监听
     * @param <T>         数据类型
     */
    public <T> Subscription startHttp(String nameTag, Observable<BaseResultEntity<T>> observable, HttpCallback<T> httpTracker) {
        // Same flow as startHttpByAuth without setAuth; a null observable returns null.
        if (observable == null) {
            return null;
        }

        if (fixedThreadPool == null) {
            initThreadPool();
        }
        Observable<BaseResultEntity<T>> network = observable.subscribeOn(Schedulers.from(fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread());
        HttpSubscriber<T> subscriber = new HttpSubscriber<T>(httpTracker, observable, nameTag);
        if (httpTracker != null)
            httpTracker.onSuccess(network);
        Subscription subscription = network.subscribe(subscriber);
        if (nameTag != null && nameTag.length() != 0) {
            if (maps.containsKey(nameTag)) {
                List<Subscription> subscriptions = maps.get(nameTag);
                subscriptions.add(subscriber);
            } else {
                List<Subscription> subscriptions = new ArrayList<>();
                subscriptions.add(subscriber);
                maps.put(nameTag, subscriptions);
            }
        }
        return subscription;
    }

    /**
     * 不在后台的线程请求
     *
     * @param observable  编译的observable
     * @param httpTracker 回调监听
     * @param <T>         数据类型
     */
    public <T> Subscription startHttpByForGroundCurrentThread(Observable<BaseResultEntity<T>> observable, HttpCallback<T> httpTracker, String nameTag) {
        // Applies no schedulers, so the work runs on the subscribing thread or whatever scheduler
        // the observable already carries; the subscriber is not stored in maps even when a tag is
        // given.
        if (observable == null) {
            return null;
        }
        HttpSubscriber<T> subscriber = new HttpSubscriber<>(httpTracker, observable, nameTag);
        // Here the callback receives the unscheduled observable.
        if (httpTracker != null)
            httpTracker.onSuccess(observable);
        return observable.subscribe(subscriber);
    }


    /**
     * synchronized so two cancels of the same tag do not iterate and clear the list at the same
     * time.
     */
    public synchronized void changeToCancle(String nameTag) {
        List<Subscription> subscriptions = maps.get(nameTag);
        // An unknown tag, or one already cancelled, returns without doing anything.
        if (subscriptions == null)
            return;
        for (Subscription s : subscriptions) {
            if (s != null) {
                try {
                    // Subscriptions that are already unsubscribed are skipped.
                    if (!s.isUnsubscribed()) {
                        s.unsubscribe();
                        System.out.println("取消了subscription回调===" + nameTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Clearing and removing the entry means a later request with the same tag starts a fresh
        // list.
        subscriptions.clear();
        maps.remove(nameTag);
    }

    /**
     * For observables that emit T directly instead of BaseResultEntity<T>; results go to a
     * ChainHttpSubscriber and are not tracked by tag.
     */
    public <T> Subscription startChainHttp(Observable<T> observable, HttpCallback<T> httpTracker) {
        if (observable == null) {
            return null;
        }
        if (fixedThreadPool == null) {
            initThreadPool();
        }
        ChainHttpSubscriber subscriber = new ChainHttpSubscriber(httpTracker);
        Observable<T> network = observable.subscribeOn(Schedulers.from(fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread());
        if (httpTracker != null)
            httpTracker.onSuccess(network);
        return network.subscribe(subscriber);
    }

    public Retrofit getRetrofit(String baseUrl) {
        // Uses the default six-second connect timeout.
        return getRetrofit(baseUrl, CONNECT_TIME);
    }

    public Retrofit getRetrofit(String baseUrl, int connectTime) {

        // Each call builds a new client: 60 s read timeout, the given connect timeout, and a pool
        // that keeps up to 5 idle connections for 1 second.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(connectTime, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .cookieJar(getCookieJar())
                .addInterceptor(new MyInterceptor())
                .addInterceptor(HostConfig.INTERCEPTOR);

        OkHttpClient client = builder.build();
        return new Retrofit.Builder().client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(JsonHelpUtil.formatGson().disableHtmlEscaping().create()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }


    //======================================================================================================================================

    private class MyInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Replaces the request with the header-stamped copy built by addParam.
            request = addParam(request);
            String url=request.url().toString();
            RequestBody oldRequestBody=request.body();

            System.out.println("http==url==" + url);
            Response response = chain.proceed(request);
            ResponseBody mResponseBody = response.body();

            // A response with no body is returned as-is, skipping the time sync and the 401 check.
            if(mResponseBody==null)
                return response;

            Headers headers = response.headers();
            //同步服务器时间
            String serverCurr = headers.get("Server-Curr-Mills");
            // The header value is posted unchanged in a ServerTimeEvent; a missing or empty header
            // posts nothing.
            if (serverCurr != null && serverCurr.length() > 0) {
                ServerTimeEvent mEvent = new ServerTimeEvent();
                mEvent.setServerTime(serverCurr);
                EventBus.getDefault().post(mEvent);
            }

            // bytes() reads the whole body into memory and consumes it, which is why the response
            // is rebuilt with a new body below.
            byte[] responseBytes = mResponseBody.bytes();
            String responseStr = new String(responseBytes, Charset.forName("UTF-8"));
            try {
                // Logging is guarded so a logging failure cannot fail the request.
                LogUtils.i(url+"\n"+response.code());
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
            // On 401 the interceptor throws a CreateInterceptorException carrying the body text
            // and code, so the caller gets an error instead of a response.
            if(response.code()==401){
                throw new CreateInterceptorException(responseStr,response.code());
            }
            // 响应体已被读取，需要重新包装
            return response.newBuilder().body(ResponseBody.create(null, responseBytes)).build();

        }

        /**
         * Copies the request and appends the client headers; for a few POST endpoints it also
         * derives the x-fg value from the body's "sign" field, and in every other case x-fg is
         * sent empty.
         */
        private Request addParam(Request oldRequest) {

            RequestBody oldRequestBody=oldRequest.body();

            Buffer mBuffer=null;
            String fg="";
            try {
                // Only POST bodies with a known positive length qualify; contentLength() returns
                // -1 when the length is unknown, which skips this step.
                if(oldRequestBody!=null&&(oldRequest.method().equals("POST") && oldRequestBody.contentLength() > 0)) {
                    String spath=oldRequest.url().toString();
                    // Matches on the end of the full URL string, so ".../oauth/app/login?a=1" does
                    // not match and gets an empty x-fg.
                    if(spath.endsWith("revest/pool/earn-btd")
                    || spath.endsWith("revest/pool/start-dig")
                    || spath.endsWith("oauth/app/login")
                    || spath.endsWith("oauth/app/bindDeviceLogin")
                            ){
                        mBuffer=new Buffer();
                        oldRequestBody.writeTo(mBuffer);
                        String paramStr=mBuffer.readString(Charset.forName("UTF-8"));
                        // A body that is not JSON throws here; the catch below leaves fg as "" and
                        // the request still goes out.
                        JSONObject mSourceJson=new JSONObject(paramStr);
                        // optString returns "" when "sign" is absent, and the length check below
                        // then leaves fg empty.
                        String signData=mSourceJson.optString("sign");
                        JSONObject mJson=new JSONObject();
                        mJson.put("sign",signData);
                        // The {"sign": ...} wrapper is Base64-encoded without line breaks before
                        // it is passed to Keystore.alice.
                        byte[] signByte = Base64.encode(mJson.toString().getBytes(), Base64.NO_WRAP);
                        if(signData!=null&&signData.length()>0) {
                            byte[] mData = Keystore.alice("aaaaaaaa", signByte);
                            // A null or empty result also leaves fg as "".
                            if (mData != null&&mData.length>0) {
                                fg=new String(mData);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpUrl url=oldRequest.url();

            HttpUrl.Builder builder=url.newBuilder();

            System.out.println("---https://api.example请求头==="+xCaptchaId);
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request is kept and the value here is sent alongside it.
            Request request = oldRequest.newBuilder()
                    .method(oldRequest.method(), oldRequestBody)
                    .headers(oldRequest.headers())
                    .addHeader("x-osVersion", versionCode)
                    .addHeader("x-osVersionNum", "" + versionCodeNum)
                    .addHeader("x-osType", "android")
                    .addHeader("x-osSdkVersion", sdkVersion+"")
                    .addHeader("x-phoneModel", phoneModel)
                    .addHeader("x-sourceVersion", souceVersion)
                    .addHeader("x-tfaToken", tfaToken)
                    .addHeader("x-deviceKey", deviceKey)
                    .addHeader("x-token", xToken)
                    .addHeader("x-bizType", xBizType)
                    .addHeader("x-captchaId", xCaptchaId)
                    .addHeader("x-auth-center", "1")
                    .addHeader("x-fg",fg)
                    .addHeader("x-apptype", appType)
                    .addHeader("language", language)
                    .url(builder.build())
                    .build();
            return request;
        }
    }


    //======================================================================================================================================


    public void setLanguage(String language) {
        // Like the other setters below, this only stores a value that addParam reads when it
        // builds the next request's headers.
        this.language = language;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setTfaToken(String tfaToken) {
        this.tfaToken = tfaToken;
    }

    public void setXToken(String xToken) {
        this.xToken = xToken;
    }

    public void setBizType(String bizType) {
        this.xBizType = bizType;
    }

    public void setxCaptchaId(String captchaId){
        this.xCaptchaId=captchaId;
    }



    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppType(String appType){
        this.appType=appType;
    }

    public void setVersionCodeNumber(int num){
        // Sent as the x-osVersionNum header in decimal form.
        versionCodeNum=num;
    }

    public void setSdkVersion(int sdkVersion){
        // Sent as the x-osSdkVersion header in decimal form.
        this.sdkVersion=sdkVersion;
    }

    public void setPhoneModel(String phoneModel){
        this.phoneModel=phoneModel;
    }

    public void setSouceVersion(String sourceVersion){
        this.souceVersion=sourceVersion;
    }

    public void setCookieJar(CookieJar cookieJar){
        // Takes effect only for clients built by getRetrofit after this call.
        this.mCookieJar=cookieJar;
    }

    public CookieJar getCookieJar(){
        return this.mCookieJar;
    }

    private String currentFragment;
    public void setCurrentFragment(String fragment){
        this.currentFragment=fragment;
    }
}
