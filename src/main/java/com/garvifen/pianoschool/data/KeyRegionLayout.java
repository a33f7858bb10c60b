package com.garvifen.pianoschool.data;

/**
 * Mirrors KeyRegion field for field; values must be copied explicitly.
 */
public class KeyRegionLayout {
	public int x = 0;
	public int y = 0;

	public int start 	= 0;		// 한 판의 건반의 제일 왼쪽 x값
	public int end 		= 0;		// 한 판의 건반의 제일 오른쪽 x값
	public int index 	= 0;		// 레이아웃 index

}
