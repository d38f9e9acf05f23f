/*
 * Wraps an IntStringMap with a version number and writes both to a Parcel as fields 1 and 2. The
 * map's own encoding is left to its writeToParcel through writeParcelable.
 */
package app.parcel;

import services.ParcelUtils;

import billing.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.AbstractSafeParcelable;

public final class IntStringMapHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntStringMapHolder> CREATOR = new ParcelCreator(26);
    public final int version;

    public final IntStringMap map;

    public IntStringMapHolder(int version, IntStringMap stringMap) {
        this.version = version;
        this.map = stringMap;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelUtils.beginObjectHeader(20293, parcel);
        ParcelUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelUtils.writeParcelable(parcel, 2, map, flags, false);
        ParcelUtils.finishObjectHeader(header, parcel);
    }

    /**
     * Convenience constructor that always stamps version 1.
     */
    public IntStringMapHolder(IntStringMap stringMap) {
        version = 1;
        this.map = stringMap;
    }

}
