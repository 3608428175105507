package app.signin;

import app.parcel.ParcelReader;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator<GoogleSignInAccount> {
    @Override
    public final GoogleSignInAccount createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int field1 = 0;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        Uri uri = null;
        String field7 = null;
        long field8 = 0L;
        String field9 = null;
        ArrayList<Scope> scopes = null;
        String field11 = null;
        String field12 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                default: {
                    ParcelReader.skipField(parcel, header);
                    break;
                }
                case '\f': {
                    field12 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\u000b': {
                    field11 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\n': {
                    scopes = ParcelReader.readTypedList(parcel, header, Scope.CREATOR);
                    break;
                }
                case '\t': {
                    field9 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\b': {
                    field8 = ParcelReader.readLong(parcel, header);
                    break;
                }
                case '\u0007': {
                    field7 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\u0006': {
                    uri = ParcelReader.readParcelable(parcel, header, Uri.CREATOR);
                    break;
                }
                case '\u0005': {
                    field5 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\u0004': {
                    field4 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\u0003': {
                    field3 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\u0002': {
                    field2 = ParcelReader.readString(parcel, header);
                    break;
                }
                case '\u0001': {
                    field1 = ParcelReader.readInt(parcel, header);
                    break;
                }
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new GoogleSignInAccount(field1, field2, field3, field4, field5, uri, field7, field8, field9, scopes, field11, field12);
    }

    @Override
    public final GoogleSignInAccount[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
