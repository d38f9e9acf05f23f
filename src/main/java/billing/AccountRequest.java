/*
 * Carries an auth code, access and ID tokens, a scope list, a signed-in account and a pending
 * intent, and writes them to a Parcel as numbered safe-parcel fields. equals and hashCode cover
 * all six fields, so two requests match only when every field matches.
 */
package billing;

import services.ParcelUtils;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import checks.Checks;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new ParcelCreator(18);

    public final String authCode;
    public final String accessToken;
    public final String idToken;
    public final PendingIntent pendingIntent;
    public final GoogleSignInAccount account;
    public final List scopes;

    public AccountRequest(String authCode, String accessToken, String idToken, ArrayList scopes, GoogleSignInAccount account, PendingIntent pendingIntent) {
        this.authCode = authCode;
        this.accessToken = accessToken;
        this.idToken = idToken;
        // scopes is the only argument checked here; the strings, account and pending intent may be
        // null.
        Checks.checkNotNull(scopes);
        this.scopes = scopes;
        this.pendingIntent = pendingIntent;
        this.account = account;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (!(obj instanceof AccountRequest)) {
            return false;
        }
        AccountRequest accountRequest = (AccountRequest) obj;
        String otherAuthCode = accountRequest.authCode;
        String ownAuthCode = this.authCode;
        return ParcelUtils.equal(ownAuthCode, otherAuthCode) && ParcelUtils.equal(this.accessToken, accountRequest.accessToken) && ParcelUtils.equal(this.idToken, accountRequest.idToken) && ParcelUtils.equal(this.scopes, accountRequest.scopes) && ParcelUtils.equal(this.pendingIntent, accountRequest.pendingIntent) && ParcelUtils.equal(this.account, accountRequest.account);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        PendingIntent pendingIntent = this.pendingIntent;
        GoogleSignInAccount googleSignInAccount = this.account;
        // Hashes the same six fields that equals compares, so equal requests always hash alike.
        return Arrays.hashCode(new Object[]{this.authCode, this.accessToken, this.idToken, this.scopes, pendingIntent, googleSignInAccount});
    }

    @Override // parcel.AbstractSafeParcelable, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int beginObjectHeader = ParcelUtils.beginObjectHeader(20293, parcel);
        // The numbers 1 to 6 are the field ids a reader keys on; changing one breaks reading of
        // parcels already written.
        ParcelUtils.writeString(parcel, 1, this.authCode, false);
        ParcelUtils.writeString(parcel, 2, this.accessToken, false);
        ParcelUtils.writeString(parcel, 3, this.idToken, false);
        ParcelUtils.writeStringList(parcel, 4, this.scopes);
        // The account is field 5 and the pending intent field 6, the reverse of their constructor
        // order.
        ParcelUtils.writeParcelable(parcel, 5, this.account, i, false);
        ParcelUtils.writeParcelable(parcel, 6, this.pendingIntent, i, false);
        ParcelUtils.finishObjectHeader(beginObjectHeader, parcel);
    }
}
