/*
 * Builds and runs the app's home screen. onCreate reads the launch extras, parses the cable and
 * banner event strings, and reads version data from the local SQLite database. It then lists the
 * cover images, works out screen scale factors, wires the menu icons, starts the billing
 * connection, registers USB receivers and posts a startup task. Each popup field also acts as an
 * open flag: non-null means that popup is showing, and onKeyDown closes the first open one in a
 * fixed order. onPause and onDestroy release the timer, ad view and receivers, and purchase
 * results come back through onPurchasesUpdated.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.JsonFetchThread;
import app.popup.EmptyPopup;
import app.popup.FreeCablePopup;
import app.popup.LoginPopupView;
import app.popup.MsgOkCancelPopup;
import app.popup.MsgOkPopup;
import app.popup.ScorePreviewPopup;
import app.popup.SalePopupView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.data.CircleAnimIndicator;
import com.garvifen.pianoschool.data.KeyRegionLayout;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.UsbPermissionReceiver;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import video.player.core.ui.views.VideoPlayerView;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
	/**
	 * Both statics are set in onCreate to the activity itself, so they point at the most recently
	 * created instance.
	 */
	public static SynthActivityBase activeInstance;
	public static Context appContext;
	/**
	 * Static, and unregistered in onDestroy only when hasStarted is true.
	 */
	private static UsbPermissionReceiver usbPermissionReceiver;
	Timer mainTimer;
	private BluetoothAdapter bluetoothAdapter;
	private VideoPlayerView videoPlayerView;
	private BillingClient billingClient;
	private AdView adView;
	private InterstitialAd interstitialAd;
	SQLiteDatabase database;
	SkuDetails skuDetails;
	ImageView introImageTop;
	ImageView logoImage;
	CircleAnimIndicator pageIndicator;
	SongListAdapter adapter = null;
	LectureListAdapter adapter2 = null;
	ArrayList<ScoreItem> mainItems = new ArrayList<ScoreItem>();
	ArrayList<ScoreItem> freeSongList = new ArrayList<ScoreItem>();
	ArrayList<KeyRegionLayout> bannerList = new ArrayList<KeyRegionLayout>();
	/**
	 * These seven popup fields are tested for null by onKeyDown; a non-null field means that popup
	 * is open and gets closed by the next back press.
	 */
	LoginPopupView playerView = null;
	EmptyPopup bannerView = null;
	ScorePreviewPopup dataStore = null;
	MsgOkPopup connectionHelper = null;
	MsgOkCancelPopup messagePopup = null;
	FreeCablePopup connectState = null;
	SalePopupView adController = null;
	/**
	 * The screen metrics and scale fields below are computed in onCreate before adjustViews is
	 * called.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	float densityScale = 0;
	float widthScale = 0;
	float heightScale = 0;
	float aspectRatio = 0;
	double screenInches = 0;
	boolean midiConnected = false;
	int applicationType = 0;
	String coverImages = "";
	String promoVideoFile = "";
	String bannerEventInfo = "";
	String cableEventInfo = "";
	String cableEventPrimary = "";
	String cableEventSecondary = "";
	int pageCount = 0;
	String userId = "";
	String sessionId = "";
	int adType = 2;
	JsonFetchThread jsonRequest = null;
	boolean loggedIn = false;
	boolean adultFlag = false;
	boolean errorEventEnabled = false;
	ArrayList<String> coverIndexes = new ArrayList<String>();
	ArrayList<String> coverUrls = new ArrayList<String>();
	ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	ListView listView = null;
	ListView listView1 = null;
	ListView listView2 = null;
	boolean excludeSong = false;
	boolean excludeClassic = false;
	int pageMode = 0;
	ProgressThread progressThread = null;
	int currentPage = 1;
	private int timeoutMillis = 30000;
	/**
	 * Reset to -1 in onPause when applicationType is 4.
	 */
	public long lastTouchTime = -1;
	private boolean hasStarted = false;
	private long lastClickTime = 0;
	String primaryCode = "0";
	String secondaryCode = "0";
	int verInfoNumber = 0;
	String verInfoName = "";
	int verInfoAppVersion = 0;
	int verInfoLang = 1;
	/**
	 * Overwritten in onCreate by getAppVersionCode, so this default holds only until then.
	 */
	int appVersionCode = 55;
	String localeCountry = "";
	String ipCountry = "";
	String ipCountry2 = "";
	/**
	 * Taken from the ServiceKR extra; false selects the English menu images and a single cover,
	 * and sets englishService.
	 */
	boolean isKorean = true;
	int serviceServerType = 0;
	String inAppPayType = "";
	boolean busy = false;
	boolean englishService = false;
	int dbForceUpdate = 0;
	int viewMode = 1;
	/**
	 * Cleared in onCreate; while true, a back press on the main page with no popup open neither
	 * finishes nor changes page.
	 */
	boolean backBlocked = false;
	/**
	 * Toggles the login popup, open if closed and closed if open; the ad view is destroyed on
	 * every click, whichever branch ran.
	 */
	View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (playerView != null) {
				closeLoginPopup();
			} else {
				showLoginPopup();
			}
			if (adView != null) {
				adView.destroy();
			}
		}
	};

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(com.garvifen.pianoschool.R.layout.menu_intro);
		activeInstance = this;
		initialize();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appContext = this;
		showSplash(800);
		// The home layout is inflated without a parent and then appended to the right body panel,
		// over the banner_0 background.
		RelativeLayout homeLayout = (RelativeLayout) LayoutInflater.from(appContext)
				.inflate(com.garvifen.pianoschool.R.layout.intro_home, null, false);
		LinearLayout rightBody = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_rightbody);
		rightBody.setBackgroundResource(com.garvifen.pianoschool.R.drawable.banner_0);
		rightBody.addView(homeLayout);
		// onCreate needs the launching intent to carry extras, since every value is read straight
		// from this bundle.
		Bundle extras = getIntent().getExtras();
		userId = extras.getString("userid");
		sessionId = extras.getString("sessionid");
		extras.getInt("RetryCnt");
		midiConnected = extras.getBoolean("connectedmidi");
		applicationType = extras.getInt("AppType");
		coverImages = extras.getString("AppCoverImgs");
		promoVideoFile = extras.getString("PromoVideoFn");
		bannerEventInfo = extras.getString("BannerEventInfo");
		cableEventInfo = extras.getString("CableEventInfo");
		// Example: "A,B" gives primary "A" and secondary "B"; with no comma, the secondary keeps
		// its empty default.
		String[] cableParts = cableEventInfo.split(",");
		cableEventPrimary = cableParts[0];
		if (cableParts.length > 1) {
			cableEventSecondary = cableParts[1];
		}
		logEvent(1, "m_strCableEvtInfo[" + cableEventInfo + "]");
		isKorean = extras.getBoolean("ServiceKR");
		logEvent(1, ">> m_bServiceKR [" + isKorean + "]");
		appVersionCode = getAppVersionCode(getApplicationContext());
		localeCountry = getApplicationContext().getResources().getConfiguration().locale.getCountry();
		ipCountry = extras.getString("IpCountry");
		ipCountry2 = extras.getString("IpCountry2");
		inAppPayType = extras.getString("InAppPayGb");
		dbForceUpdate = extras.getInt("DBForceUpdate");
		serviceServerType = extras.getInt("ServiceServerGb");
		// englishService is always the inverse of isKorean.
		if (!isKorean) {
			englishService = true;
		} else {
			englishService = false;
		}
		// Banner entries are comma separated, each in the form "a]b-c]d-e"
		if (!bannerEventInfo.equals("")) {
			String[] bannerEntries = bannerEventInfo.split(",");
			if (bannerEntries.length > 0) {
				for (int i = 0; i < bannerEntries.length; i++) {
					// Example: "3]1-4]30-2" splits into "3]1", "4]30" and "2", giving start 3 and
					// 1, end 4 and 30, and value 2. Entries with the wrong number of parts are
					// skipped, but a non-numeric part throws NumberFormatException out of
					// onCreate.
					String[] bannerParts = bannerEntries[i].split("-");
					if (bannerParts.length == 3) {
						String[] startParts = bannerParts[0].split("]");
						String[] endParts = bannerParts[1].split("]");
						if (startParts.length == 2 && endParts.length == 2) {
							KeyRegionLayout banner = new KeyRegionLayout();
							banner.startFirst = Integer.parseInt(startParts[0]);
							banner.startSecond = Integer.parseInt(startParts[1]);
							banner.endFirst = Integer.parseInt(endParts[0]);
							banner.endSecond = Integer.parseInt(endParts[1]);
							banner.bannerValue = Integer.parseInt(bannerParts[2]);
							bannerList.add(banner);
						}
					}
				}
			}
		}
		// The database handle stays in the field and is passed to prepareTables and loadTables
		// below.
		database = openOrCreateDatabase("PsDb.db", MODE_PRIVATE, null);
		// The songinfo table is looked up in sqlite_master first; when it is absent, the version
		// block is skipped and every ver_info field keeps its default, such as verInfoLang 1.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'songinfo'", null);
		int tableCount;
		if (cursor != null) {
			tableCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
			cursor.close();
		} else {
			tableCount = 0;
		}
		if (tableCount > 0) {
			// A SQLiteException, for example from a missing ver_info table, ends the block
			// quietly, and any fields already read keep their new values.
			try {
				Cursor songCursor = database.rawQuery("SELECT COUNT(*) FROM songinfo;", null);
				int songCount;
				if (songCursor != null) {
					songCount = songCursor.moveToFirst() ? songCursor.getInt(0) : 0;
					songCursor.close();
				} else {
					songCount = 0;
				}
				logEvent(1, "> songlist Table RecordSet Size - " + songCount);
				Cursor verCountCursor = database.rawQuery("SELECT COUNT(*) FROM ver_info;", null);
				int verInfoCount;
				if (verCountCursor != null) {
					// -1 stands for an unreadable count, kept apart from a real count of 0.
					verInfoCount = verCountCursor.moveToFirst() ? verCountCursor.getInt(0) : -1;
					verCountCursor.close();
				} else {
					verInfoCount = -1;
				}
				logEvent(1, "> rs_verinfo_cnt[" + verInfoCount + "]");
				Cursor verCursor = database.rawQuery("SELECT * FROM ver_info;", null);
				if (verCursor != null) {
					// Only the first ver_info row is read. getColumnIndex returns -1 for an absent
					// column, which leaves that field at its default.
					if (verCursor.moveToFirst()) {
						int verIndex = verCursor.getColumnIndex("ver");
						if (verIndex > -1) {
							verInfoNumber = verCursor.getInt(verIndex);
						}
						logEvent(1, ">>index[" + verIndex + "],m_iVerInfoNumb[" + verInfoNumber + "]");
						int nameIndex = verCursor.getColumnIndex("ver_name");
						if (nameIndex > -1) {
							verInfoName = verCursor.getString(nameIndex);
						}
						logEvent(1, ">>index[" + nameIndex + "],m_strVerInfoName[" + verInfoName + "]");
						int appVerIndex = verCursor.getColumnIndex("appver_cd");
						if (appVerIndex > -1) {
							verInfoAppVersion = verCursor.getInt(appVerIndex);
						}
						logEvent(1, ">>index[" + appVerIndex + "],m_iVerInfoAppVer[" + verInfoAppVersion + "], ");
						int langIndex = verCursor.getColumnIndex("lang");
						if (langIndex > -1) {
							verInfoLang = verCursor.getInt(langIndex);
						}
						logEvent(1, ">>index[" + langIndex + "],m_iVerInfoKR[" + verInfoLang + "], ");
					}
					verCursor.close();
				}
				logEvent(1, ">Main_Intro ver_info Table version_number[" + verInfoNumber + "],m_strVerInfoName[" + verInfoName + "]");
			} catch (SQLiteException e) {
			}
		}
		// Both calls run whether or not songinfo existed, and only after the version values have
		// been read.
		prepareTables(database);
		loadTables(database);
		extras.getString("haveticket").equals("0");
		extras.getString("tickettype");
		String[] coverNames;
		// Example: "a.png,b.png" gives pageCount 2, indexes "0" and "1", and URLs made of the
		// server base plus each name. The base is SERVER_URLS indexed by serviceServerType, so an
		// index out of range throws.
		if (!coverImages.equals("")) {
			coverNames = coverImages.split(",");
			pageCount = coverNames.length;
		} else {
			coverNames = null;
		}
		if (coverNames != null) {
			for (int i = 0; i < coverNames.length; i++) {
				coverIndexes.add(String.valueOf(i));
				coverUrls.add(ServerUrls.SERVER_URLS[serviceServerType] + coverNames[i]);
			}
		}
		// Non-Korean service uses one local cover and Korean service uses nine; the list is final
		// so the decoding thread can read it.
		final List<Integer> coverResIds = new ArrayList<Integer>();
		if (!isKorean) {
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.maincover_200706));
		} else {
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover01));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover02));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover03));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover04));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover05));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover06));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover07));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover08));
			coverResIds.add(Integer.valueOf(com.garvifen.pianoschool.R.drawable.cover09));
		}
		// Decode cover bitmaps off the UI thread
		new Thread() {
			@Override
			public void run() {
				// Bitmaps are added in resource order from the background thread, so bitmapList
				// keeps growing after onCreate returns.
				for (int i = 0; i < coverResIds.size(); i++) {
					Bitmap bitmap = BitmapFactory.decodeResource(Main_Intro.this.getResources(),
							coverResIds.get(i).intValue());
					Main_Intro.this.bitmapList.add(bitmap);
				}
			}
		}.start();
		Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		defaultDisplay.getMetrics(metrics);
		Point point = new Point();
		new Point();
		defaultDisplay.getSize(point);
		// Example: a 1920 by 1080 window gives aspectRatio 1.7777778.
		screenWidth = point.x;
		screenHeight = point.y;
		aspectRatio = (float) screenWidth / screenHeight;
		// This width-only inch figure is logged but not stored; the stored diagonal is computed
		// further down.
		float displayInches = metrics.widthPixels / metrics.xdpi;
		int densityDpi = metrics.densityDpi;
		logEvent(1, ">> DPI : " + String.valueOf(densityDpi) + ", m_fDisplayRadio - " + aspectRatio + ", m_DisplayInches - " + displayInches
				+ ", m_iDisplayWidth - " + screenWidth + ", m_iDisplayHeight - " + screenHeight);
		// The baseline scale is the width divided by 1280, so 1920 gives 1.5. The overrides below
		// run in order, and the last one that matches wins.
		widthScale = screenWidth / 1280.0F;
		// Exact float equality catches 4:3 screens such as 2048 by 1536; apart from the listed
		// models, they get a fixed 0.75.
		if (aspectRatio == 1.3333334F) {
			String model = Build.MODEL;
			if (!model.equalsIgnoreCase("SM-T713") && !model.equalsIgnoreCase("SM-T813") && !model.equalsIgnoreCase("SM-T815N0")
					&& !model.equalsIgnoreCase("SM-T820") && !model.equalsIgnoreCase("SM-T825")) {
				widthScale = 0.75F;
			}
		}
		// Example: 2340 by 1080 is about 2.17, which is above 1.88; its height of 1080 is not
		// above 1430, so the scale becomes 1.4.
		if (aspectRatio > 1.88F) {
			if (screenHeight > 1430) {
				widthScale = 1.6F;
			} else {
				widthScale = 1.4F;
			}
		}
		if (Build.MODEL.equalsIgnoreCase("SM-T670")) {
			widthScale = 1.2F;
		}
		// Height is scaled against 720, so 1080 gives 1.5; densityScale is 320 over the dpi, so
		// 480 dpi gives about 0.667.
		heightScale = screenHeight / 720.0F;
		densityScale = (float) (320.0 / densityDpi);
		// The diagonal uses Pythagoras on the physical sizes: 6 by 8 inches gives 10.
		screenInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0)
				+ Math.pow(metrics.heightPixels / metrics.ydpi, 2.0));
		logEvent(1, ">> Main_Intro > m_screenInches - " + screenInches);
		// Runs after every scale field is set, and walks the whole content root.
		adjustViews((ViewGroup) findViewById(android.R.id.content));
		if (aspectRatio == 1.7777778F) {
			logEvent(1, ">> Device Info > Display - 16:9 \ube44\uc728.");
		}
		logEvent(1, ">> check-1");
		logEvent(1, ">> check-2");
		logEvent(1, ">> check-3");
		prepareMainScreen();
		logEvent(1, ">> check-4");
		// Pending purchases are enabled and this activity is the listener, so purchase results
		// arrive in onPurchasesUpdated; connection state goes to billingStateListener.
		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
		billingClient.startConnection(billingStateListener);
		((LinearLayout) findViewById(com.garvifen.pianoschool.R.id.menu_login)).setOnClickListener(loginClickListener);
		ImageView myPageView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_mypage);
		// Every menu icon shares menuTouchListener and has its own click listener; the lecture and
		// my-library icons use the same English image.
		if (!isKorean) {
			myPageView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_my);
		}
		myPageView.setOnTouchListener(menuTouchListener);
		myPageView.setOnClickListener(myPageClickListener);
		ImageView shopView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_shop);
		if (!isKorean) {
			shopView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_shop);
		}
		shopView.setOnTouchListener(menuTouchListener);
		shopView.setOnClickListener(shopClickListener);
		ImageView lectureView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_lecture);
		if (!isKorean) {
			lectureView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_mylibrary);
		}
		lectureView.setOnTouchListener(menuTouchListener);
		lectureView.setOnClickListener(lectureClickListener);
		ImageView scoreView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_score);
		if (!isKorean) {
			scoreView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_library);
		}
		scoreView.setOnTouchListener(menuTouchListener);
		scoreView.setOnClickListener(scoreClickListener);
		ImageView freeUseView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_freeuse);
		if (!isKorean) {
			freeUseView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_connect);
		}
		freeUseView.setOnTouchListener(menuTouchListener);
		freeUseView.setOnClickListener(freeUseClickListener);
		ImageView guideView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_guide);
		if (!isKorean) {
			guideView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_guide);
		}
		guideView.setOnTouchListener(menuTouchListener);
		guideView.setOnClickListener(guideClickListener);
		ImageView myLibraryView = (ImageView) findViewById(com.garvifen.pianoschool.R.id.iv_mylib);
		if (!isKorean) {
			myLibraryView.setImageResource(com.garvifen.pianoschool.R.drawable.mainmenu_en_mylibrary);
		}
		myLibraryView.setOnTouchListener(menuTouchListener);
		myLibraryView.setOnClickListener(myLibraryClickListener);
		// Outside Korean service, the lecture menu is hidden and a blank placeholder is shown in
		// its place.
		if (!isKorean) {
			((LinearLayout) findViewById(com.garvifen.pianoschool.R.id.menu_lecture)).setVisibility(View.GONE);
			((LinearLayout) findViewById(com.garvifen.pianoschool.R.id.menu_blank)).setVisibility(View.VISIBLE);
		}
		backBlocked = false;
		// The attach and detach receivers registered here are unregistered in onDestroy.
		IntentFilter detachFilter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED");
		registerReceiver(usbDetachReceiver, detachFilter);
		IntentFilter attachFilter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		registerReceiver(usbAttachReceiver, attachFilter);
		initDevices();
		// bluetoothAdapter stays null on devices without Bluetooth LE.
		if (appContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			bluetoothAdapter = ((BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		}
		// startupRunnable runs 100 ms later on the main thread, after onCreate has returned.
		new Handler().postDelayed(startupRunnable, 100L);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(usbDetachReceiver);
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// hasStarted guards this call.
		if (hasStarted) {
			unregisterReceiver(usbPermissionReceiver);
		}
		unregisterReceiver(usbAttachReceiver);
		AdView view = adView;
		if (view != null) {
			view.destroy();
		}
		// The interstitial is only dropped; nothing else is called on it.
		if (interstitialAd != null) {
			interstitialAd = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; key repeats and other keys go to the base
		// class.
		if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
			LinearLayout videoLectureLayout = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_videolec_bg);
			boolean handled;
			// The video lecture layer closes first and resets currentPage to 1. The YouTube layer
			// is checked separately, so one press can close both.
			if (videoLectureLayout != null && videoLectureLayout.getVisibility() == View.VISIBLE) {
				closeVideoLecture();
				currentPage = 1;
				handled = true;
			} else {
				handled = false;
			}
			LinearLayout youtubeLayout = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_youtube_bg);
			if (youtubeLayout != null && youtubeLayout.getVisibility() == View.VISIBLE) {
				closeYoutubeView();
				handled = true;
			}
			// Only when neither layer was open is one popup closed, checked in a fixed order:
			// login, score preview, free cable, empty, OK, OK/cancel, then sale.
			if (!handled) {
				if (playerView != null) {
					logEvent(1, "mWvLogin is ???");
					WebView loginWebView = (WebView) findViewById(com.garvifen.pianoschool.R.id.wv_login);
					if (loginWebView != null) {
						// Inside the login popup, the web view steps back through its history
						// before the popup itself closes.
						if (loginWebView.canGoBack()) {
							loginWebView.goBack();
						} else {
							closeLoginPopup();
						}
					} else {
						closeLoginPopup();
					}
				} else if (dataStore != null) {
					closeScorePreviewPopup();
				} else if (connectState != null) {
					closeFreeCablePopup();
				} else if (bannerView != null) {
					closeEmptyPopup();
				} else if (connectionHelper != null) {
					closeMsgOkPopup();
				} else if (messagePopup != null) {
					closeMsgOkCancelPopup();
				} else if (adController != null) {
					closeSalePopup();
				} else if (!backBlocked) {
					int mode = pageMode;
					// The modes 100 to 700 in steps of 100 are sub-pages; any other value, such as
					// the initial 0, counts as the main page.
					if (mode != 700 && mode != 300 && mode != 400 && mode != 500 && mode != 600 && mode != 200 && mode != 100) {
						LinearLayout errorPopup = (LinearLayout) findViewById(com.garvifen.pianoschool.R.id.ly_errevent_popup01);
						String savedId = getPrefString("id");
						if (errorPopup != null && savedId != null) {
							// On the main page, the error-event popup is shown instead of
							// finishing when the feature is on, the popup is invisible and a saved
							// id is non-empty; otherwise the activity finishes.
							if (errorEventEnabled && errorPopup.getVisibility() == View.INVISIBLE && !savedId.equalsIgnoreCase("")) {
								showErrorEventPopup();
							} else {
								finish();
							}
						} else {
							finish();
						}
					} else {
						// On a sub-page, the Q&A web view's history is used first, with the
						// my-page scroll reset to the top; only when there is no history does the
						// screen return to the main page.
						WebView qnaWebView = (WebView) findViewById(com.garvifen.pianoschool.R.id.wv_qna_urls);
						if (qnaWebView != null && qnaWebView.canGoBack()) {
							qnaWebView.goBack();
							ScrollView myPageScroll = (ScrollView) findViewById(com.garvifen.pianoschool.R.id.sv_mypage);
							if (myPageScroll != null) {
								myPageScroll.fullScroll(View.FOCUS_UP);
							}
							return true;
						}
						returnToMainPage();
					}
				}
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot schedule again, so the field is nulled rather than reused.
		Timer timer = mainTimer;
		if (timer != null) {
			timer.cancel();
			mainTimer = null;
		}
		// Only app type 4 resets the touch time and stops the usage timer.
		if (applicationType == 4) {
			lastTouchTime = -1L;
			stopUsageTimer();
		}
		AdView view = adView;
		if (view != null) {
			view.pause();
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

		logEvent(1, ">> onPurchasesUpdated >  - " + billingResult.toString());

		// Each purchase is sent to handlePurchase with true for a subscription and false for a
		// one-off item. The type comes from the skuDetails field, not the purchase, so no purchase
		// is handled while that field is null.
		if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
			logEvent(1, ">> onPurchasesUpdated >  -BillingResponseCode.OK purchases size " + purchases.size());
			for (final Purchase purchase : purchases) {

				if (skuDetails != null && skuDetails.getType().equals(SkuType.SUBS)) {
					// The label passed along gets the current time in milliseconds appended.
					handlePurchase(purchase, true, "구독에 대한 정보" + System.currentTimeMillis());
				} else if (skuDetails != null
						&& skuDetails.getType().equals(SkuType.INAPP)) {

					handlePurchase(purchase, false, "구매한 1곡에 대한 정보" + System.currentTimeMillis());

				}
			}
		} else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {

			logEvent(1, ">> onPurchasesUpdated >  -BillingResponseCode.USER_CANCELED " + billingResult.toString());

		} else {
			// Any other response code shows a short toast with the code, in Korean or English
			// depending on the service.
			if (isKorean) {
				Toast.makeText(getApplicationContext(),
						"## \uad6c\ub9e4\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.\uc5d0\ub7ec\ucf54\ub4dc["
								+ billingResult.getResponseCode() + "]",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "## Purchase Error Code[" + billingResult.getResponseCode() + "]", Toast.LENGTH_SHORT).show();
			}
			logEvent(1, ">> onPurchasesUpdated >  -BillingResponseCode " + billingResult.getResponseCode());
		}
	}
}
