/*
 * Builds the BLE device setup popup from an inflated layout and reports each user action to the
 * host as a Message. Each Message carries an int "state" in its Bundle and goes through the
 * Handler given to setMessageHandler. The constructor wires the click handlers, checks BLE support
 * and binds scanItems to the inner ScanListAdapter. The host then feeds discovered devices in
 * through addScanItem, and touching a listed row reports that device and removes it from the list.
 * setLayoutMetrics supplies the screen width and scales that row height and text size read, and
 * the flag that setEnglishImages tests, so it needs to run before rows are drawn or labels
 * switched.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ScanListItem;

import java.util.ArrayList;
import java.util.UUID;

@SuppressLint("ViewConstructor")
public class BleSetupPopup extends View implements ServerUrls {
	Context context = null;
    Handler					messageHandler = null;
	View                    rootView = null;
    /**
     * Read by the adapter to size rows; it stays 0 until setLayoutMetrics runs, which gives rows a
     * height of 0.
     */
    private int screenWidth = 0;
    /**
     * textScale and layoutScale both start at 0, so setFont sets text to size 0 if rows are drawn
     * before setLayoutMetrics.
     */
    private float textScale = 0;
    private float         layoutScale = 0;
    int           	lastPosition;
    boolean				isKoreanService = false;
    
    private BluetoothAdapter bluetoothAdapter;
	/**
	 * Backs the scan list: the adapter shows it, addScanItem appends to it and itemTouchListener
	 * removes from it, with rows tied to items by list position.
	 */
	private ArrayList<ScanListItem> scanItems = new ArrayList<ScanListItem>();
	private ScanListAdapter scanAdapter = null;
	ListView scanListView = null;
	
	private final static UUID MIDISERVICE_SERVICE_UUID =
			UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700");
	
	
	
    @SuppressLint({ "InflateParams", "NewApi" })
	public BleSetupPopup(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
        rootView = inflater.inflate(R.layout.popup_ble_setup, null);	  // Inflate Layout
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(param);
        
        // Tapping any of the four areas around the dialog, or the close icon, sends state 360.
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bleset_back_top));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bleset_back_left));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bleset_back_right));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bleset_back_bottom));
        bindCloseClick(rootView.findViewById(R.id.iv_pop_btn_close));
        
        bindNoOpClick(rootView.findViewById(R.id.layout_popup_bleset_bg));
        
        rootView.findViewById(R.id.btn_device_seek).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				requestPermissionCheck();
				logDebug(1, "BLE device Seek Button.");
	        }
		});
        
        rootView.findViewById(R.id.ly_reg_bullet).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendRegisterClick();
	        }
		});
		 
		
		// When the device lacks the BLE feature the user is told and 360 is posted, but
		// construction still goes on to the adapter lookup.
		if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			
			Toast.makeText(this.context.getApplicationContext(), "디지털 피아노 무선 통신을 지원하지 않는 기기입니다.",
					Toast.LENGTH_SHORT).show();
			
			// Posted, so that it reaches the handler the host sets after construction.
			new Handler().post(new Runnable() { public void run() { sendState(360); } });
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) this.context
				.getSystemService(Context.BLUETOOTH_SERVICE);

		bluetoothAdapter = bluetoothManager.getAdapter();
		
		// Returning here skips the list setup, leaving scanAdapter null and the ListView without
		// an adapter.
		if (bluetoothAdapter == null) {
			Toast.makeText(this.context.getApplicationContext(), "디지털 피아노 무선 통신을 지원하지 않는 기기입니다.",
					Toast.LENGTH_SHORT).show();
			new Handler().post(new Runnable() { public void run() { sendState(360); } });
			return;
		}
	
		scanAdapter = null;
		// The adapter wraps the same scanItems list, so changes made by addScanItem and the touch
		// listener appear once notifyDataSetChanged is called.
		scanAdapter = new ScanListAdapter(this.context, R.layout.scanlist_item, scanItems);
		scanListView = (ListView)rootView.findViewById(R.id.lv_scanlist);
		scanListView.setAdapter(scanAdapter);
		scanListView.setDivider(null);
    }


	/** Asks the host to check the BLE permissions before seeking devices */
	private void requestPermissionCheck() {
		// Only sends state 361 and leaves the permission check itself to the host's handler.
		sendState(361);
		logDebug(1, "sendMessage(POPUP_BLE_PERMITCHK)");
    }
    
    /**
     * Setting a listener makes the view clickable, so a tap on it is consumed there and only
     * logged rather than passed to views behind it.
     */
    public void bindNoOpClick(View view){
    	view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");			
			}
		});
    }
    

	
	/** Closes the popup when the view is clicked */
	public void bindCloseClick(View view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(360);	
			}
		});	
	}
    
    
	/**
	 * Returns a new full-size LinearLayout params object on each call, matching what the
	 * constructor set on rootView.
	 */
	public ViewGroup.LayoutParams getParam() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Returns the inflated layout that the host displays; this View object itself is given no
	 * content.
	 */
	@SuppressLint("InflateParams")
    public View getView() {
		return rootView;
	}
    
	
	
	
	
	/**
	 * Renders each ScanListItem as a row showing only its device name, with a fixed height derived
	 * from the screen width. It tags each row's content layout with its position for
	 * itemTouchListener.
	 */
	public class ScanListAdapter extends ArrayAdapter<ScanListItem> {
		private ViewHolder holder = null;
		private ArrayList<ScanListItem> items;
		private Context context = null;
		private LayoutInflater inflater = null;
		public ScanListAdapter(Context context, int layoutResourceId, ArrayList<ScanListItem> items) {
			super(BleSetupPopup.this.context, layoutResourceId, items);
			this.items = items;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}	
	
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			lastPosition = position;
			ListView Listview = (ListView)findViewById(R.id.lv_scanlist);
			AbsListView.LayoutParams listViewCellParams;	
			// Row height scales 100 px on a 2560 px-wide reference to the real width; for example,
			// a width of 1280 gives 1280*100/2560 = 50 px.
			final int divicedHeight = (int) (screenWidth * 100.0F / 2560F);
			listViewCellParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, divicedHeight);
		 
			// Only freshly inflated rows go through setFont; recycled rows already carry the
			// scaled size, and scaling them again would shrink their text on every reuse.
			if (convertView == null) {
				this.holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.scanlist_item, null);
		    
				// Text View Object
				TextView textViewItem = (TextView) convertView.findViewById(R.id.scanlist_item_name);
		    
				setFont(textViewItem);   
			} else {
				this.holder = (ViewHolder) convertView.getTag();
			}
		
			// Text View Object
			TextView textViewItem = (TextView) convertView.findViewById(R.id.scanlist_item_name);
			ViewGroup.LayoutParams params = textViewItem.getLayoutParams();
		
			textViewItem.setText(this.items.get(position).deviceName);
	        
			// The text view's params can be null before it is attached, so the height is applied
			// only when they exist.
			if(params != null)
				params.height = divicedHeight;
		
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout_scanlist_item_content);
			holder.contentLayout.setOnTouchListener(itemTouchListener);
		
			// The position tag is rewritten on every bind because recycled rows move to new
			// positions, and itemTouchListener uses it to index scanItems.
			holder.contentLayout.setTag(position);
			convertView.setLayoutParams(listViewCellParams);
			convertView.setTag(holder);		
		
			return convertView;
		}
	
		// Class : View Holder
      	class ViewHolder {
      		public LinearLayout contentLayout = null;
      	}
	}
	
	/**
	 * Reads the row position from the touched view's tag and reports that item's name and address
	 * as state 363. It then removes the item and refreshes the list, which rebinds the remaining
	 * rows with shifted position tags. Returning false leaves the touch unconsumed.
	 */
	OnTouchListener itemTouchListener = new OnTouchListener() {  
	    @SuppressLint("ClickableViewAccessibility")
		@Override  
	    public boolean onTouch(View view, MotionEvent event) {
	    	// DEVICE 이름, MAC 주소
	    	String strDeviceName = String.valueOf(scanItems.get((int)(view.getTag())).deviceName);
	    	String strDeviceMac = String.valueOf(scanItems.get((int)(view.getTag())).deviceAddress);
	    	
			sendDeviceSelected(strDeviceName, strDeviceMac);
	    	
	    	int indexDelete = (Integer)view.getTag();
			scanItems.remove(indexDelete);
	    	scanAdapter.notifyDataSetChanged();
			
	    	return false;  
	    }  
	};
	
	
	
	/** Adds a scanned device unless its MAC address is already listed */	
	public void	addScanItem(String name, String macAddress) {
		// Matches on MAC address only, so a repeated address arriving with a new name is ignored
		// and the first name stays. macAddress must not be null, since equals is called on it.
		int iSame = 0;
		for (int i = 0; i < scanItems.size(); i++) {	
			if (macAddress.equals(scanItems.get(i).deviceAddress))
				iSame++;
		}
		
		if (iSame == 0) {
			ScanListItem scanitem = new ScanListItem();
			scanitem.deviceName = name;
			scanitem.deviceAddress = macAddress;
	        scanItems.add(scanitem);
	            	
	        // Refreshes the rows; this needs the adapter created in the constructor's final steps.
	        scanAdapter.notifyDataSetChanged();
	        
	        logDebug(1, ">> BlePopup > fAddScanList - " + name + ", " + macAddress);
		}
    }
    
	
	/**
	 * Makes the registered-device block visible and puts the given name into it.
	 */
	public void showRegisterInfo(String devName, String devMacAddr) {	
		LinearLayout regDevLayout = (LinearLayout)rootView.findViewById(R.id.ly_reg_deviceinfo);
		regDevLayout.setVisibility(View.VISIBLE);
        
		TextView textDevName = (TextView)rootView.findViewById(R.id.reglist_item_name);
        textDevName.setText(devName);
	}
	
	public void hideRegisterInfo() {
		LinearLayout regDevLayout = (LinearLayout)rootView.findViewById(R.id.ly_reg_deviceinfo);
		// INVISIBLE rather than GONE keeps the block's space in the layout, so the surrounding
		// views do not shift.
		regDevLayout.setVisibility(View.INVISIBLE);
        
		TextView textDevName = (TextView)rootView.findViewById(R.id.reglist_item_name);
        textDevName.setText("");
	}    
	
	/**
	 * Sends state 362, a different code from the 364 that the registration bullet sends through
	 * sendRegisterClick.
	 */
	public void sendRegisterRequest() {
		sendState(362);
	}


	/**
	 * Switches to English only when isKoreanService is false, which is also the default.
	 * setLayoutMetrics must run first for its flag to count. Each view is null-checked, so layouts
	 * lacking one still work.
	 */
	public void setEnglishImages() {
		if (isKoreanService == false) {
			logDebug(1, ">> BlePopup > m_bServiceKR[" + isKoreanService + "]");
			
			TextView textBlePopTitle = (TextView)rootView.findViewById(R.id.tv_popup_bleset_title);        	
			if (textBlePopTitle != null) {
				logDebug(1, ">> BlePopup > textBlePopTitle is NOT NULL.");
				textBlePopTitle.setText("BLE MIDI Connection");
			}
			
			ImageView ivPopBleGubun1 = (ImageView)rootView.findViewById(R.id.iv_pop_ble_gubun1);
			if (ivPopBleGubun1 != null)
				ivPopBleGubun1.setImageResource(R.drawable.pop_ble_gubun1_en);
			ImageView ivPopBleGubun2 = (ImageView)rootView.findViewById(R.id.iv_pop_ble_gubun2);
			if (ivPopBleGubun2 != null)
				ivPopBleGubun2.setImageResource(R.drawable.pop_ble_gubun2_en);
			// btn_device_seek is the seek button wired in the constructor; here it gets its
			// English image.
			ImageView ivPopBleSeek = (ImageView)rootView.findViewById(R.id.btn_device_seek);
			if (ivPopBleSeek != null)
				ivPopBleSeek.setImageResource(R.drawable.btn_blepop_seek_en);
			ImageView ivBleGuideText = (ImageView)rootView.findViewById(R.id.iv_ble_guidetext);
			if (ivBleGuideText != null)
				ivBleGuideText.setImageResource(R.drawable.pop_ble_guidetext_en);
			
		}
	}
    
	public void setLayoutMetrics(int _screenWidth, int _screenHeight, float _textScale, float _layoutScale, boolean bServiceKR) {
		this.screenWidth = _screenWidth;
		this.textScale = _textScale;
		this.layoutScale = _layoutScale;
		// setEnglishImages reads bServiceKR as isKoreanService.
		this.isKoreanService = bServiceKR;
	}


	// Send message to send state to wrapped Activity
	public void sendState(int poptype) {
		// Requires setMessageHandler to have been called first, because with a null handler
		// obtainMessage throws NullPointerException. The code goes under the "state" key, the key
		// every sender in this class uses.
		Bundle data = new Bundle();
		data.putInt("state", poptype);
    	Message msg = this.messageHandler.obtainMessage();
    	msg.setData(data);
    	this.messageHandler.sendMessage(msg); 
	}
	
	// Send message to send state to wrapped Activity
	public void sendRegisterClick() {
		Bundle data = new Bundle();
		data.putInt("state", 364);
    	Message msg = messageHandler.obtainMessage();
    	msg.setData(data);
    	messageHandler.sendMessage(msg); 	
	}
	
	// Send message to send state to wrapped Activity
	public void sendDeviceSelected(String devName, String devMac) {
		// State 363 travels together with the chosen device under the keys "dev_name" and
		// "dev_addr".
		Bundle data = new Bundle();
		data.putInt("state", 363);
		data.putString("dev_name", devName);
		data.putString("dev_addr", devMac);
    	Message msg = messageHandler.obtainMessage();
    	msg.setData(data);
    	messageHandler.sendMessage(msg); 
	}
	
	
	
	public void logDebug(int flag, String str) {
	}	

	
    /**
     * Multiplies the current pixel size by textScale, then by layoutScale, halves it and
     * multiplies by layoutScale again; for example, 40 px with textScale 1 and layoutScale 1 gives
     * 40*1/2*1 = 20.
     */
    public void setFont(TextView textView) {
    	float def = textView.getTextSize() * textScale;
    	textView.setTextSize(def * layoutScale / 2 * layoutScale);
    }
    
	// Sets the handler that receives the popup's state messages
    public void setMessageHandler(Handler _msgHandler) {
		this.messageHandler = _msgHandler;
	}
    
}
