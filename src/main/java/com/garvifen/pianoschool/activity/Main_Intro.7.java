/*
 * Part of the main activity that rebuilds local SQLite tables, wraps the "pref" SharedPreferences
 * file, checks Bluetooth LE MIDI support and permissions, runs short BLE scans, counts down before
 * a reward ad, builds free-cable accessory popups, asks the server for score payment info and
 * picks a subscription billing path. Each table rebuild first checks sqlite_master for the table,
 * drops it if it exists, then creates it. All writes go through the shared database field. The
 * shared messageHandler carries the delayed scan stop and is handed to both ServerRequestThread
 * and FreeCablePopup. Layout helpers scale sizes against a 2560x1440 reference using screenWidth
 * and screenHeight.
 */
package com.garvifen.pianoschool.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.BleSetupPopup;
import app.popup.FreeCablePopup;
import app.popup.PermissionGuidePopup;
import app.popup.SalePopupView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.LectureListItem;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Members of Main_Intro used here and declared elsewhere in the class:
//   final Handler messageHandler
//   private BluetoothAdapter.LeScanCallback leScanCallback
//   public void DoNothingEvent(View view)
//   public void initPlayerView()
//   public void showPermissionPopupBottom()
//   public void updateFreeCableSelection(String value)
//   public void setFreeCableStepSelection(String value)
//   public void startBillingFlow(SkuDetails details)
//   public void startSubscriptionUpgrade(ArrayList<String> list, SkuDetails details, String purchaseToken)
//   public void showMessagePopup(String text, int i, int j)
//   public void showMessageView(boolean flag)
//   public void loadRewardAdPart2()
//   public void showLoading()
//   public void showFreeCableAddressPopup()
//   public void scaleTextSizes(ViewGroup group)
//   public void showFreeCableStep()
//   public void logEvent(int level, String message)
//   class DbLoadTask extends AsyncTask<Integer, Integer, String>
//   class VideoController extends MediaController
//   public class LectureListAdapter extends ArrayAdapter<CourseItem>
//   public class SongListAdapter extends ArrayAdapter<SongListItem>

public class Main_Intro
        extends com.garvifen.synthesizer.android.base.SynthActivityBase
        implements ServerUrls, PurchasesUpdatedListener {

    /**
     * Static context used for package manager lookups and layout inflation; it must be set before
     * checkBluetoothSupport or showAccessoryPopup run.
     */
    public static Context appContext;

    /**
     * URL handed to the player by cueVideo.
     */
    String currentVideoUrl;



    SongListAdapter songListAdapter = null;
    LectureListAdapter listAdapter = null;

    String m_strVideoUrl = "";

    String statusText = "";

    ArrayList<LectureListItem> lectureList = new ArrayList<LectureListItem>();

    PermissionGuidePopup bleHelper = null;

    BleSetupPopup bleConnector = null;


    FreeCablePopup connectState2 = null;

    LinearLayout rootLayout;

    boolean bluetoothReady;

    private BluetoothAdapter bluetoothAdapter;

    private ValueCallback<Uri> fileUploadCallback;

    public ValueCallback<Uri[]> filePathCallback;

    private AdView adView;

    private InterstitialAd interstitialAd;

    // BLE MIDI service UUID
    private static final UUID[] scanServiceUuids = new UUID[]{
            UUID.fromString("03B80E5A-EDE8-4B33-A751-6CE34EC4C700")
    };

    /**
     * Backing value for setPageCount and getPageCount.
     */
    int lastPosition;
    /**
     * Backing value for setSeekPosition and getSeekPosition, which seekVideo writes and then reads
     * back for the player.
     */
    int lastMessageState;

    /**
     * Products searched by SKU string in purchaseSubscription; null or empty means no purchase can
     * start.
     */
    List<SkuDetails> skuDetailsList;
    SQLiteDatabase database;
    /**
     * SKUs the user already holds; together with purchaseToken this decides whether
     * purchaseSubscription starts an upgrade or a new billing flow.
     */
    ArrayList<String> purchasedSkus;
    String purchaseToken;
    SkuDetails skuDetails;

    VideoController videoController;

    /**
     * Screen size in pixels used by scaleImageView and scaleLayout; while these stay 0, every
     * scaled size comes out 0.
     */
    int screenWidth = 0;
    int screenHeight = 0;

    String appVersion = "";
    String sessionId = "";
    String songId = "";

    ServerRequestThread requestTask = null;

    int selectedIndex = 0;

    ArrayList<String> coverIndexes = new ArrayList<>();

    boolean isFirstRun = false;

    boolean excludeLevel2 = false;
    boolean excludeLevel3 = false;
    boolean excludeKeyB = false;
    boolean excludeKeyE = false;
    boolean excludeKeyD = false;
    boolean filterActive = false;

    int requestCodeBase = 2007;

    private boolean isClickBlocked = false;

    CountDownTimer adCountdownTimer;

    boolean finishedFlag = false;


    ImageView ivLogo;
    ImageView ivTitle;
    ImageView ivBanner;


    private long mLastClickTime = 0L;

    public String autoEnterScore = "";
    String cableType = "0";

    String connectedDeviceName = "";

    int updatePercent = 0;
    int loadedCount = 0;
    int totalCount = 0;

    /**
     * Written into the appver_cd column of the ver_info row that recreateVerInfo inserts.
     */
    int appVersionCode3 = 55;

    boolean dialogShown = false;

    /**
     * Chooses Korean or English toast texts and the "1"/"0" language flag stored in ver_info and
     * sent with the score request.
     */
    boolean isKorean = true;

    int languageIndex = 0;

    boolean adLoadedFlag = false;

    /**
     * Countdown value for the reward ad timer, pushed to adController on each tick.
     */
    int connectionAttempts = 0;

    private c.a.a.c.a.d_2 player;

    SalePopupView adController = null;


    boolean adShowPending = true;
    String category1 = "";
    String artistName = "";
    String cableSelection = "";
    String accessoryCode = "";

    boolean agreePopupShown = false;

    /**
     * Cleared by the delayed runnable that stops a BLE scan.
     */
    private boolean isScanning;


    boolean bleReadyFlag;

    /**
     * Returns true only when the ver_info table was missing or iMustUP is nonzero; in that case
     * the table is dropped (if present), recreated and filled with one row holding appver,
     * appvername, appVersionCode3 and the language flag. The table lookup goes through bSetDB,
     * while every read and write after it goes through the database field. The earlier ver value
     * is read only for the final log line. SQL errors on drop, create and insert are caught and
     * ignored, so the method still returns true after a failed write.
     */
    private boolean recreateVerInfo(SQLiteDatabase bSetDB, int iMustUP, String appver,String appvername) {
        boolean bRS = false;
        int iTempData = 0;
        int iAppVerOld = 0;

        // COUNT(*) is 1 when a schema object with this name exists and 0 otherwise; iTempData
        // keeps 0 if the cursor is null or empty.
        Cursor cursor = bSetDB.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'ver_info'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                iTempData = cursor.getInt(0);
            }
            cursor.close();
        }

        if (iTempData > 0) {
            cursor = database.rawQuery("SELECT ver FROM ver_info;", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    iAppVerOld = cursor.getInt(0);
                }
                cursor.close();
            }
        }

        // Example: with the table present and iMustUP 0, this block is skipped and false is
        // returned; with iMustUP 1 the table is rebuilt even though it exists.
        if ((iTempData <= 0) || (iMustUP != 0)) {
            if (iTempData > 0) {
                logEvent(1, "> ver_info Table Drop.");
                // ver_info 테이블 Drop
                try {
                    database.execSQL("DROP TABLE ver_info;");
                } catch (SQLException e) {

                }
            }
            // ver_info 테이블 생성
            logEvent(1, "> ver_info Table Create.");
            try {
                database.execSQL("CREATE TABLE ver_info (ver INTEGER, [ver_name] TEXT, [appver_cd] INTEGER, [lang] INTEGER);");
            } catch (SQLException e) {

            }

            logEvent(1, ">Main ver Record Insert.");

            String tempKr="0";
            if(isKorean){
                tempKr="1";
            }else{
                tempKr="0";
            }

            // 새버전 Record Insert
            String strQuery = "INSERT INTO ver_info (ver, ver_name, appver_cd, lang) VALUES (" + appver+ ", '" + appvername + "', " + appVersionCode3 + ", " +tempKr + ");";
            logEvent(1, "sql[" + strQuery + "]");
            try {
                database.execSQL(strQuery);
            } catch (SQLException e) {

            }
            bRS = true;
        }
        logEvent(1, "> return bRS " + bRS + " > " + "app_info_ver" + " - " + iAppVerOld);
        return bRS;
    }

    /**
     * Returns false with a toast when the device lacks the BLE feature, lacks the MIDI feature, or
     * has a Bluetooth adapter that is switched off. Otherwise it returns true, including when
     * getDefaultAdapter returns null.
     */
    private boolean checkBluetoothSupport() {

        PackageManager packageManager = appContext.getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The number in brackets tells the two unsupported-feature cases apart in the shared
            // message.
            Toast.makeText(getApplicationContext(), "디지털 피아노와 무선연동을 지원하지 않는 디바이스입니다.(1)", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_MIDI)) {
            Toast.makeText(getApplicationContext(), "디지털 피아노와 무선연동을 지원하지 않는 디바이스입니다.(2)", Toast.LENGTH_SHORT).show();
            return false;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {

            if (!bluetoothAdapter.isEnabled()) {

                if (isKorean) {
                    Toast.makeText(getApplicationContext(), "블루투스가 사용중이 아닙니다.(OFF) 블루투스 활성화 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Bluetooth is off Please try again after enabling Bluetooth", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the lec_info table with the current contents of lectureList, one row per item in
     * list order. An empty list leaves an empty table. Unlike the drop and create steps, the
     * inserts are not wrapped in a try, so a failing insert throws out of the method.
     */
    private void createLectureTable(SQLiteDatabase sQLiteDb) {

        int iTempData = 0;


        Cursor cursor = sQLiteDb.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'lec_info'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                iTempData = cursor.getInt(0);
            }
            cursor.close();
        }


        // Dropping first means the create below always starts from an empty table with the current
        // columns.
        if (iTempData > 0) {

            logEvent(1, "> lec_info Table Drop.");
            // lec_info 테이블 Drop
            try {
                database.execSQL("DROP TABLE lec_info;");
            } catch (SQLException e) {

            }
        }
        try {
            // lec_info 테이블 생성
            database.execSQL("CREATE TABLE lec_info (" +
                    "[lid] TEXT," +
                    "[seq] INTEGER," +
                    "[sid] INTEGER," +
                    "[course_name] TEXT," +
                    "[gb_type1] TEXT," +
                    "[title_pre] TEXT," +
                    "[read] INTEGER" +
                    ");");
        } catch (SQLException e) {

        }


        for (int i = 0; i < lectureList.size(); i++) {

            LectureListItem item = lectureList.get(i);

            // Values are bound so that quotes in the lecture data cannot break the statement
            String strQuery = "INSERT INTO lec_info(lid, seq, sid, course_name, gb_type1, title_pre, read) VALUES (?,?,?,?,?,?,?);";

            database.execSQL(strQuery, new Object[]{
                    item.lid, item.seq, item.sid, item.courseName, item.gbType1, item.titlePre, item.read});
        }
    }

    /**
     * Rebuilds the songinfo table with sid as its unique primary key, then starts a DbLoadTask
     * with argument 10. The task is started even if the create statement failed, because that
     * error is caught and ignored.
     */
    private void createSongInfoTable(SQLiteDatabase sQLiteDb) {

        int iTempData = 0;


        Cursor cursor = sQLiteDb.rawQuery("SELECT COUNT(*) as cnt1 FROM sqlite_master WHERE name = 'songinfo'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                iTempData = cursor.getInt(0);
            }
            cursor.close();
        }

        // Table exists
        // Table drop
        if (iTempData > 0) {

            logEvent(1, "> songinfo Table Drop.");
            // songinfo Table drop
            try {
                database.execSQL("DROP TABLE songinfo;");
            } catch (SQLException e) {

            }
        }

        // The CREATE statement is built in pieces; the final piece closes the column list and
        // declares PRIMARY KEY([sid]).
        String strQuery = "CREATE TABLE songinfo ([fid] TEXT,[sid] INTEGER UNIQUE,[week] INTEGER,[titles] TEXT,[level] INTEGER,";
        strQuery += "[v_study] INTEGER, [v_play] INTEGER,[videosid] INTEGER,[statestudy] INTEGER,[stateplay] INTEGER,";
        strQuery += "[status1] INTEGER,[status2] INTEGER,[status3] INTEGER,[bpm] TEXT,[fn1] TEXT,[clef1_type] INTEGER,";
        strQuery += "[clef2_type] INTEGER,[clef_div] INTEGER,[quaver] INTEGER,[totalpage] INTEGER,[pay_yn] INTEGER,[hand_chg] INTEGER,";
        strQuery += "[cutline] INTEGER,[score_gb] INTEGER,[lv] INTEGER,[score_imgpath] INTEGER,[categ] INTEGER,[genre] INTEGER,";
        strQuery += "[child] INTEGER,[adult] INTEGER,[regdt] TEXT,[popular] INTEGER,[inc_lecture] INTEGER,[count_gb] INTEGER,";
        strQuery += "[keyword] TEXT,[premium] INTEGER,[arr_seq] INTEGER,[bullet] INTEGER,[key] TEXT,[del_yn] INTEGER, PRIMARY KEY([sid]));";
        try {
            // songInfo table create
            database.execSQL(strQuery);
        } catch (SQLException e) {

        }

        new DbLoadTask().execute(10);
    }

    private void setPageCount(int pageCount) {
        lastPosition = pageCount;
    }

    private int getPageCount() {
        return lastPosition;
    }

    /**
     * Reads a string from the private "pref" file and returns "" for a missing key, so callers
     * test for "" rather than null.
     */
    final String getPrefString(String key) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        return pref.getString(key, "");
    }

    private int getSeekPosition() {
        return lastMessageState;
    }



    /**
     * Returns 0 when the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns null, not "", when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Walks the full list of installed packages and compares names exactly; false when nothing
     * matches or the list is empty.
     */
    public static boolean isPackageInstalled(Context ctx, String pkgName) {
        List<PackageInfo> appList = ctx.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);

        for (PackageInfo pi : appList) {
            if (pi != null && pi.packageName != null && pi.packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }



    /**
     * Accepts text that parses either as a JSON object or, failing that, as a JSON array. Example:
     * "[1,2]" fails as an object, succeeds as an array, and returns true; "abc" fails both and
     * returns false.
     */
    private boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException ne) {
                return false;
            }
        }
        return true;
    }

    private void setSeekPosition(int pos) {
        lastMessageState = pos;
    }



    /**
     * Starts a 16-second timer that ticks every second after setting connectionAttempts to 15.
     * Each tick decrements the count and shows it through adController while the count is 2 or
     * more. Once it is below 2, each later tick calls loadRewardAdPart2 instead. When the timer
     * finishes the count is reset to 15. adLoadedFlag is cleared right after the timer starts.
     */
    private void startRewardTimer() {

        logEvent(1, ">> loadRewardedVideoAd >  - ");

        connectionAttempts = 15;
        // The previous timer is only dropped here, not cancelled, so any earlier timer keeps
        // running and sharing connectionAttempts.
        adCountdownTimer = null;
        adCountdownTimer = new CountDownTimer(16000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (connectionAttempts < 2) {
                    loadRewardAdPart2();
                } else {
                    connectionAttempts--;

                    logEvent(1, ">> iCdtCount[" + connectionAttempts + "]");
                    if (adController != null) adController.setAdCount(connectionAttempts);
                }
            }

            public void onFinish() {
                connectionAttempts = 15;
            }
        }.start();

        adLoadedFlag = false;

    }

    private void cueVideo() {

        logEvent(1, ">> player.cueVideo-" + currentVideoUrl);
        player.e(currentVideoUrl);

    }

    /**
     * Uses commit, so the removal is written to disk before the method returns.
     */
    final void removePref(String key) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.remove(key);
        ed.commit();
    }

    /**
     * Builds the characters in reverse order; for example "abc" becomes "cba", and an empty string
     * stays empty.
     */
    private static String reverseString(String st) {
        StringBuilder input = new StringBuilder(st.length());
        for (int i = st.length() - 1; i >= 0; i--) {
            input.append(st.charAt(i));
        }
        return input.toString();
    }






    /**
     * Stores a string in the same "pref" file that getPrefString reads, committing right away.
     */
    private void putPref(String key, String value) {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString(key, value);
        ed.commit();
    }


    /**
     * Stores the position through setSeekPosition and passes the stored value to player.j; when no
     * player exists it only logs.
     */
    private void seekVideo(int seekposition) {

        if (player != null) {
            logEvent(1, ">> seekVideo >>seekposition >>:" + seekposition);

            setSeekPosition(seekposition);
            player.j(getSeekPosition());

        } else {
            logEvent(1, ">> seekVideo >>player null>>:");
        }


    }


    /**
     * Tapping the view with option "4" shows an instruction popup and does not change category1.
     * Any other option string is stored in category1 and passed to updateFreeCableSelection. The
     * comparison ignores case.
     */
    private void setSelectionClickListener(View v, String paramString) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (paramString.equalsIgnoreCase("4")) {
                    showMessagePopup("Check the port type first then order \n{MY PAGE < ACCOUNT}\n\n Selection time limits (the 2 days)", 2,2);
                } else {
                    category1 = paramString;
                    updateFreeCableSelection(category1);
                }
            }
        });
    }

    /**
     * Back button handler of the accessory popup; returns to the free cable step.
     */
    View.OnClickListener thirdActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showFreeCableStep();
        }
    };

    /**
     * Next button handler of the accessory popup; opens the address popup.
     */
    View.OnClickListener eighthActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showFreeCableAddressPopup();
        }
    };


    /**
     * Tapping the view stores its option in cableSelection and passes it to
     * setFreeCableStepSelection.
     */
    private void setAccessoryClickListener(View v, String paramString) {

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cableSelection = paramString;
                setFreeCableStepSelection(cableSelection);
            }
        });
    }

    private void showFullAd() {

        logEvent(1, ">> setFullAd >  - ");



    }

    /**
     * Checks the permissions a BLE scan needs on this Android level: scan, connect and both
     * location permissions from API 31 on, otherwise only the two location permissions. A value of
     * 0 from checkSelfPermission means granted. When all are granted it sends a register request
     * through bleConnector, or shows the message view if there is none. Otherwise it shows the
     * permission guide popup if none exists and asks the system for the permissions with request
     * code 9500.
     */
    private void requestBlePermissions(){

        if (Build.VERSION.SDK_INT >= 31) {

            if (checkSelfPermission("android.permission.BLUETOOTH_SCAN") == 0 &&
                    checkSelfPermission("android.permission.BLUETOOTH_CONNECT") == 0

                    && checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 &&
                    checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {

                if (bleConnector != null) bleConnector.sendRegisterRequest();
                else showMessageView(true);
            } else {

                if (shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION")) {
                    logEvent(1, "[BLE IF 1]");
                }


                if (bleHelper == null) {
                    showPermissionPopupBottom();
                    logEvent(1, "[BLE IF 2]");
                }


                requestPermissions(new String[]{
                        "android.permission.BLUETOOTH_SCAN",
                        "android.permission.BLUETOOTH_CONNECT",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                }, 9500);

                logEvent(1, "[BLE IF 3]");
            }
        } else {

            if (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0 &&
                    checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0) {

                if (bleConnector != null) bleConnector.sendRegisterRequest();
                else showMessageView(true);
            } else {
                // The rationale result is not used in this branch; only the popup and request
                // below act.
                shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION");

                if (bleHelper == null) showPermissionPopupBottom();


                requestPermissions(new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                }, 9500);
            }
        }
    }

    /**
     * Runs one short BLE scan filtered to the service UUIDs above. The stop is posted on
     * messageHandler before the scan starts, so leScanCallback is unregistered 500 ms later and
     * isScanning is cleared. The scan still needs bluetoothAdapter to be set, and callers should
     * have passed checkBluetoothSupport and requestBlePermissions first.
     */
    private void startBleScan(){

        final long SCAN_PERIOD = 500;

        Handler handler = messageHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

               isScanning = false;

               bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }, SCAN_PERIOD);

        bluetoothAdapter.startLeScan(scanServiceUuids, leScanCallback);


    }


    /**
     * Sends a score payment info request for songId unless Study2 reports an active session, in
     * which case it only logs. A non-empty t_sid replaces songId, while an empty one keeps the
     * previous value. A missing login id is sent as "NotLogin". The reply comes back through
     * messageHandler on a new ServerRequestThread tagged with response code 426, after showLoading
     * has been called.
     */
    public void checkUserScore(boolean b, String t_sid) {

        String pref_id = getPrefString("id");
        String strLang = "1";

        if (Study2.isActive) {
            // 이사람 연주중입니다
            logEvent(1, ">> fCheckUserScore : Study2.bActive == true - " + Study2.isActive);

        } else {

            logEvent(1, ">> fCheckUserScore : Study2.bActive != true - " + Study2.isActive);

            if (!t_sid.equalsIgnoreCase("")) {
                songId = t_sid;
            }

            showLoading();

            if (pref_id.equals("")) {
                pref_id = "NotLogin";
            }

            logEvent(1, ">> fCheckUserScore : m_strSID - " + songId);

            if(isKorean){
                strLang="1";
            }else{
                strLang="0";
            }

            requestTask = new ServerRequestThread(messageHandler,languageIndex);
            requestTask.setResponseCode(426);
            requestTask.requestScorePayInfo("ANDROID", appVersion, pref_id, sessionId, "1", songId, strLang);
            requestTask.start();
        }

    }

    /**
     * Replaces the contents of the ly_popup_enterinfo container with the free cable selection
     * layout and scales its text. It wires back and next to the listeners above and labels the
     * result from accessoryCode. Any unknown or empty code gets the same label as ACC0012. Each
     * call removes the views from the previous call, so only one copy is shown.
     */
    public void showAccessoryPopup() {

        agreePopupShown = true;

        LinearLayout ly_add_to_inf = (LinearLayout) this.findViewById(R.id.ly_popup_enterinfo);
        ly_add_to_inf.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(appContext);
        LinearLayout childLayout = (LinearLayout) inflater.inflate(R.layout.popup_freecable_select, null, false);
        childLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ly_add_to_inf.addView(childLayout);

        scaleTextSizes(childLayout);

        View container=childLayout.findViewById(R.id.ly_freecable_step1_bg);


         DoNothingEvent(container);

        LinearLayout btnBack = (LinearLayout) childLayout.findViewById(R.id.ly_freecable_step1_back);
        btnBack.setOnClickListener(thirdActionListener);

        LinearLayout btnNext = (LinearLayout) childLayout.findViewById(R.id.ly_freecable_step1_btn1);
        btnNext.setOnClickListener(eighthActionListener);


        // ACC0012,ACC0011, ACC0015, ACC0014, ACC0013, ACC0016
        TextView label = (TextView) childLayout.findViewById(R.id.tv_freecable_step1_result);

        if (label != null) {
            if(accessoryCode.equalsIgnoreCase("ACC0012")) {
                label.setText("USB B cable / C type OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0011")) {
                label.setText("USB B cable / Micro 5 Pin OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0015")) {
                label.setText("USB B cable / Lighting 8 pin");
            }else if(accessoryCode.equalsIgnoreCase("ACC0014")) {
                label.setText("MIDI cable / C type OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0013")) {
                label.setText("MIDI cable / Micro 5 Pin OTG");
            }else if(accessoryCode.equalsIgnoreCase("ACC0016")) {
                label.setText("MIDI cable / Lighting 8 pin");
            }else{
                label.setText("USB B cable / C type OTG");
            }
        }
    }



    /**
     * Sizes an image from values given against a 2560-pixel-wide reference, scaling both
     * dimensions by screenWidth alone so the aspect ratio stays the same. Example: screenWidth
     * 1280, width 200 and height 100 give 100 by 50 pixels. The view's layout params must be
     * LinearLayout params or the cast throws.
     */
    public void scaleImageView(ImageView iview, float width, float height) {
        int iOrgWidth = screenWidth;
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) iview.getLayoutParams();
        ll.height = (int) (iOrgWidth * height / 2560);
        ll.width = (int) (iOrgWidth * width / 2560);
        iview.setLayoutParams(ll);
    }


    /**
     * Formats milliseconds as minutes and seconds, dropping whole hours. Example: 3,725,000 ms is
     * 3725 s, which gives 62 minutes and 5 seconds, and 62 % 60 leaves 2, so the result is
     * "02:05".
     */
    public String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;

        return String.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Creates a new FreeCablePopup on every call and adds its view on top of the activity content,
     * so repeated calls stack views. The popup reports back through messageHandler.
     */
    public void showFreeCablePopup(int state) {

        connectState2 = new FreeCablePopup(getApplicationContext());
        connectState2.setMessageHandler(messageHandler);
        addContentView(connectState2.getView(), connectState2.getParam());
        scaleTextSizes((ViewGroup) connectState2.getView());

        connectState2.show(state);
    }




    /**
     * Sets width to screenWidth*b/2560 and height to screenHeight*b/1440; a does not enter either
     * value. Example: 1280x720 with b 400 gives 200 by 200. The params are changed after
     * requestLayout is called.
     */
    public void scaleLayout(LinearLayout ll, float a, float b) {

        float iScaleWidth = (screenWidth * b) / (2560);
        float iScaleHeight = (screenHeight * b) / (1440);

        ll.requestLayout();

        ll.getLayoutParams().width = (int) iScaleWidth;
        ll.getLayoutParams().height = (int) iScaleHeight;

        logEvent(1, ">> setLLScaleBoth > iScaleWidth - " + iScaleWidth + ", iScaleHeight - " + iScaleHeight);
    }

    /**
     * Looks up skuName in skuDetailsList and chooses a billing path, but only for a logged-in
     * user; without a login id it shows a toast and returns to the player view. With no held SKUs
     * it starts a new billing flow. If the user holds other SKUs but not this one, it starts a
     * subscription upgrade with purchaseToken. An empty list, or a list already holding this SKU,
     * is only logged.
     */
    public void purchaseSubscription(String skuName) {

        String pref_id = getPrefString("id");

        if (!pref_id.equals("")) {

            logEvent(1, ">> subscriptionSku > skuName - " + skuName);

            // Cleared first so a failed search cannot reuse the SKU from an earlier call.
            skuDetails = null;

            if (skuDetailsList != null && skuDetailsList.size() > 0) {

                for (int i = 0; i < skuDetailsList.size(); i++) {

                    if (skuDetailsList.get(i).getSku().equals(skuName)) {

                        skuDetails = skuDetailsList.get(i);
                        logEvent(1, ">> subscriptionSku > sku - " + skuDetails.toString());
                        break;
                    }
                }

                if (skuDetails != null) {
                    if (purchasedSkus != null && purchasedSkus.size() > 0 && !purchasedSkus.contains(skuDetails.getSku())) {
                        startSubscriptionUpgrade(purchasedSkus,skuDetails, purchaseToken);
                    } else if (purchasedSkus == null) {
                        startBillingFlow(skuDetails);
                    } else {
                        logEvent(1, ">> subscriptionSku >error  purchaseSku - " + purchasedSkus + ":sku:" + skuDetails.toString());
                    }
                } else {
                    logEvent(1, ">> clickButtonSub01 >critical error  sku null- ");
                }
            } else {
                logEvent(1, ">> clickButtonSub01 >critical error  skuList null or size 0 - ");
            }

        } else {

            if(isKorean){
                Toast.makeText(getApplicationContext(), "먼저 로그인해주세요.", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getApplicationContext(), "Please login first to use.", Toast.LENGTH_LONG).show();
            }

            initPlayerView();
        }
    }

	
}
