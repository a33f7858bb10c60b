/*
 * Main screen activity of the piano school app, holding the score-menu filter flags, the song
 * lists and the billing and ad state on one synthesizer activity base. applyScoreMenuCheck flips
 * the exclude flags of a whole filter group and its check images, then hands off to filterSongList
 * to rebuild what is shown. buildSongList copies the visible regular songs from songList2 into
 * filteredSongs and marks the ones whose ids are in pendingSkuId as purchased. openMyPage only
 * proceeds once dataLoaded is set, and sends its account request on a new ServerRequestThread
 * whose reply goes back through messageHandler.
 */
package com.garvifen.pianoschool.activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.LoginPopupView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;

public class Main_Intro extends SynthActivityBase implements PurchasesUpdatedListener, ServerUrls {

    private ProgressBar progressBar;

    /**
     * Adapters start null here and are created elsewhere in the activity before the lists are
     * shown.
     */
    SongListAdapter songListAdapter = null;
    LectureListAdapter listAdapter = null;
    /**
     * filteredSongs is rebuilt from songList2 by buildSongList, and both lists hold the same
     * SongListItem objects, so a flag set through one is seen through the other.
     */
    ArrayList<SongListItem> filteredSongs = new ArrayList<SongListItem>();
    ArrayList<SongListItem> songList2 = new ArrayList<SongListItem>();

    /**
     * When non-null, openMyPage calls removePlayerView before doing anything else, and the
     * not-signed-in path calls initPlayerView again.
     */
    LoginPopupView playerView = null;
    private c.a.a.c.a.e_2 youTubePlayerView;
    private long lastClickTime = 0L;

    String appVersion = "";
    String sessionId = "";
    String minVersion = "0";

    // In-app Billing
    SkuDetails skuDetails;
    /**
     * Comma separated song ids, read by buildSongList to flag purchased songs; the empty string
     * means no ids are marked.
     */
    String pendingSkuId = "";
    String pendingOrderId;

    int adType = 2;

    private InterstitialAd mInterstitialAd;

    /**
     * Replaced by a fresh thread on every openMyPage request, so only the latest request is
     * referenced here.
     */
    ServerRequestThread requestTask = null;

    /**
     * Filter flags, one per check box in the score menu; applyScoreMenuCheck sets or clears each
     * group of them together before calling filterSongList.
     */
    boolean excludePlay = false;
    boolean excludeSong = false;
    boolean excludeClassic = false;
    boolean excludeNewAge = false;
    boolean excludeKpop = false;
    boolean excludePop = false;
    boolean excludeJazz = false;
    boolean excludeGame = false;
    boolean excludeChildrenGenre = false;
    boolean excludeCcm = false;
    boolean excludeLevelBegin = false;
    boolean excludeLevel1 = false;
    boolean excludeLevel2 = false;
    boolean excludeLevel3 = false;
    boolean excludeLevel4 = false;
    boolean excludeLevel5 = false;
    boolean age1Checked = false;
    boolean age2Checked = false;
    boolean excludeKeyFs = false;
    boolean excludeKeyB = false;
    boolean excludeKeyE = false;
    boolean connectFlag = false;
    boolean excludeKeyD = false;
    boolean excludeKeyG = false;
    boolean excludeKeyC = false;
    boolean excludeKeyF = false;
    boolean excludeKeyBb = false;
    boolean excludeKeyEb = false;
    boolean excludeKeyAb = false;
    boolean busyFlag = false;
    boolean excludeKeyGb = false;

    /**
     * Guard for openMyPage: until this is true, that method shows a wait notice and sends no
     * request.
     */
    boolean dataLoaded = false;
    boolean controllerVisible = false;

    int pageMode = 1;

    /**
     * Chooses between the two account requests in openMyPage and the language of its sign-in
     * notice.
     */
    boolean isKorean = true;

    int languageIndex = 0;

    /**
     * Returns the youTubePlayerView field as is, with no creation or null check.
     */
    @Override
    protected c.a.a.c.a.d_2.f_2 getPlayerView() {
        return this.youTubePlayerView;
    }

    // Toggles every check box of one score menu group (401..405) at once
    public void applyScoreMenuCheck(int value) {
        ImageView checkImg;
        ImageView item1ImgChk;
        ImageView item2ImgChk;

        // Each branch uses all-or-nothing logic: if every flag in the group is already true, all
        // are cleared and the images go back to btn_check1 and btn_check2; otherwise all become
        // true with the _selected images. So a partly checked group, say excludePlay true and
        // excludeSong false, ends fully checked.
        int idx = value;

        // Group 401 has two boxes, tied to excludePlay and excludeSong.
        if (idx == 401) {
            checkImg = findViewById(R.id.iv_scoremenu_check1);
            item1ImgChk = findViewById(R.id.iv_scoremenu_play_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_song_check1);

            if (excludePlay && excludeSong) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludePlay = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeSong = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludePlay = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeSong = true;
            }
        } else if (idx == 402) {
            // Group 402 has eight genre boxes; the view ids are not in flag order, for example
            // genre_check7 pairs with excludeKpop and genre_check3 with excludePop.
            checkImg = findViewById(R.id.iv_scoremenu_check2);
            item1ImgChk = findViewById(R.id.iv_scoremenu_genre_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_genre_check2);
            ImageView item3ImgChk = findViewById(R.id.iv_scoremenu_genre_check7);
            ImageView item4ImgChk = findViewById(R.id.iv_scoremenu_genre_check3);
            ImageView item5ImgChk = findViewById(R.id.iv_scoremenu_genre_check8);
            ImageView item6ImgChk = findViewById(R.id.iv_scoremenu_genre_check4);
            ImageView item7ImgChk = findViewById(R.id.iv_scoremenu_genre_check5);
            ImageView item8ImgChk = findViewById(R.id.iv_scoremenu_genre_check6);

            if (excludeClassic && excludeNewAge && excludeKpop &&
                    excludePop && excludeJazz && excludeGame &
                    excludeChildrenGenre & excludeCcm) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludeClassic = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeNewAge = false;
                item3ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKpop = false;
                item4ImgChk.setImageResource(R.drawable.btn_check2);
                excludePop = false;
                item5ImgChk.setImageResource(R.drawable.btn_check2);
                excludeJazz = false;
                item6ImgChk.setImageResource(R.drawable.btn_check2);
                excludeGame = false;
                item7ImgChk.setImageResource(R.drawable.btn_check2);
                excludeChildrenGenre = false;
                item8ImgChk.setImageResource(R.drawable.btn_check2);
                excludeCcm = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeClassic = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeNewAge = true;
                item3ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKpop = true;
                item4ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludePop = true;
                item5ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeJazz = true;
                item6ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeGame = true;
                item7ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeChildrenGenre = true;
                item8ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeCcm = true;
            }
        } else if (idx == 403) {
            // Group 403 has six level boxes, from excludeLevelBegin through excludeLevel5.
            checkImg = findViewById(R.id.iv_scoremenu_check3);
            item1ImgChk = findViewById(R.id.iv_scoremenu_level_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_level_check2);
            ImageView item3ImgChk = findViewById(R.id.iv_scoremenu_level_check3);
            ImageView item4ImgChk = findViewById(R.id.iv_scoremenu_level_check4);
            ImageView item5ImgChk = findViewById(R.id.iv_scoremenu_level_check5);
            ImageView item6ImgChk = findViewById(R.id.iv_scoremenu_level_check6);

            if (excludeLevelBegin && excludeLevel1 && excludeLevel2 &&
                    excludeLevel3 && excludeLevel4 && excludeLevel5
            ) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevelBegin = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel1 = false;
                item3ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel2 = false;
                item4ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel3 = false;
                item5ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel4 = false;
                item6ImgChk.setImageResource(R.drawable.btn_check2);
                excludeLevel5 = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevelBegin = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel1 = true;
                item3ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel2 = true;
                item4ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel3 = true;
                item5ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel4 = true;
                item6ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeLevel5 = true;
            }
        } else if (idx == 404) {
            // Group 404 has two age boxes, tied to age1Checked and age2Checked.
            checkImg = findViewById(R.id.iv_scoremenu_check4);
            item1ImgChk = findViewById(R.id.iv_scoremenu_age_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_age_check2);

            if (age1Checked && age2Checked) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                age1Checked = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                age2Checked = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                age1Checked = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                age2Checked = true;
            }
        } else if (idx == 405) {
            // Group 405 has thirteen key boxes; the fourth box is tied to connectFlag and the
            // twelfth to busyFlag, so toggling this group also sets or clears those two flags.
            checkImg = findViewById(R.id.iv_scoremenu_check5);
            item1ImgChk = findViewById(R.id.iv_scoremenu_key_check1);
            item2ImgChk = findViewById(R.id.iv_scoremenu_key_check2);
            ImageView item3ImgChk = findViewById(R.id.iv_scoremenu_key_check3);
            ImageView item4ImgChk = findViewById(R.id.iv_scoremenu_key_check4);
            ImageView item5ImgChk = findViewById(R.id.iv_scoremenu_key_check5);
            ImageView item6ImgChk = findViewById(R.id.iv_scoremenu_key_check6);
            ImageView item7ImgChk = findViewById(R.id.iv_scoremenu_key_check7);
            ImageView item8ImgChk = findViewById(R.id.iv_scoremenu_key_check8);
            ImageView item9ImgChk = findViewById(R.id.iv_scoremenu_key_check9);
            ImageView item10ImgChk = findViewById(R.id.iv_scoremenu_key_check10);
            ImageView item11ImgChk = findViewById(R.id.iv_scoremenu_key_check11);
            ImageView item12ImgChk = findViewById(R.id.iv_scoremenu_key_check12);
            ImageView item13ImgChk = findViewById(R.id.iv_scoremenu_key_check13);

            if (excludeKeyFs && excludeKeyB && excludeKeyE &&
                    connectFlag && excludeKeyD && excludeKeyG &&
                    excludeKeyC && excludeKeyF && excludeKeyBb &&
                    excludeKeyEb && excludeKeyAb && busyFlag && excludeKeyGb) {
                checkImg.setImageResource(R.drawable.btn_check1);
                item1ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyFs = false;
                item2ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyB = false;
                item3ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyE = false;
                item4ImgChk.setImageResource(R.drawable.btn_check2);
                connectFlag = false;
                item5ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyD = false;
                item6ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyG = false;
                item7ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyC = false;
                item8ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyF = false;
                item9ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyBb = false;
                item10ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyEb = false;
                item11ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyAb = false;
                item12ImgChk.setImageResource(R.drawable.btn_check2);
                busyFlag = false;
                item13ImgChk.setImageResource(R.drawable.btn_check2);
                excludeKeyGb = false;
            } else {
                checkImg.setImageResource(R.drawable.btn_check1_selected);
                item1ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyFs = true;
                item2ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyB = true;
                item3ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyE = true;
                item4ImgChk.setImageResource(R.drawable.btn_check2_selected);
                connectFlag = true;
                item5ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyD = true;
                item6ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyG = true;
                item7ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyC = true;
                item8ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyF = true;
                item9ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyBb = true;
                item10ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyEb = true;
                item11ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyAb = true;
                item12ImgChk.setImageResource(R.drawable.btn_check2_selected);
                busyFlag = true;
                item13ImgChk.setImageResource(R.drawable.btn_check2_selected);
                excludeKeyGb = true;
            }
        }
        // Runs for every value, including ones outside 401 to 405 that change no views, so the
        // list is refreshed after each call.
        filterSongList();
    }

    /**
     * Opens the account page: signed-in users get a server request whose reply goes to
     * messageHandler, and others get a sign-in notice and the player view rebuilt.
     */
    public void openMyPage() {
        // Any player view is removed first, so it is gone even when the method returns early
        // below.
        if (playerView != null) {
            removePlayerView();
        }

        if (!dataLoaded) {
            Toast.makeText(getApplicationContext(), "아직 로딩 중입니다. 잠시만 기다려주세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty stored id is taken as not signed in.
        String strUserId = getPrefString("id");

        if (!strUserId.equals("")) {
            if (isKorean) {
                // The Korean path uses response code 429 and requestUserTicketInfo, with no
                // loading indicator shown.
                requestTask = new ServerRequestThread(messageHandler, languageIndex);
                requestTask.setResponseCode(429);
                requestTask.requestUserTicketInfo("ANDROID", appVersion, sessionId, "1", strUserId);
                requestTask.start();
            } else {
                // The other path shows the loading indicator before starting the thread, then uses
                // response code 453 and requestAccountEnInfo.
                showLoading();

                requestTask = new ServerRequestThread(messageHandler, languageIndex);
                requestTask.setResponseCode(453);
                requestTask.requestAccountEnInfo("ANDROID", appVersion, sessionId, "1", strUserId);
                requestTask.start();
            }
        } else {
            if (isKorean) {
                Toast.makeText(getApplicationContext(), "마이페이지 메뉴를 이용하시려면 먼저 로그인해주세요.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Please sign in first to use the My Page menu.", Toast.LENGTH_LONG).show();
            }

            // The player view removed at the top is built again only on this not-signed-in path.
            initPlayerView();
        }
    }

    /**
     * Rebuilds filteredSongs from songList2, keeping only songs with songType 0 and hidden 0, then
     * applies the purchase marks from pendingSkuId.
     */
    public void buildSongList() {
        // Cleared first so that calling this again does not add the same songs twice.
        filteredSongs.clear();

        logEvent(1, ">> setSongListAll");

        for (int i = 0; i < songList2.size(); i++) {
            if (songList2.get(i).songType == 0 && songList2.get(i).hidden == 0)
                filteredSongs.add(songList2.get(i));
        }

        // Mark the songs whose ids appear in the comma separated list
        if (!pendingSkuId.equalsIgnoreCase("")) {
            // For example, "a,b" gives the ids a and b, and each song whose songId equals one of
            // them gets purchased set to 1.
            String[] buffer = pendingSkuId.split(",");

            for (int i = 0; i < buffer.length; i++) {
                // The break stops at the first match, so if two kept songs share an id only the
                // earlier one is marked. Ids with no kept song are ignored, and marks are only
                // ever set to 1 here, never cleared.
                for (int j = 0; j < filteredSongs.size(); j++) {
                    if (filteredSongs.get(j).songId.equals(buffer[i])) {
                        filteredSongs.get(j).purchased = 1;
                        break;
                    }
                }
            }
        }
    }

    public void checkControllerVisible() {
        // Logs the current controllerVisible value each time it is called.
        logEvent(1, ">> checkControllerVisible > bProcHideCoverMenu - " + controllerVisible);

        if (controllerVisible) {
            // Only reached when controllerVisible is true; the progress bar must already be
            // initialized at that point or getVisibility will fail.
            if (progressBar.getVisibility() == View.GONE) {
                System.currentTimeMillis();
            }
        }
    }
}
