package com.garvifen.pianoschool.data;

/**
 * Same fields as KeyRegionLayout, but the two types are not interchangeable.
 * As a repeat (repeatmap) entry: start is its seq, end the measure and x the tick that trigger
 * it, y the target measure and index the target tick.
 */
public class KeyRegion {
	public int x = 0;
	public int y = 0;

	public int start 	= 0;		// 한 판의 건반의 제일 왼쪽 x값
	public int end 		= 0;		// 한 판의 건반의 제일 오른쪽 x값
	public int index 	= 0;
}
