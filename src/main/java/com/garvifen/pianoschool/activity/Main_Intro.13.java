/*
 * Android activity code that shows a subscription sale screen and connects a MIDI keyboard.
 * showSaleScreen needs skuDetailsList to be loaded; it inflates the sale layout, sizes its panels
 * from the right body's pixel size, and fills the annual and 3‑month prices using currentVideoId
 * as an index into two parallel product-id arrays. The click listeners read that same index again
 * when tapped and pass the chosen id to purchaseSubscription. connectKeyboard first looks for a
 * USB device with input and output ports through the Android MIDI service. If none is found, it
 * enumerates USB host devices and either uses a permission already granted or registers
 * UsbPermissionReceiver and requests one. It then fills empty status strings with defaults and
 * posts serverRequestRunnable after 500 ms; the shared fields connected, midiConnected,
 * connectionType, connectResult and connectLog carry the outcome.
 */
package com.garvifen.pianoschool.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.config.ServerUrls;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.UsbPermissionReceiver;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import com.garvifen.synthesizer.android.usb.UsbMidiUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Implements PurchasesUpdatedListener, so this activity receives the billing library's
 * purchase-update callbacks.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

    // Views

    LinearLayout controllerLayout;

    LinearLayout contentLayout;
    int pageIndex;
    Timer timer;

    // Vars

    SongListAdapter songListAdapter = null;

    /**
     * Static context that showSaleScreen uses for its LayoutInflater and connectKeyboard uses for
     * the package manager; both calls dereference it directly, so it must be set before either
     * method runs.
     */
    public static Context appContext;

    /**
     * Null means no SKU data has been loaded, and showSaleScreen then shows only an error toast.
     */
    List<SkuDetails> skuDetailsList;
    ImageView logoImage;

    ArrayList<CategoryItem> itemList = new ArrayList<CategoryItem>();		// 카테고리 저장변수

    float scale = 0;							// 밀도

    /**
     * Set true by either driver path; set false when USB permission is held but isUsbDeviceAllowed
     * rejects the device.
     */
    boolean midiConnected = false;		// MIDI 연결되었는지?
    boolean autoConnectEnabled = false;
    boolean isBusy = false;
    boolean excludePlay = false;
    boolean excludeKeyG = false;


    boolean dataLoaded = false;

    // USB 권한 요청 수신처리를 등록했는지 여부
    private boolean hasStarted = false;

    /**
     * Static, and replaced by a new receiver each time connectKeyboard has to request USB
     * permission.
     */
    private static UsbPermissionReceiver usbPermissionReceiver;

    /**
     * Reset to false whenever the Android MIDI driver path fails, and set true only when one of
     * the two driver paths succeeds.
     */
    boolean connected = false;					// Keyboard가 연결되었는지?

    // 키보드 연결타입
    // 0: 연결안됨
    // 1: 안드로이드 드라이버
    // 2: 자체 드라이버
    String connectionType = "0";

    /**
     * Left as is by the connection code and set to a placeholder name in the defaults step if it
     * is empty.
     */
    String connectedDeviceName = "";
    /**
     * Set to "1" only when the own-driver path finds a device whose permission is already granted
     * and allowed.
     */
    String connectResult = "0";
    /**
     * Breadcrumb trail rebuilt by each connectKeyboard call from "1|" plus "|"-prefixed tokens;
     * for example, a successful Android-driver connect with ports 0 and 0 gives
     * "1||ADriver|in/out-0/0|ACompl".
     */
    String connectLog = "";

    boolean isKorean = true;


    /**
     * Parsed with Integer.valueOf as an index into annualSkus and monthProductIds, so with three
     * entries each it is used as "0", "1" or "2"; the values "0" and "1" also switch the sale
     * screen to its 12‑month and 3‑month labels.
     */
    String currentVideoId = "";

    /**
     * Parallel to monthProductIds: the same index selects the annual and the 3-month product of
     * one tier.
     */
    static final String[] annualSkus = {"en_year_sub", "en_area_b_year_sub", "en_year_subs01"};
    static final String[] monthProductIds = {"en_3month_sub", "en_area_b_3month_sub", "en_month_subs01"};


    /**
     * 추가결제 수단 화면
     */
    public void showSaleScreen() {
        // Guard: without SKU details no prices can be shown, so the else branch only shows a
        // toast.
        if (skuDetailsList != null) {

            logEvent(1, "skudetailsSubs [" + skuDetailsList.size() + "]");
            selectMenu(200);

            LinearLayout rightBody = (LinearLayout) findViewById(R.id.ly_rightbody);
            // Clears whatever the right body showed before, so the sale layout is its only
            // content.
            rightBody.removeAllViews();

            LayoutInflater inf = LayoutInflater.from(appContext);
            RelativeLayout subBackground = (RelativeLayout) inf.inflate(R.layout.rbody_sale4_en, null, false);
            rightBody.addView(subBackground);
            ViewGroup vg = findViewById(android.R.id.content);
            // Scales text across the whole content root, not only the newly inflated sale layout.
            scaleTextSizes(vg);


            // 13. 구독상세보기창 모양을 조정한다.
            {
                // 레이아웃 변수.
                LinearLayout ly_rightbody = (LinearLayout) findViewById(R.id.ly_rightbody);
                // Current pixel size of the right body; every panel width below is derived from
                // these two values.
                int _rb_wid = ly_rightbody.getWidth();		// pixel기준
                int _rb_hei = ly_rightbody.getHeight();		// pixel기준

                // Example: a height of 600 gives btn_wid 200, btnv_wid 800 and crit_wid 20.
                int btn_wid = _rb_hei / 3;					// 버튼의 너비.(양쪽 버튼의 너비와 가운데 간격 합꼐)
                int btnv_wid = btn_wid * 4;					// 구독버튼 영역의 너비(패딩제외)
                int crit_wid = (int) (btn_wid * 0.1);		// 기준해상도의 픽셀

                // Width of a 16:10 box as tall as the right body, for example 600 × 1.6 = 960.
                int _dvd16 = (int) ((float) _rb_hei / 10.0f * 16.0f);

                LinearLayout sz_center_body = (LinearLayout) findViewById(R.id.ly_centerbody);

                LinearLayout ly_sb_leftblank = (LinearLayout) findViewById(R.id.ly_leftblank);
                LinearLayout ly_sb_rightblank = (LinearLayout) findViewById(R.id.ly_rightblank);

                // With a 600-pixel height, a width of 1200 exceeds 820, so the center gets 800 and
                // each blank gets (1200 − 800) / 2 = 200; a width of 700 falls to the else branch,
                // giving a center of 595 and blanks of 87 each.
                if (_rb_wid > (btnv_wid + crit_wid)) {
                    // 가로일때, 세로불경우...
                    setLayoutWidth(sz_center_body, btnv_wid);

                    int dvd_wid = (_rb_wid - btnv_wid) / 2;
                    setLayoutWidth(ly_sb_leftblank, dvd_wid);
                    setLayoutWidth(ly_sb_rightblank, dvd_wid);
                } else {
                    // 세로일때...
                    int btnv_wid2 = (int) (_rb_wid * 0.85);
                    setLayoutWidth(sz_center_body, btnv_wid2);

                    int dvd_wid2 = (int) (_rb_wid * 0.125);
                    setLayoutWidth(ly_sb_leftblank, dvd_wid2);
                    setLayoutWidth(ly_sb_rightblank, dvd_wid2);
                }

                // 설명창 너비를 수정한다.
                {
                    LinearLayout ly_desc_body = (LinearLayout) findViewById(R.id.ly_desc_body);
                    LinearLayout ly_desc_leftblank = (LinearLayout) findViewById(R.id.ly_desc_leftblank);
                    LinearLayout ly_desc_rightblank = (LinearLayout) findViewById(R.id.ly_desc_rightblank);


                    ((LinearLayout) findViewById(R.id.ly_desc_close)).setOnClickListener(hideDescListener);

                    // Tiers "0" and "1" get the 12/3-month texts, and their detail button opens
                    // the join-pro popup; any other tier keeps the layout texts, and its detail
                    // button reveals the ly_desc panel instead.
                    if (currentVideoId.equalsIgnoreCase("0") || currentVideoId.equalsIgnoreCase("1")) {

                        // 연간/월간 구독의 내용 변경
                        ((TextView) findViewById(R.id.tv_annual_sub_title)).setText("    12 MONTH");
                        ((TextView) findViewById(R.id.tv_annual_sub_term)).setText("\n / 12 month");

                        ((TextView) findViewById(R.id.tv_monthly_sub_title)).setText("    3 MONTH");
                        ((TextView) findViewById(R.id.tv_monthly_sub_term)).setText("\n / 3 month");

                        // 프로가입 상세내용
                        ((TextView) findViewById(R.id.tv_getpro_sub_info)).
                                setText("     Connect your digital piano to your smart device (mobile or tablet) to utilize \n     the Digital sheet music");
                        ((ImageView) findViewById(R.id.iv_btn_detail)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showJoinProPopup();
                            }
                        });

                        ((LinearLayout) findViewById(R.id.ly_subscribe_banner))
                                .setBackgroundResource(R.drawable.joinpro_freecable_banner);
                    } else {

                        // 건반구독의 버튼 클릭 이벤트 변경
                        ((ImageView) findViewById(R.id.iv_btn_detail)).setOnClickListener(showDescListener);
                    }
                    // btn_wid is reused here to hold the right body width for the 16:10 test.
                    btn_wid = _rb_wid;
                    // Width 1200 against _dvd16 960 takes this branch: the description body gets
                    // 960 and each side blank gets 120. Width 700 takes the else branch and sets
                    // the body height to 700 / 16 × 9 = 393.
                    if (btn_wid > _dvd16) {
                        // 가로로로 긴모양이면 8:6유지를 위해 가로확대쪽은 16:10이여야 한다.
                        setLayoutWidth(ly_desc_body, _dvd16);

                        int dvd_wid2 = (_rb_wid - _dvd16) / 2;
                        setLayoutWidth(ly_desc_leftblank, dvd_wid2);
                        setLayoutWidth(ly_desc_rightblank, dvd_wid2);

                    } else {
                        // 세로쪽이 더 긴모양이면 8:6유지가 우선이니 설명창의 높이를 수정해주자...
                        setLayoutHeight(ly_desc_body, (int) ((float) _rb_wid / 16.0f * 9.0f));
                    }
                }
            }
            // 14. 구독상세보기창 모양을 조정한다.(--finish--)

            String strAnnualSubPayment = "";

            // Scans every SKU; if more than one matches, the last match wins, and if none matches
            // the price text is set to the empty string.
            for (int i = 0; i < skuDetailsList.size(); i++) {
                if (skuDetailsList.get(i).getSku().equalsIgnoreCase(annualSkus[Integer.valueOf(currentVideoId)])) {
                    strAnnualSubPayment = skuDetailsList.get(i).getPrice();
                }
            }

            ((TextView) findViewById(R.id.tv_annual_sub_price)).setText(strAnnualSubPayment);

            String strMonthlySubPayment = "";

            for (int i = 0; i < skuDetailsList.size(); i++) {
                if (skuDetailsList.get(i).getSku().equalsIgnoreCase(monthProductIds[Integer.valueOf(currentVideoId)])) {
                    strMonthlySubPayment = skuDetailsList.get(i).getPrice();
                }
            }

            ((TextView) findViewById(R.id.tv_monthly_sub_price)).setText(strMonthlySubPayment);

            // Both subscription tiles start a purchase via the listeners below, each choosing its
            // product id from currentVideoId at tap time.
            LinearLayout annualLayout = (LinearLayout)findViewById(R.id.ly_annual_sub);
            annualLayout.setOnClickListener(annualClickListener);

            LinearLayout monthlyLayout = (LinearLayout)findViewById(R.id.ly_monthly_sub);
            monthlyLayout.setOnClickListener(buyMonthSubscriptionPlan);

        } else {
            Toast.makeText(getApplicationContext(), "Purchase Error - No SKU Data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads currentVideoId when tapped, not when the screen is built, so the product bought
     * follows the field's value at that moment.
     */
    View.OnClickListener annualClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            purchaseSubscription(annualSkus[Integer.valueOf(currentVideoId)]);
        }
    };


    /**
     * 설명창 버튼 클릭 이벤트
     */
    View.OnClickListener showDescListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout ly_desc = (LinearLayout) findViewById(R.id.ly_desc);
            ly_desc.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 설명창 비활성화 클릭 이벤트
     */
    View.OnClickListener hideDescListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout ly_desc = (LinearLayout) findViewById(R.id.ly_desc);
            ly_desc.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Buys the 3-month product of the current tier, indexed the same way as annualClickListener.
     */
    View.OnClickListener buyMonthSubscriptionPlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            purchaseSubscription(monthProductIds[Integer.valueOf(currentVideoId)]);
        }
    };

    // MARK: Configure Keyboard--------------


    boolean busy = false;


    /**
     * Connects a MIDI keyboard, first through the Android MIDI service and then through the app's
     * own USB driver, recording each step in connectLog. Success through the Android service is
     * synchronous. A USB permission request ends the call without connecting; its answer arrives
     * later through usbPermissionReceiver and messageHandler. Either way, serverRequestRunnable
     * runs 500 ms later.
     */
    public void connectKeyboard() {

        // 1. 팝업 뷰를 제거한다.
        removePopupView();

        // 2. 업데이트 하기 위한 키보드연결 작동함수
        {
            // The Android driver path needs the platform MIDI feature; without it, or on the two
            // excluded models below, only the own-driver path is tried.
            boolean isLibSupport = appContext.getPackageManager().hasSystemFeature("android.software.midi");

            if (isLibSupport) {
                if ( Build.MODEL.equalsIgnoreCase("LG-V498") || Build.MODEL.equalsIgnoreCase("LG-V607")){
                    // 예외 처리 모델
                    isLibSupport = false;
                }

            }

            // All three start at -1, and the Android driver counts as connected only if each one
            // is changed by the loop below.
            int midiDeviceIndex = -1;
            int midiInPort = -1;
            int midiOutPort = -1;

            connectLog = "1|";
            boolean isTriedInternalDriverConnect = false;		    // 내부드라이버 연결시도

            if (isLibSupport) {
                connectLog += "|ADriver";					// 안드로이드 드라이버

                // 1-1. 디바이스 정보 가져오기
                MidiManager midiManager = (MidiManager) getSystemService(Context.MIDI_SERVICE);
                if (midiManager != null) {
                    logEvent ( 1, ">> MIDI_SERVICE > midiManger is NOT NULL" );

                	MidiDeviceInfo[] dInfo = midiManager.getDevices();		// 디바이스가 여러개 접속될 수 있다.
                	logEvent ( 1, ">> Loading midiManger is NOT NULL" );

                	int dInfoLen = dInfo.length;
                    StringBuilder sb = new StringBuilder();

                    logEvent ( 1, ">> MIDI_SERVICE > dInfoLen - " + dInfoLen );

                    // midiDeviceIndex becomes 1 whenever any MIDI device is listed, even a non-USB
                    // one, so success really depends on both ports being found.
                    if ( dInfoLen > 0 ){

                        // 1-3. 디바이스 시작
                        midiDeviceIndex = 1;

                        // 1-5. MidiDeviceInfo 에서 포트를 얻어오기.
                        for ( int i=0; i< dInfoLen; i++ ) {
                            // Only USB-type devices contribute ports; if several USB devices or
                            // ports exist, the last input and the last output seen overwrite
                            // earlier ones.
                            if ( dInfo[i].getType() == MidiDeviceInfo.TYPE_USB) {
                                // 연결된 기기가 USB 일때...
                                logEvent(1, ">> a Type - TYPE_USB.");
                                Bundle properties = dInfo[i].getProperties();
                                for (String property : properties.keySet()) {
                                    Object val = properties.get(property);
                                    sb.append(property).append(" = ").append(val);
                                    sb.append('\n');
                                }
                                MidiDeviceInfo.PortInfo[] dInfoPorts = dInfo[i].getPorts();
                                for (int j = 0; j < dInfoPorts.length; j++) {
                                    if (dInfoPorts[j].getType() == MidiDeviceInfo.PortInfo.TYPE_INPUT) {
                                        logEvent(1, ">> dInfoPorts > type - INPUT");
                                        midiInPort = dInfoPorts[j].getPortNumber();
                                    } else if (dInfoPorts[j].getType() == MidiDeviceInfo.PortInfo.TYPE_OUTPUT) {
                                        logEvent(1, ">> dInfoPorts > type - OUTPUT");
                                        midiOutPort = dInfoPorts[j].getPortNumber();
                                    }
                                }
                            }	// if ( dInfo[i].getType ) END
                        }	// for ( i=0; i< dInfoLen; i++ ) END
                    }
                    connectLog += "|in/out-" + midiInPort + "/" + midiOutPort;
                }
            }	// if ( isLibSupport ) END

            // 1-9. 안드로이드 드라이버 연결 결과 확인
            if (midiDeviceIndex == -1 || midiInPort == -1 || midiOutPort == -1) {

                isTriedInternalDriverConnect = false;
            } else {

                // 안드로이드 드라이버로 연결을 성공한 경우....
                midiConnected = true;
                connectionType = "1";
                connected = true;
                // Marking the attempt as done makes both following blocks skip the own-driver
                // fallback.
                isTriedInternalDriverConnect = true;
                showKeyboardToast(1);						// 연결완료

                connectLog += "|ACompl";					// 내부드라이버 연결 완료
            }

            // 1-8. --- AOS 내부 드라이버 연결에 실패한 상태 ---
            if (!isTriedInternalDriverConnect) {

                connectLog += "|NotA";					// 내부드라이버 연결 실패

                connected = false;
            }

            // Reached when the Android driver did not connect: no MIDI device with both ports was listed.
            if (!isTriedInternalDriverConnect) {

                logEvent(1, ">> 자체 드라이버로 연결.");
                connectLog += "|FromB";					// 자체 드라이버 연결 시작

                // connectionType becomes "2" as soon as the fallback starts, whether or not a
                // keyboard is found.
                connectionType = "2";
                UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                logEvent(1, ">> deviceList > " + deviceList.toString());

                Iterator<UsbDevice> iterator = deviceList.values().iterator();
                while (iterator.hasNext()) {

                    UsbDevice device = iterator.next();
                    // A non-null interface marks the device as a MIDI keyboard candidate; other
                    // devices only add "|Route(7)" and the loop continues.
                    UsbInterface iface = UsbMidiUtil.getMidiInterface(device);	// 디바이스가 키보드인지 아닌지 확인
                    logEvent(1, ">> device > for loop.");

                    if (iface != null) {			// 키보드 맞음
                        // 연결된 디바이스명 알아내기
                        String deviceInfo = device.toString();
                        // a is the index just past the key, b the next comma after a + 1, and c
                        // the text between them; the manufacturer and product names extracted this
                        // way are only logged.
                        int a = deviceInfo.indexOf("mManufacturerName=") + "mManufacturerName=".length();
                        int b = deviceInfo.indexOf(",", a + 1);
                        String c = deviceInfo.substring(a, b);
                        logEvent(1, ">> mManufacturerName > at a - " + a + ", b - " + b + ", c - " + c);

                        int _a = deviceInfo.indexOf("mProductName=") + "mProductName=".length();
                        int _b = deviceInfo.indexOf(",", _a + 1);
                        String _c = deviceInfo.substring(_a, _b);
                        logEvent(1, ">> mProductName > at a - " + _a + ", b - " + _b + ", c - " + _c);

                        {
                            // 외부 드라이버용으로 키보드 연결
                            String strShow1 = "";
                            // This access prompt is shown for every MIDI candidate, before
                            // checking whether permission is already held.
                            if (isKorean) {
                                strShow1 = "디지털 건반과 연결하려면, 액세스하도록 허용해주셔야 합니다. 팝업을 닫고 다시 시도해주세요.";
                            } else {
                                strShow1 = "To connect with a digital keyboard, you must allow access. Please close the popup and try again.";
                            }

                            showMessageBox(strShow1, "");
                        }

                        if (usbManager.hasPermission(device)) {
                            // 필요한 권한을 이미 가지고 있음.
                            if (!isUsbDeviceAllowed(device)) {
                                midiConnected = false;

                                logEvent(1, ">> fProcKBDConnect > (3)");
                                connectLog += "|NotB2";			// 자체 드라이버 연결 실패
                            } else {
                                // 키보드 입력용 포트 정리
                                midiConnected = true;
                                removePopupView();

                                connectResult = "1";
                                showKeyboardToast(1);
                                connected = true;

                                connectLog += "|alreayB";
                                // Stops enumerating at the first allowed device and skips the
                                // Route(6) log below.
                                break;
                            }
                        } else {
                            // device에 대한 권한이 없다
                            if (device != null) {

                                // 1. 수신처리를 지정한다.
                                usbPermissionReceiver = new UsbPermissionReceiver(usbManager, messageHandler);
                                hasStarted = true;

                                // 2. 의도를 바인딩한다.
                                String permissionAction = usbPermissionReceiver.getPermissionAction();
                                PendingIntent pendingIntent;
                                // The system fills in the device and the answer, so the PendingIntent is
                                // mutable (FLAG_MUTABLE, API 31+), and explicit, as API 34 asks of a mutable one.
                                if (Build.VERSION.SDK_INT >= 31) {
                                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(permissionAction).setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                                } else {
                                    // Before API 31 no mutability flag is needed, so the plain
                                    // broadcast intent and FLAG_UPDATE_CURRENT suffice.
                                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(permissionAction), PendingIntent.FLAG_UPDATE_CURRENT);
                                }
                                IntentFilter permissionFilter = new IntentFilter(permissionAction);
                                // From API 33 a flag must be passed to registerReceiver for a
                                // receiver of non-system broadcasts; RECEIVER_NOT_EXPORTED limits
                                // delivery to broadcasts from this app, such as the permission
                                // result sent by the PendingIntent above.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    registerReceiver(usbPermissionReceiver, permissionFilter, Context.RECEIVER_NOT_EXPORTED);
                                } else {
                                    registerReceiver(usbPermissionReceiver, permissionFilter);
                                }

                                // 3. 권한요청 의도를 발송한다.
                                usbManager.requestPermission(device, pendingIntent);
                                connectLog += "|PrmitB";
                            }
                        }   // else if ( usbManager.hasPermission ( device )) end
                        logEvent(1, ">> POPUP_PROC_MANUALCONNECT > (6)");
                        connectLog += "|Route(6)";

                        // 객체를 찾았거나, 확인시킨 경우
                        break;
                    } else {
                        // 열거과정에서 일치하는 device를 확인하지 못함.
                        connectLog += "|Route(7)";
                    }
                }   // while ( iterator.hasNext() ) end
            }   // 외부드라이버 사용할경우
        }

        // 3.3 초기값 정리
        {
            // Replaces empty status strings with placeholders, so none of these fields is left
            // empty when the delayed server request runs.
            if (connectionType.equals("")) {
                connectionType = "0";
            }

            if (connectedDeviceName.equals("")) {
                connectedDeviceName = "알수없음 알수없음";
            }

            if (connectResult.equals("")) {
                connectResult = "-1";
            }

            if (connectLog.equals("")) {
                connectLog = "null";
            }
        }

        // 3.4 지연 후 실행
        {
            // A Handler created without a Looper uses the calling thread's Looper;
            // serverRequestRunnable runs on it after 500 ms, after every path above has set its
            // status fields.
            new Handler().postDelayed(serverRequestRunnable, 500);
        }
    }

}
