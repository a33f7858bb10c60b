/*
 * Runs the app's start-up screen. It asks the server for session and version data, rebuilds the
 * local SQLite lecture and song tables when they are missing or empty, may download a promo video,
 * and then opens Main_Intro with the collected values. Each step starts a worker thread
 * (ServerRequestThread, JsonFetchThread or SoundFileDownloader) that reports to messageHandler
 * with a "state" code. The handler branch for that code reads the worker's response field and
 * starts the next step, so the branches form the start-up chain. progressValue is shared by all
 * steps and by a polling thread that copies it onto the progress bar until it reaches 200.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.common.net.task.HttpPostTask;
import app.download.JsonFetchThread;
import app.download.ServerRequestThread;
import app.download.SoundFileDownloader;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.SharedText;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import com.garvifen.synthesizer.android.service.SynthesizerService;
import com.garvifen.synthesizer.android.usb.UsbMidiUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ServerUrls brings in the URL arrays ssAtvUrls and resUrls, which every request
 * indexes by serviceServerType.
 */
public class Splash extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
	/**
	 * Each handler branch reads the response of whichever task these fields currently hold, so a
	 * new task must not replace one whose message has not yet been handled.
	 */
	JsonFetchThread loadTask = null;
	ServerRequestThread requestTask = null;
	SoundFileDownloader downloadTask = null;

	SQLiteDatabase db;
	ArrayList<SongListItem> songList = new ArrayList<SongListItem>();
	ArrayList<LectureListItem> lectureList = new ArrayList<LectureListItem>();

	ArrayList<String> listS = new ArrayList<String>();
	ArrayList<String> listT = new ArrayList<String>();
	ArrayList<String> listU = new ArrayList<String>();

	/**
	 * Filled in state 504 by splitting fields 5 to 9 of the usage response on commas.
	 */
	String[] sortOptions;
	String[] genreOptions;
	String[] levelOptions;
	String[] clefOptions;
	String[] typeOptions;

	/**
	 * Set from fields 2 and 3 of the state 504 response and passed to Main_Intro unchanged.
	 */
	String haveTicket = null;
	String ticketType = null;
	/**
	 * Set by state 537 and sent with both entry-log requests.
	 */
	String sessionId = null;

	int appType = 0;
	String coverImages = "";
	String staleVideoFile = "";
	String promoVideoFileName = "";
	/**
	 * Minimum byte length a downloaded promo video must reach before it is accepted without
	 * downloading it again.
	 */
	int promoFileSize = 0;

	String bannerEventInfo = "";
	String cableEventInfo = "";
	String extraInfo;

	/**
	 * screenScale comes from the window width and densityScale from the screen dpi; both are set
	 * in onCreate and used only by applyScaleToViews.
	 */
	float screenScale = 0, densityScale = 0;

	boolean connectedMidi = false;
	String userId = "";
	/**
	 * Used by state 532: the bar advances only when totalItems, taken from the first-process
	 * response, exceeds 20.
	 */
	int progressPercent = 0;
	int totalItems = 0;
	/**
	 * Replaced by the installed version code in initViews before it is sent with the first-process
	 * request and stored in ver_info.appver_cd.
	 */
	int versionCode = 55;

	/**
	 * Shared by retryLoadSongInfo (limit 2) and retryLectureList (limit 5), so failed attempts in
	 * one step count toward the other's limit.
	 */
	private int attemptCount = 0;
	/**
	 * Read from the "RetryCntB" extra; a value of 4 or more shows the error popup instead of
	 * loading.
	 */
	private int retryCnt = 0;
	private String retrySessionId = null;
	private String retryMainType = null;

	/**
	 * Starts true and is replaced in state 533 by checkVerInfo. While it is true the lecture and
	 * song tables are rewritten, and Main_Intro opens only after the song save task finishes.
	 */
	boolean dbUpdateNeeded = true;
	/**
	 * Chooses the Korean or English texts and the song-list request code (402 or 452). State 533
	 * sets it from field 4 of the first-process response.
	 */
	boolean krServiceEnabled = true;

	ProgressBar pmBar = null;
	TextView progressText = null;
	TextView loadingText = null;

	/**
	 * Progress value shared by the handler, the polling thread and SongSaveTask. Any value of 200
	 * or more ends the polling loop in initViews.
	 */
	int progressValue = 0;
	String countryCode = "";
	String ipCountry = "";
	String ipCountryAlt = "";
	String inAppPayType = "";
	int dbForceUpdate = 0;
	/**
	 * Index into the ServerUrls arrays. It stays 0 for the first IP request and is replaced by
	 * field 4 of the state 537 response.
	 */
	int serviceServerType = 0;

	private View decorView;
	private int systemUiFlags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash2);

		decorView = getWindow().getDecorView();
		systemUiFlags = getWindow().getDecorView().getSystemUiVisibility();
		// Each system UI flag is added only from the API level that introduced it. On older
		// devices the flag is left out instead of being passed to the window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			systemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		decorView.setSystemUiVisibility(systemUiFlags);

		// Closes a Study2 or Main_Intro instance still held in its static currentActivity field,
		// so the start-up flow begins again from this screen.
		Study2 SdActivity = (Study2) Study2.currentActivity;
		if (SdActivity != null) {
			SdActivity.finish();
		}

		Main_Intro MainIntro = (Main_Intro) Main_Intro.currentActivity;
		if (MainIntro != null) {
			MainIntro.finish();
		}
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		int width = size.x;
		int heightDp = displaymetrics.densityDpi;
		float ratio = (float) width / (float) height;
		// Scale relative to a 1280-pixel-wide layout. For example, a 2560x1600 window gives 2.0,
		// while 2340x1080 has a ratio of 2.17, above 1.88, so the later check replaces the value
		// with 1.4.
		screenScale  = width/1280f;
		if (android.os.Build.MODEL.equalsIgnoreCase("SM-T670")){
			screenScale = 1.2f;
		}
		if (ratio > 1.88f) {
			screenScale = 1.4f;
		}
		// For example, 480 dpi gives 320/480 ≈ 0.667, and 320 dpi gives 1.0.
		densityScale = (float) (320.0 / heightDp);

		// environment setting ready
		countryCode = getApplicationContext().getResources().getConfiguration().locale.getCountry();
		// Only the first request is started here. initViews runs later, from the state 537 branch,
		// once the session and server index are known.
		requestTask = new ServerRequestThread(messageHandler, serviceServerType);
		requestTask.setRequestCode(442);
		requestTask.requestIpInfo();
		requestTask.start();
	}


	@Override
	protected void onDestroy(){
		log(1, ">> Splash Activity Destroy.");

		// A value above 200 ends the polling thread's loop, so it stops updating the bar after the
		// activity is gone.
		progressValue = 201;

		if(songList != null){
			songList.clear();
			songList = null;
		}

		if(lectureList != null){
			lectureList.clear();
			lectureList = null;
		}


		if(db != null){
			db.close();
			db = null;
		}

		if(loadTask != null){
			loadTask = null;
		}

		if(requestTask != null){
			requestTask = null;
		}

		if(downloadTask != null){
			downloadTask = null;
		}

		if(listS != null){
			listS.clear();
			listS = null;
		}

		if(listT != null){
			listT.clear();
			listT = null;
		}

		if(listU != null){
			listU.clear();
			listU = null;
		}


		log(1, ">> onDestroy.");
		super.onDestroy();
	}


	/**
	 * Walks the view tree depth-first and rescales the text of every TextView found. Nested
	 * ViewGroups are handled by recursion, and other views are left as they are.
	 */
	public void applyScaleToViews(ViewGroup parentView){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		Math.sqrt(Math.pow(displaymetrics.widthPixels / displaymetrics.xdpi, 2.0) + Math.pow(displaymetrics.heightPixels / displaymetrics.ydpi, 2.0));

		for(int ii = 0; ii<parentView.getChildCount(); ii++){
			View child = parentView.getChildAt(ii);

			if(child instanceof TextView){
				TextView tv = (TextView) child;
				float originalSize = tv.getTextSize();
				// getTextSize returns pixels, while setTextSize(float) reads its argument as sp.
				// For example, 40 px with screenScale 1 and densityScale 1 becomes 40*1*1/2*1 = 20
				// sp.
				tv.setTextSize(originalSize * screenScale * densityScale / 2.0f * densityScale);
			}else if(child instanceof ViewGroup){
				applyScaleToViews((ViewGroup) child);
			}
		}
	}


	/**
	 * Returns null when the package is not found, so the version label would then read "ver null".
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}


	private void initViews()  {
		// These extras are present only when this screen is restarted with retry data. The session
		// id and type are later posted from the error popup.
		Bundle RetryCntExtra = getIntent().getExtras();
		if (RetryCntExtra != null) {
			retryCnt = RetryCntExtra.getInt("RetryCntB");
			retrySessionId = RetryCntExtra.getString("RetrySesId");
			retryMainType = RetryCntExtra.getString("RetryMainGb");
		}

		TextView tv = (TextView) findViewById(R.id.text_version);
		tv.setText("ver "+getVersionName(getApplicationContext()));
		versionCode = getVersionCode(getApplicationContext());

		// The device's ANDROID_ID serves as userId in every request; the logged-in account id
		// comes separately from the "id" preference.
		userId = Settings.Secure.getString(
				getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		pmBar = (ProgressBar) findViewById(R.id.pb_sound_dn);
		progressText = (TextView) findViewById(R.id.text_dnprog);
		loadingText = (TextView) findViewById(R.id.text_loading);
		if(!countryCode.equalsIgnoreCase("KR")){
			loadingText.setText("Loading... Wait a minute...");
		}
		// The database stays open across all handler steps and is closed only in onDestroy.
		db = openOrCreateDatabase("PsDb.db", MODE_PRIVATE, null);
		// Polls progressValue every 100 ms and copies it onto the bar. It keeps running until
		// another step sets the value to 200 or more.
		Thread td = new Thread() {
			@Override
			public void run() {
				while (progressValue < 200) {
					pmBar.setMax(100);
					pmBar.setProgress(progressValue);
					try {
						Thread.sleep(100);
						log(1, ">> Thread - A");
					} catch (InterruptedException E) {
						E.printStackTrace();
					}
				}
			}
		};
		td.start();

		ViewGroup viewgroup = (ViewGroup) findViewById(android.R.id.content);
		applyScaleToViews(viewgroup);


		// Below four retries, the normal load runs. Otherwise an error popup lets the user report
		// the failure and close the screen.
		if (retryCnt < 4) {


			UsbManager usbman;
			usbman = (UsbManager) getSystemService(USB_SERVICE);
			HashMap<String, UsbDevice> deviceList = usbman.getDeviceList();
			UsbDevice usbDevice;

			progressValue = 0;
			progressText.setText("1/4");
			if(ipCountry.equalsIgnoreCase("KR")){
				loadingText.setText("로딩중입니다...  잠시만 기다려주세요.");
			}else{
				loadingText.setText("Loading      Please wait ...");
			}

			Iterator<UsbDevice> iterator = deviceList.values().iterator();
			usbDevice = null;
			// Stops at the first device that has a MIDI interface, granted permission and passes
			// isSynthDevice. A permitted MIDI device that isSynthDevice rejects clears the flag,
			// and devices without permission leave it unchanged.
			while (iterator.hasNext()) {
				usbDevice = iterator.next();
				if (UsbMidiUtil.findMidiInterface(usbDevice) != null) {
					if (usbman.hasPermission(usbDevice)) {
							if (isSynthDevice(usbDevice)) {
								connectedMidi = true;
								break;
							}else{
								connectedMidi = false;
							}
					}
				}
			}


			// Check and Get Song Info
			Cursor resultSet = db.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'songinfo'", null);
			int iCount = 0;
			if (resultSet != null) {
				if (resultSet.moveToFirst())
					iCount = resultSet.getInt(0);
				resultSet.close();
			}

			int iVerInfoNumb = 0;
			int iVerCdFromDB = 0;
			int iServiceKRFromDB = 0;

			// Any SQLiteException, such as a missing ver_info table, is swallowed. The version,
			// app code and language values then stay 0 and are sent that way.
			if(iCount > 0){
				try{
					Cursor resultSet2 = db.rawQuery("SELECT COUNT(*) FROM songinfo;", null);
					int iSlCnt = 0;
					if (resultSet2 != null) {
						if (resultSet2.moveToFirst())
							iSlCnt = resultSet2.getInt(0);
						resultSet2.close();
					}
					log(1, "> songlist Table RecordSet Size - "+iSlCnt);

					Cursor RS_cur = db.rawQuery("SELECT * FROM ver_info;", null);
					if(RS_cur == null ){
						log(1, "RS_cur == null");
					}else{
						log(1, "RS_cur != null");
						if(RS_cur.moveToFirst()) {
							int index = RS_cur.getColumnIndex("ver");
							log(1, "ver index ["+index+"]");
							if (index > -1) {
								iVerInfoNumb = RS_cur.getInt(index);
							}
							log(1, "iVerInfoNumb [" + iVerInfoNumb + "]");

							index = RS_cur.getColumnIndex("appver_cd");
							log(1, "ver index ["+index+"]");
							if (index > -1) {
								iVerCdFromDB = RS_cur.getInt(index);
							}
							log(1, "iVerCdFromDB [" + iVerCdFromDB + "]");

							index = RS_cur.getColumnIndex("lang");
							if (index > -1) {
								iServiceKRFromDB = RS_cur.getInt(index);
							}
						}
						RS_cur.close();
					}
				}catch(SQLiteException SE){}

			}

			log(1, ">> ver_info Table > iVerInfoNumb [" + iVerInfoNumb+"],iVerCdFromDB["+iVerCdFromDB+"], iServiceKRFromDB["+iServiceKRFromDB+"]");

			// Sends the stored catalogue version and language flag along with the app version
			// code. The server's reply drives the state 533 decision on whether to rebuild the
			// tables.
			requestTask = new ServerRequestThread(messageHandler, serviceServerType);
			requestTask.setRequestCode(439);
			requestTask.requestFirstProcInfo("ANDROID", userId, "ANDROID", "1", Integer.toString(versionCode), Integer.toString(iVerInfoNumb), Integer.toString(iServiceKRFromDB), countryCode+"|"+ipCountry);
			log(1, ">>ud_id["+userId+"]");
			requestTask.start();

		}else{


			// Shown when retryCnt has reached 4. The button posts the retry session id and type
			// with save_data "NONE" and closes the screen.
			LinearLayout lyErrorEventBox01 = (LinearLayout) findViewById(R.id.ly_errevent_popup01);
			lyErrorEventBox01.setVisibility(View.VISIBLE);

			LinearLayout ly_errevent_msg_box = (LinearLayout) findViewById(R.id.ly_errevent_msg_box);
			if(ly_errevent_msg_box != null){
				ly_errevent_msg_box.setBackgroundResource(R.drawable.popup_errevent_loadnw03);
			}
			View errorButton01 = findViewById(R.id.ly_errevent_msg_btn);
			errorButton01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ses_id", retrySessionId);
					hashMap.put("save_gb", retryMainType);
					hashMap.put("save_data", "NONE");
					hashMap.put("app_ver", getVersionName(getApplicationContext()));

					HttpPostTask tdNew = new HttpPostTask(hashMap);
					tdNew.setResultListener(new HttpPostTask.ResultListener() {
						@Override
						public void onResult(String strResult) {
						}
					});
					// The post is sent without waiting for a result (the listener is empty), and
					// finish() runs right away.
					tdNew.execute(new String[]{ssAtvUrls[serviceServerType] + "ac_save_lasterrinfo.asp"});

					finish();
				}
			});

		}
	}


	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

	@Override
	protected void onNewIntent(Intent intent) {
		// A device attached while this activity is running updates connectedMidi through
		// handleUsbIntent.
		handleUsbIntent(intent);
	}

	boolean isSynthDevice(UsbDevice usbDevice) {
		// Without a bound synthesizer service every device is accepted.
		SynthesizerService synthesizer = this.synthService;

		if (synthesizer != null) {
			return synthesizer.isUsbDeviceAllowed(usbDevice);
		}

		return true;
	}

	/**
	 * Only ACTION_USB_DEVICE_ATTACHED changes connectedMidi, setting it to isSynthDevice's answer.
	 * Other actions return false and leave the flag as it was.
	 */
	boolean handleUsbIntent(Intent intent) {
		if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
			UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			boolean b = isSynthDevice(usbDevice);
			if(b){
				connectedMidi = true;
			}else{
				connectedMidi = false;
			}
			return b;
		}
		return false;
	}


	/**
	 * Reads from the private "pref" file; a missing key yields "", which callers treat as not
	 * logged in.
	 */
	private String getPref(String pref) {
		SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
    	return prefs.getString(pref, "");
    }

    private void savePref(String pref, String val) {
    	SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putString(pref, val);
		// commit() writes synchronously, so the value is stored before the handler continues.
		edit.commit();
    }

    /**
     * Returns 0 if the package cannot be found.
     */
    public static int getVersionCode(Context context){
        int v=0;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

	/**
	 * Accepts text that parses as either a JSON object or a JSON array. The handler still requires
	 * an object, because it calls new JSONObject afterwards.
	 */
	private boolean isJson(String Json) {
		try {
			new JSONObject(Json);
		} catch (JSONException ex) {
			try {
				new JSONArray(Json);
			} catch (JSONException ex1) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Returns true, after recreating ver_info with the server's version number, provider id, app
	 * version code and language flag, when ver_info or songinfo is missing or songinfo has no
	 * rows. Otherwise it returns false and the stored tables are kept.
	 */
	private boolean checkVerInfo(SQLiteDatabase myDataBase, int iForceUpdate, String strSvrVerNumb, String strServiceProviderId){
		boolean bRS = false;
		log(1, ">> fCheckVerInfo>>iForceUpdate["+iForceUpdate+"]strSvrVerNumb["+strSvrVerNumb+"]");

		Cursor resultSet = myDataBase.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'ver_info'", null);
		int iCount = 0;
		if (resultSet != null) {
			if (resultSet.moveToFirst())
				iCount = resultSet.getInt(0);
			resultSet.close();
		}

		int iVerInfoNumb = 0;
		if(iCount > 0){
			Cursor RS_cur = db.rawQuery("SELECT ver FROM ver_info;", null);
			if(RS_cur != null) {
				if(RS_cur.moveToFirst()) {
					iVerInfoNumb = RS_cur.getInt(0);
				}
				RS_cur.close();
			}
		}

		resultSet = myDataBase.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'songinfo'", null);
		int iSlTableCnt = 0;
		if (resultSet != null) {
			if (resultSet.moveToFirst())
				iSlTableCnt = resultSet.getInt(0);
			resultSet.close();
		}

		int iSlCnt = 0;
		if(iSlTableCnt > 0){
			Cursor resultSet2 = myDataBase.rawQuery("SELECT COUNT(*) as cnt1 FROM songinfo", null);

			if (resultSet2 != null) {
				if (resultSet2.moveToFirst())
					iSlCnt = resultSet2.getInt(0);
				resultSet2.close();
			}
		}

		log(1, ">>fCheckVerInfo["+iCount+"]["+iVerInfoNumb+"]["+iSlTableCnt+"]["+iSlCnt+"]");

		String strSvrVer = Integer.toString(iVerInfoNumb);

		// For example, an existing ver_info with an empty songinfo still triggers the rebuild,
		// because iSlCnt is 0.
		if(iCount <= 0 || iSlTableCnt <= 0 || iSlCnt <= 0){

			// Dropping before creating leaves ver_info with exactly one row, the one inserted
			// below. CREATE or INSERT failures are swallowed.
			if(iCount > 0){
				log(1, "> ver_info Table Drop.");
				try{
					db.execSQL("DROP TABLE ver_info;");
				}catch(SQLException e){}
			}


			log(1, "> ver_info Table Create.");
			try {
				db.execSQL("CREATE TABLE ver_info (ver INTEGER, [ver_name] TEXT, [appver_cd] INTEGER, [lang] INTEGER);");

			}catch(SQLException e){}


			log(1, "> ver Record Insert.");

			int iSvKR_DPrice = 0;
			if(krServiceEnabled){
				iSvKR_DPrice = 1;
			}

			String sql = "INSERT INTO ver_info (ver, ver_name, appver_cd, lang) VALUES (?, ?, ?, ?);";
			log(1, ">>sql["+sql+"]");

			try {
				// The lang column stores 1 when krServiceEnabled is true and 0 otherwise.
				db.execSQL(sql, new Object[]{strSvrVerNumb, strServiceProviderId, versionCode, iSvKR_DPrice});
			}catch(SQLException e){}

			bRS = true;
		}

		log(1, "> return bRS "+bRS+" > app_info_ver - "+iVerInfoNumb);
		return bRS;
	}

	/**
	 * Starts the 422 request again for at most two attempts, counted by the shared attemptCount,
	 * and always returns false. After that it shows the error popup, whose button reports the
	 * failure under "LOADING01" and closes the screen.
	 */
	private boolean retryLoadSongInfo(){
		if(attemptCount < 2){
			progressValue = 100;
			progressText.setText("1/4");
			attemptCount ++;
			loadTask = null;
			loadTask = new JsonFetchThread(messageHandler, serviceServerType);
			loadTask.setRequestCode(422);
			loadTask.start();
			Toast.makeText(getApplicationContext(), "강의 정보가 유효하지 않아 다시 시도합니다.("+attemptCount+")", Toast.LENGTH_SHORT).show();
			return false;
		}else{

			LinearLayout lyErrorEventBox01 = (LinearLayout) findViewById(R.id.ly_errevent_popup01);
			lyErrorEventBox01.setVisibility(View.VISIBLE);

			View errorButton01 = findViewById(R.id.ly_errevent_msg_btn);
			errorButton01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ses_id", "NONE");
					hashMap.put("save_gb", "LOADING01");
					String strR = loadTask.response;

					if(strR != null){
						int ilen = strR.length();
						// Only the last 1000 characters are sent. For example, a 1500-character
						// response is sent from index 500, and a 300-character response is sent
						// whole.
						strR = strR.substring(Math.max(0, ilen-1000));
						hashMap.put("save_data", strR);
					}
					hashMap.put("app_ver", getVersionName(getApplicationContext()));

					HttpPostTask tdNew = new HttpPostTask(hashMap);
					tdNew.setResultListener(new HttpPostTask.ResultListener() {
						@Override
						public void onResult(String strResult) {
						}
					});
					tdNew.execute(new String[]{ssAtvUrls[serviceServerType] + "ac_save_lasterrinfo.asp"});


					finish();
				}
			});


		}
		return false;
	}

	/**
	 * Refetches the song list (402 or 452) while attemptCount is below 5, and always returns
	 * false. Once the limit is reached, it shows the error popup, which reports the failure under
	 * "LOADING02".
	 */
	private boolean retryLectureList(){
		if(attemptCount < 5){
			progressValue = 50;
			progressText.setText("2/4");
			attemptCount ++;

			// Rewrites lec_info from lectureList before each new song-list attempt, as the normal
			// path does before its first one.
			if(dbUpdateNeeded){
				saveLectureTable(db);
			}

			loadTask = new JsonFetchThread(messageHandler, serviceServerType);
			if(krServiceEnabled){
				loadTask.setRequestCode(402);
			}else{
				loadTask.setRequestCode(452);
			}
			loadTask.start();
			if(krServiceEnabled){
				Toast.makeText(getApplicationContext(), "곡정보가 유효하지 않아 다시 시도합니다.("+attemptCount+")", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "Score List Information is invaild ("+attemptCount+")", Toast.LENGTH_SHORT).show();
			}
			return false;
		}else{

			LinearLayout lyErrorEventBox01 = (LinearLayout) findViewById(R.id.ly_errevent_popup01);
			lyErrorEventBox01.setVisibility(View.VISIBLE);

			View errorButton01 = findViewById(R.id.ly_errevent_msg_btn);
			errorButton01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("ses_id", "NONE");
					hashMap.put("save_gb", "LOADING02");
					String strR = loadTask.response;

					if(strR != null){
						int ilen = strR.length();
						strR = strR.substring(Math.max(0, ilen-1000));
						hashMap.put("save_data", strR);
					}
					hashMap.put("app_ver", getVersionName(getApplicationContext()));

					HttpPostTask tdNew = new HttpPostTask(hashMap);
					tdNew.setResultListener(new HttpPostTask.ResultListener() {
						@Override
						public void onResult(String strResult) {
						}
					});
					tdNew.execute(new String[]{ssAtvUrls[serviceServerType] + "ac_save_lasterrinfo.asp"});


					finish();
				}
			});
		}

		return false;
	}

	/**
	 * Replaces lec_info: the table is dropped if present, created again, then filled with one row
	 * per entry in lectureList. An empty list leaves an empty table.
	 */
	private void saveLectureTable(SQLiteDatabase myDataBase){
		Cursor resultSet = myDataBase.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'lec_info'", null);
		int iCount = 0;
		if (resultSet != null) {
			if (resultSet.moveToFirst())
				iCount = resultSet.getInt(0);
			resultSet.close();
		}

		if(iCount > 0){
			log(1, "> lec_info Table Drop.");
			try{
				db.execSQL("DROP TABLE lec_info;");
			}catch(SQLException e){}
		}


		try {

			db.execSQL("CREATE TABLE lec_info ([lid] TEXT,[seq] INTEGER,[sid] INTEGER,[course_name] TEXT,[gb_type1] TEXT,[title_pre] TEXT,[read] INTEGER);");
		}catch(SQLException e){}

		// Each row copies one LectureListItem; title_pre stays whatever the item holds when the
		// server omitted it.
		for(int i=0; i<lectureList.size(); i++){
			String sql = "INSERT INTO lec_info(lid, seq, sid, course_name, gb_type1, title_pre, read) VALUES (?,?,?,?,?,?,?);";
			db.execSQL(sql, new Object[]{
					lectureList.get(i).lid,
					lectureList.get(i).seq,
					lectureList.get(i).sid,
					lectureList.get(i).courseName,
					lectureList.get(i).gbType1,
					lectureList.get(i).titlePre,
					lectureList.get(i).read});
		}
	}

	/**
	 * Drops and recreates songinfo with sid as its unique primary key, then starts SongSaveTask.
	 * That task fills the table in the background and opens Main_Intro when it finishes.
	 */
	private void createSongTable(SQLiteDatabase myDataBase){
		Cursor resultSet = myDataBase.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'songinfo'", null);
		int iCount = 0;
		if (resultSet != null) {
			if (resultSet.moveToFirst())
				iCount = resultSet.getInt(0);
			resultSet.close();
		}
		if(iCount > 0){
			log(1, "> songinfo Table Drop.");
			try{
				db.execSQL("DROP TABLE songinfo;");
			}catch(SQLException e){}
		}


		String sql = "CREATE TABLE songinfo ([fid] TEXT,[sid] INTEGER UNIQUE,[week] INTEGER,[titles] TEXT,[level] INTEGER,"
				+ "[v_study] INTEGER, [v_play] INTEGER,[videosid] INTEGER,[statestudy] INTEGER,[stateplay] INTEGER,"
				+ "[status1] INTEGER,[status2] INTEGER,[status3] INTEGER,[bpm] TEXT,[fn1] TEXT,[clef1_type] INTEGER,"
				+ "[clef2_type] INTEGER,[clef_div] INTEGER,[quaver] INTEGER,[totalpage] INTEGER,[pay_yn] INTEGER,[hand_chg] INTEGER,"
				+ "[cutline] INTEGER,[score_gb] INTEGER,[lv] INTEGER,[score_imgpath] INTEGER,[categ] INTEGER,[genre] INTEGER,"
				+ "[child] INTEGER,[adult] INTEGER,[regdt] TEXT,[popular] INTEGER,[inc_lecture] INTEGER,[count_gb] INTEGER,"
				+ "[keyword] TEXT,[premium] INTEGER,[arr_seq] INTEGER,[bullet] INTEGER,[key] TEXT,[del_yn] INTEGER, PRIMARY KEY([sid]));";
		try {
			db.execSQL(sql);
		}catch(SQLException e){}

		new SongSaveTask().execute(10);
	}

	/**
	 * Runs saveSongList off the UI thread. onPostExecute runs on the UI thread and leaves this
	 * screen for Main_Intro.
	 */
	class SongSaveTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() { }

		@Override
		protected String doInBackground(Integer... arg) {
			saveSongList();
			return "Task Completed.";
		}

		@Override
		protected void onPostExecute(String result) {
			goToMainIntro();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			log(1, "MyTask Running.");
		}

	}

	/**
	 * Inserts every song in songList into songinfo. Because sid is the primary key, each song must
	 * carry a distinct sid for its insert to succeed.
	 */
	public void saveSongList(){
		for(int i=0; i<songList.size(); i++){
			SongListItem song = songList.get(i);
			String sql = "INSERT INTO songinfo(sid, titles, v_study, v_play, videosid, statestudy, stateplay, bpm, clef1_type, "
			+"clef2_type, clef_div, totalpage, score_gb, lv, score_imgpath, categ, genre, child, adult, regdt, popular, "
			+"inc_lecture, count_gb, keyword, premium, arr_seq, bullet, key, del_yn) VALUES ("
			+"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

			// count_gb is always stored as 1, and the bullet column takes the song's purchased
			// mark set in state 504.
			db.execSQL(sql, new Object[]{
					song.sid,
					song.title,
					song.vStudy,
					song.vPlay,
					song.videoSid,
					song.stateStudy,
					song.statePlay,
					song.bpm,
					song.clef1Type,
					song.clef2Type,
					song.clefDiv,
					song.totalPage,
					song.scoreGb,
					song.level,
					song.scoreImgPath,
					song.category,
					song.genre,
					song.child,
					song.adult,
					song.regDate,
					song.popular,
					song.incLecture,
					1,
					song.keyword,
					song.premium,
					song.arrSeq,
					song.purchased,
					song.key,
					song.delYn});

			// The value only ever rises. For example, with 400 songs, row 200 gives 50, and a
			// lower value from another step is not lowered further.
			int iProg = (i *100)/songList.size();
			if(iProg > progressValue){
				progressValue = iProg;
			}
		}

	}


	/**
	 * Closes the activity, then ends the whole process.
	 */
	private Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			Splash.this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};


	/**
	 * Dispatches on the "state" int in each message's data bundle. Every branch runs on the thread
	 * that owns this Handler and reads the response of the task field it expects.
	 */
	@SuppressLint("HandlerLeak")
	final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bnd = msg.getData();

			switch (bnd.getInt("state")) {
				case 504: {
					// Usage data: the response is split on "|". Fields 2 to 9, 17 and 21 are
					// always read, and fields 22 to 26 only when present.
					String strTemp = requestTask.response;

					if(connectedMidi){
						log(1, ">> m_bConnectedMidi - true.");
					}else{
						log(1, ">> m_bConnectedMidi - false.");
					}

					String[] result = strTemp.split("\\|");
					log(1, ">> DATA_USE_INFO > result.length - " + result.length);

					haveTicket = result[2];
					ticketType = result[3];
					sortOptions = result[5].split(",");
					genreOptions = result[6].split(",");
					levelOptions = result[7].split(",");
					clefOptions = result[8].split(",");
					typeOptions = result[9].split(",");

					appType = Integer.parseInt(result[17]);

					log(1, "Setting Info - bar : " + result[18] + ", finger : " + result[19] + ", sound : " + result[20]);

					// Field 21 is "0" or a comma list of sids. Each listed sid marks its song as
					// purchased, and this must happen before createSongTable below writes the
					// songs.
					if (!result[21].equalsIgnoreCase("0")) {
						log(1, "not 0 " + result[21]);
						String theNewBullet[] = result[21].split(",");
						for (int ii = 0; ii < theNewBullet.length; ii++) {
							for (int j = 0; j < songList.size(); j++) {
								SongListItem ss = songList.get(j);

								if (ss.sid.equals(theNewBullet[ii])) {
									songList.get(j).purchased = 1;
									log(1, ">> bullet = 1 " + theNewBullet[ii]);
									break;
								}
							}
						}
					} else {
						log(1, "21 is 0 " + result[21]);
					}

					progressValue = 51;
					log(1, ">> arrSongList.size() - " + songList.size());

					coverImages = "";
					// Fields 22 to 26 are optional, so earlier or shorter responses keep the
					// default empty values.
					if(result.length > 22){
						coverImages = result[22];
					}

					if(result.length > 23){
						String[] strTemp3 = result[23].split(",");
						// The promo field is used only when it splits into exactly three parts:
						// new file name, expected size and the old file to remove.
						if(strTemp3.length == 3){
							promoVideoFileName =  strTemp3[0];
							promoFileSize = Integer.parseInt(strTemp3[1]);
							staleVideoFile = strTemp3[2];
						}
					}

					if(result.length > 24){
						bannerEventInfo = result[24];
					}

					// When the tables are being rebuilt, createSongTable starts the save task, and
					// its completion opens Main_Intro whatever happens with the promo video.
					if(dbUpdateNeeded){
						createSongTable(db);
					}

					if(result.length > 25){
						cableEventInfo = result[25];
					}

					if(result.length > 26){
						extraInfo = result[26];
					}

					boolean bPromoVideoDn = false;
					// Only app type 4 manages the promo video in the public downloads folder.
					if (appType == 4) {
						//지난 cm 삭제
						File downloadDir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						File fileStaleVideoFile = new File(downloadDir.getAbsolutePath(), staleVideoFile);
							// The old file is deleted only if its canonical path lies inside the
							// downloads folder. A server name that resolves elsewhere is left
							// alone.
							if (isInDirectory(downloadDir, fileStaleVideoFile) && fileStaleVideoFile.exists()) {
								fileStaleVideoFile.delete();
							}

						File fileDownload = new File(downloadDir.getAbsolutePath(), promoVideoFileName);
						boolean inDownloadDir = isInDirectory(downloadDir, fileDownload);
						boolean exists = fileDownload.exists();
						String strPromoFile = fileDownload.getAbsolutePath();
						log(1, "strPromoFile - " + strPromoFile);

						Long lCurrentFileSize = fileDownload.length();
						// Four cases: a path outside downloads gets no download, a missing file is
						// downloaded, a file at least promoFileSize long is kept, and a shorter
						// file is deleted and downloaded again.
						if (!inDownloadDir) {
							bPromoVideoDn = false;
						} else if (!exists) {
							downloadTask = new SoundFileDownloader(messageHandler);
							downloadTask.setUrl(resUrls[serviceServerType] + promoVideoFileName);
							downloadTask.setFilePath(strPromoFile);
							downloadTask.setMode(1);
							downloadTask.start();
							log(1, "PromoVideoFile download start. ");
							bPromoVideoDn = true;
						} else if (lCurrentFileSize >= promoFileSize) {
							if(lCurrentFileSize == 28643054L){
								log(1, "strPromoFile - exist~~");
							}
							bPromoVideoDn = false;
						}else{
							fileDownload.delete();
							downloadTask = new SoundFileDownloader(messageHandler);
							downloadTask.setUrl(resUrls[serviceServerType] + promoVideoFileName);
							downloadTask.setFilePath(strPromoFile);
							downloadTask.setMode(1);
							downloadTask.start();
							log(1, "strPromoFile - " + strPromoFile);
							bPromoVideoDn = true;
						}
					}

					// With no download running and no rebuild pending, Main_Intro opens at once.
					// Otherwise the download's state 530 or the save task finishes the flow.
					if(!bPromoVideoDn){

						progressValue = 0;
						progressText.setText("4/4");
						if(krServiceEnabled){
							loadingText.setText("악보 목록 및 이용 정보를 저장하고 있습니다.");
						}else{
							loadingText.setText("Saving Score List and Using Info.");
						}

						if (!dbUpdateNeeded) {
							goToMainIntro();
						}
					}
					break;
				}

				// Song list: an absent, empty or non-JSON response goes to retryLectureList.
				// Otherwise each item of result.list becomes a SongListItem.
				case 502:
					try {
						progressValue = 60;
						progressText.setText("2/4");

						if(loadTask == null){
							retryLectureList();
						}else{

							if(loadTask.response == null){
								retryLectureList();
							}else{

								if(loadTask.response.equals("")) {
									retryLectureList();
								}else if (!isJson(loadTask.response)) {
									retryLectureList();
								}else{

									JSONObject jj = new JSONObject(loadTask.response);
									JSONObject jj2 = jj.getJSONObject("result");
									JSONArray jsonArray = jj2.getJSONArray("list");
									int songListCount = jsonArray.length();
									for (int i = 0; i < songListCount; i++) {
										jj = jsonArray.getJSONObject(i);

										SongListItem songInfo = new SongListItem();
										songInfo.fid = "";
										// These required keys sit outside the inner try. A
										// JSONException from them ends the whole branch in the
										// outer catch, with no retry and no next step.
										songInfo.sid = jj.getString("sid");
										songInfo.week = "";
										songInfo.title = jj.getString("titles");
										songInfo.level = 0;
										songInfo.status1 = "";
										songInfo.status2 = "";
										songInfo.status3 = "";
										songInfo.beat = "";
										songInfo.bpm = jj.getString("bpm");
										songInfo.midiFile = "";
										songInfo.videoFile = "";
										songInfo.fn1 = "";
										songInfo.fn2 = "";
										songInfo.fn3 = "";
										songInfo.imageFile = "";
										songInfo.thumbFile = "";
										songInfo.lyricFile = "";
										songInfo.clef1Type = jj.getInt("clef1_type");
										songInfo.clef2Type = jj.getInt("clef2_type");
										songInfo.clefDiv = jj.getString("clef_div");
										songInfo.quaver = "";
										songInfo.totalPage = jj.getString("totalpage");
										songInfo.payYn = "";
										songInfo.handChg = "";
										songInfo.cutline = 0;
										songInfo.scoreGb = jj.getInt("score_gb");
										songInfo.purchased = 0;

										// Missing optional keys get defaults, for example free_use
										// 1 and categ 1. A type error here is logged, and the song
										// is still added with the fields set so far.
										try{
											if(jj.has("free_use")) {
												songInfo.freeUse = jj.getInt("free_use");
											}else{
												songInfo.freeUse = 1;
											}

											if(jj.has("fn4")) {
												songInfo.fn4 = jj.getString("fn4");
											}else{
												songInfo.fn4 = "";
											}

											if(jj.has("lv")) {
												songInfo.level = jj.getInt("lv");
											}else{
												songInfo.level = 0;
											}

											if(jj.has("prn_fn")) {
												songInfo.printFile = jj.getString("prn_fn");
											}else{
												songInfo.printFile = "";
											}

											if(jj.has("score_imgpath")) {
												songInfo.scoreImgPath = jj.getInt("score_imgpath");
											}else{
												songInfo.scoreImgPath = 0;
											}

											if(jj.has("categ")) {
												songInfo.category = jj.getInt("categ");
											}else{
												songInfo.category = 1;
											}

											if(jj.has("genre")) {
												songInfo.genre = jj.getInt("genre");
											}else{
												songInfo.genre = 1;
											}

											if(jj.has("child")) {
												songInfo.child = jj.getInt("child");
											}else{
												songInfo.child = 0;
											}

											if(jj.has("adult")) {
												songInfo.adult = jj.getInt("adult");
											}else{
												songInfo.adult = 0;
											}

											if(jj.has("regdt")) {
												songInfo.regDate = jj.getString("regdt");
											}else{
												songInfo.regDate = "";
											}

											if(jj.has("popular")) {
												songInfo.popular = jj.getInt("popular");
											}else{
												songInfo.popular = 0;
											}

											if(jj.has("inc_lecture")) {
												songInfo.incLecture = jj.getInt("inc_lecture");
											}else{
												songInfo.incLecture = 0;
											}

											if(jj.has("premium")) {
												songInfo.premium = jj.getInt("premium");
											}else{
												songInfo.premium = 0;
											}

											if(jj.has("arr_seq")) {
												songInfo.arrSeq = jj.getInt("arr_seq");
											}else{
												songInfo.arrSeq = 0;
											}

											if(jj.has("count_gb")) {
												songInfo.countGb = jj.getInt("count_gb");
											}else{
												songInfo.countGb = 0;
											}

											if(jj.has("keyword")) {
												songInfo.keyword = jj.getString("keyword");
											}else{
												songInfo.keyword = "";
											}

											if(jj.has("key")) {
												songInfo.key = jj.getString("key");
											}else{
												songInfo.key = "";
											}

											if(jj.has("del_yn")) {
												songInfo.delYn = jj.getInt("del_yn");
											}else{
												songInfo.delYn = 0;
											}

										}catch(JSONException e){
											log(1, ">> 1 i - " + i);
											e.printStackTrace();
										}
										songList.add(songInfo);

									}

									progressValue = 50;
									progressText.setText("2/4");

									// After parsing the songs, the entry log is sent, following
									// the same path as a start-up without a rebuild.
									copySoundsAndRequest();
								}
							}
						}

					} catch (JSONException e) {
						log(1, ">> 2 i - ");
						e.printStackTrace();
					}
					break;

				// Lecture list: bad responses go to retryLoadSongInfo. Each item of result.list
				// becomes a LectureListItem appended to lectureList.
				case 519:
					progressValue = 0;
					progressText.setText("2/4");

					try {

						if( loadTask == null){

							retryLoadSongInfo();

						}else{

							if(loadTask.response == null){

								retryLoadSongInfo();

							}else{

								if(loadTask.response.equals("")){

									retryLoadSongInfo();

								}else if (!isJson(loadTask.response)) {

									retryLoadSongInfo();

								}else{

									JSONObject jj = new JSONObject(loadTask.response);

									JSONObject jj2 = jj.getJSONObject("result");
									JSONArray jsonArray = jj2.getJSONArray("list");
									int lectureDataLines = jsonArray.length();

									for (int i = 0; i < lectureDataLines; i++) {

										jj = jsonArray.getJSONObject(i);

										LectureListItem lectureInfo = new LectureListItem();
										lectureInfo.lid = jj.getString("lid");
										lectureInfo.seq = jj.getInt("seq");
										lectureInfo.sid = jj.getInt("sid");
										lectureInfo.courseName = jj.getString("course_name");
										lectureInfo.gbType1 = jj.getString("gb_type1");

										if(jj.has("title_pre"))
											lectureInfo.titlePre = jj.getString("title_pre");
										lectureList.add(lectureInfo);
									}

									// A logged-in user first gets lecture read marks (state 531
									// saves the table afterwards). Otherwise the table is saved
									// now and the song list is requested directly.
									String strId = getPref("id");
									if(!strId.equals("")){
										requestTask = new ServerRequestThread(messageHandler, serviceServerType);
										requestTask.setRequestCode(437);
										requestTask.requestLectureUseInfo("ANDROID", userId, "ANDROID", "1", getVersionName(getApplicationContext()), android.os.Build.MODEL, strId);
										requestTask.start();

										progressValue = 30;
										progressText.setText("2/4");
									}else{
										if (dbUpdateNeeded) {
											saveLectureTable(db);
										}
										loadTask = new JsonFetchThread(messageHandler, serviceServerType);
										log(1, ">>m_bKRSvc[" + krServiceEnabled + "]");
										if(krServiceEnabled){
											loadTask.setRequestCode(402);
										}else{
											loadTask.setRequestCode(452);
										}
										loadTask.start();

										progressValue = 50;
										progressText.setText("2/4");
										if(krServiceEnabled){
											loadingText.setText("악보 목록을 다운로드 받고 있습니다.");
										}else{
											loadingText.setText("Downloading Score List...");
										}
									}

								}
							}
						}

					} catch (JSONException e) {
						log(1, ">> 3 i - ");
						e.printStackTrace();
					}

					break;

				// Sends the entry log directly, using the account id or "notlogin".
				case 518: {
					progressValue = 90;
					progressText.setText("3/4");

					// This local userId is the account id from preferences and hides the field;
					// Splash.this.userId below still passes the ANDROID_ID.
					String userId = getPref("id");
					if(!userId.equals("")){
						log(1, "로그인한 상태임 - "+userId);
					}else{
						log(1, "로그인한 상태아님");
						userId = "notlogin";
					}

					progressValue = 0;
					progressText.setText("4/4");
					requestTask = new ServerRequestThread(messageHandler, serviceServerType);
					requestTask.setRequestCode(404);


					requestTask.requestEnterLog("ANDROID", sessionId, Splash.this.userId, "ANDROID", "1", getVersionName(getApplicationContext()), android.os.Build.MODEL, userId, connectedMidi, krServiceEnabled);
					requestTask.start();

					break;
				}

				// Read marks: the response is a "|" list of lecture sids, and each matching
				// lecture gets read = 1 before lec_info is saved and the song list is requested.
				case 531:

					try{

						String strReadRS = requestTask.response;
						String[] strReadRS_Arr = strReadRS.split("\\|");

						// A single value is ignored. For example, "12|40" marks sids 12 and 40,
						// but "12" alone marks nothing. A non-number makes parseInt throw, and the
						// catch then skips both the save and the song request.
						if( strReadRS_Arr.length > 1){

							for( int i=0; i<lectureList.size(); i++){
								for( int j=0; j<strReadRS_Arr.length; j++){
									if( Integer.parseInt(strReadRS_Arr[j]) == lectureList.get(i).sid) {
										lectureList.get(i).read = 1;
										break;
									}
								}
							}
						}

						if (dbUpdateNeeded) {
							saveLectureTable(db);
						}
						loadTask = new JsonFetchThread(messageHandler, serviceServerType);
						if(krServiceEnabled){
							loadTask.setRequestCode(402);
						}else{
							loadTask.setRequestCode(452);
						}
						loadTask.start();

						progressValue = 0;
						progressText.setText("2/4");

					}catch(Exception RDE){
						RDE.printStackTrace();
					}

					break;

				// A network failure shows a toast, then exitRunnable finishes the screen and ends
				// the process after three seconds.
				case 571:
					Toast.makeText(getApplicationContext(), "서버 통신 중 오류가 발생하였습니다. 인터넷 연결을 확인해주세요.", Toast.LENGTH_LONG).show();

					new Handler().postDelayed(exitRunnable, 3000);

					break;

				case 6017: {
					// The step is scaled by 5. For example, step 7 gives 35, while step 20 gives
					// 100 and is ignored.
					int iStep = bnd.getInt("step") * 5;
					if (iStep < 100) {
						progressValue = iStep;
					}
					progressText.setText("3/4");
					break;
				}

				case 532: {
					progressText.setText("2/4");
					int iProg20 = bnd.getInt("iProg20");
					if(totalItems > 20){
						// Progress per block of 20 items. For example, totalItems 200 and iProg20
						// 5 give 5 / 10 * 100 = 50.
						progressValue = progressPercent = (int) (iProg20 / (totalItems / 20.0f) * 100.0f);
						log(1, ">> iProgs2 - "+progressPercent);
					}
					break;
				}

				// First-process reply: field 0 must be "1" to continue. A "0" shows the server's
				// HTML message in the service popup, and any other value only shows a toast.
				case 533: {
					String strRSErr_a = requestTask.response;
					try {

						String[] resultFirstProc = strRSErr_a.split("\\|");

						if (!resultFirstProc[0].equalsIgnoreCase("1")) {
							if (resultFirstProc[0].equalsIgnoreCase("0")) {
								log(1, "RS1result[]" + resultFirstProc);

								String ss_msg = resultFirstProc[1];
								LinearLayout lyErrorEventBox01 = (LinearLayout) findViewById(R.id.ly_errevent_popup01);
								lyErrorEventBox01.setVisibility(View.VISIBLE);

								LinearLayout ly_errevent_msg_box = (LinearLayout) findViewById(R.id.ly_errevent_msg_box);
								if(ly_errevent_msg_box != null){
									if(resultFirstProc[4].equalsIgnoreCase("1")){
										ly_errevent_msg_box.setBackgroundResource(R.drawable.popup_serive_check);
									}else{
										ly_errevent_msg_box.setBackgroundResource(R.drawable.popup_serive_check_en);
									}
								}

								TextView text = (TextView) findViewById(R.id.text_splash_workinfo);
								text.setText(Html.fromHtml(ss_msg), TextView.BufferType.SPANNABLE);
								// Setting 200 stops the polling thread while the popup waits for
								// the user.
								progressValue = 200;

								View errorButton01 = findViewById(R.id.ly_errevent_msg_btn);
								errorButton01.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});
							} else {
								Toast.makeText(getApplicationContext(), "서버의 정보를 받을 수 없습니다.", Toast.LENGTH_LONG).show();
							}
							break;
						}

						// Field 1 is the item count, field 2 is "version$provider", and field 3 is
						// the force-update flag. Together they feed checkVerInfo, which sets
						// dbUpdateNeeded.
						totalItems = Integer.valueOf(resultFirstProc[1]);
						String[] verInfo = resultFirstProc[2].split("\\$");
						dbForceUpdate = Integer.valueOf(resultFirstProc[3]);
						dbUpdateNeeded = checkVerInfo(db, dbForceUpdate, verInfo[0], verInfo[1]);
						if (resultFirstProc.length > 3) {
							if (resultFirstProc[4].equalsIgnoreCase("1")) {
								krServiceEnabled = true;
							} else {
								krServiceEnabled = false;
							}
						} else {
							krServiceEnabled = true;
						}
						log(1, "m_bKRSvc - " + krServiceEnabled);
						// Field 5 is added in front of whatever SharedText.text already holds from
						// state 537.
						SharedText.text = resultFirstProc[5] + SharedText.text;
						savePref("FreeUseCount", "0");
					} catch (NumberFormatException NE) {
						Toast.makeText(getApplicationContext(), "서버와 통신할 수 없습니다. 연결된 네트워크를 확인해주세요.", Toast.LENGTH_LONG).show();
						break;
					}

					log(1, ">> m_bDBUpdate - " + dbUpdateNeeded);
					log(1, ">> DeveloperKey.DEVELOPER_KEY - " + SharedText.text);
					// If a rebuild is needed, the lecture list is fetched first. Otherwise the
					// stored tables are kept, and the entry log is sent straight away.
					if (dbUpdateNeeded) {
						loadTask = null;
						loadTask = new JsonFetchThread(messageHandler, serviceServerType);
						loadTask.setRequestCode(422);
						loadTask.start();
						progressValue = 50;
						progressText.setText("1/4");
						break;
					}
					copySoundsAndRequest();
					break;
				}

				// IP info reply: when field 0 is "0", session id, countries, shared text, server
				// index and payment type are stored, then initViews starts loading. Any other
				// value shows the service popup, with its background picked by country.
				case 537: {
					log(1, "requestData.m_strResponse :" + requestTask.response);
					String[] sSetArr = requestTask.response.split("\\|");

					if (sSetArr[0].equalsIgnoreCase("0")) {
						sessionId = sSetArr[1];
						ipCountry = sSetArr[2];
						SharedText.text = sSetArr[3];
						// The server index must be set before initViews, because every later
						// request uses it.
						serviceServerType =  Integer.valueOf(sSetArr[4]);
						ipCountryAlt = sSetArr[5];
						inAppPayType = sSetArr[6];

						initViews();

					}else{
						ipCountry = sSetArr[2];
						String ss_msg = sSetArr[3];
						LinearLayout lyErrorEventBox01 = (LinearLayout) findViewById(R.id.ly_errevent_popup01);
						lyErrorEventBox01.setVisibility(View.VISIBLE);
						LinearLayout ly_errevent_msg_box = (LinearLayout) findViewById(R.id.ly_errevent_msg_box);
						if(ly_errevent_msg_box != null){
							if(ipCountry.equalsIgnoreCase("KR")){
								ly_errevent_msg_box.setBackgroundResource(R.drawable.popup_serive_check);
							}else{
								ly_errevent_msg_box.setBackgroundResource(R.drawable.popup_serive_check_en);
							}
						}

						TextView text = (TextView) findViewById(R.id.text_splash_workinfo);
						text.setText(Html.fromHtml(ss_msg), TextView.BufferType.SPANNABLE);

						View errorButton01 = findViewById(R.id.ly_errevent_msg_btn);

						errorButton01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});

						// Rescaling happens here only because this path skips initViews, which
						// otherwise does it.
						ViewGroup viewgroup = (ViewGroup) findViewById(android.R.id.content);
						applyScaleToViews(viewgroup);
					}
					break;
				}

				// Promo download finished. Main_Intro opens here only when no song save task is
				// going to open it.
				case 530:
					downloadTask = null;
					progressValue = 50;
					progressText.setText("4/4");

					if(! dbUpdateNeeded){
						goToMainIntro();
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * These keys are read by Main_Intro, BannerEventInfo and CableEventInfo even when empty. The
	 * splash finishes after starting it.
	 */
	private void goToMainIntro() {
		// Hands the session, ticket, country, server and promo values gathered by the handler to
		// Main_Intro. The splash screen then closes, which through onDestroy also stops the
		// polling thread and closes the database.
		Intent Main_Intro = new Intent(this, Main_Intro.class);
		Bundle Main_Introbundle = new Bundle();
		Main_Introbundle.putInt("RetryCnt", retryCnt);
		Main_Introbundle.putString("haveticket", haveTicket);
		Main_Introbundle.putString("tickettype", ticketType);
		Main_Introbundle.putString("userid", userId);
		Main_Introbundle.putString("sessionid", sessionId);
		Main_Introbundle.putBoolean("connectedmidi", connectedMidi);
		Main_Introbundle.putInt("AppType", appType);
		Main_Introbundle.putString("AppCoverImgs", coverImages);
		Main_Introbundle.putString("PromoVideoFn", promoVideoFileName);
		Main_Introbundle.putString("IpCountry", ipCountry);
		Main_Introbundle.putString("IpCountry2", ipCountryAlt);
		Main_Introbundle.putString("InAppPayGb", inAppPayType);
		Main_Introbundle.putBoolean("ServiceKR", krServiceEnabled);
		Main_Introbundle.putInt("ServiceServerGb", serviceServerType);
		Main_Introbundle.putInt("DBForceUpdate", dbForceUpdate);

		Main_Introbundle.putString("BannerEventInfo", bannerEventInfo);
		Main_Introbundle.putString("CableEventInfo", cableEventInfo);

		Main_Intro.putExtras(Main_Introbundle);
		startActivity(Main_Intro);
		finish();
	}


	/**
	 * Makes sure the piano sound file exists in internal storage, removes the older chorium.mp3,
	 * and then sends the entry log. progressValue is reset for the final step.
	 */
	private void copySoundsAndRequest() {

		File check = new File(getFilesDir(), "pianos.mp3");
		if(!check.exists()){
			copyRawResource(R.raw.pianos, "pianos.mp3");
			log(1, ">> pianosound NOT exists " + check.exists()+"]");
		}else{
			log(1, ">> pianosound exists " + check.exists()+"]");
		}

		check = new File(getFilesDir(), "chorium.mp3");
		if(check.exists()){
			check.delete();
			log(1, ">> old pianosound exists " + check.exists()+" & delete]");
		}

		// As in state 518, the local userId is the account id or "notlogin", while this.userId
		// passes the ANDROID_ID.
		String userId = getPref("id");
		if(userId.equals("")){
			userId = "notlogin";
		}

		requestTask = new ServerRequestThread(messageHandler, serviceServerType);
		requestTask.setRequestCode(404);
		requestTask.requestEnterLog("ANDROID", sessionId, this.userId, "ANDROID", "1", getVersionName(getApplicationContext()), android.os.Build.MODEL, userId, connectedMidi, krServiceEnabled);
		requestTask.start();

		progressValue = 0;
	}



	/**
	 * Copies a raw resource into internal storage in 1 KB chunks under the given file name. Open
	 * or read failures are printed and leave the file missing or partial.
	 */
	private void copyRawResource(int resourceId, String fileName) {
		String mInternalFilesDir = getFilesDir().getAbsolutePath();
		String path = mInternalFilesDir + File.separator + fileName;

		FileOutputStream fos;
		InputStream fin;
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int n = 0;

		try {
			fin = getResources().openRawResource(resourceId);
			fos = new FileOutputStream(path);

			try {
				while ((n = fin.read(buffer)) > 0) {
					fos.write(buffer, 0, n);
				}
			} finally {
				fin.close();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appending the separator keeps sibling names from matching. For example, with dir
	 * "/x/Download", "/x/Download2/a" fails the prefix test while "/x/Download/a" passes. An
	 * IOException counts as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	public void log(int level, String message) {
	}

}
