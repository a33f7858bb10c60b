/*
 * Renders two lists inside a synthesizer-based activity: practice songs and lectures, each with
 * its own ArrayAdapter inner class that inflates or recycles a row layout and binds one item to it
 * by position. Row height follows screenWidth, level badges come from each item's levelType and
 * level, and one row per list is highlighted when its position equals selectedIndex (songs) or
 * chargingPort (lectures). Row cells install touch listeners that write the shared categoryIndex
 * field and leave the touch unconsumed. The title cell and, for songs, the like cell carry their
 * row position as a tag for the shared menuTouchListener and popTouchListener.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.MiniVideoControllerView;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import app.config.ServerUrls;
import java.util.ArrayList;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {
	LinearLayout mainLayout;
	boolean isReady;
	/**
	 * Overwritten by every getView call of either adapter, so it holds the position of the row
	 * bound most recently, not a user selection.
	 */
	int currentPosition;
	MiniVideoControllerView miniVideoController;
	int pageIndex2;
	/**
	 * SongListAdapter checks whether this activity list is empty, not its own list, before binding
	 * row contents.
	 */
	ArrayList<SongListItem> songList = new ArrayList<>();
	/**
	 * Basis for row height in both adapters; while it stays 0, every row is laid out with height
	 * 0.
	 */
	int screenWidth = 0;
	float offsetX = 0;
	float offsetY = 0;
	float heightScale = 0;
	int applicationType = 0;
	String lastText = "";
	String bannerEventInfo = "";
	String cableEventCode = "";
	/**
	 * Set by the row cell touched last: the song date cell writes 3, and every other cell in both
	 * adapters writes 1.
	 */
	int categoryIndex = 1;
	/**
	 * Lecture row position drawn highlighted; the initial -1 matches no position, so no lecture
	 * row starts highlighted.
	 */
	int chargingPort = -1;
	/**
	 * Song row position drawn highlighted, with -1 matching no row.
	 */
	int selectedIndex = -1;
	/**
	 * Picks the level-0 badge variant: the plain drawable when true, the _e drawable when false;
	 * levels 1 to 5 use the same drawable either way.
	 */
	boolean isKorean = true;

	/* 연습용 곡리스트 Adapter
	 */
	public class SongListAdapter extends ArrayAdapter<SongListItem> {
		private LayoutInflater inflater = null;
		private Context context = null;
		private ArrayList<SongListItem> songs;
		/**
		 * Holder of the row being bound right now, replaced on every getView call rather than kept
		 * per row.
		 */
		private MusicItemHolder holder = null;

		/**
		 * textViewResourceId only reaches the superclass; getView inflates musiclist_item itself.
		 */
		public SongListAdapter(Context context, int textViewResourceId,	ArrayList<SongListItem> objects) {
			super(context, textViewResourceId, objects);
			this.songs = objects;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			currentPosition = position;

			ListView lv_musiclist = (ListView)findViewById(R.id.lv_musiclist);

			// Rows use 148 units out of a 2560-wide screen: a 1280 px width gives
			// (int)(1280*148/2560) = 74 px, and 1080 px gives 62.4375, truncated to 62 px.
			int itemHeight = (int)(screenWidth * 148.0f/2560.0f);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);

			if (itemView == null) {	//아이템뷰가 없을 시에만 inflate 한다. 왜냐하면 리스트뷰가 이미 방문한 아이템은 기억하고 있기 때문이다.
				holder = new MusicItemHolder();

				int layoutId = R.layout.musiclist_item;
				itemView = inflater.inflate(layoutId, null);

				// Text sizes are scaled only when a row is first inflated, so a recycled row is
				// not scaled a second time.
				TextView txv1 = (TextView)itemView.findViewById(R.id.text_musiclist_item_title);
				scaleTextSize(txv1);
				TextView txv2 = (TextView)itemView.findViewById(R.id.text_musiclist_item_regdt);
				scaleTextSize(txv2);
			} else {
				// A recycled row carries the holder stored in its tag at the end of its previous
				// binding.
				holder = (MusicItemHolder) itemView.getTag();
			}
			// With no songs in the activity list, the row is returned before any content, listener
			// or holder tag is set.
			if (songList.size() < 1) return itemView;

			LinearLayout llBullet = (LinearLayout)itemView.findViewById(R.id.ly_item_bullet);
			scaleLayout(llBullet, 60, 60);
			ImageView ivismenu_item_photo = (ImageView)itemView.findViewById(R.id.iv_item_bullet);
			ivismenu_item_photo.setImageResource(R.drawable.music_bullet_unit);
			scaleImageView(ivismenu_item_photo, 40 , 40);

			ImageView ivPremium = (ImageView)itemView.findViewById(R.id.iv_premium);
			// Premium items show the badge; all others clear the image and use GONE, so the cell
			// takes no room in the row.
			if (songs.get(position).premium == 1){
				scaleViewSize(ivPremium, 85, 85);
				ivPremium.setImageResource(R.drawable.icon_premium2);
				ivPremium.setVisibility(View.VISIBLE);
			}
			else{
				ivPremium.setImageResource(0);
				ivPremium.setVisibility(View.GONE);
			}

			//ahr곡
			ImageView ivArrName = (ImageView)itemView.findViewById(R.id.iv_arrname);
			// Arranger code 101 is checked first, so a song matching both conditions gets the logo
			// rather than the tutorial button.
			if (songs.get(position).arrangerCode == 101){
				scaleViewSize(ivArrName, 85, 85);
				ivArrName.setImageResource(R.drawable.icon_logo_ahr);
				ivArrName.setVisibility(View.VISIBLE);

			}else if(songs.get(position).songId.equalsIgnoreCase("1765")){
				// This icon is sized from the row height rather than a fixed value: a 74 px row
				// passes 74 * 0.6 = 44.4.
				scaleViewSize(ivArrName, itemHeight*0.6f, itemHeight*0.6f);
				ivArrName.setImageResource(R.drawable.play_btn_tutorial);
				ivArrName.setVisibility(View.VISIBLE);
			}else{
				ivArrName.setImageResource(0);
				ivArrName.setVisibility(View.GONE);
			}

			ImageView ivsongitem_level = (ImageView)itemView.findViewById(R.id.iv_musiclist_item_level);
			scaleViewSize(ivsongitem_level, 95, 95);

			// levelType 1 selects the b-series badges and 2 the y-series; any other levelType, or
			// a level outside 0 to 5, sets no image in this call.
			if (songs.get(position).levelType == 1){
				if (songs.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean?R.drawable.level_b0:R.drawable.level_b0_e);
				else if (songs.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_b1);
				else if (songs.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_b2);
				else if (songs.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_b3);
				else if (songs.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_b4);
				else if (songs.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_b5);

			} else	if (songs.get(position).levelType == 2){
				if (songs.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean? R.drawable.level_y0:R.drawable.level_y0_e);
				else if (songs.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_y1);
				else if (songs.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_y2);
				else if (songs.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_y3);
				else if (songs.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_y4);
				else if (songs.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_y5);
			}

			TextView ivSongName = (TextView)itemView.findViewById(R.id.text_musiclist_item_title);
			ivSongName.setText(songs.get(position).title);

			TextView ivRegName = (TextView)itemView.findViewById(R.id.text_musiclist_item_regdt);
			ivRegName.setText(songs.get(position).regDate);

			RelativeLayout outLayout = (RelativeLayout)itemView.findViewById(R.id.ly_musiclist_item_level);
			LinearLayout ly_title = (LinearLayout)itemView.findViewById(R.id.ly_musiclist_item_title);
			RelativeLayout outLayout3 = (RelativeLayout)itemView.findViewById(R.id.ly_musiclist_item_regdt);
			RelativeLayout outLayoutHeart = (RelativeLayout)itemView.findViewById(R.id.ly_musiclist_item_pop);

			// Colors and typefaces are set in both branches, so a recycled row that was
			// highlighted before returns to the plain look when it no longer matches
			// selectedIndex.
			if (ly_title != null) {
				if (position == selectedIndex) {
					outLayout.setBackgroundColor(Color.parseColor("#eff0f2"));
					ly_title.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayout3.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayoutHeart.setBackgroundColor(Color.parseColor("#eff0f2"));
					ivSongName.setTypeface(null, Typeface.BOLD);
					ivRegName.setTypeface(null, Typeface.BOLD);
				} else {
					outLayout.setBackgroundColor(Color.parseColor("#fcfcfe"));
					ly_title.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayout3.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayoutHeart.setBackgroundColor(Color.parseColor("#fcfcfe"));
					ivSongName.setTypeface(null, Typeface.NORMAL);
					ivRegName.setTypeface(null, Typeface.NORMAL);
				}
			}
			ImageView ivHeartOut = (ImageView)itemView.findViewById(R.id.iv_pop_heart1);
			ImageView ivHeartOff = (ImageView)itemView.findViewById(R.id.iv_pop_heart2);
			ImageView ivHeartOn1 = (ImageView)itemView.findViewById(R.id.iv_pop_heart3);

			// 좋아요
			ivHeartOut.setVisibility(View.INVISIBLE);
			// Only the middle heart is shown: off when liked is 0, on for any other value; the
			// first and third hearts are hidden.
			if(songs.get(position).liked == 0)ivHeartOff.setImageResource(R.drawable.music_icon_heart_off);
			else ivHeartOff.setImageResource(R.drawable.music_icon_heart_on);
			ivHeartOn1.setVisibility(View.INVISIBLE);

			holder.titleLayout = (LinearLayout)itemView.findViewById(R.id.ly_musiclist_item_title);
			// The position tag lets the shared menuTouchListener tell which row's title was
			// touched.
			holder.titleLayout.setTag(position);
			holder.titleLayout.setOnTouchListener(menuTouchListener);

			View titleLayout = itemView.findViewById(R.id.ly_musiclist_item_level);
			// Returning false leaves the touch unconsumed, so it keeps being dispatched after
			// categoryIndex is recorded.
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			// The date cell records category 3, the only cell that sets a value other than 1.
			titleLayout = itemView.findViewById(R.id.ly_musiclist_item_regdt);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 3;
					return false;
				}
			});

			// The like cell gets the same position tag, read by popTouchListener.
			itemView.findViewById(R.id.ly_musiclist_item_pop).setTag(position);
			itemView.findViewById(R.id.ly_musiclist_item_pop).setOnTouchListener(popTouchListener);


			// All three heart images are resized to 40 by 40 on every binding, including rows
			// reused from the recycler.
			ImageView ivHeartOff1 = (ImageView)itemView.findViewById(R.id.iv_pop_heart1);
			scaleViewSize(ivHeartOff1, 40, 40);
			ImageView ivHeartOut1 = (ImageView)itemView.findViewById(R.id.iv_pop_heart2);
			scaleViewSize(ivHeartOut1, 40, 40);
			ImageView ivHeartOn2 = (ImageView)itemView.findViewById(R.id.iv_pop_heart3);
			scaleViewSize(ivHeartOn2, 40, 40);

			// Gives every row the screen-derived height computed above, in place of the inflated
			// layout's own height.
			itemView.setLayoutParams(param);
			// This tag is what the recycling branch reads back the next time the row is reused.
			itemView.setTag(holder);

			return itemView;
		}

		class MusicItemHolder {
			public LinearLayout titleLayout = null;
		}
	}

	/* 강좌 리스트 Adapter
	 */
	public class LectureListAdapter extends ArrayAdapter<CategoryItem> {
		private LayoutInflater inflater = null;
		private Context context = null;
		private ArrayList<CategoryItem> lectures;
		private LectureItemHolder holder = null;

		/**
		 * As with the song adapter, textViewResourceId only reaches the superclass; getView
		 * inflates lecturelist_item itself.
		 */
		public LectureListAdapter(Context context, int textViewResourceId,	ArrayList<CategoryItem> objects) {
			super(context, textViewResourceId, objects);
			this.lectures = objects;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			currentPosition = position;

			ListView lv_lecturelist = (ListView)findViewById(R.id.lv_lecturelist);
			
			// Same height rule as the song rows, so both lists use equal row heights, e.g. 148 px
			// on a 2560 px screen.
			int itemHeight = (int)(screenWidth * 148.0f/2560.0f);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeight);

			if (itemView == null) {	//아이템뷰가 없을 시에만 inflate 한다. 왜냐하면 리스트뷰가 이미 방문한 아이템은 기억하고 있기 때문이다.
				holder = new LectureItemHolder();

				int layoutId = R.layout.lecturelist_item;
				itemView = inflater.inflate(layoutId, null);
				// The three text views are scaled once at inflation, as in the song adapter.
				TextView txvCourse = (TextView)itemView.findViewById(R.id.text_lecturelist_item_course);
				scaleTextSize(txvCourse);
				TextView txvGubun = (TextView)itemView.findViewById(R.id.text_lecturelist_item_gubun);
				scaleTextSize(txvGubun);
				TextView txvTitle = (TextView)itemView.findViewById(R.id.text_lecturelist_item_title);
				scaleTextSize(txvTitle);
			} else {
				// Unlike the song adapter, there is no empty-list check, so binding always
				// proceeds from the lectures list.
				holder = (LectureItemHolder)itemView.getTag();
			}

			ImageView ivsongitem_level = (ImageView)itemView.findViewById(R.id.iv_lecturelist_item_level);
			scaleViewSize(ivsongitem_level, 95, 95);

			// Badge choice follows the same levelType and level table as the song rows, including
			// the isKorean switch at level 0.
			if (lectures.get(position).levelType == 1){
				if (lectures.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean?R.drawable.level_b0:R.drawable.level_b0_e);
				else if (lectures.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_b1);
				else if (lectures.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_b2);
				else if (lectures.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_b3);
				else if (lectures.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_b4);
				else if (lectures.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_b5);

			} else	if (lectures.get(position).levelType == 2){
				if (lectures.get(position).level == 0) 	ivsongitem_level.setImageResource(isKorean? R.drawable.level_y0:R.drawable.level_y0_e);
				else if (lectures.get(position).level == 1) ivsongitem_level.setImageResource(R.drawable.level_y1);
				else if (lectures.get(position).level == 2) ivsongitem_level.setImageResource(R.drawable.level_y2);
				else if (lectures.get(position).level == 3) ivsongitem_level.setImageResource(R.drawable.level_y3);
				else if (lectures.get(position).level == 4) ivsongitem_level.setImageResource(R.drawable.level_y4);
				else if (lectures.get(position).level == 5) ivsongitem_level.setImageResource(R.drawable.level_y5);
			}

			// Starts empty, so the title renders blank when the bullet image is absent or
			// readState is neither 0 nor 1.
			String strHtml = "";
			ImageView ivlecotr_item = (ImageView)itemView.findViewById(R.id.iv_item_bullet);
			if (ivlecotr_item != null) {
				// unread lectures show their title in bold
				if (lectures.get(position).readState == 0) {
					ivlecotr_item.setImageResource(R.drawable.icon_unread_lec);
					strHtml = "<Strong>" + lectures.get(position).title + "</Strong>";
				} else if (lectures.get(position).readState == 1) {
					ivlecotr_item.setImageResource(R.drawable.icon_read_lec);
					strHtml = lectures.get(position).title;
				}
			}
			TextView tvCourse = (TextView)itemView.findViewById(R.id.text_lecturelist_item_course);
			tvCourse.setText(lectures.get(position).course);

			TextView tvGubun = (TextView)itemView.findViewById(R.id.text_lecturelist_item_gubun);
			tvGubun.setText(lectures.get(position).gubun);

			TextView tvTitle = (TextView)itemView.findViewById(R.id.text_lecturelist_item_title);
			// Html.fromHtml turns the Strong tag into a bold span; the title text itself is also
			// parsed as HTML, so markup characters in it are interpreted rather than shown.
			tvTitle.setText(Html.fromHtml(strHtml), TextView.BufferType.SPANNABLE);

			RelativeLayout outLayout1 = (RelativeLayout)itemView.findViewById(R.id.ly_lecturelist_item_course);
			RelativeLayout outLayout2 = (RelativeLayout)itemView.findViewById(R.id.ly_lecturelist_item_gubun);
			RelativeLayout outLayout3 = (RelativeLayout)itemView.findViewById(R.id.ly_lecturelist_item_level);
			LinearLayout ly_title = (LinearLayout)itemView.findViewById(R.id.ly_lecturelist_item_title);

			if (ly_title != null) {
				// The row at chargingPort gets the highlight colors and a bold typeface; other
				// rows get NORMAL, which changes only the base style, so an unread title keeps its
				// bold span.
				if (position == chargingPort) {
					outLayout1.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayout2.setBackgroundColor(Color.parseColor("#eff0f2"));
					outLayout3.setBackgroundColor(Color.parseColor("#eff0f2"));
					ly_title.setBackgroundColor(Color.parseColor("#eff0f2"));
					tvTitle.setTypeface(null, Typeface.BOLD);
				} else {
					outLayout1.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayout2.setBackgroundColor(Color.parseColor("#fcfcfe"));
					outLayout3.setBackgroundColor(Color.parseColor("#fcfcfe"));
					ly_title.setBackgroundColor(Color.parseColor("#fcfcfe"));
					tvTitle.setTypeface(null, Typeface.NORMAL);
				}
			}

			holder.titleLayout = (LinearLayout)itemView.findViewById(R.id.ly_lecturelist_item_title);
			// The position tag lets the shared menuTouchListener identify the touched lecture row.
			holder.titleLayout.setTag(position);
			holder.titleLayout.setOnTouchListener(menuTouchListener);

			// The course, gubun and level cells all set categoryIndex to 1 and leave the touch
			// unconsumed.
			View titleLayout = itemView.findViewById(R.id.ly_lecturelist_item_course);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			titleLayout = itemView.findViewById(R.id.ly_lecturelist_item_gubun);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			titleLayout = itemView.findViewById(R.id.ly_lecturelist_item_level);
			titleLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;
					return false;
				}
			});

			// Forces the lecture row to the computed height, overriding the inflated layout.
			itemView.setLayoutParams(param);
			itemView.setTag(holder);

			return itemView;
		}

		/**
		 * Keeps only the title layout; every other view is found again with findViewById on each
		 * binding.
		 */
		class LectureItemHolder {
			public LinearLayout titleLayout = null;
		}
	}
}
