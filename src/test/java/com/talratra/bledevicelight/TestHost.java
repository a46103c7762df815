package com.talratra.bledevicelight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInLight;

/**
 * The user's and the host's part in the tests: permissions, Bluetooth, launching screens and
 * letting the app's sender threads and timers run. Call closeAll() after each test, so no sender
 * thread outlives it.
 */
final class TestHost {
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private TestHost() {
    }

    static NSTApplication app() {
        return (NSTApplication) RuntimeEnvironment.getApplication();
    }

    static BluetoothAdapter adapter() {
        return app().mBluetoothAdapter;
    }

    /** Permissions granted and Bluetooth on, as a user who has said yes to both. */
    static void allowBluetooth() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter()).setEnabled(true);
    }

    static <T extends Activity> T launch(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        open.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : open) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        open.clear();
        // A sender thread runs its loop once more after its screen is destroyed and may post to
        // the main looper: wait for the threads to end, so nothing of theirs runs in the next test.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(MainActivity.class.getName())), 2000);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets real time pass (sender threads, timers) while running the main looper. */
    static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    /** Runs the main looper until the condition holds; false when it has not within millis. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the row of the search screen's list at position and picks item of its menu. */
    static void pickFromRow(Activity search, int position, int item) {
        ListView list = search.findViewById(R.id.listViewDevice);
        shadowOf(list).performItemClick(position);
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        idle();
    }

    /** Row position of the light on the search screen, or -1. */
    static int rowOf(Activity search, StandInLight light) {
        ListView list = search.findViewById(R.id.listViewDevice);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (light.address().equals(((MyDevice) list.getAdapter().getItem(i)).getAddress())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The user's way to a connected light: the search screen finds it, its row is tapped and
     * "connect" chosen, and the link comes up. Returns the search screen, still open.
     */
    static Activity connectThroughSearch(Class<? extends Activity> screen, StandInLight light) {
        Activity search = launch(screen);
        light.advertise(adapter(), -50);
        assertTrue(waitFor(() -> rowOf(search, light) >= 0, 2000));
        pickFromRow(search, rowOf(search, light), 0);
        assertTrue(waitFor(() -> rowStatus(search, light) == 1, 2000));
        return search;
    }

    /** Waits until the light holds values from byte index from on, and fails when it does not. */
    static void assertHolds(StandInLight light, int from, int... values) {
        byte[] want = bytes(values);
        boolean arrived = waitFor(() ->
                Arrays.equals(want, Arrays.copyOfRange(light.state(), from, from + want.length)), 3000);
        assertTrue("bytes from " + from + " = " + Arrays.toString(want) + ", got "
                + Arrays.toString(light.state()), arrived);
    }

    /**
     * Runs change on this thread while an app thread is inside its next write to the light, as a
     * user's move or the light's own news can come in the middle of a send. send sets that write
     * off; the write waits up to a second for change to end, then goes on.
     */
    static void duringNextWrite(StandInLight light, Runnable send, Runnable change) {
        BluetoothGatt gatt = light.openGatts().get(0);
        BluetoothGattCallback inner = shadowOf(gatt).getGattCallback();
        CountDownLatch writing = new CountDownLatch(1);
        CountDownLatch changed = new CountDownLatch(1);
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                inner.onCharacteristicWrite(g, c, status);
                writing.countDown();
                try {
                    changed.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        send.run();
        try {
            assertTrue(writing.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(gatt).setGattCallback(inner);
        change.run();
        changed.countDown();
    }

    /** The item a wheel picker shows in its middle. */
    static int wheelItem(View wheel) {
        return ReflectionHelpers.getField(wheel, "selected");
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** Status of the light's row: 1 connected, 2 disconnected, 4 connecting. */
    static int rowStatus(Activity search, StandInLight light) {
        ListView list = search.findViewById(R.id.listViewDevice);
        int row = rowOf(search, light);
        return row < 0 ? 0 : ((MyDevice) list.getAdapter().getItem(row)).getStatus();
    }
}
