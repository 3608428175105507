package app.parcel;

import favouriteItems.StringHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzu;
import com.google.android.gms.auth.api.accounttransfer.zzw;

import java.util.HashSet;

import parcelutil.ParcelReader;

/** An implementation of Parcelable.Creator for zzu class */
public final class AccountOptionsCreator implements Parcelable.Creator {
  /**
   * Reads a zzu object from the parcel.
   *
   * @param parcel Parcel object containing zzu object being reconstructed.
   * @return A zzu object containing values written by
   *     {@link zzu#writeToParcel}.
   */
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = ParcelReader.readHeader(parcel);
    HashSet hashSet = new HashSet();
    int i = 0;
    zzw zzw = null;
    String firstString = null;
    String secondString = null;
    String thirdString = null;
    while (parcel.dataPosition() < validate) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          i = ParcelReader.readInt(parcel, readInt);
          hashSet.add(1);
          break;
        case '\u0002':
          zzw = ParcelReader.readParcelable(parcel, readInt, zzw.CREATOR);
          hashSet.add(2);
          break;
        case '\u0003':
          firstString = ParcelReader.readString(parcel, readInt);
          hashSet.add(3);
          break;
        case '\u0004':
          secondString = ParcelReader.readString(parcel, readInt);
          hashSet.add(4);
          break;
        case '\u0005':
          thirdString = ParcelReader.readString(parcel, readInt);
          hashSet.add(5);
          break;
        default:
          ParcelReader.skipField(parcel, readInt);
          break;
      }
    }
    if (parcel.dataPosition() != validate) {
      throw new ParcelReader.ReadException(StringHelper.concat(validate, "Overread allowed size end="), parcel);
    }
    return new zzu(hashSet, i, zzw, firstString, secondString, thirdString);
  }

  /**
   * Create a new array of type T with a given size.
   *
   * @param i Size of array to be created.
   * @return An array instance of type zzu and size i.
   */
  @Override
  public final Object[] newArray(int i) {
    return new zzu[i];
  }
}
