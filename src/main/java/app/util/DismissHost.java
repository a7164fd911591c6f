package app.util;

/** What DismissCallback closes: it holds the listener told of the dismissal, if any. */
public class DismissHost {

    public DismissListener dismissListener;
}
