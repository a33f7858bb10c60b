/*
 * Builds the join-event message popup and reports taps to the host as state messages through the
 * Handler from setMessageHandler. The first button sends 357. The second button and all four areas
 * around the message box send 356, so tapping outside the box counts the same as the second
 * button. Taps on the box itself are only logged.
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

public class JoinEventPopup extends View implements ServerUrls {
	
	Context context = null;
    Handler             messageHandler = null;
	View                rootView = null;
	
    
    @SuppressLint("InflateParams")
	public JoinEventPopup(Context context) {
        super(context);
        
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
        rootView = inflater.inflate(R.layout.popup_joinevent_msg, null);	  // Inflate Layout
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(param);
        
        bindJoinClick(rootView.findViewById(R.id.ly_joinevent_msg_top));
        bindJoinClick(rootView.findViewById(R.id.ly_joinevent_msg_bottom));
        bindJoinClick(rootView.findViewById(R.id.ly_joinevent_msg_left));
        bindJoinClick(rootView.findViewById(R.id.ly_joinevent_msg_right));
        
        // Do nothing
        bindNoOpClick(rootView.findViewById(R.id.ly_joinevent_msg_box));
        
        
		rootView.findViewById(R.id.ly_joinevent_msg_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(357);
	        }
		});
		
		rootView.findViewById(R.id.ly_joinevent_msg_btn2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(356);
	        }
		});
    }
    
    
    /**
     * Setting a listener makes the box clickable, so its taps stop there and are logged instead of
     * reaching views behind it.
     */
    public void bindNoOpClick(View view){
    	view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");				
			}
		});
    }
    

    // 영역을 벗어나면 진행 없음
	public void bindJoinClick(View view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The same code that the second button sends.
				sendState(356);	
			}
		});
	}
	
	// Send message to send state to wrapped Activity
	public void sendState(int state) {
		Bundle data = new Bundle();
		data.putInt("state", state);
    	// Throws NullPointerException when no handler has been set yet.
    	Message msg = this.messageHandler.obtainMessage();
    	msg.setData(data);
    	this.messageHandler.sendMessage(msg); 
	}
    
    
	/**
	 * Returns new full-size params on each call, matching those set on rootView.
	 */
	public ViewGroup.LayoutParams getParam() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@SuppressLint("InflateParams")
    public View getView() {
		return rootView;
	}
    
	// Sets the handler that receives the popup's state messages
    public void setMessageHandler(Handler _msgHandler) {
		this.messageHandler = _msgHandler;
	}    
}
