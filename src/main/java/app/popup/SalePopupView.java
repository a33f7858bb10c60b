/*
 * Builds a full-screen sale popup and reports each button tap to a Handler that the owner
 * supplies, as a Bundle holding an int "state". ly_popbtn_close sends 369, ly_btn_premium sends
 * 370, ly_btn_singlebuying sends 371 and ly_btn_free_ad sends 372. The ly_sale_bg area only logs,
 * so a tap on it sends nothing. The owner shows getView, can update the tv_ad_count label with
 * setAdCount or blank it with clearAdCount, and must set the handler before any tap.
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

public class SalePopupView extends View implements ServerUrls {
	 Context context=null;
	
	 Handler handler=null;
	 View rootView=null;
	
	@SuppressLint({ "InflateParams", "NewApi" })
	public SalePopupView(Context context) {
		super(context);
		
		new Handler(){
			@Override
			public void handleMessage(Message msg){
					
					Bundle b = msg.getData();
					int state = b.getInt("state");
					switch (msg.what) {
					
					default:
						break;}
			}
		};
	
		this.context=context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the MATCH_PARENT params below fill whatever container the
		// owner adds getView to.
		rootView = inflater.inflate(R.layout.rbody_sale4_popup, null, false);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(param);
		
		View renderer = rootView.findViewById(R.id.ly_sale_bg);
		bindBackgroundClick(renderer);
		
		View closebtn = rootView.findViewById(R.id.ly_popbtn_close);
		bindCloseClick(closebtn);
		
		View premiumbuybtn = rootView.findViewById(R.id.ly_btn_premium);
		bindPremiumClick(premiumbuybtn);
		
		View singlebuybtn = rootView.findViewById(R.id.ly_btn_singlebuying);
		bindSingleBuyingClick(singlebuybtn);
		
		View freeadbtn = rootView.findViewById(R.id.ly_btn_free_ad);
		bindFreeAdClick(freeadbtn);
	}

	
	
	public void bindSingleBuyingClick(View view) {
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dispatchState(371);
			}
		});
	}
	
	public void bindBackgroundClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");
			}
		});
	}
	
	public void bindFreeAdClick(View view) {
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dispatchState(372);
			}
		});
	}
	
	
	public void bindCloseClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dispatchState(369);
			}
		});
	}
	
	public void bindPremiumClick(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dispatchState(370);
			}
		});
	}
	
	/**
	 * Empties the label's text without hiding it, so the label keeps its space in the layout. Does
	 * nothing if the layout has no tv_ad_count.
	 */
	public void clearAdCount(){
		TextView adcntview = (TextView) rootView.findViewById(R.id.tv_ad_count);
		if(adcntview!=null){
			adcntview.setText("");
		}
	}
	
	/**
	 * Shows the count as plain decimal text: 3 becomes "3", and a negative value keeps its minus
	 * sign. Skipped when the layout has no tv_ad_count.
	 */
	public void setAdCount(int adcnt){
		
		TextView adcntview = (TextView) rootView.findViewById(R.id.tv_ad_count);
		if(adcntview!=null){
			String cnttext = Integer.toString(adcnt);
			adcntview.setText(cnttext);
		}
	}
	
	public ViewGroup.LayoutParams getParam(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	
	@SuppressLint("InflateParams")
	public View getView(){
		
		return rootView;
	}

	/**
	 * Each tap creates a new Bundle and Message, and the handler's queue delivers them in the
	 * order the taps happened.
	 */
	public void dispatchState(int state) {

		Bundle b = new Bundle();
		b.putInt("state", state);

		Message msg = this.handler.obtainMessage();
		msg.setData(b);
		this.handler.sendMessage(msg);
	}
	
	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	        super.onWindowFocusChanged(hasFocus);
	    }     
	
	 /**
	  * Must be called before any tap, because dispatchState uses this field without a null check.
	  */
	 public void setMessageHandler(Handler handler){
			this.handler=handler;
	}

}
