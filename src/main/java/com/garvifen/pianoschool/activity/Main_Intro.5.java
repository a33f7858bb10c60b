/*
 * Runs the piano app's main screen, and the handler shown here is its central dispatcher: popups,
 * background threads and the USB permission receiver post messages whose "state" number chooses a
 * case. Most server replies are pipe-separated strings read from the shared requestTask field, and
 * JSON downloads are read from jsonRequest. Cases parse these replies into song, lecture and score
 * lists, set login, payment, ad and cable state fields, and then open popups, pages or the Study2
 * screen. One case often starts the next request, so chains such as version check, lecture list,
 * read lectures and song list follow one after another through this single switch.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.config.ServerUrls;
import app.download.JsonFetchThread;
import app.download.ServerRequestThread;
import app.popup.BleSetupPopup;
import app.popup.CouponPopupView;
import app.popup.EmptyPopup;
import app.popup.FreeCablePopup;
import app.popup.JoinEventPopup;
import app.popup.LoginPopupView;
import app.popup.MainBannerPopup;
import app.popup.MsgOkCancelPopup;
import app.popup.MsgOkPopup;
import app.popup.PermissionGuidePopup;
import app.popup.SalePopupView;
import app.popup.ScorePreviewPopup;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.KeyRegionLayout;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.ObjectRegistry;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.pianoschool.data.UsbPermissionReceiver;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import com.garvifen.synthesizer.android.usb.UsbMidiUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing library's PurchasesUpdatedListener, so an instance can be handed to a
 * BillingClient as its purchase callback; most state is kept in the package-private fields below
 * so that the handler and the popups share it.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

	/**
	 * Static, so it outlives any one activity instance; the banner case uses it as the Context for
	 * its package check.
	 */
	public static Context appContext;
	/**
	 * Static and created anew for each manual USB connection that still lacks permission; each one
	 * is registered for its own permission action before the request is sent.
	 */
	private static UsbPermissionReceiver usbPermissionReceiver;

	// Category and genre labels, indexed by the song's category / genre number
	static final String[] CATEGORY_NAMES_KR = {"", "연주곡", "반주곡"};
	/**
	 * Genre labels are indexed from 1 to 9 and categories from 1 to 2, with index 0 giving an
	 * empty label; a song whose number is outside the array throws ArrayIndexOutOfBoundsException
	 * when a list case looks up its name.
	 */
	static final String[] GENRE_NAMES_KR = {"", "클래식", "뉴에이지", "가요", "팝",
			"재즈", "OST", "CCM", "성인가요", "동요/기타"};
	/**
	 * Same index layout as the Korean arrays, so a list case only picks an array by isKorean and
	 * then uses the same category or genre number.
	 */
	static final String[] CATEGORY_NAMES_EN = {"", "Instrumental", "Accompaniment"};
	static final String[] GENRE_NAMES_EN = {"", "Classic", "NewAge", "K-Pop", "PopSong", "Jazz", "Movies&TV", "Religious", "Trot",
			"Kids&Etc"};

	Timer timer;
	private BluetoothAdapter bluetoothAdapter;
	private ProgressBar progressBar;
	private c.a.a.c.a.e_2 playCoreManager;
	private BillingClient billingClient;
	int pageIndex;
	int pageIndex2;
	private ValueCallback<Uri> filePathCallback;
	int scoreIndex;
	public ValueCallback<Uri[]> filePathCallback2;
	String scoreTitle;
	private InterstitialAd interstitialAd;
	CountDownTimer adCountdownTimer;
	/**
	 * Searched by SKU when the info popup is reopened with a price, so it must be filled before
	 * that case runs, or the loop there fails on null.
	 */
	List<SkuDetails> skuDetailsList;
	SQLiteDatabase database;
	SeekBar seekBar;
	ViewPager viewPager;
	boolean bleReady;
	int progressSeconds;

	SongListAdapter songListAdapter = null;
	LectureListAdapter lectureListAdapter = null;
	RecentSongAdapter recentSongAdapter = null;
	FreeSongAdapter freeSongAdapter = null;
	MyScoreListAdapter myScoreAdapter = null;

	/**
	 * songList is refilled from the song JSON, while every id lookup in the handler (recent, free,
	 * my scores, likes, pay info, purchases) searches songListShow instead.
	 */
	ArrayList<SongListItem> songList = new ArrayList<SongListItem>();
	ArrayList<SongListItem> filteredSongList = new ArrayList<SongListItem>();
	ArrayList<SongListItem> songListShow = new ArrayList<SongListItem>();
	ArrayList<LectureListItem> lectureList = new ArrayList<LectureListItem>();
	/**
	 * Entries carry a read flag that the read-lecture cases set to 1 and logout clears back to 0.
	 */
	ArrayList<CategoryItem> lectureShowList = new ArrayList<CategoryItem>();
	/**
	 * Each of these lists is cleared and rebuilt from one pipe-and-comma reply before its page or
	 * submenu is shown.
	 */
	ArrayList<ScoreItem> recentList = new ArrayList<ScoreItem>();
	ArrayList<ScoreItem> freeSongList = new ArrayList<ScoreItem>();
	ArrayList<ScoreItem> myScoreList = new ArrayList<ScoreItem>();
	/**
	 * Hit regions for the main banner; each entry gives horizontal bounds in start and x, vertical
	 * bounds in end and y, and the action number in index.
	 */
	ArrayList<KeyRegionLayout> bannerList = new ArrayList<KeyRegionLayout>();

	// Popups
	LoginPopupView loginPopup = null;
	EmptyPopup emptyPopup = null;
	ScorePreviewPopup scorePreviewPopup = null;
	CouponPopupView couponPopup = null;
	PermissionGuidePopup permissionGuidePopup = null;
	MainBannerPopup mainBannerPopup = null;
	JoinEventPopup joinEventPopup = null;
	BleSetupPopup bleSetupPopup = null;
	MsgOkPopup msgOkPopup = null;
	MsgOkCancelPopup msgOkCancelPopup = null;
	SalePopupView salePopup = null;
	FreeCablePopup freeCablePopup = null;

	int screenWidth = 0;
	int screenHeight = 0;
	float offsetX = 0.0f;
	float offsetY = 0.0f;
	float scaleX = 0.0f;
	float scaleY = 0.0f;
	double elapsedSeconds = 0.0;
	boolean midiConnected = false;
	int applicationType = 0;
	String serverMessage = "";
	String serverTitle = "";
	String serverUrl = "";
	String serverVersion = "";
	String eventCode = "";
	String couponCode = "";
	int pageCount = 0;
	String deviceId = "";
	String sessionId = "";
	String songId = "";
	/**
	 * Both hold "0" or "1" strings copied straight from server replies; payInfoYN can also be
	 * "-1", which marks an error reply.
	 */
	String payYN = "0";
	String payInfoYN = "0";
	String purchasedSongIds = "";
	int cableChannel = 0;
	/**
	 * 2 shows the ad at once when asked, 3 waits until adLoaded is true; the pay info reply picks
	 * between them.
	 */
	int adType = 2;
	String versionName = "";
	/**
	 * Only one request is tracked at a time: each case that starts a request replaces this field,
	 * and the reply cases read requestTask.response from whichever request the field holds at that
	 * moment.
	 */
	ServerRequestThread requestTask = null;
	/**
	 * Holds the current JSON download; the lecture and song list cases read its response field and
	 * replace it to start the next download.
	 */
	JsonFetchThread jsonRequest = null;
	boolean loggedIn = false;
	boolean passTransferred = false;
	boolean hasTicket = false;
	boolean showNotePenIcon = false;
	boolean hasCoupon = false;
	int bannerPage = 0;
	int updatePage = 0;
	ArrayList<String> imageUrlList = new ArrayList<String>();
	ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	ListView songListView = null;
	ListView lectureListView = null;
	boolean menuOpened = false;
	boolean popupOpened = false;
	boolean guideShown = false;
	boolean introFinished = false;
	boolean pauseRequested = false;
	boolean resumeRequested = false;
	boolean listLoaded = false;
	boolean lectureLoaded = false;
	boolean bannerLoaded = false;
	boolean adShown = false;
	int baseYear = 2007;
	int cableType = 0;
	int selectedIndex = -1;
	String lectureId = "";
	private BluetoothDevice bleDevice = null;
	private ArrayList<BluetoothDevice> bleDeviceList = new ArrayList<BluetoothDevice>();
	boolean bleScanning = false;
	int bleScanCount = 0;
	private boolean usbPermissionRequested = false;
	private long lastClickTime = 0L;
	boolean keyboardConnected = false;
	String connectionType = "0";
	String connectedDeviceName = "";
	String connectResult = "0";
	String connectLog = "";
	int downloadState = 0;
	int viewMode = 1;
	int updateProgress = 0;
	String noticeTitle = "";
	String noticeBody = "";
	String noticeUrl = "";
	boolean listUpdated = false;
	boolean isKorean = true;
	int serverIndex = 0;
	String inAppPayType = "";
	boolean purchaseInProgress = false;
	boolean adLoaded = false;
	String productSku = "";
	String eventPeriod = "";
	String eventNote = "";
	String eventLayout = "";
	String subscriptionSku = "";
	/**
	 * Shared with the Runnables in the list cases, which read entries from this field instead of
	 * from a local variable.
	 */
	String[] listResults = new String[0];
	boolean subscribed = false;
	String payUrlPrefix = "";
	String payUrlSuffix = "";
	Boolean hasLessonVideo = Boolean.FALSE;
	int scorePrice = 0;
	boolean adShowPending = true;
	/**
	 * Set to 2 or 3 by the cable move replies before the step or address popup is shown.
	 */
	int freeCableStep = 1;
	String receiverName = "";
	String receiverCell = "";
	String receiverAddress = "";
	String receiverTel = "";
	String deliveryMemo = "";
	String addressDetail = "";
	String zipCode = "";
	String payWayMonth = "";
	String orderNumber = "";
	String payWayEndDate = "";
	String payWayNumber = "";
	String payWayName = "";

	// Routes UI events and server responses by the "state" value of each message.
	@SuppressLint("HandlerLeak")
	final Handler messageHandler = new Handler() {

		// Each ServerRequestThread and JsonFetchThread receives this handler and a response or
		// request code, and results are posted back here. The Handler is created without a looper
		// argument, so it is bound to the looper of the thread that builds the activity, and all
		// cases below run on that thread.
		@Override
		public void handleMessage(Message msg) {
			// A message without a "state" entry reads as 0 and falls through to the default case,
			// so nothing happens.
			int iState = msg.getData().getInt("state");

			switch (iState) {
				case 312: {
					// Registration sends the login popup's token and extra fields with platform
					// "ANDROID"; the reply returns under response code 415.
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setResponseCode(415);
					requestTask.requestRegistMember(loginPopup.loginToken, loginPopup.extraLabelT, loginPopup.extraLabelU, loginPopup.languageCode, loginPopup.extraLabelV, "ANDROID", deviceId,
							sessionId, "1");
					requestTask.start();
					break;
				}
				case 313:
					removeLoginPopup();
					break;
				case 314: {
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setResponseCode(416);
					// Login sends "1" as the nation for the non-Korean service and "0" for Korean.
					String nation = (!isKorean ? "1" : "0");
					requestTask.requestLoginUser(loginPopup.loginToken, loginPopup.loginSecret, "ANDROID", deviceId, sessionId, "1", nation);
					showLoading();
					requestTask.start();
					break;
				}
				// Only in-memory login flags are cleared here; stored id and password preferences
				// stay until a failed login removes them.
				case 332: { // logout
					removeLoginPopup();
					loggedIn = false;
					passTransferred = false;
					hasTicket = false;

					// Only the displayed lecture items lose their read mark; lectureList entries
					// keep theirs until the next read-lecture reply.
					for (int i = 0; i < lectureShowList.size(); i++) {
						lectureShowList.get(i).read = 0;
						logEvent(1, "arrLectureListShow.get(" + i + ").read = 0");
					}
					if (lectureListAdapter != null) {
						lectureListAdapter.notifyDataSetChanged();
						logEvent(1, "lecturelistAdapter.notifyDataSetChanged();");
					}

					// The cable menu is rebuilt only for the two cable types that show a
					// login-dependent menu, 100 and 700.
					if (cableType == 100 || cableType == 700) {
						refreshCableMenu();
					}
					break;
				}
				case 333: {
					// getCurrentFocus must return a view here, since its window token is needed to
					// close the soft keyboard.
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					break;
				}
				case 334:
					refreshCableMenu();
					removeLoginPopup();
					break;
				case 337: { // banner touched: map the touch point to the 1080 (or 720) scale and find the region
					int pageNum = msg.getData().getInt("page_num");
					int sWidth = msg.getData().getInt("s_width");
					int sHeight = msg.getData().getInt("s_height");
					int xPos = msg.getData().getInt("xpos");
					int yPos = msg.getData().getInt("ypos");

					// ratioH is the screen height in units of one sixteenth of the width, which
					// tells the aspect ratio: 1920x1080 gives 120 and 9.0, so the 16:9 branch;
					// 1920x1200 gives 10.0, so the 16:10 branch; 1024x768 gives 12.0, so the last
					// branch.
					float ratioNumb1 = screenWidth / 16.0F;
					float ratioH = screenHeight / ratioNumb1;

					logEvent(1, ">> BANNER_SELECTED1 [" + bannerList.size() + "] > " + pageNum + " Page > ratio_numb1 - " + ratioNumb1 + ", ratio_h - " + ratioH + ", width - " + sWidth + ", height - " + sHeight + ", x - " + xPos + ", y - " + yPos);
					// With no banner regions loaded the touch is ignored; otherwise
					// bannerSelection stays 0 unless a region matches, and 0 triggers none of the
					// actions below.
					if (bannerList.size() > 0) {
						int bannerSelection = 0;
						if (ratioH < 9.1F) {
							float widthF = sWidth;
							// Touch points are scaled so the view width becomes 1080: a 2160-wide
							// view gives 0.5, so a touch at x 1000 is tested as x 500.
							float multiTmp = (float) (1080.0 / widthF);
							logEvent(1, ">> multi_tmp - " + multiTmp);
							int x2 = (int) (xPos * multiTmp);
							int y2 = (int) (yPos * multiTmp);

							logEvent(1, ">> BANNER_SELECTED2 > width2 - " + (int) (widthF * multiTmp) + ", height2 - " + (int) (sHeight * multiTmp) + ", x2 - " + x2 + ", y - " + y2);
							for (int i = 0; i < bannerList.size(); i++) {
								// A region matches when x2 lies strictly between start and x and
								// y2 lies strictly between end minus 36 and y minus 36; the first
								// matching region in list order wins.
								if (bannerList.get(i).start < x2 && bannerList.get(i).x > x2 && bannerList.get(i).end - 36 < y2 && bannerList.get(i).y - 36 > y2) {
									logEvent(1, ">> BANNER_SELECTED Event Fired (" + i + ") > " + bannerList.get(i).index);
									bannerSelection = bannerList.get(i).index;
									break;
								}
							}
						} else if (ratioH < 10.1F) {
							logEvent(1, ">> 16:10화면비 처리");
							float widthF = sWidth;
							float multiTmp = (float) (1080.0 / widthF);
							logEvent(1, ">> multi_tmp - " + multiTmp);
							int x2 = (int) (xPos * multiTmp);
							int y2 = (int) (yPos * multiTmp);

							logEvent(1, ">> BANNER_SELECTED2 > width2 - " + (int) (widthF * multiTmp) + ", height2 - " + (int) (sHeight * multiTmp) + ", x2 - " + x2 + ", y - " + y2);
							for (int i = 0; i < bannerList.size(); i++) {
								// The 16:10 test uses the same width scaling but compares y2
								// against end and y with no 36-pixel shift.
								if (bannerList.get(i).start < x2 && bannerList.get(i).x > x2 && bannerList.get(i).end < y2 && bannerList.get(i).y > y2) {
									logEvent(1, ">> BANNER_SELECTED Event Fired (" + i + ") > " + bannerList.get(i).index);
									bannerSelection = bannerList.get(i).index;
									break;
								}
							}
						} else {
							logEvent(1, ">> 16:12화면비 처리");
							float heightF = sHeight;
							// On taller screens the scale is taken from height to 720, and the
							// horizontal bounds are moved left by 100 before the test.
							float multiTmp = (float) (720.0 / heightF);
							logEvent(1, ">> multi_tmp - " + multiTmp);
							int x2 = (int) (xPos * multiTmp);
							int y2 = (int) (yPos * multiTmp);

							logEvent(1, ">> BANNER_SELECTED2 > width2 - " + (int) (sWidth * multiTmp) + ", height2 - " + (int) (heightF * multiTmp) + ", x2 - " + x2 + ", y - " + y2);
							for (int i = 0; i < bannerList.size(); i++) {
								if (bannerList.get(i).start - 100 < x2 && bannerList.get(i).x - 100 > x2 && bannerList.get(i).end < y2 && bannerList.get(i).y > y2) {
									logEvent(1, ">> BANNER_SELECTED Event Fired (" + i + ") > " + bannerList.get(i).index);
									bannerSelection = bannerList.get(i).index;
									break;
								}
							}
						}

						if (bannerSelection == 1) {
							TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
							// Devices without phone hardware get the banner page instead of the
							// dial screen; on phones the dialer is opened and the activity
							// finishes even if startActivity throws.
							if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
								showBanner(1);
							} else {
								Intent dialintent = new Intent(Intent.ACTION_DIAL);
								dialintent.setData(Uri.parse("tel:15550100"));
								try {
									startActivity(dialintent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								finish();
							}
						} else if (bannerSelection == 2) {
							// If a given messenger package is installed, its chat page is opened
							// and the activity finishes; otherwise banner page 2 is shown.
							if (isPackageInstalled(appContext, "com.kakao.talk")) {
								Toast.makeText(getApplicationContext(), "카카오톡 대화창을 연결합니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
								openUrl("http://pf.kakao.com/_CHANNEL_ID/chat");
								finish();
							} else {
								showBanner(2);
							}
						} else if (bannerSelection == 3) {
							// Jumps to the last page unless already on it, then wraps to the
							// first: with pageCount 4, page 0 goes to 3 and page 3 goes to 0.
							if (bannerPage < pageCount - 1) bannerPage = pageCount - 1;
							else bannerPage = 0;
							viewPager.setCurrentItem(bannerPage);
						}
					}
					break;
				}
				case 342:
					dismissPopupView();
					break;
				case 502: { // song list JSON downloaded
					// The shared update bar moves to 20 percent when parsing starts and 30 percent
					// after the list is built.
					ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
					if (pb != null) {
						pb.setMax(100);
						pb.setProgress(20);
					}
					try {
						// Each of these checks leaves the case with a break from inside the try,
						// so songList keeps its old content when the download is missing, empty or
						// not valid JSON.
						if (jsonRequest == null) {
							logEvent(1, "json == null");
							break;
						}
						if (jsonRequest.response == null) {
							logEvent(1, "json.m_strJSON == null");
							break;
						}
						if (jsonRequest.response.equals("")) {
							logEvent(1, "json.m_strJSON.equals() == true");
							break;
						}
						if (!isValidJson(jsonRequest.response)) {
							logEvent(1, "isJSONValid(json.m_strJSON) == false");
							logEvent(1, ">> [" + jsonRequest.response + "]");
							break;
						}

						// Cleared before parsing, so a JSONException on a required key later
						// leaves a partly filled list and skips the table build.
						songList.clear();

						logEvent(1, "JSon Parse Start.");

						JSONArray arySongList = new JSONObject(jsonRequest.response).getJSONObject("result").getJSONArray("list");

						for (int i = 0; i < arySongList.length(); i++) {
							JSONObject jsonTmp = arySongList.getJSONObject(i);
							SongListItem sData = new SongListItem();
							sData.fileId = "";
							// sid, titles, bpm, clef1_type, clef2_type, clef_div, totalpage and
							// score_gb are required; a missing one throws JSONException, caught by
							// the outer catch, which stops the loop for all remaining songs.
							sData.songId = jsonTmp.getString("sid");
							sData.fileName = "";
							sData.title = jsonTmp.getString("titles");
							sData.artistName = "";
							sData.composerName = "";
							sData.lyricistName = "";
							sData.arrangerName = "";
							sData.singerName = "";
							sData.bpm = jsonTmp.getString("bpm");
							sData.albumName = "";
							sData.publisherName = "";
							sData.countryName = "";
							sData.yearText = "";
							sData.memo = "";
							sData.lyrics1 = "";
							sData.lyrics2 = "";
							sData.lyrics3 = "";
							sData.clef1Type = jsonTmp.getInt("clef1_type");
							sData.clef2Type = jsonTmp.getInt("clef2_type");
							sData.clefDiv = jsonTmp.getString("clef_div");
							sData.bpmText = "";
							sData.totalPage = jsonTmp.getString("totalpage");
							sData.imagePath = "";
							sData.managerName = "";
							sData.cutline = 0;
							sData.scoreGb = jsonTmp.getInt("score_gb");
							sData.purchased = 0;

							// Optional keys get defaults when absent; a key of the wrong type
							// throws inside this inner try, so later optional fields are not set
							// from JSON, but the song is still added.
							try {
								if (jsonTmp.has("free_use"))
									sData.freeUse = jsonTmp.getInt("free_use");
								else
									sData.freeUse = 1;

								if (jsonTmp.has("fn4"))
									sData.fn4 = jsonTmp.getString("fn4");
								else
									sData.fn4 = "";

								if (jsonTmp.has("lv"))
									sData.level = jsonTmp.getInt("lv");
								else
									sData.level = 0;

								if (jsonTmp.has("prn_fn"))
									sData.printFile = jsonTmp.getString("prn_fn");
								else
									sData.printFile = "";

								if (jsonTmp.has("score_imgpath"))
									sData.scoreImgPath = jsonTmp.getInt("score_imgpath");
								else
									sData.scoreImgPath = 0;

								// Category and genre default to 1 rather than 0, so songs without
								// them still get a real label from the name arrays.
								if (jsonTmp.has("categ"))
									sData.category = jsonTmp.getInt("categ");
								else
									sData.category = 1;

								if (jsonTmp.has("genre"))
									sData.genre = jsonTmp.getInt("genre");
								else
									sData.genre = 1;

								if (jsonTmp.has("child"))
									sData.child = jsonTmp.getInt("child");
								else
									sData.child = 0;

								if (jsonTmp.has("adult"))
									sData.adult = jsonTmp.getInt("adult");
								else
									sData.adult = 0;

								if (jsonTmp.has("regdt"))
									sData.regDate = jsonTmp.getString("regdt");
								else
									sData.regDate = "";

								if (jsonTmp.has("popular"))
									sData.popular = jsonTmp.getInt("popular");
								else
									sData.popular = 0;

								if (jsonTmp.has("inc_lecture"))
									sData.incLecture = jsonTmp.getInt("inc_lecture");
								else
									sData.incLecture = 0;

								if (jsonTmp.has("premium"))
									sData.premium = jsonTmp.getInt("premium");
								else
									sData.premium = 0;

								if (jsonTmp.has("arr_seq"))
									sData.arrSeq = jsonTmp.getInt("arr_seq");
								else
									sData.arrSeq = 0;

								if (jsonTmp.has("count_gb"))
									sData.countGb = jsonTmp.getInt("count_gb");
								else
									sData.countGb = 0;

								if (jsonTmp.has("keyword"))
									sData.keyword = jsonTmp.getString("keyword");
								else
									sData.keyword = "";

								if (jsonTmp.has("key"))
									sData.key = jsonTmp.getString("key");
								else
									sData.key = "";

								if (jsonTmp.has("del_yn"))
									sData.delYn = jsonTmp.getInt("del_yn");
								else
									sData.delYn = 0;

							} catch (JSONException e) {
								logEvent(1, ">> 1 i - " + i);
								e.printStackTrace();
							}

							songList.add(sData);

							// The percentage only feeds the log; the progress bar is not updated
							// inside the loop.
							int percent = i * 100 / arySongList.length();
							logEvent(1, ">> Update arrSongList[" + percent + "]");
						}

						logEvent(1, ">> Update arrSongList[" + songList.size() + "]");

						if (pb != null) {
							pb.setProgress(30);
						}

						// The song info table is built from songList only after the whole array
						// parsed; its progress is then reported through the progress case.
						createSongInfoTable(database);
					} catch (JSONException e) {
						logEvent(1, ">> 2 i - ");
						e.printStackTrace();
					}
					break;
				}
				case 519: { // lecture list JSON downloaded
					try {
						if (jsonRequest == null) {
							break;
						}
						// Missing, empty or invalid lecture JSON leaves lectureList unchanged and
						// starts no follow-up download.
						if (jsonRequest.response == null || jsonRequest.response.equals("")) {
							break;
						}
						if (!isValidJson(jsonRequest.response)) {
							break;
						}

						JSONArray aryLectureList = new JSONObject(jsonRequest.response).getJSONObject("result").getJSONArray("list");

						lectureList.clear();

						logEvent(1, ">> clear[" + lectureList.size() + "]");

						for (int i = 0; i < aryLectureList.length(); i++) {
							JSONObject jsonTmp = aryLectureList.getJSONObject(i);
							LectureListItem sData = new LectureListItem();
							sData.lectureId = jsonTmp.getString("lid");
							sData.seq = jsonTmp.getInt("seq");
							sData.songNo = jsonTmp.getInt("sid");
							sData.courseName = jsonTmp.getString("course_name");
							sData.gbType1 = jsonTmp.getString("gb_type1");
							// title_pre is the only optional key here; when absent titlePrefix
							// keeps whatever LectureListItem sets by default.
							if (jsonTmp.has("title_pre"))
								sData.titlePrefix = jsonTmp.getString("title_pre");

							lectureList.add(sData);
						}
						logEvent(1, ">> add[" + lectureList.size() + "]");

						// With a stored login id the lecture use info request is sent first and
						// this case stops; the read-lecture reply case then builds the lecture
						// table and starts the song download instead of this one.
						String id = getPrefString("id");
						if (!id.equals("")) {
							requestTask = new ServerRequestThread(messageHandler, serverIndex);
							requestTask.setResponseCode(437);
							requestTask.requestLectureUseInfo("ANDROID", deviceId, "ANDROID", "1", getVersionName(getApplicationContext()), Build.MODEL, id);
							requestTask.start();
							break;
						}

						createLectureTable(database);

						ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
						if (pb != null) {
							pb.setMax(100);
							pb.setProgress(10);
						}

						// Request code 402 fetches the Korean song list and 452 the English one;
						// the reply is handled by the song list case.
						jsonRequest = new JsonFetchThread(messageHandler, serverIndex);
						if (isKorean) {
							jsonRequest.setRequestCode(402);
						} else {
							jsonRequest.setRequestCode(452);
						}
						jsonRequest.start();
						logEvent(1, ">> REQUEST_DOWNLOAD_JSON_SONGLIST or EN");
					} catch (JSONException e) {
						logEvent(1, ">> 3 i - ");
						e.printStackTrace();
					}
					break;
				}
				case 520: { // recently played songs
					// The reply looks like "flag|entry,entry", each entry "songId*date*count":
					// "1|101*d*3,205*d*1" yields two items, and a reply with no pipe returns
					// without changing recentList.
					String[] resultRecent = requestTask.response.split("\\|");
					if (resultRecent.length < 2) {
						return;
					}
					listResults = resultRecent[1].split("\\,");
					logEvent(1, ">> m_resultRecent > m_resultRecent.length - " + listResults.length);
					recentList.clear();
					// Calling run rather than start executes the loop on the handler's thread, so
					// recentList is complete before its size is checked below.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								// Entries that do not split into exactly three parts are skipped;
								// a count that is not a number makes Integer.parseInt throw out of
								// the handler.
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int category = 0;
									int level = 0;
									String categoryName = "";
									String genreName = "";
									// The loop does not stop at a match, so if an id appears twice
									// in songListShow the last entry wins; with no match the item
									// keeps an empty title and category 0, which gives empty
									// labels.
									for (int j = 0; j < songListShow.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songListShow.get(j).songId)) {
											title = songListShow.get(j).title;
											level = songListShow.get(j).level;
											category = songListShow.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songListShow.get(j).category];
												genreName = GENRE_NAMES_KR[songListShow.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songListShow.get(j).category];
												genreName = GENRE_NAMES_EN[songListShow.get(j).genre];
											}
										}
									}
									ScoreItem item = new ScoreItem();
									item.songNo = songInfo[0];
									item.title = title;
									item.categoryName = categoryName;
									item.genreName = genreName;
									item.category = category;
									item.level = level;
									item.date = songInfo[1];
									item.useCount = Integer.parseInt(songInfo[2]);
									recentList.add(item);
								}
							}
						}
					}).run();
					// Safe to clear here because the loop above has already run to the end.
					listResults = null;
					if (recentList.size() > 0) {
						logEvent(1, "setPageLayoutRecent();");
						showRecentPage();
						break;
					}
					Toast.makeText(getApplicationContext(), "최근 부른곡 정보가 없습니다.", Toast.LENGTH_LONG).show();
					break;
				}
				case 521: { // free songs
					// Same "flag|id*x*count" layout as the recent list, but the shown date comes
					// from the song's regDate instead of the second field.
					String[] resultFreeParts = requestTask.response.split("\\|");
					if (resultFreeParts.length < 2) {
						break;
					}
					String[] resultFree = resultFreeParts[1].split("\\,");
					logEvent(1, ">> resultFree > resultFree.length - " + resultFree.length);
					freeSongList.clear();
					for (int i = 0; i < resultFree.length; i++) {
						String[] songInfo = resultFree[i].split("\\*");
						if (songInfo.length == 3) {
							logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
							String title = "";
							String categoryName = "";
							String genreName = "";
							String regDate = "";
							int category = 0;
							int level = 0;
							for (int j = 0; j < songListShow.size(); j++) {
								if (songInfo[0].equalsIgnoreCase(songListShow.get(j).songId)) {
									title = songListShow.get(j).title;
									int songLevel = songListShow.get(j).level;
									int songCategory = songListShow.get(j).category;
									if (isKorean) {
										categoryName = CATEGORY_NAMES_KR[songListShow.get(j).category];
										genreName = GENRE_NAMES_KR[songListShow.get(j).genre];
									} else {
										categoryName = CATEGORY_NAMES_EN[songListShow.get(j).category];
										genreName = GENRE_NAMES_EN[songListShow.get(j).genre];
									}
									regDate = songListShow.get(j).regDate;
									level = songLevel;
									category = songCategory;
								}
							}
							ScoreItem item = new ScoreItem();
							item.songNo = songInfo[0];
							item.title = title;
							item.categoryName = categoryName;
							item.genreName = genreName;
							item.category = category;
							item.level = level;
							item.date = regDate;
							item.useCount = Integer.parseInt(songInfo[2]);
							freeSongList.add(item);
						}
					}
					if (freeSongList.size() > 0) {
						showFreeSongScreen();
						break;
					}
					Toast.makeText(getApplicationContext(), "무료곡 정보가 없습니다.", Toast.LENGTH_LONG).show();
					break;
				}
				case 522: {
					logEvent(1, "COMPLETE_DATA_GET_SONGINFO - result : " + requestTask.response);

					// Only the second field is used; tmpSTR1 turns it into Y or N for the log
					// alone.
					String[] RS_PAY = requestTask.response.split("\\|");
					if (RS_PAY.length > 1) {
						payYN = RS_PAY[1];
						String tmpSTR1 = payYN.equalsIgnoreCase("1") ? "Y" : "N";
						logEvent(1, "RS_PAY[1] = '" + RS_PAY[1] + "', m_PayYN = '" + payYN + "', tmpSTR1 = " + tmpSTR1);
					}
					break;
				}
				case 523: { // score pay info: open the study screen or show the pay popup
					logEvent(1, "COMPLETE_DATA_USER_PAYINFO - result : " + requestTask.response);

					// Fields: 0 pay flag, 1 file name, 2 total pages, 3 URL prefix, 4 to 6 three
					// path parts, 7 URL suffix, 8 capture flag, 9 file flag, 10 to 12 title body,
					// subtitle and song info.
					String[] RS_PAYINFO = requestTask.response.split("\\|");
					logEvent(1, ">> COMPLETE_DATA_GET_PAYINFO : RS_PAYINFO.length - " + RS_PAYINFO.length);

					// A one-field reply leaves payInfoYN at the value from the previous reply.
					if (RS_PAYINFO.length > 1) {
						payInfoYN = RS_PAYINFO[0];
					}

					logEvent(1, ">> COMPLETE_DATA_GET_PAYINFO : m_PayInfoYN - " + payInfoYN);

					if (payInfoYN.equals("1") && RS_PAYINFO.length > 7) {
						String vFn1 = RS_PAYINFO[1];
						String vTotalPage = RS_PAYINFO[2];
						// Each video URL is prefix plus its own part plus suffix, and is empty
						// when the prefix or that part is "N".
						String vUrl1 = !RS_PAYINFO[3].equals("N") && !RS_PAYINFO[4].equals("N") ? RS_PAYINFO[3] + RS_PAYINFO[4] + RS_PAYINFO[7] : "";
						String vUrl2 = !RS_PAYINFO[3].equals("N") && !RS_PAYINFO[5].equals("N") ? RS_PAYINFO[3] + RS_PAYINFO[5] + RS_PAYINFO[7] : "";
						String vUrl3 = !RS_PAYINFO[3].equals("N") && !RS_PAYINFO[6].equals("N") ? RS_PAYINFO[3] + RS_PAYINFO[6] + RS_PAYINFO[7] : "";
						// Capture and file flags count as on only when those fields exist and
						// equal "Y" and "1"; shorter replies give 0.
						int captureAuth = RS_PAYINFO.length > 8 && RS_PAYINFO[8].equals("Y") ? 1 : 0;
						int mjsFileExist = RS_PAYINFO.length > 9 && RS_PAYINFO[9].equals("1") ? 1 : 0;

						String vTitleBody = "";
						String vSubTitle = "";
						String vSongInfo = "";
						if (RS_PAYINFO.length > 12) {
							vTitleBody = RS_PAYINFO[10];
							vSubTitle = RS_PAYINFO[11];
							vSongInfo = RS_PAYINFO[12];
						}

						// Find the selected song and take its title, bpm, clefs and score settings
						String vSID = "";
						String vTitle3 = "";
						String vBPM = "";
						int clef1_type = 0, clef2_type = 0, score_gb = 0, score_imgpath = 0, cutLine = 0, song_level = 0, incLecture = 0;
						// The first song in songListShow whose id matches songId supplies the
						// title, bpm, clefs and score settings; with no match these stay empty or
						// 0 in the bundle.
						for (int i = 0; i < songListShow.size(); i++) {
							if (songListShow.get(i).songId.equalsIgnoreCase(songId)) {
								vSID = songListShow.get(i).fileId;
								vTitle3 = songListShow.get(i).title;
								vBPM = songListShow.get(i).bpm;
								String vCV = songListShow.get(i).printFile;
								clef1_type = songListShow.get(i).clef1Type;
								clef2_type = songListShow.get(i).clef2Type;
								score_gb = songListShow.get(i).scoreGb;
								int free_use = songListShow.get(i).freeUse;
								score_imgpath = songListShow.get(i).scoreImgPath;
								cutLine = songListShow.get(i).cutline;
								song_level = songListShow.get(i).level;
								incLecture = songListShow.get(i).incLecture;
								int premium = songListShow.get(i).premium;
								int iArrSeq = songListShow.get(i).arrSeq;
								logEvent(1, ">> m_strSID(" + songId + ") > iClef1Type - " + clef1_type + ", iClef2Type - " + clef2_type);
								break;
							}
						}

						Intent intent = new Intent(getApplicationContext(), Study2.class);
						Bundle bundle = new Bundle();
						bundle.putString("sid", songId);
						bundle.putString("fid", vSID);
						bundle.putString("lecid", lectureId);
						bundle.putString("vtitle", vTitle3);
						bundle.putString("vurl1", vUrl1);
						bundle.putString("vurl2", vUrl2);
						bundle.putString("vurl3", vUrl3);
						bundle.putString("userid", deviceId);
						bundle.putString("sessionid", sessionId);
						bundle.putString("StudyTitle", vTitle3);
						bundle.putString("StudyBpm", vBPM);
						bundle.putString("StudyFn1", vFn1);
						bundle.putInt("clef1_type", clef1_type);
						bundle.putInt("clef2_type", clef2_type);
						bundle.putInt("CaptureAuth", captureAuth);
						bundle.putString("StudyTotalPage", vTotalPage);
						bundle.putInt("score_gb", score_gb);
						bundle.putInt("score_imgpath", score_imgpath);
						bundle.putInt("cutline", cutLine);
						bundle.putBoolean("connectedmidi", midiConnected);
						bundle.putInt("song_level", song_level);
						bundle.putInt("IncLectureYN", incLecture);
						bundle.putInt("ApplicationTypeInfo", applicationType);
						bundle.putBoolean("bannerforfree", false);
						bundle.putInt("MjsFileExist", mjsFileExist);
						bundle.putString("NTitleBody", vTitleBody);
						bundle.putString("NSongInfo", vSongInfo);
						bundle.putString("NSubTitle", vSubTitle);
						bundle.putBoolean("ServiceKR", isKorean);
						bundle.putInt("ServiceServerGb", serverIndex);
						bundle.putString("InAppPayGb", inAppPayType);
						logEvent(1, "Main ServiceKR[" + isKorean + "]");
						// 1 is sent only when a keyboard is connected and the connection type is
						// "1"; the raw type string goes separately.
						bundle.putInt("CONNECTKBD_TYPE", (keyboardConnected && connectionType.equals("1")) ? 1 : 0);
						bundle.putString("CONNECTKBD_TYPE2", connectionType);
						if (bleDevice != null) {
							// The Bluetooth device is not put in the bundle; ObjectRegistry.store
							// returns a String key that Study2 receives under "ble_device".
							bundle.putString("ble_device", ObjectRegistry.store(bleDevice));
							logEvent(1, ">> mBleDevice is NOT null");
						} else
							logEvent(1, ">> mBleDevice is null");
						bundle.putBoolean("ShowIconNotePen", showNotePenIcon);

						intent.putExtras(bundle);
						// Request code 1601 identifies the Study2 result when it comes back to
						// this activity.
						startActivityForResult(intent, 1601);

						logEvent(1, ">> Study2 Menu > (3) - " + System.currentTimeMillis());

						hideLoadingPanel();

					} else if (payInfoYN.equals("-1")) {
						// Error replies put the message in the second field.
						Toast.makeText(getApplicationContext(), "오류 : " + RS_PAYINFO[1], Toast.LENGTH_LONG).show();
					} else {
						hideLoadingPanel();
						if (RS_PAYINFO.length > 7) {
							// The price field must be numeric here, or parseInt throws out of the
							// handler.
							scorePrice = Integer.parseInt(RS_PAYINFO[2]);
							payUrlPrefix = RS_PAYINFO[3];
							payUrlSuffix = RS_PAYINFO[7];
						}
						if (RS_PAYINFO.length > 7) {
							// hasLessonVideo is only ever set to TRUE in this case, so once a song
							// with lessons is seen it stays TRUE for later songs.
							if (!RS_PAYINFO[4].equals("N") || !RS_PAYINFO[5].equals("N") || !RS_PAYINFO[6].equals("N"))
								hasLessonVideo = Boolean.TRUE;
							if (RS_PAYINFO.length > 10) {
								productSku = RS_PAYINFO[10];
								eventPeriod = "";
								eventNote = "";
								eventLayout = "";

								if (RS_PAYINFO.length > 11) {
									logEvent(1, "11 - [" + RS_PAYINFO[11] + "]");
									// adType becomes 3 only for a literal "3" and is 2 otherwise,
									// including when the field is missing.
									adType = (RS_PAYINFO[11].equalsIgnoreCase("3")) ? 3 : 2;
								} else {
									adType = 2;
								}
								if (!isKorean) {
									initMainContent();
								} else {
									// The Korean flow opens the info popup with price text "0";
									// songId must parse as an integer.
									showInfoPopup(payUrlPrefix, payUrlSuffix, hasLessonVideo, scorePrice, Integer.parseInt(songId), "0");
								}
							}
						}

						// Field 8 is shown as a toast only when it is longer than 10 characters,
						// so short flags are not shown.
						if (RS_PAYINFO.length > 8) {
							String message = RS_PAYINFO[8];
							if (message.length() > 10)
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						}
					}
					break;
				}
				case 524: {
					String[] RS = requestTask.response.split("\\|");
					logEvent(1, "COMPLETE_DATA_MYPAGE_INFO1 - result : " + requestTask.response);
					// Field 0 "1" means a ticket is held, and fields 2 and 3 give its period; any
					// other value shows the no-ticket text.
					String pkg_intro = RS[0].equals("1") ? ("1개의 수강권이 있습니다. (" + RS[2] + " ~ " + RS[3] + ")") : "구입하신 이용권이 없습니다.";
					showMyPage(pkg_intro);
					break;
				}
				case 525: {
					String[] RS_COMPLETE_DATA_REGIST_TICKET = requestTask.response.split("\\|");
					logEvent(1, "COMPLETE_DATA_REG9IST_TICKE - result : " + requestTask.response);
					// The popup is replaced by the my page only on success, but the server message
					// in field 1 is shown either way.
					if (RS_COMPLETE_DATA_REGIST_TICKET[0].equals("1")) {
						removePopupView();
						openMyPage();
					}
					Toast.makeText(getApplicationContext(), RS_COMPLETE_DATA_REGIST_TICKET[1], Toast.LENGTH_SHORT).show();
					break;
				}
				case 526: {
					String[] RS_COMPLETE_DATA_ACCOUNT_FINDPW = requestTask.response.split("\\|");
					logEvent(1, "COMPLETE_DATA_ACCOUNT_FINDPW - result : " + requestTask.response);
					Toast.makeText(getApplicationContext(), RS_COMPLETE_DATA_ACCOUNT_FINDPW[1], Toast.LENGTH_SHORT).show();
					// The message is shown first; the login popup is closed only when field 0 is
					// "1".
					if (RS_COMPLETE_DATA_ACCOUNT_FINDPW[0].equals("1")) {
						removeLoginPopup();
					}
					break;
				}
				case 527: { // my purchased scores
					String[] resultMyScore = requestTask.response.split("\\|");
					if (resultMyScore.length < 2) {
						return;
					}
					listResults = null;
					listResults = resultMyScore[1].split("\\,");
					logEvent(1, ">> MYLIB_MYSCORE (_DATA_MY_SCORE) > m_resultRecent.length - " + listResults.length);
					myScoreList.clear();
					// As with the recent list, run executes the parse on this thread; the delayed
					// check still waits 500 ms before showing submenu 1.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int category = 0;
									int level = 0;
									int purchased = 0;
									String categoryName = "";
									String genreName = "";
									for (int j = 0; j < songListShow.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songListShow.get(j).songId)) {
											title = songListShow.get(j).title;
											level = songListShow.get(j).level;
											category = songListShow.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songListShow.get(j).category];
												genreName = GENRE_NAMES_KR[songListShow.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songListShow.get(j).category];
												genreName = GENRE_NAMES_EN[songListShow.get(j).genre];
											}
											String regDate = songListShow.get(j).regDate;
											purchased = songListShow.get(j).purchased;
										}
									}
									ScoreItem item = new ScoreItem();
									item.songNo = songInfo[0];
									item.title = title;
									item.categoryName = categoryName;
									item.genreName = genreName;
									item.category = category;
									item.level = level;
									item.date = songInfo[1];
									item.useCount = Integer.parseInt(songInfo[2]);
									item.purchased = purchased;
									myScoreList.add(item);
								}
							}
						}
					}).run();
					// The new Handler uses this thread's looper, so the submenu or empty toast
					// appears on the UI thread after 500 ms.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (myScoreList.size() > 0) {
								logEvent(1, ">> arrMyScoreListShow.Size - " + myScoreList.size());
								showMyLibrarySubMenu(1);
							} else {
								if (isKorean) {
									Toast.makeText(getApplicationContext(), "구매한 내 악보가 없습니다.", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(), "List is Empty", Toast.LENGTH_LONG).show();
								}
								hideLoadingPanel();
							}
						}
					}, 500L);
					break;
				}
				case 528: { // coupon check before buying a score
					String[] RS_COUPON = requestTask.response.split("\\|");
					// Replies with fewer than three fields do nothing; field 0 equal to 1 means a
					// coupon is available.
					if (RS_COUPON.length > 2) {
						if (Integer.parseInt(RS_COUPON[0]) == 1) {
							couponPopup = new CouponPopupView(getApplicationContext());
							couponPopup.setMessageHandler(messageHandler);
							couponPopup.onMessageReceived(screenWidth, screenHeight);
							addContentView(couponPopup.getView(), couponPopup.getParam());

							ViewGroup viewGroup = (ViewGroup) couponPopup.getView();
							scaleTextSizes(viewGroup);
							ImageView iconView = (ImageView) findViewById(R.id.iv_icon_alert);
							scaleViewSize(iconView, 144.0F, 133.0F);

							// The middle band is the height of a 16:9 area scaled by 740/1440: a
							// 1920x1200 screen gives 1080 times 740/1440, which is 555, leaving
							// 645 split into 322 above and 322 below, one pixel lost to integer
							// division.
							int middleHeight = (int) ((int) (screenWidth / 16.0F * 9.0F) * 740.0F / 1440.0F);
							int restHeight = screenHeight - middleHeight;

							LinearLayout popupUpper = (LinearLayout) viewGroup.findViewById(R.id.layout_popup_usingcpn_back_top);
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popupUpper.getLayoutParams();
							int halfHeight = params.height = restHeight / 2;
							popupUpper.setLayoutParams(params);

							LinearLayout popupLower = (LinearLayout) viewGroup.findViewById(R.id.layout_popup_usingcpn_back_bottom);
							LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) popupLower.getLayoutParams();
							params2.height = halfHeight;
							popupLower.setLayoutParams(params2);

							LinearLayout popupMiddle = (LinearLayout) viewGroup.findViewById(R.id.layout_popup_usingcpn_back_middle);
							LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) popupMiddle.getLayoutParams();
							params3.height = middleHeight;
							popupMiddle.setLayoutParams(params3);

							if (!isKorean) {
								((TextView) viewGroup.findViewById(R.id.tv_usingcoupon_info)).setText("You have a coupon. \n Would you like to purchase a song with a coupon?");
								((TextView) viewGroup.findViewById(R.id.tv_couponok)).setText("Using Coupon");
								((TextView) viewGroup.findViewById(R.id.tv_payok)).setText("Join Pro");
							}
						} else if (!getPrefString("id").equalsIgnoreCase("")) {
							if (!isKorean) {
								dismissPopupView();
								showSaleScreen();
							} else {
								dismissPopupView();
								showSalePage();
							}
						} else {
							if (isKorean) {
								Toast.makeText(getApplicationContext(), "곡을 구매하시려면 먼저 로그인하셔야 합니다.", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), "Please login first to purchase.", Toast.LENGTH_LONG).show();
							}
							showLoginPopup();
						}
					}
					break;
				}
				case 529: {
					String[] RS_COUPON_USE = requestTask.response.split("\\|");
					if (RS_COUPON_USE.length > 2) {
						// Field 1 is parsed and discarded, but a non-numeric value still throws
						// NumberFormatException before the popup is removed.
						int result = Integer.parseInt(RS_COUPON_USE[0]);
						Integer.parseInt(RS_COUPON_USE[1]);
						String resultText = RS_COUPON_USE[2];
						removeScorePopup();
						if (result == 1) {
							dismissPopupView();
							Toast.makeText(getApplicationContext(), resultText, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), resultText, Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case 535:
					if (Study2.studyActivity != null) {
						logEvent(1, ">> _DATA_SAVE_USINGTIME > studyActivity != null");
					}
					break;
				case 546: {
					logEvent(1, "COMPLETE_DATA_TUTORIAL_SCOREINFO - result : " + requestTask.response);
					// The tutorial and after-ad replies share one handler method, so both fill the
					// same score info.
					completeAfterAdScoreInfo(requestTask.response);
					break;
				}
				case 547: {
					String[] RS_COMPLETE_DATA_MYPAGE_INFO3 = requestTask.response.split("\\|");
					hideLoadingPanel();
					// Field 7 chooses the layout: any value other than "0" or "1" shows the
					// English menu with fields 1 to 5; otherwise, with more than 11 fields, the
					// detailed page gets fields 1 to 6 and 8 to 11.
					if (RS_COMPLETE_DATA_MYPAGE_INFO3[0].equals("1") && RS_COMPLETE_DATA_MYPAGE_INFO3.length > 7) {
						if (!RS_COMPLETE_DATA_MYPAGE_INFO3[7].equalsIgnoreCase("0") && !RS_COMPLETE_DATA_MYPAGE_INFO3[7].equalsIgnoreCase("1")) {
							showMyPageMenuEn(RS_COMPLETE_DATA_MYPAGE_INFO3[1], RS_COMPLETE_DATA_MYPAGE_INFO3[2], RS_COMPLETE_DATA_MYPAGE_INFO3[3], RS_COMPLETE_DATA_MYPAGE_INFO3[4], RS_COMPLETE_DATA_MYPAGE_INFO3[5]);
						} else if (RS_COMPLETE_DATA_MYPAGE_INFO3.length > 11) {
							showMyPageInfo(RS_COMPLETE_DATA_MYPAGE_INFO3[1], RS_COMPLETE_DATA_MYPAGE_INFO3[2], RS_COMPLETE_DATA_MYPAGE_INFO3[3], RS_COMPLETE_DATA_MYPAGE_INFO3[4], RS_COMPLETE_DATA_MYPAGE_INFO3[5],
									RS_COMPLETE_DATA_MYPAGE_INFO3[6], RS_COMPLETE_DATA_MYPAGE_INFO3[8], RS_COMPLETE_DATA_MYPAGE_INFO3[9], RS_COMPLETE_DATA_MYPAGE_INFO3[10], RS_COMPLETE_DATA_MYPAGE_INFO3[11]);
						}
					}
					break;
				}
				case 548: {
					logEvent(1, "COMPLETE_DATA_SET_SCORELIKE arrMyScoreListShow.size()[" + myScoreList.size() + "]");
					if (myScoreList.size() > 0) {
						if (myScoreAdapter != null) myScoreAdapter.notifyDataSetChanged();
					}
					break;
				}
				case 549: { // recently practised songs
					String[] resultRecent = requestTask.response.split("\\|");
					// A reply without a list part shows the needs-two-plays message and leaves
					// myScoreList untouched.
					if (resultRecent.length < 2) {
						Toast.makeText(getApplicationContext(), "2곡 이상 연주시 부터 확인이 가능합니다.", Toast.LENGTH_LONG).show();
						return;
					}
					listResults = null;
					listResults = resultRecent[1].split("\\,");
					logEvent(1, ">> resultRecent > resultRecent.length - " + listResults.length);
					myScoreList.clear();
					// start runs this loop on a new thread, while the size check posted below runs
					// 500 ms later on the handler's looper and reads whatever myScoreList holds
					// then.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int found = 0;
									int category = 0;
									int level = 0;
									int purchased = 0;
									String categoryName = "";
									String genreName = "";
									for (int j = 0; j < songListShow.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songListShow.get(j).songId)) {
											title = songListShow.get(j).title;
											level = songListShow.get(j).level;
											category = songListShow.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songListShow.get(j).category];
												genreName = GENRE_NAMES_KR[songListShow.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songListShow.get(j).category];
												genreName = GENRE_NAMES_EN[songListShow.get(j).genre];
											}
											String regDate = songListShow.get(j).regDate;
											purchased = songListShow.get(j).purchased;
											found = 1;
										}
									}
									// Unlike the other list cases, entries whose id is not in
									// songListShow are dropped instead of shown with an empty
									// title.
									if (found == 1) {
										ScoreItem item = new ScoreItem();
										item.songNo = songInfo[0];
										item.title = title;
										item.categoryName = categoryName;
										item.genreName = genreName;
										item.category = category;
										item.level = level;
										item.date = songInfo[1];
										item.useCount = Integer.parseInt(songInfo[2]);
										item.purchased = purchased;
										myScoreList.add(item);
										logEvent(1, "bFind == true > [" + myScoreList.size() + "]");
									}
								}
							}
						}
					}).start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (myScoreList.size() > 0) {
								showMyLibrarySubMenu(2);
							} else {
								if (isKorean) {
									Toast.makeText(getApplicationContext(), "최근연주곡 목록이 없습니다.", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(), "List is Empty", Toast.LENGTH_LONG).show();
								}
								hideLoadingPanel();
							}
						}
					}, 500L);
					break;
				}
				case 550: { // liked scores
					String[] resultLike = requestTask.response.split("\\|");
					if (resultLike.length < 2) {
						return;
					}
					listResults = null;
					listResults = resultLike[1].split("\\,");
					logEvent(1, ">> MYLIB_LIKE > m_resultRecent.length - " + listResults.length);
					myScoreList.clear();
					// The liked list is parsed on a new thread in the same way, and the delayed
					// check shows submenu 3 or the empty message.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listResults.length; i++) {
								String[] songInfo = listResults[i].split("\\*");
								if (songInfo.length == 3) {
									logEvent(1, ">> Song Number - " + songInfo[0] + ", Using Date - " + songInfo[1] + ", Using Count - " + songInfo[2]);
									String title = "";
									int category = 0;
									int level = 0;
									int purchased = 0;
									String categoryName = "";
									String genreName = "";
									for (int j = 0; j < songListShow.size(); j++) {
										if (songInfo[0].equalsIgnoreCase(songListShow.get(j).songId)) {
											title = songListShow.get(j).title;
											level = songListShow.get(j).level;
											category = songListShow.get(j).category;
											if (isKorean) {
												categoryName = CATEGORY_NAMES_KR[songListShow.get(j).category];
												genreName = GENRE_NAMES_KR[songListShow.get(j).genre];
											} else {
												categoryName = CATEGORY_NAMES_EN[songListShow.get(j).category];
												genreName = GENRE_NAMES_EN[songListShow.get(j).genre];
											}
											String regDate = songListShow.get(j).regDate;
											purchased = songListShow.get(j).purchased;
										}
									}
									ScoreItem item = new ScoreItem();
									item.songNo = songInfo[0];
									item.title = title;
									item.categoryName = categoryName;
									item.genreName = genreName;
									item.category = category;
									item.level = level;
									item.date = songInfo[1];
									item.useCount = Integer.parseInt(songInfo[2]);
									item.purchased = purchased;
									myScoreList.add(item);
								}
							}
						}
					}).start();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (myScoreList.size() > 0) {
								showMyLibrarySubMenu(3);
							} else {
								if (isKorean) {
									Toast.makeText(getApplicationContext(), "Like 악보 목록이 없습니다.", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getApplicationContext(), "List is Empty", Toast.LENGTH_LONG).show();
								}
								hideLoadingPanel();
							}
						}
					}, 500L);
					break;
				}
				case 551: {
					logEvent(1, "COMPLETE_DATA_LECTURE_READ2");
					try {
						// Every field, including field 0, is parsed as a lecture number; a
						// non-numeric field throws and the catch skips the rest of the marking and
						// the adapter refresh.
						String[] RS_COMPLETE_DATA_NEWLECTURE = requestTask.response.split("\\|");
						if (RS_COMPLETE_DATA_NEWLECTURE.length > 1) {
							for (int i = 0; i < lectureShowList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									// Displayed items match on lectureNo, while lectureList items
									// match the same numbers against songNo.
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureShowList.get(i).lectureNo) {
										lectureShowList.get(i).read = 1;
										break;
									}
								}
							}
							for (int i = 0; i < lectureList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureList.get(i).songNo) {
										lectureList.get(i).read = 1;
										break;
									}
								}
							}
						}
						if (lectureListAdapter != null) lectureListAdapter.notifyDataSetChanged();
						hideLoadingPanel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 552: {
					logEvent(1, "COMPLETE_DATA_FREECABLE_DAYSCORE - result : " + requestTask.response);
					String[] RS_FREECABLE_DAYSCORE = requestTask.response.split("\\|");
					// The day score popup receives only field 1 of the reply.
					showDayScorePopup(RS_FREECABLE_DAYSCORE[1]);
					break;
				}
				case 553: {
					logEvent(1, "COMPLETE_DATA_LECTURE_READ2");
					try {
						String[] RS_COMPLETE_DATA_NEWLECTURE = requestTask.response.split("\\|");
						if (RS_COMPLETE_DATA_NEWLECTURE.length > 1) {
							for (int i = 0; i < lectureShowList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureShowList.get(i).lectureNo) {
										lectureShowList.get(i).read = 1;
										break;
									}
								}
							}
							for (int i = 0; i < lectureList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureList.get(i).songNo) {
										lectureList.get(i).read = 1;
										break;
									}
								}
							}
						}
						if (lectureListAdapter != null) lectureListAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// After the read marks, the update bar jumps to 100, the update popup is
					// hidden and listUpdated records that the list is ready.
					ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
					pb.setMax(100);
					pb.setProgress(100);
					((LinearLayout) findViewById(R.id.ly_errevent_popup02)).setVisibility(View.INVISIBLE);
					listUpdated = true;
					break;
				}
				case 554: {
					logEvent(1, "COMPLETE_DATA_FREECABLE_CHECK - result : " + requestTask.response);
					String[] RS_FREECABLE_CHECK = requestTask.response.split("\\|");
					// On success field 1 holds "coupon,event"; eventCode and couponCode otherwise
					// keep their earlier values, so a previous event can still open its popup.
					if (RS_FREECABLE_CHECK[0].equals("1") && RS_FREECABLE_CHECK.length > 1) {
						String[] RS_FREECABLE_CHECK_EVENT = RS_FREECABLE_CHECK[1].split("\\,");
						if (RS_FREECABLE_CHECK_EVENT.length > 1) {
							eventCode = RS_FREECABLE_CHECK_EVENT[1];
							couponCode = RS_FREECABLE_CHECK_EVENT[0];
						}
					}
					// Only the two known event codes open a popup; any other code is ignored.
					if (eventCode.equalsIgnoreCase("EVT0001"))
						showCableEventPopup(1);
					else if (eventCode.equalsIgnoreCase("EVT0002"))
						showCableEventPopup(2);
					break;
				}
				case 555: { // subscription allowed only without a held ticket
					String resHaveTerm = requestTask.response;
					logEvent(1, ">> res_haveterm " + resHaveTerm);
					String[] RS_HAVETERM = resHaveTerm.split("\\|");
					if (RS_HAVETERM != null) {
						// Field 0 "1" means no ticket is held, and only then is the stored
						// subscription SKU mapped to its product string; an unknown SKU does
						// nothing.
						if (RS_HAVETERM[0].equalsIgnoreCase("1")) {
							if (subscriptionSku.equalsIgnoreCase("Sco1MonthKR")) {
								launchSubscription(getString(R.string.sub_03));
							} else if (subscriptionSku.equalsIgnoreCase("Lec1MonthKR")) {
								launchSubscription(getString(R.string.sub_01));
							} else if (subscriptionSku.equalsIgnoreCase("Lec6MonthKR")) {
								launchSubscription(getString(R.string.sub_10));
							} else if (subscriptionSku.equalsIgnoreCase("Lec1YearKR")) {
								launchSubscription(getString(R.string.sub_11));
							}
						} else {
							Toast.makeText(getApplicationContext(), "보유한 이용권이 있어 구독 상품을 구입하실 수 없습니다.", Toast.LENGTH_LONG).show();
						}
					}
					break;
				}
				case 556:
					showCableApplyPopup();
					break;
				case 557:
					showCablePage(1);
					break;
				case 559: {
					logEvent(1, ">> COMPLETE_DATA_FREECABLEEN_MOVE1 > requestData.m_strResponse " + requestTask.response);

					String[] RS_FREECABLE_MOVE = requestTask.response.split("\\|");
					// A successful reply must carry at least 12 fields, 1 to 11 being receiver,
					// address and payment details, or the reads throw
					// ArrayIndexOutOfBoundsException.
					if (RS_FREECABLE_MOVE[0].equalsIgnoreCase("1")) {
						freeCableStep = 2;
						receiverName = RS_FREECABLE_MOVE[1];
						receiverCell = RS_FREECABLE_MOVE[2];
						receiverAddress = RS_FREECABLE_MOVE[3];
						receiverTel = RS_FREECABLE_MOVE[4];
						addressDetail = RS_FREECABLE_MOVE[5];
						zipCode = RS_FREECABLE_MOVE[6];
						payWayName = RS_FREECABLE_MOVE[7];
						payWayNumber = RS_FREECABLE_MOVE[8];
						payWayEndDate = RS_FREECABLE_MOVE[9];
						payWayMonth = RS_FREECABLE_MOVE[10];
						orderNumber = RS_FREECABLE_MOVE[11];
						showFreeCableStepPopup();
						break;
					}
					Toast.makeText(getApplicationContext(), "No Selection Information", Toast.LENGTH_LONG).show();
					break;
				}
				case 560: {
					logEvent(1, ">> COMPLETE_DATA_FREECABLEEN_MOVE2 > requestData.m_strResponse " + requestTask.response);

					String[] RS_FREECABLE_MOVE = requestTask.response.split("\\|");
					if (RS_FREECABLE_MOVE[0].equalsIgnoreCase("1")) {
						// Same field layout as step 2, but the step becomes 3 and the address
						// popup follows.
						freeCableStep = 3;
						receiverName = RS_FREECABLE_MOVE[1];
						receiverCell = RS_FREECABLE_MOVE[2];
						receiverAddress = RS_FREECABLE_MOVE[3];
						receiverTel = RS_FREECABLE_MOVE[4];
						addressDetail = RS_FREECABLE_MOVE[5];
						zipCode = RS_FREECABLE_MOVE[6];
						payWayName = RS_FREECABLE_MOVE[7];
						payWayNumber = RS_FREECABLE_MOVE[8];
						payWayEndDate = RS_FREECABLE_MOVE[9];
						payWayMonth = RS_FREECABLE_MOVE[10];
						orderNumber = RS_FREECABLE_MOVE[11];
						showFreeCableAddressPopup();
						break;
					}
					Toast.makeText(getApplicationContext(), "No Selection Information.", Toast.LENGTH_LONG).show();
					break;
				}
				case 561: {
					logEvent(1, ">> COMPLETE_DATA_FREECABLEEN_PAGE1 > requestData.m_strResponse " + requestTask.response);
					hideLoadingPanel();

					// The order page reply adds a delivery memo in field 12 and one more value in
					// field 13, so 14 fields are needed.
					String[] RS_FREECABLE_PAGE = requestTask.response.split("\\|");
					if (RS_FREECABLE_PAGE[0].equalsIgnoreCase("1")) {
						receiverName = RS_FREECABLE_PAGE[1];
						receiverCell = RS_FREECABLE_PAGE[2];
						receiverAddress = RS_FREECABLE_PAGE[3];
						receiverTel = RS_FREECABLE_PAGE[4];
						addressDetail = RS_FREECABLE_PAGE[5];
						zipCode = RS_FREECABLE_PAGE[6];
						payWayName = RS_FREECABLE_PAGE[7];
						payWayNumber = RS_FREECABLE_PAGE[8];
						payWayEndDate = RS_FREECABLE_PAGE[9];
						payWayMonth = RS_FREECABLE_PAGE[10];
						orderNumber = RS_FREECABLE_PAGE[11];
						deliveryMemo = RS_FREECABLE_PAGE[12];
						bookName = RS_FREECABLE_PAGE[13];
						showFreeCableOrderPage();
						break;
					}
					Toast.makeText(getApplicationContext(), "No Selection Information", Toast.LENGTH_LONG).show();
					break;
				}
				case 4401: {
					// Loading is shown or hidden for these two states only while the login popup
					// exists.
					if (loginPopup != null) {
						showLoading();
					}
					break;
				}
				case 4402: {
					if (loginPopup != null) {
						hideLoadingPanel();
					}
					break;
				}
				case 4414:
					showRegTicketPopup();
					break;
				case 345: {
					String loginId = getPrefString("id");
					// With a stored id the coupon info for songId is requested under response code
					// 433; otherwise the user is asked to log in.
					if (loginId != "" && loginId != null) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setResponseCode(433);
						requestTask.requestScoreCouponInfo("ANDROID", deviceId, loginId, sessionId, "1", songId);
						requestTask.start();
						break;
					}
					if (isKorean) {
						Toast.makeText(getApplicationContext(), "곡을 구매하시려면 먼저 로그인하셔야 합니다.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "Please login first to purchase.", Toast.LENGTH_LONG).show();
					}
					showLoginPopup();
					return;
				}
				case 346:
					removePopupView();
					break;
				case 347: { // register a ticket number
					InputMethodManager m2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					m2.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

					String strTicket = msg.getData().getString("ticket");
					logEvent(1, ">> POPUP_REGTICKET_REGIST > strTicket - " + strTicket);
					// Ticket numbers must be exactly 16 characters; anything else shows a toast
					// and sends nothing.
					if (strTicket.length() != 16) {
						Toast.makeText(getApplicationContext(), "입력하신 이용권 번호를 확인해 주세요.", Toast.LENGTH_LONG).show();
						break;
					}
					String strLoginID = getPrefString("id");
					logEvent(1, ">> POPUP_REGTICKET_REGIST > strLoginID - " + strLoginID + ", strTicket - " + strTicket);

					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setResponseCode(430);
					requestTask.requestRegistTicket(strTicket, strLoginID, "ANDROID", deviceId, sessionId, "1");
					requestTask.start();
					break;
				}
				case 348: {
					if (loginPopup != null) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setResponseCode(431);
						requestTask.requestFindPwUser(loginPopup.loginToken, "ANDROID", deviceId, sessionId, "1");
						requestTask.start();
					}
					break;
				}
				case 349:
					removeScorePopup();
					break;
				case 350: {
					String loginId = getPrefString("id");
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setResponseCode(434);
					requestTask.requestSetDlScoreCounting("ANDROID", deviceId, loginId, sessionId, "1", songId);
					requestTask.start();
					break;
				}
				case 351: {
					removeScorePopup();
					dismissPopupView();

					if (isKorean) {
						showSalePage();
						break;
					}
					showSaleScreen();
					break;
				}
				case 354:
					removeNoticePopup();
					break;
				case 355: {
					updatePage = msg.getData().getInt("update_page");
					// The page number is stored first so that pageUpdateRunnable reads it when it
					// runs 100 ms later.
					new Handler().postDelayed(pageUpdateRunnable, 100L);
					break;
				}
				case 356:
					removeEventPopup();
					break;
				case 357:
					removeGuidePopup();
					break;
				case 359:
					// The login popup is closed and the controller hidden only when
					// checkBluetoothSupport returns true.
					if (checkBluetoothSupport()) {
						removeLoginPopup();
						setControllerVisible(false);
					}
					break;
				case 360:
					removeInfoView();
					break;
				case 361:
					logEvent(1, "case POPUP_BLE_PERMITCHK");
					removeInfoView();
					requestBlePermissions();
					break;
				case 362:
					// The old scan results are dropped so the new scan fills the list from
					// scratch.
					bleDeviceList.clear();
					startBleScan();
					break;
				case 363: {
					String dev_name = msg.getData().getString("dev_name");
					String dev_addr = msg.getData().getString("dev_addr");
					// The chosen device is looked up by address among scanned devices; if none
					// matches, bleDevice keeps its previous value.
					for (int i = 0; i < bleDeviceList.size(); i++) {
						if (bleDeviceList.get(i).getAddress().equals(dev_addr)) {
							bleDevice = bleDeviceList.get(i);
							logEvent(1, ">> BLE Device Registered : mBleDevice - " + bleDevice.getName() + "," + bleDevice.getAddress());
							break;
						}
					}
					// Register info is shown only when a device is held and both the name and the
					// address from the message are non-empty.
					if (bleSetupPopup != null && bleDevice != null && !dev_name.equals("") && !dev_addr.equals("")) {
						bleSetupPopup.showRegisterInfo(bleDevice.getName(), bleDevice.getAddress());
					}
					break;
				}
				case 364: {
					if (bleSetupPopup != null) {
						bleSetupPopup.hideRegisterInfo();
					}
					bleDevice = null;
					break;
				}
				case 365: { // manual USB keyboard connection
					removeLoginPopup();

					logEvent(1, ">> POPUP_PROC_MANUALCONNECT.");
					// Nothing is probed when a USB keyboard is already connected with type "2".
					if (midiConnected && connectionType.equals("2")) {
						String strGuide = isKorean ? "디지털 건반이 연결된 상태입니다." : "The digital keyboard is connected.";
						showMessageBox(strGuide, "[A01]");
						break;
					}

					UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
					HashMap<String, UsbDevice> localHashMap = manager.getDeviceList();
					logEvent(1, ">> deviceList > " + localHashMap.toString());

					int iCnt1 = 0;
					// Devices without a MIDI interface are skipped; the first one with an
					// interface is handled and the loop ends, so iCnt1 is 1 exactly when a MIDI
					// device was found.
					for (UsbDevice device : localHashMap.values()) {
						UsbInterface localUsbInterface = UsbMidiUtil.findMidiInterface(device);
						logEvent(1, ">> device > for loop.");
						if (localUsbInterface == null) {
							continue;
						}
						if (!manager.hasPermission(device))
							showMessageBox(isKorean
									? "디지털 건반과 연결하려면, 액세스하도록 허용해주셔야 합니다. 팝업을 닫고 다시 시도해주세요."
									: "To connect with a digital keyboard, you must allow access. Please close the popup and try again.", "");
						// connectResult becomes "3" for any MIDI device found, whether or not
						// permission is held.
						connectResult = "3";
						if (manager.hasPermission(device)) {
							// With permission, isUsbDeviceAllowed decides the connected state, and
							// the connection log gains a marker for either outcome.
							if (isUsbDeviceAllowed(device)) {
								midiConnected = true;
								keyboardConnected = true;
								connectionType = "2";
								connectLog = connectLog + "|alreayB";
							} else {
								midiConnected = false;
								keyboardConnected = false;
								connectLog = connectLog + "|NotB";
							}
						} else if (device != null) {
							// Without permission a new receiver is registered for its permission
							// action, and the system's answer comes back through that receiver
							// with this handler.
							usbPermissionReceiver = new UsbPermissionReceiver(manager, messageHandler);
							usbPermissionRequested = true;
							String str = usbPermissionReceiver.getPermissionAction();
							// The system fills in the device and the answer: the request is mutable, and explicit as API 34 asks.
							PendingIntent broadcast = Build.VERSION.SDK_INT >= 31
									? PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(str).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE)
									: PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(str), PendingIntent.FLAG_UPDATE_CURRENT);
							IntentFilter localIntentFilter = new IntentFilter(str);
							// From API 33 the receiver is registered not exported, so only
							// broadcasts sent within the app reach it.
							if (Build.VERSION.SDK_INT >= 33) registerReceiver(usbPermissionReceiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
							else registerReceiver(usbPermissionReceiver, localIntentFilter);
							manager.requestPermission(device, broadcast);
						}
						iCnt1 = 1;
						break;
					}

					logEvent(1, ">> device > After for iCnt1 - " + iCnt1);

					// When no device had a MIDI interface, the no-keyboard guide with code [A03]
					// is shown.
					if (iCnt1 == 0) {
						String strGuide = isKorean
								? "연결된 건반이 없습니다.\n디지털 피아노 상태, 연결 케이블 및\n 젠더를 확인해주세요."
								: "No keyboard connected.\nPlease check the status of the digital keyboard, connected cable, and otg gender.";
						showMessageBox(strGuide, "[A03]");
					}
					break;
				}
				case 366: { // result of the manual USB connection
					logEvent(1, ">> POPUP_RESULT_MANUALCONNECT.");
					removeConnectPopup();
					if (midiConnected && connectionType.equals("2")) {
						String strGuide = isKorean ? "디지털 건반이 연결된 상태입니다." : "Already connected to a digital keyboard";
						showMessageBox(strGuide, "[A01]");
						break;
					}

					UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
					for (UsbDevice device : manager.getDeviceList().values()) {
						if (UsbMidiUtil.findMidiInterface(device) == null) {
							continue;
						}
						// Read maker, product and ids from the device description
						String strDID = device.toString();

						// Values are cut from the device's toString text: each index skips past
						// the key and its equals sign, and the value ends at the next comma, so
						// "mManufacturerName=Acme, mProductName=Keys," gives "Acme" and "Keys".
						int iBE = strDID.indexOf("mManufacturerName=") + 18;
						int iLE = strDID.indexOf(",", iBE + 1);
						int iBE2 = strDID.indexOf("mProductName=") + 13;
						int iLE2 = strDID.indexOf(",", iBE2 + 1);
						String sCName = strDID.substring(iBE, iLE).trim();
						// A maker or product printed as "null" is replaced with a generic Korean
						// label.
						if (sCName.equalsIgnoreCase("null")) sCName = "제조사";
						String sZName = strDID.substring(iBE2, iLE2).trim();
						if (sZName.equalsIgnoreCase("null")) sZName = "디지털 건반";

						int iBE3 = strDID.indexOf("mVendorId=") + 10;
						int iLE3 = strDID.indexOf(",", iBE3 + 1);
						int iBE4 = strDID.indexOf("mProductId=") + 11;
						int iLE4 = strDID.indexOf(",", iBE4 + 1);
						String vendorId = strDID.substring(iBE3, iLE3).trim();
						String productId = strDID.substring(iBE4, iLE4).trim();

						connectedDeviceName = sCName + " " + sZName;

						// One vendor and product id pair gets a fixed display name instead of the
						// maker and product text.
						if (vendorId.equalsIgnoreCase("64514") && productId.equalsIgnoreCase("257"))
							connectedDeviceName = "HUSB2MIDI";
						logEvent(1, ">> strVendorId - " + vendorId + ", strProductId - " + productId);

						// Without permission nothing is shown here; only the first MIDI device is
						// examined.
						if (manager.hasPermission(device)) {
							if (isUsbDeviceAllowed(device)) {
								midiConnected = true;
								connectionType = "2";
								keyboardConnected = true;
								String strGuide = isKorean ? "디지털 건반[" + connectedDeviceName + "]과 연결되었습니다." : "Connected to digital keyboard [" + connectedDeviceName + "]";
								showMessageBox(strGuide, "[A02]");
								connectLog = connectLog + "|LinkB";
							} else {
								midiConnected = false;
								keyboardConnected = false;
								String strGuide = isKorean ? "디지털 건반과 연결하려면, 액세스하도록 허용해주셔야 합니다. 팝업을 닫고 다시 시도해주세요.(2)" : "To connect with a digital keyboard, you must allow access. Please close the popup and try again.(2)";
								showMessageBox(strGuide, "[A03]");
								connectLog = connectLog + "|NotLinkB";
							}
						}
						break;
					}

					// usbCheckRunnable runs 500 ms later whether or not a device was found.
					new Handler().postDelayed(usbCheckRunnable, 500L);
					break;
				}
				case 367:
					removeConnectPopup();
					break;
				case 369:
					removeInfoPopup();
					break;
				case 370:
					removeInfoPopup();
					showSaleScreen();
					break;
				case 371: {
					removeInfoPopup();
					// With a product SKU stored, its price is looked up in skuDetailsList, the
					// last match winning, and the info popup is reopened with that price.
					if (!productSku.equalsIgnoreCase("")) {
						String skuPrice = "";
						for (int i = 0; i < skuDetailsList.size(); i++) {
							if (skuDetailsList.get(i).getSku().equalsIgnoreCase(productSku))
								skuPrice = skuDetailsList.get(i).getPrice();
						}
						showInfoPopup(payUrlPrefix, payUrlSuffix, hasLessonVideo, scorePrice, Integer.parseInt(songId), skuPrice);
						break;
					}
					Toast.makeText(getApplicationContext(), "정보가 부족합니다. 다시 선택해주세요.", Toast.LENGTH_SHORT).show();
					break;
				}
				case 372: {
					// A running ad countdown is cancelled and cleared, and the sale popup's
					// counter reset, before any ad is shown.
					CountDownTimer countDownTimer = adCountdownTimer;
					if (countDownTimer != null) {
						countDownTimer.cancel();
						adCountdownTimer = null;

						SalePopupView sale = salePopup;
						if (sale != null) {
							sale.clearAdCount();
						}
					}
					// Type 2 shows the ad at once; type 3 shows it only after adLoaded is true and
					// otherwise explains that it is still loading.
					if (adType == 2) {
						removeInfoPopup();
						showLoading();
						showAd();
						break;
					}
					if (adType == 3) {
						if (adLoaded) {
							removeInfoPopup();
							showLoading();
							showAd();
						} else if (isKorean) {
							Toast.makeText(getApplicationContext(), "광고가 아직 로딩중입니다.", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "Please wait. Ad is loading.", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case 373:
					hideMessagePopup();
					break;
				case 374:
					hideMessagePopup();
					showRegTicketPopup();
					break;
				case 375:
					hideOverlayPopup();
					break;
				case 376: {
					logEvent(1, "POPUP_FREECABLE_CABLE");
					hideOverlayPopup();
					Toast.makeText(getApplicationContext(), "주문 페이지를 여는 중입니다. 잠시만 기다려주세요.", Toast.LENGTH_LONG).show();
					String pw = getPrefString("pw");
					// Both bounds are capped by the length, so short values do not throw: with 5
					// characters, n3 is 3 and n8 is 5, so characters 3 to 4 go through
					// encodeSegment and the last part is empty.
					int n3 = Math.min(3, pw.length());
					int n8 = Math.min(8, pw.length());
					String password = pw.substring(0, n3) + encodeSegment(pw.substring(n3, n8)) + pw.substring(n8, pw.length());

					openUrl("http://www.lessons.example/mypage/move_freecable_page.asp?session_id=" + sessionId + "&uid=" + password + "&auto=y&apply_cpn=" + couponCode);
					break;
				}
				case 377:
					requestUserSession();
					hideOverlayPopup();
					break;
				case 378:
					setupJoinEventLayout();
					break;
				case 512: {
					String[] RS_REGIST = requestTask.response.split("\\|");
					// Field 0 must be "0" or "1", otherwise nothing happens and the login popup
					// stays open.
					if (!RS_REGIST[0].equals("0") && !RS_REGIST[0].equals("1")) {
						break;
					}
					removeLoginPopup();
					// One exact success message text opens the join coupon popup; any other text
					// is shown as a toast.
					if (RS_REGIST[1].equalsIgnoreCase("회원 가입이 완료되었습니다. 강의 1만원 할인쿠폰이 발행되었습니다.(유효기간 24시간)")) {
						showJoinCouponPopup();
						break;
					}
					Toast.makeText(getApplicationContext(), RS_REGIST[1], Toast.LENGTH_LONG).show();
					break;
				}
				case 513: {
					String[] RS_LOGIN = requestTask.response.split("\\|");

					logEvent(1, "COMPLETE_DATA_ACCOUNT_LOGIN - result : " + requestTask.response);

					hideLoadingPanel();

					int packLogin;
					if (RS_LOGIN.length > 1) {
						// Field 0 "0" or "3" is a successful login, "3" also marking a transferred
						// pass; only then are id and password stored and onResume called directly
						// to refresh the screen.
						if (RS_LOGIN[0].equals("0") || RS_LOGIN[0].equals("3")) {
							loggedIn = true;
							if (RS_LOGIN[0].equals("3")) passTransferred = true;
							if (loginPopup != null) {
								putPref("id", loginPopup.loginToken);
								putPref("pw", loginPopup.loginSecret);

								loginPopup.setLoginInfo(loggedIn, passTransferred, sessionId, hasTicket);
								loginPopup.clearLoginBody();
								onResume();
								Toast.makeText(getApplicationContext(), RS_LOGIN[1], Toast.LENGTH_LONG).show();
							}
							packLogin = 1;
						} else {
							// Field 0 "1" is a refused login: the server message is shown and
							// stored credentials and login flags are cleared.
							if (RS_LOGIN[0].equals("1")) {
								if (RS_LOGIN.length > 1) {
									Toast.makeText(getApplicationContext(), RS_LOGIN[1], Toast.LENGTH_LONG).show();
								}
								if (!getPrefString("id").equals("")) {
									removePref("id");
									removePref("pw");
									loggedIn = false;
									passTransferred = false;
									hasTicket = false;
								}
							} else {
								Toast.makeText(getApplicationContext(), "로그인하지 못했습니다." + RS_LOGIN[0], Toast.LENGTH_LONG).show();
							}
							packLogin = 0;
						}
					} else {
						packLogin = 0;
					}
					// Fields 2, 3 and 5 set the coupon, ticket and note pen flags and are read
					// even after a failed login.
					if (RS_LOGIN.length > 2) {
						if (RS_LOGIN[2].equalsIgnoreCase("1")) {
							hasCoupon = true;
						} else {
							hasCoupon = false;
						}
					}
					if (RS_LOGIN.length > 3) {
						if (RS_LOGIN[3].equalsIgnoreCase("1")) {
							hasTicket = true;
							if (loginPopup != null) {
								loginPopup.setLoginInfo(loggedIn, passTransferred, sessionId, true);
								loginPopup.clearLoginBody();
								onResume();
							}
						} else {
							hasTicket = false;
						}
					}
					if (RS_LOGIN.length > 4) {
						if (!RS_LOGIN[4].equalsIgnoreCase("0")) {
							purchasedSongIds = RS_LOGIN[4];
						}
						// Field 4 lists bought song ids separated by commas; each match in
						// songListShow gets purchased set to 1, and no song is reset to 0 here.
						String[] m_arrScoreBuy = RS_LOGIN[4].split(",");

						logEvent(1, "resultLogin.length > 4[" + m_arrScoreBuy.length + "][" + filteredSongList.size() + "]");

						for (int i = 0; i < m_arrScoreBuy.length; i++) {
							for (int j = 0; j < songListShow.size(); j++) {
								if (songListShow.get(j).songId.equals(m_arrScoreBuy[i])) {
									songListShow.get(j).purchased = 1;
									logEvent(1, ">> bullet = 1 " + m_arrScoreBuy[i]);
									break;
								}
							}
						}
						if (songListShow.size() > 0) {
							if (songListAdapter != null)
								songListAdapter.notifyDataSetChanged();
						}
					}

					if (RS_LOGIN.length > 5) {
						if (RS_LOGIN[5].equalsIgnoreCase("1")) {
							showNotePenIcon = true;
						} else {
							showNotePenIcon = false;
						}
					}

					// After a successful login with a stored id, lecture use info is requested
					// under response code 457 and loading stays visible until that reply.
					if (packLogin == 1) {
						String id = getPrefString("id");
						if (!id.equalsIgnoreCase("")) {
							requestTask = null;
							requestTask = new ServerRequestThread(messageHandler, serverIndex);
							requestTask.setResponseCode(457);
							requestTask.requestLectureUseInfo("ANDROID", deviceId, "ANDROID", "1", getVersionName(getApplicationContext()), Build.MODEL, id);
							requestTask.start();
							showLoading();
						}
					}
					break;
				}
				case 514: {
					logEvent(1, "COMPLETE_DATA_USER_PAYINFO - result : " + requestTask.response);

					String[] RS_PAY = requestTask.response.split("\\|");
					String tmpSTR1 = "N";
					if (RS_PAY.length > 1) {
						payYN = RS_PAY[1];
						if (payYN.equalsIgnoreCase("1"))
							tmpSTR1 = "Y";
						logEvent(1, "RS_PAY[1] = '" + RS_PAY[1] + "', m_PayYN = '" + payYN + "', tmpSTR1 = " + tmpSTR1);

						String id = getPrefString("id");
						// A stored id without an active login starts the login flow once pay info
						// has arrived.
						if (!loggedIn && !id.equals("")) {
							startLogin();
						}
					}
					break;
				}
				case 531: {
					try {
						String[] RS_COMPLETE_DATA_NEWLECTURE = requestTask.response.split("\\|");
						if (RS_COMPLETE_DATA_NEWLECTURE.length > 1) {
							for (int i = 0; i < lectureList.size(); i++) {
								for (int j = 0; j < RS_COMPLETE_DATA_NEWLECTURE.length; j++) {
									if (Integer.parseInt(RS_COMPLETE_DATA_NEWLECTURE[j]) == lectureList.get(i).songNo) {
										lectureList.get(i).read = 1;
										break;
									}
								}
							}
						}

						// After marking read lectures, the lecture table is built and the Korean
						// or English song list download starts, the same follow-up as the lecture
						// list case uses without a login.
						createLectureTable(database);

						jsonRequest = new JsonFetchThread(messageHandler, serverIndex);
						if (isKorean)
							jsonRequest.setRequestCode(402);
						else
							jsonRequest.setRequestCode(452);

						jsonRequest.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 532: { // song table update progress
					int iProg20 = msg.getData().getInt("iProg20");
					int size = songListShow.size();
					// Progress is iProg20 divided by size/20, times 40: with 1000 songs, iProg20
					// of 10 gives 10 / 50 * 40, which is 8 percent, and it reaches 40 when iProg20
					// equals size/20.
					updateProgress = (int) (iProg20 / (size / 20.0F) * 40.0F);
					TextView tv = (TextView) findViewById(R.id.text_waitmsg);
					if (tv != null) {
						tv.setTextSize(2, 17.0F);
						if (isKorean) {
							tv.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요... (" + updateProgress + "%)");
						} else {
							tv.setText("The list information is being updated. Please wait... (" + updateProgress + "%)");
						}
					}
					ProgressBar pb = (ProgressBar) findViewById(R.id.pb_score_update);
					if (pb != null) {
						pb.setMax(100);
						pb.setProgress(updateProgress);
					}
					break;
				}
				case 533: { // list version check
					String strResult = requestTask.response;
					logEvent(1, ">> response1 " + strResult);
					String[] RS_VERSION = strResult.split("\\|");
					// Field 0 "1" means a new list version: field 2 holds two values joined by "$"
					// and field 3 the version number; only when saveVersionInfo returns true does
					// the lecture list download start with request code 422.
					if (RS_VERSION[0].equalsIgnoreCase("1")) {
						String[] versionInfo = RS_VERSION[2].split("\\$");
						int version = Integer.valueOf(RS_VERSION[3]);
						if (saveVersionInfo(database, version, versionInfo[0], versionInfo[1])) {
							jsonRequest = null;
							jsonRequest = new JsonFetchThread(messageHandler, serverIndex);
							jsonRequest.setRequestCode(422);
							jsonRequest.start();
							logEvent(1, ">> REQUEST_DOWNLOAD_JSON_LECTURELIST");
						}
						break;
					}
					((LinearLayout) findViewById(R.id.ly_errevent_popup02)).setVisibility(View.INVISIBLE);
					listUpdated = true;
					if (!isKorean) {
						showEnglishIntro();
					}
					Toast.makeText(getApplicationContext(), RS_VERSION[1], Toast.LENGTH_SHORT).show();
					break;
				}
				case 540: {
					CountDownTimer countDownTimer = adCountdownTimer;
					if (countDownTimer != null) {
						countDownTimer.cancel();
						adCountdownTimer = null;

						SalePopupView sale = salePopup;
						if (sale != null) {
							sale.clearAdCount();
						}
					}

					// Unlike the info popup case, the ad type is not checked here; only adLoaded
					// decides whether the ad is shown.
					if (adLoaded) {
						showLoading();
						showAd();
						break;
					}
					if (isKorean) {
						Toast.makeText(getApplicationContext(), "광고가 아직 로딩중입니다.", Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(getApplicationContext(), "Please wait. Ad is loading.", Toast.LENGTH_SHORT).show();
					break;
				}
				case 541: {
					logEvent(1, "COMPLETE_DATA_AFTERAD_SCOREINFO - result : " + requestTask.response);
					completeAfterAdScoreInfo(requestTask.response);
					break;
				}
				case 542: {
					dismissPopupView();
					// This request sends "0" as the nation for the non-Korean service, the
					// opposite mapping from the login requests.
					String nation = !isKorean ? "0" : "1";
					requestTask = null;
					requestTask = new ServerRequestThread(messageHandler, serverIndex);
					requestTask.setResponseCode(426);
					// Score pay info for songId returns under response code 426, together with the
					// stored id and session.
					requestTask.requestScorePayInfo("ANDROID", deviceId, getPrefString("id"), sessionId, "1", songId, nation);
					requestTask.start();
					break;
				}
				case 543: {
					logEvent(1, ">> COMPLETE_DATA_PROC_SUBSCRIPTION");
					String id = getPrefString("id");
					String pw = getPrefString("pw");
					// Both subscription cases log in again with the stored id and password under
					// response code 427, and send nothing if either is empty.
					if (!id.equals("") && !pw.equals("")) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setResponseCode(427);
						String nation = !isKorean ? "1" : "0";
						requestTask.requestLoginUser(id, pw, "ANDROID", deviceId, sessionId, "1", nation);
						requestTask.start();
					}
					break;
				}
				case 544: {
					logEvent(1, ">> COMPLETE_DATA_CHECK_SUBSCRIPTION");
					String id = getPrefString("id");
					String pw = getPrefString("pw");
					if (!id.equals("") && !pw.equals("")) {
						requestTask = new ServerRequestThread(messageHandler, serverIndex);
						requestTask.setResponseCode(427);
						String nation = !isKorean ? "1" : "0";
						requestTask.requestLoginUser(id, pw, "ANDROID", deviceId, sessionId, "1", nation);
						requestTask.start();
					}
					break;
				}
				default:
					break;
			}
		}
	};

}
