/* Stand-in for the maker's web site: the app's web package (package/version.json and the zip the
 * update check downloads) and a plain page for each page path the app opens (under package/ and
 * spread/, the help page and the agreements). */
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WebSite {

    /** Version of the web package the site offers; a test raises it to make a newer one. */
    public static volatile int versionCode = 2;

    public static void install(StandInServer s) {
        s.route("/package/version.json", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", "1.0." + versionCode);
            o.addProperty("versionCode", versionCode);
            o.addProperty("url", s.baseUrl() + "/package/web.zip");
            c.json(200, o);
        });
        s.route("/package/web.zip", c -> c.raw(200, "application/zip", zip(versionCode)));
        s.prefix("/package/", c -> c.raw(200, "text/html; charset=utf-8", page(c.path())));
        // the site's other pages the app opens: activity pages, help, agreements, privacy
        s.prefix("/spread/", c -> c.raw(200, "text/html; charset=utf-8", page(c.path())));
        for (String path : new String[]{"/help", "/userAgt_new", "/service_agreement", "/trusteeshipPrivacy"}) {
            s.route(path, c -> c.raw(200, "text/html; charset=utf-8", page(c.path())));
        }
    }

    static byte[] page(String path) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                + "<body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The package as the app unpacks it: config.json at the top and the pages under package/. */
    static byte[] zip(int code) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(("{\"version\":\"1.0." + code + "\",\"versionCode\":\"" + code + "\",\"minerConfig\":{}}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("package/index.html"));
            zip.write(page("/package/index.html"));
        }
        return bytes.toByteArray();
    }
}
