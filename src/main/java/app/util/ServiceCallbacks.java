/*
 * Base class of service callbacks whose methods all do nothing, so a subclass overrides only the
 * ones it needs.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import android.net.Uri;
import android.os.Bundle;


public class ServiceCallbacks {

  /**
   * Six message codes, numbered 1 through 6, one per message kind.
   */
  public static final int MSG_CONNECT = 1;

  public static final int MSG_DISCONNECT = 2;

  public static final int MSG_SEND = 3;

  public static final int MSG_RECEIVE = 4;

  public static final int MSG_ERROR = 5;

  public static final int MSG_CANCEL = 6;

  /**
   * Bundle key for the online value, restricted to library use.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static final String KEY_ONLINE = "online";

  public void onMessage(@NonNull String name, @Nullable Bundle params) {
  }

  @Nullable
  public Bundle onRequest(@NonNull String name, @Nullable Bundle params) {
    // Returns null by default, meaning no response Bundle.
    return null;
  }

  public void onConnected(@Nullable Bundle params) {
  }

  public void onStatus(int result, @Nullable Bundle params) {
  }

  public void onEvent(@NonNull String name, @Nullable Bundle params) {
  }

  public void onResult(int result, @NonNull Uri uri, boolean b, @Nullable Bundle params) {
  }
}
