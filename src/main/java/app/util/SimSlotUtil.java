/*
 * Maps a subscription id to its SIM slot index, returning -1 when the lookup cannot be done. API
 * 29 and later use the public SubscriptionManager method. Older releases call a hidden method
 * through reflection and cache the Method in a static field.
 */
package app.util;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

import android.os.Build;
import android.telephony.SubscriptionManager;


import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RequiresApi(22)
public class SimSlotUtil {

  private static Method slotIndexMethod;

  private SimSlotUtil() {
  }

  public static int getSlotIndex(int slotId) {
    // -1 is passed straight through without any lookup.
    if (slotId == -1) {
      return -1;
    }
    if (Build.VERSION.SDK_INT >= 29) {
      return Api29Helper.getSlotIndex(slotId);
    }
    // Older releases only expose the lookup through reflection.
    try {
      // The Method is looked up once and then reused on later calls.
      if (slotIndexMethod == null) {
        // API 26 through 28 name the method getSlotIndex, while earlier releases name it
        // getSlotId.
        if (Build.VERSION.SDK_INT >= 26) {
          slotIndexMethod = SubscriptionManager.class.getDeclaredMethod("getSlotIndex", Integer.TYPE);
        } else {
          slotIndexMethod = SubscriptionManager.class.getDeclaredMethod("getSlotId", Integer.TYPE);
        }
        slotIndexMethod.setAccessible(true);
      }
      Object o = slotIndexMethod.invoke(null, Integer.valueOf(slotId));
      // A null result, or any of the three reflection failures caught below, ends in -1.
      if (o != null) {
        return ((Integer) o).intValue();
      }
    } catch (NoSuchMethodException e) {
    } catch (IllegalAccessException e2) {
    } catch (InvocationTargetException e3) {
    }
    return -1;
  }

  /**
   * Keeping the API 29 call in its own class means older runtimes never load a reference to it.
   */
  @RequiresApi(29)
  private static class Api29Helper {

    @DoNotInline
    static int getSlotIndex(int subId) {
      return SubscriptionManager.getSlotIndex(subId);
    }
  }
}
