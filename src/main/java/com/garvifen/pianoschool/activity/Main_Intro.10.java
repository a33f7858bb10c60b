/*
 * Builds and swaps pages in the activity's right-hand content area. showLecturePage and
 * showMyLibraryPage each clear ly_rightbody, inflate a page layout, size its parts from
 * screenWidth, screenHeight and fixed ratio values, and attach click handlers. The lecture page
 * ties fixed category codes or menu ids to its sections, and each one loads or opens a list. The
 * library page, for a stored user id, shows loading and starts a ServerRequestThread whose answer
 * goes back through messageHandler. Both pages rely on shared fields: applicationType, isKorean,
 * categoryIndex and the item lists.
 */
package com.garvifen.pianoschool.activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.config.ServerUrls;
import app.popup.MsgOkCancelPopup;
import app.download.ServerRequestThread;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state shared by the page builders. The screen size, language flag, application type
 * and lists are read here and are expected to be set before any page is shown.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

    /**
     * Static context passed to LayoutInflater when a page is inflated, so it must be non-null
     * before showLecturePage or showMyLibraryPage runs.
     */
    public static Context appContext = null;
    public TextView statusText;
    List<SkuDetails> skuDetailsList2;
    List<Purchase> ownedPurchaseList;
    List<Purchase> purchaseList;
    ImageView logoImage;
    /**
     * Index of the lecture row picked in the list. It stays -1 until a click is accepted while
     * categoryIndex is 2.
     */
    int savedPosition;
    SongListAdapter songListAdapter = null;
    LectureListAdapter lectureAdapter = null;
    FreeSongAdapter listAdapter = null;
    LinearLayout contentLayout;
    ArrayList<LectureListItem> lectureList = new ArrayList<>();
    ArrayList<CategoryItem> itemList = new ArrayList<CategoryItem>();
    MsgOkCancelPopup msgPopup = null;
    int screenWidth = 0;
    int screenHeight = 0;
    float screenScale = 0.0F;
    int applicationType = 0;
    String appVersion = "";
    String sessionId = "";
    /**
     * Starts at 1, and the list click handler acts only when this is 2, so clicks do nothing until
     * it is changed.
     */
    int categoryIndex = 1;
    ServerRequestThread requestTask = null;
    int viewState = 0;
    /**
     * Wall-clock time of the last touch on the lecture list. It is recorded only when
     * applicationType is 4 and stays -1 until then.
     */
    public long lastTouchTime = -1;
    boolean isReady;
    ListView lectureListView = null;
    boolean isLoginChecked = false;
    boolean isPurchaseChecked = false;
    int selectedLecture = -1;
    boolean isDownloading = false;
    /**
     * Elapsed-realtime stamp of the last accepted list click, used to drop a second click that
     * comes within 1000 ms.
     */
    private long lastClickTime = 0;
    /**
     * Picks the Korean resources and texts when true and the English ones when false; it starts as
     * true.
     */
    boolean isKorean = true;
    int languageIndex = 0;
    boolean isPopupVisible = false;
    long controllerUpdateStart;
    private VideoPlayerListener adapterListener;
    private PlaybackStateListener billingListener;

    /**
     * Each of these listeners loads a list by passing one fixed category code and true to
     * updateLectureList. The code sent depends only on which listener fired, not on the clicked
     * view.
     */
    View.OnClickListener classicBeginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g01", true);
        }
    };
    View.OnClickListener classicInterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g02", true);
        }
    };
    View.OnClickListener genreG03Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g03", true);
        }
    };
    View.OnClickListener genreG04Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g04", true);
        }
    };
    /**
     * These listeners open a lecture menu by numeric id instead of loading a category list. Each
     * id is shared by the two views that are wired to the same listener.
     */
    View.OnClickListener lectureClassicListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLectureMenu(411);
        }
    };
    View.OnClickListener lecturePracticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLectureMenu(412);
        }
    };
    View.OnClickListener classic3BeginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g05", true);
        }
    };
    View.OnClickListener classic3InterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g08", true);
        }
    };
    View.OnClickListener genreG09Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g09", true);
        }
    };
    View.OnClickListener genreG10Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g10", true);
        }
    };
    View.OnClickListener lectureClassic3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLectureMenu(413);
        }
    };
    View.OnClickListener lecturePractice3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLectureMenu(415);
        }
    };
    View.OnClickListener lectureTechnicalListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLectureMenu(416);
        }
    };
    View.OnClickListener genreG13Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g13", true);
        }
    };
    View.OnClickListener genreG11Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g11", true);
        }
    };
    View.OnClickListener genreG14Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g14", true);
        }
    };
    View.OnClickListener genreG12Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g12", true);
        }
    };

    /**
     * Marks menu 300 as selected, then rebuilds the right-hand body as the lecture page.
     */
    public void showLecturePage() {
        selectMenu(300);

        ViewGroup contentLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        // Clearing the body first drops the previous page, so the lookups below can only find
        // views of the page added next.
        contentLayout.removeAllViews();

        // Inflating with a null root means the root's XML layout params are not used; the page
        // takes default params when it is added.
        LinearLayout pageLayout = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_lecture, null, false);
        contentLayout.addView(pageLayout);

        // The page is already attached, so these lookups through contentLayout find its views.
        // Calling them before addView would return null and fail at setOnClickListener.
        LinearLayout ly_classic_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic_begin_sub4);
        ly_classic_begin_sub4.setOnClickListener(classicBeginListener);

        LinearLayout ly_classic_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic_inter_sub4);
        ly_classic_inter_sub4.setOnClickListener(classicInterListener);

        // The sub2 and sub3 views of each lecture block share one listener, so both open the same
        // menu id.
        LinearLayout ly_lectre_classic_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic_sub2);
        ly_lectre_classic_sub2.setOnClickListener(lectureClassicListener);
        LinearLayout ly_lectre_classic_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic_sub3);
        ly_lectre_classic_sub3.setOnClickListener(lectureClassicListener);

        LinearLayout ly_practice_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice_begin_sub4);
        ly_practice_begin_sub4.setOnClickListener(genreG03Listener);
        LinearLayout ly_practice_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice_inter_sub4);
        ly_practice_inter_sub4.setOnClickListener(genreG04Listener);

        LinearLayout ly_lectre_practice_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice_sub2);
        ly_lectre_practice_sub2.setOnClickListener(lecturePracticeListener);
        LinearLayout ly_lectre_practice_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice_sub3);
        ly_lectre_practice_sub3.setOnClickListener(lecturePracticeListener);

        LinearLayout ly_classic3_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic3_begin_sub4);
        ly_classic3_begin_sub4.setOnClickListener(classic3BeginListener);
        LinearLayout ly_classic3_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_classic3_inter_sub4);
        ly_classic3_inter_sub4.setOnClickListener(classic3InterListener);

        LinearLayout ly_practice3_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice3_begin_sub4);
        ly_practice3_begin_sub4.setOnClickListener(genreG09Listener);
        LinearLayout ly_practice3_inter_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_practice3_inter_sub4);
        ly_practice3_inter_sub4.setOnClickListener(genreG10Listener);

        LinearLayout ly_lectre_classic3_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic3_sub2);
        ly_lectre_classic3_sub2.setOnClickListener(lectureClassic3Listener);
        LinearLayout ly_lectre_classic3_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_classic3_sub3);
        ly_lectre_classic3_sub3.setOnClickListener(lectureClassic3Listener);

        LinearLayout ly_lectre_practice3_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice3_sub2);
        ly_lectre_practice3_sub2.setOnClickListener(lecturePractice3Listener);
        LinearLayout ly_lectre_practice3_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_practice3_sub3);
        ly_lectre_practice3_sub3.setOnClickListener(lecturePractice3Listener);

        // Category codes here are not in view order: technical1 sends g13, technical2 g11,
        // technical3 g14 and technical4 g12.
        LinearLayout ly_technical1_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical1_categ1_sub4);
        ly_technical1_begin_sub4.setOnClickListener(genreG13Listener);
        LinearLayout ly_technical2_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical2_categ1_sub4);
        ly_technical2_begin_sub4.setOnClickListener(genreG11Listener);
        LinearLayout ly_technical3_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical3_categ1_sub4);
        ly_technical3_begin_sub4.setOnClickListener(genreG14Listener);
        LinearLayout ly_technical4_begin_sub4 = (LinearLayout) contentLayout.findViewById(R.id.ly_technical4_categ1_sub4);
        ly_technical4_begin_sub4.setOnClickListener(genreG12Listener);

        LinearLayout ly_lectre_technical_sub2 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_technical_sub2);
        ly_lectre_technical_sub2.setOnClickListener(lectureTechnicalListener);
        LinearLayout ly_lectre_technical_sub3 = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_technical_sub3);
        ly_lectre_technical_sub3.setOnClickListener(lectureTechnicalListener);

        LinearLayout lecturebglayout = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_bg);
        // The background is set to the full screenHeight, while the parts below use
        // setLayoutHeightRatio with fixed values.
        setLayoutHeight(lecturebglayout, screenHeight);

        LinearLayout ly_lecture_menu_top = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_menu_top);
        setLayoutHeightRatio(ly_lecture_menu_top, 166);
        LinearLayout ly_lecture_title_top = (LinearLayout) contentLayout.findViewById(R.id.ly_lecture_title_top);
        setLayoutHeightRatio(ly_lecture_title_top, 164);

        LinearLayout ly_line_h1 = (LinearLayout) contentLayout.findViewById(R.id.ly_line_h1);
        setLayoutHeightRatio(ly_line_h1, 38);
        LinearLayout ly_line_h1_1 = (LinearLayout) contentLayout.findViewById(R.id.ly_line_h1_1);
        setLayoutHeightRatio(ly_line_h1_1, 3);

        LinearLayout ly_lecturelist_title = (LinearLayout) contentLayout.findViewById(R.id.ly_lecturelist_title);
        setLayoutHeightRatio(ly_lecturelist_title, 102);

        // Logs the sizes of both lists, but the adapter below is built on itemList only.
        writeLog(1, ">> setPageLayoutLecture > arrLectureListShow - " + itemList.size() + ", " + lectureList.size());

        lectureAdapter = null;

        // The adapter wraps the shared itemList. Changes that updateLectureList makes to that list
        // show up once the adapter is notified.
        lectureAdapter = new LectureListAdapter(this, R.layout.lecturelist_item, itemList);

        // Attach adapter to ListView
        lectureListView = (ListView) findViewById(R.id.lv_lecturelist);
        lectureListView.setAdapter(lectureAdapter);
        lectureListView.setDivider(null);
        lectureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Clicks are handled only in category 2; in any other category a tap changes
                // nothing.
                if (categoryIndex == 2) {
                    // Ignore clicks within one second of the previous one
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    selectedLecture = position;
                    if (lectureAdapter != null) {
                        // Redraws the rows so the adapter can reflect the new selectedLecture
                        // before the score check starts.
                        lectureAdapter.notifyDataSetChanged();
                    }
                    checkUserScore(true, "");
                }
            }
        });

        lectureListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                writeLog(1, ">> m_listLecture > onTouch Event Fired.");
                if (applicationType == 4) {
                    lastTouchTime = System.currentTimeMillis();
                }
                // Returning false leaves the event unconsumed, so scrolling and item clicks still
                // reach the ListView.
                return false;
            }
        });

        // Scaling is applied to the whole window content from android.R.id.content, not only to
        // the new page.
        final ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        applyScoreMenuScale(vg);

        setScoreImageViews(vg);

        scaleTextSizes(vg);

        // The starting category depends on applicationType. Type 2 hides the lecture lines and
        // loads g01, type 3 loads g01 without touching the lines, and every other type sets the
        // lines up and loads g05.
        if (applicationType == 2) {
            hideLectureLines();
            updateLectureList("g01", true);

        } else if (applicationType == 3) {
            updateLectureList("g01", true);

        } else {
            setupLectureLines();
            updateLectureList("g05", true);
        }
    }

    boolean busy = false;

    public void showMsgReportPopup() {
        // The popup is built with the application context and reports back through messageHandler.
        msgPopup = new MsgOkCancelPopup(this.getApplicationContext());
        msgPopup.setMessageHandler(messageHandler);
        // addContentView places the popup over the current content instead of replacing it, so the
        // page below stays in the hierarchy.
        addContentView(msgPopup.getView(), msgPopup.getParam());
        scaleTextSizes((ViewGroup) msgPopup.getView());

        // The box is null-checked before its language-specific background is set, but the text
        // view below is used without a check.
        LinearLayout signUpBoxLayout = (LinearLayout) findViewById(R.id.ly_msgok_box);
        if (signUpBoxLayout != null) {
            if (isKorean) {
                signUpBoxLayout.setBackgroundResource(R.drawable.popup_info_scoreupdate_k);
            } else {
                signUpBoxLayout.setBackgroundResource(R.drawable.popup_info_scoreupdate_e);
            }
        }

        TextView tv = (TextView) findViewById(R.id.tv_msgok);
        if (isKorean) {
            tv.setText("SSL Alert");
        } else {
            tv.setText("SSL Alert En");
        }
    }

    /**
     * Shows a centred long toast for cases 1 to 3. Cases 1 and 2 show the connect image and case 3
     * the disconnect image, each in the English or Korean version by isKorean. Any other caseNo
     * inflates the layout but shows nothing.
     */
    public void showKeyboardToast(int caseNo) {

        LayoutInflater inflater = getLayoutInflater();
        // The view is inflated into the ly_kbdconn_toast_root container when that view exists in
        // the current window.
        View layout = inflater.inflate(R.layout.toast_pianoconnect2,
                (ViewGroup) findViewById(R.id.ly_kbdconn_toast_root));
        ImageView toastImg = (ImageView) layout.findViewById(R.id.iv_toast);

        if (caseNo > 0 && caseNo < 4) {
            if (caseNo == 1) {
                if (!isKorean) {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast_en);
                } else {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast);
                }
            } else if (caseNo == 2) {
                if (!isKorean) {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast_en);
                } else {
                    toastImg.setImageResource(R.drawable.kbdconnect_toast);
                }
            } else if (caseNo == 3) {
                if (!isKorean) {
                    toastImg.setImageResource(R.drawable.kbddisconnect_toast_en);
                } else {
                    toastImg.setImageResource(R.drawable.kbddisconnect_toast);
                }
            }

            Toast toast = new Toast(getApplicationContext());
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        }
    }

    /**
     * Marks menu 700 as selected, then rebuilds the right-hand body as the library page, with
     * three menu rows tied to purchase and subscription handlers.
     */
    public void showMyLibraryPage() {
        selectMenu(700);

        ViewGroup contentLayout = (LinearLayout) findViewById(R.id.ly_rightbody);
        contentLayout.removeAllViews();

        RelativeLayout pageLayout = (RelativeLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_mylibrary, null, false);
        contentLayout.addView(pageLayout);

        final ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        // Text is scaled across the window before the library parts are resized below.
        scaleTextSizes(vg);

        RelativeLayout mylibrarybgLayout = (RelativeLayout) contentLayout.findViewById(R.id.ly_mylibrary_bg);
        setRelativeLayoutHeight(mylibrarybgLayout, screenHeight);

        // These lookups go through pageLayout, so they search only the library page and not the
        // rest of the window.
        LinearLayout mylibraryMenuTopLayout = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu_top);
        setLayoutHeightRatio(mylibraryMenuTopLayout, 165);

        LinearLayout mylibraryMenu1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu1);
        setLayoutHeightRatio(mylibraryMenu1, 150);
        mylibraryMenu1.setOnClickListener(restoreYearPurchase);
        LinearLayout mylibraryMenu2 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu2);
        setLayoutHeightRatio(mylibraryMenu2, 150);
        mylibraryMenu2.setOnClickListener(purchaseThreeMonthPlan);
        LinearLayout mylibraryMenu3 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menu3);
        setLayoutHeightRatio(mylibraryMenu3, 150);
        mylibraryMenu3.setOnClickListener(cancelSubscription);

        // Each of the three sub blocks gets the same sizes: a 60 by 60 icon, a 50 by 50 layout and
        // a 20 by 20 layout.
        ImageView iv_sub1 = (ImageView) pageLayout.findViewById(R.id.iv_mylibrary_sub1);
        scaleViewSize(iv_sub1, 60, 60);
        LinearLayout ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub1_1);
        scaleLayout(ly_sub1, 50, 50);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub1_2);
        scaleLayout(ly_sub1, 20, 20);

        ImageView iv_sub2 = (ImageView) pageLayout.findViewById(R.id.iv_mylibrary_sub2);
        scaleViewSize(iv_sub2, 60, 60);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub2_1);
        scaleLayout(ly_sub1, 50, 50);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub2_2);
        scaleLayout(ly_sub1, 20, 20);

        ImageView iv_sub3 = (ImageView) pageLayout.findViewById(R.id.iv_mylibrary_sub3);
        scaleViewSize(iv_sub3, 60, 60);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub3_1);
        scaleLayout(ly_sub1, 50, 50);
        ly_sub1 = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_sub3_2);
        scaleLayout(ly_sub1, 20, 20);
        // This one variable is reassigned to line1 through line4 in turn, so after these calls it
        // refers to line4.
        LinearLayout ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line1);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);
        ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line2);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);
        ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line3);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);
        ly_mylibrarySub3Line = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_line4);
        setLayoutHeightRatio(ly_mylibrarySub3Line, 2);

        // Height of a 16:9 area at the screen width, then the space left below it
        float mylibraryMenubottomBottomHeight = ((float) screenWidth / 16) * 9;
        // The bottom height is what remains of screenHeight below a 16:9 area at the screen width,
        // plus 834. For example, a width of 1920 gives 1080, and a height of 1200 gives 1200 -
        // 1080 + 834 = 954.
        mylibraryMenubottomBottomHeight = screenHeight - mylibraryMenubottomBottomHeight + 834;
        LinearLayout ly_mylibrarySubBottom = (LinearLayout) pageLayout.findViewById(R.id.ly_mylibrary_menubottom);
        setLayoutHeightRatio(ly_mylibrarySubBottom, mylibraryMenubottomBottomHeight);

        // In Korean mode, fixed texts are set on the title and two sub labels. Menu 3 and the last
        // divider are made visible; the divider is line4, since the variable was reassigned above.
        if (isKorean) {
            TextView tv_mylibrary_title = (TextView) findViewById(R.id.tv_mylibrary_title);
            tv_mylibrary_title.setText("\ub0b4 \uc545\ubcf4");
            TextView text_mylibrary_sub1 = (TextView) findViewById(R.id.text_mylibrary_sub1);
            text_mylibrary_sub1.setText("\ucd5c\uadfc\uc5f0\uc8fc\uace1");
            TextView text_mylibrary_sub3 = (TextView) findViewById(R.id.text_mylibrary_sub3);
            text_mylibrary_sub3.setText("\uad6c\ub9e4\ud55c \uace1");
            mylibraryMenu3.setVisibility(View.VISIBLE);
            ly_mylibrarySub3Line.setVisibility(View.VISIBLE);
        }

        // The recent-song request is made only for a stored id that is neither empty nor
        // "notLogin". Without one, the page shows no loading state and sends no request.
        String userId = getPrefString("id");
        if (!userId.equalsIgnoreCase("") && !userId.equalsIgnoreCase("notLogin")) {
            showLoading();
            // The response code must be set before start() so the handler can tell this reply
            // apart. The request carries the platform tag, appVersion, sessionId, "1" and the user
            // id, and its result comes back through messageHandler.
            requestTask = new ServerRequestThread(messageHandler, languageIndex);
            requestTask.setResponseCode(455);
            requestTask.requestRecentSong("ANDROID", appVersion, sessionId, "1", userId);
            requestTask.start();
        }
    }

}
