/*
 * Scans for Bluetooth LE advertisements with no filter and passes every result on to a Callback.
 * Each result gets a resolved name and a log line, and is then posted to the main thread. start()
 * always calls stop() first, so only one ScanCallback is registered at a time. The scanning flag
 * is shared: start sets it, and stop or a scan failure clears it. Static helpers decide whether a
 * device is a light, using name fragments or advertised service UUIDs, and they also parse raw
 * advertisement bytes for names and 16-bit UUIDs.
 */
package com.talratra.bledevicelight;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class BleScanner {

    private static final String TAG = "BleScanner";

    /**
     * Bluetooth AD type for the shortened local name, used when no complete name is present.
     */
    private static final int AD_TYPE_SHORT_NAME = 0x08;

    /**
     * Bluetooth AD type for the complete local name, which parseAdName prefers over the short one.
     */
    private static final int AD_TYPE_COMPLETE_NAME = 0x09;
    /**
     * Parsed once when the class loads, so a malformed Config.SERVICE_UUID would make
     * UUID.fromString throw during class initialisation.
     */
    private static final UUID LIGHT_SERVICE_UUID = UUID.fromString(Config.SERVICE_UUID);

    /**
     * Both methods are invoked through mainHandler, so implementations run on the main thread.
     */
    public interface Callback {
        void onDeviceFound(BluetoothDevice device, String name, int rssi, ScanRecord record);
        void onScanFailed(int errorCode);
    }

    private final BluetoothAdapter adapter;
    private final Callback callback;
    /**
     * Bound to the main looper, so callback methods run on the UI thread whatever thread the scan
     * callback arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set true only after startScan returns without throwing; stop, a failed start and
     * onScanFailed clear it.
     */
    private boolean scanning;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;

    public BleScanner(BluetoothAdapter adapter, Callback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean start() {
        // Unregisters any previous scan first, because the new ScanCallback below replaces the
        // field that stop needs to unregister the old one.
        stop();
        if (adapter == null || !adapter.isEnabled()) {
            Log.e(TAG, "adapter missing or bluetooth off");
            return false;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            Log.e(TAG, "BluetoothLeScanner is null");
            return false;
        }

        // Low latency, every match and aggressive matching favour quick, repeated sightings over
        // battery use.
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .build();

        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                deliver(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                if (results == null) {
                    return;
                }
                for (ScanResult result : results) {
                    deliver(result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.e(TAG, "onScanFailed: " + errorCode);
                // Cleared on the scan callback's thread; the failure code then reaches the app's
                // callback on the main thread.
                scanning = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFailed(errorCode);
                    }
                });
            }
        };

        try {
            // A null filter list reports every advertising device, and sorting out lights is left
            // to isPickupLight and isAmbientLight. Any exception from startScan leaves the flag
            // false and returns false.
            scanner.startScan(null, settings, scanCallback);
            scanning = true;
            Log.d(TAG, "startScan ok");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startScan failed", e);
            scanning = false;
            return false;
        }
    }

    public void stop() {
        // stopScan runs only with a registered callback and an active scan; otherwise only the
        // flag is reset.
        if (scanner != null && scanCallback != null && scanning) {
            try {
                scanner.stopScan(scanCallback);
            } catch (Exception e) {
                Log.e(TAG, "stopScan failed", e);
            }
        }
        scanning = false;
    }

    private void deliver(ScanResult result) {
        // Results without a device are dropped; a null scan record still passes and is delivered
        // as null.
        if (result == null || result.getDevice() == null) {
            return;
        }
        final ScanRecord record = result.getScanRecord();
        final BluetoothDevice device = result.getDevice();
        final String name = resolveName(device, record);
        final int rssi = result.getRssi();
        Log.d(TAG, "found name=" + name
                + " mac=" + device.getAddress()
                + " rssi=" + rssi
                + " service=" + hasLightService(record)
                + " uuids=" + uuidSummary(record)
                + " adv=" + toHex(record != null ? record.getBytes() : null));
        // The values are final locals so the posted Runnable can capture them and read them later
        // on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceFound(device, name, rssi, record);
            }
        });
    }

    /**
     * Tries three sources in order: the record's parsed name, the device's cached name, then a
     * manual parse of the raw bytes. Each is trimmed and a blank one counts as missing, so the
     * result is null or a non-blank trimmed string.
     */
    public static String resolveName(BluetoothDevice device, ScanRecord record) {
        if (record != null) {
            String name = record.getDeviceName();
            if (name != null && name.trim().length() > 0) {
                return name.trim();
            }
        }
        if (device != null) {
            String name = device.getName();
            if (name != null && name.trim().length() > 0) {
                return name.trim();
            }
        }
        if (record != null) {
            String parsed = parseAdName(record.getBytes());
            if (parsed != null && parsed.trim().length() > 0) {
                return parsed.trim();
            }
        }
        return null;
    }

    /**
     * Case-insensitive under Locale.US, and a fragment matches anywhere in the trimmed name, so
     * "MY-rgb" matches "RGB". Null fragments are skipped, and an empty fragment matches any
     * non-blank name.
     */
    public static boolean nameMatches(String name, String... prefixes) {
        if (name == null || prefixes == null) {
            return false;
        }
        String upper = name.trim().toUpperCase(Locale.US);
        if (upper.length() == 0) {
            return false;
        }
        for (String prefix : prefixes) {
            if (prefix == null) {
                continue;
            }
            String p = prefix.toUpperCase(Locale.US);
            if (upper.startsWith(p) || upper.contains(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the record's parsed service UUID list first and falls back to walking the raw bytes
     * for 16-bit UUIDs.
     */
    public static boolean hasLightService(ScanRecord record) {
        if (record == null) {
            return false;
        }
        if (record.getServiceUuids() != null) {
            for (ParcelUuid uuid : record.getServiceUuids()) {
                if (uuid != null && isLightUuid(uuid.getUuid())) {
                    return true;
                }
            }
        }
        return containsLightUuidInRecord(record.getBytes());
    }

    private static boolean isLightUuid(UUID uuid) {
        if (uuid == null) {
            return false;
        }
        // Besides the exact configured UUID, any UUID whose first segment matches one of four
        // fixed prefixes is accepted, whatever its remaining bits.
        if (LIGHT_SERVICE_UUID.equals(uuid)) {
            return true;
        }
        String s = uuid.toString().toLowerCase(Locale.US);
        return s.startsWith("0000ff00-") || s.startsWith("0000ff02-")
                || s.startsWith("0000ffe0-") || s.startsWith("0000ffb0-");
    }

    // Walks the raw AD structures looking for a 16-bit service UUID of the light.
    private static boolean containsLightUuidInRecord(byte[] bytes) {
        // Each AD structure is a length byte followed by a type byte and data, and the length
        // counts type plus data. The next structure therefore starts at index + len + 1.
        if (bytes == null) {
            return false;
        }
        int index = 0;
        while (index < bytes.length) {
            int len = bytes[index] & 0xFF;
            // A zero length ends the data, and a structure whose last byte would lie past the
            // array also stops the walk.
            if (len == 0 || index + len >= bytes.length) {
                break;
            }
            int type = bytes[index + 1] & 0xFF;
            // Types 0x02 and 0x03 carry lists of 16-bit service UUIDs.
            if (type == 0x02 || type == 0x03) {
                int start = index + 2;
                int end = index + len;
                // Reads pairs little-endian, so bytes 00 FF give 0xFF00. The bound keeps both
                // bytes of a pair inside the structure, so an odd trailing byte is ignored.
                for (int j = start; j + 1 <= end; j += 2) {
                    int u16 = (bytes[j] & 0xFF) | ((bytes[j + 1] & 0xFF) << 8);
                    if (u16 == 0xFF00 || u16 == 0xFF02 || u16 == 0xFFE0 || u16 == 0xFFB0) {
                        return true;
                    }
                }
            }
            index += len + 1;
        }
        return false;
    }

    /**
     * For logging only; it gives "[]" when the record or its UUID list is absent.
     */
    private static String uuidSummary(ScanRecord record) {
        if (record == null || record.getServiceUuids() == null) {
            return "[]";
        }
        return String.valueOf(record.getServiceUuids());
    }

    /**
     * Prints up to the first 62 bytes as lowercase two-digit hex separated by spaces. Printing
     * stops at a zero byte past index 8 when every later byte up to the cap is zero, so 12 bytes
     * whose last two are zero print as 10.
     */
    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int max = Math.min(bytes.length, 62);
        for (int i = 0; i < max; i++) {
            int v = bytes[i] & 0xFF;
            if (v == 0 && i > 8 && looksZeroTail(bytes, i, max)) {
                break;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * Returns true for an empty range as well.
     */
    private static boolean looksZeroTail(byte[] bytes, int from, int max) {
        for (int i = from; i < max; i++) {
            if (bytes[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A device advertising a light service matches here as well as in isAmbientLight, whatever its
     * name.
     */
    public static boolean isPickupLight(String name, ScanRecord record) {
        return nameMatches(name, "RGB", "S6") || hasLightService(record);
    }

    public static boolean isAmbientLight(String name, ScanRecord record) {
        return nameMatches(name, "F6", "RGB", "W622") || hasLightService(record);
    }

    /**
     * Falls back to the last four characters of the address without colons, so "AA:BB:CC:DD:EE:FF"
     * gives "EEFF". A shorter key is returned whole, and a null address gives "BLE".
     */
    public static String displayName(String name, String address) {
        if (name != null && name.trim().length() > 0) {
            return name.trim();
        }
        if (address == null) {
            return "BLE";
        }
        String key = address.replace(":", "");
        if (key.length() >= 4) {
            return key.substring(key.length() - 4);
        }
        return key;
    }

    /**
     * Uses the same structure walk as containsLightUuidInRecord, decoding names as UTF-8. A later
     * structure of the same type overwrites an earlier one, a non-empty complete name wins over a
     * short name, and null means neither was found.
     */
    static String parseAdName(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String complete = null;
        String shortName = null;
        int index = 0;
        while (index < bytes.length) {
            int len = bytes[index] & 0xFF;
            if (len == 0 || index + len >= bytes.length) {
                break;
            }
            int type = bytes[index + 1] & 0xFF;
            if (type == AD_TYPE_COMPLETE_NAME || type == AD_TYPE_SHORT_NAME) {
                // The length byte includes the type byte, so the name is one byte shorter.
                int nameLen = len - 1;
                if (nameLen > 0) {
                    String value = new String(bytes, index + 2, nameLen, Charset.forName("UTF-8"));
                    if (type == AD_TYPE_COMPLETE_NAME) {
                        complete = value;
                    } else {
                        shortName = value;
                    }
                }
            }
            index += len + 1;
        }
        if (complete != null && complete.length() > 0) {
            return complete;
        }
        return shortName;
    }
}
