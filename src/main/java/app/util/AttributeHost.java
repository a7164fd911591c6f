/*
 * Declares a host contract, on top of BaseHost, whose implementers receive several collaborator
 * objects and settings, expose their attributes and can be reset.
 */
package app.util;

public interface AttributeHost extends BaseHost {

    void  setListener(HostListener listener);

    void  setMode(int state);

    void  setGravity(int gravity);

    HostAttributes getAttributes();

    void  setCallback(@ParamQualifier HostCallback callback);

    void  setHandler(HostHandler handling);

    void setObserver(HostObserver observer);

    void  setEnabled(boolean enable);

    void setOptions(HostOptions options);

    void setTitle(String title);

    void reset();
}
