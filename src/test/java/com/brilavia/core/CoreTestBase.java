package com.brilavia.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldalio.global.TestHost;
import com.aldalio.global.WorkApp;
import com.brilavia.wallet.http.BaseHttpCallback;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.user.LoginReq;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.brilavia.wallet.utils.MethodUtils;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.State;
import standin.StandInServer;

/** The shared stand-in server, a looper wait, and a callback that records how HttpSubscriber judged an answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class CoreTestBase {
    protected final StandInServer server = TestHost.server();

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); LockSupport.parkNanos(10_000_000)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** what: "success", "extra", "fail CODE INFO" (+ " relogin" when BaseHttpCallback saw a login code) or "error ...". */
    static class Got<T> extends BaseHttpCallback<T> {
        String what;
        T data;

        @Override
        public void onSuccess(T d) {
            data = d;
            what = "success";
        }

        @Override
        public void onExtraCodeSuccess(T d) {
            data = d;
            what = "extra";
        }

        @Override
        public void onHttpFail(int code, String data, String msg) {
            super.onHttpFail(code, data, msg);
            what = "fail " + code + " " + msg + (isLoginError ? " relogin" : "");
        }

        @Override
        public void onError(Throwable e) {
            what = "error " + e;
        }
    }

    static <T> Got<T> call(Consumer<Got<T>> request) {
        Got<T> got = new Got<>();
        request.accept(got);
        waitFor(() -> got.what != null);
        return got;
    }

    /** A new account on the server, logged in through the client's e-mail login. */
    State.Account login() {
        String pwd = MethodUtils.string2Sha1AndUpper("Passw0rd1");
        State.Account a = server.state().addAccount("core" + server.state().newId() + "@example.com", pwd);
        LoginReq req = new LoginReq();
        req.setvType(1);
        req.setEmail(a.email);
        req.setPassword(pwd);
        Got<UserModel> got = call(cb -> new UserServiceImpl().login("core", req, cb));
        assertEquals("success", got.what);
        WorkApp.setUserMe(got.data);
        return a;
    }
}
