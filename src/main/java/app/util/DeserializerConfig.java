package app.util;

import java.io.Serializable;

/**
 * Immutable after construction. Each with* method returns a new config with one more entry and
 * leaves this one unchanged.
 */
public class DeserializerConfig implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Shared empty arrays replace null, so the has* checks and iterables never meet a null array.
     */
    protected final static DeserializerSource[] EMPTY_DESERIALIZERS = new DeserializerSource[0];
    protected final static DeserializerModifier[] EMPTY_MODIFIERS = new DeserializerModifier[0];
    protected final static ValueInstantiatorSource[] EMPTY_VALUE_INSTANTIATORS = new ValueInstantiatorSource[0];
    protected final static AbstractTypeResolver[] EMPTY_ABSTRACT_TYPE_RESOLVERS = new AbstractTypeResolver[0];
    /**
     * A default config already holds one key deserializer, so hasKeyDeserializers is true for it.
     */
    protected final static KeyDeserializerSource[] DEFAULT_KEY_DESERIALIZERS = new KeyDeserializerSource[] {
            new DefaultKeyDeserializers(),
    };
    protected final DeserializerSource[] deserializers;
    protected final KeyDeserializerSource[] keyDeserializers;
    protected final DeserializerModifier[] modifiers;
    protected final ValueInstantiatorSource[] valueInstantiators;
    protected final AbstractTypeResolver[] abstractTypeResolvers;

    public DeserializerConfig() {
        this(null, null, null, null, null);
    }

    /**
     * A null argument selects the default above. Non-null arrays are stored as given, without a
     * copy.
     */
    protected DeserializerConfig(DeserializerSource[] deserializers, KeyDeserializerSource[] keyDeserializers, DeserializerModifier[] modifiers, ValueInstantiatorSource[] valueInstantiators, AbstractTypeResolver[] abstractTypeResolvers) {
        this.deserializers = deserializers == null ? EMPTY_DESERIALIZERS : deserializers;
        this.keyDeserializers = keyDeserializers == null ? DEFAULT_KEY_DESERIALIZERS : keyDeserializers;
        this.modifiers = modifiers == null ? EMPTY_MODIFIERS : modifiers;
        this.valueInstantiators = valueInstantiators == null ? EMPTY_VALUE_INSTANTIATORS : valueInstantiators;
        this.abstractTypeResolvers = abstractTypeResolvers == null ? EMPTY_ABSTRACT_TYPE_RESOLVERS : abstractTypeResolvers;
    }

    /**
     * Each call wraps the stored array in a new iterable.
     */
    public Iterable<ValueInstantiatorSource> valueInstantiators() {
        return new ArrayIterable<ValueInstantiatorSource>(this.valueInstantiators);
    }

    public Iterable<DeserializerModifier> deserializerModifiers() {
        return new ArrayIterable<DeserializerModifier>(this.modifiers);
    }

    public Iterable<DeserializerSource> deserializers() {
        return new ArrayIterable<DeserializerSource>(this.deserializers);
    }

    public boolean hasValueInstantiators() {
        return this.valueInstantiators.length > 0;
    }

    public boolean hasDeserializerModifiers() {
        return this.modifiers.length > 0;
    }

    public boolean hasDeserializers() {
        return this.deserializers.length > 0;
    }

    public boolean hasKeyDeserializers() {
        return this.keyDeserializers.length > 0;
    }

    public boolean hasAbstractTypeResolvers() {
        return this.abstractTypeResolvers.length > 0;
    }

    public Iterable<KeyDeserializerSource> keyDeserializers() {
        return new ArrayIterable<KeyDeserializerSource>(this.keyDeserializers);
    }

    public Iterable<AbstractTypeResolver> abstractTypeResolvers() {
        return new ArrayIterable<AbstractTypeResolver>(this.abstractTypeResolvers);
    }

    public DeserializerConfig withValueInstantiator(ValueInstantiatorSource instantiator) {
        // Null is rejected with IllegalArgumentException. The same holds for every with* method.
        if (instantiator == null) {
            throw new IllegalArgumentException("Can not pass null resolver");
        }
        ValueInstantiatorSource[] newInstantiators = ArrayTools.insert(this.valueInstantiators, instantiator);
        return new DeserializerConfig(this.deserializers, this.keyDeserializers,
                this.modifiers, newInstantiators, this.abstractTypeResolvers);
    }

    public DeserializerConfig withDeserializer(DeserializerSource deserializer) {
        if (deserializer == null) {
            throw new IllegalArgumentException("Can not pass null Deserializers");
        }
        DeserializerSource[] newDeserializers = ArrayTools.insert(this.deserializers, deserializer);
        return new DeserializerConfig(newDeserializers, this.keyDeserializers,
                this.modifiers, this.valueInstantiators, this.abstractTypeResolvers);
    }

    public DeserializerConfig withKeyDeserializer(KeyDeserializerSource keyDeserializer) {
        if (keyDeserializer == null) {
            throw new IllegalArgumentException("Can not pass null KeyDeserializers");
        }
        // Starts from the current array. For a default config that array already holds
        // DefaultKeyDeserializers.
        KeyDeserializerSource[] newKeyDeserializers = ArrayTools.insert(this.keyDeserializers, keyDeserializer);
        return new DeserializerConfig(this.deserializers, newKeyDeserializers,
                this.modifiers, this.valueInstantiators, this.abstractTypeResolvers);
    }

    public DeserializerConfig withDeserializerModifier(DeserializerModifier modifier) {
        if (modifier == null) {
            throw new IllegalArgumentException("Can not pass null modifier");
        }
        DeserializerModifier[] newModifiers = ArrayTools.insert(this.modifiers, modifier);
        return new DeserializerConfig(this.deserializers, this.keyDeserializers,
                newModifiers, this.valueInstantiators, this.abstractTypeResolvers);
    }

    public DeserializerConfig withAbstractTypeResolver(AbstractTypeResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("Can not pass null resolver");
        }
        AbstractTypeResolver[] newResolvers = ArrayTools.insert(this.abstractTypeResolvers, resolver);
        return new DeserializerConfig(this.deserializers, this.keyDeserializers,
                this.modifiers, this.valueInstantiators, newResolvers);
    }
}
