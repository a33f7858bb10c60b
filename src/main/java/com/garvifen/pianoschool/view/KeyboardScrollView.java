/*
 * Turns multi-touch input on a horizontally scrolling piano keyboard into key press and release
 * messages for a handler. Each draw rebuilds one rect per key from the key views' parents, in the
 * same order as keyMap's view-id lists, so a rect's index also picks the matching key number.
 * Touch points are shifted by the scroll offset and matched against those rects, with black rects
 * winning wherever both kinds contain a point. Each pointer slot keeps parallel lists of held view
 * ids and key codes; presses send state 908 and releases 907, each with the key number, and
 * setHandler must be called before any touch.
 */
package com.garvifen.pianoschool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import app.config.ServerUrls;

import com.garvifen.pianoschool.data.KeyLayoutIds;

import java.util.ArrayList;

public class KeyboardScrollView extends HorizontalScrollView implements ServerUrls {
    KeyLayoutIds keyMap;
    /**
     * Ten slots, chosen by a pointer's index in the event; touches whose pointer id is 10 or more
     * are ignored.
     */
    ArrayList<PointerKeys> pointerKeys;
    /**
     * Rebuilt on every draw; entry j lines up with entry j of keyMap's matching view-id and number
     * lists.
     */
    public ArrayList<Rect> blackKeyRects, whiteKeyRects;

    Rect visibleRect;
    Handler handler = null;
    /**
     * False until setScroll; while false, every draw snaps the scroll back to defaultScroll.
     */
    boolean scrollFixed;
    public int defaultScroll = 0;

    FrameLayout mainFrame, leftFrame, rightFrame;

    public void log(int aLogNum, String aLog) {}

    public KeyboardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        keyMap = new KeyLayoutIds();
        blackKeyRects = new ArrayList<>();
        whiteKeyRects = new ArrayList<>();
        pointerKeys = new ArrayList<>();
        scrollFixed = false;

        // Each of the ten entries has its own PointerKeys instance, so every pointer index reads and
        // writes its own pair of lists.
        for (int i = 0; i < 10; i++) pointerKeys.add(new PointerKeys());
    }

    private void logTouch(String s) {
        Log.i("KSV.LOG1", s);
    }

    private void updateVisibleRect() {
        // The first call only allocates and fills the rect.
        if (visibleRect == null) {
            visibleRect = new Rect();
            getLocalVisibleRect(visibleRect);
            return;
        }

        int oldBottom = visibleRect.bottom;
        getLocalVisibleRect(visibleRect);

        int measuredHeight = getMeasuredHeight();
        View view = getChildAt(0);

        if (oldBottom > 0 && measuredHeight > 0) {
            if (oldBottom != visibleRect.bottom) {
                view.getMeasuredHeight();
            }
        }
    }

    public void pressKey(int pointerId, int posX, int posY) {
        // Black rects are checked first, so a point in both a black and a white rect presses the
        // black key; only the first matching rect counts, and a point on no key does nothing.
        for (int j = 0; j < blackKeyRects.size(); j++) {
            if (blackKeyRects.get(j).contains(posX, posY)) {
                // Id and code are appended together, keeping the two lists aligned by index for
                // later removal.
                pointerKeys.get(pointerId).keyIds.add(keyMap.blackKeyViewIds.get(j));
                pointerKeys.get(pointerId).keyCodes.add(keyMap.blackKeyNumbers.get(j));
                sendKeyEvent(908, keyMap.blackKeyNumbers.get(j));
                return;
            }
        }

        for (int j = 0; j < whiteKeyRects.size(); j++) {
            if (whiteKeyRects.get(j).contains(posX, posY)) {
                pointerKeys.get(pointerId).keyIds.add(keyMap.whiteKeyViewIds.get(j));
                pointerKeys.get(pointerId).keyCodes.add(keyMap.whiteKeyNumbers.get(j));
                sendKeyEvent(908, keyMap.whiteKeyNumbers.get(j));
                return;
            }
        }
    }

    /**
     * Over a key, a release is sent only if it is one this pointer holds. Lifting over a
     * different key sends nothing. Lifting off every key releases all keys this pointer holds.
     */
    public void releaseKey(int pointerId, int posX, int posY) {
        // Same black-first order as pressKey, so a release lands on the key a press at that point
        // would have chosen.
        for (int j = 0; j < blackKeyRects.size(); j++) {
            if (blackKeyRects.get(j).contains(posX, posY)) {
                int index = indexOfCode(pointerId, keyMap.blackKeyNumbers.get(j));
                if (index != -1) {
                    sendKeyEvent(907, pointerKeys.get(pointerId).keyCodes.get(index));
                    // Both lists drop the same index so they stay aligned.
                    pointerKeys.get(pointerId).keyCodes.remove(index);
                    pointerKeys.get(pointerId).keyIds.remove(index);
                }
                return;
            }
        }

        for (int j = 0; j < whiteKeyRects.size(); j++) {
            if (whiteKeyRects.get(j).contains(posX, posY)) {
                int index = indexOfCode(pointerId, keyMap.whiteKeyNumbers.get(j));
                if (index != -1) {
                    sendKeyEvent(907, pointerKeys.get(pointerId).keyCodes.get(index));
                    pointerKeys.get(pointerId).keyCodes.remove(index);
                    pointerKeys.get(pointerId).keyIds.remove(index);
                }
                return;
            }
        }

        releaseAll(pointerId);
    }

    private void releaseAll(int pointerId) {
        PointerKeys pk = pointerKeys.get(pointerId);
        // Every held code gets its own release, in the order the keys were pressed, before both
        // lists are emptied.
        for (int q = 0; q < pk.keyCodes.size(); q++) sendKeyEvent(907, pk.keyCodes.get(q));
        pk.keyCodes.clear();
        pk.keyIds.clear();
    }

    public int indexOfCode(int pointerId, int keyCode) {
        for (int i = 0; i < pointerKeys.get(pointerId).keyCodes.size(); i++) {
            // Comparing against the int parameter unboxes the stored Integer, so the test is by
            // value.
            if (pointerKeys.get(pointerId).keyCodes.get(i) == keyCode) return i;
        }
        return -1;
    }

    /**
     * The rect comes from the key view's parent, in that parent's container coordinates. Its
     * position in blackKeyRects must match the position of viewId in blackKeyViewIds.
     */
    public void addBlackKeyRect(int viewId) {
        View v = findViewById(viewId);
        View parent = ((View) v.getParent());

        Rect rc = new Rect();
        rc.left = (int) parent.getX();
        rc.top = (int) parent.getY();
        rc.right = rc.left + parent.getWidth();
        rc.bottom = rc.top + parent.getHeight();
        blackKeyRects.add(rc);
    }

    public void rebuildKeyRects() {
        // Clearing first keeps one rect per id however often onDraw runs; order between white and
        // black is irrelevant because each goes to its own list.
        blackKeyRects.clear();
        whiteKeyRects.clear();

        for (int i = 0; i < keyMap.whiteKeyViewIds.size(); i++) {
            addWhiteKeyRect(keyMap.whiteKeyViewIds.get(i));
        }

        for (int i = 0; i < keyMap.blackKeyViewIds.size(); i++) {
            addBlackKeyRect(keyMap.blackKeyViewIds.get(i));
        }
    }

    public void addWhiteKeyRect(int viewId) {
        // Mirrors addBlackKeyRect: its list index must match viewId's position in whiteKeyViewIds,
        // and an id not found in this view's subtree makes findViewById return null, so this
        // throws.
        View v = findViewById(viewId);
        View parent = ((View) v.getParent());

        Rect rc = new Rect();
        rc.left = (int) parent.getX();
        rc.top = (int) parent.getY();
        rc.right = rc.left + parent.getWidth();
        rc.bottom = rc.top + parent.getHeight();
        whiteKeyRects.add(rc);
    }

    public void sendKeyEvent(int event, int keyCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", event);
        bundle.putInt("keycode", keyCode);

        // handler is null until setHandler, so a touch before that throws here.
        Message msg = handler.obtainMessage();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!scrollFixed) {
            // Until setScroll fixes the position, each draw restores defaultScroll and overrides
            // any other scroll change.
            scrollTo(defaultScroll, 0);
        }
        log(1, "KeyboardScroll_onDraw.");
        // Rects follow the current layout because they are rebuilt on every draw; touches before
        // the first draw find no keys.
        rebuildKeyRects();
        updateVisibleRect();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int idx = 0;

        // Every path returns true and super.onTouchEvent is never called, so the built-in drag
        // scrolling does not run; the horizontal position changes only through scrollTo.
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:

            // ACTION_DOWN falls through with idx 0, the first pointer; a later finger uses its
            // action index.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    idx = ev.getActionIndex();
                }

                // The id limit protects the ten slots, while the slot itself is picked by idx, the
                // pointer's index in this event.
                if (ev.getPointerId(idx) < 10) {
                    // x is shifted by the current scroll position so it lines up with the rects'
                    // content coordinates.
                    pressKey(idx, (int) (ev.getX(idx) + getScrollX()), (int) ev.getY(idx));
                }

                logTouch("down >>>>>>>>>");

                for (int i = 0; i < pointerKeys.get(idx).keyCodes.size(); i++) {
                    logTouch(String.valueOf(pointerKeys.get(idx).keyCodes.get(i)));
                }

                break;

            case MotionEvent.ACTION_POINTER_UP:

            case MotionEvent.ACTION_UP:
                // ACTION_UP shares this path with ACTION_POINTER_UP; for the last finger idx stays
                // 0.
                idx = 0;

                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                    idx = ev.getActionIndex();
                }

                if (ev.getPointerId(idx) < 10) {
                    releaseKey(idx, (int) (ev.getX(idx) + getScrollX()), (int) ev.getY(idx));
                }

                logTouch("up >>>>>>>>>");

                for (int i = 0; i < pointerKeys.get(idx).keyCodes.size(); i++) {
                    logTouch(String.valueOf(pointerKeys.get(idx).keyCodes.get(i)));
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel releases every key held in all ten slots.
                for (int i = 0; i < pointerKeys.size(); i++) releaseAll(i);
                break;

            case MotionEvent.ACTION_OUTSIDE:
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding: each pointer is tested against the rects at its current position.
                for (int ptrIndex = 0; ptrIndex < ev.getPointerCount(); ptrIndex++) {
                    if (ev.getPointerId(ptrIndex) < 10) {
                        int X = (int) (ev.getX(ptrIndex) + getScrollX()); // 피아노 건반 터치 좌표 (X) - 메인 View 의 스크롤 이동량...
                        int Y = (int) ev.getY(ptrIndex);

                        // A pointer over any black key ends handling of this move event, whether
                        // or not its key changed, so later pointers in the same event wait for the
                        // next move.
                        for (int j = 0; j < blackKeyRects.size(); j++) {   // 까만 건반
                            if (blackKeyRects.get(j).contains(X, Y)) {
                                int index = indexOfCode(ptrIndex, keyMap.blackKeyNumbers.get(j));
                                // 눌려지지 않았던 건반이면, 눌려진 상태로 바꿈
                                if (index == -1) {
                                    // Moving onto a new key releases everything the slot held, so
                                    // after a slide the slot holds just this key.
                                    for (int q = 0; q < pointerKeys.get(ptrIndex).keyCodes.size(); q++) {
                                        sendKeyEvent(907, pointerKeys.get(ptrIndex).keyCodes.get(q));
                                    }

                                    pointerKeys.get(ptrIndex).keyCodes.clear();
                                    pointerKeys.get(ptrIndex).keyIds.clear();
                                    pointerKeys.get(ptrIndex).keyIds.add(keyMap.blackKeyViewIds.get(j));
                                    pointerKeys.get(ptrIndex).keyCodes.add(keyMap.blackKeyNumbers.get(j));
                                    sendKeyEvent(908, keyMap.blackKeyNumbers.get(j));
                                }

                                return true;
                            }
                        }

                        for (int j = 0; j < whiteKeyRects.size(); j++) {  // 흰색 건반
                            // A white key is taken only if this slot does not hold it yet; over a
                            // held white key the loop goes on, and a pointer over no key keeps
                            // whatever it holds.
                            if (whiteKeyRects.get(j).contains(X, Y) && indexOfCode(ptrIndex, keyMap.whiteKeyNumbers.get(j)) == -1) {
                                for (int q = 0; q < pointerKeys.get(ptrIndex).keyCodes.size(); q++) {
                                    sendKeyEvent(907, pointerKeys.get(ptrIndex).keyCodes.get(q));
                                }

                                pointerKeys.get(ptrIndex).keyCodes.clear();
                                pointerKeys.get(ptrIndex).keyIds.clear();
                                pointerKeys.get(ptrIndex).keyIds.add(keyMap.whiteKeyViewIds.get(j));
                                pointerKeys.get(ptrIndex).keyCodes.add(keyMap.whiteKeyNumbers.get(j));
                                sendKeyEvent(908, keyMap.whiteKeyNumbers.get(j));

                                return true;
                            }
                        }
                    }
                }

                break;
        }

        return true;
    }

    public void setDefaultScrollPositon(int scroll) {// 피아노 scroll 영역의 초기 지정 위치
        // Applied only while scrollFixed is false, that is until setScroll is first called.
        defaultScroll = scroll;
    }

    public void setFrameLayoutLeft(FrameLayout frameLayout) {
        leftFrame = frameLayout;
    }

    public void setFrameLayoutMain(FrameLayout frameLayout) {
        mainFrame = frameLayout;
    }

    public void setFrameLayoutRight(FrameLayout frameLayout) {
        rightFrame = frameLayout;
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public class PointerKeys {
        /**
         * Parallel lists: entry i of each describes the same held key.
         */
        ArrayList<Integer> keyIds = new ArrayList<>();
        ArrayList<Integer> keyCodes = new ArrayList<>();
    }

    public void setScroll(int scrollX) {
        // From now on onDraw no longer resets the scroll to defaultScroll.
        scrollFixed = true;
        scrollTo(scrollX, 0);
    }

}
