/*
 * Builds a full-screen coupon popup from an inflated layout and turns each tap into a message for
 * a Handler that the owner supplies. Every clickable area goes through dispatchState, which sends
 * a Bundle holding only an int under the key "state". The four edge areas and the close icon send
 * 349, ly_btn_usingcoupon sends 350 and ly_btn_payment sends 351. The owner shows the view
 * returned by getView, and must call setMessageHandler before any tap because the handler starts
 * out null.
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

public class CouponPopupView extends View implements ServerUrls {
	 Context context=null;
	
	 Handler handler=null;
	 /**
	  * Inflated once in the constructor, and getView returns this same instance rather than the
	  * CouponPopupView itself.
	  */
	 View rootView=null;
	 
	
	@SuppressLint("InflateParams")
	public CouponPopupView(Context context) {
		super(context);
		

		this.context=context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the MATCH_PARENT params set next are the ones the owner's
		// container will see.
		rootView = inflater.inflate(R.layout.popup_usingcoupon, null, false);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(param);
		
		View background = rootView.findViewById(R.id.layout_popup_usingcpn_back_top);
		bindBackClick(background);
		
		background = rootView.findViewById(R.id.layout_popup_usingcpn_back_left);
		bindBackClick(background);
		
		background = rootView.findViewById(R.id.layout_popup_usingcpn_back_right);
		bindBackClick(background);
		
		background = rootView.findViewById(R.id.layout_popup_usingcpn_back_bottom);
		bindBackClick(background);
		
		
		View closebtn = rootView.findViewById(R.id.iv_btn_close);
		bindBackClick(closebtn);
		
		//팝업 직접 클릭시 무반응
		View renderer = rootView.findViewById(R.id.layout_popup_usingcpn_bg);
		// The popup body gets a listener that only logs, so a tap on it sends no state.
		bindNoOpClick(renderer);
		
		
		// btn click 
		
		View payment = rootView.findViewById(R.id.ly_btn_usingcoupon);
		payment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchState(350);
			}
		});
		
		
		View dCoupon = rootView.findViewById(R.id.ly_btn_payment);
		dCoupon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchState(351);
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
	
	
	
	public void bindBackClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dispatchState(349);
			}
		});
	}
	
	
	public void dispatchState(int state) {

		Bundle b = new Bundle();
		b.putInt("state", state);

		// obtainMessage binds the message to this handler, and sendMessage queues it on that
		// handler's thread, so the owner reacts on its own looper after onClick returns.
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

	
	 public void setMessageHandler(Handler handler){
		this.handler=handler;
	}
	 
	
	

	public void onMessageReceived(int fid, int errcode) {
		
	}  	
	
}
