/*
 * Drives MainActivity2 through its views and click methods, opened from HomeActivity, with a
 * StandInLight connected through SearchDeviceActivity2, and checks the frames the light receives
 * and what the screen shows back. Most tests call connect, which opens the screen while screen is
 * null, gives the light a 16-byte state and waits until the screen has read it. sent then waits
 * for given byte values to appear in the light's state. The light and screen fields carry over
 * between helper calls within one test, and TestHost.closeAll runs after each test.
 */
package com.talratra.bledevicelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import standin.StandInLight;

/** Light 2's control screen (MainActivity2), driven as a user does, with a stand-in ambient light. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
    /**
     * The light under test; savedLight and connect replace it, and sent compares against its
     * state.
     */
    private StandInLight light;
    /**
     * Set by openFromHome; connect opens a new screen only while this is still null.
     */
    private MainActivity2 screen;

    @After
    public void tearDown() {
        TestHost.closeAll();
    }

    // Job 1: permissions asked on opening, then the scan reconnects only the saved light.
    @Test
    public void openingAsksPermissionsThenReconnectsTheSavedLight() {
        ShadowActivity.PermissionsRequest asked = openAskingPermissions();
        TestHost.allowBluetooth();
        // A new int array is all zeros, which is PERMISSION_GRANTED, so this answers yes to every
        // permission asked.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        TestHost.settle(500);
        // The unsaved light has another address, so only the saved address may be reconnected.
        assertReconnects(StandInLight.named(TestHost.adapter(), "11:22:33:44:55:77", "F6-Other"));
    }

    // Job 1, the other order: the screen's own first pass starts the scan before the answer.
    @Test
    public void permissionAnswerAfterTheScanStartedKeepsIt() {
        ShadowActivity.PermissionsRequest asked = openAskingPermissions();
        TestHost.allowBluetooth();
        // Here the screen gets 500 ms to start its own scan before the permission answer reaches
        // it.
        TestHost.settle(500);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        assertReconnects(StandInLight.named(TestHost.adapter(), "11:22:33:44:55:77", "F6-Other"));
    }

    // Job 1, its error path: Bluetooth off, switched on when the screen asks.
    @Test
    public void bluetoothSwitchedOnWhenAskedStillScans() {
        savedLight();
        // Bluetooth is switched off after savedLight allowed it, so the screen opens with it
        // disabled and has to ask.
        shadowOf(TestHost.adapter()).setEnabled(false);
        screen = openFromHome();
        TestHost.settle(500);
        // The screen has asked more than once by now; the user says yes to the first two.
        Intent ask;
        // Stops after two answers or when no further request was started; the adapter is enabled
        // before each RESULT_OK, so the screen finds Bluetooth on when the answer arrives.
        for (int i = 0; i < 2 && (ask = shadowOf(screen).getNextStartedActivity()) != null; i++) {
            assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
            shadowOf(TestHost.adapter()).setEnabled(true);
            shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        }
        TestHost.settle(500);
        assertReconnects(StandInLight.named(TestHost.adapter(), "11:22:33:44:55:77", "F6-Other"));
    }

    // Job 2: the first read shows at once, then the carousel and the speed and sensitivity bars.
    @Test
    public void firstReadShowsOnTheScreen() {
        int[] alarm = later();
        // Bytes by index: 0 power (bit 7 clear, so the off picture), 1 to 3 the bars seekBarLDu,
        // seekBarSDu and seekBarLMDu, 4 the carousel code, 5 the wheel code, 6 to 8 red, green and
        // blue, 12 and 13 the alarm hour and minute.
        connect(0x05, 200, 30, 40, 12, 0x8B, 10, 20, 30, 0, 0, 0, alarm[0], alarm[1], 2, 0);
        assertEquals(R.mipmap.donoff1, shadowOf(screen.findViewById(R.id.onoff).getBackground()).getCreatedFromResId());
        assertEquals(200, bar(R.id.seekBarLDu).getProgress());
        assertEquals("10 20 30", text(R.id.textView_R) + " " + text(R.id.textView_G) + " " + text(R.id.textView_B));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeLayoutR4).getVisibility());
        assertEquals(alarm[0] + ":" + alarm[1], text(R.id.textViewTime));
        assertEquals("Today Light on", text(R.id.textViewDay) + " " + text(R.id.textViewOnOff));
        // Carousel code 12 in byte 4 puts label 8 of list2 in the middle, the same mapping
        // readbackMapping checks.
        assertEquals(screen.list2.get(8), middle());
        assertEquals(30, bar(R.id.seekBarSDu).getProgress());
        assertEquals(40, bar(R.id.seekBarLMDu).getProgress());
    }

    // Job 3: power and the three bars go out in bytes 0 to 3.
    @Test
    public void powerAndBarsReachTheLight() {
        connect(STATE);
        // Power goes on from the off state, so byte 0 becomes 0x85: the power bit 0x80 over the
        // low bits 0x05 kept from the read.
        screen.clickOnoff(null);
        bar(R.id.seekBarLDu).setProgress(180);
        bar(R.id.seekBarSDu).setProgress(60);
        bar(R.id.seekBarLMDu).setProgress(90);
        // One check covers bytes 0 to 3, so it passes only once all three bar changes have gone
        // out too.
        sent(0, 0x85, 180, 60, 90);
        assertEquals(R.mipmap.onoff1, shadowOf(screen.findViewById(R.id.onoff).getBackground()).getCreatedFromResId());
        assertEquals("180", text(R.id.textViewldu2));
    }

    // Job 4: the four tabs and their wheels.
    @Test
    public void tabsWriteTheirModes() {
        connect(STATE);
        screen.clickTbl1(null);
        sent(6, 0xFF, 0xFF, 0xFF);
        // Byte 5 is negative as a signed byte, so tab 1 has set its top bit along with white in
        // bytes 6 to 8.
        assertTrue(light.state()[5] < 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeLayout1).getVisibility());
        screen.clickTbl2(null);
        // Tab 2 writes carousel code 13 and wheel code 70; code 13 then brings label 13 to the
        // middle.
        sent(4, 13, 70);
        assertEquals(View.GONE, screen.findViewById(R.id.relativeLayout1).getVisibility());
        assertTrue(TestHost.waitFor(() -> screen.list2.get(13).equals(middle()) && idle(), 3000));
        pick(R.id.loopView1, 8);
        // Wheel item 8 moves byte 5 from 70 to 73 while byte 4 stays 13.
        sent(4, 13, 73);
        screen.clickTbl3(null);
        sent(4, 1, 11);
        pick(R.id.loopView2, 3);
        // Picking item 3 on loopView2 changes byte 4 from 1 to 12 and keeps byte 5 at 11.
        sent(4, 12, 11);
        screen.clickTbl4(null);
        sent(4, 13, 77);
        screen.clickTbl3(null);
        // Returning to tab 3 sends 12 and 11, the values its wheel last chose, not its first 1 and
        // 11.
        sent(4, 12, 11);
    }

    // Job 5: a tap on a carousel label selects its mode.
    @Test
    public void carouselSelectsTheMode() {
        connect(STATE);
        RecyclerView carousel = screen.findViewById(R.id.recyleview);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // Adapter positions are padded by one blank item before the labels, so position 11 is
            // label 10.
            if (carousel.getChildAdapterPosition(carousel.getChildAt(i)) == 11) {
                carousel.getChildAt(i).performClick();
            }
        }
        // Label 10 goes out as code 8 in byte 4; the carousel then settles on it and the wheel
        // shows item 9.
        sent(4, 8);
        assertTrue(TestHost.waitFor(() -> screen.list2.get(10).equals(middle()) && idle(), 3000));
        assertEquals(9, wheel(R.id.loopView1));
    }

    // Job 6: colour wheel, RGB popup, preset colours, classic modes and the six colour slots.
    @Test
    public void coloursReachTheLight() {
        connect(STATE);
        View rotate = screen.findViewById(R.id.rotate2);
        // A single ACTION_DOWN off the centre of rotate2 sends a colour; bytes 6 to 8 then hold
        // 255, 128, 0 and the three text views show the same.
        touch(rotate, MotionEvent.ACTION_DOWN, rotate.getWidth() / 2f + 10, rotate.getHeight() / 2f + 10);
        sent(6, 0xFF, 0x80, 0x00);
        assertEquals("255 128 0", text(R.id.textView_R) + " " + text(R.id.textView_G) + " " + text(R.id.textView_B));
        screen.clickRGB(null);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup opens on the current colour, so green starts at 128 from the wheel.
        assertEquals(128, ((SeekBar) popup.findViewById(R.id.seekBarG)).getProgress());
        ((SeekBar) popup.findViewById(R.id.seekBarG)).setProgress(10);
        popup.findViewById(R.id.textViewOK).performClick();
        // Only green changes, to 10, once OK is pressed.
        sent(6, 0xFF, 10, 0x00);
        List<Consumer<View>> cai = List.of(screen::clickCai1, screen::clickCai2, screen::clickCai3,
                screen::clickCai4, screen::clickCai5, screen::clickCai6);
        int[][] rgb = {{255, 0, 0}, {255, 0, 255}, {255, 255, 255}, {255, 255, 0}, {0, 0, 255}, {0, 255, 0}};
        for (int i = 0; i < 6; i++) {
            cai.get(i).accept(null);
            sent(6, rgb[i]);
        }
        List<Consumer<View>> classic = List.of(screen::click1, screen::click2, screen::click3,
                screen::click4, screen::click5, screen::click6);
        // Each classic button writes a pair of codes to bytes 4 and 5.
        int[][] modes = {{0, 10}, {2, 1}, {1, 14}, {5, 11}, {4, 9}, {12, 10}};
        for (int i = 0; i < 6; i++) {
            classic.get(i).accept(null);
            sent(4, modes[i]);
        }
        List<Consumer<View>> add = List.of(screen::clickAdd1, screen::clickAdd2, screen::clickAdd3,
                screen::clickAdd4, screen::clickAdd5, screen::clickAdd6);
        List<Consumer<View>> slot = List.of(screen::clickCircleView1, screen::clickCircleView2,
                screen::clickCircleView3, screen::clickCircleView4, screen::clickCircleView5, screen::clickCircleView6);
        int[] circles = {R.id.circleView1, R.id.circleView2, R.id.circleView3, R.id.circleView4,
                R.id.circleView5, R.id.circleView6};
        // Each slot is filled through its add popup with red i + 1 and blue 200, saved under
        // ShareParam key ir(i+1)_1 and shown as a visible circle; a click on the slot then sends
        // 0x80 + 12 in byte 5 followed by that colour.
        for (int i = 0; i < 6; i++) {
            add.get(i).accept(null);
            popup = ShadowDialog.getLatestDialog();
            ((SeekBar) popup.findViewById(R.id.seekBarR)).setProgress(i + 1);
            ((SeekBar) popup.findViewById(R.id.seekBarB)).setProgress(200);
            popup.findViewById(R.id.textViewOK).performClick();
            assertEquals(i + 1, ShareParam.getIntParam(screen, "ir" + (i + 1) + "_1"));
            assertEquals(View.VISIBLE, screen.findViewById(circles[i]).getVisibility());
            slot.get(i).accept(null);
            sent(5, 0x80 + 12, i + 1, 0, 200);
        }
        // A long click on a filled slot brings its add button back into view.
        screen.findViewById(R.id.circleView1).performLongClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAdd1).getVisibility());
    }

    // Job 7: the alarm editor, delete and show again; without a light it asks for one.
    @Test
    public void alarmIsSetDeletedAndShown() {
        TestHost.allowBluetooth();
        screen = openFromHome();
        View edit = screen.findViewById(R.id.relativeLayoutR2);
        edit.performClick();
        // Without a connected light the editor stays hidden and a toast asks for one.
        assertEquals("Please connect a light first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.relativeLayoutMC).getVisibility());
        connect(STATE);
        int[] alarm = later();
        edit.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeLayoutMC).getVisibility());
        pick(R.id.loopViewH, alarm[0]);
        pick(R.id.loopViewM, alarm[1]);
        // The first click on relativeLayoutR2 opens the editor and the second saves it;
        // imageViewLONOFF in between changes the action, so byte 14 becomes 1 and the screen shows
        // Light off.
        screen.findViewById(R.id.imageViewLONOFF).performClick();
        edit.performClick();
        sent(12, alarm[0], alarm[1], 1);
        assertEquals("Alarm set", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeLayoutR4).getVisibility());
        assertEquals(alarm[0] + ":" + alarm[1] + " Today Light off",
                text(R.id.textViewTime) + " " + text(R.id.textViewDay) + " " + text(R.id.textViewOnOff));
        screen.clickDelete(null);
        // Deleting writes 21, 23 and 24 to bytes 12 to 14.
        sent(12, 21, 23, 24);
        assertEquals("Alarm deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.relativeLayoutR4).getVisibility());
        // Drawn again, a deleted alarm still shows none.
        screen.clickNZ(null);
        assertEquals(View.GONE, screen.findViewById(R.id.relativeLayoutR4).getVisibility());
    }

    // Rules: power bit, carousel position from byte 4 (codes above 17 give 0) and the wheel
    // position from byte 5 with its colour bit stripped (values above 17 give 17).
    @Test
    public void readbackMapping() {
        connect(STATE);
        // Byte 0 0x85 has the power bit and the other two do not; byte 4 of 200 is above 17, so
        // the carousel goes to 0; byte 5 of 0x95 loses its colour bit to become 21, above 17, so
        // the wheel shows 17; 0x8B gives 11 and wheel item 9.
        int[][] cases = {
                // byte 0, 4, 5; power picture, carousel position, wheel position
                {0x85, 1, 0x05, R.mipmap.onoff1, 4, 14},
                {0x7F, 200, 0x95, R.mipmap.donoff1, 0, 17},
                {0x00, 12, 0x8B, R.mipmap.donoff1, 8, 9},
        };
        for (int[] c : cases) {
            // Each case waits until the app's readByte equals the light's state, so the new state
            // is not mixed with the earlier read.
            assertTrue(TestHost.waitFor(() -> Arrays.equals(light.state(), TestHost.app().readByte), 3000));
            light.setState(TestHost.bytes(c[0], 50, 50, 100, c[1], c[2], 1, 2, 3, 0, 0, 0, 0, 0, 0, 0));
            // Asks for a fresh read, which the screen applies to its views.
            TestHost.app().bleReadCharacteristic();
            assertTrue(TestHost.waitFor(() -> screen.list2.get(c[4]).equals(middle()) && idle(), 3000));
            assertEquals(c[3], shadowOf(screen.findViewById(R.id.onoff).getBackground()).getCreatedFromResId());
            assertEquals(c[5], wheel(R.id.loopView1));
        }
    }

    // Rules: an alarm later today shows "today", one already past "tomorrow"; the editor saves
    // what its pickers show.
    @Test
    public void alarmDayAndPickers() {
        connect(STATE);
        // After closeAll, light 2 is opened again; two clicks open and save the editor with its
        // pickers untouched, and bytes 12 to 14 then hold 2, 2, 2.
        TestHost.closeAll();
        screen = openFromHome();
        View edit = screen.findViewById(R.id.relativeLayoutR2);
        edit.performClick();
        edit.performClick();
        sent(12, 2, 2, 2);
        String[] days;
        int h;
        int m;
        // The four days must be read within one minute, so the loop repeats if the hour or minute
        // changed meanwhile. At 14:30, for example, 14:30 and 15:00 show Today, and 14:29 and
        // 13:59 show Tomorrow.
        do {
            h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            m = Calendar.getInstance().get(Calendar.MINUTE);
            // Where a neighbouring time would fall outside the day, at minute 0, hour 0 or hour
            // 23, the expected word is put in place of that reading so the array still matches.
            days = new String[] {day(h, m), m > 0 ? day(h, m - 1) : "Tomorrow",
                    h > 0 ? day(h - 1, 59) : "Tomorrow", h < 23 ? day(h + 1, 0) : "Today"};
        } while (h != Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                || m != Calendar.getInstance().get(Calendar.MINUTE));
        assertArrayEquals(new String[] {"Today", "Tomorrow", "Tomorrow", "Today"}, days);
    }

    // Rules: a change is sent once, stamped with the time in bytes 10, 11 and 15, and only
    // while this screen's group of lights is the connected one.
    @Test
    public void senderStampsTimeAndKeepsToItsGroup() {
        connect(STATE);
        // Readings before and after bound the stamp; adding 86400 before the modulo allows for a
        // test that runs across midnight.
        int before = secondOfDay();
        screen.clickDelete(null);
        sent(12, 21, 23, 24);
        byte[] frame = light.state();
        int after = secondOfDay();
        // Bytes 10, 11 and 15 are taken as hour, minute and second; 14:05:09 gives 14*3600 + 5*60
        // + 9 = 50709.
        int stamped = frame[10] * 3600 + frame[11] * 60 + frame[15];
        assertTrue(Arrays.toString(frame), (stamped - before + 86400) % 86400 <= (after - before + 86400) % 86400);
        // The write count must not move during 300 ms of settling, which shows the change went out
        // only once.
        int writes = light.writes();
        TestHost.settle(300);
        assertEquals(writes, light.writes());

        // A bar moved while a frame is being written goes out with the next frame.
        TestHost.duringNextWrite(light, () -> screen.clickOnoff(null), () -> bar(R.id.seekBarLDu).setProgress(9));
        // The bar value 9 set during the power write appears in byte 1 of a later frame, next to
        // 0x85 in byte 0.
        sent(0, 0x85, 9);

        StandInLight pickup = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:99", "S6-Pickup");
        // Connecting a pickup light through the first search screen makes another group the
        // connected one, so power clicks here must reach no light.
        TestHost.connectThroughSearch(SearchDeviceActivity.class, pickup);
        screen.clickOnoff(null);
        TestHost.settle(500);
        assertEquals(0, pickup.writes());
    }

    /**
     * Same layout as the frame in firstReadShowsOnTheScreen, with the alarm at 7:05.
     */
    private static final int[] STATE = {0x05, 200, 30, 40, 12, 0x8B, 10, 20, 30, 0, 0, 0, 7, 5, 2, 0};

    /** A light saved under light 2's group by its search screen, then out of reach. */
    private void savedLight() {
        TestHost.allowBluetooth();
        light = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:66", "F6-Lamp");
        TestHost.connectThroughSearch(SearchDeviceActivity2.class, light);
        // dropLink and closeAll leave the light saved but out of reach for the screen that opens
        // next.
        light.dropLink();
        TestHost.closeAll();
    }

    /** Opens light 2 with the permissions not yet given; returns the request it makes. */
    private ShadowActivity.PermissionsRequest openAskingPermissions() {
        savedLight();
        // All three are denied, so the screen's check fails and it has to ask.
        shadowOf(TestHost.app()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        screen = openFromHome();
        // The request can come after the screen opens, so the test waits up to 2 s for it.
        assertTrue(TestHost.waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null, 2000));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        return asked;
    }

    /** The saved light comes back as it advertises, the unsaved one does not. */
    private void assertReconnects(StandInLight unsaved) {
        assertTrue(TestHost.waitFor(() -> {
            // Both lights advertise again on each poll, so a scan that starts late still sees
            // them; the screen's count in textViewNum must reach 1.
            light.advertise(TestHost.adapter(), -50);
            unsaved.advertise(TestHost.adapter(), -50);
            return "1".equals(text(R.id.textViewNum));
        }, 5000));
        // No GATT was ever opened to the unsaved light.
        assertTrue(unsaved.openGatts().isEmpty());
    }

    private static MainActivity2 openFromHome() {
        HomeActivity home = TestHost.launch(HomeActivity.class);
        home.clickLight2(null);
        // HomeActivity only starts the intent; the test checks its class and then launches
        // MainActivity2 itself.
        assertEquals(MainActivity2.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        return TestHost.launch(MainActivity2.class);
    }

    /** Opens the screen if needed, connects the light through its search screen, waits for the read. */
    private void connect(int... state) {
        if (screen == null) {
            TestHost.allowBluetooth();
            screen = openFromHome();
        }
        // Each call builds a new light at the same address, so a second connect in one test
        // replaces the earlier one.
        light = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:66", "F6-Lamp");
        light.setState(TestHost.bytes(state));
        screen.clickRight(null);
        assertEquals(SearchDeviceActivity2.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        TestHost.connectThroughSearch(SearchDeviceActivity2.class, light);
        // The read counts as applied once the light has had a write, seekBarSDu shows byte 2, and
        // label 8 rests in the middle of an idle carousel; label 8 fits the byte 4 value 12 that
        // every caller passes.
        assertTrue(TestHost.waitFor(() -> light.writes() > 0 && bar(R.id.seekBarSDu).getProgress() == state[2]
                && screen.list2.get(8).equals(middle()) && idle(), 5000));
    }

    /** Waits until the light holds values from byte index from on. */
    private void sent(int from, int... values) {
        TestHost.assertHolds(light, from, values);
    }

    /** Drags a wheel to its first item, then up to item index. */
    private void pick(int id, int index) {
        View wheel = screen.findViewById(id);
        // Items are taken as 30 dp high; the first drag of 10000 px down pins the wheel at item 0,
        // and the second drags it up by index items.
        float item = 30 * wheel.getResources().getDisplayMetrics().density;
        for (float y : new float[] {10000, -index * item}) {
            touch(wheel, MotionEvent.ACTION_DOWN, 50, 0);
            touch(wheel, MotionEvent.ACTION_MOVE, 50, y);
            touch(wheel, MotionEvent.ACTION_UP, 50, y);
        }
    }

    /** The day the alarm view shows after saving h:m in the editor. */
    private String day(int h, int m) {
        View edit = screen.findViewById(R.id.relativeLayoutR2);
        edit.performClick();
        pick(R.id.loopViewH, h);
        pick(R.id.loopViewM, m);
        edit.performClick();
        return text(R.id.textViewDay);
    }

    private int wheel(int id) {
        return TestHost.wheelItem(screen.findViewById(id));
    }

    /** The carousel label in the middle. */
    private String middle() {
        RecyclerView carousel = screen.findViewById(R.id.recyleview);
        int mid = carousel.getWidth() / 2;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View label = carousel.getChildAt(i);
            // A label is in the middle when it spans the carousel's centre x; the blank padding
            // items are plain Views, not TextViews, so they are skipped.
            if (label instanceof TextView && label.getLeft() <= mid && label.getRight() > mid) {
                return ((TextView) label).getText().toString();
            }
        }
        // Empty when no label spans the centre.
        return "";
    }

    private boolean idle() {
        return ((RecyclerView) screen.findViewById(R.id.recyleview)).getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private SeekBar bar(int id) {
        return screen.findViewById(id);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** An alarm time later today, or now at 23:59. */
    private static int[] later() {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At 09:xx this gives 10:00; in hour 23 it gives 23:59, the last minute of the day.
        return h < 23 ? new int[] {h + 1, 0} : new int[] {23, 59};
    }

    private static int secondOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }
}
