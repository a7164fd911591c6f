/*
 * Callback that receives the parsed results object once entity parsing completes.
 */
package com.mivedor.hotplace.core.parser;

public interface OnEntityParseComplete {
	void onParsingComplete(Object results);
}
