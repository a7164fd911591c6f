/*
 * Stores the given MIME type array as the EditorInfo's accepted content types.
 */
package app.util;

import android.view.inputmethod.EditorInfo;

public final class InputContentHelper {
    public static void setContentMimeTypes(EditorInfo editorInfo,
                                           String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
