/*
 * Builds and tears down an in-screen video player for a score study screen. showSelectVideo closes
 * any earlier player, sizes a frame from the screen width and aspect ratio, and adds a VideoView
 * with an inflated control overlay and MediaPlayer listeners. Once the player is prepared, it
 * either starts or seeks to a saved position, then launches a ProgressThread that posts progress
 * to a handler about once a second. Boolean fields such as isPaused, isSeeking, forwardSeek and
 * fullVideoPaused are read by the seek, info and thread callbacks to decide when to restart or
 * pause playback. closeVideoControl and stopVideoControl undo the views and stop the thread, while
 * showPopupVideo and removePopupVideo add and remove a separate popup view.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import app.config.ServerUrls;
import app.popup.MorePopup;
import app.popup.VideoPopupView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import com.garvifen.synthesizer.android.service.SynthesizerService;
import java.util.ArrayList;

/**
 * Activity built on the synthesizer base; it keeps video, layout and score state in fields shared
 * between the UI callbacks and the background ProgressThread.
 */
@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
    /**
     * Static context used to inflate the control overlay in showSelectVideo, so it has to be set
     * before that method runs.
     */
    public static Context m_AppContext = null;
    private ProgressBar progressBar;
    String videoUrl;
    String videoPath;
    int seekPoint;
    MediaPlayer mediaPlayer;
    VideoControls mediaController;
    ImageView playPauseButton;
    SeekBar seekBar;
    TextView remainingTimeView;
    LinearLayout bottomLayout;
    boolean initDone;
    int duration;
    boolean isPaused;
    public TextView timeInfo;
    public TextView subtitleLabel;
    LinearLayout controlContainer;
    boolean scoreLoaded;
    LinearLayout controlLayout;
    int hideState;
    ArrayList<ScoreListItem> scoreItems = new ArrayList<ScoreListItem>();
    MorePopup m_VideoPopup = null;
    VideoPopupView mController = null;
    int screenWidth = 0;
    int screenHeight = 0;
    int canvasWidth = 0;
    /**
     * Screen aspect ratio; above 1.78, showSelectVideo switches to a full-height 16:9 frame
     * centred horizontally.
     */
    float aspectRatio = 0;
    ArrayList<Boolean> checkStates = new ArrayList<Boolean>();
    int m_AppType;
    int startIndex;
    int endIndex;
    int currentIndex;
    boolean bgSoundOn;
    public long followTime;
    public boolean autoScroll;
    public boolean autoMelody;
    public int displayMode;
    public boolean viewerMode;
    public boolean movingSyncBar;
    public boolean syncEnabled;
    String keyboardLabel;
    String scoreCode;
    String cacheKey1;
    String userId;
    String sessionId2;
    String videoUrl1;
    String videoUrl2;
    String videoUrl3;
    boolean hasNoteData;
    int holdIndex;
    boolean leftHandOn;
    boolean rightHandOn;
    boolean metronomeOn;
    public long m_lastFrameTime;
    // 2: local file video, 1: streamed video
    int backPressState;
    FullScreenVideoView videoView;
    ProgressThread progressThread;
    boolean isSeeking;                //seekbar progress.
    /**
     * When true, onPrepared seeks to hideState instead of starting, and the first buffering end
     * that finds the video playing pauses it and clears this flag.
     */
    boolean fullVideoPaused;
    boolean isAudioMode;
    /**
     * Cleared in onSeekComplete, which then restarts playback only when isHeaderVisible holds and
     * the video is not already playing.
     */
    boolean forwardSeek;
    boolean isHeaderVisible;
    boolean hasFullSizeIcon;
    int lectureIndex;
    @SuppressLint("HandlerLeak")
    final Handler uiHandler2;

    /**
     * Background poller that sleeps one second per pass, then either reports the current position
     * to progressHandler or, while paused with autoStart, resets controllerStartTime to now.
     */
    private class ProgressThread extends Thread {
        /**
         * Volatile so the stop request written on the UI thread by closeVideoControl or
         * stopVideoControl is seen by the loop; the thread ends after its current sleep.
         */
        volatile boolean stopped = false;

        public ProgressThread(VideoView video) {
        }

        public void run() {
            int currentPosition;
            while (!stopped) {
                try {
                    int s = 1000;
                    Thread.sleep(s);
                    if (!isPaused) {
                        // The position returned by updateVideoProgress travels as the message's
                        // what code.
                        currentPosition = updateVideoProgress();
                        progressHandler.sendEmptyMessage(currentPosition);
                    } else if (autoStart) {
                        controllerStartTime = System.currentTimeMillis();
                    }
                    // On each pass where autoStart holds and the buffering spinner is gone, the
                    // hide runnable is posted to run at once on uiHandler2.
                    if (autoStart && progressBar.getVisibility() == View.GONE) {
                        uiHandler2.postDelayed(controlsHideRunnable, 0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    // An IllegalStateException ends the loop, and with it the thread, instead of
                    // retrying.
                    log(1, ">> IllegalStateException.");
                    break;
                }
            }
            log(1, ">> ProgressVideo exit");
        }
    }

    /**
     * VideoView subclass that adds only a creation log line.
     */
    private class FullScreenVideoView extends VideoView {
        public FullScreenVideoView(Context context) {
            super(context);
            log(1, ">> FullScreenVideoView Created. ");
        }
    }

    /**
     * Entry point for playing one video inline; when a VideoView already exists it is closed
     * first, so a second call replaces the player rather than stacking another.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showSelectVideo(String strImgPath, String strVideoType) {

        if (videoView != null) {
            closeVideoControl();
        }
        // strImgPath must be at least eight characters long or substring throws. Paths under
        // /storage play as local files (2); anything else streams (1).
        if (strImgPath.substring(0, 8).equalsIgnoreCase("/storage")) {
            backPressState = 2;
        } else {
            backPressState = 1;
        }


        videoUrl = strImgPath;
        videoPath = strVideoType;

        hasNoteData = false;
        // strVideoType has to hold a decimal integer; anything else makes parseInt throw
        // NumberFormatException before any view is built.
        holdIndex = Integer.parseInt(strVideoType);
        log(1,">> fShowSelectVideo2 > url - "+strImgPath +", videotype - "+strVideoType+", m_iSelVideoType - "+ holdIndex);
        LinearLayout tmpLayout = findViewById(R.id.layout_studyscore_bottom);
        int bottomLeft = 0;
        int bottomTop = 0;
        int nL;
        int nT;
        int iScaleWidth = 0;
        int iScaleHeight;
        // Height a 16:9 picture would have at the full screen width; for a 2560-wide screen this
        // is 1440.
        int i9HeightRadio = (int) ((float) screenWidth / (float) 16 * 9);

        // The default frame is scaled from a 2560x1440 reference: at width 2560 it is 998 wide,
        // 560 high and starts 1540 from the left; at width 1280 these halve to 499, 280 and 770.
        nL = (int) ((float) screenWidth / (float) 2560 * 1540);
        nT = (int) ((float) i9HeightRadio / (float) 1440 * 560);
        // By default the frame's bottom edge rests on top of the bottom score bar.
        bottomTop = screenHeight - tmpLayout.getLayoutParams().height;
        iScaleWidth = (int) ((float) screenWidth / (float) 2560 * 998);
        iScaleHeight = nT;
        // Wider than about 16:9, the frame fills the screen height instead: for 2960x1440 the
        // height is 1440, the width 1440/9*16 = 2560, the left offset (2960-2560)/2 = 200, and
        // bottomTop becomes 0.
        if (aspectRatio > (float) 1.78) {
            log(1,">> high resolution.");
            bottomTop = 0;
            iScaleHeight = screenHeight;
            iScaleWidth = (int) ((float) iScaleHeight / (float) 9 * 16);
            nL = (int) ((float) (screenWidth - iScaleWidth) / (float) 2);
            bottomLeft = nL;
        } else {
            bottomLeft = nL;
        }
        LinearLayout LB_Params = findViewById(R.id.ly_videolec_bg);
        int tmp_w = LB_Params.getLayoutParams().width;
        log(1,">> fShowSelectVideo2 > m_iDisplayHeight[" + screenHeight + "],iBottomTop[" + bottomTop + "],iBottomLeft[" + bottomLeft + "],iScaleWidth[" + iScaleWidth + "],iScaleHeight[" + iScaleHeight + "],tmp_w[" + tmp_w + "],i9HeightRadio[" + i9HeightRadio + "],m_fDisplayRadio[" + aspectRatio + "],URL[" + strImgPath + "]");


        LinearLayout LL_Params = findViewById(R.id.ly_videolec_rect);

        RelativeLayout LR_Params = findViewById(R.id.ly_videolec_layers);


        mediaController = new VideoControls(this);
        videoView = new FullScreenVideoView(this);

        controlContainer = findViewById(R.id.ly_videolec_ctrl);


        controlLayout = (LinearLayout) LayoutInflater.from(m_AppContext).
                inflate(R.layout.inner_video, null, false);

        controlContainer.addView(controlLayout);
        // The overlay starts hidden and is shown from onPrepared once playback is ready.
        setControllerVisible(false);


        LL_Params.addView(videoView);

        Uri videoUri;

        if (backPressState == 2) {
            videoUri = Uri.parse(strImgPath);
        } else {
            videoUri = Uri.parse("http://" + strImgPath);
        }


        videoView.setMediaController(mediaController);


        videoView.setVideoURI(videoUri);
        videoView.requestFocus();


        // Runs when the media is ready; only from here are the seek, buffering and info listeners
        // attached to the MediaPlayer and the ProgressThread started.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                log(1,"onPrepared()");
                // mediaPlayer is stored only when hasFullSizeIcon holds on API 23 or later, so
                // only then does closeVideoControl release it.
                if (hasFullSizeIcon &&Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    mediaPlayer = mp;
                    setVideoSpeed(1.0f);
                }



                // Duration in milliseconds as reported by the player.
                duration = mp.getDuration();

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // Seek completions are acted on only while paused or when the player sits
                        // exactly at the requested seek position; any other completion is just
                        // logged.
                        if (isPaused || getSeekPosition() == mp.getCurrentPosition()) {
                            log(1,"onSeekComplete() position -" + mp.getCurrentPosition());
                            isAudioMode = true;
                            //perform resumption from paused mode
                            if (!isPaused && isSeeking && !(videoView.isPlaying())) {
                                log(1,"onSeekComplete() seekbar fullVideo.start() -");
                                isSeeking = false;
                                videoView.start();
                                playPauseButton.setImageResource(R.drawable.player_btn_pause);
                            } else if (forwardSeek) {
                                // perform forward/rewind seek from playing video
                                log(1,"onSeekComplete() forward fullVideo.start() -");
                                forwardSeek = false;
                                if (isHeaderVisible && !(videoView.isPlaying())) {
                                    videoView.start();
                                    playPauseButton.setImageResource(R.drawable.player_btn_pause);
                                }
                            } else {
                                // perform forward/rewind seek from paused video
                                if (!isPaused && fullVideoPaused && !(videoView.isPlaying())) {
                                    log(1,"onSeekComplete() hideStatePlaying seekbar fullVideo.start() -");
                                    videoView.start();
                                    playPauseButton.setImageResource(R.drawable.player_btn_pause);
                                }
                            }
                        } else {//just the video start, not the seekTo completed.
                            log(1,"onSeekComplete() but where not equal to currentPosition so return -seekPoint-" + getSeekPosition() + "-mp.getCurrentPosition()-" + mp.getCurrentPosition());
                        }
                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        log(1,">> onBufferingUpdate- percent-" + percent + ":seekBar.getMax():" + seekBar.getMax() + ":progress:" + seekBar.getMax() * percent / 100);
                        // Integer arithmetic multiplies before dividing, so a seekbar max of 1000
                        // at 45 percent gives a secondary progress of 450; percentages above 100
                        // are ignored.
                        if (percent <= 100) {
                            int secondProgress = seekBar.getMax() * percent / 100;
                            seekBar.setSecondaryProgress(secondProgress);
                        }
                    }
                });
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        log(1, ">> setOnInfoListener- onInfo what-" + what + ":extra:" + extra);

                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                log(1,">> setOnInfoListener- onInfo what-MEDIA_INFO_BUFFERING_START-" + what + ":extra:" + extra);
                                // Shows the spinner while buffering; the buffering end hides it,
                                // which also lets ProgressThread post the hide runnable.
                                progressBar.setVisibility(View.VISIBLE);
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                log(1,">> setOnInfoListener- onInfo what-MEDIA_INFO_BUFFERING_END-" + what + ":extra:" + extra);
                                progressBar.setVisibility(View.GONE);
                                // Clearing the flag after the first pause keeps later buffering
                                // ends from pausing the video again.
                                if (fullVideoPaused) {
                                    log(1,"setOnInfoListener()onInfo hideStatePlaying -" + fullVideoPaused);
                                    if (videoView.isPlaying()) {
                                        fullVideoPaused = false;
                                        log(1,"setOnInfoListener()onInfo hideStatePlaying fullVideo.pause() -");
                                        videoView.pause();
                                        playPauseButton.setImageResource(R.drawable.player_btn_play);

                                    } else {
                                        log(1,  "setOnInfoListener(onInfo) hideStatePlaying fullVideo.pause() - but it's not playing video");
                                    }
                                }
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                log(1,">> setOnInfoListener- onInfo what-MEDIA_INFO_VIDEO_RENDERING_START-" + what + ":extra:" + extra);
                                break;
                        }
                        // Returning false reports the info event as not consumed.
                        return false;
                    }
                });
                // Held state: seek to the saved hideState position rather than starting, and let
                // onSeekComplete decide whether to start; both branches hide the bottom bar, show
                // the overlay and start a new ProgressThread.
                if (fullVideoPaused) {
                    log(1,"hideStatePlaying::" + fullVideoPaused);
                    isAudioMode = false;

                    seekPoint = hideState;
                    videoView.seekTo(seekPoint);

                    bottomLayout.setVisibility(View.INVISIBLE);
                    setControllerVisible(true);

                    progressThread = new ProgressThread(videoView);
                    progressThread.start();
                } else {
                    isAudioMode = true;
                    videoView.start();

                    bottomLayout.setVisibility(View.INVISIBLE);
                    setControllerVisible(true);

                    progressThread = new ProgressThread(videoView);
                    progressThread.start();
                }
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                log(1, ">> onTouch motionEvent- " + event.toString());

                boolean value = false;
                // Returning true for down and move keeps the gesture coming so the up event
                // arrives; each up toggles the overlay, and a cancel returns false.
                switch (event.getAction()) {
                    case (MotionEvent.ACTION_DOWN):
                        value = true;
                        break;
                    case (MotionEvent.ACTION_UP):
                        if (controlLayout.getVisibility() == View.VISIBLE) {
                            setControllerVisible(false);
                        } else {
                            setControllerVisible(true);
                        }
                        value = true;
                        break;
                    case (MotionEvent.ACTION_MOVE):
                        value = true;
                        break;
                    case (MotionEvent.ACTION_CANCEL):
                        break;
                    default:
                        break;
                }
                return value;

            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only streamed videos react to completion. The player is torn down and, for one
                // specific score code, lectureIndex steps through 1 to 10: 9 becomes 10, while 10,
                // 0 or any out-of-range value wraps to 1.
                if (backPressState != 2) {
                    log(1, ">> setOnCompletionListener onCompletion- " + mp.toString());
                    closeVideoControl();
                    backPressState = 1;
                    if (scoreCode.equals("1765")) {
                        if (lectureIndex < 10 && lectureIndex > 0) {
                            lectureIndex = lectureIndex + 1;
                        } else {
                            lectureIndex = 1;
                        }
                    }
                }

            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                log(1, ">> setOnErrorListener onError-mp- " + mp.toString());

                log(1, ">> setOnErrorListener onError-what- " + what + ":extra:" + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not call the completion listener.
                return true;
            }
        });


        ImageView mImageView;

        LinearLayout LL_Ctrl_Mid2 = controlLayout.findViewById(R.id.ly_innervideo_mm_mid);


        // Local files hide the middle controls and the progress row and show the use button;
        // streamed videos keep those controls and hide that button.
        if (backPressState == 2) {
            LL_Ctrl_Mid2.setVisibility(View.INVISIBLE);
            LinearLayout LL_Ctrl_Bot1 = controlLayout.findViewById(R.id.ly_innervideo_bottom1_prog);
            LL_Ctrl_Bot1.setVisibility(View.INVISIBLE);
            mImageView = controlLayout.findViewById(R.id.iv_btn_pianoschool_use);
            mImageView.setVisibility(View.VISIBLE);
            LinearLayout LL_Ctrl_Bot2 = controlLayout.findViewById(R.id.ly_innervideo_mm_bottom);

        } else {
           ImageView mValImageView = controlLayout.findViewById(R.id.iv_btn_pianoschool_use);
            mValImageView.setVisibility(View.INVISIBLE);
        }

      ImageView mPlayImageView=null;
        // The scale button is hidden only for local files.
        if (backPressState == 2) {
            mPlayImageView = controlLayout.findViewById(R.id.iv_player_btn_scale);
            mPlayImageView.setVisibility(View.INVISIBLE);
        }


        // The play/pause icon starts as pause, matching playback that is about to begin.
        mPlayImageView = controlLayout.findViewById(R.id.iv_player_btn_playpause);
        mPlayImageView.setImageResource(R.drawable.player_btn_pause);

        LinearLayout LL_Parmas = null;

        // Header

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_top);
        // Fixed heights for the header bands, middle area and footer; the second footer band is
        // collapsed to 0.
        setLayoutHeight(LL_Parmas, 30);

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_top2);
        setLayoutHeight(LL_Parmas, 60);

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_mid);
        setLayoutHeight(LL_Parmas, 300);

        // Footer
        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_bottom);
        setLayoutHeight(LL_Parmas, 170);

        LL_Parmas = controlLayout.findViewById(R.id.ly_innervideo_bottom2);
        setLayoutHeight(LL_Parmas, 0);

        log(1, ">> lb_Params.height - " + iScaleHeight + ", lb_Params.width - " + iScaleWidth + ", left - " + bottomLeft + ", right - " + bottomTop);


        int iTmpNum1;
        // Outline thickness scales from 2 at a 2560-wide screen, so 1280 wide gives 1; the int
        // cast truncates narrower widths, such as 1000, to 0.
        iTmpNum1 = (int) ((float) screenWidth / (float) 2560 * 2);

      LinearLayout LL_Outline1 = findViewById(R.id.ly_videolec_outline_top);
        setLayoutHeight(LL_Outline1, iTmpNum1);
        LL_Outline1 = findViewById(R.id.ly_videolec_outline_bottom);
        setLayoutHeight(LL_Outline1, iTmpNum1);

        // Side outlines get a fixed height of 100 regardless of screen size.
        int iOutlineHeight = 100;
        int iOutlineSize = iTmpNum1;

        LL_Outline1 = findViewById(R.id.ly_videolec_outline_left);
        setLayoutHeight(LL_Outline1, iOutlineHeight);
        LL_Outline1 = findViewById(R.id.ly_videolec_outline_right);
        setLayoutHeight(LL_Outline1, iOutlineHeight);

        LB_Params.setTop(0);
        LB_Params.setLeft(0);
        // The background, layer and overlay containers share one size: the video frame plus an
        // outline on each side, for example 1002 by 564 for a 998 by 560 frame with 2-pixel
        // outlines.
        LB_Params.getLayoutParams().height = iScaleHeight + (iOutlineSize * 2);
        LB_Params.getLayoutParams().width = iScaleWidth + (iOutlineSize * 2);
        LB_Params.setVisibility(View.VISIBLE);
        // Places the frame so its bottom edge sits one pixel above bottomTop.
        LB_Params.setY(bottomTop - iScaleHeight - 1);

        int iTmpLeft = bottomLeft;

        LB_Params.setX(iTmpLeft);

        LR_Params.getLayoutParams().height = iScaleHeight + (iOutlineSize * 2);
        LR_Params.getLayoutParams().width = iScaleWidth + (iOutlineSize * 2);

        controlLayout.getLayoutParams().height = iScaleHeight + (iOutlineSize * 2);
        controlLayout.getLayoutParams().width = iScaleWidth + (iOutlineSize * 2);


        timeInfo = controlLayout.findViewById(R.id.text_video_timeinfo);
        subtitleLabel = controlLayout.findViewById(R.id.text_video_timeinfo2);
        remainingTimeView = controlLayout.findViewById(R.id.text_video_timeinfo_big);

        // Time labels restart at zero and are scaled to the display, and layoutVideo runs last,
        // after all sizes are set.
        setTimeInfo(timeInfo, subtitleLabel, 0, 0);
        setTimeText(remainingTimeView, 0);

        scaleTextSize(timeInfo);
        scaleTextSize(subtitleLabel);
        scaleTextSize(remainingTimeView);

        layoutVideo();
    }

    /**
     * m_VideoPopup must be non-null and attached, since its view is detached from its parent
     * before the field is cleared.
     */
    public void removeVideoView() {
        ((ViewManager) m_VideoPopup.getView().getParent()).removeView(m_VideoPopup.getView());
        m_VideoPopup = null;
    }

    /**
     * Any earlier popup reference is dropped and a new one is built. It is given the handler,
     * sizes, score identifiers, user info and three URLs, then added over the content.
     */
    public void showPopupVideo() {

        mController = null;
        mController = new VideoPopupView(getApplicationContext());
        mController.setMessageHandler(uiHandler2);
        mController.setCanvasWidth(canvasWidth);
        mController.setDisplaySize(screenWidth, screenHeight);
        mController.setSID(scoreCode);
        mController.setFID(cacheKey1);
        mController.setUserInfo(userId, sessionId2);
        mController.setVideoUrls(videoUrl1, videoUrl2, videoUrl3);
        log(1,">> m_strVideoUrl1 - " + videoUrl1 + ", m_strVideoUrl2 - " + videoUrl2 + ", m_strVideoUrl3 - " + videoUrl3);


        addContentView(mController.getView(), mController.getParam());

        ViewGroup layout = (ViewGroup) mController.getView();

        scaleTextViewsByDisplay(layout);

        int displayHeight = screenHeight;

        // The middle band is 740/1440 of the 16:9 height: at 2560 wide that is 740, and on a
        // 1600-high screen the remaining 860 splits into 430 above and 430 below; an odd remainder
        // loses one pixel to integer division.
        int middleHeight = (int) ((int) ((float) screenWidth / (float) 16 * 9) * (float) 740 / (float) 1440);
        int topAndBottomHeights = displayHeight - middleHeight;

        LinearLayout topBackLayout = layout.findViewById(R.id.layout_popup_video_back_top);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topBackLayout.getLayoutParams();
        topParams.height = topAndBottomHeights / 2;
        topBackLayout.setLayoutParams(topParams);

        LinearLayout bottomBackLayout = layout.findViewById(R.id.layout_popup_video_back_bottom);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomBackLayout.getLayoutParams();
        bottomParams.height = topAndBottomHeights / 2;
        bottomBackLayout.setLayoutParams(bottomParams);

        LinearLayout middleBackLayout = layout.findViewById(R.id.layout_popup_video_back_middle);
        LinearLayout.LayoutParams middleParams = (LinearLayout.LayoutParams) middleBackLayout.getLayoutParams();
        middleParams.height = middleHeight;
        middleBackLayout.setLayoutParams(middleParams);
    }

    /**
     * Same detach-then-clear pattern as removeVideoView; mController must be non-null and
     * attached.
     */
    public void removePopupVideo() {
        ((ViewManager) mController.getView().getParent()).removeView(mController.getView());
        mController = null;
    }

    /**
     * Full teardown: it stops playback, releases a stored MediaPlayer, signals the ProgressThread,
     * empties the video and control containers and hides the background frame. Streamed completion
     * calls it, as does showSelectVideo when a VideoView exists.
     */
    public void closeVideoControl() {

        log(1, ">> fVideoCtrlClose > :");

        // stopPlayback runs before the reference is dropped, so the player is stopped rather than
        // just unreferenced.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
            videoView = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Setting the flag only asks the thread to end; it may still finish its current one-second
        // pass.
        if (progressThread != null) {
            progressThread.stopped = true;
            progressThread = null;
        }

        // Emptying both containers lets the next showSelectVideo add a fresh VideoView and overlay
        // without stacking them on the old ones.
        LinearLayout LL_Params = findViewById(R.id.ly_videolec_rect);
        LL_Params.removeAllViews();
        LinearLayout LL_Params2 = findViewById(R.id.ly_videolec_ctrl);
        LL_Params2.removeAllViews();
        LinearLayout LB_Params = findViewById(R.id.ly_videolec_bg);

        LB_Params.setVisibility(View.INVISIBLE);
        // For app type 4 the teardown time is recorded in m_lastFrameTime.
        if (m_AppType == 4) {
            m_lastFrameTime = System.currentTimeMillis();
        }


    }

    /**
     * Delegates the device check to the synthesizer service from the base class; when m_synth is
     * null, any device is accepted.
     */
    boolean checkUsbDevice(UsbDevice device){
        SynthesizerService synthesizerService = m_synth;
        if (synthesizerService != null) {
            return synthesizerService.checkDevice(device);
        }
        return true;
    }

    /**
     * Lighter teardown than closeVideoControl: it stops playback and the thread and empties the
     * containers, but neither releases mediaPlayer nor hides the background frame.
     */
    public void stopVideoControl() {

        log(1, ">> fVideoCtrlStop > :");

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.destroyDrawingCache();
            videoView = null;
        }

        if (progressThread != null) {
            progressThread.stopped = true;
            progressThread = null;
        }

        LinearLayout LL_Params = findViewById(R.id.ly_videolec_rect);
        LL_Params.removeAllViews();
        LinearLayout LL_Params2 = findViewById(R.id.ly_videolec_ctrl);
        LL_Params2.removeAllViews();
        LinearLayout LB_Params = findViewById(R.id.ly_videolec_bg);

        if (m_AppType == 4) {

            m_lastFrameTime = System.currentTimeMillis();
        }


    }
}
