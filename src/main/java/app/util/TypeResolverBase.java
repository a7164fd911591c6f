package app.util;

import java.util.Collection;

/**
 * The non-deprecated entry points all route to the two deprecated abstract resolve methods.
 */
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
    public abstract Collection<NamedType> resolveTypes(AnnotatedClassInfo base,
                                                          MapperSettings<?> baseType, AnnotationInspector config);

    /**
     * Same as {@link #resolveTypes}, with an additional type argument.
     */
    @Deprecated
    public abstract Collection<NamedType> resolveTypesWithKey(AnnotatedMemberInfo base,
                                                                 MapperSettings<?> baseType, AnnotationInspector config,
                                                                 TypeSerializer forProperty);

    /**
     * Fills in the settings' own annotation inspector, so subclasses implement only the abstract
     * form; the class info moves to the first argument.
     */
    public Collection<NamedType> resolveTypesFor(MapperSettings<?> baseType,
                                                    AnnotatedClassInfo typeFactory) {
        return resolveTypes(typeFactory, baseType, baseType.getAnnotationInspector());
    }

    /**
     * Same routing as resolveTypesFor, with forProperty passed last.
     */
    public Collection<NamedType> resolveTypesWithKeyFor(MapperSettings<?> baseType,
                                                           AnnotatedMemberInfo typeFactory, TypeSerializer forProperty) {
        return resolveTypesWithKey(typeFactory, baseType, baseType.getAnnotationInspector(), forProperty);
    }

    /**
     * Identical to resolveTypesFor; both end in resolveTypes.
     */
    public Collection<NamedType> collectTypes(MapperSettings<?> baseType, AnnotatedClassInfo typeFactory) {
        return resolveTypes(typeFactory, baseType, baseType.getAnnotationInspector());
    }

    /**
     * Identical to resolveTypesWithKeyFor.
     */
    public Collection<NamedType> collectTypesWithKey(MapperSettings<?> baseType,
                                                        AnnotatedMemberInfo typeFactory, TypeSerializer forProperty) {
        return resolveTypesWithKey(typeFactory, baseType, baseType.getAnnotationInspector(), forProperty);
    }
}
