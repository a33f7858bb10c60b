/*
 * Main screen activity that sorts the filtered song list, shows the charging-port selection step
 * and runs a server request to refresh song information. Each sort option pairs a comparator with
 * a highlighted button icon, and the list is reordered in place before the adapter is notified. An
 * inner WebView client keeps listed hosts inside the WebView, sends every other URL to an external
 * viewer, and asks the user through an in-layout popup when a certificate error occurs. Popups are
 * built by inflating layouts into fixed container views, and the Korean or English text is chosen
 * by isKorean.
 */
package com.garvifen.pianoschool.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.ServerRequestThread;
import app.ui.ViewController;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
	/**
	 * Static so that popups and the WebView client can inflate layouts with it; it must be set
	 * before any popup is built.
	 */
	public static Context appContext;
	LinearLayout baseLayout;
	private ViewController viewController;
	ImageView iconImage;
	ImageView logoImage;
	TextView statusText;
	int layoutState;
	SongListAdapter songListAdapter = null;
	/**
	 * Reordered in place by applySortOrder, so a sort changes what the adapter shows without a new
	 * list being made.
	 */
	ArrayList<SongListItem> filteredSongs = new ArrayList<>();
	/**
	 * Width in pixels that resizeImageView scales against its 2560 base; while it is 0 every
	 * resized view gets size 0.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	float scaleRatio = 0.0F;
	String appVersion = "";
	int displayMode = 2;
	ServerRequestThread requestTask = null;
	int pendingCount = 0;
	boolean initialized = false;
	boolean paused = false;
	int appVersionCode = 0;
	int appVersionCode3 = 55;
	String authToken = "";
	String accountName2 = "";
	boolean isNetworkLost = false;
	/**
	 * Picks Korean or English text in the SSL popup, the wait message and the toasts.
	 */
	boolean isKorean = true;
	int languageIndex = 0;
	int currentPage = 1;
	/**
	 * Passed to setFreeCableStepSelection when the charging-port step is rebuilt.
	 */
	String albumName = "";
	/**
	 * Restored into the model name field each time the charging-port step is rebuilt.
	 */
	String activeSection = "";
	boolean agreePopupShown = false;

	/**
	 * Orders by regDate ascending, despite its name; regDate must not be null or compareTo throws.
	 */
	static class SongTitleComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return s1.regDate.compareTo(s2.regDate);
        }
    }

	/**
	 * Orders by regDate descending, despite its name, by swapping the operands.
	 */
	static class SortByTitleDesc implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return s2.regDate.compareTo(s1.regDate);
        }
    }

	/**
	 * Orders by popularity ascending through Double.compare, despite its name.
	 */
	static class IdAscComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return Double.compare(s1.popularity, s2.popularity);
        }
    }

	/**
	 * Orders by popularity descending by swapping the operands of Double.compare.
	 */
	static class IdDescComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return Double.compare(s2.popularity, s1.popularity);
        }
    }

	/**
	 * Orders by title ascending with String.compareTo, which is case-sensitive, so "Z" comes
	 * before "a".
	 */
	static class KeyAscComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return (s1.title).compareTo(s2.title);
        }
    }

	static class KeyDescComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	return(s2.title).compareTo(s1.title);
        }
    }

	/**
	 * Orders by level ascending and breaks ties by title ascending; for example, levels 2 and 1
	 * give the level 1 song first, and two level 3 songs named "B" and "A" give "A" first.
	 */
	static class CountAscComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	String d1 = s1.title;
        	String d2 = s2.title;
        	int i1 = s1.level;
        	int i2 = s2.level;
        	if(i1 < i2) return -1;
        	else if(i1 > i2) return 1;
        	else return d1.compareTo(d2);
        }
    }

	/**
	 * Orders by level descending but still breaks ties by title ascending, so reversing the level
	 * does not reverse the order of titles within one level.
	 */
	static class CountDescComparator implements Comparator<SongListItem> {
        @Override
        public int compare(SongListItem s1, SongListItem s2) {
        	String d1 = s1.title;
        	String d2 = s2.title;
        	int i1 = s1.level;
        	int i2 = s2.level;
        	if(i1 > i2) return -1;
        	else if(i1 < i2) return 1;
        	else return d1.compareTo(d2);
        }
    }

	/**
	 * 음악 곡을 정렬값에 따라서 정렬 처리한다.
	 */
	public void applySortOrder(int ayCode){
		// All four sort icons are reset to the plain icon before one is highlighted, so only the
		// chosen option stays marked.
		ImageView btnLv = (ImageView) findViewById(R.id.iv_btn_align_lv);
		ImageView btnTitle = (ImageView) findViewById(R.id.iv_btn_align_title);
		ImageView btnRgdt = (ImageView) findViewById(R.id.iv_btn_align_regdt);
		ImageView btnPop = (ImageView) findViewById(R.id.iv_btn_align_pop);

		btnLv.setImageResource(R.drawable.icon_align);
		btnTitle.setImageResource(R.drawable.icon_align);
		btnRgdt.setImageResource(R.drawable.icon_align);
		btnPop.setImageResource(R.drawable.icon_align);

		// Codes 2005/2009 sort by level, 2006/2010 by title, 2007/2011 by regDate and 2008/2012 by
		// popularity. For example, 2007 marks the regDate button with icon_align_selected and puts
		// the newest regDate first. A code outside these eight leaves every icon plain and the
		// order unchanged.
		if(ayCode == 2005) {
			btnLv.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new CountAscComparator());
		}
		else if(ayCode == 2009) {
			btnLv.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new CountDescComparator());
		}
		else if(ayCode == 2006) {
			btnTitle.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new KeyAscComparator());
		}
		else if(ayCode == 2010) {
			btnTitle.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new KeyDescComparator());
		}
		else if(ayCode == 2007) {
			btnRgdt.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new SortByTitleDesc());
		}
		else if(ayCode == 2011) {
			btnRgdt.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new SongTitleComparator());
		}
		else if(ayCode == 2008) {
			btnPop.setImageResource(R.drawable.icon_align_selected);
			Collections.sort(filteredSongs,new IdDescComparator());
		}
		else if(ayCode == 2012) {
			btnPop.setImageResource(R.drawable.icon_align_selected2);
			Collections.sort(filteredSongs,new IdAscComparator());
		}

		// An empty list returns before the adapter is notified; a list that is not empty is
		// refreshed even after an unknown code.
		if(filteredSongs.size() <= 0) return;

		if(songListAdapter != null) songListAdapter.notifyDataSetChanged();
	}

	/**
	 * 기준 해상도 2560에 맞춰 이미지 뷰의 크기를 조정한다.
	 */
	public void resizeImageView(ImageView view, float width, float height) {
		// Sizes are given for a 2560-pixel-wide screen and scaled to the real width; with
		// screenWidth 1280, a width of 400 becomes 400 * 1280 / 2560 = 200 pixels.
		int baseSize = screenWidth;
		// The layout pass is only queued here, so the new height and width set below are read when
		// that pass runs.
		view.requestLayout();
		view.getLayoutParams().height = (int) (height * baseSize / 2560.0F);
		view.getLayoutParams().width = (int) (width * baseSize / 2560.0F);
	}

	void cancelPendingRefresh() {
		// Drops only runs of progressCheckTask that are still queued on messageHandler; a run
		// already in progress is not stopped.
		messageHandler.removeCallbacks(progressCheckTask);
	}

	public void logEvent(int sid, String param) {
	}

	/**
	 * 웹뷰인 경우에 별도로 이 클래스를 만들어서 관리한다.
	 * 웹뷰에서 SSL 오류가 나면 계속할지 사용자에게 묻는다.
	 */
	private class PageWebViewClient extends WebViewClient {
	    @Override
	    public void onPageFinished(WebView view, String url) {
			// Each finished page is shown from its top-left corner, and the loading panel is
			// hidden.
			view.scrollTo(0, 0);
			hideLoadingPanel();
	    }

	    @Override
	    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			String strMsgKor = "";
		    String strMsg = "";

		    int errorCode = error.getPrimaryError();
		    // An error code not listed here leaves both messages empty, so the popup opens with no
		    // text.
		    switch (errorCode) {
		        case SslError.SSL_NOTYETVALID:
		        	strMsg = "The certificate is not yet valid.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서가 아직 유효하지 않습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_EXPIRED:
		        	strMsg = "The certificate has expired.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서가 만료되었습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_IDMISMATCH:
		        	strMsg = "The certificate Hostname mismatch.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서 호스트 이름이 일치하지 않습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_UNTRUSTED:
		        	strMsg = "The certificate authority is not trusted.\nDo you want to proceed?";
		        	strMsgKor = "보안인증서의 인증기관을 신뢰할 수 없습니다.\n계속하시겠습니까?";
		        	break;

		        case SslError.SSL_DATE_INVALID:
		        	strMsg = "The date of the certificate is invalid\nDo you want to proceed?";
		        	strMsgKor = "보안인증서의 날짜가 유효하지 않습니다.\n계속하시겠습니까?";
		        	break;
		        default:
			        	break;
		    }

		    logEvent(1, "sslerror[" + strMsgKor + "][" + error + "]");

		    // The popup is built inside ly_errevent_popup03; if that view is absent, no popup is
		    // shown.
		    LinearLayout msgokPopup2 = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
			if (msgokPopup2 != null) {
				// A popup already on screen means an earlier error is still waiting, so this
				// request is cancelled at once instead of stacking a second popup.
				if (msgokPopup2.getChildCount() > 0) {
					handler.cancel();
					return;
				}
				LinearLayout msgokView = (LinearLayout) LayoutInflater.from(appContext).inflate(R.layout.popup_login2_alert, null, false);
				msgokPopup2.addView(msgokView);

				LinearLayout msgblk = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_popup_alert);
				msgblk.requestLayout();
				ViewGroup.LayoutParams lpm1 = msgblk.getLayoutParams();
				// The alert block is made as tall as the screen so that it covers everything below
				// it.
				lpm1.height = screenHeight;
				TextView msgtext = (TextView) findViewById(R.id.tv_msgok);
				// Only the English path sets the button labels; the Korean path keeps the labels
				// from the layout.
				if(!isKorean){
					msgtext.setText(strMsg);
					TextView textok = (TextView) findViewById(R.id.tv_msgok_btn1);
					textok.setText("OK");
					textok = (TextView) findViewById(R.id.tv_msgok_btn2);
					textok.setText("CANCEL");
				}
				else msgtext.setText(strMsgKor);
				LinearLayout left = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_left);
				LinearLayout box = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_box);
				LinearLayout right = (LinearLayout) msgokView.findViewById(R.id.ly_msgok_right);

				// The side margins and the message box are sized in the same 2560-based units that
				// resizeImageView uses.
				setLayoutWidth(left, 400);
				setLayoutWidth(box, 500);
				setLayoutWidth(right, 400);
				scaleTextSizes(msgokView);

				msgokPopup2.setVisibility(View.VISIBLE);
				hideLoadingPanel();

				// Either button removes the popup views, hides the container and calls
				// handler.cancel(), so the page load does not go on past the certificate error.
				findViewById(R.id.ly_msgok_btn1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout msgokPopup2 = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (msgokPopup2 != null) {
							msgokPopup2.removeAllViews();
							msgokPopup2.setVisibility(View.INVISIBLE);
						}
						handler.cancel();
					}
				});
				findViewById(R.id.ly_msgok_btn2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LinearLayout msgokPopup2 = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (msgokPopup2 != null) {
							msgokPopup2.removeAllViews();
							msgokPopup2.setVisibility(View.INVISIBLE);
						}
						handler.cancel();
					}
				});
			}
	   }

	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 상용 서버로 연결 하는 경우는 그대로 두고 그렇지 않으면 인터넷으로 따로 접속한다.
	        if (!"www.service-kr.example".equals(Uri.parse(url).getHost()) && !"m.service-kr.example".equals(Uri.parse(url).getHost()) &&
				!"www.service-app.example".equals(Uri.parse(url).getHost()) && !"us.service-app.example".equals(Uri.parse(url).getHost()) &&
	        	!"uk.service-app.example".equals(Uri.parse(url).getHost()) && !"au.service-app.example".equals(Uri.parse(url).getHost()) &&
	        	!"sg.service-app.example".equals(Uri.parse(url).getHost())) {
	             Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 try {
					 startActivity(intent);
				 } catch (ActivityNotFoundException e) {
				 }
	             return true;
			}
	        return false;
	    }
	}

	public void startSongListUpdate(){
		// The request is sent only while isNetworkLost is false; otherwise only a toast is shown,
		// which says the update was already made once.
		if(!isNetworkLost){
			showIntroHomeScreen();
			removePlayerView();

			// The wait popup is shown and passed to DoNothingEvent before the request starts, so
			// it is on screen while the thread runs.
			LinearLayout msgokPopup = (LinearLayout) findViewById(R.id.ly_errevent_popup02);
			msgokPopup.setVisibility(View.VISIBLE);
			DoNothingEvent(msgokPopup);
			TextView txtMsg = (TextView) findViewById(R.id.text_waitmsg);
			if(txtMsg != null){
				txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				if(isKorean) txtMsg.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요.");
				else txtMsg.setText("The list information is being updated. Please wait.");
			}

			// Results go back through messageHandler; setResponseCode(439) must be called before
			// start so the reply carries that code.
			requestTask = new ServerRequestThread(messageHandler, languageIndex);
			requestTask.setResponseCode(439);
			// Token and account name are sent as one value joined by "|".
			requestTask.requestUpdateProcInfo("ANDROID", appVersion, "ANDROID", "1", Integer.toString(appVersionCode3),
					Integer.toString(appVersionCode), authToken + "|" + accountName2);
			requestTask.start();
		}
		else{
			if(isKorean) Toast.makeText(getApplicationContext(), "이미 곡정보를 1회 업데이트하였습니다. 다시 업데이트하시려면 앱을 재실행해주세요.",
					Toast.LENGTH_LONG).show();
			else Toast.makeText(getApplicationContext(),
					"The song information has already been updated once. Please run the app again to update again.", Toast.LENGTH_LONG).show();
		}
	}

	public void showFreeCableStep() {
		// Set before anything is built, so it is true even if a lookup below fails.
		agreePopupShown = true;
    	LinearLayout freecablePopup = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
    	// Old content is removed first, so calling this again rebuilds the step instead of adding
    	// a second copy.
    	freecablePopup.removeAllViews();
		LayoutInflater lif = LayoutInflater.from(appContext);
		LinearLayout freepick = (LinearLayout) lif.inflate(R.layout.popup_freecable_step, null, false);
		freepick.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		freecablePopup.addView(freepick);
		scaleTextSizes(freepick);

		DoNothingEvent(freepick.findViewById(R.id.ly_freecable_step1_bg));

		// Of each pair, the first variant (select, mid2) is hidden and the second (select2, mid3)
		// is shown, so only one set of choices is visible.
		LinearLayout subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_select);
		subSelect.setVisibility(View.GONE);
		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_select2);
		subSelect.setVisibility(View.VISIBLE);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_back);
		subSelect.setOnClickListener(backClickListener);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_help);
		subSelect.setOnClickListener(helpClickListener);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_btn1);
		subSelect.setOnClickListener(nextClickListener2);

		TextView txtSub = (TextView) freepick.findViewById(R.id.tv_freecable_step1_subs);
		final String szHelpText = "Please select the charging port of you smart device from the image below";
		if(txtSub != null) txtSub.setText(szHelpText);

		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_mid2);
		if (subSelect != null) subSelect.setVisibility(View.GONE);
		subSelect = (LinearLayout) freepick.findViewById(R.id.ly_freecable_step1_mid3);
		if (subSelect != null) subSelect.setVisibility(View.VISIBLE);

		// The two sets of selection views map to the same values "1" and "2", so either set
		// records the same choice.
		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step1_sel21), "1");
		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step1_sel22), "2");
		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step_sel21), "1");
		setAccessoryClickListener(freepick.findViewById(R.id.ly_freecable_step_sel22), "2");

		TextView txtModel = (TextView) freepick.findViewById(R.id.tv_freecable_step1_model);
		if(txtModel != null) txtModel.setText("Please enter the model name of the smart device");

		// The saved selection and model name are put back after all views exist, so a rebuilt step
		// shows what was chosen before.
		setFreeCableStepSelection(albumName);

		EditText edtSearch = (EditText) freepick.findViewById(R.id.edit_modelname);
		edtSearch.setText(activeSection);
	}

	/**
	 * Opens help popup 2 from the charging-port step.
	 */
	View.OnClickListener helpClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	showFreeCableHelpPopup(2);
	    }
	};

	/**
	 * Returns from this step by calling showFreeCableStepPopup.
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	showFreeCableStepPopup();
	    }
	};

	/**
	 * Moves on by calling checkChargingPort, which reads the port choice.
	 */
	View.OnClickListener nextClickListener2 = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	checkChargingPort();
	    }
	};
}
