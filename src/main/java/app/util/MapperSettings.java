package app.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.cfg.ContextAttributes;
import com.fasterxml.jackson.databind.cfg.HandlerInstantiator;
import com.fasterxml.jackson.databind.introspect.ClassIntrospector;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.fasterxml.jackson.databind.introspect.AnnotationIntrospectorPair;
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;
import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Container object for various configuration settings.
 *<p>
 * Note that instances are immutable and changes are made by creating
 * modified copies by using the "with" methods.
 * In this way, an instance can be freely shared without synchronization.
 */
public final class MapperSettings
        implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Reported by getTimeZone when no zone was set.
     */
    private final static TimeZone DEFAULT_ZONE = TimeZone.getTimeZone("UTC");

    protected final AnnotationIntrospector annotations;

    protected final ClassIntrospector baseSettings;

    protected final HandlerInstantiator handlerResolver;

    protected final TypeResolverBuilder typeResolver;

    protected final TypeResolverBase subtypeResolver;

    protected final PropertyNamingStrategy propertyNaming;

    protected final VisibilityChecker<?> classInfo;

    /**
     * Formatter used for date values, if any.
     */
    protected final DateFormat dateFormat;

    /**
     * Explicitly set time zone, if any; when <code>null</code>,
     * {@link #getTimeZone()} falls back to UTC.
     */
    protected final TimeZone timeZone;

    protected final Locale locale;

    protected final ContextAttributes attributes;

    public MapperSettings(ClassIntrospector base,
            AnnotationIntrospector annotationIntrospector, VisibilityChecker<?> classIntro,
            TypeResolverBuilder typeResolverBuilder, TypeResolverBase subtypeResolver,
            PropertyNamingStrategy propertyNamingStrategy,
            DateFormat dateFormat, HandlerInstantiator handlerInstantiator,
            Locale locale, TimeZone tz, ContextAttributes defaultAttributes
    		)
    {
        baseSettings = base;
        annotations = annotationIntrospector;
        classInfo = classIntro;
        typeResolver = typeResolverBuilder;
        this.subtypeResolver = subtypeResolver;

        propertyNaming = propertyNamingStrategy;
        this.dateFormat = dateFormat;
        handlerResolver = handlerInstantiator;
        this.locale = locale;
        timeZone = tz;
        attributes = defaultAttributes;
    }

    /**
     * Never changes the passed format, since other settings instances may share it.
     */
    private DateFormat cloneWithZone(DateFormat dateFormat, TimeZone tz) {
        if (dateFormat instanceof StdDateFormat) {
            return ((StdDateFormat) dateFormat).withTimeZone(tz);
        }
        // A plain DateFormat is mutable, so it is cloned before its zone is set.
        dateFormat = (DateFormat) dateFormat.clone();
        dateFormat.setTimeZone(tz);
        return dateFormat;
    }

    /**
     * Always builds a new instance, even if the visibility is unchanged.
     */
    public MapperSettings withVisibility(PropertyAccessor accessor, JsonAutoDetect.Visibility visibility)
    {
        return new MapperSettings(baseSettings, annotations,
            classInfo.withVisibility(accessor, visibility),
        	typeResolver, subtypeResolver,
            propertyNaming, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }

    /**
     * Compared by reference, so an equal but distinct provider still yields a copy.
     */
    public MapperSettings withFilters(VisibilityChecker<?> filterProvider) {
        // No change if provider same as old one
        if (classInfo == filterProvider) return this;
        return new MapperSettings(baseSettings, annotations,
            filterProvider, typeResolver, subtypeResolver,
            propertyNaming, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }

    public AnnotationIntrospector getAnnotations() {
        return annotations;
    }

    public ContextAttributes getAttributes() {
        return attributes;
    }

    public ClassIntrospector getBaseSettings() {
        return baseSettings;
    }
    
    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public HandlerInstantiator getHandlerResolver() {
        return handlerResolver;
    }

    public Locale getLocale() {
        return locale;
    }

    public TypeResolverBuilder getTypeResolver() {
        return typeResolver;
    }

    public TimeZone getTimeZone() {
        // falls back to UTC when no time zone has been set
        TimeZone tz = timeZone;
        return (tz == null) ? DEFAULT_ZONE : tz;
    }
    
    public TypeResolverBase getSubtypeResolver() {
        return subtypeResolver;
    }

    public PropertyNamingStrategy getPropertyNaming() { return propertyNaming; }

    public VisibilityChecker<?> getClassInfo() { return classInfo; }

    /**
     * Method for checking whether an explicit time zone has been set.
     * Actual time zone used may be a default if no explicit zone has
     * been set.
     */
    public boolean hasTimeZone() {
        return this.timeZone != null;
    }
    
	// // // With-methods for "sharable" instance building

    public MapperSettings withAttributes(ContextAttributes attributes)
    {
        // Each with-method returns this for the same reference, so callers may compare results
        // with == to detect a change.
        if (attributes == this.attributes) {
            return this;
        }
        return new MapperSettings(baseSettings, annotations,
            classInfo, typeResolver, subtypeResolver,
            propertyNaming, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }
    
    public MapperSettings withLocale(Locale l) {
        if (locale == l) {
            return this;
        }
        return new MapperSettings(baseSettings, annotations,
            classInfo, typeResolver, subtypeResolver,
            propertyNaming, dateFormat,
            handlerResolver, l, timeZone, attributes);
    }

    /**
     * Mutant factory for constructing a new instance with specified
     * {@link TimeZone} used for formatting dates
     * 
     * @param tz new time zone; must not be <code>null</code>
     *
     *@return <code>this</code> if new zone is the same instance as the existing zone;
     *   new instance otherwise
     */
    public MapperSettings withTimeZone(TimeZone tz)
    {
        // A null zone is rejected. Leaving an instance with no explicit zone (UTC by default) is
        // only possible through the constructor.
        if (tz == null) {
            throw new IllegalArgumentException();
        }
        if (tz == timeZone) {
            return this;
        }

        // The date format moves to the new zone with the setting, so formatted dates follow it.
        DateFormat df = (dateFormat == null) ? null : cloneWithZone(dateFormat, tz);
        return new MapperSettings(baseSettings, annotations, classInfo,
            typeResolver, subtypeResolver,
            propertyNaming, df,
            handlerResolver, locale, tz, attributes);
    }
    
    public MapperSettings withAnnotations(AnnotationIntrospector ai) {
        if (annotations == ai) {
            return this;
        }
        return new MapperSettings(baseSettings, ai, classInfo,
            typeResolver, subtypeResolver, propertyNaming, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }

    /**
     * Method for constructing a new instance with configuration that combines
     * the current {@link AnnotationIntrospector} with the passed one, the passed
     * one placed after the current one.
     * @param ai
     *
     * @return New {@link MapperSettings} instance
     */
    public MapperSettings withAddedAnnotations(AnnotationIntrospector ai) {
        // The current handler comes first and the passed one second. withPrependedAnnotations uses
        // the reverse order.
        return withAnnotations(AnnotationIntrospectorPair.create(annotations, ai));
    }
    
    /**
     * "Mutant factory" method for constructing a new instance with different
     * {@link ClassIntrospector} settings.
     * If new settings are the same instance as current settings, returns
     * <code>this</code>; otherwise constructs a new settings object.
     */
    public MapperSettings withBaseSettings(ClassIntrospector baseOrDefaults)
    {
        if (baseSettings == baseOrDefaults) {
            return this;
        }
        return new MapperSettings(baseOrDefaults, annotations,
            classInfo, typeResolver, subtypeResolver,
            propertyNaming, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }

    public MapperSettings withDateFormat(DateFormat df) {
        if (dateFormat == df) {
            return this;
        }
        // Keep the format's time zone in line with an explicitly set time zone
        if (df != null && hasTimeZone()) {
            // Without an explicit zone the format keeps its own zone. A null format stays null.
            df = cloneWithZone(df, timeZone);
        }

        return new MapperSettings(baseSettings, annotations,
                classInfo, typeResolver, subtypeResolver,
                propertyNaming, df,
                handlerResolver, locale, timeZone, attributes);
    }

    public MapperSettings withHandlerResolver(HandlerInstantiator ai) {
        if (handlerResolver == ai) {
            return this;
        }
        return new MapperSettings(baseSettings, annotations, classInfo,
            typeResolver, subtypeResolver,propertyNaming, dateFormat,
            ai, locale, timeZone, attributes);
    }

    /**
     * Method for constructing a new instance with configuration that combines
     * the passed {@link AnnotationIntrospector} with the current one, the passed
     * one placed first.
     * @param ai
     *
     * @return New {@link MapperSettings} instance
     */
    public MapperSettings withPrependedAnnotations(AnnotationIntrospector ai) {
        // The passed handler comes first and the current one second, the reverse of
        // withAddedAnnotations.
        return withAnnotations(AnnotationIntrospectorPair.create(ai, annotations));
    }

    public MapperSettings withTypeResolver(TypeResolverBuilder adapter) {
        if (typeResolver == adapter) {
            return this;
        }
        return new MapperSettings(baseSettings, annotations, classInfo,
            adapter, subtypeResolver,
            propertyNaming, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }

    public MapperSettings withSubtypeResolver(TypeResolverBase str) {
        if (subtypeResolver == str) {
            return this;
        }
        return new MapperSettings(baseSettings, annotations, classInfo,
            typeResolver, str, propertyNaming, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }
    
    public MapperSettings withPropertyNaming(PropertyNamingStrategy pn) {
        if (propertyNaming == pn) {
            return this;
        }
        return new MapperSettings(baseSettings, annotations, classInfo,
            typeResolver, subtypeResolver,
            pn, dateFormat,
            handlerResolver, locale, timeZone, attributes);
    }
    
}
