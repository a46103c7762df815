/*
 * Checks NSTApplication's link bookkeeping by calling it directly, with no screen open: the saved
 * list in ShareParam, the ten connection slots and the connect variants that go by that list.
 * setUp grants permissions and turns Bluetooth on, and each light is a StandInLight on the app's
 * adapter. As the assertions read it, the saved list is "name+address" items joined by "$", in the
 * order the lights were first saved.
 */
package com.talratra.bledevicelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInLight;

@RunWith(RobolectricTestRunner.class)
public class NSTApplicationTest {
    /**
     * Used both as the ShareParam key and as the value put into strDeviceType, so connects made
     * after that assignment save under this key.
     */
    private static final String TYPE = "strDevAddress1";
    private NSTApplication app;

    @Before
    public void setUp() {
        TestHost.allowBluetooth();
        app = TestHost.app();
    }

    private StandInLight light(int i) {
        // The index becomes two hex digits: light(1) is 00:00:00:00:0D:01 named L1 and light(10)
        // ends in 0D:0A, so each index up to 255 gives a light of its own.
        return StandInLight.named(TestHost.adapter(), String.format("00:00:00:00:0D:%02X", i), "L" + i);
    }

    private int connect(StandInLight light) {
        int result = app.connectDevice(light.address(), light.device().getName());
        // Runs the main looper so that work the connect posted there is done before the caller
        // checks state; the connectDevice result is passed back unchanged.
        TestHost.idle();
        return result;
    }

    private String saved() {
        return ShareParam.getStringParam(app, TYPE);
    }

    @Test
    public void savedListHoldsEachLightOnceAndEmptiesOnDelete() {
        app.strDeviceType = TYPE;
        StandInLight a = light(1), b = light(2), c = light(3);
        connect(a);
        connect(b);
        connect(c);
        // Disconnecting a and connecting it again neither adds a second item nor moves a to the
        // end; the list stays in the order L1, L2, L3.
        app.disConnectBLE(a.address());
        connect(a);
        String all = "L1+" + a.address() + "$L2+" + b.address() + "$L3+" + c.address();
        assertEquals(all, saved());
        app.deleteDeviceAddress(b.address(), TYPE);
        assertEquals("L1+" + a.address() + "$L3+" + c.address(), saved());
        app.deleteDeviceAddress(a.address(), TYPE);
        assertEquals("L3+" + c.address(), saved());
        app.deleteDeviceAddress(c.address(), TYPE);
        assertEquals("", saved());
        // Items left without an address are dropped when the list is rewritten.
        ShareParam.putStringParam(app, TYPE, "L1+" + a.address() + "$+$L9+");
        // Deleting an address the list lacks still rewrites it: "L1+a$+$L9+" loses the empty item
        // and "L9+", which has a name but no address.
        app.deleteDeviceAddress(c.address(), TYPE);
        assertEquals("L1+" + a.address(), saved());
    }

    @Test
    public void tenSlotsFreedByLostLinkDisconnectOrDisconnectAll() {
        StandInLight[] lights = new StandInLight[12];
        for (int i = 0; i < lights.length; i++) {
            lights[i] = light(i);
        }
        for (int i = 0; i < 10; i++) {
            connect(lights[i]);
        }
        assertEquals(10, app.getDeviceOnlineNum());
        // With all ten slots held, an eleventh connect returns -2 and an empty address returns -1;
        // the refused light gets no open GATT.
        assertEquals(-2, connect(lights[10]));
        assertEquals(-1, app.connectDevice("", "none"));
        assertTrue(lights[10].openGatts().isEmpty());

        // The light drops the link from its side, and the looper run delivers the loss, which
        // shows up as a freed slot and a broadcast with msgType 2 and the address.
        lights[2].dropLink();
        TestHost.idle();
        assertFalse(app.deviceState(lights[2].address()));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent lost = sent.get(sent.size() - 1);
        assertEquals(2, lost.getIntExtra("msgType", 0));
        assertEquals(lights[2].address(), lost.getStringExtra("address"));
        assertNotEquals(-2, connect(lights[10]));

        // An explicit disconnect closes the GATT and frees a slot too, so the count is back at 10
        // once lights[11] is in.
        app.disConnectBLE(lights[5].address());
        assertTrue(lights[5].openGatts().isEmpty());
        assertNotEquals(-2, connect(lights[11]));
        assertEquals(10, app.getDeviceOnlineNum());
        // The reused slots serve their new lights: every listed light takes the frame.
        byte[] frame = new byte[16];
        frame[0] = 0x55;
        app.sendCommand(frame);
        // The ten held lights are 0 to 9 without the freed 2 and 5, plus 10 and 11; the check runs
        // right after sendCommand with no looper run.
        int[] listed = {0, 1, 3, 4, 6, 7, 8, 9, 10, 11};
        for (int i : listed) {
            assertArrayEquals("light " + i, frame, lights[i].state());
        }
        // A light lost while a sender thread writes the next frame leaves the rest of that frame's
        // lights served.
        frame[0] = 0x66;
        // The send runs on a new thread; when its write to lights[0] reaches
        // onCharacteristicWrite, this thread drops lights[0]'s link while the writer waits.
        TestHost.duringNextWrite(lights[0], () -> new Thread(() -> app.sendCommand(frame)).start(),
                lights[0]::dropLink);
        for (int i : listed) {
            TestHost.assertHolds(lights[i], 0, 0x66);
        }

        // Disconnecting all empties every slot and closes every GATT, so the first ten lights fit
        // again.
        app.disConnectAllDecvice();
        assertEquals(0, app.getDeviceOnlineNum());
        for (int i : listed) {
            assertTrue(lights[i].openGatts().isEmpty());
        }
        for (int i = 0; i < 10; i++) {
            assertNotEquals(-2, connect(lights[i]));
        }
        assertEquals(10, app.getDeviceOnlineNum());
    }

    @Test
    public void savedConnectsUseSavedNameAndSkipUnsavedOrBusy() {
        StandInLight a = light(1), b = light(2);
        ShareParam.putStringParam(app, TYPE, "Saved+" + a.address());
        // Before strDeviceType is set, not even the saved light a is opened; once it is set, the
        // unsaved b is skipped, so nothing is online.
        app.connectDevice2(a.address());
        app.connectDevice3(a.address());
        app.strDeviceType = TYPE;
        app.connectDevice2(b.address());
        app.connectDevice3(b.address());
        TestHost.idle();
        assertEquals(0, app.getDeviceOnlineNum());

        // connectDevice3 skips an address a slot holds; connectDevice2 restarts it, here into the
        // lower slot b has just freed. The saved name rides with the connection: deleted
        // meanwhile, the light is saved again under it.
        connect(b);
        // a connects under its saved name "Saved"; the second call finds a already in a slot and
        // opens nothing.
        app.connectDevice3(a.address());
        app.connectDevice3(a.address());
        app.disConnectBLE(b.address());
        app.connectDevice2(a.address());
        app.deleteDeviceAddress(a.address(), TYPE);
        TestHost.idle();
        // Two GATTs were made for a, one for each opening call, and only one of them is still
        // open.
        assertEquals(2, shadowOf(a.device()).getBluetoothGatts().size());
        assertEquals(1, a.openGatts().size());
        assertEquals("L2+" + b.address() + "$Saved+" + a.address(), saved());
        assertEquals(1, app.getDeviceOnlineNum());
    }
}
