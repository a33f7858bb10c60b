/*
 * Connects the main screen's buttons to activity actions: each View.OnClickListener field passes a
 * click to one method, usually with a fixed number or string that picks a menu, section, sort
 * order or lecture group. The navigation listeners mostly follow one order of steps: remove the
 * player view when player is non-null, stop while dataLoaded is false, destroy the banner adView,
 * then open a page or start a server request. Each server call builds a new ServerRequestThread
 * around messageHandler and languageIndex and sets a numeric response code. It then queues one
 * request with "ANDROID", appVersion, sessionId, "1" and the stored id, and starts it, keeping the
 * thread in requestTask. An empty stored "id" means the user is not signed in, which leads either
 * to the login page or to a changed or skipped request.
 */
package com.garvifen.pianoschool.activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.SongCategory;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import vendor.app.common.player.PlayerController;
import vendor.app.common.player.PlayerOverlay;
import vendor.app.common.player.PlayerPanel;
import vendor.store.client.inapp.helper.InAppHelper;

/**
 * Implements the billing library's PurchasesUpdatedListener, so purchase updates are delivered to
 * this activity itself, alongside the ServerUrls constants it takes in.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
    long controllerUpdateStart;
    private InAppHelper inAppHelper;
    private InAppResultListener resultListener;
    private InAppFinishedListener finishedListener;
    int currentIndex;
    String currentVideoUrl;
    /**
     * Banner ad view that most page-switching listeners destroy before leaving the current screen;
     * every call site checks for null first.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
    TextView durationText;
    LectureListAdapter listAdapter = null;
    ArrayList<SongListItem> songList = new ArrayList<>();
    ArrayList<SongCategory> categoryList = new ArrayList<>();
    /**
     * Non-null while a player view is open; nearly every navigation listener tests it and calls
     * removePlayerView before doing anything else.
     */
    PlayerController player = null;
    PlayerOverlay playerOverlay = null;
    PlayerPanel playerPanel = null;
    float ratio = 0;

    String appVersion = "";
    String sessionId = "";
    int adType = 2;
    /**
     * Holds the most recently created request thread; each new request replaces the reference
     * without touching any earlier thread.
     */
    ServerRequestThread requestTask = null;

    int currentPage3 = 0;
    int flag = 0;

    boolean excludeNewAge = false;
    boolean excludeLevelBegin = false;
    boolean age1Checked = false;
    boolean age2Checked = false;
    boolean option1Checked = false;
    boolean option2Checked = false;
    boolean option3Checked = false;
    boolean excludeKeyGb = false;
    boolean isCheckingUpdate = false;
    boolean isDownloadComplete = false;
    /**
     * Sort code handed to applySortOrder; the three sort buttons toggle it within the pairs
     * 2005/2009, 2006/2010 and 2007/2011, and it starts at 2007.
     */
    int currentYear = 2007;
    int cableEventType = 0;
    int chargingPort = -1;
    /**
     * Gate read by the page listeners: while false they show a short toast and return before
     * opening any page or sending any request.
     */
    boolean dataLoaded = false;
    private long lastClickTime = 0;
    /**
     * Chooses between the escaped-string toasts and the English toasts in the sign-in prompts, and
     * between showSalePage and showSaleScreen in accountListener.
     */
    boolean isKorean = true;
    /**
     * Passed unchanged to the constructor of every ServerRequestThread created in these listeners.
     */
    int languageIndex = 0;
    boolean actionPending = false;

    String goodCode = "";

    Boolean autoLoginFlag = false;

    /**
     * Read only by confirmBackListener, which also opens the free-cable order page when this
     * equals 2.
     */
    int viewMode = 1;

    /**
     * The listeners from here through agreeSubmitListener each pass a click to one step of the
     * free-cable and agreement popups; several buttons share a target, for example
     * backClickListener and fourthActionListener both call onFreeCableBackClick.
     */
    View.OnClickListener closeClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkModelName();
        }
    };

    View.OnClickListener backClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onFreeCableBackClick();
        }
    };

    View.OnClickListener thirdActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableStep();
        }
    };

    View.OnClickListener fourthActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onFreeCableBackClick();
        }
    };

    View.OnClickListener fifthActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableStep();
        }
    };

    View.OnClickListener openAddressListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableAddressPopup();
        }
    };

    /**
     * showAgreePopup gets 1 here and 2 from serviceTermsListener; that argument is the only
     * difference between the two agreement buttons.
     */
    View.OnClickListener privacyPolicyListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAgreePopup(1);
        }
    };

    View.OnClickListener nextClickListener2 =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            checkChargingPort();
        }
    };

    View.OnClickListener eighthActionListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableAddressPopup();
        }
    };

    /**
     * Cancelling the address popup goes back to the accessory popup rather than simply closing the
     * address step.
     */
    View.OnClickListener addressCancelListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAccessoryPopup();
        }
    };

    View.OnClickListener addressNextListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveFreeCableAddress();
        }
    };

    View.OnClickListener serviceTermsListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showAgreePopup(2);
        }
    };

    View.OnClickListener agreeSubmitListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAgreeSubmitClick();
        }
    };

    /**
     * showFreeCableStepPopup always runs first; when viewMode is 2, showFreeCableOrderPage is
     * called afterwards in the same click.
     */
    View.OnClickListener confirmBackListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFreeCableStepPopup();
            if(viewMode == 2)
                showFreeCableOrderPage();
        }
    };

    /**
     * The two branches exclude each other: with a player open, the click only removes the player
     * view and the login page is not shown this time; the ad is destroyed in both cases.
     */
    View.OnClickListener loginClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if(player != null)
                removePlayerView();
            else
                showLoginPage();
            if(adView != null)
                adView.destroy();
        }
    };

    /**
     * Opens My Page by asking the server for the user's ticket info; unlike upgradeListener, the
     * ad is destroyed only after the dataLoaded gate passes, so an early return leaves the banner
     * in place.
     */
    View.OnClickListener myPageListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(player != null)
                removePlayerView();

            // Checked after the player is removed, so a click during loading still closes the
            // player before the toast appears.
            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty string means no sign-in; because equals is used, a stored "notLogin" value
            // counts as signed in here and is sent to the server.
            String id = getPrefString("id");

            if(id.equals("") == false)
            {
                // A new thread is created for each click because a Java Thread that has already
                // been started cannot be started again.
                requestTask = new ServerRequestThread(messageHandler, languageIndex);
                requestTask.setResponseCode(429);
                // The reply for this request arrives through messageHandler; the response code 429
                // set above is the value attached to it.
                requestTask.requestUserTicketInfo("ANDROID", appVersion, sessionId, "1", id);
                requestTask.start();
            }
            else
            {
                // Without a stored id, the user sees a long toast in the language chosen by
                // isKorean and is then sent to the login page.
                if(isKorean)
                    Toast.makeText(getApplicationContext(), "\ub9c8\uc774\ud398\uc774\uc9c0 \uba54\ub274\ub97c \uc774\uc6a9\ud558\uc2dc\ub824\uba74 \uba3c\uc800 \ub85c\uadf8\uc778\ud574\uc8fc\uc138\uc694.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), "Please sign in first to use the My Page menu.", Toast.LENGTH_LONG).show();

                showLoginPage();
            }
            if(adView != null)
                adView.destroy();
        }
    };

    /**
     * Needs neither the dataLoaded gate nor a server call: a non-empty stored id opens the library
     * page directly, and an empty one prompts for sign-in instead.
     */
    View.OnClickListener myLibraryListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(player != null)
                removePlayerView();

            String id = getPrefString("id");

            if(id.equals("") == false)
            {
                showMyLibraryPage();
            }
            else
            {
                if(isKorean)
                    Toast.makeText(getApplicationContext(), "\ub9c8\uc774\ub77c\uc774\ube0c\ub7ec\ub9ac \uba54\ub274\ub97c \uc774\uc6a9\ud558\uc2dc\ub824\uba74 \uba3c\uc800 \ub85c\uadf8\uc778\ud574\uc8fc\uc138\uc694.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), "Please sign in first to use the My Library menu.", Toast.LENGTH_LONG).show();

                showLoginPage();
            }
            if(adView != null)
                adView.destroy();
        }
    };

    /**
     * Same preamble as the notification button: remove the player, check dataLoaded, then destroy
     * the ad before choosing a sale page.
     */
    View.OnClickListener accountListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(player != null)
                removePlayerView();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            if(adView != null)
                adView.destroy();

            // Non-Korean users get showSaleScreen and Korean users get showSalePage; both branches
            // run only after the ad has been destroyed.
            if(isKorean == false)
            {
              showSaleScreen();
            }
            else
            {
                showSalePage();
            }
        }
    };

    /**
     * Opens the lecture page once loading is finished, tearing down the player and ad first.
     */
    View.OnClickListener notificationListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(player != null)
                removePlayerView();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            if(adView != null)
                adView.destroy();

            showLecturePage();
        }
    };

    /**
     * Unlike its neighbours, it switches to the score layout without destroying adView.
     */
    View.OnClickListener shareListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(player != null)
                removePlayerView();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }
            setPageLayoutScore();
        }
    };

    /**
     * Destroys the ad before the dataLoaded check, so the banner is removed even when the click is
     * then refused with the loading toast.
     */
    View.OnClickListener upgradeListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(player != null)
                removePlayerView();

            if(adView != null)
                adView.destroy();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            String id = getPrefString("id");

            // Requests without a stored id are sent as "notLogin"
            if(id.equalsIgnoreCase(""))
                id = "notLogin";

            requestTask = new ServerRequestThread(messageHandler, languageIndex);
            requestTask.setResponseCode(424);
            // Sent even without a sign-in: the id becomes "notLogin" in that case, and the reply
            // is tagged with response code 424.
            requestTask.requestFreeSong("ANDROID", appVersion, sessionId, "1", id);
            requestTask.start();
        }
    };

    /**
     * Uses the same preamble as upgradeListener, ad destruction before the gate included, and then
     * calls restorePurchases.
     */
    View.OnClickListener restoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(player != null)
                removePlayerView();

            if(adView != null)
                adView.destroy();

            if(dataLoaded == false)
            {
                Toast.makeText(getApplicationContext(), "\uc544\uc9c1 \ub85c\ub529 \uc911\uc785\ub2c8\ub2e4. \uc7a0\uc2dc\ub9cc \uae30\ub2e4\ub824\uc8fc\uc138\uc694.", Toast.LENGTH_SHORT).show();
                return;
            }

            restorePurchases();
        }
    };
    
    /**
     * Starts the song list update directly, with no player teardown, dataLoaded gate or ad
     * handling.
     */
    View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startSongListUpdate();
        }
    };

    /**
     * Section headers pass 401 to 405 to applyScoreMenuCheck, item checkboxes pass codes from 1001
     * upward to onMenuCheckClick, and tabs pass 401 to 405 to toggleFoldMenu; the number is the
     * only thing that tells one button from another.
     */
    View.OnClickListener category401Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          applyScoreMenuCheck(401);
        }
    };
    /**
     * Item codes are not tied to their section here; 1031 and 1032 sit among the 1003 to 1006
     * items under section 402, so the grouping lives in onMenuCheckClick.
     */
    View.OnClickListener item1001Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1001);
        }
    };
    View.OnClickListener item1002Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1002);
        }
    };
    View.OnClickListener tab401Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(401);
        }
    };

    View.OnClickListener section402Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(402);
        }
    };

    View.OnClickListener item1003Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1003);
        }
    };

    View.OnClickListener item1004Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1004);
        }
    };

    View.OnClickListener item1031Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1031);
        }
    };

    View.OnClickListener item1005Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1005);
        }
    };

    View.OnClickListener item1032Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1032);
        }
    };


    View.OnClickListener item1006Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1006);
        }
    };

    View.OnClickListener item1007Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1007);
        }
    };

    View.OnClickListener item1008Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1008);
        }
    };

    View.OnClickListener tab402Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(402);
        }
    };

    View.OnClickListener section403Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(403);
        }
    };

    View.OnClickListener item1009Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1009);
        }
    };

    View.OnClickListener item1010Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1010);
        }
    };

    View.OnClickListener item1011Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1011);
        }
    };

    View.OnClickListener item1012Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1012);
        }
    };

    View.OnClickListener item1013Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1013);
        }
    };

    View.OnClickListener item1014Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1014);
        }
    };
    View.OnClickListener tab403Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(403);
        }
    };

    View.OnClickListener section404Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(404);
        }
    };

    View.OnClickListener item1016Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1016);
        }
    };

    View.OnClickListener item1017Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1017);
        }
    };

    View.OnClickListener tab404Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(404);
        }
    };

    View.OnClickListener section405Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            applyScoreMenuCheck(405);
        }
    };

    View.OnClickListener item1018Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1018);
        }
    };

    View.OnClickListener item1019Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1019);
        }
    };

    View.OnClickListener item1020Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1020);
        }
    };

    View.OnClickListener item1021Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1021);
        }
    };

    View.OnClickListener item1022Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1022);
        }
    };

    View.OnClickListener item1023Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1023);
        }
    };

    View.OnClickListener item1024Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1024);
        }
    };


    View.OnClickListener item1025Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1025);
        }
    };

    View.OnClickListener item1026Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1026);
        }
    };

    View.OnClickListener item1027Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1027);
        }
    };

    View.OnClickListener item1028Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1028);
        }
    };

    View.OnClickListener item1029Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1029);
        }
    };

    View.OnClickListener item1030Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onMenuCheckClick(1030);
        }
    };

    View.OnClickListener tab405Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             toggleFoldMenu(405);
        }
    };

    /**
     * The query is trimmed before filtering, so "  abc " is filtered as "abc" and an all-blank
     * field passes an empty string to filterSongs.
     */
    View.OnClickListener search404Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String word = ((EditText) findViewById(R.id.edit_search)).getText().toString().trim();

            filterSongs(word);
        }
    };

    // Each sort button switches between its two sort codes
    View.OnClickListener item1043Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Worked toggle: from the initial 2007, item1043 sets 2005, the next press 2009, then
            // 2005 again; item1045 pressed first goes straight to 2011 because 2007 is also the
            // initial value.
            if(currentYear == 2005)
                currentYear = 2009;
            else
                currentYear = 2005;

            applySortOrder(currentYear);
        }
    };

    View.OnClickListener item1044Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any value other than 2006, including the other buttons' codes, lands on 2006 first;
            // only a second press in a row reaches 2010.
            if(currentYear == 2006)
                currentYear = 2010;
            else
                currentYear = 2006;

            applySortOrder(currentYear);
        }
    };

    View.OnClickListener item1045Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(currentYear == 2007)
                currentYear = 2011;
            else
                currentYear = 2007;

            applySortOrder(currentYear);
        }
    };

    /**
     * Each lecture button passes a fixed group code with true to updateLectureList; codes follow
     * button order only in this first group, since item403_2 sends "g08" and item404_1 sends
     * "g13".
     */
    View.OnClickListener item402_1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g01",true);
        }
    };

    View.OnClickListener item402_2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g02",true);
        }
    };

    View.OnClickListener item402_3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g03",true);
        }
    };

    View.OnClickListener item402_4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g04",true);
        }
    };

    /**
     * Codes 411, 412, 413, 415 and 416 fold sub-sections through the same toggleFoldMenu that the
     * tabs use with 401 to 405.
     */
    View.OnClickListener section411Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(411);
        }
    };

    View.OnClickListener section412Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(412);
        }
    };
View.OnClickListener item403_1Listener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        updateLectureList("g05",true);
    }
};

    View.OnClickListener item403_2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g08",true);
        }
    };

    View.OnClickListener item403_3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g09",true);
        }
    };

    View.OnClickListener item403_4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g10",true);
        }
    };

    View.OnClickListener section413Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(413);
        }
    };

    View.OnClickListener section415Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(415);
        }
    };
    View.OnClickListener section416Listener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFoldMenu(416);
        }
    };
    /**
     * The 404 group sends its codes in the order g13, g11, g14, g12, so the string must be checked
     * whenever a button in this group is moved or reordered.
     */
    View.OnClickListener item404_1Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g13",true);
        }
    };
    View.OnClickListener item404_2Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g11",true);
        }
    };
    View.OnClickListener item404_3Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g14",true);
        }
    };
    View.OnClickListener item404_4Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            updateLectureList("g12",true);
        }
    };
    /**
     * Loads the user's saved scores, but only for a real id: an empty id and "notLogin" are both
     * skipped silently, with no toast, no login redirect and no loading indicator.
     */
    View.OnClickListener favoriteListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String saveId = getPrefString("id");

            if(saveId.equalsIgnoreCase("") == false && saveId.equalsIgnoreCase("notLogin") == false)
            {
                // The loading indicator is shown before the request thread starts, so it is
                // already visible by the time the reply for code 432 reaches messageHandler.
                showLoading();

                requestTask = new ServerRequestThread(messageHandler, languageIndex);
                requestTask.setResponseCode(432);
                requestTask.requestMyScore("ANDROID", appVersion, sessionId, "1", saveId);
                requestTask.start();
            }
        }
    };
}
