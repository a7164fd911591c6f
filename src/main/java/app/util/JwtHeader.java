/*
 * Declares a self-typed header map interface: the header is a Map of names to values, and its
 * setters return T so calls on a concrete header can be chained. The string constants are the
 * header names those accessors use.
 */
package app.util;

import java.util.Map;

public interface JwtHeader<T extends JwtHeader<T>> extends Map<String, Object> {
    String TYPE_HEADER = "typ";

    String JWT = "JWT";

    String CONTENT_TYPE_HEADER = "cty";

    String ZIP_HEADER = "zip";

    @Deprecated
    String ALGORITHM_HEADER = "calg";

    public T setAlgorithm(String algorithm);

    public T setContentType(String contentType);

    public String getContentType();

    public String getType();

    public String getAlgorithm();

    public T setCompressionAlgorithm(String compressionAlgorithm);
}
