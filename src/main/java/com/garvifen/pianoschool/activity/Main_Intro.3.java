/*
 * Screen logic for the app's main intro activity, held as fields and click listeners. Most
 * listeners do one of four things: start a server request, play a guide video, start a
 * subscription or ticket purchase, or toggle a piece of on-screen state. Request listeners share
 * one path: read the stored "id", stop if it is empty or "notLogin", call showLoading(), then
 * build a fresh ServerRequestThread on messageHandler and languageIndex, set a response code,
 * queue the request and start it. The reply comes back through messageHandler. currentVideoId,
 * ticketProductCode and the agreement flags must be set by earlier steps before the listeners that
 * read them run.
 */
package com.garvifen.pianoschool.activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.EmptyPopup;
import app.popup.PermissionGuidePopup;
import app.popup.ScorePreviewPopup;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;

/**
 * Implementing PurchasesUpdatedListener lets the Play Billing library report purchase results to
 * this activity through onPurchasesUpdated.
 */
public class Main_Intro
		extends SynthActivityBase
		implements ServerUrls, PurchasesUpdatedListener {


	SongListAdapter songListAdapter = null;
	RecentSongAdapter recentAdapter = null;
	LectureListAdapter listAdapter = null;

	/**
	 * Both score lists start empty rather than null, so code can iterate over them before any data
	 * has arrived.
	 */
	ArrayList<ScoreItem> mainItems = new ArrayList<>();
	ArrayList<ScoreItem> contentItems = new ArrayList<>();
	EmptyPopup bannerView = null;
	ScorePreviewPopup dataStore = null;
	PermissionGuidePopup bleHelper = null;

	/**
	 * Starts at 0.0f; nothing shown here assigns it.
	 */
	float ratio = 0.0f;
	String appVersion = "";
	String sessionId = "";
	/**
	 * Kept as a string, not a number, and starts at "0".
	 */
	String lastMenuCode = "0";

	/**
	 * Holds only the most recently started request thread, because every request listener replaces
	 * it with a new instance.
	 */
	ServerRequestThread requestTask = null;

	ViewPager viewPager;


	ListView categoryListView = null;
	ListView freeSongListView = null;

	boolean isTutorialShown = false;
	boolean controllerVisible = false;

	int currentPage = 1;

	private long lastClickTime = 0;

	/**
	 * Chooses the guide menu variant in menu1ClickListener and menu2ClickListener; true picks the
	 * showGuideMenu and showGuideMenu2 branches.
	 */
	boolean isKorean = true;
	/**
	 * Passed into every ServerRequestThread built here, next to messageHandler.
	 */
	int languageIndex = 0;

	/**
	 * Parsed with Integer.valueOf as an index into annualSkus and monthProductIds, so it must hold
	 * "0", "1" or "2" before those listeners run. The starting value "" would make Integer.valueOf
	 * throw NumberFormatException.
	 */
	String currentVideoId = "";

	String orderId = "";
	String currentPage2 = "";

	String guideText2 = "";

	int errorCode = -1;

	/**
	 * Set just before the 461 request. purchaseSco1Month and purchaseLec1Month send the same
	 * request with the same code, so this field is the value that tells the two apart when the
	 * reply is handled.
	 */
	String ticketProductCode = "";

	String[] menuItems = new String[0];

	/**
	 * Each flag changes together with its check image in the matching toggle listener, and all
	 * three start false to match the unselected image.
	 */
	boolean agree1Checked = false;
	boolean agree2Checked = false;
	boolean agree3Checked = false;

	int selectedIndex = 0;
	String selectedCode = "";

	// 연간 구독 상품 ID
	static final String[] annualSkus = { "en_year_sub", "en_area_b_year_sub", "en_year_subs01" };
	// 월 단위 구독 상품 ID
	static final String[] monthProductIds = { "en_3month_sub", "en_area_b_3month_sub", "en_month_subs01" };




	/**
	 * An empty stored id or "notLogin" stops this request, as in the handlers below.
	 */
	View.OnClickListener purchaseYearPlanA = new View.OnClickListener() {
		@Override
		public void onClick(View v) {


			String strId = getPrefString("id");
			if(strId.equals("") || strId.equalsIgnoreCase("notLogin")) return;

			// Shown before the thread starts so that the loading indicator is already up while the
			// request is pending.
			showLoading();

			// A new thread is created on each click because a Java Thread can be started only
			// once; calling start() a second time throws IllegalThreadStateException.
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			// The code is set before start() so the thread already carries it when it runs.
			requestTask.setResponseCode(453);
			requestTask.requestAccountEnInfo("ANDROID", sessionId, appVersion, "1", strId);
			requestTask.start();

		}
	};



	/**
	 * Needs no login check; it only opens the library submenu.
	 */
	View.OnClickListener menu3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showMyLibrarySubMenu();
		}
	};


	/**
	 * Sends the recent-song request under code 455, with the same login check and loading display
	 * as purchaseYearPlanA.
	 */
	View.OnClickListener restoreYearPurchase = new View.OnClickListener() {

		@Override
		public void onClick(View v) {


			String strId = getPrefString("id");

			// equalsIgnoreCase("") gives the same result as equals(""), so this check matches the
			// ones in the other handlers.
			if(strId.equalsIgnoreCase("") || strId.equalsIgnoreCase("notLogin"))
				return;

			showLoading();

			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(455);
			requestTask.requestRecentSong("ANDROID", sessionId, appVersion, "1", strId);
			requestTask.start();

		}
	};






	/**
	 * Sends the like-song request under code 456, following the same login-check and thread steps.
	 */
	View.OnClickListener purchaseThreeMonthPlan = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String strId = getPrefString("id");

			if(strId.equalsIgnoreCase("") || strId.equalsIgnoreCase("notLogin"))
				return;


			showLoading();

			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(456);
			requestTask.requestLikeSong("ANDROID", sessionId, appVersion, "1", strId);
			requestTask.start();

		}
	};



	/**
	 * Sends the my-score request under code 432, again through a new thread after the stored id is
	 * checked.
	 */
	View.OnClickListener cancelSubscription = new View.OnClickListener() {



		@Override
		public void onClick(View v) {

			String strId = getPrefString("id");
			if(strId.equalsIgnoreCase("") || strId.equalsIgnoreCase("notLogin"))
				return;


			showLoading();


			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(432);
			requestTask.requestMyScore("ANDROID", sessionId, appVersion, "1", strId);
			requestTask.start();

		}
	};



	/**
	 * The language flag picks the guide menu: with isKorean false it calls showGuideMenu1,
	 * otherwise showGuideMenu.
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
	 * With isKorean false it calls showGuideMenu3En, otherwise showGuideMenu2.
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
	 * Menus 3, 4 and 5 ignore isKorean and open the same guide for both languages.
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

	/**
	 * Every video listener uses the same branch. On API 23 (M) and above it calls
	 * showYoutubeVideo; on older versions it calls showSelectVideo. Both receive the video id and
	 * the fixed second argument "4".
	 */
	View.OnClickListener guideEn1Video1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("HJVli6aoH3o", "4");
			} else {
				showSelectVideo("HJVli6aoH3o", "4");
			}
		}
	};

	View.OnClickListener guideEn1Video2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("H6R9rJx2-Vs", "4");
			} else {
				showSelectVideo("H6R9rJx2-Vs", "4");
			}
		}
	};
	/**
	 * The enGuide3 listeners follow the same version branch and differ only in the id they pass.
	 */
	View.OnClickListener enGuide3Item1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("-_V7UL3loXo", "4");
			} else {
				showSelectVideo("-_V7UL3loXo", "4");
			}
		}
	};
	View.OnClickListener enGuide3Item2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("FkNQe6odnbc", "4");
			} else {
				showSelectVideo("FkNQe6odnbc", "4");
			}
		}
	};
	View.OnClickListener enGuide3Item3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("b0LwM0632wg", "4");
			} else {
				showSelectVideo("b0LwM0632wg", "4");
			}

		}
	};

	/**
	 * guideMovie listeners 1 to 5 are attached to the Korean-side guide and use the same branch as
	 * the other video listeners.
	 */
	View.OnClickListener guideMovie1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("S47pZ22Pt2U", "4");
			} else {
				showSelectVideo("S47pZ22Pt2U", "4");
			}

		}
	};
	View.OnClickListener guideMovie2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("AVfhOmKsHlI", "4");
			} else {
				showSelectVideo("AVfhOmKsHlI", "4");
			}
		}
	};
	View.OnClickListener guideMovie3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("077ojA85wf8", "4");
			} else {
				showSelectVideo("077ojA85wf8", "4");
			}
		}
	};
	View.OnClickListener guideMovie4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("P5IRHad1vQE", "4");
			} else {
				showSelectVideo("P5IRHad1vQE", "4");
			}
		}
	};
	View.OnClickListener guideMovie5Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("yz3eUlnY86A", "4");
			} else {
				showSelectVideo("yz3eUlnY86A", "4");
			}
		}
	};


	/**
	 * The enGuide2 video listeners differ only in their id; a new guide video needs one more copy
	 * of this block with its own id.
	 */
	View.OnClickListener guideEn2Video1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("VD7hrxfgXjA", "4");
			} else {
				showSelectVideo("VD7hrxfgXjA", "4");
			}
		}
	};

	View.OnClickListener guideEn2Video2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("1BYyu0pPzWg", "4");
			} else {
				showSelectVideo("1BYyu0pPzWg", "4");
			}
		}
	};

	View.OnClickListener guideEn2Video3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("J5SB2TNSnm8", "4");
			} else {
				showSelectVideo("J5SB2TNSnm8", "4");
			}
		}
	};

	View.OnClickListener guideEn2Video4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("CvEa4SXSAo0", "4");
			} else {
				showSelectVideo("CvEa4SXSAo0", "4");
			}
		}
	};


	/**
	 * The guide3 and guide4 item listeners use the same branch and the same "4" argument.
	 */
	View.OnClickListener guide3Item1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("wq4FuelTXJA", "4");
			} else {
				showSelectVideo("wq4FuelTXJA", "4");
			}
		}
	};
	View.OnClickListener guide3Item2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("1N8sXZEVWBI", "4");
			} else {
				showSelectVideo("1N8sXZEVWBI", "4");
			}
		}
	};
	View.OnClickListener guide3Item3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("xNIWYM3tLFM", "4");
			} else {
				showSelectVideo("xNIWYM3tLFM", "4");
			}
		}
	};
	View.OnClickListener guide3Item4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("JpfzCpFk_Zw", "4");
			} else {
				showSelectVideo("JpfzCpFk_Zw", "4");
			}
		}
	};

	View.OnClickListener guide4Item1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("Gjz_zGI0PcY", "4");
			} else {
				showSelectVideo("Gjz_zGI0PcY", "4");
			}
		}
	};
	View.OnClickListener guide4Item2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("Na2se0k-85g", "4");
			} else {
				showSelectVideo("Na2se0k-85g", "4");
			}
		}
	};
	View.OnClickListener guide4Item3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("WEfuSc-T7fI", "4");
			} else {
				showSelectVideo("WEfuSc-T7fI", "4");
			}
		}
	};
	View.OnClickListener guide4Item4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("oKYLvJASB8U", "4");
			} else {
				showSelectVideo("oKYLvJASB8U", "4");
			}
		}
	};


	/**
	 * The guideVideoClick listeners complete the set and use the same version branch.
	 */
	View.OnClickListener guideVideoClick1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("6DByG2znOoY", "4");
			} else {
				showSelectVideo("6DByG2znOoY", "4");
			}
		}
	};
	View.OnClickListener guideVideoClick2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("L380FLtsj3M", "4");
			} else {
				showSelectVideo("L380FLtsj3M", "4");
			}

		}
	};
	View.OnClickListener guideVideoClick3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("IEMm_bin6Qo", "4");
			} else {
				showSelectVideo("IEMm_bin6Qo", "4");
			}

		}
	};
	View.OnClickListener guideVideoClick4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("5UTFlTiBi8k", "4");
			} else {
				showSelectVideo("5UTFlTiBi8k", "4");
			}

		}
	};
	View.OnClickListener guideVideoClick5 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				showYoutubeVideo("P59yegNMnos", "4");
			} else {
				showSelectVideo("P59yegNMnos", "4");
			}

		}
	};


	/**
	 * Makes ly_desc visible; hideDescListener undoes this.
	 */
	View.OnClickListener showDescListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.ly_desc);
			layout.setVisibility(View.VISIBLE);

		}
	};
	/**
	 * Converts currentVideoId to an index before purchasing. For example, "1" selects
	 * annualSkus[1], which is "en_area_b_year_sub". A value outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	View.OnClickListener annualClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			purchaseSubscription(annualSkus[Integer.valueOf(currentVideoId)]);

		}
	};
	/**
	 * Uses the same index as annualClickListener against monthProductIds. For example, "2" selects
	 * "en_month_subs01", so both plans share one region or variant choice.
	 */
	View.OnClickListener buyMonthSubscriptionPlan = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			purchaseSubscription(monthProductIds[Integer.valueOf(currentVideoId)]);

		}
	};






	/**
	 * INVISIBLE keeps the layout's space reserved, unlike GONE, so the surrounding views do not
	 * shift when it hides.
	 */
	View.OnClickListener hideDescListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LinearLayout layout = (LinearLayout) findViewById(R.id.ly_desc);
			layout.setVisibility(View.INVISIBLE);

		}
	};


	/**
	 * Opens the store's subscription management page through openUrl; no billing call is made
	 * here.
	 */
	View.OnClickListener openSubscriptionSettings = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			openUrl("http://play.google.com/store/account/subscriptions?hl=ko");

		}
	};


	/**
	 * Checks login twice: first with checkLoggedIn(), then against the stored id. It sets
	 * ticketProductCode before asking the server whether a term coupon exists under code 461.
	 */
	View.OnClickListener purchaseSco1Month = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!checkLoggedIn()) return;

			String strId = getPrefString("id");

			if (strId.equals("") || strId.equalsIgnoreCase("notlogin")) {
				return;
			}


			ticketProductCode = "Sco1MonthKR";

			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(461);
			// This request takes the user id as its first argument, unlike the other requests,
			// where it comes last.
			requestTask.requestCheckHaveTermCpn(strId, "ANDROID", sessionId, appVersion, "1");
			requestTask.start();


		}
	};

	/**
	 * Opens the sale page for its product code directly after the login check, with no server
	 * request and no change to ticketProductCode.
	 */
	View.OnClickListener freepass1YearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!checkLoggedIn()) return;

			// 발권페이지 열기
			openSalePage("FPZ0001");

		}
	};
	View.OnClickListener freepass6MonthListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!checkLoggedIn()) return;

			// 발권페이지 열기
			openSalePage("FPZ0004");

		}
	};





	/**
	 * finish() closes this activity right after the chat URL is opened, so pressing back from the
	 * chat does not return to it.
	 */
	View.OnClickListener openKakaoChat = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Toast.makeText(getApplicationContext(), "카카오톡 대화창을 연결합니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
			openUrl("http://pf.kakao.com/_sampleChannel/chat");
			finish();


		}
	};


	/**
	 * Same flow as purchaseSco1Month; only ticketProductCode differs, and that field is what
	 * separates the two replies under code 461.
	 */
	View.OnClickListener purchaseLec1Month = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!checkLoggedIn()) return;

			String strId = getPrefString("id");

			if (strId.equals("") || strId.equalsIgnoreCase("notlogin")) {
				return;
			}


			ticketProductCode = "Lec1MonthKR";

			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(461);
			requestTask.requestCheckHaveTermCpn(strId, "ANDROID", sessionId, appVersion, "1");
			requestTask.start();
		}
	};



	/**
	 * Logs the close action before closing the first ticket popup.
	 */
	View.OnClickListener closeSaleTicketPopup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			logEvent(1, "clickSaleTkt1Close();");
			closeTicket1Popup();
		}
	};


	View.OnClickListener dismissPopup = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeTicket2Popup();
		}
	};

	/**
	 * Flips agree1Checked and swaps the check image in one step, so the flag and the image stay in
	 * sync.
	 */
	View.OnClickListener toggleAgreement1Check = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ImageView img = (ImageView) findViewById(R.id.iv_agree1_check);

			if (!agree1Checked) {

				img.setImageResource(R.drawable.myinfo_btn_check_selected);
				agree1Checked = true;
			} else {
				img.setImageResource(R.drawable.myinfo_btn_check);
				agree1Checked = false;
			}
		}
	};
	View.OnClickListener toggleAgreement2Check = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView img = (ImageView) findViewById(R.id.iv_agree2_check);

			if (!agree2Checked) {

				img.setImageResource(R.drawable.myinfo_btn_check_selected);
				agree2Checked = true;
			} else {
				img.setImageResource(R.drawable.myinfo_btn_check);
				agree2Checked = false;
			}
		}
	};
	/**
	 * The third flag uses the view iv_agree1_check2, not an agree3 id.
	 */
	View.OnClickListener toggleAgreement3Check = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			ImageView img = (ImageView) findViewById(R.id.iv_agree1_check2);

			if (!agree3Checked) {

				img.setImageResource(R.drawable.myinfo_btn_check_selected);
				agree3Checked = true;
			} else {
				img.setImageResource(R.drawable.myinfo_btn_check);
				agree3Checked = false;
			}
		}
	};

	/**
	 * Shows the shared message box and leaves its body background as it is.
	 */
	View.OnClickListener showTicketGuide1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			logEvent(1, ">> Ticket1 Guide Btn Pressed.");

			LinearLayout lyGuide1 = (LinearLayout) findViewById(R.id.ly_popup_msgbox);
			lyGuide1.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Shows the same message box as showTicketGuide1, then sets its body background to the privacy
	 * image. That background stays if showTicketGuide1 runs afterwards, because showTicketGuide1
	 * does not reset it.
	 */
	View.OnClickListener showTicketGuide2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			logEvent(1, ">> Ticket1 Guide2 Btn Pressed.");

			LinearLayout lyGuide = (LinearLayout) findViewById(R.id.ly_popup_msgbox);
			lyGuide.setVisibility(View.VISIBLE);

			LinearLayout lyMsgBody = (LinearLayout) findViewById(R.id.ly_msg_body);
			lyMsgBody.setBackgroundResource(R.drawable.popup_info_privacy_b);
		}
	};

}
