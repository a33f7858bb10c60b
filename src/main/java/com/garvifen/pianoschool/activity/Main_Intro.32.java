/*
 * Main_Intro turns ScoreItem lists into list rows for three screens: the user's scores, recently
 * played songs and free songs, one ArrayAdapter subclass each. Each getView inflates a row layout
 * only when no recycled view is supplied and scales its text once at that point. On every call it
 * then rebinds the level icon, the coloured info line, the title, the date and the touch handlers.
 * The adapters share the activity's screenWidth, isKorean, currentPosition and categoryIndex
 * fields and its menuTouchListener. Three comparators order SongListItem entries by key or by
 * count.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.config.ServerUrls;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.MiniVideoControllerView;
import com.garvifen.pianoschool.data.ScoreItem;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;

public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

	SongListAdapter songListAdapter = null;

	// put data in this
	ArrayList<ScoreItem> contentItems = new ArrayList<ScoreItem>();

	/**
	 * Pixel width that every row height is derived from; while it is 0 the computed row height is
	 * 0, so it must be set before any adapter draws.
	 */
	int screenWidth = 0;
	float scaleFactor = 0f;
	/**
	 * Starts at 1 and is set to 1 or 3 when the level cell or the date cell of a my-score row is
	 * touched.
	 */
	int categoryIndex = 1;

	/**
	 * Only the level-0 icons have a separate non-Korean drawable; levels 1 to 5 use the same image
	 * either way.
	 */
	boolean isKorean = true;

	MiniVideoControllerView dataStore2;
	int pageIndex2;
	/**
	 * Overwritten with the position of whichever row any adapter built last, so it follows drawing
	 * order rather than the user's selection.
	 */
	int currentPosition;

	/**
	 * Orders by key with String.compareTo, so the order is case-sensitive and a null key throws.
	 */
	static class KeyAscComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem a, SongListItem b) {
			return a.key.compareTo(b.key);
		}
	}

	/**
	 * Higher count first; equal counts fall back to key ascending. For example, counts 5 and 3 put
	 * the 5 first, while counts 4 and 4 with keys "a" and "b" put "a" first.
	 */
	static class CountDescComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem a, SongListItem b) {
			String s1 = a.key;
			String s2 = b.key;
			int c1 = a.count;
			int c2 = b.count;
			int result = 0;
	
			// Explicit comparisons rather than subtracting the counts, so very large or negative
			// counts cannot overflow into the wrong sign.
			if (c1>c2) result = -1;		// desc
			else if (c1<c2) result = 1;
			else  result = s1.compareTo(s2);
	
			return result;
		}
	}

	/**
	 * Mirror of CountDescComparator: lower count first, with the same key tie-break.
	 */
	static class CountAscComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem a, SongListItem b) {
			String s1 = a.key;
			String s2 = b.key;
			int c1 = a.count;
			int c2 = b.count;
			int result = 0;
	
			if (c1<c2) result = -1;		// asc
			else if (c1>c2) result = 1;
			else  result = s1.compareTo(s2);
	
			return result;
		}
	}

// ---------------------------------------------------------------------------
	// Function : MyScoreListAdapter
	// Purpose  : my score list view
// ---------------------------------------------------------------------------
	public class MyScoreListAdapter extends ArrayAdapter<ScoreItem> {
		/**
		 * Replaced on every getView call, so it is only meaningful within the call that set it;
		 * each row's own holder lives in that row's view tag.
		 */
		private MyScoreViewHolder holder = null;
		private Context context = null;

		private ArrayList<ScoreItem> items = null;
		private LayoutInflater inflater = null;
	
		/**
		 * The adapter keeps the same list reference it hands to the superclass, so
		 * items.get(position) reads the same entries the adapter reports for that position.
		 */
		public MyScoreListAdapter(Context _context, int textViewResourceId, ArrayList<ScoreItem> objects) {
			super(_context, textViewResourceId, objects);
		
			this.items = objects;
			this.context = _context;
			this.inflater = LayoutInflater.from(_context);
		}
	
		/**
		 * Builds or recycles one my-score row: it inflates and scales only when convertView is
		 * null, then on every call sets the icon, the text and the listeners from
		 * items.get(position).
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View v = convertView;

			currentPosition = position;
	
			ListView lv_myscorelist = (ListView)findViewById(R.id.lv_freesonglist);
			// Row height scales a 148-pixel height on a 2560-wide reference screen; a
			// 1280-pixel-wide screen gives 1280*148/2560 = 74.
			int layoutHeight = (int)(screenWidth*148.0F/2560.0F);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)layoutHeight);

			// Data process
			if (v == null) {
				// Sizes are scaled only on fresh inflation, so a recycled row keeps the sizes it
				// received when it was first created.
				holder = new MyScoreViewHolder();
				// Inflating with a null parent drops the layout's root parameters; the AbsListView
				// parameters set before returning replace them.
				v = inflater.inflate(R.layout.myscorelist_item, null);

				TextView textInfoLevel = (TextView)v.findViewById(R.id.text_myscore_item_info);
				scaleTextSize(textInfoLevel);

				TextView textTitle = (TextView)v.findViewById(R.id.text_myscore_item_title);
				scaleTextSize(textTitle);

				TextView textRegdt = (TextView)v.findViewById(R.id.text_myscore_item_regdt);
				scaleTextSize(textRegdt);

				TextView textUsingCnt = (TextView)v.findViewById(R.id.text_myscore_item_usingcnt);
				// The using-count text is hidden here; the count is still written into it later,
				// but it stays invisible.
				textUsingCnt.setVisibility(View.GONE);

				ImageView iv_pop_heart = (ImageView)v.findViewById(R.id.iv_pop_heart1);
				iv_pop_heart.setVisibility(View.VISIBLE);
				scaleViewSize(iv_pop_heart, 40.0F, 40.0F);
			}
			else
				holder = (MyScoreViewHolder)v.getTag(); 

			logEvent(1, ">> MyScoreListAdapter > item.get(position).sid - " + items.get(position).sid);

			ImageView iconView = (ImageView)v.findViewById(R.id.iv_myscore_item_level);
			// The icon is rescaled to a 95 by 95 reference size on every bind, not only on
			// inflation.
			scaleViewSize(iconView, 95.0F, 95.0F);
			// levelType 1 selects the b-series icons and 2 the y-series, with level 0 depending on
			// isKorean. Any other level or levelType sets nothing, so a recycled row keeps its
			// previous icon.
			if (items.get(position).levelType == 1) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_b0);
					else iconView.setImageResource(R.drawable.level_b0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_b1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_b2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_b3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_b4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_b5);
			}
			else if (items.get(position).levelType == 2) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_y0);
					else iconView.setImageResource(R.drawable.level_y0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_y1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_y2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_y3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_y4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_y5);
			}

			// Orange is the default for every levelType except 1, which gets cyan. For levelText
			// "L1" and detail "Easy", the line renders "L1" in that colour, then "Easy" in grey,
			// then a period.
			String info_hex = "#fa9052";
			if (items.get(position).levelType == 1) info_hex = "#00cdcd"; 
			String strInfo = "<font color='" + info_hex + "'>" + items.get(position).levelText + "</font>  <font color='#8d8f9b'>" + items.get(position).detail + "</font>.";
			TextView textLevel = (TextView)v.findViewById(R.id.text_myscore_item_info);
			// The text passes through Html.fromHtml, so any markup characters inside levelText or
			// detail are interpreted rather than shown.
			textLevel.setText(Html.fromHtml(strInfo), TextView.BufferType.SPANNABLE);

			TextView textTitle = (TextView)v.findViewById(R.id.text_myscore_item_title);
			String strMyScoreTitle = items.get(position).title;
			logEvent(1, ">>strMyScoreTitle[" + strMyScoreTitle + "]");
			// Here and in the recent list the title is parsed as HTML; the free list sets it as
			// plain text.
			textTitle.setText(Html.fromHtml(strMyScoreTitle), TextView.BufferType.SPANNABLE);

			TextView textRegdt = (TextView)v.findViewById(R.id.text_myscore_item_regdt);
			textRegdt.setText(items.get(position).regDate);

			TextView textUsingCnt = (TextView)v.findViewById(R.id.text_myscore_item_usingcnt);
			// The view is looked up again at bind time and written only if the layout provides it.
			if (textUsingCnt != null) {
				textUsingCnt.setText("" + items.get(position).usingCount);
			}

			// The position is stored as the layout's tag so the shared menuTouchListener can tell
			// which item was touched.
			holder.titleLayout = (LinearLayout)v.findViewById(R.id.ly_myscore_item_title);
			holder.titleLayout.setTag(Integer.valueOf(position));
			holder.titleLayout.setOnTouchListener(menuTouchListener);

			// New listener objects are attached on every bind. Returning false leaves the touch
			// unconsumed, so other handlers still see it after categoryIndex is recorded.
			v.findViewById(R.id.ly_musiclist_item_level).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 1;

					return false;
				}
			});

			v.findViewById(R.id.ly_musiclist_item_regdt).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					categoryIndex = 3;

					return false;
				}
			});

			// Tagged with the position so popTouchListener can resolve the touched item.
			v.findViewById(R.id.ly_musiclist_item_pop).setTag(Integer.valueOf(position));
			v.findViewById(R.id.ly_musiclist_item_pop).setOnTouchListener(popTouchListener);

			ImageView iv_pop_heart1 = (ImageView)v.findViewById(R.id.iv_pop_heart1);
			scaleViewSize(iv_pop_heart1, 40.0F, 40.0F);
			// A favorite of 0 shows the empty heart; any other value shows the filled one.
			if (items.get(position).favorite == 0)
				iv_pop_heart1.setImageResource(R.drawable.music_icon_heart_off);
			else
				iv_pop_heart1.setImageResource(R.drawable.music_icon_heart_on);

			v.setLayoutParams(layoutParams);
			// Storing the holder as the view tag is what lets the recycled branch above read it
			// back.
			v.setTag(holder); 
			return v;
		}

		class MyScoreViewHolder {
			public LinearLayout titleLayout = null;
		}

	}
	
// ---------------------------------------------------------------------------
// Function	: RecentSongAdapter
// Purpose	: recent song list view    
// ---------------------------------------------------------------------------
	public class RecentSongAdapter extends ArrayAdapter<ScoreItem> {
		/**
		 * Recent-song rows follow the same bind steps as the my-score rows, without the favorite
		 * heart, the using count or the category touch cells.
		 */
		private RecentViewHolder holder = null;
		private Context context = null;

		private ArrayList<ScoreItem> items = null;
		private LayoutInflater inflater = null;

		public RecentSongAdapter(Context _context, int textViewResourceId, ArrayList<ScoreItem> objects) {
			super(_context, textViewResourceId, objects);

			this.items = objects;
			this.context = _context;
			this.inflater = LayoutInflater.from(_context);
		}

		/**
		 * On null convertView it inflates recentlist_item and scales its three text views once. It
		 * then rebinds the icon, the info line, the HTML title and the date on every call.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			currentPosition = position;

			ListView lv_recentlist = (ListView)findViewById(R.id.lv_recentlist);
			int layoutHeight = (int)(screenWidth*148.0F/2560.0F);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)layoutHeight);

			// Data process
			if (v == null) {
				// As in the my-score adapter, text sizes are applied only when a new row is
				// inflated.
				holder = new RecentViewHolder();
				v = inflater.inflate(R.layout.recentlist_item, null);

				TextView textInfoLevel = (TextView)v.findViewById(R.id.text_recentsong_item_info);
				scaleTextSize(textInfoLevel);

				TextView textTitle = (TextView)v.findViewById(R.id.text_recentsong_item_title);
				scaleTextSize(textTitle);

				TextView textRegdt = (TextView)v.findViewById(R.id.text_recentsong_item_date);
				scaleTextSize(textRegdt);
			}
			else
				holder = (RecentViewHolder)v.getTag(); 

			ImageView iconView = (ImageView)v.findViewById(R.id.iv_recentsong_item_level);
			scaleViewSize(iconView, 95.0F, 95.0F);
			// Same icon mapping as the my-score rows; unmatched level values leave the recycled
			// icon in place.
			if (items.get(position).levelType == 1) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_b0);
					else iconView.setImageResource(R.drawable.level_b0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_b1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_b2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_b3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_b4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_b5);
			}
			else if (items.get(position).levelType == 2) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_y0);
					else iconView.setImageResource(R.drawable.level_y0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_y1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_y2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_y3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_y4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_y5);
			}

			String info_hex = "#fa9052";
			if (items.get(position).levelType == 1) info_hex = "#00cdcd"; 
			String strInfo = "<font color='" + info_hex + "'>" + items.get(position).levelText + "</font>  <font color='#8d8f9b'>" + items.get(position).detail + "</font>.";
			TextView textLevel = (TextView)v.findViewById(R.id.text_recentsong_item_info);
			textLevel.setText(Html.fromHtml(strInfo), TextView.BufferType.SPANNABLE);

			TextView textTitle = (TextView)v.findViewById(R.id.text_recentsong_item_title);
			String strRecentTitle = items.get(position).title;
			logEvent(1, ">>strRecentTitle[" + strRecentTitle + "]");
			textTitle.setText(Html.fromHtml(strRecentTitle), TextView.BufferType.SPANNABLE);

			TextView textRegdt = (TextView)v.findViewById(R.id.text_recentsong_item_date);
			textRegdt.setText(items.get(position).regDate);

			// The position tag on the content layout lets menuTouchListener find the item.
			holder.contentLayout = (LinearLayout)v.findViewById(R.id.layout_recentsong_item_content);
			holder.contentLayout.setTag(Integer.valueOf(position));
			holder.contentLayout.setOnTouchListener(menuTouchListener);

			v.setLayoutParams(layoutParams);
			v.setTag(holder); 
			return v;
		}

		class RecentViewHolder {
			public LinearLayout contentLayout = null;
		}

	}

// ---------------------------------------------------------------------------
	// Function : FreeSongAdapter
	// Purpose  : free song list view
// ---------------------------------------------------------------------------
	public class FreeSongAdapter extends ArrayAdapter<ScoreItem> {
		/**
		 * Free-song rows add a tutorial play button for one specific item and set the title as
		 * plain text.
		 */
		private FreeSongViewHolder holder = null;
		private Context context = null;

		private ArrayList<ScoreItem> items = null;
		private LayoutInflater inflater = null;
	
		public FreeSongAdapter(Context _context, int textViewResourceId, ArrayList<ScoreItem> objects) {
			super(_context, textViewResourceId, objects);
		
			this.items = objects;
			this.context = _context;
			this.inflater = LayoutInflater.from(_context);
		}
	
		/**
		 * Inflates freesonglist_item only for a null convertView, then on each call sets the
		 * tutorial button, the level icon, the info line, the title and the date.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			View v = convertView;

			currentPosition = position;
	
		ListView lv_freesonglist = (ListView)findViewById(R.id.lv_freesonglist);
			int layoutHeight = (int)(screenWidth*148.0F/2560.0F);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)layoutHeight);

		// Data process
		if (v == null) {
			holder = new FreeSongViewHolder();
			v = inflater.inflate(R.layout.freesonglist_item, null);

			TextView textInfoLevel = (TextView)v.findViewById(R.id.text_freesong_item_info);
			scaleTextSize(textInfoLevel);

			TextView textTitle = (TextView)v.findViewById(R.id.text_freesong_item_title);
			scaleTextSize(textTitle);

			TextView textRegdt = (TextView)v.findViewById(R.id.text_freesong_item_date);
			scaleTextSize(textRegdt);
		}
		else
			holder = (FreeSongViewHolder)v.getTag(); 

		ImageView iconView = (ImageView)v.findViewById(R.id.iv_freesong_item_level);
		scaleViewSize(iconView, 95.0F, 95.0F);

			// use the arrow_name imageview for the tutorial demo
			ImageView ivArrName = (ImageView)v.findViewById(R.id.iv_arrname);
			// Only the item whose sid equals "1765", ignoring case, gets the tutorial button,
			// sized at 60% of the row height: for a 74-pixel row, 74*0.6 = 44.4. A null sid throws
			// here.
			if (items.get(position).sid.equalsIgnoreCase("1765")) {
				logEvent(1, "freeScore - " + items.get(position).sid);
				float buttonSize = layoutHeight*0.6f;
				scaleViewSize(ivArrName, buttonSize, buttonSize);
				ivArrName.setImageResource(R.drawable.play_btn_tutorial);
				ivArrName.setVisibility(View.VISIBLE);
			}
			else {
				logEvent(1, "NonScore - " + items.get(position).sid);
				// Clearing the image and hiding the view matters because this row may be recycled
				// from the tutorial row.
				ivArrName.setImageResource(0);
				ivArrName.setVisibility(View.GONE);
			}

			// Same level-to-icon mapping as the other adapters, with the same isKorean choice at
			// level 0.
			if (items.get(position).levelType == 1) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_b0);
					else iconView.setImageResource(R.drawable.level_b0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_b1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_b2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_b3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_b4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_b5);
			}
			else if (items.get(position).levelType == 2) {
				if (items.get(position).level == 0) {
					if (isKorean) iconView.setImageResource(R.drawable.level_y0);
					else iconView.setImageResource(R.drawable.level_y0_e);
				}
				else if (items.get(position).level == 1) iconView.setImageResource(R.drawable.level_y1);
				else if (items.get(position).level == 2) iconView.setImageResource(R.drawable.level_y2);
				else if (items.get(position).level == 3) iconView.setImageResource(R.drawable.level_y3);
				else if (items.get(position).level == 4) iconView.setImageResource(R.drawable.level_y4);
				else if (items.get(position).level == 5) iconView.setImageResource(R.drawable.level_y5);
			}

			// Orange by default and cyan for levelType 1, rendered through Html.fromHtml as in the
			// other lists.
			String info_hex = "#fa9052";
			if (items.get(position).levelType == 1) info_hex = "#00cdcd"; 
			String strInfo = "<font color='" + info_hex + "'>" + items.get(position).levelText + "</font>  <font color='#8d8f9b'>" + items.get(position).detail + "</font>.";
		TextView textLevel = (TextView)v.findViewById(R.id.text_freesong_item_info);
			textLevel.setText(Html.fromHtml(strInfo), TextView.BufferType.SPANNABLE);

		TextView textTitle = (TextView)v.findViewById(R.id.text_freesong_item_title);
		// Unlike the other two lists, the title is not parsed as HTML, so any markup appears
		// literally.
		textTitle.setText(items.get(position).title);

		TextView textRegdt = (TextView)v.findViewById(R.id.text_freesong_item_date);
		textRegdt.setText(items.get(position).regDate);

		// The position tag on the content layout lets the shared menuTouchListener identify the
		// touched item.
		holder.contentLayout = (LinearLayout)v.findViewById(R.id.layout_freesong_item_content);
		holder.contentLayout.setTag(Integer.valueOf(position));
		holder.contentLayout.setOnTouchListener(menuTouchListener);

		v.setLayoutParams(layoutParams);
			v.setTag(holder); 
			return v;
		}

		/**
		 * Carries only the content layout reference, refreshed on each bind.
		 */
		class FreeSongViewHolder {
			public LinearLayout contentLayout = null;
		}
	}

}
