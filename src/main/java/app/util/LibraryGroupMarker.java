package app.util;

import androidx.annotation.RestrictTo;

/**
 * Member-less marker interface; it exists only to carry the RestrictTo annotation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
interface LibraryGroupMarker {}
