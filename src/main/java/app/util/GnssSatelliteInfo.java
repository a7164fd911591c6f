/*
 * Adapts a platform GnssStatus to SatelliteStatus by passing each per-satellite query, keyed by
 * index, straight to the wrapped object; this class does no range check of its own. Queries backed
 * by newer platform methods depend on the running API level: their value getters throw
 * UnsupportedOperationException below it, while the matching has-checks return false there, so
 * callers should test the check first. Equality and hash code defer to the wrapped status.
 */
package app.util;

import android.location.GnssStatus;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.core.util.Preconditions;

/** Delegating implementation of {@link SatelliteStatus} backed by a {@link GnssStatus}. */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@RequiresApi(Build.VERSION_CODES.N)
class GnssSatelliteInfo extends SatelliteStatus {

  private final GnssStatus satelliteInfo;

  GnssSatelliteInfo(GnssStatus satelliteInfo) {
    // Fails with NullPointerException on null, so the delegating methods below can use the field
    // without checks.
    this.satelliteInfo = Preconditions.checkNotNull(satelliteInfo);
  }

  @Override
  public float getAzimuthDegrees(int index) {
    return satelliteInfo.getAzimuthDegrees(index);
  }

  @Override
  public float getBasebandCn0DbHz(int index) {
    // Below API 30 this throws; hasBasebandCn0DbHz returns false on those levels, so checking it
    // first avoids the exception.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      throw new UnsupportedOperationException();
    }
    return satelliteInfo.getBasebandCn0DbHz(index);
  }

  @Override
  public float getCarrierFrequencyHz(int index) {
    // The same gate at API 26, paired with hasCarrierFrequencyHz.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      throw new UnsupportedOperationException();
    }
    return satelliteInfo.getCarrierFrequencyHz(index);
  }

  @Override
  public float getCn0DbHz(int index) {
    return satelliteInfo.getCn0DbHz(index);
  }

  @Override
  public int getConstellationType(int index) {
    return satelliteInfo.getConstellationType(index);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GnssSatelliteInfo)) {
      return false;
    }
    GnssSatelliteInfo other = (GnssSatelliteInfo) o;
    // Two wrappers around the same GnssStatus compare equal, and hashCode uses the same field,
    // keeping the two consistent.
    return satelliteInfo.equals(other.satelliteInfo);
  }

  @Override
  public float getElevationDegrees(int index) {
    return satelliteInfo.getElevationDegrees(index);
  }

  @Override
  public int getSatelliteCount() {
    return satelliteInfo.getSatelliteCount();
  }

  @Override
  public int getSvid(int index) {
    return satelliteInfo.getSvid(index);
  }

  @Override
  public int hashCode() {
    return satelliteInfo.hashCode();
  }

  @Override
  public boolean hasAlmanacData(int index) {
    return satelliteInfo.hasAlmanacData(index);
  }

  @Override
  public boolean hasBasebandCn0DbHz(int index) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      return satelliteInfo.hasBasebandCn0DbHz(index);
    }
    return false;
  }

  @Override
  public boolean hasCarrierFrequencyHz(int index) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return satelliteInfo.hasCarrierFrequencyHz(index);
    }
    return false;
  }

  @Override
  public boolean hasEphemerisData(int index) {
    return satelliteInfo.hasEphemerisData(index);
  }

  @Override
  public boolean usedInFix(int index) {
    return satelliteInfo.usedInFix(index);
  }
}
