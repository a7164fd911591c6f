/*
 * Holds the sets of Jackson deserialization extension points: deserializer providers, key
 * deserializer providers, bean deserializer modifiers, value instantiator providers and abstract
 * type resolvers, each kept in its own array. The constructor swaps any null array for a shared
 * default, so every field is always non-null. Each with... method builds a new array through
 * ArrayBuilders.insertInListNoDup and returns a new instance, leaving the receiver unchanged, so
 * callers must keep the returned config. The has... methods check for a non-empty array, and the
 * iterable accessors walk the arrays in stored order.
 */
package app.util;

import java.io.Serializable;
import com.fasterxml.jackson.databind.AbstractTypeResolver;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.deser.KeyDeserializers;
import com.fasterxml.jackson.databind.deser.ValueInstantiators;
import com.fasterxml.jackson.databind.deser.std.StdKeyDeserializers;
import com.fasterxml.jackson.databind.util.ArrayBuilders;
import com.fasterxml.jackson.databind.util.ArrayIterator;

/**
 * No method here writes into the arrays, and all fields are final, so an instance can be shared
 * once built.
 */
public class DeserializerConfig implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Zero-length arrays hold no state, so one copy serves every instance as the null substitute
     * and makes the matching has... method return false.
     */
    protected final static Deserializers[] EMPTY_DESERIALIZERS = new Deserializers[0];
    protected final static BeanDeserializerModifier[] EMPTY_MODIFIERS = new BeanDeserializerModifier[0];
    protected final static ValueInstantiators[] EMPTY_VALUE_INSTANTIATORS = new ValueInstantiators[0];
    protected final static AbstractTypeResolver[] EMPTY_ABSTRACT_TYPE_RESOLVERS = new AbstractTypeResolver[0];
    /**
     * The key deserializer default has one entry, so hasKeyDeserializers is true even for a config
     * built with the no-argument constructor.
     */
    protected final static KeyDeserializers[] DEFAULT_KEY_DESERIALIZERS = new KeyDeserializers[] {
            new StdKeyDeserializers(),
    };
    /**
     * Arrays are kept in the order insertInListNoDup produced, which is the order the iterable
     * accessors return.
     */
    protected final Deserializers[] deserializers;
    protected final KeyDeserializers[] keyDeserializers;
    protected final BeanDeserializerModifier[] modifiers;
    protected final ValueInstantiators[] valueInstantiators;
    protected final AbstractTypeResolver[] abstractTypeResolvers;

    /**
     * Passes nulls so the protected constructor fills in every default: empty arrays, plus the
     * single StdKeyDeserializers entry.
     */
    public DeserializerConfig() {
        this(null, null, null, null, null);
    }

    /**
     * Only null is replaced; a caller passing an explicit empty key deserializer array keeps it
     * empty instead of getting StdKeyDeserializers.
     */
    protected DeserializerConfig(Deserializers[] deserializers, KeyDeserializers[] keyDeserializers, BeanDeserializerModifier[] modifiers, ValueInstantiators[] valueInstantiators, AbstractTypeResolver[] abstractTypeResolvers) {
        this.deserializers = deserializers == null ? EMPTY_DESERIALIZERS : deserializers;
        this.keyDeserializers = keyDeserializers == null ? DEFAULT_KEY_DESERIALIZERS : keyDeserializers;
        this.modifiers = modifiers == null ? EMPTY_MODIFIERS : modifiers;
        this.valueInstantiators = valueInstantiators == null ? EMPTY_VALUE_INSTANTIATORS : valueInstantiators;
        this.abstractTypeResolvers = abstractTypeResolvers == null ? EMPTY_ABSTRACT_TYPE_RESOLVERS : abstractTypeResolvers;
    }

    /**
     * A new ArrayIterator is made on each call, so each caller iterates from the first element of
     * the current array.
     */
    public Iterable<ValueInstantiators> valueInstantiators() {
        return new ArrayIterator<ValueInstantiators>(this.valueInstantiators);
    }

    public Iterable<BeanDeserializerModifier> deserializerModifiers() {
        return new ArrayIterator<BeanDeserializerModifier>(this.modifiers);
    }

    public Iterable<Deserializers> deserializers() {
        return new ArrayIterator<Deserializers>(this.deserializers);
    }

    /**
     * Lets callers skip building an iterator when nothing is registered.
     */
    public boolean hasValueInstantiators() {
        return this.valueInstantiators.length > 0;
    }

    public boolean hasDeserializerModifiers() {
        return this.modifiers.length > 0;
    }

    public boolean hasDeserializers() {
        return this.deserializers.length > 0;
    }

    /**
     * Unlike the other has... methods, this is true by default because of the StdKeyDeserializers
     * entry.
     */
    public boolean hasKeyDeserializers() {
        return this.keyDeserializers.length > 0;
    }

    public boolean hasAbstractTypeResolvers() {
        return this.abstractTypeResolvers.length > 0;
    }

    public Iterable<KeyDeserializers> keyDeserializers() {
        return new ArrayIterator<KeyDeserializers>(this.keyDeserializers);
    }

    public Iterable<AbstractTypeResolver> abstractTypeResolvers() {
        return new ArrayIterator<AbstractTypeResolver>(this.abstractTypeResolvers);
    }

    /**
     * Null is rejected before insertInListNoDup runs; Jackson's helper puts the new entry at the
     * head and moves an entry already present rather than adding it twice, so adding A then B
     * iterates as B, A.
     */
    public DeserializerConfig withValueInstantiator(ValueInstantiators instantiator) {
        if (instantiator == null) {
            throw new IllegalArgumentException("Can not pass null resolver");
        }
        ValueInstantiators[] newInstantiators = ArrayBuilders.insertInListNoDup(this.valueInstantiators, instantiator);
        return new DeserializerConfig(this.deserializers, this.keyDeserializers,
                this.modifiers, newInstantiators, this.abstractTypeResolvers);
    }

    /**
     * Same copy-on-add pattern; only the deserializers array is replaced, the other four arrays
     * are shared with the receiver.
     */
    public DeserializerConfig withDeserializer(Deserializers deserializer) {
        if (deserializer == null) {
            throw new IllegalArgumentException("Can not pass null Deserializers");
        }
        Deserializers[] newDeserializers = ArrayBuilders.insertInListNoDup(this.deserializers, deserializer);
        return new DeserializerConfig(newDeserializers, this.keyDeserializers,
                this.modifiers, this.valueInstantiators, this.abstractTypeResolvers);
    }

    public DeserializerConfig withKeyDeserializer(KeyDeserializers keyDeserializer) {
        if (keyDeserializer == null) {
            throw new IllegalArgumentException("Can not pass null KeyDeserializers");
        }
        // Starts from the current array. For a default config that array already holds
        // StdKeyDeserializers.
        KeyDeserializers[] newKeyDeserializers = ArrayBuilders.insertInListNoDup(this.keyDeserializers, keyDeserializer);
        return new DeserializerConfig(this.deserializers, newKeyDeserializers,
                this.modifiers, this.valueInstantiators, this.abstractTypeResolvers);
    }

    /**
     * A modifier already registered is not added again; the receiver keeps its old modifiers
     * array.
     */
    public DeserializerConfig withDeserializerModifier(BeanDeserializerModifier modifier) {
        if (modifier == null) {
            throw new IllegalArgumentException("Can not pass null modifier");
        }
        BeanDeserializerModifier[] newModifiers = ArrayBuilders.insertInListNoDup(this.modifiers, modifier);
        return new DeserializerConfig(this.deserializers, this.keyDeserializers,
                newModifiers, this.valueInstantiators, this.abstractTypeResolvers);
    }

    /**
     * Same copy-on-add pattern for abstract type resolvers; the error text is shared with
     * withValueInstantiator.
     */
    public DeserializerConfig withAbstractTypeResolver(AbstractTypeResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("Can not pass null resolver");
        }
        AbstractTypeResolver[] newResolvers = ArrayBuilders.insertInListNoDup(this.abstractTypeResolvers, resolver);
        return new DeserializerConfig(this.deserializers, this.keyDeserializers,
                this.modifiers, this.valueInstantiators, newResolvers);
    }
}
