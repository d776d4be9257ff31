/*
 * Drives UserServiceImpl against the shared server and checks both what the server receives and
 * how the client's callback judges the reply. One test wraps the server's login and getUserInfo
 * handlers to capture each Call, then puts the originals back in finally, because the server and
 * its routes live for the whole JVM. The other tests add a route of their own or change the
 * server's session state, then compare the verdict string that Got records, which call() waits for
 * on the main looper.
 */
package com.brilavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldalio.global.WorkApp;
import com.brilavia.wallet.mvp.model.db.UserModel;
import com.brilavia.wallet.mvp.model.req.home.GetPayInfoReq;
import com.brilavia.wallet.mvp.model.resp.home.GetPayInfoResp;
import com.brilavia.wallet.mvp.service.impl.UserServiceImpl;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Call;
import standin.StandInServer;
import standin.State;

/** The request envelope and headers as the server gets them, and HttpSubscriber's judging of the answers. */
public class HttpLayerTest extends CoreTestBase {

    @Test
    public void envelopeAndHeaders() throws Exception {
        // The route lambdas add from the server side while the test thread reads later; a
        // copy-on-write list lets both touch it without locking.
        List<Call> calls = new CopyOnWriteArrayList<>();
        // The current handlers are taken first so the wrappers can delegate to them and the
        // finally block can restore them; otherwise later tests would still hit the capturing
        // wrappers.
        StandInServer.Handler login = server.find("/account/user/login");
        StandInServer.Handler info = server.find("/account/user/getUserInfo");
        // keep each call (its envelope read) before the server's own handler answers it
        server.route("/account/user/login", c -> { c.envelope(); calls.add(c); login.handle(c); });
        server.route("/account/user/getUserInfo", c -> { c.envelope(); calls.add(c); info.handle(c); });
        try {
            State.Account a = login();
            Got<UserModel> got = call(cb -> new UserServiceImpl().getUserInfo("core", cb));
            assertEquals(a.userId, got.data.getUserId());

            // Index 0 is the login, because login() completes before getUserInfo is sent and each
            // wrapper records its call before answering.
            Call c = calls.get(0);
            JsonObject env = c.envelope();
            // Three envelope fields are joined into one string so a single assertion shows all of
            // them when it fails.
            assertEquals("5 YOUR_APP_ID https://api.beta.example/account/user/login",
                    env.get("reqType").getAsInt() + " " + env.get("appId").getAsString() + " " + env.get("url").getAsString());
            // The payload travels as a JSON string inside the envelope, not as a nested object.
            assertTrue("data goes as JSON text", env.get("data").getAsJsonPrimitive().isString());
            // email and vType are read back out of that payload; vType 1 is what login() set on
            // the LoginReq.
            assertEquals(a.email + " 1", c.str("email") + " " + c.integer("vType", 0));
            // Method and headers are joined the same way; the device key must equal
            // WorkApp.getUuid() of this process.
            assertEquals("POST 0 android 1 en " + WorkApp.getUuid(), c.method() + " " + c.header("x-apptype") + " "
                    + c.header("x-osType") + " " + c.header("x-auth-center") + " " + c.header("language") + " " + c.header("x-deviceKey"));
            // the next request names the user and carries the session cookie of the login
            assertEquals(a.userId, calls.get(1).envelope().get("userId").getAsString());
            // The cookie the login set must resolve to the same account's session, so the client
            // kept it and sent it again.
            assertEquals(a.userId, server.state().sessionFromCookie(calls.get(1).cookie(State.COOKIE)).userId);
        } finally {
            server.route("/account/user/login", login);
            server.route("/account/user/getUserInfo", info);
        }
    }

    /** Code 1 with extraCode -1 is success; another extraCode goes to onExtraCodeSuccess; other codes fail. */
    @Test
    public void successExtraCodeAndFailure() {
        // The server finds this handler by path, so the full pay URL passed to getPayInfoWithUrl
        // below reaches it.
        server.route("/core-test/pay", c -> {
            // The subject echoes payReqCode so each answer can be told apart in the data check.
            Object order = Collections.singletonMap("subject", "order " + c.str("payReqCode"));
            switch (c.str("payReqCode")) {
                case "ok": c.ok(order); break;
                // A second argument of 7 sets an extraCode other than -1, which the callback
                // routes to onExtraCodeSuccess.
                case "extra": c.ok(order, 7); break;
                default: c.fail(2004, "no such order");
            }
        });
        // Pairs read two at a time, request code then expected verdict: "ok" gives success,
        // "extra" gives extra, and any other code, here "gone", gives the 2004 failure.
        String[] expected = {"ok", "success", "extra", "extra", "gone", "fail 2004 no such order"};
        for (int k = 0; k < expected.length; k += 2) {
            String code = expected[k];
            Got<GetPayInfoResp> got = call(cb -> new UserServiceImpl().getPayInfoWithUrl("core",
                    new GetPayInfoReq(code), "https://pay.example/core-test/pay", cb));
            assertEquals(expected[k + 1], got.what);
            // A failure sets no data, so the subject is null for "gone"; for the others it is
            // "order " plus the code.
            assertEquals(code.equals("gone") ? null : "order " + code, got.data == null ? null : got.data.getSubject());
        }
    }

    /** HTTP 401 reaches onHttpFail with the code of its body: 1001 elsewhere, 1000 not logged in. */
    @Test
    public void reLoginCodes() {
        State.Account a = login();
        assertEquals("success", call(cb -> new UserServiceImpl().getUserInfo("core", cb)).what);
        // A new session for the same account makes the client's session stale, so the next call
        // fails with 1001.
        server.state().openSession(a); // the same account logs in on another phone
        assertEquals("fail 1001 logged in elsewhere relogin", call(cb -> new UserServiceImpl().getUserInfo("core", cb)).what);
        // Logging in again gives a fresh session; logging out then ends it, so the last call fails
        // with 1000 instead.
        login();
        assertEquals("success", call(cb -> new UserServiceImpl().logout("core", cb)).what);
        assertEquals("fail 1000 not logged in relogin", call(cb -> new UserServiceImpl().getUserInfo("core", cb)).what);
    }
}
