/*
 * Drives the member page and free-cable screens of a synthesizer activity: it rebuilds the page's
 * content area from account values supplied by the server, leads the user through a free accessory
 * order, and detects an attached USB MIDI device. The free-cable steps are popups that replace
 * each other in one overlay container, chained by the listener fields at the end: address entry,
 * privacy text, terms text, then a confirm popup, with back buttons stepping the other way.
 * Address, accessory code and order status live in fields shared by the address popup and the
 * order page, so whichever screen is drawn next shows the latest values. Server calls run on a
 * fresh ServerRequestThread whose response code tells messageHandler which reply it is handling.
 * Every inflated screen passes through scaleTextSizes, so scaleFactor and offsetX must be set
 * before any screen is built.
 */
package com.garvifen.pianoschool.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.popup.PermissionGuidePopup;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import com.garvifen.synthesizer.android.usb.UsbMidiUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

    private long lastClickTime = 0;
	boolean agreePopupShown = false;

	/**
	 * Chooses where the address popup's back button leads: 3 returns to the order page, any other
	 * value reopens the accessory popup.
	 */
	int viewMode = 1;

    int pageIndex;
    /**
     * Accessory code, matched against a fixed set in showFreeCableOrderPage; an unknown code gives
     * an empty cable name.
     */
    String accessoryCode = "";
	/**
	 * Shipping address parts, used both to prefill the address popup and to print the address on
	 * the order page.
	 */
	String addressName = "";
	String addressPhone = "";
	String addressLine1 = "";
	String addressLine2 = "";
	String addressCity = "";
	String addressState = "";
	String addressPostCode = "";
	/**
	 * Order status string read by showFreeCableOrderPage: "0" keeps ordering and editing open, "1"
	 * or "2" shows shipping, "4" shows shipping complete, and "3" shows timeout and clears both
	 * info texts.
	 */
	String bookName = "";
	
	/**
	 * Static context that every inflater in this class is created from, so it must be assigned
	 * before any screen is built.
	 */
	public static Context appContext;

    LinearLayout contentLayout;

    /**
     * Height given to each rebuilt member page body through setLayoutHeight.
     */
    int screenHeight = 0;
    /**
     * Both factors feed scaleTextSizes; while either is still 0, every scaled text size becomes 0.
     */
    float offsetX = 0;
    float scaleFactor = 0;
    
    private AdManagerInterstitialAd adManagerInterstitialAd;

    SongListAdapter songListAdapter = null;
    LectureListAdapter lectureListAdapter = null;
    FreeSongAdapter freeSongAdapter = null;
    ArrayList<ScoreItem> scoreItems = new ArrayList<>();
    String paymentFlag = "0";
    String connectedDeviceName = "";

	/**
	 * Rebuilds the member page from string flags where "1" or "Y" means on; proFlag "1" selects
	 * the subscription view, and billingType records that choice so the free-cable block later
	 * appears only for subscribers who have agreed.
	 */
	public void showMyPageInfo(String joinDate, String mailFlag, String visitCnt, String visitDays, String albumCnt, String agreeFlag, String sku, String expireDate, String autoPayment, String proFlag) {
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.sv_mypage_rightcont);
		bodyView.removeAllViews();
		// The old page is removed and a new layout is inflated on each call, so listeners and
		// texts set by earlier calls do not carry over.
		LinearLayout vcourse = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage_menu2en2, null, false);
		bodyView.addView(vcourse);
		LinearLayout content = (LinearLayout) vcourse.findViewById(R.id.ly_mypage2_body);	
		setLayoutHeight(content, screenHeight);
		
		scaleTextSizes(vcourse);
		
		// Looked up on the whole activity rather than on vcourse; this finds the new views because
		// vcourse has already been added to the window.
		TextView userVal = (TextView) findViewById(R.id.tv_mypage_userid);
		userVal.setText(getPrefString("id"));
		
		TextView titleVal = (TextView) findViewById(R.id.tv_mypage_protitle);
		TextView infoLink = (TextView) findViewById(R.id.tv_mypage_protitle2);
		infoLink.setPaintFlags(infoLink.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		
		TextView infoVal = (TextView) findViewById(R.id.tv_mypage_proinfo1);
		int billingType = 0; // 0-free, 1-pro
		
		logEvent(1, ">> strPro[" + proFlag + "]");

        if(proFlag.equalsIgnoreCase("1")) {
        	// show pro information
            TextView nameVal = (TextView) findViewById(R.id.tv_mypage_sub1);
			String proName = "";

        	// The SKU strings are all distinct, so at most one branch sets proName, and an unknown
        	// SKU leaves it empty.
        	if(sku.equalsIgnoreCase("en_month_subs01")) {
				proName = "Monthly subscription";
			}

        	if(sku.equalsIgnoreCase("en_year_subs01")) {
				proName = "Annual subscription";
			}

        	if(sku.equalsIgnoreCase("en_year_sub") || sku.equalsIgnoreCase("en_area_b_year_sub")) {
        		proName = "12 MONTH PASS";
        	}

        	if(sku.equalsIgnoreCase("en_3month_sub") || sku.equalsIgnoreCase("en_area_b_3month_sub")) {
        		proName = "3 MONTH PASS";
        	}

        	// This loop is skipped while skuDetailsList has not been filled yet.
        	for(int i = 0; skuDetailsList != null && i < skuDetailsList.size(); i++) {
        		if(skuDetailsList.get(i).getSku().equalsIgnoreCase(sku)) {
					skuDetailsList.get(i).getPrice();
				}
        	}
        	
        	titleVal.setText("Join Pro");
        	infoLink.setText("Manage subscription");
        	infoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {	
                	// Sends the user to the store's subscription management page in a browser.
                	openUrl("http://play.google.com/store/account/subscriptions?hl=ko");	
                }
        	});

			if(autoPayment.equalsIgnoreCase("0")) {
				nameVal.setText(proName+" [Auto]");
        	}
			else {
				nameVal.setText(proName);
			}
        	TextView dateVal = (TextView) findViewById(R.id.tv_mypage_sub2);
        	dateVal.setText(expireDate);
        	
        	LinearLayout payRoyal = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro2_blank);
        	payRoyal.setVisibility(View.VISIBLE);
        	LinearLayout payLink = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro4_blank);
        	payLink.setVisibility(View.VISIBLE);

        	infoVal.setText("If you don't want automatic renewal, cancel your subscription before 24 hours pass from \n" +
                    "the renewal day.");
            billingType = 1;  
        }
        else {
        	titleVal.setText("No Pro");
        	infoLink.setText("Start Pro");
            LinearLayout proLayout = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro2);
            proLayout.setVisibility(View.GONE);
            proLayout = (LinearLayout) vcourse.findViewById(R.id.ly_mypage_pro4);
            proLayout.setVisibility(View.GONE);

        	infoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {	
                	showSaleScreen();
                }
        	});
            infoVal.setText("If you sign up for subscribe, we give you MIDI cable and OTG adapter for free");
            billingType = 0;
        }
    
        CheckBox chkVal = (CheckBox) findViewById(R.id.cb_mypage_mail);
        if(mailFlag.equalsIgnoreCase("1")) {
        	chkVal.setChecked(true);
        }
        else {
        	chkVal.setChecked(false);
        }

        // The listener runs after the checkbox toggles, so isChecked gives the new state and "Y"
        // or "N" is sent to match it.
        chkVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox chked = (CheckBox) view;
                if (chked.isChecked()) {
					sendPurchaseRequest("Y");
                }
                else {
                    sendPurchaseRequest("N");
                }
            }
        });

		TextView joinVal = (TextView) findViewById(R.id.tv_mypage_joindt);
        joinVal.setText("Joined " + joinDate);
        
        TextView cableTitle = (TextView) findViewById(R.id.tv_mypage_sub21);
        TextView cableName = (TextView) findViewById(R.id.tv_mypage_sub22);
        TextView cableAction = (TextView) findViewById(R.id.tv_mypage_sub23);
        // Both conditions are needed: agreeFlag "Y" alone does not show the cable link to a free
        // user.
        if(agreeFlag.equalsIgnoreCase("Y") && billingType == 1) {
        	cableTitle.setVisibility(View.VISIBLE);
        	cableAction.setVisibility(View.VISIBLE);

        	cableAction.setPaintFlags(infoLink.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        	cableAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String userId = getPrefString("id");
                    if (!userId.equals("")) {

                        // Each click replaces requestTask with a new thread, since a started
                        // thread cannot be started again; response code 467 marks this reply for
                        // messageHandler.
                        requestTask = null;

                        requestTask = new ServerRequestThread(messageHandler, languageIndex);
                        requestTask.setResponseCode(467);
                        requestTask.requestFreeCableInfo("ANDROID", appVersion, sessionId, "1", userId);
                        requestTask.start();
                        showLoading();
                    }
                }
        	});
        }
        
        TextView totalValue = (TextView) findViewById(R.id.tv_mypage_stat2_1);
        totalValue.setText("Total access   " + visitCnt);
        TextView dayValue = (TextView) findViewById(R.id.tv_mypage_stat2_2);
        dayValue.setText("Total days    " + visitDays);
        TextView sheetValue = (TextView) findViewById(R.id.tv_mypage_stat2_3);
        sheetValue.setText("Total sheet music   " + albumCnt);
	}

	public void showAd() {		
		// Stays null until an interstitial ad is loaded, so calling this earlier does nothing.
		if (adManagerInterstitialAd != null) {
			logEvent(1, ">> displayAD >  - ");
			adManagerInterstitialAd.show(this);
		}
	}    

	/**
	 * Shows the address step in the shared overlay, making it visible first in case an earlier
	 * step hid it, and prefills each field from the address fields so values entered before
	 * survive a round trip through other popups.
	 */
	public void showFreeCableAddressPopup() {
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		if(bodyView.getVisibility() != View.VISIBLE) {
			bodyView.setVisibility(View.VISIBLE);
		}		
		bodyView.removeAllViews();
		LinearLayout infoPopup = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_addr, null, false);
		infoPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bodyView.addView(infoPopup);
		
		scaleTextSizes(infoPopup);	
		
		View editPopup = infoPopup.findViewById(R.id.ly_freecable_step1_bg);
    	// Applied to the popup background, which keeps taps on it from reaching views below.
    	DoNothingEvent(editPopup);

    	LinearLayout backButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_step1_back);
        if(viewMode != 3) {
            backButton.setOnClickListener(addressCancelListener);
        }
        else {
            backButton.setOnClickListener(addressBackListener);
        }

    	LinearLayout nextButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_step1_btn1);
    	nextButton.setOnClickListener(addressNextListener);

    	// Each lookup is checked for null, so a layout that lacks one of these fields still works;
    	// the country field shows authToken2 and is locked.
    	TextView val = (TextView) infoPopup.findViewById(R.id.edit_ctry);
        if(val != null) {
        	val.setText(authToken2);
        	val.setEnabled(false);
        }
    	
    	val = (TextView) infoPopup.findViewById(R.id.edit_name);
        if(val != null) {
        	val.setText(addressName);
        }
        
        val = (TextView) infoPopup.findViewById(R.id.edit_phone);
        if(val != null) {
        	val.setText(addressPhone);
        }
        
        val = (TextView) infoPopup.findViewById(R.id.edit_addr1);
        if(val != null) {
        	val.setText(addressLine1);
        }
        val = (TextView) infoPopup.findViewById(R.id.edit_addr2);
        if(val != null) {
        	val.setText(addressLine2);
        }
        val = (TextView) infoPopup.findViewById(R.id.edit_city);
        if(val != null) {
        	val.setText(addressCity);
        }
		val = (TextView) infoPopup.findViewById(R.id.edit_state);
		if(val != null) {
			val.setText(addressState);
		}
        val = (TextView) infoPopup.findViewById(R.id.edit_post);
        if(val != null) {
        	val.setText(addressPostCode);
        }
    }
	
	/**
	 * Rebuilds the member page as the free-cable order view: the cable is named from
	 * accessoryCode, the address block from the address fields, and bookName decides whether the
	 * order and edit links still send requests or are greyed out as a status display.
	 */
	public void showFreeCableOrderPage() {
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.sv_mypage_rightcont);
		bodyView.removeAllViews();
		LinearLayout vcourse = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.rbody_mypage_menu2en2_fc, null, false);
		bodyView.addView(vcourse);
		LinearLayout content = (LinearLayout) vcourse.findViewById(R.id.ly_mypage2_body);	
		setLayoutHeight(content, screenHeight);
		
		scaleTextSizes(vcourse);

		ImageView back_button = (ImageView)vcourse.findViewById(R.id.iv_pop_btn_back);
		// Back sends a coupon check with response code 453 and shows loading; the next screen is
		// chosen by the reply rather than drawn here.
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String userId = getPrefString("id");
				if(!userId.equals("")) {
					showLoading();
					requestTask = new ServerRequestThread(messageHandler, languageIndex);
					requestTask.setResponseCode(453);
					
					requestTask.requestCheckFreeCableCpn("ANDROID", appVersion, sessionId, "1", userId);
					requestTask.start();
				}
			}
		});


    	TextView hMailVal = (TextView) findViewById(R.id.tv_mypage_fc_order);
    	hMailVal.setPaintFlags(hMailVal.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        
    	TextView hEditVal = (TextView) findViewById(R.id.tv_mypage_fc_edit);
    	hEditVal.setPaintFlags(hEditVal.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
    	
    	TextView addrValue = (TextView) findViewById(R.id.tv_mypage_fc_cableinfo);
        
    	String cableName = "";
    	if(accessoryCode.equalsIgnoreCase("ACC0012")) {
    		cableName = "USB AB cable / C type OTG";
    	} 
    	else if(accessoryCode.equalsIgnoreCase("ACC0011")) {
    		cableName = "USB AB cable / Micro 5 Pin OTG";
    	}
    	else if(accessoryCode.equalsIgnoreCase("ACC0015")) {
    		cableName = "USB AB cable / Lighting 8 pin";
    	}
    	else if(accessoryCode.equalsIgnoreCase("ACC0014")) {
    		cableName = "MIDI cable / C type OTG";
    	} 
    	else if(accessoryCode.equalsIgnoreCase("ACC0013")) {
    		cableName = "MIDI cable / Micro 5 Pin OTG";
    	} 
    	else if(accessoryCode.equalsIgnoreCase("ACC0016")) {
    		cableName = "MIDI cable / Lighting 8 pin";
    	} 

    	TextView addrVal = (TextView) findViewById(R.id.tv_mypage_fc_addr);
        if(addressName.equalsIgnoreCase("") && addressPhone.equalsIgnoreCase("") && addressLine1.equalsIgnoreCase("") &&
                addressPostCode.equalsIgnoreCase("") && addressCity.equalsIgnoreCase("")) {

			addrVal.setText("Please order free MIDI cable and OTG");
		}
		else {
            // For example, postcode 12345, line2 "Apt 4", line1 "1 Main St", city "Springfield",
            // state "IL" gives "Postal code 12345", then "Apt 4", then "1 Main St", then
            // "Springfield, IL," followed by the country from authToken2, and after a blank line
            // the name and phone.
            addrVal.setText("Postal code " + addressPostCode + "\n" + addressLine2 + "\n" + addressLine1 + "\n" + addressCity + ", " + addressState + ", " + authToken2 + "\n\n" + addressName + "\n" + addressPhone);
        }
        
    	if(bookName.equalsIgnoreCase("0")) {
    		if(!accessoryCode.equalsIgnoreCase("") && !cableName.equalsIgnoreCase("")) {
				addrValue.setText(cableName);
			}
			else {
				addrValue.setText("Please order free MIDI cable and OTG");
			}
    		// While status is "0" this same emptiness check replaces the general prompt set above
    		// with a request for the shipping address.
    		if(addressLine1.equalsIgnoreCase("") && addressName.equalsIgnoreCase("") && addressPhone.equalsIgnoreCase("") &&
                    addressPostCode.equalsIgnoreCase("") && addressCity.equalsIgnoreCase("")) {
    			addrVal.setText("Please enter your shipping address");
			}
    		// The order and edit links send the same free-cable info request, with response codes
    		// 465 and 466, so messageHandler can tell which link was used.
    		hMailVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String userId = getPrefString("id");
                    if (!userId.equals("")) {

                        requestTask = null;

                        requestTask = new ServerRequestThread(messageHandler, languageIndex);
                        requestTask.setResponseCode(465);
                        requestTask.requestFreeCableInfo("ANDROID", appVersion, sessionId, "1", userId);
                        requestTask.start();
                    }
                }
        	});

        	hEditVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String userId = getPrefString("id");
                    if (!userId.equals("")) {

                        requestTask = null;

                        requestTask = new ServerRequestThread(messageHandler, languageIndex);
                        requestTask.setResponseCode(466);
                        requestTask.requestFreeCableInfo("ANDROID", appVersion, sessionId, "1", userId);
                        requestTask.start();
                    }
                }                
        	});
    	}
    	else {
            // Any status other than "0" greys both links, empties the edit link and sets no click
            // listener, so neither link sends a request.
            hEditVal.setTextColor(Color.parseColor("#b6bfc9"));
            hMailVal.setTextColor(Color.parseColor("#b6bfc9"));
            hEditVal.setText("");

            if(bookName.equalsIgnoreCase("1") || bookName.equalsIgnoreCase("2")) {
    			hMailVal.setText("Shipping");
                addrValue.setText(cableName);
    		}
    		else if(bookName.equalsIgnoreCase("4")) {
    			hMailVal.setText("Shipping complete");
                addrValue.setText(cableName);
    		}
    		else if(bookName.equalsIgnoreCase("3")) {
    			hMailVal.setText("Timeout");
                addrValue.setText("");
                addrVal.setText("");
    		}
    	}
	}
	
	/**
	 * Scans attached USB devices and stops at the first one with a MIDI interface; connectKeyboard
	 * is called only if such a device was found.
	 */
	public void detectUsbKeyboard2() {
		boolean connected = false;
		
		UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		
		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			
			UsbInterface usbInterface = UsbMidiUtil.findMidiInterface(device);
			
			logEvent(1, ">> device > for loop.");
	
			// only the first device with a MIDI interface is used
			if (usbInterface == null) {
				continue;
			}
				// The names and IDs are cut out of the device's text form: each value starts after
				// its key, whose length is the number added (for example 18 for
				// "mManufacturerName="), and runs up to the next comma.
				String dipsInfo = device.toString();
				
				int nTemp1, nTemp2;
				nTemp1 = dipsInfo.indexOf("mManufacturerName=");
				nTemp1 += 18;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDInfo = dipsInfo.substring(nTemp1, nTemp2).trim();
				// A text value of "null" is replaced by a fixed placeholder label.
				if(strKBDInfo.equalsIgnoreCase("null")) {
					strKBDInfo = "알수없음";
				}
				
				nTemp1 = dipsInfo.indexOf("mProductName=");
				nTemp1 += 13;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDInfo2 = dipsInfo.substring(nTemp1, nTemp2).trim();				
				if(strKBDInfo2.equalsIgnoreCase("null")) {
					strKBDInfo2 = "알수없음";
				}

				nTemp1 = dipsInfo.indexOf("mVendorId=");
				nTemp1 += 10;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDVid = dipsInfo.substring(nTemp1, nTemp2).trim();		
				
				nTemp1 = dipsInfo.indexOf("mProductId=");
				nTemp1 += 11;
				nTemp2 = dipsInfo.indexOf(",", nTemp1 + 1);
				String strKBDPid = dipsInfo.substring(nTemp1, nTemp2).trim();	        	
	      
		        connectedDeviceName = strKBDInfo + " " + strKBDInfo2;
		        // This vendor and product ID pair overrides the manufacturer and product text with
		        // the fixed name "HUSB2MIDI".
		        if(strKBDVid.equalsIgnoreCase("64514") && strKBDPid.equalsIgnoreCase("257")) {
		        	connectedDeviceName = "HUSB2MIDI";
		        }
		        logEvent(1, ">> m_strConnKBDInfo - " + connectedDeviceName);			
	
				connected = true;
				break;
		}
	
		if(connected) {
			connectKeyboard();
		}
	}
    
    /**
     * typeIndex 1 shows the privacy text, whose back button returns to the address popup and whose
     * next button opens the terms; any other value shows the terms, whose back button returns to
     * the privacy text and whose next button opens the confirm popup.
     */
    public void showAgreePopup(int typeIndex) {
		agreePopupShown = true;
		
		LinearLayout bodyView = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		bodyView.removeAllViews();
		LinearLayout infoPopup = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.popup_freecable_agree, null, false);
		infoPopup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bodyView.addView(infoPopup);
		
		scaleTextSizes(infoPopup);	
		
		View editPopup = infoPopup.findViewById(R.id.ly_freecable_step1_bg);
    	DoNothingEvent(editPopup);
	
		TextView mark = (TextView) infoPopup.findViewById(R.id.ly_freecable_agree_title);
		if(mark != null) {
			if(typeIndex == 1){
				mark.setText("PRIVACY POLICY");
			}
			else {
				mark.setText("SERVICE TERMS OF USE");
			}
		}

		TextView textVal = (TextView) infoPopup.findViewById(R.id.tv_freecable_agree1_body);
		if(textVal != null) {
			String readTxt = "";
			
			try {
				if(typeIndex == 1){
					readTxt = readRawResource("privacy_e");
				}
				else {
					readTxt = readRawResource("term_use");
				}				

				// The raw resource is rendered as HTML; if reading it throws, a toast is shown and
				// the body stays unset.
				textVal.setText(Html.fromHtml(readTxt), TextView.BufferType.SPANNABLE);
			} catch (IOException e) {
				Toast.makeText(this, "File: not found!", Toast.LENGTH_LONG).show();
			}
		}

		LinearLayout backButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_step1_back);
		if(backButton != null) {
			if(typeIndex == 1){
				backButton.setOnClickListener(openAddressListener);
			}
			else {
				backButton.setOnClickListener(privacyPolicyListener);
			}
    	}

		LinearLayout moveButton = (LinearLayout) infoPopup.findViewById(R.id.ly_freecable_agree_btn);
		if(moveButton != null) {
			if(typeIndex == 1){
				moveButton.setOnClickListener(serviceTermsListener);
			}
			else {
				moveButton.setOnClickListener(agreeSubmitListener);
			}
    	}
		
	}
    
	/**
	 * Walks the tree depth-first, scaling every TextView and subclass it finds; for example, 20
	 * with scaleFactor 1 and offsetX 2 becomes 20*1*2/2*2 = 40. getTextSize returns pixels while
	 * setTextSize takes scaled pixels, and calling this twice on one tree scales the text twice.
	 */
	public void scaleTextSizes(ViewGroup layout) {
	    for (int i = 0; i < layout.getChildCount(); i++) {
	        View child = layout.getChildAt(i);
	        if (child instanceof TextView) {
	            ((TextView) child).setTextSize(((TextView) child).getTextSize() * scaleFactor * offsetX / 2 * offsetX);
	        } else if (child instanceof ViewGroup) {
	            scaleTextSizes((ViewGroup) child);
	        }
	    }
	}

	
    PermissionGuidePopup bleHelper = null;
    int languageIndex = 0;
    String authToken2 = "";
    String sessionId = "";
	Boolean autoLoginFlag = false;
	String appVersion = "";
	String modelName = "";

    /**
     * Holds only the most recent request thread; each request replaces it.
     */
    ServerRequestThread requestTask = null;
	/**
	 * Stays null until SKU details are loaded, which is why showMyPageInfo checks it.
	 */
	List<SkuDetails> skuDetailsList;
	boolean adShown = false;
	
	int currentSongIndex = 0;
	
	boolean busyFlag = false;
	boolean excludePlay = false;
	boolean excludeGame = false;
	boolean excludeKeyGb = false;
	ImageView logoImage;
	
	/**
	 * Closes the overlay and redraws the order page when the flow started from there (viewMode 2
	 * or 3); any other mode simply closes the overlay.
	 */
	View.OnClickListener addressBackListener = new View.OnClickListener() {
        public void onClick(View v) {
        	hideEnterInfoPopup();
        	
        	if(viewMode == 2 || viewMode == 3) {
                showFreeCableOrderPage();
        	}
        }
	};

	View.OnClickListener openAddressListener = new View.OnClickListener() {
        public void onClick(View v) {
        	showFreeCableAddressPopup();
        }
	};

    View.OnClickListener privacyPolicyListener = new View.OnClickListener() {
        public void onClick(View v) {
        	showAgreePopup(1);
        }
	};

	View.OnClickListener addressCancelListener = new View.OnClickListener() {
        public void onClick(View v) {
        	showAccessoryPopup();
        }
	};

	/**
	 * Advances from the address step by handing the entered fields to saveFreeCableAddress.
	 */
	View.OnClickListener addressNextListener = new View.OnClickListener() {
        public void onClick(View v) {
        	saveFreeCableAddress();
        }
	};

    View.OnClickListener serviceTermsListener = new View.OnClickListener() {
        public void onClick(View v) {
        	showAgreePopup(2);
        }
	};

	/**
	 * Last agreement step: after the terms text, moves on to the confirm popup.
	 */
	View.OnClickListener agreeSubmitListener = new View.OnClickListener() {
        public void onClick(View v) {
        	showFreeCableConfirmPopup();
        }
	};

}
