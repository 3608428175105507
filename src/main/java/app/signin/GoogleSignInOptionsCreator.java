package app.signin;

import app.parcel.ParcelReader;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInOptionsCreator implements Parcelable.Creator<GoogleSignInOptions> {
    @Override
    public final GoogleSignInOptions createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int field1 = 0;
        ArrayList<Scope> scopes = null;
        Account account = null;
        String field7 = null;
        String field8 = null;
        ArrayList<GoogleSignInOptionsExtensionParcelable> extensions = null;
        String field10 = null;
        boolean field4 = false;
        boolean field5 = false;
        boolean field6 = false;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                default: {
                    ParcelReader.skipField(parcel, header);
                    continue;
                }
                case 10: {
                    field10 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case '\t': {
                    extensions = ParcelReader.readTypedList(parcel, header, GoogleSignInOptionsExtensionParcelable.CREATOR);
                    continue;
                }
                case '\b': {
                    field8 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case '\u0007': {
                    field7 = ParcelReader.readString(parcel, header);
                    continue;
                }
                case '\u0006': {
                    field6 = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case '\u0005': {
                    field5 = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case '\u0004': {
                    field4 = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case '\u0003': {
                    account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    continue;
                }
                case '\u0002': {
                    scopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    continue;
                }
                case '\u0001': {
                    field1 = ParcelReader.readInt(parcel, header);
                }
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new GoogleSignInOptions(field1, scopes, account, field4, field5, field6, field7, field8, GoogleSignInOptions.C(extensions), field10);
    }

    @Override
    public final GoogleSignInOptions[] newArray(int size) {
        return new GoogleSignInOptions[size];
    }
}
