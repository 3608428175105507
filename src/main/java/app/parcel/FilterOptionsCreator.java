package app.parcel;

import favouriteItems.StringHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzo;
import com.google.android.gms.auth.api.accounttransfer.zzs;
import com.google.android.gms.auth.api.accounttransfer.zzu;

import java.util.ArrayList;
import java.util.HashSet;

import parcelutil.ParcelReader;

/** An implementation of Parcelable.Creator for zzo class */
public final class FilterOptionsCreator implements Parcelable.Creator {
  /**
   * Reads a zzo object from the parcel.
   *
   * @param parcel Parcel object containing zzo object being reconstructed.
   * @return A zzo object containing values written by
   *     {@link zzo#writeToParcel}.
   */
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = ParcelReader.readHeader(parcel);
    HashSet hashSet = new HashSet();
    ArrayList arrayList = null;
    zzs zzs = null;
    int i = 0;
    int i2 = 0;
    while (parcel.dataPosition() < validate) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          i = ParcelReader.readInt(parcel, readInt);
          hashSet.add(1);
          break;
        case '\u0002':
          arrayList = ParcelReader.readTypedList(parcel, readInt, zzu.CREATOR);
          hashSet.add(2);
          break;
        case '\u0003':
          i2 = ParcelReader.readInt(parcel, readInt);
          hashSet.add(3);
          break;
        case '\u0004':
          zzs = ParcelReader.readParcelable(parcel, readInt, zzs.CREATOR);
          hashSet.add(4);
          break;
        default:
          ParcelReader.skipField(parcel, readInt);
          break;
      }
    }
    if (parcel.dataPosition() != validate) {
      throw new ParcelReader.ReadException(StringHelper.concat(validate, "Overread allowed size end="), parcel);
    }
    return new zzo(hashSet, i, arrayList, i2, zzs);
  }

  /**
   * Create a new array of type T with a given size.
   *
   * @param i Size of array to be created.
   * @return An array instance of type zzo and size i.
   */
  @Override
  public final Object[] newArray(int i) {
    return new zzo[i];
  }
}
