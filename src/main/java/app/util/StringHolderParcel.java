/*
 * Parcelable model that holds one nullable string, written to a Parcel as a single string. CREATOR
 * rebuilds instances when a parcel is read. The Builder takes the value directly, from an existing
 * instance, or from a parcel that holds one as a nested parcelable.
 */
package app.util;

import androidx.annotation.Nullable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable model that stores a single string value.
 */
public final class StringHolderParcel implements ParcelableModel {

    @Nullable
    private final String value;

    public static final Parcelable.Creator<StringHolderParcel> CREATOR = new Parcelable.Creator<StringHolderParcel>() {
        @Override
        public StringHolderParcel createFromParcel(Parcel in) {
            return new StringHolderParcel(in);
        }

        @Override
        public StringHolderParcel[] newArray(int size) {
            return new StringHolderParcel[size];
        }
    };

    /**
     * Reads exactly one string, which may be null, to match what writeToParcel writes.
     */
    StringHolderParcel(Parcel in) {
        value = in.readString();
    }

    private StringHolderParcel(Builder builder) {
        this.value = builder.value;
    }

    /**
     * Returns the string value.
     */
    public @Nullable
    String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static class Builder implements ModelBuilder<StringHolderParcel, Builder> {

        @Nullable
        private String value;

        @Override
        public StringHolderParcel build() {
            return new StringHolderParcel(this);
        }

        Builder readParcel(Parcel in) {
            // Expects a nested parcelable, not the bare string that createFromParcel reads. A null
            // result leaves the builder unchanged, through merge.
            return merge((StringHolderParcel) in.readParcelable(StringHolderParcel.class.getClassLoader()));
        }

        @Override
        public Builder merge(StringHolderParcel value) {
            // Merging null does nothing. Otherwise the builder takes the other value, even when
            // that value is null.
            if (value == null) {
                return this;
            }
            return setValue(value.getValue());
        }

        /**
         * Sets the string value.
         */
        public Builder setValue(@Nullable String value) {
            this.value = value;
            return this;
        }
    }
}
