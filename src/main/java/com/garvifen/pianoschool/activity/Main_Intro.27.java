/*
 * Builds and refreshes several screens of the main activity: two first-open guide pages, the My
 * Library song list with like toggling, an English My Page panel that reads subscription status
 * from the billing client, and a free-cable notice popup. Each popup is inflated into the shared
 * ly_popup_enterinfo container after its children are cleared, so only one popup shows at a time.
 * The View.OnClickListener fields at the end link the popups: one popup's button opens the next or
 * hides the container. contentItems and songList2 both hold a likeState for the same song IDs, and
 * the list click handler keeps the two in step and sends the new state to the server. Text is
 * resized from scaleFactor and offsetX, which stay at 0 until set, so they must be assigned before
 * any screen is built.
 */
package com.garvifen.pianoschool.activity;

import android.content.Context;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.BLEScanPopup;
import app.popup.BillingPopup;
import app.popup.DataFetchPopup;
import app.popup.SalePopupView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.MiniVideoControllerView;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import com.garvifen.synthesizer.android.service.SynthesizerService;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
    /**
     * Static, so any code can reach the activity context; every LayoutInflater call in this file
     * takes its inflater from it.
     */
    public static Context appContext; // 현재 Context

    LinearLayout contentLayout;
    ImageView logoImage;

    // Lisk List Adapter for Song List
    SongListAdapter songListAdapter = null;

    LectureListAdapter lectureAdapter = null;

    /**
     * Rebuilt on each showMyLibrarySubMenu call over contentItems; the like handler calls
     * notifyDataSetChanged on it after changing that list.
     */
    MyScoreListAdapter myScoreAdapter = null;

    // ------------------------------------------------------------------------------------------------ Song List
    ArrayList<SongListItem> songList2 = new ArrayList<SongListItem>();

    // ------------------------------------------------------------------------------------------------ Keyboard Song List
    ArrayList<ScoreItem> contentItems = new ArrayList<ScoreItem>();

    /**
     * Same null-check-then-detach pattern as adController; removeScorePopup detaches its view and
     * clears the reference.
     */
    DataFetchPopup eventHandler = null;

    BLEScanPopup bleHelper = null;
    BillingPopup billingHelper = null;
    MiniVideoControllerView dataStore2;
    SalePopupView adController = null;

    /**
     * Passed to setLayoutHeight for the My Page and My Library bodies; while it is 0 those bodies
     * get zero height.
     */
    int screenHeight = 0;

    /**
     * Enters scaleTextSize squared, so doubling it makes every scaled text four times larger.
     */
    float offsetX = 0;
    float scaleFactor = 0;

    int applicationType = 0;

    String cableEventCode = "";

    String appVersion = "";
    String sessionId = "";
    /**
     * ID of the song the like handler acts on; the handler matches list rows against it, not
     * against the clicked position.
     */
    String songId = "";

    String lastMenuCode = "0";

    /**
     * Chooses what a My Library row click does: 2 runs the score check, 4 toggles the like for
     * songId, and any other value does nothing.
     */
    int categoryIndex = 1;
    int myLibrarySub = 0; // MyLibrary 중 서브 메뉴, 구매한 곡 : 1, 최근열람 : 2, Like : 3
    /**
     * Replaced with a new thread for each like request, so only the most recent request stays
     * referenced.
     */
    ServerRequestThread requestTask = null;

    boolean adultFlag = false;

    boolean wirelessMenu = false;
    boolean autoConnectEnabled = false;
    int connectState = 0;

    ListView lectureListView2 = null;

    boolean excludeGame = false;
    boolean excludeKeyBb = false;
    boolean excludeKeyEb = false;
    boolean excludeKeyAb = false;

    /**
     * Set by the list touch listener only when applicationType is 4; -1 means no touch has been
     * recorded.
     */
    public long lastTouchTime = -1;
    /**
     * Timestamp of the last accepted row click, on the elapsedRealtime clock used by the 1000 ms
     * duplicate-click check.
     */
    private long lastClickTime = 0;

    /**
     * Reset to an empty list whenever the subscription query returns; the callback reads
     * purchasesList directly and never fills this field.
     */
    List<Purchase> purchases;
    /**
     * SKU details the My Page callback searches for the price of the first active subscription.
     */
    List<SkuDetails> skuDetailsList;
    private BillingClient billingClient;

    boolean connected = false;
    boolean isKorean = true;

    int languageIndex = 0;
    boolean agree3Checked = false;

    String lastMessage = "";

    /**
     * Reset to 1 when the free-cable notice opens.
     */
    int viewMode = 1;

    public TextView statusText;

    /**
     * Set once the free-cable notice has been shown; nothing in this file clears it.
     */
    boolean agreePopupShown = false;

    /**
     * Detaches the sale popup view from its parent and drops the reference, so a second call does
     * nothing. The view must have a parent here, or the cast parent is null.
     */
    protected void removeSalePopup() {
        if (adController != null) {
            ((ViewManager) adController.getView().getParent()).removeView(adController.getView());
            adController = null;
        }
    }

    /**
     * First guide page on the shared popup container. Its center button moves on to step two, and
     * its back button calls showFirstOpenStep1Popup, a different method from this one.
     */
    public void showFirstOpenStep1Popup2() {
        LinearLayout popupParent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

        // Clears any earlier popup first, so the new layout is the container's only child.
        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_firstopen_step1, null, false);

        // ------------------------------------------------------------------------------------------------ Layout Size Fit to Parent Layout
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ------------------------------------------------------------------------------------------------ Layout Inflation to Parent Layout
        popupParent.addView(popupLayout);

        View bg = popupLayout.findViewById(R.id.ly_firstopen_step1_bg);
        // Bound to the full-screen background of the guide page.
        DoNothingEvent(bg);

        LinearLayout body = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_body);
        // The background drawable is the only difference from showFirstOpenStep2Popup, which
        // inflates the same layout.
        body.setBackgroundResource(R.drawable.firstopen_q3_des1);

        LinearLayout btn_center = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_btn_center);
        btn_center.setOnClickListener(settingsClickListener);

        LinearLayout btn_back = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_top2back);
        btn_back.setOnClickListener(pauseButtonClickListener);
    }

    /**
     * Multiplies the view's current size by scaleFactor * offsetX² / 2. The input comes from
     * getTextSize, so calling this twice on the same view scales it twice.
     */
    public void scaleTextSize(TextView textView) {
        float textSize = textView.getTextSize();
        // Evaluated left to right: ((scaleFactor * textSize) * offsetX) / 2 * offsetX. With
        // scaleFactor 1, textSize 30 and offsetX 2 this is 30 * 2 / 2 * 2 = 60.
        float resultSize = (float) (((float) scaleFactor * textSize) * (float) offsetX / 2.0F * (float) offsetX);

        logEvent(1, ">> setFont > size - " + textSize + ", result - " + resultSize);

        textView.setTextSize(resultSize);
    }

    /**
     * Rebuilds the My Library right pane for a submenu (1 purchased, 2 recent, 3 Like). It
     * inflates the pane, binds a fresh MyScoreListAdapter to contentItems, attaches click and
     * touch handlers and a footer, sets the header labels for the language, and hides the loading
     * panel. contentItems must already hold the rows for this submenu.
     */
    public void showMyLibrarySubMenu(int subMenuIndex) {
        // Stored before anything else because the click handler reads myLibrarySub later to choose
        // between unliking a row and removing it.
        myLibrarySub = subMenuIndex;

        logEvent(1, ">> m_iMyLibSub[" + myLibrarySub + "]");

        // 우측 컨텐츠 영역을 찾아서 데이터를 리프레시
        LinearLayout popupParent = null;

        if (Main_Intro.this.isKorean == true) {
            popupParent = (LinearLayout) findViewById(R.id.sv_mylibrary_rightcont);
        } else {
            popupParent = (LinearLayout) findViewById(R.id.sv_mylibrary_rightcont);
        }

        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.rbody_mypage_menu2, null, false);

        popupParent.addView(popupLayout);

        LinearLayout ly_mypage2_body = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage2_body);
        // The body's height is fixed to the screen height instead of wrapping its content.
        setLayoutHeight(ly_mypage2_body, screenHeight);

        LinearLayout ly_mypage_title_top = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage_title_top);
        setLayoutHeightRatio(ly_mypage_title_top, 65 + 100);

        LinearLayout ly_mypage_h1 = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage_h1);
        setLayoutHeightRatio(ly_mypage_h1, 2);

        LinearLayout ly_scorelist_title = (LinearLayout) popupLayout.findViewById(R.id.ly_scorelist_title);
        setLayoutHeightRatio(ly_scorelist_title, 102);

        // ------------------------------------------------------------------------------------------------ Layout Inflation Finish

        myScoreAdapter = null;

        // 악보등록 데이터 보여주기
        myScoreAdapter = new MyScoreListAdapter(this, R.layout.myscorelist_item, contentItems);

        // Looked up on the whole activity, so this finds the list view inside the layout just
        // added to the pane.
        lectureListView2 = (ListView) findViewById(R.id.lv_myscorelist);
        lectureListView2.setAdapter(myScoreAdapter);

        lectureListView2.setDivider(null);

        lectureListView2.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // Reads categoryIndex when the click happens, not when the listener is attached,
                // so a later change of category changes what clicks do.
                if (categoryIndex == 2) {
                    // Preventing duplicated clicking
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }

                    lastClickTime = SystemClock.elapsedRealtime();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before the score check starts.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // The clicked position is not passed; checkUserScore is called the same way
                    // for every row.
                    checkUserScore(true, "");
                } else if (categoryIndex == 4) {
                    // ---------------------------------------------------------------------------------------------------------------- 먼저 로그인 정보 확인
                    String strID = getPrefString("id");

                    // ---------------------------------------------------------------------------------------------------------------- 로그인 여부 확인해서 로그인 되어 있지 않다면 Skip
                    if (strID.equals("") == false) {
                        boolean bChange = false;
                        int iValue = 0;
                        // Like 목록(3)에서 이미 Like 된 곡은 표시를 바꾸지 않고 이 위치의 항목을 목록에서 제거
                        int removeIndex = 0;

                        // ---------------------------------------------------------------------------------------------------------------- ID 매칭해서 LIKE 값 변경
                        for (int i = 0; i < contentItems.size(); i++) {
                            logEvent(1, "for arrMyScoreListShow > sids[" + contentItems.get(i).songId + "], m_strSID[" + songId + "]");

                            if (contentItems.get(i).songId.equals(songId) == true) {
                                if (contentItems.get(i).likeState == 0) {
                                    iValue = 1;
                                    contentItems.get(i).likeState = 1;
                                } else {
                                    logEvent(1, ": m_iMyLibSub[" + myLibrarySub + "]");

                                    if (myLibrarySub != 3) {
                                        iValue = 0;
                                        contentItems.get(i).likeState = 0;
                                    } else {
                                        removeIndex = i;
                                    }
                                }

                                bChange = true;
                                // Stops at the first match, so with duplicate song IDs only the
                                // first row changes.
                                break;
                            }
                        }

                        // Runs only when the song was found in contentItems. It flips whatever
                        // state the song list holds rather than copying iValue.
                        for (int i = 0; bChange && i < songList2.size(); i++) {
                            if (songList2.get(i).songId.equals(songId) == true) {
                                if (songList2.get(i).likeState == 0) {
                                    songList2.get(i).likeState = 1;
                                } else {
                                    songList2.get(i).likeState = 0;
                                }

                                break;
                            }
                        }

                        logEvent(1, "bChange[" + bChange + "],[" + contentItems.size() + "][" + songId + "][" + myLibrarySub + "]");

                        // bChange is true only when a row matched, and that match implies the list
                        // is not empty.
                        if (contentItems.size() > 0 && bChange == true) {
                            // Outside the Like submenu this writes iValue to the first matching
                            // row again, which the search loop has already done.
                            if (myLibrarySub != 3) {
                                for (int i = 0; i < contentItems.size(); i++) {
                                    if (contentItems.get(i).songId.equals(songId) == true) {
                                        contentItems.get(i).likeState = iValue;

                                        break;
                                    }
                                }
                            } else {
                                // In the Like submenu the row is dropped instead of being shown as
                                // unliked, since that view lists only liked songs.
                                contentItems.remove(removeIndex);
                            }

                            if (myScoreAdapter != null) {
                                myScoreAdapter.notifyDataSetChanged();
                            }

                            // 서버에 Like 상태 반영
                            requestTask = null;
                            requestTask = new ServerRequestThread(Main_Intro.this.messageHandler, languageIndex);
                            requestTask.setResponseCode(454);
                            // Sends iValue, so in the Like submenu an unlike goes to the server as
                            // "0" even though the row was removed rather than edited.
                            requestTask.requestSetUserLikeScore("ANDROID", appVersion, sessionId, "1", songId, String.valueOf(iValue), strID);
                            requestTask.start();
                        }
                    }
                }
            }
        });

        lectureListView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                logEvent(1, ">> m_listMyScore > onTouch Event Fired.");

                // Records touch time only when applicationType is 4; other types leave
                // lastTouchTime unchanged.
                if (applicationType == 4) {
                    lastTouchTime = System.currentTimeMillis();
                }

                // Returning false leaves the event unconsumed, so the list still scrolls and still
                // sends clicks to the item listener.
                return false;
            }
        });

        View listviewFooter = View.inflate(appContext, R.layout.scorelist_footer, null);
        // The footer is added after setAdapter; the list treats it as an extra row after the
        // contentItems rows.
        lectureListView2.addFooterView(listviewFooter);

        RelativeLayout listviewFooterLine = (RelativeLayout) lectureListView2.findViewById(R.id.layout_scorelist_footerline);
        listviewFooterLine.setVisibility(View.VISIBLE);

        TextView footerText = (TextView) listviewFooter.findViewById(R.id.text_scorelist_footer);
        // The footer is inflated separately from popupLayout, so scaleTextSizes(popupLayout) below
        // does not reach it and it gets its own call.
        scaleTextSize(footerText);

        scaleTextSizes(popupLayout);

        TextView tv_mypage_sub2_title = (TextView) findViewById(R.id.tv_mypage_sub2_title); // 서브메뉴 이름 표시
        TextView tv_score_head_lv = (TextView) findViewById(R.id.tv_score_head_lv); // 헤더 타이틀 표시 - 레벨
        TextView tv_score_head_title = (TextView) findViewById(R.id.tv_score_head_title); // 헤더 타이틀 표시 - 제목
        TextView tv_score_head_regdt = (TextView) findViewById(R.id.tv_score_head_regdt); // 헤더 타이틀 표시 - 날짜
        TextView tv_score_head_popular = (TextView) findViewById(R.id.tv_score_head_popular); // 헤더 타이틀 표시 - Like
        tv_score_head_popular.setText("Like");

        // In English the date column always reads "Date". In Korean it depends on the submenu:
        // purchase date for 1, play date for 2, registration date otherwise.
        if (!isKorean) {
            if (subMenuIndex == 1) {
                tv_mypage_sub2_title.setText("Purchased Songs");
            } else if (subMenuIndex == 2) {
                tv_mypage_sub2_title.setText("Recently Viewed Songs");
            } else if (subMenuIndex == 3) {
                tv_mypage_sub2_title.setText("Like");
            }

            tv_score_head_lv.setText("Level");
            tv_score_head_title.setText("Title");
            tv_score_head_regdt.setText("Date");
        } else {
            if (subMenuIndex == 1) {
                tv_mypage_sub2_title.setText("구매한 곡");
            } else if (subMenuIndex == 2) {
                tv_mypage_sub2_title.setText("최근연주곡");
            } else if (subMenuIndex == 3) {
                tv_mypage_sub2_title.setText("Like");
            }

            tv_score_head_lv.setText("레벨");
            tv_score_head_title.setText("제목");

            if(subMenuIndex == 1) {
                tv_score_head_regdt.setText("구매일");
            } else if(subMenuIndex == 2) {
                tv_score_head_regdt.setText("연주일");
            } else {
                tv_score_head_regdt.setText("등록일");
            }
        }

        // ------------------------------------------------------------------------------------------------ Loading Panel 종료
        hideLoadingPanel();

        // Shown when contentItems is empty and the Like submenu is open.
        if (contentItems.size() == 0 && myLibrarySub == 3) {
            if (isKorean) {
                Toast.makeText(getApplicationContext(), "Like 목록이 없습니다.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Like list is Empty", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same detach-and-clear pattern as removeSalePopup, applied to the score popup.
     */
    protected void removeScorePopup() {
        if (eventHandler != null) {
            ((ViewManager) eventHandler.getView().getParent()).removeView(eventHandler.getView());
            eventHandler = null;
        }
    }

    /**
     * Second guide page, using the same layout as step one with a different body image. Its center
     * button closes the popup container and calls initPlayer, and its back button returns to
     * showFirstOpenStep1Popup2.
     */
    public void showFirstOpenStep2Popup() {
        LinearLayout popupParent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_firstopen_step1, null, false);

        // ------------------------------------------------------------------------------------------------ Layout Size Fit to Parent Layout
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ------------------------------------------------------------------------------------------------ Layout Inflation to Parent Layout
        popupParent.addView(popupLayout);

        View bg = popupLayout.findViewById(R.id.ly_firstopen_step1_bg);
        DoNothingEvent(bg);

        LinearLayout body = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_body);
        body.setBackgroundResource(R.drawable.firstopen_q3_des2);

        LinearLayout btn_center = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_btn_center);
        btn_center.setOnClickListener(finishStep2Listener);

        LinearLayout btn_back = (LinearLayout) popupLayout.findViewById(R.id.ly_firstopen_step1_top2back);
        btn_back.setOnClickListener(backToStep1Listener);
    }

    /**
     * Fills the English My Page pane. The user ID, mail-opt-in checkbox, join date and statistics
     * are set at once, while the subscription rows are filled later by the asynchronous billing
     * query. The string arguments are shown as given, except pushYn, which only sets the checkbox.
     */
    public void showMyPageMenuEn(String joinDate, String pushYn, String totalAccess, String totalDays, String totalSong) {
        // ------------------------------------------------------------------------------------------------ MyPage Menu Process
        // ------------------------------------------------------------------------------------------------ 우측 컨텐츠 영역을 찾아서 데이터를 리프레시
        LinearLayout popupParent = null;

        popupParent = (LinearLayout) findViewById(R.id.sv_mypage_rightcont);

        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.rbody_mypage_menu2en, null, false);

        popupParent.addView(popupLayout);

        LinearLayout ly_mypage2_body = (LinearLayout) popupLayout.findViewById(R.id.ly_mypage2_body);
        setLayoutHeight(ly_mypage2_body, screenHeight);

        TextView tv_mypage_userid = (TextView) findViewById(R.id.tv_mypage_userid);
        tv_mypage_userid.setText(getPrefString("id"));

        // Without a billing client the subscription rows stay at their layout defaults.
        if (billingClient != null) {
            // ---------------------------------------------------------------------------------------- 구독 구매 내역을 확인한다
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.SkuType.SUBS)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                            purchases = new ArrayList<Purchase>();

                            // Only the first purchase in the list is inspected, even when several
                            // subscriptions come back.
                            if (purchasesList.size() > 0) {
                                TextView tv_mypage_sub1 = (TextView) findViewById(R.id.tv_mypage_sub1);

                                ArrayList<String> arr = purchasesList.get(0).getSkus();
                                String packageCode = "";

                                // The monthly check runs first, so if both product IDs appear the
                                // annual label overwrites it. With neither, the label stays empty
                                // and only " [Auto]" may show.
                                if (arr.contains("en_month_subs01")) {
                                    packageCode = "Monthly subscription";
                                }

                                if (arr.contains("en_year_subs01")) {
                                    packageCode = "Annual subscription";
                                }

                                String purchaseDate = formatDateTime(purchasesList.get(0).getPurchaseTime());
                                String price = "";

                                // Runs through every SKU detail without breaking, so if several
                                // match, the price of the last one is kept.
                                for (int i = 0; i < skuDetailsList.size(); i++) {
                                    if (purchasesList.get(0).getSkus().contains(skuDetailsList.get(i).getSku())) {
                                        price = skuDetailsList.get(i).getPrice();
                                    }
                                }

                                // ------------------------------------------------------------------------------------ 1. 자동 갱신 여부
                                JSONObject jsonObject = null;
                                // Starts as true, so if the purchase JSON cannot be parsed the row
                                // still shows the auto-renew mark.
                                boolean bRenew = true;
                                try {
                                    jsonObject = new JSONObject(purchasesList.get(0).getOriginalJson());
                                    bRenew = jsonObject.getBoolean("autoRenewing");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                logEvent(1, "bRenew[" + bRenew + "]");

                                if (bRenew == true) {
                                    tv_mypage_sub1.setText(packageCode + " [Auto]");
                                } else {
                                    tv_mypage_sub1.setText(packageCode);
                                }

                                // ------------------------------------------------------------------------------------ 2. 구매 날짜
                                TextView tv_mypage_sub2 = (TextView) findViewById(R.id.tv_mypage_sub2);

                                tv_mypage_sub2.setText(purchaseDate);

                                // ------------------------------------------------------------------------------------ 3. 구매한 금액
                                TextView tv_mypage_sub3 = (TextView) findViewById(R.id.tv_mypage_sub3);

                                tv_mypage_sub3.setText(price);
                            } else {
                                // ------------------------------------------------------------------------------------ 1. 구매한 항목 이름
                                TextView tv_mypage_sub1 = (TextView) findViewById(R.id.tv_mypage_sub1);

                                tv_mypage_sub1.setText("No Pro");

                                // ------------------------------------------------------------------------------------ 2. 구매 날짜
                                TextView tv_mypage_sub2 = (TextView) findViewById(R.id.tv_mypage_sub2);

                                tv_mypage_sub2.setText("-");

                                // ------------------------------------------------------------------------------------ 3. 구매한 금액
                                TextView tv_mypage_sub3 = (TextView) findViewById(R.id.tv_mypage_sub3);

                                tv_mypage_sub3.setText("-");
                            }
                        }
                    });
        } else {
            logEvent(1, ">> checkPurchasesInfo billingClient null so return >  - ");
        }

        CheckBox cb_mypage_mail = (CheckBox) findViewById(R.id.cb_mypage_mail);

        // The stored flag is treated as opted in only when it equals "1", in any case.
        if (pushYn.equalsIgnoreCase("1") == true) {
            cb_mypage_mail.setChecked(true);
        } else {
            cb_mypage_mail.setChecked(false);
        }
        // ------------------------------------------------------------------------------------------------ 메일 수신 여부 처리
        cb_mypage_mail.setOnClickListener(new CheckBox.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checkbox after the click has toggled it, so the request sends the new
                // value as "Y" or "N".
                if (((CheckBox) v).isChecked() == true) {
                    sendPurchaseRequest("Y");
                } else {
                    sendPurchaseRequest("N");
                }
            }
        });


        TextView tv_mypage_joindt = (TextView) findViewById(R.id.tv_mypage_joindt); // 가입일 날짜 표기
        tv_mypage_joindt.setText("Joined " + joinDate);

        TextView tv_mypage_protitle2 = (TextView) findViewById(R.id.tv_mypage_protitle2);
        // Adds the underline flag to the existing paint flags with a bitwise OR, keeping the
        // others, so the label looks like a link.
        tv_mypage_protitle2.setPaintFlags(tv_mypage_protitle2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tv_mypage_protitle2.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store's subscription management page, with the page language set to
                // Korean.
                openUrl("http://play.google.com/store/account/subscriptions?hl=ko");
            }
        });

        // ------------------------------------------------------------------------------------------------ 통계 내역 표시
        TextView tv_mypage_stat2_1 = (TextView) findViewById(R.id.tv_mypage_stat2_1);
        tv_mypage_stat2_1.setText("Total access   " + totalAccess);

        TextView tv_mypage_stat2_2 = (TextView) findViewById(R.id.tv_mypage_stat2_2);
        tv_mypage_stat2_2.setText("Total days    " + totalDays);

        TextView tv_mypage_stat2_3 = (TextView) findViewById(R.id.tv_mypage_stat2_3);
        tv_mypage_stat2_3.setText("Total sheet music   " + totalSong);

        // Runs after all labels are set and affects only views inside popupLayout.
        scaleTextSizes(popupLayout);

        logEvent(1, ">> 2En End.");
    }

    /**
     * Asks the running synthesizer service whether a USB device may be used. With no service
     * bound, every device is allowed.
     */
    boolean isUsbDeviceAllowed(android.hardware.usb.UsbDevice usbDevice) {
        SynthesizerService service = synthesizerService;
        if (service != null) {
            return service.isUsbDeviceAllowed(usbDevice);
        } else {
            return true;
        }
    }

    /**
     * Shows the free-cable notice on the shared popup container and makes the container visible,
     * which the guide pages do not do. Tapping the background or the close button hides the
     * container, and continue opens showFreeCableStepPopup.
     */
    public void showFreeCableAlarmPopup(){

        // Set before the popup is built.
        agreePopupShown = true;

        final LinearLayout popupParent = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);

        popupParent.setVisibility(View.VISIBLE);
        popupParent.removeAllViews();

        // ------------------------------------------------------------------------------------------------ Layout Inflation Start
        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout popupLayout = (LinearLayout) inflater.inflate(R.layout.popup_freecablealrim, null, false);

        // ------------------------------------------------------------------------------------------------ Layout Size Fit to Parent Layout
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ------------------------------------------------------------------------------------------------ Layout Inflation to Parent Layout
        popupParent.addView(popupLayout);

        scaleTextSizes(popupLayout);

        LinearLayout popupBg = (LinearLayout) popupLayout.findViewById(R.id.ly_popup_freecablealrim_bg);
        // Both the background and the close button use closePopupListener, so a tap outside the
        // body dismisses the notice.
        popupBg.setOnClickListener(closePopupListener);

        View body = popupLayout.findViewById(R.id.ly_popup_freecablealrim_body);
        // Applied to the body, which sits on top of the clickable background.
        DoNothingEvent(body);

        LinearLayout btn_about = (LinearLayout) popupLayout.findViewById(R.id.ly_popup_freecablealrim_close);
        btn_about.setOnClickListener(closePopupListener);

        LinearLayout btn_continue = (LinearLayout) popupLayout.findViewById(R.id.ly_popup_freecablealrim_continue);
        btn_continue.setOnClickListener(continuePopupListener);

        viewMode = 1;
    }

    /**
     * Step one's center button: moves forward to the second guide page.
     */
    View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep2Popup();
        }
    };

    /**
     * Step one's back button in showFirstOpenStep1Popup2; calls showFirstOpenStep1Popup, not the
     * method that set it.
     */
    View.OnClickListener pauseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep1Popup();
        }
    };

    /**
     * Step two's center button: the order is hide first, then start the player.
     */
    View.OnClickListener finishStep2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideEnterInfoPopup();
            initPlayer();
        }
    };

    /**
     * Step two's back button: rebuilds step one through showFirstOpenStep1Popup2.
     */
    View.OnClickListener backToStep1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFirstOpenStep1Popup2();
        }
    };

    /**
     * Shared by the free-cable notice's background and close button.
     */
    View.OnClickListener closePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideEnterInfoPopup();
        }
    };

    /**
     * Moves from the free-cable notice to its next step.
     */
    View.OnClickListener continuePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFreeCableStepPopup();
        }
    };
}
