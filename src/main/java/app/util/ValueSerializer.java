package app.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes the value of a ValueSerializerBinding's property.
 */
public interface ValueSerializer<T> {
    Object serializeValue(JsonGenerator generator, SerializerProvider serializerProvider) throws IOException;
}
