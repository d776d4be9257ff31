/* Stand-in for the app's HTTP API server: the auth centre. It holds requests until a check is
 * passed (code 2123 with extraData: captchaCheckType, bizType, captchaId, titleStr) and runs the
 * checks: e-mail codes (captcha/sendCode, checkCode), the tap-order image captcha
 * (imgCaptcha/getAuthCodeTokenStrict draws characters at random points and checks the taps, sent
 * AES/ECB encrypted with the session id as key), the tile captcha (imgCaptcha2 swaps two tiles of
 * a drawn picture and checks the swap back), two-factor codes (tfa/verifyToken, RFC 6238 against
 * the account's secret), the rewarded ad (AD/verifyToken, against the ad network's server-side
 * verification given to rewarded()), the Google check (googleCaptcha/verify with a Google ID token,
 * oauths/google with the Google account bound to the user) and the Google binding of the account
 * page (user/isOauthBind, bindOauth). A passed check answers ExtraData {token, captchaId, bizType};
 * the token is a one-off x-token for bizType that the held endpoint takes (Call.verified).
 *
 * captchaCheckType: 1 e-mail code, 2 tap-order image, 3 two-factor, 4 Google, 5 rewarded ad,
 * 6 tile swap. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class AuthApi {

    public static final int CHECK_SMS = 1, CHECK_IMAGE = 2, CHECK_TFA = 3, CHECK_GOOGLE = 4, CHECK_AD = 5, CHECK_TILE = 6;

    /** A code, captcha, ad token or Google account that does not pass. */
    public static final int ERR_CHECK = 2120;
    /** The Google account is linked to another account, or this one already has one. */
    public static final int ERR_BOUND = 2121;

    /** Size of the tap-order image and the distance (in its pixels) a tap may miss by. */
    public static final int IMG_W = 600, IMG_H = 300, TAP_RADIUS = 30;
    /** Columns and rows of the tile captcha. */
    public static final int TILE_COLS = 4, TILE_ROWS = 2;

    private static final Map<State, AuthApi> AREAS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    /** E-mail codes sent, by bizType and address (what the mail would carry). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Tap-order captchas: the points to tap, in order, by captcha key. */
    public final Map<String, int[][]> taps = new ConcurrentHashMap<>();
    /** Tile captchas: the two swapped tiles, by captcha key. */
    public final Map<String, int[]> swaps = new ConcurrentHashMap<>();
    /** Rewards the ad network verified: user id by custom data. */
    public final Map<String, String> rewards = new ConcurrentHashMap<>();
    /** Held paths: bizType and captchaCheckType by path. */
    public final Map<String, Object[]> guards = new ConcurrentHashMap<>();
    private final Set<String> wrapped = ConcurrentHashMap.newKeySet();
    private final Random random = new SecureRandom();

    public static void install(StandInServer s) {
        AuthApi a = new AuthApi();
        AREAS.put(s.state(), a);
        s.route("/AuthCenter/captcha/sendCode", a::sendCode);
        s.route("/AuthCenter/captcha/checkCode", a::checkCode);
        s.route("/account/user/verifyAccountIsMine", AuthApi::isMine);
        s.route("/AuthCenter/imgCaptcha/getAuthCodeTokenStrict", a::tapCaptcha);
        s.route("/AuthCenter/imgCaptcha2/getImgCaptcha", a::tileCaptcha);
        s.route("/AuthCenter/imgCaptcha2/verifyImgCaptcha", a::tileCheck);
        s.route("/AuthCenter/tfa/verifyToken", AuthApi::tfa);
        s.route("/AuthCenter/AD/verifyToken", a::ad);
        s.route("/AuthCenter/googleCaptcha/verify", AuthApi::googleCaptcha);
        s.route("/AuthCenter/oauths/google", AuthApi::googleOauth);
        s.route("/account/user/isOauthBind", c -> bindOauth(c, false));
        s.route("/account/user/bindOauth", c -> bindOauth(c, true));
    }

    /** The auth area of a server. */
    public static AuthApi of(StandInServer s) {
        return AREAS.get(s.state());
    }

    // ---------------------------------------------------------------- held requests

    /** For a handler: true when the request carries an x-token for bizType (used up); otherwise
     * answers 2123 asking for the check and returns false. */
    public static boolean passed(Call c, String bizType, int checkType) {
        if (c.verified(bizType)) {
            return true;
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("captchaCheckType", checkType);
        extra.addProperty("bizType", bizType);
        extra.addProperty("captchaId", c.state().newId());
        extra.addProperty("titleStr", bizType);
        c.held(extra);
        return false;
    }

    /** Makes the handler of path (installed before) hold its requests until the check is passed;
     * a later call changes the check, unguard ends it. */
    public static void guard(StandInServer s, String path, String bizType, int checkType) {
        AuthApi a = of(s);
        a.guards.put(path, new Object[]{bizType, checkType});
        if (a.wrapped.add(path)) {
            StandInServer.Handler h = s.find(path);
            s.route(path, c -> {
                Object[] g = a.guards.get(path);
                if (g == null || passed(c, (String) g[0], (Integer) g[1])) {
                    h.handle(c);
                }
            });
        }
    }

    public static void unguard(StandInServer s, String path) {
        of(s).guards.remove(path);
    }

    /** The ad network's server-side verification of a granted reward. */
    public static void rewarded(StandInServer s, String userId, String customData) {
        of(s).rewards.put(customData, userId);
    }

    /** A passed check: a one-off token for bizType (data's, else the x-bizType header). */
    static void pass(Call c) throws Exception {
        String bizType = c.str("bizType") != null ? c.str("bizType") : c.header("x-bizType");
        JsonObject r = new JsonObject();
        r.addProperty("token", c.state().issueXToken(bizType));
        r.addProperty("captchaId", c.header("x-captchaId"));
        r.addProperty("bizType", bizType);
        c.ok(r);
    }

    /** Which captcha a request answers: its captcha id, else the device. */
    static String captchaKey(Call c) throws Exception {
        String id = c.header("x-captchaId");
        return id != null ? id : String.valueOf(c.str("phoneUUID"));
    }

    // ---------------------------------------------------------------- e-mail codes

    /** AutherCenterSmsReq (value, bizType): a new six-digit code for that address. */
    void sendCode(Call c) throws Exception {
        String value = c.str("value");
        if (value == null || value.isEmpty()) {
            c.fail(CoreApi.ERR_PARAM, "no address");
            return;
        }
        codes.put(c.str("bizType") + "|" + value.toLowerCase(), String.format("%06d", random.nextInt(1000000)));
        c.ok(new JsonObject());
    }

    /** AutherCenterSmsReq (value, bizType, vCode): the last code sent there; used up when right. */
    void checkCode(Call c) throws Exception {
        String key = c.str("bizType") + "|" + String.valueOf(c.str("value")).toLowerCase();
        String code = codes.get(key);
        if (code == null || !code.equals(c.str("vCode"))) {
            c.fail(ERR_CHECK, "wrong verification code");
            return;
        }
        codes.remove(key);
        pass(c);
    }

    /** BaseNewUserReq (value): whether the address is the signed-in user's. */
    static void isMine(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        String value = c.str("value");
        JsonObject r = new JsonObject();
        r.addProperty("isExits", c.state().accountByEmail(value) != null);
        r.addProperty("isMine", a.email != null && a.email.equalsIgnoreCase(value));
        c.ok(r);
    }

    // ---------------------------------------------------------------- tap-order image

    /** Without codeParam: a new image with characters to tap in the order des names. With
     * codeParam (the taps as JSON, AES/ECB/PKCS5 with the session id as key, Base64): checked
     * against the points drawn, scaled from the view's pw x ph to the image. */
    void tapCaptcha(Call c) throws Exception {
        String key = captchaKey(c);
        String param = c.str("codeParam");
        if (param == null) {
            int n = 3;
            int[][] points = new int[n][2];
            StringBuilder des = new StringBuilder("Tap in order:");
            BufferedImage img = new BufferedImage(IMG_W, IMG_H, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, new Color(0xDDE8F6), IMG_W, IMG_H, new Color(0xF6E3C8)));
            g.fillRect(0, 0, IMG_W, IMG_H);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 44));
            for (int i = 0; i < n; i++) {
                int x, y;
                boolean near;
                do {
                    x = 50 + random.nextInt(IMG_W - 100);
                    y = 50 + random.nextInt(IMG_H - 100);
                    near = false;
                    for (int k = 0; k < i; k++) {
                        near |= Math.hypot(points[k][0] - x, points[k][1] - y) < 90;
                    }
                } while (near);
                points[i][0] = x;
                points[i][1] = y;
                String ch = String.valueOf(LETTERS.charAt(random.nextInt(LETTERS.length())));
                des.append(' ').append(ch);
                g.setColor(new Color(random.nextInt(0x808080)));
                g.drawString(ch, x - g.getFontMetrics().stringWidth(ch) / 2, y + g.getFontMetrics().getAscent() / 2 - 4);
            }
            g.dispose();
            taps.put(key, points);
            JsonObject model = new JsonObject();
            model.addProperty("baseImg", png(img));
            model.addProperty("des", des.toString());
            model.addProperty("textLenth", n);
            model.addProperty("pw", IMG_W);
            model.addProperty("ph", IMG_H);
            JsonObject r = new JsonObject();
            r.addProperty("codeType", 1);
            r.add("codeModel", model);
            c.ok(r);
            return;
        }
        int[][] points = taps.remove(key);
        State.Session s = c.session();
        JsonObject tapped = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.sid.getBytes(StandardCharsets.UTF_8), "AES"));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(param)), StandardCharsets.UTF_8);
            tapped = new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            // no session, or not encrypted with its id
        }
        if (points == null || tapped == null || !tapsMatch(points, tapped)) {
            c.fail(ERR_CHECK, "wrong captcha, try again");
            return;
        }
        pass(c);
    }

    static boolean tapsMatch(int[][] points, JsonObject tapped) {
        double pw = tapped.get("pw").getAsDouble(), ph = tapped.get("ph").getAsDouble();
        JsonArray list = tapped.getAsJsonArray("pPoint");
        if (pw <= 0 || ph <= 0 || list == null || list.size() != points.length) {
            return false;
        }
        for (int i = 0; i < points.length; i++) {
            JsonObject p = list.get(i).getAsJsonObject();
            double x = p.get("x").getAsDouble() * IMG_W / pw, y = p.get("y").getAsDouble() * IMG_H / ph;
            if (Math.hypot(x - points[i][0], y - points[i][1]) > TAP_RADIUS) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- tile swap

    /** A drawn picture cut into TILE_COLS x TILE_ROWS tiles (row-major) with two of them swapped. */
    void tileCaptcha(Call c) throws Exception {
        int w = 100, h = 100;
        BufferedImage img = new BufferedImage(w * TILE_COLS, h * TILE_ROWS, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(random.nextInt(0xFFFFFF)), w * TILE_COLS, h * TILE_ROWS, new Color(random.nextInt(0xFFFFFF))));
        g.fillRect(0, 0, w * TILE_COLS, h * TILE_ROWS);
        g.setColor(new Color(random.nextInt(0xFFFFFF)));
        g.fillOval(random.nextInt(w * 2), random.nextInt(h), w * 2, h);
        g.dispose();
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < TILE_COLS * TILE_ROWS; i++) {
            tiles.add(png(img.getSubimage((i % TILE_COLS) * w, (i / TILE_COLS) * h, w, h)));
        }
        int a = random.nextInt(tiles.size()), b = (a + 1 + random.nextInt(tiles.size() - 1)) % tiles.size();
        Collections.swap(tiles, a, b);
        swaps.put(captchaKey(c), new int[]{a, b});
        JsonArray imgs = new JsonArray();
        tiles.forEach(imgs::add);
        JsonObject r = new JsonObject();
        r.add("imgs", imgs);
        r.addProperty("xLen", TILE_COLS);
        c.ok(r);
    }

    /** AuthCenterVerifyImgCaptcha (num1, num2): the two tiles that were swapped, either order. */
    void tileCheck(Call c) throws Exception {
        int[] swap = swaps.remove(captchaKey(c));
        int n1 = c.integer("num1", -1), n2 = c.integer("num2", -1);
        if (swap == null || Math.min(n1, n2) != Math.min(swap[0], swap[1]) || Math.max(n1, n2) != Math.max(swap[0], swap[1])) {
            c.fail(ERR_CHECK, "wrong captcha, try again");
            return;
        }
        pass(c);
    }

    // ---------------------------------------------------------------- two-factor, ad, Google

    /** AuthCenterTfaReq (tfaToken): the code of the signed-in account's secret. */
    static void tfa(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        if (a.tfaState != 2 || a.tfaSecret == null || !AccountApi.totpOk(a.tfaSecret, c.str("tfaToken"))) {
            c.fail(AccountApi.ERR_TFA, a.tfaState != 2 ? "two-factor not enabled" : "wrong two-factor code");
            return;
        }
        pass(c);
    }

    /** AutherCenterGoogleAdReq (adToken): a reward the ad network verified with this custom data,
     * for this user ("1" without one); used up. */
    void ad(Call c) throws Exception {
        State.Account a = c.user();
        String userId = rewards.remove(String.valueOf(c.str("adToken")));
        if (userId == null || !userId.equals(a == null ? "1" : a.userId)) {
            c.fail(ERR_CHECK, "the ad was not watched");
            return;
        }
        pass(c);
    }

    /** AutherCenterGoogleCodeReq (responseToken): a Google ID token. */
    static void googleCaptcha(Call c) throws Exception {
        String t = c.str("responseToken");
        if (t == null || !t.startsWith("idtoken:") || !t.contains("@")) {
            c.fail(ERR_CHECK, "Google verification failed");
            return;
        }
        pass(c);
    }

    /** The third-party account a LoginReq names: vType 4 authCode "authcode:" + e-mail, 6
     * identityToken "fbtoken:" + id; null when malformed. */
    static String unionid(Call c) throws Exception {
        int vType = c.integer("vType", 0);
        String prefix = vType == 4 ? "authcode:" : "fbtoken:";
        String value = c.str(vType == 4 ? "authCode" : "identityToken");
        return value == null || !value.startsWith(prefix) || value.length() == prefix.length() ? null : value.substring(prefix.length());
    }

    /** LoginReq: the Google account must be the one bound to the signed-in user. */
    static void googleOauth(Call c) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        String unionid = unionid(c);
        boolean bound = false;
        synchronized (c.state()) {
            for (State.Oauth o : a.oauths) {
                bound |= o.type == c.integer("vType", 0) && o.unionid.equals(unionid);
            }
        }
        if (!bound) {
            c.fail(ERR_CHECK, "this Google account is not linked to your account");
            return;
        }
        pass(c);
    }

    /** LoginReq: a login of that type not yet bound to any account, for an account without one;
     * bindOauth then binds it. */
    static void bindOauth(Call c, boolean bind) throws Exception {
        State.Account a = c.login();
        if (a == null) {
            return;
        }
        int vType = c.integer("vType", 0);
        String unionid = unionid(c);
        if (unionid == null) {
            c.fail(CoreApi.ERR_PARAM, "invalid sign-in token");
            return;
        }
        State st = c.state();
        synchronized (st) {
            for (State.Account x : st.accounts()) {
                for (State.Oauth o : x.oauths) {
                    if (o.type == vType && (x == a || o.unionid.equals(unionid))) {
                        c.fail(ERR_BOUND, x == a ? "a login of this kind is already linked" : "linked to another account");
                        return;
                    }
                }
            }
            if (bind) {
                State.Oauth o = new State.Oauth();
                o.type = vType;
                o.unionid = unionid;
                o.name = unionid;
                a.oauths.add(o);
            }
        }
        c.ok(new JsonObject());
    }

    static String png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
