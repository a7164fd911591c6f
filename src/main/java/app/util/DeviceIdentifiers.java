package app.util;

import android.Manifest;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.annotation.SuppressLint;
import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;

/**
 * Utilities related to the Telephony Manager.
 */
public class DeviceIdentifiers {
  private static Method getDeviceIdMethod;
  /**
   * Looked up on the first call below API 30 and reused after that. It is not synchronized, so a
   * race only repeats the lookup.
   */
  private static Method getSubIdMethod;

  private DeviceIdentifiers() {
  }

  /**
   * Returns a unique identifier for the device.
   *
   * <p>Returns the IMEI on Android 8.0 (API level 26) and above. On older API versions, returns
   * the device ID for the SIM slot of the subscription when it is known, otherwise the default
   * device ID.
   */
  @Nullable
  @SuppressLint("MissingPermission")
  @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
  public static String getDeviceIdentifier(@NonNull TelephonyManager telephonyManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return DeviceIdApi26.getImei(telephonyManager);
    } else {
      int subId = getSubscriptionId(telephonyManager);
      // Either value means no subscription is known, so the default device ID is used instead of a
      // slot-specific one. Below API 23 there is no slot-specific call, so the default is used too.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
          || subId == Integer.MAX_VALUE || subId == -1) {
        return telephonyManager.getDeviceId();
      } else {
        // getDeviceId(int) takes a SIM slot index, not a subscription ID, so the subscription is
        // mapped to its slot first.
        int slotIndex = SimSlotUtil.getSlotIndex(subId);
        return DeviceIdApi23.getDeviceIdForSlot(telephonyManager, slotIndex);
      }
    }
  }

  /**
   * Returns the subscription ID of the given telephony manager.
   *
   * @param telephonyManager TelephonyManager to query
   * @return SubID (max int if it cannot be determined)
   */
  @SuppressLint("SoonBlockedPrivateApi")
  public static int getSubscriptionId(@NonNull TelephonyManager telephonyManager) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return SubscriptionIdApi30.getSubscriptionIdApi30(telephonyManager);
    } else {
      // Below API 30 the hidden getSubId method is called through reflection.
      try {
        if (getSubIdMethod == null) {
          getSubIdMethod = TelephonyManager.class.getDeclaredMethod("getSubId");
          // getSubId is not public API, so access must be enabled before invoking it.
          getSubIdMethod.setAccessible(true);
        }
        Integer subId = (Integer) getSubIdMethod.invoke(telephonyManager);
        // A null or -1 result falls through, so callers only ever see Integer.MAX_VALUE as the
        // "unknown" value on this path.
        if (subId != null && subId != -1) {
          return subId;
        }
      } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException ignored) {
        // Reflection failed; fall through to Integer.MAX_VALUE.
      }
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Newer TelephonyManager calls sit in nested classes, so each is reached only after the SDK
   * check in the calling method passes.
   */
  @RequiresApi(Build.VERSION_CODES.M)
  private static class DeviceIdApi23 {
    @DoNotInline
    @Nullable
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    @SuppressLint("MissingPermission")
    static String getDeviceIdForSlot(TelephonyManager telephonyManager, int slotIndex) {
      return telephonyManager.getDeviceId(slotIndex);
    }
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private static class DeviceIdApi26 {
    @DoNotInline
    @Nullable
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    @SuppressLint("MissingPermission")
    static String getImei(TelephonyManager telephonyManager) {
      return telephonyManager.getImei();
    }
  }

  @RequiresApi(Build.VERSION_CODES.R)
  private static class SubscriptionIdApi30 {
    @DoNotInline
    static int getSubscriptionIdApi30(TelephonyManager telephonyManager) {
      return telephonyManager.getSubscriptionId();
    }
  }
}
