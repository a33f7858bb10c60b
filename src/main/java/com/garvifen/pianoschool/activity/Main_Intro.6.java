/*
 * Glues one screen's user input, Google Play Billing callbacks and a Bluetooth LE scan callback
 * onto shared activity fields. The touch listeners read the touched row's view tag as an index
 * into a list chosen by cableEventType, find that sid in songList2 and store it in songId. Once
 * billing setup succeeds, it queries purchases and requests SKU details for in-app and
 * subscription products. Both SKU queries report to one listener, which files each result by
 * product type. The acknowledge and consume listeners react to finished purchases. The BLE
 * callback moves to the UI thread and records each newly seen device address once.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.ui.common.PlayerEventListener;
import app.popup.BleSetupPopup;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import media.player.core.video.view.VideoPlayerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing PurchasesUpdatedListener lets this activity be registered with the billing client
 * as the receiver of purchase updates.
 */
public class Main_Intro extends SynthActivityBase implements PlayerEventListener, PurchasesUpdatedListener {

	RelativeLayout loadingPanel;
	ImageView introImageTop;

	private VideoPlayerView player;
	private BillingClient billingClient;

	/*Layout variables*/
	SongListAdapter arrAdapter = null;
	/**
	 * Indexed directly by the touched view's tag in the 400 branches, so tags must match positions
	 * in this list.
	 */
	ArrayList<SongListItem> filteredSongs = new ArrayList<SongListItem>();
	/**
	 * Lookup table that touched sids are resolved against with a case-insensitive match, where the
	 * first match wins.
	 */
	ArrayList<SongListItem> songList2 = new ArrayList<SongListItem>();

	ArrayList<CategoryItem> itemList = new ArrayList<CategoryItem>();

	ArrayList<ScoreItem> freeSongList = new ArrayList<ScoreItem>();
	ArrayList<ScoreItem> contentItems = new ArrayList<ScoreItem>();

	BleSetupPopup bleConnector = null;

	float progressRatio = 0f;
	/**
	 * Output of the touch listeners; it keeps its previous value when no entry in songList2
	 * matches the touched sid.
	 */
	String songId = "";

	String minVersion = "0";

	/**
	 * Records which listener last handled a touch: 2 for menuTouchListener and 4 for
	 * popTouchListener.
	 */
	int categoryIndex = 1;

	String pendingSkuId = "";
	/**
	 * Compared against sub_01 and sub_03 after a successful acknowledgement to decide which popup
	 * to close.
	 */
	String currentSubId = "";

	ListView categoryListView = null;
	ListView freeSongListView = null;

	boolean excludeCcm = false;

	/**
	 * Selects which list the touch listeners read the tag index from; a value no branch handles
	 * leaves songId unchanged.
	 */
	int cableEventType = 0;

	/**
	 * Holds the most recent SUBS result, replaced on each response whose first entry is a
	 * subscription.
	 */
	List<SkuDetails> skuDetailsList;
	/**
	 * Holds the most recent INAPP result, filled by the same listener as the subscription list.
	 */
	List<SkuDetails> skuDetailsList2;

	/**
	 * Overwritten with the currency code of every SKU in a response, so after the loop it holds
	 * the last SKU's code.
	 */
	String pendingOrderId;

	//Bluetooth
	private ArrayList<BluetoothDevice> bleDeviceList = new ArrayList<BluetoothDevice>();

	int currentPage = 1;
	private int timeoutMillis = 30000;

	int appVersionCode3 = 55;

	boolean isKorean = true;

	boolean englishService = false;

	/**
	 * Stays -1 until the first SKU details response arrives, then holds the latest response code,
	 * whether success or failure.
	 */
	int errorCode = -1;

	String selectedItemId = "";

	/**
	 * Returns false so the touch is not consumed and the row still gets its normal click handling
	 * after songId is set.
	 */
	View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {

			categoryIndex = 2;

			// For example, with cableEventType 300 and a view tag of 2, the sid of itemList.get(2)
			// becomes a string and is searched for in songList2.
			if (cableEventType == 300) {
				String nowSid = String.valueOf(itemList.get((int) view.getTag()).sid);

				logEvent(1, ">> LECTURE MENU > touchMusicListTitle : now_sid - " + nowSid );

				// Linear scan with a case-insensitive comparison; songId takes the stored spelling
				// of the sid, not the touched one.
				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			else if(cableEventType == 400)
			{
				// The 400 branch copies the sid straight from filteredSongs without checking
				// songList2.
				songId = filteredSongs.get((int)view.getTag()).sid;
			}
			else if(cableEventType == 700)
			{
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYLIBRARY MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			else if(cableEventType == 500)
			{
				String nowSid = String.valueOf(freeSongList.get((int) view.getTag()).sid);
				logEvent(1, ">> FREESONG MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			else if(cableEventType == 100)
			{
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYSCORE MENU > touchMusicListTitle : now_sid - " + nowSid );
				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}else if(cableEventType == 100)
			{
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYSCORE MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}

			logEvent(1, ">> m_listMain(ListView) > touchMusicListTitle : m_strSID - " + songId );
			return false;
		}
	};
	/**
	 * Handles only the 400 and 700 cases, but it sets categoryIndex to 4 for every touch and does
	 * not consume the event.
	 */
	View.OnTouchListener popTouchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {

			logEvent(1, ">> touchMusicListPop " + "[" + cableEventType + "]");

			categoryIndex = 4;
			if(cableEventType == 400)
			{
				songId = filteredSongs.get((int)view.getTag()).sid;
			}
			else if(cableEventType == 700)
			{
				logEvent(1, "COUNT arrMyScoreListShow " + "[" + contentItems.size() + "]");
				String nowSid = String.valueOf(contentItems.get((int) view.getTag()).sid);
				logEvent(1, ">> MYLIBRARY MENU > touchMusicListTitle : now_sid - " + nowSid );

				for (int i = 0; i < songList2.size(); ++i) {
					if (songList2.get(i).sid.equalsIgnoreCase(nowSid)) {
						songId = songList2.get(i).sid;
						break;
					}
				}
			}
			return false;
		}
	};

	/**
	 * runOnUiThread runs the popup and toast work at once when already on the UI thread and
	 * otherwise posts it there.
	 */
	AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener(){
		@Override
		public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
			logEvent(1, ">> onAcknowledgePurchaseResponse >  billingResult - " + billingResult.getResponseCode() );

			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{

				logEvent(1, ">> onAcknowledgePurchaseResponse1 >  BillingClient.BillingResponseCode.OK - " );

				// A successful acknowledgement always leaves englishService false.
				if(englishService)
				{
					englishService = false;
				}

				// Purchases are queried again on both success and failure, so local state follows
				// the store after every acknowledgement.
				queryPurchases();

				loadUserInfo();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only sub_01 and sub_03 close a popup, and the match ignores case; other
						// subscriptions just show the toast.
						if(currentSubId.equalsIgnoreCase(getString(R.string.sub_01)))
						{
							closeTicket1Popup();
						}
						else if(currentSubId.equalsIgnoreCase(getString(R.string.sub_03)))
						{
							closeTicket2Popup();
						}
						// isKorean picks between the Korean and English toast text.
						if(isKorean)
						{
							Toast.makeText(getApplicationContext(), "구독 완료되어 이용권이 발급되었습니다.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "## Purchase success : " , Toast.LENGTH_SHORT).show();
						}
					}
				});


			}
			else
			{
				queryPurchases();
				logEvent(1, "## 구독 실패 했습니다. :코드[" + billingResult.getResponseCode() + "]" );

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isKorean)
						{
							Toast.makeText(getApplicationContext(), "## 구독 실패 했습니다.", Toast.LENGTH_SHORT).show();
						}
						else
						{
							Toast.makeText(getApplicationContext(), "## Purchase Fail" , Toast.LENGTH_SHORT).show();
						}
					}
				});


			}
		}
	};

	/**
	 * On success it checks purchases and then saves the single purchase, in that order; on failure
	 * it shows the response code and still checks purchases.
	 */
	ConsumeResponseListener consumeListener = new ConsumeResponseListener()
	{
		@Override
		public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
			logEvent(1, ">> onConsumeResponse >  billingResult - " + billingResult.getResponseCode() + ":" + "purchaseToken" + ":" + purchaseToken);

			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				logEvent(1, ">> onConsumeResponse >  BillingClient.BillingResponseCode.OK - " + songId );

				checkPurchases();

				saveSingleBuying();

			}
			else
			{
				// This toast is shown directly, with no runOnUiThread, unlike the toasts in the
				// acknowledge listener.
				Toast.makeText(getApplicationContext(), "## 인앱 구매 실패 :에러코드[" + billingResult.getResponseCode() + "]" , Toast.LENGTH_SHORT).show();
				checkPurchases();
			}
		}
	};

	/**
	 * A disconnect is only logged; this listener never starts a new connection.
	 */
	BillingClientStateListener billingStateListener = new BillingClientStateListener() {
		@Override
		public void onBillingServiceDisconnected() {
			logEvent(1, ">> onBillingServiceDisconnected >  - " );
		}

		@Override
		public void onBillingSetupFinished(BillingResult billingResult) {

			// A failed setup logs the code and debug message and requests no product details.
			if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
			{
				queryPurchases();

				checkPurchases();

				logEvent(1, ">> getResponseCode >  - " + 0 );

				// Both product queries are made only when the client reports ready.
				if(billingClient.isReady())
				{
					//inapp
					List<String> skuIDListInapp = new ArrayList<>();
					// The four in-app product ids come from string resources and are queried as
					// INAPP.
					skuIDListInapp.add(getString(R.string.inapp_01));
					skuIDListInapp.add(getString(R.string.inapp_02));
					skuIDListInapp.add(getString(R.string.inapp_03));
					skuIDListInapp.add(getString(R.string.inapp_04));

					SkuDetailsParams.Builder paramsInapp = SkuDetailsParams.newBuilder();
					paramsInapp.setSkusList(skuIDListInapp).setType(BillingClient.SkuType.INAPP);
					billingClient.querySkuDetailsAsync(paramsInapp.build(),
							skuDetailsListener);


					//subs
					List<String> skuIDListSubs = new ArrayList<>();

					// The eleven subscription ids are likewise read from resources.
					skuIDListSubs.add(getString(R.string.sub_01));
					skuIDListSubs.add(getString(R.string.sub_02));
					skuIDListSubs.add(getString(R.string.sub_03));
					skuIDListSubs.add(getString(R.string.sub_04));
					skuIDListSubs.add(getString(R.string.sub_05));
					skuIDListSubs.add(getString(R.string.sub_06));
					skuIDListSubs.add(getString(R.string.sub_07));
					skuIDListSubs.add(getString(R.string.sub_08));
					skuIDListSubs.add(getString(R.string.sub_09));
					skuIDListSubs.add(getString(R.string.sub_10));
					skuIDListSubs.add(getString(R.string.sub_11));

					logEvent(1, ">> billingClient.isReady()  - ");


					// Subscriptions are queried only when the device supports them; otherwise
					// skuDetailsList keeps its earlier value, null at first.
					if(billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK)
					{

						logEvent(1, ">> sub id >  - " + getString(R.string.sub_01));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_02));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_03));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_04));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_05));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_06));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_07));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_08));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_09));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_10));
						logEvent(1, ">> sub id >  - " + getString(R.string.sub_11));

						SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
						params.setSkusList(skuIDListSubs).setType(BillingClient.SkuType.SUBS);

						// Both queries share skuDetailsListener, which tells the two answers apart
						// only by the type of the first returned item.
						billingClient.querySkuDetailsAsync(params.build(),
								skuDetailsListener);
					}
				}
				else
				{

					logEvent(1, ">> billingClient.isReady() not  - ");
				}
			}
			else
			{
				logEvent(1, ">> getResponseCode >  - " + billingResult.getResponseCode());
				logEvent(1, ">> getResponseCode >  - " + billingResult.getDebugMessage());
			}
		}
	};

	SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
			logEvent(1, ">> onSkuDetailsResponse >  getResponseCode[" + billingResult.getResponseCode() + "]");

			errorCode = billingResult.getResponseCode();

			// An OK code with a null list falls into the else branch, which logs the debug message
			// and the null.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

				logEvent(1, ">> onSkuDetailsResponse >skuDetailsList not null  - " + skuDetailsList.size());
				// An empty list matches neither branch, so neither stored list is replaced.
				if(skuDetailsList.size() > 0 && skuDetailsList.get(0).getType().equals(BillingClient.SkuType.SUBS))
				{
					Main_Intro.this.skuDetailsList = skuDetailsList;
				}
				else if(skuDetailsList.size() > 0 && skuDetailsList.get(0).getType().equals(BillingClient.SkuType.INAPP))
				{
					Main_Intro.this.skuDetailsList2 = skuDetailsList;
				}
				// Each returned SKU id is checked against all fifteen resource ids, and matches
				// are only logged along with price and details.
				for (SkuDetails sku : skuDetailsList) {
					String sku1 = sku.getSku();
					String price = sku.getPrice();
					String info = sku.toString();
					pendingOrderId = sku.getPriceCurrencyCode();

					if(getString(R.string.sub_01).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku1  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_02).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku2  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_03).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku3  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_04).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku4  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_05).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku5  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_06).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku6  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_07).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku7  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_08).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku8  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_09).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku9  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_10).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku10  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.sub_11).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >sku11  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_01).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_01  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_02).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_02  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_03).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_03  - " + sku1 + ":price:" + price + ":info:" + info);
					}

					if(getString(R.string.inapp_04).equals(sku1)) {
						logEvent(1, ">> onSkuDetailsResponse >inapp_04  - " + sku1 + ":price:" + price + ":info:" + info);
					}

				}
			}
			else
			{
				logEvent(1, ">> onSkuDetailsResponse > getDebugMessage - " + billingResult.getDebugMessage());

				if(skuDetailsList == null)
				{
					logEvent(1, ">> onSkuDetailsResponse >skuDetailsList null  - ");
				}
			}
		}
	};

	/**
	 * Scan results can repeat the same device, so each report is deduplicated by address on the UI
	 * thread before use.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					int deviceCount = 0;
					// Counts entries with the same address; any nonzero count means the device is
					// already listed.
					for (int i = 0; i < bleDeviceList.size(); i++) {
						if (device.getAddress().equals(bleDeviceList.get(i).getAddress())) {
							deviceCount++;
						}
					}

					// 처음 발견된 기기만 스캔 목록에 추가
					if (deviceCount == 0) {

						// A device is recorded only while bleConnector exists, so devices seen
						// before then are offered again on later scan results.
						if(bleConnector != null) {
							bleConnector.addScanItem(device.getName(), device.getAddress());
							logEvent(1, ">> BLE > fAddScanList - "+device+", "+device.getAddress());
							bleDeviceList.add(device);
						}
					}
				}
			});
		}
	};


	/**
	 * Starts a scan and resets currentPage to 1.
	 */
	View.OnClickListener scanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			startScan();

			currentPage = 1;
		}
	};

	View.OnClickListener closeClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			// recordUpdateStart runs before the video size toggle, as it does in
			// playClickListener.
			recordUpdateStart();

			toggleVideoSize();
		}
	};

	/**
	 * playClickListener
	 * 재생, 일시정지 버튼에 대한 click
	 */
	View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			recordUpdateStart();

			// The icon shows the next action: the pause image while playing and the play image
			// while paused.
			if (player.isPlaying()) {
				player.pause();

				introImageTop.setImageResource(R.drawable.player_btn_play);
			} else {
				player.play();

				introImageTop.setImageResource(R.drawable.player_btn_pause);
			}
		}
	};

	/**
	 * Each run calls checkControllerVisible; keeping one instance in a field lets the same
	 * Runnable be reused.
	 */
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			checkControllerVisible();
		}
	};

}
