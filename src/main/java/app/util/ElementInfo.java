package app.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.introspect.AnnotationMap;
import com.fasterxml.jackson.databind.type.TypeBindings;

/**
 * Abstract value type that describes an annotated element: its annotations,
 * type, name and modifiers.
 */
public abstract class ElementInfo {

    /**
     * Only subclasses can create instances.
     */
    protected ElementInfo() {}

    /*
    /**********************************************************************
    /* Accessors: basic details
    /**********************************************************************
     */

    public abstract <A extends Annotation> A getAnnotation(Class<A> acls);

    public abstract Iterable<Annotation> getAnnotations();

    /**
     * Returns {@code true} if the element has any annotation of the given types.
     */
    public abstract boolean hasAnnotations(Class<? extends Annotation>[] anns);

    /**
     * Name of the element.
     */
    public abstract String getName();

    /**
     * Full type of the element.
     */
    public abstract JavaType getType();

    /**
     * Raw class of the element's type.
     */
    public abstract Class<?> getRawType();

    public abstract boolean isSubtypeOf(Class<?> rawBase);

    /*
    /**********************************************************************
    /* Accessors: annotatable as type, field, member, parameter
    /**********************************************************************
     */
    
    public abstract AnnotatedElement getAnnotatedElement();

    /*
    /**********************************************************************
    /* Accessors: members
    /**********************************************************************
     */

    /**
     * Modifier flags of the element, as used by {@link Modifier}.
     */
    protected abstract int getModifiers();

    /**
     * Example: modifiers 9 (PUBLIC | STATIC) give true; 8 (STATIC only) gives false.
     */
    public final boolean isPublic() {
        return Modifier.isPublic(getModifiers());
    }

    /*
    /**********************************************************************
    /* Accessors: properties
    /**********************************************************************
     */

    protected abstract AnnotationMap getTypeSource();

    @Deprecated
    public final JavaType getTypeWith(TypeBindings ctxt) {
        // ctxt is ignored; this returns exactly what getType() does.
        return getType();
    }

    @Deprecated
    public Type getGenericType() {
        // Returns the raw class, so any type parameters are lost.
        return getRawType();
    }

    /**
     * Returns an instance that has the specified type source.
     */
    public abstract ElementInfo withTypeSource(AnnotationMap typeSrc);

    /**
     * Combines the type source of this element with that of {@code extra}.
     */
    public final ElementInfo merge(ElementInfo extra) {
        // Only the type source is taken from extra, combined after this element's own; a null
        // extra throws NullPointerException.
        return withTypeSource(AnnotationMap.merge(getTypeSource(), extra.getTypeSource()));
    }

    /*
    /**********************************************************************
    /* Standard methods
    /**********************************************************************
     */

    @Override
    public abstract boolean equals(Object o);

    /**
     * Subclasses must define equals and hashCode together; equal elements need equal hash codes.
     */
    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}
