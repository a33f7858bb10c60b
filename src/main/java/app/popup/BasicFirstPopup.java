/*
 * Builds the first-lesson popup from the popup_basic_first layout and passes user clicks to a host
 * Handler as state messages. The host gets the inflated tree from getView and its params from
 * getParam, and must call setMessageHandler before any click, because every listener posts to
 * messageHandler. The four edge strips and the close button send state 343. The five selection
 * rows send state 344 with a video URL and type "4". setPopupInfo stores the display size and then
 * scales the bullet views against a 2560×1440 reference.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.ServerUrls;
import com.garvifen.pianoschool.R;

public class BasicFirstPopup extends View implements ServerUrls {
    Context context = null;
    Handler messageHandler = null;
    View view = null;

    /**
     * Both stay 0 until setPopupInfo, so any scaling done earlier sets sizes to 0.
     */
    int m_iDisplayWidth = 0;
    int m_iDisplayHeight = 0;


    @SuppressLint("InflateParams")
    public BasicFirstPopup(Context context) {
        super(context);
        this.context = context;//받아온 context를 멤버변수에 세팅

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the root's XML layout params are dropped, so MATCH_PARENT params are
        // set explicitly below.
        view = layoutInflater.inflate(R.layout.popup_basic_first, null);

        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(paramlinear);

        // 이벤트가 모이는 배경
        this.setCloseListener(view.findViewById(R.id.layout_popup_basicfirst_back_top));
        // Each edge strip closes the popup when tapped.
        this.setCloseListener(view.findViewById(R.id.layout_popup_basicfirst_back_left));
        this.setCloseListener(view.findViewById(R.id.layout_popup_basicfirst_back_right));
        this.setCloseListener(view.findViewById(R.id.layout_popup_basicfirst_back_bottom));
        this.setCloseListener(view.findViewById(R.id.iv_btn_close_w));

        // Giving the box a listener consumes taps inside it, so they do not close the popup.
        this.setNoOpListener(view.findViewById(R.id.layout_popup_basicfirst_bg));

        // Each row passes its own stream path; all five use type "4".
        view.findViewById(R.id.layout_popup_basicfirst_select1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectVideo("media.example:21286/vod/video_4357e53107200b7c9e299297f74cf1f0_HD.mp4/playlist.m3u8", "4");
            }
        });
        view.findViewById(R.id.layout_popup_basicfirst_select2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectVideo("media.example:21286/vod/video_cbe98ffba99ff75dd4cd3ebfce183944_HD.mp4/playlist.m3u8", "4");
            }
        });
        view.findViewById(R.id.layout_popup_basicfirst_select3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectVideo("media.example:21286/vod/video_2e69a1ef3104ab18fe5aeed9fed76e6a_HD.mp4/playlist.m3u8", "4");
            }
        });
        view.findViewById(R.id.layout_popup_basicfirst_select4).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectVideo("media.example:21286/vod/video_c89f4ac08b43e97089bec1e37cc06984_HD.mp4/playlist.m3u8", "4");
            }
        });
        view.findViewById(R.id.layout_popup_basicfirst_select5).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectVideo("media.example:21286/vod/video_5bcb6b6da276281f32262a2693da8788_HD.mp4/playlist.m3u8", "4");
            }
        });

        log(1, ">> BasicFirstPopup CREATE >> m_iDisplayWidth - " + m_iDisplayWidth);
    }

    /**
     * Only logs; its job is to make the view consume clicks.
     */
    public void setNoOpListener(View currentView){
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Event Fire", "DoNothingEvent가 실행됨");
            }
        });
    }

    /**
     * Sends 343; what closing means is left to the host's handler.
     */
    public void setCloseListener(View currentView){
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendState(343);
            }
        });
    }

    /**
     * Sends state 344 with the keys "video_url" and "video_type" in one bundle; messageHandler
     * must already be set.
     */
    public void selectVideo(String videoUrl, String videoAttachType) {
        Bundle messageBundle = new Bundle();
        messageBundle.putInt("state", 344);
        messageBundle.putString("video_url", videoUrl);
        messageBundle.putString("video_type", videoAttachType);
        log(1, ">> VideoPopup2 Popup > fSelectVideo(" + videoUrl + "," + videoAttachType + ");");
        Message messageObj = messageHandler.obtainMessage();
        messageObj.setData(messageBundle);
        messageHandler.sendMessage(messageObj);
    }

    public void sendState(int stateCode) {
        Bundle bun = new Bundle();
        bun.putInt("state", stateCode);
        Message messageObj = messageHandler.obtainMessage();
        messageObj.setData(bun);
        messageHandler.sendMessage(messageObj);
    }

    /**
     * Scales both sides by the display width against 2560, keeping the aspect ratio. For example,
     * 80 on a 1920-wide display gives 80*1920/2560 = 60 px.
     */
    public void scaleByWidth(ImageView currentView, float dest_width, float dest_height) {
        int localDisplayWidth = m_iDisplayWidth;

        // requestLayout only schedules a layout pass, so the sizes set after it are still applied
        // on that pass.
        currentView.requestLayout();
        currentView.getLayoutParams().height = (int) (dest_height * localDisplayWidth / 2560.0F);
        currentView.getLayoutParams().width = (int) (dest_width * localDisplayWidth / 2560.0F);
    }

    /**
     * Scales both sides by the display height against 1440. For example, 80 on a 1080-high display
     * gives 60 px.
     */
    public void scaleByHeight(ImageView currentView, float dest_width, float dest_height) {
        int localDisplayHeight = m_iDisplayHeight;

        currentView.requestLayout();
        currentView.getLayoutParams().height = (int) (dest_height * localDisplayHeight / 1440.0F);
        currentView.getLayoutParams().width = (int) (dest_width * localDisplayHeight / 1440.0F);
    }

    public ViewGroup.LayoutParams getParam() {
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return paramlinear;
    }

    @SuppressLint("InflateParams")
    public View getView() {
        return view;
    }

    /**
     * Scales each axis on its own, so the aspect ratio can change. For example, 30×30 on 2560×1600
     * gives 30 wide and (int)33.3 = 33 high.
     */
    public void scaleLayout(LinearLayout linearLayout, float dest_width, float dest_height) {
        int localDisplayWidth = m_iDisplayWidth;
        int localDisplayHeight = m_iDisplayHeight;
        float iScaleWidth = dest_width * localDisplayWidth / 2560.0F;
        float iScaleHeight = dest_height * localDisplayHeight / 1440.0F;

        linearLayout.requestLayout();
        linearLayout.getLayoutParams().width = (int) iScaleWidth;
        linearLayout.getLayoutParams().height = (int) iScaleHeight;
        log(1, ">> setLLScaleBoth > iScaleWidth - " + iScaleWidth + ", iScaleHeight - " + iScaleHeight);
    }

    /**
     * Must run after construction, since it works on the inflated view. The ratio picks the
     * limiting side: 2560×1440 gives 1.78, above 1.61, so bullets scale by height (80 px).
     * 1920×1200 gives 1.6, so they scale by width (80*1920/2560 = 60 px).
     */
    public void setPopupInfo(int localDisplayWidth, int localDisplayHeight) {
        m_iDisplayWidth = localDisplayWidth;
        m_iDisplayHeight = localDisplayHeight;
        float screenRatio = (float) localDisplayWidth / (float) localDisplayHeight;
        log(1, ">> setPopupInfo > m_iDisplayWidth - " + m_iDisplayWidth + "/" + m_iDisplayHeight + ", Radio - " + screenRatio);


        // 화면 비율이 1.61보다 넓으면 높이 기준, 아니면 너비 기준으로 크기 조정
        ImageView localImageView = (ImageView) view.findViewById(R.id.iv_firstmov_bullet1);
        // Ids missing from the layout are skipped rather than dereferenced.
        if (localImageView != null) {
            if (screenRatio > 1.61f) {
                scaleByHeight(localImageView, 80.0F, 80.0F);
            } else {
                scaleByWidth(localImageView, 80.0F, 80.0F);
            }
        }

        localImageView = (ImageView) view.findViewById(R.id.iv_firstmov_bullet2);
        if (localImageView != null) {
            if (screenRatio > 1.61f) {
                scaleByHeight(localImageView, 80.0F, 80.0F);
            } else {
                scaleByWidth(localImageView, 80.0F, 80.0F);
            }
        }

        localImageView = (ImageView) view.findViewById(R.id.iv_firstmov_bullet3);
        if (localImageView != null) {
            if (screenRatio > 1.61f) {
                scaleByHeight(localImageView, 80.0F, 80.0F);
            } else {
                scaleByWidth(localImageView, 80.0F, 80.0F);
            }
        }

        localImageView = (ImageView) view.findViewById(R.id.iv_firstmov_bullet4);
        if (localImageView != null) {
            if (screenRatio > 1.61f) {
                scaleByHeight(localImageView, 80.0F, 80.0F);
            } else {
                scaleByWidth(localImageView, 80.0F, 80.0F);
            }
        }

        localImageView = (ImageView) view.findViewById(R.id.iv_firstmov_bullet5);
        if (localImageView != null) {
            if (screenRatio > 1.61f) {
                scaleByHeight(localImageView, 80.0F, 80.0F);
            } else {
                scaleByWidth(localImageView, 80.0F, 80.0F);
            }
        }


        // The bullet containers always scale on both axes, whatever the ratio.
        LinearLayout localLinearLayout = (LinearLayout) view.findViewById(R.id.ly_firstmov_bullet1);
        if (localLinearLayout != null) {
            scaleLayout(localLinearLayout, 30.0f, 30.0f);
        }

        localLinearLayout = (LinearLayout) view.findViewById(R.id.ly_firstmov_bullet2);
        if (localLinearLayout != null) {
            scaleLayout(localLinearLayout, 30.0f, 30.0f);
        }

        localLinearLayout = (LinearLayout) view.findViewById(R.id.ly_firstmov_bullet3);
        if (localLinearLayout != null) {
            scaleLayout(localLinearLayout, 30.0f, 30.0f);
        }

        localLinearLayout = (LinearLayout) view.findViewById(R.id.ly_firstmov_bullet4);
        if (localLinearLayout != null) {
            scaleLayout(localLinearLayout, 30.0f, 30.0f);
        }

        localLinearLayout = (LinearLayout) view.findViewById(R.id.ly_firstmov_bullet5);
        if (localLinearLayout != null) {
            scaleLayout(localLinearLayout, 30.0f, 30.0f);
        }
    }

    /**
     * Must be called before the user can tap, since every listener posts through this handler.
     */
    public void setMessageHandler(Handler handlerAtv) {
        messageHandler = handlerAtv;
    }

    public void log(int logLevel, String logMessage) {
    }
}
