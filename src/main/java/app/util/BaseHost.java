package app.util;

/** The host that AttributeHost extends with its setters. */
public interface BaseHost {
}
