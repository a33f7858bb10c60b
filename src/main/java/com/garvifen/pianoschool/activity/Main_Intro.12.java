/*
 * Builds three parts of the main activity's UI: a recently-viewed songs page, a sale page with
 * purchase buttons, agreement checks and popups, and a YouTube player overlay in a WebView. Each
 * page builder clears ly_rightbody, inflates its layout into it, sizes views from the stored
 * screen dimensions, and then wires listeners. The listeners are mostly shared fields that show or
 * hide popups or open pages. Sizes come from screenWidth, screenHeight and aspectRatio, and text
 * comes from isKorean and languageIndex, so these must hold the display and language values before
 * a builder runs. appContext must also be set before a builder runs, because it is used for
 * inflation.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.config.ServerUrls;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the Play Billing purchase listener for purchases started from the sale page, and uses
 * the host URL table from ServerUrls to build the video player address.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
    public TextView statusText;

    ImageView logoImage;
    LinearLayout controllerLayout;
    LinearLayout bodyLayout;

    List<Purchase> purchases;
    int lastMessageState;
    /**
     * Holds the pending WebView file-chooser callback between onShowFileChooser and the picker
     * result, so only one request is outstanding at a time.
     */
    public ValueCallback<Uri[]> filePathCallback2;

    /**
     * Compared against 1.78 in showYoutubeVideo; above that the video layer takes the full screen
     * height instead of a 16:9 height.
     */
    float aspectRatio = 0;

    int connectState = 0;

    ListView categoryListView = null;
    ListView lectureListView2 = null;
    boolean optionFlag = false;

    /**
     * Time of the last accepted recent-list click, in SystemClock.elapsedRealtime milliseconds,
     * used to drop repeated taps.
     */
    private long lastClickTime = 0;
    String pendingText = "";

    /**
     * When false, the recent page overwrites its Korean layout labels with English text.
     */
    boolean isKorean = true;
    /**
     * Index into hostUrls that chooses which server serves the video player page.
     */
    int languageIndex = 0;

    boolean hidePlayer = false;
    boolean extraFlag = false;

    /**
     * Reset to false every time showSalePage rebuilds the sale layout, so agreement state never
     * carries over between visits.
     */
    boolean agree1Checked = false;
    boolean agree2Checked = false;
    boolean agree3Checked = false;

    /**
     * Static so page builders can inflate layouts through LayoutInflater.from; it must be assigned
     * before showRecentPage or showSalePage runs.
     */
    public static Context appContext;

    /**
     * Hides the message box. It is attached to both side blanks and the close button of that
     * popup, so a tap outside the body or on close dismisses it.
     */
    View.OnClickListener mPopActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((LinearLayout) findViewById(R.id.ly_popup_msgbox)).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Opens the description panel from the detail image on the sale page; hideDescListener below
     * is its counterpart on the panel's close area.
     */
    View.OnClickListener showDescListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((LinearLayout) findViewById(R.id.ly_desc)).setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener hideDescListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((LinearLayout) findViewById(R.id.ly_desc)).setVisibility(View.INVISIBLE);
        }
    };

    /** 구글 정기결승 앱 내 설정페이지 오픈 **/
    View.OnClickListener openSubscriptionSettings = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the Google Play subscription management page with the Korean language
            // parameter, from the in-app manager button on the sale page.
            openUrl("http://play.google.com/store/account/subscriptions?hl=ko");
        }
    };

    View.OnClickListener freepass1YearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A user who is not logged in gets no sale page; the click simply ends here.
            if(!checkLoggedIn()) {
                return;
            }

            // The product code is passed through to openSalePage as the good_cd query value.
            openSalePage("FPZ0001");
        }
    };

    View.OnClickListener freepass6MonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!checkLoggedIn()) {
                return;
            }

            openSalePage("FPZ0004");
        }
    };

    /**
     * Attached to the back area and both side blanks of the first ticket popup, so every one of
     * them closes that popup and logs the close.
     */
    View.OnClickListener closeSaleTicketPopup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            logEvent(1,"clickSaleTkt1Close();");
            closeTicket1Popup();
        }
    };

    /**
     * Same role for the second ticket popup: its back area and side blanks all call
     * closeTicket2Popup.
     */
    View.OnClickListener dismissPopup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Main_Intro.this.closeTicket2Popup();
        }
    };

    /**
     * Shows the same message box that mPopActionListener hides; both subscribe-guide buttons use
     * it.
     */
    View.OnClickListener showTicketGuide1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logEvent(1,">> Ticket1 Guide Btn Pressed.");
            ((LinearLayout) findViewById(R.id.ly_popup_msgbox)).setVisibility(View.VISIBLE);
        }
    };

    SongListAdapter songListAdapter = null;
    //recent score
    RecentSongAdapter recentAdapter = null;
    ScoreItemAdapter scoreItemAdapter = null;
    /**
     * The list object handed to RecentSongAdapter, so the recent page shows whatever mainItems
     * holds when the page is built.
     */
    ArrayList<ScoreItem> mainItems = new ArrayList<>();

    /**
     * Display size in pixels that every layout calculation here scales from; if these are still 0,
     * computed widths and heights come out as 0.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    float scale = 0f;

    /**
     * Appended to the sale page URL in openSalePage.
     */
    String sessionId = "";
    String statusCode = "0";

    /**
     * When 2, the video layer spans the full screen width; otherwise it takes 2330/2560 of it.
     */
    int currentPage = 1;

    /**
     * Rebuilds the right body as the recent-songs page. It replaces any previous content, sizes
     * the header rows, and binds a fresh adapter over mainItems to the list. It then rescales
     * images and text across the whole content view and finally hides the loading panel.
     */
    public void showRecentPage() {
        selectMenu(700);

        LayoutInflater inflater;
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        // Clearing first keeps only one inflated page inside ly_rightbody; otherwise each call
        // would stack another page below the last.
        containerLayout.removeAllViews();
        inflater = LayoutInflater.from(appContext);
        LinearLayout containLayout = (LinearLayout) inflater.inflate(R.layout.rbody_recent, null, false);

        containerLayout.addView(containLayout);

        LinearLayout t_bg_layout = (LinearLayout) containerLayout.findViewById(R.id.ly_recent_bg);

        // The background is forced to the full screen height, while header rows get ratio values
        // passed to setLayoutHeightRatio.
        setLayoutHeight(t_bg_layout, screenHeight);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_recent_title_top), 164f);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_line_h1), 38f);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_line_h1_1), 3f);
        setLayoutHeightRatio((LinearLayout) containerLayout.findViewById(R.id.ly_recentlist_title), 102f);

        logEvent(1, ">> setPageLayoutRecent > arrRecentListShow - " + mainItems.size());
        recentAdapter = null;
        // A new adapter is made on each visit, so the list always reflects the current mainItems
        // contents.
        recentAdapter = new RecentSongAdapter(this, R.layout.recentlist_item, mainItems);

        categoryListView = (ListView) findViewById(R.id.lv_recentlist);
        categoryListView.setAdapter(recentAdapter);
        categoryListView.setDivider(null);

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click within 1000 ms of the last accepted one is ignored; e.g. taps at 5000 ms
                // and 5600 ms count once, but a tap at 6100 ms counts again.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    // too quickly
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // The clicked position is not used here; every accepted click makes the same
                // checkUserScore call.
                checkUserScore(true, "");
            }
        });
        categoryListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                logEvent(1, ">> m_listRecent > onTouch Event Fired.");
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // reach the ListView after the log line.
                return false;
            }
        });

        // These run on the whole content view after inflation, so the newly added recent page is
        // included in the image and text scaling.
        setScoreImageViews((ViewGroup) findViewById(android.R.id.content));
        scaleTextSizes((ViewGroup) findViewById(android.R.id.content));

        if(!isKorean)
        {
            ((TextView) findViewById(R.id.text_recent_title)).setText("Recently Viewed Songs");
            ((TextView) findViewById(R.id.tv_recent_header_level)).setText("Level");
            ((TextView) findViewById(R.id.tv_recent_header_title)).setText("Title");
            ((TextView) findViewById(R.id.tv_recent_header_played)).setText("");
            ((TextView) findViewById(R.id.tv_recent_header_date)).setText("Date");
        }

        hideLoadingPanel();
    }

    /**
     * Builds the sale page URL from the session id, the stored password after undoing its
     * character swap, and the product code, then opens it.
     */
    public void openSalePage(String good_cd) {
        // the stored value has characters 3..7 reversed
        String pw = getPrefString("pw");
        // Characters at index 3 through 7 are reversed back; e.g. a stored "abcdefghij" becomes
        // "abc" + "hgfed" + "ij" = "abchgfedij". A stored value shorter than 8 characters makes
        // substring throw.
        String decPw = pw.substring(0, 3) +
                reverseString(pw.substring(3, 8)) +
                pw.substring(8, pw.length());

        openUrl("https://m.music-academy.example/mypage/move_sale_page.asp?session_id=" + sessionId + "&uid=" + decPw + "&auto=y&good_cd=" + good_cd);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showYoutubeVideo(String m_strVideoID, String m_strPopTitle) {
        logEvent(1, ">> fShowSelectVideo3:");

        int iBottomLeft = 0;
        int iRest16Radio = 0;
        int iBottomTop = 0;
        int iScaleHeight1 = 0;
        int iScaleWidth = 0;

        // Height of a 16:9 frame at full screen width; e.g. a 2560x1600 screen gives 2560/16*9 =
        // 1440, leaving iRest16Radio = 160 and iBottomTop = 80.
        int tmpIScaleHeight1 = (int) ((screenWidth / (float) 16) * 9);
        iRest16Radio = screenHeight - tmpIScaleHeight1;
        iBottomTop = (int) (iRest16Radio / (float) 2);

        // iBottomLeft is 0 here, so the first log line always reports 0 before the real height is
        // chosen below.
        iScaleHeight1 = iBottomLeft;
        logEvent(1, ">> MAX iScaleHeight1 - " + iScaleHeight1);

        // A screen wider than about 16:9 cannot fit a full-width 16:9 frame, so the layer uses the
        // full screen height instead. Otherwise it uses the 16:9 height, e.g. 1440 on a 2560x1600
        // screen.
        if (aspectRatio > 1.78f) {
            iScaleHeight1 = screenHeight;
        } else {
            iScaleHeight1 = tmpIScaleHeight1;
        }
        logEvent(1, ">>MAX MAX iScaleHeight1 - " + iScaleHeight1);

        // At 2560 px wide, page 2 gets 2560 px and other pages get 2330 px; the width scales
        // proportionally on other screens.
        if(currentPage == 2)
            iScaleWidth = (int) ((screenWidth / 2560.0f) * 2560.0f);
        else
            iScaleWidth = (int) ((screenWidth / 2560.0f) * 2330.0f);

        // Stroke is 2 px on a 2560-wide screen and scales with width; it is added twice to each
        // layer dimension so the border fits around the video.
        int tStroke = (int) ((screenWidth / 2560.0f) * 2);

        logEvent(1, ">> fVideoSizeMax:i9HeightRadio:" + tmpIScaleHeight1 + ":iRest9Radio:" + iRest16Radio + ":iBottomTop:" + iBottomTop + ":iBottomLeft:" + iBottomLeft + ":iScaleHeight:" + iScaleHeight1 + ":iScaleWidth:" + iScaleWidth);

        /** show youtube video **/
        LinearLayout ly_youtube_bg = (LinearLayout) findViewById(R.id.ly_youtube_bg);
        LinearLayout ly_youtube_layers = (LinearLayout) findViewById(R.id.ly_youtube_layers);

        ly_youtube_bg.getLayoutParams().width = screenWidth;
        ly_youtube_bg.getLayoutParams().height = screenHeight;
        ly_youtube_layers.getLayoutParams().height = (iScaleHeight1 + (tStroke * 2));
        ly_youtube_layers.getLayoutParams().width = (iScaleWidth + (tStroke * 2));

        // The layer is pinned to the top-left corner; iBottomTop is only logged, not used for
        // placement.
        ly_youtube_layers.setX(0f);
        ly_youtube_layers.setY(0f);

        /* find buttons */
        LinearLayout closeButton = (LinearLayout) findViewById(R.id.ly_youtube_ctrl_close);

        // Closing hides the overlay and then asks the loaded page to run its fCloseVideo function,
        // so playback in the page is stopped as well as hidden.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideYoutubeBackground();

                LinearLayout ly_youtube_playvod = (LinearLayout) findViewById(R.id.ly_youtube_bg);
                WebView vodview = (WebView) ly_youtube_playvod.findViewById(R.id.wv_youtube);

                vodview.loadUrl("javascript:fCloseVideo();");
            }
        });

        WebView vodview = (WebView) ly_youtube_bg.findViewById(R.id.wv_youtube);

        WebSettings vodSet = vodview.getSettings();
        // JavaScript and DOM storage are turned on for the player page and for the PianoSchoolApp
        // bridge object registered just below.
        vodSet.setJavaScriptEnabled(true);

        vodSet.setDomStorageEnabled(true);

        vodSet.setJavaScriptCanOpenWindowsAutomatically(true);

        vodview.addJavascriptInterface(new WebAppInterface(), "PianoSchoolApp");

        if (Build.VERSION.SDK_INT > 14) {
            // Pins text zoom at 100% so the system font scale does not resize the player page
            // text.
            vodSet.setTextZoom(100);
        }

        // default font size follows the screen diagonal in inches
        WindowManager wm = getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        // The font size is twice the screen diagonal in inches; e.g. a 1600x2560 screen at 320 dpi
        // has a diagonal of about 9.4 inches, giving size 18.
        vodSet.setDefaultFontSize((int) (Math.sqrt(x + y) * 2));

        // The player address comes from the host chosen by languageIndex plus the video id as a
        // query value.
        String urlYouYube = hostUrls[languageIndex] + "ytplayer.asp?video_id=" + m_strVideoID;

        vodview.setWebViewClient(new SslAwareWebClient());

        vodview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                logEvent(1, "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");

                // Any earlier pending chooser request is answered with null first, so its caller
                // is released before the new callback replaces it.
                if (filePathCallback2 != null) {
                    filePathCallback2.onReceiveValue(null);
                    filePathCallback2 = null;
                }
                filePathCallback2 = filePathCallback;

                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                photoPickerIntent.setType("image/*");
                // The picker result comes back to this activity's onActivityResult under request
                // code 2, limited to openable image content.
                startActivityForResult(Intent.createChooser(photoPickerIntent, "File Chooser"), 2);
                return true;
            }
        });

        // A WebView keeps a single client, so this subclass replaces the one set above and is the
        // client that handles page loads.
        vodview.setWebViewClient(new SslAwareWebClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page is scrolled to the top, the loading panel is hidden and the video
                // background is shown only after load, which pairs with showLoading below.
                view.scrollTo(0, 0);
                hideLoadingPanel();
                ((LinearLayout) findViewById(R.id.ly_youtube_bg)).setVisibility(View.VISIBLE);
            }
        });

        // Clearing the cache before each load makes the player page fetch fresh for each video.
        vodview.clearCache(true);
        vodview.loadUrl(urlYouYube);

        showLoading();
    }

    /**
     * Rebuilds the right body as the sale page. It resets the agreement flags, inflates the
     * layout, sizes the central panel and the description panel from the container's current size,
     * and attaches listeners to purchase buttons, popups, agreement checks and the phone field.
     */
    public void showSalePage() {
        selectMenu(200);

        agree1Checked = false;
        agree2Checked = false;
        agree3Checked = false;

        LayoutInflater inflater;
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        containerLayout.removeAllViews();
        inflater = LayoutInflater.from(appContext);
        RelativeLayout containLayout = (RelativeLayout) inflater.inflate(R.layout.rbody_sale4, null, false);

        containerLayout.addView(containLayout);

        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        scaleTextSizes(vg);

        LinearLayout ly_rightBody = (LinearLayout) findViewById(R.id.ly_rightbody);// full screen

        // These are the container's measured size at call time, not the screen fields; every ratio
        // below derives from them.
        int t_bg_width = ly_rightBody.getWidth();
        int t_bg_height = ly_rightBody.getHeight();

        // t_bg_j is a 4:3 width for the full height, and t_bg_k adds 10% of a third of the height
        // as a margin; e.g. height 1200 gives t_bg_i 400, t_bg_j 1600 and t_bg_k 1640.
        int t_bg_i = t_bg_height / 3;

        int t_bg_j = t_bg_i * 4;
        int t_bg_k = (int) (t_bg_i * 0.10) + t_bg_j;

        // Width of a 16:9 frame at full height, e.g. 1200/9*16 = 2133, used later for the
        // description panel.
        int t_bg_i2 = (int) ((t_bg_height / (float) 9) * 16);

        LinearLayout l_title = (LinearLayout) findViewById(R.id.ly_centertitle);
        LinearLayout l_bg = (LinearLayout) findViewById(R.id.ly_centerbg);
        LinearLayout l_body = (LinearLayout) findViewById(R.id.ly_centerbody);
        LinearLayout l_bottom = (LinearLayout) findViewById(R.id.ly_centerbottom);
        LinearLayout l_left = (LinearLayout) findViewById(R.id.ly_leftblank);
        LinearLayout l_right = (LinearLayout) findViewById(R.id.ly_rightblank);

        // Wide container: the body gets the 4:3 width and the sides share the rest; e.g. width
        // 2560 and height 1200 give a body of 1600 and blanks of 480 each, with the heights set by
        // ratio.
        if (t_bg_width > t_bg_k) {
            setLayoutHeightRatio(l_title, 170f);
            setLayoutHeightRatio(l_bg, 1270f);
            setLayoutHeightRatio(l_bottom, 0f);

            int l_body_layout_width16r = t_bg_j;
            int l_left_layout_width16r = (int) ((int) (t_bg_width - l_body_layout_width16r) / 2);
            int l_right_layout_width16r = (int) ((int) (t_bg_width - l_body_layout_width16r) / 2);

            setLayoutWidth(l_body, l_body_layout_width16r);
            setLayoutWidth(l_left, l_left_layout_width16r);
            setLayoutWidth(l_right, l_right_layout_width16r);

        } else {

            // Narrow container: the body takes 95% of the width and each blank takes 2.5%; e.g.
            // width 1440 gives 1368, 36 and 36.
            setLayoutWidth(l_body, (int) (t_bg_width * 0.95));
            setLayoutWidth(l_left, (int) (t_bg_width * 0.025));
            setLayoutWidth(l_right, (int) (t_bg_width * 0.025));

            //width 기준으로 계산한 height 값( body part - title part )
            int t_body_height = (int) (((t_bg_width * 3) * 0.95) / (float) 4);

            // Continuing width 1440 and height 1200: t_body_height = 1440*3*0.95/4 = 1026, so
            // bottom = 174, title = 106 (truncated from 106.9) and bg = 920.
            int l_bottom_height16r = t_bg_height - t_body_height;
            int l_title_height16r = (int) (t_body_height * 0.104166666666667f);
            int l_bg_height16r = t_body_height - l_title_height16r;

            setLayoutHeight(l_title, l_title_height16r);
            setLayoutHeight(l_bg, l_bg_height16r);
            setLayoutHeight(l_bottom, l_bottom_height16r);

            logEvent(1, "t_bg_width[" + t_bg_width + "]," +
                    "t_bg_height[" + t_bg_height + "]," +
                    "t_bg_i[" + t_bg_k + "]," +
                    "t_h[" + t_body_height +
                    "][" + l_bottom_height16r +
                    "][" + l_title_height16r +
                    "][" + l_bg_height16r + "]"
            );
        }

        LinearLayout freepass_1year = (LinearLayout) findViewById(R.id.ly_btn_freepass_1year);
        freepass_1year.setOnClickListener(freepass1YearListener);
        LinearLayout freepass_6month = (LinearLayout) findViewById(R.id.ly_btn_freepass_6month);
        freepass_6month.setOnClickListener(freepass6MonthListener);

        LinearLayout lec_1m = (LinearLayout) findViewById(R.id.ly_btn_lec_1m);
        lec_1m.setOnClickListener(purchaseLec1Month);

        LinearLayout sco_1m = (LinearLayout) findViewById(R.id.ly_btn_sco_1m);
        sco_1m.setOnClickListener(purchaseSco1Month);

        LinearLayout kakaoInquryBtn = (LinearLayout) findViewById(R.id.ly_btn_kakao_inqury);
        kakaoInquryBtn.setOnClickListener(openKakaoChat);

        LinearLayout descBodyLayout = (LinearLayout) findViewById(R.id.ly_desc_body);
        LinearLayout descLeftLayout = (LinearLayout) findViewById(R.id.ly_desc_leftblank);
        LinearLayout descRightLayout = (LinearLayout) findViewById(R.id.ly_desc_rightblank);

        ImageView btn_detail = (ImageView) findViewById(R.id.iv_btn_detail);
        btn_detail.setOnClickListener(showDescListener);

        LinearLayout desc_close = (LinearLayout) findViewById(R.id.ly_desc_close);
        desc_close.setOnClickListener(hideDescListener);

        LinearLayout google_sub1 = (LinearLayout) findViewById(R.id.ly_inapp_mgr);
        google_sub1.setOnClickListener(openSubscriptionSettings);

        logEvent(1, "t_bg_i2[" + t_bg_i2 + "],t_bg_width[" + t_bg_width + "],t_bg_height[" + t_bg_height + "]");

        // keep the description area at 16:9
        if (t_bg_width > t_bg_i2) {
            setLayoutWidth(descBodyLayout, t_bg_i2);
            setLayoutWidth(descLeftLayout, (t_bg_width - t_bg_i2) / 2);
            setLayoutWidth(descRightLayout, (t_bg_width - t_bg_i2) / 2);
        } else {
            setLayoutHeight(descBodyLayout, (int) (t_bg_width / (float) 16 * 9));
        }

        // The back area and both side blanks of each ticket popup share one close listener, so
        // tapping anywhere outside the popup body closes it.
        LinearLayout closeButton1 = (LinearLayout) findViewById(R.id.ly_tkt1_back);
        closeButton1.setOnClickListener(closeSaleTicketPopup);
        closeButton1 = (LinearLayout) findViewById(R.id.ly_tkt1_leftblank);
        closeButton1.setOnClickListener(closeSaleTicketPopup);
        closeButton1 = (LinearLayout) findViewById(R.id.ly_tkt1_rightblank);
        closeButton1.setOnClickListener(closeSaleTicketPopup);

        LinearLayout closeButton2 = (LinearLayout) findViewById(R.id.ly_tkt2_back);
        closeButton2.setOnClickListener(dismissPopup);
        closeButton2 = (LinearLayout) findViewById(R.id.ly_tkt2_leftblank);
        closeButton2.setOnClickListener(dismissPopup);
        closeButton2 = (LinearLayout) findViewById(R.id.ly_tkt2_rightblank);
        closeButton2.setOnClickListener(dismissPopup);

        // Both the check image and its surrounding row carry the same listener, so either one
        // reacts to a tap.
        ImageView agree1CheckImg = (ImageView) findViewById(R.id.iv_agree1_check);
        agree1CheckImg.setOnClickListener(toggleAgreement1Check);
        LinearLayout ly_agree1CheckImg = (LinearLayout) findViewById(R.id.ly_agree1_check);
        ly_agree1CheckImg.setOnClickListener(toggleAgreement1Check);

        ImageView agree2CheckImg = (ImageView) findViewById(R.id.iv_agree2_check);
        agree2CheckImg.setOnClickListener(toggleAgreement2Check);
        LinearLayout ly_agree2CheckImg = (LinearLayout) findViewById(R.id.ly_agree2_check);
        ly_agree2CheckImg.setOnClickListener(toggleAgreement2Check);

        ImageView agree3CheckImg = (ImageView) findViewById(R.id.iv_agree1_check2);
        agree3CheckImg.setOnClickListener(toggleAgreement3Check);
        LinearLayout ly_agree3CheckImg = (LinearLayout) findViewById(R.id.ly_agree1_check2);
        ly_agree3CheckImg.setOnClickListener(toggleAgreement3Check);


        LinearLayout ly_subscribe_guide = (LinearLayout) findViewById(R.id.ly_subscribe_guide);
        ly_subscribe_guide.setOnClickListener(showTicketGuide1);

        LinearLayout ly_privacy_guide = (LinearLayout) findViewById(R.id.ly_privacy_guide);
        ly_privacy_guide.setOnClickListener(showTicketGuide2);

        LinearLayout ly_subscribe_guide2 = (LinearLayout) findViewById(R.id.ly_subscribe_guide2);
        ly_subscribe_guide2.setOnClickListener(showTicketGuide1);

        LinearLayout ly_btn_payproc = (LinearLayout) findViewById(R.id.ly_btn_payproc);
        ly_btn_payproc.setOnClickListener(paymentClickListener);

        LinearLayout ly_btn_payproc2 = (LinearLayout) findViewById(R.id.ly_btn_payproc2);
        ly_btn_payproc2.setOnClickListener(orderConfirmClickListener);

        final EditText phoneEdit = (EditText) findViewById(R.id.edit_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length other than exactly 11 characters shows red; e.g. 10 digits is red and
                // the 11th turns the text black.
                if (s.length() != 11) {
                    phoneEdit.setTextColor(Color.RED);
                    logEvent(1, "11자리가 아님.");
                } else {
                    phoneEdit.setTextColor(Color.BLACK);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Pressing the keyboard's done action hides the soft keyboard from the focused view and
        // returns true, which consumes the action; other actions are passed on.
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View currentView = Main_Intro.this.getCurrentFocus();
                    if (currentView != null) {
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return true;
                }
                return false;
            }
        });

        LinearLayout mLeft = (LinearLayout) findViewById(R.id.ly_msg_leftblank);
        mLeft.setOnClickListener(mPopActionListener);
        LinearLayout mRight = (LinearLayout) findViewById(R.id.ly_msg_rightblank);
        mRight.setOnClickListener(mPopActionListener);

        //btn for release popmessage
        LinearLayout mCloseBtn = (LinearLayout) findViewById(R.id.ly_btn_msgpopclose);
        mCloseBtn.setOnClickListener(mPopActionListener);

        //Do nothing (not release PopMessage) if click middle zone
        View mMiddle = findViewById(R.id.ly_msg_body);
        // The popup bodies get their own handler so that taps inside them do not reach the
        // surrounding blanks, which would close the popup.
        DoNothingEvent(mMiddle);

        mMiddle = findViewById(R.id.ly_tkt2_body);
        DoNothingEvent(mMiddle);

        mMiddle = findViewById(R.id.ly_tkt1_body);
        DoNothingEvent(mMiddle);
    }

}
