/*
 * Shows a full-screen hand-choice popup and reports the choice through a Handler. Four margin
 * views and the close icon send state 329. The icon and the row layout of each choice send state
 * 330 with an extra "hands" value: 1 left, 2 right, 3 both. setMessageHandler must be called
 * before any tap, because both senders use the handler without a null check. logEvent and the
 * other empty methods are hooks a subclass may override.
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
import android.widget.TextView;

import com.garvifen.pianoschool.R;

import app.config.ServerUrls;

public class HandsPopup extends View implements ServerUrls {
	Context 		context 	= null;					
	Handler 		handler		= null;
		
	View view 				= null;	
	/**
	 * This starts true, and only a false value passed to setTitleShown changes the labels.
	 */
	boolean titleShown = true;
	
	@SuppressLint("InflateParams")
	public HandsPopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = inflater.inflate(R.layout.popup_hands, null);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    view.setLayoutParams(params);
	    
	    // These five views share one kind of listener, so a tap on any of them sends the same
	    // state 329.
	    bindBackClick(view.findViewById(R.id.layout_popup_hands_back_top));
	    bindBackClick(view.findViewById(R.id.layout_popup_hands_back_left));
	    bindBackClick(view.findViewById(R.id.layout_popup_hands_back_right));
	    bindBackClick(view.findViewById(R.id.layout_popup_hands_back_bottom));
	    bindBackClick(view.findViewById(R.id.iv_btn_close_w));
	    
	    // The panel background consumes its own taps with a log-only listener, so they stop there
	    // and send nothing.
	    bindNoOpClick(view.findViewById(R.id.layout_popup_hands_bg));
	    
	    view.findViewById(R.id.iv_btn_both_hand).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendHandSelection(3);
			}
		});
	    
	    view.findViewById(R.id.iv_btn_left_hand).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendHandSelection(1);
			}
		});
	    
	    view.findViewById(R.id.iv_btn_right_hand).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendHandSelection(2);
			}
		});
	    
	    // The row layouts repeat the icon bindings, so tapping either the icon or its row sends
	    // the same hand code.
	    view.findViewById(R.id.ly_btn_both_hand).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendHandSelection(3);
			}
		});
	    
	    view.findViewById(R.id.ly_btn_left_hand).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendHandSelection(1);
			}
		});
	    
	    view.findViewById(R.id.ly_btn_right_hand).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendHandSelection(2);
			}
		});
	}
	
	public void bindNoOpClick(View v) {
        v.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// You can leave this event empty.
				Log.i("Event Fire", "DoNothingEvent가 실행됨");
			}
		});
    }
	
	public void bindBackClick(View v) {
        v.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				sendState(329);
			}
		});
    }
	
	public void setTitleShown(boolean _titleShown) {
		titleShown = _titleShown;
		// Only the false case rewrites the title and the three button labels. Passing true
		// afterward leaves those English texts in place.
		if(titleShown == false) {
			((TextView)view.findViewById(R.id.tv_popup_hands_title)).setText("Choose Hand");
			((TextView)view.findViewById(R.id.tv_btn_lh)).setText("Left");
			((TextView)view.findViewById(R.id.tv_btn_bh)).setText("Both");
			((TextView)view.findViewById(R.id.tv_btn_rh)).setText("Right");
		}
	}
	
	public ViewGroup.LayoutParams getParam(){	return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); }	
	@SuppressLint("InflateParams")
	public View getView(){	return view; }
	
	public void sendState(int _state) {		
		Bundle 	bun 	= new Bundle();
		bun.putInt("state", _state);
		Message msg = handler.obtainMessage();
		msg.setData(bun);
		handler.sendMessage(msg);
	}
	
	/**
	 * The message carries a fixed state 330 plus the chosen hand, so the receiver can tell a
	 * choice from a back tap (329) by the "state" key alone. For example, the left icon yields
	 * state 330 with hands 1.
	 */
	public void sendHandSelection(int hand) {
		Bundle 	bun 	= new Bundle();
		bun.putInt("state", 330);
		bun.putInt("hands", hand);		
		// This calls the hook before the message is built. It does nothing unless a subclass
		// overrides it.
		logEvent(1, ">> Hands Popup > sendSelectHands("+hand+");");
		Message msg = handler.obtainMessage();
		msg.setData(bun);
		handler.sendMessage(msg);
	}	

	/******************************************************* Overrider ONLY!!! ***********************************************/
	public void setMessageHandler(Handler _handler) {	handler = _handler;	}
	public void onStateChanged(int _state) {}
	public void onModeChanged(int _mode) {}
	public void onSelectionChanged(int ch, int value) {}
	public void logEvent(int level, String data) {}
	/******************************************************* END OF CLASS !!! ***********************************************/

}
