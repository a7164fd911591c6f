package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks the result of Transcoder.getName. */
@Target(ElementType.METHOD)
public @interface ResultAnnotation {
}
