// Stand-in for Google Sign-In's GoogleSignInAccount: the id token and its expiry in epoch seconds.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoogleSignInAccount implements Parcelable {
    public final String idToken;
    public final long expirationTimeSecs;

    public GoogleSignInAccount(String idToken, long expiresAtSeconds) {
        this.idToken = idToken;
        this.expirationTimeSecs = expiresAtSeconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only these two values go in the parcel; the Play services account writes all its fields
        // in its own format.
        out.writeString(idToken);
        out.writeLong(expirationTimeSecs);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readLong());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
