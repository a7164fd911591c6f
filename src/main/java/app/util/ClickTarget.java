package app.util;

/**
 * What a ViewClickHandler forwards each click to.
 */
public abstract class ClickTarget {
    static int state;

    public abstract void handleClick();
}
