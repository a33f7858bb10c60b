/*
 * Builds a cable popup from an inflated layout and turns taps into int state messages for the
 * host's Handler. The four blank areas and the close control send 375, and the left button sends
 * 376. The popup body swallows taps with an empty listener. setMessageHandler needs to be called
 * before any tap, because sendState uses the handler without a null check.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.config.ServerUrls;
import com.garvifen.pianoschool.R;

@SuppressWarnings("ViewConstructor")
public class FreeCablePopup extends View implements ServerUrls {
	
	Context context = null;
    Handler             messageHandler = null;
	View                rootView = null;
	
    
    @SuppressLint("InflateParams")
	public FreeCablePopup(Context context) {
        super(context);
        
        this.context = context;
		// Inflate Layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
        rootView = inflater.inflate(R.layout.popup_freecable, null);

        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(param);
        
        // Each blank area around the popup sends the same 375 as the close control.
        bindCloseClick(rootView.findViewById(R.id.layout_popup_freecable_blank_1));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_freecable_blank_2));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_freecable_blank_3));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_freecable_blank_4));

        
        bindEmptyClick(rootView.findViewById(R.id.layout_popup_freecable_popup));
        
		rootView.findViewById(R.id.layout_popup_freecable_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(375);		
	        }
		});
		
		rootView.findViewById(R.id.layout_popup_freecable_leftbtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(376);	
	        }
		});

    }
    
    
    /**
     * The empty listener still makes the view clickable, so a tap on it is consumed there and
     * triggers none of the other handlers.
     */
    public void bindEmptyClick(View view){
    	view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
			}
		});
    }
    

	/** Closes the popup when the view is clicked. */
	public void bindCloseClick(View view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(375);	
			}
		});
	}
	
	
	/** Sets the popup background for the given cable mode. */
	public void setPopupBackground(int cableMode) {
		// The popup body is looked up by id, and each branch checks the result for null before
		// setting freecable_popbg3 on it.
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.layout_popup_freecable_popup );
		
		if(cableMode == 2){
			if(layout != null)
				layout.setBackgroundResource(R.drawable.freecable_popbg3);
		}
		else{
			if(layout != null)
				layout.setBackgroundResource(R.drawable.freecable_popbg3);
		}
	}
	
	
	// Send message to send state to wrapped Activity
	public void sendState(int state) {
		// The code goes under the "state" key; this popup sends no other payload.
		Bundle data = new Bundle();
		data.putInt("state", state);
    	Message msg = this.messageHandler.obtainMessage();
    	msg.setData(data);
    	this.messageHandler.sendMessage(msg); 
	}
    
    
	public ViewGroup.LayoutParams getParam() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Returns the inflated layout for the host to add, and getParam supplies matching full-size
	 * params.
	 */
	@SuppressLint("InflateParams")
    public View getView() {
		return rootView;
	}
    
	// Sets the handler that receives the popup's state messages
    public void setMessageHandler(Handler _msgHandler) {
		this.messageHandler = _msgHandler;
	}    
}
