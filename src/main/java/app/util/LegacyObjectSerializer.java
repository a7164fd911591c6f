/*
 * Jackson serializer that writes any object as a JSON field name. Strings are used as they are,
 * enums by name() or by toString() when WRITE_ENUMS_USING_TO_STRING is on, dates through the
 * provider's date key handling, classes by getName(), and anything else by toString(). Its schema
 * reports a string.
 */
package app.util;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

@Deprecated
public class LegacyObjectSerializer extends StdSerializer<Object> {
    public LegacyObjectSerializer() {
        super(Object.class);
    }

    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException {
        visitStringFormat(visitor, typeHint);
    }

    @Override
    public JsonNode getSchema(SerializerProvider provider, Type typeHint) throws JsonMappingException {
        return createSchemaNode("string");
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // value must be non-null, because getClass() is called on it directly.
        Class cls = value.getClass();
        String str;
        if (cls == String.class) {
            str = (String)value;
        } else if (cls.isEnum()) {
            Enum enumValue = (Enum)value;
            if (provider.isEnabled(SerializationFeature.WRITE_ENUMS_USING_TO_STRING)) {
                str = enumValue.toString();
            } else {
                str = enumValue.name();
            }
        } else if (value instanceof Date) {
            // The provider writes the date key itself, so this branch returns before
            // writeFieldName.
            provider.defaultSerializeDateKey((Date)value, gen);
            return;
        } else if (cls == Class.class) {
            str = ((Class)value).getName();
        } else {
            str = value.toString();
        }

        // Writes a field name, not a value, so this serializer only works where the generator
        // expects a key.
        gen.writeFieldName(str);
    }
}
