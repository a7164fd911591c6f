package app.util;

/** The request methods HttpRequest sends; getCode gives the method's name on the wire. */
public enum HttpMethod {
    GET, POST, DELETE;

    public String getCode() {
        return name();
    }
}
