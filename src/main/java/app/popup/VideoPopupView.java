/*
 * Builds a full-screen video chooser popup with three slots, each reachable from both an icon and
 * a layout button, and reports the choice to a Handler that the owner supplies. The owner calls
 * setVideoUrls to store the three URLs and to hide both controls of any slot whose URL is empty. A
 * tap on a slot with a non-empty URL goes through playVideo, which sends state 339 with the URL
 * and a type of "1", "2" or "3". The edge areas and the close icon send state 338 through
 * dispatchState, and a tap on the body only logs. setMessageHandler must be called before any tap.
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

import app.config.ServerUrls;
import com.garvifen.pianoschool.R;

public class VideoPopupView extends View implements ServerUrls {
	 Context context=null;
	
	 Handler handler=null;
	 View rootView=null;
	 /**
	  * An empty string means the slot has no video, and both buttons for that slot ignore taps.
	  */
	 String studyUrl="";
	 String pointUrl="";
	 String playUrl="";
	
	/**
	 * Multipliers read only by setGlobalFont2.
	 */
	float fontScaleX = 0.0f;
	float fontScaleY = 0.0f;
	
	
	
	@SuppressLint("InflateParams")
	public VideoPopupView(Context context) {
		super(context);
		
		
		this.context=context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.popup_video2, null, false);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(param);
		
		
		View background = rootView.findViewById(R.id.layout_popup_video_back_top);
		bindCloseClick(background);
		
		background = rootView.findViewById(R.id.layout_popup_video_back_left);
		bindCloseClick(background);
		
		background = rootView.findViewById(R.id.layout_popup_video_back_right);
		bindCloseClick(background);
		
		background = rootView.findViewById(R.id.layout_popup_video_back_bottom);
		bindCloseClick(background);
		
		View closebtn = rootView.findViewById(R.id.iv_btn_close_w);
		bindCloseClick(closebtn);
		
		
		//팝업 직접 클릭시 무반응
		View renderer = rootView.findViewById(R.id.layout_popup_video_bg);
		bindNoOpClick(renderer);
		
		
		
		
		//현재 개념 동영상 
		View study = rootView.findViewById(R.id.iv_btn_video_study);
		study.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Until setVideoUrls runs, all three URLs are empty, so a tap here sends nothing.
				if (! studyUrl.equals("")) {
					playVideo(studyUrl,"1");
				}
				

			}
		});
		
		
		// 핵심 포인트 동영상 
		 View point = rootView.findViewById(R.id.iv_btn_video_point);
			point.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (! pointUrl.equals("")) {
						playVideo(pointUrl,"2");
					}

				}
			});
		
		
			View play = rootView.findViewById(R.id.iv_btn_video_play);
			play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (! playUrl.equals("")) {
						playVideo(playUrl,"3");
					}
					
					
				}
			});
		
		
		// The layout buttons repeat the three icons with the same URL and type, so either control
		// of a slot sends the same message.
		View ldstudy = rootView.findViewById(R.id.ly_btn_video_study);
		ldstudy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (! studyUrl.equals("")) {
					playVideo(studyUrl,"1");
				}
				

			}
		});
		
		
		// 핵심 포인트 동영상 
		 View ldpoint = rootView.findViewById(R.id.ly_btn_video_point);
			ldpoint.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (! pointUrl.equals("")) {
						playVideo(pointUrl,"2");
					}

				}
			});
		
		
		 View ldplay = rootView.findViewById(R.id.ly_btn_video_play);
		 ldplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (! playUrl.equals("")) {
						playVideo(playUrl,"3");
					}
					
					
				}
			});
		
	}

	
	
	public void bindNoOpClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");
			}
		});
	}
	
	
	
	public void bindCloseClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dispatchState(338);
			}
		});
	}
	
	 // Sends the selected video url and type to the handler.
	 public void playVideo(String url , String type) {
			
			// Unlike dispatchState, this Bundle carries two string extras next to the int, so the
			// receiver reads video_url and video_type from the same Bundle when the state is 339.
			Bundle b = new Bundle();
			b.putInt("state", 339);
			b.putString("video_url", url);
			b.putString("video_type", type);
			
			logDebug(1, ">> VideoPopup2 Popup > fSelectVideo(" + url + "," + type + ");");
			Message msg = handler.obtainMessage();
			msg.setData(b);
			handler.sendMessage(msg);

	}
	
	
	
	
	
	public void dispatchState(int state) {

		Bundle b = new Bundle();
		b.putInt("state", state);

		Message msg = this.handler.obtainMessage();
		msg.setData(b);
		this.handler.sendMessage(msg);
	}
	
	
	public ViewGroup.LayoutParams getParam(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	
	@SuppressLint("InflateParams") 
	public View getView(){
		return rootView;
	}
	
	
	/**
	 * It only hides controls: a non-empty URL never makes a slot visible again, so a slot hidden
	 * by an earlier empty URL stays hidden. INVISIBLE keeps each slot's space, so the other slots
	 * do not shift. Each argument is compared with equals, so none may be null.
	 */
	public void setVideoUrls(String studyUrl , String pointUrl , String playUrl) {
		this.studyUrl = studyUrl;
		this.pointUrl = pointUrl;
		this.playUrl = playUrl;
		
		if(studyUrl.equals("")){
			//이미지. 레이아웃 
			View stud = rootView.findViewById(R.id.iv_btn_video_study);
			int vs = View.INVISIBLE;
			stud.setVisibility(vs);
			
			stud = rootView.findViewById(R.id.ly_btn_video_study);
			stud.setVisibility(vs);
			
		}
		
		
		
		if(this.pointUrl.equals("")){

			View stud = rootView.findViewById(R.id.iv_btn_video_point);
			int vs =View.INVISIBLE;
			stud.setVisibility(vs);
			
			stud = rootView.findViewById(R.id.ly_btn_video_point);
			stud.setVisibility(vs);

		}
	
		
		if(this.playUrl.equals("")){
			
			View stud = rootView.findViewById(R.id.iv_btn_video_play);
			int vs =View.INVISIBLE;
			stud.setVisibility(vs);
			
			
			stud = rootView.findViewById(R.id.ly_btn_video_play);
			stud.setVisibility(vs);
		}
		
		
		
		
	}

	
	 /**
	  * Walks the tree depth-first and sets each TextView's new size to its current size times
	  * fontScaleY times fontScaleX, halved, times fontScaleX again. For example, a size of 20 with
	  * fontScaleY 1 and fontScaleX 2 gives 20*1*2/2*2 = 40. Buttons count as TextViews, and a
	  * ViewGroup is descended into instead of being scaled.
	  */
	 public void setGlobalFont2(ViewGroup root) {
		 
		 	
	     for (int i = 0; i < root.getChildCount(); i++) {
	         View vg = root.getChildAt(i);
	         if (vg instanceof TextView) {
	             ((TextView) vg).setTextSize((((TextView) vg).getTextSize() * fontScaleY * fontScaleX)/2*fontScaleX);
	         }
	         else if (vg instanceof ViewGroup)
	         	setGlobalFont2((ViewGroup) vg); 
	         
	     }
	     
	     
	 }
	
	
	
	
	 public void setMessageHandler(Handler handler){
		this.handler=handler;
	}

	/**
	 * This method and the five after it have empty bodies, so calling them changes nothing.
	 */
	public void logDebug(int level, String message) {
	}

	public void onMessageReceived(int fid, int errcode) {
	}

	public void onStateChanged(int state) {
	}

	public void onResultReceived(String key, String value) {
	}

	public void setFID(String fid) {
	}

	public void setSID(String sid) {
	}
}
