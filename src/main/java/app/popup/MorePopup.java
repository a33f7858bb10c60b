/*
 * Builds a settings popup from the popup_more layout and restores six on/off toggles and two
 * instrument spinner choices from the private "pref" SharedPreferences file. Each user action is
 * reported to a Handler as a Message whose Bundle carries an int "state". Toggle taps flip a
 * boolean field, swap the button image and post 336. Edge and close-button taps post 335.
 * Instrument spinner choices are written back to preferences and posted as 358 with a channel and
 * an instrument number. setMessageHandler must run before any interaction, and setScales before
 * spinner text is resized. Callers read the current options through the isXxxOn getters.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvifen.pianoschool.R;

import app.config.ServerUrls;

public class MorePopup extends View implements ServerUrls

{
	/**
	 * Used for preference access, the spinner adapters and the toasts.
	 */
	Context			context = null;
	Handler 		handler = null;

	View			popupView = null;
	
	/**
	 * Both stay 0 until setScales is called. The spinner text-size formula multiplies by them, so
	 * at 0 the selected text is set to size 0.
	 */
	float	scaleFactor = 0;
	float	textScale = 0;

	
	/**
	 * The constructor's step 3 replaces these defaults with stored preferences. After that the
	 * fields alone hold the state, because the click listeners never write preferences back.
	 */
	boolean soundOn			= true;
	boolean fingeringOn	= true;;
	boolean countOn			= true;
	boolean effectOn		= true;
	boolean syncBarAniOn	= true;
	boolean voiceMelodyOn	= true;
	/**
	 * Index into the soundout_type array. Only the sound spinner's listener and setSoundOutGb
	 * change it.
	 */
	int		soundOutType	= 0;

	
	@SuppressLint({ "InflateParams", "NewApi" })
	public MorePopup(Context context)
	{
		super(context);
		this.context = context;

			
		///// 1 단계 : android  xml 파일을 해석해서 View(화면) 를 제작
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the inflated tree has no parent, so its layout params are set on the
		// next lines.
		popupView = inflater.inflate(R.layout.popup_more, null);			

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupView.setLayoutParams(param);

		
		///// 2 단계 : 이벤트 bind
		// 윈도우 닫기 click
		bindCloseClick(popupView.findViewById(R.id.layout_popup_more_back_top));
		bindCloseClick(popupView.findViewById(R.id.layout_popup_more_back_left));
		bindCloseClick(popupView.findViewById(R.id.layout_popup_more_back_bottom));
		
		// 팝업창 바탕 중복 클릭 방지용
		consumeClicks(popupView.findViewById(R.id.layout_popup_more_bg));
		
		
		// close button click
		bindCloseClick(popupView.findViewById(R.id.ly_pop_btn_close));
		bindCloseClick(popupView.findViewById(R.id.ly_pop_btn_close2));
		
		
		
		// widget click
		
		ImageView soundButton 		= (ImageView)popupView.findViewById(R.id.iv_pop_btn_sound);
		// The listener fields are instance initialisers, which Java runs right after
		// super(context), so they are already non-null here.
		soundButton.setOnClickListener(soundClickListener);
		
		ImageView fingeringButton 	= (ImageView)popupView.findViewById(R.id.iv_pop_btn_fingering);
		fingeringButton.setOnClickListener(fingeringClickListener);
		
		ImageView countButton 		= (ImageView)popupView.findViewById(R.id.iv_pop_btn_count);
		countButton.setOnClickListener(countClickListener);
		
		ImageView effectButton 		= (ImageView)popupView.findViewById(R.id.iv_pop_btn_effect);
		effectButton.setOnClickListener(effectClickListener);
		
		ImageView syncBarAniButton 		= (ImageView)popupView.findViewById(R.id.iv_pop_btn_syncbarani);
		syncBarAniButton.setOnClickListener(syncBarAniClickListener);
		
		ImageView voiceMelodyButton 		= (ImageView)popupView.findViewById(R.id.iv_pop_btn_voicemelody);
		voiceMelodyButton.setOnClickListener(voiceMelodyClickListener);
		
		
	
		// 악기 선택 spinner
		Spinner 	spinsoundOut		= (Spinner) popupView.findViewById(R.id.spinner_sound);
		Spinner 	spinhandInst		= (Spinner) popupView.findViewById(R.id.spinner_instrument);
		Spinner 	spinVoiceInst		= (Spinner) popupView.findViewById(R.id.spinner_voice);

		ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(this.context, R.array.soundout_type, R.layout.spinner_item);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this.context, R.array.instrument_type, R.layout.spinner_item);
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this.context, R.array.voice_type, R.layout.spinner_item);
		
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		// 사운드아웃 스피너 비활성화
		spinsoundOut.setEnabled(false);
		spinsoundOut.setClickable(false);
		
		spinsoundOut.setAdapter(adapter4);
		spinhandInst.setAdapter( adapter1 );
		spinVoiceInst.setAdapter(adapter2);
		
		// Passing false skips the selection animation. soundOutType is still 0 here, so the first
		// entry is shown.
		spinsoundOut.setSelection(soundOutType, false);
		
		// 한손파트 악기 spinner 설정
		if( getPref("InstrumentForOtherHand").equals("") )
		{
			spinhandInst.setSelection(0, false);
		}
		else
		{
			String instKey = getPref("InstrumentForOtherHand");
			int intInstKey = 0;
			try
			{
				// Example: a stored "3" selects index 3. A non-numeric value such as "x" is
				// replaced in preferences by "0", and index 0 is used.
				intInstKey = Integer.parseInt(instKey);
			}
			catch (NumberFormatException nfe)
			{
				this.putPref("InstrumentForOtherHand",  String.valueOf(0) );
				intInstKey = 0;
			}
			
			spinhandInst.setSelection(intInstKey, false);
		}

		// 멜로디파트 음성 spinner
		if( getPref("InstrumentForVoiceMelody").equals("") )
			spinVoiceInst.setSelection(0, false);
		else
		{
			// Same parsing and reset rule as the other-hand spinner, applied to the voice melody
			// key.
			String instKey = getPref("InstrumentForVoiceMelody");
			int intInstKey = 0;
			try
			{
				intInstKey = Integer.parseInt(instKey);
			}
			catch (NumberFormatException nfe)
			{
				this.putPref("InstrumentForVoiceMelody",  String.valueOf(0) );
				intInstKey = 0;
			}
			
			spinVoiceInst.setSelection(intInstKey, false);
		}
			
		
		
		
		spinsoundOut.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				String str = parent.getItemAtPosition(position).toString();

				TextView tvSpinText = (TextView)view.findViewById(R.id.spinner_seltext);

				
				// Both branches store the position in soundOutType and post 336.
				if(position == 1)
				{
					context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI);
												
					if (tvSpinText != null)
						tvSpinText.setTextSize( tvSpinText.getTextSize() * textScale * scaleFactor /2 * scaleFactor);
					
					logEvent(1, ">> onItemSelected - " + str + ", pos - " + position);
					soundOutType = position;
					sendState(336);
				}
				else
				{
					if (tvSpinText != null)
						tvSpinText.setTextSize( tvSpinText.getTextSize() * textScale * scaleFactor /2 * scaleFactor);
			    	
					logEvent(1, ">> onItemSelected - " + str + ", pos - " + position);
					soundOutType = position;
					sendState(336);
				}
				

			}//end of onitemselected
			public void onNothingSelected(AdapterView<?> parent){}
		});
		
		spinhandInst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The key is removed and then written again, each with its own synchronous commit,
				// so the stored value ends as this position.
				removePref("InstrumentForOtherHand");
				parent.getItemAtPosition(position).toString();
				
				TextView tvSpinText = (TextView)view.findViewById(R.id.spinner_seltext);

				// 프리퍼런스에 선택된 악기 정보 등록
				Toast.makeText(context, ">> 한손효과음 익기 선택 > pos - " + position, Toast.LENGTH_SHORT).show();
				putPref("InstrumentForOtherHand",  String.valueOf(position) );
				// Same left-to-right scaling formula as the sound spinner.
				tvSpinText.setTextSize( tvSpinText.getTextSize() * textScale * scaleFactor /2 * scaleFactor);

				
				// 선택된 악기 정보 전달
				sendInstrumentSelected(1,position);
			}
			public void onNothingSelected(AdapterView<?> parent){}
		});
		
		spinVoiceInst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				removePref("InstrumentForVoiceMelody");
				parent.getItemAtPosition(position).toString();
				
				TextView tvSpinText = (TextView)view.findViewById(R.id.spinner_seltext);

				// 프리퍼런스에 선택된 악기 정보 등록
				Toast.makeText(context, ">> 익기 선택 > pos - " + position, Toast.LENGTH_SHORT).show();
				putPref("InstrumentForVoiceMelody",  String.valueOf(position) );
				tvSpinText.setTextSize( tvSpinText.getTextSize() * textScale * scaleFactor /2 * scaleFactor);

				// 선택된 악기 정보 전달
				sendInstrumentSelected(2,position);
			}
			public void onNothingSelected(AdapterView<?> parent){}
		});
		
		
			
		///// 3 단계 : 프리퍼런스의 설정을 버튼에 반영
		if(getPref("pianosound").equals("0"))
		{
			soundOn = false;
			soundButton.setImageResource(R.drawable.more_btn_sound_off);
		}
		else
		{
			soundOn = true;
			soundButton.setImageResource(R.drawable.more_btn_sound_on);
		}
		
		if(getPref("fingering").equals("0"))
		{
			fingeringOn = false;
			fingeringButton.setImageResource(R.drawable.more_btn_num_off);
		}
		else
		{
			fingeringOn = true;
			fingeringButton.setImageResource(R.drawable.more_btn_num_on);
		}
		
		if(getPref("precount").equals("0"))
		{
			countOn = false;
			countButton.setImageResource(R.drawable.more_btn_timer_off);
		}
		else
		{
			countOn = true;
			countButton.setImageResource(R.drawable.more_btn_timer_on);
		}
		
		if(getPref("otherhandsound").equals("0"))
		{
			effectOn = false;
			effectButton.setImageResource(R.drawable.more_btn_effect_off);
		}
		else
		{
			effectOn = true;
			effectButton.setImageResource(R.drawable.more_btn_effect_on);
		}
		
		if(getPref("movingsyncbar").equals("0"))
		{
			syncBarAniOn = false;
			syncBarAniButton.setImageResource(R.drawable.more_btn_syncbarani_off);
		}
		else
		{
			syncBarAniOn = true;
			syncBarAniButton.setImageResource(R.drawable.more_btn_syncbarani_on);
		}
		
		
		if(getPref("voicemelody").equals("0"))
		{
			voiceMelodyOn = false;
			voiceMelodyButton.setImageResource(R.drawable.more_btn_voicemelody_off);
		}
		else
		{
			voiceMelodyOn = true;
			voiceMelodyButton.setImageResource(R.drawable.more_btn_voicemelody_on);
		}
		
			
		
	}
	
	
	/**
	 * Parses the release string as a float. "8.1" gives 8.1f, while a three-part string such as
	 * "4.4.2" throws NumberFormatException, which is logged and yields 0.
	 */
	public static float getAPIVerison() {
        Float f = null;
        try {
              f = new Float("" + Build.VERSION.RELEASE);       
       } catch(NumberFormatException e) {
           Log.e("", "error retriving api version" + e.getMessage());
       }
        return f != null ? f : 0f;
	}
	
	
	public void logEvent(int logSummary, String logMessage)
	{
	}

	
	// setSharedPreference
	private String getPref(String key)
	{ 
		// Mode 0 is MODE_PRIVATE. All three helpers read and write the same file, named "pref".
		SharedPreferences pref = context.getSharedPreferences("pref", 0);
		return pref.getString(key, "");
	}   
	
	private void removePref(String key)
	{ 
		SharedPreferences pref = context.getSharedPreferences("pref", 0);
	    SharedPreferences.Editor edit = pref.edit();
	    edit.remove(key);
	    // commit writes synchronously before returning, so a following getPref sees the change.
	    edit.commit();
	}     

	private void putPref(String key, String value) 
	{
	    SharedPreferences pref = context.getSharedPreferences("pref", 0);
	    SharedPreferences.Editor edit = pref.edit();
	    edit.putString(key, value);
	    edit.commit();
	}
	// setSharedPreference 끝 
	
	
	OnClickListener soundClickListener = new OnClickListener() 
	{
		// The image and the field flip together, so the icon always matches isSoundOn. The new
		// state is not saved to preferences.
		public void onClick(View v) 
		{
			ImageView muteButton = (ImageView)popupView.findViewById(R.id.iv_pop_btn_sound);
			if (soundOn)
			{
				muteButton.setImageResource(R.drawable.more_btn_sound_off);
				soundOn = false;
				
				logEvent(1, "> bPianoSound = false");
			} 
			else 
			{
				muteButton.setImageResource(R.drawable.more_btn_sound_on);
				soundOn = true;
				
				logEvent(1, "> bPianoSound = true");
			}
			
			// Each toggle posts the same 336 with no option id. Which option changed is visible
			// only through the getters.
			sendState(336);
		}
	};	
	
	OnClickListener fingeringClickListener = new OnClickListener() 
	{
		// Same flip-and-post pattern as soundClickListener, applied to the fingering flag.
		public void onClick(View v) 
		{
			ImageView muteButton = (ImageView)popupView.findViewById(R.id.iv_pop_btn_fingering);
			if (fingeringOn)
			{
				muteButton.setImageResource(R.drawable.more_btn_num_off);
				fingeringOn = false;
			} 
			else 
			{
				muteButton.setImageResource(R.drawable.more_btn_num_on);
				fingeringOn = true;
			}
			
			sendState(336);
		}
	};	

	OnClickListener countClickListener = new OnClickListener() 
	{
		// Same flip-and-post pattern, applied to the countdown flag.
		public void onClick(View v) 
		{
			ImageView muteButton = (ImageView)popupView.findViewById(R.id.iv_pop_btn_count);
			if (countOn)
			{
				muteButton.setImageResource(R.drawable.more_btn_timer_off);
				countOn = false;
			} 
			else 
			{
				muteButton.setImageResource(R.drawable.more_btn_timer_on);
				countOn = true;
			}
			
			sendState(336);
		}
	};	
	
	OnClickListener effectClickListener = new OnClickListener() 
	{
		// Same flip-and-post pattern, applied to the effect flag.
		public void onClick(View v) 
		{
			ImageView muteButton = (ImageView)popupView.findViewById(R.id.iv_pop_btn_effect);
			if (effectOn)
			{
				muteButton.setImageResource(R.drawable.more_btn_effect_off);
				effectOn = false;
			} 
			else 
			{
				muteButton.setImageResource(R.drawable.more_btn_effect_on);
				effectOn = true;
			}
			
			sendState(336);
		}
	};		

	
	OnClickListener syncBarAniClickListener = new OnClickListener() 
	{
		// Same flip-and-post pattern, applied to the sync bar animation flag.
		public void onClick(View v) 
		{
			ImageView muteButton = (ImageView)popupView.findViewById(R.id.iv_pop_btn_syncbarani);
			if (syncBarAniOn)
			{
				muteButton.setImageResource(R.drawable.more_btn_syncbarani_off);
				syncBarAniOn = false;
			} 
			else 
			{
				muteButton.setImageResource(R.drawable.more_btn_syncbarani_on);
				syncBarAniOn = true;
			}
			
			sendState(336);
		}
	};
	
	OnClickListener voiceMelodyClickListener = new OnClickListener() 
	{
		// Same flip-and-post pattern, applied to the voice melody flag.
		public void onClick(View v) 
		{
			ImageView muteButton = (ImageView)popupView.findViewById(R.id.iv_pop_btn_voicemelody);
			if (voiceMelodyOn)
			{
				muteButton.setImageResource(R.drawable.more_btn_voicemelody_off);
				voiceMelodyOn = false;
			} 
			else 
			{
				muteButton.setImageResource(R.drawable.more_btn_voicemelody_on);
				voiceMelodyOn = true;
			}
			
			sendState(336);
		}
	};
	
	
	
	///// 3 단계 : interface 제작
	// 배경 window 용 (중복 클릭 방지)
	public void consumeClicks(View view) 
	{
		// Setting any listener makes the view clickable, so taps on the popup body stop here
		// instead of reaching the close regions behind it.
		view.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Log.i("Event Fire", "DoNothingEvent" + "가 실행됨");
			}
		});
	}

	// close button click 용
	public void bindCloseClick(View view) 
	{		
		// Used for the three edge areas and both close buttons. Each of them posts 335.
		view.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sendState(335);
			}
		});
	}     
	

	public boolean isEffectOn()	{ return effectOn;	}	
	public boolean isFingeringOn()	{ return fingeringOn;	}

	
	
	
	public ViewGroup.LayoutParams getParam()
	{
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@SuppressLint("InflateParams")
	public View getView()
	{
		return popupView;
	}
	
	

	public boolean isSoundOn() {
		return soundOn;
	}
		
	public boolean isCountOn() {
		return countOn;
	}
	
	
	public int getSoundOutType() {
		return soundOutType;
	}
	
	public boolean isSyncBarAniOn() {
		return syncBarAniOn;
	}
	
	public boolean isVoiceMelodyOn() {
		return voiceMelodyOn;
	}
	
	/**
	 * Overwrites six option labels with fixed English text. It relies on popupView, which the
	 * constructor always sets.
	 */
	public void setLabels()
	{
		// 각 라벨 설정
		TextView	tvMore1 =	(TextView)popupView.findViewById(R.id.tv_popmore_op1);
		tvMore1.setText("Master Keyboard");		
		TextView	tvMore2 =	(TextView)popupView.findViewById(R.id.tv_popmore_op2);
		tvMore2.setText("Finger Number");	
		TextView	tvMore3 =	(TextView)popupView.findViewById(R.id.tv_popmore_op3);
		tvMore3.setText("CountDown");	
		TextView	tvMore5 =	(TextView)popupView.findViewById(R.id.tv_popmore_op4);
		tvMore5.setText("Hand Sound ");	
		TextView	tvMore4 =	(TextView)popupView.findViewById(R.id.tv_popmore_op5);
		tvMore4.setText("Note Length Effect");	
		
		TextView	tvMore6 =	(TextView)popupView.findViewById(R.id.tv_popmore_op6);
		tvMore6.setText("Harmony Effect");	


	}
	
	/**
	 * The Bundle carries state 358, channel_numb (1 for the other-hand spinner, 2 for voice
	 * melody) and instrument_numb, which is the spinner position.
	 */
	public void sendInstrumentSelected(int partNum, int instNum)
	{
		Bundle msg_data = new Bundle();
		msg_data.putInt("state", 358);
		msg_data.putInt("channel_numb", partNum);
		msg_data.putInt("instrument_numb", instNum);
			
			
		Message msg = handler.obtainMessage();
		msg.setData(msg_data);
		handler.sendMessage(msg);
	}	
	

	
	
	// EventHandler 에 상태 전달
	public void sendState(int state)
	{
		// obtainMessage is called on the stored handler directly, so setMessageHandler must come
		// before any click or selection reaches this method.
		Bundle msg_data = new Bundle();
		msg_data.putInt("state", state);
			
			
		Message msg = handler.obtainMessage();
		msg.setData(msg_data);
		handler.sendMessage(msg);
	}
	
	
	public void hideSetupLayouts()
	{
		// findViewById returns null when the inflated layout lacks the id, hence the checks.
		// Visibility is written only when it is not already GONE.
		LinearLayout	ly_instrument_setup = (LinearLayout)popupView.findViewById(R.id.ly_instrument_setup);
		if( ly_instrument_setup != null )
		{
			if (ly_instrument_setup.getVisibility() != View.GONE)
				ly_instrument_setup.setVisibility(View.GONE);			
		}
		
		LinearLayout	ly_line_setup = (LinearLayout)popupView.findViewById(R.id.ly_line_setup);
		if( ly_line_setup != null )
		{
			if (ly_line_setup.getVisibility() != View.GONE)
				ly_line_setup.setVisibility(View.GONE);				
		}

		
	}
	
	

	
	public void setMessageHandler(Handler mHandler)
	{
		this.handler = mHandler;
	}

	/**
	 * Updates the field and the disabled spinner together, so getSoundOutType and the display
	 * agree.
	 */
	public void setSoundOutGb(int soundOutGb)
	{
		this.soundOutType = soundOutGb;
		Spinner 	spinsoundOut1		= (Spinner) popupView.findViewById(R.id.spinner_sound);
		spinsoundOut1.setSelection(soundOutType, false);
	}
	
	/**
	 * Supplies the two factors used by the spinner text-size formula. Call it before spinner
	 * selections are shown.
	 */
	public void setScales( float fScaleFactor, float fTextScale )
	{
		scaleFactor = fScaleFactor;
		textScale = fTextScale;
	}	
	
}
