/*
 * Lists saved BLE lights together with lights found by scanning, auto-connects saved lights as
 * they are seen, and offers a menu to connect, disconnect or delete an entry. Scanner results go
 * through handleScannedDevice, and the BleLightIdentifier handles nameless devices. Both feed
 * addScannedLight, which posts a what=1 message that the handler turns into a MyDevice row in
 * myDeviceList, the list the adapter displays. A TimerTask posts what=2 after 10 seconds to end
 * the search, and the broadcast receiver rewrites row status on connect or disconnect. bSearch,
 * myDeviceList and the application's strDeviceType are the state all these paths read and change.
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

public class SearchDeviceActivity2 extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 扫描到的设备列表
	 */
	private ListView listViewDevice;
	
	/**
	 * Wraps myDeviceList itself, so every add, remove or status change must be followed by
	 * notifyDataSetChanged for the rows to refresh.
	 */
	private BleDeviceAdapter mBleAdapter;
	
	/**
	 * 搜索按钮
	 */
	private TextView buttonSearch;
	
	/** 
	 * 设备列表，包括已保存的设备和扫描到的设备
	 */
	private List<MyDevice> myDeviceList;
	
	private String TAG="NST";
	
	/**
	 * True from a successful scanner start until the user stops it, the timeout fires, the scan
	 * fails or a row is clicked; onResumeScan and onIdle read it to decide whether to restart
	 * scanning or reset the search UI.
	 */
	private boolean bSearch=false;
	
	private TextView textView1;
	
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;
	
	/** 请求打开蓝牙的请求码*/
	private static final int REQUEST_ENABLE_BT = 1002;

	/**
	 * stopTimer cancels and nulls this Timer, and a cancelled java.util.Timer cannot schedule
	 * again, so startTimer must recreate it before each schedule call.
	 */
	private Timer mTimer=new Timer();
	private TimerTask mTask;
	
	private RelativeLayout relativeLayoutSearchTop;

    private BleScanner bleScanner;
    private BleLightIdentifier lightIdentifier;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_searchdevice2);
        
        // Connect and disconnect notifications arrive under Config.ACTION; the receiver is
        // unregistered in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Config.ACTION);
        BlePermissionHelper.registerLocalReceiver(this, myBroadcastReceive, myIntentFilter);
        
        //初始化BLE
    	mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    	mBluetoothAdapter = mBluetoothManager.getAdapter();
		// Every scan hit is handed to handleScannedDevice; the ScanRecord is not used here.
		bleScanner = new BleScanner(mBluetoothAdapter, new BleScanner.Callback() {
			@Override
			public void onDeviceFound(BluetoothDevice device, String deviceName, int rssi, ScanRecord scanRecord) {
				handleScannedDevice(device, deviceName, rssi);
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
				Toast.makeText(SearchDeviceActivity2.this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
			}
		});
		// The identifier can pause and resume the scanner while it works on a device, and reports
		// identified lights back through onLightFound.
		lightIdentifier = new BleLightIdentifier(this, new BleLightIdentifier.Callback() {
			@Override
			public void onPauseScan() {
				if (bleScanner != null) {
					bleScanner.stop();
				}
			}

			@Override
			public void onResumeScan() {
				// After the 10 second timeout bSearch is false, so a resume request from the
				// identifier does not restart a search that has already ended.
				if (bSearch && bleScanner != null) {
					bleScanner.start();
				}
			}

			@Override
			public void onLightFound(BluetoothDevice device, String deviceName) {
				// Blank names pass isAmbientLightName, so a nameless device the identifier
				// confirms is listed under the display name "F6".
				if (device == null || !isAmbientLightName(deviceName)) {
					return;
				}
				String address = device.getAddress();
				addScannedLight(ambientDisplayName(deviceName), address);
				autoConnentDev(address);
			}

			@Override
			public void onIdle() {
				// Resets the search UI only when no search is running, which completes the reset
				// that the timeout skips while the identifier is still busy.
				if (!bSearch) {
					buttonSearch.setText(getString(R.string.scandev));
					relativeLayoutSearchTop.setVisibility(View.GONE);
				}
			}
		});
        
    	initView();
    	initEvent();
    	
    	textView1.setText(getString(R.string.scandeving));
        buttonSearch.setText(getString(R.string.scandev));
    	
    	//检查显示已有的设备列表
    	initDevice();

    	// Starts a search right away on launch; missing permissions or Bluetooth being off defer
    	// it to the result callbacks below.
    	tryStartSearch();
        
    }
	
	public void clickBack(View v){
    	finish();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonSearch:
			startSearch();
			break;
		}
	}
	
	
	public boolean isBluetoothEnabled() {
		return BlePermissionHelper.isBluetoothEnabled(mBluetoothAdapter);
	}

	public void turnOnBluetooth(){
		BlePermissionHelper.requestEnableBluetooth(this);
	}

	/**
	 * Each early return leaves the retry to a callback: onRequestPermissionsResult after the
	 * permission prompt, or onActivityResult after the enable-Bluetooth request.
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
		// The search is retried only for REQUEST_BLE_PERMISSIONS, and only once the permissions are
		// held.
		if (requestCode == BlePermissionHelper.REQUEST_BLE_PERMISSIONS
				&& BlePermissionHelper.hasPermissions(this)) {
			tryStartSearch();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_ENABLE_BT:
			// A cancelled enable request leaves the activity idle until the user presses the
			// search button.
			if (resultCode == RESULT_OK) {
				startSearch();
			}
            break;
        }
	}
	
	private void initView(){
		
		relativeLayoutSearchTop=findViewById(R.id.relativeLayouttop);
		relativeLayoutSearchTop.setVisibility(View.GONE);
    	buttonSearch=findViewById(R.id.buttonSearch);
    	textView1=findViewById(R.id.textView1);
    	
    	listViewDevice=findViewById(R.id.listViewDevice);

    	buttonSearch.setOnClickListener(this);
		
		//设备列表
		myDeviceList = new ArrayList<MyDevice>();
		// The adapter gets the application context and the same list object that later code fills
		// and mutates.
		mBleAdapter = new BleDeviceAdapter(getApplicationContext(), myDeviceList);
		listViewDevice.setAdapter(mBleAdapter); 
	}
	
	//在这里绑定监听器
	private void initEvent(){
		
		listViewDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The search is stopped before the menu opens, so the scanner and identifier stop
				// adding entries while the user picks an action.
				stopTimer();
				if (lightIdentifier != null) {
					lightIdentifier.stop();
				}
				if(bSearch){
		        	bSearch=false;
		        	if (bleScanner != null) {
						bleScanner.stop();
		        	}
		        	buttonSearch.setText(getString(R.string.scandev));
		        	relativeLayoutSearchTop.setVisibility(View.GONE);
		        }
				
				// position indexes myDeviceList directly, because the list view shows that list in
				// order.
				goActivity(position);
				
			}
			
		});

	}
	
	//检查显示已有的设备列表
		private void initDevice(){
			// The stored value has the form "name+address$name+address", for example
			// "Lamp+AA:BB$Desk+CC:DD", which gives two entries. Every segment must contain a "+".
			// Entries with an empty address, kept by limit -1, are skipped.
			String getStrAddress=ShareParam.getStringParam(this, "strDevAddress2");
			if(!getStrAddress.equals("")){
				String[] strArray=getStrAddress.split("\\$");
				for(String string:strArray){
					String[] strArray2=string.split("\\+", -1);
					String strName=strArray2[0];
					String strAddress=strArray2[1];
					if(!strAddress.equals("")){
						// arg1 becomes the row status, 2 for not connected or 1 when the
						// application reports the address as connected, and arg2=1 marks the row
						// as saved, which autoConnentDev requires.
						Message message=new Message();
						message.what=1;
						message.arg1=2;
						message.arg2=1;
						message.obj=strName+"+"+strAddress;
						//判断设备是否已连接
						if (NSTApplication.getInstance().deviceState(strAddress)) {
							message.arg1=1;
						}
						// The row is only added when the handler processes this queued message,
						// not during this call.
						handler.sendMessage(message);
					}
				}
			}
		}
	
	
	/**
     * 显示设备操作菜单（断开、连接或删除）
     * @param position
     */
    public void goActivity(final int position) {
    	
    	// Status 1 is set by the receiver on a connect broadcast and means connected, so only
    	// disconnect is offered.
    	if(myDeviceList.get(position).getStatus()==1){
    		String[]  items={getString(R.string.disconnentdevice)} ;
    		 
        	AlertDialog.Builder listDialog=new AlertDialog.Builder(this);
        	listDialog.setItems(items, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which==0){
						// The address is read when the item is chosen, from the row at the same
						// position.
						String address=myDeviceList.get(position).getAddress();
						NSTApplication.getInstance().disConnectBLE(address);
					}
				}
			});
			listDialog.show();
    	}else{
    		String[]  items={getString(R.string.connentdevice),getString(R.string.deletedevice)} ;
   		 
        	AlertDialog.Builder listDialog=new AlertDialog.Builder(this);
        	listDialog.setItems(items, new DialogInterface.OnClickListener(){

        		@Override
				public void onClick(DialogInterface dialog, int which) {
        			String address=myDeviceList.get(position).getAddress();
        			String strName=myDeviceList.get(position).getName();
					if(which==0){
						// "strDevAddress1" marks devices of the other list as active, so they are
						// all disconnected before this list's type takes over.
						if(NSTApplication.getInstance().strDeviceType.equals("strDevAddress1")){
							NSTApplication.getInstance().disConnectAllDecvice();
							NSTApplication.getInstance().strDeviceType="strDevAddress2";
							int result=NSTApplication.getInstance().connectDevice(address,strName);
							// A result of -2 is reported with the connectdevnum message; other
							// results show nothing here.
							if(result==-2){
								Toast.makeText(getApplicationContext(), getString(R.string.connectdevnum), Toast.LENGTH_SHORT).show();
							}
						}else if(NSTApplication.getInstance().strDeviceType.equals("strDevAddress2")||NSTApplication.getInstance().strDeviceType.equals("")){
							// An empty type is claimed for this list; any other type value falls
							// through both branches and nothing is connected.
							NSTApplication.getInstance().strDeviceType="strDevAddress2";
							int result=NSTApplication.getInstance().connectDevice(address,strName);
							if(result==-2){
								Toast.makeText(getApplicationContext(), getString(R.string.connectdevnum), Toast.LENGTH_SHORT).show();
							}
						}
					
					}else{
						// Removes the row at once and also deletes the address from the
						// "strDevAddress2" store, so it does not return on the next initDevice.
						myDeviceList.remove(position);
						mBleAdapter.notifyDataSetChanged(); 
						NSTApplication.getInstance().deleteDeviceAddress(address,"strDevAddress2");
					}
				}
			});
			listDialog.show();
    	}
    	
    }
    
  //开始搜索
    private void startSearch() {
		// Runs on every button press, so a stop request also passes the permission and location
		// checks first.
		if (!BlePermissionHelper.ensurePermissions(this)) {
			return;
		}
		if (BlePermissionHelper.needsLocationForScan() && !BlePermissionHelper.isLocationEnabled(this)) {
			Toast.makeText(this, R.string.please_enable_location, Toast.LENGTH_LONG).show();
			BlePermissionHelper.openLocationSettings(this);
			return;
		}

		// The button toggles: a running search is stopped, otherwise a new one starts.
		if(bSearch){
        	//修改状态
        	stopTimer();
        	bSearch=false;
            if(bleScanner!=null){
            	bleScanner.stop();
            }
            if (lightIdentifier != null) {
            	lightIdentifier.stop();
            }
            
            buttonSearch.setText(getString(R.string.scandev));
    		relativeLayoutSearchTop.setVisibility(View.GONE);
        }else{
        	if (!isBluetoothEnabled()) {
        		turnOnBluetooth();
        	}else{
        		// The list is cleared and the saved devices are queued again, so each search
        		// starts from saved entries only.
        		bSearch=true;
        		
        		//清空列表
            	myDeviceList.clear();
            	mBleAdapter.notifyDataSetChanged(); 
            	
        		buttonSearch.setText(getString(R.string.scanstop));
        		relativeLayoutSearchTop.setVisibility(View.VISIBLE);
            	
        		//检查显示已有的设备列表
    	    	initDevice();
    	    	
        		// Stopping first restarts the identifier from a clean state before saved addresses
        		// are marked as ignored.
        		if (lightIdentifier != null) {
            		lightIdentifier.stop();
            		lightIdentifier.start();
            		ignoreSavedDevices();
        		}

            	// If start reports failure, the UI is reset and no timeout is scheduled.
            	if (bleScanner != null && bleScanner.start()) {
    		    	mTask=new TimerTask() {
    					
    					@Override
    					public void run() {
    						Message message=new Message();
        					message.what=2;
        					handler.sendMessage(message);
    					}
    				};
    				// startTimer must run before schedule because a previous stopTimer may have
    				// cancelled and nulled mTimer.
    				startTimer();
    				// After 10000 ms the task posts what=2 through the handler, which ends the
    				// search on the handler's thread instead of the timer thread.
    				mTimer.schedule(mTask, 10000);//10秒，停止搜索
            	} else {
            		bSearch = false;
            		if (lightIdentifier != null) {
            			lightIdentifier.stop();
            		}
            		buttonSearch.setText(getString(R.string.scandev));
            		relativeLayoutSearchTop.setVisibility(View.GONE);
            		Toast.makeText(this, R.string.scan_failed, Toast.LENGTH_SHORT).show();
            	}
        	}
        }
	}

    /**
     * Scan hits weaker than -90 dBm are dropped; for example, rssi -95 returns here while -80 goes
     * on.
     */
    private void handleScannedDevice(BluetoothDevice device, String deviceName, int rssi) {
		if (device == null || rssi < -90) {
			return;
		}
		String address = device.getAddress();
		// A known address triggers only auto-connect, which acts only when that row is saved and
		// not connected.
		if (alreadyInList(address)) {
			autoConnentDev(address);
			return;
		}
		// Names accepted by nameMatches for "F6", "RGB" or "W622" are listed directly, and the
		// identifier is told to skip them.
		if (BleScanner.nameMatches(deviceName, "F6", "RGB", "W622")) {
			if (lightIdentifier != null) {
				lightIdentifier.ignore(address);
			}
			addScannedLight(ambientDisplayName(deviceName), address);
			autoConnentDev(address);
			return;
		}
		// Only nameless devices are queued for identification; named devices that do not match are
		// ignored.
		if (deviceName == null || deviceName.trim().length() <= 0) {
			if (lightIdentifier != null) {
				lightIdentifier.enqueue(device, rssi);
			}
		}
	}

    private void addScannedLight(String deviceName, String address) {
    	// arg1=2 lists the light as not connected and arg2=2 marks it unsaved, so autoConnentDev
    	// never connects it by itself.
    	Message lightMessage = new Message();
		lightMessage.what = 1;
		lightMessage.arg1 = 2;
		lightMessage.arg2 = 2;
		lightMessage.obj = deviceName + "+" + address;
		handler.sendMessage(lightMessage);
    }

	/**
	 * Compares addresses against rows already added by the handler; messages still queued are not
	 * seen.
	 */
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

	/**
	 * Marks each listed address so the identifier does not probe devices that are already shown.
	 */
	private void ignoreSavedDevices() {
		if (lightIdentifier == null || myDeviceList == null) {
			return;
		}
		for (int i = 0; i < myDeviceList.size(); i++) {
			lightIdentifier.ignore(myDeviceList.get(i).getAddress());
		}
	}

	/**
	 * A blank name counts as a light because devices reaching onLightFound may advertise no name.
	 */
	private static boolean isAmbientLightName(String deviceName) {
		if (deviceName == null || deviceName.trim().length() == 0) {
			return true;
		}
		return BleScanner.nameMatches(deviceName, "F6", "RGB", "W622");
	}

	private static String ambientDisplayName(String deviceName) {
		// Trims a real name, for example " RGB " gives "RGB", and falls back to "F6" when the name
		// is blank.
		if (deviceName == null || deviceName.trim().length() == 0) {
			return "F6";
		}
		return deviceName.trim();
	}

	//连接设备。	自动连接
	private void autoConnentDev(String address){
		// Auto-connect runs only when this list's device type is active or none is set, and it
		// claims the type for this list.
		if(NSTApplication.getInstance().strDeviceType.equals("strDevAddress2")||NSTApplication.getInstance().strDeviceType.equals("")){
			NSTApplication.getInstance().strDeviceType="strDevAddress2";
			String strAddress;
			int iDevState;
			int iSave;
			for(int i=0;i<myDeviceList.size();i++){
				strAddress=myDeviceList.get(i).getAddress();
				iDevState=myDeviceList.get(i).getStatus();
				iSave=myDeviceList.get(i).getSave();
				Log.e("ctl", " 自动连接 连接设备。strAddress。。。+ "+strAddress+"   iDevState。。。+ "+iDevState);
				// Connects only the matching row that is saved (save 1) and not connected (status
				// 2).
				if(strAddress.equals(address)&&iDevState==2&&iSave==1){
					Log.e("ctl", " 自动连接 连接设备。。。。。。+ "+strAddress);
					// Status 4 marks the connection as started, so later scan hits for the same
					// address do not request it again.
					myDeviceList.get(i).setStatus(4);
					NSTApplication.getInstance().connectDevice2(strAddress);
					break;
				}
			}
		}

		
	}
	
 // 处理设备列表更新（what=1）和搜索超时（what=2）
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// obj holds "name+address"; index 1 is the address and index 0 the name.
			if(msg.what==1){
				String[] strArray=msg.obj.toString().split("\\+");
				int iCount=myDeviceList.size();
				boolean bExist=false;
				String strDeviceAddress;
				// A message for an address already in the list is ignored, so the first row added
				// for an address keeps its status and save flag.
				if(iCount!=0){
					for(int i=0;i<iCount;i++){
						strDeviceAddress=myDeviceList.get(i).getAddress();
						if(strArray[1].equals(strDeviceAddress)){
							bExist=true;
							break;
						}
					}
					if(!bExist){
						MyDevice myDevice=new MyDevice();
						myDevice.setAddress(strArray[1]);
						myDevice.setName(strArray[0]);
						myDevice.setStatus(msg.arg1);
						myDevice.setSave(msg.arg2);
						myDeviceList.add(myDevice);
						mBleAdapter.notifyDataSetChanged(); 
						
					}
				}else{
					MyDevice myDevice=new MyDevice();
					myDevice.setAddress(strArray[1]);
					myDevice.setName(strArray[0]);
					myDevice.setStatus(msg.arg1);
					myDevice.setSave(msg.arg2);
					myDeviceList.add(myDevice);
					mBleAdapter.notifyDataSetChanged(); 
				}

			}else if(msg.what==2){
				// The timeout always stops the scanner; a busy identifier keeps the stop label
				// until its onIdle resets the UI.
				bSearch=false;
				if (bleScanner != null) {
					bleScanner.stop();
				}
				if (lightIdentifier == null || !lightIdentifier.isBusy()) {
					buttonSearch.setText(getString(R.string.scandev));
					relativeLayoutSearchTop.setVisibility(View.GONE);
				}
			}
			// Returning false reports the message as not consumed by this callback.
			return false;
		}
	});
	
	@Override
	protected void onResume(){
		
		super.onResume();
	}
	
	@Override
	protected void onRestart(){
		
		super.onRestart();
	}
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
		// The timer, scanner and identifier are all stopped so no callback runs against the
		// destroyed activity.
		stopTimer();
		if (bleScanner != null) {
			bleScanner.stop();
		}
		if (lightIdentifier != null) {
			lightIdentifier.stop();
		}
		unregisterReceiver(myBroadcastReceive);
	}
	
	//广播接收器
    BroadcastReceiver myBroadcastReceive=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
				// Broadcasts are acted on only while this list's device type is active; otherwise
				// rows keep their status.
				if(NSTApplication.getInstance().strDeviceType.equals("strDevAddress2")){
					
					Log.e("广播", "----接收到的是----"+intent.getStringExtra("address"));
					int msgType=intent.getIntExtra("msgType", -1);
					String msgContent = intent.getStringExtra("address");
					switch (msgType) {
					case 1: // 连接设备
	
						if (!msgContent.equals("")) {
							Toast.makeText(getApplicationContext(),
									msgContent+" "+getString(R.string.connected), Toast.LENGTH_SHORT).show();
							for(int i=0;i<myDeviceList.size();i++){
								String strDeviceAddress=myDeviceList.get(i).getAddress();
								if(msgContent.equals(strDeviceAddress)){
									// Status 1 switches the row's menu to the single disconnect
									// action.
									myDeviceList.get(i).setStatus(1);
									mBleAdapter.notifyDataSetChanged(); 
									break;
								}
							}
						}
						break;
					case 2: // 断开连接 
						if (!msgContent.equals("")) {
							Toast.makeText(getApplicationContext(),
									msgContent+" "+getString(R.string.disconnentdevice), Toast.LENGTH_SHORT).show();
							for(int i=0;i<myDeviceList.size();i++){
								String strDeviceAddress=myDeviceList.get(i).getAddress();
								if(msgContent.equals(strDeviceAddress)){
									// Status 2 with save flag 1 makes a saved row eligible for
									// auto-connect again on the next scan hit.
									myDeviceList.get(i).setStatus(2);
									mBleAdapter.notifyDataSetChanged(); 
									break;
								}
							}
						}
						break;
					}
					
				}
			}
    	};
	
		/**
		 * Creates a new Timer only when stopTimer has cleared the old one.
		 */
		private void startTimer() {
			if (mTimer == null) {
				mTimer = new Timer();
			}
	}
		
	 /**
	  * Both the Timer and the pending task are cancelled and nulled, so a pending timeout never
	  * fires after a stop.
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
	 
		//十六进制字符串转字节数组
		public byte[] hexStringToBytes(String hexString) {
			// Each pair of characters becomes one byte, high digit first; for example "1a2B"
			// becomes "1A2B" and gives {0x1A, 0x2B}. A null or empty string returns null.
			if (hexString == null || hexString.equals("")) {
				return null;
			}
			//若hexString为空，则返回null
			hexString = hexString.toUpperCase();
			//先把字符串中的小写全部变成大写,因为用到的方法"0123456789ABCDEF".indexOf(c)
			//就是获取一个字符中的某一个字符的位置，存在是0-15；是不包含小写字母的。
			int length = hexString.length() / 2;
			//计算一共多少组
			char[] hexChars = hexString.toCharArray();
			//把字符串转成字符数组
			byte[] d = new byte[length];
			//因为一组是两个字符，所以字符串长度/2=组数
			for (int i = 0; i < length; i++) {
				int pos = i * 2;
				// The first character of the pair fills the upper four bits and the second the
				// lower four.
				d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
			}
			return d;
		}
		
		private byte charToByte(char c) {
			// The digit's value is its index in the uppercase digit string, so 'A' gives 10 and
			// 'F' gives 15.
			return (byte) "0123456789ABCDEF".indexOf(c);
		}
		
		//1字节转8位数组，bytetoint8
		private byte[] getBooleanArray(byte b) {
			// Index 0 holds the most significant bit; for example 0x05 gives {0,0,0,0,0,1,0,1},
			// because the loop fills from index 7 while shifting the low bit out.
			byte[] array = new byte[8];

			for (int i = 7; i >= 0; i--) {
				array[i] = (byte)(b & 1);
				b = (byte)(b >> 1);

			}
			return array;
		}
}
