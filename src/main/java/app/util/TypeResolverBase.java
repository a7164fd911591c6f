/*
 * Base for subtype resolution. Subclasses register NamedType entries or plain classes and
 * implement the two deprecated resolve methods. The four concrete methods take the MapperConfig
 * first and forward to those methods, taking the AnnotationIntrospector from that config so
 * callers need not pass it. The parameter names do not match their roles: baseType is the
 * MapperConfig, and typeFactory is the annotated class or member.
 */
package app.util;

import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;

import java.util.Collection;

public abstract class TypeResolverBase
{
    /*
    /**********************************************************
    /* Configuration
    /**********************************************************
     */

    /**
     * Method for registering specific subtypes, to be used for resolving subtypes.
     */
    public abstract void registerSubtypes(NamedType... subtypes);

    public abstract void registerClasses(Class<?>... classes);

    /*
    /**********************************************************
    /* Resolution
    /**********************************************************
     */

    /**
     * Returns the subtypes resolved for the given base.
     */
    @Deprecated
    public abstract Collection<NamedType> resolveTypes(AnnotatedClass base,
                                                          MapperConfig<?> baseType, AnnotationIntrospector config);

    /**
     * Same as {@link #resolveTypes}, with an additional type argument.
     */
    @Deprecated
    public abstract Collection<NamedType> resolveTypesWithKey(AnnotatedMember base,
                                                                 MapperConfig<?> baseType, AnnotationIntrospector config,
                                                                 JavaType forProperty);

    /**
     * baseType must not be null, because its introspector is read before forwarding.
     */
    public Collection<NamedType> resolveTypesFor(MapperConfig<?> baseType,
                                                    AnnotatedClass typeFactory) {
        return resolveTypes(typeFactory, baseType, baseType.getAnnotationIntrospector());
    }

    /**
     * forProperty goes through unchanged as the last argument.
     */
    public Collection<NamedType> resolveTypesWithKeyFor(MapperConfig<?> baseType,
                                                           AnnotatedMember typeFactory, JavaType forProperty) {
        return resolveTypesWithKey(typeFactory, baseType, baseType.getAnnotationIntrospector(), forProperty);
    }

    /**
     * Makes the same call with the same arguments as resolveTypesFor, so both return the same
     * result.
     */
    public Collection<NamedType> collectTypes(MapperConfig<?> baseType, AnnotatedClass typeFactory) {
        return resolveTypes(typeFactory, baseType, baseType.getAnnotationIntrospector());
    }

    public Collection<NamedType> collectTypesWithKey(MapperConfig<?> baseType,
                                                        AnnotatedMember typeFactory, JavaType forProperty) {
        // Makes the same call as resolveTypesWithKeyFor.
        return resolveTypesWithKey(typeFactory, baseType, baseType.getAnnotationIntrospector(), forProperty);
    }
}
