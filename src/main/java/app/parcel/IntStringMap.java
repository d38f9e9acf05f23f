/*
 * Two-way lookup between strings and integers, filled from a list of StringIntPair entries. When
 * written to a Parcel it holds a version field and a typed list of pairs. That list is rebuilt
 * from the string-keyed map each time the object is written.
 */
package app.parcel;

import services.ParcelUtils;

import billing.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import converter.StructuredParcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import safeparcel.AbstractSafeParcelable;

public final class IntStringMap extends AbstractSafeParcelable implements StructuredParcelable {
    public static final Parcelable.Creator<IntStringMap> CREATOR = new ParcelCreator(27);
    public final int version;

    public final HashMap stringToInt;

    public final SparseArray intToString;

    /**
     * Both maps are filled in one pass. If two pairs share a key, the later value wins in
     * stringToInt while both values stay in intToString. If two pairs share a value, the later key
     * wins in intToString.
     */
    public IntStringMap(int version, ArrayList<StringIntPair> pairList) {
        this.version = version;
        stringToInt = new HashMap();
        intToString = new SparseArray();
        for (StringIntPair pair : pairList) {
            String key = pair.key;
            int value = pair.value;
            stringToInt.put(key, value);
            intToString.put(value, key);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelUtils.beginObjectHeader(20293, parcel);
        ParcelUtils.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        // Pairs are rebuilt from stringToInt alone. Integers kept in intToString under a key that
        // was later overwritten are not written.
        ArrayList pairList = new ArrayList();
        for (String key : (Set<String>) stringToInt.keySet()) {
            pairList.add(new StringIntPair(key, (int) stringToInt.get(key)));
        }
        ParcelUtils.writeTypedList(parcel, 2, pairList, false);
        ParcelUtils.finishObjectHeader(header, parcel);
    }
}
