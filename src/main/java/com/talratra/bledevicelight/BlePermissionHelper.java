/*
 * Static helpers an Activity uses before BLE scanning. They check and request runtime permissions:
 * BLUETOOTH_SCAN, BLUETOOTH_CONNECT and fine location on Android 12+, and fine location alone
 * before that. They also check location services and the adapter, open the matching system
 * screens, and register receivers. The request codes come back in onRequestPermissionsResult and
 * onActivityResult for the caller to match.
 */
package com.talratra.bledevicelight;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class BlePermissionHelper {

    public static final int REQUEST_BLE_PERMISSIONS = 1001;
    public static final int REQUEST_ENABLE_BT = 1002;

    private BlePermissionHelper() {}

    /** Whether BLE scanning needs location services enabled. */
    public static boolean needsLocationForScan() {
        // Returns true on every API level, so callers apply the location check regardless of
        // version.
        return true;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as enabled, so it never blocks scanning.
        if (lm == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        // Before API 28, location counts as on if either the GPS or the network provider is
        // enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Fine location is required on every level; API 31+ also needs scan and connect.
     */
    public static boolean hasPermissions(Context context) {
        boolean location = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean scan = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            boolean connect = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            return location && scan && connect;
        }
        return location;
    }

    /**
     * Returns true only when everything is already granted; otherwise it starts the asynchronous
     * request and returns false.
     */
    public static boolean ensurePermissions(Activity activity) {
        if (hasPermissions(activity)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(activity, new String[] {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, REQUEST_BLE_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(activity, new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, REQUEST_BLE_PERMISSIONS);
        }
        return false;
    }

    public static boolean isBluetoothEnabled(BluetoothAdapter adapter) {
        // A null adapter, which means the device has no Bluetooth, counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    public static void requestEnableBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                REQUEST_ENABLE_BT);
    }

    /** Registers the receiver as not exported on Android 13+. */
    public static void registerLocalReceiver(Activity activity, BroadcastReceiver receiver,
            IntentFilter filter) {
        // The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }
}
