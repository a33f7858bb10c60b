/*
 * Records in-app purchases on a server and receives a player object through the callback b.
 * handleSubscriptionPurchase checks a subscription's SKUs against eleven string resources and
 * keeps the SKU list and token in fields. It then calls saveSubscriptionInfo with renew "1" or
 * "0", depending on auto-renewal. saveSingleBuying takes its order details from fields that
 * callers must fill in first. Both save methods post form-encoded text through a new
 * ServerRequestThread, whose reply reaches messageHandler tagged 448 or 447.
 */
package com.garvifen.pianoschool.activity;

import app.config.ServerUrls;
import app.download.ServerRequestThread;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.garvifen.pianoschool.R;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
    /**
     * Assigned only in b, from the object the callback receives.
     */
    private c.a.a.c.a.d_2 player;
    /**
     * Handed to the player in b through c(...).
     */
    private VideoPlayerListener adapterListener;
    /**
     * Handed to the player in b through g(...).
     */
    private PlaybackStateListener billingListener;
    List<SkuDetails> skuDetailsList;
    /**
     * Holds the SKU list of the last subscription that matched a resource in
     * handleSubscriptionPurchase.
     */
    ArrayList<String> purchasedSkus;
    /**
     * Purchase token stored alongside purchasedSkus, only when a SKU matches.
     */
    String purchaseToken;
    SongListAdapter songListAdapter = null;
    /**
     * Sent as ud_id in both save requests; empty unless set elsewhere.
     */
    String appVersion = "";
    String sessionId = "";
    /**
     * Sent as song_id, only by saveSingleBuying.
     */
    String songId = "";
    /**
     * Only the most recent request is kept here; each save call swaps in a new thread, and an
     * earlier thread may still be running.
     */
    ServerRequestThread requestTask = null;
    boolean stateFlag = false;
    boolean checkFlag = false;
    private long lastTime = 0L;
    int currentIndex = 0;
    /**
     * Picks the base URL from ssAtvUrls and is also handed to each request thread, so it must be a
     * valid index into that array.
     */
    int languageIndex = 0;
    boolean englishService = false;
    int itemCount = 0;
    /**
     * goodCode, orderId, orderData and orderTime feed saveSingleBuying and must be set before it
     * is called.
     */
    String goodCode = "";
    String orderId = "";
    String orderData = "";
    String orderTime = "";

    /**
     * Builds key=value pairs joined by '&', with no trailing '&' after the last pair. For example
     * good_Cd "g1" and renew "1" give "...&good_cd=g1&...&renew=1&odr_data=<json>". The values are
     * appended unchanged, and usr_id comes from the "id" preference.
     */
    public void saveSubscriptionInfo(String good_Cd, String odr_id, String odr_data, String odr_time, String renew) {
        String usr_id = getPrefString("id");
        requestTask = null;
        requestTask = new ServerRequestThread(messageHandler, languageIndex);
        // The handler tells this reply apart from the single-purchase reply (447) by this code.
        requestTask.setResponseCode(448);
        requestTask.setUrl(ssAtvUrls[languageIndex] + "ac_get_save_subscriptioninfo.asp");

        StringBuffer buffer = new StringBuffer();
        buffer.append("mac_id").append("=").append("ANDROID").append("&");
        buffer.append("ud_id").append("=").append(appVersion).append("&");
        buffer.append("session_id").append("=").append(sessionId).append("&");
        buffer.append("site_cd").append("=").append("1").append("&");
        buffer.append("good_cd").append("=").append(good_Cd).append("&");
        buffer.append("usr_id").append("=").append(usr_id).append("&");
        buffer.append("odr_id").append("=").append(odr_id).append("&");
        buffer.append("odr_time").append("=").append(odr_time).append("&");
        buffer.append("renew").append("=").append(renew).append("&");
        buffer.append("odr_data").append("=").append(odr_data);

        // The body must be attached before start(), because the thread sends it once it runs.
        requestTask.setPostData(buffer);
        requestTask.start();
    }

    public void logPurchaseState(Purchase purchase){
        String purchasesStateMessage;
        switch (purchase.getPurchaseState()) {
            case 1:
            case 2:

                break;
            default:
                purchasesStateMessage = "" + purchase.getPurchaseState();
        }
        // Logs the order id at level 1, whatever the purchase state.
        logEvent(1,">> []"+ purchase.getOrderId());
    }

    /**
     * Uses no parameters: song, good code and order fields are read from instance fields, so stale
     * or empty values are sent if they were not set.
     */
    public void saveSingleBuying() {
        String usr_id = getPrefString("id");
        requestTask = null;
        requestTask = new ServerRequestThread(messageHandler, languageIndex);
        // 447 marks this reply as a single purchase, distinct from 448 for subscriptions.
        requestTask.setResponseCode(447);
        requestTask.setUrl(ssAtvUrls[languageIndex] + "ac_get_save_singlebuying.asp");
        StringBuffer buffer = new StringBuffer();
        buffer.append("mac_id").append("=").append("ANDROID").append("&");
        buffer.append("ud_id").append("=").append(appVersion).append("&");
        buffer.append("session_id").append("=").append(sessionId).append("&");
        buffer.append("site_cd").append("=").append("1").append("&");
        // This pair is the only one that saveSubscriptionInfo does not send.
        buffer.append("song_id").append("=").append(songId).append("&");
        buffer.append("good_cd").append("=").append(goodCode).append("&");
        buffer.append("usr_id").append("=").append(usr_id).append("&");
        buffer.append("odr_id").append("=").append(orderId).append("&");
        buffer.append("odr_time").append("=").append(orderTime).append("&");
        buffer.append("odr_data").append("=").append(orderData);
        requestTask.setPostData(buffer);
        requestTask.start();
    }

    /**
     * The auto-renew flag selects which branch runs and the renew value sent: "1" when the
     * purchase renews, "0" otherwise.
     */
    public void handleSubscriptionPurchase(final Purchase purchase) {

        if (purchase.isAutoRenewing()) {
            // sub_01 to sub_11 are tested in order, and each match stores the same two values. If
            // no SKU matches, purchasedSkus and purchaseToken keep their earlier values, but the
            // server save below still runs.
            if (purchase.getSkus().contains(getString(R.string.sub_01))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_02))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_03))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_04))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_05))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_06))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_07))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_08))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_09))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_10))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_11))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            }

            logEvent(1, purchase.getSkus() + "## 피아노 스쿨 정기구독 유지한 사용자 : ");
            // Logs the token, the order id and the raw JSON between bracket markers for
            // inspection.
            logEvent(1, "[purchaseInfo\n" + purchase.getPurchaseToken() + "\n]\n[" + purchase.getOrderId() + "\n]\n" + purchase.getOriginalJson() + "\n");
            if (englishService) {
                englishService = false;

            }
            // Only the first SKU is reported, so an empty SKU list throws
            // IndexOutOfBoundsException here. The purchase time in milliseconds is sent as a
            // decimal string, for example 1700000000000L becomes "1700000000000".
            saveSubscriptionInfo(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getOriginalJson(), Long.toString(purchase.getPurchaseTime()),"1");
        } else {
            // Same matching as the auto-renewing branch; only the log text and the renew flag
            // differ.
            if (purchase.getSkus().contains(getString(R.string.sub_01))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_02))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_03))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_04))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_05))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_06))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_07))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_08))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_09))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_10))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            } else if (purchase.getSkus().contains(getString(R.string.sub_11))) {
                purchasedSkus = purchase.getSkus();
                purchaseToken = purchase.getPurchaseToken();
            }
            logEvent(1, purchase.getSkus() + "## 피아노 스쿨 정기구독 취소한 사용자 : ");
            // renew "0" tells the server that this subscription does not auto-renew.
            saveSubscriptionInfo(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getOriginalJson(), Long.toString(purchase.getPurchaseTime()),"0");
        }

    }

    /**
     * Callback that keeps the supplied player, logs the provider, player and restore flag, and
     * passes both listeners to the player before any video is cued.
     */
    @Override
    public void b(c.a.a.c.a.d_2.f_2 provider, c.a.a.c.a.d_2 player, boolean wasRestored) {
        logEvent(1, ">> onInitializationSuccess provider.- "+provider.toString()+"-player-"+player.toString()+"-wasRestored-"+wasRestored);
        // Stored in the field so other methods can reach the player after this callback returns.
        Main_Intro.this.player = player;
        // configure the player before cueing the video
        player.f(8);
        player.d(c.a.a.c.a.d_2.e_2.CHROMELESS);
        player.c(adapterListener);
        player.g(billingListener);

        // cueVideo runs only for a fresh player. When wasRestored is true the call is skipped, so
        // whatever the restored player already held is left as it is.
        if (!wasRestored) {
            cueVideo();
        }
    }
}
