/*
 * Controls a Bluetooth LE light through the shared NSTApplication.readByte array. Buttons, pickers
 * and seek bars only write bytes into that array, and a background loop sends the whole array
 * whenever it differs from its last snapshot. The same loop requests permissions, starts one scan
 * whose matching devices are connected through NSTApplication, and posts a device-count refresh
 * through the main-thread handler. A Config.ACTION broadcast with readData 1 reloads the views
 * from readByte, part at once and the mode list 500 ms later through a timer task. Paired inverse
 * tables convert between picker positions and mode bytes, and six colour slots persist in
 * ShareParam.
 */
package com.talratra.bledevicelight;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.codingending.popuplayout.PopupLayout;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemScrollListener;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity2 extends BaseActivity {
    /**
     * mTask is the 30-second scan timeout that startSearch schedules, and mTask2 is the 500 ms
     * delayed reSetGN reload. Both run on mTimer and post to handler rather than touching views
     * from the timer thread. stopTimer cancels both and nulls them.
     */
    private TimerTask mTask,mTask2;
    /**
     * Created once in onCreate. It is stopped by the scan-timeout message, by clickRight, by the
     * stop branch of startSearch and by onDestroy; all of these except onDestroy also clear
     * bSearch.
     */
    private BleScanner bleScanner;
    /**
     * Taken from NSTApplication in onCreate. It is used to build the scanner and for the enabled
     * check in isBluetoothEnabled.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private RelativeLayout relativeLayout1,relativeLayout2,relativeLayout3,relativeLayout4;
    private RelativeLayout cRelativeLayout1,cRelativeLayout2,cRelativeLayout3, cRelativeLayout4, cRelativeLayout5, cRelativeLayout6, cRelativeLayout7, cRelativeLayout8, cRelativeLayout9;
    private RelativeLayout cRelativeLayout10,cRelativeLayout11,cRelativeLayout12, cRelativeLayout13, cRelativeLayout14, cRelativeLayout15, cRelativeLayout16;
    private RelativeLayout cRelativeLayout17,cRelativeLayout18,cRelativeLayout19,cRelativeLayout20,cRelativeLayout21,cRelativeLayout22,cRelativeLayout23;
    private RelativeLayout cRelativeLayout24,cRelativeLayout25,cRelativeLayout26,cRelativeLayout27,cRelativeLayout28,cRelativeLayout29,cRelativeLayout30;

    private RelativeLayout relativeLayoutMC, relativeLayoutR4, relativeLayoutR5;
    private ImageView imageViewLONOFF, imageView1,imageView2,imageView3,imageView4;
    private Button onoffButton;
    Button btnAdd1,btnAdd2,btnAdd3,btnAdd4,btnAdd5,btnAdd6;
    /**
     * Hour and minute pickers of the alarm panel. An item's index equals its hour or minute value,
     * so onitdaojishi stores the selected index directly and reSetDJS passes the current time as
     * the position.
     */
    private LoopView loopViewH,loopViewM;
    /**
     * loopView1 lists options2Items2 and loopView2 lists options2Items3. Both are looked up in
     * onCreate rather than in initView, and changMode does nothing while loopView1 is still null.
     */
    private LoopView loopView1,loopView2;
    private RotateView rotateView;
    /**
     * Six colour slots backed by the ShareParam keys ir1_1 through ib6_1. A slot's circle is
     * visible only when its three stored values are all non-negative; otherwise its btnAdd button
     * is shown in its place.
     */
    private CircleView circleView1,circleView2,circleView3,circleView4,circleView5,circleView6;
    /**
     * Preview of the colour last picked. It is redrawn only through setColorRGB.
     */
    private CircleView2 circleViewrv;
    /**
     * seekBarLDu, seekBarSDu and seekBarLMDu write their progress into readByte bytes 1, 2 and 3.
     * reSetDG and reSetGN set the bars back from those same bytes.
     */
    private SeekBar seekBarLDu,seekBarSDu,seekBarLMDu;
    private TextView textViewadyi,textViewldu,textViewldu2,textViewsudu,textViewlmdu,textViewsudu2,textViewlmdu2,textViewjingdian,textViewNum,textViewOnOff,textViewDay,textViewTime,textViewEdit;
    private TextView textView_R, textView_G, textView_B,textView1, textView2,textView3,textView4;
    /**
     * Horizontal list of the 18 names in list2. Its selected position goes to changMode, which
     * turns it into the byte 4 value through intLightModeArr1.
     */
    private AutoLocateHorizontalView mContent;
    private AgeAdapter ageAdapter;
    /**
     * The send loop started by startSendBLE. While it is non-null, startSendBLE will not start a
     * second loop. onDestroy nulls it after clearing bRunThread.
     */
    private Thread thread;
    private String TAG = "zhang";
    /**
     * djsOn follows the alarm switch image and is true exactly when commandDjh[2] holds 2. bEdit
     * is the alarm edit mode, bGN marks a reSetGN reload as pending, and bRunThread keeps the send
     * loop alive. bSearch marks a running scan, bPermission records that BLE permissions were
     * granted, and bScan marks that the loop has posted its one-time scan start.
     */
    private boolean djsOn = true,bEdit = false, bGN = false, bLoopView1 = false, bRunThread = true, bSearch = false, bPermission = false,bScan = false;
    /**
     * The colour handlers add 0x80 to iSyanse before writing it to byte 5. iNum counts send-loop
     * passes between device-count refreshes. iOptions1 holds the last mContent position and
     * iOptions2 the last loopView1 index.
     */
    private int iSyanse = 0, iNum = 0, iOptions1, iOptions2, iPosition, iRunColorP,iRunColorP1;
    /**
     * These hold the last values that the loopView2 and loopView1 listeners produced. clickTbl3
     * and clickTbl2 write them back into byte 4 and byte 5 when they bring up their panel. The
     * starting values 1 and 70 are what those listeners give for their initial positions 2 and 3.
     */
    private int iCmd4, iCmd5;

    /**
     * Snapshot of readByte as of the last copy the send loop made. Each pass compares its 16 bytes
     * with readByte, and this array is what gets sent. It starts as all zeros, and initData also
     * sets all zeros.
     */
    private byte[] commandToBle2 = new byte[16];
    /**
     * Alarm hour, minute and switch code picked on screen. They stay here until the save tap on
     * relativeLayoutR2 copies them into readByte bytes 12, 13 and 14.
     */
    private byte[] commandDjh = new byte[3];


    private ArrayList<RelativeLayout> colorRelativeLayoutList = new ArrayList<>();
    /**
     * Items of loopView1. At start these are the 12 names from getOptionDataTb2; each time
     * changMode runs, they are the 18 names from one getOptionData method. Every filler appends,
     * so the callers clear the list first.
     */
    private ArrayList<String> options2Items2 = new ArrayList<>();
    /**
     * Six names for loopView2, one for each index its listener handles.
     */
    private ArrayList<String> options2Items3 = new ArrayList<>();

    /**
     * Thirty entries per colour channel, each set to 41 by initData2.
     */
    private int[] intColorRArr = new int[30];
    private int[] intColorGArr = new int[30];
    private int[] intColorBArr = new int[30];

    /**
     * intLightModeArr1 turns an mContent position into the byte 4 value in changMode.
     * intLightModeArr11 is its inverse and turns byte 4 back into a position in reSetGN. For
     * example, position 1 gives 2, and 2 gives back position 1.
     */
    private int[] intLightModeArr1 = new int[18];
    private int[] intLightModeArr11 = new int[18];

    /**
     * intLightModeArr2 turns a loopView1 index into iSyanse in changMode. intLightModeArr21 is its
     * inverse and turns byte 5 into loopView1's start position. For example, index 0 gives 9, and
     * 9 gives back index 0.
     */
    private int[] intLightModeArr2 = new int[18];
    private int[] intLightModeArr21 = new int[18];

    /**
     * Shared timer for mTask and mTask2. stopTimer cancels it and sets it to null, and startTimer
     * creates a new one only when it is null. That is why every schedule call is preceded by
     * startTimer: a cancelled Timer rejects new tasks with IllegalStateException.
     */
    private Timer mTimer = new Timer();

    /**
     * The 18 names shown by mContent. initLanguages2 clears and refills this same list object and
     * never assigns a new list to the field.
     */
    List<String> list2 = new ArrayList<>();

    /**
     * Last progress reported by each seek bar, shown in textViewldu2, textViewsudu2 and
     * textViewlmdu2.
     */
    private int iLDU = 50, iSU = 100,iLMU = 100;

    /**
     * The handler is built while the activity is constructed on the main thread, so
     * Handler(Callback) binds it to the main looper. The send loop and the timer tasks post here,
     * so views are only touched on that thread. Message 1 refreshes the device count, message 2
     * ends a scan and message 3 runs reSetGN.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Posted by the send loop once every 21 passes.
            if (msg.what == 1) {

                // The online count is shown only while the connected device type is
                // strDevAddress2.
                if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress2")) {

                    textViewNum.setText(Integer.toString(NSTApplication.getInstance().getDeviceOnlineNum()));
                }
            } else if (msg.what == 2) {
                // Scan timeout from startSearch. bSearch is cleared so that the next startSearch
                // call starts a new scan instead of taking its stop branch.
                bSearch = false;
                if (bleScanner != null) {
                    bleScanner.stop();
                }
            } else if (msg.what == 3) {
                // Delayed reload scheduled by the broadcast receiver or by clickTbl2. reSetGN
                // clears bGN when it finishes.
                reSetGN();
            }
            // Returning false lets the Handler's own handleMessage, which is not overridden here,
            // run as well.
            return false;
        }
    });

    /**
     * Receives the Config.ACTION broadcasts registered in onCreate. It reloads the screen from
     * readByte only when the intent carries readData 1.
     */
    BroadcastReceiver myBroadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("广播", "----接收到的是----");
            // A missing extra gives -1, so only an explicit 1 triggers the reload.
            int readData = intent.getIntExtra("readData", -1);
            if (readData == 1) {
                // The on/off image, the byte 1 seek bar and the RGB text update at once. reSetDJS
                // then moves the alarm pickers to the current time and redraws the alarm summary
                // from bytes 12 to 14.
                reSetDG();
                reSetDJS();
                // bGN is set before the task is scheduled. Until reSetGN runs, changMode leaves
                // byte 4 alone even if mContent reports a new position.
                bGN = true;

                // A new task replaces the field. The reload reaches the main thread as message 3
                // after 500 ms.
                mTask2 = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);

                    }
                };
                // Recreates mTimer if stopTimer has set it to null, because the schedule call
                // below needs a live timer.
                startTimer();
                mTimer.schedule(mTask2, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        Log.e("TAG", "onCreate---------------");

        mBluetoothAdapter = NSTApplication.getInstance().mBluetoothAdapter;
        // Scan results arrive in this callback. A device that passes BleScanner.isAmbientLight may
        // lead to a connect request.
        bleScanner = new BleScanner(mBluetoothAdapter, new BleScanner.Callback() {
            @Override
            public void onDeviceFound(BluetoothDevice device, String deviceName, int rssi, ScanRecord record) {
                // A null device, or one that isAmbientLight rejects, is skipped.
                if (device == null) return;
                if (!BleScanner.isAmbientLight(deviceName, record)) return;

                String address = device.getAddress();
                // Connects only when no device type is chosen yet, in which case the type becomes
                // strDevAddress2, or when the type is already strDevAddress2. With any other type,
                // the match is ignored. Every reported match calls connectDevice3 again.
                if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress2") ||
                        NSTApplication.getInstance().strDeviceType.equals("")) {
                    NSTApplication.getInstance().strDeviceType = "strDevAddress2";
                    NSTApplication.getInstance().connectDevice3(address);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Clearing bSearch lets the next startSearch call try a fresh start instead of
                // taking the stop branch.
                Log.e(TAG, "BLE scan failed: " + errorCode);
                bSearch = false;
            }
        });

        // Starts as on, in step with bit 7 of byte 0 being set further down. reSetDG reads that
        // bit to choose the button image.
        onoff = true;
        // Fills list2 before initView wraps it in the AgeAdapter.
        initLanguages2();
        // initView must run before initListener, which uses rotateView, and before any handler
        // touches the views it looks up. onitdaojishi finds its own alarm views.
        initView();
        onitdaojishi();
        initData();
        initListener();

        // The receiver is registered through the helper before the send loop starts.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Config.ACTION);
        BlePermissionHelper.registerLocalReceiver(this, myBroadcastReceive, myIntentFilter);

        // Starts the background loop, which later asks for permissions and starts the scan.
        startSendBLE();

        // Sets bit 7 of byte 0, the bit that clickOnoff toggles. With 0x00 in byte 0, the result
        // is 0x80.
        NSTApplication.getInstance().readByte[0] = setBitValue(NSTApplication.getInstance().readByte[0], 7, (byte)1);

        // changMode returns at once while loopView1 is null. A selectedPositionChanged from
        // mContent that arrives before this lookup therefore changes nothing.
        loopView1 = findViewById(R.id.loopView1);
        loopView2 = findViewById(R.id.loopView2);
        initLoopView2(loopView1);
        initLoopView3(loopView2);

        // Fills the four lookup tables that changMode and reSetGN index into.
        initData2();
        // iCmd4 = 1 and iCmd5 = 70 match what the loopView2 and loopView1 listeners give for the
        // start positions 2 and 3 set below.
        iPosition = 1;
        iOptions1 = 0;
        iOptions2 = 0;
        iRunColorP = 0;
        iRunColorP1 = 0;
        iCmd4 = 1;
        iCmd5 = 70;


        // Empties the lists so they hold exactly the 12 and 6 names added next.
        if (options2Items2.size() > 0) {
            options2Items2.clear();
        }
        if (options2Items3.size() > 0) {
            options2Items3.clear();
        }
        getOptionDataTb2();
        getOptionDataTb3();

        // The items are set again now that the lists are filled. loopView1 starts at index 3,
        // whose listener value 70 is iCmd5. loopView2 starts at index 2, whose listener value 1 is
        // iCmd4.
        loopView1.setItems(options2Items2);
        loopView1.setInitPosition(3);

        loopView2.setItems(options2Items3);
        loopView2.setInitPosition(2);

        // Shows the saved colour slots. A slot with any negative stored value keeps its add
        // button.
        initCircleView();

        // Long-pressing a slot empties it.
        onLongClickListener();
    }

    /**
     * Wires loopView1. A selection writes a byte 4 value, normally 13, and a byte 5 value looked
     * up from the index, and keeps the byte 5 value in iSyanse and iCmd5 for later colour taps and
     * for clickTbl2. For example, index 6 gives byte 4 = 17 and byte 5 = 6, and index 11 gives 13
     * and 78.
     */
    private void initLoopView2(LoopView loopView) {
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // changMode later reads this to pick iSyanse through intLightModeArr2.
                iOptions2 = index;
                iPosition = 0;
                iRunColorP = 0;
                iRunColorP1 = 0;
                // Any index past 11 leaves 0 for byte 5. Such indexes occur with the 18-entry
                // lists that changMode loads.
                int iT1 = 0;
                int iLModeCmd1 = 13;

                if (index == 0) {
                    iT1 = 67;
                } else if (index == 1) {
                    iT1 = 68;

                } else if (index == 2) {
                    iT1 = 69;

                } else if (index == 3) {
                    iT1 = 70;

                } else if (index == 4) {
                    iT1 = 71;

                } else if (index == 5) {
                    iT1 = 11;

                } else if (index == 6) {
                    iT1 = 6;
                    iLModeCmd1 = 17;
                } else if (index == 7) {
                    iT1 = 72;

                } else if (index == 8) {
                    iT1 = 73;

                } else if (index == 9) {
                    iT1 = 74;

                } else if (index == 10) {
                    iT1 = 75;

                } else if (index == 11) {
                    iT1 = 78;
                }

                // Written straight into readByte; the send loop picks up the change on its next
                // pass.
                NSTApplication.getInstance().readByte[4] = (byte) iLModeCmd1;
                NSTApplication.getInstance().readByte[5] = (byte) iT1;
                iSyanse = iT1;
                iCmd5 = iT1;
            }
        });

        // Scroll callbacks are left empty.
        loopView.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrolling(LoopView loopView, int position, int offset, int height) {

            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int position, int offset, int height, int scrollState) {

            }
        });

        // When onCreate calls this, the list is still empty. onCreate sets the items again after
        // filling it.
        loopView.setItems(options2Items2);
        loopView.setInitPosition(2);
    }

    /**
     * Wires loopView2. A selection writes a byte 4 value chosen by index and always writes 11 into
     * byte 5 and iSyanse. Index 0 gives byte 4 = 0, and indexes 1 to 5 give 2, 1, 12, 14 and 15.
     */
    private void initLoopView3(LoopView loopView) {
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int iT1 = 0;

                if (index == 1) {
                    iT1 = 2;
                } else if (index == 2) {
                    iT1 = 1;
                } else if (index == 3) {
                    iT1 = 12;
                } else if (index == 4) {
                    iT1 = 14;
                } else if (index == 5) {
                    iT1 = 15;
                }
                // iCmd4 keeps this byte 4 value so that clickTbl3 can restore it.
                NSTApplication.getInstance().readByte[4] = (byte) iT1;
                NSTApplication.getInstance().readByte[5] = (byte) 11;
                iSyanse = 11;
                iCmd4 = iT1;

            }
        });

        loopView.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrolling(LoopView loopView, int position, int offset, int height) {

            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int position, int offset, int height, int scrollState) {

            }
        });
        // The list is still empty here, as with loopView1.
        loopView.setItems(options2Items3);
        loopView.setInitPosition(1);
    }

    /**
     * Looks up the views, sets up the horizontal mode list and its adapter, and attaches the three
     * seek bar listeners.
     */
    private void initView() {

        relativeLayout1 = findViewById(R.id.relativeLayout1);
        relativeLayout2 = findViewById(R.id.relativeLayout2);
        relativeLayout3 = findViewById(R.id.relativeLayout3);
        relativeLayout4 = findViewById(R.id.relativeLayout4);

        relativeLayoutR4 = findViewById(R.id.relativeLayoutR4);
        relativeLayoutR5 = findViewById(R.id.relativeLayoutR5);
        relativeLayoutMC = findViewById(R.id.relativeLayoutMC);



        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);



        textViewadyi = findViewById(R.id.textViewadyi);
        textViewldu = findViewById(R.id.textViewldu);
        textViewldu2 = findViewById(R.id.textViewldu2);
        textViewsudu = findViewById(R.id.textViewsudu);
        textViewlmdu = findViewById(R.id.textViewlmdu);
        textViewsudu2 = findViewById(R.id.textViewsudu2);
        textViewlmdu2 = findViewById(R.id.textViewlmdu2);
        textViewjingdian = findViewById(R.id.textViewjingdian);
        textViewNum = findViewById(R.id.textViewNum);
        textView_R = findViewById(R.id.textView_R);
        textView_G = findViewById(R.id.textView_G);
        textView_B = findViewById(R.id.textView_B);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        textView4 = findViewById(R.id.textView4);
        textViewDay = findViewById(R.id.textViewDay);
        textViewTime = findViewById(R.id.textViewTime);
        textViewOnOff = findViewById(R.id.textViewOnOff);
        textViewEdit = findViewById(R.id.textViewEdit);

        onoffButton = findViewById(R.id.onoff);
        btnAdd1 = findViewById(R.id.btnAdd1);
        btnAdd2 = findViewById(R.id.btnAdd2);
        btnAdd3 = findViewById(R.id.btnAdd3);
        btnAdd4 = findViewById(R.id.btnAdd4);
        btnAdd5 = findViewById(R.id.btnAdd5);
        btnAdd6 = findViewById(R.id.btnAdd6);

        rotateView = findViewById(R.id.rotate2);
        circleView1 = findViewById(R.id.circleView1);
        circleView2 = findViewById(R.id.circleView2);
        circleView3 = findViewById(R.id.circleView3);
        circleView4 = findViewById(R.id.circleView4);
        circleView5 = findViewById(R.id.circleView5);
        circleView6 = findViewById(R.id.circleView6);



        circleViewrv = findViewById(R.id.circleViewrv);

        seekBarLDu = findViewById(R.id.seekBarLDu);
        seekBarSDu = findViewById(R.id.seekBarSDu);
        seekBarLMDu = findViewById(R.id.seekBarLMDu);


        // A horizontal LinearLayoutManager lays list2's names out side by side.
        mContent = findViewById(R.id.recyleview);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mContent.setLayoutManager(linearLayoutManager);
        // Each settled selection calls changMode, which rebuilds loopView1's items for that
        // position.
        mContent.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {
                Log.e("TAG", "selectedPositionChanged++" + position);
                changMode(position);
            }
        });

        // Clicked positions 1 to 18 move the list to the position minus one, so clicking 5 selects
        // 4. Position 0 and anything past 18 are ignored, which keeps changMode's index within its
        // 18-entry tables.
        mContent.setOnItemClickListener(new AutoLocateHorizontalView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Log.e("TAG", "position++" + position);

                if (position > 0 && position <= 18) {
                    mContent.moveToPosition(position - 1); // 移动到当前位置

                }
            }
        });
        // setInitPos runs before setAdapter, so the list starts at its first name.
        ageAdapter = new AgeAdapter(MainActivity2.this, list2);
        mContent.setInitPos(0); // 初始位置
        mContent.setAdapter(ageAdapter);

        // SeekBar also calls onProgressChanged when reSetDG calls setProgress, so that value is
        // written back into byte 1. Progress above 127 wraps when cast: 200 becomes -56, which
        // reSetDG reads back as 200 with & 0xFF.
        seekBarLDu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                NSTApplication.getInstance().readByte[1] = (byte) progress;
                iLDU = progress;
                textViewldu2.setText(Integer.toString(iLDU));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Writes byte 2; reSetGN sets this bar back from that byte.
        seekBarSDu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iSU = progress;
                NSTApplication.getInstance().readByte[2] = (byte) progress;

                textViewsudu2.setText(Integer.toString(iSU));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Writes byte 3; reSetGN sets this bar back from that byte.
        seekBarLMDu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                NSTApplication.getInstance().readByte[3] = (byte) progress;
                iLMU = progress;
                textViewlmdu2.setText(Integer.toString(iLMU));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Delegates to the helper with the adapter taken from NSTApplication.
     */
    public boolean isBluetoothEnabled() {
        return BlePermissionHelper.isBluetoothEnabled(mBluetoothAdapter);
    }

    //打开蓝牙
    public void turnOnBluetooth() {
        // onActivityResult checks for BlePermissionHelper.REQUEST_ENABLE_BT before continuing into
        // startSearch.
        BlePermissionHelper.requestEnableBluetooth(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // All 16 snapshot bytes start at 0, the baseline the send loop compares readByte against.
        for (int i = 0; i < 16; i++) {
            commandToBle2[i] = 0x00;
        }
    }

    private void initData2() {
        // Every entry of all three colour arrays starts at 41.
        for (int i = 0; i < 30; i++) {
            intColorRArr[i] = 41;
            intColorGArr[i] = 41;
            intColorBArr[i] = 41;
        }
        // The four tables below form two inverse pairs over 0 to 17. For each k,
        // intLightModeArr11[intLightModeArr1[k]] and intLightModeArr21[intLightModeArr2[k]] both
        // equal k. Changing one entry therefore means changing its partner.
        intLightModeArr1[0] = 0;
        intLightModeArr1[1] = 2;
        intLightModeArr1[2] = 3;
        intLightModeArr1[3] = 5;

        intLightModeArr1[4] = 1;
        intLightModeArr1[5] = 4;
        intLightModeArr1[6] = 6;
        intLightModeArr1[7] = 9;

        intLightModeArr1[8] = 12;
        intLightModeArr1[9] = 7;
        intLightModeArr1[10] = 8;
        intLightModeArr1[11] = 10;

        intLightModeArr1[12] = 11;
        intLightModeArr1[13] = 13;
        intLightModeArr1[14] = 14;
        intLightModeArr1[15] = 15;

        intLightModeArr1[16] = 16;
        intLightModeArr1[17] = 17;

        intLightModeArr11[0] = 0;
        intLightModeArr11[1] = 4;
        intLightModeArr11[2] = 1;
        intLightModeArr11[3] = 2;

        intLightModeArr11[4] = 5;
        intLightModeArr11[5] = 3;
        intLightModeArr11[6] = 6;
        intLightModeArr11[7] = 9;

        intLightModeArr11[8] = 10;
        intLightModeArr11[9] = 7;
        intLightModeArr11[10] = 11;
        intLightModeArr11[11] = 12;

        intLightModeArr11[12] = 8;
        intLightModeArr11[13] = 13;
        intLightModeArr11[14] = 14;
        intLightModeArr11[15] = 15;

        intLightModeArr11[16] = 16;
        intLightModeArr11[17] = 17;

        // intLightModeArr2 holds 0 at index 12, which matches intLightModeArr21[0] = 12.
        intLightModeArr2[0] = 9;
        intLightModeArr2[1] = 1;
        intLightModeArr2[2] = 12;
        intLightModeArr2[3] = 2;

        intLightModeArr2[4] = 3;
        intLightModeArr2[5] = 4;
        intLightModeArr2[6] = 10;
        intLightModeArr2[7] = 13;

        intLightModeArr2[8] = 14;
        intLightModeArr2[9] = 11;
        intLightModeArr2[10] = 15;
        intLightModeArr2[11] = 16;

        intLightModeArr2[12] = 0;
        intLightModeArr2[13] = 8;
        intLightModeArr2[14] = 5;
        intLightModeArr2[15] = 6;

        intLightModeArr2[16] = 7;
        intLightModeArr2[17] = 17;

        // intLightModeArr21 maps byte 5 value 11 to position 9, the index whose intLightModeArr2
        // entry is 11.
        intLightModeArr21[0] = 12;
        intLightModeArr21[1] = 1;
        intLightModeArr21[2] = 3;
        intLightModeArr21[3] = 4;

        intLightModeArr21[4] = 5;
        intLightModeArr21[5] = 14;
        intLightModeArr21[6] = 15;
        intLightModeArr21[7] = 16;

        intLightModeArr21[8] = 13;
        intLightModeArr21[9] = 0;
        intLightModeArr21[10] = 6;
        intLightModeArr21[11] = 9;

        intLightModeArr21[12] = 2;
        intLightModeArr21[13] = 7;
        intLightModeArr21[14] = 8;
        intLightModeArr21[15] = 10;

        intLightModeArr21[16] = 11;
        intLightModeArr21[17] = 17;
    }


    //填充Tb2 的数据
    private void getOptionDataTb2() {
        // A language index of 1 gives English names; any other stored value gives Chinese names.
        // The 12 names line up with the indexes 0 to 11 that the loopView1 listener handles.
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Three-color up");
            options2Items2.add("Tricolor down");
            options2Items2.add("Respiratory pattern");
            options2Items2.add("Bicolor down");
            options2Items2.add("Colorful down");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Color stack");
            options2Items2.add("Unidirectional color cutting");
            options2Items2.add("Opening cutting");
            options2Items2.add("Closing cut");
            options2Items2.add("Opening beat");
            options2Items2.add("RGB gradation");
        } else {
            options2Items2.add("三色向上");
            options2Items2.add("三色向下");
            options2Items2.add("呼吸模式");
            options2Items2.add("双色向下");
            options2Items2.add("多彩向下");
            options2Items2.add("七彩流水");
            options2Items2.add("彩色堆叠");
            options2Items2.add("单向切色");
            options2Items2.add("开幕切色");
            options2Items2.add("闭幕切色");
            options2Items2.add("开幕跳动");
            options2Items2.add("RGB渐变");
        }
    }
    //填充Tb3 的数据
    private void getOptionDataTb3() {
        // Six names in either language, matching indexes 0 to 5 of the loopView2 listener.
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items3.add("Unidirectional runout");
            options2Items3.add("Closing");
            options2Items3.add("Bidirectional runout");
            options2Items3.add("Full light rolling");
            options2Items3.add("Be full of passion");
            options2Items3.add("Colorful gongs and drums");
        } else {
            options2Items3.add("单向跳动");
            options2Items3.add("闭幕");
            options2Items3.add("双向跳动");
            options2Items3.add("全灯滚动");
            options2Items3.add("激情四射");
            options2Items3.add("七彩锣鼓");
        }
    }

    /**
     * Reads each slot's three ShareParam values. When none is negative, it hides the add button
     * and shows the circle in that colour. A slot that a long-press set to -1 keeps its add
     * button.
     */
    private void initCircleView() {
        int r1 = ShareParam.getIntParam(MainActivity2.this, "ir1_1");
        int g1 = ShareParam.getIntParam(MainActivity2.this, "ig1_1");
        int b1 = ShareParam.getIntParam(MainActivity2.this, "ib1_1");

        if ((r1 >= 0) && (g1 >= 0) && (b1 >= 0)) {
            btnAdd1.setVisibility(View.GONE);
            circleView1.setVisibility(View.VISIBLE);
            circleView1.resetDraw(r1, g1, b1);
        }

        int r2 = ShareParam.getIntParam(MainActivity2.this, "ir2_1");
        int g2 = ShareParam.getIntParam(MainActivity2.this, "ig2_1");
        int b2 = ShareParam.getIntParam(MainActivity2.this, "ib2_1");
        if ((r2 >= 0) && (g2 >= 0) && (b2 >= 0)) {
            btnAdd2.setVisibility(View.GONE);
            circleView2.setVisibility(View.VISIBLE);
            circleView2.resetDraw(r2, g2, b2);
        }

        int r3 = ShareParam.getIntParam(MainActivity2.this, "ir3_1");
        int g3 = ShareParam.getIntParam(MainActivity2.this, "ig3_1");
        int b3 = ShareParam.getIntParam(MainActivity2.this, "ib3_1");
        if ((r3 >= 0) && (g3 >= 0) && (b3 >= 0)) {
            btnAdd3.setVisibility(View.GONE);
            circleView3.setVisibility(View.VISIBLE);
            circleView3.resetDraw(r3, g3, b3);
        }

        int r4 = ShareParam.getIntParam(MainActivity2.this, "ir4_1");
        int g4 = ShareParam.getIntParam(MainActivity2.this, "ig4_1");
        int b4 = ShareParam.getIntParam(MainActivity2.this, "ib4_1");
        if ((r4 >= 0) && (g4 >= 0) && (b4 >= 0)) {
            btnAdd4.setVisibility(View.GONE);
            circleView4.setVisibility(View.VISIBLE);
            circleView4.resetDraw(r4, g4, b4);
        }

        int r5 = ShareParam.getIntParam(MainActivity2.this, "ir5_1");
        int g5 = ShareParam.getIntParam(MainActivity2.this, "ig5_1");
        int b5 = ShareParam.getIntParam(MainActivity2.this, "ib5_1");
        if ((r5 >= 0) && (g5 >= 0) && (b5 >= 0)) {
            btnAdd5.setVisibility(View.GONE);
            circleView5.setVisibility(View.VISIBLE);
            circleView5.resetDraw(r5, g5, b5);
        }

        int r6 = ShareParam.getIntParam(MainActivity2.this, "ir6_1");
        int g6 = ShareParam.getIntParam(MainActivity2.this, "ig6_1");
        int b6 = ShareParam.getIntParam(MainActivity2.this, "ib6_1");
        if ((r6 >= 0) && (g6 >= 0) && (b6 >= 0)) {
            btnAdd6.setVisibility(View.GONE);
            circleView6.setVisibility(View.VISIBLE);
            circleView6.resetDraw(r6, g6, b6);
        }
    }

    /**
     * Runs on the UI thread. The send loop posts it on each pass while bPermission is false. If
     * ensurePermissions reports missing permissions, it returns without setting the flag. Once
     * they are granted, the flag stops those posts and Bluetooth is requested if it is off.
     */
    private void requestPermission() {
        if (!BlePermissionHelper.ensurePermissions(this)) {
            Log.d(TAG, "没有权限，请求权限");
            return;
        }
        bPermission = true;
        if (!this.isBluetoothEnabled()) {
            this.turnOnBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When permissions are granted here, Bluetooth is enabled first, or the scan starts at
        // once if it is already on and not already running (startSearch would stop it).
        if (requestCode == BlePermissionHelper.REQUEST_BLE_PERMISSIONS &&
                BlePermissionHelper.hasPermissions(this)) {
            bPermission = true;
            if (!this.isBluetoothEnabled()) {
                this.turnOnBluetooth();
            } else if (!bSearch) {
                startSearch();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return starts the scan, unless an earlier answer already started it.
        // startSearch checks permissions and location again itself.
        if (requestCode == BlePermissionHelper.REQUEST_ENABLE_BT && resultCode == RESULT_OK && !bSearch) {
            // bPermission follows the helper's answer here, so a denied permission makes the send
            // loop ask again on its next pass.
            bPermission = BlePermissionHelper.hasPermissions(this);
            startSearch();
        }
    }

    /**
     * 长按移除圆形按钮
     */
    private void onLongClickListener() {
        // Each long-press writes -1 to the slot's three keys, which initCircleView, the setAdd
        // methods and the clickCircleView methods all treat as empty. It then swaps the circle for
        // its add button. Returning false leaves the press unconsumed, so Android may still
        // deliver a click on release; a click handler that reads these keys then finds -1 and does
        // nothing.
        circleView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ShareParam.putIntParam(MainActivity2.this, "ir1_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ig1_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ib1_1", -1);
                circleView1.setVisibility(View.GONE);
                btnAdd1.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Empties slot 2 in the same way, through the keys ir2_1, ig2_1 and ib2_1.
        circleView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ShareParam.putIntParam(MainActivity2.this, "ir2_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ig2_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ib2_1", -1);
                circleView2.setVisibility(View.GONE);
                btnAdd2.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Empties slot 3 through its three keys and brings back btnAdd3.
        circleView3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ShareParam.putIntParam(MainActivity2.this, "ir3_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ig3_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ib3_1", -1);
                circleView3.setVisibility(View.GONE);
                btnAdd3.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Empties slot 4 through its three keys and brings back btnAdd4.
        circleView4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ShareParam.putIntParam(MainActivity2.this, "ir4_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ig4_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ib4_1", -1);
                circleView4.setVisibility(View.GONE);
                btnAdd4.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Empties slot 5 through its three keys and brings back btnAdd5.
        circleView5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ShareParam.putIntParam(MainActivity2.this, "ir5_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ig5_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ib5_1", -1);
                circleView5.setVisibility(View.GONE);
                btnAdd5.setVisibility(View.VISIBLE);
                return false;
            }
        });
        // Empties slot 6 through its three keys and brings back btnAdd6.
        circleView6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ShareParam.putIntParam(MainActivity2.this, "ir6_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ig6_1", -1);
                ShareParam.putIntParam(MainActivity2.this, "ib6_1", -1);
                circleView6.setVisibility(View.GONE);
                btnAdd6.setVisibility(View.VISIBLE);
                return false;
            }
        });

    }

    /**
     * Shows panel 1 and highlights its tab, then sets the colour to white. Byte 5 gets iSyanse
     * plus 0x80, and bytes 6 to 8 get 0xff.
     */
    public void clickTbl1(View view) {
        imageView1.setImageResource(R.mipmap.tb1_d);
        imageView2.setImageResource(R.mipmap.tb2_u);
        imageView3.setImageResource(R.mipmap.tb3_u);
        imageView4.setImageResource(R.mipmap.tb4_u);

        textView1.setTextColor(Color.parseColor("#00a2e8"));
        textView2.setTextColor(Color.parseColor("#ffffff"));
        textView3.setTextColor(Color.parseColor("#ffffff"));
        textView4.setTextColor(Color.parseColor("#ffffff"));

        relativeLayout1.setVisibility(View.VISIBLE);
        relativeLayout2.setVisibility(View.GONE);
        relativeLayout3.setVisibility(View.GONE);
        relativeLayout4.setVisibility(View.GONE);
        // Adding 0x80 sets the top bit of byte 5. With iSyanse at 11 the byte is 0x8B, which
        // changMode reads as 139 and brings back to 11 by subtracting 128.
        byte byteSyanse = (byte) (iSyanse + 0x80);
        NSTApplication.getInstance().readByte[5] = byteSyanse;
        NSTApplication.getInstance().readByte[6] = (byte) 0xff;
        NSTApplication.getInstance().readByte[7] = (byte) 0xff;
        NSTApplication.getInstance().readByte[8] = (byte) 0xff;

        // reSetDG runs after the writes, so the RGB text it restores from bytes 6 to 8 reads 255,
        // 255, 255. The on/off button and the byte 1 bar are also set from readByte.
        setColorRGB(255, 255, 255);
        reSetDG();

    }

    /**
     * Shows panel 2 and restores the loopView1 choice into readByte: byte 4 = 13 and byte 5 =
     * iCmd5. It then schedules one reSetGN reload unless one is already pending.
     */
    public void clickTbl2(View view) {
        imageView1.setImageResource(R.mipmap.tb1_u);
        imageView2.setImageResource(R.mipmap.tb2_d);
        imageView3.setImageResource(R.mipmap.tb3_u);
        imageView4.setImageResource(R.mipmap.tb4_u);

        textView1.setTextColor(Color.parseColor("#ffffff"));
        textView2.setTextColor(Color.parseColor("#00a2e8"));
        textView3.setTextColor(Color.parseColor("#ffffff"));
        textView4.setTextColor(Color.parseColor("#ffffff"));

        relativeLayout1.setVisibility(View.GONE);
        relativeLayout2.setVisibility(View.VISIBLE);
        relativeLayout3.setVisibility(View.GONE);
        relativeLayout4.setVisibility(View.GONE);

        NSTApplication.getInstance().readByte[4] = 13;
        NSTApplication.getInstance().readByte[5] = (byte) iCmd5;

        bLoopView1 = true;
        // bGN true means a reload is already queued, so repeated taps within 500 ms queue only
        // one.
        if (!bGN) {
            bGN = true;
            mTask2 = new TimerTask() {
                @Override
                public void run() {

                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);

                }
            };
            startTimer();
            mTimer.schedule(mTask2, 500);
        }
    }

    /**
     * Shows panel 3 and restores the loopView2 choice: iCmd4 into byte 4, and into byte 5 the 11
     * that its listener always writes.
     */
    public void clickTbl3(View view) {
        imageView1.setImageResource(R.mipmap.tb1_u);
        imageView2.setImageResource(R.mipmap.tb2_u);
        imageView3.setImageResource(R.mipmap.tb3_d);
        imageView4.setImageResource(R.mipmap.tb4_u);

        textView1.setTextColor(Color.parseColor("#ffffff"));
        textView2.setTextColor(Color.parseColor("#ffffff"));
        textView3.setTextColor(Color.parseColor("#00a2e8"));
        textView4.setTextColor(Color.parseColor("#ffffff"));

        relativeLayout1.setVisibility(View.GONE);
        relativeLayout2.setVisibility(View.GONE);
        relativeLayout3.setVisibility(View.VISIBLE);
        relativeLayout4.setVisibility(View.GONE);

        NSTApplication.getInstance().readByte[4] = (byte) iCmd4;
        NSTApplication.getInstance().readByte[5] = 11;

    }

    /**
     * Shows panel 4 and writes the fixed pair 13 and 77 into bytes 4 and 5.
     */
    public void clickTbl4(View view) {
        imageView1.setImageResource(R.mipmap.tb1_u);
        imageView2.setImageResource(R.mipmap.tb2_u);
        imageView3.setImageResource(R.mipmap.tb3_u);
        imageView4.setImageResource(R.mipmap.tb4_d);

        textView1.setTextColor(Color.parseColor("#ffffff"));
        textView2.setTextColor(Color.parseColor("#ffffff"));
        textView3.setTextColor(Color.parseColor("#ffffff"));
        textView4.setTextColor(Color.parseColor("#00a2e8"));

        relativeLayout1.setVisibility(View.GONE);
        relativeLayout2.setVisibility(View.GONE);
        relativeLayout3.setVisibility(View.GONE);
        relativeLayout4.setVisibility(View.VISIBLE);

        NSTApplication.getInstance().readByte[4] = 13;
        NSTApplication.getInstance().readByte[5] = 77;

    }

    public void click61(View view) {

    }

    /**
     * Moves the alarm pickers to the current time and redraws the alarm summary from readByte.
     */
    public void clickNZ(View view) {
        reSetDJS();
    }

    public void clickSetting(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void clickBack(View view) {
        this.finish();
    }

    /**
     * Stops any scan and cancels pending timer tasks before opening SearchDeviceActivity2, so no
     * scan timeout fires while that screen is up. Cancelling mTask2 also clears bGN.
     */
    public void clickRight(View view) {

        stopTimer();
        bSearch = false;
        if (bleScanner != null) {
            bleScanner.stop();
        }
        startActivity(new Intent(this, SearchDeviceActivity2.class));
    }

    /**
     * The colour wheel reports three bytes. They go straight into bytes 6 to 8, with iSyanse plus
     * 0x80 in byte 5, and their unsigned values update the preview.
     */
    private void initListener() {
        rotateView.setListener(new RotateView.MyListener() {
            @Override
            public void rgbChange(byte[] colors) {

                byte byteSyanse = (byte) (iSyanse + 0x80);
                NSTApplication.getInstance().readByte[5] = byteSyanse;
                NSTApplication.getInstance().readByte[6] = colors[0];
                NSTApplication.getInstance().readByte[7] = colors[1];
                NSTApplication.getInstance().readByte[8] = colors[2];

                // & 0xFF turns each signed byte into 0 to 255, so a colour byte of -56 becomes
                // 200.
                int r = colors[0] & 0xFF;
                int g = colors[1] & 0xFF;
                int b = colors[2] & 0xFF;

                setColorRGB(r, g, b);
            }
        });

    }

    // 开灯 关灯 操作
    private boolean onoff;

    /**
     * Toggles onoff and writes it into bit 7 of byte 0, leaving the other seven bits unchanged.
     * With byte 0 at 0x85, turning off gives 0x05 and turning on again gives 0x85.
     */
    public void clickOnoff(View view) {
        onoff = (!onoff);
        if (onoff) {
            onoffButton.setBackgroundResource(R.mipmap.onoff1);
            NSTApplication.getInstance().readByte[0] = setBitValue(NSTApplication.getInstance().readByte[0], 7, (byte)1);

            Log.e(TAG, "开灯命令 =");
        } else {
            onoffButton.setBackgroundResource(R.mipmap.donoff1);
            NSTApplication.getInstance().readByte[0] = setBitValue(NSTApplication.getInstance().readByte[0], 7, (byte)0);
            Log.e(TAG, "关灯命令 =");
        }
    }

    //添加自定义的按钮
    public void clickAdd1(View view) {
        // Opens the bottom sheet for slot 1. Moving a bar redraws the preview from all three bars.
        // Tapping OK or the preview area saves the three progress values under the slot-1 keys and
        // shows the circle through setAdd1.
        View dialoglayout = View.inflate(this, R.layout.layout_bottom, null);
        final PopupLayout popupLayout = PopupLayout.init(this, dialoglayout);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        final SeekBar seekBarR = dialoglayout.findViewById(R.id.seekBarR);
        final SeekBar seekBarG = dialoglayout.findViewById(R.id.seekBarG);
        final SeekBar seekBarB = dialoglayout.findViewById(R.id.seekBarB);

        final CircleView circleViewRGB = dialoglayout.findViewById(R.id.circleViewRGB);
        final RelativeLayout relativeLayoutRGB = dialoglayout.findViewById(R.id.relativeLayoutRGB);
        final TextView textViewOK = dialoglayout.findViewById(R.id.textViewOK);
        final TextView textViewR2 = dialoglayout.findViewById(R.id.textViewR2);
        final TextView textViewG2 = dialoglayout.findViewById(R.id.textViewG2);
        final TextView textViewB2 = dialoglayout.findViewById(R.id.textViewB2);
        // The preview starts grey at 128 per channel; the bars themselves are not set here.
        circleViewRGB.resetDraw(128, 128, 128);

        // Both taps save in the same way, and all three keys are written before setAdd1 reads them
        // back.
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib1_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig1_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir1_1", seekBarR.getProgress());
                setAdd1();
                popupLayout.dismiss();
            }
        });

        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib1_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig1_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir1_1", seekBarR.getProgress());
                setAdd1();
                popupLayout.dismiss();
            }
        });

        // Each bar passes its own new progress and reads the other two bars, so the preview always
        // shows all three current values.
        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress, seekBarG.getProgress(), seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewG2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), progress, seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewB2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), seekBarG.getProgress(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The sheet is shown from the bottom with rounded corners.
        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    //添加自定义的按钮
    public void setAdd1(){
        // Reads slot 1 back from ShareParam and shows its circle only when all three values are
        // non-negative. The log line prints the values read.
        int r1 = ShareParam.getIntParam(MainActivity2.this, "ir1_1");
        int g1 = ShareParam.getIntParam(MainActivity2.this, "ig1_1");
        int b1 = ShareParam.getIntParam(MainActivity2.this, "ib1_1");
        Log.e(TAG, "r: " + r1 + " +g: " + g1 + " +b: " + b1);
        if ((r1 >= 0) && (g1 >= 0) && (b1 >= 0)) {
            btnAdd1.setVisibility(View.GONE);
            circleView1.setVisibility(View.VISIBLE);
            circleView1.resetDraw(r1, g1, b1);
        }
    }
    //直接点击 circleView1
    public void clickCircleView1(View view) {
        // Sends slot 1's colour. For an empty slot nothing happens. Otherwise byte 5 gets iSyanse
        // plus 0x80, bytes 6 to 8 get the stored values, and the preview is redrawn. A stored 200
        // is cast to byte -56, whose bits are 0xC8.
        int r1 = ShareParam.getIntParam(MainActivity2.this, "ir1_1");
        int g1 = ShareParam.getIntParam(MainActivity2.this, "ig1_1");
        int b1 = ShareParam.getIntParam(MainActivity2.this, "ib1_1");
        Log.e(TAG, "clickCircleView1=11111111111");
        if ((r1 >= 0) && (g1 >= 0) && (b1 >= 0)) {
            byte byteSyanse = (byte) (iSyanse + 0x80);
            NSTApplication.getInstance().readByte[5] = byteSyanse;
            NSTApplication.getInstance().readByte[6] = (byte) r1;
            NSTApplication.getInstance().readByte[7] = (byte) g1;
            NSTApplication.getInstance().readByte[8] = (byte) b1;
            setColorRGB(r1, g1, b1);
            Log.e(TAG, "clickCircleView1=22222222222");
        }
    }

    /**
     * Slot 2 version of clickAdd1. It saves under ir2_1, ig2_1 and ib2_1 and finishes through
     * setAdd2.
     */
    public void clickAdd2(View view) {
        View dialoglayout = View.inflate(this, R.layout.layout_bottom, null);
        final PopupLayout popupLayout = PopupLayout.init(this, dialoglayout);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        final SeekBar seekBarR = dialoglayout.findViewById(R.id.seekBarR);
        final SeekBar seekBarG = dialoglayout.findViewById(R.id.seekBarG);
        final SeekBar seekBarB = dialoglayout.findViewById(R.id.seekBarB);

        final CircleView circleViewRGB = dialoglayout.findViewById(R.id.circleViewRGB);
        final RelativeLayout relativeLayoutRGB = dialoglayout.findViewById(R.id.relativeLayoutRGB);
        final TextView textViewOK = dialoglayout.findViewById(R.id.textViewOK);
        final TextView textViewR2 = dialoglayout.findViewById(R.id.textViewR2);
        final TextView textViewG2 = dialoglayout.findViewById(R.id.textViewG2);
        final TextView textViewB2 = dialoglayout.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128, 128, 128);

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib2_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig2_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir2_1", seekBarR.getProgress());
                setAdd2();
                popupLayout.dismiss();
            }
        });

        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib2_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig2_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir2_1", seekBarR.getProgress());
                setAdd2();
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress, seekBarG.getProgress(), seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewG2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), progress, seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewB2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), seekBarG.getProgress(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }

    public void setAdd2(){
        // Called after either save tap of clickAdd2. An empty slot leaves the add button in place.
        int r2 = ShareParam.getIntParam(MainActivity2.this, "ir2_1");
        int g2 = ShareParam.getIntParam(MainActivity2.this, "ig2_1");
        int b2 = ShareParam.getIntParam(MainActivity2.this, "ib2_1");
        if ((r2 >= 0) && (g2 >= 0) && (b2 >= 0)) {
            btnAdd2.setVisibility(View.GONE);
            circleView2.setVisibility(View.VISIBLE);
            circleView2.resetDraw(r2, g2, b2);
        }
    }

    //直接点击 circleView2
    public void clickCircleView2(View view) {
        // Same flow as clickCircleView1 over the slot-2 keys. Byte 5 takes iSyanse as it is at the
        // time of the tap, so it follows the latest mode selection.
        int r2 = ShareParam.getIntParam(MainActivity2.this, "ir2_1");
        int g2 = ShareParam.getIntParam(MainActivity2.this, "ig2_1");
        int b2 = ShareParam.getIntParam(MainActivity2.this, "ib2_1");
        Log.e(TAG, "clickCircleView2=11111111111");
        if ((r2 >= 0) && (g2 >= 0) && (b2 >= 0)) {
            byte byteSyanse = (byte) (iSyanse + 0x80);
            NSTApplication.getInstance().readByte[5] = byteSyanse;
            NSTApplication.getInstance().readByte[6] = (byte) r2;
            NSTApplication.getInstance().readByte[7] = (byte) g2;
            NSTApplication.getInstance().readByte[8] = (byte) b2;
            setColorRGB(r2, g2, b2);
            Log.e(TAG, "clickCircleView2=22222222222222");
        }
    }

    /**
     * Slot 3 version of clickAdd1, using the keys ir3_1, ig3_1 and ib3_1 and finishing through
     * setAdd3.
     */
    public void clickAdd3(View view) {
        View dialoglayout = View.inflate(this, R.layout.layout_bottom, null);
        final PopupLayout popupLayout = PopupLayout.init(this, dialoglayout);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        final SeekBar seekBarR = dialoglayout.findViewById(R.id.seekBarR);
        final SeekBar seekBarG = dialoglayout.findViewById(R.id.seekBarG);
        final SeekBar seekBarB = dialoglayout.findViewById(R.id.seekBarB);

        final CircleView circleViewRGB = dialoglayout.findViewById(R.id.circleViewRGB);
        final RelativeLayout relativeLayoutRGB = dialoglayout.findViewById(R.id.relativeLayoutRGB);
        final TextView textViewOK = dialoglayout.findViewById(R.id.textViewOK);
        final TextView textViewR2 = dialoglayout.findViewById(R.id.textViewR2);
        final TextView textViewG2 = dialoglayout.findViewById(R.id.textViewG2);
        final TextView textViewB2 = dialoglayout.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128, 128, 128);

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib3_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig3_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir3_1", seekBarR.getProgress());
                setAdd3();
                popupLayout.dismiss();
            }
        });

        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib3_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig3_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir3_1", seekBarR.getProgress());
                setAdd3();
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress, seekBarG.getProgress(), seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewG2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), progress, seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewB2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), seekBarG.getProgress(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    public void setAdd3() {
        // Called after either save tap of clickAdd3. The circle appears only when all three stored
        // values are non-negative.
        int r3 = ShareParam.getIntParam(MainActivity2.this, "ir3_1");
        int g3 = ShareParam.getIntParam(MainActivity2.this, "ig3_1");
        int b3 = ShareParam.getIntParam(MainActivity2.this, "ib3_1");
        if ((r3 >= 0) && (g3 >= 0) && (b3 >= 0)) {
            btnAdd3.setVisibility(View.GONE);
            circleView3.setVisibility(View.VISIBLE);
            circleView3.resetDraw(r3, g3, b3);
        }
    }

    //直接点击 circleView3
    public void clickCircleView3(View view) {
        // Writes slot 3's colour into bytes 5 to 8 and the preview. An empty slot does nothing.
        int r3 = ShareParam.getIntParam(MainActivity2.this, "ir3_1");
        int g3 = ShareParam.getIntParam(MainActivity2.this, "ig3_1");
        int b3 = ShareParam.getIntParam(MainActivity2.this, "ib3_1");
        Log.e(TAG, "clickCircleView3=11111111111");
        if ((r3 >= 0) && (g3 >= 0) && (b3 >= 0)) {
            byte byteSyanse = (byte) (iSyanse + 0x80);
            NSTApplication.getInstance().readByte[5] = byteSyanse;
            NSTApplication.getInstance().readByte[6] = (byte) r3;
            NSTApplication.getInstance().readByte[7] = (byte) g3;
            NSTApplication.getInstance().readByte[8] = (byte) b3;
            setColorRGB(r3, g3, b3);
            Log.e(TAG, "clickCircleView3=222222222");
        }
    }

    /**
     * Slot 4 version of clickAdd1, using the keys ir4_1, ig4_1 and ib4_1 and finishing through
     * setAdd4.
     */
    public void clickAdd4(View view) {
        View dialoglayout = View.inflate(this, R.layout.layout_bottom, null);
        final PopupLayout popupLayout = PopupLayout.init(this, dialoglayout);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        final SeekBar seekBarR = dialoglayout.findViewById(R.id.seekBarR);
        final SeekBar seekBarG = dialoglayout.findViewById(R.id.seekBarG);
        final SeekBar seekBarB = dialoglayout.findViewById(R.id.seekBarB);

        final CircleView circleViewRGB = dialoglayout.findViewById(R.id.circleViewRGB);
        final RelativeLayout relativeLayoutRGB = dialoglayout.findViewById(R.id.relativeLayoutRGB);
        final TextView textViewOK = dialoglayout.findViewById(R.id.textViewOK);
        final TextView textViewR2 = dialoglayout.findViewById(R.id.textViewR2);
        final TextView textViewG2 = dialoglayout.findViewById(R.id.textViewG2);
        final TextView textViewB2 = dialoglayout.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128, 128, 128);

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib4_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig4_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir4_1", seekBarR.getProgress());
                setAdd4();
                popupLayout.dismiss();
            }
        });

        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib4_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig4_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir4_1", seekBarR.getProgress());
                setAdd4();
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress, seekBarG.getProgress(), seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewG2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), progress, seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewB2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), seekBarG.getProgress(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    public void setAdd4() {
        // Called after either save tap of clickAdd4. The circle appears only when all three stored
        // values are non-negative.
        int r4 = ShareParam.getIntParam(MainActivity2.this, "ir4_1");
        int g4 = ShareParam.getIntParam(MainActivity2.this, "ig4_1");
        int b4 = ShareParam.getIntParam(MainActivity2.this, "ib4_1");
        if ((r4 >= 0) && (g4 >= 0) && (b4 >= 0)) {
            btnAdd4.setVisibility(View.GONE);
            circleView4.setVisibility(View.VISIBLE);
            circleView4.resetDraw(r4, g4, b4);
        }
    }

    //直接点击 circleView4
    public void clickCircleView4(View view) {
        // Writes slot 4's colour into bytes 5 to 8 and the preview. An empty slot does nothing.
        int r4 = ShareParam.getIntParam(MainActivity2.this, "ir4_1");
        int g4 = ShareParam.getIntParam(MainActivity2.this, "ig4_1");
        int b4 = ShareParam.getIntParam(MainActivity2.this, "ib4_1");
        Log.e(TAG, "clickCircleView4=11111111111");
        if ((r4 >= 0) && (g4 >= 0) && (b4 >= 0)) {
            byte byteSyanse = (byte) (iSyanse + 0x80);
            NSTApplication.getInstance().readByte[5] = byteSyanse;
            NSTApplication.getInstance().readByte[6] = (byte) r4;
            NSTApplication.getInstance().readByte[7] = (byte) g4;
            NSTApplication.getInstance().readByte[8] = (byte) b4;
            setColorRGB(r4, g4, b4);
            Log.e(TAG, "clickCircleView4=2222222222222");
        }
    }

    /**
     * Slot 5 version of clickAdd1, using the keys ir5_1, ig5_1 and ib5_1 and finishing through
     * setAdd5.
     */
    public void clickAdd5(View view) {
        View dialoglayout = View.inflate(this, R.layout.layout_bottom, null);
        final PopupLayout popupLayout = PopupLayout.init(this, dialoglayout);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        final SeekBar seekBarR = dialoglayout.findViewById(R.id.seekBarR);
        final SeekBar seekBarG = dialoglayout.findViewById(R.id.seekBarG);
        final SeekBar seekBarB = dialoglayout.findViewById(R.id.seekBarB);

        final CircleView circleViewRGB = dialoglayout.findViewById(R.id.circleViewRGB);
        final RelativeLayout relativeLayoutRGB = dialoglayout.findViewById(R.id.relativeLayoutRGB);
        final TextView textViewOK = dialoglayout.findViewById(R.id.textViewOK);
        final TextView textViewR2 = dialoglayout.findViewById(R.id.textViewR2);
        final TextView textViewG2 = dialoglayout.findViewById(R.id.textViewG2);
        final TextView textViewB2 = dialoglayout.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128, 128, 128);

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib5_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig5_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir5_1", seekBarR.getProgress());
                setAdd5();
                popupLayout.dismiss();
            }
        });

        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib5_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig5_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir5_1", seekBarR.getProgress());
                setAdd5();
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress, seekBarG.getProgress(), seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewG2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), progress, seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewB2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), seekBarG.getProgress(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    public void setAdd5() {
        // Called after either save tap of clickAdd5. The circle appears only when all three stored
        // values are non-negative.
        int r5 = ShareParam.getIntParam(MainActivity2.this, "ir5_1");
        int g5 = ShareParam.getIntParam(MainActivity2.this, "ig5_1");
        int b5 = ShareParam.getIntParam(MainActivity2.this, "ib5_1");
        if ((r5 >= 0) && (g5 >= 0) && (b5 >= 0)) {
            btnAdd5.setVisibility(View.GONE);
            circleView5.setVisibility(View.VISIBLE);
            circleView5.resetDraw(r5, g5, b5);
        }
    }

    //直接点击 circleView5
    public void clickCircleView5(View view) {
        // Writes slot 5's colour into bytes 5 to 8 and the preview. An empty slot does nothing.
        int r5 = ShareParam.getIntParam(MainActivity2.this, "ir5_1");
        int g5 = ShareParam.getIntParam(MainActivity2.this, "ig5_1");
        int b5 = ShareParam.getIntParam(MainActivity2.this, "ib5_1");
        Log.e(TAG, "clickCircleView5=11111111111");
        if ((r5 >= 0) && (g5 >= 0) && (b5 >= 0)) {
            byte byteSyanse = (byte) (iSyanse + 0x80);
            NSTApplication.getInstance().readByte[5] = byteSyanse;
            NSTApplication.getInstance().readByte[6] = (byte) r5;
            NSTApplication.getInstance().readByte[7] = (byte) g5;
            NSTApplication.getInstance().readByte[8] = (byte) b5;
            setColorRGB(r5, g5, b5);
            Log.e(TAG, "clickCircleView5=22222222222222222");
        }
    }

    /**
     * Slot 6 version of clickAdd1, using the keys ir6_1, ig6_1 and ib6_1 and finishing through
     * setAdd6.
     */
    public void clickAdd6(View view) {
        View dialoglayout = View.inflate(this, R.layout.layout_bottom, null);
        final PopupLayout popupLayout = PopupLayout.init(this, dialoglayout);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        final SeekBar seekBarR = dialoglayout.findViewById(R.id.seekBarR);
        final SeekBar seekBarG = dialoglayout.findViewById(R.id.seekBarG);
        final SeekBar seekBarB = dialoglayout.findViewById(R.id.seekBarB);

        final CircleView circleViewRGB = dialoglayout.findViewById(R.id.circleViewRGB);
        final RelativeLayout relativeLayoutRGB = dialoglayout.findViewById(R.id.relativeLayoutRGB);
        final TextView textViewOK = dialoglayout.findViewById(R.id.textViewOK);
        final TextView textViewR2 = dialoglayout.findViewById(R.id.textViewR2);
        final TextView textViewG2 = dialoglayout.findViewById(R.id.textViewG2);
        final TextView textViewB2 = dialoglayout.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128, 128, 128);

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib6_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig6_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir6_1", seekBarR.getProgress());
                setAdd6();
                popupLayout.dismiss();


            }
        });

        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareParam.putIntParam(MainActivity2.this, "ib6_1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ig6_1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity2.this, "ir6_1", seekBarR.getProgress());
                setAdd6();
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress, seekBarG.getProgress(), seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewG2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), progress, seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewB2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), seekBarG.getProgress(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    public void setAdd6() {
        // Called after either save tap of clickAdd6. The circle appears only when all three stored
        // values are non-negative.
        int r6 = ShareParam.getIntParam(MainActivity2.this, "ir6_1");
        int g6 = ShareParam.getIntParam(MainActivity2.this, "ig6_1");
        int b6 = ShareParam.getIntParam(MainActivity2.this, "ib6_1");
        if ((r6 >= 0) && (g6 >= 0) && (b6 >= 0)) {
            btnAdd6.setVisibility(View.GONE);
            circleView6.setVisibility(View.VISIBLE);
            circleView6.resetDraw(r6, g6, b6);
        }
    }

    //直接点击 circleView6
    public void clickCircleView6(View view) {
        // Writes slot 6's colour into bytes 5 to 8 and the preview. An empty slot does nothing.
        int r6 = ShareParam.getIntParam(MainActivity2.this, "ir6_1");
        int g6 = ShareParam.getIntParam(MainActivity2.this, "ig6_1");
        int b6 = ShareParam.getIntParam(MainActivity2.this, "ib6_1");
        Log.e(TAG, "clickCircleView6=11111111111");
        if ((r6 >= 0) && (g6 >= 0) && (b6 >= 0)) {
            byte byteSyanse = (byte) (iSyanse + 0x80);
            NSTApplication.getInstance().readByte[5] = byteSyanse;
            NSTApplication.getInstance().readByte[6] = (byte) r6;
            NSTApplication.getInstance().readByte[7] = (byte) g6;
            NSTApplication.getInstance().readByte[8] = (byte) b6;
            setColorRGB(r6, g6, b6);
            Log.e(TAG, "clickCircleView6=2222222222222222");
        }
    }

    /**
     * Sets up the alarm panel. It fills the hour and minute pickers and tracks their selections in
     * commandDjh. imageViewLONOFF toggles the switch code, and the second tap on relativeLayoutR2
     * saves the picked values into readByte.
     */
    public void onitdaojishi() {
        loopViewH = findViewById(R.id.loopViewH);
        loopViewM = findViewById(R.id.loopViewM);

        RelativeLayout relativeLayoutR2 = findViewById(R.id.relativeLayoutR2);
        imageViewLONOFF = findViewById(R.id.imageViewLONOFF);

        List<String> listH = new ArrayList<>();
        List<String> listM = new ArrayList<>();

        // The on/off code starts at 2, matching djsOn being true at first, and the hour and minute
        // at 2, matching the pickers' initial positions below.
        commandDjh[0] = 2;
        commandDjh[1] = 2;
        commandDjh[2] = 2;
        // Labels are zero-padded to two digits, so index 7 reads 07 and each index always equals
        // its value.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listH.add("0" + Integer.toString(i));
            } else {
                listH.add(Integer.toString(i));
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listM.add("0" + Integer.toString(i));
            } else {
                listM.add(Integer.toString(i));
            }
        }
        loopViewH.setItems(listH);
        loopViewH.setInitPosition(2);

        loopViewM.setItems(listM);
        loopViewM.setInitPosition(2);

        // The selected index is stored as the hour.
        loopViewH.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.e(TAG, "loopViewH= " + index);

                commandDjh[0] = (byte) index;
            }
        });

        loopViewH.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrolling(LoopView loopView, int position, int offset, int height) {

            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int position, int offset, int height, int scrollState) {

            }
        });

        // The selected index is stored as the minute.
        loopViewM.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.e(TAG, "loopViewM= " + index);
                commandDjh[1] = (byte) index;

            }
        });

        loopViewM.setOnItemScrollListener(new OnItemScrollListener() {
            @Override
            public void onItemScrolling(LoopView loopView, int position, int offset, int height) {

            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int position, int offset, int height, int scrollState) {

            }
        });


        // Toggles edit mode when the device type is strDevAddress2: the first tap opens the picker
        // area and the second saves and closes it. With any other device type, only a toast is
        // shown.
        relativeLayoutR2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strDevType = NSTApplication.getInstance().strDeviceType;
                if (strDevType.equals("strDevAddress2")) {
                    if (bEdit) {

                        bEdit = false;
                        textViewEdit.setText(getString(R.string.setalarms));
                        relativeLayoutMC.setVisibility(View.INVISIBLE);

                        Calendar calendar = Calendar.getInstance();
                        // Bytes 10 and 11 get the current hour and minute, and bytes 12 to 14 get
                        // the picked hour, minute and switch code.
                        NSTApplication.getInstance().readByte[10] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                        NSTApplication.getInstance().readByte[11] = (byte) calendar.get(Calendar.MINUTE);

                        NSTApplication.getInstance().readByte[12] = commandDjh[0];
                        NSTApplication.getInstance().readByte[13] = commandDjh[1];
                        NSTApplication.getInstance().readByte[14] = commandDjh[2];

                        Log.e(TAG, "commandToBle1= " + NSTApplication.getInstance().readByte[10]);
                        Log.e(TAG, "commandToBle2= " + NSTApplication.getInstance().readByte[11]);
                        Log.e(TAG, "commandToBle3= " + NSTApplication.getInstance().readByte[12]);
                        Log.e(TAG, "commandToBle4= " + NSTApplication.getInstance().readByte[13]);
                        Log.e(TAG, "commandToBle5= " + NSTApplication.getInstance().readByte[14]);

                        Toast.makeText(MainActivity2.this.getApplicationContext(), getString(R.string.setdaojishiss), Toast.LENGTH_SHORT).show();
                        // Redraws the summary from the bytes just written.
                        reSetDJS2();

                    } else {
                        bEdit = true;
                        textViewEdit.setText(getString(R.string.savealarms));
                        relativeLayoutMC.setVisibility(View.VISIBLE);

                    }
                } else {
                    Toast.makeText(MainActivity2.this.getApplicationContext(), getString(R.string.pleaseconnectdevice), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Alternates the switch code. From the start state, a tap writes 1 and shows the onoff
        // image, and the next tap writes 2 and shows donoff. The code reaches byte 14 only on the
        // next save.
        imageViewLONOFF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!djsOn) {
                    imageViewLONOFF.setImageResource(R.mipmap.donoff);
                    commandDjh[2] = 2;
                    Log.e(TAG, "imageViewLON= ");
                } else {
                    imageViewLONOFF.setImageResource(R.mipmap.onoff);
                    commandDjh[2] = 1;
                    Log.e(TAG, "imageViewLOFF= ");
                }

                djsOn = !djsOn;
            }
        });
    }

    /**
     * Writes fixed values into bytes 10 to 14 and shows the empty-alarm layout directly. Byte 14
     * becomes 24, which reSetDJS2 treats as no alarm. The send loop stamps bytes 10 and 11 with
     * the current time before it copies the array.
     */
    public void clickDelete(View view) {
        NSTApplication.getInstance().readByte[10] = 10;
        NSTApplication.getInstance().readByte[11] = 12;
        NSTApplication.getInstance().readByte[12] = 21;
        NSTApplication.getInstance().readByte[13] = 23;
        NSTApplication.getInstance().readByte[14] = 24;

        Toast.makeText(MainActivity2.this.getApplicationContext(), getString(R.string.deletedaojishiss), Toast.LENGTH_SHORT).show();
        relativeLayoutR4.setVisibility(View.GONE);
        relativeLayoutR5.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the bottom sheet preset to the current colour. OK or the preview area writes the bar
     * values into bytes 6 to 8, with iSyanse plus 0x80 in byte 5, and updates the preview.
     */
    public void clickRGB(View view) {
        View dialoglayout = View.inflate(this, R.layout.layout_bottom, null);
        final PopupLayout popupLayout = PopupLayout.init(this, dialoglayout);

        final SeekBar seekBarR = dialoglayout.findViewById(R.id.seekBarR);
        final SeekBar seekBarG = dialoglayout.findViewById(R.id.seekBarG);
        final SeekBar seekBarB = dialoglayout.findViewById(R.id.seekBarB);

        final CircleView circleViewRGB = dialoglayout.findViewById(R.id.circleViewRGB);
        final RelativeLayout relativeLayoutRGB = dialoglayout.findViewById(R.id.relativeLayoutRGB);
        final TextView textViewOK = dialoglayout.findViewById(R.id.textViewOK);
        final TextView textViewR2 = dialoglayout.findViewById(R.id.textViewR2);
        final TextView textViewG2 = dialoglayout.findViewById(R.id.textViewG2);
        final TextView textViewB2 = dialoglayout.findViewById(R.id.textViewB2);
        // Parses textView_R, textView_G and textView_B, which setColorRGB and reSetDG fill with
        // decimal integers from 0 to 255.
        circleViewRGB.resetDraw(Integer.parseInt(textView_R.getText().toString()), Integer.parseInt(textView_G.getText().toString()), Integer.parseInt(textView_B.getText().toString()));

        textViewR2.setText(textView_R.getText().toString());
        textViewG2.setText(textView_G.getText().toString());
        textViewB2.setText(textView_B.getText().toString());

        // The bars are set before their listeners are attached below, which is why the text and
        // preview above are set by hand.
        seekBarR.setProgress(Integer.parseInt(textView_R.getText().toString()));
        seekBarG.setProgress(Integer.parseInt(textView_G.getText().toString()));
        seekBarB.setProgress(Integer.parseInt(textView_B.getText().toString()));

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same writes as the other colour handlers; the preview is updated
                // through setColorRGB.
                byte byteSyanse = (byte) (iSyanse + 0x80);
                NSTApplication.getInstance().readByte[5] = byteSyanse;
                NSTApplication.getInstance().readByte[6] = (byte) seekBarR.getProgress();
                NSTApplication.getInstance().readByte[7] = (byte) seekBarG.getProgress();
                NSTApplication.getInstance().readByte[8] = (byte) seekBarB.getProgress();

                setColorRGB(seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
                popupLayout.dismiss();
            }
        });

        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte byteSyanse = (byte) (iSyanse + 0x80);
                NSTApplication.getInstance().readByte[5] = byteSyanse;
                NSTApplication.getInstance().readByte[6] = (byte) seekBarR.getProgress();
                NSTApplication.getInstance().readByte[7] = (byte) seekBarG.getProgress();
                NSTApplication.getInstance().readByte[8] = (byte) seekBarB.getProgress();

                setColorRGB(seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress, seekBarG.getProgress(), seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewG2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), progress, seekBarB.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewB2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(seekBarR.getProgress(), seekBarG.getProgress(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popupLayout.setUseRadius(true);
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }

    /**
     * Fixed colour with byte 5 = iSyanse plus 0x80 and bytes 6 to 8 = 0xff, 0x00, 0x00.
     */
    public void clickCai1(View view) {
        byte byteSyanse = (byte) (iSyanse + 0x80);
        NSTApplication.getInstance().readByte[5] = byteSyanse;
        NSTApplication.getInstance().readByte[6] = (byte) 0xff;
        NSTApplication.getInstance().readByte[7] = (byte) 0x00;
        NSTApplication.getInstance().readByte[8] = (byte) 0x00;

        setColorRGB(255, 0, 0);
    }

    /**
     * Bytes 6 to 8 are 0xff, 0x00, 0xff, and the preview shows 255, 0, 255.
     */
    public void clickCai2(View view) {
        byte byteSyanse = (byte) (iSyanse + 0x80);
        NSTApplication.getInstance().readByte[5] = byteSyanse;
        NSTApplication.getInstance().readByte[6] = (byte) 0xff;
        NSTApplication.getInstance().readByte[7] = (byte) 0x00;
        NSTApplication.getInstance().readByte[8] = (byte) 0xff;

        setColorRGB(255, 0, 255);
    }

    /**
     * Bytes 6 to 8 are all 0xff, the same colour that clickTbl1 sets.
     */
    public void clickCai3(View view) {
        byte byteSyanse = (byte) (iSyanse + 0x80);
        NSTApplication.getInstance().readByte[5] = byteSyanse;
        NSTApplication.getInstance().readByte[6] = (byte) 0xff;
        NSTApplication.getInstance().readByte[7] = (byte) 0xff;
        NSTApplication.getInstance().readByte[8] = (byte) 0xff;

        setColorRGB(255, 255, 255);
    }

    /**
     * Bytes 6 to 8 are 0xff, 0xff, 0x00.
     */
    public void clickCai4(View view) {
        byte byteSyanse = (byte) (iSyanse + 0x80);
        NSTApplication.getInstance().readByte[5] = byteSyanse;
        NSTApplication.getInstance().readByte[6] = (byte) 0xff;
        NSTApplication.getInstance().readByte[7] = (byte) 0xff;
        NSTApplication.getInstance().readByte[8] = (byte) 0x00;

        setColorRGB(255, 255, 0);
    }

    /**
     * Bytes 6 to 8 are 0x00, 0x00, 0xff.
     */
    public void clickCai5(View view) {
        byte byteSyanse = (byte) (iSyanse + 0x80);
        NSTApplication.getInstance().readByte[5] = byteSyanse;
        NSTApplication.getInstance().readByte[6] = (byte) 0x00;
        NSTApplication.getInstance().readByte[7] = (byte) 0x00;
        NSTApplication.getInstance().readByte[8] = (byte) 0xff;

        setColorRGB(0, 0, 255);
    }

    /**
     * Bytes 6 to 8 are 0x00, 0xff, 0x00.
     */
    public void clickCai6(View view) {
        byte byteSyanse = (byte) (iSyanse + 0x80);
        NSTApplication.getInstance().readByte[5] = byteSyanse;
        NSTApplication.getInstance().readByte[6] = (byte) 0x00;
        NSTApplication.getInstance().readByte[7] = (byte) 0xff;
        NSTApplication.getInstance().readByte[8] = (byte) 0x00;

        setColorRGB(0, 255, 0);
    }

    /**
     * Updates only the three RGB text views and the preview circle; callers write readByte
     * themselves. clickRGB takes its starting values from these text views.
     */
    public void setColorRGB(int r, int g, int b) {
        textView_R.setText(Integer.toString(r));
        textView_G.setText(Integer.toString(g));
        textView_B.setText(Integer.toString(b));

        circleViewrv.resetDraw(r, g, b);
    }

    /**
     * The preset buttons each write a byte 4 and byte 5 pair and set iSyanse to the byte 4 value.
     * click1 gives 0 and 10.
     */
    public void click1(View view) {
        NSTApplication.getInstance().readByte[4] = (byte) 0;
        NSTApplication.getInstance().readByte[5] = 10;
        iSyanse = 0;
    }

    /**
     * Byte 4 = 2, byte 5 = 1, iSyanse = 2.
     */
    public void click2(View view) {
        NSTApplication.getInstance().readByte[4] = (byte) 2;
        NSTApplication.getInstance().readByte[5] = 1;
        iSyanse = 2;
    }

    /**
     * Byte 4 = 1, byte 5 = 14, iSyanse = 1.
     */
    public void click3(View view) {
        NSTApplication.getInstance().readByte[4] = (byte) 1;
        NSTApplication.getInstance().readByte[5] = 14;
        iSyanse = 1;
    }

    /**
     * Byte 4 = 5, byte 5 = 11, iSyanse = 5.
     */
    public void click4(View view) {
        NSTApplication.getInstance().readByte[4] = (byte) 5;
        NSTApplication.getInstance().readByte[5] = 11;
        iSyanse = 5;
    }

    /**
     * Byte 4 = 4, byte 5 = 9, iSyanse = 4.
     */
    public void click5(View view) {
        NSTApplication.getInstance().readByte[4] = (byte) 4;
        NSTApplication.getInstance().readByte[5] = 9;
        iSyanse = 4;
    }

    /**
     * Byte 4 = 12, byte 5 = 10, iSyanse = 12.
     */
    public void click6(View view) {
        NSTApplication.getInstance().readByte[4] = (byte) 12;
        NSTApplication.getInstance().readByte[5] = 10;
        iSyanse = 12;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads list2 from the current language setting each time the screen returns, then has
        // the adapter redraw.
        initLanguages2();
        ageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("ctl", "onRestart。。。。。+ ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing bRunThread ends the send loop once its current sleep finishes. The thread
        // reference is dropped as well.
        bRunThread = false;
        if (thread != null) {
            thread = null;
        }
        // Cancels pending tasks and the timer, then stops any scan and removes the receiver
        // registered in onCreate.
        stopTimer();
        if (bleScanner != null) {
            bleScanner.stop();
        }
        unregisterReceiver(myBroadcastReceive);
    }

    /**
     * Toggles the scan. Permissions and, where needed, location must be on first. If no scan is
     * running, it either asks to enable Bluetooth or starts the scanner with a 30-second stop
     * timeout. If a scan is running, it stops it and cancels pending tasks.
     */
    private void startSearch() {
        if (!BlePermissionHelper.ensurePermissions(this)) {
            return;
        }
        bPermission = true;
        // On devices where scanning needs location, the user is sent to location settings and
        // nothing starts.
        if (BlePermissionHelper.needsLocationForScan()
                && !BlePermissionHelper.isLocationEnabled(this)) {
            Toast.makeText(this, R.string.please_enable_location, Toast.LENGTH_LONG).show();
            BlePermissionHelper.openLocationSettings(this);
            return;
        }
        if (!bSearch) {
            if (!this.isBluetoothEnabled()) {
                this.turnOnBluetooth();
            } else {
                // bSearch is set before start and cleared if start fails, so after a failed start
                // the next call can try again.
                bSearch = true;
                if (bleScanner == null || !bleScanner.start()) {
                    bSearch = false;
                    Log.e(TAG, "BLE startScan failed");
                    return;
                }
                // After 30 000 ms, message 2 stops the scan on the main thread.
                mTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                };
                startTimer();
                mTimer.schedule(mTask, 30000);
            }

        } else {
            // stopTimer here also drops a pending mode reload and clears bGN.
            stopTimer();
            bSearch = false;
            if (bleScanner != null) {
                bleScanner.stop();
            }
        }
    }

    private void startSendBLE() {
        // Starts the send loop once; later calls return while thread is set.
        if (thread != null) {
            return;
        }
        thread = new Thread() {
            @Override
            public void run() {
                // Background send loop, paced by a 60 ms sleep. Each pass compares all 16 bytes of
                // NSTApplication.readByte with the snapshot in commandToBle2 and sends the whole
                // array when any byte differs, so UI handlers only have to write into readByte and
                // never send anything themselves. Clearing bRunThread in onDestroy ends the loop
                // after the sleep in progress.
                while (bRunThread) {
                    try {
                        sleep(60);

                        // Without permission nothing else runs in the pass: the request is posted
                        // and continue skips the counter, the scan start and the byte comparison.
                        if (!bPermission) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestPermission();
                                }
                            });
                            continue;
                        }



                        // bScan is set once and never cleared in this class, so the scan start and
                        // reSetDG run only on the first permitted pass.
                        if (!bScan) {
                            bScan = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A scan already started by a permission or Bluetooth
                                    // answer is left running.
                                    if (!bSearch) startSearch();
                                    reSetDG();
                                }
                            });
                        }
                        // The check fires when iNum reaches 21, resets it to 0, and the increment
                        // below makes it 1. Message 1 therefore follows every 21 passes, roughly
                        // 1.3 s at 60 ms per pass.
                        if (iNum > 20) {
                            iNum = 0;
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        iNum++;

                        // Stops at the first differing byte; one difference is enough to copy and
                        // send all 16.
                        for (int i = 0; i < 16; i++) {
                            if (commandToBle2[i] != NSTApplication.getInstance().readByte[i]) {

                                // With byte 0 at 0xff, nothing is stamped, copied or sent, and the
                                // difference remains, so each pass finds it again until byte 0
                                // changes.
                                if (NSTApplication.getInstance().readByte[0] != (byte) 0xff) {

                                    // Bytes 10, 11 and 15 get the hour, minute and second at send
                                    // time, overwriting whatever the UI wrote there.
                                    Calendar calendar = Calendar.getInstance();
                                    NSTApplication.getInstance().readByte[10] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                                    NSTApplication.getInstance().readByte[11] = (byte) calendar.get(Calendar.MINUTE);
                                    NSTApplication.getInstance().readByte[15] = (byte) calendar.get(Calendar.SECOND);

                                    // The snapshot is copied after the time bytes are stamped. If
                                    // it were copied first, the stamped bytes would differ from
                                    // the snapshot and cause another send on the next pass. The
                                    // copy is what is sent, so a change the UI makes while it is
                                    // being sent differs from it and goes out on the next pass.
                                    for (int i1 = 0; i1 < 16; i1++) {
                                        commandToBle2[i1] = NSTApplication.getInstance().readByte[i1];
                                    }

                                    // The copy is sent only while strDeviceType is
                                    // "strDevAddress2". The snapshot above is still updated when
                                    // it is not, so a change made with no such device is marked as
                                    // handled and is not sent again later.
                                    if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress2"))
                                        NSTApplication.getInstance().sendCommand(commandToBle2);

                                    Log.e("zhang", NSTApplication.getInstance().strDeviceType);
                                }
                                // Ends the byte comparison for this pass whether or not anything
                                // was sent.
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace, and the loop goes on while
                        // bRunThread is true.
                        e.printStackTrace();
                    }
                }
            }
        };
        // The first pass runs after the loop's initial 60 ms sleep.
        thread.start();
    }

    /**
     * Appends 18 names for mContent position 0. changMode clears the list first. The count must
     * stay 18 so that any start position from intLightModeArr21, which runs from 0 to 17, fits the
     * list.
     */
    private void getOptionData1() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 1; the same 18 names as getOptionData1.
     */
    private void getOptionData2() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 2; 18 names that pair a dot colour with a colour scheme, ending with a plain
     * colourful entry.
     */
    private void getOptionData3() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Red dot, purple");
            options2Items2.add("Red dot, red");
            options2Items2.add("White spots, yellow");
            options2Items2.add("White spots, blue and white");
            options2Items2.add("White spots, purple and white");
            options2Items2.add("White spots, yellow and white");
            options2Items2.add("White dots, blue and white");
            options2Items2.add("White dots, red and white");
            options2Items2.add("Red dot, green and white");
            options2Items2.add("Red dot, Colorful flowing water");
            options2Items2.add("White dot, green -> purple");
            options2Items2.add("Red dot, yellow -> purple");
            options2Items2.add("White dot, red -> blue");
            options2Items2.add("White dot, blue -> green");
            options2Items2.add("Red dots, yellow on blue");
            options2Items2.add("White dots, blue and green");
            options2Items2.add("Red dot, white on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("红点、紫色");
            options2Items2.add("红点、红色");
            options2Items2.add("白点、黄色");
            options2Items2.add("白点、青白");
            options2Items2.add("白点、紫白");
            options2Items2.add("白点、黄白");
            options2Items2.add("白点、蓝白");
            options2Items2.add("白点、红白");
            options2Items2.add("红点、绿白");
            options2Items2.add("红点、七彩流水");
            options2Items2.add("白点、绿->紫");
            options2Items2.add("红点、黄->紫");
            options2Items2.add("白点、红->青");
            options2Items2.add("白点、蓝->绿");
            options2Items2.add("红点、蓝底黄色");
            options2Items2.add("白点、蓝底绿色");
            options2Items2.add("红点、蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 3; the same names as getOptionData3.
     */
    private void getOptionData4() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Red dot, purple");
            options2Items2.add("Red dot, red");
            options2Items2.add("White spots, yellow");
            options2Items2.add("White spots, blue and white");
            options2Items2.add("White spots, purple and white");
            options2Items2.add("White spots, yellow and white");
            options2Items2.add("White dots, blue and white");
            options2Items2.add("White dots, red and white");
            options2Items2.add("Red dot, green and white");
            options2Items2.add("Red dot, Colorful flowing water");
            options2Items2.add("White dot, green -> purple");
            options2Items2.add("Red dot, yellow -> purple");
            options2Items2.add("White dot, red -> blue");
            options2Items2.add("White dot, blue -> green");
            options2Items2.add("Red dots, yellow on blue");
            options2Items2.add("White dots, blue and green");
            options2Items2.add("Red dot, white on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("红点、紫色");
            options2Items2.add("红点、红色");
            options2Items2.add("白点、黄色");
            options2Items2.add("白点、青白");
            options2Items2.add("白点、紫白");
            options2Items2.add("白点、黄白");
            options2Items2.add("白点、蓝白");
            options2Items2.add("白点、红白");
            options2Items2.add("红点、绿白");
            options2Items2.add("红点、七彩流水");
            options2Items2.add("白点、绿->紫");
            options2Items2.add("红点、黄->紫");
            options2Items2.add("白点、红->青");
            options2Items2.add("白点、蓝->绿");
            options2Items2.add("红点、蓝底黄色");
            options2Items2.add("白点、蓝底绿色");
            options2Items2.add("红点、蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 4; the same plain names as getOptionData1.
     */
    private void getOptionData5() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 5; the dotted names of getOptionData3.
     */
    private void getOptionData6() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Red dot, purple");
            options2Items2.add("Red dot, red");
            options2Items2.add("White spots, yellow");
            options2Items2.add("White spots, blue and white");
            options2Items2.add("White spots, purple and white");
            options2Items2.add("White spots, yellow and white");
            options2Items2.add("White dots, blue and white");
            options2Items2.add("White dots, red and white");
            options2Items2.add("Red dot, green and white");
            options2Items2.add("Red dot, Colorful flowing water");
            options2Items2.add("White dot, green -> purple");
            options2Items2.add("Red dot, yellow -> purple");
            options2Items2.add("White dot, red -> blue");
            options2Items2.add("White dot, blue -> green");
            options2Items2.add("Red dots, yellow on blue");
            options2Items2.add("White dots, blue and green");
            options2Items2.add("Red dot, white on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("红点、紫色");
            options2Items2.add("红点、红色");
            options2Items2.add("白点、黄色");
            options2Items2.add("白点、青白");
            options2Items2.add("白点、紫白");
            options2Items2.add("白点、黄白");
            options2Items2.add("白点、蓝白");
            options2Items2.add("白点、红白");
            options2Items2.add("红点、绿白");
            options2Items2.add("红点、七彩流水");
            options2Items2.add("白点、绿->紫");
            options2Items2.add("红点、黄->紫");
            options2Items2.add("白点、红->青");
            options2Items2.add("白点、蓝->绿");
            options2Items2.add("红点、蓝底黄色");
            options2Items2.add("白点、蓝底绿色");
            options2Items2.add("红点、蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 6; the dotted names of getOptionData3.
     */
    private void getOptionData7() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Red dot, purple");
            options2Items2.add("Red dot, red");
            options2Items2.add("White spots, yellow");
            options2Items2.add("White spots, blue and white");
            options2Items2.add("White spots, purple and white");
            options2Items2.add("White spots, yellow and white");
            options2Items2.add("White dots, blue and white");
            options2Items2.add("White dots, red and white");
            options2Items2.add("Red dot, green and white");
            options2Items2.add("Red dot, Colorful flowing water");
            options2Items2.add("White dot, green -> purple");
            options2Items2.add("Red dot, yellow -> purple");
            options2Items2.add("White dot, red -> blue");
            options2Items2.add("White dot, blue -> green");
            options2Items2.add("Red dots, yellow on blue");
            options2Items2.add("White dots, blue and green");
            options2Items2.add("Red dot, white on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("红点、紫色");
            options2Items2.add("红点、红色");
            options2Items2.add("白点、黄色");
            options2Items2.add("白点、青白");
            options2Items2.add("白点、紫白");
            options2Items2.add("白点、黄白");
            options2Items2.add("白点、蓝白");
            options2Items2.add("白点、红白");
            options2Items2.add("红点、绿白");
            options2Items2.add("红点、七彩流水");
            options2Items2.add("白点、绿->紫");
            options2Items2.add("红点、黄->紫");
            options2Items2.add("白点、红->青");
            options2Items2.add("白点、蓝->绿");
            options2Items2.add("红点、蓝底黄色");
            options2Items2.add("白点、蓝底绿色");
            options2Items2.add("红点、蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 7; the dotted names of getOptionData3.
     */
    private void getOptionData8() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Red dot, purple");
            options2Items2.add("Red dot, red");
            options2Items2.add("White spots, yellow");
            options2Items2.add("White spots, blue and white");
            options2Items2.add("White spots, purple and white");
            options2Items2.add("White spots, yellow and white");
            options2Items2.add("White dots, blue and white");
            options2Items2.add("White dots, red and white");
            options2Items2.add("Red dot, green and white");
            options2Items2.add("Red dot, Colorful flowing water");
            options2Items2.add("White dot, green -> purple");
            options2Items2.add("Red dot, yellow -> purple");
            options2Items2.add("White dot, red -> blue");
            options2Items2.add("White dot, blue -> green");
            options2Items2.add("Red dots, yellow on blue");
            options2Items2.add("White dots, blue and green");
            options2Items2.add("Red dot, white on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("红点、紫色");
            options2Items2.add("红点、红色");
            options2Items2.add("白点、黄色");
            options2Items2.add("白点、青白");
            options2Items2.add("白点、紫白");
            options2Items2.add("白点、黄白");
            options2Items2.add("白点、蓝白");
            options2Items2.add("白点、红白");
            options2Items2.add("红点、绿白");
            options2Items2.add("红点、七彩流水");
            options2Items2.add("白点、绿->紫");
            options2Items2.add("红点、黄->紫");
            options2Items2.add("白点、红->青");
            options2Items2.add("白点、蓝->绿");
            options2Items2.add("红点、蓝底黄色");
            options2Items2.add("白点、蓝底绿色");
            options2Items2.add("红点、蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 8; the plain names. changMode also sets iPosition to 29 for this position.
     */
    private void getOptionData9() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 9; the plain names.
     */
    private void getOptionData10() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 10; the dotted names.
     */
    private void getOptionData11() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Red dot, purple");
            options2Items2.add("Red dot, red");
            options2Items2.add("White spots, yellow");
            options2Items2.add("White spots, blue and white");
            options2Items2.add("White spots, purple and white");
            options2Items2.add("White spots, yellow and white");
            options2Items2.add("White dots, blue and white");
            options2Items2.add("White dots, red and white");
            options2Items2.add("Red dot, green and white");
            options2Items2.add("Red dot, Colorful flowing water");
            options2Items2.add("White dot, green -> purple");
            options2Items2.add("Red dot, yellow -> purple");
            options2Items2.add("White dot, red -> blue");
            options2Items2.add("White dot, blue -> green");
            options2Items2.add("Red dots, yellow on blue");
            options2Items2.add("White dots, blue and green");
            options2Items2.add("Red dot, white on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("红点、紫色");
            options2Items2.add("红点、红色");
            options2Items2.add("白点、黄色");
            options2Items2.add("白点、青白");
            options2Items2.add("白点、紫白");
            options2Items2.add("白点、黄白");
            options2Items2.add("白点、蓝白");
            options2Items2.add("白点、红白");
            options2Items2.add("红点、绿白");
            options2Items2.add("红点、七彩流水");
            options2Items2.add("白点、绿->紫");
            options2Items2.add("红点、黄->紫");
            options2Items2.add("白点、红->青");
            options2Items2.add("白点、蓝->绿");
            options2Items2.add("红点、蓝底黄色");
            options2Items2.add("白点、蓝底绿色");
            options2Items2.add("红点、蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 11; the plain names.
     */
    private void getOptionData12() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 12; the dotted names.
     */
    private void getOptionData13() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Red dot, purple");
            options2Items2.add("Red dot, red");
            options2Items2.add("White spots, yellow");
            options2Items2.add("White spots, blue and white");
            options2Items2.add("White spots, purple and white");
            options2Items2.add("White spots, yellow and white");
            options2Items2.add("White dots, blue and white");
            options2Items2.add("White dots, red and white");
            options2Items2.add("Red dot, green and white");
            options2Items2.add("Red dot, Colorful flowing water");
            options2Items2.add("White dot, green -> purple");
            options2Items2.add("Red dot, yellow -> purple");
            options2Items2.add("White dot, red -> blue");
            options2Items2.add("White dot, blue -> green");
            options2Items2.add("Red dots, yellow on blue");
            options2Items2.add("White dots, blue and green");
            options2Items2.add("Red dot, white on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("红点、紫色");
            options2Items2.add("红点、红色");
            options2Items2.add("白点、黄色");
            options2Items2.add("白点、青白");
            options2Items2.add("白点、紫白");
            options2Items2.add("白点、黄白");
            options2Items2.add("白点、蓝白");
            options2Items2.add("白点、红白");
            options2Items2.add("红点、绿白");
            options2Items2.add("红点、七彩流水");
            options2Items2.add("白点、绿->紫");
            options2Items2.add("红点、黄->紫");
            options2Items2.add("白点、红->青");
            options2Items2.add("白点、蓝->绿");
            options2Items2.add("红点、蓝底黄色");
            options2Items2.add("白点、蓝底绿色");
            options2Items2.add("红点、蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 13; the plain names.
     */
    private void getOptionData14() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 14; the plain names.
     */
    private void getOptionData15() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 15; the plain names.
     */
    private void getOptionData16() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 16; the plain names.
     */
    private void getOptionData17() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    /**
     * Position 17, the last; the plain names.
     */
    private void getOptionData18() {
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (languageIndex == 1) {
            options2Items2.add("Purple");
            options2Items2.add("Red");
            options2Items2.add("yellow");
            options2Items2.add("Blue and white");
            options2Items2.add("Purple and white");
            options2Items2.add("Yellow and white");
            options2Items2.add("Blue and white");
            options2Items2.add("Red and white");
            options2Items2.add("Green and white");
            options2Items2.add("Colorful flowing water");
            options2Items2.add("Green->purple");
            options2Items2.add("Yellow->purple");
            options2Items2.add("Red->green");
            options2Items2.add("Blue->green");
            options2Items2.add("Yellow on blue");
            options2Items2.add("Blue background green");
            options2Items2.add("White on blue background");
            options2Items2.add("Colorful");
        } else {
            options2Items2.add("紫色");
            options2Items2.add("红色");
            options2Items2.add("黄色");
            options2Items2.add("青白");
            options2Items2.add("紫白");
            options2Items2.add("黄白");
            options2Items2.add("蓝白");
            options2Items2.add("红白");
            options2Items2.add("绿白");
            options2Items2.add("七彩流水");
            options2Items2.add("绿->紫");
            options2Items2.add("黄->紫");
            options2Items2.add("红->青");
            options2Items2.add("蓝->绿");
            options2Items2.add("蓝底黄色");
            options2Items2.add("蓝底绿色");
            options2Items2.add("蓝底白色");
            options2Items2.add("多彩");
        }
    }
    //创建定时器
    private void startTimer() {
        // Creates mTimer only when stopTimer has left it null; otherwise the live timer is reused.
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }
    //停止定时器
    private void stopTimer() {
        // Cancelling the timer also drops a pending scan timeout or a pending delayed reload. In
        // the second case bGN is cleared too, so the next tab-2 tap or read schedules it again.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTask2 != null) {
            mTask2.cancel();
            mTask2 = null;
            bGN = false;
        }
    }


    /**
     * Runs on each mContent selection. It records the position and maps it through
     * intLightModeArr1 to byte 4, unless a reload is pending. It sets iSyanse from loopView1's
     * index through intLightModeArr2 and refills loopView1 with the position's 18 names. loopView1
     * then starts at the position that byte 5 maps to through intLightModeArr21.
     */
    private void changMode(int iOptions1){
        if(loopView1 == null) return;

        this.iOptions1 = iOptions1;
        iPosition = 0;
        iRunColorP = 0;
        iRunColorP1 = 0;
        // Cleared so that the filler below leaves exactly 18 names.
        if (options2Items2.size() > 0) {
            options2Items2.clear();
        }

        // Both indexes must lie in 0 to 17; the click handler and the list sizes keep them there.
        // For example, position 3 gives byte 4 = 5.
        int iLModeCmd1 = intLightModeArr1[iOptions1];
        int iLModeCmd2 = intLightModeArr2[iOptions2];
        // While bGN is true, reSetGN is about to move mContent to match byte 4, so byte 4 is not
        // overwritten here.
        if (!bGN) {
            NSTApplication.getInstance().readByte[4] = (byte) iLModeCmd1;
            Log.e("广播", "----iT1---- " + iOptions1);
            Log.e("广播", "----iLModeCmd1---- " + iLModeCmd1);
            Log.e("广播", "----iLModeCmd2---- " + iLModeCmd2);
        }
        // With loopView1 at index 0, iSyanse becomes 9.
        iSyanse = iLModeCmd2;
        switch (iOptions1) {

            case 0:
                getOptionData1();
                break;
            case 1:
                getOptionData2();
                break;
            case 2:
                getOptionData3();
                break;
            case 3:
                getOptionData4();
                break;
            case 4:
                getOptionData5();
                break;
            case 5:
                getOptionData6();
                break;
            case 6:
                getOptionData7();
                break;
            case 7:
                getOptionData8();
                break;
            case 8:
                // Position 8 also sets iPosition to 29 before filling.
                iPosition = 29;
                getOptionData9();
                break;
            case 9:
                getOptionData10();
                break;
            case 10:
                getOptionData11();
                break;
            case 11:
                getOptionData12();
                break;
            case 12:
                getOptionData13();
                break;
            case 13:
                getOptionData14();
                break;
            case 14:
                getOptionData15();
                break;
            case 15:
                getOptionData16();
                break;
            case 16:
                getOptionData17();
                break;
            case 17:
                getOptionData18();
                break;

        }
        // Reads byte 5 unsigned, strips the 0x80 that the colour handlers add, then caps it at 17.
        // For example, 0x8B reads as 139, becomes 11, and intLightModeArr21[11] is 9. A plain 70
        // is capped to 17, which maps to 17.
        int iSyanseN = NSTApplication.getInstance().readByte[5] & 0xFF;
        if (iSyanseN >= 128) {
            iSyanseN -= 128;
        }
        if (iSyanseN > 17) iSyanseN = 17;
        int iLP = intLightModeArr21[iSyanseN];

        // The refilled list goes to loopView1 with that start position.
        loopView1.setItems(options2Items2);
        loopView1.setInitPosition(iLP);
        Log.e("zhang", "setInitPosition lP-----------------------= " + iLP);

    }

    //赋值滚动适配器
    private void initLanguages2() {
        // Clears and refills list2 with 18 names: English for language index 1 and Chinese
        // otherwise. The count matches the click range 1 to 18 and the 18-entry mode tables.
        int languageIndex = ShareParam.getIntParam(MainActivity2.this, "languages");
        if (list2.size() > 0) {
            list2.clear();
        }
        if (languageIndex == 1) {
            list2.add("One-way bounce");
            list2.add("Closing");
            list2.add("One-way drop");
            list2.add("Closing and falling");
            list2.add("Two-way bounce");
            list2.add("Two-way drop");
            list2.add("One-way scroll");
            list2.add("One-way running");
            list2.add("Full light scroll");
            list2.add("Two-way scroll");
            list2.add("Closing scroll");
            list2.add("Two-way running");
            list2.add("Closing run");
            list2.add("Night light");
            list2.add("Passionate");
            list2.add("Gongs and drums");
            list2.add("Breathing light");
            list2.add("Stack");

        } else {
            list2.add("单向跳动");
            list2.add("闭幕");
            list2.add("单向跌落");
            list2.add("闭幕跌落");
            list2.add("双向跳动");
            list2.add("双向跌落");
            list2.add("单向滚动");
            list2.add("单向跑动");
            list2.add("全灯滚动");
            list2.add("双向滚动");
            list2.add("闭幕滚动");
            list2.add("双向跑动");

            list2.add("闭幕跑动");
            list2.add("小夜灯");
            list2.add("激情四射");
            list2.add("锣鼓流星");
            list2.add("呼吸灯");
            list2.add("堆叠");
        }


    }

    /**
     * Shows readByte on the main controls: the on/off image and flag come from bit 7 of byte 0,
     * the seek bar from byte 1, and the RGB text from bytes 6 to 8.
     */
    private void reSetDG() {

        byte[] readBy = NSTApplication.getInstance().readByte;
        //开关 操作
        if (getBooleanArray(readBy[0])[0] == 0) {
            onoff = false;
            onoffButton.setBackgroundResource(R.mipmap.donoff1);
        } else {
            onoffButton.setBackgroundResource(R.mipmap.onoff1);
            onoff = true;
        }
        Log.e("广播", "----接收到的是----" + readBy[1]);
        Log.e("广播", "----接收到的是----" + readBy[2]);
        Log.e("广播", "----接收到的是----" + readBy[3]);
        // & 0xFF reads each byte as 0 to 255. setProgress fires the listener, which writes the
        // same value back into byte 1 unless the bar clamps it to its range.
        int iL1 = readBy[1] & 0xFF;
        seekBarLDu.setProgress(iL1);
        int R1 = readBy[6] & 0xFF;
        int G1 = readBy[7] & 0xFF;
        int B1 = readBy[8] & 0xFF;
        Log.e("广播", "----R----" + R1);
        Log.e("广播", "----G----" + G1);
        Log.e("广播", "----B----" + B1);

        // Only the text changes; the preview circle is left as it is.
        textView_R.setText(Integer.toString(R1));
        textView_G.setText(Integer.toString(G1));
        textView_B.setText(Integer.toString(B1));

    }


    /**
     * Runs 500 ms after a reload broadcast or a clickTbl2 tap, through message 3. It moves
     * mContent to the position that byte 4 maps to and sets the byte 2 and byte 3 bars. It then
     * clears bGN so that later selections write byte 4 again.
     */
    private void reSetGN() {

        Log.e("广播", "----横向的模式33333333---- ");
        byte[] readByte = NSTApplication.getInstance().readByte;

        Log.e("广播", "----横向的模式1---- " + (readByte[4] & 0xFF));

        int iT1 = readByte[4] & 0xFF;
        // Byte 4 values past 17 fall back to 0, keeping the index inside the 18-entry table. The
        // 13 that clickTbl2 writes maps to position 13, and 2 maps to position 1.
        if (iT1 > 17) iT1 = 0;

        int iLP1 = intLightModeArr11[iT1];
        mContent.moveToPosition(iLP1); // 移动到当前位置


        Log.e("广播", "----横向的模式2---- " + (readByte[5] & 0xFF));

        // Setting the bars fires their listeners, which write the values back into bytes 2 and 3.
        int iL2 = readByte[2] & 0xFF;
        seekBarSDu.setProgress(iL2);

        int iL3 = readByte[3] & 0xFF;
        seekBarLMDu.setProgress(iL3);

        // Cleared last, after mContent has been moved.
        bGN = false;
    }

    /**
     * Moves the hour and minute pickers to the current time and stores that time in commandDjh[0]
     * and commandDjh[1] too. It leaves the switch code alone and redraws the summary.
     */
    private void reSetDJS() {
        Calendar calendar = Calendar.getInstance();

        loopViewH.setCurrentPosition(calendar.get(Calendar.HOUR_OF_DAY));
        loopViewM.setCurrentPosition(calendar.get(Calendar.MINUTE));

        commandDjh[0] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        commandDjh[1] = (byte) calendar.get(Calendar.MINUTE);

        reSetDJS2();
    }

    /**
     * A zero in byte 14, or the 24 that clickDelete writes, means no alarm is shown. 2 shows the
     * naozhongkaideng text, and any other value shows naozhongguandeng.
     */
    private void reSetDJS2() {
        byte[] readByte = NSTApplication.getInstance().readByte;
        byte iDJ = readByte[14];

        if (iDJ == 0 || iDJ == 24) {
            relativeLayoutR4.setVisibility(View.GONE);
            relativeLayoutR5.setVisibility(View.VISIBLE);

        } else {
            if (iDJ == 2) {
                textViewOnOff.setText(getString(R.string.naozhongkaideng));
            } else {
                textViewOnOff.setText(getString(R.string.naozhongguandeng));
            }
            textViewDay.setText(getString(R.string.naozhongjintian));

            // Shows naozhongmingtian when the current time is past the alarm and keeps
            // naozhongjintian otherwise. For an alarm at 7:30, both 8:00 and 7:45 give
            // naozhongmingtian, and exactly 7:30 keeps naozhongjintian.
            Calendar calendar = Calendar.getInstance();
            int iDJH1 = readByte[12] & 0xFF;
            int iDJM1 = readByte[13] & 0xFF;
            int iApphh = calendar.get(Calendar.HOUR_OF_DAY);
            int iAppmm = calendar.get(Calendar.MINUTE);

            if (iApphh > iDJH1) {
                textViewDay.setText(getString(R.string.naozhongmingtian));
            } else if (iApphh == iDJH1) {
                if (iAppmm > iDJM1) {
                    textViewDay.setText(getString(R.string.naozhongmingtian));
                }
            }

            // Neither part is zero-padded, so hour 7 and minute 5 show as 7:5.
            textViewTime.setText(Integer.toString(iDJH1) + ":" + Integer.toString(iDJM1));
            relativeLayoutR4.setVisibility(View.VISIBLE);
            relativeLayoutR5.setVisibility(View.GONE);
        }
    }

    //解析byte  8个 boolean
    public byte[] getBooleanArray(byte b) {
        // Fills the array from the last index down, shifting b right each time, so index 0 ends up
        // holding bit 7 and index 7 holds bit 0. For 0x85 the array is 1, 0, 0, 0, 0, 1, 0, 1. The
        // shift is arithmetic on the promoted int, but each index still gets the bit at its own
        // position.
        byte[] array = new byte[8];
        for (int i = 7; i >= 0; i--) {
            array[i] = (byte) (b & 1);
            b >>= 1;
        }
        return array;
    }

    //第pos bit置单位，isSet 0或1
    public byte setBitValue(byte b, int pos, byte isSet) {
        // Builds the mask 1 << pos, ORs it in when isSet is positive and otherwise ANDs with its
        // complement. For pos 7 the mask is 0x80: setting turns 0x05 into 0x85, and clearing turns
        // 0x85 back into 0x05.
        byte bb = (byte)(1 << pos);
        if(isSet>0){
            return (byte) (b | bb);
        }else
            return (byte) (b & ~bb);
    }
}
