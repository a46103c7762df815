/*
 * Queues BLE devices seen while scanning and probes them one at a time to find lights. After a
 * settle delay, it pauses scanning, connects over GATT and discovers services. If a light service
 * or characteristic is present, it optionally reads the standard Device Name, then disconnects and
 * reports a match. State is read and changed on the main thread through mainHandler; GATT
 * callbacks only set the two volatile fields and post work there. enqueue does nothing until start
 * is called. Each probe ends through finishProbe, which runs once per probe, and then
 * releaseAndContinue, which closes the connection, delivers the result, resumes scanning and
 * schedules the next pump.
 */
package com.talratra.bledevicelight;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Verifies candidate lights with a short GATT probe that runs while scanning is paused.
 */
public final class BleLightIdentifier {

    /**
     * When a probe is released while running, onPauseScan is followed by onResumeScan; otherwise
     * onIdle is reported instead.
     */
    public interface Callback {
        void onPauseScan();

        void onResumeScan();

        /** No probe is running or pending, or the identifier was stopped. */
        void onIdle();

        void onLightFound(BluetoothDevice device, String name);
    }

    private static final String TAG = "BleLightId";

    /**
     * Delay between the first enqueue and the first probe, so more scan results can be queued and
     * sorted by RSSI before the head is taken.
     */
    private static final long SETTLE_MS = 2000L;
    /**
     * If the connection, discovery or read has not ended the probe within this time,
     * timeoutRunnable ends it.
     */
    private static final long PROBE_TIMEOUT_MS = 3000L;
    /**
     * Gap between resuming the scan after one probe and starting the next.
     */
    private static final long NEXT_DELAY_MS = 500L;
    /**
     * Queue cap; a candidate weaker than every one of the 12 queued entries is dropped.
     */
    private static final int MAX_QUEUE = 12;

    /**
     * Standard Bluetooth Generic Access service and its Device Name characteristic.
     */
    private static final UUID GAP_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GAP_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");
    private static final UUID LIGHT_SERVICE = UUID.fromString(Config.SERVICE_UUID);
    private static final UUID LIGHT_CHAR = UUID.fromString(Config.BLE_UUID);

    private final Context appContext;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept sorted strongest RSSI first, so pump always probes the head.
     */
    private final List<Candidate> queue = new ArrayList<>();
    /**
     * Addresses queued or ignored since start; stop does not clear it, so a device is probed at
     * most once per start.
     */
    private final Set<String> seen = new HashSet<>();

    private boolean running;
    private boolean probing;
    /**
     * True while a settle runnable is posted; blocks a second one from being scheduled.
     */
    private boolean settlePending;

    private BluetoothGatt gatt;
    private Candidate current;
    /**
     * Makes finishProbe act once per probe; pump and releaseAndContinue reset it.
     */
    private boolean finishing;
    /** Written by the GATT callbacks off the main thread and read there by finishProbe. */
    private volatile boolean lightConfirmed;
    /**
     * Starts as the device's own name and is replaced by a non-empty GAP name if one is read.
     */
    private volatile String resolvedName;
    /**
     * Set by finishProbe for a confirmed light; releaseAndContinue delivers it and clears it.
     */
    private Candidate pendingResult;

    /**
     * A single shared instance, so removeCallbacks can cancel the armed timeout.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG, "probe timeout");
            finishProbe();
        }
    };

    public BleLightIdentifier(Context context, Callback callback) {
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Can be false in the gap after a probe before the next pump runs, because probing is cleared
     * and the queue may be empty.
     */
    public boolean isBusy() {
        return probing || settlePending || !queue.isEmpty();
    }

    /**
     * Marks the address as seen so enqueue skips it; start clears these marks.
     */
    public void ignore(String address) {
        if (address != null) {
            seen.add(address);
        }
    }

    /**
     * Inserts at the first index whose RSSI is strictly weaker, so equal values keep arrival
     * order; e.g. queue [-50,-60,-70] plus -60 gives insert 2 and [-50,-60,-60,-70].
     */
    public void enqueue(BluetoothDevice device, int rssi) {
        if (!running || device == null) {
            return;
        }
        String addr = device.getAddress();
        if (addr == null || seen.contains(addr)) {
            return;
        }
        // Marked before the drop check, so a weak device that is dropped is not offered again
        // until start.
        seen.add(addr);
        Candidate c = new Candidate(device, rssi);
        int insert = queue.size();
        for (int i = 0; i < queue.size(); i++) {
            if (rssi > queue.get(i).rssi) {
                insert = i;
                break;
            }
        }
        // A full queue that is stronger throughout leaves insert at 12, so the new device would
        // land past the cap.
        if (insert >= MAX_QUEUE) {
            Log.d(TAG, "drop weak " + addr + " rssi=" + rssi);
            return;
        }
        queue.add(insert, c);
        // After an insert into a full queue, this removes the single weakest entry.
        while (queue.size() > MAX_QUEUE) {
            queue.remove(queue.size() - 1);
        }
        Log.d(TAG, "queued " + addr + " rssi=" + rssi + " size=" + queue.size());
        schedulePump();
    }

    public void start() {
        running = true;
        queue.clear();
        seen.clear();
        pendingResult = null;
        settlePending = false;
    }

    /**
     * Cancels every posted runnable (settle, timeout, posted finishes, force close, next pump).
     * gatt and probing are cleared before closing, so a late disconnect callback finds nothing to
     * release.
     */
    public void stop() {
        running = false;
        queue.clear();
        pendingResult = null;
        settlePending = false;
        mainHandler.removeCallbacksAndMessages(null);
        BluetoothGatt g = gatt;
        gatt = null;
        probing = false;
        current = null;
        finishing = false;
        if (g != null) {
            try {
                g.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "disconnect failed", e);
            }
            try {
                g.close();
            } catch (Exception e) {
                Log.e(TAG, "close failed", e);
            }
        }
        notifyIdle();
    }

    private void schedulePump() {
        // Only enqueue calls this; after a probe, the next one comes from releaseAndContinue's
        // delayed pump.
        if (!running || probing || settlePending) {
            return;
        }
        settlePending = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                settlePending = false;
                pump();
            }
        }, SETTLE_MS);
    }

    private void pump() {
        if (probing) {
            return;
        }
        // An empty queue reports idle even after stop.
        if (queue.isEmpty()) {
            notifyIdle();
            return;
        }
        if (!running) {
            return;
        }

        current = queue.remove(0);
        probing = true;
        lightConfirmed = false;
        resolvedName = null;
        finishing = false;
        Log.d(TAG, "probe " + current.device.getAddress() + " rssi=" + current.rssi);

        callback.onPauseScan();
        // The timeout is armed before connectGatt, so a connection that never reports a state
        // still ends the probe.
        mainHandler.postDelayed(timeoutRunnable, PROBE_TIMEOUT_MS);

        try {
            gatt = current.device.connectGatt(
                    appContext,
                    false,
                    gattCallback,
                    BluetoothDevice.TRANSPORT_LE);
        } catch (Exception e) {
            Log.e(TAG, "connectGatt failed", e);
            finishProbe();
        }
        // With no handle, finishProbe finds gatt null and releases at once.
        if (gatt == null) {
            Log.e(TAG, "connectGatt returned null");
            finishProbe();
        }
    }

    /**
     * These callbacks arrive off the main thread. Anything that ends or advances the probe is
     * posted to mainHandler; only the volatile lightConfirmed and resolvedName are set here.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, final int status, final int newState) {
            // A failed connect that reports only STATE_DISCONNECTED goes straight to
            // releaseAndContinue without finishProbe, so pendingResult stays null.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e(TAG, "connected with status " + status);
                    postFinish();
                    return;
                }
                Log.d(TAG, "connected, discoverServices");
                boolean ok = g.discoverServices();
                if (!ok) {
                    postFinish();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseAndContinue();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "discover failed " + status);
                postFinish();
                return;
            }
            // Set before any finish is posted, so finishProbe on the main thread sees the outcome.
            lightConfirmed = hasLightService(g);
            Log.d(TAG, "services light=" + lightConfirmed);
            if (!lightConfirmed) {
                postFinish();
                return;
            }
            // The device's own name is the fallback if no GAP name is read.
            resolvedName = safeDeviceName(g.getDevice());
            BluetoothGattCharacteristic ch = findNameCharacteristic(g);
            // If the read is accepted, the probe ends in onCharacteristicRead; otherwise it
            // finishes now with the fallback name.
            if (ch != null && g.readCharacteristic(ch)) {
                return;
            }
            postFinish();
        }

        // The overload that passes the value is used on API 33+, and the one below on older
        // versions; each ends the probe whatever the read status.
        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                byte[] value, int status) {
            applyGapName(characteristic, value, status);
            postFinish();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic,
                int status) {
            byte[] value = characteristic != null ? characteristic.getValue() : null;
            applyGapName(characteristic, value, status);
            postFinish();
        }
    };

    /**
     * Failed reads, other characteristics and empty names leave the current resolvedName in place.
     */
    private void applyGapName(BluetoothGattCharacteristic characteristic, byte[] value, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS || characteristic == null) {
            return;
        }
        if (!GAP_NAME.equals(characteristic.getUuid())) {
            return;
        }
        String n = decodeName(value);
        if (n != null && n.length() > 0) {
            resolvedName = n;
        }
        Log.d(TAG, "gap name=" + resolvedName);
    }

    private void postFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishProbe();
            }
        });
    }

    /**
     * Records the outcome and asks for a disconnect; the release happens when the
     * STATE_DISCONNECTED callback posts releaseAndContinue, or after the 1200 ms fallback below.
     */
    private void finishProbe() {
        if (finishing) {
            return;
        }
        finishing = true;
        mainHandler.removeCallbacks(timeoutRunnable);
        // current is null here when stop ran first.
        if (current != null && lightConfirmed) {
            pendingResult = current;
            pendingResult.name = resolvedName;
            Log.d(TAG, "light " + current.device.getAddress() + " name=" + resolvedName);
        } else if (current != null) {
            Log.d(TAG, "skip " + current.device.getAddress());
        }

        final BluetoothGatt g = gatt;
        if (g != null) {
            try {
                g.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "disconnect failed", e);
                // A failed disconnect releases at once; the force-close check below then sees gatt
                // changed and does nothing.
                releaseAndContinue();
            }
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only force-close if this probe's connection is still open.
                    if (probing && gatt == g) {
                        Log.w(TAG, "disconnect stalled, force close");
                        releaseAndContinue();
                    }
                }
            }, 1200L);
        } else {
            releaseAndContinue();
        }
    }

    private void releaseAndContinue() {
        // If the disconnect callback has already released the probe, a later force close returns
        // here.
        if (!probing && gatt == null) {
            return;
        }
        // A probe that ends before finishProbe ran (a failed connect) still holds its timeout.
        mainHandler.removeCallbacks(timeoutRunnable);
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            try {
                g.close();
            } catch (Exception e) {
                Log.e(TAG, "close failed", e);
            }
        }
        Candidate found = pendingResult;
        pendingResult = null;
        probing = false;
        current = null;
        finishing = false;

        // Results that complete after stop are not reported.
        if (found != null && running) {
            callback.onLightFound(found.device, found.name);
        }

        if (running) {
            callback.onResumeScan();
            // The next pump reports onIdle if the queue has emptied.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pump();
                }
            }, NEXT_DELAY_MS);
        } else {
            notifyIdle();
        }
    }

    private void notifyIdle() {
        callback.onIdle();
    }

    /**
     * Matches a service with the light UUID, a service UUID beginning "0000ff00-", or any service
     * that holds the light characteristic.
     */
    private static boolean hasLightService(BluetoothGatt g) {
        if (g == null) {
            return false;
        }
        List<BluetoothGattService> services = g.getServices();
        if (services == null) {
            return false;
        }
        for (BluetoothGattService svc : services) {
            if (svc == null || svc.getUuid() == null) {
                continue;
            }
            UUID u = svc.getUuid();
            if (LIGHT_SERVICE.equals(u) || uuidStringStartsWith(u, "0000ff00-")) {
                return true;
            }
            BluetoothGattCharacteristic ff02 = svc.getCharacteristic(LIGHT_CHAR);
            if (ff02 != null) {
                return true;
            }
            List<BluetoothGattCharacteristic> chars = svc.getCharacteristics();
            if (chars == null) {
                continue;
            }
            for (BluetoothGattCharacteristic ch : chars) {
                if (ch != null && LIGHT_CHAR.equals(ch.getUuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefers the Device Name in the GAP service; otherwise takes the first service that exposes
     * that UUID.
     */
    private static BluetoothGattCharacteristic findNameCharacteristic(BluetoothGatt g) {
        BluetoothGattService gap = g.getService(GAP_SERVICE);
        if (gap != null) {
            BluetoothGattCharacteristic ch = gap.getCharacteristic(GAP_NAME);
            if (ch != null) {
                return ch;
            }
        }
        List<BluetoothGattService> services = g.getServices();
        if (services == null) {
            return null;
        }
        for (BluetoothGattService svc : services) {
            if (svc == null) {
                continue;
            }
            BluetoothGattCharacteristic ch = svc.getCharacteristic(GAP_NAME);
            if (ch != null) {
                return ch;
            }
        }
        return null;
    }

    private static boolean uuidStringStartsWith(UUID u, String prefix) {
        // Lowercasing with Locale.US keeps the prefix test independent of the device's default
        // locale.
        return u.toString().toLowerCase(Locale.US).startsWith(prefix);
    }

    /**
     * getName can throw a SecurityException on Android 12+ without BLUETOOTH_CONNECT; any
     * exception, a null or a blank name gives null.
     */
    private static String safeDeviceName(BluetoothDevice device) {
        try {
            if (device == null) {
                return null;
            }
            String n = device.getName();
            if (n == null || n.trim().length() == 0) {
                return null;
            }
            return n.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Strips trailing NUL bytes, then decodes as UTF-8 and trims; e.g. "Lamp" followed by two zero
     * bytes gives len 4 and "Lamp", while all-zero bytes give null.
     */
    private static String decodeName(byte[] value) {
        if (value == null || value.length == 0) {
            return null;
        }
        int len = value.length;
        while (len > 0 && value[len - 1] == 0) {
            len--;
        }
        if (len <= 0) {
            return null;
        }
        String s = new String(value, 0, len, Charset.forName("UTF-8")).trim();
        return s.length() == 0 ? null : s;
    }

    /**
     * name is set only by finishProbe, for confirmed lights.
     */
    private static final class Candidate {
        final BluetoothDevice device;
        final int rssi;
        String name;

        Candidate(BluetoothDevice device, int rssi) {
            this.device = device;
            this.rssi = rssi;
        }
    }
}
