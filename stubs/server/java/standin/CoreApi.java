/* Stand-in for the app's HTTP API server: the endpoints the core needs to make a session
 * (IUserService account/user/login, account/register, account/user/logout,
 * account/user/getUserInfo). The account area extends them (third-party sign-in, invite, ...). */
package standin;

import com.google.gson.JsonObject;

public class CoreApi {

    /** Failure codes of this area (HttpSubscriber hands them to onHttpFail). */
    public static final int ERR_PARAM = 2000;
    public static final int ERR_EXISTS = 2002;
    public static final int ERR_LOGIN = 2003;

    public static void install(StandInServer s) {
        s.route("/account/user/login", CoreApi::login);
        s.route("/account/register", CoreApi::register);
        s.route("/account/user/logout", CoreApi::logout);
        s.route("/account/user/getUserInfo", CoreApi::userInfo);
    }

    /** LoginReq: vType 1 is e-mail and password (the SHA-1 hex the client sends); 4 (Google) and 6
     * (Facebook) are AccountApi's. */
    static void login(Call c) throws Exception {
        int vType = c.integer("vType", 0);
        if (vType == 4 || vType == 6) {
            AccountApi.oauthLogin(c, vType);
            return;
        }
        if (vType != 1) {
            c.fail(ERR_PARAM, "unsupported vType " + vType);
            return;
        }
        State.Account a = c.state().accountByEmail(c.str("email"));
        String pwd = c.str("password");
        if (a == null || pwd == null || !pwd.equalsIgnoreCase(a.password)) {
            c.fail(ERR_LOGIN, "wrong account or password");
            return;
        }
        State.Session s = c.openSession(a);
        c.ok(c.state().userModel(a, s));
    }

    /** RegistReq: email (or value) and password. Answers the new account's UserModel; the user
     * logs in afterwards. */
    static void register(Call c) throws Exception {
        String email = c.str("email") != null ? c.str("email") : c.str("value");
        String pwd = c.str("password");
        if (email == null || email.isEmpty() || pwd == null || pwd.isEmpty()) {
            c.fail(ERR_PARAM, "email and password are required");
            return;
        }
        State st = c.state();
        State.Account a;
        synchronized (st) {
            a = st.accountByEmail(email) == null ? st.addAccount(email, pwd) : null;
        }
        if (a == null) {
            c.fail(ERR_EXISTS, "account exists");
        } else {
            c.ok(st.userModel(a, null));
        }
    }

    static void logout(Call c) throws Exception {
        if (c.login() == null) {
            return;
        }
        c.state().closeSession(c.session());
        c.ok(new JsonObject());
    }

    static void userInfo(Call c) throws Exception {
        State.Account a = c.login();
        if (a != null) {
            c.ok(c.state().userModel(a, c.session()));
        }
    }
}
