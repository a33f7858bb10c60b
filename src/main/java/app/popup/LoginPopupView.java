/*
 * Builds and drives a popup panel for a login menu, a notice list and embedded web pages, and
 * reports what happens to a host through integer state codes posted on a Handler. The constructor
 * inflates the panel layout and wires the menu clicks; each screen is then drawn by clearing the
 * body container and inflating a new layout into it, so only one screen is shown at a time.
 * setScreenMetrics stores the sizes that every layout and font calculation scales from, and starts
 * a background JSON fetch whose reply fills the shared notice list and shows it. Login pages run
 * in a WebView whose JavaScript callbacks store the returned credentials in public fields and then
 * post a state. setMessageHandler must be called before anything can call sendState.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.JsonFetchThread;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.NoticeInfoItem;
import com.garvifen.pianoschool.data.RemoteImageGetter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPopupView extends View implements ServerUrls {

	/**
	 * Receives every state posted by sendState; it must be set through setMessageHandler before
	 * any click, page load or fetch reply reaches sendState.
	 */
	Handler messageHandler = null;
	/**
	 * The inflated panel that callers actually display (see getView); every findViewById for menus
	 * and the body container goes through it rather than through this View.
	 */
	View loginPopupView = null;
	
	String selectedGubun;

	/**
	 * The fetch thread started by setScreenMetrics; noticeHandler reads its response text when
	 * state 517 arrives, so it must still refer to the thread that posted that state.
	 */
	JsonFetchThread response = null;
	Handler noticeHandler = null;

	/**
	 * Row adapter for the notice ListView; it is built over the outer noticeItems list, so
	 * refilling that list in place is what changes the rows.
	 */
	public class NoticeListAdapter extends ArrayAdapter<NoticeInfoItem> {
		private ArrayList<NoticeInfoItem> noticeItems;
		private NoticeItemHolder holder = null;
		private Context context = null;

		private LayoutInflater inflater = null;

		public NoticeListAdapter(Context context, int textViewResourceId, ArrayList<NoticeInfoItem> objects) {
			super(context, textViewResourceId, objects);
			this.noticeItems = objects;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Builds one row: it sizes the row from the screen width, shades rows in alternating
		 * colours, picks a bullet from the item's gubun, fills the three text fields, and tags the
		 * title area with its position for touchNoticeListTitle.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			listPosition = position;
			ListView noticeList = (ListView) findViewById(R.id.lv_noticelist);

			// Row height is scaled from a 2560-pixel-wide reference, e.g. screenWidth 1280 gives
			// (int)(148 × 1280 / 2560) = 74 pixels.
			int ListItemHeight = (int)(148.0f*(float)screenWidth/2560);
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ListItemHeight);

			// Fonts are scaled only when a row is newly inflated; a recycled convertView already
			// carries scaled text, and scaling it again would grow it on every reuse.
			if (convertView == null)
			{
				holder = new NoticeItemHolder();
				convertView = inflater.inflate(R.layout.noticelist_item, null);
				
				TextView tvGubun = (TextView) convertView.findViewById(R.id.text_notice_item_gubun);
				setFont(tvGubun);
				TextView tvTitle = (TextView) convertView.findViewById(R.id.text_notice_item_title);
				setFont(tvTitle);
				TextView tvDate = (TextView) convertView.findViewById(R.id.text_notice_item_date);
				setFont(tvDate);

			}
			else
			{
				// A recycled row carries the holder that was stored as its tag at the end of an
				// earlier call.
				holder = (NoticeItemHolder)convertView.getTag();
			}

			logMessage(1, "noticelistItem.size() - "+LoginPopupView.this.noticeItems.size());
			// With an empty list there is nothing to bind, so the inflated row is returned
			// unfilled.
			if (LoginPopupView.this.noticeItems.size() < 1) {
				return convertView;
			}

			LinearLayout ll = (LinearLayout)convertView.findViewById(R.id.layout_notice_item_content);
			// Even positions get the slightly grey background and odd ones white, e.g. positions 0
			// and 2 are grey and position 1 is white.
			if(position%2 == 0) {
				ll.setBackgroundColor(Color.rgb(252, 252, 252));
				logMessage(1, ">> (position%2) == 0 - " + (position%2));
			} else {
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				logMessage(1, ">> (position%2) != 0 - " + (position%2));
			}
			ImageView ivBullet = (ImageView) convertView.findViewById(R.id.iv_notice_item_bullet);
			// Only a gubun equal to this literal (case ignored) gets the event bullet; any other
			// value, including an empty one, gets the alert bullet.
			if(noticeItems.get(position).gubun.equalsIgnoreCase("이벤트")) {
				ivBullet.setImageResource(R.drawable.loginevent_bullet_event);
			} else {
				ivBullet.setImageResource(R.drawable.loginevent_bullet_alert);
			}
			TextView tvGubun = (TextView) convertView.findViewById(R.id.text_notice_item_gubun);
			tvGubun.setText(noticeItems.get(position).gubun);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.text_notice_item_title);
			tvTitle.setText(noticeItems.get(position).title);
			TextView tvDate = (TextView) convertView.findViewById(R.id.text_notice_item_date);
			tvDate.setText(noticeItems.get(position).regdate);
			
			// The position stored in the tag is how touchNoticeListTitle knows which item was
			// touched, because the listener itself is shared by all rows.
			holder.lyTitle = (LinearLayout)convertView.findViewById(R.id.ly_notice_item_title);
			holder.lyTitle.setTag(position);
			holder.lyTitle.setOnTouchListener(touchNoticeListTitle);
			
			convertView.setLayoutParams(lp);
			
			// Storing the holder lets the convertView branch above recover it when this row is
			// recycled.
			convertView.setTag(holder);

			return convertView;
		}

		class NoticeItemHolder {
			public LinearLayout lyTitle = null;
		}
	}

	/**
	 * Shared by the fetch handler, the adapter, the touch listener and setPageLayoutNoticeContent;
	 * it is cleared and refilled in place rather than replaced.
	 */
	ArrayList<NoticeInfoItem> noticeItems = new ArrayList<NoticeInfoItem>();
	NoticeListAdapter noticeAdapter = null;
	ListView noticeList = null;

	/**
	 * The notice last chosen by touch or by fid; setPageLayoutNoticeContent(-1) shows whatever
	 * these hold.
	 */
	String selectedContents = "";
	String selectedRegdate = "";
	String selectedTitle = "";
	public String mailingAgree = "n";
	int selectedFid = 0;
	int selectedTid = 0;
	Context context = null;
	int listPosition;

	/**
	 * Filled from the login page's JavaScript callback just before state 314 is posted, so the
	 * host can read them when it handles that state.
	 */
	public String loginPassword;
	public String loginEmail;
	String sessionId = "";
	String userDeviceId = "";
	/**
	 * Set by setLoginInfo; the login button uses loggedIn to choose between opening the login page
	 * and signing out.
	 */
	boolean loggedIn = false;
	boolean teacherLogin = false;
    boolean wirelessMenu = false;
	public String joinPassword = "";
	public String joinPasswordConfirm = "";
	public String recommenderId = "";

	/**
	 * Display density and user font scale supplied by setScreenMetrics; both are zero until then,
	 * which makes setFont produce size 0.
	 */
	float densityScale = 0.0f;
	float fontScale = 0.0f;
	int bodyHeight = 0;
	/**
	 * Width in pixels that row heights and icon sizes are scaled from, against a 2560-pixel
	 * reference.
	 */
	int screenWidth = 0;
	/**
	 * Index into siteUrls picking the server for web pages and for the notice fetch.
	 */
	int serverIndex = 0;
	double screenInches = 0.0f;
	/**
	 * A value of 1 selects the English texts and button images; setMenuLabels also forces it to 1.
	 */
	int languageType = 0;

    /**
     * Remembers which page the user last asked for (1 login page, 2 notice page) so the
     * certificate alert's OK button can reopen it.
     */
    int pendingAction = 0;

	View.OnTouchListener touchNoticeListTitle;

	/**
	 * Builds the notice fetch handler and the shared title touch listener, inflates the panel,
	 * shows the app version, and attaches click handlers to each menu item; nothing here posts a
	 * state, so the message handler can be set afterwards.
	 */
	public LoginPopupView(Context context) {
		super(context);

		// Fills the notice list from the fetched "guide_data" JSON when state 517 arrives
		noticeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only state 517, the fetch thread's success, is handled; other states from the
				// fetch are ignored.
				int state = msg.getData().getInt("state");
				if(state == 517) {
					try {
						JSONArray guideData = new JSONObject(response.response).getJSONArray("guide_data");
						// The list is cleared before parsing, so a JSONException part-way keeps
						// only the items read before the bad one, and a bad top level leaves the
						// list empty.
						noticeItems.clear();
						for(int i = 0; i < guideData.length(); i++) {
							JSONObject itemJson = guideData.getJSONObject(i);
							NoticeInfoItem item = new NoticeInfoItem();
							item.fid = itemJson.getInt("fid");
							item.tid = itemJson.getInt("tid");
							item.gubun = itemJson.getString("gubun");
							item.title = itemJson.getString("title");
							item.contents = itemJson.getString("contents");
							item.regdate = itemJson.getString("regdate");
							noticeItems.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The list is shown even after a parse failure, so the user sees whatever
					// items were read.
					showNoticeList();
				}
			}
		};

		touchNoticeListTitle = new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// The row's tag gives its position; the item's fid is then looked up again so the
				// selection comes from the first item with that fid.
				int nowFid = noticeItems.get((Integer) v.getTag()).fid;
				logMessage(1, ">> NoticeList Touch > touchNoticeListTitle : now_fid - " + nowFid);
				for(int i = 0; i < noticeItems.size(); i++) {
					if(noticeItems.get(i).fid == nowFid) {
						selectedFid = noticeItems.get(i).fid;
						selectedTid = noticeItems.get(i).tid;
						selectedGubun = noticeItems.get(i).gubun;
						selectedTitle = noticeItems.get(i).title;
						selectedContents = noticeItems.get(i).contents;
						selectedRegdate = noticeItems.get(i).regdate;
						break;
					}
				}
				logMessage(1, ">> touchNoticeListTitle > m_selFID - " + selectedFid + ", m_selTID - " + selectedTid + ", m_selGubun - " + selectedTitle + ", m_selRegdt - " + selectedRegdate);
				// Returning false leaves the touch unconsumed, so the ListView can still report
				// the item click, and its handler shows the selection stored above.
				return false;
			}
		};

		this.context = context;
		// Inflated without a parent, so the layout params below are set by hand.
		loginPopupView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_login2, null);

		TextView verText = (TextView) loginPopupView.findViewById(R.id.text_loginmenu_ver);
		// getAppVersion returns null when the package is not found, which shows as "ver null".
		String version = "ver " + getAppVersion(context.getApplicationContext());
		logMessage(1, "verText - "+version);
		verText.setText(version);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		loginPopupView.setLayoutParams(layoutParam);

		loginPopupView.findViewById(R.id.ly_loginmenu_logo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendState(334);
			}
		});

		loginPopupView.findViewById(R.id.ly_login_body).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
				int bodyItemCount = mainContainer.getChildCount(); 
				// A tap on the body posts 313 only when the body is empty, i.e. no screen is
				// currently shown in it.
				if(bodyItemCount < 1) {
					sendState(313);
				}
			}
		});

		loginPopupView.findViewById(R.id.ly_login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged out the button opens the login page; when logged in it signs out.
				if(loggedIn == false) {
                    // If the certificate alert is showing, the tap only clears the body instead of
                    // opening another page over it.
                    LinearLayout lyMsgPopup = (LinearLayout)loginPopupView.findViewById(R.id.ly_msgok_popup_alert);
					if(lyMsgPopup != null) {
						LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
						if(mainContainer != null) mainContainer.removeAllViews();
					} else {
						logMessage(1, ">> 로그인 이벤트.");

                        // Recorded before the page loads so a certificate alert can reopen the
                        // same page.
                        pendingAction = 1;
                        showLoginWebViewWithPage();

					}
				} else {
					// Signing out deletes the saved id and password, so later getSavedValue calls
					// return "" and setMenuLabels shows the sign-in label again.
					removePreference("id");
					removePreference("pw");
					loggedIn = false;
					teacherLogin = false;
					wirelessMenu = false;

					// The duration argument 1 is Toast.LENGTH_LONG.
					if(languageType == 1) {
						Toast.makeText(context.getApplicationContext(), "Sign Out.", 1).show();
					} else {
						Toast.makeText(context.getApplicationContext(), "로그아웃되었습니다.", 1).show();
					}
					// Hides the teacher menu and its divider; setLoginInfo makes them visible
					// again only when teacherLogin is true.
					LinearLayout lyTeacherMenu = (LinearLayout)loginPopupView.findViewById(R.id.ly_loginteacher_menu);
					lyTeacherMenu.setVisibility(View.INVISIBLE);
					LinearLayout lyLineH2_5 = (LinearLayout)loginPopupView.findViewById(R.id.ly_lineh2_5);
					lyLineH2_5.setVisibility(View.INVISIBLE);
					sendState(332);
				}
			}
		});

		loginPopupView.findViewById(R.id.ly_eventnotice_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                pendingAction = 2;
                showNoticeWebView();
			}
		});

		loginPopupView.findViewById(R.id.ly_manualconnect_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendState(365);
			}
		});
		
		loginPopupView.findViewById(R.id.ly_loginteacher_menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing unless setLoginInfo marked this a teacher login.
				if(teacherLogin) {
					// The teacher site uid is the saved password with characters 3..7 reversed
					String str = getSavedValue("pw");
					// Clamping keeps substring in range for short passwords; e.g. "abcdefghij"
					// gives n3 = 3 and n8 = 8, middle "defgh" reversed to "hgfed", so uid
					// "abchgfedij", while "ab" gives n3 = n8 = 2, an empty middle, and "ab"
					// unchanged.
					int n3 = Math.min(3, str.length());
					int n8 = Math.min(8, str.length());
					String strmid = str.substring(n3, n8);
					strmid = reverseText(strmid);
					String thirdparty_uid = str.substring(0, n3) + strmid + str.substring(n8, str.length());
					openUrlInBrowser("http://sms.lessons.example/pre_login.asp?session_id=" + sessionId + "&uid=" + thirdparty_uid + "&auto=y");
				}
			}
		});
		
		// The wireless connection menu posts 359, separate from the manual connection menu's 365.
		bindManualConnect(loginPopupView.findViewById(R.id.ly_loginkbdconn_menu));

		// Tapping the menu area closes the soft keyboard.
		bindHideKeyboard(loginPopupView.findViewById(R.id.ly_login_menu));
	}

	/**
	 * Reads from the "pref" file that removePreference also edits; a missing key yields "", which
	 * callers treat as not logged in.
	 */
	private String getSavedValue(String key) {
		SharedPreferences prefs = context.getSharedPreferences("pref", 0);
		String value = prefs.getString(key, "");
		return value;
	}

	/**
	 * Returns null rather than throwing when the package cannot be found.
	 */
	public static String getAppVersion(Context c){
		try {
			PackageInfo pinfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * commit writes synchronously, so the key is gone before the caller goes on.
	 */
	private void removePreference(String key) {
		SharedPreferences prefs = context.getSharedPreferences("pref", 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(key);
		edit.commit();
	}

	/**
	 * Builds the string back to front, e.g. "defgh" becomes "hgfed"; an empty string stays empty.
	 */
	private static String reverseText(String origin) {
		StringBuilder sb = new StringBuilder(origin.length());
		for(int i = origin.length() - 1; i >= 0; --i)
			sb.append(origin.charAt(i));
		return sb.toString();
	}

	/**
	 * Makes a view post state 359 when tapped.
	 */
	public void bindManualConnect(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendState(359);
			}
		});
	}

	/**
	 * Uses the tapped view's window token, which works because the view belongs to the window
	 * holding the keyboard focus.
	 */
	public void bindHideKeyboard(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				Log.i("Event Fire", "DoNothingEvent가 실행됨");
			}
		});
	}

	/**
	 * Makes a view close whatever screen is in the body container.
	 */
	public void bindCloseButton(View view) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
				if(mainContainer != null) 	mainContainer.removeAllViews();
			}
		});
	}

	/**
	 * Returns new match-parent params each call, for the host to use when adding getView().
	 */
	public ViewGroup.LayoutParams getParam() {
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 
		return layoutParams;
	}

	@SuppressLint("InflateParams")
	public View getView() {
		return loginPopupView;
	}

	public void openUrlInBrowser(String url) {
		try
		{
			Context context2 = getContext();
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets the browser start from a context that is not an Activity; failures
			// such as no app handling the link are caught and printed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context2.startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Empties the body container, leaving only the menu.
	 */
	public void clearLoginBody() {
		LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
		if(mainContainer != null) 	mainContainer.removeAllViews();
	}

	/**
	 * Wraps the state in a Bundle under "state", the same key noticeHandler reads, and sends it
	 * through the host handler.
	 */
	public void sendState(int state) {
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		Message msg = messageHandler.obtainMessage();
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Must run before screens are shown, because row heights, icon sizes, body heights and fonts
	 * all read these values, and it also starts the notice fetch.
	 */
	public void setScreenMetrics(int screenWidth, int screenHeight, float density, float fontScale, int serverIndex) {
		this.screenWidth = screenWidth;
		this.bodyHeight = screenHeight;
		this.densityScale = density;
		this.fontScale = fontScale;
		this.serverIndex = serverIndex;

		// The notice list is fetched from the server this index picks, and shown on state 517.
		response = new JsonFetchThread(noticeHandler, serverIndex);
		// The request code and file name go to the fetch thread before start, so they must be set
		// before this call.
		response.setRequestCode(420);
		response.appendRequestUrl("guide_data.json");
		response.start();
	}
	/**
	 * Scales each icon from its size on a 2560-wide reference layout; run it after
	 * setScreenMetrics, or every icon gets size 0.
	 */
	public void resizeLoginIcons() {
		ImageView ivLogo = (ImageView)loginPopupView.findViewById(R.id.iv_loginmenu_logo);
		resizeImage(ivLogo, 320.0f, 60.0f);
		ivLogo = (ImageView)loginPopupView.findViewById(R.id.iv_loginbullet_lock);
		resizeImage(ivLogo, 30.0f, 30.0f);
		ivLogo = (ImageView)loginPopupView.findViewById(R.id.iv_loginbullet_coupon);
		resizeImage(ivLogo, 60.0f, 60.0f);
		ivLogo = (ImageView)loginPopupView.findViewById(R.id.iv_loginbullet_message);
		resizeImage(ivLogo, 60.0f, 60.0f);
		ivLogo = (ImageView)loginPopupView.findViewById(R.id.iv_loginbullet_point);
		resizeImage(ivLogo, 60.0f, 60.0f);
		ivLogo = (ImageView)loginPopupView.findViewById(R.id.iv_loginbullet_servie);
		resizeImage(ivLogo, 45.0f, 45.0f);
		ivLogo = (ImageView)loginPopupView.findViewById(R.id.iv_loginteacher_menu);
		resizeImage(ivLogo, 45.0f, 45.0f);
	}
	/**
	 * Width and height scale by screenWidth / 2560, e.g. with screenWidth 1280 a 320 × 60 icon
	 * becomes 160 × 30 pixels.
	 */
	public void resizeImage(ImageView iv, float dWidth, float dHeight) {
		int iScreenWidth = screenWidth;
		iv.requestLayout();
		iv.getLayoutParams().height = (int)(iScreenWidth*dHeight/2560);
		iv.getLayoutParams().width = (int)(iScreenWidth*dWidth/2560);
	}

	/**
	 * Stores the login flags and session, shows the saved id and a logout image when an id is
	 * saved, and reveals the teacher and wireless menus for true flags; the image choice reads
	 * languageType, so language should be set first.
	 */
	public void setLoginInfo(boolean loginStatus, boolean teacherStatus, String strSessionId, boolean kbdConnMenuStatus) {
		loggedIn = loginStatus;
		teacherLogin = teacherStatus;
		wirelessMenu = kbdConnMenuStatus;

		sessionId = strSessionId;
		logMessage(1, ">> Login2Popup > setLoginInfo : m_bLogin - " + loggedIn + ", m_bPSTeacherLogin - " + teacherLogin + ", m_bWirelessMenu"+wirelessMenu);

		String strLoginID = getSavedValue("id");

		if(!strLoginID.equals("")) {
			logMessage(1, ">> POPUP > 로그인한 상태임 - " + strLoginID);
		} else {
			strLoginID = "notlogin";
			logMessage(1, ">> POPUP > 로그인한 상태아님");
		}

		// A saved id, not the loginStatus argument, decides whether the id and the logout image
		// are shown.
		if(!getSavedValue("id").equals("")) {
			TextView loginTitle = (TextView)loginPopupView.findViewById(R.id.text_loginmsg);
			loginTitle.setText(strLoginID);
			logMessage(1, ">> Login2Popup > Login : strLoginID - " + strLoginID + ", m_bLogin - " + loggedIn);
			ImageView ivLoginBtn = (ImageView)loginPopupView.findViewById(R.id.iv_login_btn);
			if(languageType == 1) {
				ivLoginBtn.setImageResource(R.drawable.login_btn_logout_e);
			} else {
				ivLoginBtn.setImageResource(R.drawable.login_btn_logout);
			}
		}

		// Menus are only made visible here, never hidden; the sign-out path hides the teacher
		// menu.
		if (teacherLogin) {
			LinearLayout lyTeacherMenu = (LinearLayout)loginPopupView.findViewById(R.id.ly_loginteacher_menu);
			lyTeacherMenu.setVisibility(View.VISIBLE);
			LinearLayout lyLineH2_5 = (LinearLayout)loginPopupView.findViewById(R.id.ly_lineh2_5);
			lyLineH2_5.setVisibility(View.VISIBLE);
		}

        if (wirelessMenu) {
            LinearLayout lyKbdConnMenu = (LinearLayout)loginPopupView.findViewById(R.id.ly_loginkbdconn_menu);
            lyKbdConnMenu.setVisibility(View.VISIBLE);

            LinearLayout lyLineH2_6 = (LinearLayout)loginPopupView.findViewById(R.id.ly_lineh2_6);
            lyLineH2_6.setVisibility(View.VISIBLE);

        }

	}
	/**
	 * Multiplies the pixel size by fontScale × density² / 2, e.g. 20 px with fontScale 1 and
	 * density 2 gives 20 × 1 × 2 / 2 × 2 = 40, which setTextSize(float) then takes as scaled
	 * pixels.
	 */
	public void setFont(TextView tv) {
		float fontSize = tv.getTextSize();
		fontSize = fontSize*fontScale * densityScale / 2 * densityScale;
		tv.setTextSize(fontSize);
	}
	/**
	 * Walks the tree depth-first and applies the same formula as setFont to each TextView; running
	 * it twice on one tree scales the text twice.
	 */
	public void setGlobalFont(ViewGroup vg) {
		for(int i = 0; i<vg.getChildCount(); i++){
			View v = vg.getChildAt(i);
			if(v instanceof TextView){
				TextView tv=(TextView)v;
				float fontSize = tv.getTextSize();
				fontSize = fontSize*fontScale * densityScale / 2 * densityScale;
				tv.setTextSize(fontSize);
			}else if(v instanceof ViewGroup){
				setGlobalFont((ViewGroup)v);
			}
		}
	}
	
	public void setLangOther(int opt) {
		languageType = opt;
	}
	/**
	 * Switches the menu texts and login button image to English, keeps a saved id in place of the
	 * sign-in label, and sets languageType to 1 for later screens.
	 */
	public void setMenuLabels() {
		TextView tvMenuCoupon = (TextView)loginPopupView.findViewById(R.id.text_loginmenu_coupon);
		tvMenuCoupon.setText("Coupon");
		TextView tvMenuMessage = (TextView)loginPopupView.findViewById(R.id.text_loginmenu_message);
		tvMenuMessage.setText("Message");
		TextView tvMenuPoint = (TextView)loginPopupView.findViewById(R.id.text_loginmenu_point);
		tvMenuPoint.setText("Point");
		TextView tvMenuService = (TextView)loginPopupView.findViewById(R.id.text_loginmenu02);
		tvMenuService.setText("Event & Notice");
		TextView tvMenuManualConnection = (TextView)loginPopupView.findViewById(R.id.text_loginmenu_manualconnect);
		tvMenuManualConnection.setText("Keyboard Connect Manually");
		String strLoginID = getSavedValue("id");
		if(strLoginID.equals("")) {
			TextView loginTitle = (TextView)loginPopupView.findViewById(R.id.text_loginmsg);
			loginTitle.setText("Sign In");
		}
		TextView tvKbdconnMenu = (TextView)loginPopupView.findViewById(R.id.text_loginmenu_kbdconn);
		tvKbdconnMenu.setText("Wireless Connection");
		
		if(strLoginID.equals("")) {
			ImageView ivLoginBtn = (ImageView)loginPopupView.findViewById(R.id.iv_login_btn);
			ivLoginBtn.setImageResource(R.drawable.login_btn_login_e);
		} else {
			ImageView ivLoginBtn = (ImageView)loginPopupView.findViewById(R.id.iv_login_btn);
			ivLoginBtn.setImageResource(R.drawable.login_btn_logout_e);
		}
		
		languageType = 1;
	}
	/**
	 * Must be called before the first sendState, which dereferences this handler.
	 */
	public void setMessageHandler(Handler messageHandler) {
		this.messageHandler = messageHandler;
	}
	/**
	 * Shows one notice: a fid of -1 or less keeps the current selection (set by the title touch
	 * listener), while a known fid selects that item; an unknown fid also keeps the old selection.
	 */
	public void setPageLayoutNoticeContent(int fid) {
		LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
		if(mainContainer != null) mainContainer.removeAllViews();
		if(fid > -1) {
			for(int i=0; i<noticeItems.size();i++) {
				if(noticeItems.get(i).fid == fid) {
					selectedFid = noticeItems.get(i).fid;
					selectedTid = noticeItems.get(i).tid;
					String gubun = noticeItems.get(i).gubun;
					selectedTitle = noticeItems.get(i).title;
					selectedContents = noticeItems.get(i).contents;
					selectedRegdate = noticeItems.get(i).regdate;
					break;
				}
			}
		}
		// The detail layout is inflated into the body container cleared above.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.popup_login_notice_contents, null, false);
		mainContainer.addView(ll);

		LinearLayout noticeContentBody = (LinearLayout)mainContainer.findViewById(R.id.layout_popup_notice_content_body);
		noticeContentBody.requestLayout();
		// The content area takes the full body height supplied by setScreenMetrics.
		noticeContentBody.getLayoutParams().height = bodyHeight;
		
		// Empty fields are skipped, so the layout's default texts remain.
		if (!selectedTitle.equalsIgnoreCase("")) {
			TextView tvNoticeTitle = (TextView)mainContainer.findViewById(R.id.text_noticecontent_title);
			tvNoticeTitle.setText(selectedTitle);
		}
		if (!selectedRegdate.equalsIgnoreCase("")) {
			TextView tvNoticeRegdt = (TextView)mainContainer.findViewById(R.id.text_noticecontent_regdt);
			tvNoticeRegdt.setText(selectedRegdate);
		}
		// Contents are HTML; the image getter is given the container size so embedded images can
		// be fitted to it.
		if (!selectedContents.equalsIgnoreCase("")) {
			TextView tvNoticeContents = (TextView)mainContainer.findViewById(R.id.text_noticecontent_contents);
			RemoteImageGetter imgGetter = new RemoteImageGetter(tvNoticeContents, context);
			imgGetter.setContainerWidth(screenWidth, bodyHeight);
			Spanned html = Html.fromHtml(selectedContents, imgGetter, null);
			tvNoticeContents.setText(html);
		}

		// The back button rebuilds the list screen from the current noticeItems.
		mainContainer.findViewById(R.id.ly_btn_back_b).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoticeList();
			}
		});

		// Fonts are scaled after all texts are set, once for this newly inflated tree.
		setGlobalFont(ll);

	}
	public void setScreenInches(double dInch) {
		this.screenInches = dInch;
	}
	
	/**
	 * Loads the login page with the extra move=join parameter; otherwise it matches
	 * showLoginWebViewWithPage, including posting 4401 before loading and 4402 once the page
	 * finishes.
	 */
	public void showLoginWebView() {
		LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
		if(mainContainer != null) mainContainer.removeAllViews();

		sendState(4401);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.rbody_loginwv, null, false);
		mainContainer.addView(ll);
		setGlobalFont(ll);

		LinearLayout lyBg = (LinearLayout)mainContainer.findViewById(R.id.ly_loginpop_bg);
		lyBg.requestLayout();
		lyBg.getLayoutParams().height = bodyHeight;
		
		// This system property applies to the whole process, not just this WebView.
		System.setProperty("http.keepAlive", "false");
		WebView loginWv =(WebView)ll.findViewById(R.id.wv_login);

		WebSettings webSettings = loginWv.getSettings();
		loginWv.setWebChromeClient(new WebChromeClient());
		loginWv.setWebViewClient(new LoginWebViewClient());
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The page calls these methods on a WebView background thread; each hands its work to a
		// new thread, which posts the result through the Handler.
		loginWv.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void fLoginProc(final String token, final String secret) {
				Thread t = new Thread(new Runnable(){
					public void run () {
						logMessage(1, ">>>>>["+token+"]["+secret+"]");
						// Credentials are stored before state 314 is posted, so the host sees them
						// when it handles that state.
						loginEmail = token;
						loginPassword = secret;
						sendState(314);
					}
				});
				t.start();
			}
			@JavascriptInterface
			public void fWindowClose() {
				Thread t = new Thread(new Runnable(){
					public void run () {
						sendState(313);
					}
				});
				t.start();
			}
		}, "PianoSchoolApp");

		// setTextZoom(100) stops the system font size from enlarging the page; it is applied only
		// above SDK 14.
		int iSdkVersion = Build.VERSION.SDK_INT;
		if (iSdkVersion > 14) {
			webSettings.setTextZoom(100);
		}
		// Default page font follows the screen size, e.g. a 10-inch screen gives (int)(10 × 2) =
		// 20.
		int iFontSize = (int)(screenInches*2);
		webSettings.setDefaultFontSize(iFontSize);
		logMessage(1, ">> setPageLayoutLoginPage > iFontSize["+iFontSize+"],dScreenInches["+screenInches+"]");

		// Mixed content and third-party cookies are configured only on SDK 21 and later, where
		// these calls exist.
		if (iSdkVersion >= 21) {
			loginWv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (iSdkVersion >= 21) {
			cookieManager.setAcceptThirdPartyCookies(loginWv, true);
		}

        loginWv.loadUrl(siteUrls[serverIndex]+"/mypage2/app_login.asp?en="+languageType+"&ses_id="+sessionId+"&utm_source=app&utm_medium=appLogin&utm_campaign=login&move=join");
		// The cache is cleared after loadUrl is queued, so stored copies are not reused.
		loginWv.clearCache(true);

	}

    /**
     * Opens the login page without the move=join parameter; the login button and the certificate
     * alert's reopen path use this version.
     */
    public void showLoginWebViewWithPage() {
        LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
        if(mainContainer != null) mainContainer.removeAllViews();

        sendState(4401);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.rbody_loginwv, null, false);
        mainContainer.addView(ll);
        setGlobalFont(ll);

        LinearLayout lyBg = (LinearLayout)mainContainer.findViewById(R.id.ly_loginpop_bg);
        lyBg.requestLayout();
        lyBg.getLayoutParams().height = bodyHeight;

        System.setProperty("http.keepAlive", "false");
        WebView loginWv =(WebView)ll.findViewById(R.id.wv_login);

        WebSettings webSettings = loginWv.getSettings();
        loginWv.setWebChromeClient(new WebChromeClient());
        loginWv.setWebViewClient(new LoginWebViewClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        loginWv.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void fLoginProc(final String token, final String secret) {
                Thread t = new Thread(new Runnable(){
                    public void run () {
                        logMessage(1, ">>>>>["+token+"]["+secret+"]");
                        loginEmail = token;
                        loginPassword = secret;
                        sendState(314);
                    }
                });
                t.start();
            }
            @JavascriptInterface
            public void fWindowClose() {
                Thread t = new Thread(new Runnable(){
                    public void run () {
                        sendState(313);
                    }
                });
                t.start();
            }
        }, "PianoSchoolApp");

        int iSdkVersion = Build.VERSION.SDK_INT;
        if (iSdkVersion > 14) {
            webSettings.setTextZoom(100);
        }
        int iFontSize = (int)(screenInches*2);
        webSettings.setDefaultFontSize(iFontSize);
        logMessage(1, ">> setPageLayoutLoginPage > iFontSize["+iFontSize+"],dScreenInches["+screenInches+"]");

        if (iSdkVersion >= 21) {
            loginWv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (iSdkVersion >= 21) {
            cookieManager.setAcceptThirdPartyCookies(loginWv, true);
        }

        loginWv.loadUrl(siteUrls[serverIndex]+"/mypage2/app_login.asp?en="+languageType+"&ses_id="+sessionId+"&utm_source=app&utm_medium=appLogin&utm_campaign=login");
        loginWv.clearCache(true);

    }



    /**
     * Rebuilds the list screen, creating a new adapter over the shared noticeItems; the fetch
     * handler and the notice back button both call it.
     */
    public void showNoticeList() {
        LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
        if(mainContainer != null) mainContainer.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.popup_login_notice, null, false);
		mainContainer.addView(ll);

		LinearLayout noticeLv = (LinearLayout)mainContainer.findViewById(R.id.layout_popup_notice_body);
		noticeLv.requestLayout();
		noticeLv.getLayoutParams().height = bodyHeight;

		// The close button is found only after the list layout has been inflated into the panel.
		bindCloseButton(loginPopupView.findViewById(R.id.ly_pop_btn_close_w));
		
		noticeAdapter = new NoticeListAdapter(context, R.layout.noticelist_item, noticeItems);

		noticeList = (ListView)noticeLv.findViewById(R.id.lv_noticelist);
		noticeList.setAdapter(noticeAdapter);
		noticeList.setDivider(null);

		// The adapter already reads the list on creation; the notify is just a refresh when items
		// exist.
		if(noticeItems.size() > 0) {
			noticeAdapter.notifyDataSetChanged();
		}

		// Item clicks show the selection that touchNoticeListTitle stored during the same touch.
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setPageLayoutNoticeContent(-1);
			}
		});

		setGlobalFont(ll);

	}

    /**
     * Loads the notice page with the session and device ids from setSessionIds; it exposes only
     * fWindowClose to the page and leaves out the cookie and mixed-content setup used by the login
     * pages.
     */
    public void showNoticeWebView() {
        LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
        if(mainContainer != null) mainContainer.removeAllViews();

        sendState(4401);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.rbody_loginwv, null, false);
        mainContainer.addView(ll);
        setGlobalFont(ll);

        WebView loginWv =(WebView)ll.findViewById(R.id.wv_login);

        WebSettings webSettings = loginWv.getSettings();
        loginWv.setWebChromeClient(new WebChromeClient());
        loginWv.setWebViewClient(new LoginWebViewClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        loginWv.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void fWindowClose() {
                Thread t = new Thread(new Runnable(){
                    public void run () {
                        sendState(313);
                    }
                });
                t.start();
            }
        }, "PianoSchoolApp");

        int iSdkVersion = Build.VERSION.SDK_INT;
        if (iSdkVersion > 14) {
            webSettings.setTextZoom(100);
        }
        int iFontSize = (int)(screenInches*2);
        webSettings.setDefaultFontSize(iFontSize);
        logMessage(1, ">> setPageLayoutLoginPage > iFontSize["+iFontSize+"],dScreenInches["+screenInches+"]");

        loginWv.loadUrl(siteUrls[serverIndex]+"/mypage/app_notice.asp?ses_id="+sessionId+"&ud_id="+userDeviceId+"&en="+Integer.toString(languageType));
        loginWv.clearCache(true);

    }

    /**
     * Session and device ids used in page URLs; setLoginInfo also replaces sessionId.
     */
    public void setSessionIds(String sessionId, String userDeviceId) {
        this.sessionId = sessionId;
        this.userDeviceId = userDeviceId;
    }

    /**
     * Shared by every web view here: it keeps navigation inside the view, reports page completion,
     * and turns certificate errors into an in-panel alert.
     */
    private class LoginWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, whatever its host, is loaded in this same WebView instead of an outside
            // browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
			// Each finished page is scrolled to the top and reported with 4402, which matches the
			// 4401 posted before loading.
			view.scrollTo(0, 0);
			sendState(4402);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            // Only the four listed error kinds set a message; any other kind shows the alert with
            // empty text.
            String message = "";
            String message_E = "";

            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = "보안인증서가 아직 유효하지 않습니다.\n계속하시겠습니까?";
                    message_E = "The certificate is not yet valid.\nDo you want to proceed?";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "보안인증서가 만료되었습니다.\n계속하시겠습니까?";
                    message_E = "The certificate has expired.\nDo you want to proceed?";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "보안인증서 호스트 이름이 일치하지 않습니다.\n계속하시겠습니까?";
                    message_E = "The certificate Hostname mismatch.\nDo you want to proceed?";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "보안인증서의 인증기관을 신뢰할 수 없습니다.\n계속하시겠습니까?";
                    message_E = "The certificate authority is not trusted.\nDo you want to proceed?";
                    break;
            }
            logMessage(1, "sslerror[" + message_E + "]");
            LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);

            // Tell the user of the certificate error; either button leaves the page unloaded
            if(mainContainer != null) {
                mainContainer.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.popup_login2_alert, null, false);
                mainContainer.addView(ll);

                // The alert layout's presence is also what the login button checks to decide to
                // only close it.
                LinearLayout msgPopup = (LinearLayout)ll.findViewById(R.id.ly_msgok_popup_alert);
                msgPopup.requestLayout();
                msgPopup.getLayoutParams().height = bodyHeight;

                // Korean text keeps the layout's own button labels; only English replaces them.
                TextView msgOkText = (TextView)loginPopupView.findViewById(R.id.tv_msgok);
                if(languageType == 1) {
                    msgOkText.setText(message_E);
                    TextView msgOkBtn1Text = (TextView)loginPopupView.findViewById(R.id.tv_msgok_btn1);
                    msgOkBtn1Text.setText("OK");
                    TextView msgOkBtn2Text = (TextView)loginPopupView.findViewById(R.id.tv_msgok_btn2);
                    msgOkBtn2Text.setText("CANCEL");
                } else {
                    msgOkText.setText(message);
                }
                setGlobalFont(ll);
                // Posts 4402 here as well, since the page that raised the error never finishes
                // loading.
                sendState(4402);

				// OK clears the alert and cancels the load, then, when logged out, reopens the
				// page recorded in pendingAction.
				loginPopupView.findViewById(R.id.ly_msgok_btn1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
						if(mainContainer != null) 	mainContainer.removeAllViews();
						handler.cancel();
                        if(loggedIn == false) {
                            logMessage(1, ">> SSL Alert to 로그인 이벤트.");
                            if(pendingAction == 1) {
                                showLoginWebViewWithPage();
                            } else if(pendingAction == 2) {
                                showNoticeWebView();
                            }
                        }
					}
				});

				// Cancel clears the alert and cancels the load without reopening anything.
				loginPopupView.findViewById(R.id.ly_msgok_btn2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout mainContainer = (LinearLayout)loginPopupView.findViewById(R.id.ly_login_body);
						if(mainContainer != null) 	mainContainer.removeAllViews();
						handler.cancel();
					}
				});
			}

        }
    }

	// Logging is disabled in this build.
	public void logMessage(int loglevel, String message)
	{
	}
}
