package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.DeviceMetaData;

import parcelutil.ParcelReader;

/** An implementation of Parcelable.Creator for DeviceMetaData class */
public final class DeviceMetaDataCreator implements Parcelable.Creator {
  /**
   * Reads a DeviceMetaData object from the parcel.
   * @param parcel Parcel object containing DeviceMetaData object being reconstructed.
   * @return A DeviceMetaData object containing values written by
   *         {@link DeviceMetaData#writeToParcel}.
   */
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = ParcelReader.readHeader(parcel);
    int i = 0;
    long j = 0;
    boolean z = false;
    boolean z2 = false;
    while (parcel.dataPosition() < validate) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          i = ParcelReader.readInt(parcel, readInt);
          break;
        case '\u0002':
          z = ParcelReader.readBoolean(parcel, readInt);
          break;
        case '\u0003':
          j = ParcelReader.readLong(parcel, readInt);
          break;
        case '\u0004':
          z2 = ParcelReader.readBoolean(parcel, readInt);
          break;
        default:
          ParcelReader.skipField(parcel, readInt);
          break;
      }
    }
    ParcelReader.checkEnd(parcel, validate);
    return new DeviceMetaData(i, z, z2, j);
  }

  /**
   * Create a new array of type T with a given size.
   *
   * @param i Size of array to be created.
   * @return An array instance of type DeviceMetaData and size i.
   */
  @Override
  public final Object[] newArray(int i) {
    return new DeviceMetaData[i];
  }
}
