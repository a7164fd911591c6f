package app.util;

import java.net.HttpURLConnection;

/** What HttpRequest sends: the address, method, headers, time-outs and body with its charset. */
public interface RequestConfig {

    String getUrl();

    HttpMethod getMethod();

    void applyHeaders(HttpURLConnection connection);

    int getReadTimeout();

    int getConnectTimeout();

    String getCharset();

    String getBody();
}
