/*
 * Sets how parts of the screen look: it opens or closes the score and lecture submenus, sizes
 * tagged images across a view tree, sets up a page indicator from the cover list, and marks one of
 * four selection circles. The fold logic reads one boolean field per submenu and never writes it,
 * so a caller sets that flag first and then calls updateFoldMenu with the submenu code.
 * setScoreImageViews walks nested ViewGroups and passes each tagged ImageView to scaleViewSize
 * with a fixed width and height. setupIndicator needs pageIndicator assigned and coverIndexes
 * already filled, because the list size becomes the dot count.
 */
package com.garvifen.pianoschool.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import app.config.ServerUrls;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CircleAnimIndicator;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

// This file shows part 20 of 35 of the Main_Intro class. It covers the fold menu visibility,
// the page indicator setup, the score image scaling and the free cable selection.
// Members used here and declared in other parts:
//   public void scaleViewSize(ImageView view, float width, float height)
//   public void logEvent(int level, String message)
//   public class SongListAdapter extends ArrayAdapter<SongListItem>
public class Main_Intro extends SynthActivityBase implements ServerUrls, PurchasesUpdatedListener {

	/**
	 * Read only by submenu 401 in updateFoldMenu. When false, the play and song category rows show
	 * with the fold icon; when true, they are set to GONE and the icon becomes unfold.
	 */
	boolean isBusy = false;				// true 이면, 숨김
	/**
	 * Read only by submenu 402 in updateFoldMenu, which covers the eight genre rows.
	 */
	boolean isBluetoothConnected = false;	// true 이면, 숨김
	/**
	 * Read only by submenu 403 in updateFoldMenu, which covers the begin row and level rows lv1 to
	 * lv5.
	 */
	boolean isAudioMuted = false;			// true 이면, 숨김
	/**
	 * Read only by submenu 404 in updateFoldMenu, which covers the child and adult age rows.
	 */
	boolean isTutorialShown = false;			// true 이면, 숨김
	/**
	 * Read only by submenu 405 in updateFoldMenu, which covers the thirteen key rows.
	 */
	boolean isFirstRun = false;				// true 이면, 숨김
	boolean excludeLevel1 = false;
	boolean excludeLevel2 = false;
	boolean isCheckingUpdate = false;			// true 이면, 숨김
	boolean isCategorySelected = false;		// true 이면, 숨김
	boolean isDownloadComplete = false;		// true 이면, 숨김
	boolean isCharging = false;				// true 이면, 숨김
	/**
	 * Read only by lecture submenu 416: four technical rows, each followed by a divider line, 18
	 * to 21.
	 */
	boolean finishedFlag = false;				// true 이면, 숨김

	/**
	 * Its size sets how many dots setupIndicator creates, so entries must be added before that
	 * call. For example, three entries give a three-dot indicator.
	 */
	ArrayList<String> coverIndexes = new ArrayList<>();

	/**
	 * setupIndicator uses this with no null check, so it must be assigned before that method runs.
	 */
	CircleAnimIndicator pageIndicator;
	List<Purchase> purchases;
	int pageIndex2;
	SongListAdapter songListAdapter = null;
	String savedText = "";


	/**
	 * Applies the stored flag of one submenu to its views: it sets the arrow image and shows or
	 * hides every row of that group. Codes 401 to 405 belong to the score submenus and 411 to 416
	 * to the lecture submenus. A code with no branch only writes the log line and changes no view.
	 * The method does not toggle anything itself, so calling it twice with the same flag gives the
	 * same result.
	 */
	public void updateFoldMenu(int subMenuIndex) {
		// The log label differs from the method name, so search the logs for this label when
		// tracing calls.
		logEvent(1, ">> fSetChangeFoldInit > iScoreSubMenu - " + subMenuIndex);

		// 악보선택 서브메뉴의 펼침/숨김을 결정한다.
		// 각 서브메뉴아이템의 펼침/숨김을 설정한다.
		if(subMenuIndex==401) {
			// Example: with code 401 and isBusy false, the arrow gets music_btn_fold and both
			// category rows become VISIBLE.
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold1);
			// A false flag means open. Callers flip the field before calling if they want the
			// opposite state.
			if(!isBusy) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_categ_play)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_categ_song)).setVisibility(View.VISIBLE);
			}else {
				// GONE is used rather than INVISIBLE, so the hidden rows take no layout space and
				// the rows below move up.
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_categ_play)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_categ_song)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==402) {
			// Example: with code 402 and isBluetoothConnected true, the arrow gets
			// music_btn_unfold and all eight genre rows are set to GONE.
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold2);
			if(!isBluetoothConnected) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_genre_classic)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_newage)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_kpop)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_pop)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_jazz)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_game)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_children)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_genre_ccm)).setVisibility(View.VISIBLE);
			}else {
				// The hide branch must list the same rows as the show branch. A row added to only
				// one branch would stay stuck in one state.
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_genre_classic)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_newage)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_kpop)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_pop)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_jazz)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_game)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_children)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_genre_ccm)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==403) {
			// Code 403 switches the begin row together with the five level rows.
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold3);
			if(!isAudioMuted) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_level_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv2)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv3)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv4)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv5)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_level_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv3)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv4)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_level_lv5)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==404) {
			// Code 404 switches just the two age rows.
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold4);
			if(!isTutorialShown) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);

				((LinearLayout)findViewById(R.id.ly_score_age_child)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_age_adult)).setVisibility(View.VISIBLE);

			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);

				((LinearLayout)findViewById(R.id.ly_score_age_child)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_age_adult)).setVisibility(View.GONE);
			}
		}
		else if(subMenuIndex==405) {
			// Code 405 switches the thirteen key rows. The hide branch below repeats the same
			// thirteen ids.
			ImageView iv = (ImageView)findViewById(R.id.iv_scoremenu_fold5);
			if(!isFirstRun) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_score_key_fs)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_b)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_e)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_a)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_d)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_g)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_c)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_f)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_bf)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_ef)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_af)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_df)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_score_key_gf)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_score_key_fs)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_b)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_e)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_a)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_d)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_g)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_c)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_f)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_bf)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_ef)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_af)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_df)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_score_key_gf)).setVisibility(View.GONE);
			}
		}

		// 교재선택 서브메뉴의 펼침/숨김을 결정한다.
		// 각 서브메뉴아이템의 펼침/숨김을 설정한다.
		if(subMenuIndex==411) {
			// This second chain is separate from the score chain above. Its codes never overlap
			// 401 to 405, so at most one branch of the whole method runs per call. In this chain
			// only 411, 412, 413, 415 and 416 have branches.
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold1);
			if(!isCheckingUpdate) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line2)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line3)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line3)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==412) {
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold2);
			if(!isCategorySelected) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line5)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line6)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line5)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line6)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==413) {
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold3);
			if(!isDownloadComplete) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line12)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line13)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_classic3_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line12)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line13)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==415) {
			// Code 415 is paired with the fold5 arrow and the isCharging flag.
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold5);
			if(!isCharging) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_begin)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_inter)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line15)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line16)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_begin)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_practice3_inter)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line15)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line16)).setVisibility(View.GONE);
			}
		}else if(subMenuIndex==416) {
			// Code 416 switches eight views, alternating technical rows and divider lines, under
			// the fold6 arrow.
			ImageView iv = (ImageView)findViewById(R.id.iv_lecturemenu_fold6);
			if(!finishedFlag) {
				// 화면을 펼침
				iv.setImageResource(R.drawable.music_btn_fold);
				((LinearLayout)findViewById(R.id.ly_lecture_technical1_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line18)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical2_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line19)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical3_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line20)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical4_categ1)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.ly_lecture_line21)).setVisibility(View.VISIBLE);
			}else {
				iv.setImageResource(R.drawable.music_btn_unfold);
				((LinearLayout)findViewById(R.id.ly_lecture_technical1_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line18)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical2_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line19)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical3_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line20)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_technical4_categ1)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.ly_lecture_line21)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Configures pageIndicator with one item per entry in coverIndexes. Calling it again after the
	 * list changes sets the indicator up with the new count.
	 */
	public void setupIndicator() {
		// 15 and 300 go to CircleAnimIndicator unchanged. Their units are whatever that class
		// defines.
		this.pageIndicator.setItemMargin(15);
		this.pageIndicator.setAnimDuration(300);
		// The same drawable is passed in both resource slots of setup.
		this.pageIndicator.setup(this.coverIndexes.size(), R.drawable.bullet_main_b, R.drawable.bullet_main_b);
	}

	/**
	 * Walks the given view tree depth first and sizes each ImageView by its tag. Check images get
	 * 41 by 41, fold arrows 30 by 30, sort icons 20 by 20, the search button 46 by 46 and lecture
	 * menu icons 50 by 50.
	 */
	public void setScoreImageViews(final ViewGroup vg) {
		// The child count is read on each loop pass, and this loop does not add or remove
		// children.
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			// An ImageView with no tag is skipped. An ImageView is never a ViewGroup, so it never
			// reaches the recursive branch either.
			if (child instanceof ImageView && child.getTag() != null) {
				// Tags are compared with Object.equals, so only a String tag with exactly this
				// text matches. A tag set in layout XML such as android:tag="ScoreMenuCheck" is a
				// String and matches.
				if (child.getTag().equals("ScoreMenuCheck")) {
					scaleViewSize((ImageView) child, 41.0f, 41.0f);
				} else if (child.getTag().equals("ScoreMenuFold")) {
					scaleViewSize((ImageView) child, 30.0f, 30.0f);
				} else if (child.getTag().equals("ScoreIconSort")) {
					scaleViewSize((ImageView) child, 20.0f, 20.0f);
				} else if (child.getTag().equals("BtnSearch")) {
					scaleViewSize((ImageView) child, 46.0f, 46.0f);
				} else if (child.getTag().equals("IconLectureMenu")) {
					scaleViewSize((ImageView) child, 50.0f, 50.0f);
				}
				// Runs for every tagged ImageView, including ones whose tag matched no size, so
				// unmatched tags still show up in the log.
				logEvent(1, ">> setScoreImgView > child.getTag() - " + child.getTag());
			} else if (child instanceof ViewGroup) {
				// Recursion reaches images at any depth. For example, a LinearLayout holding an
				// ImageView tagged BtnSearch leads to scaleViewSize on that image with 46 by 46.
				setScoreImageViews((ViewGroup) child);
			}
		}
	}

	/**
	 * Marks one of four circles as selected based on linkInfo and marks the other three as off.
	 * Each circle is set on every call, so no earlier selection is left behind.
	 */
	public void updateFreeCableSelection(String linkInfo) {
		// findViewById returns null when the current layout lacks an id, and the
		// setBackgroundResource calls below would then throw.
		LinearLayout linear1 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel11);
		LinearLayout linear2 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel12);
		LinearLayout linear3 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel13);
		LinearLayout linear4 = (LinearLayout)findViewById(R.id.ly_freecable_step1_sel14);

		// linkInfo must not be null, because calling equalsIgnoreCase on null throws. For digit
		// strings the ignore-case compare works the same as plain equals.
		if(linkInfo.equalsIgnoreCase("1")) {
			linear1.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear1.setBackgroundResource(R.drawable.select_circle_off);
		}

		// Example: with linkInfo "2", this circle gets select_circle_on and circles 1, 3 and 4 get
		// select_circle_off.
		if(linkInfo.equalsIgnoreCase("2")) {
			linear2.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear2.setBackgroundResource(R.drawable.select_circle_off);
		}

		if(linkInfo.equalsIgnoreCase("3")) {
			linear3.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear3.setBackgroundResource(R.drawable.select_circle_off);
		}

		// A value outside "1" to "4", such as "0" or an empty string, leaves all four circles off.
		if(linkInfo.equalsIgnoreCase("4")) {
			linear4.setBackgroundResource(R.drawable.select_circle_on);
		}else {
			linear4.setBackgroundResource(R.drawable.select_circle_off);
		}
	}

}
