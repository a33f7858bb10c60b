/*
 * Holds references to the full video player's controls: play/pause, scale, close, forward,
 * backward and speed buttons, the time seek bar, three time texts, the layout around the large
 * one, and a loading bar. The class adds no children itself. initViews fills the public fields
 * from a root layout the caller supplies, and they stay null until it runs.
 */
package com.garvifen.pianoschool.data;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvifen.pianoschool.R;

public class VideoControllerView extends RelativeLayout {

    public ImageView mPlayPauseButton;

    /**
     * Only level 1 reaches the log, as info under the appdev-i tag.
     */
    public void log(int aLogNum, String aLog) { if (aLogNum==1) { Log.i("appdev-i", aLog);} }

    public VideoControllerView(Context context) {
        super(context);
    }

    public ImageView mScaleButton, mCloseButton, mSpeedButton;
    public ImageView mForwardButton, mBackwardButton;

    public SeekBar mTimeSeekBar;
    public TextView mTimeInfoText, mTimeInfo2Text;
    public TextView mTimeInfoBigText;

    public LinearLayout mTimeInfoBigLayout;

    public ProgressBar mControllView_LoadingBar;

    public void initViews(LinearLayout aRootView) {
        log(1, ">> MyControllerView > init - ");

        mScaleButton = aRootView.findViewById(R.id.iv_player_btn_scale);
        mPlayPauseButton = aRootView.findViewById(R.id.iv_player_btn_playpause);
        mCloseButton = aRootView.findViewById(R.id.iv_player_btn_close);
        mForwardButton = aRootView.findViewById(R.id.iv_player_btn_forward);
        mBackwardButton = aRootView.findViewById(R.id.iv_player_btn_backward);
        mSpeedButton = aRootView.findViewById(R.id.button_speed);

        mTimeSeekBar = aRootView.findViewById(R.id.sb_time_prog);
        mTimeInfoText = aRootView.findViewById(R.id.text_video_timeinfo);
        mTimeInfo2Text = aRootView.findViewById(R.id.text_video_timeinfo2);
        mTimeInfoBigText = aRootView.findViewById(R.id.text_video_timeinfo_big);

        mTimeInfoBigLayout = aRootView.findViewById(R.id.ly_innervideo_timeinfo_big);

        View lVideoView = aRootView.findViewById(R.id.ry_videolec_layers);

        // Found inside the layers view rather than the root, so initViews needs that view to exist
        // in the root layout or it throws here.
        mControllView_LoadingBar = lVideoView.findViewById(R.id.loadingbar_videoview);

    }

}
