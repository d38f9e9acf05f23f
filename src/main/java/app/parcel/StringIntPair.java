/*
 * One string key and integer value plus a version. It is written to a Parcel as field 1 version,
 * field 2 key and field 3 value. IntStringMap builds lists of these when it serializes itself.
 */
package app.parcel;

import services.ParcelUtils;

import billing.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;

public final class StringIntPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringIntPair> CREATOR = new ParcelCreator(28);
    public final int version;

    public final String key;

    public final int value;

    public StringIntPair(int version, String key, int value) {
        this.version = version;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelUtils.beginObjectHeader(20293, parcel);
        ParcelUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelUtils.writeString(parcel, 2, key, false);
        ParcelUtils.writeHeader(parcel, 3, 4);
        parcel.writeInt(value);
        ParcelUtils.finishObjectHeader(header, parcel);
    }

    /**
     * Form used by IntStringMap.writeToParcel, which fixes the version at 1.
     */
    public StringIntPair(String key, int value) {
        version = 1;
        this.key = key;
        this.value = value;
    }

}
