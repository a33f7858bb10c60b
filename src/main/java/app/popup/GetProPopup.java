/*
 * Builds a full-screen popup from an inflated layout and turns its taps into Handler messages. The
 * first button and the top back area send state 379, and the second button sends 380, each as an
 * int under the "state" key of the message's Bundle. setMessageHandler must be called before any
 * tap, because sendState uses the handler directly. The host places the popup through getView and
 * getParam.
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

public class GetProPopup extends View implements ServerUrls {
	Context context	= null;
	Handler handler	= null;

	View view = null;

	float fontScaleY 			= 0;
	float fontScaleX 			= 0;


	@SuppressLint("InflateParams")
	public GetProPopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	    // Inflating with a null root drops the layout's own root layout attributes, which is why
	    // match-parent params are set by hand next.
	    view = inflater.inflate(R.layout.popup_getpro, null);	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    view.setLayoutParams(params);	    
	    
	    // The background gets a listener that only logs, so taps on it are consumed there and send
	    // no message.
	    bindNoOpClick(view.findViewById(R.id.ly_popup_getpro_bg));
	    
	    view.findViewById(R.id.ly_popup_btns_1).setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				sendBack();
			}
		});
		
	    view.findViewById(R.id.ly_popup_btns_2).setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				sendBuy();
			}
		});

		view.findViewById(R.id.ly_popup_getpro_top2back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBack();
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

	public void sendBack() {
		sendState(379);
	}

	public void sendBuy() {
		sendState(380);
	}

	/**
	 * Each call builds a fresh Bundle on a message taken from the handler. handler starts null, so
	 * this throws until setMessageHandler has run.
	 */
	public void sendState(int _state) {
		Bundle 	bun 	= new Bundle();
		bun.putInt("state", _state);
		Message msg = handler.obtainMessage();
		msg.setData(bun);
		handler.sendMessage(msg);
	}
	
	
	/******************************************************* Overrider ONLY!!! ***********************************************/
	public void setMessageHandler(Handler handler) {	this.handler = handler;	}

	public void onStateChanged(int _state) {}
	
	public void onSelectionChanged(int _ch, int _value) {}
	
	/**
	 * Each call returns a new match-parent params object, separate from the one already applied to
	 * the inflated view.
	 */
	public ViewGroup.LayoutParams getParam(){	return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); }
	
	@SuppressLint("InflateParams")
	public View getView(){	return view; }

	/**
	 * Walks the tree depth-first, recursing into each child ViewGroup and rescaling every TextView
	 * it reaches.
	 */
	public void setGlobalFont2(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // The new size is the current size times fontScaleX*fontScaleY/2*fontScaleY. With
                // fontScaleX 1 and fontScaleY 2, a size of 20 becomes 20*1*2/2*2 = 40.
                textView.setTextSize(textView.getTextSize()*fontScaleX*fontScaleY/2*fontScaleY);

            } else if (child instanceof ViewGroup) {
                setGlobalFont2((ViewGroup) child);
            }
        }
    }

	
	/******************************************************* END OF CLASS !!! ***********************************************/

}
