package app.util;

import com.fasterxml.jackson.core.JsonGenerator;

/**
 * Reads a ValueSerializerBinding's property and tells which properties and nulls are written.
 */
public interface PropertyAccessor<T> {
    boolean includesProperty(String propertyName, JsonGenerator generator);

    boolean skipsNulls();
}
