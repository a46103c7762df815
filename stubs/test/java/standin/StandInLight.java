/*
 * Stand-in for the Bluetooth LE RGB light, a device this machine lacks. It is the host's part,
 * built on Robolectric's Bluetooth shadows, not the app's. It advertises a name and 16-bit service
 * UUIDs of your choice to the scans that are running, accepts GATT connections (service ff00 with
 * characteristic ff02, and the GAP name 2a00), and keeps a 16-byte state that a write replaces and
 * a read returns.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StandInLight {
    public static final UUID LIGHT_SERVICE = uuid16(0xff00);
    public static final UUID LIGHT_CHAR = uuid16(0xff02);
    public static final UUID GAP_SERVICE = uuid16(0x1800);
    public static final UUID GAP_NAME = uuid16(0x2a00);
    /** Status a link lost from the light's side reports: the remote user ended it. */
    public static final int REMOTE_TERMINATED = 0x13;

    private final BluetoothDevice device;
    private final String advertisedName;
    private final int[] advertisedUuids;
    private final BluetoothGattService lightService;
    private final BluetoothGattService gapService;
    private final BluetoothGattCharacteristic frame;
    private final List<BluetoothGatt> gatts = new ArrayList<>();
    private byte[] state = new byte[16];
    private int writes;

    /**
     * advertisedName null advertises no name; gapName is what characteristic 2a00 answers (none
     * when null); advertisedUuids are 16-bit service UUIDs such as 0xff00. offersLight false
     * makes a device that offers no light service over GATT.
     */
    public StandInLight(BluetoothAdapter adapter, String address, String advertisedName, String gapName,
            boolean offersLight, int... advertisedUuids) {
        this.advertisedName = advertisedName;
        this.advertisedUuids = advertisedUuids;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(advertisedName);

        frame = new BluetoothGattCharacteristic(LIGHT_CHAR,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        frame.setValue(state.clone());
        lightService = new BluetoothGattService(offersLight ? LIGHT_SERVICE : uuid16(0x180f),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (offersLight) {
            lightService.addCharacteristic(frame);
        }
        gapService = new BluetoothGattService(GAP_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (gapName != null) {
            BluetoothGattCharacteristic name = new BluetoothGattCharacteristic(GAP_NAME,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            name.setValue(gapName.getBytes(StandardCharsets.UTF_8));
            gapService.addCharacteristic(name);
        }
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** A light advertising its name and service ff00, answering its name over GATT too. */
    public static StandInLight named(BluetoothAdapter adapter, String address, String name) {
        return new StandInLight(adapter, address, name, name, true, 0xff00);
    }

    public BluetoothDevice device() {
        return device;
    }

    public String address() {
        return device.getAddress();
    }

    public synchronized byte[] state() {
        return state.clone();
    }

    public synchronized void setState(byte[] newState) {
        state = newState.clone();
        frame.setValue(state.clone());
    }

    /** How many frames the app has written to this light. */
    public synchronized int writes() {
        return writes;
    }

    /** Sends one advertisement to every scan that is running. */
    public void advertise(BluetoothAdapter adapter, int rssi) {
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi,
                SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** The light ends every open link, as when it is switched off or goes out of range. */
    public void dropLink() {
        for (BluetoothGatt gatt : openGatts()) {
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, REMOTE_TERMINATED,
                    BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** Links the app has opened and not closed. */
    public List<BluetoothGatt> openGatts() {
        List<BluetoothGatt> open = new ArrayList<>();
        for (BluetoothGatt gatt : gatts) {
            if (!shadowOf(gatt).isClosed()) {
                open.add(gatt);
            }
        }
        return open;
    }

    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {2, 0x01, 0x06}, 0, 3);
        if (advertisedName != null) {
            byte[] name = advertisedName.getBytes(StandardCharsets.UTF_8);
            out.write(name.length + 1);
            out.write(0x09);
            out.write(name, 0, name.length);
        }
        if (advertisedUuids.length > 0) {
            out.write(advertisedUuids.length * 2 + 1);
            out.write(0x03);
            for (int uuid : advertisedUuids) {
                out.write(uuid & 0xff);
                out.write(uuid >> 8);
            }
        }
        return out.toByteArray();
    }

    /** A new link: it offers the services and reports itself connected once the looper runs. */
    private void accept(final BluetoothGatt gatt) {
        gatts.add(gatt);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(gapService);
        shadow.addDiscoverableService(lightService);
        shadow.allowCharacteristicNotification(frame);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new DeviceSide(app));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!shadowOf(gatt).isClosed()) {
                shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
                        BluetoothProfile.STATE_CONNECTED);
            }
        });
    }

    private synchronized void written(BluetoothGattCharacteristic characteristic) {
        if (LIGHT_CHAR.equals(characteristic.getUuid())) {
            state = characteristic.getValue().clone();
            writes++;
            // The app hands over its own array; the light keeps a copy of what arrived.
            characteristic.setValue(state.clone());
        }
    }

    /** Sees each write as the light receives it, then passes every event on to the app. */
    private final class DeviceSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        DeviceSide(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                byte[] value, int status) {
            app.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status) {
            written(characteristic);
            app.onCharacteristicWrite(gatt, characteristic, status);
        }
    }

    private static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
