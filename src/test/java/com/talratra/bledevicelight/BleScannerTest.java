package com.talratra.bledevicelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {

    private static ScanRecord record(int... values) {
        return ScanRecord.parseFromBytes(TestHost.bytes(values));
    }

    /** A 128-bit service UUID list (type 0x07) holding uuid. */
    private static ScanRecord record128(UUID uuid) {
        ByteBuffer b = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 17).put((byte) 0x07).putLong(uuid.getLeastSignificantBits())
                .putLong(uuid.getMostSignificantBits());
        return ScanRecord.parseFromBytes(b.array());
    }

    @Test
    public void nameComesFromRecordThenDeviceThenRawBytes() {
        BluetoothDevice device = TestHost.adapter().getRemoteDevice("00:00:00:00:0A:01");
        shadowOf(device).setName(" Dev ");
        // The record's own name wins, trimmed.
        assertEquals("Rec", BleScanner.resolveName(device, record(6, 0x09, ' ', 'R', 'e', 'c', ' ')));
        // A record without a name leaves the device's name.
        assertEquals("Dev", BleScanner.resolveName(device, record(2, 0x01, 0x06)));
        // So does a name field of padding only.
        assertEquals("Dev", BleScanner.resolveName(device, record(4, 0x09, 0, ' ', 0)));
        // The last structure runs past the end, so the record is not parsed; the raw walk still
        // finds the name before it.
        shadowOf(device).setName(null);
        ScanRecord broken = record(5, 0x09, 'L', 'a', 'm', 'p', 3, 0x03, 0x00);
        assertNull(broken.getDeviceName());
        assertEquals("Lamp", BleScanner.resolveName(device, broken));
        assertNull(BleScanner.resolveName(device, record(4, 0x09, 0, ' ', 0)));
        assertNull(BleScanner.resolveName(null, null));
    }

    @Test
    public void rawNamePrefersCompleteOverShort() {
        assertEquals("Full", BleScanner.parseAdName(TestHost.bytes(3, 0x08, 'S', 'h', 5, 0x09, 'F', 'u', 'l', 'l')));
        assertEquals("Full", BleScanner.parseAdName(TestHost.bytes(5, 0x09, 'F', 'u', 'l', 'l', 3, 0x08, 'S', 'h')));
        assertEquals("Sh", BleScanner.parseAdName(TestHost.bytes(2, 0x01, 0x06, 3, 0x08, 'S', 'h')));
        // A name cut off by the end of the data, or after a zero length, is not read.
        assertNull(BleScanner.parseAdName(TestHost.bytes(5, 0x09, 'L', 'a', 'm')));
        assertNull(BleScanner.parseAdName(TestHost.bytes(0, 3, 0x09, 'A', 'B')));
    }

    @Test
    public void lightServiceFromParsedUuidsOrRawBytes() {
        assertTrue(BleScanner.hasLightService(record(3, 0x03, 0x00, 0xFF)));
        // Only the first group of a 128-bit UUID counts.
        assertTrue(BleScanner.hasLightService(
                record128(UUID.fromString("0000ffe0-1234-5678-9abc-def012345678"))));
        assertFalse(BleScanner.hasLightService(
                record128(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"))));
        assertFalse(BleScanner.hasLightService(record(3, 0x03, 0x0F, 0x18)));
        assertFalse(BleScanner.hasLightService(null));
        // Unparsed records (the last structure is cut off): the raw walk reads 16-bit lists,
        // complete or incomplete, little-endian, any position in the list.
        ScanRecord raw = record(5, 0x02, 0x0F, 0x18, 0xB0, 0xFF, 3, 0x09, 'x');
        assertNull(raw.getServiceUuids());
        assertTrue(BleScanner.hasLightService(raw));
        assertTrue(BleScanner.hasLightService(record(3, 0x03, 0x02, 0xFF, 3, 0x09, 'x')));
        assertFalse(BleScanner.hasLightService(record(3, 0x03, 0xFF, 0x00, 3, 0x09, 'x')));
    }

    @Test
    public void pickupAndAmbientLightsByNameOrService() {
        ScanRecord light = record(3, 0x03, 0x00, 0xFF);
        assertTrue(BleScanner.isPickupLight("my rgb lamp", null));
        assertTrue(BleScanner.isPickupLight("S6-01", null));
        assertFalse(BleScanner.isPickupLight("F6-01", null));
        assertTrue(BleScanner.isPickupLight(null, light));
        assertTrue(BleScanner.isAmbientLight("f6 strip", null));
        assertTrue(BleScanner.isAmbientLight("W622", null));
        assertTrue(BleScanner.isAmbientLight("RGB", null));
        assertFalse(BleScanner.isAmbientLight("S6-01", null));
        assertTrue(BleScanner.isAmbientLight(null, light));
        assertFalse(BleScanner.isAmbientLight("   ", record(2, 0x01, 0x06)));
        assertTrue(BleScanner.nameMatches("lamp", null, "AMP"));
        assertFalse(BleScanner.nameMatches(null, "RGB"));
    }

    @Test
    public void displayNameFallsBackToAddressTail() {
        assertEquals("Lamp", BleScanner.displayName(" Lamp ", "AA:BB:CC:DD:EE:FF"));
        assertEquals("EEFF", BleScanner.displayName(" ", "AA:BB:CC:DD:EE:FF"));
        assertEquals("AB", BleScanner.displayName(null, "A:B"));
        assertEquals("BLE", BleScanner.displayName(null, null));
    }
}
