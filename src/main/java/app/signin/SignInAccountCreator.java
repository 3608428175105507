package app.signin;

import app.checks.Checks;
import app.parcel.ParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;

public final class SignInAccountCreator implements Parcelable.Creator<SignInAccount> {
    @Override
    public final SignInAccount createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        GoogleSignInAccount googleSignInAccount = null;
        String email = "";
        String userId = "";
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c != '\u0004') {
                if (c != '\u0007') {
                    if (c != '\b') {
                        ParcelReader.skipField(parcel, header);
                        continue;
                    }
                    userId = ParcelReader.readString(parcel, header);
                    continue;
                }
                googleSignInAccount = ParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                continue;
            }
            email = ParcelReader.readString(parcel, header);
        }
        ParcelReader.checkEnd(parcel, end);
        SignInAccount signInAccount = new SignInAccount();
        signInAccount.d = googleSignInAccount;
        Checks.requireString(email, "8.3 and 8.4 SDKs require non-null email");
        signInAccount.c = email;
        Checks.requireString(userId, "8.3 and 8.4 SDKs require non-null userId");
        signInAccount.e = userId;
        return signInAccount;
    }

    @Override
    public final SignInAccount[] newArray(int size) {
        return new SignInAccount[size];
    }
}
