/*
 * Turns the asynchronous ITokenService calls into blocking calls with retries. getArdList hands a
 * method name and payload to sendReq, which calls _sendReq up to three times. _sendReq wraps the
 * payload in a BaseReq, invokes the interface method by reflection, subscribes on the io scheduler
 * and waits on the BaseReq monitor until the observer stores a result. Failures come back as
 * BaseResultEntity codes, not exceptions.
 */
package io.renvovex.service;

import com.brilavia.library.base.http.model.BaseResultEntity;
import com.brilavia.library.base.util.LogUtils;
import com.brilavia.wallet.dao.HttpJsonData;
import com.brilavia.wallet.mvp.model.BaseReq;
import com.brilavia.wallet.mvp.service.BtdBaseService;
import com.google.gson.Gson;

import io.renvovex.model.ArdReq;
import io.renvovex.model.ArdResp;

import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class TokenSericeImp extends BtdBaseService<ITokenService> {
    static Gson gson = new Gson();

    @Override
    protected ITokenService getIService(String s) {
        return getRetrofit(s).create(ITokenService.class);
    }

    /**
     * Retries on three listed codes, sleeping three seconds between attempts; 5000018 is also what
     * _sendReq assigns to socket errors and timeouts. After three retryable results the last one
     * is returned, and any exception, including an interrupted sleep, yields null.
     */
    private Object sendReq(String methodName, Object req) {
        BaseResultEntity resultEntity = null;
        try {
            int maxTry = 3;//请求出错重试
            for (int i = 0; i < maxTry; i++) {
                resultEntity = (BaseResultEntity) _sendReq(methodName, req);
                if (resultEntity.getCode() == 700004 || resultEntity.getCode() == 5000018 || resultEntity.getCode() == 5009) {
                    Thread.sleep(3000);
                } else {
                    return resultEntity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultEntity;
    }

    private Object _sendReq(String methodName, Object req) {
        // The six-character id only tags log lines so a request can be matched with its result.
        final String reqId = UUID.randomUUID().toString().substring(0, 6);
        String sendJson = null;
        try {
            final Method method;
            final BaseReq reqBase = getBaseReq();
            reqBase.setData(req);
            reqBase.setUrl("");

            //保存请求结果
            final List res = new ArrayList();
            // String payloads go to an interface method taking a String; other payloads use the
            // BaseReq overload and are sent as HttpJsonData.getReq of the wrapper.
            if (req instanceof String) {
                method = ITokenService.class.getMethod(methodName, String.class);
            } else {
                method = ITokenService.class.getMethod(methodName, BaseReq.class);
            }
            sendJson = gson.toJson(reqBase);
            log(methodName + " " + reqId + " 请求数据  " + sendJson);

            Observable observable;
            if (req instanceof String) {
                observable = (Observable) method.invoke(getIService(), req);
            } else {
                observable = (Observable) method.invoke(getIService(), HttpJsonData.getReq(reqBase));
            }
            // onError and onNext each add to res and then notify on reqBase, waking the thread
            // blocked below.
            observable.subscribeOn(Schedulers.io()).subscribe(new Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    log(methodName + " " + reqId + " 请求或解析数据出错 " + e.getMessage());
                    BaseResultEntity entity = new BaseResultEntity();
                    entity.setCode(-2);
                    entity.setInfo("请求或解析数据出错 " + e.getMessage());
                    // Socket errors and timeouts become 5000018 so sendReq retries them; other
                    // errors keep -2 and end the retries.
                    if (e instanceof SocketException || e instanceof SocketTimeoutException || "timeout".equals(e.getMessage())) {
                        entity.setCode(5000018);
                        entity.setInfo("请求超时或连接断开 " + e.getMessage());
                    }
                    res.add(entity);
                    synchronized (reqBase) {
                        reqBase.notify();
                    }
                }

                @Override
                public void onNext(Object obj) {
                    try {
                        log(methodName + " " + reqId + " 返回结果 " + gson.toJson(obj));
                        res.add(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        synchronized (reqBase) {
                            reqBase.notify();
                        }
                    }
                }
            });
            // Checking res inside the lock catches a notify that fired before this thread reached
            // wait; without it the wait could block indefinitely.
            synchronized (reqBase) {
                //结果可能在等待之前已经返回
                if (res.isEmpty()) {
                    reqBase.wait();
                }
            }
            return res.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            BaseResultEntity entity = new BaseResultEntity();
            entity.setCode(-2);
            entity.setInfo("请求超时或解析数据出错: " + e.getMessage() + " req:" + sendJson);
            if (e instanceof SocketException || e instanceof SocketTimeoutException || "timeout".equals(e.getMessage())) {
                entity.setCode(5000018);
                entity.setInfo("请求超时或连接断开 " + e.getMessage() + "req: " + sendJson);
            }
            return entity;
        }
    }

    private void log(String msg) {
        LogUtils.d("[TokenServiceRequest]" + msg);
    }

    /**
     * Blocks the caller until the list request returns or the retries run out.
     */
    public BaseResultEntity<ArdResp> getArdList(ArdReq req) {
        return (BaseResultEntity) sendReq("getArdList", req);
    }
}
