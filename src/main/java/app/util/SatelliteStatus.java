/*
 * Declares per-satellite reads; every indexed method takes a position from 0 to
 * getSatelliteCount() minus 1.
 */
package app.util;

/**
 * The satellite status that GnssSatelliteInfo reports: androidx.core's GnssStatusCompat, whose
 * constructor androidx keeps package-private.
 */
abstract class SatelliteStatus {

    public abstract int getSatelliteCount();

    public abstract int getConstellationType(int index);

    public abstract int getSvid(int index);

    public abstract float getCn0DbHz(int index);

    public abstract float getElevationDegrees(int index);

    public abstract float getAzimuthDegrees(int index);

    public abstract boolean hasEphemerisData(int index);

    public abstract boolean hasAlmanacData(int index);

    public abstract boolean usedInFix(int index);

    /**
     * Check this before getCarrierFrequencyHz, because it tells whether the value was reported.
     * The baseband signal-strength pair below works the same way.
     */
    public abstract boolean hasCarrierFrequencyHz(int index);

    public abstract float getCarrierFrequencyHz(int index);

    public abstract boolean hasBasebandCn0DbHz(int index);

    public abstract float getBasebandCn0DbHz(int index);
}
