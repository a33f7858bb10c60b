/*
 * Main screen of the app, part of a larger activity class, that shows popups over its own content
 * and sends several account and free-cable requests to the server. Each request method builds a
 * fresh ServerRequestThread with a numeric response code and messageHandler, so replies come back
 * through that handler; languageIndex picks the server base URL and isKorean picks images and
 * labels. The free-cable flow first stores a selection pair, mapped to an accessory code, and
 * later a validated shipping address. A background ProgressThread polls the player each second and
 * moves the seek bar until stopVideo stops it.
 */
package com.garvifen.pianoschool.activity;

import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import app.media.player.video.engine.BillingHelper;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.LoginPopupView;
import app.popup.PermissionGuidePopup;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Implements ServerUrls for the ssAtvUrls base-URL table and PurchasesUpdatedListener from the
 * billing library.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
	private InterstitialAd interstitialAd;
	private AdManagerInterstitialAd adManagerInterstitialAd;
	 
	/**
	 * Starts null; no code in this class assigns it.
	 */
	SongListAdapter songListAdapter = null;

	/**
	 * Replaced by a new instance, and added to the content view again, on each call to
	 * initPlayerView or showSessionOutView.
	 */
	LoginPopupView playerView = null;
	/**
	 * Created once by showPermissionPopupTop or showPermissionPopupBottom; while it is non-null,
	 * later calls to either do nothing.
	 */
	PermissionGuidePopup bleHelper = null;

	/**
	 * Screen size and offsets that are handed unchanged to the popup through setScreenMetrics.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	float offsetX = 0.0F;
	float offsetY = 0.0F;
	String appVersion = "";
	String sessionId = ""; 
	/**
	 * Holds only the latest request; each request method overwrites it without touching the thread
	 * it held before.
	 */
	ServerRequestThread requestTask = null; 
	
	boolean loggedIn = false;
	boolean adultFlag = false;
	boolean wirelessMenu = false;
	int flag = 0;

	boolean excludeNewAge = false;
	boolean excludeKpop = false;
	boolean excludePop = false;
	boolean excludeJazz = false;
	boolean excludeGame = false;
	boolean excludeKeyB = false;
	boolean excludeKeyE = false;

	boolean isDownloadComplete = false;
	boolean isCharging = false;
  
	ProgressThread progressThread = null;
	private boolean autoPlayEnabled = true;

	/**
	 * Read for the playback position by updatePlaybackPosition; released and cleared by stopVideo.
	 */
	private BillingHelper player;
	private long lastClickTime = 0;
	boolean connected = false;
	  
	String accountName2 = "";
	boolean isKorean = true;
	int languageIndex = 0;
	boolean adLoadedFlag = false;
	CountDownTimer adCountdownTimer;
	boolean englishService = false;
	
	/**
	 * category1 and albumName hold the selection codes "1", "2" or "3" that saveFreeCableSelection
	 * maps to accessoryCode; artistName and activeSection are sent with them as the model fields.
	 */
	String guideText2 = "";
	String category1 = "";
	String artistName = "";
	String albumName = "";
	String activeSection = "";
	String accessoryCode = "";
	/**
	 * Address fields are overwritten from the edit boxes by saveFreeCableAddress and then posted
	 * to the server.
	 */
	String addressName = "";
	String addressPhone = "";
	String addressLine1 = "";
	String addressLine2 = "";
	String addressCity = "";
	String addressState = "";
	String addressPostCode = "";
	String addressCountry = "";
	
	View.OnClickListener closeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{ 
			checkModelName();
		}
	};
	
	View.OnClickListener item1020Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{ 
			onMenuCheckClick(1020);
		}
	}; 
	
	/**
	 * The same video id and tag go to both paths; the API level alone decides which viewer opens.
	 */
	View.OnClickListener guideMovie4Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if(Build.VERSION.SDK_INT >= 23){
				showYoutubeVideo("P5IRHad1vQE", "4");
			}else{
				showSelectVideo("P5IRHad1vQE", "4");
			}
		}
	};
	
	/**
	 * Records the update start before toggling, so the controller timing begins from this click.
	 */
	View.OnClickListener closeClickListener2 = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{ 
			recordUpdateStart();
			toggleVideoSize();
		}
	};
	  
	/**
	 * Polls once per second until isStopped is set by stopVideo; the flag is read only at the top
	 * of the loop, so the thread exits after the current sleep finishes.
	 */
	private class ProgressThread extends Thread {
		boolean isStopped = false;
		
		public ProgressThread() { 
		}

		@Override
		public void run() {
			while (!isStopped) {
				try {
					Thread.sleep(1000L);
					// Until the player reports ready the position is pulled here; once ready, a
					// visible controller only has its last-update time refreshed.
					if (!isReady){
						updatePlaybackPosition();
					}else{
						if (controllerVisible){
							controllerUpdateStart = System.currentTimeMillis();							
						}
		            }
		            
					// Seek-bar UI work is posted to messageHandler instead of being run on this
					// background thread.
					if(controllerVisible && progressBar.getVisibility()==View.GONE){
						messageHandler.postDelayed(updateRunnable, 0);
					}
					
				} catch (InterruptedException ex) { 
					ex.printStackTrace();
				}catch (IllegalStateException e){
					logEvent(1,">> IllegalStateException.");
					break;
				}
			}
			logEvent(1,">> ProgressVideo exit");
		}
	}
	  
	/**
	 * Sorts songs by plain String.compareTo on title, which is case-sensitive: "Zebra" sorts
	 * before "apple" because uppercase letters have lower code values.
	 */
	static class SongTitleComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem s1, SongListItem s2) {
			return s1.title.compareTo(s2.title);
		}
	}
 
	ImageView logoImage;
	SeekBar seekBar;
	/**
	 * Used as the divisor that turns a playback position into a 0–1000 seek-bar progress.
	 */
	int pageIndex2;
	
	/**
	 * Reads each address box, trimming it; if a box is not found, the field keeps its earlier
	 * value.
	 */
	public void saveFreeCableAddress() {
		EditText nameField = (EditText)findViewById(R.id.edit_name);
		if (nameField != null){
			addressName = (nameField.getText().toString()).trim();
		} 
		
		EditText phoneField = (EditText)findViewById(R.id.edit_phone);
		if (phoneField != null){
			addressPhone = (phoneField.getText().toString()).trim();
		} 
		
		EditText addr1Field = (EditText)findViewById(R.id.edit_addr1);
		if (addr1Field != null){
			addressLine1 = (addr1Field.getText().toString()).trim();
		} 
		
		EditText addr2Field = (EditText)findViewById(R.id.edit_addr2);
		if (addr2Field != null){
			addressLine2 = (addr2Field.getText().toString()).trim();
		} 
		
		EditText cityField = (EditText)findViewById(R.id.edit_city);
		if (cityField != null){
			addressCity = (cityField.getText().toString()).trim();
		} 
		
		EditText stateField = (EditText)findViewById(R.id.edit_state);
		if (stateField != null){
			addressState = (stateField.getText().toString()).trim();
		} 
		
		EditText postField = (EditText)findViewById(R.id.edit_post);
		if (postField != null){
			addressPostCode = (postField.getText().toString()).trim();
		} 
		
		EditText countryField = (EditText)findViewById(R.id.edit_ctry);
		if (countryField != null){
			addressCountry = (countryField.getText().toString()).trim();
		}
		
		// Checks run in this order, and only the first empty field is reported and focused;
		// addressLine2 and addressState are optional.
		if (addressName.equalsIgnoreCase("")) {
			showMessagePopup("Enter Name", 1,1);
			nameField.requestFocus();
		}else if (addressPhone.equalsIgnoreCase("")) {
			showMessagePopup("Enter Phone-number", 1,1);
			phoneField.requestFocus();
		}else if (addressLine1.equalsIgnoreCase("")) {
			showMessagePopup("Enter Address", 1,1);
			addr1Field.requestFocus();
		}else if (addressCity.equalsIgnoreCase("")) {
			showMessagePopup("Enter City", 1,1);
			cityField.requestFocus();
		}else if (addressPostCode.equalsIgnoreCase("")) {
			showMessagePopup("Enter ZIP/Postal code Enter", 1,1);
			postField.requestFocus();
		}else if (addressCountry.equalsIgnoreCase("")) {
			showMessagePopup("Enter Country", 1,1);
			countryField.requestFocus();
		}else{
			//서버로 Request를 전송하여야 한다...
			logEvent(1, "필수항 모두 입력."
					+ "["+category1+"]"
					+ "["+artistName+"]"
					+ "["+albumName+"]"
					+ "["+activeSection+"]"
					+ "["+addressName+"]"
					+ "["+addressPhone+"]"
					+ "["+addressLine1+"]"
					+ "["+addressLine2+"]"
					+ "["+addressLine2+"]"
					+ "["+addressCity+"]"
					+ "["+addressState+"]"
					+ "["+addressPostCode+"]"
					+ "["+addressCountry+"]");
			
			// A stored id that is empty or "notlogin" counts as logged out: the popup is closed
			// and nothing is sent.
			String fIdx = getPrefString("id");
			if (fIdx.equals("") || fIdx.equalsIgnoreCase("notlogin")){
				//로그인 해야함.
				Toast.makeText(getApplicationContext(), "로그인 정보가 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
				hideEnterInfoPopup();
			}else{
				requestTask = null;
				// Response code 463 tags the reply that messageHandler receives for this address
				// request.
				requestTask = new ServerRequestThread(messageHandler, languageIndex);
				requestTask.setResponseCode(463);

				// Builds a key=value form body joined with "&", with the values appended as they
				// are.
				StringBuffer request = new StringBuffer();    
				// languageIndex must be a valid index into ssAtvUrls, or this line throws.
				String serverUrl = ServerUrls.ssAtvUrls[languageIndex] + "ac_save_freecable_addr.asp";
				requestTask.setUrl(serverUrl);

				request.append("mac_id").append("=").append("ANDROID");
				request.append("&").append("ud_id").append("=").append(appVersion);
				request.append("&").append("session_id").append("=").append(sessionId);
				request.append("&").append("site_cd").append("=").append("1");
				request.append("&").append("userid").append("=").append(fIdx);
				request.append("&").append("name").append("=").append(addressName);
				request.append("&").append("phone").append("=").append(addressPhone);
				request.append("&").append("addr1").append("=").append(addressLine1);
				request.append("&").append("addr2").append("=").append(addressLine2);
				request.append("&").append("city").append("=").append(addressCity);
				request.append("&").append("state").append("=").append(addressState);
				request.append("&").append("post").append("=").append(addressPostCode);
				request.append("&").append("ctry").append("=").append(accountName2);
				requestTask.setPostData(request);
				requestTask.start();
			}
		}
	}
	
	/**
	 * Safe to call when nothing is playing, since each part is guarded by its own null check.
	 */
	public void stopVideo() {
		logEvent(1, ">> fVideoStop:");
  
		if (player != null) {
			player.release();
			player = null;
		}
		
		if (progressThread != null) {
			// the thread ends by itself on its next loop check
			progressThread.isStopped = true;
			// Clearing the reference lets a later start create a new thread while the old one
			// winds down.
			progressThread = null;
		}
	}
 
	/**
	 * Measures the full physical display to work out the screen diagonal, then builds and attaches
	 * a new login popup sized for it.
	 */
	public void initPlayerView() {
		//화면 크기 
        int xPixels = 0;
        int yPixels = 0;

        DisplayMetrics m = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();
        try {
            // getRealMetrics includes system bars; older devices reach the raw-size methods by
            // reflection, and any failure leaves both sizes at 0.
            if (Build.VERSION.SDK_INT >= 17) {
                //use getRealMetrics when it is available (17+)
                d.getRealMetrics(m);
                xPixels = m.widthPixels;
                yPixels = m.heightPixels;
            } else {
            	Method rawWidth = Display.class.getMethod("getRawWidth");
            	Method rawHeight = Display.class.getMethod("getRawHeight");
            	try {
            		xPixels = (Integer)rawWidth.invoke(d);
            		yPixels = (Integer)rawHeight.invoke(d);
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
		
		// Diagonal in inches from pixels over dots per inch on each axis; for example 1080×1920 at
		// 420 dpi gives sqrt(2.571² + 4.571²) ≈ 5.25.
		double screenInches = Math.sqrt(Math.pow(xPixels/m.xdpi, 2) + Math.pow(yPixels/m.ydpi, 2));
		
		playerView = new LoginPopupView(getApplicationContext());
		playerView.setMessageHandler(messageHandler);
		
		logEvent(1, ">> Main_Info > m_bLogin - "+loggedIn+", m_bPSTeacherLogin - "+adultFlag+", m_bWirelessMenu - "+wirelessMenu);
		this.addContentView(playerView.getView(), playerView.getParam());
		scaleTextSizes((ViewGroup) playerView.getView());
		
		// A logged-in user gets the full login state; otherwise only the session id and app
		// version are passed.
		if(loggedIn){
			playerView.setLoginInfo(loggedIn, adultFlag, sessionId, wirelessMenu);
		}else{
			playerView.setSessionIds(sessionId, appVersion);
		}
		playerView.setScreenMetrics(screenWidth, screenHeight, offsetX, offsetY, languageIndex);
		playerView.setScreenInches(screenInches);
		playerView.resizeLoginIcons();
		
		// Non-Korean mode swaps the menu labels after the icons are sized.
		if(!isKorean)
		playerView.setMenuLabels();
	}
	
	/**
	 * Steps through the free-cable choice: with no category it shows the first step, with no album
	 * the second, and only with both does it send the selection.
	 */
	public void saveFreeCableSelection() {
		
		logEvent(1, ">> fSaveFreeCableEnInfo1 ["+accessoryCode+"]");
		
		if(category1.equalsIgnoreCase("")){
			showFreeCableStepPopup();
		}else{
			
			if(albumName.equalsIgnoreCase("")){
				showFreeCableStep();
			}else{			
				// Categories "1" and "3" share one mapping and "2" has its own; any other pair
				// falls back to ACC0011. For example, category "3" with album "2" gives ACC0011,
				// and category "2" with album "3" gives ACC0016.
				if((category1.equalsIgnoreCase("1")||category1.equalsIgnoreCase("3"))&&albumName.equalsIgnoreCase("1")){
					accessoryCode = "ACC0012";
				}else if((category1.equalsIgnoreCase("1")||category1.equalsIgnoreCase("3"))&&albumName.equalsIgnoreCase("2")){
					accessoryCode = "ACC0011";
				}else if((category1.equalsIgnoreCase("1")||category1.equalsIgnoreCase("3"))&&albumName.equalsIgnoreCase("3")){
					accessoryCode = "ACC0015";
				}else if(category1.equalsIgnoreCase("2")&&albumName.equalsIgnoreCase("1")){
					accessoryCode = "ACC0014";
				}else if(category1.equalsIgnoreCase("2")&&albumName.equalsIgnoreCase("2")){
					accessoryCode = "ACC0013";
				}else if(category1.equalsIgnoreCase("2")&&albumName.equalsIgnoreCase("3")){
					accessoryCode = "ACC0016";
				}else{
					accessoryCode = "ACC0011";
				}
				
				String fIdx = getPrefString("id");
				if (fIdx.equals("") || fIdx.equalsIgnoreCase("notlogin")){
					//로그인 해야함.
					Toast.makeText(getApplicationContext(), "로그인 정보가 없습니다. 다시 시도해주세요.", Toast.LENGTH_LONG).show();
					hideEnterInfoPopup();
				}else{
					requestTask = null;
					requestTask = new ServerRequestThread(messageHandler, languageIndex);
					// Response code 462 marks the reply to this selection request.
					requestTask.setResponseCode(462);

					StringBuffer request = new StringBuffer();    
					String serverUrl = ServerUrls.ssAtvUrls[languageIndex] + "ac_save_freecable_select.asp";
					requestTask.setUrl(serverUrl);

					request.append("mac_id").append("=").append("ANDROID");
					request.append("&").append("ud_id").append("=").append(appVersion);
					request.append("&").append("session_id").append("=").append(sessionId);
					request.append("&").append("site_cd").append("=").append("1");
					request.append("&").append("userid").append("=").append(fIdx);
					request.append("&").append("sel_01").append("=").append(category1);
					request.append("&").append("model1").append("=").append(artistName);
					request.append("&").append("sel_02").append("=").append(albumName);
					request.append("&").append("model2").append("=").append(activeSection);
					request.append("&").append("sel_goods").append("=").append(accessoryCode);
					requestTask.setPostData(request);
					requestTask.start();
				}
			}
		}
	}
	
	/**
	 * Builds a login popup the same way as initPlayerView, but opens the login web page right
	 * away, for the case where the session has ended.
	 */
	public void showSessionOutView() {

		// 화면 크기
		int xPixels = 0;
		int yPixels = 0;

		DisplayMetrics m = new DisplayMetrics();
		Display d = getWindowManager().getDefaultDisplay();
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				// use getRealMetrics when it is available (17+)
				d.getRealMetrics(m);
				xPixels = m.widthPixels;
				yPixels = m.heightPixels;
			} else {
				Method rawWidth = Display.class.getMethod("getRawWidth");
				Method rawHeight = Display.class.getMethod("getRawHeight");
				try {
					xPixels = (Integer) rawWidth.invoke(d);
					yPixels = (Integer) rawHeight.invoke(d);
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
		
		double screenInches = Math.sqrt(Math.pow(xPixels/m.xdpi, 2) + Math.pow(yPixels/m.ydpi, 2));
		
		playerView = new LoginPopupView(getApplicationContext());
		playerView.setMessageHandler(messageHandler);

		logEvent(1, ">> fNotiSessionOut > m_bLogin - "+loggedIn+", m_bPSTeacherLogin - "+adultFlag+", m_bWirelessMenu - "+wirelessMenu);
		this.addContentView(playerView.getView(), playerView.getParam());
		scaleTextSizes((ViewGroup) playerView.getView());

		// Unlike initPlayerView, a logged-out user gets no session ids here.
		if (loggedIn) {
			playerView.setLoginInfo(loggedIn, adultFlag, sessionId, wirelessMenu);
		}

		playerView.setScreenInches(screenInches);
		playerView.setScreenMetrics(screenWidth, screenHeight, offsetX, offsetY, languageIndex);
		logEvent(1,">>dScreenInches["+screenInches+"]");
		playerView.resizeLoginIcons();
		
		// The language setting is applied before the login page is shown, and the menu labels are
		// swapped after it.
		if(!isKorean)
		playerView.setLangOther(1);
		
		playerView.showLoginWebViewWithPage();
		
		if(!isKorean)
		playerView.setMenuLabels();
	}
	
	/**
	 * Sends the check only for a stored id that is neither empty nor "notlogin"; the reply arrives
	 * with code 449.
	 */
	public void requestUserInfo(){
		String fIdx = getPrefString("id");
		if (!fIdx.equals("") && !fIdx.equalsIgnoreCase("notlogin")){
			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(449);
			requestTask.requestCheckSubscription(fIdx);
			requestTask.start();
		}
	}
	
	/**
	 * Shows the permission guide once; the image views are looked up only after addContentView,
	 * because findViewById on the activity finds them only once they are attached.
	 */
	public void showPermissionPopupTop(){
		
		if(bleHelper == null){
			bleHelper = new PermissionGuidePopup(getApplicationContext());
			bleHelper.setMessageHandler(messageHandler);
			this.addContentView(bleHelper.getView(), bleHelper.getParam());
			scaleTextSizes((ViewGroup) bleHelper.getView());
			
			// Korean mode keeps the popup's default top and bottom images.
			if(!isKorean){
				((ImageView) findViewById(R.id.iv_popup_permission_top)).setImageResource(R.drawable.bg_permission1_top_e);
			}
			
			if(!isKorean){
				((ImageView) findViewById(R.id.iv_popup_permission_bottom)).setImageResource(R.drawable.bg_permission1_bottom_e);
			}
		}
	}
	
	/**
	 * Same login guard as requestUserInfo; the reply arrives with code 458.
	 */
	public void requestUserSession(){
		String fIdx = getPrefString("id");
		if (!fIdx.equals("") && !fIdx.equalsIgnoreCase("notlogin")){
			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(458);

			requestTask.requestFreeCableDayScore(fIdx, "ANDROID", appVersion, sessionId, "1");
			requestTask.start();
		}
	}
	
	/**
	 * Same popup as showPermissionPopupTop, but it always sets both images, choosing the Korean or
	 * English version of each.
	 */
	public void showPermissionPopupBottom(){
		
		if(bleHelper == null){
			bleHelper = new PermissionGuidePopup(getApplicationContext());
			bleHelper.setMessageHandler(messageHandler);
			this.addContentView(bleHelper.getView(), bleHelper.getParam());
			scaleTextSizes((ViewGroup) bleHelper.getView());
			
			ImageView ivTop = (ImageView) findViewById(R.id.iv_popup_permission_top);
			if(isKorean){
				ivTop.setImageResource(R.drawable.bg_permission3_top);	
				
			}else{
				ivTop.setImageResource(R.drawable.bg_permission3_top_e);
			}
			
			ImageView ivBottom = (ImageView) findViewById(R.id.iv_popup_permission_bottom);
			if(isKorean){
				ivBottom.setImageResource(R.drawable.bg_permission3_bottom);	
			}else{
				ivBottom.setImageResource(R.drawable.bg_permission3_bottom_e);
			}
		}
	}
	
	/**
	 * Skips only an empty stored id; the sku is sent with the session fields, and the reply
	 * arrives with code 464.
	 */
	public void sendPurchaseRequest(String sku){
		String myId = getPrefString("id");

		if(!myId.equals("")){

			requestTask = null;
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(464);
			requestTask.requestSaveMailingChecked("ANDROID", appVersion, sessionId, "1", myId, sku);
			requestTask.start();
		}
	}
	
    /**
     * Formats the time in the default locale and time zone as "yyyy-MM-dd:HH:mm:ss", with a colon
     * between the date and the time.
     */
    public String formatDateTime(long timeInMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        
        String dateString = dateFormat.format(new Date(timeInMillis));
        String timeString = timeFormat.format(new Date(timeInMillis));
        
        return dateString + ":" + timeString;
    }
	
	/**
	 * Returns the player position, or 0 when there is no player, and scales it onto a 0–1000 seek
	 * bar.
	 */
	public int updatePlaybackPosition() {
		int position = 0;

		if (player == null) { 
			logEvent(1, ">> player == null:");
			return 0;
		}

		position = player.getCurrentPosition();
		logEvent(1, ">> position >>>>:" + position);

		if (pageIndex2 > 0) {
			// The 1000L makes the product a long, so large positions do not overflow int; for
			// example, position 30000 with pageIndex2 120000 gives progress 250.
			long pos = position * 1000L / pageIndex2;
			seekBar.setProgress((int) pos);
		} 
		return position;
	}
}
