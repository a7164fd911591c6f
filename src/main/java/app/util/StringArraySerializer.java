package app.util;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * {@link Serializer} implementation for serializing <code>String[]</code> instances.
 */
@StandardImplementation
public class StringArraySerializer
    extends BaseArraySerializer<String[]>
    implements ContextualizableSerializer
{
    /**
     * One shared content type that every instance reports from getContentType.
     */
    private final static TypeSerializer stringType = TypeFactory.defaultInstance().constructType(String.class);
    
    public final static StringArraySerializer INSTANCE = new StringArraySerializer();

    protected final Serializer<Object> _elementSerializer;
    
    /*
    /**********************************************************************
    /* Life cycle
    /**********************************************************************
     */

    protected StringArraySerializer() {
        super(String[].class);
        // Null means no custom element serializer, so serializeContents writes each string
        // directly.
        _elementSerializer = null;
    }

    @SuppressWarnings("unchecked")
    public StringArraySerializer(StringArraySerializer src, BeanProperty property,
            Serializer<?> ser, Boolean unwrapSingle)
    {
        super(src, property, unwrapSingle);
        _elementSerializer = (Serializer<Object>) ser;
    }

    @Override
    public ContainerSerializer<?> getContextual(ValueTypeSerializer prov) {
        // Returns this unchanged; per-property setup happens in createContextual.
        return this;
    }

    @Override
    public Serializer<?> getContentSerializer() {
        return _elementSerializer;
    }

    @Override
    public TypeSerializer getContentType() {
        return stringType;
    }

    @Override
    public Serializer<?> withUnwrapping(BeanProperty property, Boolean unwrapSingle) {
        return new StringArraySerializer(this, property, _elementSerializer,
                unwrapSingle);
    }

    @Override
    public boolean hasSingleElement(String[] value) {
        return (value.length == 1);
    }

    @Override
    public boolean isEmpty(SerializerProvider provider, String[] value) {
        return (value == null) || (value.length == 0);
    }

    @Override
    public final void serialize(String[] value, JsonWriter g, SerializerProvider provider)
        throws IOException
    {
        final int len = value.length;
        // A one-element array loses its brackets when the property setting is TRUE, or when that
        // setting is null and the provider feature is on. FALSE always keeps the array.
        if ((len == 1) && ((_unwrapSingle == null)
                && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED)
                || (_unwrapSingle == Boolean.TRUE))) {
            serializeContents(value, g, provider);
            return;
        }
        // The array length is passed as the element count; an empty array still writes its
        // brackets.
        g.writeStartArray(len);
        serializeContents(value, g, provider);
        g.writeEndArray();
    }
    
    @Override
    public void serializeContents(String[] value, JsonWriter g, SerializerProvider provider)
        throws IOException
    {
        final int len = value.length;
        // An empty array writes no items, so the caller's start and end markers stand alone.
        if (len == 0) {
            return;
        }
        Serializer<Object> ser = _elementSerializer;
        if (ser != null) {
            serializeItems(value, g, provider, ser);
            return;
        }
        for (int i = 0; i < len; ++i) {
            if (value[i] == null) {
                g.writeNull();
            } else {
                g.writeString(value[i]);
            }
        }
    }

    private void serializeItems(String[] value, JsonWriter g,
            SerializerProvider provider, Serializer<Object> ser) throws IOException
    {
        for (String aValue : value) {
            if (aValue == null) {
                // Nulls go through the provider's null handling, so the element serializer never
                // receives null.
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
    public void acceptJsonFormatVisitor(JsonGenerator visitor, TypeSerializer typeHint)
            throws StreamException
    {
        visitArrayFormat(visitor, typeHint, FormatType.STRING);
    }

    @Override
    public Serializer<?> createContextual(SerializerProvider prov, BeanProperty property)
            throws StreamException
    {
        Serializer<Object> serDef = null;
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
        final Boolean ex = findFormatFeature(prov, property, String[].class, JsonFormat.Feature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
        Serializer<?> ser;
        // An annotation-declared content serializer replaces the one this instance already holds.
        Serializer<?> contentSer = findContextualConvertingSerializer(prov, property, serDef == null ? _elementSerializer : serDef);
        if (contentSer == null) {
            ser = prov.findContentValueSerializer(String.class, property);
        } else {
            ser = prov.handleSecondaryContextualization(contentSer, property);
        }
        // A default serializer is stored as null, so serializeContents takes the plain writeString
        // loop.
        if (isDefaultSerializer(ser)) {
            ser = null;
        }
        // If neither the element serializer nor the unwrap setting changed, this instance is
        // reused rather than copied.
        if ((ser == _elementSerializer) && (ex == _unwrapSingle)) {
            return this;
        }
        return new StringArraySerializer(this, property, ser, ex);
    }
    
    @Override
    public JsonNode getSchema(SerializerProvider provider, Type typeHint) {
        return createSchemaNode("array", true).set("items", createSchemaNode("string"));
    }
}
