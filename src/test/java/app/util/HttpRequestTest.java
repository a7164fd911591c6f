/*
 * Starts a JDK HttpServer on a free loopback port whose /echo handler sends back the request body
 * as UTF-8 JSON. It then POSTs through HttpRequest with an inline RequestConfig and checks the
 * parsed Echo. The server is stopped in finally, so a failing assertion does not leave the port
 * bound.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A POST through HttpRequest to a loopback server that answers with the body it was sent. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * The response type handed to setResponseType; text receives the JSON member of the same name.
     */
    public static class Echo extends BaseResponse {
        String text;
    }

    @Test
    public void aJsonBodyWithEscapesReachesTheServerAsWritten() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            // The exact body length is announced before the bytes are written, so the client reads
            // a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
            HttpRequest<Echo> request = new HttpRequest<>();
            request.setResponseType(Echo.class);
            Echo echo = request.execute(new RequestConfig() {
                public String getUrl() { return url; }
                public HttpMethod getMethod() { return HttpMethod.POST; }
                public void applyHeaders(HttpURLConnection connection) { }
                public int getReadTimeout() { return 5000; }
                public int getConnectTimeout() { return 5000; }
                public String getCharset() { return "UTF-8"; }
                // After Java unescaping the body carries the JSON escapes \" and \n, and the
                // parser must turn them into a quote and a newline to equal the expected text.
                public String getBody() { return "{\"text\":\"say \\\"hi\\\"\\nbye\"}"; }
            });
            assertEquals("say \"hi\"\nbye", echo.text);
        } finally {
            server.stop(0);
        }
    }
}
