/*
 * Checks BlePermissionHelper's static calls under Robolectric against a bare Activity built fresh
 * before each test. One test follows the permission request and the grants that make it pass. One
 * flips the location and Bluetooth states the helper reports. One checks the system screens it
 * opens and that a receiver it registers hears a broadcast from the app. Grants are made on the
 * application, and the activity's checks see them.
 */
package com.talratra.bledevicelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BlePermissionHelperTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void permissionsNeedLocationScanAndConnect() {
        // With nothing granted, ensurePermissions returns false and asks for all three permissions
        // in one request, in the order checked below.
        assertFalse(BlePermissionHelper.ensurePermissions(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(BlePermissionHelper.REQUEST_BLE_PERMISSIONS, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);

        // Two of the three are not enough: hasPermissions stays false until connect is granted
        // too.
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN);
        assertFalse(BlePermissionHelper.hasPermissions(activity));
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(BlePermissionHelper.hasPermissions(activity));
        // All granted: nothing more is asked.
        assertTrue(BlePermissionHelper.ensurePermissions(activity));
        // The last request is still the very object from the first call, which shows that no
        // second request was made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void locationAndBluetoothStates() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched on the system LocationManager, and isLocationEnabled follows it
        // both ways.
        shadowOf(lm).setLocationEnabled(false);
        assertFalse(BlePermissionHelper.isLocationEnabled(activity));
        shadowOf(lm).setLocationEnabled(true);
        assertTrue(BlePermissionHelper.isLocationEnabled(activity));

        BluetoothAdapter adapter = TestHost.adapter();
        // A null adapter, as on a device without Bluetooth, counts as off instead of throwing.
        assertFalse(BlePermissionHelper.isBluetoothEnabled(null));
        // Until setEnabled(true) the adapter reports off, so this is false.
        assertFalse(BlePermissionHelper.isBluetoothEnabled(adapter));
        shadowOf(adapter).setEnabled(true);
        assertTrue(BlePermissionHelper.isBluetoothEnabled(adapter));
    }

    @Test
    public void requestsOpenTheSystemScreensAndReceiverHearsTheApp() {
        BlePermissionHelper.requestEnableBluetooth(activity);
        // The enable request is started for a result, so the user's answer comes back to
        // onActivityResult under REQUEST_ENABLE_BT.
        ShadowActivity.IntentForResult enable = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        assertEquals(BlePermissionHelper.REQUEST_ENABLE_BT, enable.requestCode);

        BlePermissionHelper.openLocationSettings(activity);
        // Location settings open with a plain startActivity; no result is expected from them.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // A one-element array lets the anonymous receiver store a value that the test reads after
        // the broadcast.
        final int[] heard = {0};
        BlePermissionHelper.registerLocalReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent.getIntExtra("msgType", 0);
            }
        }, new IntentFilter("com.talratra.bledevicelight"));
        // The broadcast uses the same action as the filter; reading 2 afterwards shows it was
        // delivered, since 0 is the default when nothing arrives.
        TestHost.app().sendBroadcast(new Intent("com.talratra.bledevicelight").putExtra("msgType", 2));
        TestHost.idle();
        assertEquals(2, heard[0]);
    }
}
