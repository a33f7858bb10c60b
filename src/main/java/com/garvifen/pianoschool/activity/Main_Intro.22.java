/*
 * Runs an intro screen that searches a song list, shows guide videos, sizes a video panel, shows
 * alert popups and checks in-app purchases. A search reads songList2 as its source and rebuilds
 * filteredSongs, which songListAdapter shows, and then logs the query to the server through a new
 * ServerRequestThread. toggleVideoSize reads screenWidth, screenHeight, aspectRatio and
 * currentPage, which must be set before it runs, and it flips isDialogShown so that each call
 * undoes the last one. Alerts are inflated into ly_errevent_popup03, and their own buttons clear
 * them from it; errorCode decides whether OK then opens the store page. checkPurchases needs
 * billingClient and the static appContext to be set first.
 */
package com.garvifen.pianoschool.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.MsgOkPopup;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that also receives purchase update callbacks from the billing library as a
 * PurchasesUpdatedListener.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

    /**
     * Static context used to inflate popups and menus and to read the package name in the purchase
     * callback; it must be assigned before showPopupAlert, showGuideMenu or checkPurchases run.
     */
    public static Context appContext;
    /**
     * Replaced by a new ServerRequestThread on every search; the previous instance is not kept.
     */
    ServerRequestThread requestTask = null;

    LinearLayout bottomLayout;
    LinearLayout contentLayout;
    LinearLayout controllerLayout;

    ImageView logoImage;
    TextView titleText;
    TextView durationText;
    public TextView statusText;

    /**
     * Only its layout params are used here: toggleVideoSize sets its height and width, so it must
     * be assigned before that call.
     */
    private c.a.a.c.a.e_2 youTubePlayerView;
    /**
     * While this is null, checkPurchases logs and returns without querying.
     */
    private BillingClient billingClient;

    SongListAdapter songListAdapter = null; // ListView 에 표현할 Data값을 관리하는 Adapter
    ListView songListView = null;   // 악보리스트

    ArrayList<SongListItem> filteredSongs = new ArrayList<>(); // 검색 결과 리스트.
    ArrayList<SongListItem> songList2 = new ArrayList<>();     // 검색된 List 의 원본 값 보관.

    int screenWidth = 0;    // Display 가로크기(Pixel)
    int screenHeight = 0;   // Display 세로크기(Pixel)
    float screenRatio = 0;
    /**
     * toggleVideoSize compares this with 1.78, just above 16:9, to give wider screens their own
     * sizing.
     */
    float aspectRatio = 0;  // 화면의 가로/세로 종횡비율
    /**
     * goodCode, orderId and sessionId go unchanged into every search log request.
     */
    String goodCode = "", orderId = "", appVersion = "", sessionId = "";
    String songId = "";
    int categoryIndex = 1;
    boolean excludeKeyFs = false;
    /**
     * Sort key handed to applySortOrder after every filter pass.
     */
    int currentYear = 2007;
    /**
     * When true, the next toggleVideoSize call shrinks the video; the call flips the flag at its
     * end.
     */
    boolean isDialogShown = false;  // 비디오영상 Full Size로 확대된 여부
    /**
     * When 2, the enlarged video spans the whole screen width instead of 2330/2560 of it.
     */
    int currentPage = 1;
    int appVersionCode3 = 55;

    boolean isKorean = true;    // 한글이면 true, 영문이면 false
    int languageIndex = 0;

    /**
     * Read by the popup OK button: the value 2 opens this app's store page after the popup closes.
     */
    int errorCode = -1;
    int connectionAttempts = 0;

    /**
     * Rebuilt on every purchase query response; holds only this package's purchases that match one
     * of the four in-app product strings.
     */
    List<Purchase> ownedPurchaseList;
    private long lastClickTime = 0;

    /**
     * Each of the five guide listeners passes its own video id with the same second argument,
     * using showYoutubeVideo on API 23 and above and showSelectVideo on older devices.
     */
    View.OnClickListener guideMovie1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT>=23){
                showYoutubeVideo("S47pZ22Pt2U", "4");
            }else{
                showSelectVideo("S47pZ22Pt2U", "4");
            }
        }
    };
    View.OnClickListener guideMovie2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT>=23){
                showYoutubeVideo("AVfhOmKsHlI", "4");
            }else{
                showSelectVideo("AVfhOmKsHlI", "4");
            }
        }
    };
    View.OnClickListener guideMovie3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT>=23){
                showYoutubeVideo("077ojA85wf8", "4");
            }else{
                showSelectVideo("077ojA85wf8", "4");
            }
        }
    };
    View.OnClickListener guideMovie4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT>=23){
                showYoutubeVideo("P5IRHad1vQE", "4");
            }else{
                showSelectVideo("P5IRHad1vQE", "4");
            }
        }
    };
    View.OnClickListener guideMovie5Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT>=23){
                showYoutubeVideo("yz3eUlnY86A", "4");
            }else{
                showSelectVideo("yz3eUlnY86A", "4");
            }
        }
    };

    /**
     * Rebuilds filteredSongs from songList2 by substring match on title or subtitle, ignoring case
     * and spaces and skipping hidden or deleted songs, then refreshes the list and logs the
     * search. Example: "Moon River" becomes "moonriver", which matches a title "Moon  river theme"
     * read as "moonrivertheme". An empty search text matches every visible song.
     */
    public void filterSongs(String searchText) {
        // Cleared first so results from the previous search never mix with the new ones.
        filteredSongs.clear();  // 기존 조회된 데이터 삭제
        boolean isContain = false;
        // Spaces are removed before comparing, so "moon river" and "moonriver" match each other;
        // lowercasing uses the default locale.
        String searchKeyword = searchText.replace(" ", "").toLowerCase();

        for (int k=0; k<songList2.size(); k++) {
            String title = songList2.get(k).title.replace(" ", "").toLowerCase();
            String keyword = songList2.get(k).subtitle.replace(" ", "").toLowerCase();
            int isHide = songList2.get(k).hideFlag;
            int isDelete = songList2.get(k).deleteFlag;
            // Reset for each song, because the test below only ever sets it to true.
            isContain = false;

            if (  (keyword.contains(searchKeyword)) || (title.contains(searchKeyword)) ) {
                isContain = true;
            }

            // Matches with a nonzero hideFlag or deleteFlag are left out even when the text
            // matches.
            if ( (isContain==true) && (isHide==0) && (isDelete==0)) {   // 검색된 내용이 있으면 filteredSongs 에 추가
                filteredSongs.add(songList2.get(k));
            }
        }

        // Runs before the adapter is notified, so whatever order it leaves in filteredSongs is the
        // order the list draws.
        applySortOrder(currentYear);

        // The adapter is refreshed only for at least one match; with zero matches, or with a null
        // adapter even when songs matched, the localized toast branch runs instead.
        if ( ( filteredSongs.size() > 0) && (songListAdapter!=null) ){
            songListAdapter.notifyDataSetChanged();

            // 입력창에서 Keyboard를 내린다.
            View hfocus = this.getCurrentFocus();
            // The keyboard can only be hidden when some view holds focus, because its window token
            // is needed.
            if (hfocus != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(hfocus.getWindowToken(), 0);
            }
        } else {
            if (isKorean == true) {
                Toast.makeText(getApplicationContext(), "선택하신 곡이 없습니다. 다시 선택해주세요.", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(getApplicationContext(), "No Results Found. Please enter another word.", Toast.LENGTH_LONG).show();
            }

            songListView = (ListView) findViewById(R.id.lv_musiclist);
            songListView.setEmptyView(songListView);
        }

        // The search is logged whether or not anything matched, and it sends the raw searchText
        // rather than the normalized keyword.
        String id = getPrefString("id");
        requestTask = new ServerRequestThread(messageHandler, languageIndex);
        // The handler and languageIndex go in at construction; the response code and the
        // search-log fields are set before start(), so the request is fully set up before the
        // thread runs.
        requestTask.setResponseCode(436);
        requestTask.requestSearchTextLog("ANDROID", sessionId, orderId, goodCode, id, searchText);
        requestTask.start();
    }

    /**
     * Override hook from SynthActivityBase; here it only sets three presets on the shared
     * MsgOkPopup instance.
     */
    @Override
    protected void configureSynth() {
        MsgOkPopup.getInstance().setPreset(0, 7);
        MsgOkPopup.getInstance().setPreset(1, 7);
        MsgOkPopup.getInstance().setPreset(2, 10);
    }

    /*****************************************************************************************************
     * 결제 성공 여부 확인
     ******************************************************************************************************/
    public void checkPurchases() {
        // Without a billing client there is nothing to query, so ownedPurchaseList is left
        // untouched.
        if(billingClient==null) {
            logEvent(1, ">> checkPurchasesInfo billingClient null so return >  - ");
            return;
        }

        // The result arrives in the listener, not as a return value, so ownedPurchaseList only
        // reflects this query after the callback has run.
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse (BillingResult billingResult, List<Purchase> list) {
                    // A fresh list on each response drops purchases that earlier queries had kept.
                    ownedPurchaseList = new ArrayList<>();

                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            logEvent(1, list.get(i).getSkus() + "## inapp purchase info");
                            // Only purchases whose package name equals this app's package name are
                            // considered.
                            if (appContext.getPackageName().equals(list.get(i).getPackageName())) {
                                ArrayList<String> purchaseItemGoodsId = list.get(i).getSkus();

                                // A purchase qualifies when any of its product ids equals one of
                                // the four in-app product strings; it is added once even when it
                                // carries several matching ids.
                                if ((purchaseItemGoodsId.contains(getString(R.string.inapp_01))) ||
                                        (purchaseItemGoodsId.contains(getString(R.string.inapp_02))) ||
                                        (purchaseItemGoodsId.contains(getString(R.string.inapp_03))) ||
                                        (purchaseItemGoodsId.contains(getString(R.string.inapp_04)))) {
                                    ownedPurchaseList.add(list.get(i));
                                }
                            }
                        }

                        // Each kept purchase goes to logPurchaseState; nothing else here reacts to
                        // its state.
                        if (ownedPurchaseList.size() > 0) {
                            // check state
                            for (int i = 0; i < ownedPurchaseList.size(); i++) {
                                logPurchaseState(ownedPurchaseList.get(i));
                            }
                        }
                    }
                }
            });
    }

    /*****************************************************************************************************
     * 주석 : 다양한 정보 내역을 알려주는 알럿 창(팝업)을 생성한다.
     *  iBtnType : Button 상태(1:1개만 있다, 2:2개가 있다)
     ******************************************************************************************************/
    public void showPopupAlert(String sMsg, int iKindMsg, int iBtnType) {
        // Inflates the alert into ly_errevent_popup03, sizes its columns, hides the second button
        // when iBtnType is 1, sets English labels when needed, and wires buttons that remove the
        // alert again. If the container is missing, nothing is shown and no listeners are set.
        LayoutInflater popupInflater;
        LinearLayout Relative_Layout = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
        if (Relative_Layout != null) {
            popupInflater = LayoutInflater.from(appContext);
            LinearLayout RelativeLayoutAlert = (LinearLayout) popupInflater.inflate(R.layout.popup_login2_alert, null, false);

            Relative_Layout.addView(RelativeLayoutAlert);
            LinearLayout LayoutMsgOK_Alert = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_popup_alert);
            LayoutMsgOK_Alert.requestLayout();
            // The overlay is stretched to screenHeight pixels so that it spans the full display
            // height.
            LayoutMsgOK_Alert.getLayoutParams().height = screenHeight;
            DoNothingEvent(findViewById(R.id.ly_msgok_popup_alert));

            LinearLayout messageBox_Left = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_left);
            LinearLayout messageBox_Box = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_box);
            LinearLayout messageBox_Right = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_right);

            // The left, box and right columns get 300, 500 and 300 through setLayoutWidth,
            // whatever the button count.
            setLayoutWidth(messageBox_Left, 300);
            setLayoutWidth(messageBox_Box, 500);
            setLayoutWidth(messageBox_Right, 300);

            // 팝업 버튼 옵션값(버튼이 2개 또는 1개만 있는일 때 구분)
            if (iBtnType == 1) {	// 무조건 1개일때

                // With one button, the middle divider and the second button are hidden, and the
                // button row is split 200, 100 and 200 around the OK button.
                setLayoutWidth(messageBox_Left, 300);
                setLayoutWidth(messageBox_Box, 500);
                setLayoutWidth(messageBox_Right, 300);

                LinearLayout messageBox_MiddleCenter = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_middle_center);
                messageBox_MiddleCenter.setVisibility(View.GONE);

                LinearLayout LayoutButton02 = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_btn2);
                LayoutButton02.setVisibility(View.GONE);

                LinearLayout messageBox_MiddleLeft = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_middle_left);
                LinearLayout LayoutButton01 = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_btn1);
                LinearLayout messageBox_MiddleRight = (LinearLayout) RelativeLayoutAlert.findViewById(R.id.ly_msgok_middle_right);

                setLayoutWidth(messageBox_MiddleLeft, 200);
                setLayoutWidth(LayoutButton01, 100);
                setLayoutWidth(messageBox_MiddleRight, 200);
            } // if - iBtnType=1

            TextView tvMessage = (TextView) findViewById(R.id.tv_msgok);
            tvMessage.setText(sMsg);
            // When isKorean is false, the first label becomes OK and, for two buttons, the second
            // becomes CANCEL; otherwise the layout's own labels stay.
            if (isKorean == false) {
                tvMessage = (TextView) findViewById(R.id.tv_msgok_btn1);
                tvMessage.setText("OK");
                if (iBtnType != 1) {
                    TextView tvButton2 = (TextView) findViewById(R.id.tv_msgok_btn2);
                    tvButton2.setText("CANCEL");
                }
            }

            // Text is scaled after every text has been set and before the container becomes
            // visible.
            scaleTextSizes(RelativeLayoutAlert);
            Relative_Layout.setVisibility(View.VISIBLE);
            hideLoadingPanel();
            // [확인] 버튼
            View mButton = findViewById(R.id.ly_msgok_btn1);
            // OK removes every child of the container and hides it, so the next alert starts from
            // an empty container; when errorCode is 2 it then opens the store page, trying the
            // market scheme first.
            mButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LinearLayout RelativeLayout_Alert = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                    if (RelativeLayout_Alert != null) {
                        RelativeLayout_Alert.removeAllViews();
                        RelativeLayout_Alert.setVisibility(View.INVISIBLE);
                    }
                    if(errorCode==2) {
                        // 외부에서 구글 스토어를 열도록 요청한다.
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
            });

            // The second button only closes the popup, and it is wired only when it is shown.
            if ( iBtnType != 1 ) {
                View mButton2 = findViewById(R.id.ly_msgok_btn2);
                mButton2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        LinearLayout RelativeLayout_Alert = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
                        if (RelativeLayout_Alert != null) {
                            RelativeLayout_Alert.removeAllViews();
                            RelativeLayout_Alert.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Switches the video between a small panel low on the right and a full-screen view, scaling a
     * 2560-wide design to screenWidth and splitting the height between player and control bar.
     * Example at 2560x1600 with aspectRatio 1.6: enlarging gives a 2330 width, a 1296 player and a
     * 144 bar; shrinking gives a 998x560 panel at x 1320, y 1014, with a 448 player and a 112 bar.
     */
    public void toggleVideoSize() {
        // Height that a 16:9 frame needs at full screen width, for example 1440 for a width of
        // 2560.
        int i9HeightRadio = (int)(screenWidth/(float)16*9);

        // Height left below that frame; on screens wider than 16:9 it is negative.
        int iBottomTop = (int)(screenHeight- i9HeightRadio);
        int iBottomLeft = 0;
        int iScaleWidth      = 0;
        int iScaleHeight     = 0;
        int iRest9Radio      = iBottomTop;
        // Border thickness of 2 px at a width of 2560, scaled linearly; truncation gives 1 px at
        // 1280 and 0 below that.
        int iOutline    = (int)(screenWidth / (float)2560 * 2);
        if ( isDialogShown == true ) {  // 작은 화면 크기로 축소
            // The negative remainder brings the height back to screenHeight: 2960x1440 gives 1665
            // + (1440 - 1665) = 1440, so the panel height becomes 1440 / 1440 * 560 = 560.
            if (aspectRatio > 1.78f) {
                i9HeightRadio += iRest9Radio;   // 세로 크기 전체를 사용
            }
            // The small panel's bottom edge sits 25 px above the bottom of the screen.
            iBottomTop = screenHeight - 25;
            iBottomLeft = (int)(screenWidth / (float)2560 * 1320);
            iScaleWidth = (int)(screenWidth / (float)2560 * 998);
            // 560/1440 of the height against 998/2560 of the width keeps the panel near 16:9, for
            // example 998 by 560 on a 2560x1600 screen.
            iScaleHeight = (int)(i9HeightRadio / (float)1440 * 560);
            iOutline = (int)(screenWidth / (float)2560 * 2);
            logEvent(1, ">> i9HeightRadio - " + i9HeightRadio + ", iRest9Radio - " + iRest9Radio + ", iBottomTop - " + iBottomTop + ", iBottomLeft - " + iBottomLeft + ", iScaleHeight-" + iScaleHeight + ", iScaleWidth - " + iScaleWidth + ", iBorderWidth-" + iOutline);

            LinearLayout layVideoOutlineTop = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
            LinearLayout layVideoOutlineBottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
            LinearLayout layVideoOutlineLeft = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
            LinearLayout layVideoOutlineRight = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);
            setLayoutHeight(layVideoOutlineTop, iOutline);
            setLayoutHeight(layVideoOutlineBottom, iOutline);
            setLayoutHeight(layVideoOutlineLeft, iOutline);
            setLayoutHeight(layVideoOutlineRight, iOutline);
            if (aspectRatio > 1.78f) { // Wide 화면에서는 Left 경계선을 숨긴다
                layVideoOutlineLeft.setVisibility(View.GONE);
            }
            LinearLayout layVideoLecBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
            LinearLayout layVideoLecRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
            LinearLayout layVideoLecLayers = (LinearLayout) findViewById(R.id.ly_videolec_layers);
            LinearLayout layInnerCtrlBG = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

            // Placed from its bottom: y is iBottomTop minus the panel height minus one, and x is
            // iBottomLeft.
            layVideoLecBG.setY(iBottomTop - iScaleHeight - 1);
            layVideoLecBG.setX(iBottomLeft);
            layVideoLecBG.getLayoutParams().width = iScaleWidth + (2 * iOutline);
            layVideoLecBG.getLayoutParams().height = iScaleHeight + (2 * iOutline);

            layVideoLecLayers.getLayoutParams().height = iScaleHeight + (2 * iOutline);
            layVideoLecLayers.getLayoutParams().width = iScaleWidth + (2 * iOutline);
            logEvent(1, ">> MIN youTubePlayerView.getLayoutParams().height -total:: " + iScaleHeight);
            logEvent(1, ">> MIN youTubePlayerView.getLayoutParams().height -video:: " + ((iScaleHeight * 8) / 10));
            logEvent(1, ">> MIN youTubePlayerView.getLayoutParams().height -controller:: " + (iScaleHeight - ((iScaleHeight * 8) / 10)));

            youTubePlayerView.getLayoutParams().height  = (iScaleHeight * 8) /10;   // Play Control Bar 평균영역을 2/10 으로 할애하고 나머지는 Video 영역으로 할당
            youTubePlayerView.getLayoutParams().width   = iScaleWidth;
            layInnerCtrlBG.getLayoutParams().height = (iScaleHeight * 2) /10;   // Play Control Bar 평균영역을 2/10 으로 할애하고 나머지는 Video 영역으로 할당
            layInnerCtrlBG.getLayoutParams().width = iScaleWidth + (2 * iOutline);
            logEvent(1, ">> setY - " + (iBottomTop - iScaleHeight - 1) + ", setX - " + iBottomLeft + ", layoutFullVideoBG().width - " + (iScaleWidth + (2 * iOutline)) + ", layoutFullVideoBG().height - " + (iScaleHeight + (2 * iOutline)) + ", layoutFullVideoLayers.height-" + (iScaleHeight + (2 * iOutline)) + ", layoutFullVideoLayers.width - " + ((iScaleWidth + (2 * iOutline))) + ", layoutInnerCtrl..height-" + ((iScaleHeight + (2 * iOutline))) + ", layoutInnerCtrl.width-" + ((iScaleWidth + (2 * iOutline))));
            ImageView ivScale = (ImageView) findViewById(R.id.iv_player_btn_scale);
            ivScale.setImageResource(R.drawable.player_btn_expand);

            // Shrinking hides bottomLayout if it is visible; enlarging shows it again if it is
            // gone.
            if ( bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE ) {
                bottomLayout.setVisibility(View.GONE);
            }
            isDialogShown = false;
        } else {  // 전체 화면 크기로 확대
            // Recomputed here, so the wide-screen change from the other branch never carries over;
            // iBottomTop becomes the centering margin, (1600 - 1440) / 2 = 80 on a 2560x1600
            // screen.
            i9HeightRadio = (int)(screenWidth/(float)16*9);
            iBottomTop = (int)((screenHeight - i9HeightRadio) / 2.0f);

            logEvent(1, ">>MAX MAX iScaleHeight2 - " + i9HeightRadio);
            // On screens wider than 1.78, a 16:9 frame at full width would be taller than the
            // screen, so the screen height is used instead.
            if (aspectRatio > 1.78f) {
                iScaleHeight = screenHeight;
            } else {
                iScaleHeight = i9HeightRadio;
            }

            logEvent(1, ">>MAX MAX iScaleHeight2 - " + iScaleHeight);

            // 2330 of 2560 is 2330 px on a 2560-wide screen; currentPage 2 widens it to the full
            // screen width.
            iScaleWidth      = (int)(screenWidth/ (float)2560 * 2330);
            iOutline = (int)(screenWidth / (float)2560 * 2);
            if ( currentPage == 2 ) {
                iScaleWidth      = (int)(screenWidth/ (float)2560 * 2560);
            }

            LinearLayout layVideoOutlineTop = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
            LinearLayout layVideoOutlineBottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
            LinearLayout layVideoOutlineLeft = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
            LinearLayout layVideoOutlineRight = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);
            // The top and bottom borders grow to the centering margin, while the left and right
            // borders keep the outline thickness.
            setLayoutHeight(layVideoOutlineTop, iBottomTop);
            setLayoutHeight(layVideoOutlineBottom, iBottomTop);
            setLayoutHeight(layVideoOutlineLeft, iOutline);
            setLayoutHeight(layVideoOutlineRight, iOutline);

            if (aspectRatio > 1.78f) { // 축소 시 숨겼던 Left 경계선을 다시 보인다
                layVideoOutlineLeft.setVisibility(View.VISIBLE);
            }
            LinearLayout layVideoLecBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
            layVideoLecBG.setX(0);
            layVideoLecBG.setY(0);
            LinearLayout layVideoLecRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
            LinearLayout layVideoLecLayers = (LinearLayout) findViewById(R.id.ly_videolec_layers);
            LinearLayout layInnerCtrlBG = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

            layVideoLecBG.getLayoutParams().width = screenWidth;
            layVideoLecBG.getLayoutParams().height = screenHeight;

            layVideoLecLayers.getLayoutParams().height = iScaleHeight + (2 * iOutline);             // 아웃라인 경계를 포함한다
            layVideoLecLayers.getLayoutParams().width = iScaleWidth + (2 * iOutline);               // 아웃라인 경계를 포함한다

            logEvent(1, ">> MAX youTubePlayerView.getLayoutParams().height -total:: " + iScaleHeight);
            logEvent(1, ">> MAX youTubePlayerView.getLayoutParams().height -video:: " + ((iScaleHeight * 8) / 10));
            logEvent(1, ">> MAX youTubePlayerView.getLayoutParams().height -controller:: " + ( (iScaleHeight * 2)/10));
            // In full size the split is 9/10 player and 1/10 controls; integer division truncates,
            // so 1440 gives 1296 and 144.
            youTubePlayerView.getLayoutParams().height  = (iScaleHeight * 9) /10;
            youTubePlayerView.getLayoutParams().width   = iScaleWidth;
            layInnerCtrlBG.getLayoutParams().height = (iScaleHeight * 1) /10;
            layInnerCtrlBG.getLayoutParams().width = iScaleWidth + (2 * iOutline);

            ImageView ivScale = (ImageView) findViewById(R.id.iv_player_btn_scale);
            ivScale.setImageResource(R.drawable.player_btn_reductn);    // 축소 버튼 모양

            if ( bottomLayout != null && (bottomLayout.getVisibility() == View.GONE) ) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Flipped last, so the next call takes the other branch.
            isDialogShown = true;
        }
        logEvent(1, ">> clickVideoCtrlSizeChange > m_bVideoFullSize - " + isDialogShown + ", m_iDisplayHeight - " + screenHeight + ", iBottomTop - " + iBottomTop + ", iBottomLeft  - " + iBottomLeft  + ", iScaleWidth - " + iScaleWidth  + ", iScaleHeight - " + iScaleHeight  +", i9HeightRadio - " + i9HeightRadio);
    }

    /*****************************************************************************************************
     * 가이드 상세 메뉴 : (1)
     ******************************************************************************************************/
    public void showGuideMenu() {
        // Replaces the guide's right-hand content with the first menu: it clears the old views,
        // inflates the menu, scales its text, marks menu item 1 and sizes its rows, then wires the
        // five video tiles.
        LinearLayout layoutContent = (LinearLayout) findViewById(R.id.sv_guide_rightcont);
        // 이전 메뉴 Resource 삭제
        layoutContent.removeAllViews();

        // Select 항목 Inflate 수행
        LayoutInflater layoutInflater = LayoutInflater.from(appContext);
        // Inflated without a parent, so the root's XML layout attributes are ignored and addView
        // gives it default LinearLayout parameters.
        LinearLayout layoutSelectContent = (LinearLayout) layoutInflater.inflate(R.layout.rbody_guide_menu1, null, false);
        layoutContent.addView(layoutSelectContent);

        scaleTextSizes(layoutSelectContent);
        highlightGuideMenu(1);

        // Layout height 정하기
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_title_top), 165);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_h1), 2);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_sub1_top), 105);

        // Three movie rows get 558 each, with 36 between them, below the title and subheading
        // values set above.
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_row1), 558);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_mid1), 36);

        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_row2), 558);
        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_mid2), 36);

        setLayoutHeightRatio((LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_row3), 558);

        // Tiles 1_1 through 1_5 each get the matching guideMovie listener; the listener fields are
        // shared, so reopening the menu reuses the same objects.
        LinearLayout layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_1);
        layoutMovie.setOnClickListener(guideMovie1Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_2);
        layoutMovie.setOnClickListener(guideMovie2Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_3);
        layoutMovie.setOnClickListener(guideMovie3Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_4);
        layoutMovie.setOnClickListener(guideMovie4Listener);

        layoutMovie = (LinearLayout) layoutSelectContent.findViewById(R.id.ly_guide_mov_1_5);
        layoutMovie.setOnClickListener(guideMovie5Listener);
    }

}
