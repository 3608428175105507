/*
 * A Parcelable creator that rebuilds a zbu holding the Credential stored as field 1 of a
 * safe-parcel payload.
 */
package credentials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.internal.auth_api.zbu;

import safeparcel.ParcelReader;

public final class RequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        Credential credential = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the header's low 16 bits, which form the field id. Unknown ids
            // are skipped so that extra fields do not break reading, and if field 1 repeats, the
            // last copy is kept.
            if (((char) header) != 1) {
                ParcelReader.skipField(parcel, header);
            } else {
                credential = (Credential) ParcelReader.readParcelable(parcel, header, Credential.CREATOR);
            }
        }
        // Confirms that reading stopped exactly at the end position taken from the header.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zbu(credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zbu[i];
    }
}
