// Stand-in for Play services' safe-parcel writer: each field is a header (id and size) then its
// data, and an object is a header with id 20293 around its fields.
package services;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public final class ParcelUtils {
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** A size below 0xFFFF shares the int with the id; otherwise it follows in its own int. */
    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** Writes the header with a size placeholder and returns where the data starts. */
    public static int beginObjectHeader(int id, Parcel parcel) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Fills in the placeholder with the number of bytes written since start. */
    public static void finishObjectHeader(int start, Parcel parcel) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginObjectHeader(id, parcel);
        parcel.writeString(value);
        finishObjectHeader(start, parcel);
    }

    /** A null list writes nothing. */
    public static void writeStringList(Parcel parcel, int id, List list) {
        // A null list is always skipped, where the safe-parcel writer takes a flag to write an
        // empty header instead.
        if (list == null) {
            return;
        }
        int start = beginObjectHeader(id, parcel);
        parcel.writeStringList(list);
        finishObjectHeader(start, parcel);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginObjectHeader(id, parcel);
        value.writeToParcel(parcel, flags);
        finishObjectHeader(start, parcel);
    }

    /** The count, then each item as a size-prefixed body (size 0 for a null item). */
    public static void writeTypedList(Parcel parcel, int id, List list, boolean writeNull) {
        if (list == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginObjectHeader(id, parcel);
        parcel.writeInt(list.size());
        for (Object item : list) {
            if (item == null) {
                parcel.writeInt(0);
                continue;
            }
            int sizePosition = parcel.dataPosition();
            parcel.writeInt(1);
            int itemStart = parcel.dataPosition();
            ((Parcelable) item).writeToParcel(parcel, 0);
            int itemEnd = parcel.dataPosition();
            parcel.setDataPosition(sizePosition);
            parcel.writeInt(itemEnd - itemStart);
            parcel.setDataPosition(itemEnd);
        }
        finishObjectHeader(start, parcel);
    }

    /** Reads a field header and returns it; fieldSize gives its data length. */
    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int fieldSize(Parcel parcel, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >>> 16) & 0xFFFF : parcel.readInt();
    }

    /** Checks the object header and returns the position just past the object. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = fieldSize(parcel, header);
        // Both checks throw IllegalArgumentException here, where Play services' reader throws its
        // own ParseException.
        if ((header & 0xFFFF) != 20293) {
            throw new IllegalArgumentException("no object header: " + header);
        }
        int end = parcel.dataPosition() + size;
        if (end < parcel.dataPosition() || end > parcel.dataSize()) {
            throw new IllegalArgumentException("object size out of range: " + size);
        }
        return end;
    }
}
