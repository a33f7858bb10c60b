/*
 * Handles Google Play purchase results for an activity and opens or closes groups of rows in its
 * score and lecture menus. handlePurchase sends a paid purchase down one of two paths, chosen by
 * its boolean flag. One path acknowledges the purchase; the other stores the order data in fields
 * and consumes it. A pending purchase leads to a new purchase query instead. fSetChangeFold maps a
 * numeric menu code to one boolean field and a set of row views, and flips both together, so
 * repeated calls with the same code alternate between hidden and shown. setLayoutHeight resizes a
 * layout that the caller passes in.
 */
package com.garvifen.pianoschool.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import app.config.ServerUrls;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.garvifen.pianoschool.R;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.List;

/**
 * Registered as a Play Billing PurchasesUpdatedListener, so purchase updates for this activity
 * arrive through that callback. The methods below react to those results and to menu taps.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls
,PurchasesUpdatedListener {
    /**
     * Starts as null until an adapter is assigned, so any reader must check for null before using
     * it.
     */
    SongListAdapter songListAdapter = null;

    // Fold state of each sub menu: true while the menu is folded
    boolean isBusy, isBluetoothConnected, isAudioMuted, isTutorialShown, isFirstRun,
            excludeLevelBegin, isCheckingUpdate, isCategorySelected, isDownloadComplete, isCharging, finishedFlag;
    /**
     * connectResult starts as "0". The other three start empty and are filled only by the consume
     * path of handlePurchase, with the order id, the purchase's original JSON and its purchase
     * time as a decimal string.
     */
    String connectResult = "0", orderId = "", currentPage2 = "", guideText2 = "";
    /**
     * Must be non-null when handlePurchase reaches its acknowledge or consume call, or that call
     * throws NullPointerException.
     */
    private BillingClient billingClient;
    List<SkuDetails> skuDetailsList2;
    /**
     * Starts at 1.
     */
    int currentMode = 1;
    String pendingSkuId = "";

    /**
     * Acts on one purchase according to its state. isAcknowl picks the path: true acknowledges a
     * purchase that the user keeps, and false consumes it so the same item can be bought again.
     * Both calls are asynchronous and report through acknowledgeListener or consumeListener, so
     * this method returns before Play has confirmed anything.
     */
    void handlePurchase(Purchase purchase, boolean isAcknowl, String skuId) {
        logEvent(1, ">> handlePurchase >  " + purchase.toString());

        // Only a PURCHASED purchase goes on to acknowledgement or consumption. A pending purchase
        // has not been paid yet, so it takes the branch below.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            logEvent(1, ">> handlePurchase >  PurchaseState.PURCHASED");
            if (isAcknowl) {
                // Skips the acknowledge call when Play already reports the purchase as
                // acknowledged, for example when the same purchase comes back from a later query.
                // In that case the user only sees a short toast.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // Google Play refunds purchases that are never acknowledged, so every new
                    // purchase on this path must reach this call. Its BillingResult arrives later
                    // in acknowledgeListener.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                } else {
                    logEvent(1, ">> Acknowledge the purchase if it hasn't already been acknowledged.");
                    // Shows a short toast and leaves the purchase as it is.
                    Toast.makeText(getApplicationContext(), "## 이미 구독 인증했습니다. : ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The order data is copied into fields before consuming, so it stays available
                // after the token is spent. getPurchaseTime is in milliseconds since the epoch;
                // for example, 1234567890123 is stored as the string "1234567890123".
                orderId = purchase.getOrderId();
                currentPage2 = purchase.getOriginalJson();
                guideText2 = Long.toString(purchase.getPurchaseTime());

                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Consuming also acknowledges the purchase and frees the item to be bought again.
                // consumeListener receives the result together with the token.
                billingClient.consumeAsync(consumeParams, consumeListener);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            logEvent(1, ">> handlePurchase >  PurchaseState.PENDING");
            Toast.makeText(getApplicationContext(), "## 구매요청이 되었으나 확인 또는 처리되지 않았습니다."+ purchase.getPurchaseState(), Toast.LENGTH_SHORT).show();

            if (isAcknowl) {
                queryPurchases();
            } else {
                checkPurchases();
            }
        } else {
            // Any other state, such as UNSPECIFIED_STATE, only logs and shows a toast. No billing
            // call is made.
            logEvent(1, ">> handlePurchase >  PurchaseState " + purchase.getPurchaseState());
            Toast.makeText(getApplicationContext(), "## 구매되지 않았습니다. PENDING: "+ purchase.getPurchaseState(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles one collapsible group of rows, chosen by code. Codes 401 to 405 are the score menu
     * groups (category, genre, level, age, key), and 411, 412, 413, 415 and 416 are lecture menu
     * groups. Each code owns exactly one boolean from the field list above. Any other code, such
     * as 414, only logs. Every view is looked up by id, so the current content view must contain
     * these ids, or the calls throw NullPointerException.
     */
    public void fSetChangeFold(int iScoreSubMenu) {
        logEvent(1, ">> fSetChangeFold > iScoreSubMenu - " + iScoreSubMenu);

        // Example: with isBusy false (the Java default), a call with 401 sets the unfold icon,
        // hides both category rows and sets isBusy to true. The next call with 401 sets the fold
        // icon, shows the rows and clears the flag.
        if(iScoreSubMenu == 401){
            ImageView icon = (ImageView) findViewById(R.id.iv_scoremenu_fold1);
            // The flag is read before it is flipped, so the icon, the flag and the rows always
            // change together. Changing a flag elsewhere without changing its views would make the
            // next call invert the wrong way.
            if (isBusy) {
                icon.setImageResource(R.drawable.music_btn_fold);
                isBusy = false;
                LinearLayout ly_top = (LinearLayout) findViewById(R.id.ly_score_categ_play);
                // VISIBLE restores the row. The hide branch uses GONE, so hidden rows also give up
                // their space in the parent layout.
                ly_top.setVisibility(View.VISIBLE);
                LinearLayout ly_top2 = (LinearLayout) findViewById(R.id.ly_score_categ_song);
                ly_top2.setVisibility(View.VISIBLE);
            } else {
                icon.setImageResource(R.drawable.music_btn_unfold);
                isBusy = true;
                LinearLayout ly_top = (LinearLayout) findViewById(R.id.ly_score_categ_play);
                // GONE rather than INVISIBLE lets the rows below move up into the freed space.
                ly_top.setVisibility(View.GONE);
                LinearLayout ly_top2 = (LinearLayout) findViewById(R.id.ly_score_categ_song);
                ly_top2.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 402){
            ImageView icon2 = (ImageView) findViewById(R.id.iv_scoremenu_fold2);
            if (isBluetoothConnected) {
                icon2.setImageResource(R.drawable.music_btn_fold);
                isBluetoothConnected = false;
                // Each row appears once in the show branch and once in the hide branch. Adding a
                // genre means adding it to both lists, or it stays stuck in one state.
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_genre_classic);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_genre_newage);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_genre_kpop);
                ly_top_3.setVisibility(View.VISIBLE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_genre_pop);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_genre_jazz);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_genre_game);
                ly_top_6.setVisibility(View.VISIBLE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_genre_children);
                ly_top_7.setVisibility(View.VISIBLE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_genre_ccm);
                ly_top_8.setVisibility(View.VISIBLE);
            } else {
                icon2.setImageResource(R.drawable.music_btn_unfold);
                isBluetoothConnected = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_genre_classic);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_genre_newage);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_genre_kpop);
                ly_top_3.setVisibility(View.GONE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_genre_pop);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_genre_jazz);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_genre_game);
                ly_top_6.setVisibility(View.GONE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_genre_children);
                ly_top_7.setVisibility(View.GONE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_genre_ccm);
                ly_top_8.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 403){
            ImageView icon_3 = (ImageView) findViewById(R.id.iv_scoremenu_fold3);
            if (isAudioMuted) {
                icon_3.setImageResource(R.drawable.music_btn_fold);
                isAudioMuted = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_level_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_level_lv1);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_level_lv2);
                ly_top_3.setVisibility(View.VISIBLE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_level_lv3);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_level_lv4);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_level_lv5);
                ly_top_6.setVisibility(View.VISIBLE);
            } else {
                icon_3.setImageResource(R.drawable.music_btn_unfold);
                isAudioMuted = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_level_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_level_lv1);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_level_lv2);
                ly_top_3.setVisibility(View.GONE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_level_lv3);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_level_lv4);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_level_lv5);
                ly_top_6.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 404){
            ImageView icon_4 = (ImageView) findViewById(R.id.iv_scoremenu_fold4);
            if (isTutorialShown) {
                icon_4.setImageResource(R.drawable.music_btn_fold);
                isTutorialShown = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_age_child);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_age_adult);
                ly_top_2.setVisibility(View.VISIBLE);

            } else {
                icon_4.setImageResource(R.drawable.music_btn_unfold);
                isTutorialShown = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_age_child);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_age_adult);
                ly_top_2.setVisibility(View.GONE);

            }
        }else if(iScoreSubMenu == 405){
            ImageView icon_5 = (ImageView) findViewById(R.id.iv_scoremenu_fold5);
            if (isFirstRun) {
                icon_5.setImageResource(R.drawable.music_btn_fold);
                isFirstRun = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_key_fs);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_key_b);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_key_e);
                ly_top_3.setVisibility(View.VISIBLE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_key_a);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_key_d);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_key_g);
                ly_top_6.setVisibility(View.VISIBLE);

                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_key_c);
                ly_top_7.setVisibility(View.VISIBLE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_key_f);
                ly_top_8.setVisibility(View.VISIBLE);
                LinearLayout ly_top_9 = (LinearLayout) findViewById(R.id.ly_score_key_bf);
                ly_top_9.setVisibility(View.VISIBLE);

                LinearLayout ly_top_10 = (LinearLayout) findViewById(R.id.ly_score_key_ef);
                ly_top_10.setVisibility(View.VISIBLE);
                LinearLayout ly_top_11 = (LinearLayout) findViewById(R.id.ly_score_key_af);
                ly_top_11.setVisibility(View.VISIBLE);
                LinearLayout ly_top_12 = (LinearLayout) findViewById(R.id.ly_score_key_df);
                ly_top_12.setVisibility(View.VISIBLE);

                LinearLayout ly_top_13 = (LinearLayout) findViewById(R.id.ly_score_key_gf);
                ly_top_13.setVisibility(View.VISIBLE);

            } else {
                icon_5.setImageResource(R.drawable.music_btn_unfold);
                isFirstRun = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_score_key_fs);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_score_key_b);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_score_key_e);
                ly_top_3.setVisibility(View.GONE);

                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_score_key_a);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_score_key_d);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_score_key_g);
                ly_top_6.setVisibility(View.GONE);

                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_score_key_c);
                ly_top_7.setVisibility(View.GONE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_score_key_f);
                ly_top_8.setVisibility(View.GONE);
                LinearLayout ly_top_9 = (LinearLayout) findViewById(R.id.ly_score_key_bf);
                ly_top_9.setVisibility(View.GONE);

                LinearLayout ly_top_10 = (LinearLayout) findViewById(R.id.ly_score_key_ef);
                ly_top_10.setVisibility(View.GONE);
                LinearLayout ly_top_11 = (LinearLayout) findViewById(R.id.ly_score_key_af);
                ly_top_11.setVisibility(View.GONE);
                LinearLayout ly_top_12 = (LinearLayout) findViewById(R.id.ly_score_key_df);
                ly_top_12.setVisibility(View.GONE);

                LinearLayout ly_top_13 = (LinearLayout) findViewById(R.id.ly_score_key_gf);
                ly_top_13.setVisibility(View.GONE);

            }
        }else if(iScoreSubMenu == 411){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold1);
            if (isCheckingUpdate) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                isCheckingUpdate = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line2);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line3);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                isCheckingUpdate = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line2);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line3);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 412){
            // Each lecture branch declares its own local icon_6, each bound to a different fold
            // icon id.
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold2);
            if (isCategorySelected) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                isCategorySelected = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line5);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line6);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                isCategorySelected = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line5);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line6);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 413){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold3);
            if (isDownloadComplete) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                isDownloadComplete = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line12);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line13);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                isDownloadComplete = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_classic3_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line12);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line13);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 415){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold5);
            if (isCharging) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                isCharging = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_begin);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_inter);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line15);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line16);
                ly_top_4.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                isCharging = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_begin);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_practice3_inter);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_line15);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line16);
                ly_top_4.setVisibility(View.GONE);
            }
        }else if(iScoreSubMenu == 416){
            ImageView icon_6 = (ImageView) findViewById(R.id.iv_lecturemenu_fold6);
            if (finishedFlag) {
                icon_6.setImageResource(R.drawable.music_btn_fold);
                finishedFlag = false;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_technical1_categ1);
                ly_top_1.setVisibility(View.VISIBLE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_line18);
                ly_top_2.setVisibility(View.VISIBLE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_technical2_categ1);
                ly_top_3.setVisibility(View.VISIBLE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line19);
                ly_top_4.setVisibility(View.VISIBLE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_lecture_technical3_categ1);
                ly_top_5.setVisibility(View.VISIBLE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_lecture_line20);
                ly_top_6.setVisibility(View.VISIBLE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_lecture_technical4_categ1);
                ly_top_7.setVisibility(View.VISIBLE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_lecture_line21);
                ly_top_8.setVisibility(View.VISIBLE);

            } else {
                icon_6.setImageResource(R.drawable.music_btn_unfold);
                finishedFlag = true;
                LinearLayout ly_top_1 = (LinearLayout) findViewById(R.id.ly_lecture_technical1_categ1);
                ly_top_1.setVisibility(View.GONE);
                LinearLayout ly_top_2 = (LinearLayout) findViewById(R.id.ly_lecture_line18);
                ly_top_2.setVisibility(View.GONE);
                LinearLayout ly_top_3 = (LinearLayout) findViewById(R.id.ly_lecture_technical2_categ1);
                ly_top_3.setVisibility(View.GONE);
                LinearLayout ly_top_4 = (LinearLayout) findViewById(R.id.ly_lecture_line19);
                ly_top_4.setVisibility(View.GONE);
                LinearLayout ly_top_5 = (LinearLayout) findViewById(R.id.ly_lecture_technical3_categ1);
                ly_top_5.setVisibility(View.GONE);
                LinearLayout ly_top_6 = (LinearLayout) findViewById(R.id.ly_lecture_line20);
                ly_top_6.setVisibility(View.GONE);
                LinearLayout ly_top_7 = (LinearLayout) findViewById(R.id.ly_lecture_technical4_categ1);
                ly_top_7.setVisibility(View.GONE);
                LinearLayout ly_top_8 = (LinearLayout) findViewById(R.id.ly_lecture_line21);
                ly_top_8.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the layout's height to h. LayoutParams heights are in pixels, and MATCH_PARENT or
     * WRAP_CONTENT may also be passed. The layout must already have layout params, as it does once
     * it has been added to a parent; otherwise getLayoutParams returns null and the assignment
     * throws.
     */
    public void setLayoutHeight(RelativeLayout layout, final int h) {
        // When called on the UI thread, requestLayout only schedules a layout pass. The height
        // assigned on the next line is therefore still picked up when that pass runs.
        layout.requestLayout();
        // The params object is changed in place rather than replaced, so every other field of the
        // layout params keeps its value.
        layout.getLayoutParams().height = h;
    }


}
