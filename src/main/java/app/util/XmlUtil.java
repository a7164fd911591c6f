package app.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Connection and XML helpers for the map server requests.
 */
public class XmlUtil {
    private static final int TIMEOUT_MS = 15000;

    /** A GET connection to the URL, or null when the URL cannot be opened. */
    public static URLConnection openConnection(String url) {
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            return conn;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A connection sending the body: by POST when byPost, else as a GET with the body appended as
     * the query. Null when it cannot be opened or the body cannot be written.
     */
    public static URLConnection openPostConnection(String url, String body, boolean byPost) {
        try {
            if (!byPost) {
                return openConnection(body == null || body.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + body);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                out.write((body == null ? "" : body).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return conn;
        } catch (Exception e) {
            return null;
        }
    }

    /** The response body parsed as XML, or null when there is none or it does not parse. */
    public static Document parseDocument(URLConnection conn) {
        if (conn == null) return null;
        InputStream in = null;
        try {
            in = conn.getInputStream();
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            return null;
        } finally {
            ApiUtil.closeQuietly(in);
        }
    }

    /** The text of the first descendant element with the tag, or null when there is none. */
    public static String getElementText(Element parent, String tag) {
        if (parent == null) return null;
        NodeList list = parent.getElementsByTagName(tag);
        if (list.getLength() == 0) return null;
        Node node = list.item(0);
        return node.getTextContent();
    }
}
