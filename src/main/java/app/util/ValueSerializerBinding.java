/*
 * Holds everything needed to write one property: its name, declared type, accessor, value
 * serializer, type serializer and binding settings. Instances come from create, or from the
 * deprecated createLegacy and constructor, which supply a new DefaultBindingSettings. Questions
 * about inclusion and null skipping go to the accessor, and serializeValue hands the generator and
 * provider straight to the stored serializer.
 */
package app.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

import java.io.IOException;
import java.io.Serializable;

public class ValueSerializerBinding implements Serializable {
	/**
	 * A fixed id keeps Java serialization compatible between builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
    protected final ValueSerializer<Object> serializer;
	protected final PropertyName propertyName;
    public final JavaType declaredType;
	public final PropertyAccessor<?> accessor;
	public final BindingSettings settings;
    public final TypeSerializer typeSerializer;

	@Deprecated
	protected ValueSerializerBinding(PropertyName propertyName, JavaType declaredType,
			PropertyAccessor<?> accessor, ValueSerializer<?> serializer, TypeSerializer typeSerializer) {
		// Each call gets its own new DefaultBindingSettings, so no settings object is shared
		// between bindings created this way.
		this(propertyName, declaredType, accessor, serializer, typeSerializer, new DefaultBindingSettings());
	}
	
	protected ValueSerializerBinding(PropertyName propertyName,
			JavaType declaredType, PropertyAccessor<?> accessor,
			ValueSerializer<?> serializer, TypeSerializer typeSerializer, BindingSettings settings) {
		this.propertyName = propertyName;
		this.declaredType = declaredType;
		this.accessor = accessor;
		this.settings = settings;
        // Casting the wildcard to Object lets callers pass any value without capture conversion;
        // generics are erased, so the cast cannot fail at runtime here.
        this.serializer = (ValueSerializer<Object>)serializer;
        this.typeSerializer = typeSerializer;
	}

	@Deprecated
	public static ValueSerializerBinding createLegacy(PropertyName propertyName,
			JavaType declaredType, PropertyAccessor<?> accessor,
			ValueSerializer<?> serializer, TypeSerializer typeSerializer) {
		return create(propertyName, declaredType, accessor, serializer, typeSerializer, new DefaultBindingSettings());
	}
	
	public static ValueSerializerBinding create(PropertyName propertyName,
			JavaType declaredType, PropertyAccessor<?> accessor,
			ValueSerializer<?> serializer, TypeSerializer typeSerializer,
			BindingSettings settings) {
		return new ValueSerializerBinding(propertyName, declaredType, accessor, serializer, typeSerializer,
				settings);
	}

	public ValueSerializer<Object> getSerializer() {
		return serializer;
	}

	public PropertyName getPropertyName() {
		return propertyName;
	}

	/**
	 * The parameter shadows the field, and the answer comes from the accessor alone, not from the
	 * stored property name.
	 */
	public boolean isIncludedProperty(String propertyName, JsonGenerator generator) {
		return accessor.includesProperty(propertyName, generator);
	}

	public boolean isSkipNulls() {
		return accessor.skipsNulls();
	}

	/**
	 * Returns the serializer's result unchanged, and any IOException it throws propagates to the
	 * caller.
	 */
	public Object serializeValue(JsonGenerator generator, SerializerProvider serializerProvider) throws IOException {
		return serializer.serializeValue(generator, serializerProvider);
	}

}
