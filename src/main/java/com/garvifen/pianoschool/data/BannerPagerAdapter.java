/*
 * Feeds banner bitmaps to a ViewPager and reports page events to a Handler given through
 * setHandler. pageNumbers and bitmaps are read at the same position, so both need at least
 * getCount() entries. Each image records the touch-down point and view size in shared fields and
 * returns false, so the touch goes on to the page layout, whose click listener sends those values
 * with the page number as a state-337 message. Each instantiated page also sends a state-355
 * message once a handler is set.
 */
package com.garvifen.pianoschool.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.config.ServerUrls;

import com.garvifen.pianoschool.R;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter implements ServerUrls
{
	ArrayList<String> pageNumbers;
	ArrayList<Bitmap> bitmaps;
	private Context context = null;
	Handler handler = null;
	int viewWidth = 0;
	int viewHeight = 0;
	float touchX = 0;
	float touchY = 0;
	int selectedPage = 0;

	/**
	 * One listener serves every page and records only ACTION_DOWN, so onClick reports the latest
	 * press on any page.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				touchX = event.getX();
				touchY = event.getY();

				viewWidth = v.getWidth ();
				viewHeight = v.getHeight ();
			}
			return false ;
		}
	};
	

	public BannerPagerAdapter(Context context, ArrayList<String> pageNumbers, ArrayList<Bitmap> bitmaps)
	{
		this.context = context;
		this.pageNumbers = pageNumbers;
		this.bitmaps = bitmaps;
	}
	
	// 리턴 값은 보여지는 페이지의 개수
	@Override
	public int getCount() 
	{
		return pageNumbers.size();
	}

	// ViewPager가 현재 보여질 Item(View객체) 생성을 위해서 필요한 함수
	@Override
	public Object instantiateItem(ViewGroup container, final int position) 
	{
		log(1, ">> BannerItem > instantiateItem.");
		
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.banner_item, container, false);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// pageNumbers holds numeric strings such as "3"; a non-numeric entry throws
				// NumberFormatException. sendTouchPage uses handler without a check, so setHandler
				// must be called before any page is clicked; touch coordinates are truncated, e.g.
				// 120.7 becomes 120.
				selectedPage = Integer.parseInt(pageNumbers.get(position));
				log(1, ">> BannerItem(" + position + ") > iSelPage - " + selectedPage + ", mTouchX - " + touchX + ", mTouchY - " + touchY);
				sendTouchPage(viewWidth, viewHeight, (int)touchX, (int)touchY);
			}
		});
		
		ImageView imgv = (ImageView)layout.findViewById(R.id.iv_bgbanner);
		imgv.setOnTouchListener(touchListener);
		imgv.setImageBitmap(bitmaps.get(position));

		// Index 0 puts the page first in the container's child list, beneath children added
		// earlier.
		container.addView(layout, 0);
		
		// sendUpdatePage dereferences handler directly, so this check lets pages be built before
		// setHandler.
		if (handler != null)
			sendUpdatePage (position);
		
		
		log(1, ">> BannerItem > position - " + position + " moving msg.");
		
		return(layout);
	}

	// 뷰페이저에서 사용하는 뷰 객체(파라미터 arg0)가 
	// key 객체(파라미터 arg1)와 연관이 있는지 판별(적용 부분은 고정)
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) 
	{
		// instantiateItem returns the layout itself as the key, so an identity comparison is
		// enough.
		return arg0 == ((View)arg1);
	}

	// 위치(파라미터 position)에 해당하는 페이지를 삭제하는 함수
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		// The cast holds because instantiateItem only returns RelativeLayout objects.
		container.removeView((RelativeLayout)object);
	}
	
	public void sendUpdatePage (int iPage)
	{
		Bundle bundle = new Bundle();
		// The receiver tells messages apart by "state"; 355 reports the position just
		// instantiated, which need not be the page on screen.
		bundle.putInt("state", 355);
		bundle.putInt("update_page", iPage);
		
		Message msg = handler.obtainMessage();
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void sendTouchPage (int iWidth, int iHeight, int iXPos, int iYPos)
	{
		Bundle bundle = new Bundle();
		// State 337 carries the chosen page number, the pressed view's width and height, and the
		// press point in that view's pixels.
		bundle.putInt("state", 337);
		bundle.putInt("page_num", selectedPage);
		bundle.putInt("s_width", iWidth);
		bundle.putInt("s_height", iHeight);
		bundle.putInt("xpos", iXPos);
		bundle.putInt("ypos", iYPos);
		
		Message msg = handler.obtainMessage();
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
		
	public void setHandler (Handler handler)
	{
		this.handler = handler;
	}
	
	public void log (int mode, String str) 
	{
	}
	
}
