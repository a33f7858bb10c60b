/*
 * Tests Main_Intro's paid paths: buying a score with a coupon, the sale screen when no coupons
 * remain, subscribing through the Billing client, restoring a subscription at start, unlocking a
 * score by an ad, and the sign-up coupon popup. A lesson server is started before each test, and
 * the Billing client's purchases are emptied after each one. storeOwnsTheScorePass puts a
 * subscription purchase in the store. buyFromThePreview walks from a refused score through the
 * sale popup and the preview to the buy button. opens asks for a score and returns the sid of the
 * study screen that was started. The landscape layout gives the preview room for its page image.
 */
package com.garvifen.pianoschool.activity;

import static com.garvifen.pianoschool.activity.AccountJobsTest.loggedIn;
import static com.garvifen.pianoschool.activity.AccountJobsTest.start;
import static com.garvifen.pianoschool.activity.AccountJobsTest.waitForToast;
import static com.garvifen.pianoschool.activity.MainIntroDriver.STUDENT;
import static com.garvifen.pianoschool.activity.MainIntroDriver.settle;
import static com.garvifen.pianoschool.activity.MainIntroDriver.started;
import static com.garvifen.pianoschool.activity.MainIntroDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.garvifen.pianoschool.R;

import lessonserver.LessonServer;
import lessonserver.LessonState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Coupon buy, subscription, purchase completion and restore, unlock by ad, shop page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")   // the score preview needs room for its page image
public class PurchaseJobsTest {
    /**
     * The server state; tests change coupons, owned scores and the purchase log through it.
     */
    LessonState server;

    @Before
    public void server() throws Exception {
        server = LessonServer.start();
    }

    @After
    public void emptyStore() throws Exception {
        // With no arguments the store is left with no purchases, so the next test starts from an
        // empty store.
        BillingClient.setPurchasesForTest();
    }

    /** The store owns a score-pass subscription (sub_03) bought now. */
    static void storeOwnsTheScorePass(boolean acknowledged) throws Exception {
        // The purchase time is the current clock; acknowledged is false for a fresh buy and true
        // for one being restored from another device.
        BillingClient.setPurchasesForTest("{\"productId\":\"sub_03\",\"productType\":\"subs\",\"orderId\":\"GPA.3\","
                + "\"packageName\":\"com.garvifen.pianoschool\",\"purchaseToken\":\"token-3\",\"purchaseTime\":"
                + System.currentTimeMillis() + ",\"purchaseState\":1,\"acknowledged\":" + acknowledged + ",\"autoRenewing\":true}");
    }

    /** Opens a score from the list (checkUserScore) and waits for the study screen to be started. */
    static String opens(Main_Intro activity, String sid) throws Exception {
        activity.checkUserScore(true, sid);
        // The sid extra of the started activity; a test compares it with the requested sid to
        // prove the score opened.
        return started(activity).intent.getStringExtra("sid");
    }

    /** The pay path of a refused score shows the sale popup; its single-buy button opens the preview, whose buy button sends 345. */
    static void buyFromThePreview(Main_Intro activity, String sid) throws Exception {
        activity.checkUserScore(true, sid);
        // Popups appear after server replies, so each popup field is awaited before its button is
        // clicked.
        waitFor(() -> activity.salePopup != null);
        activity.salePopup.getView().findViewById(R.id.ly_btn_singlebuying).performClick();
        waitFor(() -> activity.scorePreviewPopup != null);
        activity.scorePreviewPopup.getView().findViewById(R.id.ly_btn_buynow).performClick();
    }

    @Test
    public void buysAScoreWithACoupon() throws Exception {
        Main_Intro activity = loggedIn(false);
        buyFromThePreview(activity, "103");
        waitFor(() -> activity.couponPopup != null);
        // Gives the popup time to lay out, so a height above zero shows it was really drawn.
        settle(100);
        assertTrue(activity.couponPopup.getView().findViewById(R.id.ly_btn_usingcoupon).getHeight() > 0);   // on screen, in the middle band
        activity.couponPopup.getView().findViewById(R.id.ly_btn_usingcoupon).performClick();
        waitForToast("The score is yours. Coupons left: 0");
        // The popup field is cleared once the coupon buy completes.
        assertNull(activity.couponPopup);
        // The server's coupon count agrees with the number in the toast.
        assertEquals(0, server.user(STUDENT).coupons);
        assertEquals("103", opens(activity, "103"));
    }

    @Test
    public void aUsedUpCouponLeadsToTheSaleScreen() throws Exception {
        // Set before login so the activity sees no coupons from its first reply.
        server.user(STUDENT).coupons = 0;
        Main_Intro activity = loggedIn(false);
        buyFromThePreview(activity, "106");
        // The sale screen is recognised by the menu id the activity selects for it.
        waitFor(() -> activity.selectedMenuId == 200);
        assertNull(activity.couponPopup);
        assertFalse(server.user(STUDENT).owned.containsKey("106"));
    }

    @Test
    public void theUnpaidStoreBuysNoSubscription() throws Exception {
        Main_Intro activity = loggedIn(true);
        activity.findViewById(R.id.iv_shop).performClick();
        activity.findViewById(R.id.ly_btn_sco_1m).performClick();
        // With no store purchase seeded, product details still load but nothing is bought.
        waitFor(() -> activity.skuDetails != null);
        settle(1000);
        assertEquals("sub_03", activity.skuDetails.getSku());
        // No purchase came back from the store, so no purchased skus are set and the server
        // records no purchase.
        assertNull(activity.purchasedSkus);
        assertTrue(server.purchases.isEmpty());
        assertFalse(server.user(STUDENT).hasPass());
    }

    @Test
    public void anUnpaidScoreStaysLocked() throws Exception {
        Main_Intro activity = loggedIn(false);
        activity.checkUserScore(true, "103");
        waitFor(() -> activity.salePopup != null);
        activity.salePopup.getView().findViewById(R.id.ly_popbtn_close).performClick();
        settle(1000);
        assertNull(activity.salePopup);
        // Closing the sale popup starts no activity and writes no ad entry to the server log.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertFalse(server.log.contains("ad|" + STUDENT + "|103"));
    }

    @Test
    public void aBoughtSubscriptionIsRecordedAndOpensScores() throws Exception {
        Main_Intro activity = loggedIn(true);
        // An unacknowledged purchase is treated as just bought: a toast, then the pass recorded on
        // the server.
        storeOwnsTheScorePass(false);
        activity.findViewById(R.id.iv_shop).performClick();
        activity.findViewById(R.id.ly_btn_sco_1m).performClick();
        waitForToast("구독 완료되어 이용권이 발급되었습니다.");
        waitFor(() -> server.user(STUDENT).hasPass());
        assertEquals("sub_03", server.user(STUDENT).sku);
        // The purchase record keeps the orderId from the store JSON as odr_id.
        assertEquals("GPA.3", server.purchases.get(0).get("odr_id"));
        settle(1000);
        assertEquals("103", opens(activity, "103"));
    }

    @Test
    public void aSubscriptionFromAnotherDeviceIsRestoredAtStart() throws Exception {
        // The first session logs the student in; the store then holds an acknowledged pass and a
        // second start restores it.
        loggedIn(true);
        storeOwnsTheScorePass(true);
        Main_Intro again = start(true);
        waitFor(() -> server.user(STUDENT).hasPass() && again.loggedIn);
        // The restored record has renew set to 1, and the activity keeps the token given in the
        // store JSON.
        assertEquals("1", server.purchases.get(0).get("renew"));
        assertEquals("token-3", again.purchaseToken);
    }

    @Test
    public void anAdUnlocksTheScore() throws Exception {
        Main_Intro activity = loggedIn(false);
        activity.checkUserScore(true, "103");
        waitFor(() -> activity.salePopup != null);
        settle(1000);
        activity.salePopup.getView().findViewById(R.id.ly_btn_free_ad).performClick();
        assertEquals("103", started(activity).intent.getStringExtra("sid"));
        // The ad unlock is the newest server log entry, in the form ad|user|sid.
        assertEquals("ad|" + STUDENT + "|103", server.log.get(server.log.size() - 1));
    }

    @Test
    public void theSignUpCouponPopupOpensTheShop() throws Exception {
        Main_Intro activity = start(true);
        AccountJobsTest.signUp(activity, "new@lessons.example", "Pw-new-0001", "Pw-new-0001");
        waitFor(() -> activity.joinEventPopup != null);
        activity.joinEventPopup.getView().findViewById(R.id.ly_joinevent_msg_btn).performClick();
        waitFor(() -> activity.joinEventPopup == null);
        // The join-event button opens the shop page as a view intent with that data string.
        assertEquals("http://www.shop.example/buy/select_goods.asp?lgb=1&from=app", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
