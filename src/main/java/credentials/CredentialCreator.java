/*
 * Rebuilds a zbp from a safe-parcel payload whose only recognised field is a Credential.
 */
package credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zbp;

import safeparcel.ParcelReader;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns its end position, which bounds the field loop.
        int end = ParcelReader.validateHeader(parcel);
        Credential credential = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of each header are the field id. Field 1 is read as a Credential and
            // other ids are skipped, so a missing field 1 leaves the credential null.
            if (((char) header) != 1) {
                ParcelReader.skipField(parcel, header);
            } else {
                credential = (Credential) ParcelReader.readParcelable(parcel, header, Credential.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zbp(credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zbp[i];
    }
}
