package app.util;

/**
 * The attributes PatternPathMotion reads from XML.
 */
final class PatternPathStyleable {
    static final int[] PATTERN_PATH_MOTION = {android.R.attr.patternPathData};
}
