/*
 * Drives both search screens end to end under Robolectric, along with the HomeActivity and control
 * screens that lead to them and the NSTApplication links behind them. Each test makes StandInLight
 * devices advertise on the shadow adapter, uses TestHost to launch screens, tap rows, pick menu
 * items and run the main looper, and reads the screens' lists through their adapters' MyDevice
 * items. SearchDeviceActivity keeps its saved lights under strDevAddress1 and
 * SearchDeviceActivity2 under strDevAddress2, and the tests check what name and signal each screen
 * accepts. Status 1 means connected and 2 disconnected.
 */
package com.talratra.bledevicelight;

import static com.talratra.bledevicelight.TestHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInLight;

/** Both search screens: searching, listing, connecting and NSTApplication's links behind them. */
@RunWith(RobolectricTestRunner.class)
public class SearchDeviceActivityTest {

    @After
    public void tearDown() {
        // Destroys every launched screen and waits for their sender threads, so nothing posted by
        // one test runs in the next.
        closeAll();
    }

    private static StandInLight light(int n, String name) {
        return StandInLight.named(adapter(), address(n), name);
    }

    /** A device that advertises no name: gapName is what 2a00 answers, light whether it offers ff00. */
    private static StandInLight nameless(int n, String gapName, boolean light) {
        return new StandInLight(adapter(), address(n), null, gapName, light);
    }

    private static String address(int n) {
        // The number becomes two hex digits, so address(20) ends in :14; addresses stay apart from
        // the 0D range used in the application tests.
        return String.format("AA:BB:CC:00:00:%02X", n);
    }

    private static int scans() {
        // Counts the scan callbacks the shadow LE scanner holds: 1 while a screen is scanning, 0
        // once it has stopped.
        return shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().size();
    }

    private static boolean searching(Activity search) {
        // The top bar is visible only while a search runs, so its visibility stands for the search
        // state.
        return search.findViewById(R.id.relativeLayouttop).getVisibility() == View.VISIBLE;
    }

    /** Lets the main looper's clock run (the probe's delays) until the condition holds, 20 s at most. */
    private static boolean runClock(BooleanSupplier condition) {
        // idleFor moves the looper's fake clock on, so 200 steps of 100 ms cover 20 s of posted
        // delays without waiting that long in real time; it stops early once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    /** The rows as "name status". */
    private static List<String> rows(Activity search) {
        ListView list = search.findViewById(R.id.listViewDevice);
        List<String> rows = new ArrayList<>();
        // Reads the adapter's items rather than the child views, so every row counts even if it is
        // not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MyDevice device = (MyDevice) list.getAdapter().getItem(i);
            rows.add(device.getName() + " " + device.getStatus());
        }
        return rows;
    }

    @Test
    public void searchScreenFromEachControlScreenSearchesTogglesAndTimesOut() {
        allowBluetooth();
        // Pass 1 goes through clickLight1, MainActivity and SearchDeviceActivity; pass 2 goes
        // through clickLight2, MainActivity2 and SearchDeviceActivity2.
        for (int light = 1; light <= 2; light++) {
            HomeActivity home = launch(HomeActivity.class);
            if (light == 1) {
                home.clickLight1(null);
            } else {
                home.clickLight2(null);
            }
            Class<?> main = light == 1 ? MainActivity.class : MainActivity2.class;
            assertEquals(main.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Robolectric only records a started intent, so the test launches the named class
            // itself.
            Activity control = launch(main.asSubclass(Activity.class));
            // The control screen starts its own scan within 3 s; clickRight stops it before the
            // search screen is started.
            assertTrue(waitFor(() -> scans() == 1, 3000));
            if (control instanceof MainActivity) {
                ((MainActivity) control).clickRight(null);
            } else {
                ((MainActivity2) control).clickRight(null);
            }
            assertEquals(0, scans());
            Class<?> screen = light == 1 ? SearchDeviceActivity.class : SearchDeviceActivity2.class;
            assertEquals(screen.getName(), shadowOf(control).getNextStartedActivity().getComponent().getClassName());
            // The search screen starts searching as soon as it opens, with the stop label on its
            // button.
            Activity search = launch(screen.asSubclass(Activity.class));
            TextView button = search.findViewById(R.id.buttonSearch);
            assertTrue(searching(search));
            assertEquals(search.getString(R.string.scandeving),
                    ((TextView) search.findViewById(R.id.textView1)).getText().toString());
            assertEquals(search.getString(R.string.scanstop), button.getText().toString());
            assertEquals(1, scans());

            // One tap stops the search and removes the scan; a second tap starts it again.
            button.performClick();
            idle();
            assertFalse(searching(search));
            assertEquals(search.getString(R.string.scandev), button.getText().toString());
            assertEquals(0, scans());

            button.performClick();
            idle();
            long started = System.currentTimeMillis();
            assertTrue(searching(search));
            assertEquals(1, scans());
            // The search ends by itself: at least 9.5 s of real time pass before the bar hides,
            // within the 15 s wait, and the button goes back to its search label.
            assertTrue(waitFor(() -> !searching(search), 15000));
            assertTrue(System.currentTimeMillis() - started >= 9500);
            assertEquals(search.getString(R.string.scandev), button.getText().toString());
            assertEquals(0, scans());
            closeAll();
        }
    }

    @Test
    public void searchWaitsForPermissionBluetoothAndLocation() {
        for (Class<? extends Activity> screen : Arrays.asList(SearchDeviceActivity.class, SearchDeviceActivity2.class)) {
            // Begins with all three permissions denied and Bluetooth off, so each gate is met in
            // turn.
            shadowOf(app()).denyPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(adapter()).setEnabled(false);
            Activity search = launch(screen);
            ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
            // The screen asks for permissions with request code 1001 and does not search yet.
            assertEquals(1001, asked.requestCode);
            assertFalse(searching(search));
            shadowOf(app()).grantPermissions(asked.requestedPermissions);
            // The zero-filled int array reads as PERMISSION_GRANTED for every permission, matching
            // the grant just made.
            search.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            // Once the permissions are granted, the screen asks to turn Bluetooth on, and it
            // searches only after that request comes back RESULT_OK with the adapter on.
            Intent enable = shadowOf(search).getNextStartedActivity();
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
            assertFalse(searching(search));
            shadowOf(adapter()).setEnabled(true);
            shadowOf(search).receiveResult(enable, Activity.RESULT_OK, null);
            idle();
            assertTrue(searching(search));
            assertEquals(1, scans());
            closeAll();

            // With location off, the screen shows a toast, opens the location settings and starts
            // no scan.
            shadowOf(app().getSystemService(LocationManager.class)).setLocationEnabled(false);
            search = launch(screen);
            assertEquals(search.getString(R.string.please_enable_location), ShadowToast.getTextOfLatestToast());
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                    shadowOf(search).getNextStartedActivity().getAction());
            assertFalse(searching(search));
            assertEquals(0, scans());
            closeAll();
            // Location goes back on so the second screen's pass meets the same starting point.
            shadowOf(app().getSystemService(LocationManager.class)).setLocationEnabled(true);
        }
    }

    @Test
    public void savedLightsComeFirstThenTheScannedLightsOfTheScreensKind() {
        allowBluetooth();
        StandInLight on = light(1, "RGB-on");
        // Connecting through the search screen saves "RGB-on+" with address 1 under
        // strDevAddress1, which the next step extends.
        connectThroughSearch(SearchDeviceActivity.class, on);
        closeAll();
        // An entry left without an address is skipped.
        ShareParam.putStringParam(app(), "strDevAddress1",
                ShareParam.getStringParam(app(), "strDevAddress1") + "$RGB-off+" + address(2) + "$RGB-lost+");
        Activity search = launch(SearchDeviceActivity.class);
        // The saved and connected light advertises again, yet it keeps its single saved row with
        // status 1.
        on.advertise(adapter(), -50);
        light(3, "My RGB").advertise(adapter(), -60);
        // The same light advertising twice still gives one row.
        light(3, "My RGB").advertise(adapter(), -60);
        light(4, "S6 strip").advertise(adapter(), -60);
        light(5, "Other").advertise(adapter(), -60);
        // At -91 the light is left out, while "RGB edge" at -90 is listed.
        light(6, "RGB far").advertise(adapter(), -91);
        light(7, "RGB edge").advertise(adapter(), -90);
        // These advertise no name, so the screen learns one from 2a00: "RGB-no" lacks ff00 and is
        // not listed, "F6-gap" is not of this screen's kind, "RGB-gap" is listed, and the light
        // with no GAP name appears as "RGB".
        nameless(8, "RGB-no", false).advertise(adapter(), -40);
        nameless(9, "F6-gap", true).advertise(adapter(), -45);
        StandInLight probed = nameless(10, "RGB-gap", true);
        probed.advertise(adapter(), -50);
        nameless(11, null, true).advertise(adapter(), -60);
        // runClock is used because the nameless lights are probed with delays on the main looper.
        assertTrue(runClock(() -> rows(search).size() == 7));
        // The saved rows come first in saved order, then the scanned lights in the order they
        // advertised.
        assertEquals(Arrays.asList("RGB-on 1", "RGB-off 2", "My RGB 2", "S6 strip 2", "RGB edge 2", "RGB-gap 2",
                "RGB 2"), rows(search));
        // After the probe, the probed light keeps no open GATT.
        assertTrue(probed.openGatts().isEmpty());
        ListView list = search.findViewById(R.id.listViewDevice);
        // The first two child views show the saved lights' names and their status text: connected
        // for RGB-on, disconnected for RGB-off.
        for (int row = 0; row < 2; row++) {
            View view = list.getChildAt(row);
            assertEquals(row == 0 ? "RGB-on" : "RGB-off",
                    ((TextView) view.findViewById(R.id.textViewName)).getText().toString());
            assertEquals(search.getString(row == 0 ? R.string.connected : R.string.status_disconnected),
                    ((TextView) view.findViewById(R.id.textViewStatus)).getText().toString());
        }
        closeAll();

        // The second screen's saved light at address 20 never advertises but is still listed as
        // disconnected; "F6-lost" has no address and is skipped.
        ShareParam.putStringParam(app(), "strDevAddress2", "F6-saved+" + address(20) + "$F6-lost+");
        Activity search2 = launch(SearchDeviceActivity2.class);
        light(12, "F6 bar").advertise(adapter(), -60);
        light(13, "W622").advertise(adapter(), -60);
        light(14, "RGB x").advertise(adapter(), -60);
        light(15, "S6 strip").advertise(adapter(), -60);
        nameless(16, null, true).advertise(adapter(), -60);
        assertTrue(runClock(() -> rows(search2).size() == 5));
        // On this screen "RGB x" and "W622" are listed, "S6 strip" is not, and the light with no
        // GAP name appears as "F6".
        assertEquals(Arrays.asList("F6-saved 2", "F6 bar 2", "W622 2", "RGB x 2", "F6 2"), rows(search2));
    }

    @Test
    public void tappingALightConnectsDisconnectsOrDeletesIt() {
        allowBluetooth();
        for (int group = 1; group <= 2; group++) {
            StandInLight light = light(group, group == 1 ? "RGB-A" : "F6-A");
            byte[] state = new byte[16];
            // The light's state is filled with the group number, so the readByte check shows the
            // app read this light's bytes on connect.
            Arrays.fill(state, (byte) group);
            light.setState(state);
            Activity search = connectThroughSearch(group == 1 ? SearchDeviceActivity.class : SearchDeviceActivity2.class,
                    light);
            // The latest menu is the one the connect step opened on the disconnected row: connect,
            // then delete.
            assertEquals(Arrays.asList(search.getString(R.string.connentdevice), search.getString(R.string.deletedevice)),
                    menu());
            String key = "strDevAddress" + group;
            assertEquals(light.device().getName() + "+" + light.address(), ShareParam.getStringParam(app(), key));
            assertEquals(1, app().getDeviceOnlineNum());
            assertEquals(1, light.openGatts().size());
            assertArrayEquals(state, app().readByte);

            // On a connected row, item 0 is disconnect, the only item its menu offers.
            pickFromRow(search, rowOf(search, light), 0);
            assertEquals(Arrays.asList(search.getString(R.string.disconnentdevice)), menu());
            assertEquals(2, rowStatus(search, light));
            assertTrue(light.openGatts().isEmpty());
            assertFalse(app().deviceState(light.address()));

            // Item 1 on the now disconnected row deletes the light: the row goes away and its
            // saved key becomes empty.
            pickFromRow(search, rowOf(search, light), 1);
            assertEquals(-1, rowOf(search, light));
            assertEquals("", ShareParam.getStringParam(app(), key));
            closeAll();
        }

        StandInLight pickup = light(3, "RGB-B");
        connectThroughSearch(SearchDeviceActivity.class, pickup);
        closeAll();
        StandInLight ambient = light(4, "F6-C");
        // Connecting a light on the other screen closes the first screen's light and leaves one
        // online, but the first light stays saved; the same happens the other way round below.
        connectThroughSearch(SearchDeviceActivity2.class, ambient);
        assertTrue(pickup.openGatts().isEmpty());
        assertFalse(app().deviceState(pickup.address()));
        assertEquals(1, app().getDeviceOnlineNum());
        assertEquals("RGB-B+" + pickup.address(), ShareParam.getStringParam(app(), "strDevAddress1"));
        closeAll();
        connectThroughSearch(SearchDeviceActivity.class, pickup);
        assertTrue(ambient.openGatts().isEmpty());
        assertEquals(1, app().getDeviceOnlineNum());
    }

    /** The items of the menu that the last tap on a row opened. */
    private static List<String> menu() {
        List<String> items = new ArrayList<>();
        // Reads the dialog the last row tap opened, so it must be called before the next tap.
        for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    @Test
    public void savedPickupLightsReconnectByThemselves() {
        savedLightsReconnectByThemselves(SearchDeviceActivity.class, MainActivity.class, "strDevAddress1", "RGB-S");
    }

    @Test
    public void savedAmbientLightsReconnectByThemselves() {
        savedLightsReconnectByThemselves(SearchDeviceActivity2.class, MainActivity2.class, "strDevAddress2", "F6-S");
    }

    /** The search screen reconnects a saved light it sees again, and so does the control screen's scan. */
    private static void savedLightsReconnectByThemselves(Class<? extends Activity> screen,
            Class<? extends Activity> control, String group, String name) {
        allowBluetooth();
        StandInLight seen = light(1, name);
        StandInLight later = light(2, name);
        // Both lights are saved under the same name, so only their addresses tell them apart.
        ShareParam.putStringParam(app(), group, name + "+" + seen.address() + "$" + name + "+" + later.address());
        Activity search = launch(screen);
        // A saved light shows as disconnected until it is seen; when seen advertises, the screen
        // connects it with no tap, and later stays disconnected.
        assertEquals(2, rowStatus(search, seen));
        seen.advertise(adapter(), -50);
        assertTrue(waitFor(() -> rowStatus(search, seen) == 1, 3000));
        assertEquals(2, rowStatus(search, later));
        closeAll();

        // The control screen's own scan connects later when it advertises; the online count
        // reaches 2 because seen's link outlived the closed search screen.
        Activity main = launch(control);
        assertTrue(waitFor(() -> scans() == 1, 3000));
        later.advertise(adapter(), -50);
        TextView online = main.findViewById(R.id.textViewNum);
        assertTrue(waitFor(() -> "2".equals(online.getText().toString()), 5000));
        assertEquals(1, later.openGatts().size());
    }

    @Test
    public void linkLostByTheLightShowsItDisconnected() {
        allowBluetooth();
        for (int group = 1; group <= 2; group++) {
            StandInLight light = light(group, group == 1 ? "RGB-A" : "F6-A");
            Activity search = connectThroughSearch(group == 1 ? SearchDeviceActivity.class : SearchDeviceActivity2.class,
                    light);
            // The light ends the link from its side; the row turns disconnected and nothing is
            // online.
            light.dropLink();
            idle();
            assertEquals(2, rowStatus(search, light));
            assertFalse(app().deviceState(light.address()));
            assertEquals(0, app().getDeviceOnlineNum());
            closeAll();
        }
    }

    @Test
    public void aLightLostAgainLeavesTheLightInItsFormerSlotConnected() {
        allowBluetooth();
        for (int group = 1; group <= 2; group++) {
            String name = group == 1 ? "RGB-" : "F6-";
            // Addresses 3, 4 and 5 in pass 1 and 6, 7 and 8 in pass 2 keep the two passes apart.
            StandInLight a = light(3 * group, name + "A");
            StandInLight b = light(3 * group + 1, name + "B");
            StandInLight c = light(3 * group + 2, name + "C");
            Class<? extends Activity> screen = group == 1 ? SearchDeviceActivity.class : SearchDeviceActivity2.class;
            Activity search = launch(screen);
            for (StandInLight light : Arrays.asList(a, b, c)) {
                light.advertise(adapter(), -50);
            }
            idle();
            for (StandInLight light : Arrays.asList(a, b, c)) {
                pickFromRow(search, rowOf(search, light), 0);
                assertTrue(waitFor(() -> rowStatus(search, light) == 1, 3000));
                if (light == b) {
                    a.dropLink(); // C then takes the slot that A left
                    idle();
                }
            }
            // After the search button is tapped, a, which is saved, advertises and returns to
            // connected with no tap on its row.
            search.findViewById(R.id.buttonSearch).performClick();
            a.advertise(adapter(), -50);
            assertTrue(waitFor(() -> rowStatus(search, a) == 1, 3000));
            // Losing a again must not take c, which now holds a's former slot: a shows 2, c shows
            // 1, and b and c stay online.
            a.dropLink();
            idle();
            assertEquals(Arrays.asList(2, 1), Arrays.asList(rowStatus(search, a), rowStatus(search, c)));
            assertEquals(2, app().getDeviceOnlineNum());
            Class<? extends Activity> control = group == 1 ? MainActivity.class : MainActivity2.class;
            ((SeekBar) launch(control).findViewById(R.id.seekBarLDu)).setProgress(200);
            assertTrue(waitFor(() -> c.state()[1] == (byte) 200, 3000));
            closeAll();
        }
    }

    @Test
    public void tenLightsAtOnceAndALostLinkFreesASlot() {
        allowBluetooth();
        Activity search = launch(SearchDeviceActivity.class);
        StandInLight[] lights = new StandInLight[11];
        for (int i = 0; i < 11; i++) {
            // Lights take addresses 1 to 11, one more than the app's ten slots.
            lights[i] = light(i + 1, "RGB-" + i);
            lights[i].advertise(adapter(), -50);
        }
        idle();
        for (int i = 0; i < 10; i++) {
            StandInLight light = lights[i];
            pickFromRow(search, rowOf(search, light), 0);
            assertTrue(waitFor(() -> rowStatus(search, light) == 1, 3000));
        }
        pickFromRow(search, rowOf(search, lights[10]), 0);
        // The eleventh connect brings the connectdevnum toast and opens no GATT.
        assertEquals(search.getString(R.string.connectdevnum), ShadowToast.getTextOfLatestToast());
        assertTrue(lights[10].openGatts().isEmpty());
        assertEquals(10, app().getDeviceOnlineNum());

        // A lost link frees a slot, and the eleventh light then connects with the count staying at
        // 10.
        lights[3].dropLink();
        idle();
        pickFromRow(search, rowOf(search, lights[10]), 0);
        assertTrue(waitFor(() -> rowStatus(search, lights[10]) == 1, 3000));
        assertEquals(10, app().getDeviceOnlineNum());
    }
}
