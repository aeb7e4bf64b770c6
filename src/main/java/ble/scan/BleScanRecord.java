/*
 * Holds the fields of a BLE advertisement and moves them across Android Parcels. writeToParcel
 * flattens the fields in declaration order, using count prefixes for collections and 0/1 presence
 * flags for nullable fields. The nested ScanRecordCreator, exposed as CREATOR, reads the same
 * sequence back into a new record. The two sides must stay in step field by field, because
 * reordering or adding a field on one side shifts every later read. Equality and hashing cover all
 * eight fields.
 */
package ble.scan;

import kotlin.jvm.internal.Intrinsics;

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Parcelable record of the data advertised by a scanned BLE device.
 * @property serviceSolicitationUuids service solicitation UUIDs within the advertisement.
 * @property deviceName local device name.
 *
 */
public final class BleScanRecord implements Parcelable {

  /**
   * Android looks up this static CREATOR field by name to rebuild records from a parcel.
   */
  public static final Parcelable.Creator<BleScanRecord> CREATOR = new ScanRecordCreator();
  /**
   * Written and read as a plain int, with no presence flag.
   */
  private final int advertiseFlag;
  /**
   * Nullable, unlike the solicitation list; the parcel keeps null and empty apart with a presence
   * flag before the count.
   */
  @Nullable
  private final List serviceUuids;
  /**
   * Keys are written as Parcelables and values as BleValue, so both casts in writeToParcel must
   * hold.
   */
  @NotNull
  private final Map serviceData;
  @NotNull
  private final List serviceSolicitationUuids;
  /**
   * Written with writeString, which encodes null itself, so no separate flag is needed.
   */
  @Nullable
  private final String deviceName;
  @Nullable
  private final Integer txPowerLevel;
  @Nullable
  private final BleValue advertisementBytes;
  /**
   * Keys are ints, and values are cast to BleValue when written.
   */
  @NotNull
  private final SparseArray manufacturerSpecificData;

  public BleScanRecord(int advertiseFlag, @Nullable List serviceUuids, @NotNull Map serviceData, @NotNull List serviceSolicitationUuids, @Nullable String deviceName, @Nullable Integer txPowerLevel, @Nullable BleValue advertisementBytes, @NotNull SparseArray manufacturerSpecificData) {
    super();
    this.advertiseFlag = advertiseFlag;
    this.serviceUuids = serviceUuids;
    this.serviceData = serviceData;
    this.serviceSolicitationUuids = serviceSolicitationUuids;
    this.deviceName = deviceName;
    this.txPowerLevel = txPowerLevel;
    this.advertisementBytes = advertisementBytes;
    this.manufacturerSpecificData = manufacturerSpecificData;
  }

  public final int describeContents() {
    // No flags set, meaning the record reports no special objects such as file descriptors.
    return 0;
  }

  public final List getServiceUuids() {
    return this.serviceUuids;
  }

  public boolean equals(@Nullable Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof BleScanRecord)) {
      return false;
    } else {
      BleScanRecord that = (BleScanRecord)other;
      // Fields are compared in declaration order, and the first mismatch returns false.
      if (this.advertiseFlag != that.advertiseFlag) {
        return false;
      } else if (!Intrinsics.areEqual(this.serviceUuids, that.serviceUuids)) {
        return false;
      } else if (!Intrinsics.areEqual(this.serviceData, that.serviceData)) {
        return false;
      } else if (!Intrinsics.areEqual(this.serviceSolicitationUuids, that.serviceSolicitationUuids)) {
        return false;
      } else if (!Intrinsics.areEqual(this.deviceName, that.deviceName)) {
        return false;
      } else if (!Intrinsics.areEqual(this.txPowerLevel, that.txPowerLevel)) {
        return false;
      } else if (!Intrinsics.areEqual(this.advertisementBytes, that.advertisementBytes)) {
        return false;
      } else {
        return Intrinsics.areEqual(this.manufacturerSpecificData, that.manufacturerSpecificData);
      }
    }
  }

  public int hashCode() {
    // Each step multiplies by 31 and adds the next field's hash, with 0 for a null field.
    int result = Integer.hashCode(this.advertiseFlag);
    result = result * 31 + (this.serviceUuids == null ? 0 : this.serviceUuids.hashCode());
    result = result * 31 + this.serviceData.hashCode();
    result = result * 31 + this.serviceSolicitationUuids.hashCode();
    result = result * 31 + (this.deviceName == null ? 0 : this.deviceName.hashCode());
    result = result * 31 + (this.txPowerLevel == null ? 0 : this.txPowerLevel.hashCode());
    result = result * 31 + (this.advertisementBytes == null ? 0 : this.advertisementBytes.hashCode());
    result = result * 31 + this.manufacturerSpecificData.hashCode();
    return result;
  }

  @NotNull
  public String toString() {
    int advertiseFlag = this.advertiseFlag;
    List serviceUuids = this.serviceUuids;
    Map serviceData = this.serviceData;
    List serviceSolicitationUuids = this.serviceSolicitationUuids;
    String deviceName = this.deviceName;
    Integer txPowerLevel = this.txPowerLevel;
    BleValue advertisementBytes = this.advertisementBytes;
    SparseArray manufacturerSpecificData = this.manufacturerSpecificData;
    // The advertisementBytes field is printed under the label "bytes".
    return "BleScanRecord(advertiseFlag=" + advertiseFlag + ", serviceUuids=" + serviceUuids + ", serviceData=" + serviceData + ", serviceSolicitationUuids=" + serviceSolicitationUuids + ", deviceName=" + deviceName + ", txPowerLevel=" + txPowerLevel + ", bytes=" + advertisementBytes + ", manufacturerSpecificData=" + manufacturerSpecificData + ")";
  }

  public final void writeToParcel(@NotNull Parcel dest, int flags) {
    dest.writeInt(this.advertiseFlag);
    List serviceUuids = this.serviceUuids;
    int n;
    Iterator iterator;
    Parcelable parcelable;
    int count;
    // Null writes just the flag 0; a two-element list writes 1, then 2, then two parcelables.
    if (serviceUuids == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      dest.writeInt(serviceUuids.size());
      iterator = serviceUuids.iterator();

      while(iterator.hasNext()) {
        // Each element must be Parcelable, or the cast throws ClassCastException.
        parcelable = (Parcelable)iterator.next();
        dest.writeParcelable(parcelable, flags);
      }
    }

    Map serviceData = this.serviceData;
    n = serviceData.size();
    // Entry count first, then each key followed by its value, so the reader can pair them.
    dest.writeInt(n);
    Set entries = serviceData.entrySet();
    iterator = entries.iterator();

    while(iterator.hasNext()) {
      Entry entry = (Entry)iterator.next();
      parcelable = (Parcelable)entry.getKey();
      dest.writeParcelable(parcelable, flags);
      ((BleValue)entry.getValue()).writeToParcel(dest, flags);
    }

    List serviceSolicitationUuids = this.serviceSolicitationUuids;
    // The list is non-null, so no presence flag is written, only the count and the elements.
    count = serviceSolicitationUuids.size();
    dest.writeInt(count);
    Iterator solicitationIterator = serviceSolicitationUuids.iterator();

    while(solicitationIterator.hasNext()) {
      Parcelable uuid = (Parcelable)solicitationIterator.next();
      dest.writeParcelable(uuid, flags);
    }

    dest.writeString(this.deviceName);
    Integer txPowerLevel = this.txPowerLevel;
    // A power of -59 is written as 1 then -59; null writes only 0.
    if (txPowerLevel == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      dest.writeInt(txPowerLevel);
    }

    BleValue advertisementBytes = this.advertisementBytes;
    if (advertisementBytes == null) {
      dest.writeInt(0);
    } else {
      dest.writeInt(1);
      advertisementBytes.writeToParcel(dest, flags);
    }

    SparseArray manufacturerSpecificData = this.manufacturerSpecificData;
    n = 0;
    int size = manufacturerSpecificData.size();
    dest.writeInt(size);

    // SparseArray iterates by index, which follows ascending key order, so keys come out sorted.
    for(int end = size; n != end; ++n) {
      dest.writeInt(manufacturerSpecificData.keyAt(n));
      ((BleValue)manufacturerSpecificData.valueAt(n)).writeToParcel(dest, flags);
    }

  }

  public static final class ScanRecordCreator implements Parcelable.Creator<BleScanRecord> {
    public ScanRecordCreator() {
    }

    public BleScanRecord createFromParcel(@NotNull Parcel parcel) {
      int advertiseFlag = parcel.readInt();
      int hasServiceUuids = parcel.readInt();
      List serviceUuids = null;
      // Any nonzero flag means present; the writer only uses 1.
      if (hasServiceUuids != 0) {
        int size = parcel.readInt();
        // Sized by the count. The countdown loop still appends, so element order matches the
        // written order.
        serviceUuids = new ArrayList(size);
        int i = size;

        while(i != 0) {
          --i;
          // Nested Parcelables are loaded with BleScanRecord's class loader so their own classes
          // can be found.
          serviceUuids.add(parcel.readParcelable(BleScanRecord.class.getClassLoader()));
        }
      }

      int serviceDataSize = parcel.readInt();
      // LinkedHashMap keeps entries in the order they were read, which is the writer's iteration
      // order.
      Map serviceData = new LinkedHashMap(serviceDataSize);
      int i = serviceDataSize;

      while(i != 0) {
        --i;
        Object key = parcel.readParcelable(BleScanRecord.class.getClassLoader());
        // Each value is rebuilt by BleValue.CREATOR directly, matching the writer's direct
        // writeToParcel call, which writes no class name.
        Object value = BleValue.CREATOR.createFromParcel(parcel);
        serviceData.put(key, value);
      }

      int serviceSolicitationUuidsSize = parcel.readInt();
      List serviceSolicitationUuids = new ArrayList(serviceSolicitationUuidsSize);
      int index = 0;

      for(int end = serviceSolicitationUuidsSize; index != end; ++index) {
        serviceSolicitationUuids.add(parcel.readParcelable(BleScanRecord.class.getClassLoader()));
      }

      String deviceName = parcel.readString();
      // The flag is read first, and only when it is nonzero is the next int read as the power
      // level.
      Integer txPowerLevel = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
      BleValue advertisementBytes;
      if (parcel.readInt() == 0) {
        advertisementBytes = null;
      } else {
        advertisementBytes = BleValue.CREATOR.createFromParcel(parcel);
      }

      int manufacturerDataSize = parcel.readInt();
      // put on a SparseArray keeps keys sorted, so the rebuilt array matches the written one.
      SparseArray manufacturerSpecificData = new SparseArray(manufacturerDataSize);

      for(int remaining = manufacturerDataSize; remaining != 0; --remaining) {
        manufacturerSpecificData.put(parcel.readInt(), BleValue.CREATOR.createFromParcel(parcel));
      }

      return new BleScanRecord(advertiseFlag, serviceUuids, serviceData, serviceSolicitationUuids, deviceName, txPowerLevel, advertisementBytes, manufacturerSpecificData);
    }

    @NotNull
    public BleScanRecord[] newArray(int size) {
      // Returns an array of nulls with the given length, as the Creator contract requires for
      // typed arrays.
      return new BleScanRecord[size];
    }

  }
}
