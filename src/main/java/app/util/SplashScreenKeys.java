/*
 * Holds the string keys under which splash-screen settings travel in Intent extras; sender and
 * receiver must use the same constant, because a mismatched key reads as an absent extra. The
 * private constructor keeps this a constants-only class.
 */
package app.util;

/**
 * Keys for splash screen parameters passed in extras.
 */
public final class SplashScreenKeys {

    private SplashScreenKeys() {}

    public static final String SPLASH_SCREEN_VERSION =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_VERSION";

    public static final String SPLASH_SCREEN_BACKGROUND_COLOR =
            "androidx.browser.trusted.trusted.KEY_SPLASH_SCREEN_BACKGROUND_COLOR";

    public static final String SPLASH_SCREEN_SCALE_TYPE =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_SCALE_TYPE";

    public static final String SPLASH_SCREEN_TRANSFORMATION_MATRIX =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_TRANSFORMATION_MATRIX";

    public static final String SPLASH_SCREEN_FADE_OUT_DURATION =
            "androidx.browser.trusted.KEY_SPLASH_SCREEN_FADE_OUT_DURATION";
}
