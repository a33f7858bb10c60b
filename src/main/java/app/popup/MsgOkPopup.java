/*
 * Inflates the popup_msgok layout as a single-button notice and reports dismissal to a Handler
 * through a Message whose Bundle holds an int "state". The OK button and the four edge regions
 * follow the same rule: buttonMode 2 posts 368, and any other mode posts 367. buttonMode is read
 * at tap time, so setButtonMode can change the outcome after construction. The message box
 * consumes its own taps, and a Handler must be set before the first tap.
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

import com.garvifen.pianoschool.R;

import app.config.ServerUrls;

public class MsgOkPopup extends View implements ServerUrls 
{
	Context 	context = null;		
	Handler 	handler = null;
	View			popupView = null;
	
	/**
	 * Defaults to 1, which selects 367. Only the value 2 changes the result.
	 */
	int buttonMode = 1;
	
	@SuppressLint("InflateParams")
	public MsgOkPopup(Context context)
	{
		super(context);
		this.context = context;

			
		///// 1 단계 : android  xml 파일을 해석해서 View(화면) 를 제작
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_msgok, null);
			

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupView.setLayoutParams(param);

		
		///// 2 단계 : 이벤트 bind
		// 윈도우 닫기 click
		bindOkClick(popupView.findViewById(R.id.ly_msgok_top));
		bindOkClick(popupView.findViewById(R.id.ly_msgok_bottom));
		bindOkClick(popupView.findViewById(R.id.ly_msgok_left));
		bindOkClick(popupView.findViewById(R.id.ly_msgok_right));
		
		consumeClicks(popupView.findViewById(R.id.ly_msgok_box));
		
		
		// button click
		popupView.findViewById(R.id.ly_msgok_btn1).setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Example: after setButtonMode(2) a tap posts 368, while modes 0, 1 or 3 all post
				// 367.
				if (buttonMode == 2 )
				{
					sendState(368);
				} 
				else 
				{
					sendState(367);
				}
			}
		});
		
		
	}        
	
	
	
	///// 3 단계 : interface 제작
	// 배경 window 용 (중복 클릭 방지)
	public void consumeClicks(View view) 
	{
		view.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			}
		});
	}

	
	// close button click 용
	public void bindOkClick(View view) 
	{		
		
		
		// Edge taps share the OK button's mode check, so dismissing by tapping outside posts the
		// same state.
		view.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if (buttonMode == 2 )
				{
					sendState(368);
				} 
				else 
				{
					sendState(367);
				}
			}
		});
	}
	
	
	/**
	 * No range check is made. Any value other than 2 behaves like the default.
	 */
	public void setButtonMode(int mode)
	{
		this.buttonMode = mode;

	}
	
	
	// EventHandler 에 상태 전달
	public void sendState(int state)
	{
		Bundle msg_data = new Bundle();
		msg_data.putInt("state", state);
				
		// Needs the handler from setMessageHandler; every tap path ends here.
		Message msg = handler.obtainMessage();
		msg.setData(msg_data);
		handler.sendMessage(msg);
	}
	
	
	public ViewGroup.LayoutParams getParam()
	{
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	@SuppressLint("InflateParams")
	public View getView()
	{
		return popupView;
	}
	
	
	public void setMessageHandler(Handler mHandler)
	{
		this.handler = mHandler;
	}

	
	
	
	
}
