/*
 * Builds the main screen's right-hand content area and its popups for this activity. Each screen
 * method clears the ly_rightbody container, inflates a layout into it, sizes its parts from
 * screenWidth and screenHeight through the scaling helpers, and attaches listeners. Popups are
 * separate views stacked on the window with addContentView, and they share messageHandler with the
 * ServerRequestThread requests, each of which is tagged with a numeric response code. The isKorean
 * flag picks the Korean or English texts, backgrounds and menu sets throughout. insertSongInfos
 * writes the downloaded songList into the songinfo table and posts its progress to the UI thread.
 */
package com.garvifen.pianoschool.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.BleSetupPopup;
import app.popup.JoinEventPopup;
import app.popup.MainBannerPopup;
import app.popup.MsgOkCancelPopup;
import app.popup.MsgOkPopup;
import app.popup.PermissionGuidePopup;
import app.popup.ScorePreviewPopup;
import common.helper.BillingHelper;
import common.helper.YouTubePlayerView;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives billing purchase updates as a PurchasesUpdatedListener. Its screen builders rely on the
 * shared fields below, so those fields must be set before any screen is shown.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
    
	private BillingHelper player;
	private AdView adView;

	List<SkuDetails> skuDetailsList2;
	List<Purchase> purchases;

	boolean isReady;
	
	ImageView logoImage;
	LinearLayout contentLayout;
	private YouTubePlayerView youTubePlayerView;
	
	AdRequest adRequest;

	SQLiteDatabase database;
	
    SongListAdapter songListAdapter = null;
    LectureListAdapter lectureAdapter = null;
    RecentSongAdapter recentAdapter = null;
    FreeSongAdapter listAdapter = null;

	/**
	 * Static context used to inflate screen layouts and to read the configuration. It must be
	 * assigned before any show method runs, or those calls throw.
	 */
	public static Context appContext;

	ArrayList<SongListItem> songList = new ArrayList<SongListItem>();
    ArrayList<LectureListItem> lectureList = new ArrayList<LectureListItem>();
	ArrayList<ScoreItem> freeSongList = new ArrayList<ScoreItem>();

	ScorePreviewPopup dataStore = null;
	PermissionGuidePopup bleHelper = null;
	MainBannerPopup bannerView2 = null;
    JoinEventPopup billingHelper = null;
    BleSetupPopup bleConnector = null;
    MsgOkPopup connectionHelper = null;
    MsgOkCancelPopup messagePopup = null;

    public TextView statusText;
	private ProgressBar progressBar;

	/**
	 * Display size used to size layouts. Both start at 0, so any size computed before they are set
	 * comes out as zero.
	 */
	int screenWidth = 0, screenHeight = 0, pageIndex2;
	float offsetX = 0, offsetY = 0, heightScale = 0, aspectRatio = 0;

	double elapsedSeconds = 0;
	int currentPosition;
	boolean midiConnected = false, adShown = false;

	/**
	 * Only the value 4 makes touches on the free song list record lastTouchTime.
	 */
	int applicationType = 0;
	String coverImageList = "", lastText = "", bannerEventInfo = "";
	String cableEventCode = "", cableEventCode2 = "";
	int pageCount = 0;
	String appVersion = "", sessionId = "", songId = "", lastMenuCode = "0", currentSubId = "";

	ServerRequestThread requestTask = null;
	int connectState = 0;
    ListView categoryListView = null, freeSongListView = null, lectureListView2 = null;

	/**
	 * The elapsedRealtime value of the last free-song tap that was accepted. It is used to drop
	 * taps that follow within one second.
	 */
	private long lastClickTime = 0;
	/**
	 * Wall-clock milliseconds of the last recorded list touch. It stays -1 until a touch is
	 * recorded.
	 */
	public long lastTouchTime = -1;

	private BluetoothAdapter bluetoothAdapter;
	private BluetoothDevice bleDevice = null;
	private ArrayList<BluetoothDevice> bleDeviceList = new ArrayList<BluetoothDevice>();

	ProgressThread progressThread = null;
	/**
	 * Written by insertSongInfos and read later by the Runnable it posts. The Runnable reads the
	 * field when it runs, so it can show a newer value than the one current when it was posted.
	 */
	int updatePercent = 0;
    /**
     * Defaults to the Korean variants of the screens until it is changed.
     */
    boolean isKorean = true;
    int languageIndex = 0;
    boolean busy = false;
    boolean isConnectShown = false;

	String orderId = "";

	String currentPage2 = "";

	/**
	 * Hides the soft keyboard only when the hard keyboard is reported hidden and some view holds
	 * focus. It then hides the ticket panel. The numbered log lines show how far through those
	 * checks a call got.
	 */
	public void closeTicket1Popup() {
        
		logEvent(1, "fClosePopupSaleTkt1();[1]");
		if (appContext.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

			logEvent(1, "fClosePopupSaleTkt1();[2]");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {

				logEvent(1, "fClosePopupSaleTkt1();[3]");
				View focusView = getCurrentFocus();
                if (focusView != null) {

					logEvent(1, "fClosePopupSaleTkt1();[4]");
					imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}

			}

		}

		logEvent(1, ">> Ticket1 Popup Close Pressed.");
        LinearLayout linearLayout = findViewById(R.id.ly_ticket1);
        // INVISIBLE keeps the panel's space in the layout, so the views around it do not move.
        linearLayout.setVisibility(View.INVISIBLE);
        // Cleared on close, as closeTicket2Popup also does, so later code finds no id left over
        // from this popup.
        currentSubId = "";
    }

	/**
	 * Creates and attaches a new MsgOkPopup on every call, scales its text, then sets the
	 * background and message by looking the views up in the window.
	 */
	public void showMessagePopup(String paramStr) {
        
		connectionHelper = new MsgOkPopup(getApplicationContext());
        connectionHelper.setMessageHandler(messageHandler);

        addContentView(connectionHelper.getView(), connectionHelper.getParam());
        scaleTextSizes((ViewGroup) connectionHelper.getView());

		LinearLayout linearLayout = findViewById(R.id.ly_msgok_box);
		if (linearLayout != null) {
			
			// The box background follows the language: English mode gets the _en drawable.
			if (!isKorean) {
				linearLayout.setBackgroundResource(R.drawable.popup_guide_bg_en);
			} else {
				linearLayout.setBackgroundResource(R.drawable.popup_guide_bg);
			}
			
		}

        TextView textView = findViewById(R.id.tv_msgok);
        textView.setText(paramStr);

    }
	
	/**
	 * In English mode this shows the connect page instead. In Korean mode it rebuilds the right
	 * body as the free song screen, with a banner ad and a list bound to freeSongList.
	 */
	public void showFreeSongScreen() {
		
		if (!isKorean) {
			
			showConnectPage();
			
		} else {
	
			selectMenu(500);
			
			LinearLayout linearLayout = findViewById(R.id.ly_rightbody);
			linearLayout.removeAllViews();

			LinearLayout homeLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_free, null, false);
			linearLayout.addView(homeLayout);

			LinearLayout mainContent = linearLayout.findViewById(R.id.ly_freesong_bg);
			setLayoutHeight(mainContent, screenHeight);

			LinearLayout freeTop = linearLayout.findViewById(R.id.ly_freesong_title_top);
			setLayoutHeightRatio(freeTop, 164);

			LinearLayout freeTop2 = linearLayout.findViewById(R.id.ly_line_h1);
			setLayoutHeightRatio(freeTop2, 38);

			LinearLayout freeTop3 = linearLayout.findViewById(R.id.ly_freesonglist_title);
			setLayoutHeightRatio(freeTop3, 102);

			// A new AdView is built on every call, because removeAllViews above dropped the one
			// made last time.
			adView = null;
			adView = new AdView(Main_Intro.this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.BANNER);

			LinearLayout adLayout = linearLayout.findViewById(R.id.ly_adView);
			adLayout.addView(adView);
			// Layout params are set after addView so they override whatever the container
			// assigned.
			adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			if (adView == null) {
				logEvent(1, "mAdView is NULL");
			} else {
				logEvent(1, "mAdView is NOT NULL");
			}
			adRequest = new AdRequest.Builder().build();

			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					logEvent(1, "Ad banner is closed!");
				}

				@Override
				public void onAdFailedToLoad(LoadAdError adError) {
					String errorMessage = "Ad banner failed to load! error code: " + adError;
					logEvent(1, errorMessage);
				}

				@Override
				public void onAdLoaded() {

					logEvent(1, "Ad banner is onAdLoaded!");

				}

				@Override
				public void onAdOpened() {
					logEvent(1, ">> Ad banner onAdOpened >  - ");
					super.onAdOpened();
				}

				@Override
				public void onAdClicked() {
				}

				@Override
				public void onAdImpression() {
				}
			});

			listAdapter = null;
			listAdapter = new FreeSongAdapter(Main_Intro.this, R.layout.freesonglist_item, freeSongList);
			// Looked up on the whole activity, which works because the inflated layout is already
			// attached.
			freeSongListView = findViewById(R.id.lv_freesonglist);
			freeSongListView.setAdapter(listAdapter);

			freeSongListView.setDivider(null);

			freeSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is closed before the debounce check, so even ignored taps close
					// it.
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					// ignore repeated taps within one second
					if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
						return;
					}
					// Example: taps at 5000 ms and 5600 ms give a gap of 600, so the second tap is
					// dropped. A tap at 6100 ms is compared with 5000, not 5600, and is accepted.
					lastClickTime = SystemClock.elapsedRealtime();

					checkUserScore(false, "");

				}

			});

			freeSongListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					logEvent(1, ">> m_listFree > onTouch Event Fired.");
					if (applicationType == 4) {
						lastTouchTime = System.currentTimeMillis();
					}
					// Returning false lets the list still handle the touch for scrolling and item
					// clicks.
					return false;

				}

			});

			if (isKorean) {
				LinearLayout freeSongLayout = linearLayout.findViewById(R.id.ly_scorelist_adview);
				freeSongLayout.setVisibility(View.VISIBLE);
				// The load starts only after the listener is set, so the listener receives the
				// load callbacks.
				adView.loadAd(adRequest);
				logEvent(1, "11111");
			} else {
				LinearLayout freeSongLayout = linearLayout.findViewById(R.id.ly_scorelist_adview);
				freeSongLayout.setVisibility(View.GONE);
				logEvent(1, "22222");
			}

			// Scaling runs over the whole content tree after inflation, so the newly added views
			// are scaled too.
			ViewGroup decore = (ViewGroup) findViewById(android.R.id.content);
			setScoreImageViews(decore);
			scaleTextSizes(decore);

		}
	}

    public void closeTicket2Popup() {

		logEvent(1, ">> Ticket2 Popup Close Pressed.");
        LinearLayout linearLayout = findViewById(R.id.ly_ticket2);
        linearLayout.setVisibility(View.INVISIBLE);

        currentSubId = "";

    }

	/**
	 * Attaches a new ScorePreviewPopup and passes it the caller's values together with screenWidth
	 * and the language settings. The orderId parameter shadows the field of the same name, and the
	 * field is left unchanged.
	 */
	public void showInfoPopup(String subscribeType, String orderId, boolean isFreeBanner, int eventType, int dataType, String ePrice225) {
	
		dataStore = new ScorePreviewPopup(getApplicationContext());
		dataStore.setMessageHandler(messageHandler);

		addContentView(dataStore.getView(), dataStore.getParam());
		scaleTextSizes((ViewGroup) dataStore.getView());
	
		dataStore.setScoreInfo(subscribeType, orderId, screenWidth, isFreeBanner, eventType, dataType, ePrice225, isKorean, languageIndex);

	}
	
	/**
	 * Rebuilds the right body as the guide page. It sizes the menu rows, separators and icons,
	 * then opens the first guide section for the current language.
	 */
	public void showGuideScreen() {
		
		selectMenu(600);
		
    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
		linearLayout.removeAllViews();
    	
		RelativeLayout homeLayout = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide, null, false);
		linearLayout.addView(homeLayout);

		ViewGroup decore = (ViewGroup) findViewById(android.R.id.content);
		// Text is scaled right after inflation, before the layout heights below are set.
		scaleTextSizes(decore);

		RelativeLayout guideBg = linearLayout.findViewById(R.id.ly_guide_bg);
		setRelativeLayoutHeight(guideBg, screenHeight);

		LinearLayout homeTop = homeLayout.findViewById(R.id.ly_guide_menu_top);
		setLayoutHeightRatio(homeTop, 165);

		LinearLayout guideMenu1 = homeLayout.findViewById(R.id.ly_guide_menu1);
		setLayoutHeightRatio(guideMenu1, 150);
		guideMenu1.setOnClickListener(menu1ClickListener);

		LinearLayout guideMenu2 = homeLayout.findViewById(R.id.ly_guide_menu2);
		setLayoutHeightRatio(guideMenu2, 150);
		guideMenu2.setOnClickListener(menu2ClickListener);

		LinearLayout guideMenu3 = homeLayout.findViewById(R.id.ly_guide_menu3);
		setLayoutHeightRatio(guideMenu3, 150);
		guideMenu3.setOnClickListener(menu3ClickListener);

		LinearLayout guideMenu4 = homeLayout.findViewById(R.id.ly_guide_menu4);
		setLayoutHeightRatio(guideMenu4, 150);
		guideMenu4.setOnClickListener(menu4ClickListener);

		LinearLayout guideMenu5 = homeLayout.findViewById(R.id.ly_guide_menu5);
		setLayoutHeightRatio(guideMenu5, 150);
		guideMenu5.setOnClickListener(menu5ClickListener);

		LinearLayout homeTop5 = homeLayout.findViewById(R.id.ly_guide_line1);
		setLayoutHeightRatio(homeTop5, 2);

		LinearLayout homeTop6 = homeLayout.findViewById(R.id.ly_guide_line2);
		setLayoutHeightRatio(homeTop6, 2);

		LinearLayout homeTop7 = homeLayout.findViewById(R.id.ly_guide_line3);
		setLayoutHeightRatio(homeTop7, 2);

		LinearLayout homeTop77 = homeLayout.findViewById(R.id.ly_guide_line4);
		setLayoutHeightRatio(homeTop77, 2);

		LinearLayout homeTop777 = homeLayout.findViewById(R.id.ly_guide_line5);
		setLayoutHeightRatio(homeTop777, 2);

		LinearLayout homeTop7777 = homeLayout.findViewById(R.id.ly_guide_line6);
		setLayoutHeightRatio(homeTop7777, 2);
		
		//guide menu 1
		ImageView menuImage1 = homeLayout.findViewById(R.id.iv_guide_sub1);
		scaleViewSize(menuImage1, 60, 60);

		LinearLayout menuImage2 = homeLayout.findViewById(R.id.ly_guide_sub1_1);
		scaleLayout(menuImage2, 50, 50);

		LinearLayout menuImage3 = homeLayout.findViewById(R.id.ly_guide_sub1_2);
		scaleLayout(menuImage3, 20, 20);
		
		//guide menu 2
		ImageView menuImage4 = homeLayout.findViewById(R.id.iv_guide_sub2);
		scaleViewSize(menuImage4, 60, 60);

		LinearLayout menuImage5 = homeLayout.findViewById(R.id.ly_guide_sub2_1);
		scaleLayout(menuImage5, 50, 50);

		LinearLayout menuImage6 = homeLayout.findViewById(R.id.ly_guide_sub2_2);
		scaleLayout(menuImage6, 20, 20);
		
		//guide menu 3
		ImageView menuImage7 = homeLayout.findViewById(R.id.iv_guide_sub3);
		scaleViewSize(menuImage7, 60, 60);

		LinearLayout menuImage8 = homeLayout.findViewById(R.id.ly_guide_sub3_1);
		scaleLayout(menuImage8, 50, 50);

		LinearLayout menuImage9 = homeLayout.findViewById(R.id.ly_guide_sub3_2);
		scaleLayout(menuImage9, 20, 20);
		
		//guide menu 4
		ImageView menuImage10 = homeLayout.findViewById(R.id.iv_guide_sub4);
		scaleViewSize(menuImage10, 60, 60);

		LinearLayout menuImage11 = homeLayout.findViewById(R.id.ly_guide_sub4_1);
		scaleLayout(menuImage11, 50, 50);

		LinearLayout menuImage12 = homeLayout.findViewById(R.id.ly_guide_sub4_2);
		scaleLayout(menuImage12, 20, 20);
		
		//guide menu 5
		ImageView menuImage13 = homeLayout.findViewById(R.id.iv_guide_sub5);
		scaleViewSize(menuImage13, 60, 60);

		LinearLayout menuImage14 = homeLayout.findViewById(R.id.ly_guide_sub5_1);
		scaleLayout(menuImage14, 50, 50);

		LinearLayout menuImage15 = homeLayout.findViewById(R.id.ly_guide_sub5_2);
		scaleLayout(menuImage15, 20, 20);

		// height of a 16:9 area at full screen width
		float flat_9 = (float) ((float)screenWidth / 16) * 9;
		float iBottomHeight = screenHeight - flat_9 + 526;
		
		logEvent(1, ">> setPageLayoutGuide > m_iDisplayHeight - " + screenHeight + ", flat_9 : " + flat_9 + ", iBottomHeight - " + iBottomHeight);
		
		LinearLayout guideHeight = homeLayout.findViewById(R.id.ly_guide_menubottom);
		setLayoutHeightRatio(guideHeight, iBottomHeight);

		if (!isKorean) {
			TextView pageTitle = findViewById(R.id.tv_guide_title);
			pageTitle.setText("How to use");

			LinearLayout guideMenu3_0 = findViewById(R.id.ly_guide_menu3);
			guideMenu3_0.setVisibility(View.INVISIBLE);
			LinearLayout guideLine4_0 = findViewById(R.id.ly_guide_line4);
			guideLine4_0.setVisibility(View.INVISIBLE);
			LinearLayout guideMenu4_0 = findViewById(R.id.ly_guide_menu4);
			guideMenu4_0.setVisibility(View.INVISIBLE);
			LinearLayout guideLine5_0 = findViewById(R.id.ly_guide_line5);
			guideLine5_0.setVisibility(View.INVISIBLE);
			LinearLayout guideMenu5_0 = findViewById(R.id.ly_guide_menu5);
			guideMenu5_0.setVisibility(View.INVISIBLE);
			LinearLayout guideLine6_0 = findViewById(R.id.ly_guide_line6);
			guideLine6_0.setVisibility(View.INVISIBLE);

			TextView guideMenu1_Title = findViewById(R.id.text_guide_sub1);
			guideMenu1_Title.setText("Introduction");
			TextView guideMenu2_Title = findViewById(R.id.text_guide_sub2);
			guideMenu2_Title.setText("Feature");
			
			// The opening section matches what menu1ClickListener shows for the same language.
			showGuideMenu1();
			
		} else {

			showGuideMenu();
			
		}
		
	}

	public void hideYoutubeBackground() {
	
		LinearLayout linearLayout = findViewById(R.id.ly_youtube_bg);
		linearLayout.setVisibility(View.INVISIBLE);
		
	}
    
    /**
     * Asks the server for score info for songId and tags the request with code 446. The reply
     * arrives later through messageHandler. requestTask holds only the latest request.
     */
    public void requestUserData() {

    	String userId = getPrefString("id");
    	if (userId.equals("")) {
    		// A user with no stored id is sent as "notLogin".
    		userId = "notLogin";
    	}
    	
    	requestTask = null;
		
		requestTask = new ServerRequestThread(messageHandler, languageIndex);
    	requestTask.setResponseCode(446);
		requestTask.requestScoreInfoAfterAd("ANDROID", appVersion, userId, sessionId, "1", songId, isKorean);
		requestTask.start();
		
    }
    
	/**
	 * Shows the intro home layout in the right body. The rest of the setup runs in homeLayoutTask
	 * 100 ms later, once the inflated layout is attached.
	 */
	public void showIntroHomeScreen() {

		selectMenu(800);
		
    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
		linearLayout.removeAllViews();
		
		RelativeLayout homeLayout = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.intro_home, null, false);
		linearLayout.addView(homeLayout);

		// A Handler created here posts to the looper of the calling thread.
		Handler currentHandler = new Handler();
		currentHandler.postDelayed(homeLayoutTask, 100);
		
	}

	/**
	 * Inserts one songinfo row for each entry in songList and reports progress as it goes. It uses
	 * runOnUiThread for the view updates, so it can be called from a worker thread. An empty list
	 * inserts nothing, and the loop never divides by zero.
	 */
	public void insertSongInfos() {
		
    	for (int i = 0; i < songList.size(); i++) {

			String sNationName2 = songList.get(i).titles;
			String keyword2 = songList.get(i).keyword;

			// values are bound as arguments so quotes in them stay intact
			String insertQuery = "INSERT INTO songinfo(sid, titles, v_study, v_play, videosid, statestudy, stateplay, bpm, clef1_type, clef2_type, clef_div, totalpage, score_gb, lv, score_imgpath, categ, genre, child, adult, regdt, popular, inc_lecture, count_gb, keyword, premium, arr_seq, bullet, key, del_yn) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,?,?,?,?,?,?);";
			Object[] insertArgs = new Object[] { songList.get(i).sid, sNationName2, songList.get(i).vStudy, songList.get(i).vPlay, songList.get(i).videoSid, songList.get(i).stateStudy, songList.get(i).statePlay, songList.get(i).bpm, songList.get(i).clef1Type, songList.get(i).clef2Type, songList.get(i).clefDiv, songList.get(i).totalPage, songList.get(i).scoreGb, songList.get(i).level, songList.get(i).scoreImgPath, songList.get(i).category, songList.get(i).genre, songList.get(i).child, songList.get(i).adult, songList.get(i).regDate, songList.get(i).popular, songList.get(i).incLecture, keyword2, songList.get(i).premium, songList.get(i).arrSeq, songList.get(i).bullet, songList.get(i).key, songList.get(i).delYn };

			database.execSQL(insertQuery, insertArgs);
			
			// progress runs from 50% to 100% over the song list
			int currentValue = i * 50 / songList.size() + 50 + 1;
			updatePercent = currentValue;
			
			logEvent(1, ">> SongInfo Insert tmpNumb - " + updatePercent);
			
			runOnUiThread(new Runnable() {
		        
				@Override
		        public void run() {

		            TextView tv = findViewById(R.id.text_waitmsg);
					
					// Both views are null-checked, so the update is skipped when the wait layout
					// is not in the window.
					if (tv != null) {
						
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
						if (isKorean) {
				            tv.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요... (" + updatePercent + "%)");
						} else {
				            tv.setText("The list information is being updated. Please wait... (" + updatePercent + "%)");
						}
			            
					}
		            
		            ProgressBar pb = findViewById(R.id.pb_score_update);
		            if (pb != null) {
		                pb.setMax(100);
		                pb.setProgress(updatePercent);
		            }
		        }
		    });
			
    	}
    	
	}

	/**
	 * Acts only when adShown is true and a user id is stored. It sends a request tagged 440 for
	 * that user and session, then shows the error event panel. Both of its buttons end the
	 * activity.
	 */
	public void showErrorEventPopup() {

		String userId = getPrefString("id");
		if (adShown && !userId.equalsIgnoreCase("")) {
			
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(440);
			requestTask.setUserLikeScore(userId, sessionId);
			requestTask.start();

			LinearLayout msgLayout = findViewById(R.id.ly_errevent_popup01);
			msgLayout.setVisibility(View.VISIBLE);

			View gotoMarketButton = findViewById(R.id.ly_errevent_msg_btn1);
			gotoMarketButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first button opens the store page before finishing the activity.
					openUrl("http://play.google.com/store/apps/details?id=com.garvifen.pianoschool");
					finish();
				}
			});

			View cancelButton = findViewById(R.id.ly_errevent_msg_btn2);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LinearLayout msgLayout = findViewById(R.id.ly_errevent_popup01);
					msgLayout.setVisibility(View.INVISIBLE);

					finish();

				}
			});

		}

	}
	
	/**
	 * Opens the same first section that showGuideScreen picks for the current language.
	 */
	View.OnClickListener menu1ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!isKorean) {
				showGuideMenu1();
			} else {
				showGuideMenu();
			}
		}
		
	};
	
	/**
	 * English mode routes the second menu to showGuideMenu3En, and Korean mode routes it to
	 * showGuideMenu2.
	 */
	View.OnClickListener menu2ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (!isKorean) {
				showGuideMenu3En();
			} else {
				showGuideMenu2();
			}
		}
		
	};
	
	/**
	 * Menus 3 to 5 call the same method in both languages. In English mode they are INVISIBLE, so
	 * they receive no taps.
	 */
	View.OnClickListener menu3ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showGuideMenu3();
		}
		
	};
	
	View.OnClickListener menu4ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showGuideMenu4();
		}
		
	};

	View.OnClickListener menu5ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showGuideMenu5();
		}
		
	};
	
}
