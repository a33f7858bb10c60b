/*
 * Inflates the popup_permission_guide layout as a full-size view with no buttons wired and no
 * Handler kept, so it posts no messages. Only its background panel gets a click listener, which
 * logs and consumes taps.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvifen.pianoschool.R;

import app.config.ServerUrls;

public class PermissionGuidePopup extends View implements ServerUrls 
{
	Context 	context = null;		
	View			popupView = null;
	
	
	@SuppressLint("InflateParams")
	public PermissionGuidePopup(Context context)
	{
		super(context);
		this.context = context;

			
		///// 1 단계 : android  xml 파일을 해석해서 View(화면) 를 제작
		LayoutInflater inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_permission_guide, null);
			

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupView.setLayoutParams(param);

		
		///// 2 단계 : 이벤트 bind
		// 팝업창 바탕 중복 클릭 방지용
		consumeClicks(popupView.findViewById(R.id.ly_popup_permission_bg));
		
	}        
	
	
	
	///// 3 단계 : interface 제작
	// 배경 window 용 (중복 클릭 방지)
	public void consumeClicks(View view) 
	{
		// Setting the listener makes the panel clickable, so taps stop here instead of passing to
		// views behind it.
		view.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Log.i("Event Fire", "DoNothingEvent" + "가 실행됨");
			}
		});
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
	
	
	/**
	 * Accepts and drops the argument. This popup stores no Handler and sends nothing.
	 */
	public void setMessageHandler(Handler mHandler)
	{
	}

	
	
	
	
}
