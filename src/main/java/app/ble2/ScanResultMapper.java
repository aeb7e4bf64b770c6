/*
 * Converts Android ScanResult and ScanRecord objects into BleScanResult and BleScanRecord values.
 * parseResult copies rssi, timestamp and the legacy and connectable flags, maps PHY and data
 * status ids through companion fromId lookups, and calls parseRecord only when a scan record is
 * present. The private helpers turn the platform's "not present" values into null. parseRecord
 * replaces each null list, map, name, byte array or sparse array with an empty one, so those
 * record fields are never null.
 */
package app.ble2;

import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray;
import no.nordicsemi.android.kotlin.ble.core.data.util.SparseArrayExtKt;
import app.phy.PhyType;

import ble.scan.BleScanRecord;
import ble.scan.BleScanResult;
import ble.scan.DataStatus;
import ble.scan.PrimaryPhy;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ScanResultMapper {
   public static final BleScanResult parseResult(ScanResult result) {
      Intrinsics.checkNotNullParameter(result, "<this>");
      int rssi = result.getRssi();
      long timestampNanos = result.getTimestampNanos();
      ScanRecord scanRecord = result.getScanRecord();
      // A missing scan record gives a null record here; the primary PHY is always mapped, while
      // the secondary PHY goes through secondaryPhy.
      BleScanResult scanResult = new BleScanResult(rssi, timestampNanos, scanRecord != null ? parseRecord(scanRecord) : null, advertisingSid(result), PrimaryPhy.Companion.fromId(result.getPrimaryPhy()), secondaryPhy(result), txPower(result), periodicInterval(result), result.isLegacy(), result.isConnectable(), DataStatus.Companion.fromId(result.getDataStatus()));
      return scanResult;
   }

   public static final BleScanRecord parseRecord(ScanRecord record) {
      Intrinsics.checkNotNullParameter(record, "<this>");
      int advertiseFlags = record.getAdvertiseFlags();
      List serviceUuids = record.getServiceUuids();
      if (serviceUuids == null) {
         serviceUuids = CollectionsKt.emptyList();
      }

      Map serviceData = record.getServiceData();
      Map serviceValues;
      if (serviceData != null) {
         // The LinkedHashMap is presized for the source map and keeps its iteration order; for
         // example {A: null, B: [1,2]} becomes {A: empty BleValue, B: BleValue([1,2])}.
         Map destination = new LinkedHashMap(MapsKt.mapCapacity(serviceData.size()));
         Iterator iterator = serviceData.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            byte[] entryBytes = (byte[])entry.getValue();
            BleValue value;
            if (entryBytes != null) {
               value = new BleValue(entryBytes);
            } else {
               value = new BleValue(new byte[0]);
            }

            destination.put(key, value);
         }

         serviceValues = destination;
      } else {
         serviceValues = MapsKt.emptyMap();
      }

      List solicitationUuids = solicitationUuids(record);
      String name = record.getDeviceName();
      String deviceName;
      if (name == null) {
         // A null device name is stored as an empty string rather than null.
         deviceName = "";
      } else {
         deviceName = name;
      }

      Integer txPowerLevel = record.getTxPowerLevel();
      byte[] recordBytes = record.getBytes();
      BleValue rawBytes;
      if (recordBytes != null) {
         rawBytes = new BleValue(recordBytes);
      } else {
         rawBytes = new BleValue(new byte[0]);
      }

      SparseArray manufacturerData = record.getManufacturerSpecificData();
      SparseArray manufacturerValues = null;
      if (manufacturerData != null) {
         // Each manufacturer payload goes through wrapBytes, so a null array becomes an empty
         // BleValue.
         manufacturerValues = SparseArrayMapper.mapValues(manufacturerData, data -> wrapBytes((byte[]) data));
      }

      if (manufacturerValues == null) {
         // When the platform reports no manufacturer data, an empty SparseArray is stored instead
         // of null.
         manufacturerValues = new SparseArray();
      }

      return new BleScanRecord(advertiseFlags, serviceUuids, serviceValues, solicitationUuids, deviceName, txPowerLevel, rawBytes, manufacturerValues);
   }

   private static final Integer advertisingSid(ScanResult result) {
      // Android's ScanResult reports 255 when no advertising SID is present; that maps to null,
      // while for example 3 stays 3.
      return result.getAdvertisingSid() != 255 ? result.getAdvertisingSid() : null;
   }

   private static final Integer periodicInterval(ScanResult result) {
      // An interval of 0 is Android's "not present" value and becomes null.
      return result.getPeriodicAdvertisingInterval() != 0 ? result.getPeriodicAdvertisingInterval() : null;
   }

   private static final PhyType secondaryPhy(ScanResult result) {
      // Secondary PHY 0 means unused on Android, so it gives null instead of a PhyType lookup.
      return result.getSecondaryPhy() != 0 ? PhyType.Companion.fromId(result.getSecondaryPhy()) : null;
   }

   private static final List solicitationUuids(ScanRecord record) {
      List uuids = record.getServiceSolicitationUuids();
      if (uuids == null) {
         uuids = CollectionsKt.emptyList();
      }
      return uuids;
   }

   private static final Integer txPower(ScanResult result) {
      // 127 is Android's "tx power not present" value; any other reading, for example -59, is
      // returned as is.
      return result.getTxPower() != 127 ? result.getTxPower() : null;
   }

   /**
    * Applies the same null-to-empty rule that parseRecord uses inline for service data and raw
    * bytes.
    */
   private static final BleValue wrapBytes(byte[] bytes) {
      if (bytes != null) {
         return new BleValue(bytes);
      }

      return new BleValue(new byte[0]);
   }
}
