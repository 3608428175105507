package app.parcel;

import favouriteItems.StringHelper;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;
import com.google.android.gms.auth.api.accounttransfer.zzw;

import java.util.HashSet;

import parcelutil.ParcelReader;

/** An implementation of Parcelable.Creator for zzw class */
public final class DeviceDataCreator implements Parcelable.Creator {
  /**
   * Reads a zzw object from the parcel.
   *
   * @param parcel Parcel object containing zzw object being reconstructed.
   * @return A zzw object containing values written by
   *     {@link zzw#writeToParcel}.
   */
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = ParcelReader.readHeader(parcel);
    HashSet hashSet = new HashSet();
    String text = null;
    byte[] bytes = null;
    PendingIntent pendingIntent = null;
    DeviceMetaData deviceMetaData = null;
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
          text = ParcelReader.readString(parcel, readInt);
          hashSet.add(2);
          break;
        case '\u0003':
          i2 = ParcelReader.readInt(parcel, readInt);
          hashSet.add(3);
          break;
        case '\u0004':
          bytes = ParcelReader.readByteArray(parcel, readInt);
          hashSet.add(4);
          break;
        case '\u0005':
          pendingIntent = ParcelReader.readParcelable(parcel, readInt, PendingIntent.CREATOR);
          hashSet.add(5);
          break;
        case '\u0006':
          deviceMetaData = ParcelReader.readParcelable(parcel, readInt, DeviceMetaData.CREATOR);
          hashSet.add(6);
          break;
        default:
          ParcelReader.skipField(parcel, readInt);
          break;
      }
    }
    if (parcel.dataPosition() != validate) {
      throw new ParcelReader.ReadException(StringHelper.concat(validate, "Overread allowed size end="), parcel);
    }
    return new zzw(hashSet, i, text, i2, bytes, pendingIntent, deviceMetaData);
  }

  /**
   * Create a new array of type T with a given size.
   *
   * @param i Size of array to be created.
   * @return An array instance of type zzw and size i.
   */
  @Override
  public final Object[] newArray(int i) {
    return new zzw[i];
  }
}
