package com.talratra.bledevicelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInLight;

@RunWith(RobolectricTestRunner.class)
public class BleLightIdentifierTest {
    private final List<String> calls = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BleLightIdentifier identifier;

    @Before
    public void setUp() {
        TestHost.allowBluetooth();
        adapter = TestHost.adapter();
        identifier = new BleLightIdentifier(TestHost.app(), new BleLightIdentifier.Callback() {
            @Override
            public void onPauseScan() {
                calls.add("pause");
            }

            @Override
            public void onResumeScan() {
                calls.add("resume");
            }

            @Override
            public void onIdle() {
                calls.add("idle");
            }

            @Override
            public void onLightFound(BluetoothDevice device, String name) {
                calls.add(device.getAddress() + "=" + name);
            }
        });
        identifier.start();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void queueProbesStrongestFirstTwelveAtMostEachAddressOnce() {
        StandInLight[] lights = new StandInLight[14];
        for (int i = 0; i < lights.length; i++) {
            lights[i] = StandInLight.named(adapter, String.format("00:00:00:00:0B:%02X", i), "L" + i);
        }
        // Twelve arrive weakest first, and fill the queue.
        for (int i = 11; i >= 0; i--) {
            identifier.enqueue(lights[i].device(), -50 - i);
        }
        identifier.enqueue(lights[12].device(), -70); // no stronger than any: dropped
        identifier.enqueue(lights[13].device(), -45); // strongest: pushes out the weakest (L11)
        identifier.enqueue(lights[0].device(), -30); // already queued: ignored
        advance(60_000);

        List<String> expected = new ArrayList<>();
        expected.add(lights[13].address() + "=L13");
        for (int i = 0; i <= 10; i++) {
            expected.add(lights[i].address() + "=L" + i);
        }
        List<String> found = new ArrayList<>(calls);
        found.removeAll(Arrays.asList("pause", "resume", "idle"));
        assertEquals(expected, found);
        assertEquals("idle", calls.get(calls.size() - 1));
    }

    @Test
    public void probeEndsAsLightAsNoLightOrOnTimeout() {
        StandInLight light = new StandInLight(adapter, "00:00:00:00:0C:01", "Adv", "Gap", true, 0xff00);
        StandInLight unnamed = new StandInLight(adapter, "00:00:00:00:0C:02", "Adv2", null, true, 0xff00);
        StandInLight other = new StandInLight(adapter, "00:00:00:00:0C:03", "Adv", "Gap", false, 0xff00);
        identifier.enqueue(light.device(), -40);
        identifier.enqueue(unnamed.device(), -50);
        identifier.enqueue(other.device(), -60);
        advance(20_000);
        // The GAP name wins over the advertised one; without a GAP name the device's name is kept;
        // a device without the light service is skipped. Each link is closed again.
        assertEquals(Arrays.asList("pause", light.address() + "=Gap", "resume",
                "pause", unnamed.address() + "=Adv2", "resume", "pause", "resume", "idle"), calls);
        assertTrue(light.openGatts().isEmpty() && unnamed.openGatts().isEmpty()
                && other.openGatts().isEmpty());

        // A device that never answers: the probe holds the scan paused for 3 s, then gives up.
        calls.clear();
        BluetoothDevice silent = adapter.getRemoteDevice("00:00:00:00:0C:04");
        identifier.enqueue(silent, -40);
        advance(2000 + 2900);
        assertEquals(Arrays.asList("pause"), calls);
        advance(5000);
        assertEquals(Arrays.asList("pause", "resume", "idle"), calls);
        assertTrue(shadowOf(shadowOf(silent).getBluetoothGatts().get(0)).isClosed());

        // A connect that fails at once ends its probe; the next probe still gets its whole 3 s.
        calls.clear();
        BluetoothDevice failing = adapter.getRemoteDevice("00:00:00:00:0C:05");
        BluetoothDevice silent2 = adapter.getRemoteDevice("00:00:00:00:0C:06");
        identifier.enqueue(failing, -40);
        identifier.enqueue(silent2, -50);
        advance(2100);
        shadowOf(failing).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        // The second probe begins 500 ms after the first ends; its timeout and the 1.2 s wait
        // for a disconnect that never comes keep the scan paused for 4.2 s.
        advance(600 + 3800);
        assertEquals(Arrays.asList("pause", "resume", "pause"), calls);
        advance(5000);
        assertEquals(Arrays.asList("pause", "resume", "pause", "resume", "idle"), calls);
    }
}
