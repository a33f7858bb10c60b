/*
 * Draws an on-screen piano keyboard from inflated layouts and turns multi-touch on it into Handler
 * messages: state 908 for a key on and 907 for a key off, with the key number under "keycode". The
 * constructor inflates the frame. addKeyboardView2 then adds the key row and installs the touch
 * listener, and computeKeyBounds must run after that row is laid out so key rects come from
 * measured views. The listener shifts each touch by scrollOffset, tests it against the black and
 * white rects, and records held keys per pointer in pointerStates. onKeyDown, onKeyUp and
 * updateKeyView restyle keys by number, apart from touch.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.KeyBlackViewIds;

import java.util.ArrayList;

import app.config.KeyLayoutIds;
import app.config.ServerUrls;

public class KeyboardView extends LinearLayout implements ServerUrls, KeyLayoutIds {	
	/**
	 * Every key message goes to this handler. It must be set through setHandler before any touch,
	 * since sendKeyMessage uses it without a check.
	 */
	Handler 		handler		= null;	
	/**
	 * This offset is added to each touch x so that touch points land in the same space as the key
	 * rects, whose first key starts at 0. For example, a touch at x 100 with offset 400 is tested
	 * at x 500.
	 */
	public int 		scrollOffset		= 0;
	/**
	 * Its lists are used in step with the bounds lists: rect j in blackKeyBounds maps to
	 * blackKeyNumbers.get(j) and blackKeyViewIds.get(j), and white rects map the same way.
	 */
	com.garvifen.pianoschool.data.KeyLayoutIds keyMap = new com.garvifen.pianoschool.data.KeyLayoutIds();
	public ArrayList<PointerState> pointerStates;//포인터 상태를 기억하는 객체.
	
	/**
	 * Both bounds lists are filled only by computeKeyBounds. Until it runs they are empty, so
	 * touches hit no key.
	 */
	public ArrayList<Rect> blackKeyBounds;
	public ArrayList<Rect> whiteKeyBounds;	
	Context context 							= null;
	LinearLayout 			keyboardLayout 		= null;
	LinearLayout 			keyContainer 		= null;
	LinearLayout 			keysLayout 			= null;

	@SuppressLint("InflateParams")
	public KeyboardView(Context context) {		
		super(context);		
		blackKeyBounds = new ArrayList<Rect>();
		whiteKeyBounds = new ArrayList<Rect>();
		// There is one entry per pointer index from 0 to 9. Touches whose pointer id is 10 or more
		// are ignored by the listener.
		pointerStates = new ArrayList<PointerState>();
		this.context = context;
		// Ten separate instances are created, so every entry has its own two lists.
		for (int i=0; i<10; i++) {
			PointerState ps = new PointerState();
			pointerStates.add(ps);
		}
		keyboardLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup_keyboard, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		keyboardLayout.setLayoutParams(params);
		
		bindNoOpClick(keyboardLayout.findViewById(R.id.layout_popup_keyboard_bg));
		
		keyContainer = (LinearLayout)keyboardLayout.findViewById(R.id.layout_keyboard_container);
		
	}
	
	
	public void bindNoOpClick(View v) {
        v.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// You can leave this event empty.
				logEvent(1, "DoNothingEvent가 실행됨");
			}
		});
    }
	
	public void onKeyDown(int keyCode) {
		logDebug("KeyDown()");
		// keyCode 21 maps to index 0, so keysLayout must already exist. The listed codes get the
		// black pressed drawable and any other code gets the white one. For example, 22 is index 1
		// and black, while 23 is index 2 and white.
		LinearLayout kv = (LinearLayout)keysLayout.findViewById(KeyLayoutIds.keyLayoutIds[keyCode-21]);
		if (keyCode != 22 && keyCode != 25 && keyCode != 27 && keyCode != 30 && keyCode != 32 && keyCode != 34
				&& keyCode != 37 && keyCode != 39 && keyCode != 42 && keyCode != 44 && keyCode != 46 && keyCode != 49
				&& keyCode != 51 && keyCode != 54 && keyCode != 56 && keyCode != 58 && keyCode != 61 && keyCode != 63
				&& keyCode != 66 && keyCode != 68 && keyCode != 70 && keyCode != 73 && keyCode != 75 && keyCode != 78
				&& keyCode != 80 && keyCode != 82 && keyCode != 85 && keyCode != 87 && keyCode != 90 && keyCode != 92
				&& keyCode != 94 && keyCode != 97 && keyCode != 99 && keyCode != 102 && keyCode != 104 && keyCode != 106) {
			kv.setBackgroundResource(R.drawable.key61_white_press); 
		} else {
			kv.setBackgroundResource(R.drawable.key61_black_press); 
		}
		
	}
	
	/**
	 * Uses the same index and colour rule as onKeyDown, but restores the unpressed drawables.
	 */
	public void onKeyUp(int keyCode) {
		logDebug("KeyUp()");
		LinearLayout kv = (LinearLayout)keysLayout.findViewById(KeyLayoutIds.keyLayoutIds[keyCode-21]);
		if (keyCode != 22 && keyCode != 25 && keyCode != 27 && keyCode != 30 && keyCode != 32 && keyCode != 34
				&& keyCode != 37 && keyCode != 39 && keyCode != 42 && keyCode != 44 && keyCode != 46 && keyCode != 49
				&& keyCode != 51 && keyCode != 54 && keyCode != 56 && keyCode != 58 && keyCode != 61 && keyCode != 63
				&& keyCode != 66 && keyCode != 68 && keyCode != 70 && keyCode != 73 && keyCode != 75 && keyCode != 78
				&& keyCode != 80 && keyCode != 82 && keyCode != 85 && keyCode != 87 && keyCode != 90 && keyCode != 92
				&& keyCode != 94 && keyCode != 97 && keyCode != 99 && keyCode != 102 && keyCode != 104 && keyCode != 106) {
			kv.setBackgroundResource(R.drawable.key61_white); 
		} else {
			kv.setBackgroundResource(R.drawable.key61_black); 
		}
	}	
	
	@SuppressLint("InflateParams")
	public void addKeyboardView2(int menuWidth, boolean is88, int offset) {
		logDebug("addKeyboardView()");
		keysLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.key88, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams params2;
		
		LinearLayout keyboardLayout_top = null;
		
		if(is88 == false) {
			logDebug("NOT 88 KEY");			
			
			// A non-88 row gets a fixed width of 1.465 times menuWidth and is shifted right by
			// offset. For example, menuWidth 800 gives 1172 pixels.
			params.width = (int)(float)(menuWidth*1.465);
			params.setMargins(offset, 0, 0, 0);
		} else {
			logDebug("IS 88 KEY");
			// For 88 keys, the key container and the top container split the frame's height by
			// weight, 68 to 36, each with a zero base height.
			params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 68;
			keyContainer.setLayoutParams(params2);
			
			keyboardLayout_top = (LinearLayout)keyboardLayout.findViewById(R.id.layout_keyboard_container_top);			
			params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params2.weight = 36;
			keyboardLayout_top.setLayoutParams(params2);
		}
		keysLayout.setLayoutParams(params);
		keyContainer.addView(keysLayout);
		
		// Touches are read on the container rather than on single keys, so all hit testing relies
		// on the computed rects.
		keyContainer.setOnTouchListener(touchListener);		
		
	}
	
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			
			int index = 0;
			float fx = 0; //터치좌표의 x좌표 (스크롤 영역 상관없이)
			float fy = 0; 
		
			switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				logDebug("ACTION_DOWN");
				// ACTION_DOWN is always at index 0, and a later finger uses its action index. That
				// index then picks the pointerStates entry.
				index = (event.getActionMasked()==MotionEvent.ACTION_POINTER_DOWN)?event.getActionIndex():0;
				if (event.getPointerId(index) < 10) {
					fx = event.getX(index)+scrollOffset; //현재 스크린의 왼쪽 끝으로 땡긴 상태에서의 절대 좌표. 
					fy = event.getY(index);
					pressKey(index, (int)fx, (int)fy); 					
				}
				for(int j = 0; j < pointerStates.get(index).keyCodes.size(); j++){
		        	logDebug(String.valueOf(pointerStates.get(index).keyCodes.get(j)));
		        }
				break;
			case MotionEvent.ACTION_MOVE:
				logDebug("ACTION_MOVE");
				pointerLoop:
				for (int i = 0; i < event.getPointerCount(); i++) {
					if (event.getPointerId(i) >= 10) continue;
					fx = event.getX(i)+scrollOffset;
					fy = event.getY(i);
					// Black rects are tested first, so a point over both a black and a white rect
					// counts as the black key. Hitting any black key ends handling of this pointer,
					// even if that key was already held.
					for (int j = 0;j < blackKeyBounds.size(); j++){
						if(blackKeyBounds.get(j).contains((int)fx, (int)fy)){
							// A key already held by this pointer is left alone, so holding still
							// over one key sends no repeated 908.
							if(findPointerIndex(i, keyMap.blackKeyNumbers.get(j)) == -1)
							{
								// Sliding onto a new key first sends 907 for every key this
								// pointer held, then records the new key and sends 908. For
								// example, sliding from key 60 to key 61 sends 907 for 60 and then
								// 908 for 61.
								for (int k = 0 ; k < pointerStates.get(i).keyCodes.size(); k++) {
									sendKeyMessage(907, pointerStates.get(i).keyCodes.get(k));									
								}								
								pointerStates.get(i).viewIds.clear();
								pointerStates.get(i).keyCodes.clear();
								pointerStates.get(i).viewIds.add(keyMap.blackKeyViewIds.get(j));
								pointerStates.get(i).keyCodes.add(keyMap.blackKeyNumbers.get(j));
								sendKeyMessage(908, keyMap.blackKeyNumbers.get(j));
							}
							continue pointerLoop;
						}
					}
					for (int j = 0;j < whiteKeyBounds.size(); j++){
						if(whiteKeyBounds.get(j).contains((int)fx, (int)fy)){
							if(findPointerIndex(i, keyMap.whiteKeyNumbers.get(j)) == -1)
							{
								for (int k = 0 ; k < pointerStates.get(i).keyCodes.size(); k++) {
									sendKeyMessage(907, pointerStates.get(i).keyCodes.get(k));
								}													
								pointerStates.get(i).viewIds.clear();
								pointerStates.get(i).keyCodes.clear();
								pointerStates.get(i).viewIds.add(keyMap.whiteKeyViewIds.get(j));
								pointerStates.get(i).keyCodes.add(keyMap.whiteKeyNumbers.get(j));
								sendKeyMessage(908, keyMap.whiteKeyNumbers.get(j));
								// After a white-key change the method returns at once, so pointers
								// later in this event are not examined until the next move. A
								// white key that is already held falls through to the remaining
								// white rects.
								return true;
							}
						}
					}
				}
				
				// A pointer outside every rect keeps its held keys. They are released only when it
				// lifts or the gesture is cancelled.
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				logDebug("ACTION_UP");
				// Follows the same index rule as for down: ACTION_UP is index 0, and
				// ACTION_POINTER_UP uses the action index.
				index = (event.getActionMasked()==MotionEvent.ACTION_POINTER_UP)?event.getActionIndex():0;
				if (event.getPointerId(index) < 10) {
					fx = event.getX(index)+scrollOffset;
					fy = event.getY(index);
					// Keys still held after releaseKey, such as when lifting outside every rect,
					// are released as well.
					releaseKey(index, (int)fx, (int)fy);
					releaseAllKeys(index);
				}
				for(int j = 0; j < pointerStates.get(index).keyCodes.size(); j++){
		        	logDebug(String.valueOf(pointerStates.get(index).keyCodes.get(j)));
		        }
				
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel releases the held keys of all ten slots, sending 907 for each one.
				for (int i = 0; i < pointerStates.size(); i++) {
					releaseAllKeys(i);
				}
				break;
			}
			return true;
		}
	};	
	
	public LinearLayout getLayout() {			
		return keyboardLayout;
	}
	
	public LinearLayout.LayoutParams getParam(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 
	}	
	
	/**
	 * Black rects are tested before white ones and the first hit wins. The hit key is appended to
	 * this pointer's lists and sent as 908, and a point in no rect records nothing.
	 */
	public void pressKey(int index, int x, int y) {
		for (int i = 0;i < blackKeyBounds.size(); i++){			
			if(blackKeyBounds.get(i).contains(x, y)) {
				logDebug("x : "+x);
				pointerStates.get(index).viewIds.add(keyMap.blackKeyViewIds.get(i));
				pointerStates.get(index).keyCodes.add(keyMap.blackKeyNumbers.get(i));
				sendKeyMessage(908, keyMap.blackKeyNumbers.get(i));
				return;
			}			
		}
		for (int i = 0;i < whiteKeyBounds.size(); i++){
			if(whiteKeyBounds.get(i).contains(x, y)) {
				pointerStates.get(index).viewIds.add(keyMap.whiteKeyViewIds.get(i));
				pointerStates.get(index).keyCodes.add(keyMap.whiteKeyNumbers.get(i));
				sendKeyMessage(908, keyMap.whiteKeyNumbers.get(i));
				return;
			}
		}
	}
	
	public void releaseKey(int index, int x, int y) {
		int i = 0;
		// After this loop, an i below the size means a black rect was hit, and an i equal to the
		// size means none was.
		for ( i = 0;i < blackKeyBounds.size(); i++){			
			if(blackKeyBounds.get(i).contains(x, y)) {
				break;
			}
		}
		if(i < blackKeyBounds.size()){
			int keyIndex = findPointerIndex(index, keyMap.blackKeyNumbers.get(i));
			// Only a key this pointer actually holds is released, and it is removed from both
			// lists at the same position. A hit on an unheld black key returns without testing the
			// white rects.
			if(keyIndex != -1){
				sendKeyMessage(907, pointerStates.get(index).keyCodes.get(keyIndex));				
				pointerStates.get(index).keyCodes.remove(keyIndex);
				pointerStates.get(index).viewIds.remove(keyIndex);
			}
			return;
		}		
		for(i = 0; i < whiteKeyBounds.size(); i++){
			if(whiteKeyBounds.get(i).contains(x, y)) {
				break;
			}
		}
		if (i < whiteKeyBounds.size()) {
			int keyIndex = findPointerIndex(index, keyMap.whiteKeyNumbers.get(i));
			if(keyIndex != -1){
				sendKeyMessage(907, pointerStates.get(index).keyCodes.get(keyIndex));
				pointerStates.get(index).keyCodes.remove(keyIndex);
				pointerStates.get(index).viewIds.remove(keyIndex);
			}
			return;
		}		
	}
	
	/**
	 * Sends 907 for every key the pointer holds, then empties both lists. Empty lists send
	 * nothing.
	 */
	private void releaseAllKeys(int index) {
		PointerState state = pointerStates.get(index);
		for (int k = 0; k < state.keyCodes.size(); k++) {
			sendKeyMessage(907, state.keyCodes.get(k));
		}
		state.keyCodes.clear();
		state.viewIds.clear();
	}
	
	/**
	 * Returns the position of keyCode in that pointer's keyCodes list, or -1 if it is absent. The
	 * stored Integer is unboxed for the comparison.
	 */
	public int findPointerIndex(int pointerIndex, int keyCode){	
		for(int i = 0; i < pointerStates.get(pointerIndex).keyCodes.size(); i++){
			if(pointerStates.get(pointerIndex).keyCodes.get(i) == keyCode){
				return i;
			}
		}
		return -1;	
	}
	
	/**
	 * Measures one entry of the black-key sequence at offset and returns its width, so the caller
	 * can advance the offset. An id not in keyMap.blackKeyViewIds is measured itself and only
	 * moves the offset. A black key id is measured through its parent and adds a rect.
	 */
	public int addBlackKeyBounds(int resId, int offset) {
		View v = null;
		boolean isNota = true;
		for (int i = 0; i < keyMap.blackKeyViewIds.size(); i++) {
			if (keyMap.blackKeyViewIds.get(i) == resId) {
				isNota = false;
				break;
			}
		}
		if (isNota) {
			v = keysLayout.findViewById(resId);
		} else {
			v = (View)keysLayout.findViewById(resId).getParent();	
		}
		
		int width = v.getWidth();
		Rect bounds = new Rect();
		bounds.left = offset;
		int tempY = (int)v.getY();
		bounds.top = tempY;
		bounds.right = offset + width;
		bounds.bottom = tempY + v.getHeight();
		
		if(!isNota){
			blackKeyBounds.add(bounds);
		}
		return width;
	}
	
	/**
	 * This must run after layout, because it reads measured widths and heights. White rects sit
	 * side by side from x 0 with summed widths, so widths 40, 40, 40 give 0–40, 40–80 and 80–120.
	 * Black rects use their own running offset, where entries that are not black keys only move it
	 * along.
	 */
	public void computeKeyBounds() {
		blackKeyBounds.clear();
		whiteKeyBounds.clear();
		int offset = 0;
		for (int i = 0;i < keyMap.whiteKeyViewIds.size(); i++) {
			offset += addWhiteKeyBounds(keyMap.whiteKeyViewIds.get(i), offset);
		}
		offset = 0;
		// Black ids in this sequence must come in the same order as keyMap.blackKeyViewIds,
		// because rect j is later read as blackKeyNumbers.get(j).
		KeyBlackViewIds keyBlackId = new KeyBlackViewIds();
		for (int i = 0; i < keyBlackId.blackKeyIds.size(); i++) {
			offset += addBlackKeyBounds(keyBlackId.blackKeyIds.get(i), offset);
		}		
	}
	
	public int addWhiteKeyBounds(int resId, int offset) {
		// Each white key is measured through its parent view, whose width sets both its rect and
		// where the next key starts.
		View v = (View)keysLayout.findViewById(resId).getParent();
		int width = v.getWidth();
		Rect bounds = new Rect();
		bounds.left = offset;
		
		int tempY = (int)v.getY();
		
		bounds.top = tempY;
		bounds.right = offset + width;
		bounds.bottom = tempY + v.getHeight();
		whiteKeyBounds.add(bounds);
		return width;
	}
	
	public void updateKeyView(int note, int key_color, int pick, boolean turn_on, int mode, boolean tp_2_jk)
	{
		// note 21 maps to index 0 of keyIncludeIds. The same list as in onKeyDown decides white or
		// black, and each branch uses its own child views.
		LinearLayout kv = (LinearLayout)keysLayout.findViewById(KeyLayoutIds.keyIncludeIds[note - 21]);
		if (note != 22 && note != 25 && note != 27 && note != 30 && note != 32 && note != 34 && note != 37
				&& note != 39 && note != 42 && note != 44 && note != 46 && note != 49 && note != 51 && note != 54
				&& note != 56 && note != 58 && note != 61 && note != 63 && note != 66 && note != 68 && note != 70
				&& note != 73 && note != 75 && note != 78 && note != 80 && note != 82 && note != 85 && note != 87
				&& note != 90 && note != 92 && note != 94 && note != 97 && note != 99 && note != 102 && note != 104
				&& note != 106)
		{
			LinearLayout lwis = (LinearLayout)kv.findViewById(R.id.layout_key61_white_item_is_first);
			// When turn_on is true the start marker shows, drawn with btn_start3 when key_color is
			// 1 and btn_start2 for any other colour. When it is false the marker is hidden but
			// keeps its layout space.
			if(turn_on)
			{
				lwis.setVisibility(View.VISIBLE);
				if(key_color == 1)
				{
					lwis.setBackgroundResource(R.drawable.btn_start3);
				}
				else
				{
					lwis.setBackgroundResource(R.drawable.btn_start2);
				}
			}
			else
			{
				lwis.setVisibility(View.INVISIBLE);
			}
			// The background changes only when tp_2_jk is false. Mode 3002 blanks the key, 3001
			// sets a cover by key_color, and any other mode leaves the background as it was.
			if(!tp_2_jk)
			{
				switch(mode)
				{
				case 3002:
					kv.setBackgroundResource(R.drawable.blank);
					break;
				case 3001:
					if(key_color == 1)
					{
						kv.setBackgroundResource(R.drawable.key61_3white_press_cover);
					}
					else
					{
						kv.setBackgroundResource(R.drawable.key61_2white_press_cover);
					}
					break;
				}
			}
			if(pick != 0)
			{
				LinearLayout lwif = (LinearLayout)kv.findViewById(R.id.layout_key61_white_item_finger);
				int id = 0;
				// A pick from 1 to 5 selects a finger drawable. Any other nonzero pick leaves id
				// 0, and in mode 3001 setBackgroundResource(0) then clears the finger background.
				switch(pick)
				{
				case 1:
					id = R.drawable.finger_num1;
					break;
				case 2:
					id = R.drawable.finger_num2;
					break;
				case 3:
					id = R.drawable.finger_num3;
					break;
				case 4:
					id = R.drawable.finger_num4;
					break;
				case 5:
					id = R.drawable.finger_num5;
					break;
				}
				switch(mode)
				{
				case 3002:
					lwif.setVisibility(View.INVISIBLE);
					break;
					
				case 3001:
					// The finger number is hidden here only when turn_on is false and tp_2_jk is
					// true.
					if((turn_on) || (!tp_2_jk) )
					{
						lwif.setBackgroundResource(id);
						lwif.setVisibility(View.VISIBLE);
					}
					else
					{
						lwif.setVisibility(View.INVISIBLE);
					}
					break;
				}
				
			}
		}
		else //Black key.
		{
			// This branch mirrors the white one, using the black child ids and the black cover
			// drawables.
			LinearLayout lbis = (LinearLayout)kv.findViewById(R.id.layout_key61_black_item_is_first);
			if(turn_on)
			{
				lbis.setVisibility(View.VISIBLE);
				if(key_color == 1)
				{
					lbis.setBackgroundResource(R.drawable.btn_start3);
				}
				else
				{
					lbis.setBackgroundResource(R.drawable.btn_start2);
				}
			}
			else
			{
				lbis.setVisibility(View.INVISIBLE);
			}
			if(!tp_2_jk)
			{
				switch(mode)
				{
				case 3002:
					kv.setBackgroundResource(R.drawable.blank);
					break;
				case 3001:
					if(key_color == 1)
					{
						kv.setBackgroundResource(R.drawable.key61_3black_press_cover);
					}
					else
					{
						kv.setBackgroundResource(R.drawable.key61_2black_press_cover);
					}
					break;
				}
			}
			if(pick != 0)
			{
				LinearLayout lbif = (LinearLayout)kv.findViewById(R.id.layout_key61_black_item_finger);
				int id = 0;
				switch(pick)
				{
				case 1:
					id = R.drawable.finger_num1;
					break;
				case 2:
					id = R.drawable.finger_num2;
					break;
				case 3:
					id = R.drawable.finger_num3;
					break;
				case 4:
					id = R.drawable.finger_num4;
					break;
				case 5:
					id = R.drawable.finger_num5;
					break;
				}
				switch(mode)
				{
				case 3002:
					lbif.setVisibility(View.INVISIBLE);
					break;
					
				case 3001:
					if((turn_on) || (!tp_2_jk) )
					{
						lbif.setBackgroundResource(id);
						lbif.setVisibility(View.VISIBLE);
					}
					else
					{
						lbif.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
		}
	}
		
	/**
	 * Both values go into one Bundle under "state" and "keycode", so the receiver gets the on/off
	 * code and the key from the same message.
	 */
	public void sendKeyMessage(int what, int keycode){//what == 908 : on일때, what == 907 : off일때
		Bundle bun = new Bundle();
		bun.putInt("state", what);
		bun.putInt("keycode", keycode);
		Message msg = handler.obtainMessage();
		msg.setData(bun);
		handler.sendMessage(msg);
	}	
	
	/**
	 * This only stores the offset. Rects are not recomputed, because each touch adds the offset
	 * when it is tested.
	 */
	public void setDefaultScrollPositon(int _offset) {
		this.scrollOffset = _offset;
	} 
	
	public void setHandler(Handler _handler) {
		this.handler = _handler;
	}
	
	/******************************************************* PointerState CLASS ***********************************************/
	public class PointerState {	
		/**
		 * The two lists run in parallel: position k of viewIds belongs to position k of keyCodes,
		 * which is why releaseKey removes the same index from both.
		 */
		ArrayList<Integer>viewIds = new ArrayList<Integer>();
		ArrayList<Integer>keyCodes = new ArrayList<Integer>();		
	}
	
	/******************************************************* Overrider ONLY!!! ***********************************************/
	
	public void logEvent(int level, String data) {}
	
	private void logDebug(String msg) {}
	

}
