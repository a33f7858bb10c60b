/*
 * Runs a piano lesson screen that plays a lecture video beside a score and takes key input from a
 * MIDI device. layoutVideo fits the video and its frame layouts into a 16:9 box sized from the
 * stored screen size. VideoControls replaces the stock controller with a VideoControllerView, and
 * its seek bar drives seekMedia through the shared isPaused and isAudioMode flags. ProgressThread
 * polls about once a second and sends the position to progressHandler, while MidiKeyReceiver turns
 * raw MIDI bytes into Bundle messages on a Handler. resetPosition and togglePlayPause move the
 * score cursor using noteItems, hitKeys and the sound manager.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.midi.MidiReceiver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import app.core.audio.AudioPlayer;
import app.config.ServerUrls;
import app.download.ServerRequestThread;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ChapterItem;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.PreCountManager;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.VideoControllerView;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
    boolean fullScreen;
    int layoutWidth;
    int layoutHeight;
    ScoreAdapter scoreAdapter = null;
    ArrayList<ScoreListItem> scoreItems = new ArrayList<ScoreListItem>();
    ArrayList<ChapterItem> chapterItems = new ArrayList<>();
    AudioPlayer audioPlayer = new AudioPlayer();
    ListView scoreListView = null;
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
    /**
     * Stored screen size read by layoutVideo; an aspectRatio above 1.78 makes layoutVideo fit the
     * video by height instead of by width.
     */
    int screenWidth = 0;   int screenHeight = 0;   int canvasWidth = 0;   float aspectRatio = (float)0.0;
    ArrayList<Boolean> noteFlags = new ArrayList<>();
    public long drawingTime;
    public long followTime;
    public boolean hasPendingRedraw;
    public boolean autoScroll;
    public boolean movingSyncBar;
    public boolean autoAdvance;
    public boolean isHintShown;
    public boolean isLoopEnabled;
    public boolean isFinished;

    ArrayList<Object> pendingEvents;

    PointF touchPoint;
    boolean keyboardShown;
    boolean scoreLoaded;
    boolean adShown;

    FullScreenVideoView videoView;
    /**
     * Background poll loop that runs until stopped is set or an IllegalStateException breaks out
     * of it.
     */
    private class ProgressThread extends Thread {

        /**
         * Checked once per pass, so setting it ends the thread after at most one more sleep of
         * about a second.
         */
        boolean stopped = false;

        public ProgressThread(VideoView view) {

        }

        @Override
        public void run() {
            int currentTime;
            while (!stopped) {
                try {
                    // Wait for 1 second before setting the progress
                    sleep(1000);

                    // While paused no progress is sent, and with autoStart set the controller
                    // start time is reset to the current time on each pass.
                    if (!isPaused) {

                        // Send the current progress to the progress handler
                        currentTime = updateVideoProgress();
                        // The position travels as the message's what field, so progressHandler
                        // reads it from msg.what.
                        progressHandler.sendEmptyMessage(currentTime);
                    } else {
                        if (autoStart) {
                            controllerStartTime = System.currentTimeMillis();
                        }
                    }
                    // post the runnable once the loading bar is gone
                    if (autoStart && progressBar.getVisibility() == View.GONE) {
                        // Posted on every pass while the bar stays gone, so controlsHideRunnable
                        // runs about once per second from here.
                        uiHandler2.postDelayed(controlsHideRunnable, 0);
                    }

                } catch (InterruptedException e) {
                    // An interrupt does not stop the thread; only stopped or the
                    // IllegalStateException below ends the loop.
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
     * Polls running services and, when the system UI screenshot process is found, starts a
     * ServerRequestThread that reports the user, session and score code.
     */
    public void watchScreenshots(final Activity activity){

        final Handler handler = new Handler();

        final ActivityManager activityManager = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

        // The runnable reposts itself every 3 seconds until the activity is finishing or destroyed.
        // new Handler() binds to the calling thread's looper, so call this from a thread that has one.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) return;
                // look for the system screenshot service among the running services
                for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(200)) {
                    if( serviceInfo.process.equals ("com.android.systemui:screenshot"))
                    {
                        // This local userId, read from preferences under "id", shadows the field,
                        // so the request below gets both the field value and this preference
                        // value.
                        String userId = getPref("id");
                        // dataCallback is replaced by a new thread on every match, and its
                        // response code is set before start().
                        dataCallback = new ServerRequestThread(uiHandler2, sessionId);
                        dataCallback.setResponseCode(435);
                        dataCallback.requestScreenshotLog("ANDROID", Study2.this.userId, Study2.this.sessionId2, Study2.this.scoreCode, userId);
                        dataCallback.start();
                    }
                }

                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }


	/**
	 * Sizes the video to a 16:9 box scaled from screenWidth and centres it vertically. For
	 * 1920x1200 (ratio 1.6): halfWidth 1, iScaleWidth 1920, iScaleHeight 1080, iBottomLeft
	 * (1200-1080)/2 = 60.
	 */
	public void layoutVideo() {

		int screenHeight = this.screenHeight;
		int screenWidth = this.screenWidth;

		int backPressState  = this.backPressState;
		int halfWidth  = (int)((screenWidth / 2560.0f) * 2.0f);
		int iScaleWidth  =   (int)(screenWidth/2560.0f * 2560.0f);
		int leftMargin = 0;
		int iScaleHeight = (int) (screenWidth/16.0f*9.0f);
		int iBottomLeft = (int) ((screenHeight - iScaleHeight)/2.0f);

		// Wider than about 16:9, for example 2400x1080 (ratio 2.22): the height fills the screen,
		// the width becomes 1080/9*16 = 1920, and leftMargin (2400-1920)/2 = 240 centres the box.
		if(aspectRatio > 1.78f) {

			log(1, ">> high resolution.");

			iScaleHeight = screenHeight;
			iScaleWidth = (int)(iScaleHeight/9.0f * 16.0f);
			leftMargin = (screenWidth - iScaleWidth) / 2;
		}

		LinearLayout mLayout= (LinearLayout)findViewById(R.id.ly_videolec_outline_top);
		LinearLayout mLayout2= (LinearLayout)findViewById(R.id.ly_videolec_outline_bottom);
		LinearLayout mLayout3= (LinearLayout)findViewById(R.id.ly_videolec_outline_left);
		LinearLayout mLayout4= (LinearLayout)findViewById(R.id.ly_videolec_outline_right);

		// outerline view top, bottom
		setLayoutHeight(mLayout, iBottomLeft);
		setLayoutHeight(mLayout2, iBottomLeft);

		// left
		setLayoutHeight(mLayout3, halfWidth);
		// In the wide case the left band's width is set to leftMargin.
		if(aspectRatio > 1.78f) {
			mLayout3.getLayoutParams().width = leftMargin;
		}

		// right
		setLayoutHeight(mLayout4, halfWidth);
		LinearLayout mLayout5 = (LinearLayout)findViewById(R.id.ly_videolec_bg);
		LinearLayout mLayout6 = (LinearLayout)findViewById(R.id.ly_videolec_rect);
		RelativeLayout mLayout7 = (RelativeLayout)findViewById(R.id.ly_videolec_layers);
		LinearLayout mLayout8 = (LinearLayout)findViewById(R.id.ly_innervideo_bg);

		mLayout5.setX(0);
		mLayout5.setY(0.0f);

		mLayout5.getLayoutParams().width = screenWidth;
		mLayout5.getLayoutParams().height =  screenHeight;

		// The layer container is the video box plus a halfWidth border on each side.
		mLayout7.getLayoutParams().height = iScaleHeight + (halfWidth*2);
		mLayout7.getLayoutParams().width = iScaleWidth + (halfWidth*2);

		// this course shows the navigation buttons beside the video
		if(scoreCode.equals("1765")) {

			// The offset scales with screen width: 128 at 2560 wide, 96 at 1920.
			int linearPadding = (int) (screenWidth/2560.0f * 128.0f);

			videoView.setX(linearPadding);
			videoView.setY(0.0f);

			// All ten nav images and nine spacer images get the same 58 by 58 arguments.
			ImageView mImageView = (ImageView)findViewById(R.id.iv_player_nav1);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav2);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav3);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav4);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav5);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav6);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav7);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav8);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav9);
			setImageSize(mImageView, 58.0f, 58.0f);
			mImageView = (ImageView)findViewById(R.id.iv_player_nav10);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space1);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space2);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space3);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space4);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space5);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space6);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space7);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space8);
			setImageSize(mImageView, 58.0f, 58.0f);

			mImageView = (ImageView)findViewById(R.id.iv_player_space9);
			setImageSize(mImageView, 58.0f, 58.0f);

			setupNavButtons();
		}

		// The video view itself takes the scaled box size.
		videoView.getLayoutParams().height = iScaleHeight;
		videoView.getLayoutParams().width = iScaleWidth;

		log(1, ">>VideoMax - iScaleHeight[" + iScaleHeight
				+ "],iScaleWidth[" + iScaleWidth + "],iBottomLeft[0],iLeftMargin["
				+ leftMargin + "]");

		// The inner background matches the layer container: the box plus a halfWidth border.
		mLayout8.getLayoutParams().height = iScaleHeight + (halfWidth*2);
		mLayout8.getLayoutParams().width = iScaleWidth + (halfWidth*2);

		ImageView scaleBtn = (ImageView) findViewById(R.id.iv_player_btn_scale);
		scaleBtn.setImageResource(R.drawable.player_btn_reductn);

		// progressBar stays null until VideoControls.setAnchorView assigns it.
		if(progressBar != null) {
			progressBar.setScaleX(2);
			progressBar.setScaleY(2);
		}

		// With hasNoteData set, the seek bar listeners show and hide bottomLayout during a drag.
		hasNoteData = true;
		// coverImage is shown only with hasFullSizeIcon on API 23 or later, the same test
		// setAnchorView uses when it hides the image otherwise.
		if( hasFullSizeIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (coverImage!=null) coverImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * show interstitial ad; with none loaded, the lesson closes at once
	 */
	public void showAd() {
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			finishWithResult("");
		}
	}


	private InterstitialAd interstitialAd;


	/**
	 * scoreCode is compared with "1765" in layoutVideo and setAnchorView to add navigation
	 * buttons, and it is sent in the screenshot report.
	 */
	String scoreId;   String courseId;   String scoreCode;
	String videoUrl2;   String videoUrl3;   String lectureId;
	public ArrayList<Integer> activeNotes;   public ArrayList<KeyListForHit> hitKeys;
	ArrayList<NoteDataItem> noteItems;
	SoundManager soundManager;
	PreCountManager cursor;
	float cursorX;   int nowPos;
	int lastTick;
	int blockEndPosX;
	int columnCount;
	/**
	 * Moves nowPos back to the sound manager's block start, steps forward past notes with action
	 * 128 when no chord pitches are held, then drops hitKeys at or after the new start tick.
	 */
	public void resetPosition() {

		int i = 0;
		int j = 0;

		nowPos = soundManager.blockStartPos;

		refreshPressKeys();

		if(soundManager.chordPitches.size() == 0) {

			log(1, ">> Re-Set - m_NowPos - " + nowPos + ", starttick - " + noteItems.get(nowPos).starttick);

			// Example: nowPos 10, notes 11 and 12 have action 128 and note 13 does not, so i
			// reaches 3, nowPos becomes 13 and cursorX comes from note 13. If no such note exists,
			// nowPos stays at the block start.
			for (i = 1; nowPos + i < noteItems.size(); i++) {
				if (noteItems.get(nowPos + i).action != 128) {
					cursorX = noteItems.get(nowPos + i).starttickcursorx;
					nowPos += i;
					refreshPressKeys();
					break;
				}
			}

		}

		// Walks from the end so that remove() never shifts entries that are still to be checked.
		int lastIndex = hitKeys.size() - 1;
		for (j = 0; j <= lastIndex; j++) {
			if (noteItems.get(nowPos).starttick <= hitKeys.get(lastIndex - j).starttick) {
				hitKeys.remove(lastIndex - j);
			}
		}

	}

	ServerRequestThread dataCallback;

	boolean isAutoPlay;

	/**
	 * When isPlaybackBlocked() is true and there is video, the cursor toggles: an idle cursor
	 * starts with the metronome muted, and a busy one resets and hides the count layer. Without
	 * video resumePlayback runs; when not blocked, pausePlayback runs.
	 */
	public void togglePlayPause() {
		if (isPlaybackBlocked()) {
			if (hasVideo) {
				if (cursor.isIdle()) {
					soundManager.setMetronomeMuted(true);
					scrollToFocusedScore();
					cursor.start3(isAutoPlay);
					if (hitKeys.size() > 0) {
						hitKeys.clear();
						// followTime is moved 40 ms ahead only when leftover hits were cleared.
						followTime = System.currentTimeMillis() + 40;
					}
					ImageView img = (ImageView)findViewById(R.id.btn_playpause);
					// isKorean picks one image set, and the _e drawables are used otherwise.
					if(isKorean) img.setImageResource(R.drawable.play_btn_play_on);
					else img.setImageResource(R.drawable.play_btn_play_on_e);
				} else {
					cursor.reset();
					hideCountLayer();
					ImageView img = (ImageView)findViewById(R.id.btn_playpause);
					if(isKorean) img.setImageResource(R.drawable.play_btn_play_off);
					else img.setImageResource(R.drawable.play_btn_play_off_e);
				}
			} else {
				resumePlayback();
			}
		} else {
			pausePlayback();
		}
	}


	/**
	 * Returns value*scale/930 truncated toward zero; for example value 100 and scale 465 give 50.
	 * Scale 0 returns 0 at once, and value*scale is an int product taken before the division.
	 */
	public int scaleByHeight(int value, int scale){

    	int returnInt=0;

		double returnFloat=0;
    	if(scale==0){
    		returnInt=0;
    	}else{
    		returnFloat=(float)((float)(value*scale)/930.0);
    		returnInt=(int) returnFloat;
    	}

        return returnInt;
    }

	/**
	 * Maps codes 0 to 20 to fixed values that do not rise with the code (14 gives 210, 17 gives
	 * 12); any other code, negative ones included, returns 0.
	 */
	public int durationFromCode(int code) {

		  int duration = 0;

		  switch(code) {

		  case 0:
			  duration = 15;
		  break;

		  case 1:
			  duration = 20;
		  break;

		  case 2:
			  duration = 30;
		  break;

		  case 3:
			  duration = 40;
		  break;

		  case 4:
			  duration = 60;
		  break;

		  case 5:
			  duration = 80;
		  break;

		  case 6:
			  duration = 90;
		  break;

		  case 7:
			  duration = 120;
		  break;

		  case 8:
			  duration = 160;
		  break;

		  case 9:
			  duration = 180;
		  break;

		  case 10:
			  duration = 240;
		  break;

		  case 11:
			  duration = 360;
		  break;

		  case 12:
			  duration = 480;
		  break;

		  case 13:
			  duration = 720;
		  break;

		  case 14:
			  duration = 210;
		  break;

		  case 15:
			  duration = 24;
		  break;

		  case 16:
			  duration = 96;
		  break;

		  case 17:
			  duration = 12;
		  break;

		  case 18:
			  duration = 45;
		  break;

		  case 19:
			  duration = 23;
		  break;

		  case 20:
			  duration = 10;
		  break;
		  }

		  return duration;
	  }


	/**
	 * Replaces the stock controller's children with a VideoControllerView and copies its widgets
	 * into the activity's fields, so those fields hold the custom widgets only after setAnchorView
	 * has run.
	 */
	class VideoControls extends MediaController {

		Context context;

        VideoControls(Context context) {
            super(context);
            this.context = context;
        }
        @Override
        public void setAnchorView(View view) {

            super.setAnchorView(view);

            log(1, ">> setAnchorView > setAnchorView - ");

            // Clears the views the superclass built, and the custom view is added at the end.
            removeAllViews();

			VideoControllerView videoControllerView = new VideoControllerView(context);

			videoControllerView.initViews(controlLayout);

            currentTimeView = videoControllerView.timeInfoText;
            infoText = videoControllerView.timeInfo2Text;
            remainingTimeView = videoControllerView.timeInfoBigText;
            bottomLayout = videoControllerView.timeInfoBigLayout;
            seekBar = videoControllerView.timeSeekBar;
            leftArrowImage = videoControllerView.scaleButton;
            playPauseButton = videoControllerView.playPauseButton;
            blockImage = videoControllerView.closeButton;
            nextButton = videoControllerView.forwardButton;
            closeImage = videoControllerView.backwardButton;
            coverImage = videoControllerView.speedButton;
            progressBar = videoControllerView.loadingBar;


            blockImage.setOnClickListener(playClickListener);
            leftArrowImage.setOnClickListener(stopClick);
            playPauseButton.setOnClickListener(playClick);
            // For this score the forward and backward buttons get next and previous images.
            if (scoreCode.equals("1765")) {
                nextButton.setImageResource(R.drawable.player_btn_next);
                closeImage.setImageResource(R.drawable.player_btn_pre);
            }
            nextButton.setOnClickListener(nextClick);
            closeImage.setOnClickListener(prevClick);
            if( hasFullSizeIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                coverImage.setOnClickListener(pauseClickListener);
            } else {
                coverImage.setVisibility(View.INVISIBLE);
            }

            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {

                    log(1, ">> onProgressChanged > progress:" + progress + ":fromUser:" + fromUser);

                    // A user drag seeks only while isPaused, which onStartTrackingTouch sets; with
                    // isAudioMode set, one seek happens and the flag is cleared.
                    if (fromUser) {

                        if (isPaused) {
							// The seek bar max is 1000, so progress is in thousandths of duration:
							// 250 of 1000 with duration 200000 gives 50000. The product is taken
							// in long before dividing.
							setStartIndex((int) ((long) progress * duration / seekBar1.getMax()));
                            setTimeInfo(currentTimeView,infoText, getStartIndex(), duration);
                            setTimeText(remainingTimeView, getStartIndex());

                            log(1, ">> onProgressChanged > touchFlag:" + isPaused);

							if (isAudioMode) {

								log(1, ">> onProgressChanged > seekComplete:" + isAudioMode + ":fullVideo.seekTo:" + getStartIndex());
								isAudioMode = false;
								seekMedia(getStartIndex());
                        	} else {

                            	log(1, ">> onProgressChanged > seekComplete:" + isAudioMode);
							}

						} else {
                            log(1, ">> onProgressChanged > touchFlag:" + isPaused);
						}
					} else {

						// Updates not made by the user only refresh the time texts, and only while
						// playing with isAudioMode set.
						if (!isPaused && isAudioMode) {

							if (currentTimeView != null) {
                                setStartIndex((int) ((long) progress * duration / seekBar1.getMax()));
                                log(1, ">> onProgressChanged > progress: touchFlag false where---" + getStartIndex());
                                setTimeInfo(currentTimeView, infoText, getStartIndex(), duration);
                                setTimeText(remainingTimeView, getStartIndex());
                            } else {

                                log(1, ">> textView_time is null:");
							}
                        } else {

                            log(1, ">> onProgressChanged > : touchFlag -" + isPaused + ":seekComplete:" + isAudioMode);
						}
					}

                    log(1, ">> onProgressChanged > progress:where---" + getStartIndex());
				}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar1) {
					log(1, ">> onStartTrackingTouch > progress:");

					// Setting isPaused stops ProgressThread sending progress during the drag.
					isPaused = true;

					if(hasNoteData) {
						bottomLayout.setVisibility(View.VISIBLE);
					}

					// isSeeking records whether the video was playing when the drag began.
					if (videoView != null && videoView.isPlaying()) {
						isSeeking  = true;
						videoView.pause();
						playPauseButton.setImageResource(R.drawable.player_btn_play);

					} else {
						isSeeking  = false;
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar1) {
					log(1, ">> onStopTrackingTouch >:");

					if(hasNoteData) {
						bottomLayout.setVisibility(View.INVISIBLE);
					}

					// On release both flags are cleared and the video seeks to the last position
					// computed in onProgressChanged.
					isPaused = false;
					isAudioMode = false;
                    seekMedia(getStartIndex());

                }
            });
			addView(videoControllerView);
		}
	}


	  /**
	   * The body is empty, so every log call in this class produces no output.
	   */
	  public void log(int level, String msg){

	  }

	boolean isPaused;
	boolean isSeeking;
	boolean isAudioMode;
	 boolean isKorean;
	boolean bgSoundOn;
	boolean hasFullSizeIcon;
	boolean hasNoteData;
	boolean backPressed;
	boolean isLandscape;
	int backPressState;
	/**
	 * Media length used with the seek bar's 1000 steps to turn progress into a position.
	 */
	int duration;
	SeekBar seekBar;
	LinearLayout controlLayout;
	TextView infoText;
	TextView currentTimeView;
	TextView remainingTimeView;
	LinearLayout bottomLayout;

	ImageView leftArrowImage;
	ImageView playPauseButton;
	ImageView blockImage;
	ImageView nextButton;
	ImageView closeImage;
	ImageView coverImage;
	private ProgressBar progressBar;

	String sessionId2;   String userId;
	int sessionId;
	/**
	 * Parses each MIDI message into state, channel, key and velocity and posts them to the
	 * handler; being static, it holds the handler rather than an implicit reference to the
	 * activity.
	 */
	@SuppressLint("NewApi")
	private static class MidiKeyReceiver extends MidiReceiver {
		Handler handler;

		public MidiKeyReceiver(Handler h) {
			handler = h;
		}

		/**
		 * Packs the four ints under these key names into a message taken from the handler and
		 * sends it.
		 */
		public void sendKey(int state, int channel, int keycode, int velocity) {
			Bundle b = new Bundle();
			b.putInt("state", state);
			b.putInt("channel", channel);
			b.putInt("keycode", keycode);
			b.putInt("velocity", velocity);
			Message m = handler.obtainMessage();
			m.setData(b);
			handler.sendMessage(m);

		}

		@Override
		public void onSend(byte[] msg, int offset, int count, long timestamp) {

			if(count == 1) {
				Integer.parseInt(String.format("%02X", msg[offset]), 16);
			}

			int state = 0;
			int channel = 0;
			int keycode = 0;
			int velocity = 0;
			int midiCommand = 0;
			// Only the first three bytes are read, as status, key and velocity. With count 2
			// velocity stays 0, so a note on gives the release state.
			for (int i = 0; i < count; i++) {

				if (i == 0) {
					// The channel is the low nibble of the status byte; for example 0x93 gives
					// channel 3.
					channel = (msg[offset + i] & 0x0f);

					// String.format renders a negative byte as its unsigned two-digit hex, so byte
					// -112 becomes "90" and parses to 144. midiCommand drops the channel bits of
					// channel messages and keeps system messages whole.
					String hex = String.format("%02X", msg[offset + i]);
					int v = Integer.parseInt(hex, 16);
					midiCommand = v < 0xF0 ? (v & 0xF0) : v;

				} else if (i == 1) {
					String hex = String.format("%02X", msg[offset + i]);
					int v = Integer.parseInt(hex, 16);
					keycode = v;
				} else if (i == 2) {
					String hex = String.format("%02X", msg[offset + i]);
					int v = Integer.parseInt(hex, 16);
					velocity = v;
				}

				// note off, or note on with zero velocity, releases the key
				switch (midiCommand) {
				case 0x80:

					state = 6030;

					break;
				case 0x90:
					if (velocity == 0) {
						state = 6030;
					} else {
						state = 6029;
					}
					break;
				}

			}
			// Messages that are neither 0x80 nor 0x90, other than timing clock and active
			// sensing, and empty messages, still reach sendKey with state 0.
			if (midiCommand != 248 && midiCommand != 254) {
				sendKey(state, channel, keycode, velocity);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	final Handler uiHandler2;


	View.OnClickListener playClickListener;

	View.OnClickListener pauseClickListener;

	View.OnClickListener stopClick;

	View.OnClickListener playClick;

	View.OnClickListener nextClick;

	View.OnClickListener prevClick;

	/**
	 * Orders key lists by offset, ascending, using comparisons rather than subtraction; equal
	 * offsets compare as 0.
	 */
	static class KeyListComparator implements Comparator<KeyListForAll>
	{
	    @Override
	    public int compare(KeyListForAll first, KeyListForAll second)
	    {
	    	if (first.offset > second.offset) {
	    		return 1;
	    	}
	    	return first.offset < second.offset ? -1 : 0;
	     }
	}


	boolean hasVideo;
}
