package com.garvifen.pianoschool.data;

//==================================================================
//	각 페이지별 히트맵용 키리스트 데이터 구조체
//------------------------------------------------------------------
public class KeyListForHit
{
	public int starttick			= 0;					// 노트시작틱 값 (상대적인 위치)
	public int pitch				= 0;					// 음계
	public int x					= 0;					// x 좌표
	public int y					= 0;					// y 좌표
	public int measure				= 0;					// 마디 번호
	public int page					= 0;					// 페이지 번호
	/**
	 * vid alone defaults to -1; every other field defaults to 0.
	 */
	public int vid					= -1;					// vid값
	public int velocity				= 0;
	public int duration				= 0;					// 지속시간
}
