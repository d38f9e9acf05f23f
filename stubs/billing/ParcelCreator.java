// Stand-in for Play services' safe-parcel creators: reads back what each writeToParcel wrote.
// Unknown field ids are skipped, so a newer writer stays readable.
package billing;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.IntStringMap;
import app.parcel.IntStringMapHolder;
import app.parcel.StringIntPair;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;

import services.ParcelUtils;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        int version = 0;
        int number = 0;
        String[] strings = new String[3];
        ArrayList list = new ArrayList();
        Object nested = null;
        Object second = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelUtils.readHeader(parcel);
            int id = header & 0xFFFF;
            int size = ParcelUtils.fieldSize(parcel, header);
            int start = parcel.dataPosition();
            switch (kind) {
                case 18:
                    // authCode, accessToken, idToken, scopes, account, pendingIntent
                    if (id >= 1 && id <= 3) {
                        // A string field of size 0 is not read as null here, while Play services'
                        // reader returns null for it.
                        strings[id - 1] = parcel.readString();
                    } else if (id == 4) {
                        parcel.readStringList(list);
                    } else if (id == 5) {
                        nested = GoogleSignInAccount.CREATOR.createFromParcel(parcel);
                    } else if (id == 6) {
                        second = PendingIntent.CREATOR.createFromParcel(parcel);
                    }
                    break;
                case 26:
                    if (id == 1) {
                        // The field size is not checked to be 4 here, unlike Play services'
                        // reader, which throws ParseException otherwise.
                        version = parcel.readInt();
                    } else if (id == 2) {
                        nested = IntStringMap.CREATOR.createFromParcel(parcel);
                    }
                    break;
                case 27:
                    if (id == 1) {
                        version = parcel.readInt();
                    } else if (id == 2) {
                        int count = parcel.readInt();
                        for (int i = 0; i < count; i++) {
                            int itemSize = parcel.readInt();
                            int itemStart = parcel.dataPosition();
                            list.add(itemSize == 0 ? null : StringIntPair.CREATOR.createFromParcel(parcel));
                            parcel.setDataPosition(itemStart + itemSize);
                        }
                    }
                    break;
                default:
                    if (id == 1) {
                        version = parcel.readInt();
                    } else if (id == 2) {
                        strings[0] = parcel.readString();
                    } else if (id == 3) {
                        number = parcel.readInt();
                    }
                    break;
            }
            parcel.setDataPosition(start + size);
        }
        if (parcel.dataPosition() != end) {
            // Play services' reader throws its own ParseException on an overread rather than
            // IllegalArgumentException.
            throw new IllegalArgumentException("read past object end");
        }
        switch (kind) {
            case 18:
                return new AccountRequest(strings[0], strings[1], strings[2], list, (GoogleSignInAccount) nested, (PendingIntent) second);
            case 26:
                return new IntStringMapHolder(version, (IntStringMap) nested);
            case 27:
                return new IntStringMap(version, list);
            default:
                return new StringIntPair(version, strings[0], number);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 18:
                return new AccountRequest[size];
            case 26:
                return new IntStringMapHolder[size];
            case 27:
                return new IntStringMap[size];
            default:
                return new StringIntPair[size];
        }
    }
}
