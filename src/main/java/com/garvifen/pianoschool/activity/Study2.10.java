/*
 * Runs a piano study screen that plays a score, tracks held keys and links to a Bluetooth MIDI
 * keyboard. pausePlayback and resumePlayback swap the play button image, stop or start
 * soundManager and keyboardController, and share isLocked and activeNotes. On pause, held notes
 * are released through one of several outputs, and a resume position is then picked in noteItems.
 * connectWirelessAdaptor finds a bonded adaptor, opens it through MidiManager and routes incoming
 * bytes from its output port through a RunningStatusFilter into a receiver. ProgressThread polls
 * progress once per second and posts the control-hiding task.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.media.midi.MidiManager;
import android.media.midi.MidiOutputPort;
import android.media.midi.MidiReceiver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.VideoView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.RunningStatusFilter;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import com.garvifen.synthesizer.android.midi.MidiSender;
import core.app.audio.AudioPlayer;
import app.config.ServerUrls;
import app.popup.GetProPopup;
import app.popup.MsgOkPopup;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {

	/**
	 * Only index 1 (value 1) is read: pausePlayback requires a note's hand to equal it when
	 * repositioning, unless endXOffset is 3.
	 */
	static final int[] HAND_STEPS = { -1, 1, 0, -1 };

	private ProgressBar progressBar;

	SoundManager soundManager;

	ScorePlayer keyboardController;

	/**
	 * Wall-clock milliseconds set in resumePlayback; the same value is passed to
	 * keyboardController.start.
	 */
	public long playStartTime;

	ImageView coverImageView;

	/**
	 * Ports of the opened Bluetooth device, scanned once to pick the input and output port
	 * numbers.
	 */
	MidiDeviceInfo.PortInfo[] midiPortInfos;

	/**
	 * Both device fields receive the same device when the Bluetooth open succeeds.
	 */
	MidiDevice midiDevice;
	MidiDevice bluetoothMidiDevice;

	/**
	 * Port the app writes to; pausePlayback sends raw note-off bytes here when isGridVisible is
	 * set.
	 */
	MidiInputPort midiInputPort;
	/**
	 * Port the device sends from; it is connected to framer so incoming bytes reach midiReceiver.
	 */
	MidiOutputPort midiOutputPort;

	/**
	 * Millisecond timestamp that checkControllerVisible compares against a 3000 ms limit before
	 * hiding the controls.
	 */
	long controllerStartTime;

	MidiReceiver midiReceiver;

	/** MIDI Framer */
	RunningStatusFilter framer;

	ArrayList<ScoreListItem> scoreListItems = new ArrayList<ScoreListItem>();

	AudioPlayer audioPlayer = new AudioPlayer();

	GetProPopup gestureHelper = null;

	/**
	 * 장치별 해상도들
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	int canvasWidth = 0;

	/**
	 * 음 체크리스트
	 */
	ArrayList<Boolean> noteChecks = new ArrayList<Boolean>();

	float cursorX;

	/**
	 * Index into noteItems where playback resumes, chosen in pausePlayback; if no note matches, it
	 * keeps its previous value.
	 */
	int nowPos;

	/**
	 * 앱타입
	 */
	int appType;

	int barSpacing;

	/**
	 * When autoStart is set and the current tick is earlier than this, pausePlayback moves forward
	 * to the first note at or after it.
	 */
	int sectionStartTick;

	/**
	 * 자동시작여부
	 */
	boolean autoStart;

	ArrayList<Object> pendingEvents;

	/**
	 * parsed note data
	 */
	ArrayList<NoteDataItem> noteItems;

	/**
	 * Upper bound of the forward search in pausePlayback, which starts at index 1 rather than 0.
	 */
	public int noteCount;

	LinearLayout contentLayout;

	/**
	 * True while playing: resumePlayback sets it, and pausePlayback clears it before refreshing
	 * pressed keys.
	 */
	public boolean isLocked;

	boolean bgSoundOn;

	/** Notes that are currently held down */
	public ArrayList<Integer> activeNotes;

	public float fitScale;

	public int cursorX2;

	public long drawingTime;

	public long followTime;

	public boolean previewMode;

	/**
	 * Checked first in pausePlayback: when true, note-offs go to audioPlayer whatever the other
	 * output flags are.
	 */
	public boolean hasPendingRedraw;

	String keyboardLabel;
	String scoreName;

	int playMode;
	/**
	 * The value 3 makes pausePlayback accept notes of any hand when it searches for the section
	 * start.
	 */
	int endXOffset;

	boolean isRepeating;
	/**
	 * Sends pause note-offs through MsgOkPopup.sender and makes resumePlayback post the start task
	 * with no delay instead of 540 ms.
	 */
	boolean isAutoPlay;

	/**
	 * If several ports share a type, the last one scanned wins.
	 */
	int inputPortNumber;
	int outputPortNumber;

	boolean isGridVisible;

	BluetoothDevice bleDevice;

	/**
	 * While true, connectWirelessAdaptor does nothing.
	 */
	boolean btConnected;

	/**
	 * connection try count
	 */
	private int checkCount;

	/**
	 * When set, it is used directly instead of scanning bonded devices, and it allows the open
	 * whatever appType is.
	 */
	private BluetoothDevice bleDevice2;

	/**
	 * Enables auto-hiding of the controls, both in ProgressThread and in checkControllerVisible.
	 */
	boolean procHideCoverMenu;

	/**
	 * 한국어, 영어여부(값이 True이면 한국어, False면 영어)
	 */
	boolean isKorean;

	boolean drawLines;

	/**
	 * Used to post controlsHideRunnable, and passed to the MIDI receiver and to gestureHelper.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHandler2;

	private Runnable startPlaybackTask;
	private Runnable autoScrollTask;

	/** Orders key lists by their order value. */
	static class KeyListComparator implements Comparator<KeyListForAll> {
		@Override
		public int compare(KeyListForAll all, KeyListForAll all1) {
			// Ascending by order, e.g. orders 2 and 5 give -1; equal orders give 0.
			return all.order > all1.order ? 1 : (all.order < all1.order ? -1 : 0);
		}
	}

	/** Orders notes by tick, then voice, then note number. */
	static class NoteComparator implements Comparator<NoteDataItem> {
		@Override
		public int compare(NoteDataItem item, NoteDataItem item1) {
			// Ascending by tick, with ties broken by voice and then by note; e.g. two notes at
			// tick 480 with voices 1 and 0 put voice 0 first.
			if (item.tick != item1.tick) {
				return item.tick < item1.tick ? -1 : 1;
			}
			if (item.voice != item1.voice) {
				return item.voice < item1.voice ? -1 : 1;
			}
			if (item.note != item1.note) {
				return item.note < item1.note ? -1 : 1;
			}
			return 0;
		}
	}

	/**
	 * Polls once per second until stopped is set or an IllegalStateException ends the loop.
	 */
	private class ProgressThread extends Thread {

		boolean stopped = false;

		public ProgressThread(VideoView videoView) {}

		@Override
		public void run() {
			while (!stopped) {
				int videoPosSync = 0;
				try {

					// refresh once per second
					Thread.sleep(1000);

					// While playing, sends the position from updateVideoProgress to
					// progressHandler as the message code.
					if (!isPaused) {
						videoPosSync = updateVideoProgress();

						progressHandler.sendEmptyMessage(videoPosSync);
					} else {

						// While paused with auto-hide on, the timestamp keeps moving forward, so
						// the 3000 ms check cannot expire during a pause.
						if (procHideCoverMenu) {
							controllerStartTime = System.currentTimeMillis();
						}
					}

					if (procHideCoverMenu) {

						// The hide task is posted only while the progress bar is GONE.
						if (progressBar.getVisibility() == View.GONE)
							uiHandler2.postDelayed(controlsHideRunnable, 0);
					}

				} catch (InterruptedException e) {

					// An interruption does not end the loop; only stopped or an
					// IllegalStateException does.
					e.printStackTrace();

				} catch (IllegalStateException ise) {
					log(1, ">> IllegalStateException.");
					break;
				}
			}
			log(1, ">> ProgressVideo exit");
		}
	}

	/**
	 * Steps run in order: update the button images, stop sound and the score player, release held
	 * notes, pick the resume position, redraw, then schedule autoScrollTask.
	 */
	public void pausePlayback() {
		log(1, ">> BottomMenuPause().");
		ImageView playBtn = (ImageView) findViewById(R.id.btn_playpause);
		if (isKorean)
			playBtn.setImageResource(R.drawable.play_btn_play_off);
		else
			playBtn.setImageResource(R.drawable.play_btn_play_off_e);

		ImageView bgsoundBtn = (ImageView) findViewById(R.id.btn_bgsound);
		if (bgSoundOn) {
			bgSoundOn = false;
			bgsoundBtn.setImageResource(R.drawable.play_btn_listen_off);
		}

		// mediaplayer스레드 멈추기
		soundManager.stopPlayback();
		keyboardController.flushAndPause();

		// 눌리워진 음들을 멈추시키기
		int size = this.activeNotes.size();
		// Walks from the last element to the first and removes each one as it goes, so no
		// remaining index shifts; with size 3 it removes indices 2, 1, 0.
		for (int i = 0; i < size; i++) {
			if (this.hasPendingRedraw) {
				if (this.audioPlayer != null) {
					this.audioPlayer.sendMessage(0, 0x80, this.activeNotes.get(size - 1 - i), 100);
				}
			} else {
				if (isGridVisible) {
					if (midiInputPort != null) {

						byte[] data = new byte[3];
						int midiData = activeNotes.get(size - 1 - i); // key
						// Under the MIDI standard, 0x82 is note-off on the third channel (0x80 |
						// 2), here with velocity 0.
						int midiStatus = 0x82; // status
						int data3 = 0;

						long timeStamp = System.nanoTime();

						data[0] = (byte) (midiStatus & 0xFF);
						data[1] = (byte) (midiData & 0xFF);
						data[2] = (byte) (data3 & 0xFF);

						try {
							if (midiInputPort != null) {
								log(1, ">> BottomMenuPause > mInputPort is NOT null");
								midiInputPort.send(data, 0, 3, timeStamp);
							} else {
								log(1, ">> BottomMenuPause > mInputPort is null");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (isAutoPlay) {
						MidiSender sender = MsgOkPopup.sender;
						if (sender != null)
							sender.sendMessage(2, this.activeNotes.get(size - 1 - i), 0);
					} else {
						if (this.audioPlayer != null) {
							this.audioPlayer.sendMessage(0, 0x80, this.activeNotes.get(size - 1 - i), 100);
						}
					}
				}
			}

			this.activeNotes.remove(size - 1 - i);
		}

		// 위치보정
		int nowPlayTime = noteItems.get(soundManager.nowTickPos).tick;

		int i = 1;

		// Only notes below 128 count; unless endXOffset is 3, the note's hand must also equal
		// HAND_STEPS[1]. Both soundManager and keyboardController are then moved to the found
		// note.
		if (autoStart && nowPlayTime < sectionStartTick) {
			for (; i < noteCount; i++) {
				if (endXOffset == 3) {
					if (noteItems.get(i).note < 128 && noteItems.get(i).tick >= sectionStartTick) {
						nowPos = i;
						break;
					}
				} else {
					if (noteItems.get(i).note < 128 && noteItems.get(i).tick >= sectionStartTick && noteItems.get(i).hand == HAND_STEPS[1]) {
						nowPos = i;
						break;
					}
				}
			}
			soundManager.setNowTickPos(nowPos);
			keyboardController.setNowTickPos(noteItems.get(nowPos).tick);

		} else {
			// Picks the first index at the current tick whose note is below 128; e.g. if indices 5
			// and 6 share tick 960 and index 5 holds note 130, nowPos becomes 6.
			for (int s = 0; s < noteItems.size(); s++) {
				if (noteItems.get(s).tick == nowPlayTime && noteItems.get(s).note < 128) {
					nowPos = s;

					break;
				}
			}
		}

		isLocked = false;

		refreshPressKeys();

		fitScale = noteItems.get(soundManager.nowTickPos).x;
		cursorX = noteItems.get(soundManager.nowTickPos).x;

		// Moves the score player to the tick of nowPos, which the else branch above may have
		// changed.
		keyboardController.setNowTickPosQuick(noteItems.get(nowPos).tick);

		log(1, "StopTime");

		redrawOverlayNotes();
		// The Handler is bound to the calling thread's looper, so autoScrollTask runs there 300 ms
		// later.
		new Handler().postDelayed(autoScrollTask, 300);

	}

	/**
	 * Stores the flag, sets drawingTime 100 ms ahead, and invalidates the ScoreCanvasView tagged
	 * "MyView" in each row the ListView currently holds as a child.
	 */
	public void refreshScoreList(boolean bAutoAccompani) {
		drawLines = bAutoAccompani;
		drawingTime = System.currentTimeMillis() + 100;

		ListView lv = (ListView) findViewById(R.id.list_study_score);
		if (lv != null) {
			int iLVChildCnt = lv.getChildCount();
			log(1, ">> ListInfo > iLVChildCnt - " + iLVChildCnt);
			ScoreCanvasView svv = null;
			for (int i = 0; i < iLVChildCnt; i++) {
				View vChild = null;
				log(1, "i - " + i);
				vChild = lv.getChildAt(i);
				svv = (ScoreCanvasView) vChild.findViewWithTag("MyView");
				if (svv != null) {
					log(1, ">> v1 : NOT NULL!" + svv.getId());
					svv.invalidate();
				}
			}
		}
	}

	public void resumePlayback() {
		ImageView playBtn = (ImageView) findViewById(R.id.btn_playpause);
		if (isKorean)
			playBtn.setImageResource(R.drawable.play_btn_play_on);
		else
			playBtn.setImageResource(R.drawable.play_btn_play_on_e);

		// One timestamp is shared by playStartTime and keyboardController.start, so both measure
		// from the same instant.
		long startTime = playStartTime = System.currentTimeMillis();
		keyboardController.start(startTime);
		isLocked = true;

		Handler handler = new Handler();
		if (isAutoPlay)
			handler.postDelayed(startPlaybackTask, 0);
		else
			handler.postDelayed(startPlaybackTask, 540);

		// Runs before the posted start task, because that task is queued on this thread's looper.
		onPlaybackStarted();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		log(1, ">> onConfigurationChanged Event Handle");

		int orientation = newConfig.orientation;

		final View listView = findViewById(R.id.list_study_score);
		// The listener removes itself on the first layout pass after the change, so it fires only
		// once.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

	}

	/**
	 * 블루투스 디지털피아노 접속명령
	 */
	public void connectWirelessAdaptor() {
		log(1, ">> fSetWirelessConn > try Count - " + checkCount + ", bConnectBLDevice - " + btConnected);

		// Uses bleDevice2 if it is set; otherwise it scans bonded devices for the first name
		// starting with either prefix. With no bonded devices at all, bleDevice keeps its previous
		// value.
		if (!btConnected) {
			if (bleDevice2 != null)
				bleDevice = bleDevice2;
			else {
				BluetoothManager bManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBtAdapter = bManager.getAdapter();
				Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

				// If there are paired devices
				int foundFlag = 0;
				if (pairedDevices.size() > 0) {

					// Loop through paired devices
					Iterator<BluetoothDevice> iter = pairedDevices.iterator();

					for (int i = 0; i < pairedDevices.size(); i++) {

						bleDevice = iter.next();

						log(1, "> Bluetooth Device INFO[" + i + "] - " + bleDevice.getName() + ", " + bleDevice.getAddress() + ", " + bleDevice.getBondState());

						String deviceName = bleDevice.getName();
						if (deviceName != null && (deviceName.startsWith("PS-AD") || deviceName.startsWith("UD-PS"))) {

							log(1, ">> Wireless Adaptor Finded.");
							foundFlag = 1;
							break;
						}
					}

					if (foundFlag == 0) {
						bleDevice = null;
						log(1, ">> Can't Find Wireless Adaptor");
					}
				}
			}

			MidiManager midiManager = (MidiManager) getSystemService(Context.MIDI_SERVICE);

			// Opening is asynchronous; the listener runs on the main looper, and a null device
			// leaves every port field untouched.
			if ((appType == 4 && bleDevice != null && midiManager != null) || (bleDevice2 != null && bleDevice != null && midiManager != null)) {
				midiManager.openBluetoothDevice(bleDevice, new MidiManager.OnDeviceOpenedListener() {

					@Override
					public void onDeviceOpened(MidiDevice device) {
						if (device != null) {
							log(1, ">> Bluetooth > onDeviceOpened > " + device.getInfo());

							midiDevice = device;
							bluetoothMidiDevice = device;

							MidiDeviceInfo dInfo = device.getInfo();
							midiPortInfos = dInfo.getPorts();

							for (int i = 0; i < midiPortInfos.length; i++) {

								if (midiPortInfos[i].getType() == MidiDeviceInfo.PortInfo.TYPE_INPUT) {

									inputPortNumber = midiPortInfos[i].getPortNumber();
									log(1, ">> dInfoPorts > type - INPUT > InputPortNumb - " + inputPortNumber);
								} else if (midiPortInfos[i].getType() == MidiDeviceInfo.PortInfo.TYPE_OUTPUT) {

									outputPortNumber = midiPortInfos[i].getPortNumber();
									log(1, ">> dInfoPorts > type - OUTPUT > OutputPortNumb - " + outputPortNumber);
								}
							}

							// Output
							midiOutputPort = device.openOutputPort(outputPortNumber);

							if (midiOutputPort == null) {
								log(1, ">> Bluetooth2 > mOutputPort is null");
							} else
								log(1, ">> Bluetooth2 > mOutputPort is NOT null - " + midiOutputPort);

							// Input
							midiInputPort = device.openInputPort(inputPortNumber);

							if (midiInputPort == null) {
								log(1, ">> Bluetooth > mInputPort is null");
							} else
								log(1, ">> Bluetooth > mInputPort is NOT null - " + midiOutputPort);

							// Receiver
							midiReceiver = new MidiKeyReceiver(uiHandler2);
							if (midiReceiver != null) {
								log(1, ">> Bluetooth > mOutputReceiver - " + midiReceiver);
							}

							// Incoming bytes flow from the output port into framer and then into
							// midiReceiver; the port is connected only if it opened.
							framer = new RunningStatusFilter(midiReceiver);

							if (framer != null && midiOutputPort != null) {

								log(1, ">> Bluetooth > connectFramer -" + framer + ", mOutputPort - " + midiOutputPort);
								midiOutputPort.connect(framer);
							}
						}
					}
				}, new Handler(Looper.getMainLooper()));
			}
		}
	}

	public void showDisconnectNotice() {

		// Chooses the English text when isKorean is false and the Korean text otherwise.
		if (!isKorean) {
			showMessageBox("End the Sheet Music to disconnect with keyboard device");
		} else {
			showMessageBox("\ub514\uc9c0\ud138 \ud53c\uc544\ub178 \uc5f0\uacb0 \ud574\uc81c\ub97c \uc704\ud574 \uc545\ubcf4\ub97c \uc885\ub8cc\ud569\ub2c8\ub2e4.");
		}
	}

	public void checkControllerVisible() {
		log(1, ">> checkControllerVisible > bProcHideCoverMenu - " + procHideCoverMenu);
		if (procHideCoverMenu) {
			if ((progressBar.getVisibility() == View.GONE)) {
				// Hides the controls once at least 3000 ms have passed; e.g. with a start at
				// 10,000 ms, a check at 12,500 keeps them and one at 13,000 hides them.
				if ((System.currentTimeMillis() - controllerStartTime) >= 3000) {
					setControllerVisible(false);
				}
			}
		}
	}

	/**
	 * Builds a new GetProPopup, gives it the handler, the canvas width and the screen size, adds
	 * its view over the content, and then scales that view's text for the display.
	 */
	public void setupMessageView() {

		gestureHelper = null;
		gestureHelper = new GetProPopup(getApplicationContext());
		gestureHelper.setMessageHandler(uiHandler2);
		gestureHelper.onStateChanged(canvasWidth);
		gestureHelper.onSelectionChanged(screenWidth, screenHeight);

		addContentView(gestureHelper.getView(), gestureHelper.getParam());
		scaleTextViewsByDisplay((ViewGroup) gestureHelper.getView());
	}

}
