/*
 * Wraps a remote map web service whose URLs all start from the static baseUrl. It covers POI
 * search, reverse geocoding, autocomplete, routing, time-prediction routing, traffic and business
 * categories. Each call builds a query string or request body, sends it through requestJson,
 * requestXml or requestXmlPost, and turns the JSON or DOM reply into result objects. Synchronous
 * variants return the result directly; the Async variants repeat the same work on a new Thread and
 * usually hand the result to a listener on that thread. setRootDir must run before any request
 * because every URL starts from baseUrl. requestListener, the suggestion cache and the authorized
 * flag are static, so every instance shares them.
 */
package app.util;

import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MapApiClient {

    /**
     * Shared by every instance and written both here and through setRequestListener. requestXml
     * and requestXmlPost call it once per request with a function label, the HTTP status and the
     * requested URL. A null value turns reporting off.
     */
    public static RequestListener requestListener;

    /**
     * Callback for fetchRouteDocumentAsync and fetchRouteDocumentByTypeAsync, which pass the raw
     * route Document. The Document is null when requestXmlPost could not open, read or parse the
     * reply.
     */
    public interface XmlDocListener {
        void onResult(Document aDoc);
    }
    /**
     * Holds autocomplete results keyed by the raw, unencoded keyword, in insertion order, which is
     * why a LinkedHashMap is used. cacheSuggestions evicts in that order. Only
     * getCachedSuggestions and cacheSuggestions touch it, and both lock on the map itself, so
     * access from several autocomplete threads is serialised. Being static, it is shared across
     * all instances.
     */
    private static Map<String, SuggestionCache> suggestionCache = new LinkedHashMap<>();

    /**
     * Set only by setRootDir and kept only so baseUrl can be derived from it.
     */
    private static String rootDir;
    /**
     * Prefix for every endpoint URL. Endpoint paths such as "pois?..." are appended without a
     * separator, so the value must end in a slash, which setRootDir guarantees. Until setRootDir
     * runs it is null, and string concatenation then starts each URL with the text "null".
     */
    private static String baseUrl;

    /**
     * Result slot for sendInvokeStatistics. The worker thread writes it and the caller reads it
     * after join. The join gives the caller a view of the thread's final write.
     */
    private static boolean authorized;

    // 서비스 대상 좌표 범위
	private double minLon = 124, maxLon = 133, minLat = 32, maxLat = 39;

    /**
     * Receives "OK" after a successful key check, or otherwise a server error message, a fallback
     * text or an exception message.
     */
    protected interface AuthListener {
        void onResult(String aResult);
    }

    public static void setRootDir(String aUrl) {
        rootDir = aUrl;
        baseUrl = rootDir + "/tmap/";
    }

    /**
     * Emits a JSON array whose elements each go back through writeValue, so nested maps,
     * collections and arrays inside the collection serialise recursively.
     */
    private void writeCollection(Collection<?> aCollection, JSONStringer aWriter) throws JSONException {
        aWriter.array();
        for (Object element : aCollection) {
            writeValue(element, aWriter);
        }
        aWriter.endArray();
    }

    /**
     * Emits a JSON object in the map's iteration order. Keys go through String.valueOf, so a null
     * key is written as the text "null". The LinkedHashMaps built for departure and destination
     * keep name, lat, lon order, while the outer HashMap in the prediction methods gives no fixed
     * key order.
     */
    private void writeMap(Map<?, ?> aMap, JSONStringer aWriter) throws JSONException {
        aWriter.object();
        for (Map.Entry<?, ?> entry : aMap.entrySet()) {
            aWriter.key(String.valueOf(entry.getKey()));
            writeValue(entry.getValue(), aWriter);
        }
        aWriter.endObject();
    }

    /**
     * Object-array counterpart of writeCollection, reached from writeValue for arrays whose
     * component type is not primitive.
     */
    private void writeArray(Object[] aArray, JSONStringer aWriter) throws JSONException {
        aWriter.array();
        for (Object element : aArray) {
            writeValue(element, aWriter);
        }
        aWriter.endArray();
    }

    /**
     * Recursive dispatcher behind writeMap, writeCollection and writeArray. The order of the
     * checks matters: null is handled first so later instanceof and getClass calls never see it,
     * and Collection and Map are tested before the array and scalar cases.
     */
    private void writeValue(Object aValue, JSONStringer aWriter) throws JSONException {
        if (aValue == null) {
            // JSONStringer writes a JSON null literal for this, so a missing prediction field such
            // as an absent "type" entry still appears as a key with a null value.
            aWriter.value(null);
        } else if (aValue instanceof Collection) {
            writeCollection((Collection) aValue, aWriter);
        } else if (aValue instanceof Map) {
            writeMap((Map) aValue, aWriter);
        } else if (aValue.getClass().isArray()) {
            // Primitive arrays cannot be cast to Object[], so each primitive element type gets its
            // own loop. The loops rely on JSONStringer's value overloads for long, double and
            // boolean.
            if (aValue.getClass().getComponentType().isPrimitive()) {
                aWriter.array();
                if (aValue instanceof byte[]) {
                    // Bytes, shorts and ints widen to long when passed to value, so they are
                    // written as plain JSON integers.
                    for (byte i : (byte[]) aValue) aWriter.value(i);
                } else if (aValue instanceof short[]) {
                    for (short i : (short[]) aValue) aWriter.value(i);
                } else if (aValue instanceof int[]) {
                    for (int i : (int[]) aValue) aWriter.value(i);
                } else if (aValue instanceof float[]) {
                    // Floats widen to double before being written, so a float such as 0.1f appears
                    // with the extra digits of its double form rather than as 0.1.
                    for (float i : (float[]) aValue) aWriter.value(i);
                } else if (aValue instanceof double[]) {
                    for (double i : (double[]) aValue) aWriter.value(i);
                } else if (aValue instanceof char[]) {
                    // A char widens to a numeric value, so it is written as its code point rather
                    // than as a string. For example, 'A' is written as 65.
                    for (char i : (char[]) aValue) aWriter.value(i);
                } else if (aValue instanceof boolean[]) {
                    for (boolean i : (boolean[]) aValue) aWriter.value(i);
                }
                aWriter.endArray();
            } else {
                // The cast is safe here because the component type was just found to be
                // non-primitive.
                writeArray((Object[]) aValue, aWriter);
            }
        } else {
            // Every other value goes to JSONStringer directly, including strings, boxed numbers,
            // booleans and the JSONObject built for wayPoints in the prediction methods.
            aWriter.value(aValue);
        }
    }

    /**
     * 역지오코딩 정보 요청 API
     */
    public static void fetchReverseLabel(final GeoPoint aPt, final int aLevel, final ReverseLabelListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // Runs on a new thread. laInfo is created before the request, so the listener
                // still gets an object, with its default field values, when the request fails or
                // the reply has no poiInfo element.
                final ReverseLabelInfo laInfo = new ReverseLabelInfo();

                StringBuilder buf = new StringBuilder();
                // Clamps the requested zoom level into 15..19 before it goes into reqLevel. For
                // example, 12 is sent as 15, 22 as 19, and 17 unchanged.
                int level = aLevel;
                if (aLevel < 15) level = 15;
                else if (aLevel > 19) level = 19;

                try {
                    // The request is sent in WGS84 for both request and reply coordinates.
                    // "findReverseLabel" is only the label reported to requestListener. requestXml
                    // returns null instead of throwing on I/O failure.
                    Document doc = requestXml(buf.append(baseUrl).append("geo/reverseLabel?version=1&format=xml&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&bizAppId=1")
                            .append("&centerLat=").append(aPt.getLat())
                            .append("&centerLon=").append(aPt.getLon())
                            .append("&reqLevel=").append(level).toString(), "findReverseLabel");
                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("poiInfo");
                        // Each matching element overwrites the same laInfo fields, so when the
                        // reply holds several poiInfo elements only the last one's id, coordinates
                        // and name survive.
                        for (int i = 0; i < nodes.getLength(); i++) {
                            org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                            laInfo.id = XmlUtil.getElementText(el, "id");
                            laInfo.poiLat = XmlUtil.getElementText(el, "poiLat");
                            laInfo.poiLon = XmlUtil.getElementText(el, "poiLon");
                            laInfo.name = XmlUtil.getElementText(el, "name");
                        }
                    }

                    // Only reached when nothing above threw. Any exception inside the try ends the
                    // thread in the empty catch below without calling the listener.
                    listener.onResult(laInfo);

                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 캐시된 자동완성 결과 조회
     */
    private SuggestionCache getCachedSuggestions(String keyword) {
        // Locks the same map object that cacheSuggestions locks, so a lookup never sees the map
        // halfway through an eviction. A null return means the keyword has not been cached or has
        // already been evicted.
        synchronized (suggestionCache) {
            return suggestionCache.get(keyword);
        }
    }

    /**
     * 중분류 업종 코드 데이터 요청 API
     */
    private ArrayList<BizCategory> fetchBizCategories()
            throws MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Synchronous fetch of the business category list. It returns an empty list rather than
        // null when requestXml yields no document.
        ArrayList<BizCategory> items = new ArrayList<>();
        BizCategory item;

        // This request carries no codeType, unlike fetchBizCategoriesByCode, so only upper and
        // middle category fields are read from the reply.
        Document doc = requestXml(baseUrl + "poi/categories?version=1&format=xml", "getBizCategory");

        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("bizCategory");
            // Each bizCategory element becomes one BizCategory, in document order. A missing child
            // tag leaves that field as whatever XmlUtil.getElementText returns for it.
            for (int i = 0; i < nodes.getLength(); i++) {
                item = new BizCategory();
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                item.upperBizCode = XmlUtil.getElementText(el, "upperBizCode");
                item.upperBizName = XmlUtil.getElementText(el, "upperBizName");
                item.middleBizCode = XmlUtil.getElementText(el, "middleBizCode");
                item.middleBizName = XmlUtil.getElementText(el, "middleBizName");
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Asynchronous copy of fetchBizCategories. The listener receives the list, which may be empty,
     * on the worker thread. Any exception ends the thread without a callback.
     */
    private void fetchBizCategoriesAsync(final CategoryListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<BizCategory> items = new ArrayList<>();
                    BizCategory item;
                    Document doc = requestXml(baseUrl + "poi/categories?version=1&format=xml", "getBizCategory");

                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("bizCategory");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            item = new BizCategory();
                            org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                            item.upperBizCode = XmlUtil.getElementText(el, "upperBizCode");
                            item.upperBizName = XmlUtil.getElementText(el, "upperBizName");
                            item.middleBizCode = XmlUtil.getElementText(el, "middleBizCode");
                            item.middleBizName = XmlUtil.getElementText(el, "middleBizName");
                            items.add(item);
                        }
                    }
                    aListener.onResult(items);
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void cacheSuggestions(String keyword, SuggestionCache sc) {
        synchronized (suggestionCache) {
            // 캐시가 10개를 넘으면 가장 먼저 들어온 항목을 제거
            if (suggestionCache.size() > 9) {
                // The size test runs before the put, so eviction happens once ten entries are
                // already stored and the map never holds more than ten afterwards. For example,
                // with k1..k10 stored, caching k11 removes k1, the oldest by insertion, and then
                // adds k11.
                Iterator<String> it = suggestionCache.keySet().iterator();
                suggestionCache.remove(it.next());
            }

            // Putting a keyword that is already present replaces its value without moving it in
            // the LinkedHashMap's insertion order, so it keeps its original eviction position.
            suggestionCache.put(keyword, sc);
        }
    }

    /**
     * 상세 업종 카테고리 정보 요청 API
     */
    private void fetchBizCategoriesByCode(final String aCodeType, final CategoryListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                try {
                    // Same parsing as fetchBizCategoriesAsync, with the lower category code and
                    // name added. aCodeType is appended to the query without URL encoding, so
                    // callers must pass a value that is already safe in a URL.
                    ArrayList<BizCategory> items = new ArrayList<>();
                    BizCategory item;

                    Document doc = requestXml(baseUrl + "poi/categories?version=1&format=xml&codeType=" + aCodeType, "getBizCategory");
                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("bizCategory");

                        for (int i = 0; i < nodes.getLength(); i++) {
                            item = new BizCategory();
                            org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                            item.upperBizCode = XmlUtil.getElementText(el, "upperBizCode");
                            item.upperBizName = XmlUtil.getElementText(el, "upperBizName");
                            item.middleBizCode = XmlUtil.getElementText(el, "middleBizCode");
                            item.middleBizName = XmlUtil.getElementText(el, "middleBizName");
                            item.lowerBizCode = XmlUtil.getElementText(el, "lowerBizCode");
                            item.lowerBizName = XmlUtil.getElementText(el, "lowerBizName");
                            items.add(item);
                        }
                    }
                    aListener.onResult(items);

                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Sends aBody to aUrl through XmlUtil.openPostConnection, with byPOST passed through
     * unchanged, and parses the reply into a DOM Document. The result is null when parsing yields
     * nothing or when an IOException occurs, for example from getResponseCode. IOExceptions are
     * absorbed here, so callers only ever see a null Document.
     */
    private static Document requestXmlPost(final String aFunction, final String aUrl, final String aBody, boolean byPOST) {
        Document result = null;

        URLConnection conn = XmlUtil.openPostConnection(aUrl, aBody, byPOST);
        try {
            HttpURLConnection sc = (HttpURLConnection) conn;
            // Copying the static listener into a local means the null test and the call use the
            // same object even if another thread calls setRequestListener in between.
            RequestListener listener = requestListener;
            if (listener != null) {
                // On HttpURLConnection, getResponseCode sends the request if it has not gone out
                // yet, so the status is known before the body is parsed. The reported query joins
                // URL and body with a slash. For example, ".../routes?version=1" and
                // "reqCoordType=..." are logged as ".../routes?version=1/reqCoordType=...".
                listener.onRequest(aFunction, sc.getResponseCode(), aUrl + "/" + aBody);
            }

            if (conn != null) {
                result = XmlUtil.parseDocument(conn);

                if (result == null && sc.getResponseCode() != HttpURLConnection.HTTP_OK
                        && !sc.getResponseMessage().equals("Unauthorized")
                        && !sc.getResponseMessage().equals("Bad Request")) {
                    sc.getResponseMessage();
                }
            }

        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Query-string counterpart of requestXmlPost: the whole request is encoded in aUrl, opened
     * with XmlUtil.openConnection, reported to requestListener under aFunction, and parsed with
     * XmlUtil.parseDocument. Failure shows up only as a null return.
     */
    private static Document requestXml(final String aUrl, final String aFunction) {
        Document result = null;

        URLConnection conn = XmlUtil.openConnection(aUrl);
        try {
            HttpURLConnection sc = (HttpURLConnection) conn;
            RequestListener listener = requestListener;
            if (listener != null) {
                listener.onRequest(aFunction, sc.getResponseCode(), aUrl);
            }

            if (conn != null) {
                result = XmlUtil.parseDocument(conn);

                if (result == null && sc.getResponseCode() != HttpURLConnection.HTTP_OK
                        && !sc.getResponseMessage().equals("Unauthorized")
                        && !sc.getResponseMessage().equals("Bad Request")) {
                    sc.getResponseMessage();
                }
            }

        } catch (IOException e) {
        }

        return result;
    }

    /**
     * Downloads aUrl and parses the whole body as one JSON object. It returns null on any failure:
     * connection, reading, or a body that is not a JSON object. Most callers pass the result
     * straight into a parse helper that tolerates null, so a failed request usually becomes an
     * empty or all-null result rather than an exception.
     */
    private static JSONObject requestJson(final String aUrl) {
        JSONObject result = null;

        BufferedReader in = null;
        try {
            StringBuilder sb = new StringBuilder();
            URLConnection conn = XmlUtil.openConnection(aUrl);
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                // Lines are joined without their separators. This keeps JSON intact because
                // newlines between tokens are only whitespace, but a line break inside a string
                // value would be lost.
                sb.append(line);
            }

            // An empty or non-object body, such as "" or a top-level array, makes the JSONObject
            // constructor throw. The catch below turns that into a null result after printing the
            // stack trace.
            result = new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Runs on every path. The reader is still null here when the failure happened before
            // it was created, for example while opening the connection.
            ApiUtil.closeQuietly(in);
        }

        return result;
    }

    /**
     * Like getJsonObject, getJsonObjectAt and getStringOrNull, this swallows every exception, including
     * the one from a null aObj, and returns null. A missing key and a missing parent therefore
     * look the same, and null passes through chained lookups such as
     * getStringOrNull(getJsonObject(...), ...).
     */
    private JSONArray getJsonArray(final JSONObject aObj, final String aName) {
        JSONArray result = null;

        try {
            // A key whose value exists but is not an array also lands in the catch, because
            // getJSONArray throws JSONException when the value cannot be treated as an array.
            result = aObj.getJSONArray(aName);
        } catch (Exception e) { }

        return result;
    }

    /**
     * Checks the app key against the auth endpoint on a background thread, and only when a primary
     * or secondary key flag is set and ApiUtil does not already report the key as verified. In
     * every other case the thread ends without calling aListener, so callers cannot count on a
     * callback.
     */
    protected static void authenticate(final AuthListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                if (ApiUtil.hasPrimaryKey || ApiUtil.hasSecondaryKey) {
                    StringBuilder url = new StringBuilder();
                    url.append(baseUrl).append("auth/android?format=json").append("&appKey=").append(ApiUtil.appKey);
                    if (!ApiUtil.isKeyVerified()) {
                        HttpURLConnection urlConnection =  null;
                        try {
                            URL urls = new URL(url.toString());
                            urlConnection = (HttpURLConnection) urls.openConnection();
                            // The key travels in the query string of a GET here, whereas
                            // sendInvokeStatistics sends it as a request header.
                            urlConnection.setRequestMethod("GET");

                            // getResponseCode sends the request and blocks this worker thread
                            // until the status line arrives.
                            final int resCode = urlConnection.getResponseCode();

                            // Only HTTP 200 counts as success. It records the authorisation
                            // through ApiUtil.markAuthorized before reporting "OK", so code
                            // reacting to the callback already sees the key as authorised.
                            if (resCode == HttpURLConnection.HTTP_OK) {
                                ApiUtil.markAuthorized();
                                aListener.onResult("OK");
                            }else{
                                // Non-200 replies carry their details in the error stream.
                                // HttpURLConnection returns null from getErrorStream when there is
                                // no error body, and the resulting exception is reported through
                                // the outer catch as e.getMessage().
                                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                                StringBuffer result = new StringBuffer();
                                String temp = null;
                                while ((temp = reader.readLine()) != null) {
                                    result.append(temp);
                                }

                                reader.close();
                                reader = null;

                                StringBuilder sb = new StringBuilder();
                                sb.append("connection = " + result.toString());

                                String desc = null;

                                try{
                                    // Expects a body shaped like {"error":{"message":"..."}}. A
                                    // body that is not JSON, or lacks either key, leaves desc null
                                    // without interrupting the callback.
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    JSONObject error = jsonObject.getJSONObject("error");
                                    desc = error.getString("message");
                                }catch(Exception e){}


                                // Falls back to a fixed Korean failure text when the server gave
                                // no usable message, so the listener never receives null or an
                                // empty string from this branch.
                                if(desc == null || desc.equals("")){
                                    desc = "ApiKey 인증에 실패 했습니다.";
                                }
                                aListener.onResult(desc);
                            }
                        } catch (Exception e) {
                            // The listener gets the exception's message here, which can itself be
                            // null for exceptions created without one.
                            aListener.onResult(e.getMessage());
                            e.printStackTrace();
                        }finally {
                            if (urlConnection != null) {
                                // disconnect runs on every path once the connection object exists,
                                // including after the listener has already been called.
                                urlConnection.disconnect();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    private JSONObject getJsonObjectAt(final JSONArray aArr, final int aIndex) {
        JSONObject result = null;

        try {
            // Returns null instead of throwing for a null array, an index outside 0..length-1, or
            // an element that is not an object. This lets loops in the parse helpers hand the
            // element straight to getStringOrNull.
            result = aArr.getJSONObject(aIndex);
        } catch (Exception e) { }

        return result;
    }

    private boolean isInKorea(final double aLat, final double aLon) {
        // Uses strict inequalities against the instance bounds, lat 32..39 and lon 124..133. For
        // example, (37.5, 127.0) passes, while a point exactly on an edge such as lat 39.0 fails.
        // The reverse-geocoding methods use this test to skip the network call entirely.
        return ((aLat > minLat && aLat < maxLat) && (aLon > minLon && aLon < maxLon));
    }

    private JSONObject getJsonObject(final JSONObject aObj, final String aName) {
        JSONObject result = null;

        try {
            // A value that exists but is not an object yields null just like a missing key, since
            // getJSONObject throws in both cases.
            result = aObj.getJSONObject(aName);
        } catch (Exception e) { }

        return result;
    }

    /**
     * Fire-and-forget request on a background thread, sent only when the primary key flag is set.
     * Its status is read and discarded, and an IOException is silently ignored.
     */
    protected static void sendAuthPing() {
        (new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection =  null;
                try {
                    StringBuilder url = new StringBuilder();
                    if (ApiUtil.hasPrimaryKey) {
                        url.append(baseUrl).append("auth/android?format=json").append("&appKey=").append("MapUtils.mApiKey");

                        URL urls = new URL(url.toString());
                        urlConnection = (HttpURLConnection) urls.openConnection();
                        urlConnection.setRequestMethod("GET");
                        // Calling getResponseCode is what actually sends the GET. Without it the
                        // connection would be opened and disconnected without any request being
                        // made.
                        urlConnection.getResponseCode();
                    }
                } catch (IOException e) { }finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    private String getStringOrNull(final JSONObject aObj, final String aName) {
        String result = null;

        try {
            // org.json coerces non-string values here, so a numeric JSON field such as "lat": 37.5
            // comes back as the string "37.5". That is why every field in the data classes can be
            // read with this one helper.
            result = aObj.getString(aName);
        } catch (Exception e) { }

        return result;
    }

    /**
     * Statistics log 전송 API
     *
     * @param aCate   호출 카테고리
     * @param aResult 성공 여부 (su: 성공, fa: 실패)
     */
    public synchronized static boolean sendInvokeStatistics(final String aCate, final boolean aResult) {
        // Blocking despite the thread: the caller waits in join until the request finishes. The
        // method is static synchronized, so overlapping callers run one at a time and cannot
        // overwrite each other's use of the shared authorized flag. Resetting the flag first
        // ensures a result left over from a previous call is never returned.
        authorized = false;

        Thread thread = new Thread() {
            @Override
            public void run() {
                // The success flag travels as invokeResult "su" for true and "fa" for false. aCate
                // is appended without URL encoding.
                String result = "fa";
                if (aResult) {
                    result = "su";
                }
                String urlConnection = baseUrl + "invokeStatistics?version=1&format=xml&invokeCate=" + aCate + "&invokeResult=" + result;
                HttpURLConnection urlConnection1 = null;
                InputStream is = null;
                try {
                    URL urls = new URL(urlConnection.toString());
                    urlConnection1 = (HttpURLConnection) urls.openConnection();
                    urlConnection1.setRequestMethod("GET");
                    urlConnection1.setRequestProperty("appKey", ApiUtil.appKey);

                    // Only an HTTP 200 reply is parsed. Any other status sets the flag false
                    // without reading the body.
                    if (urlConnection1.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = urlConnection1.getInputStream();
                        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = builder.parse(is);
                        // Reads the text of the first child of the first <result> element. If that
                        // element or its child is missing, the resulting exception is caught below
                        // and the flag becomes false. Only the exact text "success" sets the flag
                        // true.
                        String status = doc.getElementsByTagName("result").item(0).getFirstChild().getNodeValue();
                        if (status.equals("success")) {
                            authorized = true;
                        }
                        if (is != null) {
                            ApiUtil.closeQuietly(is);
                        }
                    } else {
                        authorized = false;
                    }

                } catch (SAXException e) {
                    authorized = false;
                } catch (Exception e) {
                    authorized = false;
                }finally
                {
                    if (urlConnection1 != null) {
                        urlConnection1.disconnect();
                    }
                }
            }
        };

        thread.start();
        try {
            // If the waiting thread is interrupted, join returns early and the method returns
            // whatever value the worker has set so far, which is usually the false written at the
            // start.
            thread.join();
        } catch (InterruptedException e) { }
        return authorized;
    }

    /**
     * Expects {"response":{"suggestions":[{...,"coordinates":{"lat":..,"lon":..}}]}}. Each
     * suggestion becomes one SuggestionItem, in array order. Both callers wrap this call in a
     * catch that returns an empty list on any exception.
     */
    private ArrayList<SuggestionItem> parseSuggestions(final JSONObject aResObj) {
        ArrayList<SuggestionItem> result = new ArrayList<>();

        JSONObject jobj = getJsonObject(aResObj, "response");
        JSONArray arr = getJsonArray(jobj, "suggestions");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = getJsonObjectAt(arr, i);
            SuggestionItem item = new SuggestionItem();
            item.poiId = getStringOrNull(obj, "poi_id");
            item.pkey = getStringOrNull(obj, "pkey");
            item.keyword = getStringOrNull(obj, "keyword");
            item.fullAddress = getStringOrNull(obj, "full_address");
            item.fullAddressJibun = getStringOrNull(obj, "full_address_jibun");
            item.cateName = getStringOrNull(obj, "cate_name");
            // jobj is reused for the per-item coordinates object after the outer response object
            // is no longer needed. A suggestion without coordinates gets null lat and lon.
            jobj = getJsonObject(obj, "coordinates");
            item.lat = getStringOrNull(jobj, "lat");
            item.lon = getStringOrNull(jobj, "lon");

            result.add(item);
        }

        return result;
    }

    /**
     * Always returns a non-null AddressInfo. A null or malformed reply yields one whose string
     * fields are all null, which is how reverseGeocode reports a failed request, as opposed to its
     * null return for out-of-range coordinates.
     */
    private AddressInfo parseAddressInfo(final JSONObject aResObj) {
        AddressInfo result = new AddressInfo();

        JSONObject jobjAddr = getJsonObject(aResObj, "addressInfo");
        result.fullAddress = getStringOrNull(jobjAddr, "fullAddress");
        result.addressKey = getStringOrNull(jobjAddr, "addressKey");
        result.roadAddressKey = getStringOrNull(jobjAddr, "roadAddressKey");
        result.addressType = getStringOrNull(jobjAddr, "addressType");
        result.cityDo = getStringOrNull(jobjAddr, "city_do");
        result.guGun = getStringOrNull(jobjAddr, "gu_gun");
        result.eupMyun = getStringOrNull(jobjAddr, "eup_myun");
        result.adminDong = getStringOrNull(jobjAddr, "adminDong");
        result.adminDongCode = getStringOrNull(jobjAddr, "adminDongCode");
        result.legalDong = getStringOrNull(jobjAddr, "legalDong");
        result.legalDongCode = getStringOrNull(jobjAddr, "legalDongCode");
        result.ri = getStringOrNull(jobjAddr, "ri");
        result.bunji = getStringOrNull(jobjAddr, "bunji");
        result.roadName = getStringOrNull(jobjAddr, "roadName");
        result.buildingIndex = getStringOrNull(jobjAddr, "buildingIndex");
        result.buildingName = getStringOrNull(jobjAddr, "buildingName");
        result.mappingDistance = getStringOrNull(jobjAddr, "mappingDistance");
        result.roadCode = getStringOrNull(jobjAddr, "roadCode");

        // Each of the three coordinate groups is created only when its object exists in the reply.
        // Otherwise the field is set to null, so callers must null-check adminDongCoord,
        // legalDongCoord and addressCoord separately.
        JSONObject jobj = getJsonObject(jobjAddr, "adminDongCoord");
        if (jobj != null) {
            result.adminDongCoord = new AdminDongCoord();
            result.adminDongCoord.lat = getStringOrNull(jobj, "lat");
            result.adminDongCoord.lon = getStringOrNull(jobj, "lon");
            result.adminDongCoord.latEntr = getStringOrNull(jobj, "latEntr");
            result.adminDongCoord.lonEntr = getStringOrNull(jobj, "lonEntr");
        } else {
            result.adminDongCoord = null;
        }

        jobj = getJsonObject(jobjAddr, "legalDongCoord");
        if (jobj != null) {
            result.legalDongCoord = new LegalDongCoord();
            result.legalDongCoord.lat = getStringOrNull(jobj, "lat");
            result.legalDongCoord.lon = getStringOrNull(jobj, "lon");
            result.legalDongCoord.latEntr = getStringOrNull(jobj, "latEntr");
            result.legalDongCoord.lonEntr = getStringOrNull(jobj, "lonEntr");
        } else {
            result.legalDongCoord = null;
        }

        jobj = getJsonObject(jobjAddr, "addressCoord");
        if (jobj != null) {
            result.addressCoord = new AddressCoord();
            result.addressCoord.lat = getStringOrNull(jobj, "lat");
            result.addressCoord.lon = getStringOrNull(jobj, "lon");
            result.addressCoord.latEntr = getStringOrNull(jobj, "latEntr");
            result.addressCoord.lonEntr = getStringOrNull(jobj, "lonEntr");
        } else {
            result.addressCoord = null;
        }

        return result;
    }

    /**
     * Walks searchPoiInfo.pois.poi and builds one PoiInfo per element, in reply order. Every
     * PoiInfo gets non-null groupSubs and newAddresses lists, which stay empty when the reply has
     * no groupSubLists or newAddressList.
     */
    private ArrayList<PoiInfo> parsePoiList(final JSONObject aResObj) {
        ArrayList<PoiInfo> result = new ArrayList<>();

        JSONObject jobjPoi = getJsonObject(aResObj, "searchPoiInfo");
        // Lookups chain through the null-tolerant helpers. If resObj is null, jobjPoi is null,
        // then pois and the array are null, and the loop condition below stops immediately, giving
        // an empty list.
        JSONArray arrCoords = getJsonArray(getJsonObject(jobjPoi, "pois"), "poi");

        // The null check on arrCoords sits in the loop condition, so a missing array ends the loop
        // before length() is called.
        for (int i = 0; arrCoords != null && i < arrCoords.length(); i++) {
            JSONObject val = getJsonObjectAt(arrCoords, i);
            PoiInfo poiItem = new PoiInfo();

            poiItem.id = getStringOrNull(val, "id");
            poiItem.pkey = getStringOrNull(val, "pkey");
            poiItem.navSeq = getStringOrNull(val, "navSeq");
            poiItem.collectionType = getStringOrNull(val, "collectionType");
            poiItem.name = getStringOrNull(val, "name");
            poiItem.telNo = getStringOrNull(val, "telNo");
            poiItem.frontLat = getStringOrNull(val, "frontLat");
            poiItem.frontLon = getStringOrNull(val, "frontLon");
            poiItem.noorLat = getStringOrNull(val, "noorLat");
            poiItem.noorLon = getStringOrNull(val, "noorLon");
            poiItem.upperAddrName = getStringOrNull(val, "upperAddrName");
            poiItem.middleAddrName = getStringOrNull(val, "middleAddrName");
            poiItem.lowerAddrName = getStringOrNull(val, "lowerAddrName");
            poiItem.detailAddrName = getStringOrNull(val, "detailAddrName");
            poiItem.mlClass = getStringOrNull(val, "mlClass");
            poiItem.firstNo = getStringOrNull(val, "firstNo");
            poiItem.secondNo = getStringOrNull(val, "secondNo");
            poiItem.roadName = getStringOrNull(val, "roadName");
            poiItem.buildingNo1 = getStringOrNull(val, "buildingNo1");
            poiItem.buildingNo2 = getStringOrNull(val, "buildingNo2");
            poiItem.firstBuildNo = getStringOrNull(val, "firstBuildNo");
            poiItem.secondBuildNo = getStringOrNull(val, "secondBuildNo");
            poiItem.radius = getStringOrNull(val, "radius");
            poiItem.bizName = getStringOrNull(val, "bizName");
            poiItem.upperBizName = getStringOrNull(val, "upperBizName");
            poiItem.middleBizName = getStringOrNull(val, "middleBizName");
            poiItem.lowerBizName = getStringOrNull(val, "lowerBizName");
            poiItem.detailBizName = getStringOrNull(val, "detailBizName");
            poiItem.rpFlag = getStringOrNull(val, "rpFlag");
            poiItem.parkFlag = getStringOrNull(val, "parkFlag");
            poiItem.detailInfoFlag = getStringOrNull(val, "detailInfoFlag");
            poiItem.desc = getStringOrNull(val, "desc");
            poiItem.merchantFlag = getStringOrNull(val, "merchantFlag");
            poiItem.dataKind = getStringOrNull(val, "dataKind");
            poiItem.stId = getStringOrNull(val, "stId");
            poiItem.highHhSale = getStringOrNull(val, "highHhSale");
            poiItem.minOilYn = getStringOrNull(val, "minOilYn");
            poiItem.oilBaseSdt = getStringOrNull(val, "oilBaseSdt");
            poiItem.hhPrice = getStringOrNull(val, "hhPrice");
            poiItem.ggPrice = getStringOrNull(val, "ggPrice");
            poiItem.llPrice = getStringOrNull(val, "llPrice");
            poiItem.highHhPrice = getStringOrNull(val, "highHhPrice");
            poiItem.highGgPrice = getStringOrNull(val, "highGgPrice");

            poiItem.groupSubs = new ArrayList<>();
            // groupSubLists wraps its array under the key groupSub. Each entry becomes a
            // SubPoiInfo appended to this POI's groupSubs in reply order.
            JSONObject jgroup = getJsonObject(val, "groupSubLists");
            if (jgroup != null) {
                JSONArray arrGroup = getJsonArray(jgroup, "groupSub");

                for (int j = 0; j < arrGroup.length(); j++) {
                    SubPoiInfo info = new SubPoiInfo();
                    JSONObject jobj = getJsonObjectAt(arrGroup, j);
                    info.subPkey = getStringOrNull(jobj, "subPkey");
                    info.subSeq = getStringOrNull(jobj, "subSeq");
                    info.subName = getStringOrNull(jobj, "subName");
                    info.subCenterY = getStringOrNull(jobj, "subCenterY");
                    info.subCenterX = getStringOrNull(jobj, "subCenterX");
                    info.subNavY = getStringOrNull(jobj, "subNavY");
                    info.subNavX = getStringOrNull(jobj, "subNavX");
                    info.subRpFlag = getStringOrNull(jobj, "subRpFlag");
                    info.subPoiId = getStringOrNull(jobj, "subPoiId");
                    info.subNavSeq = getStringOrNull(jobj, "subNavSeq");
                    info.subParkYn = getStringOrNull(jobj, "subParkYn");
                    info.subClassCd = getStringOrNull(jobj, "subClassCd");
                    info.subClassNmA = getStringOrNull(jobj, "subClassNmA");
                    info.subClassNmB = getStringOrNull(jobj, "subClassNmB");
                    info.subClassNmC = getStringOrNull(jobj, "subClassNmC");
                    info.subClassNmD = getStringOrNull(jobj, "subClassNmD");
                    poiItem.groupSubs.add(info);
                }
            }

            poiItem.newAddresses = new ArrayList<>();
            // newAddressList wraps its array under newAddress. Each entry becomes a NewAddressInfo
            // with road-address fields, appended in reply order.
            JSONObject jnewAddressList = getJsonObject(val, "newAddressList");
            if (jnewAddressList != null) {
                JSONArray arrAddress = getJsonArray(jnewAddressList, "newAddress");
                for (int j = 0; j < arrAddress.length(); j++) {
                    JSONObject jobj = getJsonObjectAt(arrAddress, j);
                    NewAddressInfo info = new NewAddressInfo();
                    info.centerLat = getStringOrNull(jobj, "centerLat");
                    info.centerLon = getStringOrNull(jobj, "centerLon");
                    info.frontLat = getStringOrNull(jobj, "frontLat");
                    info.frontLon = getStringOrNull(jobj, "frontLon");
                    info.roadName = getStringOrNull(jobj, "roadName");
                    info.bldNo1 = getStringOrNull(jobj, "bldNo1");
                    info.bldNo2 = getStringOrNull(jobj, "bldNo2");
                    info.roadId = getStringOrNull(jobj, "roadId");
                    info.fullAddressRoad = getStringOrNull(jobj, "fullAddressRoad");
                    poiItem.newAddresses.add(info);
                }
            }

            result.add(poiItem);
        }

        return result;
    }

    /**
     * Parses the single poiDetailInfo object of a POI-detail reply. It always returns a list with
     * exactly one PoiInfo, even for a null reply, so callers cannot tell "not found" from the
     * list's size. Several JSON keys map to differently named fields: tel becomes telNo, lat and
     * lon become noorLat and noorLon, and merchantFlag becomes merchantFlagDetail.
     */
    private ArrayList<PoiInfo> parsePoiDetail(final JSONObject aResObj) {
        ArrayList<PoiInfo> result = new ArrayList<>();
        PoiInfo poiItem = new PoiInfo();

        JSONObject jobjPoi = getJsonObject(aResObj, "poiDetailInfo");
        poiItem.id = getStringOrNull(jobjPoi, "id");
        poiItem.viewId = getStringOrNull(jobjPoi, "viewId");
        poiItem.dbKind = getStringOrNull(jobjPoi, "dbKind");
        poiItem.pkey = getStringOrNull(jobjPoi, "pkey");
        poiItem.navSeq = getStringOrNull(jobjPoi, "navSeq");
        poiItem.name = getStringOrNull(jobjPoi, "name");
        poiItem.bizCatName = getStringOrNull(jobjPoi, "bizCatName");
        poiItem.address = getStringOrNull(jobjPoi, "address");
        poiItem.firstNo = getStringOrNull(jobjPoi, "firstNo");
        poiItem.secondNo = getStringOrNull(jobjPoi, "secondNo");
        poiItem.zipCode = getStringOrNull(jobjPoi, "zipCode");
        poiItem.telNo = getStringOrNull(jobjPoi, "tel");
        poiItem.mlClass = getStringOrNull(jobjPoi, "mlClass");
        poiItem.lcdName = getStringOrNull(jobjPoi, "lcdName");
        poiItem.mcdName = getStringOrNull(jobjPoi, "mcdName");
        poiItem.scdName = getStringOrNull(jobjPoi, "scdName");
        poiItem.dcdName = getStringOrNull(jobjPoi, "dcdName");
        poiItem.bldAddr = getStringOrNull(jobjPoi, "bldAddr");
        poiItem.roadScdName = getStringOrNull(jobjPoi, "roadScdName");
        poiItem.roadName = getStringOrNull(jobjPoi, "roadName");
        poiItem.bldNo1 = getStringOrNull(jobjPoi, "bldNo1");
        poiItem.bldNo2 = getStringOrNull(jobjPoi, "bldNo2");
        poiItem.noorLat = getStringOrNull(jobjPoi, "lat");
        poiItem.noorLon = getStringOrNull(jobjPoi, "lon");
        poiItem.frontLat = getStringOrNull(jobjPoi, "frontLat");
        poiItem.frontLon = getStringOrNull(jobjPoi, "frontLon");
        poiItem.menu1 = getStringOrNull(jobjPoi, "menu1");
        poiItem.menu2 = getStringOrNull(jobjPoi, "menu2");
        poiItem.menu3 = getStringOrNull(jobjPoi, "menu3");
        poiItem.menu4 = getStringOrNull(jobjPoi, "menu4");
        poiItem.menu5 = getStringOrNull(jobjPoi, "menu5");
        poiItem.parkFlag = getStringOrNull(jobjPoi, "parkFlag");
        poiItem.twFlag = getStringOrNull(jobjPoi, "twFlag");
        poiItem.yaFlag = getStringOrNull(jobjPoi, "yaFlag");
        poiItem.homepageURL = getStringOrNull(jobjPoi, "homepageURL");
        poiItem.routeInfo = getStringOrNull(jobjPoi, "routeInfo");
        poiItem.facility = getStringOrNull(jobjPoi, "facility");
        poiItem.upperLegalCode = getStringOrNull(jobjPoi, "upperLegalCode");
        poiItem.middleLegalCode = getStringOrNull(jobjPoi, "middleLegalCode");
        poiItem.lowerLegalCode = getStringOrNull(jobjPoi, "lowerLegalCode");
        poiItem.detailLegalCode = getStringOrNull(jobjPoi, "detailLegalCode");
        poiItem.upperAdminCode = getStringOrNull(jobjPoi, "upperAdminCode");
        poiItem.middleAdminCode = getStringOrNull(jobjPoi, "middleAdminCode");
        poiItem.lowerAdminCode = getStringOrNull(jobjPoi, "lowerAdminCode");
        poiItem.upperCode = getStringOrNull(jobjPoi, "upperCode");
        poiItem.middleCode = getStringOrNull(jobjPoi, "middleCode");
        poiItem.lowerCode = getStringOrNull(jobjPoi, "lowerCode");
        poiItem.participant = getStringOrNull(jobjPoi, "participant");
        poiItem.point = getStringOrNull(jobjPoi, "point");
        poiItem.merchantFlagDetail = getStringOrNull(jobjPoi, "merchantFlag");
        poiItem.merchantDispType = getStringOrNull(jobjPoi, "merchantDispType");
        poiItem.additionalInfo = getStringOrNull(jobjPoi, "additionalInfo");
        poiItem.desc = getStringOrNull(jobjPoi, "desc");
        poiItem.mngName = getStringOrNull(jobjPoi, "mngName");
        poiItem.mngId = getStringOrNull(jobjPoi, "mngId");
        poiItem.freeYn = getStringOrNull(jobjPoi, "freeYn");
        poiItem.reservYn = getStringOrNull(jobjPoi, "reservYn");
        poiItem.useTime = getStringOrNull(jobjPoi, "useTime");
        poiItem.payYn = getStringOrNull(jobjPoi, "payYn");
        poiItem.fee = getStringOrNull(jobjPoi, "fee");
        poiItem.updateDt = getStringOrNull(jobjPoi, "updateDt");
        poiItem.totalCnt = getStringOrNull(jobjPoi, "totalCnt");

        poiItem.evChargers = new ArrayList<>();
        // evChargers is read as an array directly under poiDetailInfo, with no wrapper object as
        // in parsePoiList. The null guard in the loop leaves evChargers empty when it is absent.
        JSONArray arrCharger = getJsonArray(jobjPoi, "evChargers");

        for (int i = 0; arrCharger != null && i < arrCharger.length(); i++) {
            JSONObject val = getJsonObjectAt(arrCharger, i);
            EvChargerInfo info = new EvChargerInfo();
            info.bid = getStringOrNull(val, "bid");
            info.sid = getStringOrNull(val, "sid");
            info.cid = getStringOrNull(val, "cid");
            info.type = getStringOrNull(val, "type");
            info.status = getStringOrNull(val, "status");

            poiItem.evChargers.add(info);
        }

        result.add(poiItem);

        return result;
    }

    // POI 통합 검색 API
    public ArrayList<PoiInfo> searchPois(String aKwd, int aCnt) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        ArrayList<PoiInfo> result = null;
        StringBuilder buf = new StringBuilder();

        // The keyword is percent-encoded as UTF-8 before it goes into the query. A null keyword
        // makes URLEncoder.encode throw a NullPointerException.
        aKwd = URLEncoder.encode(aKwd, "UTF-8");

        buf.append(baseUrl)
                .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                .append("&searchKeyword=").append(aKwd);

        // Clamps the requested count to 1..200, with 20 as the default for non-positive input. For
        // example, -5 and 0 become 20, 350 becomes 200, and 50 is sent unchanged.
        if (aCnt <= 0) {
            aCnt = 20;
        }else if (aCnt > 200) {
            aCnt = 200;
        }

        buf.append("&count=").append(aCnt);
        buf.append("&poiGroupYn=Y");

        // requestJson returns null on failure, and parsePoiList turns that into an empty list, so
        // this method returns an empty list rather than throwing when the network call fails.
        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        // Clearing the builder has no effect on the returned list, which was already built from
        // the parsed reply.
        buf.delete(0, buf.length());
        buf = null;

        return result;
    }

    // POI 통합 검색 API
    public void searchPoisAsync(final String aKwd, final int aCnt, final PoiSearchListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Same request as searchPois, run on a new thread. Checked exceptions, here only
                // the encoding one, are swallowed, while RuntimeExceptions are rethrown and end
                // the thread through its uncaught-exception handler. In both cases aListener is
                // not called.
                try {
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");

                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                            .append("&searchKeyword=").append(kwd);

                    // Applies the same 20 default and 200 ceiling as searchPois, but writes the
                    // chosen number straight into the query instead of reassigning the parameter.
                    if (aCnt <= 0) {
                        buf.append("&count=").append(20);
                    }else if (aCnt > 200) {
                        buf.append("&count=").append(200);
                    }else {
                        buf.append("&count=").append(aCnt);
                    }

                    buf.append("&poiGroupYn=Y");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // POI 통합 검색 API
    public void searchPoisAsyncSimple(final String aKwd, final PoiSearchListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Same as searchPoisAsync but sends no count parameter, leaving the number of
                // results to the server's default.
                try {
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");
                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                            .append("&searchKeyword=").append(kwd);

                    buf.append("&poiGroupYn=Y");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 주변 POI 검색 API
    public ArrayList<PoiInfo> searchPoisNearby(final GeoPoint aPt, final String aKwd, final int aRadius, int aCnt) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Radius search around aPt (searchtypCd R), with coordinates sent as plain decimal text
        // from the GeoPoint getters. Unlike the keyword-only searches, the keyword is appended
        // after the radius and count parameters.
        ArrayList<PoiInfo> result = null;

        StringBuilder buf = new StringBuilder();

        buf.append(baseUrl).append("pois?version=1")
                .append("&reqCoordType=").append("WGS84GEO")
                .append("&resCoordType=").append("WGS84GEO")
                .append("&format=json");

        buf.append("&centerLat=").append(aPt.getLat());
        buf.append("&centerLon=").append(aPt.getLon());
        buf.append("&searchtypCd=R");

        // Radius is clamped to 0..33 and count to 1..200. A negative radius becomes 1, 0 is kept,
        // and 50 becomes 33. For count, 0 becomes 20 and 500 becomes 200.
        if (aRadius < 0) {
            buf.append("&radius=").append(1);
        } else {
            buf.append("&radius=");
            if (aRadius > 33) {
                buf.append(33);
            } else {
                buf.append(aRadius);
            }
        }

        if (aCnt <= 0) {
            buf.append("&count=").append(20);
        } else {
            buf.append("&count=");
            if (aCnt > 200) {
                buf.append(200);
            } else {
                buf.append(aCnt);
            }
        }

        buf.append("&searchKeyword=").append(URLEncoder.encode(aKwd, "UTF-8"));

        buf.append("&poiGroupYn=Y");

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;

        return result;
    }

    /**
     * 주변 POI 검색 API
     *
     * @param aPt       중심좌표
     * @param aKwd      검색 키워드
     * @param aRadius   반경거리
     * @param aCnt      검색 결과 개수
     * @param aListener 결과 리스너
     */
    public void searchPoisNearbyAsync(final GeoPoint aPt, final String aKwd, final int aRadius, final int aCnt, final PoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Same request as searchPoisNearby, built on a worker thread. Only
                // UnsupportedEncodingException is caught here, so any RuntimeException escapes run
                // and aListener is not called.
                try {
                    StringBuilder buf = new StringBuilder();

                    buf.append(baseUrl).append("pois?version=1")
                            .append("&reqCoordType=").append("WGS84GEO")
                            .append("&resCoordType=").append("WGS84GEO")
                            .append("&format=json");

                    buf.append("&centerLat=").append(aPt.getLat());
                    buf.append("&centerLon=").append(aPt.getLon());
                    buf.append("&searchtypCd=R");

                    // Same clamping as the synchronous version: a negative radius becomes 1, 0 is
                    // kept, and values above 33 become 33.
                    if (aRadius < 0) {
                        buf.append("&radius=").append(1);
                    } else if (aRadius > 33) {
                        buf.append("&radius=").append(33);
                    } else {
                        buf.append("&radius=").append(aRadius);
                    }

                    if (aCnt <= 0) {
                        buf.append("&count=").append(20);
                    } else if (aCnt > 200) {
                        buf.append("&count=").append(200);
                    } else {
                        buf.append("&count=").append(aCnt);
                    }

                    String kwd = URLEncoder.encode(aKwd, "UTF-8");
                    buf.append("&searchKeyword=").append(kwd);
                    buf.append("&poiGroupYn=Y");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 주소 변환 API
    public AddressInfo reverseGeocode(final double aLat,  final double aLon, final String aType) throws
            MalformedURLException,
            IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Returns null, without any network call, for coordinates outside the isInKorea rectangle.
        // For coordinates inside it, the result comes from parseAddressInfo, which is never null,
        // so a failed request yields an AddressInfo with all-null fields instead.
        AddressInfo result = null;

        if (!isInKorea(aLat, aLon)) {
            return result;
        }

        // Double.toString gives text like "37.5665". Encoding leaves digits, '.' and '-'
        // unchanged, so these calls mainly keep the query consistent. aType must be non-null
        // because it is encoded too.
        String lat = URLEncoder.encode(Double.toString(aLat), "UTF-8");
        String lon = URLEncoder.encode(Double.toString(aLon), "UTF-8");
        String type = URLEncoder.encode(aType, "UTF-8");

        StringBuilder buf = new StringBuilder();
        buf.append(baseUrl)
                .append("geo/reversegeocoding?version=1&coordType=WGS84GEO&format=json")
                .append("&lat=")
                .append(lat)
                .append("&lon=")
                .append(lon)
                .append("&addressType=")
                .append(type)
                .append("&coordYn=Y").append("&keyInfo=Y");

        JSONObject resObj = requestJson(buf.toString());
        result = parseAddressInfo(resObj);

        buf.delete(0, buf.length());
        buf = null;

        return result;
    }

    // POI 통합 검색 API
    public ArrayList<PoiInfo> searchPoisByKeyword(final String aKwd) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Identical request to searchPoisSimple and searchPoisByName: all-type search with
        // grouping on and no count, so the server's default count applies.
        ArrayList<PoiInfo> result = null;
        StringBuilder buf = new StringBuilder();

        String kwd = URLEncoder.encode(aKwd, "UTF-8");

        buf.append(baseUrl)
                .append("pois?version=1&searchType=")
                .append("all")
                .append("&resCoordType=WGS84GEO&format=json")
                .append("&searchKeyword=")
                .append(kwd);

        buf.append("&poiGroupYn=Y");

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;
        return result;
    }

    public void reverseGeocodeAsync(final double aLat, final double aLon, final String aAddrType, final AddressListener aListener) {
        // The range check runs on the caller's thread. For out-of-range coordinates aListener is
        // called synchronously, before this method returns, with null, and no thread is started.
        if (!isInKorea(aLat, aLon)) {
            aListener.onResult(null);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                try {
                    String lat = URLEncoder.encode(Double.toString(aLat), "UTF-8");
                    String lon = URLEncoder.encode(Double.toString(aLon), "UTF-8");
                    String type = URLEncoder.encode(aAddrType, "UTF-8");

                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("geo/reversegeocoding?version=1&coordType=WGS84GEO&format=json")
                            .append("&lat=").append(lat)
                            .append("&lon=").append(lon)
                            .append("&addressType=").append(type)
                            .append("&coordYn=Y").append("&keyInfo=Y");

                    // parseAddressInfo never returns null, so inside the range the listener gets
                    // an AddressInfo whose fields are null on failure. That differs from the null
                    // it gets for out-of-range input.
                    JSONObject resObj = requestJson(buf.toString());
                    AddressInfo result = parseAddressInfo(resObj);

                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // POI 통합 검색 API (개수 지정)
    public ArrayList<PoiInfo> searchPoisWithRadius(final String aKwd, int aRadius) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Despite its name, aRadius is clamped with the count rules and sent as the count
        // parameter: non-positive values become 20, values over 200 become 200. No radius or
        // centre is sent.
        ArrayList<PoiInfo> result = null;
        StringBuilder buf = new StringBuilder();
        String kwd = URLEncoder.encode(aKwd, "UTF-8");

        buf.append(baseUrl)
                .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                .append("&searchKeyword=")
                .append(kwd);

        if (aRadius <= 0) {
            aRadius = 20;
        }else if (aRadius > 200) {
            aRadius = 200;
        }

        buf.append("&count=").append(aRadius);

        buf.append("&poiGroupYn=Y");

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;
        return result;
    }

    // POI 통합 검색 API (개수 지정)
    public void searchPoisAsyncWithCount(final String aKwd, final int aRadius, final NearbyPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Async twin of searchPoisWithRadius. aRadius is again sent as count with the same
                // 20 default and 200 ceiling.
                try {
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");

                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                            .append("&searchKeyword=").append(kwd);

                    if (aRadius <= 0) {
                        buf.append("&count=").append(20);
                    }else if (aRadius > 200) {
                        buf.append("&count=").append(200);
                    }else {
                        buf.append("&count=").append(aRadius);
                    }

                    buf.append("&poiGroupYn=Y");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    public void setRequestListener(final RequestListener aListener) {
        // Although this is an instance method, it writes the static field, so the listener applies
        // to requests made through every instance.
        requestListener = aListener;
    }

    public void searchPoisAsyncWithName(final String aKwd, final NearbyPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Same request as searchPoisByKeyword on a worker thread. Unlike most async
                // variants, it does not clear the builder, which makes no difference to the
                // result.
                try {
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");

                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("pois?version=1&searchType=")
                            .append("all")
                            .append("&resCoordType=WGS84GEO&format=json")
                            .append("&searchKeyword=")
                            .append(kwd)
                            .append("&poiGroupYn=Y");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 주변 POI 검색 API
    public ArrayList<PoiInfo> searchPoisAround(GeoPoint aPt, String aKwd) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Uses the around-search endpoint with searchType=name. The encoded keyword goes into the
        // categories parameter, and only a centre point is sent, so radius and count fall to the
        // server's defaults.
        ArrayList<PoiInfo> result = null;
        StringBuilder buf = new StringBuilder();

        buf.append(baseUrl)
                .append("pois/search/around?version=1")
                .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO")
                .append("&searchType=name&format=json");

        aKwd = URLEncoder.encode(aKwd, "UTF-8");
        buf.append("&categories=").append(aKwd);

        buf.append("&centerLat=").append(aPt.getLat());
        buf.append("&centerLon=").append(aPt.getLon());

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;
        return result;
    }

    // 주변 POI 검색 API
    public ArrayList<PoiInfo> searchPoisAroundRadius(GeoPoint aPt, String aKwd, int aRadius, int aCnt) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        ArrayList<PoiInfo> result = null;
        StringBuilder buf = new StringBuilder();

        buf.append(baseUrl)
                .append("pois/search/around?version=1")
                .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO")
                .append("&searchType=name&format=json");

        aKwd = URLEncoder.encode(aKwd, "UTF-8");
        buf.append("&categories=").append(aKwd);

        buf.append("&centerLat=").append(aPt.getLat());
        buf.append("&centerLon=").append(aPt.getLon());

        // The lower bound here is 1, so a radius of 0 is sent as 1, unlike searchPoisNearby and
        // the async around-searches, which keep 0. Values above 33 become 33.
        if (aRadius < 1) {
            buf.append("&radius=").append(1);
        } else if (aRadius > 33) {
            buf.append("&radius=").append(33);
        } else {
            buf.append("&radius=").append(aRadius);
        }

        if (aCnt <= 0) {
            aCnt = 20;
        }else if (aCnt > 200) {
            aCnt = 200;
        }

        buf.append("&count=").append(aCnt);

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;
        return result;
    }

    // 주변 POI 검색 API
    public void searchPoisAroundAsync(final GeoPoint aPt, final String aKwd, final int aRadius, final int aCnt, final AroundPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Unlike searchPoisAround, this omits searchType=name. A negative radius becomes
                // 1, 0 is kept, values above 33 become 33, and count uses the usual 20 default and
                // 200 ceiling.
                try {
                    StringBuilder buf = new StringBuilder();

                    buf.append(baseUrl)
                            .append("pois/search/around?version=1")
                            .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO")
                            .append("&format=json");
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");

                    buf.append("&categories=").append(kwd);

                    buf.append("&centerLat=").append(aPt.getLat());
                    buf.append("&centerLon=").append(aPt.getLon());

                    if (aRadius < 0) {
                        buf.append("&radius=").append(1);
                    } else if (aRadius > 33) {
                        buf.append("&radius=").append(33);
                    } else {
                        buf.append("&radius=").append(aRadius);
                    }

                    if (aCnt <= 0) {
                        buf.append("&count=").append(20);
                    } else if (aCnt > 200) {
                        buf.append("&count=").append(200);
                    } else {
                        buf.append("&count=").append(aCnt);
                    }

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 주변 POI 검색 API
    public void searchPoisAroundAsyncSimple(final GeoPoint aPt, final String aKwd, final AroundPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Around-search with only categories and a centre point. As in the other async
                // variants, RuntimeExceptions are rethrown and other exceptions end the thread
                // silently.
                try {
                    StringBuilder buf = new StringBuilder();

                    buf.append(baseUrl)
                            .append("pois/search/around?version=1")
                            .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO")
                            .append("&format=json");
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");

                    buf.append("&categories=").append(kwd);

                    buf.append("&centerLat=").append(aPt.getLat());
                    buf.append("&centerLon=").append(aPt.getLon());

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    /**
     * Around-search that adds a multiPoint parameter. aMultiPtLatLon is appended without URL
     * encoding, so it must already be safe in a query string. The categories value comes from
     * aCate. Radius and count use the same clamps as searchPoisAroundAsync.
     */
    public void searchPoisMultiPointAsync(final GeoPoint aPt,
                                          final String aKwd,
                                          final String aMultiPtLatLon,
                                          final String aCate,
                                          final int aRadius,
                                          final int aCnt,
                                          final AroundPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                try {
                    StringBuilder buf = new StringBuilder();

                    buf.append(baseUrl)
                            .append("pois/search/around?version=1")
                            .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO")
                            .append("&format=json");

                    buf.append("&multiPoint=").append(aMultiPtLatLon);
                    String kwd = URLEncoder.encode(aCate, "UTF-8");

                    buf.append("&categories=").append(kwd);

                    buf.append("&centerLat=").append(aPt.getLat());
                    buf.append("&centerLon=").append(aPt.getLon());

                    if (aRadius < 0) {
                        buf.append("&radius=").append(1);
                    } else if (aRadius > 33) {
                        buf.append("&radius=").append(33);
                    } else {
                        buf.append("&radius=").append(aRadius);
                    }

                    if (aCnt <= 0) {
                        buf.append("&count=").append(20);
                    } else if (aCnt > 200) {
                        buf.append("&count=").append(200);
                    } else {
                        buf.append("&count=").append(aCnt);
                    }

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 경유지 순차 경로 API
    public RoutePath routeSequential(GeoPoint aStPt, GeoPoint aGoPt, ArrayList<GeoPoint> aPtArr, int aRouteOption) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Builds a sequential-via-point route request as a hand-written JSON body, sends it
        // through requestXmlPost with byPOST true, and collects the polyline of every LINE
        // Placemark into path. It returns an empty path rather than null when the request fails.
        RoutePath path = new RoutePath();

        StringBuilder buf = new StringBuilder();
        buf.append(baseUrl).append("routes/routeSequential30?version=1&format=xml");

        // The start time is the current moment in the device's default time zone, formatted as
        // twelve digits running from year to minute.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
        String currentDateandTime = formatter.format( new Date(System.currentTimeMillis()));

        StringBuilder buff = new StringBuilder();

        buff.append("{");

        // Every value, including the numeric search option and coordinates, is written as a quoted
        // JSON string. The tab characters are whitespace between tokens and do not change the
        // parsed JSON. X carries longitude and Y carries latitude.
        buff.append("\t\"searchOption\" : " + "\"" +aRouteOption+ "\"" + ",");
        buff.append("\t\"reqCoordType\" : " + "\""+ "WGS84GEO" +"\"" + "," );
        buff.append("\t\"resCoordType\" : " + "\""+ "WGS84GEO" +"\"" + "," );
        buff.append("\t\"startName\" : " + "\""+ "출발" +"\"" + "," );
        buff.append("\t\"startX\" : " + "\""+ aStPt.getLon() +"\"" + "," );
        buff.append("\t\"startY\" : " + "\""+ aStPt.getLat() +"\"" + "," );
        buff.append("\t\"startTime\" : " + "\""+ currentDateandTime +"\"" + "," );
        buff.append("\t\"endName\" : " + "\""+ "도착" +"\"" + "," );
        buff.append("\t\"endX\" : " + "\""+ aGoPt.getLon() +"\"" + "," );
        buff.append("\t\"endY\" : " + "\""+aGoPt.getLat() +"\"" + "," );

        buff.append("\t\"viaPoints\" : " + "" );
        buff.append("\t["  );
        // Via points get ids and names via0, via1 and so on, in list order, with commas only
        // between entries. For example, two points produce [{...via0...},{...via1...}], and an
        // empty list produces an empty viaPoints array.
        for (int i=0 ;i < aPtArr.size();i++)
        {
            buff.append("\t    { "  );
            buff.append("\t\t\"viaPointId\" : " + "\"via"+i+"\"" + "," );
            buff.append("\t\t\"viaPointName\" : " + "\"via"+i+"\"" + "," );
            buff.append("\t\t\"viaX\" : " + "\""+aPtArr.get(i).getLon() +"\"" + "," );
            buff.append("\t\t\"viaY\" : " + "\""+aPtArr.get(i).getLat() +"\"" );
            buff.append("\t    }"  );

            if(i <aPtArr.size()-1)
                buff.append( ","  );
        }
        buff.append("\t] " + "\t"  );


        buff.append("}");

        String requestUrl = buf.toString();
        String body = buff.toString();
        Document doc = requestXmlPost("findMultiPointPathData",requestUrl,body,true);
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("Placemark");

            for (int i = 0; i < nodes.getLength(); i++) {
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                String type = XmlUtil.getElementText(el, "tmap:nodeType");


                // Only Placemarks whose nodeType is LINE contribute geometry. Point Placemarks in
                // the same reply are skipped.
                if (type.equals("LINE")) {
                    org.w3c.dom.Element line = (org.w3c.dom.Element) el
                            .getElementsByTagName("LineString").item(0);
                    String coord = XmlUtil.getElementText(line, "coordinates");

                    if (coord != null) {
                        try {
                            // Coordinates arrive as space-separated "lon,lat" pairs and are
                            // swapped into GeoPoint(lat, lon). For example, "127.0,37.5
                            // 127.1,37.6" adds (37.5, 127.0) and then (37.6, 127.1). The try wraps
                            // the whole loop, so one malformed pair drops the rest of that
                            // Placemark's points.
                            String[] points = coord.split(" ");
                            for (int j = 0; j < points.length; j++) {
                                String[] p = points[j].split(",");
                                path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double
                                        .parseDouble(p[0])));
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            }
        }
        return path;
    }

    /**
     * Runs the same request and parsing as routeSequential on a worker thread. There is no outer
     * try, so the listener receives the path, possibly empty, unless a RuntimeException escapes
     * first.
     */
    public void routeSequentialAsync(final GeoPoint aStPt, final GeoPoint aGoPt, final ArrayList<GeoPoint> aPtArr, final int aRouteOption, final PathListener ptListener) {
        (new Thread() {
            @Override
            public void run() {
                RoutePath path = new RoutePath();

                StringBuilder buf = new StringBuilder();
                buf.append(baseUrl).append("routes/routeSequential30?version=1&format=xml");

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                String currentDateandTime = formatter.format( new Date(System.currentTimeMillis()));

                StringBuilder buff = new StringBuilder();

                buff.append("{");

                buff.append("\t\"searchOption\" : " + "\"" +aRouteOption+ "\"" + ",");
                buff.append("\t\"reqCoordType\" : " + "\""+ "WGS84GEO" +"\"" + "," );
                buff.append("\t\"resCoordType\" : " + "\""+ "WGS84GEO" +"\"" + "," );
                buff.append("\t\"startName\" : " + "\""+ "출발" +"\"" + "," );
                buff.append("\t\"startX\" : " + "\""+ aStPt.getLon() +"\"" + "," );
                buff.append("\t\"startY\" : " + "\""+ aStPt.getLat() +"\"" + "," );
                buff.append("\t\"startTime\" : " + "\""+ currentDateandTime +"\"" + "," );
                buff.append("\t\"endName\" : " + "\""+ "도착" +"\"" + "," );
                buff.append("\t\"endX\" : " + "\""+ aGoPt.getLon() +"\"" + "," );
                buff.append("\t\"endY\" : " + "\""+aGoPt.getLat() +"\"" + "," );

                buff.append("\t\"viaPoints\" : " + "" );
                buff.append("\t["  );
                for (int i=0 ;i < aPtArr.size();i++)
                {
                    buff.append("\t    { "  );
                    buff.append("\t\t\"viaPointId\" : " + "\"via"+i+"\"" + "," );
                    buff.append("\t\t\"viaPointName\" : " + "\"via"+i+"\"" + "," );
                    buff.append("\t\t\"viaX\" : " + "\""+aPtArr.get(i).getLon() +"\"" + "," );
                    buff.append("\t\t\"viaY\" : " + "\""+aPtArr.get(i).getLat() +"\"" );
                    buff.append("\t    }"  );

                    if(i <aPtArr.size()-1)
                        buff.append( ","  );
                }
                buff.append("\t] " + "\t"  );


                buff.append("}");

                String requestUrl = buf.toString();
                String body = buff.toString();
                Document doc = requestXmlPost("findMultiPointPathData",requestUrl,body,true);
                if (doc != null) {
                    NodeList nodes = doc.getElementsByTagName("Placemark");

                    for (int i = 0; i < nodes.getLength(); i++) {
                        org.w3c.dom.Element el = (Element) nodes.item(i);
                        String type = XmlUtil.getElementText(el, "tmap:nodeType");


                        if (type.equals("LINE")) {
                            org.w3c.dom.Element line = (Element) el.getElementsByTagName("LineString").item(0);
                            String coord = XmlUtil.getElementText(line, "coordinates");

                            if (coord != null) {
                                try {
                                    String[] points = coord.split(" ");
                                    for (int j = 0; j < points.length; j++) {
                                        String[] p = points[j].split(",");
                                        path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                                    }
                                } catch (Exception e) { }
                            }
                        }

                    }
                }
                ptListener.onResult(path);
            }
        }).start();
    }


    // POI 상세정보 API
    public void fetchPoiDetailAsync(final String aPoiID, final NearbyPoiListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // The POI id is inserted into the URL path without encoding. parsePoiDetail always
                // yields a one-element list, so the listener gets that list even when the lookup
                // failed.
                try {
                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("pois/")
                            .append(aPoiID)
                            .append("?version=1&resCoordType=WGS84GEO&format=json");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiDetail(resObj);
                    buf.delete(0, buf.length());
                    listener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 경로 API
    public RoutePath fetchRoute(final GeoPoint aStPt, final GeoPoint aGoPt) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Sends coordinate parameters as the request body through requestXmlPost with byPOST
        // false, then appends the points of every LineString in document order. It returns an
        // empty path on failure.
        RoutePath path = new RoutePath();

        String url = baseUrl;
        StringBuilder params = new StringBuilder();
        params.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                .append("&startY=")
                .append(aStPt.getLat())
                .append("&startX=")
                .append(aStPt.getLon())
                .append("&endY=")
                .append(aGoPt.getLat())
                .append("&endX=")
                .append(aGoPt.getLon());

        Document doc = requestXmlPost("findPathData", url + "routes?version=1", params.toString(), false);
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("LineString");
            for (int i = 0; i < nodes.getLength(); i++) {
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                String coord = XmlUtil.getElementText(el, "coordinates");
                if (coord != null) {
                    String[] points = coord.split(" ");

                    for (int j = 0; j < points.length; j++) {
                        // Here the try sits inside the point loop, so a malformed pair is skipped
                        // and the following pairs are still added. This differs from
                        // routeSequential, where one bad pair ends the whole Placemark.
                        try {
                            String[] p = points[j].split(",");
                            path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                        } catch (Exception e) { }
                    }
                }
            }
        }
        return path;
    }

    // 경로 API
    public void fetchRouteAsync(final GeoPoint aStPt, final GeoPoint aGoPt, final PathListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // Same route request as fetchRoute, except format=xml moves from the body into the
                // URL. The listener receives the path, empty on failure, unless an exception
                // interrupts the thread first.
                try {
                    RoutePath path = new RoutePath();
                    String url = baseUrl;
                    StringBuilder params = new StringBuilder();
                    params.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO")
                            .append("&startY=").append(aStPt.getLat())
                            .append("&startX=").append(aStPt.getLon())
                            .append("&endY=").append(aGoPt.getLat())
                            .append("&endX=").append(aGoPt.getLon());

                    Document doc = requestXmlPost("findPathData", url + "routes?version=1&format=xml", params.toString(), false);
                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("LineString");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                            String coord = XmlUtil.getElementText(el, "coordinates");
                            if (coord != null) {
                                String[] points = coord.split(" ");

                                for (int j = 0; j < points.length; j++) {
                                    try {
                                        String[] p = points[j].split(",");
                                        path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                                    } catch (Exception e) { }
                                }
                            }
                        }
                    }
                    listener.onResult(path);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 경로 API (FULL)
    public Document fetchRouteDocument(GeoPoint aStPt, GeoPoint aGoPt) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Returns the unparsed route Document for callers that need more than the polyline. The
        // result is null when the request or parse fails.
        String url = baseUrl;
        StringBuilder params = new StringBuilder();
        params.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                .append("&startY=")
                .append(aStPt.getLat())
                .append("&startX=")
                .append(aStPt.getLon())
                .append("&endY=")
                .append(aGoPt.getLat())
                .append("&endX=")
                .append(aGoPt.getLon());

        return requestXmlPost("findPathDataAll", url + "routes?version=1", params.toString(), false);
    }

    // 경로 API (FULL)
    public void fetchRouteDocumentAsync(final GeoPoint aStPt, final GeoPoint aGoPt, final XmlDocListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // The listener is called with the Document even when it is null. Any exception
                // while building or sending the request ends the thread silently.
                try {
                    String url = baseUrl;
                    StringBuilder params = new StringBuilder();
                    params.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                            .append("&startY=")
                            .append(aStPt.getLat())
                            .append("&startX=")
                            .append(aStPt.getLon())
                            .append("&endY=")
                            .append(aGoPt.getLat())
                            .append("&endX=")
                            .append(aGoPt.getLon());

                    Document doc = requestXmlPost("findPathDataAll", url + "routes?version=1", params.toString(), false);
                    listener.onResult(doc);

                } catch (Exception e) { }
            }
        }).start();
    }

    // 다중 경로 API (FULL)
    public Document fetchRouteDocumentByType(PathType aType, GeoPoint aStPt, GeoPoint aGoPt) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // PathType picks the car or pedestrian endpoint. The coordinate parameters and the fixed
        // start and end names, URL-encoded as UTF-8, go in the request body, and the raw Document
        // is returned, null on failure.
        StringBuilder buf = new StringBuilder();
        buf.append(baseUrl);
        if (PathType.CAR_PATH == aType) {
            buf.append("routes?version=1");
        } else if (PathType.PEDESTRIAN_PATH == aType) {
            buf.append("routes/pedestrian?version=1");
        }


        // The local names are kept as they stand: stpt_x and edpt_x hold latitudes and are sent as
        // startY and endY, while the _y variables hold longitudes and are sent as startX and endX.
        double stpt_x = aStPt.getLat();
        double stpt_y = aStPt.getLon();
        double edpt_x = aGoPt.getLat();
        double edpt_y = aGoPt.getLon();
        String testUrl = "reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=" + stpt_x + "&startX=" + stpt_y + "&endY=" + edpt_x
                + "&endX=" + edpt_y;

        String name1 = URLEncoder.encode("출발지", "UTF-8");
        String name2 = URLEncoder.encode("도착지", "UTF-8");
        testUrl = testUrl + "&startName=" + name1;
        testUrl = testUrl + "&endName=" + name2;
        return requestXmlPost("findPathDataAllType", buf.toString(), testUrl, false);
    }

    // 다중 경로 API (FULL)
    public void fetchRouteDocumentByTypeAsync(final PathType aType, final GeoPoint aStPt, final GeoPoint aGoPt, final XmlDocListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // Same request as fetchRouteDocumentByType, built on a worker thread. The listener
                // gets the Document, null on failure. Exceptions before the call end the thread
                // without any callback.
                try {
                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl);
                    if (PathType.CAR_PATH == aType) {
                        buf.append("routes?version=1");
                    } else if (PathType.PEDESTRIAN_PATH == aType) {
                        buf.append("routes/pedestrian?version=1");
                    }

                    double stpt_x = aStPt.getLat();
                    double stpt_y = aStPt.getLon();
                    double edpt_x = aGoPt.getLat();
                    double edpt_y = aGoPt.getLon();
                    String testUrl = "reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=" + stpt_x + "&startX=" + stpt_y + "&endY=" + edpt_x
                            + "&endX=" + edpt_y;

                    String name1 = URLEncoder.encode("출발지", "UTF-8");
                    String name2 = URLEncoder.encode("도착지", "UTF-8");
                    testUrl = testUrl + "&startName=" + name1;
                    testUrl = testUrl + "&endName=" + name2;

                    Document doc = requestXmlPost("findPathDataAllType", buf.toString(), testUrl, false);
                    listener.onResult(doc);

                } catch (Exception e) { }
            }
        }).start();
    }

    // 다중 경로 API
    public RoutePath fetchRouteByType(PathType aType, GeoPoint aStPt, GeoPoint aGoPt) throws
            MalformedURLException,  IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Sends the same typed route request as fetchRouteDocumentByType, logged as
        // "findPathDataWithType", and flattens every LineString into one path with per-pair parse
        // tolerance.
        RoutePath path = new RoutePath();

        StringBuilder buf = new StringBuilder();
        buf.append(baseUrl);
        if (PathType.CAR_PATH == aType) {
            buf.append("routes?version=1");
        } else if (PathType.PEDESTRIAN_PATH == aType) {
            buf.append("routes/pedestrian?version=1");
        }

        double stpt_x = aStPt.getLat();
        double stpt_y = aStPt.getLon();
        double edpt_x = aGoPt.getLat();
        double edpt_y = aGoPt.getLon();

        String params = "reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=" + stpt_x + "&startX=" + stpt_y + "&endY=" + edpt_x
                + "&endX=" + edpt_y;

        String name1 = URLEncoder.encode("출발지", "UTF-8");
        String name2 = URLEncoder.encode("도착지", "UTF-8");

        params = params + "&startName=" + name1;
        params = params + "&endName=" + name2;

        Document doc = requestXmlPost("findPathDataWithType",buf.toString(),params,false);
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("LineString");
            for (int i = 0; i < nodes.getLength(); i++) {
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                String coord = XmlUtil.getElementText(el, "coordinates");
                if (coord != null) {
                    String[] points = coord.split(" ");
                    for (int j = 0; j < points.length; j++) {
                        try {
                            String[] p = points[j].split(",");
                            path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                        } catch (Exception e) { }
                    }
                }
            }
        }
        return path;
    }

    // 다중 경로 및 경유지 API (보행자, 자동차(경유지 설정로직 동일))
    public RoutePath fetchRouteWithPassList(PathType aType, GeoPoint aStPt, GeoPoint aGoPt, ArrayList<GeoPoint> aPtArray, int aRouteOption) throws
            MalformedURLException,IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Typed route request with optional via points and a searchOption. It reads both markers
        // and line points from the Placemarks of the reply. A single Placemark can add a marker
        // and line points if it carries both a pointType and a lineIndex.
        RoutePath path = new RoutePath();

        StringBuilder buf = new StringBuilder();
        buf.append(baseUrl);
        if (PathType.CAR_PATH == aType) {
            buf.append("routes?version=1");
        } else if (PathType.PEDESTRIAN_PATH == aType) {
            buf.append("routes/pedestrian?version=1");
        }
        StringBuilder params = new StringBuilder();

        params.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
        params.append("&startY=").append( aStPt.getLat());
        params.append("&startX=").append( aStPt.getLon());
        params.append("&endY=").append(aGoPt.getLat());
        params.append("&endX=").append(aGoPt.getLon());

        String name1 = URLEncoder.encode("출발지", "UTF-8");
        String name2 = URLEncoder.encode("도착지", "UTF-8");

        params.append("&startName=").append(name1);
        params.append("&endName=").append(name2);

        params.append("&searchOption=").append(aRouteOption);

        // 경유지는 "lon,lat" 을 "_" 로 이어 붙인다
        String strPassList = "" ;
        // For example, via points at (lat 37.5, lon 127.0) and (37.6, 127.1) give
        // "127.0,37.5_127.1,37.6". Encoding then turns each comma into %2C and leaves digits, '.'
        // and '_' unchanged. A null or empty list sends no passList at all.
        if(aPtArray != null && aPtArray.size() > 0)
        {
            for(int i=0 ;i< aPtArray.size();i++)
            {

                String strpT = "" ;
                strpT = strpT + aPtArray.get(i).getLon();
                strpT = strpT + ",";
                strpT = strpT + aPtArray.get(i).getLat();

                if( i != aPtArray.size()-1)
                {
                    strpT = strpT + "_";
                }

                strPassList = strPassList + strpT;
            }

            String urlStringUTF8 = URLEncoder.encode(strPassList, "UTF-8");

            params.append("&passList=").append(urlStringUTF8);
        }


        Document doc = requestXmlPost("findPathDataWithType",buf.toString(),params.toString(),false);
        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("Placemark");
            for (int i = 0; i < nodes.getLength(); i++) {
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);

                String pointType = XmlUtil.getElementText(el, "tmap:pointType");
                if (pointType != null)
                {
                    // Marker selection depends on the path type. For cars, String.matches with
                    // "B.*" accepts pointType values that start with B. For pedestrians, "PP.*"
                    // accepts values that start with PP. A null aType adds no markers.
                    if(PathType.CAR_PATH == aType)
                    {
                        boolean haveMarker = pointType.matches("B.*");

                        if(haveMarker == true )
                        {

                            String coord = XmlUtil.getElementText(el, "coordinates");
                            if (coord != null) {
                                try {
                                    // Marker coordinates are a single "lon,lat" pair, so they are
                                    // split only on the comma and swapped into GeoPoint(lat, lon)
                                    // before being added as a marker.
                                    String[] p = coord.split(",");
                                    GeoPoint pt = new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
                                    path.addMarker(pt);
                                } catch (Exception e) { }
                            }
                        }


                    }else if(PathType.PEDESTRIAN_PATH == aType)
                    {
                        boolean haveMarker = pointType.matches("PP.*");

                        if(haveMarker == true )
                        {
                            String coord = XmlUtil.getElementText(el, "coordinates");
                            if (coord != null) {
                                try {
                                    String[] p = coord.split(",");
                                    GeoPoint pt = new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
                                    path.addMarker(pt);
                                } catch (Exception e) { }
                            }
                        }

                    }
                }

                // Placemarks that carry a lineIndex hold route segments. Their space-separated
                // pairs are appended to the path in document order, with each bad pair skipped on
                // its own.
                String lineIndex = XmlUtil.getElementText(el, "tmap:lineIndex");
                if (lineIndex != null) {
                    String coord = XmlUtil.getElementText(el, "coordinates");
                    if (coord != null) {
                        String[] points = coord.split(" ");
                        for (int j = 0; j < points.length; j++) {
                            try {
                                String[] p = points[j].split(",");
                                path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                            } catch (Exception e) { }
                        }
                    }
                }


            }
        }
        return path;
    }

    // 다중 경로 API
    public void fetchRouteWithTypeAsync(final PathType aType, final GeoPoint aStPt, final GeoPoint aGoPt, final PathListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // Async twin of fetchRouteByType. The polyline comes from every LineString, and
                // the listener receives the path, empty when the request failed.
                try {
                    RoutePath path = new RoutePath();

                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl);
                    if (PathType.CAR_PATH == aType) {
                        buf.append("routes?version=1");
                    } else if (PathType.PEDESTRIAN_PATH == aType) {
                        buf.append("routes/pedestrian?version=1");
                    }
                    double stpt_x = aStPt.getLat();
                    double stpt_y = aStPt.getLon();
                    double edpt_x = aGoPt.getLat();
                    double edpt_y = aGoPt.getLon();

                    String testUrl = "reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&startY=" + stpt_x + "&startX=" + stpt_y + "&endY=" + edpt_x
                            + "&endX=" + edpt_y;

                    String name1 = URLEncoder.encode("출발지", "UTF-8");
                    String name2 = URLEncoder.encode("도착지", "UTF-8");
                    testUrl = testUrl + "&startName=" + name1;
                    testUrl = testUrl + "&endName=" + name2;

                    Document doc = requestXmlPost("findPathDataWithType",buf.toString(),testUrl,false);
                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("LineString");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                            String coord = XmlUtil.getElementText(el, "coordinates");
                            if (coord != null) {
                                String[] points = coord.split(" ");
                                for (int j = 0; j < points.length; j++) {
                                    try {
                                        String[] p = points[j].split(",");
                                        path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                                    } catch (Exception e) { }
                                }
                            }
                        }
                    }

                    listener.onResult(path);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 다중 경로 및 경유지 API (보행자, 자동차(경유지 설정로직 동일))
    public void fetchRouteWithPassListAsync(final PathType aType, final GeoPoint aStPt, final GeoPoint aGoPt, final ArrayList<GeoPoint> aPtArray, final int aRouteOption, final PathListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // Async twin of fetchRouteWithPassList, with the same passList encoding and the
                // same B/PP marker prefixes. RuntimeExceptions are rethrown, and other exceptions
                // end the thread without a callback.
                try {
                    RoutePath path = new RoutePath();
                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl);
                    if (PathType.CAR_PATH == aType) {
                        buf.append("routes?version=1");
                    } else if (PathType.PEDESTRIAN_PATH == aType) {
                        buf.append("routes/pedestrian?version=1");
                    }
                    StringBuilder params = new StringBuilder();

                    params.append("reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml");
                    params.append("&startY=").append(aStPt.getLat());
                    params.append("&startX=").append(aStPt.getLon());
                    params.append("&endY=").append(aGoPt.getLat());
                    params.append("&endX=").append(aGoPt.getLon());

                    String name1 = URLEncoder.encode("출발지", "UTF-8");
                    String name2 = URLEncoder.encode("도착지", "UTF-8");

                    params.append("&startName=").append(name1);
                    params.append("&endName=").append(name2);

                    params.append("&searchOption=").append(aRouteOption);

                    String strPassList = "" ;
                    if(aPtArray != null && aPtArray.size() > 0)
                    {
                        for(int i=0 ;i< aPtArray.size();i++)
                        {

                            String strpT = "" ;
                            strpT = strpT + aPtArray.get(i).getLon();
                            strpT = strpT + ",";
                            strpT = strpT + aPtArray.get(i).getLat();

                            if( i != aPtArray.size()-1)
                            {
                                strpT = strpT + "_";
                            }

                            strPassList = strPassList + strpT;
                        }
                        String urlStringUTF8 = URLEncoder.encode(strPassList, "UTF-8");
                        params.append("&passList=").append(urlStringUTF8);
                    }

                    Document doc = requestXmlPost("findPathDataWithType",buf.toString(),params.toString(),false);
                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("Placemark");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            org.w3c.dom.Element el = (Element) nodes.item(i);

                            String pointType = XmlUtil.getElementText(el, "tmap:pointType");
                            if (pointType != null)
                            {
                                if(PathType.CAR_PATH == aType)
                                {
                                    boolean haveMarker = pointType.matches("B.*");

                                    if(haveMarker == true )
                                    {

                                        String coord = XmlUtil.getElementText(el, "coordinates");
                                        if (coord != null) {
                                            try {
                                                String[] p = coord.split(",");
                                                GeoPoint pt = new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
                                                path.addMarker(pt);
                                            } catch (Exception e) { }
                                        }
                                    }


                                }else if(PathType.PEDESTRIAN_PATH == aType)
                                {
                                    boolean haveMarker = pointType.matches("PP.*");

                                    if(haveMarker == true )
                                    {
                                        String coord = XmlUtil.getElementText(el, "coordinates");
                                        if (coord != null) {
                                            try {
                                                String[] p = coord.split(",");
                                                GeoPoint pt = new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0]));
                                                path.addMarker(pt);
                                            } catch (Exception e) { }
                                        }
                                    }

                                }
                            }
                            String lineIndex = XmlUtil.getElementText(el, "tmap:lineIndex");
                            if (lineIndex != null) {
                                String coord = XmlUtil.getElementText(el, "coordinates");
                                if (coord != null) {
                                    String[] points = coord.split(" ");
                                    for (int j = 0; j < points.length; j++) {
                                        try {
                                            String[] p = points[j].split(",");
                                            path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                                        } catch (Exception e) { }
                                    }
                                }
                            }


                        }
                    }

                    listener.onResult(path);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 지역 명칭 검색 API
    public void searchAreaAsync(final int aCnt, final int aPage, final String aKwd, final NearbyPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Area-name search. Unlike the POI searches, the count floor is 1 rather than a
                // default of 20: 0 becomes 1 and 300 becomes 200. Page is clamped to 1..200 the
                // same way.
                try {
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");

                    StringBuilder buf = new StringBuilder();

                    buf.append(baseUrl)
                            .append("poi/findPoiAreaDataByName?version=1&addressType=all&resCoordType=WGS84GEO&format=json");

                    if (aCnt < 1) {
                        buf.append("&count=").append(1);
                    } else if (aCnt > 200) {
                        buf.append("&count=").append(200);
                    } else {
                        buf.append("&count=").append(aCnt);
                    }

                    if (aPage < 1) {
                        buf.append("&page=").append(1);
                    } else if (aPage > 200) {
                        buf.append("&page=").append(200);
                    } else {
                        buf.append("&page=").append(aPage);
                    }

                    buf.append("&area_dong=").append(kwd);

                    ArrayList<PoiInfo> result = new ArrayList<>();
                    JSONObject resObj = requestJson(buf.toString());

                    if (resObj != null) {
                        // This uses the throwing getJSONObject, so a reply without
                        // findPoiAreaDataByNameInfo raises a JSONException. That is swallowed
                        // below and the listener is not called, while a null reply just yields an
                        // empty list.
                        JSONObject jobj = resObj.getJSONObject("findPoiAreaDataByNameInfo");
                        JSONArray arr = getJsonArray(jobj, "dongInfo");
                        PoiInfo info;

                        // Each dongInfo entry becomes a sparse PoiInfo with only three fields set:
                        // address goes into name, and resLat and resLon go into noorLat and
                        // noorLon.
                        for (int i = 0; i < arr.length(); i++) {
                            jobj = getJsonObjectAt(arr, i);
                            info = new PoiInfo();
                            info.name = getStringOrNull(jobj, "address");
                            info.noorLat = getStringOrNull(jobj, "resLat");
                            info.noorLon = getStringOrNull(jobj, "resLon");
                            result.add(info);
                        }
                    }

                    aListener.onResult(result);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 시간 예측 경로 API
    public Document predictTimeMachine(HashMap<String, String> aDataMap, Date aDt, ArrayList<GeoPoint> aPtArray) {

        // Builds a time-prediction route request as JSON under "routesInfo" and posts it with
        // byPOST true. Fields come from aDataMap and the way points come from aPtArray. It returns
        // null if building the JSON fails, and otherwise whatever requestXmlPost returns.
        StringBuilder buf = new StringBuilder();
        buf.append(baseUrl)
                .append("routes/prediction?version=1")
                .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                .append("&callback=application/xml");

        String stNm = null, stLat = null, stLon = null, edNm = null, edLat = null, edLon = null, type = null;
        Iterator<Map.Entry<String, String>> iter = aDataMap.entrySet().iterator();
        Map.Entry<String, String> entry;
        // Keys are matched by substring and tested in this order, so a key is used for the first
        // slot it matches. For example, "rStlat" fills stLat, and any later key containing "type"
        // fills type. If several keys hit one slot, the last one in HashMap iteration order wins,
        // and slots with no matching key stay null.
        while (iter.hasNext()) {
            entry = iter.next();
            if (entry.getKey().contains("rStName")) {
                stNm = entry.getValue();
            } else if (entry.getKey().contains("rStlat")) {
                stLat = entry.getValue();
            } else if (entry.getKey().contains("rStlon")) {
                stLon = entry.getValue();
            } else if (entry.getKey().contains("rGoName")) {
                edNm = entry.getValue();
            } else if (entry.getKey().contains("rGolat")) {
                edLat = entry.getValue();
            } else if (entry.getKey().contains("rGolon")) {
                edLon = entry.getValue();
            } else if (entry.getKey().contains("type")) {
                type = entry.getValue();
            }
        }

        JSONStringer jw;
        try {
            HashMap<String, Object> info = new HashMap<>();

            // LinkedHashMap keeps name, lat and lon in that order in the JSON. The coordinates are
            // written as the strings found in aDataMap, not as numbers.
            HashMap<String, String> dep = new LinkedHashMap<>();
            dep.put("name", stNm);
            dep.put("lat", stLat);
            dep.put("lon", stLon);

            HashMap<String, String> dest = new LinkedHashMap<>();
            dest.put("name", edNm);
            dest.put("lat", edLat);
            dest.put("lon", edLon);

            info.put("departure", dep);
            info.put("destination", dest);
            info.put("predictionType", type);

            // The pattern yields local time with a numeric zone offset such as +0900, using the
            // device's default time zone.
            String dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(aDt);
            info.put("predictionTime", dateStr);

            // Way points are nested as {"wayPoint":[{"lon":..,"lat":..}, ...]}, with numeric
            // coordinates. A null or empty list omits wayPoints entirely.
            if (aPtArray != null && aPtArray.size() > 0) {
                JSONObject jPtObject = new JSONObject();
                JSONArray jPtArr = new JSONArray();

                for (int i = 0; i < aPtArray.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("lon", aPtArray.get(i).getLon());
                    item.put("lat", aPtArray.get(i).getLat());

                    jPtArr.put(item);
                }
                jPtObject.put("wayPoint", jPtArr);
                info.put("wayPoints", jPtObject);
            }

            jw = new JSONStringer();
            // The resulting body has the shape
            // {"routesInfo":{"departure":{...},"destination":{...},"predictionType":..,"predictionTime":..}},
            // plus wayPoints when present. The order of routesInfo's own keys follows HashMap
            // iteration and is not fixed.
            jw.object();
            jw.key("routesInfo");
            writeMap(info, jw);
            jw.endObject();

        } catch (JSONException e1) {
            return null;
        }

        return requestXmlPost("findTimeMachineCarPath", buf.toString(), jw.toString(), true);
    }

    // 시간 예측 경로 API (searchOption 포함)
    public Document predictTimeMachineWithOption(HashMap<String, String> aDataMap, Date aDt, ArrayList<GeoPoint> aPtArray, String aSearchOption) {

        // Same as predictTimeMachine but adds a searchOption entry to routesInfo. A null
        // aSearchOption is written as JSON null rather than being left out.
        StringBuilder buf = new StringBuilder();
        buf.append(baseUrl)
                .append("routes/prediction?version=1")
                .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                .append("&callback=application/xml");

        String stNm = null, stLat = null, stLon = null, edNm = null, edLat = null, edLon = null, type = null;
        Iterator<Map.Entry<String, String>> iter = aDataMap.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            if (entry.getKey().contains("rStName")) {
                stNm = entry.getValue();
            } else if (entry.getKey().contains("rStlat")) {
                stLat = entry.getValue();
            } else if (entry.getKey().contains("rStlon")) {
                stLon = entry.getValue();
            } else if (entry.getKey().contains("rGoName")) {
                edNm = entry.getValue();
            } else if (entry.getKey().contains("rGolat")) {
                edLat = entry.getValue();
            } else if (entry.getKey().contains("rGolon")) {
                edLon = entry.getValue();
            } else if (entry.getKey().contains("type")) {
                type = entry.getValue();
            }
        }

        JSONStringer jw;
        try {
            HashMap<String, Object> info = new HashMap<>();

            HashMap<String, String> dep = new LinkedHashMap<>();
            dep.put("name", stNm);
            dep.put("lat", stLat);
            dep.put("lon", stLon);

            HashMap<String, String> dest = new LinkedHashMap<>();
            dest.put("name", edNm);
            dest.put("lat", edLat);
            dest.put("lon", edLon);

            info.put("departure", dep);
            info.put("destination", dest);
            info.put("predictionType", type);

            String dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(aDt);
            info.put("predictionTime", dateStr);

            if (aPtArray != null && aPtArray.size() > 0) {
                JSONObject jPtObject = new JSONObject();
                JSONArray jPtArr = new JSONArray();

                for (int i = 0; i < aPtArray.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("lon", aPtArray.get(i).getLon());
                    item.put("lat", aPtArray.get(i).getLat());

                    jPtArr.put(item);
                }
                jPtObject.put("wayPoint", jPtArr);
                info.put("wayPoints", jPtObject);
            }

            info.put("searchOption", aSearchOption);

            jw = new JSONStringer();
            jw.object();
            jw.key("routesInfo");
            writeMap(info, jw);
            jw.endObject();

        } catch (JSONException e1) {
            return null;
        }

        return requestXmlPost("findTimeMachineCarPath", buf.toString(), jw.toString(), true);
    }

    // 시간 예측 경로 API (FULL)
    public void predictTimeMachineAsync(final HashMap<String, String> aDataMap, final Date aDt, final ArrayList<GeoPoint> aPtArray, final DocumentListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // Async twin of predictTimeMachine. A JSONException returns from run without
                // calling the listener. Otherwise the listener gets the Document, which may be
                // null.
                StringBuilder buf = new StringBuilder();
                buf.append(baseUrl)
                        .append("routes/prediction?version=1")
                        .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                        .append("&callback=application/xml");

                String stNm = null, stLat = null, stLon = null, edNm = null, edLat = null, edLon = null, type = null;
                Iterator<Map.Entry<String, String>> iter = aDataMap.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iter.hasNext()) {
                    entry = iter.next();
                    if (entry.getKey().contains("rStName")) {
                        stNm = entry.getValue();
                    } else if (entry.getKey().contains("rStlat")) {
                        stLat = entry.getValue();
                    } else if (entry.getKey().contains("rStlon")) {
                        stLon = entry.getValue();
                    } else if (entry.getKey().contains("rGoName")) {
                        edNm = entry.getValue();
                    } else if (entry.getKey().contains("rGolat")) {
                        edLat = entry.getValue();
                    } else if (entry.getKey().contains("rGolon")) {
                        edLon = entry.getValue();
                    } else if (entry.getKey().contains("type")) {
                        type = entry.getValue();
                    }
                }

                JSONStringer jw;
                try {
                    HashMap<String, Object> info = new HashMap<>();

                    HashMap<String, String> dep = new LinkedHashMap<>();
                    dep.put("name", stNm);
                    dep.put("lat", stLat);
                    dep.put("lon", stLon);

                    HashMap<String, String> dest = new LinkedHashMap<>();
                    dest.put("name", edNm);
                    dest.put("lat", edLat);
                    dest.put("lon", edLon);

                    info.put("departure", dep);
                    info.put("destination", dest);
                    info.put("predictionType", type);

                    String dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(aDt);
                    info.put("predictionTime", dateStr);

                    if (aPtArray != null && aPtArray.size() > 0) {
                        JSONObject jPtObject = new JSONObject();
                        JSONArray jPtArr = new JSONArray();

                        for (int i = 0; i < aPtArray.size(); i++) {
                            JSONObject item = new JSONObject();
                            item.put("lon", aPtArray.get(i).getLon());
                            item.put("lat", aPtArray.get(i).getLat());

                            jPtArr.put(item);
                        }
                        jPtObject.put("wayPoint", jPtArr);
                        info.put("wayPoints", jPtObject);
                    }

                    jw = new JSONStringer();
                    jw.object();
                    jw.key("routesInfo");
                    writeMap(info, jw);
                    jw.endObject();

                } catch (JSONException e1) {
                    return;
                }


                Document resultDoc = requestXmlPost("findTimeMachineCarPath", buf.toString(), jw.toString(), true);
                listener.onResult(resultDoc);
            }
        }).start();
    }

    // 시간 예측 경로 API (FULL, searchOption 포함)
    public void predictTimeMachineWithOptionAsync(final HashMap<String, String> aDataMap, final Date aDt, final ArrayList<GeoPoint> aPtArray, final String aSearchOption, final DocumentListener listener) {
        (new Thread() {
            @Override
            public void run() {
                // Async twin of predictTimeMachineWithOption, with the same callback rules: no
                // call on a JSON build failure, and otherwise the possibly null Document.
                StringBuilder buf = new StringBuilder();
                buf.append(baseUrl)
                        .append("routes/prediction?version=1")
                        .append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml")
                        .append("&callback=application/xml");

                String stNm = null, stLat = null, stLon = null, edNm = null, edLat = null, edLon = null, type = null;
                Iterator<Map.Entry<String, String>> iter = aDataMap.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (iter.hasNext()) {
                    entry = iter.next();
                    if (entry.getKey().contains("rStName")) {
                        stNm = entry.getValue();
                    } else if (entry.getKey().contains("rStlat")) {
                        stLat = entry.getValue();
                    } else if (entry.getKey().contains("rStlon")) {
                        stLon = entry.getValue();
                    } else if (entry.getKey().contains("rGoName")) {
                        edNm = entry.getValue();
                    } else if (entry.getKey().contains("rGolat")) {
                        edLat = entry.getValue();
                    } else if (entry.getKey().contains("rGolon")) {
                        edLon = entry.getValue();
                    } else if (entry.getKey().contains("type")) {
                        type = entry.getValue();
                    }
                }

                JSONStringer jw;
                try {
                    HashMap<String, Object> info = new HashMap<>();

                    HashMap<String, String> dep = new LinkedHashMap<>();
                    dep.put("name", stNm);
                    dep.put("lat", stLat);
                    dep.put("lon", stLon);

                    HashMap<String, String> dest = new LinkedHashMap<>();
                    dest.put("name", edNm);
                    dest.put("lat", edLat);
                    dest.put("lon", edLon);

                    info.put("departure", dep);
                    info.put("destination", dest);
                    info.put("predictionType", type);

                    String dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(aDt);
                    info.put("predictionTime", dateStr);

                    if (aPtArray != null && aPtArray.size() > 0) {
                        JSONObject jPtObject = new JSONObject();
                        JSONArray jPtArr = new JSONArray();

                        for (int i = 0; i < aPtArray.size(); i++) {
                            JSONObject item = new JSONObject();
                            item.put("lon", aPtArray.get(i).getLon());
                            item.put("lat", aPtArray.get(i).getLat());

                            jPtArr.put(item);
                        }
                        jPtObject.put("wayPoint", jPtArr);
                        info.put("wayPoints", jPtObject);
                    }

                    info.put("searchOption", aSearchOption);

                    jw = new JSONStringer();
                    jw.object();
                    jw.key("routesInfo");
                    writeMap(info, jw);
                    jw.endObject();

                } catch (JSONException e1) {
                    return;
                }


                Document resultDoc = requestXmlPost("findTimeMachineCarPath", buf.toString(), jw.toString(), true);
                listener.onResult(resultDoc);
            }
        }).start();
    }

    public ArrayList<PoiInfo> searchPoisSimple(String aKwd) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Keyword search with grouping on and no count, so the server's default count applies. It
        // returns an empty list when the request fails.
        ArrayList<PoiInfo> result = null;
        StringBuilder buf = new StringBuilder();

        aKwd = URLEncoder.encode(aKwd, "UTF-8");

        buf.append(baseUrl)
                .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                .append("&searchKeyword=")
                .append(aKwd);

        buf.append("&poiGroupYn=Y");

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;
        return result;
    }

    public ArrayList<PoiInfo> searchPoisWithCount(String aKwd, int aCnt) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Same clamping as searchPois: non-positive counts become 20 and counts above 200 become
        // 200.
        ArrayList<PoiInfo> result = null;

        StringBuilder buf = new StringBuilder();

        aKwd = URLEncoder.encode(aKwd, "UTF-8");

        buf.append(baseUrl)
                .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                .append("&searchKeyword=")
                .append(aKwd);

        if (aCnt <= 0) {
            aCnt = 20;
        }else if (aCnt > 200) {
            aCnt = 200;
        }

        buf.append("&count=").append(aCnt);

        buf.append("&poiGroupYn=Y");

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;
        return result;
    }

    public void searchPoisByKeywordAsync(final String aKwd, final int aCnt, final AreaPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Async keyword search with the 20 default and 200 ceiling on count, reporting
                // through AreaPoiListener.
                try {
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");

                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                            .append("&searchKeyword=").append(kwd);

                    if (aCnt <= 0) {
                        buf.append("&count=").append(20);
                    }else if (aCnt > 200) {
                        buf.append("&count=").append(200);
                    }else {
                        buf.append("&count=").append(aCnt);
                    }

                    buf.append("&poiGroupYn=Y");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    public void searchPoisByKeywordSimpleAsync(final String aKwd, final AreaPoiListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // Async keyword search without a count parameter. It is equivalent to
                // searchPoisAsyncSimple apart from the listener type.
                try {
                    String kwd = URLEncoder.encode(aKwd, "UTF-8");
                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                            .append("&searchKeyword=").append(kwd);

                    buf.append("&poiGroupYn=Y");

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<PoiInfo> result = parsePoiList(resObj);
                    buf.delete(0, buf.length());
                    aListener.onResult(result);

                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) { }
            }
        }).start();
    }

    // 교통 정보 API
    public void fetchTrafficAsync(final double aMinLat, final double aMinLon, final double aMaxLat, final double aMaxLon, final float aLevel, final RouteListener aListener) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // When traffic is disabled in ApiUtil, the listener is called synchronously with null and
        // no thread starts. Otherwise the listener gets a non-null list, which is empty when the
        // request fails.
        if (ApiUtil.trafficEnabled == false) {
            aListener.onResult(null);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                ArrayList<RoutePath> result = new ArrayList<>();

                StringBuilder buf = new StringBuilder();
                buf.append(baseUrl)
                        .append("traffic?version=1");
                buf.append("&reqCoordType=WGS84GEO&resCoordType=WGS84GEO&format=xml&simpleOption=Y");

                buf.append("&minLat=").append(aMinLat);
                buf.append("&minLon=").append(aMinLon);
                buf.append("&maxLat=").append(aMaxLat);
                buf.append("&maxLon=").append(aMaxLon);
                // The cast truncates the float zoom level toward zero, so 15.7 is sent as 15.
                buf.append("&zoomLevel=").append((int) aLevel);

                Document doc = requestXml(buf.toString(), "findTrafficData");
                if (doc != null) {
                    NodeList nodes = doc.getElementsByTagName("Placemark");
                    RoutePath path;
                    for (int i = 0; i < nodes.getLength(); i++) {
                        org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                        String color = XmlUtil.getElementText(el, "tmap:congestion");
                        String coord = XmlUtil.getElementText(el, "coordinates");
                        // Each Placemark with coordinates becomes its own RoutePath, so the result
                        // holds one styled segment per Placemark rather than one joined line.
                        if (coord != null) {
                            path = new RoutePath();

                            String[] points = coord.split(" ");
                            for (int j = 0; j < points.length; j++) {
                                try {
                                    String[] p = points[j].split(",");
                                    path.addPoint(new GeoPoint(Double.parseDouble(p[1]), Double.parseDouble(p[0])));
                                } catch (Exception e) { }
                            }
                            // 혼잡도별 색상
                            if (color != null && color.equals("1")) {
                                // Congestion code "1" gives green, "2" yellow, "3" orange and "4"
                                // red. A missing or any other code gives a grey of (0x82, 0x82,
                                // 0x87). Every segment gets width 30.
                                path.setColor(Color.rgb(0x00, 0xff, 0x00));
                            } else if (color != null && color.equals("2")) {
                                path.setColor(Color.rgb(0xff, 0xff, 0x00));
                            } else if (color != null && color.equals("3")) {
                                path.setColor(Color.rgb(0xff, 0x80, 0x00));
                            } else if (color != null && color.equals("4")) {
                                path.setColor(Color.rgb(0xff, 0x00, 0x00));
                            } else {
                                path.setColor(Color.rgb(0x82, 0x82, 0x87));
                            }

                            path.setWidth(30);
                            result.add(path);
                        }
                    }
                }

                buf.delete(0, buf.length());
                aListener.onResult(result);
            }
        }).start();
    }

    // AutoComplete API
    public ArrayList<String> autoComplete(String aKwd) throws
            MalformedURLException,
            IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Synchronous autocomplete that neither reads nor writes suggestionCache. It returns the
        // keywords of every suggestions element in document order, or an empty list when the
        // request fails.
        SuggestionCache sc = new SuggestionCache();
        Document doc = null;

        try {
            doc = requestXml(baseUrl + "poi/autoComplete?version=1&format=xml&searchKeyword=" + URLEncoder.encode(aKwd, "UTF-8"), "autoComplete");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("suggestions");
            for (int i = 0; i < nodes.getLength(); i++) {
                String v = XmlUtil.getElementText(
                        (org.w3c.dom.Element) nodes.item(i), "keyword");
                sc.add(v);
            }
        }

        return sc.getList();
    }

    // AutoComplete API
    public void autoCompleteAsync(final String aKwd, final KeywordListener aListener) {
        (new Thread() {
            @Override
            public void run() {
                // A cache hit answers without any network call. Two threads missing on the same
                // keyword at once both make the request, and the later cacheSuggestions call
                // replaces the earlier entry.
                SuggestionCache sc = getCachedSuggestions(aKwd);
                if (sc != null) {
                    aListener.onResult(sc.getList());

                } else {
                    sc = new SuggestionCache();
                    Document doc = null;

                    try {
                        doc = requestXml(baseUrl + "poi/autoComplete?version=1&format=xml&searchKeyword=" + URLEncoder.encode(aKwd, "UTF-8"), "autoComplete");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("suggestions");
                        for (int i = 0; i < nodes.getLength(); i++) {
                            String v = XmlUtil.getElementText(
                                    (org.w3c.dom.Element) nodes.item(i), "keyword");
                            sc.add(v);
                        }
                    }

                    // The entry is stored whether or not the request produced suggestions, and it
                    // is stored before the listener is called.
                    cacheSuggestions(aKwd, sc);
                    aListener.onResult(sc.getList());
                }
            }
        }).start();
    }

    // AutoComplete V2 API
    public ArrayList<SuggestionItem> autoCompleteSuggestions(final String aKwd, final double aLat, final double aLon, final int aRadius, final int aCnt) {
        // Autocomplete V2 over JSON. It never returns null: a null reply or any exception gives an
        // empty list.
        try {
            StringBuilder buf = new StringBuilder();
            buf.append(baseUrl)
                    .append("poi/autoCompleteV2?version=1&format=json");

            String kwd = URLEncoder.encode(aKwd, "UTF-8");
            buf.append("&searchKeyword=").append(kwd);
            // The centre is sent only when both latitude and longitude are positive, so (0, 0) or
            // any negative value drops the location bias. Radius is sent only when it is within
            // 0..33, and is otherwise omitted rather than clamped.
            if (aLat > 0 && aLon > 0) {
                buf.append("&centerLat=").append(aLat);
                buf.append("&centerLon=").append(aLon);
            }
            if (aRadius >= 0 && aRadius <= 33) {
                buf.append("&radius=").append(aRadius);
            }
            // numResults is capped at 100 and omitted for values below 1. For example, 250 is sent
            // as 100, 40 as 40, and 0 is left out.
            if (aCnt > 100) {
                buf.append("&numResults=100");
            }else if (1 <= aCnt) {
                buf.append("&numResults=").append(aCnt);
            }

            JSONObject resObj = requestJson(buf.toString());
            if (resObj != null) {
                return parseSuggestions(resObj);
            } else {
                return new ArrayList<>();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // AutoComplete V2 API
    public void autoCompleteSuggestionsAsync(final String aKwd, final double aLat, final double aLon, final int aRadius, final int aCnt, final SuggestionListener aListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Async twin of autoCompleteSuggestions, with the same parameter rules. Unlike
                // most async variants, the catch still calls the listener, with an empty list, so
                // a callback always follows.
                try {
                    StringBuilder buf = new StringBuilder();
                    buf.append(baseUrl)
                            .append("poi/autoCompleteV2?version=1&format=json");

                    String kwd = URLEncoder.encode(aKwd, "UTF-8");
                    buf.append("&searchKeyword=").append(kwd);
                    if (aLat > 0 && aLon > 0) {
                        buf.append("&centerLat=").append(aLat);
                        buf.append("&centerLon=").append(aLon);
                    }

                    if (aRadius >= 0 && aRadius <= 33) {
                        buf.append("&radius=").append(aRadius);
                    }

                    if (aCnt > 100) {
                        buf.append("&numResults=100");
                    }else if (1 <= aCnt) {
                        buf.append("&numResults=").append(aCnt);
                    }

                    JSONObject resObj = requestJson(buf.toString());
                    ArrayList<SuggestionItem> result;

                    if (resObj != null) {
                        result = parseSuggestions(resObj);
                    } else {
                        result = new ArrayList<>();
                    }

                    aListener.onResult(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    ArrayList<SuggestionItem> result = new ArrayList<>();
                    aListener.onResult(result);
                }
            }
        }).start();
    }

    // 좌표 -> 주소 변환 API
    public String reverseGeocodeAddress(final double aLat, final double aLon) throws
            MalformedURLException,
            IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Returns null both for coordinates outside the isInKorea rectangle and when the reply has
        // no addressInfo. Addresses are requested with addressType A02 in XML form.
        String result = null;

        if (!isInKorea(aLat, aLon)) {
            return result;
        }

        String lat = URLEncoder.encode(Double.toString(aLat), "UTF-8");
        String lon = URLEncoder.encode(Double.toString(aLon), "UTF-8");

        Document doc = requestXml(baseUrl +
                "geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml&lat="
                + lat + "&lon=" + lon, "convertGpsToAddress");

        if (doc != null) {
            NodeList nodes = doc.getElementsByTagName("addressInfo");
            // When the reply contains several addressInfo elements, each one overwrites result, so
            // the last element's fullAddress is returned.
            for (int i = 0; i < nodes.getLength(); i++) {
                result = XmlUtil.getElementText((org.w3c.dom.Element) nodes.item(i), "fullAddress");
            }
        }

        return result;
    }

    // 좌표 -> 주소 변환 API
    public void reverseGeocodeAddressAsync(final double aLat, final double aLon, final AddressTextListener aListener) {
        // Out-of-range coordinates get a synchronous null callback on the caller's thread. Inside
        // the range, the worker reports the last fullAddress, or null. Exceptions end the thread
        // without a callback.
        if (!isInKorea(aLat, aLon)) {
            aListener.onResult(null);
            return;
        }

        (new Thread() {
            @Override
            public void run() {
                try {
                    String lat = URLEncoder.encode(Double.toString(aLat), "UTF-8");
                    String lon = URLEncoder.encode(Double.toString(aLon), "UTF-8");
                    String result = null;

                    Document doc = requestXml(baseUrl +
                            "geo/reversegeocoding?version=1&coordType=WGS84GEO&addressType=A02&format=xml&lat="
                            + lat + "&lon=" + lon, "convertGpsToAddress");

                    if (doc != null) {
                        NodeList nodes = doc.getElementsByTagName("addressInfo");

                        for (int i = 0; i < nodes.getLength(); i++) {
                            result = XmlUtil.getElementText((org.w3c.dom.Element) nodes.item(i), "fullAddress");
                        }
                    }

                    aListener.onResult(result);

                } catch (Exception e) { }
            }
        }).start();
    }

    // POI 통합 검색 API
    public ArrayList<PoiInfo> searchPoisByName(String aKwd) throws
            MalformedURLException, IOException, ParserConfigurationException,
            FactoryConfigurationError, SAXException {
        // Same request as searchPoisSimple and searchPoisByKeyword: all-type search with grouping
        // on and the server's default count.
        ArrayList<PoiInfo> result = null;

        StringBuilder buf = new StringBuilder();

        aKwd = URLEncoder.encode(aKwd, "UTF-8");

        buf.append(baseUrl)
                .append("pois?version=1&searchType=all&resCoordType=WGS84GEO&format=json")
                .append("&searchKeyword=")
                .append(aKwd);

        buf.append("&poiGroupYn=Y");

        JSONObject resObj = requestJson(buf.toString());
        result = parsePoiList(resObj);

        buf.delete(0, buf.length());
        buf = null;
        return result;
    }

    /**
     * Private callback used only by the category fetchers. It receives a list that may be empty
     * but is not null.
     */
    private interface CategoryListener {
        void onResult(ArrayList<BizCategory> items);
    }

    /**
     * Receives a ReverseLabelInfo from fetchReverseLabel, which is still non-null when no label
     * was found.
     */
    public interface ReverseLabelListener {
        void onResult(ReverseLabelInfo items);
    }

    /**
     * Receives autocomplete V2 results. The list is empty rather than null when the request fails.
     */
    public interface SuggestionListener {
        void onResult(ArrayList<SuggestionItem> items);
    }

    /**
     * Receives the keyword strings from autoCompleteAsync, either cached or freshly fetched.
     */
    public interface KeywordListener {
        void onResult(ArrayList<String> items);
    }

    public interface PoiSearchListener {
        void onResult(ArrayList<PoiInfo> items);
    }

    public interface PoiListener {
        void onResult(ArrayList<PoiInfo> item);
    }

    /**
     * Shared by several search methods and the POI detail request. For the detail request, the
     * list always holds exactly one PoiInfo.
     */
    public interface NearbyPoiListener {
        void onResult(ArrayList<PoiInfo> items);
    }

    public interface AddressListener {
        void onResult(AddressInfo items);
    }

    /**
     * Receives traffic segments, one RoutePath per Placemark, or null when traffic is disabled.
     */
    public interface RouteListener {
        void onResult(ArrayList<RoutePath> items);
    }

    /**
     * Receives a RoutePath that is empty, not null, when a route request failed.
     */
    public interface PathListener {
        void onResult(RoutePath item);
    }

    public interface AddressTextListener {
        void onResult(String aAddr);
    }

    public interface AroundPoiListener {
        void onResult(ArrayList<PoiInfo> items);
    }

    public interface AreaPoiListener {
        void onResult(ArrayList<PoiInfo> items);
    }

    /**
     * Receives the time-prediction reply Document, which is null when the POST or parse failed.
     */
    public interface DocumentListener {
        void onResult(Document doc);
    }

    /**
     * aResultCode is the HTTP status read before the body is parsed. For body-carrying requests,
     * aUrlQuery is the URL and body joined by a slash. The callback runs on whichever thread made
     * the request.
     */
    public interface RequestListener {
        void onRequest(String aFunction, int aResultCode, String aUrlQuery);
    }

    /**
     * Selects the routes endpoint for CAR_PATH and routes/pedestrian for PEDESTRIAN_PATH. In the
     * pass-list methods it also decides whether markers come from pointType values starting with B
     * or with PP.
     */
    public enum PathType {
        CAR_PATH, PEDESTRIAN_PATH
    }
}
