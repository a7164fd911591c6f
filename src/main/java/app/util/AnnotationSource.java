package app.util;

import java.lang.annotation.Annotation;

/**
 * A lookup of annotations by their type.
 */
public interface AnnotationSource {
	/**
	 * Returns the number of annotations in this source.
	 */
	int size();

	/**
	 * Returns the annotation of the given type.
	 */
	<A extends Annotation> A get(Class<A> annotationClass);
}
