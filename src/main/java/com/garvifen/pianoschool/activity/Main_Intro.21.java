/*
 * Handles taps on the song-filter menu's checkboxes. Each menu number toggles one boolean field
 * and swaps the matching ImageView between an unchecked and a selected drawable. The flags fall
 * into classification, genre, level, age and key groups, and clearing a flag is refused with a
 * toast when it is the last one set in its group. After an accepted toggle, or a number that
 * matches no branch, the method repaints each group's all-selected indicator from the current
 * flags and then calls filterSongList. The flags are fields that persist between calls, so each
 * click builds on the state left by the earlier ones.
 */
package com.garvifen.pianoschool.activity;
import android.widget.ImageView;
import android.widget.Toast;
import app.config.ServerUrls;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.garvifen.pianoschool.R;
import com.garvifen.synthesizer.android.base.SynthActivityBase;

/**
 * The activity acts as the purchase-update listener itself, so billing callbacks arrive on this
 * instance alongside the menu handling below.
 */
public class Main_Intro extends SynthActivityBase implements ServerUrls , PurchasesUpdatedListener {

	SkuDetails skuDetails;
	SongListAdapter songListAdapter = null;

	/**
	 * Classification pair, toggled by menu numbers 1001 and 1002. True means the box is drawn with
	 * btn_check2_selected. At least one of the two must stay true once either has been set.
	 */
	boolean excludePlay = false;
	boolean excludeSong = false;
	/**
	 * Genre group of eight flags, toggled by 1003–1008 plus 1031 (Kpop) and 1032 (Jazz). Each
	 * flag's "last one" check lists the other seven, so a new genre must be added to all eight
	 * conditions and to the all-check test.
	 */
	boolean excludeClassic = false;//장르 - 클래식
	boolean excludeNewAge = false;//장르 - 뉴에이지
	boolean excludeKpop = false;//장르 - KPOP
	boolean excludePop = false;//장르 - POP
	boolean excludeJazz = false;//장르 - 째즈
	boolean excludeGame = false;//장르 - 게임음악
	boolean excludeChildrenGenre = false;//장르 - 동요
	boolean excludeCcm = false;//장르 - CCM
	/**
	 * Level group of six flags, toggled by 1009–1014, which map in order to
	 * iv_scoremenu_level_check1 through check6.
	 */
	boolean excludeLevelBegin = false;//레벨 - 입문
	boolean excludeLevel1 = false;//레벨 - 1단계
	boolean excludeLevel2 = false;//레벨 - 2단계
	boolean excludeLevel3 = false;//레벨 - 3단계
	boolean excludeLevel4 = false;//레벨 - 4단계
	boolean excludeLevel5 = false;//레벨 - 5단계
	/**
	 * Age pair, toggled by 1016 and 1017. Unlike the other groups, these are named for being
	 * checked, but they follow the same rule: true draws the selected image.
	 */
	boolean age1Checked = false;//연령
	boolean age2Checked = false;//연령

	/**
	 * Key group of thirteen flags, toggled by 1018–1030, which map in declaration order to
	 * iv_scoremenu_key_check1 through check13. connectFlag and busyFlag sit in this run and are
	 * counted as key flags in every key check.
	 */
	boolean excludeKeyFs = false;//조표
	boolean excludeKeyB = false;//조표
	boolean excludeKeyE = false;//조표
	/**
	 * Toggled by menu 1021 through iv_scoremenu_key_check4. It is part of the key group's "at
	 * least one" rule and its all-check.
	 */
	boolean connectFlag = false;//조표
	boolean excludeKeyD = false;//조표
	boolean excludeKeyG = false;//조표
	boolean excludeKeyC = false;//조표
	boolean excludeKeyF = false;//조표
	boolean excludeKeyBb = false;//조표
	boolean excludeKeyEb = false;//조표
	boolean excludeKeyAb = false;//조표
	/**
	 * Toggled by menu 1029 through iv_scoremenu_key_check12. It is part of the key group's "at
	 * least one" rule and its all-check.
	 */
	boolean busyFlag = false;//조표
	boolean excludeKeyGb = false;//조표

	/**
	 * Chooses the Korean toast text over the English default. It starts true, and nothing here
	 * sets it, so the Korean message shows unless other code changes it.
	 */
	boolean isKorean = true;
	/**
	 * nMenuNum selects exactly one branch in the chain. Each branch flips one flag and its image,
	 * or shows a toast and returns. A number outside 1001–1032, or 1015, which has no branch,
	 * changes nothing but still reaches the repaint and filterSongList at the end.
	 */
	public void onMenuCheckClick(int nMenuNum)
	{
		// Classification "play" box. Its only partner in the rule is excludeSong.
		if(nMenuNum == 1001)//분류(연주곡 / 동요)
		{
			// The view is looked up on every click rather than cached, so the image tracks
			// whichever view the current layout holds under this id.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_play_check1);
			// True means the box is currently drawn as selected, so this path is the attempt to
			// clear it.
			if(excludePlay == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeSong == false)//동요도 미선택이면 연주곡도 동요도 선택되지가 않음.
				{
					// The English text is the default and is swapped only when isKorean is set.
					// Returning here skips the flag change, the image change, the summary repaint
					// and filterSongList, so a refused click leaves the screen exactly as it was.
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "분류에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				// The image and the flag are changed together so the drawable always matches the
				// boolean. If either line were dropped, the box would show one state while the
				// rule checks and the all-check use the other.
				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludePlay = false;
			}
			else
			{
				// Setting is never refused. The rule applies only when clearing.
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludePlay = true;
			}
		}
		else if(nMenuNum == 1002)
		{
			// The same pattern as 1001, with the roles of excludePlay and excludeSong swapped.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_song_check1);
			if(excludeSong == true)
			{
				// 선택 해제 하면 안됨.
				if(excludePlay == false)//연주곡도 미선택이면 연주곡도 동요도 선택되지가 않음.
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "분류에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeSong = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeSong = true;
			}
		}
		else if(nMenuNum == 1003)
		{
			// First of the genre branches. Example: only Classic is true and 1003 is tapped. All
			// seven others are false, so the toast shows and Classic stays set. If Pop were also
			// true, Classic would clear, and the genre all-check would then show btn_check1.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check1);
			if(excludeClassic == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				// Reached only when at least one other genre is still true, so the group never
				// drops to zero from here.
				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeClassic = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeClassic = true;

			}
		}
		else if(nMenuNum == 1004)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check2);
			if(excludeNewAge == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeNewAge = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeNewAge = true;
			}
		}
		else if(nMenuNum == 1031)
		{
			// The Kpop box uses genre_check7 although its menu number, 1031, falls outside the
			// 1003–1008 run. The id, not the number, decides which image changes.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check7);
			if(excludeKpop == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKpop = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKpop = true;
			}
		}
		else if(nMenuNum == 1005)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check3);

			// The Pop branch lists the other seven genres in a different order from the Classic
			// branch. Since they are all joined with &&, the order does not change the result.
			if(excludePop == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeGame == false && excludeKpop == false && excludeJazz == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludePop = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludePop = true;
			}
		}
		else if(nMenuNum == 1032)
		{
			// Jazz uses menu 1032 and genre_check8, the last genre image.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check8);

			if(excludeJazz == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeGame == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeJazz = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeJazz = true;
			}
		}
		else if(nMenuNum == 1006)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check4);

			if(excludeGame == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeChildrenGenre == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeGame = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeGame = true;
			}
		}
		else if(nMenuNum == 1007)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check5);

			if(excludeChildrenGenre == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeCcm == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeChildrenGenre = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeChildrenGenre = true;
			}
		}
		else if(nMenuNum == 1008)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_genre_check6);

			if(excludeCcm == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeClassic == false && excludeNewAge == false && excludeKpop == false && excludePop == false && excludeJazz == false && excludeGame == false && excludeChildrenGenre == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "장르에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeCcm = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeCcm = true;
			}
		}
		else if(nMenuNum == 1009)
		{
			// Level branches follow the same rule over six flags. Each condition lists the five
			// others, so clearing "begin" needs at least one of Level1–Level5 still true.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check1);
			if(excludeLevelBegin == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevel1 == false && excludeLevel2 == false && excludeLevel3 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}
				// Example: Begin and Level3 are true and 1009 is tapped. The condition fails
				// because Level3 is true, so Begin clears and the level all-check shows
				// btn_check1.
				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevelBegin = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevelBegin = true;
			}
		}
		else if(nMenuNum == 1010)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check2);
			if(excludeLevel1 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel2 == false && excludeLevel3 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}
				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel1 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel1 = true;
			}
		}
		else if(nMenuNum == 1011)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check3);
			if(excludeLevel2 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel3 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel2 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel2 = true;
			}
		}
		else if(nMenuNum == 1012)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check4);
			if(excludeLevel3 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel2 == false && excludeLevel4 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel3 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel3 = true;
			}
		}
		else if(nMenuNum == 1013)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check5);
			if(excludeLevel4 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel2 == false && excludeLevel3 == false  && excludeLevel5 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel4 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel4 = true;
			}
		}
		else if(nMenuNum == 1014)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_level_check6);
			if(excludeLevel5 == true)
			{
				// 선택 해제 하면 안됨.
				if(excludeLevelBegin == false && excludeLevel1 == false && excludeLevel2 == false && excludeLevel3 == false  && excludeLevel4 == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "레벨에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeLevel5 = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeLevel5 = true;
			}
		}
		else if(nMenuNum == 1018)
		{
			// This key branch, unlike the others, does not declare its view final. This has no
			// effect, since the variable is not reassigned or captured.
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check1);
			if(excludeKeyFs == true)
			{
				// Twelve terms, one for every other key flag, including connectFlag and busyFlag.
				// If a thirteenth key flag is missing from any of these conditions, that key could
				// be cleared even when it is the last one set.
				if(excludeKeyB == false && excludeKeyE == false && connectFlag == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				// Reached only if one of the twelve other key flags is true, so at least one key
				// box stays selected.
				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyFs = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyFs = true;
			}
		}
		else if(nMenuNum == 1019)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check2);
			if(excludeKeyB == true)
			{
				if(excludeKeyFs == false && excludeKeyE == false && connectFlag == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyB = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyB = true;
			}
		}
		else if(nMenuNum == 1020)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check3);
			if(excludeKeyE == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && connectFlag == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyE = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyE = true;
			}
		}
		else if(nMenuNum == 1021)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check4);
			// connectFlag is toggled exactly like the named key flags. Its condition lists the
			// twelve others, including busyFlag.
			if(connectFlag == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				connectFlag = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				connectFlag = true;
			}
		}
		else if(nMenuNum == 1022)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check5);
			// From here on, the key branches repeat the pattern. Each one swaps its own flag out
			// of the twelve-term condition in place of the one it toggles.
			if(excludeKeyD == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyD = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyD = true;
			}
		}
		else if(nMenuNum == 1023)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check6);
			if(excludeKeyG == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyC == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyG = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyG = true;
			}
		}
		else if(nMenuNum == 1024)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check7);
			if(excludeKeyC == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyF == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyC = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyC = true;
			}
		}
		else if(nMenuNum == 1025)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check8);
			if(excludeKeyF == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyF = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyF = true;
			}
		}
		else if(nMenuNum == 1026)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check9);
			if(excludeKeyBb == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyBb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyBb = true;
			}
		}
		else if(nMenuNum == 1027)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check10);
			if(excludeKeyEb == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyAb == false	&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyEb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyEb = true;
			}
		}
		else if(nMenuNum == 1028)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check11);
			if(excludeKeyAb == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyEb == false 		&& busyFlag == false && excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyAb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyAb = true;
			}
		}
		else if(nMenuNum == 1029)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check12);
			// busyFlag's condition lists the other twelve key flags. The wide gap before
			// excludeKeyGb is only whitespace.
			if(busyFlag == true)
			{
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false						&& excludeKeyGb == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				busyFlag = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				busyFlag = true;
			}
		}
		else if(nMenuNum == 1030)
		{
			ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_key_check13);
			if(excludeKeyGb == true)
			{
				// The last key flag. Its condition ends at busyFlag because excludeKeyGb is the
				// one being cleared.
				if(excludeKeyFs == false && excludeKeyB == false && excludeKeyE == false && connectFlag == false  && excludeKeyD == false  && excludeKeyG == false  && excludeKeyC == false  && excludeKeyF == false && excludeKeyBb == false && excludeKeyEb == false && excludeKeyAb == false	&& busyFlag == false )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "Key(조표)에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				excludeKeyGb = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				excludeKeyGb = true;
			}
		}
		else if(nMenuNum == 1016)
		{
			// Age branches pair with each other only. Clearing age 1 is refused unless age2Checked
			// is true, and the reverse holds for 1017.
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_age_check1);
			if(age1Checked == true)
			{
				// 선택 해제 하면 안됨.
				if(age2Checked == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "연령에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				age1Checked = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				age1Checked = true;
			}
		}
		else if(nMenuNum == 1017)
		{
			final ImageView imgMenuChk = (ImageView)findViewById(R.id.iv_scoremenu_age_check2);
			if(age2Checked == true)
			{
				// 선택 해제 하면 안됨.
				if(age1Checked == false  )
				{
					String sMsg = "At least one must be selected.";
					if(isKorean) sMsg = "연령에서 최소 1개 이상은 선택되어야 합니다.";
					Toast.makeText(getApplicationContext(), sMsg, Toast.LENGTH_LONG).show();
					return ;
				}

				imgMenuChk.setImageResource(R.drawable.btn_check2);
				age2Checked = false;
			}
			else
			{
				imgMenuChk.setImageResource(R.drawable.btn_check2_selected);
				age2Checked = true;
			}
		}



		/*********************************** 분류중 전체 체크 ***********************************/
		final ImageView imgMenuChk1 = (ImageView)findViewById(R.id.iv_scoremenu_check1);
		// Selected only when both classification flags are true. Any single false flag shows
		// btn_check1.
		if(excludePlay == true && excludeSong == true)
			imgMenuChk1.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk1.setImageResource(R.drawable.btn_check1);

		/*********************************** 장르중 전체 체크 ***********************************/
		final ImageView imgMenuChk2 = (ImageView)findViewById(R.id.iv_scoremenu_check2);
		// Requires all eight genre flags to be true. With seven set and one clear, the indicator
		// shows btn_check1.
		if(excludeClassic == true && excludeNewAge == true && excludeKpop == true && excludePop == true && excludeJazz == true && excludeGame == true && excludeChildrenGenre == true && excludeCcm == true )
			imgMenuChk2.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk2.setImageResource(R.drawable.btn_check1);

		/*********************************** 레벨중 전체 체크 ***********************************/
		final ImageView imgMenuChk3 = (ImageView)findViewById(R.id.iv_scoremenu_check3);
		// Requires all six level flags to be true.
		if( ( excludeLevelBegin == true ) && ( excludeLevel1 == true ) && ( excludeLevel2 == true ) && ( excludeLevel3 == true ) && ( excludeLevel4 == true ) && ( excludeLevel5 == true )  )
			imgMenuChk3.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk3.setImageResource(R.drawable.btn_check1);

		/*********************************** 연령중 전체 체크 ***********************************/
		final ImageView imgMenuChk5 = (ImageView)findViewById(R.id.iv_scoremenu_check4);
		// Both age flags must be true for the age indicator to show as selected.
		if(  (age1Checked == true) && (age2Checked == true)  )
			imgMenuChk5.setImageResource(R.drawable.btn_check1_selected);
		else
			imgMenuChk5.setImageResource(R.drawable.btn_check1);

		/*********************************** 조표중 전체 체크 ***********************************/
		final ImageView imgMenuChk4 = (ImageView)findViewById(R.id.iv_scoremenu_check5);

        // All thirteen key flags, including connectFlag and busyFlag, must be true for the key
        // indicator to show btn_check1_selected.
        if(excludeKeyFs == true && excludeKeyB == true && excludeKeyE == true && connectFlag == true  && excludeKeyD == true  && excludeKeyG == true  && excludeKeyC == true  && excludeKeyF == true  && excludeKeyBb == true && excludeKeyEb == true && excludeKeyAb == true		&& busyFlag == true && excludeKeyGb == true )
		{
			imgMenuChk4.setImageResource(R.drawable.btn_check1_selected);
			// Logs which path the key all-check took, using level 1 of logEvent.
			logEvent(1, ">> imgMenuKeyChk - if ");
		}
		else
		{
			imgMenuChk4.setImageResource(R.drawable.btn_check1);
			// Only excludeKeyFs is written into the message, so the log alone cannot show which
			// key flag kept the indicator cleared.
			logEvent(1, ">> imgMenuKeyChk - else " + excludeKeyFs + ", ");
		}
		// Runs last, after every flag and image for this click is settled. Refused clicks return
		// earlier and never reach it, so the song list is refiltered only when a toggle succeeds
		// or the menu number matched no branch.
		filterSongList();

	}

}
