/*
 * Hosts the app's main screen logic for the guide pages, popups and results coming back from other
 * screens. Each guide page method clears one right-hand container, inflates a layout into it,
 * sizes its rows and binds fixed video listeners, which open a video by ID in one of two ways
 * depending on the Android version. Popups are attached with addContentView and later detached
 * through their parent ViewManager, with the field nulled so a repeat call does nothing.
 * onActivityResult answers WebView file-chooser callbacks for request codes 1 and 2. For code 1601
 * it marks lessons played, reports the usage time to the server and then runs any follow-up step
 * the result asks for.
 */
package com.garvifen.pianoschool.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.MainBannerPopup;
import app.popup.MsgOkPopup;
import app.popup.PermissionGuidePopup;
import app.popup.SalePopupView;
import lib.vendor.android.client.billing.BillingHelper;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Also acts as the purchase update listener; its player field decides what the back key does.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
	private BillingHelper player;
	/**
	 * Static context used to inflate every guide page, so it must be set before any showGuideMenu
	 * method runs or the inflater cannot be obtained.
	 */
	public static Context appContext;

	SongListAdapter songListAdapter = null;
	CategoryListAdapter lectureAdapter = null;
	ItemListAdapter listAdapter = null;
	/**
	 * Both lists are searched by scoreId in onActivityResult, and every entry with a matching
	 * score is marked played.
	 */
	ArrayList<LectureListItem> lectureList = new ArrayList<>();
	ArrayList<CategoryItem> itemList = new ArrayList<>();
	/**
	 * Video popup; removeVideoView detaches it and resets it to null.
	 */
	PermissionGuidePopup bleHelper = null;
	/**
	 * Banner popup; removeBannerView detaches it and resets it to null.
	 */
	MainBannerPopup bannerView2 = null;
	/**
	 * Message popup rebuilt by each showMessageBox call.
	 */
	MsgOkPopup connectionHelper = null;
	SalePopupView adController = null;

	String appVersion = "";
	String sessionId = "";
	String songId = "";
	String currentSubId = "";

	/**
	 * Replaced with a new thread for each request, since one thread object can only be started
	 * once.
	 */
	ServerRequestThread requestTask = null;

	public TextView statusText;
	TextView titleText;
	ImageView logoImage;
	ArrayList<String> coverUrls = new ArrayList<>();

	boolean isBusy = false;
	boolean excludePlay = false;
	boolean excludeKeD = false;
	boolean excludeKeyG = false;

	/**
	 * When this is 300, returning from a lesson refreshes the lecture adapter so newly played
	 * marks show.
	 */
	int cableEventType = 0;
	/**
	 * Reset to 1 when the back key closes video control.
	 */
	int currentPage = 1;						// 현재 화면 페이지 정보
	int pageIndex;
	private long lastClickTime = 0L;

	/**
	 * Holds the score passed back from an automatic run until reEnterTask runs 800 ms later.
	 */
	public String autoEnterScore = "";
	
	boolean connected = false;
	/**
	 * Chooses the English or Korean background for the message box.
	 */
	boolean isKorean = true;
	/**
	 * Passed to every ServerRequestThread built here.
	 */
	int languageIndex = 0;
	boolean adLoadedFlag = false;
	int errorCode = -1;
	String downloadPath = "";
	String[] extraStrings = new String[0];

	Timer timer;
	/**
	 * Cancelled and cleared by resetFreeAd; the ad count is reset only if this timer was still
	 * running.
	 */
	CountDownTimer adCountdownTimer;
	/**
	 * Single-file chooser callback for request code 1; it is answered once and then set to null so
	 * a later result cannot reach it.
	 */
	private ValueCallback<Uri> filePathCallback;
	/**
	 * Multi-file chooser callback for request code 2; it is likewise answered once and nulled.
	 */
	public ValueCallback<Uri[]> filePathCallback2;

	/**
	 * @brief 4번 가이드 화면의 1번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide4Item1Listener = new View.OnClickListener() {
		// Every guide listener follows this pattern: on Android M (API 23) and later the video ID
		// goes to showYoutubeVideo, and on older versions to showSelectVideo, always with "4" as
		// the second argument.
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("Gjz_zGI0PcY", "4");
			} else {
				showSelectVideo("Gjz_zGI0PcY", "4");
			}
		}
	};

	/**
	 * @brief 4번 가이드 화면의 2번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide4Item2Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("Na2se0k-85g", "4");
			} else {
				showSelectVideo("Na2se0k-85g", "4");
			}
		}
	};

	/**
	 * @brief 4번 가이드 화면의 3번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide4Item3Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("WEfuSc-T7fI", "4");
			} else {
				showSelectVideo("WEfuSc-T7fI", "4");
			}
		}
	};

	/**
	 * @brief 4번 가이드 화면의 4번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide4Item4Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("oKYLvJASB8U", "4");
			} else {
				showSelectVideo("oKYLvJASB8U", "4");
			}
		}
	};

	/**
	 * @brief 3번 가이드 화면의 1번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide3Item1Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("wq4FuelTXJA", "4");
			} else {
				showSelectVideo("wq4FuelTXJA", "4");
			}
		}
	};

	/**
	 * @brief 3번 가이드 화면의 2번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide3Item2Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("1N8sXZEVWBI", "4");
			} else {
				showSelectVideo("1N8sXZEVWBI", "4");
			}
		}
	};

	/**
	 * @brief 3번 가이드 화면의 3번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide3Item3Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("xNIWYM3tLFM", "4");
			} else {
				showSelectVideo("xNIWYM3tLFM", "4");
			}
		}
	};

	/**
	 * @brief 3번 가이드 화면의 4번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener guide3Item4Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("JpfzCpFk_Zw", "4");
			} else {
				showSelectVideo("JpfzCpFk_Zw", "4");
			}
		}
	};

	/**
	 * @brief 3번 가이드 화면(영문)의 1번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener enGuide3Item1Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("-_V7UL3loXo", "4");
			} else {
				showSelectVideo("-_V7UL3loXo", "4");
			}
		}
	};

	/**
	 * @brief 3번 가이드 화면(영문)의 2번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener enGuide3Item2Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("FkNQe6odnbc", "4");
			} else {
				showSelectVideo("FkNQe6odnbc", "4");
			}
		}
	};

	/**
	 * @brief 3번 가이드 화면(영문)의 3번 영상 항목을 누를 때 동작
	 */
	View.OnClickListener enGuide3Item3Listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				showYoutubeVideo("b0LwM0632wg", "4");
			} else {
				showSelectVideo("b0LwM0632wg", "4");
			}
		}
	};

	protected void removeBannerView () {
		if (bannerView2 != null) {
			// The popup was attached with addContentView, so its parent is cast to ViewManager to
			// detach it.
			ViewManager vg = (ViewManager) (bannerView2.getView().getParent());
			vg.removeView(bannerView2.getView());
			// Nulling here makes a second call a no-op instead of a failed removal.
			bannerView2 = null;
		}
	}

	/**
	 * Restores the free-ad button background, stops any running ad countdown and sets adLoadedFlag
	 * to true.
	 */
	public void resetFreeAd () {
		LinearLayout adBtn = (LinearLayout)findViewById(R.id.ly_btn_free_ad);
		if (adBtn != null) {
			adBtn.setBackgroundResource(R.drawable.banner_ad);
		}
		if (adCountdownTimer != null) {
			adCountdownTimer.cancel();
			adCountdownTimer = null;
			// The ad count is cleared only inside this branch, that is, only when a countdown
			// existed.
			if (adController != null) adController.clearAdCount();
		}
		adLoadedFlag = true;
	}

	/**
	 * Builds the English version of guide page 3, which has three video items and a second row
	 * height of 758 instead of 558.
	 */
	public void showGuideMenu3En () {
		LinearLayout scroll = (LinearLayout)findViewById(R.id.sv_guide_rightcont);
		// Clearing first keeps exactly one guide page inside the container when the user switches
		// pages.
		scroll.removeAllViews();
		LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide_menu3_en, null, false);
		scroll.addView(view);
		// Text scaling runs after addView, so it covers every view of the page just inflated.
		scaleTextSizes((ViewGroup)view);
		// Marks menu 3 as selected in the guide menu.
		highlightGuideMenu(3);
		LinearLayout topImg = (LinearLayout)view.findViewById(R.id.ly_guide_title_top);
		// Each section gets its height from setLayoutHeightRatio with a fixed figure; the same
		// figures are used on all three guide pages.
		setLayoutHeightRatio(topImg, 165.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_h1);
		setLayoutHeightRatio(topImg, 2.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_sub1_top);
		setLayoutHeightRatio(topImg, 105.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row1);
		setLayoutHeightRatio(topImg, 558.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_mid1);
		setLayoutHeightRatio(topImg, 36.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row2);
		setLayoutHeightRatio(topImg, 758.0f);
		// The item IDs and listeners must match the layout; if an ID is missing, findViewById
		// returns null and setOnClickListener throws.
		LinearLayout item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_en3_1);
		item1.setOnClickListener(this.enGuide3Item1Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_en3_2);
		item1.setOnClickListener(this.enGuide3Item2Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_en3_3);
		item1.setOnClickListener(this.enGuide3Item3Listener);
	}

	/**
	 * Builds the Korean guide page 3 with four video items, using the same section sizes as page
	 * 4.
	 */
	public void showGuideMenu3 () {
		LinearLayout scroll = (LinearLayout)findViewById(R.id.sv_guide_rightcont);
		scroll.removeAllViews();
		LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide_menu3, null, false);
		scroll.addView(view);
		scaleTextSizes((ViewGroup)view);
		highlightGuideMenu(3);
		LinearLayout topImg = (LinearLayout)view.findViewById(R.id.ly_guide_title_top);
		setLayoutHeightRatio(topImg, 165.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_h1);
		setLayoutHeightRatio(topImg, 2.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_sub1_top);
		setLayoutHeightRatio(topImg, 105.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row1);
		setLayoutHeightRatio(topImg, 558.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_mid1);
		setLayoutHeightRatio(topImg, 36.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row2);
		setLayoutHeightRatio(topImg, 558.0f);
		LinearLayout item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_1);
		item1.setOnClickListener(this.guide3Item1Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_2);
		item1.setOnClickListener(this.guide3Item2Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_3);
		item1.setOnClickListener(this.guide3Item3Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_3_4);
		item1.setOnClickListener(this.guide3Item4Listener);
	}

	/**
	 * Builds guide page 4 with four video items, highlighting menu 4.
	 */
	public void showGuideMenu4 () {
		LinearLayout scroll = (LinearLayout)findViewById(R.id.sv_guide_rightcont);
		scroll.removeAllViews();
		LinearLayout view = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_guide_menu4, null, false);
		scroll.addView(view);
		scaleTextSizes((ViewGroup)view);
		highlightGuideMenu(4);
		LinearLayout topImg = (LinearLayout)view.findViewById(R.id.ly_guide_title_top);
		setLayoutHeightRatio(topImg, 165.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_h1);
		setLayoutHeightRatio(topImg, 2.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_sub1_top);
		setLayoutHeightRatio(topImg, 105.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row1);
		setLayoutHeightRatio(topImg, 558.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_mid1);
		setLayoutHeightRatio(topImg, 36.0f);
		topImg = (LinearLayout)view.findViewById(R.id.ly_guide_mov_row2);
		setLayoutHeightRatio(topImg, 558.0f);
		LinearLayout item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_1);
		item1.setOnClickListener(this.guide4Item1Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_2);
		item1.setOnClickListener(this.guide4Item2Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_3);
		item1.setOnClickListener(this.guide4Item3Listener);
		item1 = (LinearLayout)view.findViewById(R.id.ly_guide_mov_4_4);
		item1.setOnClickListener(this.guide4Item4Listener);
	}

	/**
	 * @brief Raw 폴더의 리소스 파일을 문자열로 읽어옴.
	 * @param resource 이름
	 * @return 파일 내용
	 * @throws IOException
	 */
	public String readRawResource(String resource) throws IOException {
		// Looks the resource up by name at runtime, for example "guide" becomes raw/guide; an
		// unknown name gives ID 0, and openRawResource then throws Resources.NotFoundException.
		int rawResourceId = getResources().getIdentifier("raw/" + resource, null, getPackageName());
		InputStream inputStream = getResources().openRawResource(rawResourceId);

		// The buffer is sized from available() and filled with one read call, then turned into a
		// String with the platform default charset.
		byte[] b = new byte[inputStream.available()];
		inputStream.read(b);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(b);
		stream.close();
		inputStream.close();

		return stream.toString();
	}

	protected void removeVideoView () {
		if (bleHelper != null) {
			// Same detach pattern as removeBannerView, applied to the video popup.
			ViewManager vg = (ViewManager) (bleHelper.getView().getParent());
			vg.removeView(bleHelper.getView());
			bleHelper = null;
		}
	}

	public void showMessageBox (String msg, String buttonMsg) {
		// Removes any current popup first so only one popup overlay is shown at a time.
		this.removePopupView();
		connectionHelper = new MsgOkPopup(getApplicationContext());
		// Button presses in the popup are delivered to the activity's messageHandler.
		connectionHelper.setMessageHandler(messageHandler);
		addContentView(connectionHelper.getView(), connectionHelper.getParam());
		this.scaleTextSizes((ViewGroup)connectionHelper.getView());
		// The box is found through the activity because the popup is now part of its content view.
		LinearLayout lyOpt = (LinearLayout)findViewById(R.id.ly_msgok_box);
		if (lyOpt != null) {
			if (!isKorean) {
				lyOpt.setBackgroundResource(R.drawable.popup_guide_bg_en);
			} else {
				lyOpt.setBackgroundResource(R.drawable.popup_info_connectkbd);
			}
		}
		TextView tv = (TextView)findViewById(R.id.tv_msgok);
		tv.setText(msg);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1) {    // 파일 선택 결과 (단일 파일)
			if(null == filePathCallback)    return;

			Uri result = null;
			// A cancelled or empty pick still calls the callback with null, so the WebView's
			// chooser is always answered.
			if(data != null && resultCode == RESULT_OK) {
				result = data.getData();
			}
			filePathCallback.onReceiveValue(result);
			filePathCallback = null;

		} else if(requestCode == 2) {    // 파일 선택 결과 (여러 파일)
			if(null == filePathCallback2)    return;
			// parseResult turns the result code and intent into a Uri array, or null on cancel.
			filePathCallback2.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
			filePathCallback2 = null;

		} else {
			if(requestCode == 1601){
				if(resultCode == RESULT_OK && data != null) {
					String usingTime = data.getStringExtra("UsingTime");
					// UsingTime arrives in milliseconds and is cut to whole seconds, for example
					// "45600" becomes 45.
					int uTime = (int) (Long.valueOf(usingTime) / 1000);
					String autoScore = data.getStringExtra("AutoEnterScore");
					String tStr = String.valueOf(uTime);
					String songNo = data.getStringExtra("UsingScore");
					int iSongNo = Integer.valueOf(songNo);
					logEvent(1, ">> onActivityResult > UsingTime - " + uTime + ", UsingScore - " + iSongNo);
					// Only sessions of at least 30 seconds count as played; 29 seconds marks
					// nothing but is still reported to the server below.
					if (uTime > 29) {
						for (int i = 0; i < itemList.size(); i++) {
							if(itemList.get(i).scoreId == iSongNo)
								itemList.get(i).played = 1;
						}
						for (int i = 0; i < lectureList.size(); i++) {
							if(lectureList.get(i).scoreId == iSongNo)
								lectureList.get(i).played = 1;
						}
					}
					logEvent(1, ">> onActivityResult more > ");
					if(cableEventType == 300) {
						if (lectureAdapter != null) lectureAdapter.notifyDataSetChanged();
					}
					String userId = getPrefString("id");
					// Response code 438 tags the reply so messageHandler can tell this save-usage
					// request apart from other requests.
					requestTask = null;
					requestTask = new ServerRequestThread(messageHandler, languageIndex);
					requestTask.setResponseCode(438);
					// Sends the activity's songId field and the seconds string, not the score
					// number read from the result.
					requestTask.requestSaveUsingTime("ANDROID", appVersion, sessionId, "1", songId, tStr, userId);
					requestTask.start();

					// A non-empty AutoEnterScore means the lesson ran automatically and returned a
					// result, so the screen is re-entered after a short delay.
					if (! (autoScore == null || autoScore.equalsIgnoreCase(""))) {
						// 자동으로 재생되면서 수행 평가 결과가 넘어왔다면...
						autoEnterScore = autoScore;
						Handler delayHandler = new Handler();
						delayHandler.postDelayed(reEnterTask, 800);
					}
					String connectkbd = data.getStringExtra("AfterWork");
					// The AfterWork value selects one follow-up step: "connectkbd" starts USB
					// keyboard connection when a keyboard is detected, otherwise a toast is shown
					// and connected is cleared.
					if (connectkbd.equalsIgnoreCase("connectkbd")) {
						if (detectUsbKeyboard()) {
							connectKeyboard();				// usb 키보드 연결 루틴으로 이동...
						} else {
							showKeyboardToast(3);	// usb 접속이 없다.
							connected = false;
						}
					} // 하드건반 접속....
					String buy1 = data.getStringExtra("AfterWork");
					// "GoJoinPro" opens the sale screen instead.
					if (buy1.equalsIgnoreCase("GoJoinPro")) {
						showSaleScreen();
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		logEvent(1, ">> onBackPressed : ");
		// While player is set, the back key closes video control and returns to page 1 instead of
		// leaving the activity.
		if (player != null) {
			closeVideoControl();
			currentPage = 1;
		} else
			super.onBackPressed();
	}
}
