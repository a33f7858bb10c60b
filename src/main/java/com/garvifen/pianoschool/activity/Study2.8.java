/*
 * Drives a piano study screen built from a scrolling list of score rows. It places the
 * section-repeat overlay and its handles, and pushes the section into the shared soundManager and
 * scorePlayer; resetPlayState undoes all of this. It lays out fingering labels from the note list,
 * and tracks eraser strokes row by row inside dispatchTouchEvent. It also replays highlighted keys
 * on the keyboard guide through onKeyHit, and toggles the inner video controls. hintItems is
 * filled by onKeyHit callers outside this file and drained by redrawOverlayNotes, while
 * redrawScoreNotes rebuilds hints from soundManager.chordNotes.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.midi.MidiDeviceInfo;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.config.ServerUrls;
import app.popup.HandsPopup;
import app.popup.KeyboardView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.PlaybackCursor;
import com.garvifen.pianoschool.data.ChapterItem;
import com.garvifen.pianoschool.data.FloatSettings;
import com.garvifen.pianoschool.data.ViewLayoutParams;
import com.garvifen.pianoschool.data.TimingCounters;
import java.util.ArrayList;
import com.garvifen.synthesizer.android.base.SynthActivityBase;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {

	int blockLeftMargin		= 0;			// 구간반복기능 사용을 위한 왼쪽 여백(화면별로 다를수 있음)
	int blockStartIndex;        			// 구간반복 시작 view id 값
	int bestCombo;        					// 구간반복 종료 View id 값
	int blockStartPosX;        				// 구간반복 시작 view의 X 좌표
	int blockEndPosX;        				// 구간반복 종료 view의 X 좌표
	int sectionStartTick;					// 구간반복 시작마디 TICK 값
	int sectionEndTick;						// 구간반복 종료마디 TICK 값

	public boolean isLocked = false;
	public boolean autoScroll = false;    	// 자동 Auto Scroll(Follow Play)

	boolean blockActive;					// 구간반복 정보 설정 상태(활성화)

	private GestureDetector gestureDetector;
	MidiDeviceInfo.PortInfo[] midiPorts;

	ArrayList<ScoreListItem> scoreItems = new ArrayList<ScoreListItem>();
	ArrayList<KeyPressState> keyItems = new ArrayList<KeyPressState>();
	HandsPopup handsPopup = null;
	/**
	 * Compared with 1440 in setFingeringData: wider screens get each fingering offset doubled.
	 */
	int screenWidth = 0;
	/**
	 * Pixel height of one score row; setBlockInit multiplies it by the row index decoded from an
	 * overlay id.
	 */
	int rowHeight = 0;

	@SuppressLint("HandlerLeak")
	final Handler uiHandler2;
	int pageCount = 1;
	ArrayList<Boolean> rowFlags = new ArrayList<Boolean>();
	/**
	 * One flag per score row, indexed by canvas view id minus 20001; clearScoreNoteFlags leaves
	 * only the rows visible on screen set to false.
	 */
	ArrayList<Boolean> noteDeleteFlags;
	int selectedViewId;
	float cursorX;
	int nowPos;
	SoundManager soundManager;
	ScorePlayer scorePlayer;

	ImageView blockImage;
	int beatCount;
	float frameGapFloat;

	int beatHeight;
	TextView infoText;
	int layoutWidth;
	int clef1Type;
	int clef2Type;

	int buttonSize;
	int beatsPerMeasure;
	ArrayList<NoteDataItem> noteItems;
	ArrayList<PlaybackCursor> chordData;
	ArrayList<ChapterItem> chapterItems;

	ImageView coverImage;
	boolean hasVideo;
	int numerator;
	int denominator;
	LinearLayout blankLayout;
	public int handsMode;
	public boolean viewerMode;
	public ArrayList<KeyListForHit> hitKeys;


	PointF touchStart;
	PointF touchEnd;
	PointF touchEnd2;
	PointF dragPoint;


	int endXOffset;
	boolean isDragging;
	ViewLayoutParams currentSection;
	int currentSectionIndex;
	KeyboardView guideHelper;
	public ArrayList<TimingCounters> hintItems;
	boolean autoStart;
	int backPressState;
	FullScreenVideoView videoView;
	boolean isKorean;
	long controllerStartTime;


	boolean eraseMode = false; // 지우개 모드 활성화 여부
	ArrayList<FloatSettings> eraseTrail; // 궤적 위치 기록
	FloatSettings activeOverlay = null;
	FloatSettings lineEnd;
	int eraserTool = 0;
	// 지우개 처리에서 제외할 터치 영역 경계값
	float offsetY;
	float leftPadding;
	float penTop;
	float penBottom;
	/**
	 * Together with the fields above, these bound two touch rectangles; a touch that goes down
	 * inside either one sets isScrolling and is not recorded as an eraser stroke.
	 */
	float bottomPadding;
	float noteWidth;
	float noteHeight;
	float glowAlpha;
	/**
	 * fadeAlpha through hitWindow bound a third excluded rectangle, tested only while
	 * layout_notepen_thick is visible.
	 */
	float fadeAlpha;
	float penAreaRight;
	float dropSpeed;
	float hitWindow;


	/**
	 * Set on ACTION_DOWN inside an excluded rectangle and cleared on ACTION_UP, so a whole gesture
	 * that starts there skips eraser tracking.
	 */
	boolean isScrolling;



	/**
	 * Posted on uiHandler2 elsewhere; stopWirelessConnTask only removes its pending posts.
	 */
	Runnable progressTask;
	/**
	 * Posted 3000 ms after the inner video controls are shown; fShowCoverMenu removes it when the
	 * user toggles the controls again first.
	 */
	private Runnable controlsHideRunnable;

	public void setBlockInit(int vid, int xpos, int width) {
		// 구간설정을 위한 스크린 상의 요소들에 대한 초기화 처리
		// 구간설정버튼 위치 등
		float srtbtn_y;
		float endbtn_y;
		float base_y;

		int scrolly = 0;

		// The scroll offset assumes every row is as tall as the first visible child, and the list
		// must have at least one child or item0 is null.
		ListView scoreListView = (ListView) findViewById(R.id.list_study_score); // this is your list view
		View item0 = scoreListView.getChildAt(0);
		scrolly = -item0.getTop() + scoreListView.getFirstVisiblePosition() * item0.getHeight();

		log(1, ">> fSetBlockInit : vid - " + vid + ", xpos - " + xpos + ", w_size - " + width + ", scrolly - " + scrolly);
		RelativeLayout rl = (RelativeLayout) findViewById(vid);
		if (rl == null)
			return;

		RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
		// Left margin plus the start offset places the overlay horizontally inside its row; width
		// covers up to the end offset.
		rParams.leftMargin = blockLeftMargin + xpos;
		rParams.width = width;
		rl.setLayoutParams(rParams);

		srtbtn_y = rParams.topMargin;
		endbtn_y = rParams.topMargin + rParams.height;
		// Overlay ids are 40000 plus a row index, so this finds the row's top on screen. Example:
		// vid 40002, rowHeight 400, scrolly 300, buttonSize 60 gives 800 - 300 - 30 = 470. The
		// start button then sits at topMargin + 470 and the end button at topMargin + height +
		// 470.
		base_y = (vid - 40000) * rowHeight - scrolly - (buttonSize / 2);
		log(1, ">> fSetBlockInit(2) : srtbtn_y - " + srtbtn_y + ", endbtn_y - " + endbtn_y + ", base_y - " + base_y);

		Button srtBtn = (Button) findViewById(R.id.btn_studyblock_srt); //구간설정버튼(시작)
		Button endBtn = (Button) findViewById(R.id.btn_studyblock_end); //구간설정버튼(끝)

		// Subtracting half the button size centers each handle on the section's start and end
		// edges.
		srtBtn.setX(blockLeftMargin + xpos - (buttonSize / 2));
		srtBtn.setY(srtbtn_y + base_y);
		endBtn.setX(blockLeftMargin + xpos + width - (buttonSize / 2));
		endBtn.setY(endbtn_y + base_y);

		rl.setVisibility(View.VISIBLE); //영역 설정

		ImageView btnFollow = (ImageView) findViewById(R.id.btn_follow_play);
		btnFollow.setAlpha(1.0f);

		Button btnClose = (Button) findViewById(R.id.btn_studyblock_close);
		btnClose.setVisibility(View.VISIBLE);

		srtBtn.setVisibility(View.VISIBLE); //구간설정버튼(시작)
		endBtn.setVisibility(View.VISIBLE); //구간설정버튼(끝)

		blockStartIndex = vid;
		// Start and end view ids both get vid, so the section as set here spans a single row.
		bestCombo = vid;
		blockStartPosX = xpos;
		blockEndPosX = xpos + width;
		blockActive = true;//체크상태

		soundManager.blockMode = true;
		scorePlayer.stopAtEnd = true;
		log(1, ">> fSetBlockInit(3) : m_iBlockSrtVid - " + blockStartIndex + ", m_iBlockEndVid - " + bestCombo + ", m_iBlockSrtPosX - " + blockStartPosX + ", m_iBlockEndPosX - " + blockEndPosX);

		log(1, "구간이 설정되었습니다. 시작점 : " + sectionStartTick + ", 종료점 : " + sectionEndTick + "");

		// If no note lies on a boundary tick, the measure stays -1 and the toast shows -1; if
		// several notes share the tick, the last one in the list wins.
		int sec_srt = -1;
		int sec_end = -1;
		for (int ii = 0; ii < noteItems.size(); ii++) {
			if ((noteItems.get(ii).tick == sectionStartTick)) {
				sec_srt = ((NoteDataItem) noteItems.get(ii)).measure;
			}
			if ((noteItems.get(ii).tick == sectionEndTick)) {
				sec_end = ((NoteDataItem) noteItems.get(ii)).measure;
			}
		}

		// soundManager.setBlock runs before the cursor is read below, because it supplies
		// blockStartPos.
		soundManager.setBlock();
		scorePlayer.updateNextAudio();
		if(isKorean)
			Toast.makeText(getApplicationContext(), "구간이 설정되었습니다. 시작마디 : " + sec_srt + ", 종료 마디 : " + sec_end + " ", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getApplicationContext(), "The section has been set. First Measure : " + sec_srt + ", Final Measure : " + sec_end + " ", Toast.LENGTH_SHORT).show();

		// The old hint keys are replayed through onKeyHit before the cursor jumps;
		// redrawScoreNotes then rebuilds hints from the chord at the new position.
		redrawOverlayNotes();

		nowPos = soundManager.blockStartPos;
		// Score canvas ids are lineIndex plus 20000, so this selects the row holding the section's
		// first note.
		selectedViewId = noteItems.get(nowPos).lineIndex + 20000; // 맨 앞으로 바운스
		cursorX = noteItems.get(nowPos).posX;
		soundManager.setNowTickPos(nowPos);
		scorePlayer.setNowTickPos(noteItems.get(nowPos).tick);
		redrawScoreNotes();
	}

	void removeBlockCallbacks() {
		uiHandler2.removeCallbacks(blockRunnable);
	}

	Runnable blockRunnable;

	public void resetPlayState() {
		RelativeLayout rl;
		// Hides overlays 40001 through 40000 + pageCount; ids that are not found are skipped.
		for (int ii = 1; ii < pageCount + 1; ii++) {
			rl = (RelativeLayout) findViewById(40000 + ii);
			if (rl != null) rl.setVisibility(View.INVISIBLE);
		}

		ImageView btnFollow = (ImageView) findViewById(R.id.btn_follow_play);
		btnFollow.setImageResource(R.drawable.play_btn_follow_off);
		btnFollow.setAlpha(0.3f);
		if (autoScroll) cancelFollowPlay();

		// Playback is paused only when it is not blocked; it is not resumed afterwards.
		if (!isPlaybackBlocked()) {
			log(1, ">> BottomMenuPause Exec.");
			pausePlayback();
		}
		Button btnClose = (Button) findViewById(R.id.btn_studyblock_close);
		btnClose.setVisibility(View.INVISIBLE);

		Button srtBtn = (Button) findViewById(R.id.btn_studyblock_srt); //구간설정버튼(시작)
		Button endBtn = (Button) findViewById(R.id.btn_studyblock_end); //구간설정버튼(끝)

		srtBtn.setVisibility(View.INVISIBLE);
		endBtn.setVisibility(View.INVISIBLE); //안보이게 처리

		// -1 marks no section; the same sentinel is written into the shared soundManager and
		// scorePlayer block fields so they stop looping.
		blockStartIndex = -1;
		bestCombo = -1;
		blockStartPosX = -1;
		blockEndPosX = -1;
		sectionStartTick = -1;
		sectionEndTick = -1;
		blockActive = false;//체크상태

		soundManager.blockEndTick		= -1;
		soundManager.blockStartTick		= -1;
		soundManager.blockMode			= false;
		soundManager.blockStartPos		= 0;
		scorePlayer.startTick			= -1;
		scorePlayer.stopTick			= -1;
		scorePlayer.stopAtEnd			= false;
		scorePlayer.resetRepeat();
	}

	void stopWirelessConnTask() {
		log(1, ">> stopWirelessConnTask > ");
		uiHandler2.removeCallbacks(progressTask);
	}

	public void clearScoreNoteFlags() {
		int visibleCount;

		// Every row is first marked true, then the pass below sets the visible rows back to false,
		// so only off-screen rows keep true.
		for (int jj=0; jj<noteDeleteFlags.size(); jj++) {
			noteDeleteFlags.set(jj,true);
			log(1, "[" + jj + "] scroe_note_deleteall set [" + noteDeleteFlags.get(jj) + "]");
			}

		ListView list = (ListView) findViewById(R.id.list_study_score);

		if (list != null) {
			visibleCount = list.getChildCount();
			for (int idx = 0; idx < visibleCount; idx++) {
				log(1, "i - " + idx);
				View listItem = list.getChildAt(idx);
				ScoreCanvasView mv1 = (ScoreCanvasView) listItem.findViewWithTag("MyView");

				if (mv1 != null ) {
					log(1, ">> mv1 : NOT NULL!" + mv1.getId() + " [" + (idx - 1) + "/" + visibleCount + "/" + (mv1.getId() - 20000 - 1) + "]");
					// Canvas ids start at 20001 for index 0, so id 20003 maps to flag 2; an id of
					// 20000 gives -1 and is skipped.
					int ivalue = mv1.getId() - 20000 - 1;     // idx- 1
					if(ivalue >= 0) noteDeleteFlags.set(ivalue,false);
					mv1.clearNotes();
					mv1.invalidate();
				}
			}
		}
	}

	public String formatTime(int milliseconds) {
		// Minutes wrap at 60 and hours are dropped: 125000 ms gives "02:05", and 3600000 ms gives
		// "00:00".
		int s = (milliseconds / 1000) % 60 ;
		int m = (milliseconds / (1000*60)) % 60;

		return String.format("%02d:%02d", m, s).toString();
	}

	public void setFingeringData() {
		int stp=-1, stf=-1;
		int bpx = 0, cnt_pos=1, j=1;
		int fb = 0;

		// Only notes whose fingerFlag is 1 are copied; keyItems is appended to, not cleared first.
		for(int ii = 0; ii < noteItems.size(); ii++) {
			if(noteItems.get(ii).fingerFlag == 1) {
				KeyPressState tmpfinger = new KeyPressState();
				tmpfinger.tick = noteItems.get(ii).tick;
				tmpfinger.pitch = noteItems.get(ii).pitch;
				tmpfinger.finger = noteItems.get(ii).finger;
				tmpfinger.posX = noteItems.get(ii).posX;
				tmpfinger.posY = noteItems.get(ii).posY;
				tmpfinger.staff = noteItems.get(ii).staff;
				tmpfinger.chordFlag = noteItems.get(ii).chordFlag;
				tmpfinger.lineIndex = noteItems.get(ii).lineIndex;
				tmpfinger.offset = (int)noteItems.get(ii).fingerOffset;
				keyItems.add(tmpfinger);
			}
		}

		log(1, "fSetFingeringData >> arrFingering.size() - " + keyItems.size() + ", ScoreInfo - " + layoutWidth + ", m_iScoreGb - " + beatHeight + ", m_iClef1Type - " + clef1Type+ ", m_iClef2Type - " + clef2Type);

		int base_y =0;
		int space_y = 0;
		int base_rx = 0;
		int rel_i = 0;

		// beatHeight 3 selects the larger spacing set; any other value uses the smaller one.
		if(beatHeight ==3) {
			base_rx = 250;
			base_y = 61;
			space_y =13;
			rel_i = 5;
		} else {
			base_rx = 205;
			base_y = 42;
			space_y =10;
			rel_i = 3;
		}

		for(int ii =0, jj=0; ii < keyItems.size(); ii++) {
			// Later entries of a run with the same tick and staff reuse the bpx or fb computed for
			// the run's first entry. Staff 0 stacks upward by space_y per entry; the other staff
			// counts down toward base_rx.
			if ((stp == keyItems.get(ii).tick) && (stf == keyItems.get(ii).staff)) {
				cnt_pos++;
				log(1, ">> DIFF INFO CHECK > now_tick - " + stp + ", value 2 - " + keyItems.get(ii).tick + ", now_staff - " + stf + ", value 4 - " + keyItems.get(ii).staff + ", cnt_pos - " + cnt_pos + ", j - " + j);
				if (stf == 0) {
					keyItems.get(ii).posY = base_y - (space_y * (cnt_pos - 1)) - bpx;
				} else {
					keyItems.get(ii).posY = base_rx + (j - cnt_pos) * space_y + fb;
					log(1, ">> 2 >> arrFingering(" + ii + ") - " + keyItems.get(ii).finger + "/" + keyItems.get(ii).posY + "/" + (j - cnt_pos));
				}
			} else {
				stp = keyItems.get(ii).tick;
				stf = keyItems.get(ii).staff;
				cnt_pos = 1;
				j = 1;

				// 같은 tick, 같은 staff 의 연속된 음 개수
				for (jj = 1; (ii + jj) < keyItems.size(); jj++) {
					if ((stp == keyItems.get(ii + jj).tick) && (stf == keyItems.get(ii + jj).staff)) {
						j++;
					} else {
						break;
					}
				}

				log(1, ">> arrFingering(" + ii + ").finger - 1/" + keyItems.get(ii).finger + " - total same tick count - " + j + ", pitch - " + keyItems.get(ii).pitch);
				if (stf == 0) {
					// The shift uses the pitch of the run's last entry. With rel_i 5 and pitch 81,
					// bpx = (81 - 77) * 5 / 2 = 10, and the first label goes to 61 - 10 = 51.
					if (keyItems.get((ii + j - 1)).pitch > 77) {
						bpx = (keyItems.get(ii + j - 1).pitch - 77) * rel_i / 2;
						log(1, ">> arrFingering(" + ii + ").pitch > 77 - " + bpx);
					} else if ((keyItems.get(ii).pitch > 65) && keyItems.get(ii).chordFlag == 1) {
						bpx = 10;            // 높여줌
					} else {
						bpx = 0;
					}
					keyItems.get(ii).posY = base_y - bpx;
					cnt_pos = 1;
				} else {
					int tmp_le = 0;
					if (clef2Type == 1) {
						tmp_le = 63;
					} else {
						tmp_le = 43;
					}

					// For the other staff the threshold is 63 when clef2Type is 1 and 43
					// otherwise. Example with the small set: last pitch 40 and threshold 43 give
					// fb = 3 * 3 / 2 = 4 by integer division.
					if (keyItems.get((ii + j - 1)).pitch < tmp_le) {
						fb = (tmp_le - keyItems.get((ii + j - 1)).pitch) * rel_i / 2;
						log(1, ">> arrFingering(" + ii + ").pitch > 77 - " + bpx);
					} else {
						fb = 0;
					}

					// The first entry of a run takes the largest offset. A run of three with the
					// large set and fb 0 gives 276, then 263 and 250 from the branch above.
					keyItems.get(ii).posY = base_rx + ((j - 1) * space_y) + fb;
					log(1, ">> j - " + j + " >> arrFingering(" + ii + ") - " + keyItems.get(ii).finger + "/" + keyItems.get(ii).posY + "/" + (j - 1));
				}
			}
			// The note's own offset is added last, doubled on screens wider than 1440.
			if (screenWidth > 1440) {    // 고해상도 화면만 적용
				keyItems.get(ii).posY = keyItems.get(ii).posY + (keyItems.get(ii).offset * 2);
			} else {
				keyItems.get(ii).posY = keyItems.get(ii).posY + keyItems.get(ii).offset;
			}
		}
	}

	public void updateControllerViewStart() {
		log(1, ">> updateControllerViewStart >>>>:");
		controllerStartTime = System.currentTimeMillis();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		log(1, ">> dispatchKeyEvent : " + event.toString());
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					 // While a video view exists, the back key closes its controls and is consumed
					 // instead of reaching the activity.
					 if (videoView != null) {
						closeVideoControl();
						backPressState = 1;
						return true;
					} else
						return super.dispatchKeyEvent(event);
				default:
					return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ListView list = (ListView) findViewById(R.id.list_study_score);
		View item0 = list.getChildAt(0);
		int scrolly = -item0.getTop() + list.getFirstVisiblePosition() * item0.getHeight();

		// Tests whether the touch lies in either of two rectangles bounded by the fields declared
		// above.
		boolean isInBalloonRegion = (offsetY < ev.getX() && ev.getX() < leftPadding && penTop < ev.getY() && ev.getY() < penBottom) || (bottomPadding < ev.getX() && ev.getX() < noteWidth && noteHeight < ev.getY() && ev.getY() < glowAlpha);

		LinearLayout ll_fadebox = (LinearLayout) findViewById(R.id.layout_notepen_thick);
		if (ll_fadebox != null && ll_fadebox.getVisibility() == View.VISIBLE) {
			isInBalloonRegion =isInBalloonRegion||  (fadeAlpha < ev.getX() && ev.getX() < penAreaRight && dropSpeed < ev.getY() && ev.getY() < hitWindow);
		}
		// action is only written to the log below; it does not affect handling.
		int action = 0;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isInBalloonRegion) {
					isScrolling = true;

				}
				action = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				action = MotionEvent.ACTION_MOVE;
				break;
			case MotionEvent.ACTION_UP:
				action = MotionEvent.ACTION_CANCEL;
				break;
		}

		log(1, "Study2 dispatchTouchEvent event[" + ev.getAction() + "] ["
				+ ev.getX() + "," + ev.getY() + "] ["
				+ offsetY + "," + leftPadding + "," + penTop + "," + penBottom + "] ["

				+ bottomPadding + "," + noteWidth + "," + noteHeight + "," + glowAlpha + "] ["
				+ eraseTrail.size() + "," + (scrolly) + "] [" + action + "] [" + eraserTool + "] [" + isInBalloonRegion + "]");

		if (eraseMode) {
			if (isScrolling == false) {
				View tmpView;
				float py1;

				py1 = ev.getY() + scrolly;
				// Converts the touch to a row index and a y inside that row. Example: scrolly 300,
				// y 550, row height 400 gives py1 850, row 2 and py3 50, so the point belongs to
				// canvas 20002.
				int py2 = (int) Math.floor(py1 / (float) item0.getHeight());
				float py3  = ((float) scrolly + ev.getY() - item0.getHeight() * py2);
				log(1, "-[" + scrolly + "][" + py2 + "][" + py3 +"]");

				FloatSettings trailItem = new FloatSettings();
				trailItem.viewId = py2 + 20000;
				// x is shifted left by frameGapFloat into the canvas's own coordinates.
				trailItem.x = ev.getX() - (float)frameGapFloat;
				trailItem.y = py3;
				ScoreCanvasView existingScoreView = (ScoreCanvasView) list.findViewById(trailItem.viewId);
				ImageView iv = (ImageView) findViewById(R.id.iv_study2_eraser_cursor);
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						activeOverlay = trailItem;
						lineEnd = null;
						if (eraserTool == 2 && iv != null) iv.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						activeOverlay = null;
						lineEnd = null;
						if (eraserTool == 2 && iv != null) iv.setVisibility(View.INVISIBLE);
						if (existingScoreView != null) existingScoreView.invalidate();
						break;

					case MotionEvent.ACTION_MOVE:
						// Keeps the previous point so the stroke can join it to the new one; this
						// depends on ACTION_DOWN having set activeOverlay.
						lineEnd = activeOverlay;

						activeOverlay = trailItem;
						if (eraserTool == 2 && iv != null) {
							// The eraser cursor image follows the finger, moved up and left by 15
							// px, only for eraser tool 2.
							iv.setX(ev.getX() - 15);
							iv.setY(ev.getY() - 15);
						}
						// When the stroke crosses rows, the previous row's canvas is redrawn as
						// well as the current one.
						if (lineEnd.viewId == activeOverlay.viewId) {
							if (existingScoreView != null) existingScoreView.invalidate();
						} else {
							if (lineEnd.viewId > activeOverlay.viewId) {
								tmpView = (ScoreCanvasView) list.findViewById(lineEnd.viewId);
								if (tmpView != null) tmpView.invalidate();
							} else if (lineEnd.viewId < activeOverlay.viewId) {
								tmpView = (ScoreCanvasView) list.findViewById(lineEnd.viewId);
								if (tmpView != null) tmpView.invalidate();
							}
							if (existingScoreView != null) existingScoreView.invalidate();
						}

						break;
				}
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (isScrolling) isScrolling = false;
		}
		// In eraser mode, moves are consumed here so the list and the gesture detector never see
		// them and the list does not scroll while erasing.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && eraseMode) {
			return true;
		} else {
			super.dispatchTouchEvent(ev);
			return gestureDetector.onTouchEvent(ev);
		}
	}
	/**
	 * Maps a note's staff to the hand code passed to onKeyHit: staff 0 gives 2 and staff 1 gives
	 * 1. Any other staff value throws an index exception.
	 */
	static final int[] HAND_MAP = new int[] {2,1};

	public void redrawScoreNotes() {
		// Clearing first keeps the hints limited to the chord at the current position.
		hintItems.clear();
		if(soundManager != null && soundManager.chordNotes != null) {
			for(int ii=0; ii<soundManager.chordNotes.size(); ii++) {
				if (guideHelper != null) {
					// The code 3001 marks hits from this redraw; redrawOverlayNotes uses 3002.
					onKeyHit(soundManager.chordNotes.get(ii).key, HAND_MAP[soundManager.chordNotes.get(ii).staff], soundManager.chordNotes.get(ii).velocity, false, 3001, false);
				}
			}
		}
	}

	public void redrawOverlayNotes() {
		if (hintItems != null && !hintItems.isEmpty()) {
			if(hintItems != null) {
				for(int ii=0; ii<hintItems.size(); ii++) {
					if (guideHelper != null) {
						onKeyHit(hintItems.get(ii).key, hintItems.get(ii).hand, hintItems.get(ii).velocity, false, 3002, false);
					}
				}
				// Hints are cleared after being replayed, so a second call does nothing until new
				// hints are added.
				hintItems.clear();
			}
		}
	}

	public void fShowCoverMenu(View v){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);
				log(1, ">> layoutInnerCtrl.getVisibility() - " + layoutInnerCtrl.getVisibility());
				// autoStart is true only while a hide is pending, so that pending hide is
				// cancelled before the visibility flips.
				if (autoStart == true) {
					uiHandler2.removeCallbacks(controlsHideRunnable);
				}
				if (layoutInnerCtrl.getVisibility() == View.VISIBLE) {
					layoutInnerCtrl.setVisibility(View.GONE);
					autoStart = false;
				} else {
					layoutInnerCtrl.setVisibility(View.VISIBLE);
					uiHandler2.postDelayed(controlsHideRunnable, 3000);
					autoStart = true;
				}
			}
		});
	}

	public void createSectionInfo(int start, int end, float relativeStart, float relativeEnd, boolean modified) {

		currentSection = null;
		ViewLayoutParams newItemInfo = new ViewLayoutParams();
		newItemInfo.start = start;
		newItemInfo.end = end;
		// length is derived, not checked: start 10 and end 25 give 15, and end before start gives
		// a negative length.
		newItemInfo.length = end - start;
		newItemInfo.relativeStart = relativeStart;
		newItemInfo.relativeEnd = relativeEnd;
		newItemInfo.modified = modified;
		currentSection = newItemInfo;
	}

}
