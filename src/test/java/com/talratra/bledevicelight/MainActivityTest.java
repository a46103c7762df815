package com.talratra.bledevicelight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weigan.loopview.LoopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInLight;

/**
 * Native graphics mode gives views real pixels to draw, which the colour wheel test needs when it
 * draws a wheel into a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Set by connected() or by the sender test; frame() reads it, so frame() can only be used
     * after one of them.
     */
    private StandInLight light;
    /**
     * Only the language test builds a screen directly; it is kept here so tearDown can take it
     * through pause, stop and destroy.
     */
    private ActivityController<MainActivity> own;

    @After
    public void tearDown() {
        // Null in every test except the language test.
        if (own != null) {
            own.pause().stop().destroy();
        }
        // Runs after the direct screen is destroyed, so screens launched through TestHost close
        // last.
        TestHost.closeAll();
    }

    /** The light 1 screen, opened from the home screen. */
    private MainActivity open() {
        // The home screen's click is only checked for the intent it starts; the screen itself is
        // then launched through TestHost rather than from that intent.
        HomeActivity home = TestHost.launch(HomeActivity.class);
        home.clickLight1(null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        return TestHost.launch(MainActivity.class);
    }

    /**
     * Connects a light through a search screen. The sender counts a frame as sent as soon as the
     * group is set, even while the light is still connecting; holding the app's lock (sendCommand
     * is synchronized) keeps it waiting until the link is up, so the first frame reaches the light.
     */
    private static void connect(Class<? extends Activity> search, StandInLight l) {
        synchronized (TestHost.app()) {
            TestHost.connectThroughSearch(search, l);
        }
    }

    /**
     * Grants Bluetooth before opening so the screen does not stop at a permission request; it also
     * leaves the connected light in the light field for frame().
     */
    private MainActivity connected() {
        TestHost.allowBluetooth();
        MainActivity main = open();
        light = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:66", "RGB-1");
        connect(SearchDeviceActivity.class, light);
        return main;
    }

    /** Waits until the light holds values from byte index on. */
    private void frame(int index, int... values) {
        // For example frame(1, 200, 7, 255) waits until bytes 1, 2 and 3 hold 200, 7 and 255.
        TestHost.assertHolds(light, index, values);
    }

    /**
     * The first frame a fresh screen sends, 16 bytes: byte 0 has bit 7 set (power), bytes 1 to 3
     * hold the bars 50, 100 and 100, byte 4 holds mode 0, byte 5 holds scheme 2, and the colour
     * bytes from 6 on are zero.
     */
    private static final byte[] FIRST = {(byte) 0x80, 50, 100, 100, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view showing the given text, as the header's buttons have no id. */
    private static void tap(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches on the displayed text and clicks the first match; it throws if nothing on the
        // screen shows that string.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static View byName(Activity a, String id) {
        // Resolves an id built at run time, such as "btnAdd3", through its resource name.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        // Each gesture starts at the current uptime; events then get times relative to it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten moves, 30 ms apart, each a tenth of the way; a drag from x 250 to 50 steps 20 pixels
        // at a time.
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * k, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * k / 10, fromY + (toY - fromY) * k / 10, 0));
        }
        // Held still before lifting, so the drag does not fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, toX, toY, 0));
        // Lifts at the same time and place as the last move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Drags the scheme wheel up by the given number of items. */
    private static void dragWheel(MainActivity main, int items) {
        // Positions are in dp scaled by density; one item starts at 140 dp and ends at 110 dp, two
        // items end at 80 dp.
        float dp = main.getResources().getDisplayMetrics().density;
        drag(main.findViewById(R.id.loopView1), 50, 140 * dp, 50, (140 - 30 * items) * dp);
    }

    private static List<String> wheel(MainActivity main) {
        // Reads the wheel's private "items" list by reflection, as the labels it currently holds.
        return ReflectionHelpers.getField(main.findViewById(R.id.loopView1), "items");
    }

    private static Dialog popup(int r, int g, int b) {
        // The newest dialog is the colour popup the caller just opened; it is returned so the
        // caller can press OK after the three bars are set.
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.seekBarR)).setProgress(r);
        ((SeekBar) d.findViewById(R.id.seekBarG)).setProgress(g);
        ((SeekBar) d.findViewById(R.id.seekBarB)).setProgress(b);
        return d;
    }

    @Test
    public void openingAsksPermissionThenReconnectsSavedLightsAndShowsTheCount() {
        // Saves two lights for group 1 as name+address pairs joined by "$"; a third light is not
        // in this list.
        ShareParam.putStringParam(TestHost.app(), "strDevAddress1",
                "RGB-A+11:22:33:44:55:01$RGB-B+11:22:33:44:55:02");
        // The adapter is on but permissions are not yet granted, so opening the screen must ask
        // for them.
        shadowOf(TestHost.adapter()).setEnabled(true);
        MainActivity main = open();
        // The request may come after launch, so this polls for up to 2 s.
        assertTrue(TestHost.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null, 2000));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));
        TestHost.allowBluetooth();
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every requested
        // permission.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        TestHost.settle(300); // the sender thread's ticks after the grant leave the scan running

        StandInLight a = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:01", "RGB-A");
        StandInLight b = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:02", "RGB-B");
        StandInLight unsaved = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:03", "RGB-C");
        // Advertises under the app's lock for the same reason as connect(): the first frame waits
        // until the links are up.
        synchronized (TestHost.app()) {
            a.advertise(TestHost.adapter(), -50);
            b.advertise(TestHost.adapter(), -50);
            unsaved.advertise(TestHost.adapter(), -50);
            TestHost.idle();
        }
        // Each saved light gets exactly one write, and the unsaved light gets no GATT connection
        // at all.
        assertTrue(TestHost.waitFor(() -> a.writes() == 1 && b.writes() == 1, 2000));
        assertTrue(unsaved.openGatts().isEmpty());
        assertArrayEquals(FIRST, a.state());
        assertArrayEquals(FIRST, b.state());
        // The count shows the connected lights; dropping one link lowers it from 2 to 1.
        assertTrue(TestHost.waitFor(() -> text(main, R.id.textViewNum).equals("2"), 3000));
        a.dropLink();
        assertTrue(TestHost.waitFor(() -> text(main, R.id.textViewNum).equals("1"), 3000));
    }

    @Test
    public void powerButtonFlipsBit7AndSwapsItsImage() {
        MainActivity main = connected();
        View power = main.findViewById(R.id.onoff);
        // The first click clears bit 7, so byte 0 goes from 0x80 to 0x00 and the button shows
        // donoff1; the second click restores 0x80 and onoff1.
        power.performClick();
        frame(0, 0x00);
        assertTrue(power.getBackground().getConstantState()
                .equals(main.getDrawable(R.mipmap.donoff1).getConstantState()));
        power.performClick();
        frame(0, 0x80);
        assertTrue(power.getBackground().getConstantState()
                .equals(main.getDrawable(R.mipmap.onoff1).getConstantState()));
    }

    @Test
    public void barsSetBytes1To3AndTheirLabels() {
        MainActivity main = connected();
        ((SeekBar) main.findViewById(R.id.seekBarLDu)).setProgress(200);
        ((SeekBar) main.findViewById(R.id.seekBarSDu)).setProgress(7);
        ((SeekBar) main.findViewById(R.id.seekBarLMDu)).setProgress(255);
        // The three bars feed bytes 1, 2 and 3 in that order, and each label shows its bar's value
        // in decimal.
        frame(1, 200, 7, 255);
        assertEquals("200", text(main, R.id.textViewldu2));
        assertEquals("7", text(main, R.id.textViewsudu2));
        assertEquals("255", text(main, R.id.textViewlmdu2));
    }

    @Test
    public void carouselAndWheelSelectModeAndScheme() {
        MainActivity main = connected();
        AutoLocateHorizontalView carousel = main.findViewById(R.id.recyleview);
        // 20 items including padding; position 1 holds label 0, so label n sits at position n + 1.
        assertEquals(20, carousel.getAdapter().getItemCount());
        assertEquals("单向跳动", ((TextView) carousel.getLayoutManager().findViewByPosition(1)).getText());
        assertEquals("紫色", wheel(main).get(0));
        // Tapping label 2 (padded position 3): mode intLightModeArr1[2] = 3, scheme unchanged.
        carousel.getLayoutManager().findViewByPosition(3).performClick();
        // Byte 4 becomes 3 and byte 5 keeps scheme 2 from the first frame; the wheel is rebuilt
        // with 18 items.
        frame(4, 3, 2);
        assertEquals(Arrays.asList(18, "红点、紫色"), Arrays.asList(wheel(main).size(), wheel(main).get(0)));
        // Dragging two labels to the left selects label 4: mode 1.
        drag(carousel, 250, 20, 50, 20);
        // Byte 4 becomes 1 and the wheel goes back to the list that starts with the first label
        // seen before.
        frame(4, 1);
        assertEquals("紫色", wheel(main).get(0));
        // The wheel shows item 3, the scheme sent; dragging up one item selects item 4: scheme 3.
        assertEquals(3, TestHost.wheelItem(main.findViewById(R.id.loopView1)));
        dragWheel(main, 1);
        frame(4, 1, 3);
    }

    @Test
    public void colourWheelPopupAndPresetsSetTheColour() {
        MainActivity main = connected();
        main.clicktb2(null);
        TestHost.idle();
        View rotate = main.findViewById(R.id.rotate2);
        float dp = main.getResources().getDisplayMetrics().density;
        drag(rotate, 5 * dp, 5 * dp, 100 * dp, 100 * dp); // starts outside the wheel: no colour
        TestHost.settle(200);
        // Byte 6, the first colour byte, is still zero, so the drag that started outside the wheel
        // sent nothing.
        assertEquals(0, light.state()[6]);
        drag(rotate, 140 * dp, 60 * dp, 100 * dp, 150 * dp);
        // Byte 4 becomes 13 and byte 5 is 0x82, scheme 2 with bit 7 set while a colour applies;
        // bytes 6 to 8 hold FF 80 00, shown in decimal as 255, 128 and 0.
        frame(4, 13, 0x82, 0xFF, 0x80, 0);
        assertEquals(Arrays.asList("255", "128", "0"), Arrays.asList(text(main, R.id.textView_R),
                text(main, R.id.textView_G), text(main, R.id.textView_B)));
        assertEquals(0xFFFF8000, ((CircleView2) main.findViewById(R.id.circleViewrv)).iColor);

        // A wheel made in code draws and picks colours as the one in the layout does.
        RotateView made = new RotateView(main);
        // A one-element array lets the listener lambda store the colours it receives.
        byte[][] picked = new byte[1][];
        made.setListener(colours -> picked[0] = colours);
        // Sized like the layout's wheel, so the same touch points land on the same colour.
        made.layout(0, 0, rotate.getWidth(), rotate.getHeight());
        made.draw(new Canvas(Bitmap.createBitmap(rotate.getWidth(), rotate.getHeight(), Bitmap.Config.ARGB_8888)));
        drag(made, 140 * dp, 60 * dp, 100 * dp, 150 * dp);
        assertArrayEquals(TestHost.bytes(0xFF, 0x80, 0), picked[0]);

        ((View) main.findViewById(R.id.textView_R).getParent()).performClick(); // clickRGB
        // OK sends 10, 20 and 30 as bytes 6 to 8; the circle becomes 0xFF0A141E, which is opaque
        // 0x0A, 0x14, 0x1E.
        popup(10, 20, 30).findViewById(R.id.textViewOK).performClick();
        frame(6, 10, 20, 30);
        assertEquals("20", text(main, R.id.textView_G));
        assertEquals(0xFF0A141E, ((CircleView2) main.findViewById(R.id.circleViewrv)).iColor);

        // The colour each preset button clickCai1 to clickCai6 sends to bytes 6 to 8.
        int[][] cai = {{255, 0, 0}, {255, 0, 255}, {255, 255, 255}, {255, 255, 0}, {0, 0, 255}, {0, 255, 0}};
        // Bytes 4 and 5 expected after click1 to click6; for example click4 gives mode 5 and byte
        // 5 set to 11.
        int[][] modes = {{0, 10}, {2, 1}, {1, 14}, {5, 11}, {4, 9}, {12, 10}};
        for (int n = 1; n <= 6; n++) {
            // Called by reflection because the method name is built from n.
            ReflectionHelpers.callInstanceMethod(main, "clickCai" + n,
                    ReflectionHelpers.ClassParameter.from(View.class, null));
            frame(6, cai[n - 1]);
            ReflectionHelpers.callInstanceMethod(main, "click" + n,
                    ReflectionHelpers.ClassParameter.from(View.class, null));
            frame(4, modes[n - 1]);
        }
    }

    @Test
    public void colourSlotsKeepTheirColourUntilLongPressed() {
        MainActivity main = connected();
        main.clicktb2(null);
        for (int n = 1; n <= 6; n++) {
            // Each add button opens the colour popup; after OK the add button hides and a colour
            // circle shows in its slot.
            byName(main, "btnAdd" + n).performClick();
            popup(n, 2 * n, 3 * n).findViewById(R.id.textViewOK).performClick();
            assertEquals(View.GONE, byName(main, "btnAdd" + n).getVisibility());
            assertEquals(View.VISIBLE, byName(main, "circleView" + n).getVisibility());
        }
        TestHost.closeAll();
        // After reopening, each slot still shows and sends its colour n, 2n, 3n; slot 3 sends 3, 6
        // and 9.
        main = open(); // the light stays connected
        for (int n = 1; n <= 6; n++) {
            View slot = byName(main, "circleView" + n);
            assertEquals(View.VISIBLE, slot.getVisibility());
            slot.performClick();
            frame(6, n, 2 * n, 3 * n);
            // A long press empties the slot: the circle hides and the add button returns.
            slot.performLongClick();
            assertEquals(View.GONE, slot.getVisibility());
            assertEquals(View.VISIBLE, byName(main, "btnAdd" + n).getVisibility());
        }
        TestHost.closeAll();
        // After another reopening every circle stays hidden, so emptied slots were kept that way.
        main = open();
        for (int n = 1; n <= 6; n++) {
            assertEquals(View.GONE, byName(main, "circleView" + n).getVisibility());
        }
    }

    @Test
    public void tabsSwitchPanelsAndHeaderButtonsOpenTheirScreens() {
        TestHost.allowBluetooth();
        MainActivity main = open();
        // Waits until the screen's scan is registered, so the later check that the search button
        // stops it means something.
        assertTrue(TestHost.waitFor(() -> !shadowOf(TestHost.adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty(), 2000));
        View colours = main.findViewById(R.id.relativeLayout2);
        ((View) main.findViewById(R.id.textView2).getParent()).performClick(); // tab 2
        assertEquals(View.VISIBLE, colours.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayout1).getVisibility());
        // The selected tab's label turns 0xFF00A2E8, and only that tab's panel is visible.
        assertEquals(0xFF00A2E8, ((TextView) main.findViewById(R.id.textView2)).getCurrentTextColor());
        ((View) main.findViewById(R.id.textView1).getParent()).performClick(); // tab 1
        assertEquals(View.GONE, colours.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayout1).getVisibility());
        assertEquals(0xFF00A2E8, ((TextView) main.findViewById(R.id.textView1)).getCurrentTextColor());

        tap(main, R.string.search); // stops this screen's scan and opens the search screen
        assertTrue(shadowOf(TestHost.adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(SearchDeviceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.string.settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.string.back);
        // The back button finishes this screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void setBitValueSetsOrClearsOneBit() {
        // Needs no connected light, as setBitValue only works on its arguments: 0x05 with bit 7
        // set gives 0x85, and setting a bit that is already set changes nothing.
        MainActivity main = TestHost.launch(MainActivity.class);
        assertEquals((byte) 0x85, main.setBitValue((byte) 0x05, 7, (byte) 1));
        assertEquals((byte) 0x05, main.setBitValue((byte) 0x85, 7, (byte) 0));
        assertEquals((byte) 0x84, main.setBitValue((byte) 0x85, 0, (byte) 0));
        assertEquals((byte) 0x08, main.setBitValue((byte) 0x00, 3, (byte) 1));
        // A value of -1 clears the bit just as 0 does: 0xFF becomes 0x7F.
        assertEquals((byte) 0x7F, main.setBitValue((byte) 0xFF, 7, (byte) -1));
        assertEquals((byte) 0x85, main.setBitValue((byte) 0x85, 7, (byte) 1));
    }

    @Test
    public void senderSendsOnlyChangedFramesAndOnlyToThisGroup() {
        TestHost.allowBluetooth();
        light = StandInLight.named(TestHost.adapter(), "11:22:33:44:55:66", "RGB-1");
        // Connected as a group 2 light, so this screen neither writes to it nor counts it.
        connect(SearchDeviceActivity2.class, light); // a light of group 2
        MainActivity main = open();
        TestHost.settle(600);
        assertEquals(0, light.writes());
        assertEquals("0", text(main, R.id.textViewNum));
        // Connecting it again as a group 1 light sends the pending frame, exactly once.
        connect(SearchDeviceActivity.class, light); // now of this group: the pending frame goes out
        assertTrue(TestHost.waitFor(() -> light.writes() == 1, 2000));
        assertArrayEquals(FIRST, light.state());
        // With nothing changed, no further frame is written.
        TestHost.settle(600);
        assertEquals(1, light.writes());
        main.clickOnoff(null);
        frame(0, 0);
        TestHost.settle(600);
        // One change gives exactly one more write.
        assertEquals(2, light.writes());

        // A bar moved while a frame is being written goes out with the next frame.
        TestHost.duringNextWrite(light, () -> main.clickOnoff(null),
                () -> ((SeekBar) main.findViewById(R.id.seekBarLDu)).setProgress(9));
        // Byte 0 is back at 0x80 and byte 1 holds 9 from the bar moved during the earlier write.
        frame(0, 0x80, 9);
    }

    @Test
    public void schemeByteCarriesTheColourBitOnlyWhileAColourIsApplied() {
        MainActivity main = connected();
        main.clickCai1(null);
        // Preset colour on: byte 5 is 0x82, scheme 2 with bit 7.
        frame(5, 0x82); // scheme 2 of wheel item 3
        dragWheel(main, 1);
        // Moving the wheel sets scheme 3 without the bit and puts byte 4 back to mode 0.
        frame(4, 0, 3); // wheel item 4: mode of label 0, scheme 3
        main.clickCai5(null);
        frame(5, 0x83);
        main.click4(null);
        // After click4, byte 5 is 11 without the bit; clickCai1 then sets it to 0x85.
        frame(5, 11);
        main.clickCai1(null);
        frame(5, 5 + 0x80); // the preset's mode
        AutoLocateHorizontalView carousel = main.findViewById(R.id.recyleview);
        carousel.getLayoutManager().findViewByPosition(2).performClick();
        // Position 2 is label 1, giving mode 2, and byte 5 goes back to the wheel's scheme 3
        // without the bit; clickCai5 then sets the bit again.
        frame(4, 2, 3); // label 1's mode; the wheel's scheme again, without the bit
        main.clickCai5(null);
        frame(5, 0x83);
    }

    /** First carousel label and last wheel label of a control screen. */
    private static String labels(Activity a) {
        AutoLocateHorizontalView carousel = a.findViewById(R.id.recyleview);
        List<String> w = ReflectionHelpers.getField(a.findViewById(R.id.loopView1), "items");
        // Position 1 holds the first label, because position 0 is padding.
        return ((TextView) carousel.getLayoutManager().findViewByPosition(1)).getText() + "|" + w.get(w.size() - 1);
    }

    /** Opens the settings from screen, checks the radio button shown, and picks the other one. */
    private static void choose(Activity from, boolean wasEnglish, int radio) {
        // Called by reflection, so one helper serves both the control screen and the home screen.
        ReflectionHelpers.callInstanceMethod(from, "clickSetting", ReflectionHelpers.ClassParameter.from(View.class, null));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = TestHost.launch(SettingsActivity.class);
        assertEquals(wasEnglish, ((RadioButton) settings.findViewById(R.id.radioEnglish)).isChecked());
        assertEquals(!wasEnglish, ((RadioButton) settings.findViewById(R.id.radioChinese)).isChecked());
        settings.findViewById(radio).performClick();
        settings.clickBack(null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void languageSettingChangesTheModeLabelsOfBothControlScreens() {
        // Built directly rather than through TestHost, so the test can stop and restart the same
        // screen.
        own = Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.settle(200);
        // Chinese labels show before any language is chosen.
        assertEquals("单向跳动|多彩", labels(own.get()));
        own.pause().stop();
        choose(own.get(), false, R.id.radioEnglish);
        // The restarted screen shows English labels after the setting changed.
        own.restart().resume(); // light 1 shows again
        TestHost.settle(200);
        assertTrue(labels(own.get()).startsWith("One-way bounce|"));

        HomeActivity home = TestHost.launch(HomeActivity.class);
        home.clickLight2(null);
        assertEquals(MainActivity2.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        MainActivity2 main2 = TestHost.launch(MainActivity2.class);
        TestHost.settle(200);
        // The light 2 screen uses the same English setting.
        assertEquals("One-way bounce|Colorful", labels(main2));

        // Switching back to Chinese from the home screen gives a newly opened light 1 screen
        // Chinese labels.
        choose(home, true, R.id.radioChinese);
        MainActivity main = open();
        TestHost.settle(200);
        assertEquals("单向跳动|多彩", labels(main));
    }
}
