/*
 * Sends one blocking HTTP request described by a RequestConfig over HttpURLConnection and, when a
 * response type is set, turns the body into that type with JsonParser. execute sets the method,
 * headers and timeouts, writes a body for POST and DELETE, and then branches on the status code. A
 * 200 stores cookies and reads the body with the charset named in the headers. A 400 reads the
 * error stream and parses it the same way. Any other status gathers the error body into
 * errorMessage. The status, error code, message and cookies live in fields for the getters, and
 * execute never clears them when it starts.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpRequest<T extends BaseResponse> {

    private static final String TAG = "HttpsRequest";
    @Deprecated
    private final int CODE_NONE = -1;
    @Deprecated
    private final int CODE_EXCEPTION = -100;
    @Deprecated
    private final int CODE_IO_ERROR = -101;
    @Deprecated
    private final int CODE_HTTP_ERROR = -102;

    @Deprecated
    private int errorCode = CODE_NONE;
    /**
     * Stays -1 if the request fails before a response code is read.
     */
    private int statusCode = -1;
    private String errorMessage = null;
    private java.util.List<String> cookies = null;
    /**
     * While null, execute returns null even when the request succeeds, so setResponseType must
     * come first.
     */
    private Class<T> responseType;

    public HttpRequest() {
    }

    /**
     * Takes every value of any header named Set-Cookie in any case and adds a trailing ";" when it
     * is missing, so "sid=1" becomes "sid=1;" and "a=b;" is kept as is. The null key that
     * HttpURLConnection uses for the status line just fails the comparison.
     */
    public List<String> parseCookies(Map<String, List<String>> header) {
        List<String> cookies = new ArrayList<String>();
        for (String key : header.keySet()) {
            if ("Set-Cookie".equalsIgnoreCase(key)) {
                for (String cookie : header.get(key)) {
                    if (!cookie.endsWith(";")) {
                        cookie += ";";
                    }
                    cookies.add(cookie);
                    new StringBuilder().append("cookie:").append(cookie);
                }
            }
        }

        return cookies;
    }


    public int getErrorCode() {
        return this.errorCode;
    }


    public String getErrorMessage() {
        return this.errorMessage;
    }

    public List<String> getCookies() {
        return this.cookies;
    }

    public int getStatusCode() {
        return this.statusCode;
    }


    /**
     * Returns the parsed response, a fresh instance for an empty body, or null. Exceptions are
     * caught and recorded in errorCode and errorMessage rather than thrown.
     */
    public T execute(RequestConfig req) {

        HttpURLConnection connection = null;
        InputStreamReader inputStreamReader = null;

        BufferedReader bufReader = null;
        T resparser = null;

        try {
            URL url = new URL(req.getUrl());

            connection = (HttpURLConnection) url.openConnection();
            new StringBuilder().append("getHost():").append(url.getHost());
            new StringBuilder().append("getAuthority():").append(url.getAuthority());

            if ("https".equalsIgnoreCase(url.getProtocol())) {

            }

            HttpMethod method = req.getMethod();
            connection.setRequestMethod(method.getCode());
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);

            // Headers must be set before getOutputStream or getResponseCode, because both open the
            // connection and the request can no longer be changed after that.
            req.applyHeaders(connection);
            //请求头根据项目自定义初始
            connection.setReadTimeout(req.getReadTimeout());
            connection.setConnectTimeout(req.getConnectTimeout());

            connection.setDoInput(true);

            // GET keeps doOutput false so no request body is ever opened for it.
            if (HttpMethod.GET == method) {
                connection.setDoOutput(false);
            } else {
                connection.setDoOutput(true);
            }

            // Only POST and DELETE send a body; other non-GET methods open output but write
            // nothing.
            if ((HttpMethod.POST == req.getMethod()) || (HttpMethod.DELETE == req.getMethod())) {
                // The body must be written and closed before getResponseCode, which sends the
                // request and waits for the reply.
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, req.getCharset()));
                bufferedWriter.write(req.getBody());
                bufferedWriter.flush();
                bufferedWriter.close();

                outputStream.close();
            }

            statusCode = connection.getResponseCode();

            new StringBuilder().append("statusCode : ").append(statusCode);
            if (HttpURLConnection.HTTP_OK == statusCode) {
                cookies = parseCookies(connection.getHeaderFields());
                String charset = CharsetResolver.fromHeaders(connection.getHeaderFields());
                inputStreamReader = new InputStreamReader(connection.getInputStream(), charset);

            } else if (HttpURLConnection.HTTP_BAD_REQUEST == statusCode) {
                // Unlike the 200 branch, this reader uses the platform default charset.
                inputStreamReader = new InputStreamReader(connection.getErrorStream());
            } else {
                errorCode = CODE_HTTP_ERROR;
                // For example, a 404 gives "http(s) response:404\n", and the error body lines are
                // then appended to it.
                errorMessage = "http(s) response:" + statusCode + "\n";
                inputStreamReader = new InputStreamReader(connection.getErrorStream());
            }

            bufReader = new BufferedReader(inputStreamReader);

            // Joins lines without separators, so line breaks in the error body are lost.
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_BAD_REQUEST) {
                StringBuilder errorResp = new StringBuilder(errorMessage);
                String errLine;
                while ((errLine = bufReader.readLine()) != null) {
                    errorResp.append(errLine);
                }

                errorMessage = errorResp.toString();
            } else if (HttpURLConnection.HTTP_OK == statusCode) {
                StringBuilder resp = new StringBuilder();
                int n;
                char[] tmp = new char[1024];

                // Reads in chunks rather than lines, so the line breaks in a 200 body are kept.
                // The loop ends when read returns -1.
                while ((n = bufReader.read(tmp, 0, 1024)) > 0) {
                    resp.append(tmp, 0, n);
                }

                String respData = resp.toString();

                new StringBuilder().append("resp : ").append(respData);

                if (responseType != null) {
                    if (!TextUtils.isEmpty(respData)) {
                        resparser = new JsonParser<>().parse(responseType, resp.toString());
                    } else {
                        // Needs an accessible no-arg constructor. If that fails, the catch below
                        // records it.
                        resparser = responseType.newInstance();
                    }
                }
            } else {
                // A 400 body is also parsed into T, so callers can read the server's structured
                // error. Lines are joined without separators.
                StringBuilder resp = new StringBuilder();
                String respLine;

                while ((respLine = bufReader.readLine()) != null) {
                    resp.append(respLine);
                }

                String respData = resp.toString();

                new StringBuilder().append("resp : ").append(respData);

                if (responseType != null) {
                    if (!TextUtils.isEmpty(respData)) {
                        resparser = new JsonParser<>().parse(responseType, resp.toString());
                    } else {
                        resparser = responseType.newInstance();
                    }
                }
            }
        } catch (IOException ex) {
            Logger2.error(TAG, ex);
            // Only the first failure is recorded. For example, a 500 whose error body then fails
            // to read keeps CODE_HTTP_ERROR and its message.
            if (errorCode == CODE_NONE) {
                errorCode = CODE_IO_ERROR;
                errorMessage = ex.getLocalizedMessage();
            }
        } catch (Exception ex) {
            Logger2.error(TAG, ex);
            if (errorCode == CODE_NONE) {
                errorCode = CODE_EXCEPTION;
                errorMessage = ex.getLocalizedMessage();
            }
        } finally {
            // Disconnects first and then closes the readers. Close failures are only logged.
            if (connection != null) {
                connection.disconnect();
            }

            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception ex) {
                    Logger2.error(TAG, ex);
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception ex) {
                    Logger2.error(TAG, ex);
                }
            }
        }
        return resparser;
    }


    public void setResponseType(Class<T> mclass) {
        this.responseType = mclass;
    }
}
