package app.util;

/**
 * Member-less marker interface; it exists only to carry the ApiScope annotation.
 */
@ApiScope(ApiScope.Scope.LIBRARY_GROUP_PREFIX)
interface LibraryGroupMarker {}
