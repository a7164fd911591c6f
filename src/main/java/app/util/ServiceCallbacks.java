package app.util;

import android.net.Uri;
import android.os.Bundle;

import app.util.d03;
import app.util.es3;
import app.util.ev2;

/**
 * Every callback defaults to a no-op and onRequest returns null, so subclasses override only what
 * they need.
 */
public class ServiceCallbacks {

  public static final int MSG_CONNECT = 1;

  public static final int MSG_DISCONNECT = 2;

  public static final int MSG_SEND = 3;

  public static final int MSG_RECEIVE = 4;

  public static final int MSG_ERROR = 5;

  public static final int MSG_CANCEL = 6;

  @es3(es3.a.LIBRARY)
  public static final String KEY_ONLINE = "online";

  public void onMessage(@ev2 String name, @d03 Bundle params) {
  }

  @d03
  public Bundle onRequest(@ev2 String name, @d03 Bundle params) {
    return null;
  }

  public void onConnected(@d03 Bundle params) {
  }

  public void onStatus(int result, @d03 Bundle params) {
  }

  public void onEvent(@ev2 String name, @d03 Bundle params) {
  }

  public void onResult(int result, @ev2 Uri uri, boolean b, @d03 Bundle params) {
  }
}
