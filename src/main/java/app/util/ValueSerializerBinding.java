package app.util;

import java.io.IOException;
import java.io.Serializable;

/**
 * Ties one property key and declared type to its accessor, serializer, type info and settings. All
 * fields are final, so a binding never changes after construction.
 */
public class ValueSerializerBinding implements Serializable {
	private static final long serialVersionUID = 1L;
	
    protected final ValueSerializer<Object> serializer;
	protected final PropertyKey propertyName;
    public final DeclaredType declaredType;
	public final PropertyAccessor<?> accessor;
	public final BindingSettings settings;
    public final TypeInfo typeSerializer;

	@Deprecated
	protected ValueSerializerBinding(PropertyKey propertyName, DeclaredType declaredType,
			PropertyAccessor<?> accessor, ValueSerializer<?> serializer, TypeInfo typeSerializer) {
		// Each call creates a fresh DefaultBindingSettings; deprecated callers never share a
		// settings instance.
		this(propertyName, declaredType, accessor, serializer, typeSerializer, new DefaultBindingSettings());
	}
	
	protected ValueSerializerBinding(PropertyKey propertyName,
			DeclaredType declaredType, PropertyAccessor<?> accessor,
			ValueSerializer<?> serializer, TypeInfo typeSerializer, BindingSettings settings) {
		this.propertyName = propertyName;
		this.declaredType = declaredType;
		this.accessor = accessor;
		this.settings = settings;
        // Unchecked cast. Generics are erased, so a serializer for a narrower type is not rejected
        // here.
        this.serializer = (ValueSerializer<Object>)serializer;
        this.typeSerializer = typeSerializer;
	}

	@Deprecated
	public static ValueSerializerBinding createLegacy(PropertyKey propertyName,
			DeclaredType declaredType, PropertyAccessor<?> accessor,
			ValueSerializer<?> serializer, TypeInfo typeSerializer) {
		return create(propertyName, declaredType, accessor, serializer, typeSerializer, new DefaultBindingSettings());
	}
	
	public static ValueSerializerBinding create(PropertyKey propertyName,
			DeclaredType declaredType, PropertyAccessor<?> accessor,
			ValueSerializer<?> serializer, TypeInfo typeSerializer,
			BindingSettings settings) {
		return new ValueSerializerBinding(propertyName, declaredType, accessor, serializer, typeSerializer,
				settings);
	}

	public ValueSerializer<Object> getSerializer() {
		return serializer;
	}

	public PropertyKey getPropertyName() {
		return propertyName;
	}

	/**
	 * The accessor is not null-checked in the constructor, so a null accessor fails only here or
	 * in isSkipNulls.
	 */
	public boolean isIncludedProperty(String propertyName, Generator generator) {
		return accessor.includesProperty(propertyName, generator);
	}

	public boolean isSkipNulls() {
		return accessor.skipsNulls();
	}

	/**
	 * Delegates entirely to the serializer; this binding adds no handling of its own.
	 */
	public Object serializeValue(Generator generator, ValueContext serializerProvider) throws IOException {
		return serializer.serializeValue(generator, serializerProvider);
	}

}
