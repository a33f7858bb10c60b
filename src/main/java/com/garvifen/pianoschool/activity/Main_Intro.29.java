/*
 * Builds the screens of this activity: a my-page Q&A web view, a chain of free-cable popups, a
 * guide menu highlight, storage permission requests and text scaling by screen size. Every popup
 * method swaps its inflated layout into the shared ly_popup_enterinfo container, so only one popup
 * shows at a time. Their buttons are wired to listener fields that call the next popup. viewMode
 * decides where the back buttons lead, and category1 and artistName carry the user's choices into
 * the step popup when it reopens. languageIndex and isKorean pick the server URL and whether
 * English text replaces the layout text.
 */
package com.garvifen.pianoschool.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.PermissionGuidePopup;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CircleAnimIndicator;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.BaseActivity;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Fields below hold state shared by the popup methods and their click listeners, so the order in
 * which the popups are opened decides what each listener sees.
 */
public class Main_Intro extends BaseActivity implements ServerUrls, PurchasesUpdatedListener {
	/**
	 * Replaced by a new thread on each loadUserInfo call; the old reference is dropped, not
	 * stopped.
	 */
	ServerRequestThread requestTask = null;

	boolean excludeLevel2 = false;
	boolean excludeKeyE = false;


	boolean isDownloadComplete = false;

	/**
	 * Holds the WebView's pending file-chooser callback between onShowFileChooser and the activity
	 * result for request code 2.
	 */
	public ValueCallback<Uri[]> filePathCallback2;
	/**
	 * Used as the inflater context by every popup method here, so it must be set before any of
	 * them runs.
	 */
	public static Context appContext;

	ViewPager viewPager;
	SongListAdapter songListAdapter = null;
	LectureListAdapter listAdapter = null;
	PermissionGuidePopup bleHelper = null;
	private InterstitialAd interstitialAd;

	ImageView logoImage;
	VideoMediaController mediaController;
	RelativeLayout mainLayout;
	SeekBar seekBar;
	TextView infoText;
	CircleAnimIndicator circleIndicator;

	/**
	 * Orders songs by title in case-sensitive String order, so "Zebra" sorts before "apple".
	 */
	static class SongTitleComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem a, SongListItem b) {
			return a.title.compareTo(b.title);
		}
	}

	/**
	 * Inflates the Q&A page into the my-page right panel, sizes its font from the screen diagonal
	 * and loads the 1:1 inquiry URL with the session id and the stored user value. It also
	 * installs a chrome client that routes web file uploads to an image picker.
	 */
	public void showMyPageQnaLayout() {
		int iVersion = Build.VERSION.SDK_INT;

		float iDisplayRadio = 0;
		logEvent(1, "setSubPageLayoutMyPage_3();");

		DisplayMetrics dispMetrics = new DisplayMetrics();
		Display dispDevice = getWindowManager().getDefaultDisplay();
		int iDisplayWidth = 0, iDisplayHeight = 0;

		// API 17+ reads the real display size including system bars; older devices fall back to
		// the hidden raw getters by reflection, and on any failure width and height stay 0.
		if (Build.VERSION.SDK_INT >= 17) {
			dispDevice.getRealMetrics(dispMetrics);
			iDisplayWidth = dispMetrics.widthPixels;
			iDisplayHeight = dispMetrics.heightPixels;
		} else {
			//use reflection to get the real metrics for the device. This solution is not elegant, but works
			try {
				//includes window decorations (statusbar bar/menu bar)
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");

				iDisplayWidth = (Integer) mGetRawW.invoke(dispDevice);
				iDisplayHeight = (Integer) mGetRawH.invoke(dispDevice);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException nsme) {
				nsme.printStackTrace();
			}
		}

		// Diagonal in inches by Pythagoras, e.g. 1080x1920 px at 420 dpi gives 2.571 and 4.571 in,
		// so sqrt(6.61 + 20.90) ≈ 5.24.
		double d2 = Math.pow(iDisplayWidth / dispMetrics.xdpi, 2);
		double d3 = Math.pow(iDisplayHeight / dispMetrics.ydpi, 2);

		double iScreenInches = Math.sqrt(d2 + d3);
		// Float division, so a zero height yields Infinity or NaN instead of throwing.
		iDisplayRadio = (float) iDisplayWidth / iDisplayHeight;

		logEvent(1, ">> setSubPageLayoutMyPage_3() > iDisplayHeight - " + iDisplayHeight + ", iDisplayRadio - " + iDisplayRadio + ", iScreenInches - " + iScreenInches);


		LinearLayout linearlayoutparent = (LinearLayout)

				findViewById(R.id.sv_mypage_rightcont);
		// Clearing first keeps repeat visits from stacking copies of the page.
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage_menu3, null, false));
		linearlayoutparent.addView(linearlayout);

		scaleTextSizes(linearlayout);
		LinearLayout linearlayout_root = linearlayout;
		LinearLayout linearlayout_h1 = (LinearLayout) linearlayout_root.findViewById(R.id.ly_mypage_title_top);
		setLayoutHeightRatio(linearlayout_h1, 165);
		linearlayout_h1 = (LinearLayout) linearlayout_root.findViewById(R.id.ly_mypage_h1);
		setLayoutHeightRatio(linearlayout_h1, 2);

		WebView wv = (WebView) linearlayout_root.findViewById(R.id.wv_qna_urls);

		WebSettings webSettings = wv.getSettings();
		wv.setWebChromeClient(new WebChromeClient());
		// This chrome client is replaced below by the file-chooser one; the last
		// setWebChromeClient call wins.
		wv.setWebViewClient(new MyPageWebViewClient());

		webSettings.setJavaScriptEnabled(true);
		wv.requestFocus(View.FOCUS_UP);
		wv.requestFocus(View.FOCUS_DOWN);
		webSettings.setLightTouchEnabled(true);

		if (iVersion > 14) {
			// Pins text zoom at 100% so the system font scale does not enlarge the page on top of
			// the size set next.
			webSettings.setTextZoom(100);
		}
		// Font size is twice the diagonal, e.g. a 5.24 in screen gives (int) 10.48 = 10.
		webSettings.setDefaultFontSize((int) (iScreenInches * 2));
		// the stored password is sent with characters 3..7 reversed
		String databasestring = getPrefString("pw");
		// Math.min keeps every substring in range for short values: "abcde" gives n3 = 3, n8 = 5,
		// so "abc" + "ed" + "" = "abced"; an empty value gives an empty result.
		int n3 = Math.min(3, databasestring.length());
		int n8 = Math.min(8, databasestring.length());
		String mc1 = databasestring.substring(0, n3);
		String mc2 = databasestring.substring(n3, n8);
		String mc3 = databasestring.substring(n8, databasestring.length());
		String reversedString = reverseString(mc2);
		databasestring = mc1 + reversedString + mc3;
		String enParam = ""; //파라미터 추가. 한글:default, 영어:&en=1
		if (!isKorean) {
			enParam = "&en=1";
		}

		// languageIndex must be a valid index into siteUrls.
		wv.loadUrl(ServerUrls.siteUrls[languageIndex]+"/mypage/link_1on1.asp?session_id="+ sessionId +"&uid="+databasestring+"&auto=y"+enParam);

		wv.setWebChromeClient(new WebChromeClient() {
			// For Lollipop 5.0+ Devices
			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

				logEvent(1, "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t " + "onSFC(WV,VCUB,FCP), n=" + 3);

				// Completes any earlier chooser with null before storing the new callback, so the
				// earlier request is not left waiting.
				if (filePathCallback2 != null) {
					filePathCallback2.onReceiveValue(null);
					filePathCallback2 = null;
				}
				filePathCallback2 = filePathCallback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Request code 2 marks this chooser's result when it comes back to the activity.
				startActivityForResult(Intent.createChooser(intent, "File Chooser"), 2);

				// Returning true tells the WebView the app will call filePathCallback itself.
				return true;
			}

		});
		if (!isKorean) {
			TextView tv = (TextView) findViewById(R.id.tv_mypage_sub3_title);
			tv.setText("Contact us");
		}
		// clearCache(true) drops disk files as well as memory cache.
		wv.clearCache(true);
		showLoading();
	}



	/**
	 * Scale factors read by scaleTextSizes2; if widthScale or offsetX stays 0, every text size it
	 * sets becomes 0.
	 */
	int screenWidth = 0, screenHeight = 0;
	float offsetX = 0, widthScale = 0, heightScale = 0;

	/**
	 * Starts a server check for the logged-in user, tagging it with response code 460 so
	 * messageHandler can tell this reply apart from others. It returns early when the stored id is
	 * empty or "notlogin" in any letter case.
	 */
	public void loadUserInfo() {
		String userId = getPrefString("id");
		if (userId.equals("") || userId.equalsIgnoreCase("notlogin")) {
			return;
		}

		requestTask = null;
		// A new thread is built each time because a started Thread cannot be started again.
		requestTask = new ServerRequestThread(

				messageHandler, languageIndex);
		requestTask.setResponseCode(460);
		requestTask.requestCheckFreeCableCpn(userId, "ANDROID", appVersion, sessionId, "1");
		requestTask.start();
	}


	String appVersion = "";
	/**
	 * Both stay empty until assigned elsewhere; they are sent in the server request and the Q&A
	 * URL.
	 */
	String sessionId = "";


	//프리케이블 확인 팝업 boolean
	boolean agreePopupShown = false;

	String accountName2 = "";
	String authToken2 = "";

	boolean isCheckingUpdate = false;
	boolean isCategorySelected = false;
	boolean isSubPageOpened = false;


	/**
	 * isKorean switches titles and the en=1 URL flag; languageIndex selects the site URL.
	 */
	boolean isKorean = true;
	int languageIndex = 0;

	/**
	 * Replaces the shared popup container's content with the confirm layout; unlike
	 * showFreeCableStepPopup it does not make the container visible. Its confirm button is wired
	 * only when the layout has it.
	 */
	public void showFreeCableConfirmPopup() {


		agreePopupShown = true;
		LinearLayout linearlayoutparent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_confirm, null, false));
		linearlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearlayoutparent.addView(linearlayout);
		scaleTextSizes(linearlayout);

		View bgLayout2 = linearlayout.findViewById(R.id.ly_freecable_step1_bg);
		DoNothingEvent(bgLayout2);

		LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_btn1);
		if (linearlayout1 != null) linearlayout1.setOnClickListener(confirmBackListener);

	}

	/**
	 * Hides the popup, and only in viewMode 2 goes on to the order page.
	 */
	View.OnClickListener confirmBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			hideEnterInfoPopup();

			if (viewMode==2) {
				showFreeCableOrderPage();
			}
		}
	};



	String guideText2 = "";
	int lastStep = 0;

	/**
	 * Recursively rescales every TextView under layout, descending into nested ViewGroups. The new
	 * size is evaluated left to right as ((size * widthScale * offsetX) / 2) * offsetX, e.g. 30 px
	 * with widthScale 1.5 and offsetX 1.2 gives 45, 54, 27, then 32.4. getTextSize returns pixels
	 * while setTextSize(float) takes sp, so the result is applied in sp.
	 */
	public void scaleTextSizes2(ViewGroup layout) {

		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);

		// Uses getMetrics, which leaves out system bars; the value is only logged.
		double iScreenInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));


		ViewGroup root = layout;
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);

			if (view instanceof TextView) {
				TextView text = ((TextView) view);
				float size = text.getTextSize();
				float temp = size * widthScale;
				float temp2 = temp * offsetX;
				float result = (temp * offsetX) / 2 * offsetX;

				logEvent(1, "Screen inches - " + iScreenInches + "inch, DPI - " + metrics.densityDpi + ", model - " + Build.MODEL);
				logEvent(1, "size - " + size + ", temp1 - " + temp + ", temp2 - " + temp2 + ", result - " + temp2 / 2 + ", result2 - " + result);
				logEvent(1, "m_fPXRate - " + widthScale + ", m_fPYRate - " + heightScale + ", m_fDPIRate - " + offsetX + ", m_iDisplayWidth - " + screenWidth + ", m_iDisplayHeight - " + screenHeight);
				text.setTextSize(result);

			} else if (view instanceof ViewGroup) {
				scaleTextSizes2((ViewGroup) view);
			}
		}
	}

	/**
	 * In page 2 only the current-time view is blanked and the total keeps its old text; otherwise
	 * both are written from formatTime.
	 */
	public void showVideoTimeInfo(TextView textCurrent, TextView textTotal, int position, int duration) {
		String totalTime = formatTime(duration);
		String currentTime = formatTime(position);

		String stringTime = "<font color='#ffffffff'>" + currentTime + "</font>" + "<font color='#71ffffff'> | " + totalTime + "</font>";

		// statusText is looked up once and then kept.
		if (statusText == null)
			statusText = (TextView) findViewById(R.id.text_video_timeinfo);

		if (currentPage == 2) {
			textCurrent.setText("");
		} else {
			textCurrent.setText(currentTime);
			textTotal.setText(totalTime);
		}

	}

	public TextView statusText;

	/**
	 * Only an empty id counts as logged out here, unlike loadUserInfo which also rejects
	 * "notlogin". When logged out it shows a long toast and resets the player view before
	 * returning false.
	 */
	public boolean checkLoggedIn() {
		String id = getPrefString("id");
		if (id.equals("")) {
			Toast.makeText(getApplicationContext(), "회원정보 확인을 위해 로그인해주세요.", Toast.LENGTH_LONG).show();

			initPlayerView();
			return false;
		} else
			return true;
	}

	private long lastClickTime = 0;

	int currentPage = 1;

	/**
	 * Back-button routing in the free-cable popups: 1 returns to the alarm popup, 2 and 3 return
	 * to the order page.
	 */
	int viewMode = 1;
	/**
	 * Mode 1 sends the back button to the step popup; any other mode sends it to
	 * showFreeCableStep. The back view is used without a null check, so the layout must contain
	 * it.
	 */
	public void showFreeCableHelpPopup(int mode) {
		agreePopupShown = true;
		LinearLayout linearlayoutparent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_help, null, false));
		linearlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearlayoutparent.addView(linearlayout);
		scaleTextSizes(linearlayout);


		View bgLayout2 = linearlayout.findViewById(R.id.ly_freecable_step1_bg);
		DoNothingEvent(bgLayout2);

		if (mode == 1) {
			LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_back);
			linearlayout1.setOnClickListener(stepPopupListener);
		} else {
			LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_back);
			linearlayout1.setOnClickListener(stepFormListener);
		}
	}


	View.OnClickListener stepPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			showFreeCableStepPopup();
		}
	};

	View.OnClickListener stepFormListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showFreeCableStep();
		}
	};

	/**
	 * Gives exactly one of the five guide menus an opaque light-gray background for mode 1 to 5;
	 * the rest get the same color at alpha 0, and any other mode leaves all five transparent.
	 */
	public void highlightGuideMenu(int mode) {
		LinearLayout linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu1);
		if (mode == 1) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu2);
		if (mode == 2) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu3);
		if (mode == 3) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu4);
		if (mode == 4) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}

		linearlayout1 = (LinearLayout) findViewById(R.id.ly_guide_menu5);
		if (mode == 5) {
			linearlayout1.setBackgroundColor(Color.argb(255, 231, 232, 236));
		} else {
			linearlayout1.setBackgroundColor(Color.argb(0, 231, 232, 236));
		}
	}

	/**
	 * Does nothing below API 23. API 33+ asks for media and notification permissions, older
	 * versions ask for read and write storage; both use request code 1 and first show the guide
	 * popup when bleHelper is null. The request is only made if any one of the listed permissions
	 * is missing.
	 */
	@SuppressLint("NewApi")
	public void requestStoragePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

						if (bleHelper == null) {
							showPermissionPopupTop();
						}
						requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS}, 1);
					}
				}
				else {
					if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (bleHelper == null) {
							showPermissionPopupTop();
						}
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}
				}
			}
		}
	}


	/**
	 * Shows the port-type selection step, forcing the shared container visible first. The back
	 * button's target follows viewMode, help opens the help popup in mode 1, and the confirm
	 * button checks the model name. The earlier selection and model name are restored from
	 * category1 and artistName.
	 */
	public void showFreeCableStepPopup() {


		agreePopupShown = true;
		LinearLayout linearlayoutparent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

		if (linearlayoutparent.getVisibility() != View.VISIBLE) {
			linearlayoutparent.setVisibility(View.VISIBLE);
		}
		linearlayoutparent.removeAllViews();

		LinearLayout linearlayout = (LinearLayout) (LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_step, null, false));
		linearlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearlayoutparent.addView(linearlayout);
		scaleTextSizes(linearlayout);


		View bgLayout2 = linearlayout.findViewById(R.id.ly_freecable_step1_bg);
		DoNothingEvent(bgLayout2);

		// The first selection block is shown and the second hidden, so each opening starts in the
		// same view.
		LinearLayout linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_select);
		linearlayout1.setVisibility(View.VISIBLE);

		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_select2);
		linearlayout1.setVisibility(View.GONE);


		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_back);
		if (viewMode == 1) {
			linearlayout1.setOnClickListener(backToStepOneListener);
		} else {
			linearlayout1.setOnClickListener(addressBackListener);
		}


		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_help);
		linearlayout1.setOnClickListener(helpListener);

		linearlayout1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_btn1);
		linearlayout1.setOnClickListener(closeClickListener);

		TextView tv = (TextView) linearlayout.findViewById(R.id.tv_freecable_step1_subs);
		if (tv != null)
			tv.setText("Please select the port type of your digital piano from the image below");

		LinearLayout mid1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_mid2);
		if (mid1 != null)
			mid1.setVisibility(View.VISIBLE);
		mid1 = (LinearLayout) linearlayout.findViewById(R.id.ly_freecable_step1_mid3);
		if (mid1 != null)
			mid1.setVisibility(View.GONE);


		// Both sets of option views map to the same codes "1" to "4", so either set records the
		// same choice.
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel11), "1");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel12), "2");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel13), "3");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step1_sel14), "4");

		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel11), "1");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel12), "2");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel13), "3");
		setSelectionClickListener(linearlayout.findViewById(R.id.ly_freecable_step_sel14), "4");


		tv = (TextView) linearlayout.findViewById(R.id.tv_freecable_step1_model);
		if (tv != null)
			tv.setText("Please enter the model name of your digital piano");


		updateFreeCableSelection(category1);

		EditText edit = (EditText) linearlayout.findViewById(R.id.edit_modelname);
		edit.setText(artistName);

		// ADJUST_PAN moves the window instead of resizing it, so the model-name field stays
		// visible above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

	}

	/**
	 * Keep the port type and model name across reopenings of the step popup.
	 */
	String category1 = "";
	String artistName = "";

	/**
	 * Despite its name, this runs the model-name check rather than closing the popup.
	 */
	View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			checkModelName();
		}
	};

	View.OnClickListener backToStepOneListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			showFreeCableAlarmPopup();
		}
	};


	View.OnClickListener item1020Listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onMenuCheckClick(1020);
		}
	};


	/**
	 * Hides the popup and returns to the order page in viewMode 2 or 3; in other modes it only
	 * hides.
	 */
	View.OnClickListener addressBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			hideEnterInfoPopup();

			if (viewMode == 2 || viewMode == 3) {
				showFreeCableOrderPage();
			}
		}
	};

	int cableEventType2 = 0;

	View.OnClickListener helpListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showFreeCableHelpPopup(1);
		}
	};


	/**
	 * API 23+ plays the guide clip through the YouTube path, older versions through
	 * showSelectVideo, with the same id and slot "4".
	 */
	View.OnClickListener guideMovie4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (Build.VERSION.SDK_INT >= 23)
				showYoutubeVideo("P5IRHad1vQE", "4");
			else
				showSelectVideo("P5IRHad1vQE", "4");
		}
	};

	/**
	 * Records the update start before toggling the video size, in that order.
	 */
	View.OnClickListener closeClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			recordUpdateStart();
			toggleVideoSize();
		}
	};



}
