/*
 * Runs a timed Bluetooth LE search for lights, lists saved and newly found devices, and lets the
 * user connect, disconnect or delete them from a tapped row. Scanner results go through
 * handleScannedDevice. Names matching "RGB"/"S6", and unnamed devices the identifier confirms,
 * become "name+address" what=1 messages, and the handler adds them to myDeviceList only if the
 * address is new. A TimerTask posts what=2 after 10 s to end the search. Connection changes arrive
 * as broadcasts that set a row's status. The bSearch flag is shared: scanner resume, row clicks,
 * the timeout and the search button all read or clear it.
 */
package com.talratra.bledevicelight;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchDeviceActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "NST";
	private RelativeLayout relativeLayoutSearchTop = null;
	private TextView buttonSearch = null;
	private TextView textView1 = null;
	private ListView listViewDevice = null;
	private BleDeviceAdapter mBleAdapter = null;
	/**
	 * Backs mBleAdapter directly, so every change here needs notifyDataSetChanged to show. Status
	 * 1 means connected, 2 disconnected and 4 connecting; save 1 marks a stored device and 2 a
	 * scanned one.
	 */
	private List<MyDevice> myDeviceList = null;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;
	private BleScanner bleScanner = null;
	/**
	 * Examines unnamed devices and can pause and resume the scanner through its callback while it
	 * works.
	 */
	private BleLightIdentifier lightIdentifier = null;
	// 是否正在搜索
	private boolean bSearch = false;
	// 计时器定时器，用于自动停止搜索
	private Timer mTimer = new Timer();
	// 计时器，用于定时器倒计时
	private TimerTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_searchdevice);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Config.ACTION);

		// The receiver takes connection-state broadcasts for the whole life of the activity;
		// onDestroy unregisters it.
		BlePermissionHelper.registerLocalReceiver(this, myBroadcastReceive, filter);

		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		// Each advertisement goes to handleScannedDevice; the scan record is not used.
		bleScanner = new BleScanner(mBluetoothAdapter, new BleScanner.Callback() {
			@Override
			public void onDeviceFound(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord) {
				handleScannedDevice(device, name, rssi);
			}

			@Override
			public void onScanFailed(int errorCode) {
				Log.e(TAG, "BLE scan failed: " + errorCode);
				// The search's 10 s timeout goes too, or it would cut the next search short.
				stopTimer();
				bSearch = false;
				if (lightIdentifier != null) {
					lightIdentifier.stop();
				}
				buttonSearch.setText(getString(R.string.scandev));
				relativeLayoutSearchTop.setVisibility(View.GONE);
				Toast.makeText(SearchDeviceActivity.this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
			}
		});
		// The identifier stops the scanner while it works and asks to resume afterwards, but
		// onResumeScan restarts only while bSearch is still true, so a search that timed out
		// meanwhile stays stopped.
		lightIdentifier = new BleLightIdentifier(this, new BleLightIdentifier.Callback() {
			@Override
			public void onPauseScan() {
				if (bleScanner != null) {
					bleScanner.stop();
				}
			}

			@Override
			public void onResumeScan() {
				if (bSearch && bleScanner != null) {
					bleScanner.start();
				}
			}

			@Override
			public void onLightFound(BluetoothDevice device, String name) {
				// Even a device reported by the identifier is accepted only if its name is empty
				// or matches "RGB"/"S6".
				if (device == null || !isPickupLightName(name)) {
					return;
				}
				addScannedLight(pickupDisplayName(name), device.getAddress());
				autoConnentDev(device.getAddress());
			}

			// Pairs with the what=2 timeout, which leaves the searching UI up while the identifier
			// is busy; this resets it once the identifier goes idle.
			@Override
			public void onIdle() {
				if (!bSearch) {
					buttonSearch.setText(getString(R.string.scandev));
					relativeLayoutSearchTop.setVisibility(View.GONE);
				}
			}
		});

		// initView must come first because it creates myDeviceList and mBleAdapter, which the
		// handler messages from initDevice and the search write into.
		initView();
		initEvent();
		textView1.setText(getString(R.string.scandeving));
		buttonSearch.setText(getString(R.string.scandev));
		initDevice();
		tryStartSearch();
	}

	public void clickBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSearch:
			startSearch();
			break;

		default:
			break;
		}
	}

	public boolean isBluetoothEnabled() {
		return BlePermissionHelper.isBluetoothEnabled(mBluetoothAdapter);
	}

	public void turnOnBluetooth() {
		BlePermissionHelper.requestEnableBluetooth(this);
	}

	/**
	 * Each gate returns early. A permission grant comes back through onRequestPermissionsResult
	 * and enabling Bluetooth through onActivityResult, and both start the search again.
	 */
	private void tryStartSearch() {
		if (!BlePermissionHelper.ensurePermissions(this)) {
			return;
		}
		if (!isBluetoothEnabled()) {
			turnOnBluetooth();
			return;
		}
		startSearch();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The search retries only when the result is for REQUEST_BLE_PERMISSIONS and all permissions
		// are now held.
		if (requestCode == BlePermissionHelper.REQUEST_BLE_PERMISSIONS && BlePermissionHelper.hasPermissions(this)) {
			tryStartSearch();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search starts again only if the REQUEST_ENABLE_BT request came back RESULT_OK.
		if (requestCode == BlePermissionHelper.REQUEST_ENABLE_BT
				&& resultCode == android.app.Activity.RESULT_OK) {
			startSearch();
		}
	}

	//初始化view
	private void initView() {

		relativeLayoutSearchTop = findViewById(R.id.relativeLayouttop);
		relativeLayoutSearchTop.setVisibility(View.GONE);
		buttonSearch = findViewById(R.id.buttonSearch);
		textView1 = findViewById(R.id.textView1);
		listViewDevice = findViewById(R.id.listViewDevice);
		buttonSearch.setOnClickListener(this);
		// The adapter gets this same list instance, so later changes to myDeviceList show after a
		// notify.
		myDeviceList = new ArrayList<MyDevice>();
		mBleAdapter = new BleDeviceAdapter(getApplicationContext(), myDeviceList);
		listViewDevice.setAdapter(mBleAdapter);
	}

	// 注册点击事件
	private void initEvent() {
		listViewDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int postion, long id) {
				// 点击设备时先停止搜索

				stopTimer();
				if (lightIdentifier != null) {
					lightIdentifier.stop();
				}
				// The scanner and the UI are reset only if a search was running; the timer and
				// identifier are stopped either way.
				if (bSearch) {

					bSearch = false;
					if (bleScanner != null) {
						bleScanner.stop();
					}
					buttonSearch.setText(getString(R.string.scandev));
					relativeLayoutSearchTop.setVisibility(View.GONE);
				}
				// 根据设备是否连接上弹出对应的操作
				goActivity(postion);
			}
		});
	}

	/**
	 * postion indexes myDeviceList. The dialog callbacks look the row up again when an item is
	 * clicked, not when the dialog is built.
	 */
	public void goActivity(int postion) {
		// 判断当前状态是否是已经连接上
		if (myDeviceList.get(postion).getStatus() == 1) {

			String[] str = { getString(R.string.disconnentdevice) };
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(
					SearchDeviceActivity.this);
			builder.setItems(str, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface Dialog, int position) {
					// 断开连接
					if (position == 0) {

						String strAddress = myDeviceList.get(postion)
								.getAddress();

						NSTApplication.getInstance()
								.disConnectBLE(strAddress);
					}
				}
			});
			builder.show();
		} else {
			String[] str = { getString(R.string.connentdevice),
					getString(R.string.deletedevice) };
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(
					SearchDeviceActivity.this);
			builder.setItems(str, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface Dialog, int position) {
					String strAddress = myDeviceList.get(postion)
							.getAddress();
					String strName = myDeviceList.get(postion).getName();
					if (position == 0) {

						// With device type "" or "strDevAddress1" the connection is made directly;
						// with "strDevAddress2" all devices are disconnected first. Any other type
						// leaves the click without effect. A return of -2 from connectDevice shows
						// the connectdevnum toast.
						if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress1")
								|| NSTApplication.getInstance().strDeviceType.equals("")) {
							NSTApplication.getInstance().strDeviceType = "strDevAddress1";
							int value = NSTApplication.getInstance()
									.connectDevice(strAddress, strName);
							if (value == -2) {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.connectdevnum),
										Toast.LENGTH_SHORT).show();
							}
						} else if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress2")) {
							NSTApplication.getInstance()
									.disConnectAllDecvice();
							NSTApplication.getInstance().strDeviceType = "strDevAddress1";
							int value = NSTApplication.getInstance()
									.connectDevice(strAddress, strName);
							if (value == -2) {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.connectdevnum),
										Toast.LENGTH_SHORT).show();

							}
						}
					} else {
						// Deleting removes the row from the screen and also its stored address
						// under the "strDevAddress1" key.
						myDeviceList.remove(postion);
						mBleAdapter.notifyDataSetChanged();
						NSTApplication.getInstance().deleteDeviceAddress(
								strAddress, "strDevAddress1");
					}
				}
			});
			builder.show();
		}
	}

	// 初始化设备。
	private void initDevice() {

		String strAddressList = ShareParam.getStringParam(SearchDeviceActivity.this, "strDevAddress1");
		if (!strAddressList.equals("")) {
			// The stored format is "name+address" entries joined by '$'. Every entry must hold a
			// '+', or index 1 is out of range. Limit -1 keeps an empty address, which is skipped.
			String[] strTempList = strAddressList.split("\\$");
			for (String strTempInfo : strTempList) {

				String[] strTempAddress = strTempInfo.split("\\+", -1);
				String strName = strTempAddress[0];
				String strAddress = strTempAddress[1];
				// For example "Lamp+11:22" gives name Lamp and address 11:22 and is queued, while
				// "Lamp+" splits to ["Lamp", ""] and is skipped.
				if (!strAddress.equals("")) {
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = 2;   //已断开
					msg.arg2 = 1;   //是保存的连接设备
					msg.obj = strName + "+" + strAddress;
					// A stored device the application reports as connected gets status 1 instead
					// of the default 2.
					boolean bToken = NSTApplication.getInstance().deviceState(strAddress);
					if (bToken) {
						msg.arg1 = 1;   //已连接
					}
					// Rows are added only when the handler processes the message, after this
					// method returns; the handler drops addresses already listed.
					handler.sendMessage(msg);
				}
			}
		}
	}


	/**
	 * 开始搜索设备
	 */
	private void startSearch() {
		// The same permission and location gates also apply when the button is pressed to stop a
		// search.
		if (!BlePermissionHelper.ensurePermissions(this)) {
			return;
		}
		// When the platform needs location for scanning and it is off, the search is not started
		// and the location settings are opened.
		if (BlePermissionHelper.needsLocationForScan() && !BlePermissionHelper.isLocationEnabled(this)) {
			Toast.makeText(this, R.string.please_enable_location, Toast.LENGTH_LONG).show();
			BlePermissionHelper.openLocationSettings(this);
			return;
		}
		if (bSearch) { // 按下搜索，停止

			// 首先停止定时器
			stopTimer();
			bSearch = false;
			if (bleScanner != null) {
				bleScanner.stop();
			}
			if (lightIdentifier != null) {
				lightIdentifier.stop();
			}
			buttonSearch.setText(getString(R.string.scandev));
			relativeLayoutSearchTop.setVisibility(View.GONE);
		} else {  // 按下开始搜索

			if (!isBluetoothEnabled()) {

				turnOnBluetooth();
				return;
			}

			bSearch = true;
			// 清空的同时通知列表刷新
			myDeviceList.clear();
			mBleAdapter.notifyDataSetChanged();

			buttonSearch.setText(getString(R.string.scanstop));
			relativeLayoutSearchTop.setVisibility(View.VISIBLE);
			// 搜索前添加保存在手机中的设备
			initDevice();
			// Stopping before starting resets any work the identifier still had from an earlier
			// search.
			if (lightIdentifier != null) {
				lightIdentifier.stop();
				lightIdentifier.start();
				ignoreSavedDevices();
			}
			// 开始扫描 有广播被扫描到会回调 onDeviceFound
			if (bleScanner == null || !bleScanner.start()) {
				bSearch = false;
				if (lightIdentifier != null) {
					lightIdentifier.stop();
				}
				buttonSearch.setText(getString(R.string.scandev));
				relativeLayoutSearchTop.setVisibility(View.GONE);
				Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			//首个定时器，定时10s停止
			mTask = new TimerTask() {
				@Override
				public void run() {

					// 通知主界面停止搜索
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			};
			// 首先启动定时器
			startTimer();
			mTimer.schedule(mTask, 10000);
		}
	}

	private void handleScannedDevice(BluetoothDevice device, String name, int rssi) {
		// Weak signals are dropped: rssi -95 returns here, -90 goes on.
		if (device == null || rssi < -90) {
			return;
		}
		String address = device.getAddress();
		// A device already listed is not added again; it may only be reconnected if it is a
		// stored, disconnected one.
		if (alreadyInList(address)) {
			autoConnentDev(address);
			return;
		}
		if (BleScanner.nameMatches(name, "RGB", "S6")) {
			// A name match needs no identification, so the identifier is told to skip this
			// address.
			if (lightIdentifier != null) {
				lightIdentifier.ignore(address);
			}
			addScannedLight(pickupDisplayName(name), address);
			autoConnentDev(address);
			return;
		}
		// 无名称的设备交给识别器进一步判断
		if (name == null || name.trim().length() <= 0) {
			if (lightIdentifier != null) {
				lightIdentifier.enqueue(device, rssi);
			}
		}
	}

	/**
	 * Scanned lights are marked disconnected (2) and not stored (2), so autoConnentDev never
	 * connects them, since it needs save 1.
	 */
	private void addScannedLight(String name, String address) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = 2;
		msg.arg2 = 2;
		msg.obj = name + "+" + address;
		handler.sendMessage(msg);
	}

	private boolean alreadyInList(String address) {
		if (address == null || myDeviceList == null) {
			return false;
		}
		for (int i = 0; i < myDeviceList.size(); i++) {
			if (address.equals(myDeviceList.get(i).getAddress())) {
				return true;
			}
		}
		return false;
	}

	private void ignoreSavedDevices() {
		if (lightIdentifier == null || myDeviceList == null) {
			return;
		}
		for (int i = 0; i < myDeviceList.size(); i++) {
			lightIdentifier.ignore(myDeviceList.get(i).getAddress());
		}
	}

	/**
	 * An empty or null name counts as a possible light, because such devices are the ones the
	 * identifier checks.
	 */
	private static boolean isPickupLightName(String name) {
		if (name == null || name.trim().length() == 0) {
			return true;
		}
		return BleScanner.nameMatches(name, "RGB", "S6");
	}

	private static String pickupDisplayName(String name) {
		if (name == null || name.trim().length() == 0) {
			return "RGB";
		}
		return name.trim();
	}

	// 自动连接已保存且已断开的设备
	private void autoConnentDev(String strAddress) {
		if (NSTApplication.getInstance().strDeviceType.equals("strDevAddress1")
				|| NSTApplication.getInstance().strDeviceType.equals("")) {

			NSTApplication.getInstance().strDeviceType = "strDevAddress1";
			int size = myDeviceList.size();
			for (int i = 0; i < size; i++) {

				String strTempAdd = myDeviceList.get(i).getAddress();
				int iDevState = myDeviceList.get(i).getStatus();
				int iIfforSave = myDeviceList.get(i).getSave();
				Log.e("ctl", " 自动连接 连接设备。strAddress。。。+ " + strTempAdd + "   iDevState。。。+ " + iDevState);
				if (strTempAdd.equals(strAddress)
						&& iDevState == 2 && iIfforSave == 1) {

					Log.e("ctl", " 自动连接 连接设备。。。。。。+ " + strTempAdd);
					myDeviceList.get(i).setStatus(4); // 连接中
					NSTApplication.getInstance().connectDevice2(strTempAdd);
					return;
				}
			}
		}
	}

	// 定义handler
	private Handler handler = new Handler (new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Messages come from initDevice and addScannedLight as "name+address". The first
			// message for an address wins: a stored row with save 1 stays unchanged when the same
			// address is later scanned with save 2.
			if (msg.what == 1) {  // 增加设备到列表里更新列表

				String[] ListString = msg.obj.toString().split("\\+");
				int size = myDeviceList.size();
				if (size == 0) {

					MyDevice info = new MyDevice();
					info.setAddress(ListString[1]);
					info.setName(ListString[0]);
					info.setStatus(msg.arg1);
					info.setSave(msg.arg2);
					myDeviceList.add(info);
					mBleAdapter.notifyDataSetChanged();
				} else {

					for (int i = 0; i < size; i++) {

						String strTempAdd = myDeviceList.get(i).getAddress();
						if (ListString[1].equals(strTempAdd)) {

							return false;
						}
					}
					MyDevice info = new MyDevice();
					info.setAddress(ListString[1]);
					info.setName(ListString[0]);
					info.setStatus(msg.arg1);
					info.setSave(msg.arg2);
					myDeviceList.add(info);
					mBleAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 2) {  //  已经超时 10s

				bSearch = false;
				if (bleScanner != null) {
					bleScanner.stop();
				}
				if (lightIdentifier == null || !lightIdentifier.isBusy()) {
					buttonSearch.setText(getString(R.string.scandev));
					relativeLayoutSearchTop.setVisibility(View.GONE);
				}
			}
			return false;
		}
	});

	BroadcastReceiver myBroadcastReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.e("广播", "----接收到的是----" + intent.getStringExtra("address"));
			// A missing msgType reads as -1 and matches neither branch. Only the first row with
			// the address gets the new status.
			int msgType = intent.getIntExtra("msgType", -1);

			String strAddress = intent.getStringExtra("address");
			if (msgType == 1) {  // 连接上了, 更改设备的状态为连接状态

				if (!strAddress.equals("")) {
					Toast.makeText(getApplicationContext(),
							strAddress + " " + getString(R.string.connected),
							Toast.LENGTH_SHORT).show();
					for (int i = 0; i < myDeviceList.size(); i++) {
						if (strAddress.equals(myDeviceList.get(i).getAddress())) {
							myDeviceList.get(i).setStatus(1);
							mBleAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			} else if (msgType == 2) { // 断开连接收到广播更改设备的状态为断开状态

				if (!strAddress.equals("")) {
					Toast.makeText(getApplicationContext(),
							strAddress + " "
									+ getString(R.string.disconnentdevice),
							Toast.LENGTH_SHORT).show();
					for (int i = 0; i < myDeviceList.size(); i++) {
						if (strAddress.equals(myDeviceList.get(i).getAddress())) {
							myDeviceList.get(i).setStatus(2);
							mBleAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here keeps a pending 10 s timeout from posting to the handler after
		// the activity is gone.
		stopTimer();
		if (bleScanner != null) {
			bleScanner.stop();
		}
		if (lightIdentifier != null) {
			lightIdentifier.stop();
		}
		unregisterReceiver(myBroadcastReceive);
	}

	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
	}

	/**
	 * Both are cancelled so a scheduled task cannot fire; nulling mTimer is why startTimer must
	 * run before the next schedule.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}

	///////////////////////以下是数据解析的辅助代码//////////////////////
	///////////////////////////////////////////////////////////////////////
	/**
	 * 将16进制的字符串转换为字节数组 
	 * @return byte[] 
	 */
	public byte[] hexStringToBytes(String hexString) {
		// Each pair of characters makes one byte, so an odd trailing character is dropped. For
		// example "1a" becomes "1A", which gives 0x1A (26), and "ABC" yields only 0xAB.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
	private byte charToByte(char c) {
		// indexOf returns -1 for any character outside 0-9 and A-F.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
	/**
	 * Splits a byte into its eight bits, most significant first: 0x05 gives [0,0,0,0,0,1,0,1].
	 * Only the low bit is read after each shift, so sign extension has no effect.
	 */
	private byte[] getBooleanArray(byte b) {
		byte[] array = new byte[8];
		for (int i = 7; i >= 0; i--) {
			array[i] = (byte) (b & 1);
			b = (byte) (b >> 1);
		}
		return array;
	}
}
