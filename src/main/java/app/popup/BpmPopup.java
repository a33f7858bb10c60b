/*
 * Builds the tempo popup: a SeekBar plus +10, -10, reset and apply controls that all edit
 * currentBpm and keep the bar and the "BPM = n" label in step with it. SeekBar progress is the
 * offset from minBpm, so progress p means minBpm + p*step. The host sets the range, the default
 * and the current value through setRange, setDefaultBpm and setCurrentBpm, and getCurrentBpm
 * exposes the chosen value. Apply sends state 328, and the close icon and the four surrounding
 * areas send 303, through the Handler given to setMessageHandler.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.config.ServerUrls;
import com.garvifen.pianoschool.R;

@SuppressLint("ViewConstructor")
public class BpmPopup extends View implements ServerUrls {
	
	Context context = null;
    Handler             messageHandler = null;
	View                rootView = null;
    /**
     * step is 1; the seek listener multiplies progress by it and updateSeekBar divides the range
     * by it.
     */
    private int         step = 1;
    private int         maxBpm = 300;
	private int         minBpm = 30;
    /**
     * Both start at -1, so until setCurrentBpm and setDefaultBpm run, the label shows -1 and reset
     * restores -1.
     */
    private int         currentBpm = -1;
    private int         defaultBpm = -1;
    boolean				tempoMode = true;

    
    @SuppressLint({ "InflateParams", "NewApi" })
	public BpmPopup(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
        rootView = inflater.inflate(R.layout.popup_bpm2, null);	  // Inflate Layout
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(param);
        
        // Final so that the +10 and -10 listeners can capture it.
        final SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.sb_bpm_change); 
          
        // 클릭시 종료 이벤트
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bpm_back_top));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bpm_back_left));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bpm_back_right));
        bindCloseClick(rootView.findViewById(R.id.layout_popup_bpm_back_bottom));
        
        // Do nothing
        bindNoOpClick(rootView.findViewById(R.id.layout_popup_bpm_bg));
		
		seekBar.setPadding(0, 0, 0, 0);
		Drawable drawable = getResources().getDrawable(R.drawable.pop_icon_o);
		ScaleDrawable sDrawable = new ScaleDrawable(drawable, 0, 24, 24);
		// pop_icon_o has to be a bitmap because the ScaleDrawable's inner drawable is cast to
		// BitmapDrawable; that bitmap is then redrawn at 24x24 pixels as the thumb.
		Bitmap bitmap = ((BitmapDrawable) sDrawable.getDrawable()).getBitmap();
	 
		Drawable thumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 24, 24, true));

		thumb.setBounds(0, 0, 24, 24);
		seekBar.setThumb(thumb);      

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
				// Only user drags update currentBpm here; the buttons set currentBpm themselves
				// before calling setProgress. Example: progress 70 with minBpm 30 and step 1 gives
				// 100 BPM.
				if(fromUser) {
					int iValue = minBpm + (value * step);
					currentBpm = iValue;
					setInfoText("BPM = " + currentBpm);
					logDebug(1, ">> seekbar.setOnSeekBarChangeListener value - " + iValue + ", fromUser - " + fromUser);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		
		rootView.findViewById(R.id.ly_popbpm_btn_apply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				logDebug(1, "적용 버튼이 클릭되었습니다.");
				sendState(328);
	        }
		});
	
		rootView.findViewById(R.id.iv_pop_btn_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(303);
	        }
		});
		
		rootView.findViewById(R.id.ly_popbpm_btn_reset).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				logDebug(1, "리셋 버튼이 클릭되었습니다.");
		
				// Reset restores defaultBpm and moves the bar to that value's offset from minBpm.
				SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.sb_bpm_change); 		 
				currentBpm = defaultBpm;
				seekBar.setProgress(currentBpm - minBpm);
				setInfoText("BPM = " + currentBpm);
	        }
		});
		
		
		rootView.findViewById(R.id.iv_popbpm_btn_p).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				logDebug(1, "Plus 10 : iCur - " + currentBpm);
				
				// The +10 step applies only if the result stays within maxBpm: with a max of 300,
				// 290 becomes 300, but 295 stays as it is.
				if(currentBpm <= maxBpm-10) {
					currentBpm += 10;
					seekBar.setProgress(currentBpm - minBpm);
					setInfoText("BPM = " + currentBpm);
				}
	        }
		});
		

		rootView.findViewById(R.id.iv_popbpm_btn_m).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				logDebug(1, "Minus 10 : iCur - " + currentBpm);
				
				// Mirrors the +10 check: with a min of 30, 40 becomes 30, but 35 stays as it is.
				if(currentBpm >= minBpm+10) {
					currentBpm -= 10;
					seekBar.setProgress(currentBpm - minBpm);
					setInfoText("BPM = " + currentBpm);
				}
	        }
		});		
		
		// Runs with the initial -1 value, so the requested progress of -31 is clamped by
		// ProgressBar to 0.
		updateSeekBar();
		logDebug(1, ">> iMax - " + maxBpm + ", iMin - " + minBpm + ", iCur - " + currentBpm);
    }
    
    
    public void bindNoOpClick(View view){
    	view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");				
			}
		});
    }
    
	/** Closes the popup when the view is clicked */
	public void bindCloseClick(View view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				sendState(303);	
			}
		});	
	}
    

	public ViewGroup.LayoutParams getParam() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Returns the inflated layout for the host to show; the popup View itself holds no content.
	 */
	@SuppressLint("InflateParams")
    public View getView() {
		return rootView;
	}
    
    
    /**
     * Rebuilds the bar's max from the range and step (270 for 30..300 with step 1), then brings
     * progress and label in line with currentBpm.
     */
    public void updateSeekBar() {
		SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.sb_bpm_change); 
		
		logDebug(1, ">> iCur - " + currentBpm);
		
		seekBar.setMax((maxBpm-minBpm)/step);
		seekBar.setProgress(currentBpm - minBpm);
		setInfoText("BPM = " + currentBpm);
    }

	
	public int getCurrentBpm() {
		return currentBpm;
	}
	
	public void setInfoText(String strInfo) {
		TextView textInfo = (TextView)rootView.findViewById(R.id.text_bpm_info); 
		textInfo.setText(strInfo);
	}
    
    
	/**
	 * The label shows the value as given, while the bar clamps an out-of-range value to its ends.
	 */
	public void setCurrentBpm(int current) {
		currentBpm = current;
		
		logDebug(1, ">> fSetCurrentPos > iCur - " + currentBpm);
		
		setInfoText("BPM = " + currentBpm);
		
		SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.sb_bpm_change); 
		seekBar.setProgress(currentBpm - minBpm);
	}
	
	/**
	 * Arguments come max first, then min. Progress is not recomputed here, so setCurrentBpm or
	 * updateSeekBar should follow to place the bar against the new minBpm.
	 */
	public void setRange(int max, int min) {
		maxBpm = max;
		minBpm = min;
		SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.sb_bpm_change); 
		seekBar.setMax(maxBpm-minBpm);
		logDebug(1, ">> fSetMax > iMax - " + maxBpm + ", iMin - " + minBpm);
	}	

	
	/** Sets the BPM that the reset button restores. */
	public void setDefaultBpm(int devBpm) {
		defaultBpm = devBpm;
	}
	
	/** Stores the mode flag; when it is false the labels are switched to English. */
	public void setTempoMode(boolean mode) {
		tempoMode = mode;
		
		if(!mode) {
			TextView textInfo = (TextView)rootView.findViewById(R.id.text_popup_bpm_title); 
			textInfo.setText("TEMPO");
			
			textInfo = (TextView)rootView.findViewById(R.id.text_btn_apply); 
			textInfo.setText("Apply");
			
			textInfo = (TextView)rootView.findViewById(R.id.text_btn_reset); 
			textInfo.setText("Reset");
		}
	}
	
	
	public void onValueChanged(int value, int type) {
	}


	// Send message to send state to wrapped Activity
	public void sendState(int state) {
		// Throws NullPointerException if setMessageHandler has not been called yet.
		Bundle data = new Bundle();
		data.putInt("state", state);
    	Message msg = this.messageHandler.obtainMessage();
    	msg.setData(data);
    	this.messageHandler.sendMessage(msg); 	
	}
	
	
	public void logDebug(int flag, String str) {
	}	


	// Sets the handler that receives the popup's state messages
    public void setMessageHandler(Handler _msgHandler) {
		this.messageHandler = _msgHandler;
	}
}
