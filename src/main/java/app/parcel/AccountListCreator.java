package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.accounttransfer.zzs;

import java.util.ArrayList;

import parcelutil.ParcelReader;

/** An implementation of Parcelable.Creator for zzs class */
public final class AccountListCreator implements Parcelable.Creator {
  /**
   * Reads a zzs object from the parcel.
   *
   * @param parcel Parcel object containing zzs object being reconstructed.
   * @return A zzs object containing values written by {@link zzs#writeToParcel}.
   */
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int validate = ParcelReader.readHeader(parcel);
    ArrayList<String> firstList = null;
    ArrayList<String> secondList = null;
    ArrayList<String> thirdList = null;
    ArrayList<String> fourthList = null;
    ArrayList<String> fifthList = null;
    int i = 0;
    while (parcel.dataPosition() < validate) {
      int readInt = parcel.readInt();
      switch ((char) readInt) {
        case '\u0001':
          i = ParcelReader.readInt(parcel, readInt);
          break;
        case '\u0002':
          firstList = ParcelReader.readStringList(parcel, readInt);
          break;
        case '\u0003':
          secondList = ParcelReader.readStringList(parcel, readInt);
          break;
        case '\u0004':
          thirdList = ParcelReader.readStringList(parcel, readInt);
          break;
        case '\u0005':
          fourthList = ParcelReader.readStringList(parcel, readInt);
          break;
        case '\u0006':
          fifthList = ParcelReader.readStringList(parcel, readInt);
          break;
        default:
          ParcelReader.skipField(parcel, readInt);
          break;
      }
    }
    ParcelReader.checkEnd(parcel, validate);
    return new zzs(i, firstList, secondList, thirdList, fourthList, fifthList);
  }

  /**
   * Create a new array of type T with a given size.
   *
   * @param i Size of array to be created.
   * @return An array instance of type zzs and size i.
   */
  @Override
  public final Object[] newArray(int i) {
    return new zzs[i];
  }
}
