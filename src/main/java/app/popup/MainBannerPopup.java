/*
 * Builds the main banner popup from the popup_mainbanner_msg layout. The four edge strips and the
 * message button all send state 354 to the host Handler. The message box consumes taps so they do
 * not close the popup. The host takes the view from getView, its params from getParam, and must
 * call setMessageHandler before any tap.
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
import android.widget.LinearLayout;

import app.config.ServerUrls;
import com.garvifen.pianoschool.R;

public class MainBannerPopup extends View implements ServerUrls {
    Context context = null;
    Handler messageHandler = null;
    View view = null;

    @SuppressLint("InflateParams")
    public MainBannerPopup(Context context) {
        super(context);
        this.context = context;//받아온 context를 멤버변수에 세팅

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root drops the XML root params, hence the explicit MATCH_PARENT params.
        view = layoutInflater.inflate(R.layout.popup_mainbanner_msg, null);

        LinearLayout.LayoutParams paramlinear =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(paramlinear);

        // 이벤트가 모이는 배경
        this.setCloseListener(view.findViewById(R.id.ly_mainbanner_msg_top));
        this.setCloseListener(view.findViewById(R.id.ly_mainbanner_msg_bottom));
        this.setCloseListener(view.findViewById(R.id.ly_mainbanner_msg_left));
        this.setCloseListener(view.findViewById(R.id.ly_mainbanner_msg_right));

        // 메시지 박스 레이아웃은 NoOP (아무일도 하지 않는다.)
        this.setNoOpListener(view.findViewById(R.id.ly_mainbanner_msg_box));
        // The button sends the same 354 as the edges, so the host cannot tell a button tap from an
        // outside tap.
        view.findViewById(R.id.ly_mainbanner_msg_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendState(354);
            }
        });
    }

    /**
     * 아무동작도 하지 않는 이벤트 리스너를 세팅한다.
     */
    public void setNoOpListener(View currentView) {
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Event Fire", "DoNothingEvent가 실행됨");
            }
        });
    }

    public void setCloseListener(View currentView) {
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendState(354);
            }
        });
    }

    /**
     * Throws a NullPointerException if setMessageHandler has not been called yet.
     */
    public void sendState(int state) {
        Bundle bun = new Bundle();
        bun.putInt("state", state);
        Message msg = messageHandler.obtainMessage();
        msg.setData(bun);
        messageHandler.sendMessage(msg);
    }

    /**
     * Returns a new MATCH_PARENT params object on each call.
     */
    public ViewGroup.LayoutParams getParam() {
        LinearLayout.LayoutParams paramlinear =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return paramlinear;
    }

    @SuppressLint("InflateParams")
    public View getView() {
        return view;
    }

    public void setMessageHandler(Handler handlerAtv) {
        messageHandler = handlerAtv;
    }
}
