/*
 * Sets up the piano score study screen. It reads the launch intent's extras into layout, tempo and
 * score fields, switches the window to immersive fullscreen, and measures the display to derive
 * popup and text scale factors. It then looks for a MIDI keyboard, first among attached USB
 * devices and then through MidiManager, and wires the keyboard's output port through
 * RunningStatusFilter to a MidiKeyReceiver that is handed mHandler2. Page image URLs are built
 * from the page count and score code, and a BitmapLoader and a JsonFetchThread are started;
 * mHandler2 is the shared point where their results and keyboard events arrive. Saved play
 * preferences are applied near the end, so instrument program changes reach the keyboard only if
 * its input port opened before that point.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import app.audio.AudioPlayer;
import app.config.ServerUrls;
import app.download.BitmapLoader;
import app.download.JsonFetchThread;
import app.popup.GetProPopup;
import app.popup.VideoPopupView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ObjectRegistry;
import com.garvifen.pianoschool.data.RunningStatusFilter;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import com.garvifen.synthesizer.android.midi.UsbMidiUtil;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase
		implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {

	/**
	 * Set to this instance in onCreate, as is appContext, so code reaching these static fields
	 * sees the most recently created study screen.
	 */
	public static SynthActivityBase currentActivity;
	static boolean isActive = false;
	public static Context appContext = null;

	private View decorView;
	private GestureDetector gestureDetector;
	private int savedSystemUiFlags;
	/**
	 * Filled from MidiManager.getDevices during the MIDI scan; idInfoPorts holds the ports of the
	 * last USB device examined.
	 */
	MidiDeviceInfo[] dInfo;
	MidiDeviceInfo.PortInfo[] idInfoPorts;
	MidiDevice mDevice;
	MidiDevice mBtDevice;
	/**
	 * The app-to-device direction; the program changes for the other-hand and voice-melody
	 * instruments are sent here.
	 */
	MidiInputPort mInputPort; //1번
	/**
	 * The device-to-app direction; it is connected to mFramer, so the keyboard's messages reach
	 * mKeyRecv.
	 */
	MidiOutputPort mOutputPort; //2번

	MidiReceiver mKeyRecv;
	RunningStatusFilter mFramer;

	ScoreAdapter mAdapter = null;
	ArrayList<ScoreListItem> scoreList = new ArrayList<ScoreListItem>();

	AudioPlayer mPlayer = new AudioPlayer();

	ListView study_list = null;
	AnimationDrawable frameAnimation = null;
	/* 팝업 관련 변수 */
	VideoPopupView popup = null;
	GetProPopup touchMsg = null;
	float scaleTextRatio = 0;
	float popupRatio = 0;
	int mScreenWidth = 0;
	int mScreenHeight = 0;
	float mScreenRatio = 0;
	BitmapLoader scoreDLThread = null;
	ArrayList<String> strList2 = new ArrayList<String>();
	/**
	 * Starts at 1 but is replaced from the StudyTotalPage extra, and it decides how many page URLs
	 * and list rows are created.
	 */
	int totalPageCount = 1;
	/**
	 * Index 0 holds the blank score bitmap added in onCreate before any page is downloaded.
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	ArrayList<Boolean> bitmaps2 = new ArrayList<Boolean>();

	int bpm;
	int initialBpm;
	int mPageMove;
	int appType;
	int m_iScoreGB;
	int mScoreDisplaySize;
	int mScoreDisplaySize_half;
	int mAreaWidth;
	int keyrangeStart;
	int m_iStartPos;
	int mDeviceDivideCount;
	int m_iSmallNoteXpos_gap;
	int m_iBarxpos_gap;
	int m_iQuarter_gap;
	int m_iClef1Type, m_iClef2Type;
	int m_iScoreImgPathYN;
	int ScorePageWidth;
	int ScorePageHeight;

	String m_strNewTitleBody;
	String m_strNewSongInfo;
	String m_strNewSubTitle;

	int m_iEndXpos;
	boolean hasVideo;
	int numerator, denominator;

	public ArrayList<Integer> m_iTouchKeysSet;
	public boolean fingeringEnabled;
	public boolean autoAccompany;
	public boolean hasPendingRedraw;
	public boolean autoMelody;
	public int handsMode;
	public boolean movingSyncBar;
	public boolean isHintShown;

	String scoreId;
	String strStudyFn1;
	String scoreCode;
	String cacheKey1;
	String userId;
	String sessionId2;
	String videoUrl1, videoUrl2, videoUrl3;
	String lectureId;

	boolean bannerForFree;
	boolean m_bShowIconNotePen;
	JsonFetchThread dataLoadThread;
	int auxState;
	boolean isAutoPlay;

	/**
	 * Both are reset to -1 before the scan and keep the last matching port number seen, so a
	 * device with no port of one type leaves the earlier value in place.
	 */
	int inputPortNumber;
	int outputPortNumber;

	boolean allKeysEnabled;
	public long lastFrameTime;

	private BluetoothDevice mBleDevice2;
	View headerView;
	String connectionStatus; // 아이피노 타입
	boolean userNoteShown;
	int lectureCount;
	boolean isKorean;
	int sessionId;
	String freeUseFlag;
	boolean visibleNote;

	private final BroadcastReceiver bleReceiver2;
	private AbsListView.OnScrollListener scrollListener;
	GestureDetector.OnGestureListener gestureListener;
	BroadcastReceiver usbReceiver2;
	/**
	 * Receives results tagged by request code from the bitmap loader (701) and the JSON fetch
	 * thread (403 or 450), and is also handed to MidiKeyReceiver for keyboard input.
	 */
	@SuppressLint("HandlerLeak")
	final Handler mHandler2;

	@Override
	@SuppressLint({"NewApi", "ResourceType"})
	protected void onCreate(Bundle savedInstanceState) {
		int sdkInt = Build.VERSION.SDK_INT;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.study2);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		decorView = getWindow().getDecorView();
		// Starts from the decor view's current flags and ORs in hide-navigation, fullscreen and
		// sticky immersive as the API level allows; on 19 and above all three are set, on 16 to 18
		// only the first two.
		savedSystemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
		if(sdkInt >= 14) savedSystemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if(sdkInt >= 16) savedSystemUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		if(sdkInt >= 19) savedSystemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(savedSystemUiFlags);
		
		currentActivity = this;
		appContext = this;

		isActive = true;

		String path = new File(getFilesDir(), "pianos.mp3").getAbsolutePath();
		// The piano sample is read from the app's internal files directory, so pianos.mp3 must
		// already be there when this screen opens.
		mPlayer.setSource(path);
		mPlayer.prepare();		

		try {
			Class.forName("android.media.AudioSystem");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		mAdapter = new ScoreAdapter(this, R.layout.scorelist_item, scoreList);
		// The return value of mkdirs is not checked, so a folder that already exists is not
		// treated as an error.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/ps").mkdirs();
		gestureDetector = new GestureDetector(this, gestureListener);
		Intent Loadintent = getIntent();
		Bundle bundle = Loadintent.getExtras();
		// Missing string extras come back as null and missing int extras as 0, so an absent
		// score_gb falls to the 930-wide branch below.
		scoreCode = bundle.getString("sid");
		cacheKey1 = bundle.getString("fid");
		lectureId = bundle.getString("lecid");
		bundle.getString("vtitle");
		videoUrl1 = bundle.getString("vurl1");
		videoUrl2 = bundle.getString("vurl2");
		videoUrl3 = bundle.getString("vurl3");
		numerator = bundle.getInt("num");
		denominator = bundle.getInt("denom");
		userId = bundle.getString("userid");
		sessionId2 = bundle.getString("sessionid");
		
		scoreId = bundle.getString("StudyTitle");
		bundle.getString("StudyFn1");
		m_iScoreGB = bundle.getInt("score_gb");
		m_iClef1Type = bundle.getInt("clef1_type");
		m_iClef2Type = bundle.getInt("clef2_type");
		// Score type 3 uses a wider layout: display 1190 against 930, 5 device divisions against
		// 4, and small-note spacing 13 against 11; the bar and quarter gaps are the same in both
		// branches.
		if (m_iScoreGB == 3) {
			mScoreDisplaySize = 1190;
			mScoreDisplaySize_half = 295;
			mAreaWidth = 1187;
			keyrangeStart = 170;
			m_iStartPos = 290;

			mDeviceDivideCount = 5;

			m_iBarxpos_gap = 13;
			m_iQuarter_gap = 9;

			m_iSmallNoteXpos_gap = 13;

		} else {
			mScoreDisplaySize = 930;
			mScoreDisplaySize_half = 230;
			mAreaWidth = 927;
			keyrangeStart = 110;
			m_iStartPos = 208;

			mDeviceDivideCount = 4;

			m_iBarxpos_gap = 13;
			m_iQuarter_gap = 9;

			m_iSmallNoteXpos_gap = 11;

		}
		int capauth = bundle.getInt("CaptureAuth");

		// Any CaptureAuth other than 1, including an absent extra (0), marks the window secure, so
		// the system blocks screenshots and screen recording of it.
		if (capauth != 1) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			watchScreenshots(this);
		}

		lectureCount = bundle.getInt("MjsFileExist");
		log(1, "m_iMjsFileExist[" + lectureCount + "]");

		// new header title text
		m_strNewTitleBody = bundle.getString("NTitleBody");
		// Null titles become empty strings so later concatenation and display never see null.
		if (m_strNewTitleBody == null) {
			m_strNewTitleBody = "";
		}
		m_strNewSongInfo = bundle.getString("NSongInfo");
		if (m_strNewSongInfo == null) {
			m_strNewSongInfo = "";
		}
		m_strNewSubTitle = bundle.getString("NSubTitle");
		if (m_strNewSubTitle == null) {
			m_strNewSubTitle = "";
		}
		
		log(1, ">>m_strNewTitleBody[" + m_strNewTitleBody + "],m_strNewSongInfo[" + m_strNewSongInfo + "],m_strNewSubTitle[" + m_strNewSubTitle + "]");

		String iSongTotPage2 = bundle.getString("StudyTotalPage"); // 악보 전체 페이지수.
		m_iScoreImgPathYN = bundle.getInt("score_imgpath");// 악보 이미지 다운로드 경로
		m_iEndXpos = bundle.getInt("end-xpos");
		mPageMove = bundle.getInt("song_level");
		bundle.getInt("IncLectureYN");
		appType = bundle.getInt("ApplicationTypeInfo");
		handsMode = bundle.getInt("CONNECTKBD_TYPE");

		bannerForFree = bundle.getBoolean("bannerforfree");
		isKorean =  bundle.getBoolean("ServiceKR");
		log(1, "m_bServiceKR[" + isKorean + "]");
		sessionId = bundle.getInt("ServiceServerGb");
		freeUseFlag  = bundle.getString("InAppPayGb");
		ImageView loadingImageview = (ImageView) findViewById(R.id.iv_study2_loading);
		loadingImageview.setVisibility(View.VISIBLE);
		
		if (isKorean) {
			loadingImageview.setBackgroundResource(R.anim.study_loading2);
		} else {
			loadingImageview.setBackgroundResource(R.anim.study_loading2_en);
		}
		loadingImageview.setAlpha(0.7f);
		
		frameAnimation = (AnimationDrawable) loadingImageview.getBackground();
		frameAnimation.start();
		
		// appType 4 forces handsMode 1, as does a passed BLE device below; handsMode 1 is one of
		// the conditions for the MIDI port setup further down.
		if(appType ==4) {
			handsMode =1;
		}
		log(1, ">> m_iMjsFileExist[" + lectureCount + "]");
		connectionStatus = bundle.getString("CONNECTKBD_TYPE2");
		// Integer.valueOf throws NumberFormatException when StudyTotalPage is missing or is not a
		// plain integer, so the caller must always supply it.
		totalPageCount = Integer.valueOf(iSongTotPage2);

		String strBleDevice = bundle.getString("ble_device");
		if (strBleDevice != null) {
			log(1, ">> strBleDevice is NOT null");
			// The extra carries only a key, and the BluetoothDevice object is obtained from
			// ObjectRegistry by that key.
			mBleDevice2 = (BluetoothDevice) ObjectRegistry.take(strBleDevice);
			handsMode =1;
		} else {
			log(1, ">> strBleDevice is null");
		}

		if (mBleDevice2 != null)
			log(1, ">> mBleDevice - " + mBleDevice2.getName());

		// Levels above 1 turn on allKeysEnabled; level 0 or 1 leaves it off.
		if (mPageMove > 1) {
			allKeysEnabled =  true;
		} else {
			allKeysEnabled = false;
		}
		m_bShowIconNotePen = bundle.getBoolean("ShowIconNotePen");
		log(1, ">> m_bShowIconNotePen - " + m_bShowIconNotePen);

		String readBpm = bundle.getString("StudyBpm");
		log(1, ">> readBpm - " + readBpm);
		String[] split;
		String delimiter;
		// The bar is escaped because split takes a regex, where a bare | means alternation. For
		// example, "90|120" gives bpm and initialBpm 120, and "100" gives 100.
		delimiter = "\\|";
		split = readBpm.split(delimiter);
		// the last value of the '|'-separated list is the tempo
		bpm = initialBpm = Integer.parseInt(split[split.length -1]);
		
     	DisplayMetrics displayMetrics = new DisplayMetrics();
		
     	Display display = getWindowManager().getDefaultDisplay();
     	try {
     		// From API 17 the real metrics include the system bar areas, so width and height are
     		// the full panel; statusBarHeight is only logged. Older versions call getRawWidth and
     		// getRawHeight through reflection, and any failure there leaves both sizes at 0.
     		if (sdkInt >= 17) {
     			int statusBarHeight = 0;
     			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
     		  	if (resourceId > 0) {
         			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
         		}
     			log(1, ">> statusBarHeight - " + statusBarHeight);
     			display.getRealMetrics(displayMetrics);
         		Point rsize = new Point();
         		display.getRealSize(rsize);
         		
         		log(1, ">> risze > rsize.x - " + rsize.x);
         		
         		mScreenWidth = displayMetrics.widthPixels;
         		mScreenHeight = displayMetrics.heightPixels;
         		log(1, ">> DisplayMetrics > High > " + mScreenWidth + ", " + mScreenHeight+ "/" + rsize.x+","+ rsize.y);
         		
     		} else {
	    		Method mGetRawH = Display.class.getMethod("getRawHeight");
	    		Method mGetRawW = Display.class.getMethod("getRawWidth");
	    		try {
	    			mScreenWidth = (Integer) mGetRawW.invoke(display);
	    			mScreenHeight = (Integer) mGetRawH.invoke(display);
	    		} catch (IllegalArgumentException e) {
	    			e.printStackTrace();
	    		} catch (IllegalAccessException e) {
	    			e.printStackTrace();
	    		} catch (InvocationTargetException e) {
	    			e.printStackTrace();
	    		}
     		}
    		
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
     	
     	// Width over height; for example, 2560×1600 gives 1.6.
     	mScreenRatio = (float) mScreenWidth / (float) mScreenHeight;
     	log(1, ">> Device Screen Display : Width - " + mScreenWidth + ", Height - " + mScreenHeight + ",Radio - " + mScreenRatio);
		int densityDpi = displayMetrics.densityDpi;		
		BitmapDrawable blank_d =(BitmapDrawable)getResources().getDrawable(R.drawable.score_blank2);
		Bitmap b = blank_d.getBitmap();
		bitmaps.add(b);
		
		/* 팝업 메세지 사이즈 */
		popupRatio = mScreenWidth/1280f;
		if(android.os.Build.MODEL.equalsIgnoreCase("SM-T670") ) {
			popupRatio = 1.2f;
		}
		// 1.3333334f is the float value of 4/3, so only an exact 4:3 panel such as 2048×1536
		// matches; the listed models are excluded and keep their earlier ratio.
		if(mScreenRatio==1.3333334f && !android.os.Build.MODEL.equalsIgnoreCase("SM-T713") 
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T813") 
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T815N0")
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T820")
				&& !android.os.Build.MODEL.equalsIgnoreCase("SM-T825") ) {			
			popupRatio = 0.75f;
		}
		
		// Above 1.88 the scale depends only on height: 1.6 above 1430 pixels, otherwise 1.4. For
		// example, 2960×1440 (about 2.06) gets 1.6.
		if(mScreenRatio > 1.88f) {// ultra wide
			if(mScreenHeight > 1430) {
				popupRatio = 1.6f;
			}else {
				popupRatio = 1.4f;
			}
		}
		
		// Text scale is 320 over the density, so 480 dpi gives about 0.667 and 320 dpi gives 1.
		scaleTextRatio =  (float) (320.0 / densityDpi);
	
		ViewGroup.LayoutParams fparams = loadingImageview.getLayoutParams();
		// The loading image is a square one sixth of the screen width, such as 320×320 on a
		// 1920-wide screen.
		fparams.width = mScreenWidth/6;
		fparams.height = mScreenWidth/6;
		loadingImageview.setLayoutParams(fparams);

		boolean connectUsbMidi =false;

		// Only attached devices that UsbMidiUtil recognizes as MIDI and that already have USB
		// permission are checked. The first one checkUsbDevice accepts sets isAutoPlay and ends
		// the scan, while each rejected one sets it false.
		UsbManager mManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice>dList = mManager.getDeviceList();
		for (UsbDevice device : dList.values()) {
			if(null != UsbMidiUtil.findMidiDevice(device)) {
				if(mManager.hasPermission(device)) {
					connectUsbMidi = checkUsbDevice(device);
					if(connectUsbMidi) {
						this.isAutoPlay = true;
						log(1, ">> scan-connectUsbMidi is true");
						break;
					} else {
						this.isAutoPlay = false;
						log(1, ">> scan-connectUsbMidi is false");
					}
				}
			}
		}
		
		userNoteShown = false;
		// Only the stored value "0" hides user notes; any other value, including an empty one,
		// shows them.
		if (getPref("visible_usernotes").equals("0")) {
			visibleNote = false;
		} else {
			visibleNote = true;
			getPref("visible_usernotes").equals("1");
		}

		boolean hasMIDI = appContext
	            .getPackageManager()
	            .hasSystemFeature(PackageManager.FEATURE_MIDI);
		// These two models are treated as lacking MIDI even when the feature is reported.
		if (hasMIDI && (Build.MODEL.equalsIgnoreCase("LG-V498") || Build.MODEL.equalsIgnoreCase("LG-V607"))) {
			hasMIDI = false;
		} 
		
		log(1, ">> CHECK > hasMIDI - " + hasMIDI + ", iSoundOutGb - " + handsMode
         		 + ", m_strConnKBDType - "+ connectionStatus);
		// The MidiManager path runs only when handsMode is 1, the keyboard connection type is not
		// "2" and MIDI is available; connectionStatus must be non-null here because equals is
		// called on it.
		if(handsMode == 1 && !connectionStatus.equals("2") && hasMIDI) {
		
			inputPortNumber = -1;
			outputPortNumber = -1;
			MidiManager midiManager = (MidiManager) this.getSystemService(Context.MIDI_SERVICE);
			if (midiManager != null) {
				log(1, ">> MIDI_SERVICE > midiManger is NOT NULL");
	
				dInfo = midiManager.getDevices();
					
				log(1, ">> Loading midiManger is NOT NULL");

				int dInfoLen = dInfo.length;
				StringBuilder sb = new StringBuilder();

				log(1, ">> MIDI_SERVICE > dInfoLen - " + dInfoLen);
				
				Bundle pp;
				// Every USB-type device found has its ports scanned and is opened. With several
				// such devices, whichever open callback runs last owns mDevice and the port
				// fields.
				for (int i = 0; i < dInfoLen; i++) {
					if (dInfo[i].getType() == MidiDeviceInfo.TYPE_USB) {
						log(1, ">> a Type - TYPE_USB.");
						pp = dInfo[i].getProperties();
						pp.getString(MidiDeviceInfo.PROPERTY_MANUFACTURER);
						pp.getString(MidiDeviceInfo.PROPERTY_PRODUCT);
						
						// Properties are gathered into sb, which is cleared after the port scan,
						// so each device starts with an empty builder.
						for (String key : pp.keySet()) {
							Object value = pp.get(key);
							sb.append(key).append(" = ").append(value).append('\n');
						}
						idInfoPorts = dInfo[i].getPorts();
						
						int idInfoPortLen = idInfoPorts.length; 
						log(1, ">> idInfoPortLen - " + idInfoPortLen
										+ ", InputPortNumb - " + inputPortNumber + ", OutputPortNumb - " + outputPortNumber );
						
						int cc;
						int inc;
						// Ports are walked from last to first, so when several ports share a type
						// the number of the one at the lowest array index is kept. For example,
						// with input ports 0 and 1 at indices 0 and 1, inputPortNumber ends as 0.
						for(inc=1; inc <= idInfoPortLen; inc++) {
							cc = idInfoPortLen - inc;
												
							if (idInfoPorts[cc].getType() == 1) {//PortInfo.TYPE_INPUT = 1
								inputPortNumber = idInfoPorts[cc].getPortNumber();
										
								log(1, ">> dInfoPorts[" + cc + "] > type - INPUT > InputPortNumb - " + inputPortNumber );
							} else if (idInfoPorts[cc].getType() == 2) {//PortInfo.TYPE_OUTPUT = 2							
								outputPortNumber = idInfoPorts[cc].getPortNumber();
										
								log(1, ">> dInfoPorts[" + cc + "] > type - OUTPUT > OutputPortNumb - " + outputPortNumber );
							} 	
						}
								
						log(1, ">> InputPortNumb - " + inputPortNumber + ", OutputPortNumb - " + outputPortNumber);								
								
						sb.setLength(0);
										
						log(1, ">> i cc - " + i +">>" + dInfo[i] + ".");									
						// Opening is asynchronous and no handler is passed, so the listener runs
						// later on an unspecified thread. mInputPort may therefore still be null
						// when the program changes near the end of onCreate are sent.
						midiManager.openDevice(dInfo[i], new MidiManager.OnDeviceOpenedListener() {
							@Override
							public void onDeviceOpened(MidiDevice device) {
								log(1, ">> onDeviceOpened > " + device.getInfo());
								
								mDevice = device;
								mBtDevice = device;

								// An output port carries data from the device to the app, so this
								// is the keyboard's note stream. If it cannot be opened, the
								// callback returns before the input port, the receiver chain and
								// the connect button are set up.
								mOutputPort = device.openOutputPort(outputPortNumber);
								if (mOutputPort == null) {
									log(1,">> USB > mOutputPort is null");
									return;
								} else {
									log(1,">> USB > mOutputPort is NOT null - " + mOutputPort);
								}
								
								// A null input port is only logged; the incoming chain is still
								// connected.
								mInputPort = mBtDevice.openInputPort(inputPortNumber);
								if (mInputPort == null) {
									log(1, ">> mInputPort is null");
								} else {
									log(1,">> mInputPort is NOT null - " + mInputPort);
								}

								// incoming keyboard MIDI goes through the filter to the key receiver
								mKeyRecv = new MidiKeyReceiver(mHandler2);
								mFramer = new RunningStatusFilter(mKeyRecv);
								mOutputPort.connect(mFramer);
								
								// The connect button shows its on image, and autoplay is enabled,
								// only after the output port opened.
								ImageView btn = (ImageView) findViewById(R.id.btn_connect_info);
								btn.setImageResource(R.drawable.play_btn_connect_on2);
								isAutoPlay = true;
							}
						}, null);
					}
				}

			} else {
				log(1, ">> MIDI_SERVICE Not Support.");
			}
		}
		
		// Header and footer are added before setAdapter, since on older Android versions adding a
		// header after the adapter is set throws.
		study_list = (ListView) findViewById(R.id.list_study_score);	
		headerView = View.inflate(appContext, R.layout.scorelist_header, null);
		study_list.addHeaderView(headerView);
		
		log(1, ">> Study2 Menu > (6) - " + System.currentTimeMillis());
		scaleTextViews((ViewGroup) headerView);
		View footerView = View.inflate(appContext, R.layout.scorelist_footer, null);
		study_list.addFooterView(footerView);
		scaleTextViews((ViewGroup) footerView);
		// Returning false lets the list handle the touch normally, so scrolling still works; for
		// appType 4 each touch stamps lastFrameTime with the current time.
		study_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				float x = event.getX();
				float y = event.getY();

				long selectItemId = study_list.getSelectedItemId();
				int selectItemPosition = study_list.getSelectedItemPosition();
				View selectedView = study_list.getSelectedView();
				int selectItemUid =0;
				if (selectedView != null) {
					selectItemUid = selectedView.getId();
				}
				
				if(appType ==4) {
					long current = System.currentTimeMillis();
					lastFrameTime = current;
				}
				
				return false;
			}

		});		

		study_list.setOnScrollListener(scrollListener);
		
		study_list.setAdapter(mAdapter);
		study_list.setDivider(null);
		int loadScreenSize;
		
		// loadScreenSize is the width in landscape and the height in portrait, and it picks the
		// image quality below.
		if (getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {			
			log(1, ">> orientation Info - " + "LANDSCAPE");
			loadScreenSize = mScreenWidth;
		} else {
			log(1, ">> orientation Info - " + "PORTRAIT");
			loadScreenSize = mScreenHeight;
		}
		
		//NOTE: 퀄리티에 따라 다른 이미지를 다운로드한다
		for (int k = 1; k < totalPageCount + 1; k++) {
			log(1, "image download : m_iScoreImgPathYN - " + m_iScoreImgPathYN);
			// With a server path, a loadScreenSize above 1440 requests stype=2 and a 2481×614
			// page, otherwise stype=1 and 1280×317. For example, 2560 wide in landscape takes
			// stype=2.
			if (m_iScoreImgPathYN == 1) {// 서버 경로로 다운로드인 경우
				if (loadScreenSize > 1440) {
					// The base address is chosen from ssAtvUrls by sessionId, which comes from the
					// ServiceServerGb extra, so that index must be in range.
					strList2.add(ServerUrls.ssAtvUrls[sessionId] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&stype=2");
					log(1, loadScreenSize + "/" +  ServerUrls.ssAtvUrls[sessionId] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&page=" + 1 + "&stype=2");
					
					ScorePageWidth = 2481;
					ScorePageHeight = 614;
					log(1, ">> Score Size : 1920");
				} else {
					strList2.add(ServerUrls.ssAtvUrls[sessionId] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&stype=1");
					log(1, loadScreenSize + "/" + ServerUrls.ssAtvUrls[sessionId] + "ac_get_score_res1.asp?score_cd="
							+ scoreCode + "&page=" + k + "&page=" + 1 + "&stype=1");
			
					ScorePageWidth = 1280;
					ScorePageHeight = 317;
					log(1, ">> Score Size : 1280");
				}

			} else { // 컨텐츠 경로로 다운로드인 경우
				// The content path requests stype=0 and sets a 930×230 page only for score type 2;
				// for other types ScorePageWidth and ScorePageHeight stay at 0.
				strList2.add(ServerUrls.ssAtvUrls[sessionId] + "ac_get_score_res1.asp?score_cd="
						+ scoreCode + "&page=" + k + "&stype=0");
				log(1, loadScreenSize + "/" + ServerUrls.ssAtvUrls[sessionId] + "ac_get_score_res1.asp?score_cd="
						+ scoreCode + "&page=" + k + "&page=" + 1 + "&stype=0");
				
				if (m_iScoreGB == 2) {
					ScorePageWidth = 930;
					ScorePageHeight = 230;
					log(1, ">> Score Size : 930");
				}
			}

			ScoreListItem scoreItem = new ScoreListItem(Integer.toString(k), Integer.toString(k));
			scoreList.add(scoreItem);

		}
		for (int n = 0; n<strList2.size(); n++) {
			log(1, "m_strScoreDownloadUrls[" + n + "] - " + strList2.get(n));
		}
    
		// The loader is tagged 701 and gets only the first page URL, so at least one page is
		// required because get(0) throws on an empty list. The page offset is totalPageCount minus
		// the URL count, which is 0 here because exactly one URL was added per page.
		scoreDLThread = new BitmapLoader(mHandler2);
		scoreDLThread.setRequestType(701);
		scoreDLThread.setPage(totalPageCount - strList2.size());
		scoreDLThread.setUrl(strList2.get(0));
		scoreDLThread.start();
		
		bundle.getBoolean("connectedmidi"); 

		// usbReceiver2 is registered for USB detach events only.
		IntentFilter intent = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(usbReceiver2, intent);
		
      	UsbManager mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		
		log(1, "deviceList.size() - " + deviceList.size());
		deviceList.values().iterator();
	
		/* 플레이 설정값 불러와서 셋팅하는 부분(초기값) */
		if (getPref("pianosound").equals("1")) {
			hasPendingRedraw = true;
		} else {
			hasPendingRedraw = false;
			savePref("pianosound", "0");
		}
		
		if (getPref("fingering").equals("0")) {
			fingeringEnabled = false;
		} else {
			fingeringEnabled = true;
			savePref("fingering", "1");
		}
		
		if (getPref("precount").equals("0")) {
			hasVideo = false;
		} else {
			hasVideo = true;
			savePref("precount", "1");
		}
				
		if (getPref("otherhandsound").equals("0")) {
			autoAccompany = false;
		} else {
			autoAccompany = true;
			savePref("otherhandsound", "1");
		}
		
		// movingsyncbar defaults off, and it is written only when the stored value is neither "1"
		// nor "0".
		if(getPref("movingsyncbar").equals("1")) {
			movingSyncBar = true;
		}else {
			movingSyncBar = false;	
			if(!getPref("movingsyncbar").equals("0")) 
				savePref("movingsyncbar", "0");
		}
		
		if(getPref("voicemelody").equals("0")) {
			autoMelody = false;
		}else {
			autoMelody = true;	
			savePref("voicemelody", "1");
		}	
		
		
		// A non-numeric stored instrument is reset to 0 and saved. Only 1 through 127 are sent,
		// because a MIDI data byte cannot exceed 127 and 0 is skipped; for example, "25" sends the
		// bytes 0xC1 0x19.
		if (!getPref("InstrumentForOtherHand").equals("")){
			String tmpvalue = getPref("InstrumentForOtherHand");
			int iInstrumentOther;
			try {
				iInstrumentOther = Integer.parseInt(tmpvalue);
			} catch (NumberFormatException e) {
				iInstrumentOther = 0;
				savePref("InstrumentForOtherHand", String.valueOf(0));
			}
			if (iInstrumentOther > 0 && iInstrumentOther < 128) {
				// program change on MIDI channel 2
				byte[] buff = new byte[2];
				buff[0] = (byte) 0xC1;
				buff[1] = (byte) iInstrumentOther;
				try {
					if (mInputPort != null) {
						log(1, ">> [Loading Instrument Change Other Hand]mInputPort is NOT null > iInstrumentOther - "
								+ iInstrumentOther);
						mInputPort.send(buff, 0, buff.length);
					} else {
						log(1, ">> mInputPort is null");
	
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (!getPref("InstrumentForVoiceMelody").equals("")) {
			String tmpvalue = getPref("InstrumentForVoiceMelody");
			int iInstrumentVoice;
			try {
				iInstrumentVoice = Integer.parseInt(tmpvalue);
			} catch (NumberFormatException e) {
				iInstrumentVoice = 0;
				savePref("InstrumentForVoiceMelody", String.valueOf(0));
			}
			// The same range rule applies to the voice-melody instrument; for example, "41" sends
			// 0xC2 0x29.
			if (iInstrumentVoice > 0 && iInstrumentVoice < 128) {
				// program change on MIDI channel 3
				byte[] buff = new byte[2];
				buff[0] = (byte) 0xC2;
				buff[1] = (byte) iInstrumentVoice;
				try {
					if (mInputPort != null) {
						log(1, ">> [Loading Instrument Change Other Hand]mInputPort is NOT null > iInstrumentVoice - "
								+ iInstrumentVoice);
						mInputPort.send(buff, 0, buff.length);
					} else {
						log(1, ">> mInputPort is null");
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		scaleTextViews(root);
		
		MobileAds.initialize(this,
				new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						log(1, ">> onInitializationComplete 1> " + " - " + initializationStatus.toString());
					}
				});
		
		if(bannerForFree) showFullAd();
				
		// The Bluetooth ACL receiver is registered only for appType 4 or when a BLE device came
		// with the intent. It listens for connect, disconnect-request and disconnect events.
		if(appType ==4 ||mBleDevice2 !=null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
	 		registerReceiver(bleReceiver2, filter);
		}
		
		// A lecture flag of 1 asks for the gb=2 variant under request code 450, and any other
		// value uses code 403. Both deliver to mHandler2 and use the same score code.
		if(lectureCount == 1) {			
			dataLoadThread = null;
			dataLoadThread = new JsonFetchThread(mHandler2, sessionId);
			dataLoadThread.setRequestCode(450);
			dataLoadThread.appendRequestUrl("ac_get_score_res2.asp?gb=2&score_cd=" + scoreCode);
			dataLoadThread.start();
		} else {
			dataLoadThread = null;
			dataLoadThread = new JsonFetchThread(mHandler2, sessionId);
			dataLoadThread.setRequestCode(403);
			dataLoadThread.appendRequestUrl("ac_get_score_res2.asp?score_cd=" + scoreCode);
			dataLoadThread.start();	
		}
	}
}
