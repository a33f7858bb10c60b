/*
 * Drives the score-study screen's note cursor: moveNextNote and moveBeforeNote step an index
 * through arrNoteData while honouring a selected block, the repeat entries in arrBarInfoData and
 * the chosen hand, and they move the sound manager and the keyboard player to the same note.
 * moveBeforeNote only repositions the cursor and raises flags; advanceAfterRepeat later reads
 * those flags to scroll, restart block sound and apply repeats. Scrolling goes through
 * mIScoreRequestSelectedViewID, which holds a page number plus 20000 and is turned back into a row
 * offset in the score ListView. The remaining methods scale text and view sizes from display
 * values and run a one-second video progress loop.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import app.config.ServerUrls;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.KeyRegion;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.NoteEvent;
import com.garvifen.pianoschool.data.ChannelOffsets;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * 이 클래스는 악보 학습을 위한 핵심 화면을 정의하며,
 * 악보 재생 위치 이동, 비디오 진행 표시, 악보 스크롤 및 텍스트 크기 조정 등을 담당합니다.
 */
@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements
		SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {

	// 손 모드별로 비교할 노트의 손 값 (모드 3은 양손이므로 비교하지 않음)
	static final int[] HAND_STEPS = new int[] { -1, 1, 0, -1 };
	/**
	 * Sound manager whose mNowTickPos, mNextTickPos, mLastNotePos and block fields are read as the
	 * playback position; its setNowTickPos takes a note index.
	 */
	SoundManager m_mSoundMgr;
	/**
	 * Keyboard player kept in step with the sound manager; its setNowTickPos takes a start tick,
	 * not an index.
	 */
	ScorePlayer m_mStudyKeyboard;
	int mViewMode;
	TextView mTxtTitle;
	LinearLayout layoutUnderPlay;
	ImageView mImageCover;

	ArrayList<ScoreListItem> mArrScoreList = new ArrayList<ScoreListItem>();
	/**
	 * Density factors used by every text-scaling method, which multiplies a size by mHDensity
	 * times mWDensity squared, divided by 2.
	 */
	float mWDensity = 0.0f;
	float mHDensity = 0.0f;
	int mDisplayWidth = 0;
	int mDisplayHeight = 0;
	/**
	 * Pixel height of one score row; every scroll distance is built from it.
	 */
	int rowHeight = 0;

	ArrayList<Boolean> mbArrAlreadyFree = new ArrayList<Boolean>();

	/**
	 * Target score row as a page number plus 20000; the scroll methods subtract 20000 and multiply
	 * by rowHeight.
	 */
	int mIScoreRequestSelectedViewID;
	float mFocusLocX;
	/**
	 * Index into arrNoteData of the note the cursor is on; every navigation method reads
	 * arrNoteData at this index, so it must stay within the list.
	 */
	int m_iScoreRequestNowPos;
	int mBpm;
	int mBeat;
	int mPointerStartY;
	int mPointerEndY;
	int mBlockEndTick;
	int mBlockStartTick;
	String mScoreName;
	String mComposerName;
	/**
	 * When true, navigation jumps back to the sound manager's block start once the block's last
	 * tick is reached, instead of running on to the end.
	 */
	boolean bBlockRequested;

	ArrayList<ChannelOffsets> arrScoreData;
	int mEndXPos;

	ArrayList<Object> arrScoreDataTime;
	ArrayList<NoteDataItem> arrNoteData; // 노트 데이터
	public int mNoteNumb; // 노트 개수

	ArrayList<NoteDataItem> arrOnlyNoteData;

	ArrayList<KeyRegion> arrBarInfoData; // 마디 정보
	/**
	 * Repeats are applied only while m_iNowRepeat is below this count.
	 */
	int mRepeatNumb;
	/**
	 * Index of the next repeat entry in arrBarInfoData; reset to 0 whenever the cursor wraps to
	 * the first note.
	 */
	int m_iNowRepeat;
	ArrayList<NoteEvent> arrTrackData;
	/**
	 * Number of arrTrackData entries searched for the tempo and beat of the current bar; the
	 * search runs only when this is above 1.
	 */
	int mTrackNumb;
	LinearLayout mLayoutBlank;

	boolean mBolBackingTrack;
	public ArrayList<Integer> iSoundArr;

	public float mZoomSizeRate;
	public int mNowPos_waveSurface;
	/**
	 * Set to the current time plus 30 ms after a wrap or a page change.
	 */
	public long followTime;
	public boolean bFollowPlay;
	public boolean bMovingPageAfter;
	public boolean bMovingPageAfterFollow;
	public boolean bMovingPageAfterTop;
	public boolean bIsActiveFollowed;
	/**
	 * Holds a page number, which advanceAfterRepeat turns into a row target by adding 20000.
	 */
	public int bMovingPageAfterTick;
	String tStudyingSession;
	String LastCacheKey;
	String tSessionId1;
	String tSessionId2;
	String tSessionEncoding;
	PointF mTouchStartPoint;
	PointF mTouchEndPoint;
	/**
	 * Index into HAND_STEPS; mode 3 turns off the hand filter in the note searches.
	 */
	int mHandMode;
	boolean mbIsPause;
	boolean bPauseMode;
	int mKeysPressedCount;
	int m_iPageMovingCount;
	int mLastNoteDuring;
	boolean mMoveNext;
	/**
	 * Run 50 ms after the stepped scroll in scrollFocusedScoreStep.
	 */
	private Runnable fadeTask;

	/**
	 * Orders notes by start tick, then track, then pitch, and returns 0 only when all three match.
	 * It compares values instead of subtracting them, so large values cannot overflow; two notes
	 * at tick 480 on track 0 with pitches 60 and 64 sort with 60 first.
	 */
	static class NoteOrderComparator implements Comparator<NoteDataItem> {
		@Override
		public int compare(NoteDataItem a, NoteDataItem b) {
			if (a.startTick < b.startTick) {
				return -1;
			} else if (a.startTick > b.startTick) {
				return 1;
			} else if (a.track < b.track) {
				return -1;
			} else if (a.track > b.track) {
				return 1;
			} else if (a.pitch < b.pitch) {
				return -1;
			} else if (a.pitch > b.pitch) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/** 타이머 및 스레드 **/
	private class ProgressVideoThread extends Thread {
		boolean bRunning = false;

		public ProgressVideoThread(VideoView videoView) {
		}

		@Override
		public void run() {
			// Wakes once per second. An InterruptedException is printed and the loop goes on,
			// while an IllegalStateException ends it.
			while (!bRunning) {
				try {
					Thread.sleep(1000);
					// While paused, no progress is sent; with autoStart on, controllerStartTime
					// keeps moving to the present.
					if (isPaused == true) {
						if (autoStart) {
							controllerStartTime = System.currentTimeMillis();
						}
					} else {
						// The progress value travels as the message's what code, so no object is
						// attached.
						int msg = updateVideoProgress();
						progressHandler.sendEmptyMessage(msg);
					}

					// With autoStart on, the hide runnable is posted with no delay on every tick
					// while mProgressBar is GONE.
					if (autoStart) {
						if (mProgressBar.getVisibility() == View.GONE) {
							uiHandler2.postDelayed(controlsHideRunnable, 0);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					log(1, ">> IllegalStateException.");
					break;
				}
			}

			log(1, ">> ProgressVideo exit");
		}
	}

	/**
	 * Advances the cursor one step along one of three paths. At the last playable note it starts
	 * the next repeat or wraps to the first note. Inside a block whose end is reached it returns
	 * to the block start. Otherwise it advances both players and applies any repeat whose trigger
	 * bar is reached. The last two paths then take the index from the sound manager, update tempo
	 * per track and refresh pressed keys.
	 */
	public void moveNextNote() {
		log(1, ">> Study > fMoveNextPos() m_NowPos - " + m_iScoreRequestNowPos + "("+arrNoteData.get(m_iScoreRequestNowPos).startTick+")" +
				", mSoundMgr.mNowTickPos - " + m_mSoundMgr.mNowTickPos +
				", mSoundMgr.mLastTick - " + m_mSoundMgr.mLastTick +
				", mSoundMgr.mLastNotePos - " + m_mSoundMgr.mLastNotePos +
				", arrNoteData.get(mSoundMgr.mLastNotePos).starttick - " + arrNoteData.get(m_mSoundMgr.mLastNotePos).startTick);

		redrawOverlayNotes();

		// The end test compares start ticks, not indexes, so any note in the final chord counts as
		// the end; with a block selected this path is skipped.
		if (bBlockRequested == false && (arrNoteData.get(m_iScoreRequestNowPos).startTick == arrNoteData.get(m_mSoundMgr.mLastNotePos).startTick)) {
			// Repeat entries remain, so jump to the first note with a positive x position in the
			// entry's target bar, of the selected hand unless mode 3. If none matches, the index
			// keeps its old value and the page stays 0, giving view ID 20000.
			if (arrBarInfoData.size() > m_iNowRepeat) {
				int i = 0;
				int repeat_bar_page = 0;
				for (i = 0; i < arrNoteData.size(); i++) {
					if (mHandMode == 3) {
						if (arrNoteData.get(i).xPos > 0
								&& arrNoteData.get(i).barNo == arrBarInfoData.get(m_iNowRepeat).targetBar) {
							m_iScoreRequestNowPos = i;
							repeat_bar_page = arrNoteData.get(i).page;
							break;
						}
					} else {
						if (arrNoteData.get(i).xPos > 0
								&& arrNoteData.get(i).barNo == arrBarInfoData.get(m_iNowRepeat).targetBar
								&& arrNoteData.get(i).hand == HAND_STEPS[mHandMode]) {
							m_iScoreRequestNowPos = i;
							repeat_bar_page = arrNoteData.get(i).page;
							break;
						}
					}
				}
				repeat_bar_page = repeat_bar_page + 20000;

				m_iNowRepeat++;

				// A match on page 3 gives 20003, which the scroll turns into row 3.
				mIScoreRequestSelectedViewID = repeat_bar_page;

				mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;

				// The sound manager moves by index and the keyboard by tick, so both are set from
				// the same note.
				m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
				m_mStudyKeyboard.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);

				scrollToFocusedScore();

				refreshPressKeys();

				erasePassedKeysForHit();

				return;
			} else {
				// No repeats left: wrap to the first note with pitch below 128 of the selected
				// hand, falling back to index 0 if none matches, and restart the repeat counter.
				log(1, "SAME! SAME!");
				m_iScoreRequestNowPos = 0;
				// 반복 카운트 다시 처음 위치로 되돌린다.
				mIScoreRequestSelectedViewID = 20001;
				m_iNowRepeat = 0;

				int i;
				for (i = 0; i < mNoteNumb; i++) {

					if (mHandMode == 3) {
						if (arrNoteData.get(i).pitch < 128) {
							m_iScoreRequestNowPos = i;
							break;
						}
					} else {
						if ((arrNoteData.get(i).pitch < 128)
								&& (arrNoteData.get(i).hand == HAND_STEPS[mHandMode])) {
							m_iScoreRequestNowPos = i;
							break;
						}
					}
				}
				mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;
				// Stores the note's x position in mZoomSizeRate and, cut to an int, in
				// mNowPos_waveSurface.
				mNowPos_waveSurface = (int) (mZoomSizeRate = arrNoteData.get(m_iScoreRequestNowPos).xPos);
				mIScoreRequestSelectedViewID = arrNoteData.get(m_iScoreRequestNowPos).page + 20000;

				m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
				m_mStudyKeyboard.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);

				// The stepped scroll is posted to the list; when no distance is needed it shows
				// the bar image instead.
				scrollFocusedScoreStep();

				redrawScoreNotes();
				followTime = System.currentTimeMillis() + 30;
				log(1, ">> fMoveNextPos > MOVE_TOP ! ");

				return;
			}
		} else {
			int old_Fxloc = arrNoteData.get(m_iScoreRequestNowPos).xPos;
			int old_page = arrNoteData.get(m_iScoreRequestNowPos).page;
			// mNowTickPos와 mLastNotePos 동일하거나 작을 경우 오른쪽으로 이동할 때 다음 노트를 찾는다.
			int old_starttick = arrNoteData.get(m_iScoreRequestNowPos).startTick;
			// The tick at the sound manager's look-ahead index decides whether the block end has
			// been reached.
			int next_starttick = arrNoteData.get(m_mSoundMgr.mNextTickPos).startTick;
			log(1, ">> Study > fMoveNextPos ELSE CASE : old_starttick - " + old_starttick + ", next_starttick - " + next_starttick
					+ ", mSoundMgr.mBlockEndtick - " + m_mSoundMgr.mBlockEndTick + ", mSoundMgr.mBlockLasttick - " + m_mSoundMgr.mBlockLasttick);

			// Block end reached: go back to mBlockStartPos, clear every pressed key and restart
			// background sound; the scroll target changes only when the block start is on another
			// page.
			if (bBlockRequested == true && (next_starttick >= m_mSoundMgr.mBlockLasttick)) { // Case 1.
				log(1, ">> Block Reset CASE 1 > mSoundMgr.mBlockLasttick - " + m_mSoundMgr.mBlockLasttick);
				m_iScoreRequestNowPos = m_mSoundMgr.mBlockStartPos;

				refreshPressKeys();

				eraseAllPressedKeysForHit();

				if (old_page != arrNoteData.get(m_iScoreRequestNowPos).page) {
					log(1, ">> Sync Bar Page Check > old_page - " + old_page + ", arrNoteData.get(m_NowPos).page - " + arrNoteData.get(m_iScoreRequestNowPos).page);

					mIScoreRequestSelectedViewID = mBlockStartTick - 20000;// 블럭에 의한 마디이동 뷰숫자.

				}
				scrollToFocusedScore();
				log(1, ">> fMoveNextPos > bFollowPlay - " + bFollowPlay);

				playBackgroundSound();

			} else if (bBlockRequested == true && (old_starttick == m_mSoundMgr.mLastTick)
					&& (m_mSoundMgr.mLastTick <= m_mSoundMgr.mBlockLasttick)) {    // Case 2.

				// Second block case: the cursor is on the sound manager's last tick and that tick
				// is not past the block's last tick; it is handled like the first.
				log(1, ">> Block Reset CASE 2 > old_starttick - " + old_starttick + ", mSoundMgr.mLastTick - " + m_mSoundMgr.mLastTick + ", mSoundMgr.mBlockLasttick - " + m_mSoundMgr.mBlockLasttick);
				m_iScoreRequestNowPos = m_mSoundMgr.mBlockStartPos;

				refreshPressKeys();

				eraseAllPressedKeysForHit();

				if (old_page != arrNoteData.get(m_iScoreRequestNowPos).page) {
					log(1, ">> Sync Bar Page Check > old_page - " + old_page + ", arrNoteData.get(m_NowPos).page - " + arrNoteData.get(m_iScoreRequestNowPos).page);

					mIScoreRequestSelectedViewID = mBlockStartTick - 20000;// 블럭에 의한 마디이동 뷰숫자.

				}
				scrollToFocusedScore();
				log(1, ">> fMoveNextPos > bFollowPlay - " + bFollowPlay);

				playBackgroundSound();

			} else {

				// Both players advance before the repeat check, so the check sees the new note's
				// bar.
				m_mSoundMgr.moveNextPos();
				m_mStudyKeyboard.updateNextTickPos();

				// A repeat fires once the new note's bar reaches the entry's trigger bar: trigger
				// bar 8 fires for bar 8 or any later bar.
				if ((mRepeatNumb > 0 && mRepeatNumb > m_iNowRepeat &&
						(arrNoteData.get(m_mSoundMgr.mNowTickPos).barNo) >= arrBarInfoData
								.get(m_iNowRepeat).triggerBar)) {

					// No note lies in a target bar beyond the last note's bar, so the cursor wraps
					// to the top as at the end of the score.
					if (arrNoteData.get(mNoteNumb - 1).barNo < arrBarInfoData.get(m_iNowRepeat).targetBar) {
						log(1, ">> arrRepeat >> SAME! SAME!");
						m_iScoreRequestNowPos = 0;
						// 반복 카운트 다시 처음 위치로 되돌린다.
						mIScoreRequestSelectedViewID = 20001;
						m_iNowRepeat = 0;

						int i;
						for (i = 0; i < mNoteNumb; i++) {
							if (mHandMode == 3) {
								if (arrNoteData.get(i).pitch < 128) {
									m_iScoreRequestNowPos = i;
									break;
								}
							} else {
								if ((arrNoteData.get(i).pitch < 128)
										&& (arrNoteData.get(i).hand == HAND_STEPS[mHandMode])) {
									m_iScoreRequestNowPos = i;
									break;
								}
							}
						}

						mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;
						mNowPos_waveSurface = (int) (mZoomSizeRate = arrNoteData.get(m_iScoreRequestNowPos).xPos);
						m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
						m_mStudyKeyboard.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);

						scrollToMovingPage();

						redrawScoreNotes();

						followTime = System.currentTimeMillis() + 30;
						log(1, ">> fMoveNextPos > arrRepeat > MOVE_TOP ! ");
					} else {
						log(1, ">> In fMoveNextPos() > Repeat Proc.");

						int i;
						int repeat_bar_page = 0;
						// With both hands the search takes the first positioned note in the target
						// bar exactly. For one hand it takes the first positioned note of that
						// hand at or after the target bar with pitch below 128 and noteState below
						// 2.
						for (i = 0; i < arrNoteData.size(); i++) {
							if (mHandMode == 3) {
								if ((arrNoteData.get(i).xPos > 0)
										&& (arrNoteData.get(i).barNo == arrBarInfoData
										.get(m_iNowRepeat).targetBar)) {
									m_iScoreRequestNowPos = i;
									repeat_bar_page = arrNoteData.get(i).page;
									break;
								}
							} else {
								/** 처음 카운트 시작된 자리를 찾기. **/
								if ((arrNoteData.get(i).xPos > 0)
										&& (arrNoteData.get(i).barNo >= arrBarInfoData
										.get(m_iNowRepeat).targetBar)
										&& (arrNoteData.get(i).hand == HAND_STEPS[mHandMode])
										&& (arrNoteData.get(i).pitch < 128)
										&& (arrNoteData.get(i).noteState < 2)) {
									m_iScoreRequestNowPos = i;
									repeat_bar_page = arrNoteData.get(i).page;
									log(1, ">->2-1[" + m_iScoreRequestNowPos + "][" + arrNoteData.get(m_iScoreRequestNowPos).startTick + "]");
									break;
								}
							}
						}
						m_iNowRepeat++;

						repeat_bar_page = repeat_bar_page + 20000;
						mIScoreRequestSelectedViewID = repeat_bar_page;

						scrollToFocusedScore();

						mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;

						m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
						m_mStudyKeyboard.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);

						erasePassedKeysForHit();
					}

				} else {
					// No repeat: follow the sound manager, scrolling only when the page changes.
					log(1, ">> fMovingNextPos > only next");
					m_iScoreRequestNowPos = m_mSoundMgr.mNowTickPos;
					if (old_page != arrNoteData.get(m_iScoreRequestNowPos).page) {
						mIScoreRequestSelectedViewID = arrNoteData.get(m_iScoreRequestNowPos).page + 20000;
						scrollToFocusedScore();
					}
				}
			}
			// Every path here ends by reading the index back from the sound manager, so the cursor
			// keeps the sound manager's position.
			m_iScoreRequestNowPos = m_mSoundMgr.mNowTickPos;
			// The first track entry whose bar range holds the current bar sets beat and bpm on
			// both players; with no match the tempo is unchanged. Ranges 1-8 at 90 bpm and 9-16 at
			// 120 bpm give 120 in bar 10.
			if(mTrackNumb > 1) {
				int iTrIdx = 0;
				int nowBarNo = arrNoteData.get(m_iScoreRequestNowPos).barNo;
				for(iTrIdx = 0; iTrIdx < mTrackNumb; iTrIdx++) {

					if((arrTrackData.get(iTrIdx).startBar <= nowBarNo) && (arrTrackData.get(iTrIdx).endBar >= nowBarNo)) {
						int iChangedBPM = arrTrackData.get(iTrIdx).bpm;

						m_mSoundMgr.setBeatTicks(arrTrackData.get(iTrIdx).beat);
						m_mStudyKeyboard.setBeatFactor(arrTrackData.get(iTrIdx).beat);

						m_mSoundMgr.setBpm(iChangedBPM);
						m_mStudyKeyboard.setBpm(iChangedBPM);
						mBpm = iChangedBPM;
						break;
					}
				}

			}
			if (old_page != arrNoteData.get(m_iScoreRequestNowPos).page) {
                followTime = System.currentTimeMillis() + 30;
			}

			mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;

			log(1, "-- ");

			refreshPressKeys();
		}
	}

	/**
	 * Finishes a step that moveBeforeNote only prepared. A repeat applies when the current bar
	 * equals the entry's trigger bar exactly. Otherwise it reads the deferred flags in a fixed
	 * order (page move, block restart, wrap to top or follow scroll), then updates tempo.
	 */
	public void advanceAfterRepeat() {
		log(1, ">> fMoveNextPos2After > Called. m_iNowRepeat - " + m_iNowRepeat);
		if ( mRepeatNumb > 0 && mRepeatNumb > m_iNowRepeat &&
				(arrNoteData.get(m_mSoundMgr.mNowTickPos).barNo == arrBarInfoData.get(m_iNowRepeat).triggerBar)){
			// Target bar past the last note: wrap to the first matching note, drop any pending
			// page move and use the moving-page scroll.
			if (arrNoteData.get(mNoteNumb - 1).barNo < arrBarInfoData.get(m_iNowRepeat).targetBar) {
				log(1, ">> arrRepeat2 >> SAME! SAME!");

				redrawOverlayNotes();

				m_iScoreRequestNowPos = 0;
				// 반복 카운트 다시 처음 위치로 되돌린다.
				mIScoreRequestSelectedViewID = 20001;
				m_iNowRepeat = 0;

				int i;
				for (i = 0; i < mNoteNumb; i++) {
					if (mHandMode == 3) {
						if (arrNoteData.get(i).pitch < 128) {
							m_iScoreRequestNowPos = i;
							break;
						}
					} else {
						if ((arrNoteData.get(i).pitch < 128)
								&& (arrNoteData.get(i).hand == HAND_STEPS[mHandMode])) {
							m_iScoreRequestNowPos = i;
							break;
						}
					}
				}

				if (bMovingPageAfter == true) {
					bMovingPageAfterTick = 0;
					bMovingPageAfter = false;
				}

				mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;
				mNowPos_waveSurface = (int) (mZoomSizeRate = arrNoteData.get(m_iScoreRequestNowPos).xPos);
				m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
				m_mStudyKeyboard.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);

				scrollToMovingPage();

				redrawScoreNotes();

				followTime = System.currentTimeMillis() + 30;
				log(1, ">> fMoveNextPos > arrRepeat > MOVE_TOP ! ");
			} else {
				log(1, ">> fMoveNextPos2After > if CASE 1. m_SelectedViewID  - " + mIScoreRequestSelectedViewID);
				// Jump to the target bar as moveNextNote does, then clear a pending page move
				// after scrolling.
				int iset = 0;
				int repeat_bar_page = 0;
				for (iset = 0; iset < arrNoteData.size(); iset++) {
					if (mHandMode == 3) {
						if (arrNoteData.get(iset).xPos > 0
								&& arrNoteData.get(iset).barNo == arrBarInfoData.get(m_iNowRepeat).targetBar) {
							m_iScoreRequestNowPos = iset;
							repeat_bar_page = arrNoteData.get(iset).page;
							break;
						}
					} else {
						if (arrNoteData.get(iset).xPos > 0
								&& arrNoteData.get(iset).barNo == arrBarInfoData.get(m_iNowRepeat).targetBar
								&& arrNoteData.get(iset).hand == HAND_STEPS[mHandMode]) {
							m_iScoreRequestNowPos = iset;
							repeat_bar_page = arrNoteData.get(iset).page;
							break;
						}
					}
				}

				m_iNowRepeat++;

				redrawOverlayNotes();
				repeat_bar_page = repeat_bar_page + 20000;

				mIScoreRequestSelectedViewID = repeat_bar_page;

				scrollToFocusedScore();

				if (bMovingPageAfter == true) {
					bMovingPageAfterTick = 0;
					bMovingPageAfter = false;
				}

				mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;


				m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
				m_mStudyKeyboard.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);

				erasePassedKeysForHit();

				refreshPressKeys();
			}

		} else {
			log(1, ">> fMoveNextPos2After > if CASE 2. m_SelectedViewID  - " + mIScoreRequestSelectedViewID);

			redrawOverlayNotes();

			mFocusLocX = arrNoteData.get(m_iScoreRequestNowPos).xPos;

			refreshPressKeys();

			// A pending page move scrolls to the page held in bMovingPageAfterTick and is then
			// cleared.
			if(bMovingPageAfter == true){
				mIScoreRequestSelectedViewID = bMovingPageAfterTick + 20000;
				log(1, ">> bMovingPageAfter > true > m_iMovingPageNumb - " + bMovingPageAfterTick);
				scrollToFocusedScore();
				bMovingPageAfterTick = 0;
				bMovingPageAfter = false;
			}

			log(1, ">> bMovingPageAfterFollow - " + bMovingPageAfterFollow);
			// Raised by moveBeforeNote when a block wrapped: scroll to the block while one is
			// selected, restart background sound and clear the flag.
			if (bMovingPageAfterFollow == true) {
				if (bBlockRequested == true) {
					mIScoreRequestSelectedViewID = mBlockStartTick - 20000;
					scrollToFocusedScore();
				}

				log(1, ">> fMoveNextPos2After > if CASE 2. >> bMovingPageAfterFollow > m_SelectedViewID - " + mIScoreRequestSelectedViewID);

				playBackgroundSound();

				bMovingPageAfterFollow = false;
			}
			// Wrapping to the top resets the repeat counter and targets row 1 (20001 minus 20000);
			// a pending follow scroll is applied only when no wrap happened.
			if(bMovingPageAfterTop == true){
				log(1, ">> bMovingPageAfterTop Occured.");
				mIScoreRequestSelectedViewID = 20001;

				bMovingPageAfterTop = false;
				m_iNowRepeat = 0;
				scrollToMovingPage();
			}
			else{
				if (bIsActiveFollowed == true) {
					mIScoreRequestSelectedViewID = bMovingPageAfterTick + 20000;
					scrollToFocusedScore();
					bMovingPageAfterTick = 0;
					bIsActiveFollowed = false;
				}
			}
		}
		// Same per-track tempo lookup as in moveNextNote, using the index left by the branch
		// above.
		if(mTrackNumb > 1) {
			int iTrIdx = 0;
			int nowBarNo = arrNoteData.get(m_iScoreRequestNowPos).barNo;
			for(iTrIdx = 0; iTrIdx < mTrackNumb; iTrIdx++) {

				if((arrTrackData.get(iTrIdx).startBar <= nowBarNo) && (arrTrackData.get(iTrIdx).endBar >= nowBarNo)) {
					int iChangedBPM = arrTrackData.get(iTrIdx).bpm;

					m_mSoundMgr.setBeatTicks(arrTrackData.get(iTrIdx).beat);
					m_mStudyKeyboard.setBeatFactor(arrTrackData.get(iTrIdx).beat);

					m_mSoundMgr.setBpm(iChangedBPM);
					m_mStudyKeyboard.setBpm(iChangedBPM);
					mBpm = iChangedBPM;
					break;
				}
			}

		}
	}

	/**
	 * Scales the view's current pixel size: 30 px with mHDensity 1 and mWDensity 2 passes 60 to
	 * setTextSize. Calling it again multiplies again.
	 */
	public void scaleTextSize(TextView txtView) {
		float fTextSize = txtView.getTextSize();
		txtView.setTextSize(fTextSize * mHDensity * mWDensity / 2 * mWDensity);
	}

	/**
	 * Moves the cursor like moveNextNote but without scrolling or sound. It records the follow-up
	 * work in bMovingPageAfterTick, bIsActiveFollowed, bMovingPageAfterTop and
	 * bMovingPageAfterFollow for advanceAfterRepeat, and refreshes keys through
	 * refreshPressKeysEarly.
	 */
	public void moveBeforeNote() {

		if (bBlockRequested == false && (arrNoteData.get(m_iScoreRequestNowPos).startTick == arrNoteData.get(m_mSoundMgr.mLastNotePos).startTick)) {
			int i = 0;
			int repeat_bar_page = 0;
			// 반복 정보가 남아 있는 경우에만 들어옴
			if (arrBarInfoData.size() > m_iNowRepeat) {
				for (i = 0; i < arrNoteData.size(); i++) {
					if (mHandMode == 3) {
						if ((arrNoteData.get(i).xPos > 0) && arrNoteData.get(i).barNo == arrBarInfoData
								.get(m_iNowRepeat).targetBar) {
							m_iScoreRequestNowPos = i;
							repeat_bar_page = arrNoteData.get(i).page;
							break;
						}
					} else {
						if (arrNoteData.get(i).xPos > 0
								&& arrNoteData.get(i).barNo == arrBarInfoData.get(m_iNowRepeat).targetBar
								&& arrNoteData.get(i).hand == HAND_STEPS[mHandMode]) {
							m_iScoreRequestNowPos = i;
							repeat_bar_page = arrNoteData.get(i).page;
							break;
						}
					}
				}
				m_iNowRepeat++;
				// The repeat target's page is kept for advanceAfterRepeat, which adds 20000 and
				// scrolls.
				bMovingPageAfterTick = repeat_bar_page;
				m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
				m_mStudyKeyboard
						.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);
				bIsActiveFollowed = true;
			} else {

				// No repeats left: pick the first matching note, or index 0, and have
				// advanceAfterRepeat scroll to the top.
				m_iScoreRequestNowPos = 0;
				for (i = 0; i < mNoteNumb; i++) {
					if (mHandMode == 3) {
						if (arrNoteData.get(i).pitch < 128) {
							m_iScoreRequestNowPos = i;
							break;
						}
					} else {
						if ((arrNoteData.get(i).pitch < 128)
								&& (arrNoteData.get(i).hand == HAND_STEPS[mHandMode])) {
							m_iScoreRequestNowPos = i;
							break;
						}
					}
				}
				m_mSoundMgr.setNowTickPos(m_iScoreRequestNowPos);
				m_mStudyKeyboard
						.setNowTickPos(arrNoteData.get(m_iScoreRequestNowPos).startTick);
				// 처음 구간으로 이동하는 처리
				bMovingPageAfterTop = true;

			}
		} else {
			int old_Fxloc = arrNoteData.get(m_iScoreRequestNowPos).xPos;
			int old_page = arrNoteData.get(m_iScoreRequestNowPos).page;
			// mNowTickPos와 mLastNotePos 동일하거나 작을 경우 오른쪽으로 이동할 때 다음 노트를 찾는다.
			int old_starttick = arrNoteData.get(m_iScoreRequestNowPos).startTick;
			int next_starttick = arrNoteData.get(m_mSoundMgr.mNextTickPos).startTick;


			// Block end reached: only the cursor index returns to the block start here;
			// advanceAfterRepeat restarts the sound.
			if (bBlockRequested == true && (next_starttick >= m_mSoundMgr.mBlockLasttick)) { // Case 1.
				m_iScoreRequestNowPos = m_mSoundMgr.mBlockStartPos;
				bMovingPageAfterFollow = true;
				log(1, ">> Block ReStart > next_starttick - " + next_starttick + ", mSoundMgr.mBlockLasttick - " + m_mSoundMgr.mBlockLasttick);
				refreshPressKeysEarly();
				return;
			} else if (bBlockRequested == true && (old_starttick == m_mSoundMgr.mLastTick)
					&& (m_mSoundMgr.mLastTick <= m_mSoundMgr.mBlockLasttick)) {    //Case 2.
				m_iScoreRequestNowPos = m_mSoundMgr.mBlockStartPos;
				bMovingPageAfterFollow = true;
				refreshPressKeysEarly();
				return;
			} else {        // Others
				log(1, ">> fMoveNextPos2Before() Else CASE... > m_SelectedViewID - " + mIScoreRequestSelectedViewID);

				// Otherwise both players advance one step and the cursor takes the sound manager's
				// new index.
				m_mSoundMgr.moveNextPos();
				m_mStudyKeyboard.updateNextTickPos();

				m_iScoreRequestNowPos = m_mSoundMgr.mNowTickPos;

				log(1, ">> fMoveNextPos2Before() Else CASE... > m_SelectedViewID - " + mIScoreRequestSelectedViewID + ", m_NowPos - " + m_iScoreRequestNowPos + ", page - " + arrNoteData.get(m_iScoreRequestNowPos).page);
			}
		}

		refreshPressKeysEarly();
	}

	/**
	 * Moves the cursor and focus x to the first note whose pitch is not 128 and that matches the
	 * hand mode; if none matches, both keep their values.
	 */
	public void seekFirstNote() {
		int i = 0;
		for (i = 0; i < arrNoteData.size(); i++) {
			if ((arrNoteData.get(i).pitch != 128)
					&& (mHandMode == 3 || arrNoteData.get(i).hand == HAND_STEPS[mHandMode])) {
				 m_iScoreRequestNowPos=i;
				 mFocusLocX = arrNoteData.get(i).xPos;
				log(1, ">> fMoveXPosFirst > add_i - " + i + ", m_NowPos - " + m_iScoreRequestNowPos + ", m_FocusLocX - " + mFocusLocX);
				break;
			}
		}

	}

	/**
	 * Walks the view tree depth first and scales each TextView, subclasses included, with the same
	 * formula as scaleTextSize; nested groups are reached by recursion.
	 */
	public void scaleTextViews(ViewGroup layout) {
		int pos = 0;
		for (pos = 0; pos < layout.getChildCount(); pos++) {
			View child = layout.getChildAt(pos);
			if (child instanceof TextView) {
				TextView txtCurr = (TextView) child;
				float fTextSize = txtCurr.getTextSize();
				txtCurr.setTextSize(fTextSize * mHDensity * mWDensity / 2
						* mWDensity);
			} else if (child instanceof ViewGroup) {
				scaleTextViews((ViewGroup) child);
			}
		}
	}

	/**
	 * Scrolls the score list over 500 ms so the target row sits near the top. The current offset
	 * assumes rows of equal height: first visible index 1 with top -100 and height 500 gives 600,
	 * and target 20003 with rowHeight 500 then scrolls 1500 - 600 - 100 = 800 px. Needs at least
	 * one visible row.
	 */
	public void scrollToFocusedScore() {

		ListView LVscore = (ListView) findViewById(R.id.list_study_score);

		View c = LVscore.getChildAt(0); // this is the first visible row

		int m_ListViewScrollY = -c.getTop() + LVscore.getFirstVisiblePosition() * c.getHeight();
		log(1, ">> fMovingFocusedScore > scrolly - " + m_ListViewScrollY 
				+ ", c.getTop() - " + c.getTop() 
				+ ", LvScore.getFirstVisiblePosition() - " + LVscore.getFirstVisiblePosition() 
				+ ", c.getHeight() - " + c.getHeight());
		LVscore.smoothScrollBy((mIScoreRequestSelectedViewID - 20000) * rowHeight - m_ListViewScrollY - rowHeight / 5, 500); // 5는 스크롤 오버 일단 방지
	}

	/**
	 * Display size in inches is computed from pixel counts and dpi, then the tree is scaled
	 * recursively with the same formula as scaleTextViews.
	 */
	public void scaleTextViewsByDisplay(ViewGroup layout) {
		// DPI 대각선 크기 구하기
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float screen_dpi_width = metrics.xdpi; // DPI의 화소수
		float screen_dpi_height = metrics.ydpi; // DPI의 화소수

		// 1080 px at 400 dpi is 2.7 in and 1920 px is 4.8 in, so the diagonal comes to about 5.5
		// in.
		double real_screen_width = metrics.widthPixels / screen_dpi_width;
		double real_screen_height = metrics.heightPixels / screen_dpi_height;

		// 대각선 크기
		double real_screen_actual_width = Math.sqrt(Math.pow(real_screen_width, 2) + Math.pow(real_screen_height, 2));
		int pos = 0;
		for (pos = 0; pos < layout.getChildCount(); pos++) {
			View child = layout.getChildAt(pos);
			if (child instanceof TextView) {
				TextView txtCurr = (TextView) child;
				float fTextSize = txtCurr.getTextSize();
				txtCurr.setTextSize(fTextSize * mHDensity * mWDensity / 2 * mWDensity);
			} else if (child instanceof ViewGroup) {
				scaleTextViewsByDisplay((ViewGroup) child);
			}
		}
	}

	/**
	 * Scroll used after wrapping: it returns when the list is missing and posts the scroll so it
	 * runs after pending layout. When no distance is needed it shows the bar image at the view ID
	 * plus 10000 and the focus x.
	 */
	public void scrollFocusedScoreStep() {
		ListView LVscore = (ListView) findViewById(R.id.list_study_score);

		if (LVscore == null) {
			return;
		}

		int m_ListViewScrollY;
		View c = LVscore.getChildAt(0); // this is the first visible row

		m_ListViewScrollY = -c.getTop() + LVscore.getFirstVisiblePosition() * c.getHeight();
		int mov_tmp2 = (mIScoreRequestSelectedViewID - 20000) * rowHeight - m_ListViewScrollY - rowHeight / 5;			// 5는 스크롤 오버 일단 방지
		
		log(1, ">> fMovingFocusedScore3 > scrolly - " + m_ListViewScrollY + ", c.getTop() - " + c.getTop() + ", LvScore.getFirstVisiblePosition() - " + LVscore.getFirstVisiblePosition() + ", c.getHeight() - " + c.getHeight() + ", mov_tmp2 - " + mov_tmp2 + ", m_iPageMovingCount - " + m_iPageMovingCount);
		
		if(mov_tmp2 != 0) {
			LVscore.post(new Runnable() {
				public void run() {
			        LVscore.smoothScrollBy(mov_tmp2, 100);      // 첫번째 라인은 안그려진 상태에서 당겨지므로 받쳐주는것이 필요.
					// fadeTask runs 50 ms later through a Handler bound to the thread running this
					// runnable.
					new Handler().postDelayed(fadeTask, 50);
				}
			});
		} else {
			showBarImage(mIScoreRequestSelectedViewID + 10000, (int)mFocusLocX);
		}
	}

	/**
	 * Sizes the image in proportion to display width over 2560: on a display 1280 px wide, a 200
	 * by 100 input becomes 100 by 50. The new params are read on the next layout pass.
	 */
	public void setImageSize(ImageView thisimage, float input_Width, float input_Height) {
		int velocityWidth = mDisplayWidth;
		thisimage.requestLayout();
		thisimage.getLayoutParams().height = (int) (velocityWidth * input_Height / 2560);
		thisimage.getLayoutParams().width = (int) (velocityWidth * input_Width / 2560);
	}

	/**
	 * Scrolls two rows when two rows are shorter than the display, else one: rowHeight 600 on a
	 * 1920-px display moves 1200, while rowHeight 1000 moves 1000.
	 */
	public void scrollListByRow() {
		ListView lv = (ListView) findViewById(R.id.list_study_score);
		lv.post(new Runnable() {
			@Override
			public void run() {
				int move = rowHeight;
				if (move * 2 < mDisplayHeight) move *= 2;
				lv.smoothScrollBy(move, 100);
			}
		});
	}

	/**
	 * Sets a fixed pixel height that takes effect when the requested layout pass runs.
	 */
	public void setLayoutHeight(LinearLayout thislo, int input_Height) {
		thislo.requestLayout();
		thislo.getLayoutParams().height = input_Height;
	}
}
