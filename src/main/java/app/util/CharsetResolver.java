package app.util;

import java.util.List;
import java.util.Map;

/** The charset an HTTP answer declares in its Content-Type header; UTF-8 when it names none. */
public final class CharsetResolver {

    private CharsetResolver() {
    }

    public static String fromHeaders(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!"Content-Type".equalsIgnoreCase(header.getKey())) continue;
            for (String value : header.getValue()) {
                for (String part : value.split(";")) {
                    String p = part.trim();
                    if (p.regionMatches(true, 0, "charset=", 0, 8)) return p.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
