/*
 * Builds the main screen's menu, lecture list and popup views, keeping catalog lists, popup views
 * and menu state in fields. updateLectureList joins the lecture entries of one group with
 * songList2 by song id to refill itemList, highlights that group's row and sets its title.
 * selectMenu closes open popups and redraws every menu icon, and showConnectPage calls it before
 * putting the connect page into the right-hand body. Popup helpers add a view and keep it in a
 * field, then later detach it through its parent and clear the field.
 */
package com.garvifen.pianoschool.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ServerUrls;
import app.download.JsonFetchThread;
import app.popup.FreeCablePopup;
import app.popup.MsgOkCancelPopup;
import app.popup.SalePopupView;
import app.popup.ScorePreviewPopup;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.LectureListItem;
import com.garvifen.pianoschool.data.SongListItem;
import java.util.ArrayList;
import java.util.Timer;

public class Main_Intro extends com.garvifen.synthesizer.android.base.SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
	/**
	 * Static context used as the LayoutInflater source in showJoinProPopup and showConnectPage, so
	 * it must be set before either runs.
	 */
	public static Context appContext;
	public TextView statusText;
	LinearLayout contentLayout;
	ImageView logoImage;
	/**
	 * Cancelled and cleared by selectMenu for every id except 800.
	 */
	Timer timer;

	SongListAdapter songListAdapter = null;
	LectureListAdapter lectureAdapter = null;;

	/**
	 * Song catalog searched by song id for the title, level and volume of each lecture entry.
	 */
	ArrayList<SongListItem> songList2 = new ArrayList<>();
	/**
	 * Lecture entries of all groups; updateLectureList keeps those whose groupId matches the
	 * selected code.
	 */
	ArrayList<LectureListItem> lectureList = new ArrayList<>();
	/**
	 * Rebuilt from scratch by each updateLectureList call and shown through lectureAdapter.
	 */
	ArrayList<CategoryItem> itemList = new ArrayList<>();

	/**
	 * Each popup field is non-null only while its view is shown; selectMenu tests dataStore and
	 * adController, and the hide methods clear messagePopup and connectState2.
	 */
	ScorePreviewPopup dataStore = null;
	MsgOkCancelPopup messagePopup = null;
	SalePopupView adController = null;
	FreeCablePopup connectState2 = null;

	float scaleRatio = 0f;
	int pageIndex2;
	JsonFetchThread jsonRequest = null;
	long controllerUpdateStart;
	boolean adultFlag = false;
	int flag = 0;
	ListView songListView = null;
	ListView lectureListView = null;
	ListView lectureListView2 = null;
	/**
	 * Holds the last id passed to selectMenu.
	 */
	int cableEventType = 0;
	private boolean isScanning;
	/**
	 * Reset to -1 by each updateLectureList call, which also stores the selected group code in
	 * lectureId.
	 */
	int chargingPort = -1;
	String lectureId = "";

	boolean dataLoaded = false;
	boolean controllerVisible = false;
	int currentPage = 1;
	/**
	 * Chooses between the Korean and English drawables and message strings.
	 */
	boolean isKorean = true;
	boolean busy = false;
	boolean isConnectShown = false;

	// Highlights the selected lecture group and rebuilds the lecture item list for it
	public void updateLectureList(String stradr, boolean isMotion) {
		// Clearing first means items of the previously selected group never remain; if no lecture
		// matches the code, the list ends up empty.
		itemList.clear();
		chargingPort = -1;
		lectureId = stradr;

		// These lookups return null when the lecture layout is not currently inflated, and the
		// setBackgroundColor calls below would then throw, so that layout must be on screen before
		// this method is called.
		LinearLayout ly_lecture_classic_begin = (LinearLayout)findViewById(R.id.ly_lecture_classic_begin);
		LinearLayout ly_lecture_classic_inter = (LinearLayout)findViewById(R.id.ly_lecture_classic_inter);
		LinearLayout ly_lecture_practice_begin = (LinearLayout)findViewById(R.id.ly_lecture_practice_begin);
		LinearLayout ly_lecture_practice_inter = (LinearLayout)findViewById(R.id.ly_lecture_practice_inter);
		LinearLayout ly_lecture_classic3_begin = (LinearLayout)findViewById(R.id.ly_lecture_classic3_begin);
		LinearLayout ly_lecture_classic3_inter = (LinearLayout)findViewById(R.id.ly_lecture_classic3_inter);
		LinearLayout ly_lecture_practice3_begin = (LinearLayout)findViewById(R.id.ly_lecture_practice3_begin);
		LinearLayout ly_lecture_practice3_inter = (LinearLayout)findViewById(R.id.ly_lecture_practice3_inter);
		LinearLayout ly_lecture_technical1_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical1_categ1);
		LinearLayout ly_lecture_technical2_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical2_categ1);
		LinearLayout ly_lecture_technical3_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical3_categ1);
		LinearLayout ly_lecture_technical4_categ1 = (LinearLayout)findViewById(R.id.ly_lecture_technical4_categ1);

		// The row whose code matches, ignoring case, gets the darker grey (231,232,236) and every
		// other row the lighter (239,240,242). Codes g06 and g07 have a title below but no row
		// here, so for them every row stays light.
		if (stradr.equalsIgnoreCase("g01")) ly_lecture_classic_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g02")) ly_lecture_classic_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g03")) ly_lecture_practice_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g04")) ly_lecture_practice_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g05")) ly_lecture_classic3_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic3_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g08")) ly_lecture_classic3_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_classic3_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g09")) ly_lecture_practice3_begin.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice3_begin.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g10")) ly_lecture_practice3_inter.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_practice3_inter.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g13")) ly_lecture_technical1_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical1_categ1.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g11")) ly_lecture_technical2_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical2_categ1.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g14")) ly_lecture_technical3_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical3_categ1.setBackgroundColor(Color.rgb(239,240,242));
		if (stradr.equalsIgnoreCase("g12")) ly_lecture_technical4_categ1.setBackgroundColor(Color.rgb(231,232,236)); else ly_lecture_technical4_categ1.setBackgroundColor(Color.rgb(239,240,242));

		// Items are added in the order of lectureList, not sorted by orderNo.
		for (int i = 0; i < lectureList.size(); ++i) {
			if (lectureList.get(i).groupId.equalsIgnoreCase(stradr)) {
				// The numeric song id is turned into a string to compare it with the string ids in
				// songList2.
				String sSongId = String.valueOf(lectureList.get(i).songId);
				String songtitle2 = "";
				int d3 = 0;
				int volslider = 0;

				// The search does not stop at the first hit, so when several songs share an id the
				// last one wins; with no hit the title stays empty and level and volume stay 0.
				for (int ii = 0 ; ii<songList2.size(); ii++) {
					if (sSongId.equalsIgnoreCase(songList2.get(ii).songId)) {
						songtitle2 = songList2.get(ii).title;
						d3 = songList2.get(ii).level;
						volslider = songList2.get(ii).volume;
					}
				}

				CategoryItem catItem = new CategoryItem();
				String groupCode = lectureList.get(i).groupId;
				int num = lectureList.get(i).orderNo;
				catItem.songId = lectureList.get(i).songId;
				catItem.lessonType = lectureList.get(i).lessonType;
				catItem.lessonInfo = lectureList.get(i).lessonInfo;
				// A non-empty prefix is joined to the song title with one space, e.g. prefix
				// "Lesson 3" and title "Minuet" give "Lesson 3 Minuet"; with an empty prefix only
				// the song title is shown.
				if (!lectureList.get(i).titlePrefix.equalsIgnoreCase("")) {
					catItem.displayTitle = lectureList.get(i).titlePrefix + ' ' + songtitle2;
				} else {
					catItem.displayTitle = songtitle2;
				}
				catItem.level = d3;
				catItem.volume = volslider;
				catItem.lessonOption = lectureList.get(i).lessonOption;
				itemList.add(catItem);
			}
		}

		// A code that matches none of these branches leaves the title text as it was.
		TextView tv_title = (TextView) findViewById(R.id.text_lecture_title);
		if(stradr.equalsIgnoreCase("g01")){
			tv_title.setText("그룹형 클래식 강좌 > 기본 정규과정");
		}else if(stradr.equalsIgnoreCase("g02")){
			tv_title.setText("그룹형 클래식 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g03")){
			tv_title.setText("그룹형 실용 강좌 > 초급 과정");
		}else if(stradr.equalsIgnoreCase("g04")){
			tv_title.setText("그룹형 실용 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g05")){
			tv_title.setText("자기주도형 클래식 강좌 > 기본 정규 과정");
		}else if(stradr.equalsIgnoreCase("g06")){
			tv_title.setText("그룹형 실용(B) 강좌 > 초급 과정");
		}else if(stradr.equalsIgnoreCase("g07")){
			tv_title.setText("그룹형 실용(B) 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g08")){
			tv_title.setText("자기주도형 클래식 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g09")){
			tv_title.setText("자기주도형 실용 강좌 > 초급 과정");
		}else if(stradr.equalsIgnoreCase("g10")){
			tv_title.setText("자기주도형 실용 강좌 > 중급 과정");
		}else if(stradr.equalsIgnoreCase("g13")){
			tv_title.setText("테크니컬 연주 연습 > 바이엘");
		}else if(stradr.equalsIgnoreCase("g11")){
			tv_title.setText("테크니컬 연주 연습 > 하농");
		}else if(stradr.equalsIgnoreCase("g14")){
			tv_title.setText("테크니컬 연주 연습 > 체르니 100");
		}else if(stradr.equalsIgnoreCase("g12")){
			tv_title.setText("테크니컬 연주 연습 > 체르니 30");
		}

		// The adapter is notified only when isMotion is true and at least one item was found;
		// otherwise the caller must refresh the list itself.
		if (itemList.size() > 0) {
			if (isMotion) {
				if (lectureAdapter != null)
					lectureAdapter.notifyDataSetChanged();
			}
		}
		// The list returns to the top on every call, whether or not the adapter was notified.
		if (lectureListView != null) lectureListView.smoothScrollToPosition(0);
	}

	/**
	 * The popup view must still be attached, since its parent is cast and used without a null
	 * check; clearing the field makes a second call do nothing.
	 */
	public void hideOverlayPopup() {
		if (connectState2 != null) {
			ViewManager viewManager = (ViewManager) connectState2.getView().getParent();
			viewManager.removeView(connectState2.getView());
			connectState2 = null;
		}
	}


	/**
	 * Reuses the shared enter-info container: makes it visible, drops whatever it held, and fills
	 * it with the detail layout at full size before its text is scaled.
	 */
	public void showJoinProPopup() {
		LinearLayout ly_popup_enterinfo = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		if (ly_popup_enterinfo.getVisibility() != View.VISIBLE) ly_popup_enterinfo.setVisibility(View.VISIBLE);

		ly_popup_enterinfo.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(appContext);
		LinearLayout popupview = (LinearLayout) inflater.inflate(R.layout.popup_joinpro_en_detail, null, false);
		popupview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ly_popup_enterinfo.addView(popupview);
		scaleTextSizes(popupview);
		DoNothingEvent(popupview.findViewById(R.id.ly_freecable_step1_bg));

		// The back button closes the popup through hideEnterInfoPopup.
		final LinearLayout ly_joinpro_detail_back = (LinearLayout)popupview.findViewById(R.id.ly_joinpro_detail_back);
		ly_joinpro_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideEnterInfoPopup();
			}
		});
	}

	/**
	 * Open popups and the video background are closed before the icons change, so switching menus
	 * never leaves them over the new page.
	 */
	public void selectMenu(int id) {
		cableEventType = id;

		if (dataStore != null) {
			dismissPopupView();
		}
		if (adController != null) {
			removeInfoPopup();
		}

		LinearLayout ly_youtube_bg = (LinearLayout)findViewById(R.id.ly_youtube_bg);
		if (ly_youtube_bg != null) {
			if (ly_youtube_bg.getVisibility() == View.VISIBLE) hideYoutubeBackground();
		}

		ImageView iv_mypage = (ImageView) findViewById(R.id.iv_mypage);
		ImageView iv_shop = (ImageView) findViewById(R.id.iv_shop);
		ImageView iv_lecture = (ImageView) findViewById(R.id.iv_lecture);
		ImageView iv_score = (ImageView) findViewById(R.id.iv_score);
		ImageView iv_freeuse = (ImageView) findViewById(R.id.iv_freeuse);
		ImageView iv_guide = (ImageView) findViewById(R.id.iv_guide);
		ImageView iv_mylib = (ImageView) findViewById(R.id.iv_mylib);

		// Each icon shows its selected drawable only when id matches its own value; e.g.
		// selectMenu(400) marks iv_score and sets the other six to their plain drawables.
		if (id == 100) {
			if (isKorean) iv_mypage.setImageResource(R.drawable.mainmenu_my_selected);
			else iv_mypage.setImageResource(R.drawable.mainmenu_en_my_selected);
		} else {
			if (isKorean) iv_mypage.setImageResource(R.drawable.mainmenu_my);
			else iv_mypage.setImageResource(R.drawable.mainmenu_en_my);
		}


		if (id == 200) {
			if (isKorean) iv_shop.setImageResource(R.drawable.mainmenu_shop_selected);
			else iv_shop.setImageResource(R.drawable.mainmenu_en_shop_selected);
		} else {
			if (isKorean) iv_shop.setImageResource(R.drawable.mainmenu_shop);
			else iv_shop.setImageResource(R.drawable.mainmenu_en_shop);
		}

		if (id == 300) {
			// In English, this icon and iv_mylib use the same mainmenu_en_mylibrary drawables.
			if (isKorean) iv_lecture.setImageResource(R.drawable.mainmenu_study_selected);
			else iv_lecture.setImageResource(R.drawable.mainmenu_en_mylibrary_selected);
		} else {
			if (isKorean) iv_lecture.setImageResource(R.drawable.mainmenu_study);
			else iv_lecture.setImageResource(R.drawable.mainmenu_en_mylibrary);
		}

		if (id == 400) {
			if (isKorean) iv_score.setImageResource(R.drawable.mainmenu_music_selected);
			else iv_score.setImageResource(R.drawable.mainmenu_en_library_selected);
		} else {
			if (isKorean) iv_score.setImageResource(R.drawable.mainmenu_music);
			else iv_score.setImageResource(R.drawable.mainmenu_en_library);
		}

		if (id == 500) {
			if (isKorean) iv_freeuse.setImageResource(R.drawable.mainmenu_free_selected);
			else iv_freeuse.setImageResource(R.drawable.mainmenu_en_connect_selected);
		} else {
			if (isKorean) iv_freeuse.setImageResource(R.drawable.mainmenu_free);
			else iv_freeuse.setImageResource(R.drawable.mainmenu_en_connect);
		}

		if (id == 600) {
			if (isKorean) iv_guide.setImageResource(R.drawable.mainmenu_guide_selected);
			else iv_guide.setImageResource(R.drawable.mainmenu_en_guide_selected);
		} else {
			if (isKorean) iv_guide.setImageResource(R.drawable.mainmenu_guide);
			else iv_guide.setImageResource(R.drawable.mainmenu_en_guide);
		}

		if (id == 700) {
			if (isKorean) iv_mylib.setImageResource(R.drawable.mainmenu_mylibrary_selected);
			else iv_mylib.setImageResource(R.drawable.mainmenu_en_mylibrary_selected);
		} else {
			if (isKorean) iv_mylib.setImageResource(R.drawable.mainmenu_mylibrary);
			else iv_mylib.setImageResource(R.drawable.mainmenu_en_mylibrary);
		}

		// Id 800 matches no icon, so all icons show unselected and the timer keeps running; any
		// other id stops it.
		if (id != 800) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * The popup view must still be attached when this runs; the field is cleared so the next call
	 * does nothing.
	 */
	public void hideMessagePopup() {
		if (messagePopup != null) {
			ViewManager viewManager = (ViewManager) messagePopup.getView().getParent();
			viewManager.removeView(messagePopup.getView());
			messagePopup = null;
		}
	}

	public void showUpdateMessage() {
		LinearLayout ly_popup_enterinfo = (LinearLayout) findViewById(R.id.ly_popup_enterinfo);
		// The update prompt is shown only when the enter-info container is hidden, so it does not
		// stack over that popup.
		if (ly_popup_enterinfo.getVisibility() != View.VISIBLE) {

			// The popup's button events go to messageHandler, and its view is added on top of the
			// activity content.
			messagePopup = new MsgOkCancelPopup(getApplicationContext());
			messagePopup.setMessageHandler(messageHandler);
			addContentView(messagePopup.getView(), messagePopup.getParam());
			ViewGroup ml = (ViewGroup)messagePopup.getView();
			scaleTextSizes(ml);

			// This lookup searches the whole window after addContentView, so it finds the box
			// inside the popup just added.
			LinearLayout ly_msgok_box = (LinearLayout)findViewById(R.id.ly_msgok_box);
			if (ly_msgok_box != null) {
				if (isKorean) ly_msgok_box.setBackgroundResource(R.drawable.popup_info_scoreupdate_k);
				else ly_msgok_box.setBackgroundResource(R.drawable.popup_info_scoreupdate_e);
			}

			TextView tv_msgok = (TextView) findViewById(R.id.tv_msgok);
			if (isKorean)
				tv_msgok.setText("곡목록 업데이트 정보가 있습니다.\n업데이트를 진행하시겠습니까?");
			else
				tv_msgok.setText("The sheet music list has been updated.\nDo you want to proceed with the update?");
		}
	}

	public void showConnectPage() {
		// Called first so open popups close and the menu icon for 500 is highlighted before the
		// body is replaced.
		selectMenu(500);
		LinearLayout ly_rightbody = (LinearLayout) findViewById(R.id.ly_rightbody);
		ly_rightbody.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(appContext);
		RelativeLayout beginview = (RelativeLayout) inflater.inflate(R.layout.rbody_connect, null, false);
		ly_rightbody.addView(beginview);

		// Text is scaled across the whole content view, not only the newly inflated page.
		scaleTextSizes((ViewGroup) findViewById(android.R.id.content));

		final ImageView iv_product01 = (ImageView) findViewById(R.id.iv_product01);
		final ImageView iv_product02 = (ImageView) findViewById(R.id.iv_product02);
		final ImageView iv_product03 = (ImageView) findViewById(R.id.iv_product03);
		final ImageView iv_product04 = (ImageView) findViewById(R.id.iv_product04);
		final ImageView iv_product05 = (ImageView) findViewById(R.id.iv_product05);

		// Product image heights follow the measured width at a 1100px design width
		ViewTreeObserver vto = iv_product01.getViewTreeObserver();
		// The listener removes itself on its first pre-draw, so the sizing below runs once, after
		// measured widths are known.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				ViewTreeObserver obs = iv_product02.getViewTreeObserver();
				obs.removeOnPreDrawListener(this);
				int imgHeight = iv_product02.getMeasuredHeight();
				int imgWidth = iv_product02.getMeasuredWidth();
				LinearLayout lv_product01 = (LinearLayout) findViewById(R.id.lv_product01);
				LinearLayout lv_product02 = (LinearLayout) findViewById(R.id.lv_product02);
				LinearLayout lv_product03 = (LinearLayout) findViewById(R.id.lv_product03);
				LinearLayout lv_product04 = (LinearLayout) findViewById(R.id.lv_product04);
				LinearLayout lv_product05 = (LinearLayout) findViewById(R.id.lv_product05);

				// Each height is the measured width times a fixed ratio, cut toward zero by the
				// cast; e.g. width 550 gives 268, 342, 156, 364 and 260.
				int setHeight01 = (int) (imgWidth * 536f / 1100f);
				int setHeight02 = (int) (imgWidth * 685f / 1100f);
				int setHeight03 = (int) (imgWidth * 312f / 1100f);
				int setHeight04 = (int) (imgWidth * 729f / 1100f);
				int setHeight05 = (int) (imgWidth * 520f / 1100f);

				logEvent(1, ">> setPageLayoutSale02 > Height: " + imgHeight + " Width: " + imgWidth + ", setHeight02 - " + (imgWidth * 685f / 1100f));

				// Each image and its matching container get the same height so the two stay in
				// step.
				iv_product01.getLayoutParams().height = setHeight01;
				iv_product02.getLayoutParams().height = setHeight02;
				iv_product03.getLayoutParams().height = setHeight03;
				iv_product04.getLayoutParams().height = setHeight04;
				iv_product05.getLayoutParams().height = setHeight05;

				setLayoutHeight(lv_product01, setHeight01);
				setLayoutHeight(lv_product02, setHeight02);
				setLayoutHeight(lv_product03, setHeight03);
				setLayoutHeight(lv_product04, setHeight04);
				setLayoutHeight(lv_product05, setHeight05);

				// Returning true lets the current drawing pass go on.
				return true;
			}
		});


		LinearLayout ly_connect_title_top = (LinearLayout)findViewById(R.id.ly_connect_title_top);
		setLayoutHeightRatio(ly_connect_title_top, 165);

		ImageView iv_video_link = (ImageView)findViewById(R.id.iv_video_link);
		scaleViewSize(iv_video_link, 70, 70);

		LinearLayout ly_connect_link = (LinearLayout)findViewById(R.id.ly_connect_link);
		ly_connect_link.setOnClickListener(connectLinkClickListener);

		// Devices on API 23 or later play the clip through showYoutubeVideo and older ones through
		// showSelectVideo, both with the same arguments.
		if (Build.VERSION.SDK_INT >= 23) {
			showYoutubeVideo("2dwx8UqiKX0", "4");
		} else {
			showSelectVideo("2dwx8UqiKX0", "4");
		}

	}
	/**
	 * Tapping the link area runs the same version check, so the clip can be shown again after the
	 * page has opened.
	 */
	View.OnClickListener connectLinkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= 23) {
				showYoutubeVideo("2dwx8UqiKX0", "4");
			} else {
				showSelectVideo("2dwx8UqiKX0", "4");
			}
		}
	};


}
