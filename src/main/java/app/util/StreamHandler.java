/*
 * Callbacks for Jackson property serialization. The data and close hooks receive the value, the
 * JsonGenerator, the SerializerProvider and the PropertyWriter. The open hook describes the
 * property to an object format visitor.
 */
package app.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonObjectFormatVisitor;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.PropertyWriter;

public interface StreamHandler {

    void onStreamData(Object o, JsonGenerator writer, SerializerProvider ctx, PropertyWriter sink) throws Exception;

    void onStreamOpen(PropertyWriter sink, JsonObjectFormatVisitor record, SerializerProvider ctx) throws JsonMappingException;

    void onStreamClose(Object o, JsonGenerator writer, SerializerProvider ctx, PropertyWriter sink) throws Exception;

    /**
     * Deprecated hook that receives the property as an ObjectNode.
     */
    @Deprecated
    void onStreamLegacy(PropertyWriter sink, ObjectNode r, SerializerProvider ctx) throws JsonMappingException;
}
