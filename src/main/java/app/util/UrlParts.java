/*
 * Mutable holder for four URL pieces as public string fields, each null until set.
 */
package app.util;

public class UrlParts {
    public String scheme;
    public String host;
    public String path;
    public String query;
}
