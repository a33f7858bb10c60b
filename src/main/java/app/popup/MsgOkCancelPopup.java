/*
 * Inflates the popup_msgokcancel layout as a two-button confirm dialog and reports the choice to a
 * Handler as a Message whose Bundle holds an int "state". The first button posts 374. The second
 * button and the four edge regions post 373, so tapping outside the box acts like the second
 * button. The box itself swallows taps. setMessageHandler has to run before any tap, because
 * sendState uses the handler directly.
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

public class MsgOkCancelPopup extends View implements ServerUrls 
{
	Context 	context = null;		
	Handler 	handler = null;
	View			popupView = null;
	
	
	@SuppressLint("InflateParams")
	public MsgOkCancelPopup(Context context)
	{
		super(context);
		this.context = context;

			
		///// 1 단계 : android  xml 파일을 해석해서 View(화면) 를 제작
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the inflated tree has no parent, so match-parent params are set
		// explicitly.
		popupView = inflater.inflate(R.layout.popup_msgokcancel, null);
			

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupView.setLayoutParams(param);

		
		///// 2 단계 : 이벤트 bind
		// 윈도우 닫기 click
		bindCloseClick(popupView.findViewById(R.id.ly_msgok_top));
		bindCloseClick(popupView.findViewById(R.id.ly_msgok_bottom));
		bindCloseClick(popupView.findViewById(R.id.ly_msgok_left));
		bindCloseClick(popupView.findViewById(R.id.ly_msgok_right));
		
		// Keeps taps inside the message box from reaching the edge regions, which would otherwise
		// post 373.
		consumeClicks(popupView.findViewById(R.id.ly_msgok_box));
		
		
		// button click
		popupView.findViewById(R.id.ly_msgok_btn1).setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				sendState(374);
			}
		});
		
		popupView.findViewById(R.id.ly_msgok_btn2).setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				sendState(373);
			}
		});
		
	}        
	
	
	
	///// 3 단계 : interface 제작
	// 배경 window 용 (중복 클릭 방지)
	public void consumeClicks(View view) 
	{
		// The empty listener still makes the view clickable, which is all that is needed to
		// consume the tap.
		view.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			}
		});
	}

	
	// close button click 용
	public void bindCloseClick(View view) 
	{		
		
		view.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				sendState(373);
			}
		});
	}     
	

	
	
	
	// EventHandler 에 상태 전달
	public void sendState(int state)
	{
		Bundle msg_data = new Bundle();
		msg_data.putInt("state", state);
				
		// Requires a handler set through setMessageHandler; every button and edge click goes
		// through here.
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
