/*
 * Holds the intro screen's state and handlers for subscription purchase, help video, score
 * re-entry and USB keyboard events. The payment listeners check the phone field and agreement
 * flags, then pick a product id from string resources and pass it to purchaseSubscription. The two
 * USB receivers update midiConnected and connected. When Study2.currentActivity exists, they hand
 * the notice to that screen; otherwise this activity probes with detectUsbKeyboard itself.
 * reEnterTask uses up a pending autoEnterScore at most once.
 */
package com.garvifen.pianoschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import app.config.ServerUrls;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import java.util.ArrayList;

public class Main_Intro extends com.garvifen.synthesizer.android.base.SynthActivityBase
        implements ServerUrls, PurchasesUpdatedListener {

    SongListAdapter songListAdapter = null;
    
    float ratio;

    /**
     * Set false on a detach broadcast; its value just before each usbReceiver broadcast decides
     * whether any disconnect handling runs.
     */
    boolean midiConnected = false;

    int connectState = 0;

    ArrayList<String> coverUrls = new ArrayList<String>();
    
    boolean isBusy = false;
    
    boolean excludePlay = false;
    boolean excludeKeyD = false;
    boolean excludeKeyC = false;
    
    boolean controllerVisible = false;

    int currentPage = 1;
    
    /**
     * Compared against incoming broadcast actions in usbReceiver, where a match only writes a log
     * entry.
     */
    private static String usbPermissionAction = "com.android.example.USB_PERMISSION";
    
    /**
     * Pending score for reEnterTask; the empty string means nothing is pending.
     */
    public String autoEnterScore = "";

    boolean connected = false;
    
//-------------------------------------------------- 도메인 선언

    String connectResult = "0";
    
    /**
     * Chooses the product in paymentClickListener; any value other than the four matched keys
     * makes the click do nothing after validation.
     */
    String downloadPath = "";

    /**
     * agree1Checked and agree2Checked gate paymentClickListener, and agree3Checked gates
     * orderConfirmClickListener.
     */
    boolean agree1Checked = false;
    boolean agree2Checked = false;
    boolean agree3Checked = false;

    String artistName = "";

//-------------------------------------------------- 클릭 리스너

    //-----------------keyboard connect

    View.OnClickListener connectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            onMenuCheckClick(1005);
        }
    };

    //-----------------구독하기 실행 버튼

    View.OnClickListener paymentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            EditText et = (EditText) findViewById(R.id.edit_phone);
            String phone = et.getText().toString();

            // The length check runs first, so substring(0, 3) below always has enough characters.
            // A 10-digit entry is rejected here; "01112345678" passes length but fails the prefix
            // test, and the toast then ends with "011".
            if (phone.length() != 11) {
                et.requestFocus();
                Toast.makeText(getApplicationContext(), "휴대폰 번호를 정확히 입력해주세야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else if (!phone.substring(0, 3).equalsIgnoreCase("010")) {
                et.requestFocus();
                Toast.makeText(getApplicationContext(), "휴대폰 번호를 정확히 입력해주세야 결제가 진행됩니다." + phone.substring(0, 3),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Agreements are checked in order, so only the first missing one is reported per
            // click.
            if (!agree1Checked) {
                Toast.makeText(getApplicationContext(), "주문정보 확인 동의함에 체크해주셔야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else if (!agree2Checked) {
                Toast.makeText(getApplicationContext(), "개인정보 수집 및 이용 동의함에 체크해주셔야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Matching ignores case, so "lec1monthkr" selects the same product as
                // "Lec1MonthKR"; each key maps to its own string resource.
                if (downloadPath.equalsIgnoreCase("Lec1MonthKR")) {
                    purchaseSubscription(getString(R.string.sub_01));
                }
                else if (downloadPath.equalsIgnoreCase("Lec6MonthKR")) {
                    purchaseSubscription(getString(R.string.sub_10));
                }
                else if (downloadPath.equalsIgnoreCase("Lec1YearKR")) {
                    purchaseSubscription(getString(R.string.sub_11));
                }
                else if (downloadPath.equalsIgnoreCase("Sco1MonthKR")) {
                    purchaseSubscription(getString(R.string.sub_03));
                }
            }
        }
    };

    //-----------------구독하기 실행 버튼2

    View.OnClickListener orderConfirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!agree3Checked) {
                Toast.makeText(getApplicationContext(), "주문 정보 확인 동의함에 체크해주셔야 결제가 진행됩니다.", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Requests the same resource as the Sco1MonthKR branch above, gated only by
                // agree3Checked.
                purchaseSubscription(getString(R.string.sub_03));
            }
        }
    };

    //-----------------팝업창 닫기 버튼

    View.OnClickListener hidePopupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LinearLayout layoutPopup = (LinearLayout) findViewById(R.id.ly_popup_msgbox);
            layoutPopup.setVisibility(View.INVISIBLE);
        }
    };

    //-----------------도움말 링크

    View.OnClickListener connectLinkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // API level 23 and above uses showYoutubeVideo; older devices get showSelectVideo with
            // identical arguments.
            if (Build.VERSION.SDK_INT >= 23) {
                showYoutubeVideo("2dwx8UqiKX0", "4");
            } else {
                showSelectVideo("2dwx8UqiKX0", "4");
            }
        }
    };

//-------------------------------------------------- 재진입 runnable

    private Runnable reEnterTask = new Runnable() {
        public void run() {

            logEvent(1, ">> task_ReEnter > ");
            
            if (!autoEnterScore.equalsIgnoreCase("")) {
            	
                // The score is copied and the field cleared before checkUserScore, so if the task
                // runs again the same score is not submitted twice.
                String sScore = autoEnterScore;
                autoEnterScore = "";
                checkUserScore(true, sScore);
            }
        }
    };

//-------------------------------------------------- 리시버

    BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            logEvent(1, ">> usbReceiver_ > onReceive. m_bConnectedMidi - " + midiConnected);

            // Captured before the detach branch clears the flag, so true here means a keyboard was
            // connected when this broadcast arrived. Example: connected, then detach gives true,
            // and disconnect handling runs; already disconnected gives false, and nothing further
            // happens.
            Boolean bIsDisconnect = midiConnected;

            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                midiConnected = false;
            }

            if (usbPermissionAction.equals(action)) {
                logEvent(1, ">> ACTION_USB_PERMISSION. !!!");
            }
            
            Study2 stActiv = (Study2) Study2.currentActivity;

            // If a Study2 screen is open it shows its own notice. Otherwise a fresh
            // detectUsbKeyboard probe decides: only when no keyboard remains does toast 3 appear
            // and connected become false.
            if (bIsDisconnect == true) {

                if (stActiv != null) {
                    stActiv.showDisconnectNotice();
                } else {
                    if (!detectUsbKeyboard()) {
                        showKeyboardToast(3);
                        connected = false;
                    }
                }
            }
      }
    };

    //--------------------------------------------------
    BroadcastReceiver usbAttachReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            Study2 stActiv = (Study2) Study2.currentActivity;

            // An open Study2 screen takes the attach message; otherwise this activity connects
            // only if detectUsbKeyboard finds a keyboard.
            if (stActiv != null) {
                stActiv.showConnectMessage();
            } else {

                if (detectUsbKeyboard()) {

                    // Set to "2" just before connectKeyboard on this attach path.
                    connectResult = "2";

                    connectKeyboard();
                }
            }

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            }
        }
    };
}
