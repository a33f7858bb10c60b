/*
 * An Android activity for a piano study screen. It shows score pages in a list, layers popups over
 * the content with addContentView, plays lecture video with a background progress thread, and
 * sends notes to a synthesizer, an audio player or MIDI ports. Each popup field doubles as an "is
 * open" flag: it is non-null while its view is shown, and each remove method detaches the view
 * from its parent and nulls the field. The back key closes the open popup that comes first in a
 * fixed order before the screen can finish, and leaving may show a message box or an interstitial
 * ad first. onDestroy sends note-off for every sounding note through the output path the flags
 * select, then releases helpers, receivers and MIDI ports.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiOutputPort;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import core.lib.app.AppCallback;
import core.lib.app.download.DataCallback;
import core.lib.app.download.DataLoader;
import app.popup.BpmPopup;
import app.popup.HandsPopup;
import core.lib.app.popup.HelpPopup;
import core.lib.app.popup.KeyboardLayer;
import core.lib.app.popup.LecturePopup;
import app.popup.MsgOkPopup;
import app.popup.VideoPopupView;
import core.lib.audio.AudioPlayer;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ChordItem;
import com.garvifen.pianoschool.data.KeyItem;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.KeyState;
import com.garvifen.pianoschool.data.KeyboardController;
import com.garvifen.pianoschool.data.MeasureItem;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.RunningStatusFilter;
import com.garvifen.pianoschool.data.ScoreCursor;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.TrackItem;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import com.garvifen.synthesizer.android.service.SynthesizerService;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, AppCallback {

	/**
	 * Static handle to the running screen; onDestroy resets it to null before calling
	 * super.onDestroy().
	 */
	public static SynthActivityBase mainActivity;
	/**
	 * Cleared at the end of onDestroy, together with mainActivity.
	 */
	static boolean isActive;

	String videoUrl;
	String videoPath;

	/**
	 * In onPause, soundManager and keyboardController are paused only when both are non-null;
	 * onDestroy releases and nulls them along with cursor.
	 */
	SoundManager soundManager;
	KeyboardController keyboardController;
	ScoreCursor cursor;

	ImageView coverImage;

	private InterstitialAd interstitialAd;

	//Audio Connect..
	MidiDeviceInfo[] mDeviceInfos;
	MidiDeviceInfo.PortInfo[] mPortInfos;

	MidiDevice mDevice = null;
	MidiDevice mOutDevice = null;

	/**
	 * These ports and mDevice are closed in onDestroy only when isGridVisible is true.
	 */
	MidiInputPort mInputPort = null;
	MidiOutputPort mOutputPort = null;
	/**
	 * The output port is disconnected from this framer before the port is closed.
	 */
	RunningStatusFilter mFramer;

	/**
	 * Set from getStartIndex() in onUserLeaveHint when the full-screen video is open.
	 */
	int savedVideoIndex;
	int keyOffset;

	ScoreAdapter scoreAdapter = null;
	ArrayList<ScoreListItem> scoreItems = new ArrayList<>();
	ArrayList<KeyItem> keyItems = new ArrayList<>();
	AudioPlayer audioPlayer = new AudioPlayer();

	/**
	 * These popup fields are non-null exactly while the popup is shown, and onKeyDown checks them
	 * in order to decide what the back key closes.
	 */
	BpmPopup bpmPopup = null;
	HandsPopup handsPopup = null;
	VideoPopupView controller = null;
	HelpPopup gestureHelper = null;
	LecturePopup lectureView = null;

	int selectedIndex = 0;
	ArrayList<String> messageList = new ArrayList<>();
	/**
	 * Number of score page canvases; onPause and onResume visit this many page ids.
	 */
	int pageCount = 1;
	/**
	 * Both bitmap lists are recycled and emptied in onDestroy, then the fields are set to null.
	 */
	ArrayList<Bitmap> pageBitmaps = new ArrayList<>();
	ArrayList<Bitmap> pageBitmaps2 = new ArrayList<>();
	ArrayList<Boolean> pageFlags = new ArrayList<>();

	int firstKey;
	int beatCount;

	float frameGapFloat;
	int pageOffset;

	int appType;

	int beatHeight;

	int marginTop;

	int clef1Type;
	int clef2Type;

	int hintCount;
	int hintLevel;
	int buttonSize;

	int rowHeight;
	int noteCount;

	ArrayList<NoteDataItem> noteItems;
	ArrayList<NoteDataItem> hitNoteItems;
	ArrayList<ChordItem> chordData;
	ArrayList<MeasureItem> measureItems;
	int measureCount;
	ArrayList<TrackItem> trackItems;
	LinearLayout scoreLayout;
	/**
	 * Notes still sounding; onDestroy sends a note-off for each, draining the list from its end.
	 */
	public ArrayList<Integer> activeNotes;
	public long lastFrameTime;
	public boolean isReady;
	/**
	 * In onDestroy this flag is tested first and, when true, sends the note-offs to audioPlayer.
	 */
	public boolean hasPendingRedraw;
	public boolean isLooping;
	public boolean isMuted;
	public boolean showFingering;
	public boolean showNoteNames;

	ArrayList<KeyState> activeKeys;
	ArrayList<KeyState> keyItemsCopy;
	public ArrayList<KeyListForAll> allKeyList;
	public ArrayList<KeyListForHit> hitKeys;

	String scoreName;
	String scoreCode;
	String scoreFile;
	boolean isForeground;
	boolean bannerForFree;
	DataLoader dataLoader;
	DataCallback dataCallback;
	PointF touchDown;
	PointF touchMove;
	int touchState;
	boolean isScrolling;
	int scrollOffset;
	/**
	 * In onDestroy this flag sends the note-offs through synthService.midiSender, unless an
	 * earlier flag already chose a path.
	 */
	boolean isAutoPlay;
	/**
	 * When true, onDestroy sends note-offs as raw bytes to mInputPort (or to midiSender if the
	 * port is null) and closes the MIDI ports.
	 */
	boolean isGridVisible;
	Handler uiHandler;
	public long connectStartTime;
	BluetoothDevice bleDevice;
	/**
	 * Back-key ad logic needs more than 30000 ms since this time, plus touchedScreen and
	 * bannerForFree.
	 */
	long lastTouchTime;
	FullScreenVideoView fullVideoView;
	/**
	 * Set by onUserLeaveHint and cleared the first time onResume sees it, so the video restarts
	 * once.
	 */
	boolean restartVideo;
	int lectureIndex;
	/**
	 * Only "0" or "1", in any case, lets the back key show the message view instead of an ad.
	 */
	String freeUseFlag;
	boolean touchedScreen;
	boolean adShown;
	/**
	 * Unregistered in onDestroy only when appType is 4.
	 */
	private final BroadcastReceiver bluetoothReceiver;
	BroadcastReceiver connectionReceiver;
	/**
	 * Receives the message popup's events; ProgressVideo also posts controlsHideRunnable to it.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHandler2;
	private Runnable hideControlsTask;

	// Polls the video progress once a second until stopped.
	private class ProgressVideo extends Thread {
		/**
		 * Checked once per loop pass, so a stop takes effect after the current one-second sleep
		 * ends.
		 */
		boolean stopped = false;

		public ProgressVideo(VideoView view) {}

		@Override
		public void run() {
			while (!stopped) {
				try {
					Thread.sleep(1000);

					// While playing, the progress value is posted as the message's what field.
					// While paused with controls visible, controllerStartTime keeps being set to
					// the current time.
					if (!videoPaused) {
						int progress = updateVideoProgress();
						progressHandler.sendEmptyMessage(progress);
					} else if (controlsVisible) {
						controllerStartTime = System.currentTimeMillis();
					}

					// Controls that are shown while progressBar is GONE get controlsHideRunnable
					// posted with no delay.
					if (controlsVisible && progressBar.getVisibility() == View.GONE) {
						uiHandler2.postDelayed(controlsHideRunnable, 0);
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

	KeyboardLayer keyRenderer = null;
	
	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {

		log(1, "onDestory 함수가 실행되었습니다.");
		// Bitmaps are recycled from the last to the first and removed at the tail each time. With
		// 3 pages the indices go 2, 1, 0, leaving the list empty.
		int nCount = pageBitmaps.size();
		if (nCount > 0) {
			for (int i = 0; i < nCount; i++) {
				pageBitmaps.get(nCount - 1 - i).recycle();
				pageBitmaps.remove(nCount - 1 - i);
			}

		}
		pageBitmaps.clear();
		pageBitmaps = null;

		int nCount2 = pageBitmaps2.size();
		if (nCount2 > 0) {
			for (int i = 0; i < nCount2; i++) {
				pageBitmaps2.get(nCount2 - 1 - i).recycle();
				pageBitmaps2.remove(nCount2 - 1 - i);
			}
		}
		pageBitmaps2.clear();
		pageBitmaps2 = null;

		if (noteItems != null) {
			noteItems.clear();
			noteItems = null;
		}

		if (hitNoteItems != null) {
			hitNoteItems.clear();
			hitNoteItems = null;
		}

		if (chordData != null) {
			chordData.clear();
			chordData = null;
		}

		if (measureItems != null) {
			measureItems.clear();
			measureItems = null;
		}

		if (trackItems != null) {
			trackItems.clear();
			trackItems = null;
		}
		
		// Set All Note Off when Application end   
		int nCount3 = activeNotes.size();
        log(1, ">> Destory > offnote_list_size - " + nCount3 + "(" + activeNotes.size() + ")");
		// Each pass reads and removes the last element, so [60, 64, 67] sends note-off for 67,
		// then 64, then 60. activeNotes must be non-null here, because it is nulled only further
		// down.
		for (int i = 0; i < nCount3; i++) {

			// set Note-Off
			int nValue = 0;
			nValue = activeNotes.get(activeNotes.size() - 1).intValue();

            // For each note the first true flag picks the path: hasPendingRedraw, then
            // isGridVisible, then isAutoPlay. Otherwise the note goes to audioPlayer with status
            // 0x80 and velocity 100.
            if (hasPendingRedraw)
            {
                if (audioPlayer != null)
                    audioPlayer.sendMidiMessage(0, 0x80, nValue, 100);
            }
            else if (isGridVisible) {

                log(1, ">> Destory > bUsingMidiService - true");


                byte data[] = new byte[3];
                // Low nibble 2 puts the note-off on the third MIDI channel, with velocity 0.
                data[0] = (byte) 0x82; // Note Off
                data[1] = (byte) nValue;
                data[2] = (byte) 0;
                long timestamp = System.nanoTime();

                try {

                    if (mInputPort != null) {
                        log(1, ">> Destroy > mInputPort is NOT null");
                        // Length 3 sends exactly one three-byte message at offset 0.
                        mInputPort.send(data, 0, 1 * 3, timestamp);
                    } else {

                        if (synthService.midiSender != null) {

                            synthService.midiSender.sendMessage(2, nValue, 0);
                        }
                        log(1, ">> Destroy > mInputPort is null");
                    }

                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
            else if (isAutoPlay) {

                if (synthService.midiSender != null) {
                    synthService.midiSender.sendMessage(2, nValue, 0);
                }
                log(1, ">> Destory > m_bConnectedMidi - true > fSendNoteOff - " + nValue);
            }
            else {

                log(1, ">> Destory > bUsingMidiService - false");
                if (audioPlayer != null)
                    audioPlayer.sendMidiMessage(0,
                            0x80, nValue,
                            100);
            }
	
			log(1, ">> onDestroy() : m_SMPLAY_Notes.get(i) - "
					+ String.valueOf(activeNotes.get(activeNotes.size() - 1)) + " will remove.");
	
			// delete //
			activeNotes.remove(activeNotes.size() - 1);
		}
		
		// The service listener is cleared before the helpers it might call into are released.
		if (synthService != null) synthService.setListener(null);
		
		if (soundManager != null) { soundManager.release(); soundManager = null; }
		
		if (keyboardController != null) { keyboardController.release(); keyboardController = null; } 
		if (cursor != null)	{ cursor.release(); cursor = null; }
		if (audioPlayer != null)	{ AudioPlayer.shutdown(); audioPlayer = null; }
		
			
		// Unregistered unconditionally, so it must have been registered earlier or
		// unregisterReceiver throws.
		unregisterReceiver(connectionReceiver);
		
		// appType 4 also closes mOutDevice and drops bleDevice.
		if (appType == 4) { // BLE unregist
			unregisterReceiver(bluetoothReceiver);
			try {
				if (mOutDevice != null) {
					mOutDevice.close();
					mOutDevice = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			bleDevice = null;
		}
		
		if (isGridVisible) {
			try {

				// Closed in the order input port, output port, device; an IOException skips the
				// closes that follow it.
				if (mInputPort != null) {
					mInputPort.close();
					mInputPort = null;
				}

				if (mOutputPort != null) {
					mOutputPort.disconnect(mFramer);
					mOutputPort.close();
					mOutputPort = null;
				}

				if (mDevice != null) {
					mDevice.close();
					mDevice = null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        if (hideControlsTask != null) {
            log(1, ">> task is NOT null. && task removeCallbacks!!!");
            // Removes any pending run of hideControlsTask so it cannot fire on the destroyed
            // screen.
            uiHandler.removeCallbacks(hideControlsTask);
        }

		if(messageList.size() > 0) {
			messageList.clear();
		}
		
		if (scoreAdapter != null) {
			scoreAdapter = null;
		}
	
		if (scoreItems != null) {
			scoreItems.clear();
			scoreItems = null;
		}
		
		if (keyItems != null) {
			keyItems.clear();
			keyItems = null;
		} 

		if (activeNotes != null) {
			activeNotes = null;
		}

        if (activeKeys != null) {
            activeKeys.clear();
            activeKeys = null;
        }

        if (keyItemsCopy != null) {
            keyItemsCopy.clear();
            keyItemsCopy = null;
        }

		if (hitKeys != null) {
			hitKeys.clear();
			hitKeys = null;
		}

		if (allKeyList != null) {
			allKeyList.clear();
			allKeyList = null;
		}		

        if (dataCallback != null) {
            dataCallback = null;
        }
        if (dataLoader != null) {
            dataLoader = null;
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }

		// Static state is reset before super.onDestroy() runs.
		mainActivity = null;
		log(1, ">> super onDestroy()");
		isActive = false;

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here (repeats are ignored), and handling it
		// returns false. Other keys and repeats go to the superclass.
		if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {

			if( bpmPopup != null ) { // 악보설정
				removeNotePanel();
			}
			else if( handsPopup != null ) {
				removeTutorialPanel();
			}
			else if( keyRenderer != null ) { // 키보드
				removeVideoView();
			}
			else if( controller != null ) { // 동영상
				removePopupVideo();
			}
			else if( gestureHelper != null ) { 
				// Closing the help panel also finishes the screen, unlike the other popups.
				removeHelpPanel();
                finishWithResult("");
			}
			else {
				log(1, ">> KeyEvent.KEYCODE_BACK.");

				// With the "pianosound" preference at "1", the synth is disabled before leaving.
				if ( this.getPref("pianosound").equals("1") ) {
					 synthService.getSynth().setEnabled(false);
				}


                long lPastTime = System.currentTimeMillis() - lastTouchTime;

                log(1, "lPastTime [" + lPastTime + "][" + lastTouchTime + "],m_bBannerForFree[" + bannerForFree + "],m_bTouchedScreen[" + touchedScreen + "]");

                // The stored count is incremented and saved, and the new value decides the
                // outcome. A stored "5" becomes 6, and 6 % 5 == 1 shows the message when
                // freeUseFlag allows; a stored "6" becomes 7 and shows the ad. The preference must
                // hold a number, or Integer.valueOf throws.
                if (bannerForFree && lPastTime > 30000 && touchedScreen) { // interstitial 처리

                    int nCount = Integer.valueOf(getPref("FreeUseCount"));
                    nCount++;

                    int nRandom = 1;
                    if (nCount % 5 == 1)
                        nRandom = 0;

                    this.savePref("FreeUseCount", Integer.toString(nCount));
                    if (nRandom == 0 && (freeUseFlag.equalsIgnoreCase("0") || freeUseFlag.equalsIgnoreCase("1"))) {
                        setupMessageView();
                    } else {
                        showAd();
                    }
                } else
                    finishWithResult("");
			}

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Playback is toggled only when isPlaybackBlocked() is false. stopPlayback runs after
		// super.onPause() once the score is in (soundManager set).
		if (!isPlaybackBlocked()) {
			togglePlayPause();
		}
		// Marked as background before super.onPause(); onResume sets it back before
		// super.onResume().
		isForeground = false;
		super.onPause();
		if (soundManager != null) stopPlayback();

		if (keyboardController != null) {
			if (soundManager != null) {
				soundManager.pause();
				keyboardController.pause();
			}
		}

		// score pages are found by id 20000 + page index
		ListView scoreList = (ListView)findViewById(R.id.list_study_score);
		for (int i = 0; i < pageCount; i++) {
			ScoreCanvasView canvasView = (ScoreCanvasView)scoreList.findViewById(i + 20000);
			if (canvasView != null) {
				canvasView.pause();
			}
		}

		// onPause sets the timestamp to -1 and onResume sets it to the current time, so -1 means
		// paused for appType 4.
		if (appType == 4) {
			connectStartTime = -1;
			removeBlockCallbacks();
		}
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();

		ListView scoreList = (ListView)findViewById(R.id.list_study_score);
		for (int i = 0; i < pageCount; i++) {
			ScoreCanvasView canvasView = (ScoreCanvasView)scoreList.findViewById(i + 20000);
			if (canvasView != null) {
				canvasView.resume();
			}
		}

		if (appType == 4) {
			connectStartTime = System.currentTimeMillis();
		}

		// Replays the saved videoUrl and videoPath once after the user returns.
		if (restartVideo) {
			restartVideo = false;
			log(1, ">> onResume fullVideo restart : ");
			showSelectVideo(videoUrl, videoPath);
		}
		log(1, "Study2 >> onResume !!! ");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		log(1, ">> onUserLeaveHint : ");
		// With the full-screen video open, the position is saved and the video stopped so that
		// onResume can restart it.
		if (fullVideoView != null) {
			restartVideo = true;
			savedVideoIndex = getStartIndex();
			log(1, ">> onUserLeaveHint :hideStatewhere-- " + savedVideoIndex);
			stopVideoControl();
		}
		else {
			log(1, ">> onUserLeaveHint :fullVideo null-- ");
		}
		super.onUserLeaveHint();
	}

	public void removeMessagePanel() {
		// lectureView must be non-null; the view is removed from whatever parent holds it.
		ViewManager layout = (ViewManager)lectureView.getView().getParent(); 
		layout.removeView(lectureView.getView());
		lectureView = null;
	}
	
	public void showConnectMessage() {

        if( !isKorean )
        {
            showMessageBox("End the Sheet Music to connect with keyboard device");
        }
        else
        {
            showMessageBox("디지털 피아노 연결을 위해 악보를 종료합니다.");
        }
	}

	MsgOkPopup keyboardView = null;
	public void removeNotePanel() {
		ViewManager layout = (ViewManager)bpmPopup.getView().getParent();
		layout.removeView(bpmPopup.getView());
		bpmPopup = null;
	}	
	
	public void showMessageBox(String msg) {
		
		// Each call builds a new popup and replaces keyboardView; uiHandler2 receives its button
		// events.
		keyboardView = new MsgOkPopup(getApplicationContext());
		keyboardView.setMessageHandler(uiHandler2);
		addContentView(keyboardView.getView(), keyboardView.getParam());
		ViewGroup layout = (ViewGroup)keyboardView.getView();
		
		keyboardView.setButtonMode(2);
		scaleTextViews(layout);	
		
		// The box and text are found through the activity only after the popup view is added.
		// isKorean chooses the background.
		LinearLayout boxLayout = (LinearLayout)findViewById(R.id.ly_msgok_box);
        if (boxLayout != null) {
            if( !isKorean )
            {
                boxLayout.setBackgroundResource(R.drawable.popup_guide_bg_en);
            }
            else
            {
                boxLayout.setBackgroundResource(R.drawable.popup_guide_bg);
            }
        }

		TextView msgTextView = (TextView)findViewById(R.id.tv_msgok);
		msgTextView.setText(msg);
	}

	public void removeHelpPanel() {
		ViewManager layout = (ViewManager)gestureHelper.getView().getParent(); 
		layout.removeView(gestureHelper.getView());
		gestureHelper = null;
	}

	public void setupNavButtons() {
			
		// Only score code "1765" shows the ten lecture buttons; scoreCode must be non-null. Each
		// button is drawn "on" only if it matches lectureIndex when this runs, and a click stores
		// its number in lectureIndex before calling prepareVideo().
		if (scoreCode.equals("1765")) {
			LinearLayout navButtons = (LinearLayout)findViewById(R.id.ly_innervideo_top2_mid2);
			navButtons.setVisibility(View.VISIBLE);
			
			ImageView navButton1 = (ImageView)findViewById(R.id.iv_player_nav1);
			if( lectureIndex == 1) navButton1.setImageResource(R.drawable.nav_tutorial_on);
			else navButton1.setImageResource(R.drawable.nav_tutorial_off);
			navButton1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=1;				
					prepareVideo();
				} } );
			
			ImageView navButton2 = (ImageView)findViewById(R.id.iv_player_nav2);
			if( lectureIndex == 2) navButton2.setImageResource(R.drawable.nav_tutorial_on);
			else navButton2.setImageResource(R.drawable.nav_tutorial_off);
			navButton2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=2;				
					prepareVideo();
				} } );
			
			ImageView navButton3 = (ImageView)findViewById(R.id.iv_player_nav3);
			if( lectureIndex == 3) navButton3.setImageResource(R.drawable.nav_tutorial_on);
			else navButton3.setImageResource(R.drawable.nav_tutorial_off);
			navButton3.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=3;				
					prepareVideo();
				} } );
	
			ImageView navButton4 = (ImageView)findViewById(R.id.iv_player_nav4);
			if( lectureIndex == 4) navButton4.setImageResource(R.drawable.nav_tutorial_on);
			else navButton4.setImageResource(R.drawable.nav_tutorial_off);
			navButton4.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=4;				
					prepareVideo();
				} } );
	
			ImageView navButton5 = (ImageView)findViewById(R.id.iv_player_nav5);
			if( lectureIndex == 5) navButton5.setImageResource(R.drawable.nav_tutorial_on);
			else navButton5.setImageResource(R.drawable.nav_tutorial_off);
			navButton5.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=5;				
					prepareVideo();
				} } );
	
			ImageView navButton6 = (ImageView)findViewById(R.id.iv_player_nav6);
			if( lectureIndex == 6) navButton6.setImageResource(R.drawable.nav_tutorial_on);
			else navButton6.setImageResource(R.drawable.nav_tutorial_off);
			navButton6.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=6;				
					prepareVideo();
				} } );
	
			ImageView navButton7 = (ImageView)findViewById(R.id.iv_player_nav7);
			if( lectureIndex == 7) navButton7.setImageResource(R.drawable.nav_tutorial_on);
			else navButton7.setImageResource(R.drawable.nav_tutorial_off);
			navButton7.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=7;				
					prepareVideo();
				} } );
	
			ImageView navButton8 = (ImageView)findViewById(R.id.iv_player_nav8);
			if( lectureIndex == 8) navButton8.setImageResource(R.drawable.nav_tutorial_on);
			else navButton8.setImageResource(R.drawable.nav_tutorial_off);
			navButton8.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=8;				
					prepareVideo();
				} } );
	
			ImageView navButton9 = (ImageView)findViewById(R.id.iv_player_nav9);
			if( lectureIndex == 9) navButton9.setImageResource(R.drawable.nav_tutorial_on);
			else navButton9.setImageResource(R.drawable.nav_tutorial_off);
			navButton9.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=9;				
					prepareVideo();
				} } );
	
			ImageView navButton10 = (ImageView)findViewById(R.id.iv_player_nav10);
			if( lectureIndex == 10) navButton10.setImageResource(R.drawable.nav_tutorial_on);
			else navButton10.setImageResource(R.drawable.nav_tutorial_off);
			navButton10.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lectureIndex=10;				
					prepareVideo();
				} } );
			
		}		
	}	

	public void removeTutorialPanel() {
		// handsPopup must be non-null; onKeyDown calls this only after checking that.
		ViewManager layout = (ViewManager)handsPopup.getView().getParent();
		layout.removeView(handsPopup.getView());
		handsPopup = null;

	}
	
	/**
	 * Chooses between the English and the Korean message text and popup background.
	 */
	boolean isKorean = false;

}
