package app.util;

/** A response that HttpRequest parses from JSON: subclasses declare the fields. */
public class BaseResponse {
}
