/*
 * Base class for Jackson deserializers. When a type deserializer is present, reading always goes
 * through that type deserializer's scalar path. The constructors pass the handled type, or a
 * source deserializer, up to StdDeserializer.
 */
package app.util;

import java.io.IOException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

public abstract class AbstractPolymorphicDeserializer<T> extends StdDeserializer<T>
{
    private static final long serialVersionUID = 1L;

    protected AbstractPolymorphicDeserializer(JavaType ct) {
        super(ct);
    }


    protected AbstractPolymorphicDeserializer(AbstractPolymorphicDeserializer<?> src) {
        super(src);
    }



    protected AbstractPolymorphicDeserializer(Class<?> vc) { super(vc); }


    /**
     * The current token's shape is never checked. baseDespr is always asked to find the type id
     * from a scalar value and read that.
     */
    @Override
    public Object deserializeWithType(JsonParser p, DeserializationContext ctxt, TypeDeserializer baseDespr)
            throws IOException
    { return baseDespr.deserializeTypedFromScalar(p, ctxt); }
}
