package com.garvifen.pianoschool.data;

//==================================================================
//	악보 전체에서 사용할 노트 정보 데이터 구조체
//------------------------------------------------------------------
public class KeyListForAll
{
	/**
	 * All fields start at zero and are filled in after construction.
	 */
	public int key					= 0;					// 노트 고유 번호
	public long offset				= 0;					// 노트 오프셋
	public long frame				= 0;					// 노트위치에 해당되는 프레임
	public int tick					= 0;					// 전체 페이지에서 노트의 틱 값 (상대적인 위치)
	public int status				= 0;					// 노트 상태
	public int end					= 0;					// 노트 엔드타임 (연주 끝마치는 틱값)
	public int pitch				= 0;					// 음계
	/**
	 * Only 0 and 1 are described for group.
	 */
	public int group				= 0;					// 0=treble(높은음자리표), 1=bass(낮은음자리표)
	public int velocity				= 0;					// 노트 속도
	public int hand					= 0;					// 손가락 정보 값
	public int accidental			= 0;					// 악보에서의 임시표
}
