/*
 * Runs an activity's flows over shared state. completeAfterAdScoreInfo reads the pay-info response
 * left in requestTask, pairs it with the matching entry of songList2 and launches Study2 with a
 * bundle of score, video and keyboard settings. showMyPage builds the My Page panel in the
 * right-hand body, sized from screenWidth and screenHeight, and for non-Korean service asks the
 * server for account data. showSelectVideo sizes and places an embedded player with a tappable
 * controller overlay. initMainContent adds the sale popup overlay and starts ad handling chosen by
 * adType. requestTask must hold a finished response before completeAfterAdScoreInfo runs.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.SalePopupView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.BluetoothDeviceCodec;
import com.garvifen.pianoschool.data.MiniVideoControllerView;
import com.garvifen.pianoschool.data.SharedText;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener{
	private c.a.a.c.a.d_2 player;
	
	public static Context appContext;

	/**
	 * Songs searched by sid in completeAfterAdScoreInfo; the first case-insensitive match supplies
	 * the score fields sent to Study2.
	 */
	ArrayList<SongListItem> songList2 = new ArrayList<SongListItem>();
	SalePopupView adController = null;
	int screenWidth = 0;
	int screenHeight = 0;
	float scaleFactor = 0;

	float aspectRatio =0;
	boolean midiConnected = false;
	SongListAdapter songListAdapter = null;
	LectureListAdapter listAdapter = null;
	int applicationType = 0;
	String appVersion = "";
	String sessionId = "";
	String songId = "";
	/**
	 * Set from the first pay-info field only when the response has at least two fields; otherwise
	 * it keeps its previous value.
	 */
	String lastMenuCode = "0";
	String minVersion = "0";
	/**
	 * Selects the ad path in initMainContent: 3 starts the reward timer, 2 refreshes the view and
	 * may reset the free ad, and any other value does neither.
	 */
	int adType = 2;

	ServerRequestThread requestTask = null;
	boolean isBluetoothConnected = false;
	boolean isAudioMuted = false;
	boolean excludeKeyD = false;
	String lectureId = "";
	private BluetoothDevice bleDevice = null;

	boolean isDialogShown = false;
	int progressSeconds = 0;
	boolean videoFlag = false;

	private c.a.a.c.a.e_2 youTubePlayerView;

	int lastPosition;

	LinearLayout contentLayout;

	LinearLayout controllerLayout;

	String currentVideoUrl;
	/**
	 * Set to 2 for a local path starting with "/storage" and 1 otherwise, but only when player is
	 * non-null; page 2 hides the progress and scale controls in showSelectVideo.
	 */
	int currentPage = 1;

	PlayerMediaController mediaController;

	boolean controllerVisible = false;

	private int timeoutMillis = 30000;
	public long lastTouchTime = -1; 

	private VideoPlayerListener adapterListener;

	TextView durationText;
	String authToken = "";
	private long lastClickTime = 0;

	boolean connected = false;
	String connectionType = "0";

	String authToken2 = "";
	boolean isKorean = true;
	int languageIndex = 0;
	String currentVideoId = "";
	
	boolean  busy=false;
	private PlaybackStateListener playbackListener;
	boolean agree2Checked = false;
	List<SkuDetails> skuDetailsList2;
	int z_keytype2 =0;
	MiniVideoControllerView dataStore2;
	int cableEventType2=0;
	private InterstitialAd interstitialAd;
	public TextView statusText;
	ImageView logoImage;
	int optionType = 0;

	/**
	 * Handler for the third My Page row, attached in showMyPage.
	 */
	View.OnClickListener menu3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onMyPageMenu3Click();
		}
	};

	/**
	 * Reads requestTask.rsPayInfo, so requestTask must be non-null and hold a completed response.
	 * Nothing is launched unless the first field is "1" and there are at least eight fields. In
	 * that case this method hides the loading indicator after starting Study2.
	 */
	public void completeAfterAdScoreInfo(String result) {
		logEvent(1, "COMPLETE_DATA_AFTERAD_SCOREINFO - result : "+result);
		
		// pay info fields are separated by '|'
		String[] payInfo = requestTask.rsPayInfo.split("\\|");
		logEvent(1, ">> COMPLETE_DATA_AFTERAD_SCOREINFO : RS_PAYINFO.length - "+payInfo.length);
		
		// A single-field response leaves minVersion at its earlier value, so an earlier "1" can
		// still pass the check below.
		if( payInfo.length > 1 ) {
			minVersion = payInfo[0];
		}
		logEvent(1, ">> COMPLETE_DATA_AFTERAD_SCOREINFO : m_PayInfoYN - "+minVersion);
		
		if( minVersion.equals("1") && payInfo.length > 7 ) {
			String studyFile = payInfo[1];
			String totalPage = payInfo[2];
			String fid = "";
			
			// Each video URL is field 3 + its own field (4, 5 or 6) + field 7, or empty if either
			// of the first two is "N". Example: fields 3..7 = "base/", "a", "N", "c", "?x" give
			// vurl1 "base/a?x", vurl2 "" and vurl3 "base/c?x".
			String videoUrl1 = ( !payInfo[3].equals("N") && !payInfo[4].equals("N") ) ? payInfo[3]+payInfo[4]+payInfo[7] : "";
			String videoUrl2 = ( !payInfo[3].equals("N") && !payInfo[5].equals("N") ) ? payInfo[3]+payInfo[5]+payInfo[7] : "";
			String videoUrl3 = ( !payInfo[3].equals("N") && !payInfo[6].equals("N") ) ? payInfo[3]+payInfo[6]+payInfo[7] : "";
			
			// Fields 8 and 9 are optional; a shorter response yields 0 for both flags.
			int captureAuth = ( payInfo.length > 8 && payInfo[8].equals("Y") ) ? 1 : 0;
			int mjsFileExist = ( payInfo.length > 9 && payInfo[9].equals("1") ) ? 1 : 0;
			
			String titleBody = "";
			String subTitle = "";
			String songInfo = "";
			// The three text fields are used only when all of fields 10 to 12 are present (13 or
			// more fields); otherwise all three stay empty.
			if( payInfo.length > 12 ) {
				titleBody = payInfo[10];
				subTitle = payInfo[11];
				songInfo = payInfo[12];
			}
			
			String title = "";
			String bpm = "";
			int clef1Type = 0;
			int clef2Type = 0;
			int scoreGb = 0;
			int scoreImgPath = 0;
			int cutline = 0;
			int songLevel = 0;
			int incLectureYN = 0;
			
			// Linear search for the current songId. If no entry matches, fid and title stay empty
			// and the numeric score fields stay 0 in the bundle.
			for( int i=0; i<songList2.size(); i++ ) {
				logEvent(1, ">> songlistItem.get("+i+").sid - "+songList2.get(i).sid+", m_strSID - "+songId);
				
				if( !songList2.get(i).sid.equalsIgnoreCase(songId) ) {
					continue;
				}
				
				SongListItem item = songList2.get(i);
				fid = item.fid;
				title = item.title;
				bpm = item.bpm;
				String remark = item.remark;
				clef1Type = item.clef1Type;
				clef2Type = item.clef2Type;
				scoreGb = item.scoreGb;
				int scoreOption = item.scoreOption;
				scoreImgPath = item.scoreImgPath;
				cutline = item.cutline;
				songLevel = item.songLevel;
				incLectureYN = item.incLectureYN;
				int lectureOption = item.lectureOption;
				int lectureFlag = item.lectureFlag;
				logEvent(1, ">> m_strSID("+songId+") > iClef1Type - "+clef1Type+", iClef2Type - "+clef2Type);
				break;
			}
			
			// Study2 is started for a result with request code 1601, so any result handling must
			// match that code.
			Intent intent = new Intent(getApplicationContext(), Study2.class);
			Bundle bundle = new Bundle();
			bundle.putString("sid", songId);
			bundle.putString("fid", fid);
			bundle.putString("lecid", lectureId);
			bundle.putString("vtitle", title);
			bundle.putString("vurl1", videoUrl1);
			bundle.putString("vurl2", videoUrl2);
			bundle.putString("vurl3", videoUrl3);
			bundle.putString("userid", appVersion);
			// appVersion and sessionId go to Study2 as the "userid" and "sessionid" extras.
			bundle.putString("sessionid", sessionId);
			bundle.putString("StudyTitle", title);
			bundle.putString("StudyBpm", bpm);
			bundle.putString("StudyFn1", studyFile);
			bundle.putInt("clef1_type", clef1Type);
			bundle.putInt("clef2_type", clef2Type);
			bundle.putInt("CaptureAuth", captureAuth);
			bundle.putString("StudyTotalPage", totalPage);
			bundle.putInt("score_gb", scoreGb);
			bundle.putInt("score_imgpath", scoreImgPath);
			bundle.putInt("cutline", cutline);
			bundle.putBoolean("connectedmidi", midiConnected);
			bundle.putInt("song_level", songLevel);
			bundle.putInt("IncLectureYN", incLectureYN);
			bundle.putInt("ApplicationTypeInfo", applicationType);
			// Only song id 1765 gets false for "bannerforfree"; every other id gets true.
			if( songId.equalsIgnoreCase("1765") ) {
				bundle.putBoolean("bannerforfree", false);
			}
			else {
				bundle.putBoolean("bannerforfree", true);
			}
			bundle.putInt("MjsFileExist", mjsFileExist);
			bundle.putString("NTitleBody", titleBody);
			bundle.putString("NSongInfo", songInfo);
			bundle.putString("NSubTitle", subTitle);
			bundle.putBoolean("ServiceKR", isKorean);
			bundle.putInt("ServiceServerGb", languageIndex);
			bundle.putString("InAppPayGb", currentVideoId);
			logEvent(1, "Main ServiceKR["+isKorean+"]");
			// CONNECTKBD_TYPE is 1 only when connected is true and connectionType is "1";
			// CONNECTKBD_TYPE2 passes the raw type string.
			bundle.putInt("CONNECTKBD_TYPE", ( connected && connectionType.equals("1") ) ? 1 : 0);
			bundle.putString("CONNECTKBD_TYPE2", connectionType);
			
			BluetoothDevice device = bleDevice;
			// The Bluetooth device is encoded into a string extra only when one is held; otherwise
			// the key is absent from the bundle.
			if( device!=null ) {
				bundle.putString("ble_device", BluetoothDeviceCodec.encode(device));
				logEvent(1, ">> mBleDevice is NOT null");
			}
			else {
				logEvent(1, ">> mBleDevice is null");
			}
			
			intent.putExtras(bundle);
			startActivityForResult(intent, 1601);
			logEvent(1, ">> Study2 Menu > (3) - "+System.currentTimeMillis());
			hideLoading();
		}
	}
	
	/**
	 * The popup is created after the adType branch and then attached with addContentView, so it
	 * sits above the existing content, and its messages go to messageHandler.
	 */
	public void initMainContent() {
		
		if( adType==3 ) {
			startRewardTimer();
		}
		else if( adType==2 ) {
			refreshView();
		}
		
		adController = new SalePopupView(getApplicationContext());
		adController.setMessageHandler(messageHandler);
		addContentView(adController.getView(), adController.getParam());
		
		// Text scaling runs after the popup's view is attached, and only over the popup's own view
		// tree.
		scaleTextSizes((ViewGroup)adController.getView());

		// The free ad is reset only on the adType 2 path and only once an interstitial ad is
		// present.
		if( adType == 2 && (interstitialAd != null) ) {
			resetFreeAd();
		}
	}
	
	/**
	 * Replaces the right-hand body with the inflated My Page layout, then sizes rows, icons and
	 * divider lines as screen proportions. The sel_menu argument is not read here.
	 */
	public void showMyPage(String sel_menu) {
		
		LinearLayout landingLayout;

		selectMenu(100);
		
		landingLayout = (LinearLayout)findViewById(R.id.ly_rightbody);
		// Clears whatever panel was shown before, so only one panel occupies the right-hand body.
		landingLayout.removeAllViews();
		
		RelativeLayout mypageView = (RelativeLayout)LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage, null, false);

		// Page Resource Mapping
	    landingLayout.addView(mypageView);
	    // Runs after the page is added, so the new page's text is included in the scaling.
	    scaleTextSizes((ViewGroup)findViewById(android.R.id.content));
			
		RelativeLayout menuLayout = (RelativeLayout)landingLayout.findViewById(R.id.ly_mypage_bg);
		setRelativeLayoutHeight(menuLayout, screenHeight);
		
		LinearLayout myPageLine1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu_top);
		setLayoutHeightRatio(myPageLine1,165.0f);
	
		LinearLayout myPageRow1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu1);
		setLayoutHeightRatio(myPageRow1,150.0f);
		myPageRow1.setOnClickListener(myPageListener);
		
		LinearLayout myPageRow2 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu2);
		setLayoutHeightRatio(myPageRow2,150.0f);
		// Row 2 opens favorites for Korean service and the year-plan purchase otherwise.
		if( isKorean )
			myPageRow2.setOnClickListener(favoriteListener);
		else
			myPageRow2.setOnClickListener(purchaseYearPlanA);
		
		LinearLayout myPageRow3 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menu3);
		setLayoutHeightRatio(myPageRow3,150.0f);
		myPageRow3.setOnClickListener(menu3Listener);
		
		ImageView iv = (ImageView)mypageView.findViewById(R.id.iv_mypage_sub1);
		scaleViewSize(iv, 60, 60);
		
		LinearLayout ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub1_1);
		scaleLayout(ll, 50, 50);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub1_2);
		scaleLayout(ll, 20, 20);
		
		iv = (ImageView)mypageView.findViewById(R.id.iv_mypage_sub2);
		scaleViewSize(iv, 60, 60);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub2_1);
		scaleLayout(ll, 50, 50);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub2_2);
		scaleLayout(ll, 20, 20);
		
		iv = (ImageView)mypageView.findViewById(R.id.iv_mypage_sub3);
		scaleViewSize(iv, 60, 60);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub3_1);
		scaleLayout(ll, 50, 50);
		
		ll = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_sub3_2);
		scaleLayout(ll, 20, 20);
	
		LinearLayout line1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line1);
		setLayoutHeightRatio(line1,2.0f);
		
		LinearLayout line2 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line2);
		setLayoutHeightRatio(line2,2.0f);
		
		LinearLayout line3 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line3);
		setLayoutHeightRatio(line3,2.0f);
	
		LinearLayout line4 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_line4);
		setLayoutHeightRatio(line4,2.0f);
		
		// flat_9 is the height of a 16:9 area at full screen width. The bottom ratio is
		// screenHeight minus that height plus 986. Example: 2560x1600 gives flat_9 1440 and a
		// bottom value of 1600 - 1440 + 986 = 1146.
		float flat_9 = screenWidth/16.0f*9.0f;
		float iBottomHeight = screenHeight-flat_9+986;
    	logEvent(1, ">> setPageLayoutMyPage > m_iDisplayHeight - "+screenHeight+", flat_9 : "+flat_9+", iBottomHeight - "+iBottomHeight);

		LinearLayout bottom1 = (LinearLayout)mypageView.findViewById(R.id.ly_mypage_menubottom);
		setLayoutHeightRatio(bottom1,iBottomHeight);

		// Non-Korean service hides row 1 and its divider, relabels the page in English and swaps
		// the row 2 icon.
		if( !isKorean ) {
			line1.setVisibility(View.GONE);
			myPageRow1.setVisibility(View.GONE);
			
			TextView textView = (TextView)findViewById(R.id.tv_mypage_title); 
			textView.setText("MY PAGE");
			
			iv = (ImageView)findViewById(R.id.iv_mypage_sub2);
			iv.setImageResource(R.drawable.guide_icon_user);
			
			textView = (TextView)findViewById(R.id.text_mypage_sub2); 
			textView.setText("ACCOUNT");
			
			textView = (TextView)findViewById(R.id.text_mypage_sub3); 
			textView.setText("Contact us");

			// The account request (response code 453) is sent only when a stored "id" preference
			// exists; the loading indicator stays up until that response is handled.
			String sContent = getPrefString("id");
	        if( !sContent.equals("") ) {
				showLoading();
				
				requestTask = new ServerRequestThread(messageHandler,languageIndex);
				requestTask.setResponseCode(453);
				requestTask.requestAccountEnInfo("ANDROID", appVersion, sessionId, "1", sContent);
				requestTask.start();
	        }
			
		}
		else {
			// Korean service hides row 2 and divider 3 and builds the menu contents through
			// showMyPageMenu.
			LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.ly_mypage_menu2);
			buttonLayout.setVisibility(View.GONE);

			buttonLayout = (LinearLayout)findViewById(R.id.ly_mypage_line3);
			buttonLayout.setVisibility(View.GONE);
			
			showMyPageMenu();
		}
	}
	/**
	 * The stored "pw" preference must have at least 8 characters, or substring throws
	 * StringIndexOutOfBoundsException. Characters 3 to 7 are reversed in place: "abcdefghij"
	 * becomes "abc" + "hgfed" + "ij". The activity finishes after opening the URL.
	 */
	public void openPurchasePage(String Cpn) {
		
		String sContent = getPrefString("pw");
		sContent = sContent.substring(0,3) + reverseString(sContent.substring(3,8)) + sContent.substring(8,sContent.length());
		openUrl("https://www.music-academy.example/mypage/link_purchase_page_test.asp?session_id="+sessionId+"&uid="+sContent+"&auto=y&apply_cpn="+Cpn);
    	finish();
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	public void showSelectVideo(String url, String videotype) {
		
		// url must have at least 8 characters here, or substring throws. With no player,
		// currentPage keeps its earlier value.
		if( player!=null ) {
			closeVideoControl();
			
			if( url.substring(0, 8).equalsIgnoreCase("/storage") ) {
				currentPage = 2;
			}
			else {
				currentPage = 1;
			}
		}
		
		isDialogShown = false;
		
		// videotype must be a decimal integer; anything else makes Integer.parseInt throw
		// NumberFormatException.
		progressSeconds = Integer.parseInt(videotype);
    	logEvent(1, ">> fShowSelectVideo2 > url - "+url+", videotype - "+videotype+", m_iSelVideoType - "+progressSeconds);
		
		// Default sizing on a 2560x1600 screen: w_w 1440, left 1320, height 1440/1440*560 = 560,
		// width 998, and the bottom reference is 1625.
		int w_w = (int)(screenWidth/16.0f*9.0f);
		int iBottomTop = screenHeight+25;
		int iBottomLeft = (int)(screenWidth/2560.0f*1320.0f);

		int w_bottom = (int)(w_w/1440.0f*560.0f);
		int iBottomHeight = w_bottom;

		w_bottom = (int)(screenWidth/2560.0f*998.0f);
		int iScaleWidth = w_bottom;
		int iScaleHeight = iBottomHeight;
		
		// When aspectRatio is above 1.78, the player fills the full screen height at 16:9 and is
		// centred horizontally. Example: 2560x1080 gives width 1920 and left (2560-1920)/2 = 320.
		if( aspectRatio>1.78f ) {
	    	logEvent(1, ">> infinite resolution");
			iBottomHeight = screenHeight;
			
			float r_ret = iBottomHeight/9.0f*16.0f;
			iScaleWidth = (int)r_ret;
			
			iBottomLeft = (int)((screenWidth-iScaleWidth)/2.0f);
			iBottomTop = 0;
			iScaleHeight = iBottomHeight;
		}
		
		int tmp_w;

        LinearLayout lv = (LinearLayout) findViewById(R.id.ly_videolec_bg);
        
        tmp_w = lv.getLayoutParams().width;
		
    	logEvent(1, ">> fShowSelectVideo2 > m_iDisplayHeight - "+screenHeight+", iBottomTop - "+iBottomTop+", iBottomLeft  - "+iBottomLeft+", iScaleWidth - "+iScaleWidth+", iScaleHeight - "+iScaleHeight+", tmp_w - "+tmp_w+", i9HeightRadio - "+w_w+", URL - "+url);
		
        LinearLayout rectLayout = (LinearLayout) findViewById(R.id.ly_videolec_rect);

        LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_videolec_layers);

        // A fresh controller, player view and listeners are created on every call.
        mediaController = new PlayerMediaController(this);
        youTubePlayerView = new c.a.a.c.a.e_2(this);
        currentVideoUrl = url;

        adapterListener = new VideoPlayerListener();
    	playbackListener = new PlaybackStateListener();

        youTubePlayerView.a(SharedText.text, this);
        
    	logEvent(1, ">> youTubePlayerView.initialize");
        
        contentLayout = (LinearLayout)findViewById(R.id.ly_videolec_ctrl);
		controllerLayout = (LinearLayout)LayoutInflater.from(Main_Intro.appContext).inflate(R.layout.inner_youtube, null, false);

    	logEvent(1, ">> m_iDisplayHeight. -  -"+screenHeight);
        
        contentLayout.addView(controllerLayout);
        
        setControllerVisible(true);
        
        mediaController.setAnchorView(rectLayout);
        
        rectLayout.addView(youTubePlayerView);

        // The computed size is written into the layout params the player view holds after being
        // added to rectLayout.
        ViewGroup.LayoutParams lb_Params = youTubePlayerView.getLayoutParams();
        lb_Params.height = iScaleHeight;
        lb_Params.width = iScaleWidth;

        youTubePlayerView.requestFocus();

        // Tapping the player toggles the overlay controller's visibility.
        youTubePlayerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
		    	logEvent(1, ">> youTubePlayerView onClick- ");
		        
		        if( controllerLayout.getVisibility()==View.VISIBLE ) {
		        	setControllerVisible(false);
		        } else {
		        	setControllerVisible(true);
		        }
			}
		});
        
		LinearLayout l2, l3;
		
		l2 = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_mm_mid);
        
        // Local-file playback (page 2) hides the middle controls and the progress row and shows
        // the extra use button.
        if( currentPage==2 ) {
        	l2.setVisibility(View.INVISIBLE);
        	
        	l3 = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_bottom1_prog);
        	l3.setVisibility(View.INVISIBLE);
        	
        	ImageView tmp_ImgageView = (ImageView)controllerLayout.findViewById(R.id.iv_btn_pianoschool_use);
        	tmp_ImgageView.setVisibility(View.VISIBLE);
        	
            l3 = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_mm_bottom);
        }

        if( currentPage==2 ) {
        	ImageView iv = (ImageView)controllerLayout.findViewById(R.id.iv_player_btn_scale);
            iv.setVisibility(View.INVISIBLE);
        }

        ImageView iv =(ImageView)controllerLayout.findViewById(R.id.iv_player_btn_playpause);
        iv.setImageResource(R.drawable.player_btn_pause);

        LinearLayout mm = (LinearLayout)controllerLayout.findViewById(R.id.ly_innervideo_top);

		float dpiValue = appContext.getResources().getDisplayMetrics().density;
    	logEvent(1, ">> density density - "+dpiValue+":value:"+(dpiValue/2.0f*60.0f));
        
    	logEvent(1, ">> lb_Params.height - "+iScaleHeight+", lb_Params.width - "+iScaleWidth+", left - "+iBottomLeft+", right - "+iBottomTop);


		// Border thickness scales with width: 2 px at 2560 wide. The container is the player size
		// plus one border on each side, for example 998+4 by 560+4.
		int i_border = (int)(screenWidth/2560.0f*2.0f);
		LinearLayout lineUp = (LinearLayout)findViewById(R.id.ly_videolec_outline_top);
		LinearLayout lineDown = (LinearLayout)findViewById(R.id.ly_videolec_outline_bottom);
		LinearLayout lineLeft = (LinearLayout)findViewById(R.id.ly_videolec_outline_left);
		LinearLayout lineRight = (LinearLayout)findViewById(R.id.ly_videolec_outline_right);

		setLayoutHeight(lineUp, i_border);
		setLayoutHeight(lineDown, i_border);
		setLayoutHeight(lineLeft, i_border);
		setLayoutHeight(lineRight, i_border);
		
        lv.setTop(0);
        lv.setLeft(0);

        tmp_w = iScaleHeight+2*i_border;
        lv.getLayoutParams().height = tmp_w;
        tmp_w = iScaleWidth+2*i_border;
        lv.getLayoutParams().width = tmp_w;
        lv.setVisibility(View.VISIBLE);
		
        // Puts the container's top at iBottomTop minus the player height minus 1. Example: 1625 -
        // 560 - 1 = 1064 on a 2560x1600 screen.
        lv.setY(iBottomTop-iScaleHeight-1);
        lv.setX(iBottomLeft);

        // The inner layer and the controller overlay copy the container's size, so the controls
        // cover the player and its border.
        layoutInnerCtrl.getLayoutParams().height = lv.getLayoutParams().height;
        layoutInnerCtrl.getLayoutParams().width = lv.getLayoutParams().width;
        
    	logEvent(1, ">> layoutInnerCtrl.getLayoutParams().height - "+lv.getLayoutParams().height);
        
        controllerLayout.getLayoutParams().height = lv.getLayoutParams().height;
        controllerLayout.getLayoutParams().width = lv.getLayoutParams().width;
        
        statusText = (TextView)controllerLayout.findViewById(R.id.text_video_timeinfo);
		// The time display starts at zero, before any playback progress is known.
		showVideoTimeInfo(statusText, durationText, 0, 0);
		
		scaleTextSize(statusText);
		scaleTextSize(durationText);
		
		// Runs last, once the container, overlay and text sizes are set.
		resizeVideoToMax();
	}
}
