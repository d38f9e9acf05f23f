/*
 * Checks that parcelable types come back intact after being written to a Parcel and read by their
 * CREATOR. Robolectric supplies a working Parcel on the JVM. Every case goes through roundTrip,
 * which writes the value, rewinds the parcel and hands it to the matching creator.
 */
package app.parcel;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;
import billing.AccountRequest;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position after the data, so without this rewind the creator would
        // start reading past everything just written.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void parcelablesAreReadBackByTheirCreators() {
        AccountRequest request = new AccountRequest("code", null, "id-token",
                new ArrayList<>(Arrays.asList("email", "profile")), null, null);
        AccountRequest readRequest = roundTrip(request, AccountRequest.CREATOR);
        assertEquals(request, readRequest);
        assertNull(readRequest.accessToken);

        ArrayList<StringIntPair> pairs = new ArrayList<>();
        pairs.add(new StringIntPair("gold", 3));
        // The three-argument constructor also sets a version, 2 here. The value 70000 lies outside
        // 16-bit range, so the later lookup by 70000 checks that the int survives at full width.
        pairs.add(new StringIntPair(2, "gems", 70000));
        IntStringMapHolder holder = roundTrip(new IntStringMapHolder(5, new IntStringMap(4, pairs)), IntStringMapHolder.CREATOR);
        assertEquals(5, holder.version);
        assertEquals(4, holder.map.version);
        // Both maps are rebuilt from the pair list, one keyed by the string and one keyed by the
        // int.
        assertEquals(3, holder.map.stringToInt.get("gold"));
        assertEquals("gems", holder.map.intToString.get(70000));
        assertEquals(2, holder.map.stringToInt.size());

        StringIntPair pair = roundTrip(new StringIntPair(7, "k", -1), StringIntPair.CREATOR);
        assertEquals(7, pair.version);
        assertEquals("k", pair.key);
        assertEquals(-1, pair.value);
    }
}
