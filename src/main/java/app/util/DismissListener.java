package app.util;

/** Told when a DismissHost is dismissed. */
public interface DismissListener {

    void onDismiss();
}
