package app.util;

/** The base of a callback that is handed a call's result or its error when the call completes. */
public abstract class AsyncCallback {

    public AsyncCallback(boolean flag) {
    }

    public abstract void onComplete(Object result, Throwable error);
}
