/*
 * Writes String[] values to JSON through Jackson, either as a JSON array or, when unwrapping
 * applies to a one-element array, as the bare element. createContextual returns a copy that
 * carries the property's content serializer and its unwrap setting, and it reuses the same
 * instance when neither differs from the current ones. serialize decides on unwrapping and
 * brackets. serializeContents then writes the elements, either directly with writeString or
 * through the custom element serializer, and a null _elementSerializer selects the direct path.
 */
package app.util;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.std.ArraySerializerBase;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * {@link Serializer} implementation for serializing <code>String[]</code> instances.
 */
@JacksonStdImpl
public class StringArraySerializer
    extends ArraySerializerBase<String[]>
    implements ContextualSerializer
{
    /**
     * Element type reported by getContentType, built once from the default TypeFactory.
     */
    private final static JavaType stringType = TypeFactory.defaultInstance().constructType(String.class);
    
    /**
     * Shared instance with no element serializer and no per-property unwrap setting; contextual
     * copies derive from it.
     */
    public final static StringArraySerializer INSTANCE = new StringArraySerializer();

    /**
     * Null means elements are written with writeString directly. It is non-null only when
     * createContextual found a String serializer that is not the default one.
     */
    protected final JsonSerializer<Object> _elementSerializer;
    
    /*
    /**********************************************************************
    /* Life cycle
    /**********************************************************************
     */

    protected StringArraySerializer() {
        super(String[].class);
        _elementSerializer = null;
    }

    @SuppressWarnings("unchecked")
    public StringArraySerializer(StringArraySerializer src, BeanProperty property,
            JsonSerializer<?> ser, Boolean unwrapSingle)
    {
        // Copy constructor used by contextualization; the base class keeps the property and stores
        // the unwrap flag in _unwrapSingle.
        super(src, property, unwrapSingle);
        _elementSerializer = (JsonSerializer<Object>) ser;
    }

    @Override
    public ContainerSerializer<?> _withValueTypeSerializer(TypeSerializer prov) {
        // Returns itself, so a type serializer passed here is not applied to the String elements.
        return this;
    }

    @Override
    public JsonSerializer<?> getContentSerializer() {
        return _elementSerializer;
    }

    @Override
    public JavaType getContentType() {
        return stringType;
    }

    @Override
    public JsonSerializer<?> _withResolved(BeanProperty property, Boolean unwrapSingle) {
        // Keeps the current element serializer and replaces only the property and the unwrap
        // setting.
        return new StringArraySerializer(this, property, _elementSerializer,
                unwrapSingle);
    }

    @Override
    public boolean hasSingleElement(String[] value) {
        return (value.length == 1);
    }

    @Override
    public boolean isEmpty(SerializerProvider provider, String[] value) {
        // A null array also counts as empty for content-inclusion checks.
        return (value == null) || (value.length == 0);
    }

    @Override
    public final void serialize(String[] value, JsonGenerator g, SerializerProvider provider)
        throws IOException
    {
        final int len = value.length;
        // A per-property Boolean.TRUE always unwraps, null defers to the global
        // WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED feature, and FALSE never unwraps. For example, {"a"}
        // with the feature on and no property setting is written as "a" instead of ["a"].
        if ((len == 1) && ((_unwrapSingle == null)
                && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED)
                || (_unwrapSingle == Boolean.TRUE))) {
            serializeContents(value, g, provider);
            return;
        }
        // The length is passed to the generator as the array size.
        g.writeStartArray(len);
        serializeContents(value, g, provider);
        g.writeEndArray();
    }
    
    @Override
    public void serializeContents(String[] value, JsonGenerator g, SerializerProvider provider)
        throws IOException
    {
        final int len = value.length;
        // An empty array writes no elements; serialize has already emitted the brackets.
        if (len == 0) {
            return;
        }
        JsonSerializer<Object> ser = _elementSerializer;
        if (ser != null) {
            serializeItems(value, g, provider, ser);
            return;
        }
        // Direct path: null elements become JSON null and all others become plain strings.
        for (int i = 0; i < len; ++i) {
            if (value[i] == null) {
                g.writeNull();
            } else {
                g.writeString(value[i]);
            }
        }
    }

    private void serializeItems(String[] value, JsonGenerator g,
            SerializerProvider provider, JsonSerializer<Object> ser) throws IOException
    {
        for (String aValue : value) {
            if (aValue == null) {
                // Null elements bypass the custom serializer and go through the provider's null
                // serializer.
                provider.defaultSerializeNull(g);
            } else {
                ser.serialize(aValue, g, provider);
            }
        }
    }

    /*
    /**********************************************************************
    /* Other methods
    /**********************************************************************
     */
    
    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint)
            throws JsonMappingException
    {
        // Describes the value to schema visitors as an array of string items.
        visitArrayFormat(visitor, typeHint, JsonFormatTypes.STRING);
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property)
            throws JsonMappingException
    {
        // serDef holds a content serializer declared by annotation on the property, if there is
        // one.
        JsonSerializer<Object> serDef = null;
        if (property != null) {
            final AnnotationIntrospector intr = prov.getAnnotationIntrospector();
            AnnotatedMember ann = property.getMember();
            if (ann != null) { // an annotation-declared content serializer takes precedence
                Object convDef = intr.findContentSerializer(ann);
                if (convDef != null) {
                    serDef = prov.serializerInstance(ann, convDef);
                }
            }
        }
        // Per-property @JsonFormat setting for unwrapping single elements, or null when the
        // property does not specify one.
        final Boolean ex = findFormatFeature(prov, property, String[].class, JsonFormat.Feature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
        JsonSerializer<?> ser;
        // The annotation-declared serializer wins; otherwise the current element serializer is
        // contextualized, possibly wrapped with a converter.
        JsonSerializer<?> contentSer = findContextualConvertingSerializer(prov, property, serDef == null ? _elementSerializer : serDef);
        if (contentSer == null) {
            // With nothing to contextualize, asks the provider for the serializer it would use for
            // String.
            ser = prov.findContentValueSerializer(String.class, property);
        } else {
            ser = prov.handleSecondaryContextualization(contentSer, property);
        }
        // The stock String serializer is dropped so that the faster direct writeString loop is
        // used instead.
        if (isDefaultSerializer(ser)) {
            ser = null;
        }
        // Compares both values by reference, and an unchanged pair reuses this instance instead of
        // allocating a copy.
        if ((ser == _elementSerializer) && (ex == _unwrapSingle)) {
            return this;
        }
        return new StringArraySerializer(this, property, ser, ex);
    }
    
    @Override
    public JsonNode getSchema(SerializerProvider provider, Type typeHint) {
        // Schema is an array node whose items have type string.
        return createSchemaNode("array", true).set("items", createSchemaNode("string"));
    }
}
