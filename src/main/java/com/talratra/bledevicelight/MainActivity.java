/*
 * Runs a Bluetooth LE light controller screen: the controls edit a 16-byte command frame, and a
 * background loop sends that frame whenever it differs from the copy last sent. Byte 0 bit 7 holds
 * on or off, and bytes 1 to 3 follow three seek bars. Byte 4 holds a mode code, byte 5 a scheme
 * code (plus 128 for a custom colour), and bytes 6 to 8 red, green and blue. Once permission is
 * granted a scan connects matching lights through NSTApplication, and a 30-second timer ends it
 * through the main-thread handler. Six colour slots are kept in ShareParam.
 */
package com.talratra.bledevicelight;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps all screen state in fields shared by the main thread and one worker thread. The UI thread
 * writes commandToBle1, and the worker reads it every 60 ms to decide what to send. The worker and
 * the timer task reach views only by posting to the handler or through runOnUiThread.
 */
public class MainActivity extends BaseActivity{


    /**
     * Log tag for most messages here; a few calls pass literal tags instead.
     */
    private String TAG="devtag";


    /**
     * Taken from NSTApplication in onCreate and never created here; it feeds the scanner and the
     * Bluetooth-enabled check.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Shows the online device count that handler message 1 refreshes.
     */
    private TextView textViewNum;
    private TextView textViewadyi;
    private TextView textViewjingdian;
    private TextView textViewldu;
    private TextView textViewldu2;
    private TextView textViewsudu;
    private TextView textViewlmdu;
    private TextView textViewsudu2;
    private TextView textViewlmdu2;
    /**
     * Labels for the colour last applied. setColorRGB writes them as decimal text, and clickRGB
     * parses them back as integers to preload its bars.
     */
    private TextView textView_R;
    private TextView textView_G;
    private TextView textView_B;

    private boolean djsOn=true;//定时器开关
    /**
     * Loop condition of the sender thread. Only onDestroy clears it, and nothing here sets it true
     * again.
     */
    private boolean bRunThread=true;
    /**
     * Holds the sender thread once it is created; startSendBLE checks it before creating another.
     */
    private Thread thread;



    /**
     * Mirrors bit 7 of byte 0. onCreate sets it true and sets the bit to match, and clickOnoff
     * flips both together.
     */
    private boolean onoff;
    private Button onoffButton;

    private RelativeLayout relativeLayout1;//控制灯
    private RelativeLayout relativeLayout2;
    private ImageView imageView1;
    private TextView textView1;
    private ImageView imageView2;
    private TextView textView2;
    private ImageView imageViewLONOFF;
    private RotateView rotateView;
    /**
     * Scheme base that is added to 128 for byte 5 whenever a custom colour is applied. click1 to
     * click6 set it from mode values; changMode and onItemSelected set it from intLightModeArr2.
     * Every value assigned here is at most 17.
     */
    private int iSyanse=0;
    /**
     * Counts sender ticks that got past the permission check. When it passes 20 the worker resets
     * it and posts message 1, so the online count refreshes about every 21 ticks of at least 60 ms
     * each, no more than about once per 1.26 s.
     */
    private int iNum=0;
    /**
     * Live frame that the UI edits in place. Bytes used: 0 (bit 7 on/off), 1 to 3 (seek bars), 4
     * (mode code), 5 (scheme code, plus 128 for a custom colour), 6 to 8 (red, green, blue).
     * initData zeroes bytes 9 to 15, and nothing else writes them.
     */
    private byte[] commandToBle1 =new byte[16];
    /**
     * Copy of the frame as last handed to sendCommand. It starts all zero, so the first tick with
     * device type strDevAddress1 sends commandToBle1 unless that is all zero too. After that, only
     * a byte that differs triggers a send.
     */
    private byte[] commandToBle2 =new byte[16];
    private ArrayList<RelativeLayout> colorRelativeLayoutList = new ArrayList<RelativeLayout>();//色放数组
    private RelativeLayout cRelativeLayout1,cRelativeLayout2,cRelativeLayout3,cRelativeLayout4,cRelativeLayout5;
    private RelativeLayout cRelativeLayout6,cRelativeLayout7,cRelativeLayout8,cRelativeLayout9,cRelativeLayout10;
    private RelativeLayout cRelativeLayout11,cRelativeLayout12,cRelativeLayout13,cRelativeLayout14,cRelativeLayout15;
    private RelativeLayout cRelativeLayout16,cRelativeLayout17,cRelativeLayout18,cRelativeLayout19,cRelativeLayout20;
    private RelativeLayout cRelativeLayout21,cRelativeLayout22,cRelativeLayout23,cRelativeLayout24,cRelativeLayout25;
    private RelativeLayout cRelativeLayout26,cRelativeLayout27,cRelativeLayout28,cRelativeLayout29,cRelativeLayout30;

    /**
     * Scheme names for the wheel. Only changMode fills it, clearing it first and then appending 18
     * names in the stored language.
     */
    private ArrayList<String> options2Items2 = new ArrayList<>();
    /**
     * Scheme wheel. Its selected index goes through intLightModeArr2 into byte 5.
     */
    private LoopView loopView1;
    /**
     * Maps a mode position (0 to 17) to the code written in byte 4. initData2 puts each value 0 to
     * 17 in it once, so distinct positions give distinct codes; position 4, for example, gives
     * code 1.
     */
    private int[] intLightModeArr1 = new int[18];
    /**
     * Maps a scheme wheel position (0 to 17) to the code written in byte 5 and kept in iSyanse. It
     * also holds each of 0 to 17 once: position 0 gives 9 and position 17 gives 17. Its length
     * matches the 18 names each getOptionData method adds, so any wheel index stays in bounds.
     */
    private int[] intLightModeArr2 = new int[18];
    private int[] intLightModeArr4 = new int[5];
    private int[] intLightModeArr5 = new int[12];
    /**
     * Current mode position. changMode sets it, and onItemSelected uses it to index
     * intLightModeArr1 when a scheme is chosen.
     */
    private int iOptions1;//模式值
    /**
     * Current scheme wheel position. onCreate starts it at 3 to match setInitPosition(3), and
     * onItemSelected updates it. changMode reuses it, so changing the mode keeps the chosen
     * scheme.
     */
    private int iOptions2;//模式值
    private int iPosition;
    private int iRunColorP;
    private int iRunColorP1;
    /**
     * One-shot scan timeout task. startSearch makes a fresh one for each search, because a
     * TimerTask can be scheduled only once. stopTimer cancels and clears it.
     */
    private TimerTask mTask;
    /**
     * Timer that runs mTask. stopTimer cancels and nulls it, because a cancelled Timer cannot
     * schedule again, and startTimer builds a new one before the next schedule call.
     */
    private Timer mTimer = new Timer();
    /**
     * Adapter for the mode picker, built over list2 in initView and told to redraw in onResume.
     */
    private AgeAdapter ageAdapter ;
    /**
     * Mode names shown in the horizontal picker. initLanguages2 refills it in the stored language,
     * and its 18 entries line up with the 18 positions of intLightModeArr1.
     */
    List<String> list2 = new ArrayList<>();
    /**
     * Last values of the second and third seek bars. They start at 100, the same as bytes 2 and 3
     * in initData, and are used only for their labels.
     */
    private int iSU=100;
    private int iLMU=100;
    /**
     * Three bars whose progress goes straight into bytes 1, 2 and 3 of the frame.
     */
    private SeekBar seekBarLDu,seekBarSDu,seekBarLMDu;
    Button btnAdd1,btnAdd2,btnAdd3,btnAdd4,btnAdd5,btnAdd6;
    /**
     * The six stored colour slots. Each circle replaces its add button once its three ShareParam
     * values are 0 or more.
     */
    private CircleView circleView1,circleView2,circleView3,circleView4,circleView5,circleView6;
    /**
     * Round preview of the colour last applied; setColorRGB redraws it.
     */
    private CircleView2 circleViewrv;
    /**
     * Horizontal mode picker; each selected position it reports goes to changMode.
     */
    private AutoLocateHorizontalView mContent;

    /**
     * True while a scan is running, as far as this screen knows. startSearch sets it before
     * starting the scanner and clears it if the start fails. onScanFailed, the timeout message,
     * clickRight and the stop branch of startSearch also clear it.
     */
    private boolean bSearch=false;//是否是蓝牙搜索中
    /**
     * Set once ensurePermissions or hasPermissions reports success. While it is false, every
     * sender tick posts requestPermission and skips sending.
     */
    private boolean bPermission=false;//判断权限
    private BleScanner bleScanner;
    private boolean bScan=false;

    /**
     * Builds the screen in a fixed order: the scanner and its callback, then the mode names,
     * views, frame defaults, listeners and the sender thread, then the scheme wheel and the stored
     * colour slots. initLanguages2 must run before initView, because initView hands list2 to the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBluetoothAdapter = NSTApplication.getInstance().mBluetoothAdapter;
        // The callback only connects and never touches views. A found device is ignored unless
        // BleScanner.isPickupLight accepts its name and scan record.
        bleScanner = new BleScanner(mBluetoothAdapter, new BleScanner.Callback() {
            @Override
            public void onDeviceFound(BluetoothDevice device, String deviceName, int rssi, ScanRecord scanRecord) {
                if (device == null) return;
                if (BleScanner.isPickupLight(deviceName, scanRecord)) {
                    String macAddress = device.getAddress();
                    // The application-wide device type acts as a claim. An empty value or
                    // strDevAddress1 lets this screen connect and sets the type to strDevAddress1;
                    // any other value leaves the found device alone. While the type stays
                    // strDevAddress1, each matching scan result makes its own connectDevice3 call.
                    if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress1") ||
                            NSTApplication.getInstance().strDeviceType.equals("")) {
                        NSTApplication.getInstance().strDeviceType = "strDevAddress1";
                        NSTApplication.getInstance().connectDevice3(macAddress);
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                // A failed scan only clears bSearch, so the next startSearch can start again. A
                // timeout task, if one was scheduled, still fires later and stops the scanner.
                Log.e(TAG, "BLE scan failed: " + errorCode);
                bSearch = false;
            }
        });
        // The lamp starts as on. Bit 7 of byte 0 is set to match further down, after initData has
        // zeroed the frame.
        onoff=true;
        // Fills list2 before initView hands it to the mode adapter.
        initLanguages2();
        initView();
        // Resets the frame to its defaults. The seek bar listeners write bytes 1 to 3 only when a
        // bar reports a change, so these defaults stand until then.
        initData();
        initListener();
        // Starts the sender thread now. Its first check comes after a 60 ms sleep, and until
        // permissions are confirmed it only asks for them.
        startSendBLE();
        // Turns the lamp bit on: setBitValue(0, 7, 1) gives 0x80, which reads -128 as a signed
        // byte.
        commandToBle1[0]=setBitValue(commandToBle1[0],7,(byte)1);
        loopView1 = findViewById(R.id.loopView1);
        // Wires the scheme wheel. options2Items2 is still empty here, because only changMode fills
        // it.
        initLoopView2(loopView1);
        initData2();
        iPosition=1;
        iOptions1=0;
        iOptions2=3;
        iRunColorP=0;
        iRunColorP1=0;
        // Gives the wheel an empty list again and points it at position 3, the same as iOptions2.
        // The names appear once the mode picker reports a position and changMode runs.
        if (options2Items2.size()>0){options2Items2.clear();}
        loopView1.setItems(options2Items2);
        loopView1.setInitPosition(3);
        // Shows any of the six colour slots whose three values were stored earlier.
        initCircleView();
        // Long-press handlers that clear a slot; see onLongClickListener.
        onLongClickListener();
    }

    /**
     * Attaches the scheme wheel's listeners. Only the selection listener does work; the scroll
     * callbacks are empty.
     */
    private void initLoopView2(LoopView loopView1){
        loopView1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A chosen scheme rebuilds bytes 4 and 5 from the current mode and the new scheme.
                // Example: with iOptions1 at 0 and index 0, byte 4 becomes intLightModeArr1[0] = 0
                // and byte 5 becomes intLightModeArr2[0] = 9.
                iOptions2=index;

                iPosition=0;
                iRunColorP=0;
                iRunColorP1=0;
                int iMode=intLightModeArr1[iOptions1];
                int iMode2=intLightModeArr2[index];


                // Rewriting byte 4 from the mode table undoes the 13 that setColorRGB writes. Byte
                // 5 gets a plain scheme code of at most 17, so its top bit clears and the custom
                // colour flag is dropped. Bytes 6 to 8 keep their last colour.
                commandToBle1[4]=(byte)iMode;
                commandToBle1[5]=(byte)iMode2;
                // iSyanse follows the scheme, so a later custom colour sends this scheme plus 128;
                // for example, 9 becomes 137.
                iSyanse=iMode2;
            }
        });
        loopView1.setOnItemScrollListener(new OnItemScrollListener() {

            @Override
            public void onItemScrolling(LoopView loopView, int currentItemPos, int offset, int itemHeight) {
            }

            @Override
            public void onItemScrollStateChanged(LoopView loopView, int currentItemPos, int offset, int itemHeight,
                    int scrollState) {
            }
        });
        // These items and position 2 are replaced a few steps later in onCreate by the empty list
        // and position 3.
        loopView1.setItems(options2Items2);
        loopView1.setInitPosition(2);

    }

    /**
     * Looks up every view, then sets up the mode picker and the three seek bars. Each bar's
     * listener writes its progress straight into one frame byte, so the sender picks up the change
     * on its next tick.
     */
    private void initView() {
        relativeLayout1=findViewById(R.id.relativeLayout1);
        relativeLayout2=findViewById(R.id.relativeLayout2);
        imageView1=findViewById(R.id.imageView1);
        imageView2=findViewById(R.id.imageView2);
        textViewadyi=findViewById(R.id.textViewadyi);
        textViewldu=findViewById(R.id.textViewldu);
        textViewldu2=findViewById(R.id.textViewldu2);
        textViewsudu=findViewById(R.id.textViewsudu);
        textViewlmdu=findViewById(R.id.textViewlmdu);
        textViewsudu2=findViewById(R.id.textViewsudu2);
        textViewlmdu2=findViewById(R.id.textViewlmdu2);
        textViewjingdian=findViewById(R.id.textViewjingdian);
        textViewNum=findViewById(R.id.textViewNum);
        textView_R=findViewById(R.id.textView_R);
        textView_G=findViewById(R.id.textView_G);
        textView_B=findViewById(R.id.textView_B);
        textView1=findViewById(R.id.textView1);
        textView2=findViewById(R.id.textView2);
        onoffButton=findViewById(R.id.onoff);
        btnAdd1=findViewById(R.id.btnAdd1);
        btnAdd2=findViewById(R.id.btnAdd2);
        btnAdd3=findViewById(R.id.btnAdd3);
        btnAdd4=findViewById(R.id.btnAdd4);
        btnAdd5=findViewById(R.id.btnAdd5);
        btnAdd6=findViewById(R.id.btnAdd6);

        rotateView=findViewById(R.id.rotate2);

        circleView1=findViewById(R.id.circleView1);
        circleView2=findViewById(R.id.circleView2);
        circleView3=findViewById(R.id.circleView3);
        circleView4=findViewById(R.id.circleView4);
        circleView5=findViewById(R.id.circleView5);
        circleView6=findViewById(R.id.circleView6);
        circleViewrv=findViewById(R.id.circleViewrv);

        seekBarLDu=findViewById(R.id.seekBarLDu);
        seekBarSDu=findViewById(R.id.seekBarSDu);
        seekBarLMDu=findViewById(R.id.seekBarLMDu);

        mContent=findViewById(R.id.recyleview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL); //横向滑动
        mContent.setLayoutManager(manager);
        mContent.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int pos) {
                Log.e("TAG","selectedPositionChanged++"+pos);
                // Every reported position goes to changMode, which rewrites bytes 4 and 5 and
                // reloads the scheme names for that mode.
                changMode(pos);
            }
        });
        mContent.setOnItemClickListener(new AutoLocateHorizontalView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Log.e("TAG","position++"+pos);
                // A click on position pos asks the view to move to pos minus 1, so a click on 5
                // moves to 4. Position 0 and anything above 18 are ignored.
                if (pos>0){
                    if (pos<=18){
                        mContent.moveToPosition(pos-1);
                    }
                }
            }
        });
        // The adapter is built with list2, which initLanguages2 has already filled, and the view
        // starts at position 0.
        ageAdapter = new AgeAdapter(this, list2);
        mContent.setInitPos(0);
        mContent.setAdapter(ageAdapter);

        seekBarLDu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes into byte 1 with a plain cast. Values 0 to 127 stay as they are,
                // and 128 to 255 wrap to negative bytes with the same bits; for example, 200
                // becomes -56 (0xC8).
                commandToBle1[1]=(byte)progress;
                iLDU=progress;
                textViewldu2.setText(Integer.toString(iLDU));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarSDu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iSU=progress;
                // Byte 2 takes this bar's progress with the same cast as byte 1.
                commandToBle1[2]=(byte)progress;
                textViewsudu2.setText(Integer.toString(iSU));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarLMDu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Byte 3 takes this bar's progress with the same cast.
                commandToBle1[3]=(byte)progress;
                iLMU=progress;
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
     * Starts at 50, the same as byte 1 in initData, and feeds only the label of the first bar.
     */
    private int iLDU=50;
    /**
     * Delegates to BlePermissionHelper with the shared adapter. startSearch and the permission
     * callbacks use it to decide whether to ask for Bluetooth first.
     */
    public boolean isBluetoothEnabled() {
        return BlePermissionHelper.isBluetoothEnabled(mBluetoothAdapter);
    }
    /**
     * Asks BlePermissionHelper to request that Bluetooth be turned on; onActivityResult acts on
     * the answer when it arrives with REQUEST_ENABLE_BT.
     */
    public void turnOnBluetooth() {
        BlePermissionHelper.requestEnableBluetooth(this);
    }
    /**
     * Sets the starting frame: byte 0 is 0, byte 1 is 50, bytes 2 and 3 are 100, and every other
     * byte is 0. commandToBle2 is zeroed so the sender compares against an all-zero copy.
     */
    private void initData() {
        commandToBle1[0] =0x00;//开关
        commandToBle1[1] =50;//路灯灯光度
        commandToBle1[2] =(byte)100;//速度度
        commandToBle1[3] =(byte)100;//灵敏度
        commandToBle1[4] =0x00;
        commandToBle1[5] =0x00;
        commandToBle1[6] =0x00;
        commandToBle1[7] =0x00;
        commandToBle1[8] =0x00;
        commandToBle1[9] =0x00;
        commandToBle1[10] =0x00;
        commandToBle1[11] =0x00;
        commandToBle1[12] =0x00;
        commandToBle1[13] =0x00;
        commandToBle1[14] =0x00;
        commandToBle1[15] =0x00;
        for (int i = 0; i < 16; i++) {
            commandToBle2 [i] =0x00;
        }
    }
    /**
     * Fills the tables that turn picker positions into wire codes. intLightModeArr1 and
     * intLightModeArr2 each hold every number 0 to 17 exactly once, so two positions never share a
     * code.
     */
    private void initData2() {

        intLightModeArr4[0]=0;
        intLightModeArr4[1]=2;
        intLightModeArr4[2]=1;
        intLightModeArr4[3]=12;
        intLightModeArr4[4]=14;

        intLightModeArr5[0]=17;
        intLightModeArr5[1]=17;
        intLightModeArr5[2]=3;
        intLightModeArr5[3]=5;
        intLightModeArr5[4]=1;
        intLightModeArr5[5]=4;
        intLightModeArr5[6]=6;
        intLightModeArr5[7]=9;
        intLightModeArr5[8]=12;
        intLightModeArr5[9]=7;
        intLightModeArr5[10]=8;
        intLightModeArr5[11]=10;

        // Mode position to byte 4 code; position 8, for instance, sends 12.
        intLightModeArr1[0]=0;
        intLightModeArr1[1]=2;
        intLightModeArr1[2]=3;
        intLightModeArr1[3]=5;
        intLightModeArr1[4]=1;
        intLightModeArr1[5]=4;
        intLightModeArr1[6]=6;
        intLightModeArr1[7]=9;
        intLightModeArr1[8]=12;
        intLightModeArr1[9]=7;
        intLightModeArr1[10]=8;
        intLightModeArr1[11]=10;
        intLightModeArr1[12]=11;
        intLightModeArr1[13]=13;
        intLightModeArr1[14]=14;
        intLightModeArr1[15]=15;
        intLightModeArr1[16]=16;
        intLightModeArr1[17]=17;

        // Scheme position to byte 5 code; position 3, where the wheel starts, sends 2.
        intLightModeArr2[0]=9;
        intLightModeArr2[1]=1;
        intLightModeArr2[2]=12;
        intLightModeArr2[3]=2;
        intLightModeArr2[4]=3;
        intLightModeArr2[5]=4;
        intLightModeArr2[6]=10;
        intLightModeArr2[7]=13;
        intLightModeArr2[8]=14;
        intLightModeArr2[9]=11;
        intLightModeArr2[10]=15;
        intLightModeArr2[11]=16;
        intLightModeArr2[12]=0;
        intLightModeArr2[13]=8;
        intLightModeArr2[14]=5;
        intLightModeArr2[15]=6;
        intLightModeArr2[16]=7;
        intLightModeArr2[17]=17;
    }
    /**
     * Restores the six colour slots from the ShareParam keys ir1 to ib6. A slot is shown only when
     * all three of its values are 0 or more. The long-press handlers write -1, so a cleared slot
     * keeps its add button.
     */
    private void initCircleView() {
        int ir1=ShareParam.getIntParam(MainActivity.this,"ir1");
        int ig1=ShareParam.getIntParam(MainActivity.this,"ig1");
        int ib1=ShareParam.getIntParam(MainActivity.this,"ib1");
        if ((ir1>=0)&&(ig1>=0)&&(ib1>=0)){
            btnAdd1.setVisibility(View.GONE);
            circleView1.setVisibility(View.VISIBLE);
            circleView1.resetDraw(ir1,ig1,ib1);
        }
        int ir2=ShareParam.getIntParam(MainActivity.this,"ir2");
        int ig2=ShareParam.getIntParam(MainActivity.this,"ig2");
        int ib2=ShareParam.getIntParam(MainActivity.this,"ib2");
        if ((ir2>=0)&&(ig2>=0)&&(ib2>=0)){
            btnAdd2.setVisibility(View.GONE);
            circleView2.setVisibility(View.VISIBLE);
            circleView2.resetDraw(ir2,ig2,ib2);
        }
        int ir3=ShareParam.getIntParam(MainActivity.this,"ir3");
        int ig3=ShareParam.getIntParam(MainActivity.this,"ig3");
        int ib3=ShareParam.getIntParam(MainActivity.this,"ib3");
        if ((ir3>=0)&&(ig3>=0)&&(ib3>=0)){
            btnAdd3.setVisibility(View.GONE);
            circleView3.setVisibility(View.VISIBLE);
            circleView3.resetDraw(ir3,ig3,ib3);
        }
        int ir4=ShareParam.getIntParam(MainActivity.this,"ir4");
        int ig4=ShareParam.getIntParam(MainActivity.this,"ig4");
        int ib4=ShareParam.getIntParam(MainActivity.this,"ib4");
        if ((ir4>=0)&&(ig4>=0)&&(ib4>=0)){
            btnAdd4.setVisibility(View.GONE);
            circleView4.setVisibility(View.VISIBLE);
            circleView4.resetDraw(ir4,ig4,ib4);
        }
        int ir5=ShareParam.getIntParam(MainActivity.this,"ir5");
        int ig5=ShareParam.getIntParam(MainActivity.this,"ig5");
        int ib5=ShareParam.getIntParam(MainActivity.this,"ib5");
        if ((ir5>=0)&&(ig5>=0)&&(ib5>=0)){
            btnAdd5.setVisibility(View.GONE);
            circleView5.setVisibility(View.VISIBLE);
            circleView5.resetDraw(ir5,ig5,ib5);
        }
        int ir6=ShareParam.getIntParam(MainActivity.this,"ir6");
        int ig6=ShareParam.getIntParam(MainActivity.this,"ig6");
        int ib6=ShareParam.getIntParam(MainActivity.this,"ib6");
        if ((ir6>=0)&&(ig6>=0)&&(ib6>=0)){
            btnAdd6.setVisibility(View.GONE);
            circleView6.setVisibility(View.VISIBLE);
            circleView6.resetDraw(ir6,ig6,ib6);
        }
    }

    /**
     * Runs on the UI thread, posted by the sender on every tick while bPermission is false. If
     * ensurePermissions returns false, it logs and returns with bPermission still false, so the
     * worker posts it again 60 ms later. Once the permissions are granted, it also asks for
     * Bluetooth to be turned on if it is off.
     */
    private void requestPermission() {
        if (!BlePermissionHelper.ensurePermissions(this)) {
            Log.d(TAG, "没有权限，请求权限");
            return;
        }
        // From here the sender stops posting permission requests and moves on to its one automatic
        // search.
        bPermission = true;
        if (!isBluetoothEnabled()) {
            turnOnBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_BLE_PERMISSIONS is handled here; any other code goes only to the superclass.
        if (requestCode == BlePermissionHelper.REQUEST_BLE_PERMISSIONS) {
            // Rechecks through hasPermissions rather than reading grantResults. If the check
            // fails, bPermission stays false and the sender keeps asking.
            if (BlePermissionHelper.hasPermissions(this)) {
                bPermission = true;
                if (!isBluetoothEnabled()) {
                    turnOnBluetooth();
                } else if (!bSearch) {
                    // startSearch toggles, so a scan already running is left alone.
                    startSearch();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful enable (RESULT_OK) for REQUEST_ENABLE_BT restarts the search, unless
        // an earlier answer already started it. A refusal leaves scanning off, and the worker does
        // not retry because bScan is already true.
        if (requestCode == BlePermissionHelper.REQUEST_ENABLE_BT && resultCode == RESULT_OK && !bSearch) {
            // Permissions are rechecked here too, because startSearch returns early without them.
            bPermission = BlePermissionHelper.hasPermissions(this);
            startSearch();
        }
    }

    /**
     * Gives each of the six colour circles a long-press handler that clears its slot: the three
     * keys get -1, the circle hides and its add button comes back.
     */
    private void onLongClickListener(){
        circleView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareParam.putIntParam(MainActivity.this, "ir1", -1);
                ShareParam.putIntParam(MainActivity.this, "ig1", -1);
                ShareParam.putIntParam(MainActivity.this, "ib1", -1);
                circleView1.setVisibility(View.GONE);
                btnAdd1.setVisibility(View.VISIBLE);
                // Returning false leaves the long press unconsumed, so a click can still follow
                // when the finger lifts. A handler that reads these keys, such as
                // clickCircleView1, then finds the -1 values just written and changes nothing.
                return false;
            }
        });
        circleView2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareParam.putIntParam(MainActivity.this, "ir2", -1);
                ShareParam.putIntParam(MainActivity.this, "ig2", -1);
                ShareParam.putIntParam(MainActivity.this, "ib2", -1);
                circleView2.setVisibility(View.GONE);
                btnAdd2.setVisibility(View.VISIBLE);
                return false;
            }
        });
        circleView3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareParam.putIntParam(MainActivity.this, "ir3", -1);
                ShareParam.putIntParam(MainActivity.this, "ig3", -1);
                ShareParam.putIntParam(MainActivity.this, "ib3", -1);
                circleView3.setVisibility(View.GONE);
                btnAdd3.setVisibility(View.VISIBLE);
                return false;
            }
        });
        circleView4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareParam.putIntParam(MainActivity.this, "ir4", -1);
                ShareParam.putIntParam(MainActivity.this, "ig4", -1);
                ShareParam.putIntParam(MainActivity.this, "ib4", -1);
                circleView4.setVisibility(View.GONE);
                btnAdd4.setVisibility(View.VISIBLE);
                return false;
            }
        });
        circleView5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareParam.putIntParam(MainActivity.this, "ir5", -1);
                ShareParam.putIntParam(MainActivity.this, "ig5", -1);
                ShareParam.putIntParam(MainActivity.this, "ib5", -1);
                circleView5.setVisibility(View.GONE);
                btnAdd5.setVisibility(View.VISIBLE);
                return false;
            }
        });
        circleView6.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareParam.putIntParam(MainActivity.this, "ir6", -1);
                ShareParam.putIntParam(MainActivity.this, "ig6", -1);
                ShareParam.putIntParam(MainActivity.this, "ib6", -1);
                circleView6.setVisibility(View.GONE);
                btnAdd6.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }
    /**
     * Switches to the first panel. Its tab image and text turn active (#00a2e8), the other tab's
     * text turns white, and only relativeLayout1 stays visible. clicktb2 does the mirror image.
     */
    public void clicktb1(View v) {
        imageView1.setImageResource(R.mipmap.tb2_d1);
        imageView2.setImageResource(R.mipmap.tb2_u);
        textView1.setTextColor(Color.parseColor("#00a2e8"));
        textView2.setTextColor(Color.parseColor("#ffffff"));
        relativeLayout1.setVisibility(View.VISIBLE);
        relativeLayout2.setVisibility(View.GONE);
    }
    public void clicktb2(View v) {
        imageView1.setImageResource(R.mipmap.tb2_u1);
        imageView2.setImageResource(R.mipmap.tb2_d);
        textView1.setTextColor(Color.parseColor("#ffffff"));
        textView2.setTextColor(Color.parseColor("#00a2e8"));
        relativeLayout1.setVisibility(View.GONE);
        relativeLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the settings screen. onResume reloads the mode names on return, using whatever
     * language is stored then.
     */
    public void clickSetting(View v) {
        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    public void clickBack(View v) {
        finish();
    }

    /**
     * Cancels the scan timeout and stops any scan before opening the device search screen, so no
     * scan from this screen and no pending timeout carries on behind it.
     */
    public void clickRight(View v) {
        stopTimer();
        bSearch=false;
        if (bleScanner != null) bleScanner.stop();
        Intent intent=new Intent(MainActivity.this,SearchDeviceActivity.class);
        startActivity(intent);

    }

    /**
     * 添加监听器
     */
    private void initListener() {
        rotateView.setListener(new RotateView.MyListener() {
            @Override
            public void rgbChange(byte[] rgb) {
                // rgb must hold at least three bytes. Byte 5 becomes iSyanse + 128; scheme 9, for
                // example, gives 137 (0x89). Since iSyanse is at most 17, the top bit is set and
                // the low bits keep the scheme.
                commandToBle1[5]=(byte)(iSyanse+128);
                commandToBle1[6]=rgb[0];//红
                commandToBle1[7]=rgb[1];//绿
                commandToBle1[8]=rgb[2];//蓝
                // & 0xFF turns the signed bytes back into 0 to 255 for the labels and preview;
                // byte -1, for example, becomes 255.
                int iR=(rgb[0]) & 0xFF;
                int iG=(rgb[1]) & 0xFF;
                int iB=(rgb[2]) & 0xFF;

                setColorRGB(iR,iG,iB);

            }

        });

    }
    /**
     * Flips the lamp state and bit 7 of byte 0 together, keeping the other bits of byte 0. With
     * byte 0 at 0x80, turning off gives 0x00 and turning on again gives 0x80.
     */
    public void clickOnoff(View view) {
        onoff=!onoff;
        if (onoff){
            onoffButton.setBackgroundResource(R.mipmap.onoff1);
            commandToBle1[0]=setBitValue(commandToBle1[0],7,(byte)1);
            Log.e("devtag","开灯命令 =");
        }else{
            onoffButton.setBackgroundResource(R.mipmap.donoff1);
            commandToBle1[0]=setBitValue(commandToBle1[0],7,(byte)0);
            Log.e("devtag","关灯命令 =");

        }
    }
    /**
     * Opens a bottom sheet to pick the colour for slot 1. Moving a bar updates its number and
     * redraws the preview from all three bars. OK, or a tap on the preview area, saves the three
     * values under ib1, ig1 and ir1 and closes the sheet. The frame is not touched; the colour is
     * sent only when the slot itself is tapped.
     */
    public void clickAdd1(View view) {
         View bottomView = View.inflate(this, R.layout.layout_bottom, null);//填充ContentView
         PopupLayout popupLayout = PopupLayout.init(this, bottomView);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
         SeekBar seekBarR =bottomView.findViewById(R.id.seekBarR);
         SeekBar seekBarG  =bottomView.findViewById(R.id.seekBarG);
        SeekBar seekBarB  =bottomView.findViewById(R.id.seekBarB);
        CircleView circleViewRGB  =bottomView.findViewById(R.id.circleViewRGB);
        RelativeLayout relativeLayoutRGB  =bottomView.findViewById(R.id.relativeLayoutRGB);
        TextView textViewOK  =bottomView.findViewById(R.id.textViewOK);

        TextView textViewR2=bottomView.findViewById(R.id.textViewR2);
        TextView textViewG2=bottomView.findViewById(R.id.textViewG2);
        TextView textViewB2=bottomView.findViewById(R.id.textViewB2);
        // The preview starts at 128 for each channel and is redrawn from the bars as soon as one
        // moves.
        circleViewRGB.resetDraw(128,128,128);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are saved before setAdd1 runs, because setAdd1 reads them back from
                // ShareParam rather than from the bars.
                ShareParam.putIntParam(MainActivity.this, "ib1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir1", seekBarR.getProgress());
                setAdd1();
                popupLayout.dismiss();
            }
        });
        // A tap on the preview area does exactly what OK does.
        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib1", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig1", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir1", seekBarR.getProgress());
                setAdd1();
                popupLayout.dismiss();
            }
        });
         // Each bar redraws the preview from its own new value plus the other two bars' current
         // progress.
         seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
             @Override
             public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                 textViewR2.setText(Integer.toString(progress));
                 circleViewRGB.resetDraw(progress,seekBarG.getProgress(),seekBarB.getProgress());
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
                 circleViewRGB.resetDraw(seekBarR.getProgress(),progress,seekBarB.getProgress());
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
                 circleViewRGB.resetDraw(seekBarR.getProgress(),seekBarG.getProgress(),progress);
             }

             @Override
             public void onStartTrackingTouch(SeekBar seekBar) {
             }

             @Override
             public void onStopTrackingTouch(SeekBar seekBar) {
             }
         });
         popupLayout.setUseRadius(true);
        //打开对话框
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    /**
     * Re-reads slot 1 from ShareParam. If all three values are 0 or more, it hides the add button
     * and draws the circle; otherwise the views stay as they are.
     */
    public void setAdd1() {
        int ir1=ShareParam.getIntParam(MainActivity.this,"ir1");
        int ig1=ShareParam.getIntParam(MainActivity.this,"ig1");
        int ib1=ShareParam.getIntParam(MainActivity.this,"ib1");
        Log.e(TAG, "r: " + ir1+" +g: "+ig1+" +b: "+ib1 );
        if ((ir1>=0)&&(ig1>=0)&&(ib1>=0)){
            btnAdd1.setVisibility(View.GONE);
            circleView1.setVisibility(View.VISIBLE);
            circleView1.resetDraw(ir1,ig1,ib1);
        }
    }
    /**
     * Sends the colour stored in slot 1. Byte 5 gets the scheme plus 128 and bytes 6 to 8 the
     * stored values, then setColorRGB updates the labels, the preview and the mode byte. An empty
     * slot, with any value below 0, changes nothing.
     */
    public void clickCircleView1(View v) {
        int ir1=ShareParam.getIntParam(MainActivity.this,"ir1");
        int ig1=ShareParam.getIntParam(MainActivity.this,"ig1");
        int ib1=ShareParam.getIntParam(MainActivity.this,"ib1");
        Log.e(TAG, "clickCircleView1=11111111111" );

        if ((ir1>=0)&&(ig1>=0)&&(ib1>=0)){
            // Stored values above 127 wrap in the cast; 255, for example, becomes -1, which is
            // still 0xFF on the wire.
            commandToBle1[5]=(byte)(iSyanse+128);
            commandToBle1[6]=(byte)ir1;//红
            commandToBle1[7]=(byte)ig1;//绿
            commandToBle1[8]=(byte)ib1;//蓝
            setColorRGB(ir1,ig1,ib1);
            Log.e(TAG, "clickCircleView1=22222222222" );
        }

    }
    /**
     * Same bottom sheet as clickAdd1, saving to the slot 2 keys ib2, ig2 and ir2 and finishing
     * through setAdd2.
     */
    public void clickAdd2(View view) {
        View bottomView = View.inflate(this, R.layout.layout_bottom, null);//填充ContentView
        PopupLayout popupLayout = PopupLayout.init(this, bottomView);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        SeekBar seekBarR =bottomView.findViewById(R.id.seekBarR);
        SeekBar seekBarG  =bottomView.findViewById(R.id.seekBarG);
        SeekBar seekBarB  =bottomView.findViewById(R.id.seekBarB);
        CircleView circleViewRGB  =bottomView.findViewById(R.id.circleViewRGB);
        RelativeLayout relativeLayoutRGB  =bottomView.findViewById(R.id.relativeLayoutRGB);
        TextView textViewOK  =bottomView.findViewById(R.id.textViewOK);
        TextView textViewR2=bottomView.findViewById(R.id.textViewR2);
        TextView textViewG2=bottomView.findViewById(R.id.textViewG2);
        TextView textViewB2=bottomView.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128,128,128);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib2", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig2", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir2", seekBarR.getProgress());
                setAdd2();
                popupLayout.dismiss();
            }
        });
        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib2", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig2", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir2", seekBarR.getProgress());
                setAdd2();
                popupLayout.dismiss();
            }
        });
        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress,seekBarG.getProgress(),seekBarB.getProgress());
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
                circleViewRGB.resetDraw(seekBarR.getProgress(),progress,seekBarB.getProgress());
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

                circleViewRGB.resetDraw(seekBarR.getProgress(),seekBarG.getProgress(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        popupLayout.setUseRadius(true);
        //打开对话框
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    /**
     * Slot 2 version of setAdd1, reading ir2, ig2 and ib2.
     */
    public void setAdd2() {
        int ir2=ShareParam.getIntParam(MainActivity.this,"ir2");
        int ig2=ShareParam.getIntParam(MainActivity.this,"ig2");
        int ib2=ShareParam.getIntParam(MainActivity.this,"ib2");
        if ((ir2>=0)&&(ig2>=0)&&(ib2>=0)){
            btnAdd2.setVisibility(View.GONE);
            circleView2.setVisibility(View.VISIBLE);
            circleView2.resetDraw(ir2,ig2,ib2);
        }
    }
    /**
     * Slot 2 version of clickCircleView1; an empty slot 2 leaves the frame unchanged.
     */
    public void clickCircleView2(View v) {
        int ir2=ShareParam.getIntParam(MainActivity.this,"ir2");
        int ig2=ShareParam.getIntParam(MainActivity.this,"ig2");
        int ib2=ShareParam.getIntParam(MainActivity.this,"ib2");
        Log.e(TAG, "clickCircleView2=11111111111" );
        if ((ir2>=0)&&(ig2>=0)&&(ib2>=0)){
            commandToBle1[5]=(byte)(iSyanse+128);
            commandToBle1[6]=(byte)ir2;//红
            commandToBle1[7]=(byte)ig2;//绿
            commandToBle1[8]=(byte)ib2;//蓝
            setColorRGB(ir2,ig2,ib2);
            Log.e(TAG, "clickCircleView2=22222222222222" );
        }

    }
    /**
     * Same bottom sheet as clickAdd1, for slot 3: it saves under ib3, ig3 and ir3 and finishes
     * through setAdd3.
     */
    public void clickAdd3(View view) {
        View bottomView = View.inflate(this, R.layout.layout_bottom, null);//填充ContentView
        PopupLayout popupLayout = PopupLayout.init(this, bottomView);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        SeekBar seekBarR =bottomView.findViewById(R.id.seekBarR);
        SeekBar seekBarG  =bottomView.findViewById(R.id.seekBarG);
        SeekBar seekBarB  =bottomView.findViewById(R.id.seekBarB);
        CircleView circleViewRGB  =bottomView.findViewById(R.id.circleViewRGB);
        RelativeLayout relativeLayoutRGB  =bottomView.findViewById(R.id.relativeLayoutRGB);
        TextView textViewOK  =bottomView.findViewById(R.id.textViewOK);
        TextView textViewR2=bottomView.findViewById(R.id.textViewR2);
        TextView textViewG2=bottomView.findViewById(R.id.textViewG2);
        TextView textViewB2=bottomView.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128,128,128);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib3", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig3", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir3", seekBarR.getProgress());
                setAdd3();
                popupLayout.dismiss();
            }
        });
        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib3", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig3", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir3", seekBarR.getProgress());
                setAdd3();
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress,seekBarG.getProgress(),seekBarB.getProgress());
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
                circleViewRGB.resetDraw(seekBarR.getProgress(),progress,seekBarB.getProgress());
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

                circleViewRGB.resetDraw(seekBarR.getProgress(),seekBarG.getProgress(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        popupLayout.setUseRadius(true);
        //打开对话框
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    /**
     * Slot 3 version of setAdd1.
     */
    public void setAdd3() {
        int ir3=ShareParam.getIntParam(MainActivity.this,"ir3");
        int ig3=ShareParam.getIntParam(MainActivity.this,"ig3");
        int ib3=ShareParam.getIntParam(MainActivity.this,"ib3");

        if ((ir3>=0)&&(ig3>=0)&&(ib3>=0)){
            btnAdd3.setVisibility(View.GONE);
            circleView3.setVisibility(View.VISIBLE);
            circleView3.resetDraw(ir3,ig3,ib3);
        }
    }
    /**
     * Slot 3 version of clickCircleView1, sending the stored ir3, ig3 and ib3 with the scheme plus
     * 128.
     */
    public void clickCircleView3(View v) {
        int ir3=ShareParam.getIntParam(MainActivity.this,"ir3");
        int ig3=ShareParam.getIntParam(MainActivity.this,"ig3");
        int ib3=ShareParam.getIntParam(MainActivity.this,"ib3");
        Log.e(TAG, "clickCircleView3=11111111111" );
        if ((ir3>=0)&&(ig3>=0)&&(ib3>=0)){
            commandToBle1[5]=(byte)(iSyanse+128);
            commandToBle1[6]=(byte)ir3;//红
            commandToBle1[7]=(byte)ig3;//绿
            commandToBle1[8]=(byte)ib3;//蓝
            setColorRGB(ir3,ig3,ib3);
            Log.e(TAG, "clickCircleView3=222222222" );
        }

    }
    /**
     * Same bottom sheet as clickAdd1, for slot 4: it saves under ib4, ig4 and ir4 and finishes
     * through setAdd4.
     */
    public void clickAdd4(View view) {
        View bottomView = View.inflate(this, R.layout.layout_bottom, null);//填充ContentView
        PopupLayout popupLayout = PopupLayout.init(this, bottomView);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        SeekBar seekBarR =bottomView.findViewById(R.id.seekBarR);
        SeekBar seekBarG  =bottomView.findViewById(R.id.seekBarG);
        SeekBar seekBarB  =bottomView.findViewById(R.id.seekBarB);
        CircleView circleViewRGB  =bottomView.findViewById(R.id.circleViewRGB);
        RelativeLayout relativeLayoutRGB  =bottomView.findViewById(R.id.relativeLayoutRGB);
        TextView textViewOK  =bottomView.findViewById(R.id.textViewOK);
        TextView textViewR2=bottomView.findViewById(R.id.textViewR2);
        TextView textViewG2=bottomView.findViewById(R.id.textViewG2);
        TextView textViewB2=bottomView.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128,128,128);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib4", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig4", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir4", seekBarR.getProgress());
                setAdd4();
                popupLayout.dismiss();
            }
        });
        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib4", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig4", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir4", seekBarR.getProgress());
                setAdd4();
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress,seekBarG.getProgress(),seekBarB.getProgress());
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
                circleViewRGB.resetDraw(seekBarR.getProgress(),progress,seekBarB.getProgress());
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

                circleViewRGB.resetDraw(seekBarR.getProgress(),seekBarG.getProgress(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        popupLayout.setUseRadius(true);
        //打开对话框
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    /**
     * Slot 4 version of setAdd1.
     */
    public void setAdd4() {
        int ir4=ShareParam.getIntParam(MainActivity.this,"ir4");
        int ig4=ShareParam.getIntParam(MainActivity.this,"ig4");
        int ib4=ShareParam.getIntParam(MainActivity.this,"ib4");
        if ((ir4>=0)&&(ig4>=0)&&(ib4>=0)){
            btnAdd4.setVisibility(View.GONE);
            circleView4.setVisibility(View.VISIBLE);
            circleView4.resetDraw(ir4,ig4,ib4);
        }
    }
    /**
     * Slot 4 version of clickCircleView1.
     */
    public void clickCircleView4(View v) {
        int ir4=ShareParam.getIntParam(MainActivity.this,"ir4");
        int ig4=ShareParam.getIntParam(MainActivity.this,"ig4");
        int ib4=ShareParam.getIntParam(MainActivity.this,"ib4");
        Log.e(TAG, "clickCircleView4=11111111111" );
        if ((ir4>=0)&&(ig4>=0)&&(ib4>=0)){
            commandToBle1[5]=(byte)(iSyanse+128);
            commandToBle1[6]=(byte)ir4;//红
            commandToBle1[7]=(byte)ig4;//绿
            commandToBle1[8]=(byte)ib4;//蓝
            setColorRGB(ir4,ig4,ib4);
            Log.e(TAG, "clickCircleView4=2222222222222" );
        }

    }
    /**
     * Same bottom sheet as clickAdd1, for slot 5: it saves under ib5, ig5 and ir5 and finishes
     * through setAdd5.
     */
    public void clickAdd5(View view) {
        View bottomView = View.inflate(this, R.layout.layout_bottom, null);//填充ContentView
        PopupLayout popupLayout = PopupLayout.init(this, bottomView);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        SeekBar seekBarR =bottomView.findViewById(R.id.seekBarR);
        SeekBar seekBarG  =bottomView.findViewById(R.id.seekBarG);
        SeekBar seekBarB  =bottomView.findViewById(R.id.seekBarB);
        CircleView circleViewRGB  =bottomView.findViewById(R.id.circleViewRGB);
        RelativeLayout relativeLayoutRGB  =bottomView.findViewById(R.id.relativeLayoutRGB);
        TextView textViewOK  =bottomView.findViewById(R.id.textViewOK);
        TextView textViewR2=bottomView.findViewById(R.id.textViewR2);
        TextView textViewG2=bottomView.findViewById(R.id.textViewG2);
        TextView textViewB2=bottomView.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128,128,128);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib5", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig5", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir5", seekBarR.getProgress());
                setAdd5();
                popupLayout.dismiss();
            }
        });
        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib5", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig5", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir5", seekBarR.getProgress());
                setAdd5();
                popupLayout.dismiss();
            }
        });
        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress,seekBarG.getProgress(),seekBarB.getProgress());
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
                circleViewRGB.resetDraw(seekBarR.getProgress(),progress,seekBarB.getProgress());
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

                circleViewRGB.resetDraw(seekBarR.getProgress(),seekBarG.getProgress(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        popupLayout.setUseRadius(true);
        //打开对话框
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    /**
     * Slot 5 version of setAdd1.
     */
    public void setAdd5() {
        int ir5=ShareParam.getIntParam(MainActivity.this,"ir5");
        int ig5=ShareParam.getIntParam(MainActivity.this,"ig5");
        int ib5=ShareParam.getIntParam(MainActivity.this,"ib5");
        if ((ir5>=0)&&(ig5>=0)&&(ib5>=0)){
            btnAdd5.setVisibility(View.GONE);
            circleView5.setVisibility(View.VISIBLE);
            circleView5.resetDraw(ir5,ig5,ib5);
        }
    }
    /**
     * Slot 5 version of clickCircleView1.
     */
    public void clickCircleView5(View v) {
        int ir5=ShareParam.getIntParam(MainActivity.this,"ir5");
        int ig5=ShareParam.getIntParam(MainActivity.this,"ig5");
        int ib5=ShareParam.getIntParam(MainActivity.this,"ib5");
        Log.e(TAG, "clickCircleView5=11111111111" );
        if ((ir5>=0)&&(ig5>=0)&&(ib5>=0)){
            commandToBle1[5]=(byte)(iSyanse+128);
            commandToBle1[6]=(byte)ir5;//红
            commandToBle1[7]=(byte)ig5;//绿
            commandToBle1[8]=(byte)ib5;//蓝
            setColorRGB(ir5,ig5,ib5);
            Log.e(TAG, "clickCircleView5=22222222222222222" );
        }

    }
    /**
     * Same bottom sheet as clickAdd1, for slot 6: it saves under ib6, ig6 and ir6 and finishes
     * through setAdd6.
     */
    public void clickAdd6(View view) {
        View bottomView = View.inflate(this, R.layout.layout_bottom, null);//填充ContentView
        PopupLayout popupLayout = PopupLayout.init(this, bottomView);
        popupLayout.setDismissListener(new PopupLayout.DismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        SeekBar seekBarR =bottomView.findViewById(R.id.seekBarR);
        SeekBar seekBarG  =bottomView.findViewById(R.id.seekBarG);
        SeekBar seekBarB  =bottomView.findViewById(R.id.seekBarB);
        CircleView circleViewRGB  =bottomView.findViewById(R.id.circleViewRGB);
        RelativeLayout relativeLayoutRGB  =bottomView.findViewById(R.id.relativeLayoutRGB);
        TextView textViewOK  =bottomView.findViewById(R.id.textViewOK);
        TextView textViewR2=bottomView.findViewById(R.id.textViewR2);
        TextView textViewG2=bottomView.findViewById(R.id.textViewG2);
        TextView textViewB2=bottomView.findViewById(R.id.textViewB2);
        circleViewRGB.resetDraw(128,128,128);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib6", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig6", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir6", seekBarR.getProgress());
                setAdd6();
                popupLayout.dismiss();
            }
        });
        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareParam.putIntParam(MainActivity.this, "ib6", seekBarB.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ig6", seekBarG.getProgress());
                ShareParam.putIntParam(MainActivity.this, "ir6", seekBarR.getProgress());
                setAdd6();
                popupLayout.dismiss();
            }
        });
        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress,seekBarG.getProgress(),seekBarB.getProgress());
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
                circleViewRGB.resetDraw(seekBarR.getProgress(),progress,seekBarB.getProgress());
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

                circleViewRGB.resetDraw(seekBarR.getProgress(),seekBarG.getProgress(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        popupLayout.setUseRadius(true);
        //打开对话框
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }
    /**
     * Slot 6 version of setAdd1.
     */
    public void setAdd6() {
        int ir6=ShareParam.getIntParam(MainActivity.this,"ir6");
        int ig6=ShareParam.getIntParam(MainActivity.this,"ig6");
        int ib6=ShareParam.getIntParam(MainActivity.this,"ib6");
        if ((ir6>=0)&&(ig6>=0)&&(ib6>=0)){
            btnAdd6.setVisibility(View.GONE);
            circleView6.setVisibility(View.VISIBLE);
            circleView6.resetDraw(ir6,ig6,ib6);
        }
    }
    /**
     * Slot 6 version of clickCircleView1.
     */
    public void clickCircleView6(View v) {
        int ir6=ShareParam.getIntParam(MainActivity.this,"ir6");
        int ig6=ShareParam.getIntParam(MainActivity.this,"ig6");
        int ib6=ShareParam.getIntParam(MainActivity.this,"ib6");
        Log.e(TAG, "clickCircleView6=11111111111" );
        if ((ir6>=0)&&(ig6>=0)&&(ib6>=0)){
            commandToBle1[5]=(byte)(iSyanse+128);
            commandToBle1[6]=(byte)ir6;//红
            commandToBle1[7]=(byte)ig6;//绿
            commandToBle1[8]=(byte)ib6;//蓝
            setColorRGB(ir6,ig6,ib6);
            Log.e(TAG, "clickCircleView6=2222222222222222" );
        }

    }
    /**
     * Opens the same bottom sheet to edit the colour shown in textView_R, textView_G and
     * textView_B. OK, or a tap on the preview area, writes the bars into bytes 5 to 8 the way a
     * slot tap does, but stores nothing in ShareParam.
     */
    public void clickRGB(View view) {
        View bottomView = View.inflate(this, R.layout.layout_bottom, null);//填充ContentView

        PopupLayout popupLayout = PopupLayout.init(this, bottomView);
        SeekBar seekBarR =bottomView.findViewById(R.id.seekBarR);
        SeekBar seekBarG  =bottomView.findViewById(R.id.seekBarG);
        SeekBar seekBarB  =bottomView.findViewById(R.id.seekBarB);
        CircleView circleViewRGB  =bottomView.findViewById(R.id.circleViewRGB);
        RelativeLayout relativeLayoutRGB  =bottomView.findViewById(R.id.relativeLayoutRGB);
        TextView textViewOK  =bottomView.findViewById(R.id.textViewOK);
        TextView textViewR2=bottomView.findViewById(R.id.textViewR2);
        TextView textViewG2=bottomView.findViewById(R.id.textViewG2);
        TextView textViewB2=bottomView.findViewById(R.id.textViewB2);
        // The labels are parsed as decimal integers; Integer.parseInt throws NumberFormatException
        // if one holds anything else.
        circleViewRGB.resetDraw(Integer.parseInt(textView_R.getText().toString()),Integer.parseInt(textView_G.getText().toString()),Integer.parseInt(textView_B.getText().toString()));
        textViewR2.setText(textView_R.getText().toString());
        textViewG2.setText(textView_G.getText().toString());
        textViewB2.setText(textView_B.getText().toString());
        // No listener is attached yet, so these setProgress calls fire nothing. That is why the
        // labels and the preview are filled in by hand just above.
        seekBarR.setProgress(Integer.parseInt(textView_R.getText().toString()));
        seekBarG.setProgress(Integer.parseInt(textView_G.getText().toString()));
        seekBarB.setProgress(Integer.parseInt(textView_B.getText().toString()));
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same byte layout as a slot tap: the scheme plus 128, then red, green and blue
                // from the bars.
                commandToBle1[5]=(byte)(iSyanse+128);
                commandToBle1[6]=(byte)seekBarR.getProgress();//红
                commandToBle1[7]=(byte)seekBarG.getProgress();//绿
                commandToBle1[8]=(byte)seekBarB.getProgress();//蓝
                setColorRGB(seekBarR.getProgress(),seekBarG.getProgress(),seekBarB.getProgress());
                popupLayout.dismiss();
            }
        });
        relativeLayoutRGB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commandToBle1[5]=(byte)(iSyanse+128);
                commandToBle1[6]=(byte)seekBarR.getProgress();//红
                commandToBle1[7]=(byte)seekBarG.getProgress();//绿
                commandToBle1[8]=(byte)seekBarB.getProgress();//蓝
                setColorRGB(seekBarR.getProgress(),seekBarG.getProgress(),seekBarB.getProgress());
                popupLayout.dismiss();
            }
        });

        seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textViewR2.setText(Integer.toString(progress));
                circleViewRGB.resetDraw(progress,seekBarG.getProgress(),seekBarB.getProgress());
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
                circleViewRGB.resetDraw(seekBarR.getProgress(),progress,seekBarB.getProgress());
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

                circleViewRGB.resetDraw(seekBarR.getProgress(),seekBarG.getProgress(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        popupLayout.setUseRadius(true);
        //打开对话框
        popupLayout.show(PopupLayout.POSITION_BOTTOM);
    }


    /**
     * Preset red. The six preset buttons differ only in the colour: byte 5 gets the scheme plus
     * 128 and bytes 6 to 8 the preset, then setColorRGB shows it and sets byte 4 to 13.
     */
    public void clickCai1(View v) {
        commandToBle1[5]=(byte)(iSyanse+128);
        commandToBle1[6]=(byte)0xFF;//红
        commandToBle1[7]=(byte)0x00;//绿
        commandToBle1[8]=(byte)0x00;//蓝
        setColorRGB(255,0,0);
    }
    /**
     * Preset with red and blue full and green off.
     */
    public void clickCai2(View v) {
        commandToBle1[5]=(byte)(iSyanse+128);
        commandToBle1[6]=(byte)0xFF;//红
        commandToBle1[7]=(byte)0x00;//绿
        commandToBle1[8]=(byte)0xff;//蓝
        setColorRGB(255,0,255);
    }
    /**
     * Preset with all three channels full.
     */
    public void clickCai3(View v) {
        commandToBle1[5]=(byte)(iSyanse+128);
        commandToBle1[6]=(byte)0xFF;//红
        commandToBle1[7]=(byte)0xFF;//绿
        commandToBle1[8]=(byte)0xFF;//蓝
        setColorRGB(255,255,255);
    }
    /**
     * Preset with red and green full and blue off.
     */
    public void clickCai4(View v) {
        commandToBle1[5]=(byte)(iSyanse+128);
        commandToBle1[6]=(byte)0xFF;//红
        commandToBle1[7]=(byte)0xFF;//绿
        commandToBle1[8]=(byte)0x00;//蓝
        setColorRGB(255,255,0);
    }
    /**
     * Preset with only blue full.
     */
    public void clickCai5(View v) {
        commandToBle1[5]=(byte)(iSyanse+128);
        commandToBle1[6]=(byte)0x00;//红
        commandToBle1[7]=(byte)0x00;//绿
        commandToBle1[8]=(byte)0xFF;//蓝
        setColorRGB(0,0,255);
    }
    /**
     * Preset with only green full.
     */
    public void clickCai6(View v) {
        commandToBle1[5]=(byte)(iSyanse+128);
        commandToBle1[6]=(byte)0x00;//红
        commandToBle1[7]=(byte)0xFF;//绿
        commandToBle1[8]=(byte)0x00;//蓝
        setColorRGB(0,255,0);
    }

    /**
     * Common last step of every colour action. It shows R, G and B as decimal text, redraws the
     * round preview and forces byte 4 to 13, the code intLightModeArr1 gives for mode position 13.
     * Every caller here writes bytes 5 to 8 before calling, and the mode picker is not moved.
     */
    public void setColorRGB(int R,int G,int B){
        // clickRGB parses these labels back, so they must stay plain integers.
        textView_R.setText(Integer.toString(R));
        textView_G.setText(Integer.toString(G));
        textView_B.setText(Integer.toString(B));
        commandToBle1[4]=13;
        circleViewrv.resetDraw(R,G,B);
    }

    /**
     * Fixed mode buttons. Each writes a mode code to byte 4 and to iSyanse, and a separate scheme
     * code to byte 5; click1 gives mode 0 with scheme 10 (0x0a). Unlike changMode, iSyanse here
     * need not equal byte 5, so a later custom colour sends the mode plus 128, here 0 + 128 = 128.
     */
    public void click1(View v) {
        commandToBle1[4]=(byte)0x00;iSyanse=0x00;
        commandToBle1[5]=(byte)0x0a;
    }
    /**
     * Mode 2 with scheme 1; a custom colour after this sends 130 in byte 5.
     */
    public void click2(View v) {
        commandToBle1[4]=(byte)0x02;iSyanse=0x02;
        commandToBle1[5]=(byte)0x01;
    }
    /**
     * Mode 1 with scheme 14 (0x0e); a custom colour after this sends 129.
     */
    public void click3(View v) {
        commandToBle1[4]=(byte)0x01;iSyanse=0x01;
        commandToBle1[5]=(byte)0x0e;
    }
    /**
     * Mode 5 with scheme 11 (0x0b); a custom colour after this sends 133.
     */
    public void click4(View v) {
        commandToBle1[4]=(byte)0x05;iSyanse=0x05;
        commandToBle1[5]=(byte)0x0b;
    }
    /**
     * Mode 4 with scheme 9; a custom colour after this sends 132.
     */
    public void click5(View v) {
        commandToBle1[4]=(byte)0x04;iSyanse=0x04;
        commandToBle1[5]=(byte)0x09;
    }
    /**
     * Mode 12 (0x0c) with scheme 10; a custom colour after this sends 140, which is 0x8C.
     */
    public void click6(View v) {
        commandToBle1[4]=(byte)0x0c;iSyanse=0x0c;
        commandToBle1[5]=(byte)0x0a;
    }

    public void click61(View view) {
    }

    /**
     * Reloads the mode names each time the screen comes back, so they follow the stored language,
     * and asks the adapter to redraw. The scheme wheel keeps its names until changMode runs again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initLanguages2();
        ageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("ctl", "onRestart。。。。。+ ");
    }
    /**
     * Tears down what this screen started: the sender loop flag, the timeout timer and the scan.
     * No call here touches the device connection made through NSTApplication.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bRunThread=false;
        thread = null;
        stopTimer();
        if (bleScanner != null) bleScanner.stop();
    }
    /**
     * Toggles the scan. The permission and location checks run first even when a scan is on, so
     * stopping also needs them to pass. To start, Bluetooth must also be on; a failed check asks
     * the user and returns, and the permission and enable callbacks call back in. On success it
     * starts the scanner and sets a one-shot 30-second timeout.
     */
    private void startSearch() {
        if (!BlePermissionHelper.ensurePermissions(this)) return;
        bPermission = true;

        // Where the helper says scanning needs location and the location service is off, a toast
        // appears and location settings open. bSearch stays false, so a later call can try again.
        if (BlePermissionHelper.needsLocationForScan()) {
            if (!BlePermissionHelper.isLocationEnabled(this)) {
                Toast.makeText(this, R.string.please_enable_location, Toast.LENGTH_LONG).show();
                BlePermissionHelper.openLocationSettings(this);
                return;
            }
        }

        if (!bSearch) {
            if (!isBluetoothEnabled()) {
                turnOnBluetooth();
                return;
            }
            // Set before starting, and reset below if start() reports failure, so a failed start
            // neither leaves the flag set nor schedules a timeout.
            bSearch = true;
            if (bleScanner != null && bleScanner.start()) {
                // A fresh task for each search. It only posts message 2; the handler does the
                // stopping on the main thread.
                mTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                };
                // startTimer rebuilds mTimer if stopTimer has cancelled it; scheduling on a
                // cancelled Timer would throw IllegalStateException.
                startTimer();
                // Fires once after 30000 ms. If the scan is stopped first, stopTimer cancels this
                // task along with the timer.
                mTimer.schedule(mTask, 30000);
            } else {
                bSearch = false;
                Log.e(TAG, "BLE startScan failed");
            }
        } else {
            // Stopping also cancels and drops the timer, so the next start builds a new one.
            stopTimer();
            bSearch = false;
            if (bleScanner != null) bleScanner.stop();
        }
    }
    /**
     * Starts the one worker thread that pushes commandToBle1 to the device. A second call returns
     * early while thread is non-null, so there is never more than one sender. onDestroy clears
     * bRunThread and then nulls thread.
     */
    private void startSendBLE(){
        if(thread!=null){return;}
        thread = new Thread() {
            public void run() {
                // The loop keeps running while bRunThread is true. Once onDestroy sets it false,
                // the thread exits after its current sleep of up to 60 ms.
                while (bRunThread) {
                    try {
                        sleep(60);
                        // Without permission, each tick posts requestPermission to the UI thread
                        // and skips the rest, including counting and sending. This repeats every
                        // tick until bPermission turns true.
                        if (!bPermission) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestPermission();
                                }
                            });
                            continue;
                        }
                        // bScan is set before the post and never reset, so this thread asks for a
                        // search only once, and leaves one that a permission or Bluetooth answer
                        // already started running. Later searches come from those callbacks or
                        // from the user.
                        if (!bScan) {
                            bScan = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!bSearch) startSearch();
                                }
                            });
                        }

                        // Posts message 1 so the handler refreshes the online count on the main
                        // thread. Traced: iNum reaches 21 on the 22nd counted tick, resets to 0
                        // and is incremented to 1, and reaches 21 again twenty ticks later.
                        if (iNum>20){
                            iNum=0;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                        iNum++;
                        boolean bSend = false;
                        // Compares the live frame with the last sent copy byte by byte and stops
                        // at the first difference. An unchanged frame sends nothing, so setting a
                        // control to the value it already had causes no traffic.
                        for (int i = 0; i < 16; i++) {
                            if (commandToBle2[i] != commandToBle1[i]) {
                                bSend = true;break;
                            }
                        }
                        if (bSend){//若指令有更新就发送指令
                            // The snapshot is taken only for a send to a device of type
                            // "strDevAddress1". While no such device is set, the frame stays
                            // marked as changed and goes out on the first tick after one is.
                            if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress1")) {
                                // The copy is what is sent, so a change the UI makes while it is
                                // being sent differs from it and goes out on the next tick.
                                for (int i = 0; i < 16; i++) {
                                    commandToBle2[i] = commandToBle1[i];
                                }
                                NSTApplication.getInstance().sendCommand(commandToBle2);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only skips the rest of this tick; the loop carries on while
                        // bRunThread is true.
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * getOptionData1 to getOptionData18 each append 18 scheme names to options2Items2, in English
     * when the stored language is 1 and in Chinese otherwise. There are two lists: plain colour
     * names, and the same schemes with a red or white dot prefix. They only append, so changMode
     * clears the list before calling one.
     */
    private void getOptionData1(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list; changMode uses it for mode position 1.
     */
    private void getOptionData2(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Dotted list; changMode uses it for position 2. The same list also serves positions 3, 5, 6,
     * 7, 10 and 12.
     */
    private void getOptionData3(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        } else{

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
     * Dotted list, for mode position 3.
     */
    private void getOptionData4(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){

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
        }else{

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
     * Plain list, for mode position 4.
     */
    private void getOptionData5(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Dotted list, for mode position 5.
     */
    private void getOptionData6(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Dotted list, for mode position 6.
     */
    private void getOptionData7(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Dotted list, for mode position 7.
     */
    private void getOptionData8(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 8.
     */
    private void getOptionData9(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 9.
     */
    private void getOptionData10(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Dotted list, for mode position 10.
     */
    private void getOptionData11(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 11.
     */
    private void getOptionData12(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Dotted list, for mode position 12.
     */
    private void getOptionData13(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 13.
     */
    private void getOptionData14(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 14.
     */
    private void getOptionData15(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 15.
     */
    private void getOptionData16(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 16.
     */
    private void getOptionData17(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Plain list, for mode position 17, the last position intLightModeArr1 covers.
     */
    private void getOptionData18(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (iLanguages==1){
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
        }else{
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
     * Creates a Timer only when none exists. An existing one is reused, since a Timer that has not
     * been cancelled can run several tasks.
     */
    private void startTimer(){
        if (mTimer==null){
            mTimer=new Timer();
        }
    }
    /**
     * Cancels the timer, which drops any task still scheduled on it, then cancels the task itself,
     * and nulls both so startTimer and startSearch make fresh ones. With both already null it does
     * nothing.
     */
    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer=null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }
    /**
     * Applies a new mode position from the picker; index must be 0 to 17, the length of
     * intLightModeArr1. It rebuilds bytes 4 and 5 from this mode and the current scheme position,
     * then reloads the scheme names for the mode into the wheel.
     */
    private void changMode(int index){
        // Returns early, changing no state, while loopView1 has not been looked up yet.
        if (loopView1==null){return;}
        iOptions1=index;
        iPosition=0;
        iRunColorP=0;
        iRunColorP1=0;
        // The getOptionData methods only append, so the list is cleared first to end up with
        // exactly 18 names.
        if (options2Items2.size()>0){options2Items2.clear();}
        // Example: index 8 with iOptions2 at 3 gives byte 4 = intLightModeArr1[8] = 12 and byte 5
        // = intLightModeArr2[3] = 2, and iSyanse becomes 2. Byte 5 has its top bit clear, so any
        // custom colour flag is dropped.
        int iMode=intLightModeArr1[iOptions1];
        int iMode2=intLightModeArr2[iOptions2];
        commandToBle1[4]=(byte)iMode;
        commandToBle1[5]=(byte)iMode2;
        iSyanse=iMode2;
        // Picks the name list for the mode; an index with no case would leave the list empty, but
        // the table lookup above has already required 0 to 17.
        switch(index){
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
                iPosition=29;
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
        // Hands the reloaded names to the wheel.
        loopView1.setItems(options2Items2);
        // The wheel shows the scheme that byte 5 keeps. iOptions2 changes only when
        // onItemSelected fires.
        loopView1.setInitPosition(iOptions2);
    }
    /**
     * Refills list2 with the 18 mode names, in English when the stored language is 1 and in
     * Chinese otherwise. It clears the list first, so running it on every resume does not
     * duplicate entries.
     */
    private void initLanguages2(){
        int iLanguages=ShareParam.getIntParam(MainActivity.this,"languages");
        if (list2.size()>0){list2.clear();}
        if (iLanguages==1){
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
        }else{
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
    //将b的第i位设为v
    public byte setBitValue(byte b, int i, byte v) {
        // Example: b = 0, i = 7, v = 1 gives mask (byte)0x80 = -128 and returns 0x80. With v = 0
        // it ANDs with ~mask = 0x7F, returning the other bits unchanged with bit 7 clear. Any v
        // above 0 sets the bit, and 0 or a negative v clears it. The compound assignment changes
        // only the local copy of b.
        byte mask = (byte) (1 << i);
        return v > 0 ? (b |= mask) : (b &= ~mask);
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so the handler is
     * bound to the main looper and its callback runs there. The sender thread and the timer task
     * post to it rather than touching views. Returning false lets Handler.handleMessage run next,
     * which does nothing because it is not overridden.
     */
    private Handler handler=new Handler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message message) {
            // Message 1 comes from the sender about every 21 ticks; the count is shown only while
            // the device type is strDevAddress1.
            if (message.what==1){
                if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress1")){
                    textViewNum.setText(Integer.toString(NSTApplication.getInstance().getDeviceOnlineNum()));
                }
            }else if (message.what==2){
                bSearch=false;
                if (bleScanner != null) bleScanner.stop();
            }
            return false;
        }
    } );
}
