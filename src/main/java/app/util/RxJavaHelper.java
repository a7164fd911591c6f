/*
 * wrap adapts a Jackson BeanPropertyFilter to the PropertyFilter interface with
 * SimpleBeanPropertyFilter.from. It returns a handler in which each call forwards its arguments
 * unchanged to one filter method, so filtering behaviour is the filter's own.
 */
package app.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonObjectFormatVisitor;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.BeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.PropertyFilter;
import com.fasterxml.jackson.databind.ser.PropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;

/**
 * Hands a filter that SingleResourceFetcher found on as a StreamHandler, whose calls are Jackson's
 * PropertyFilter calls under other names.
 */
final class RxJavaHelper {

    static StreamHandler wrap(BeanPropertyFilter resource) {
        // One adapter is made per wrap call and shared by all four methods of the returned
        // handler.
        final PropertyFilter filter = SimpleBeanPropertyFilter.from(resource);
        return new StreamHandler() {
            public void onStreamData(Object o, JsonGenerator writer, SerializerProvider ctx, PropertyWriter sink) throws Exception {
                filter.serializeAsField(o, writer, ctx, sink);
            }

            public void onStreamOpen(PropertyWriter sink, JsonObjectFormatVisitor record, SerializerProvider ctx) throws JsonMappingException {
                filter.depositSchemaProperty(sink, record, ctx);
            }

            // Close maps to serializeAsElement, the element path Jackson uses for container
            // entries, not to any closing step.
            public void onStreamClose(Object o, JsonGenerator writer, SerializerProvider ctx, PropertyWriter sink) throws Exception {
                filter.serializeAsElement(o, writer, ctx, sink);
            }

            @Deprecated
            public void onStreamLegacy(PropertyWriter sink, ObjectNode r, SerializerProvider ctx) throws JsonMappingException {
                // Calls the deprecated ObjectNode overload of depositSchemaProperty, the older
                // schema path, whereas onStreamOpen uses the visitor overload.
                filter.depositSchemaProperty(sink, r, ctx);
            }
        };
    }
}
