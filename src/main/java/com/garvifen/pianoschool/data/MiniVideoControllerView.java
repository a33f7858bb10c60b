/*
 * A RelativeLayout subclass that adds no children of its own; it only holds references to the
 * controls of a small video player. initViews finds the buttons, seek bar, time texts, progress
 * layout and loading bar inside a root layout the caller supplies. Every public view field stays
 * null until that call.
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

public class MiniVideoControllerView extends RelativeLayout {

    public LinearLayout progressLayout;
    public ProgressBar loadingBar;
    public ImageView playPauseButton;

    /**
     * Only level 1 is written, as info under the appdev-i tag; any other level is dropped.
     */
    public void log(int aLogNum, String aLog) { if (aLogNum == 1) { Log.i("appdev-i", aLog);} }

    public MiniVideoControllerView(Context context) {
        super(context);
    }

    public ImageView scaleButton, closeButton;

    public SeekBar timeSeekBar;
    public TextView timeInfoText, timeInfo2Text;

    public void initViews(LinearLayout aRootView) {
        log(1, ">> MyControllerView > init - ");

        scaleButton = aRootView.findViewById(R.id.iv_player_btn_scale);
        playPauseButton = aRootView.findViewById(R.id.iv_player_btn_playpause);
        closeButton = aRootView.findViewById(R.id.iv_player_btn_close);

        timeSeekBar = aRootView.findViewById(R.id.sb_time_prog);
        progressLayout = aRootView.findViewById(R.id.ly_innervideo_bottom1_prog);
        timeInfoText = aRootView.findViewById(R.id.text_video_timeinfo);
        timeInfo2Text = aRootView.findViewById(R.id.text_video_timeinfo2);

        View lVideoView = aRootView.findViewById(R.id.ry_videolec_layers);

        // The loading bar is looked up inside the layers view rather than the root, so the root
        // must contain that view or this line throws.
        loadingBar = lVideoView.findViewById(R.id.loadingbar_videoview);

    }

}
