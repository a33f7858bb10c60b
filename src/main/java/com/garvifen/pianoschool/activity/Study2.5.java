/*
 * Drives a piano study screen that plays a lecture video beside a score. It switches the video
 * between a small inset and a full 16:9 layout, turns pressed keys into score coordinates, picks a
 * measure block from a touch, moves the playback bar image and shows or hides the controller. The
 * note list (noteItems), the staff table (staffPositions) and the canvasWidth/tickWidth pair are
 * shared by the hit and block code. That pair turns note ticks into pixels. soundManager and
 * keyboardController hold the playback state that those methods read and update. Callers on other
 * threads go through runOnUiThread in playBackgroundSound and onKeyHit.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import app.config.ServerUrls;
import app.popup.KeyboardView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.KeyVelocity;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.ScoreEntry;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.StaffLinePosition;
import com.garvifen.pianoschool.data.TimingCounters;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls{

	//  모드별 막대 이미지 태그
	static final String[] BAR_IMAGE_TAGS = {"bar_h00", "bar_h02", "bar_h03", "bar_h01"};

	private ProgressBar progressBar;
	SoundManager soundManager;
	ScorePlayer keyboardController;
	ImageView extraImage;
	SeekBar seekBar;
	LinearLayout bottomLayout;
	ImageView coverImage;
	LinearLayout controllerLayout;
	int extraCount;
	ScoreAdapter scoreAdapter = null;
	ArrayList<ScoreListItem> scoreList = new ArrayList<>();
	int screenWidth = 0;    //  전체화면 width
	int screenHeight = 0;   //  전체화면 높이

	/**
	 * Paired with tickWidth: pixel = tick * canvasWidth / tickWidth, and the inverse is used to
	 * turn a touch into a tick.
	 */
	int canvasWidth = 0;    //  화면 width
	float aspectRatio = 0.0F;
	ArrayList<Boolean> flags = new ArrayList<>();
	/**
	 * Copied into each KeyListForHit. selectMeasureAt sets it to page + 20000.
	 */
	int currentVid;
	float blockStartX;
	int blockStartIndex;
	int barOffsetX;
	float zoomScale;
	int touchMode;
	int tickWidth;
	int noteTickLength;
	int clef1Type;
	int clef2Type;
	int blockStartTick;
	int blockEndTick;
	int savedStart;
	int savedEnd;
	/**
	 * selectMeasureAt only selects a measure while both this and selectEndMark are -1 or less.
	 */
	int selectStartMark;
	int selectEndMark;
	String selectedScore;
	String selectedResource;
	ArrayList<StaffLinePosition> staffPositions;
	ArrayList<NoteDataItem> noteItems;
	ArrayList<ScoreEntry> scoreEntries;
	boolean bgSoundOn;
	public boolean autoScroll;
	public ArrayList<KeyListForAll> allKeys;
	public ArrayList<KeyListForHit> hitKeys;
	String videoUrl;
	String videoTitle;
	/**
	 * toggleVideoFullSize reads this as the current size state. True means the video is in its
	 * expanded layout, so the next call shrinks it and clears the flag.
	 */
	boolean hasNoteData;
	PointF touchEnd;
	PointF touchEnd2;
	PointF dragPoint;
	int touchCount;
	/**
	 * Indexes BAR_IMAGE_TAGS, so it must stay within 0..3. A value of 3 also turns on the
	 * cross-split staff mapping in addHitKeys.
	 */
	int handMode;
	boolean dragging;
	boolean zooming;
	int dragStartX;
	int dragStartY;
	KeyboardView guideHelper;
	/**
	 * While it holds any entry, selectMeasureAt does nothing.
	 */
	public ArrayList<Integer> queuedBlocks;
	/**
	 * Receives one TimingCounters for each type 3001 event passed to onKeyHit. It must be non-null
	 * before such an event arrives.
	 */
	public ArrayList<TimingCounters> hintItems;
	int barPosX;
	int barViewId;
	boolean controllerVisible;
	int backPressState;
	FullScreenVideoView videoView;
	boolean hasFullSizeIcon;
	float zoomRotate;
	boolean layoutReady;

	/**
	 * Each call flips between two layouts and then inverts hasNoteData, so the calls must
	 * alternate to keep the icon, progress scale and layout in step.
	 */
	public void toggleVideoFullSize() {
        int i9HeightRadio;

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		int iBottomTop = 0;
		int iBottomLeft = 0;
		int iScaleWidth = 0;
		int iScaleHeight = 0;
		int iBorderWidth = 0;

		if (hasNoteData) {
			//  축소화면
			log(1, "----------------->> 1");

			LinearLayout ll = (LinearLayout) findViewById(R.id.ly_innervideo_top2_mid2);
			ll.setVisibility(View.INVISIBLE);
			LinearLayout bottomMenu = (LinearLayout) findViewById(R.id.layout_studyscore_bottom);
            // The 16:9 height for the full screen width. For example, screenWidth 2560 gives 1440.
            i9HeightRadio = (int) (((screenWidth / 16.0f) * 9.0f));
			int rest9Height = (int) (screenHeight - i9HeightRadio);
			int bottomMenuHeight = bottomMenu.getLayoutParams().height;
            // Top edge of the bottom menu. With screenHeight 1600 and a menu height of 200 this is
            // 1400.
            iBottomTop = (int) (screenHeight - bottomMenuHeight);
			iBottomLeft = (int) ((screenWidth / 2560.0f) * 1540);

			// The inset size and position are scaled from a 2560x1440 reference. With screenWidth
			// 2560: left 1540, height 560, width 998, border 2.
			iScaleHeight = (int) ((i9HeightRadio / 1440.0f) * 560);
			iScaleWidth = (int) ((screenWidth / 2560.0f) * 998);
			iBorderWidth = (int) ((screenWidth / 2560.0f) * 2);

            log(1,">> i9HeightRadio - "+ i9HeightRadio +", iRest9Radio - "+ rest9Height +", iBottomTop - "+ iBottomTop +", iBottomLeft - "+ iBottomLeft
                    +", iScaleHeight-"+ iScaleHeight +", iScaleWidth - "+ iScaleWidth +", iBorderWidth-"+ iBorderWidth);

			LinearLayout ly_videolec_outline_top = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
			LinearLayout ly_videolec_outline_bottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
			LinearLayout ly_videolec_outline_left = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
			LinearLayout ly_videolec_outline_right = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);

			//  높이변경
			setLayoutHeight(ly_videolec_outline_top, iBorderWidth);
			setLayoutHeight(ly_videolec_outline_bottom, iBorderWidth);
			setLayoutHeight(ly_videolec_outline_left, iBorderWidth);
			//  왼쪽 Outline width 변경
			ly_videolec_outline_left.getLayoutParams().width = iBorderWidth;
			setLayoutHeight(ly_videolec_outline_right, iBorderWidth);

			LinearLayout layoutFullVideoBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
			LinearLayout layoutRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
			RelativeLayout layoutFullVideoLayers = (RelativeLayout) findViewById(R.id.ly_videolec_layers);
			LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

			// The inset sits just above the bottom menu. In the example above, 1400 - 560 - 1 =
			// 839.
			layoutFullVideoBG.setY(iBottomTop - iScaleHeight - 1);
			layoutFullVideoBG.setX(iBottomLeft);
			layoutFullVideoBG.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;
			layoutFullVideoBG.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutFullVideoLayers.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutFullVideoLayers.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;
			videoView.getLayoutParams().height = iScaleHeight;
			videoView.getLayoutParams().width = iScaleWidth;
			layoutInnerCtrl.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutInnerCtrl.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;

            log(1, ">> setY - "+ (iBottomTop - iScaleHeight - 1) +", setX - "+ iBottomLeft +", layoutFullVideoBG().width - "+ layoutFullVideoBG.getLayoutParams().width
                    +", layoutFullVideoBG().height - "+ layoutFullVideoBG.getLayoutParams().height +", layoutFullVideoLayers.height-"+ layoutFullVideoLayers.getLayoutParams().height
                    +", layoutFullVideoLayers.width - "+ layoutFullVideoLayers.getLayoutParams().width +", layoutInnerCtrl..height-"+ layoutInnerCtrl.getLayoutParams().height
                    +", layoutInnerCtrl.width-"+ layoutInnerCtrl.getLayoutParams().width);

			//  위쪽 이미지를 작은이미지로 변경
			ImageView ScaleImage = (ImageView) findViewById(R.id.iv_player_btn_scale);
			ScaleImage.setImageResource(R.drawable.player_btn_expand);

			bottomLayout.setVisibility(View.INVISIBLE);

			// The inset layout is now active, so the next call takes the expand branch.
			hasNoteData = false;

			if (progressBar != null) {
				progressBar.setScaleX(0.8f);
				progressBar.setScaleY(0.8f);
			}
			if (seekBar != null) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control_small));
				} else {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control_small));
				}
			}

			if (hasFullSizeIcon) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					coverImage.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			//  확장화면
			log(1, "----------------->> 2");
			LinearLayout ll = (LinearLayout) findViewById(R.id.ly_innervideo_top2_mid2);
			ll.setVisibility(View.VISIBLE);

            i9HeightRadio = (int) (((screenWidth / 16.0f) * 9.0f));
			// Splits the height left over by the 16:9 frame evenly above and below. For example,
			// (1600 - 1440) / 2 = 80 for each top and bottom outline.
			iBottomTop = (int) ((screenHeight - i9HeightRadio) / 2.0f);

			iScaleWidth = (int) ((screenWidth / 2560.0f) * 2560);
			iBorderWidth = (int) ((screenWidth / 2560.0f) * 2);

			//  동영상이 중간에 위치하는 위치 계산
			int iPosValue = i9HeightRadio;
			int iVideoXpos = 0;

			// Above 1.78 the video takes the whole screen height instead. Its width is then 16/9
			// of that height, and the left outline width centres it horizontally.
			if (aspectRatio > 1.78f) {
				log(1, ">> high resolution.");
				iPosValue = screenHeight;
				iScaleWidth = (int) ((iPosValue / 9.0f) * 16.0f);
				iVideoXpos = (screenWidth - iScaleWidth) / 2;
			}
			// Outside the wide case the height stays at the 16:9 value computed from the width.
			iScaleHeight = iPosValue;

			LinearLayout ly_videolec_outline_top = (LinearLayout) findViewById(R.id.ly_videolec_outline_top);
			LinearLayout ly_videolec_outline_bottom = (LinearLayout) findViewById(R.id.ly_videolec_outline_bottom);
			LinearLayout ly_videolec_outline_left = (LinearLayout) findViewById(R.id.ly_videolec_outline_left);
			LinearLayout ly_videolec_outline_right = (LinearLayout) findViewById(R.id.ly_videolec_outline_right);

			//  높이변경
			setLayoutHeight(ly_videolec_outline_top, iBottomTop);
			setLayoutHeight(ly_videolec_outline_bottom, iBottomTop);
			setLayoutHeight(ly_videolec_outline_left, iBorderWidth);
			if(aspectRatio > 1.78f) {
				//  좌측 Outline width 변경
				ly_videolec_outline_left.getLayoutParams().width = iVideoXpos;
			}
			setLayoutHeight(ly_videolec_outline_right, iBorderWidth);

			LinearLayout layoutFullVideoBG = (LinearLayout) findViewById(R.id.ly_videolec_bg);
			LinearLayout layoutRect = (LinearLayout) findViewById(R.id.ly_videolec_rect);
			RelativeLayout layoutFullVideoLayers = (RelativeLayout) findViewById(R.id.ly_videolec_layers);
			LinearLayout layoutInnerCtrl = (LinearLayout) findViewById(R.id.ly_innervideo_bg);

            // The background is reset to the origin and covers the whole screen, undoing the inset
            // offset that the shrink branch set.
            layoutFullVideoBG.setX(0);
            layoutFullVideoBG.setY(0);
			layoutFullVideoBG.getLayoutParams().width = screenWidth;
			layoutFullVideoBG.getLayoutParams().height = screenHeight;
			layoutFullVideoLayers.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutFullVideoLayers.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;
			videoView.getLayoutParams().height = iScaleHeight;
			videoView.getLayoutParams().width = iScaleWidth;
			layoutInnerCtrl.getLayoutParams().height = iScaleHeight + 2 * iBorderWidth;
			layoutInnerCtrl.getLayoutParams().width = iScaleWidth + 2 * iBorderWidth;

			ImageView ScaleImage = (ImageView) findViewById(R.id.iv_player_btn_scale);
			ScaleImage.setImageResource(R.drawable.player_btn_reductn);

			if (progressBar != null) {
				progressBar.setScaleX(2.0f);
				progressBar.setScaleY(2.0f);

			}
			if (seekBar != null) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control));
				} else {
					seekBar.setThumb(getResources().getDrawable(R.drawable.red_scrubber_control));
				}
			}

			// The expanded layout is now active, so the next call shrinks it.
			hasNoteData = true;

			if (hasFullSizeIcon) {
				if (currentapiVersion >= Build.VERSION_CODES.M) {
					coverImage.setVisibility(View.VISIBLE);
				}
			}

		}
		log(1, ">> clickVideoCtrlSizeChange > m_bVideoFullSize - " + hasNoteData + ", m_iDisplayHeight - " + screenHeight + ", iBottomTop - " + iBottomTop
				+ ", iBottomLeft  - " + iBottomLeft + ", iScaleWidth - " + iScaleWidth + ", iScaleHeight - " + iScaleHeight+", i9HeightRadio - "+ i9HeightRadio);
	}

	/**
	 * Runs only while autoScroll is set. It turns on the listen icon and bgSoundOn if they are
	 * off, waits 200 ms on the UI thread, then calls togglePlayPause. Any exception is printed and
	 * ignored.
	 */
	public void playBackgroundSound() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (autoScroll) {
					try {
					    ImageView play = (ImageView) findViewById(R.id.btn_bgsound);

					    if (!bgSoundOn) {
					        bgSoundOn = true;
                            play.setImageResource(R.drawable.play_btn_listen_on);
                        }
                        Thread.sleep(200);
					    togglePlayPause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Hops to the UI thread and updates guideHelper's key view. Nothing happens while guideHelper
	 * is null, including the hint recording.
	 */
	public void onKeyHit(final int cs, final int ks, final int hs, final boolean visible, final int type, final boolean ghost) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (guideHelper != null) {
					log(1, ">> mKB not NULL > keyCode - " + cs + ", hand - " + ks + ", finger - " + hs + ", event - " + type);
					guideHelper.updateKeyView(cs, ks, hs, visible, type, ghost);

					// For type 3001 the arguments carry timing rather than a key: cs becomes
					// tempo, hs becomes bars and ks becomes beats, in that crossed order.
					if (type == 3001) {
						TimingCounters tinfo = new TimingCounters();
						tinfo.tempo = cs;
						tinfo.bars = hs;
						tinfo.beats = ks;
						hintItems.add(tinfo);
					}
				}
			}
		});


	}

    /**
     * Reports blocked when either player object is missing, or when both are paused. If only one
     * is paused, the result is false.
     */
    public boolean isPlaybackBlocked() {
        if (keyboardController == null || soundManager == null) {return true; }
        if (keyboardController.isPaused() && soundManager.isPaused()) { return true; }
	    return false;
    }

	/**
	 * Looks the view up by id each time, and changes it only when it is found and not already
	 * GONE.
	 */
	public void hideImageView(int viewId) {
		ImageView view = (ImageView) findViewById(viewId);
		if (view != null && view.getVisibility() != View.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	//  눌린 건반마다 악보상의 위치를 계산하여 hitKeys 에 추가
	public void addHitKeys(ArrayList<KeyVelocity> velocities) {
		// Returns without change when soundManager is null. noteItems and staffPositions are
		// indexed without checks, so soundManager.noteIndex must be a valid note index.
		if (soundManager == null) {
			return;
		}
		// Builds one hit for each pitch in soundManager.hitPitches. If several velocities share
		// that pitch, the last match wins, and none leaves the default.
		for (int i = 0; i < soundManager.hitPitches.size(); i++) {
			KeyListForHit hit = new KeyListForHit();
			hit.pitch = soundManager.hitPitches.get(i).intValue();
			for (int k = 0; k < velocities.size(); k++) {
				if (velocities.get(k).pitch == soundManager.hitPitches.get(i).intValue()) {
					hit.velocity = velocities.get(k).velocity;
				}
			}
			int startTick = noteItems.get(soundManager.noteIndex).startTick;
			hit.starttick = startTick;
			int notePosX = noteItems.get(soundManager.noteIndex).posX;
			// The search starts two notes before the current note, or at 0 when noteIndex is 2 or
			// less. For example, noteIndex 5 starts at 3 and noteIndex 2 starts at 0.
			int from = soundManager.noteIndex;
			if (from > 2) {
				from -= 2;
			} else {
				from = 0;
			}
			int staffOffset = 0;
			// Among the notes sharing the current startTick, the one with the same pitch supplies
			// its staffOffset and posX. The scan stops at the first later tick. Without a match, x
			// uses the current note's posX and the offset stays 0.
			for (int n = 0; n < noteItems.size() - from; n++) {
				int index = from + n;
				if (noteItems.get(index).startTick == startTick) {
					if (noteItems.get(index).pitch == soundManager.hitPitches.get(i).intValue()) {
						staffOffset = noteItems.get(index).staffOffset;
						notePosX = noteItems.get(index).posX;
					}
				} else if (noteItems.get(index).startTick > startTick) {
					break;
				}
			}
			// Integer tick-to-pixel scaling. For example, posX 480 with canvasWidth 2000 and
			// tickWidth 4800 gives x = 200.
			hit.x = notePosX * canvasWidth / tickWidth;
			// Row in staffPositions before the clef offset. For example, pitch 60 with staffOffset
			// 0 gives 39, and with clef1Offset 10 the table index is 29.
			int line = soundManager.hitPitches.get(i).intValue() - 21 - staffOffset;
			// This cross mode applies only with a non-empty range and handMode 3. Here pitches
			// above crossSplitPitch go to clef 2, the reverse of the normal branch.
			if (soundManager.rangeEnd > soundManager.rangeStart && handMode == 3) {
				log(1, "D[1]");
				if (soundManager.hitPitches.get(i).intValue() > soundManager.crossSplitPitch) {
					log(1, "D[2]");
					// A negative index after the offset leaves hit.y unset, and the same rule
					// holds in every branch below.
					if (line - soundManager.clef2Offset >= 0) {
						if (soundManager.clef2Mode == 1) {
							log(1, "D[2-1]");
							hit.y = staffPositions.get(line - soundManager.clef2Offset).clef2Y;
						} else {
							log(1, "D[2-2]");
							hit.y = staffPositions.get(line - soundManager.clef2Offset).clef2AltY;
						}
					}
				} else {
					log(1, "D[3]");
					if (line - soundManager.clef1Offset >= 0) {
						log(1, "D[4]");
						int mode = soundManager.clef1Mode;
						// In cross mode clef1Mode 0 and 1 both use clef1Y, and any other value
						// uses clef1AltY.
						if (mode != 1 && mode != 0) {
							log(1, "D[4-2]");
							hit.y = staffPositions.get(line - soundManager.clef1Offset).clef1AltY;
						} else {
							log(1, "D[4-1]");
							hit.y = staffPositions.get(line - soundManager.clef1Offset).clef1Y;
						}
					}
				}
			} else {
				int pitch = soundManager.hitPitches.get(i).intValue();
				// Normal mapping: pitches above splitPitch go to clef 1 and the rest go to clef 2.
				if (pitch > soundManager.splitPitch) {
					int offset = soundManager.clef1Offset;
					if (line - offset >= 0) {
						int mode = soundManager.clef1Mode;
						// Mode 0 lets clef1Type choose the row, with 1 meaning clef1Y. Mode 1
						// forces clef1Y and any other mode forces clef1AltY.
						if (mode == 0) {
							if (clef1Type == 1) {
								hit.y = staffPositions.get(line - offset).clef1Y;
							} else {
								hit.y = staffPositions.get(line - offset).clef1AltY;
							}
						} else if (mode == 1) {
							hit.y = staffPositions.get(line - offset).clef1Y;
						} else {
							hit.y = staffPositions.get(line - offset).clef1AltY;
						}
					}
				} else {
					log(1, ">> fKBDModePosHit > m_iClef2Type - " + clef2Type);
					int offset = soundManager.clef2Offset;
					if (line - offset >= 0) {
						int mode = soundManager.clef2Mode;
						// Clef 2 follows the same rule, except that only mode 2 picks clef2AltY.
						// Any other mode leaves hit.y unset.
						if (mode == 0) {
							if (clef2Type == 1) {
								hit.y = staffPositions.get(line - offset).clef2Y;
							} else {
								hit.y = staffPositions.get(line - offset).clef2AltY;
							}
						} else if (mode == 1) {
							hit.y = staffPositions.get(line - offset).clef2Y;
						} else if (mode == 2) {
							hit.y = staffPositions.get(line - offset).clef2AltY;
						}
					}
				}
			}
			// Measure and page come from the current note, not from the note matched above.
			hit.measure = noteItems.get(soundManager.noteIndex).measure;
			hit.page = noteItems.get(soundManager.noteIndex).page;
			hit.vid = currentVid;
			hitKeys.add(hit);
		}
	}

	//  터치한 위치의 마디를 찾아 구간 블록으로 설정
	public void selectMeasureAt(int page, float touchX) {
		// Works only when no start or end mark is set and no block is queued. Otherwise the call
		// has no effect.
		if (selectStartMark <= -1 && selectEndMark <= -1) {
			if (queuedBlocks.size() > 0) {
				return;
			}
			int touchPos = (int) touchX;
			int index = 0;
			int curPos = 0;
			int curMeasure = 0;
			while (index < noteItems.size()) {
				int foundPos = -1;
				if (noteItems.get(index).page == page) {
					// The touch x is turned into a tick as tickWidth * touchX / canvasWidth. For
					// example, 500 px with tickWidth 4800 and canvasWidth 2000 gives 1200. The
					// first note on the page placed after that tick, skipping pitch 128 entries,
					// ends the search.
					if ((int) ((float) (tickWidth * touchPos) / canvasWidth) < noteItems.get(index).posX
							&& noteItems.get(index).pitch != 128) {
						// Steps back to the nearest earlier note whose pitch is not 128 and uses
						// its measure. At index 0 or 1 the loop falls back to note 0.
						if (index - 1 > 0) {
							for (int back = 1; back < index; back++) {
								int prev = index - back;
								if (noteItems.get(prev).pitch != 128) {
									curPos = prev;
									break;
								}
							}
						} else {
							curPos = 0;
						}
						curMeasure = noteItems.get(curPos).measure;
						break;
					}
					// If the touch lies past every note on the page, the last note of the list
					// (when it is on this page) or the note before the first note of a later page
					// provides the measure instead.
					if (curPos == 0 && index == noteItems.size() - 1) {
						for (int back = 0; back < index; back++) {
							int prev = index - back;
							if (noteItems.get(prev).pitch != 128) {
								curMeasure = noteItems.get(prev).measure;
								foundPos = prev;
								break;
							}
						}
					}
				} else if (curPos == 0 && noteItems.get(index).page > page) {
					for (int back = 1; back < index; back++) {
						int prev = index - back;
						if (noteItems.get(prev).pitch != 128) {
							curMeasure = noteItems.get(prev).measure;
							foundPos = prev;
							break;
						}
					}
				}
				if (foundPos != -1) {
					curPos = foundPos;
				}
				index++;
			}
			log(1, ">> cur_pos - " + curPos + ", x - " + noteItems.get(curPos).posX + ", cur_measure - " + curMeasure);
			int srtPos = -1;
			int endPos = -1;
			int srtXpos = -1;
			int endXpos = -1;
			// A measure of 0 or less selects nothing, and the block stays unchanged.
			if (curMeasure > 0) {
				for (int n = 0; n < noteItems.size(); n++) {
					// The block starts at the first note of the measure with a positive posX.
					if (noteItems.get(n).measure == curMeasure && noteItems.get(n).posX > 0 && srtPos == -1) {
						srtXpos = (int) ((float) (noteItems.get(n).posX * canvasWidth) / tickWidth);
						srtPos = n;
					}
					// At the first note of the next measure, it looks back up to 9 notes for one
					// with a positive posX. The end pixel adds noteTickLength so the block covers
					// that last note.
					if (noteItems.get(n).measure > curMeasure && endPos == -1) {
						for (int back = 1; back < 10; back++) {
							int prev = n - back;
							if (prev < 0) {
								break;
							}
							if (noteItems.get(prev).posX > 0) {
								endXpos = (int) ((float) ((noteItems.get(prev).posX + noteTickLength) * canvasWidth) / tickWidth);
								endPos = prev;
								break;
							}
						}
						break;
					}
					// When the measure runs to the end of the list, the last note whose pitch is
					// not 128 ends the block.
					if (endPos == -1 && n == noteItems.size() - 1) {
						for (int back = 0; back < n; back++) {
							int prev = n - back;
							if (noteItems.get(prev).pitch != 128) {
								endXpos = (int) ((float) ((noteItems.get(prev).posX + noteTickLength) * canvasWidth) / tickWidth);
								endPos = prev;
								break;
							}
						}
					}
				}
				log(1, ">> srt_pos - " + srtPos + ", srt_xpos - " + srtXpos + ", end_pos - " + endPos + ", end_xpos - " + endXpos);
			}
			// Both ends must be found. The same start and end ticks are then written to
			// soundManager and keyboardController so playback and display agree. findStartIndex
			// follows the startTick assignment because it depends on it.
			if (srtPos > -1 && endPos > -1) {
				blockStartX = noteItems.get(srtPos).posX;
				blockStartIndex = srtPos;
				currentVid = page + 20000;
				blockStartTick = noteItems.get(srtPos).startTick;
				blockEndTick = noteItems.get(endPos).startTick;
				soundManager.blockStartTick = blockStartTick;
				soundManager.blockStartIndex = srtPos;
				soundManager.blockEndTick = blockEndTick;
				keyboardController.startTick = blockStartTick;
				keyboardController.findStartIndex();
				keyboardController.lastPlayedTick = blockEndTick;
				log(1, "sendSetBlock >> srt_xpos - " + srtXpos + ",end_xpos - " + endXpos);
				// The block is passed as a page id offset by 40000, a start pixel and a pixel
				// width.
				setBlockInit(page + 40000, srtXpos, endXpos - srtXpos);
				eraseAllPressedKeysForHit();
			}
			return;
		}
	}

	/**
	 * Stores the position and view id in barPosX and barViewId before the lookup, so they are
	 * updated even when the view is not found.
	 */
	public void showBarImage(int viewId, int posX) {
		barPosX = posX;
		barViewId = viewId;
		ImageView view = (ImageView) findViewById(viewId);
		if (view != null) {
			if (view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
			Object tag = view.getTag();
			// The reference comparison works because the tags set below are string literals, which
			// Java interns to the same objects as the array entries. The image is reloaded only
			// when the mode changes. handMode 0 sets no image.
			if (tag != BAR_IMAGE_TAGS[handMode]) {
				if (handMode == 1) {
					view.setImageResource(R.drawable.bar_h02);
					view.setTag("bar_h02");
				} else if (handMode == 2) {
					view.setImageResource(R.drawable.bar_h03);
					view.setTag("bar_h03");
				} else if (handMode == 3) {
					view.setImageResource(R.drawable.bar_h01);
					view.setTag("bar_h01");
				}
			}
			// The bar is drawn at the requested position shifted by barOffsetX.
			view.setX(posX + barOffsetX);
		}
	}

	/**
	 * controllerVisible follows the requested state even when controllerLayout is null.
	 */
	public void setControllerVisible(boolean visible) {
		log(1, ">> setControllerVisible > flag - " + visible);
		if (visible) {
			// updateControllerViewStart runs only on a real change from INVISIBLE to VISIBLE, so
			// repeated show calls do not restart it.
			if (controllerLayout != null && controllerLayout.getVisibility() == View.INVISIBLE) {
				controllerLayout.setVisibility(View.VISIBLE);
				updateControllerViewStart();
			}
			controllerVisible = true;
		} else {
			if (controllerLayout != null && controllerLayout.getVisibility() == View.VISIBLE) {
				controllerLayout.setVisibility(View.INVISIBLE);
			}
			controllerVisible = false;
		}
	}

}
