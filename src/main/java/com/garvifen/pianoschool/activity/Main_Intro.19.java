/*
 * Filters a master song list into the displayed list and counts the same song attributes into
 * statistics text views. It also toggles a video-controller overlay with a delayed check, hides
 * the lecture panels, and starts Play Billing purchases. filterSongList and updateScoreStatistics
 * both read songList2 and count only entries whose X is 0. filterSongList rebuilds filteredSongs
 * from the filter flags, then notifies songListAdapter and calls applySortOrder. billingClient
 * must be ready before either billing method runs; launchBillingFlow's result is only logged.
 */
package com.garvifen.pianoschool.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import app.config.ServerUrls;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.List;

/**
 * As a PurchasesUpdatedListener it can receive purchase results from a billing client it is
 * registered with; the billing methods here only log the immediate response code.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls,
		PurchasesUpdatedListener {

	/**
	 * Both startBillingFlow and startSubscriptionUpgrade launch through this client with this
	 * activity, so it must be built and connected before either is called.
	 */
	private BillingClient billingClient;
	SkuDetails skuDetails;
	String purchaseToken;
	List<Purchase> ownedPurchaseList;
	/**
	 * Stays null until assigned; while null, filterSongList skips the adapter refresh and shows
	 * the no-songs toast even when songs matched.
	 */
	SongListAdapter songListAdapter = null;

	/**
	 * Cleared and refilled by every filterSongList call; it holds the same SongListItem objects as
	 * songList2, not copies.
	 */
	ArrayList<SongListItem> filteredSongs = new ArrayList<SongListItem>();

	/**
	 * Source list that filterSongList and updateScoreStatistics only read; neither method adds to
	 * it or removes from it.
	 */
	ArrayList<SongListItem> songList2 = new ArrayList<SongListItem>();

	public TextView statusText;
	TextView durationText;
	float heightScale = 0;

	String sessionId = "";
	String songId = "";
	String lastMenuCode = "0";
	ListView songListView = null;

	/**
	 * In filterSongList a false flag hides songs of the matching category (S 1 or 2) or genre (T 1
	 * to 7 or 9), and a true flag lets them through; every flag starts false.
	 */
	boolean excludePlay = false;
	boolean excludeSong = false;
	boolean excludeClassic = false;
	boolean excludeNewAge = false;
	boolean excludeKpop = false;
	boolean excludePop = false;
	boolean excludeJazz = false;
	boolean excludeGame = false;
	boolean excludeChildrenGenre = false;
	boolean excludeCcm = false;

	/**
	 * Match level Q 0 to 5 in the same false-hides way; a song with Q above 5 is never hidden by
	 * these, though the statistics count it under level 5.
	 */
	boolean excludeLevelBegin = false;
	boolean excludeLevel1 = false;
	boolean excludeLevel2 = false;
	boolean excludeLevel3 = false;
	boolean excludeLevel4 = false;
	boolean excludeLevel5 = false;

	/**
	 * While age1Checked is false, songs with U 1 and V 0 are hidden; while age2Checked is false,
	 * songs with V 1 and U 0 are hidden. Songs with both U and V set, or neither, pass either way.
	 */
	boolean age1Checked = false;
	boolean age2Checked = false;

	/**
	 * Compared against e0 case-insensitively in filterSongList; any key text other than the
	 * thirteen listed is never hidden by these flags.
	 */
	boolean excludeKeyFs = false;
	boolean excludeKeyB = false;
	boolean excludeKeyE = false;
	boolean excludeKeyA = false;

	boolean excludeKeyD = false;
	boolean excludeKeyG = false;
	boolean excludeKeyC = false;
	boolean excludeKeyF = false;

	boolean excludeKeyBb = false;
	boolean excludeKeyEb = false;
	boolean excludeKeyAb = false;
	boolean excludeKeyDb = false;
	boolean excludeKeyGb = false;

	/**
	 * Passed to applySortOrder after a filter that leaves at least one song.
	 */
	int currentYear = 2007;
	/**
	 * filterSongList resets this to -1, so no earlier position carries over into the rebuilt list.
	 */
	int selectedIndex = -1;

	/**
	 * True while fShowCoverMenu has posted updateRunnable and shown the overlay, so the next tap
	 * knows there is a pending callback to cancel.
	 */
	boolean controllerVisible = false;

	String accountName = "";

	/**
	 * Chooses the Korean or English text of the no-songs toast in filterSongList.
	 */
	boolean isKorean = true;

	/**
	 * Posted 3000 ms after the overlay is shown and removed when the overlay is toggled again
	 * before it runs.
	 */
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			checkControllerVisible();
		}
	};

	// fredom cabletype > cable 1,cable2 인 경우 setting
	public void setFreeCableStepSelection(String selectTarget) {
		LinearLayout ly_freecable_step1_sel21 = (LinearLayout) findViewById(R.id.ly_freecable_step1_sel21);
		LinearLayout ly_freecable_step1_sel22 = (LinearLayout) findViewById(R.id.ly_freecable_step1_sel22);

		// Only "1" or "2" lights an indicator, each lighting its own; any other value, such as
		// "0", turns both off. selectTarget must not be null.
		if (selectTarget.equalsIgnoreCase("1")) {
			ly_freecable_step1_sel21
					.setBackgroundResource(R.drawable.select_circle_on);
		} else {
			ly_freecable_step1_sel21
					.setBackgroundResource(R.drawable.select_circle_off);
		}

		if (selectTarget.equalsIgnoreCase("2")) {
			ly_freecable_step1_sel22
					.setBackgroundResource(R.drawable.select_circle_on);
		} else {
			ly_freecable_step1_sel22
					.setBackgroundResource(R.drawable.select_circle_off);
		}
	}

	// show score menu contents ration
	public void applyScoreMenuScale(ViewGroup v) {
		// Walks the view tree depth first, scaling LinearLayouts by tag and descending into every
		// other ViewGroup.
		for (int idx = 0; idx < v.getChildCount(); idx++) {

			View child = v.getChildAt(idx);

			// A tagged LinearLayout is scaled but not descended into; an untagged LinearLayout
			// fails this test and is descended into through the ViewGroup branch.
			if (child instanceof LinearLayout && child.getTag() != null) {
				if (child.getTag().equals("ScoreMenu1")) {
					// The three tags get ratios 116, 4 and 122; a tagged LinearLayout with any
					// other tag keeps its size but is still logged below.
					setLayoutHeightRatio((LinearLayout) child, 116f);
				} else if (child.getTag().equals("ScoreMenuSpace")) {
					setLayoutHeightRatio((LinearLayout) child, 4f);
				} else if (child.getTag().equals("ScoreMenuSub1")) {
					setLayoutHeightRatio((LinearLayout) child, 122f);
				}
				logEvent(1, ">> " + "setLLScaleHeight > child.getTag() - "
						+ child.getTag());

			} else if (child instanceof ViewGroup) {
				// 자식이 ViewGroup일 경우, 즉 여기에 또 자식들이 있는 경우 재귀호출
				applyScoreMenuScale((ViewGroup) child);
			}

		}
	}

	public void startBillingFlow(SkuDetails sku) {
		logEvent(1, ">> " + "billingStart >  - ");
		logEvent(1, ">> " + "billingStart >sku  - " + sku.getOriginalJson());
		// sku must come from an earlier details query; the returned response code is only logged
		// and not acted on.
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(sku).build();
		BillingResult billingResult = billingClient.launchBillingFlow(this,
				billingFlowParams);

		logEvent(1, ">> " + "billingStart >responseCode  - "
				+ billingResult.getResponseCode());
	}
	
	//수업중 수업가이드 데이터 안보이기
	public void hideLectureLines(){
		((LinearLayout) findViewById(R.id.ly_lecture_line1)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line2)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line3)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line4)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line5)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line6)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line7)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_group1)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_group2)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_classic_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_classic_inter)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice_inter)).setVisibility(View.GONE);
		
	}
	
	/**
	 * Refreshing here does nothing but call loadInterstitialAd.
	 */
	public void refreshView() {
		loadInterstitialAd();
	}
	//스코어 통계현황
	public void updateScoreStatistics() {
	    // Each array is indexed directly by a song's code, so S must lie in 0 to 2, T in 0 to 9
	    // and Q must not be negative, or the increments throw ArrayIndexOutOfBoundsException;
	    // keyCounts has 14 slots but only 0 to 12 are filled.
	    int[] levelCounts = new int[]{0, 0, 0, 0, 0, 0};
	    int[] cateCounts = new int[]{0, 0, 0};
	    int[] genreCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	    int[] keyCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	    for (int i = 0; i < songList2.size(); i++) {
	        int cateCode = songList2.get(i).S;
	        // Only songs with X equal to 0 are counted, the same rule filterSongList uses before
	        // adding a song.
	        if (songList2.get(i).X == 0) {
	            cateCounts[cateCode]++;
	        }
	    }
	    TextView textScoreCatePlay = (TextView) findViewById(R.id.text_score_cate_play_sub5);
	    TextView textScoreCateSong = (TextView) findViewById(R.id.text_score_cate_song_sub5);
	    // cateCounts[0] is counted but never shown; only categories 1 and 2 reach the screen.
	    textScoreCatePlay.setText(String.valueOf(cateCounts[1]));
	    textScoreCateSong.setText(String.valueOf(cateCounts[2]));
	    for (int i = 0; i < songList2.size(); i++) {
	        int genreCode = songList2.get(i).T;
	        if (songList2.get(i).X == 0) {
	            genreCounts[genreCode]++;
	        }
	    }
	    TextView textScoreGenreClassic = (TextView) findViewById(R.id.text_score_genre_classic_sub5);
	    TextView textScoreGenreNewage = (TextView) findViewById(R.id.text_score_genre_newage_sub5);
	    TextView textScoreGenreKpop = (TextView) findViewById(R.id.text_score_genre_kpop_sub5);
	    TextView textScoreGenrePop = (TextView) findViewById(R.id.text_score_genre_pop_sub5);
	    TextView textScoreGenreJazz = (TextView) findViewById(R.id.text_score_genre_jazz_sub5);
	    TextView textScoreGenreGame = (TextView) findViewById(R.id.text_score_genre_game_sub5);
	    TextView textScoreGenreChildren = (TextView) findViewById(R.id.text_score_genre_children_sub5);
	    TextView textScoreGenreCcm = (TextView) findViewById(R.id.text_score_genre_ccm_sub5);
	    // Genre codes map to views by index, not by order of the views: code 9 fills the children
	    // view and code 7 the CCM view, while codes 0 and 8 are counted but not shown. For
	    // example, a song with T 9 and X 0 adds one to the children count.
	    textScoreGenreClassic.setText(String.valueOf(genreCounts[1]));
	    textScoreGenreNewage.setText(String.valueOf(genreCounts[2]));
	    textScoreGenreKpop.setText(String.valueOf(genreCounts[3]));
	    textScoreGenrePop.setText(String.valueOf(genreCounts[4]));
	    textScoreGenreJazz.setText(String.valueOf(genreCounts[5]));
	    textScoreGenreGame.setText(String.valueOf(genreCounts[6]));
	    textScoreGenreChildren.setText(String.valueOf(genreCounts[9]));
	    textScoreGenreCcm.setText(String.valueOf(genreCounts[7]));

	    for (int i = 0; i < songList2.size(); i++) {
	        int levelCode = songList2.get(i).Q;
	        // Levels above 5 are clamped, so a song with Q 7 adds one to the lv5 count.
	        if (levelCode > 5) {
	            levelCode = 5;
	        }
	        if (songList2.get(i).X == 0) {
	            levelCounts[levelCode]++;
	        }
	    }
	    TextView textScoreLevelBegin = (TextView) findViewById(R.id.text_score_level_begin_sub5);
	    TextView textScoreLevelLv1 = (TextView) findViewById(R.id.text_score_level_lv1_sub5);
	    TextView textScoreLevelLv2 = (TextView) findViewById(R.id.text_score_level_lv2_sub5);
	    TextView textScoreLevelLv3 = (TextView) findViewById(R.id.text_score_level_lv3_sub5);
	    TextView textScoreLevelLv4 = (TextView) findViewById(R.id.text_score_level_lv4_sub5);
	    TextView textScoreLevelLv5 = (TextView) findViewById(R.id.text_score_level_lv5_sub5);
	    textScoreLevelBegin.setText(String.valueOf(levelCounts[0]));
	    textScoreLevelLv1.setText(String.valueOf(levelCounts[1]));
	    textScoreLevelLv2.setText(String.valueOf(levelCounts[2]));
	    textScoreLevelLv3.setText(String.valueOf(levelCounts[3]));
	    textScoreLevelLv4.setText(String.valueOf(levelCounts[4]));
	    textScoreLevelLv5.setText(String.valueOf(levelCounts[5]));

	    for (int i = 0; i < songList2.size(); i++) {
	        // Matching ignores case, so "bb" counts as Bb, and it is exact, so "Bb" never lands in
	        // the B slot; e0 must not be null. A key that matches none of the thirteen names is
	        // not counted.
	        if (songList2.get(i).e0.equalsIgnoreCase("F#")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[0]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("B")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[1]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("E")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[2]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("A")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[3]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("D")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[4]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("G")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[5]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("C")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[6]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("F")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[7]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("Bb")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[8]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("Eb")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[9]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("Ab")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[10]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("Db")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[11]++;
	            }
	        } else if (songList2.get(i).e0.equalsIgnoreCase("Gb")) {
	            if (songList2.get(i).X == 0) {
	                keyCounts[12]++;
	            }
	        }
	    }
	    TextView textScoreKeyFs = (TextView) findViewById(R.id.text_score_key_fs_sub5);
	    TextView textScoreKeyB = (TextView) findViewById(R.id.text_score_key_b_sub5);
	    TextView textScoreKeyE = (TextView) findViewById(R.id.text_score_key_e_sub5);
	    TextView textScoreKeyA = (TextView) findViewById(R.id.text_score_key_a_sub5);
	    TextView textScoreKeyD = (TextView) findViewById(R.id.text_score_key_d_sub5);
	    TextView textScoreKeyG = (TextView) findViewById(R.id.text_score_key_g_sub5);
	    TextView textScoreKeyC = (TextView) findViewById(R.id.text_score_key_c_sub5);
	    TextView textScoreKeyF = (TextView) findViewById(R.id.text_score_key_f_sub5);
	    TextView textScoreKeyBf = (TextView) findViewById(R.id.text_score_key_bf_sub5);
	    TextView textScoreKeyEf = (TextView) findViewById(R.id.text_score_key_ef_sub5);
	    TextView textScoreKeyAf = (TextView) findViewById(R.id.text_score_key_af_sub5);
	    TextView textScoreKeyDf = (TextView) findViewById(R.id.text_score_key_df_sub5);
	    TextView textScoreKeyGf = (TextView) findViewById(R.id.text_score_key_gf_sub5);
	    textScoreKeyFs.setText(String.valueOf(keyCounts[0]));
	    textScoreKeyB.setText(String.valueOf(keyCounts[1]));
	    textScoreKeyE.setText(String.valueOf(keyCounts[2]));
	    textScoreKeyA.setText(String.valueOf(keyCounts[3]));
	    textScoreKeyD.setText(String.valueOf(keyCounts[4]));
	    textScoreKeyG.setText(String.valueOf(keyCounts[5]));
	    textScoreKeyC.setText(String.valueOf(keyCounts[6]));
	    textScoreKeyF.setText(String.valueOf(keyCounts[7]));
	    textScoreKeyBf.setText(String.valueOf(keyCounts[8]));
	    textScoreKeyEf.setText(String.valueOf(keyCounts[9]));
	    textScoreKeyAf.setText(String.valueOf(keyCounts[10]));
	    textScoreKeyDf.setText(String.valueOf(keyCounts[11]));
	    textScoreKeyGf.setText(String.valueOf(keyCounts[12]));
	    // Child and adult songs are counted in separate passes, so a song with both U and V equal
	    // to 1 adds to both totals and the two can sum to more than the song count.
	    int childCount = 0;
	    for (int i = 0; i < songList2.size(); i++) {
	        if (songList2.get(i).U == 1) {
	            if (songList2.get(i).X == 0) {
	                childCount++;
	            }
	        }
	    }
	    TextView textScoreSubAgeChild = (TextView) findViewById(R.id.text_score_age_child_sub5);
	    textScoreSubAgeChild.setText(String.valueOf(childCount));
	    int adultCount = 0;
	    for (int i = 0; i < songList2.size(); i++) {
	        if (songList2.get(i).V == 1) {
	            if (songList2.get(i).X == 0) {
	                adultCount++;
	            }
	        }
	    }
	    TextView textScoreSubAgeAdult = (TextView) findViewById(R.id.text_score_age_adult_sub5);
	    textScoreSubAgeAdult.setText(String.valueOf(adultCount));
	}

	// show cover menu at innervideo play
	public void fShowCoverMenu(View view) {
		// Each call replaces any click listener already set on view.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

				logEvent(1, ">> " + "layoutInnerCtrl.getVisibility() - "
						+ layoutInnerCtrl.getVisibility());

				// Any pending check is removed before toggling, so an earlier timer cannot run
				// checkControllerVisible after the user hides or re-shows the overlay.
				if (controllerVisible)
					messageHandler.removeCallbacks(updateRunnable);

				if (layoutInnerCtrl.getVisibility() == View.VISIBLE) {
					layoutInnerCtrl.setVisibility(View.GONE);
					controllerVisible = false;
				} else {
					layoutInnerCtrl.setVisibility(View.VISIBLE);
					// Example: showing at 0 s schedules checkControllerVisible for 3 s; a tap at 1
					// s hides the overlay, cancels that check, and sets controllerVisible to
					// false.
					messageHandler.postDelayed(updateRunnable, 3000);
					controllerVisible = true;
				}
			}
		});
	}

	public void startSubscriptionUpgrade(
			final ArrayList<String> skuIds,
			SkuDetails sku, String token) {

		logEvent(1, ">> " + "billingSubscribeUpgradeTest > oldsku["
				+ skuIds + "],newsku[" + sku.getSku()
				+ "],token[" + token + "]");
		// token identifies the existing subscription purchase that sku replaces; the response code
		// is only logged below.
		BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams
				.newBuilder()
				.setOldSkuPurchaseToken(token)
				.setReplaceSkusProrationMode(4)
				.build();

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(sku)
				.setSubscriptionUpdateParams(subscriptionUpdateParams).build();
		// Launch the billing flow
		BillingResult billingResult = billingClient.launchBillingFlow(this,
				billingFlowParams);
		logEvent(1, ">> " + "billingSubscribeUpgradeTest >responseCode  - "
				+ billingResult.getResponseCode());
	}
	
	//셀프 수업 구간 안보이도록
	public void hideLectureSelfLines(){
		((LinearLayout) findViewById(R.id.ly_lecture_line11)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line12)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line13)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line14)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line15)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_line16)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_self1)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_self2)).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.ly_lecture_classic3_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_classic3_inter)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice3_begin)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ly_lecture_practice3_inter)).setVisibility(View.GONE);
	}
	
	// 선택된 필터로 곡 목록 갱신 (플래그가 false인 항목의 곡은 제외)
    public void filterSongList() {
		// The list is emptied and the selection reset before the loop, so songs from the last
		// filter never stay.
		filteredSongs.clear();
		selectedIndex = -1;
		
		// Each song starts shown, and any one matching check below hides it; a hidden song cannot
		// become shown again within the same pass.
		for (int i = 0; i < songList2.size(); i++) {
			boolean isShown = true;
			
			// 카테고리: 플레이곡, 연주곡
			if (!excludePlay && songList2.get(i).S == 1
					|| !excludeSong && songList2.get(i).S == 2) {
				isShown = false;
			}
			
			// 장르: 클래식, 뉴에이지, Kpop, pop, jazz, Game, 동요, CCM
			if (!excludeClassic && songList2.get(i).T == 1
					|| !excludeNewAge && songList2.get(i).T == 2 
					|| !excludeKpop && songList2.get(i).T == 3
					|| !excludePop && songList2.get(i).T == 4
					|| !excludeJazz && songList2.get(i).T == 5 
					|| !excludeGame && songList2.get(i).T == 6
					|| !excludeChildrenGenre && songList2.get(i).T == 9
					|| !excludeCcm && songList2.get(i).T == 7) {

				isShown = false;
			}
			
			// 레벨: Begin, lv1~lv5
			if (!excludeLevelBegin && songList2.get(i).Q == 0 
					|| !excludeLevel1 && songList2.get(i).Q == 1
					|| !excludeLevel2 && songList2.get(i).Q == 2
					|| !excludeLevel3 && songList2.get(i).Q == 3
					|| !excludeLevel4 && songList2.get(i).Q == 4
					|| !excludeLevel5 && songList2.get(i).Q == 5) {

				isShown = false;
			}
			
			// 연령대: 어린이 전용, 어른 전용 곡
			if (!age1Checked && songList2.get(i).U == 1 && songList2.get(i).V == 0)
				isShown = false;
			
			if (!age2Checked && songList2.get(i).V == 1 && songList2.get(i).U == 0)
				isShown = false;
			
			// 조성: F#, B, E, A, D, G, C, F, Bb, Eb, Ab, Db, Gb
			if (!excludeKeyFs && songList2.get(i).e0.equalsIgnoreCase("F#")
					|| !excludeKeyB
					&& songList2.get(i).e0.equalsIgnoreCase("B")
					|| !excludeKeyE
					&& songList2.get(i).e0.equalsIgnoreCase("E")
					|| !excludeKeyA
					&& songList2.get(i).e0.equalsIgnoreCase("A")
					|| !excludeKeyD
					&& songList2.get(i).e0.equalsIgnoreCase("D")
					|| !excludeKeyG
					&& songList2.get(i).e0.equalsIgnoreCase("G")
					|| !excludeKeyC
					&& songList2.get(i).e0.equalsIgnoreCase("C")
					|| !excludeKeyF
					&& songList2.get(i).e0.equalsIgnoreCase("F")
					|| !excludeKeyBb
					&& songList2.get(i).e0.equalsIgnoreCase("Bb")
					|| !excludeKeyEb
					&& songList2.get(i).e0.equalsIgnoreCase("Eb")
					|| !excludeKeyAb
					&& songList2.get(i).e0.equalsIgnoreCase("Ab")
					|| !excludeKeyDb
					&& songList2.get(i).e0.equalsIgnoreCase("Db") || !excludeKeyGb
					&& songList2.get(i).e0.equalsIgnoreCase("Gb")) {

				isShown = false;
			}

			// Besides passing the filters, a song must have X equal to 0 and f0 equal to 0 to be
			// listed.
			if (isShown && songList2.get(i).X == 0 && songList2.get(i).f0 == 0) {
				filteredSongs.add(songList2.get(i));
				logEvent(1, " >> songlistItemShow.add : i - " + i
						+ ", titles - " + songList2.get(i).k + ", lecture - "
						+ songList2.get(i).X + ", del_yn - "
						+ songList2.get(i).f0);
			}

			// Runs on every pass of the loop, so it logs the running size after each song, not
			// only the final size.
			logEvent(1, " >> songlistItemShow.size - " + filteredSongs.size());
		}

		// 리스트아답터 갱신
		if (filteredSongs.size() > 0 && songListAdapter != null) {

			// The adapter is told of the rebuilt list first, then applySortOrder reorders it using
			// currentYear.
			songListAdapter.notifyDataSetChanged();
			logEvent(1, ">> " + "songlistAdapter.notifyDataSetChanged()");
			songListAdapter.setNotifyOnChange(true);

			applySortOrder(currentYear);

		} else {
			
			// Reached when no song survived the filters or when songListAdapter is still null.
			if(isKorean)
				Toast.makeText(getApplicationContext(),"선택하신 곡이 없습니다. 다시 선택해주세요.", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(),"There is no song selected. Please select again.", Toast.LENGTH_LONG).show();
			
			songListView = (ListView) findViewById(R.id.lv_musiclist);
			songListView.setEmptyView(songListView);
		}
	}

	
	public void openUrl(String url) {
		try {
			// 홈페이지 열기
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
