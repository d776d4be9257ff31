/* Stand-in for the app's HTTP API server: the account area of IUserService (register with invite
 * codes, isExists, checkInvite, resetPwd, changePwd, modify, updateHeadImg and the head images,
 * bindAddress, unBindOauth, the tfa calls with real time-based codes) and the advertisements of
 * the More tab. CoreApi's login hands Google (vType 4) and Facebook (vType 6) sign-in here. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class AccountApi {

    /** No account for the given e-mail. */
    public static final int ERR_NO_ACCOUNT = 2004;
    /** Two-factor code wrong, or two-factor not in the state the call needs. */
    public static final int ERR_TFA = 2005;
    /** Unknown invite code, or an inviter already bound. */
    public static final int ERR_INVITE = 2006;

    private static final Map<State, AccountApi> AREAS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /** The advertisements: link and image colour, in display order. */
    public final List<String[]> banners = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    public static void install(StandInServer s) {
        AccountApi a = new AccountApi();
        a.banners.add(new String[]{"/package/index.html#/store", "#3F7BF6"});
        a.banners.add(new String[]{"/package/index.html#/task-center", "#F6A23F"});
        AREAS.put(s.state(), a);
        // replaces CoreApi's register (installed first) with the one that also takes invite codes
        s.route("/account/register", AccountApi::register);
        s.route("/account/register/isExists", AccountApi::isExists);
        s.route("/account/register/checkInvite", AccountApi::checkInvite);
        s.route("/account/user/resetPwd", AccountApi::resetPwd);
        s.route("/account/user/changePwd", AccountApi::changePwd);
        s.route("/account/user/modify", AccountApi::modify);
        s.route("/account/user/updateHeadImg", a::updateHeadImg);
        s.prefix("/account/headImg/", a::headImg);
        s.route("/account/user/bindAddress", AccountApi::bindAddress);
        s.route("/account/user/unBindOauth", AccountApi::unbindOauth);
        s.route("/account/tfa/getSecret", AccountApi::tfaSecret);
        s.route("/account/tfa/bind", c -> tfaCheck(c, "bind"));
        s.route("/account/tfa/unbind", c -> tfaCheck(c, "unbind"));
        s.route("/account/tfa/verifyToken", c -> tfaCheck(c, "verify"));
        s.route("/public/advertisement/list", a::bannerList);
        s.prefix("/public/advertisement/img/", a::bannerImage);
    }

    /** The account area of a server (to change its advertisements). */
    public static AccountApi of(StandInServer s) {
        return AREAS.get(s.state());
    }

    /** LoginReq vType 4 (authCode "authcode:" + e-mail) or 6 (identityToken "fbtoken:" + user id):
     * the account bound to that login, else the account of that e-mail (Google), else a new one. */
    static void oauthLogin(Call c, int vType) throws Exception {
        String prefix = vType == 4 ? "authcode:" : "fbtoken:";
        String value = c.str(vType == 4 ? "authCode" : "identityToken");
        if (value == null || !value.startsWith(prefix) || value.length() == prefix.length()) {
            c.fail(CoreApi.ERR_LOGIN, "invalid sign-in token");
            return;
        }
        String unionid = value.substring(prefix.length());
        State st = c.state();
        State.Account a = null;
        synchronized (st) {
            for (State.Account x : st.accounts()) {
                for (State.Oauth o : x.oauths) {
                    if (o.type == vType && o.unionid.equals(unionid)) {
                        a = x;
                    }
                }
            }
            if (a == null) {
                a = vType == 4 ? st.accountByEmail(unionid) : null;
                if (a == null) {
                    a = st.addAccount(vType == 4 ? unionid : null, null);
                }
                State.Oauth o = new State.Oauth();
                o.type = vType;
                o.unionid = unionid;
                o.name = unionid;
                a.oauths.add(o);
            }
        }
        c.ok(st.userModel(a, c.openSession(a)));
    }

    /** RegistReq (value, password, inviteCode): CoreApi's register, with the inviter set from a
     * given invite code; an unknown code refuses the sign-up. */
    static void register(Call c) throws Exception {
        State st = c.state();
        String invite = c.str("inviteCode");
        State.Account parent = inviter(st, invite);
        if (invite != null && !invite.isEmpty() && parent == null) {
            c.fail(ERR_INVITE, "unknown invite code");
            return;
        }
        String email = c.str("email") != null ? c.str("email") : c.str("value");
        boolean existed = st.accountByEmail(email) != null;
        CoreApi.register(c);
        State.Account a = st.accountByEmail(email);
        if (parent != null && !existed && a != null) {
            synchronized (st) {
                a.parentUserId = parent.userId;
            }
        }
    }

    /** BaseNewUserReq: whether an account has this e-mail (VerifyPhoneAndEmailExistsResp). */
    static void isExists(Call c) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("isExits", c.state().accountByEmail(c.str("value")) != null);
        r.addProperty("isMine", false);
        c.ok(r);
    }

    static void checkInvite(Call c) throws Exception {
        if (inviter(c.state(), c.str("inviteCode")) == null) {
            c.fail(ERR_INVITE, "unknown invite code");
        } else {
            c.ok(new JsonObject());
        }
    }

    /** ForgetReq: the new password of the account of this e-mail. */
    static void resetPwd(Call c) throws Exception {
        State.Account a = c.state().accountByEmail(c.str("value"));
        String pwd = c.str("password");
        if (a == null) {
            c.fail(ERR_NO_ACCOUNT, "account does not exist");
        } else if (pwd == null || pwd.isEmpty()) {
            c.fail(CoreApi.ERR_PARAM, "password is required");
        } else {
            synchronized (c.state()) {
                a.password = pwd;
            }
            c.ok(new JsonObject());
        }
    }

    /** ChangePwdReq: oPwd must be the current password. */
    static void changePwd(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        String oPwd = c.str("oPwd"), nPwd = c.str("nPwd");
        if (a.password == null || !a.password.equalsIgnoreCase(oPwd)) {
            c.fail(CoreApi.ERR_LOGIN, "wrong password");
        } else if (nPwd == null || nPwd.isEmpty()) {
            c.fail(CoreApi.ERR_PARAM, "new password is required");
        } else {
            synchronized (c.state()) {
                a.password = nPwd;
            }
            c.ok(new JsonObject());
        }
    }

    /** ModifyReq: a new nickname, and/or the invite code of the inviter (once). */
    static void modify(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        State st = c.state();
        String nick = c.str("customNickname"), invite = c.str("inviteCode");
        if (invite != null) {
            State.Account parent = inviter(st, invite);
            if (a.parentUserId != null || parent == null || parent == a) {
                c.fail(ERR_INVITE, a.parentUserId != null ? "inviter already bound" : "unknown invite code");
                return;
            }
            synchronized (st) {
                a.parentUserId = parent.userId;
            }
        }
        if (nick != null) {
            if (nick.isEmpty() || nick.length() > 10) {
                c.fail(CoreApi.ERR_PARAM, "nickname must have 1 to 10 characters");
                return;
            }
            synchronized (st) {
                a.nickname = nick;
            }
        }
        c.ok(new JsonObject());
    }

    /** ModifyReq.headImg (Base64 image): kept here and served under /account/headImg/. */
    void updateHeadImg(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(String.valueOf(c.str("headImg")));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) {
            c.fail(CoreApi.ERR_PARAM, "headImg is not a Base64 image");
            return;
        }
        String key = c.state().newId();
        images.put(key, img);
        synchronized (c.state()) {
            a.headImg = "http://" + c.header("Host") + "/account/headImg/" + key;
        }
        JsonObject r = new JsonObject();
        r.addProperty("customHeadimg", a.headImg);
        c.ok(r);
    }

    void headImg(Call c) {
        byte[] img = images.get(c.path().substring("/account/headImg/".length()));
        if (img == null) {
            c.json(404, Call.result(404, "no such image", null, -1));
        } else {
            c.raw(200, img.length > 1 && img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
        }
    }

    /** BindAddressReq: the BTD and/or TRC-20 address given. */
    static void bindAddress(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        String btd = c.str("btdAddress"), trc = c.str("trc20Address");
        if (btd == null && trc == null) {
            c.fail(CoreApi.ERR_PARAM, "no address");
            return;
        }
        synchronized (c.state()) {
            a.btdAddress = btd != null ? btd : a.btdAddress;
            a.trc20Address = trc != null ? trc : a.trc20Address;
        }
        c.ok(new JsonObject());
    }

    /** LoginReq.vType: removes that third-party login; an account without e-mail keeps its only one. */
    static void unbindOauth(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        int vType = c.integer("vType", 0);
        boolean removed;
        synchronized (c.state()) {
            removed = a.email != null && a.oauths.removeIf(o -> o.type == vType);
        }
        if (removed) {
            c.ok(new JsonObject());
        } else {
            c.fail(CoreApi.ERR_PARAM, a.email == null ? "the account has no other login" : "not bound");
        }
    }

    /** A new Base32 secret for the authenticator app; bound by tfa/bind with a code made from it. */
    static void tfaSecret(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        if (a.tfaState == 2) {
            c.fail(ERR_TFA, "two-factor already enabled");
            return;
        }
        byte[] key = new byte[20];
        new SecureRandom().nextBytes(key);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length * 8; i += 5) {
            int v = ((key[i / 8] & 0xff) << 8 | (i / 8 + 1 < key.length ? key[i / 8 + 1] & 0xff : 0)) >> (11 - i % 8);
            sb.append(BASE32.charAt(v & 31));
        }
        synchronized (c.state()) {
            a.tfaSecret = sb.toString();
        }
        JsonObject r = new JsonObject();
        r.addProperty("secret", a.tfaSecret);
        c.ok(r);
    }

    /** TfaCheckReq.tfaToken checked against the account's secret: bind turns two-factor on,
     * unbind off, verify answers an x-token for bizType (TfaTokenResp). */
    static void tfaCheck(Call c, String what) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        boolean on = a.tfaState == 2;
        if (a.tfaSecret == null || on == what.equals("bind")) {
            c.fail(ERR_TFA, on ? "two-factor already enabled" : "two-factor not enabled");
            return;
        }
        if (!totpOk(a.tfaSecret, c.str("tfaToken"))) {
            c.fail(ERR_TFA, "wrong two-factor code");
            return;
        }
        JsonObject r = new JsonObject();
        synchronized (c.state()) {
            if (what.equals("bind")) {
                a.tfaState = 2;
            } else if (what.equals("unbind")) {
                a.tfaState = 0;
                a.tfaSecret = null;
            } else {
                r.addProperty("token", c.state().issueXToken(c.str("bizType")));
            }
        }
        c.ok(r);
    }

    /** The RFC 6238 code (HMAC-SHA1, 30 s steps, 6 digits) of a Base32 secret at a time. */
    public static String totp(String secret, long millis) throws Exception {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        int buf = 0, bits = 0;
        for (char ch : secret.toUpperCase().toCharArray()) {
            buf = buf << 5 | BASE32.indexOf(ch);
            bits += 5;
            if (bits >= 8) {
                key.write(buf >> (bits - 8) & 0xff);
                bits -= 8;
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.toByteArray(), "HmacSHA1"));
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30000).array());
        int o = h[h.length - 1] & 0xf;
        int bin = (h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff);
        return String.format("%06d", bin % 1000000);
    }

    /** The code of this, the previous or the next 30 s step (clock drift). */
    static boolean totpOk(String secret, String code) throws Exception {
        long now = System.currentTimeMillis();
        for (int d = -1; d <= 1; d++) {
            if (totp(secret, now + d * 30000L).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The account whose referral code this is, or null. */
    static State.Account inviter(State st, String code) {
        for (State.Account x : st.accounts()) {
            if (code != null && code.equalsIgnoreCase(x.referralCode)) {
                return x;
            }
        }
        return null;
    }

    /** AllBannerResp: each advertisement's image (drawn here) and link. */
    void bannerList(Call c) {
        JsonArray list = new JsonArray();
        synchronized (banners) {
            for (int i = 0; i < banners.size(); i++) {
                JsonObject b = new JsonObject();
                b.addProperty("imgUrl", "http://" + c.header("Host") + "/public/advertisement/img/" + i + ".png");
                b.addProperty("linkUrl", banners.get(i)[0]);
                list.add(b);
            }
        }
        JsonObject r = new JsonObject();
        r.add("list", list);
        c.ok(r);
    }

    void bannerImage(Call c) throws Exception {
        String name = c.path().substring("/public/advertisement/img/".length()).replace(".png", "");
        int i = name.matches("\\d+") ? Integer.parseInt(name) : -1;
        if (i < 0 || i >= banners.size()) {
            c.json(404, Call.result(404, "no such image", null, -1));
            return;
        }
        BufferedImage img = new BufferedImage(720, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(banners.get(i)[1]));
        g.fillRect(0, 0, 720, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        c.raw(200, "image/png", out.toByteArray());
    }
}
