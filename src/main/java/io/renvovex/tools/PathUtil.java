package io.renvovex.tools;

import java.io.File;

public class PathUtil {

    /**
     * Joins the parts with one separator between each pair, whatever separators the parts
     * already carry: join("/a/", "/b") gives "/a/b". A leading separator of the first part stays.
     */
    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (sb.length() == 0) {
                sb.append(part);
            } else {
                boolean endSep = sb.charAt(sb.length() - 1) == '/' || sb.charAt(sb.length() - 1) == File.separatorChar;
                int start = 0;
                while (start < part.length() && (part.charAt(start) == '/' || part.charAt(start) == File.separatorChar)) {
                    start++;
                }
                if (!endSep) {
                    sb.append(File.separator);
                }
                sb.append(part, start, part.length());
            }
        }
        return sb.toString();
    }
}
