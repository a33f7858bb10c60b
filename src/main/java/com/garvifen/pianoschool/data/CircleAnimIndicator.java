/*
 * Draws a row of dot ImageViews that marks the current page. setup builds count dots with equal
 * margins and selects index 0; selectDot then swaps images so only the chosen dot shows
 * selectedResId. Each dot keeps a Boolean tag, under the key from its getId(), recording whether
 * it was last selected, and selectDot uses it to reset only dots that were selected. Both scale
 * animations keep the end state with fill-after and last animDuration milliseconds.
 */
package com.garvifen.pianoschool.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CircleAnimIndicator extends LinearLayout
{
	private Context context;
	private ImageView[] dots;
	private int normalResId;
	private int selectedResId;

	/**
	 * Margin in pixels on all four sides of each dot, read only while setup builds dots.
	 */
	private int itemMargin = 10;
	private int animDuration = 250;
	
	public CircleAnimIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public void setup(int count, int normalResId, int selectedResId)
	{
		this.normalResId = normalResId;
		this.selectedResId = selectedResId;
		
		dots = new ImageView[count];

		for (int i = 0; i < count; i++)
		{
			dots[i] = new ImageView(context);
			
			LinearLayout.LayoutParams mLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			mLP.topMargin = itemMargin; 
			mLP.bottomMargin = itemMargin; 
			mLP.leftMargin = itemMargin; 
			mLP.rightMargin = itemMargin; 
			mLP.gravity = Gravity.CENTER;
			dots[i].setLayoutParams (mLP);
	        
			dots[i].setImageResource(normalResId);
			// Seeds the tag with false so the Boolean cast in selectDot never unboxes null.
			dots[i].setTag(dots[i].getId(), false);
			addView(dots[i]);
		}

		// dots is null until this point, so selectDot must not be called before setup.
		selectDot(0);
	}

	
	//==================================================================
	//	해당 이미지의 애니메이션을 deselect 모양으로 변경
	//------------------------------------------------------------------
	public void animateDeselect(View v, float fromScale, float toScale)
	{
		// Pivots at half width and half height scale about the dot's centre; selectDot passes 1.0f
		// for both scales, which leaves the size unchanged.
		Animation inAnim =  (Animation) new ScaleAnimation(fromScale, toScale, fromScale, toScale, 
		 			ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
		 			ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		inAnim.setFillAfter(true);
		inAnim.setDuration(animDuration);
		v.startAnimation(inAnim);
		v.setTag(v.getId(), false);
	}

	
	//==================================================================
	//	해당 포지션의 인디케이터를 select 변경한다.
	//------------------------------------------------------------------
	public void selectDot(int idx)
	{
		// An idx outside 0 to length-1 selects no dot and deselects every dot currently tagged as
		// selected.
		for (int i = 0; i < dots.length; i++)
		{
			if (i == idx)
			{
				dots[i].setImageResource(selectedResId);
				animateSelect (dots[i], 1.0f, 1.0f);
			} else {
				// Only dots tagged true are reset, so unselected dots are not re-animated, while
				// the selected dot is animated again on each call.
				if ((Boolean)dots[i].getTag(dots[i].getId()))
				{
					dots[i].setImageResource(normalResId);
					animateDeselect (dots[i], 1.0f, 1.0f);
				}
			}
		}
	}

	
	//==================================================================
	//	해당 이미지의 애니메이션을  select 모양으로 변경
	//------------------------------------------------------------------
	public void animateSelect(View v, float fromScale, float toScale)
	{
		Animation inAnim =  (Animation) new ScaleAnimation(fromScale, toScale, fromScale, toScale, 
		 			ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
		 			ScaleAnimation.RELATIVE_TO_SELF, 0.5f) ;
		inAnim.setFillAfter(true);
		inAnim.setDuration(animDuration);
		v.startAnimation(inAnim);
		v.setTag(v.getId(), true);
	}

	
	//==================================================================
	//	애니메이션 시간을 변경합니다.
	//------------------------------------------------------------------
	public void setAnimDuration(int duration)
	{
		// Affects animations started afterwards; ones already running keep their duration.
		this.animDuration = duration;
	}
	
	//==================================================================
	//	아이템 상하좌우 마진값을 변경합니다.
	//------------------------------------------------------------------
	public void setItemMargin(int margin)
	{
		// Only dots created by a later setup call get the new margin; existing dots keep theirs.
		this.itemMargin = margin;
	}
	
}
