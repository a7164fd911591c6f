package app.util;

import android.os.Parcelable;

/**
 * A model that is handed on in a Parcel and built by a ModelBuilder.
 */
public interface ParcelableModel extends Parcelable {
}
