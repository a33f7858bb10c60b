/*
 * Handles this activity's subscription lookup, its in-page popups and guide pages, and
 * interstitial ad loading. A subscription query goes to the billing client, and its answer is
 * filtered down to this app's own subscription products before each match reaches
 * handleSubscriptionPurchase. Popups are inflated into containers or added with addContentView,
 * and they are sized from the shared screenWidth, screenHeight and textScale fields. Because of
 * that, those fields, appContext and isKorean must be set before any popup or query method runs.
 * Guide pages swap the right pane's content and bind video tiles, and a loaded ad is stored in a
 * field until it is dismissed or fails.
 */
package com.garvifen.pianoschool.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ServerUrls;
import app.popup.BleSetupPopup;
import app.popup.JoinEventPopup;
import app.popup.LoginPopupView;
import app.popup.MainBannerPopup;
import c.a.a.c.a.d_2;
import c.a.a.c.a.e_2;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ApiKeys;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing PurchasesUpdatedListener lets the billing client report purchase changes straight
 * to this activity; the subscription list is read separately by queryPurchases.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

    public TextView statusText;
    BleSetupPopup bleConnector = null;
    private e_2 youTubePlayerView;
    private d_2 player;
    LoginPopupView playerView = null;
    JoinEventPopup billingHelper = null;
    MainBannerPopup bannerView2 = null;
    /**
     * Static, so it outlives any one instance; queryPurchases compares purchase packages with its
     * package name, and the inflaters build popup and guide views from it, so it must be assigned
     * before those run.
     */
    public static Context appContext = null;
    LinearLayout contentLayout;
    RelativeLayout loadingPanel;
    TextView titleText;
    ImageView logoImage;
    LinearLayout controllerLayout;
    SongListAdapter songListAdapter = null;
    /**
     * Set elsewhere; while it is still 0, the alert backdrop gets zero height and the banner ratio
     * check divides by zero.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    float offsetX = (float)0.0;
    /**
     * Passed with offsetX to each BleSetupPopup so the popup lays itself out with the same metrics
     * as this screen.
     */
    float textScale = (float)0.0;
    private BillingClient billingClient;
    String pendingSkuId = "";
    int cableChannel = 0;

    int adType = 2;
    String currentSubId = "";
    int flag = 0;
    boolean excludePop = false;
    boolean excludeKeyB = false;
    boolean excludeKeyE = false;
    boolean connectFlag = false;

    private ArrayList<BluetoothDevice> bleDeviceList = new ArrayList<BluetoothDevice>();

    /**
     * Holds the loaded interstitial between onAdLoaded and the ad's dismissal or failure; it stays
     * null while no ad is ready.
     */
    private AdManagerInterstitialAd adManagerInterstitialAd;
    List<SkuDetails> skuDetailsList;
    /**
     * Rebuilt from scratch on every purchase query response, so it only ever holds the latest
     * query's matching subscriptions.
     */
    List<Purchase> purchases;
    String accountName = "";
    String accountName2 = "";

    /**
     * When false, popups switch to English button labels and BleSetupPopup switches to English
     * images.
     */
    boolean isKorean = true;
    /**
     * Read by restartYoutube to decide whether the player view should be initialised again.
     */
    boolean hidePlayer = false;
    String currentPage2 = "";
    String guideText2 = "";

    /**
     * Asks the billing client for subscription purchases; the answer arrives later on the
     * listener, so callers can't read purchases right after this returns.
     */
    public void queryPurchases() {
        if (billingClient == null ) {
            logEvent(1, ">> checkPurchasesInfo billingClient null so return > " + " - ");
            return;
        }
        // 구매 내역 가져오기
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaselist) {
                        // A new list is made before filtering, so entries from an earlier query
                        // never carry over into this one.
                        purchases = new ArrayList<Purchase>();
                        logEvent(1, ">> SUBS purchaselist.size() >  - " + purchaselist.size());
                        // An empty answer is the only case that calls requestUserInfo; a non-empty
                        // answer with no matching product only logs.
                        if (purchaselist.size() > 0) {
                            for(int i = 0; i < purchaselist.size(); i++) {
                                logEvent(1, (purchaselist.get(i).getSkus()) + "## purchase info : " + (purchaselist.get(i).getOriginalJson()).toString());
                                logEvent(1, (purchaselist.get(i).getSkus()) + "## purchase info : " + (purchaselist.get(i)).toString());
                                // 이 앱 패키지의 구독 상품만 모은다
                                if (appContext.getPackageName().equals(purchaselist.get(i).getPackageName())) {
                                    ArrayList<String> purchaseId1List = purchaselist.get(i).getSkus();
                                    // A purchase is kept if any of its SKUs equals one of the
                                    // eleven sub_01 to sub_11 string resources; for example, SKUs
                                    // [sub_03] are kept and SKUs [other] are dropped.
                                    if (purchaseId1List.contains(getString(R.string.sub_01))
                                            || purchaseId1List.contains(getString(R.string.sub_02))
                                            || purchaseId1List.contains(getString(R.string.sub_03))
                                            || purchaseId1List.contains(getString(R.string.sub_04))
                                            || purchaseId1List.contains(getString(R.string.sub_05))
                                            || purchaseId1List.contains(getString(R.string.sub_06))
                                            || purchaseId1List.contains(getString(R.string.sub_07))
                                            || purchaseId1List.contains(getString(R.string.sub_08))
                                            || purchaseId1List.contains(getString(R.string.sub_09))
                                            || purchaseId1List.contains(getString(R.string.sub_10))
                                            || purchaseId1List.contains(getString(R.string.sub_11))
                                    ) {
                                        purchases.add(purchaselist.get(i));
                                    }
                                }
                            }
                            if (purchases.size() > 0) {
                                for(int j = 0; j < purchases.size(); j++) {
                                    // Each matching subscription is handed over in the order the
                                    // billing client returned it.
                                    handleSubscriptionPurchase(purchases.get(j));
                                }
                            } else {
                                logEvent(1, "## \ud53c\uc544\ub178 \uc2a4\ucfe8 \uc815\uae30\uad6c\ub3c5 \ud55c\uc801 \uc5c6\ub294 \uc0ac\uc6a9\uc790 : ");
                            }
                        } else {
                            logEvent(1, "## \uc815\uae30\uad6c\ub3c5 \ud55c\ubc88\ub3c4 \uc548\ud55c \uc0ac\uc6a9\uc790 : ");
                            requestUserInfo();
                        }
                    }
                }
        );
    }

    /**
     * Shows an alert inside ly_errevent_popup03 and does nothing when that container is absent;
     * btn 1 gives one button, type 2 with btn 2 gives a two-button choice, and any other pair
     * keeps the inflated layout's own texts and sizes.
     */
    public void showMessagePopup(String txt, int type, int btn) {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
        if (rootLayout != null) {
            LayoutInflater inflater = LayoutInflater.from(appContext);
            LinearLayout msgPopup = (LinearLayout) inflater.inflate(R.layout.popup_login2_alert, null, false);
            rootLayout.addView(msgPopup);

            // 팝업창 배경 영역 판형 산정
            LinearLayout popupRowLayout = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_popup_alert);
            // The backdrop row is stretched to the full screen height so it covers the screen
            // behind the box.
            popupRowLayout.requestLayout();
            popupRowLayout.getLayoutParams().height = screenHeight;

            // 팝업 박스를 눌러도 배경 클릭 이벤트가 일어나지 않게 한다
            View settingsView1 = findViewById(R.id.ly_msgok_box);
            DoNothingEvent(settingsView1);

            LinearLayout row1 = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_top);
            LinearLayout row2 = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_middle);
            LinearLayout row3 = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_bottom);
            // Default sizes of 250/200/250 rows and 300/400/300 columns; the branches below can
            // override them, and setLayoutHeight and setLayoutWidth decide how these numbers
            // become pixels.
            setLayoutHeight(row1, 250);
            setLayoutHeight(row2, 200);
            setLayoutHeight(row3, 250);
            LinearLayout msgok_left = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_left);
            LinearLayout msgok_box = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_box);
            LinearLayout msgok_right = (LinearLayout)msgPopup.findViewById(R.id.ly_msgok_right);
            setLayoutWidth(msgok_left, 300);
            setLayoutWidth(msgok_box, (int)400);
            setLayoutWidth(msgok_right, 300);

            LinearLayout msgok_middle_center = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_middle_center);
            LinearLayout msgok_btn1 = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_btn1);
            LinearLayout msgok_btn2 = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_btn2);
            LinearLayout msgok_middle_left = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_middle_left);
            LinearLayout msgok_middle_right = (LinearLayout) msgPopup.findViewById(R.id.ly_msgok_middle_right);

            // 버튼 개수에 따른 정렬
            if (btn == 1) {
                msgok_middle_center.setVisibility(View.GONE);
                msgok_btn2.setVisibility(View.GONE);

                setLayoutWidth(msgok_middle_left, (int)(200));
                setLayoutWidth(msgok_btn1,(int)(100));
                setLayoutWidth(msgok_middle_right, (int)(200));

                TextView msgText = (TextView)findViewById(R.id.tv_msgok);
                msgText.setText(txt);
                // Only the English case overwrites the button text; the Korean label comes from
                // the layout.
                if (!isKorean) {
                    TextView okText = (TextView) findViewById(R.id.tv_msgok_btn1);
                    okText.setText("OK");
                }

            } else if (type == 2 && btn == 2) {
                // Two-button mode widens every column to 500 and raises the middle row to 350 to
                // fit both buttons.
                setLayoutWidth(msgok_left, (int)500);
                setLayoutWidth(msgok_box, (int)500);
                setLayoutWidth(msgok_right, (int)500);

                setLayoutHeight(row1, (int)250);
                setLayoutHeight(row2, (int)350);
                setLayoutHeight(row3, (int)250);

                TextView msgText = (TextView) findViewById(R.id.tv_msgok);
                msgText.setText(txt);

                TextView okText = (TextView) findViewById(R.id.tv_msgok_btn1);
                okText.setText("Selection");
                TextView nextText = (TextView) findViewById(R.id.tv_msgok_btn2);
                nextText.setText("Later");

            }

            // Text is scaled after the message and labels are set, so the new strings are
            // included.
            scaleTextSizes(msgPopup);

            rootLayout.setVisibility(View.VISIBLE); // show popup

            // Called once the popup is visible; hideLoadingPanel clears its field, so later calls
            // to it do nothing.
            hideLoadingPanel();

            // set click event 설정
            findViewById(R.id.ly_msgok_popup_alert).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                    if (rootLayout != null) {
                        rootLayout.removeAllViews();
                        rootLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            findViewById(R.id.ly_msgok_btn1).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                    if (rootLayout != null) {
                        rootLayout.removeAllViews();
                        rootLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // The second button only gets a listener in the type 2, two-button case; besides
            // closing the alert, it also calls hideEnterInfoPopup.
            if (type == 2 && btn == 2) {
                findViewById(R.id.ly_msgok_btn2).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                        if (rootLayout != null) {
                            rootLayout.removeAllViews();
                            rootLayout.setVisibility(View.INVISIBLE);
                        }

                        hideEnterInfoPopup();

                    }
                });
            }
        }
    }

    /**
     * Replaces the right guide pane with the first menu's page, marks menu 1 as selected, sizes
     * its rows, and binds its two video tiles.
     */
    public void showGuideMenu1(){
        LinearLayout guideLayout = (LinearLayout) findViewById(R.id.sv_guide_rightcont);
        // Clearing first keeps only one guide page in the pane when switching between menus.
        guideLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(appContext);

        LinearLayout row1;

        row1 = (LinearLayout) inflater.inflate(R.layout.rbody_guide_menu1_en, null, false);


        guideLayout.addView(row1);
        scaleTextSizes(row1);

        highlightGuideMenu(1);

        // Each number is a ratio handed to setLayoutHeightRatio; the second video row is 758 here
        // but 558 on menu 2.
        setLayoutHeightRatio((LinearLayout)row1.findViewById(R.id.ly_guide_title_top), 165);
        setLayoutHeightRatio((LinearLayout)row1.findViewById(R.id.ly_guide_h1), 2);

        setLayoutHeightRatio((LinearLayout)row1.findViewById(R.id.ly_guide_sub1_top), 105);

        setLayoutHeightRatio((LinearLayout) row1.findViewById(R.id.ly_guide_mov_row1), 558);
        setLayoutHeightRatio((LinearLayout) row1.findViewById(R.id.ly_guide_mov_mid1), 36);
        setLayoutHeightRatio((LinearLayout) row1.findViewById(R.id.ly_guide_mov_row2), 758);

        LinearLayout mov1 = (LinearLayout) row1.findViewById(R.id.ly_guide_mov_en1_1);
        mov1.setOnClickListener(guideEn1Video1Listener);
        LinearLayout mov2 = (LinearLayout) row1.findViewById(R.id.ly_guide_mov_en1_2);
        mov2.setOnClickListener(guideEn1Video2Listener);
    }

    /**
     * Same steps as showGuideMenu1 for the second menu, with a different layout and four video
     * tiles.
     */
    public void showGuideMenu2(){
        LinearLayout guideLayout = (LinearLayout) findViewById(R.id.sv_guide_rightcont);
        guideLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(appContext);

        LinearLayout row2;

        row2 = (LinearLayout) inflater.inflate(R.layout.rbody_guide_menu2, null, false);


        guideLayout.addView(row2);
        scaleTextSizes(row2);

        highlightGuideMenu(2);

        setLayoutHeightRatio((LinearLayout)row2.findViewById(R.id.ly_guide_title_top), 165);
        setLayoutHeightRatio((LinearLayout)row2.findViewById(R.id.ly_guide_h1), 2);

        setLayoutHeightRatio((LinearLayout)row2.findViewById(R.id.ly_guide_sub1_top), 105);

        setLayoutHeightRatio((LinearLayout) row2.findViewById(R.id.ly_guide_mov_row1), 558);
        setLayoutHeightRatio((LinearLayout) row2.findViewById(R.id.ly_guide_mov_mid1), 36);
        setLayoutHeightRatio((LinearLayout) row2.findViewById(R.id.ly_guide_mov_row2), 558);

        LinearLayout mov1 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_1);
        mov1.setOnClickListener(guideEn2Video1Listener);
        LinearLayout mov2 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_2);
        mov2.setOnClickListener(guideEn2Video2Listener);
        LinearLayout mov3 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_3);
        mov3.setOnClickListener(guideEn2Video3Listener);
        LinearLayout mov4 = (LinearLayout) row2.findViewById(R.id.ly_guide_mov_2_4);
        mov4.setOnClickListener(guideEn2Video4Listener);
    }

    /**
     * On API 23 (M) and newer the video opens through showYoutubeVideo, and older versions use
     * showSelectVideo; both get the same id and the same "4" argument.
     */
    View.OnClickListener guideEn1Video1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("HJVli6aoH3o", "4");
            } else {
                showSelectVideo("HJVli6aoH3o", "4");
            }
        }
    };

    View.OnClickListener guideEn1Video2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("H6R9rJx2-Vs", "4");
            } else {
                showSelectVideo("H6R9rJx2-Vs", "4");
            }
        }
    };


    /**
     * The four menu 2 tiles follow the same version split as the menu 1 listeners, each with its
     * own video id.
     */
    View.OnClickListener guideEn2Video1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("VD7hrxfgXjA", "4");
            } else {
                showSelectVideo("VD7hrxfgXjA", "4");
            }
        }
    };
    View.OnClickListener guideEn2Video2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("1BYyu0pPzWg", "4");
            } else {
                showSelectVideo("1BYyu0pPzWg", "4");
            }
        }
    };
    View.OnClickListener guideEn2Video3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("J5SB2TNSnm8", "4");
            } else {
                showSelectVideo("J5SB2TNSnm8", "4");
            }
        }
    };
    View.OnClickListener guideEn2Video4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showYoutubeVideo("CvEa4SXSAo0", "4");
            } else {
                showSelectVideo("CvEa4SXSAo0", "4");
            }
        }
    };

    /**
     * The view is hidden on the UI thread, so this is safe to call from billing or ad callbacks;
     * the field is cleared at once, so repeat calls are no-ops.
     */
    public void hideLoadingPanel() {
        if (loadingPanel != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The view is looked up again by id because the field is nulled before this
                    // runnable runs.
                    RelativeLayout loadingCtr = (RelativeLayout) findViewById(R.id.loadingPanel);
                    if (loadingCtr != null) {
                        loadingCtr.setVisibility(View.GONE);
                    }
                }
            });

            loadingPanel = null;
        }
    }

    /**
     * Detaches billingHelper's view from its parent and drops the reference; the view must still
     * have a parent when this is called.
     */
    protected void removeOverlayView() {

        if (billingHelper != null) {
            ((ViewManager)billingHelper.getView().getParent()).removeView(billingHelper.getView());
            billingHelper = null;
        }
    }


    /**
     * Adds a new BleSetupPopup over the activity content, set up with this screen's metrics and
     * message handler; sendRegisterRequest is only sent when justShow is true.
     */
    public void showMessageView(boolean justShow) {
        bleConnector = new BleSetupPopup(getApplicationContext());
        bleConnector.setMessageHandler(messageHandler);
        bleConnector.setLayoutMetrics(screenWidth, screenHeight, textScale, offsetX, isKorean);
        addContentView(bleConnector.getView(), bleConnector.getParam());

        // Scaling happens after addContentView so it applies to the popup's attached view tree.
        scaleTextSizes((ViewGroup)bleConnector.getView());

        if (justShow) {
            bleConnector.sendRegisterRequest();
        }

        if (!isKorean) {
            bleConnector.setEnglishImages();
        }
    }

    // 플레이어가 숨겨진 상태일 때만 유튜브 플레이어를 다시 초기화한다
    public void restartYoutube() {
        logEvent(1, ">> restartYoutube");
        if (hidePlayer) {
            logEvent(1, ">> restartYoutube : youTubePlayerView.initialize");
            if (youTubePlayerView != null) {
                youTubePlayerView.a(ApiKeys.YOUTUBE_KEY, this);
            }
        } else {
            // When the player isn't hidden, nothing is reinitialised; the log shows the playing
            // state, or "null" if no player exists yet.
            logEvent(1, ">> restartYoutube : player.isPlaying::"
                    + (player != null ? "" + player.isPlaying() : "null")
                    + ":hideStatePlayer:" + hidePlayer);
        }
    }

    /**
     * Same detach-then-clear pattern as removeOverlayView, applied to playerView.
     */
    protected void removePlayerView() {

        if (playerView != null) {
            ((ViewManager)playerView.getView().getParent()).removeView(playerView.getView());
            playerView = null;
        }
    }

    /**
     * Shows the main banner popup, first removing any existing one so only one is attached; type 1
     * picks one background, and any other type picks the other.
     */
    public void showBanner(int type) {

        if (bannerView2 != null) {
            removeBannerView();
        }

        bannerView2 = new MainBannerPopup(getApplicationContext());
        bannerView2.setMessageHandler(messageHandler);
        addContentView(bannerView2.getView(), bannerView2.getParam());

        scaleTextSizes((ViewGroup)bannerView2.getView());

        LinearLayout middleLayout = (LinearLayout)findViewById(R.id.ly_mainbanner_msg_box);
        if (type == 1) {
            middleLayout.setBackgroundResource(R.drawable.popup_bannerbtn_nocall);
        } else {
            middleLayout.setBackgroundResource(R.drawable.popup_bannerbtn_nokakao);
        }

        // 화면 비율(너비 1/16 단위당 높이)에 따라 배너 영역 높이를 나눈다
        float temp = (float)screenWidth / 16;
        // check is the height measured in sixteenths of the width; 1920x1080 gives 1080/120 = 9.0
        // (first branch), 1920x1200 gives 10.0 (second), and 1280x1024 gives 1024/80 = 12.8
        // (last).
        float check = (float)screenHeight / temp;

        // The first two branches both total 740 (70+603+67 and 80+583+77); the last uses larger
        // top and bottom rows of 190 and 187.
        if (check < (float)9.1) {
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_top), 70);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_middle), 603);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_bottom), 67);
        } else if (check < (float)10.1) {
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_top), 80);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_middle), 583);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_bottom), 77);
        } else {
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_top), 190);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_middle), 483);
            setLayoutHeight((LinearLayout)findViewById(R.id.ly_mainbanner_msg_bottom), 187);
        }
    }

    /**
     * Only loads an ad and stores it; showing it happens elsewhere through
     * adManagerInterstitialAd, which stays null until onAdLoaded runs.
     */
    public void loadInterstitialAd() {
        // The callback is built before loading so it can be attached in onAdLoaded, before the
        // stored ad is ever shown.
        final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    logEvent(1, "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    logEvent(1, "onAdDismissedFullScreenContent()");

                    // After dismissal, user data is requested, the ad is dropped and the view
                    // refreshed, in that order, so the same ad can't be shown a second time.
                    requestUserData();

                    adManagerInterstitialAd = null;

                    refreshView();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    logEvent(1, "onAdFailedToShowFullScreenContent()");
                    // A failed show also clears the reference, so a new load is needed before
                    // another ad can be shown.
                    adManagerInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    logEvent(1, "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    logEvent(1, "onAdShowedFullScreenContent()");
                }
            };
        AdManagerInterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdManagerAdRequest.Builder().build(),
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        // The ad reference stays null until an ad is loaded.
                        adManagerInterstitialAd = interstitialAd;
                        // The callback is attached to the ad object itself, so dismissal and
                        // failure events reach this activity.
                        interstitialAd.setFullScreenContentCallback(contentCallback);
                        logEvent(1, "AdManagerInterstitialAdLoadCallback > onAdLoaded()");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        adManagerInterstitialAd = null;
                        logEvent(1, "AdManagerInterstitialAdLoadCallback > onAdFailedToLoad()");

                    }
                });
    }
}
