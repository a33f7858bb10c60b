/*
 * Holds a piano study screen's score, note and playback state and draws a moving cursor across
 * score page views that follow the sound manager's tick position. Each ScoreCanvasView reads and
 * writes the activity's shared fields (selectedViewId, currentSection, bgSoundPending,
 * followPending, fitScale, cursorX2). In updateViewPosition it turns the current tick into a
 * cursor x in canvas pixels and then posts that result to its Handler as Bundle messages keyed by
 * "state". Attaching a view that has an id starts a thread with the view as its Runnable, and
 * pause and resume toggle a flag under a shared lock. NoteOrderComparator orders note items by
 * tick, then note number, then track.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiInputPort;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import app.common.audio.AudioPlayer;
import app.config.ServerUrls;
import app.popup.BpmPopup;
import app.popup.HandsPopup;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.PreCountManager;
import com.garvifen.pianoschool.data.ViewLayoutParams;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;

@android.annotation.SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls
{
	/**
	 * Source of playback state for cursor placement: paused flag, current and next note indexes
	 * (nowTickPos, nextTickPos), current tick, and lastTick, lastXPos and tickOffset for the final
	 * note.
	 */
	SoundManager soundManager;
	PreCountManager cursor;
	ImageView iconImage;
	TextView infoText;
	LinearLayout mainLayout;
	int itemIndex;
	MidiDeviceInfo[] midiDeviceInfos;
	boolean optionEnabled;
	boolean isLoading;
	MidiInputPort midiInputPort;
	LinearLayout subLayout;

	ScoreAdapter scoreAdapter = null;

	ArrayList<ScoreListItem> scoreItems = new ArrayList<ScoreListItem>();
	ArrayList<KeyPressState> keyItems = new ArrayList<KeyPressState>();

	AudioPlayer _sp = new AudioPlayer();

	ListView scoreListView = null;

	AnimationDrawable loadingAnimation = null;

	BpmPopup bpmPopup = null;
	HandsPopup handsPopup = null;

	int canvasWidth=0;
	int rowHeight=0;

	ArrayList<String> pageNames = new ArrayList<String>();
	ArrayList<Bitmap> pageBitmaps2 = new ArrayList<Bitmap>();
	ArrayList<Boolean> pageVisible = new ArrayList<Boolean>();
	ArrayList<Boolean> pageDrawn;

	/**
	 * Holds a page index plus 20000 and is compared with each view's getId(), so only the view
	 * whose id matches draws and reports the cursor.
	 */
	int selectedViewId;
	/**
	 * Layout-space cursor x, used while paused with no pending section; it is scaled by
	 * canvasWidth / layoutWidth like every other cursor value.
	 */
	float cursorX;
	int nowPos;
	int beatCount;
	int layoutWidth;
	int layoutInnerWidth;
	int barSpacing;
	int marginTop;
	boolean blockActive;
	/**
	 * Indexed by soundManager.nowTickPos, nextTickPos and nowPos; each item supplies pageIndex,
	 * xPos and tick for cursor interpolation.
	 */
	ArrayList<NoteDataItem> noteItems;
	/**
	 * Last computed cursor x in canvas pixels; cursorX2 is its truncated int and is the value
	 * posted to the handler.
	 */
	public float fitScale;
	public int cursorX2;
    public boolean autoAccompany;
    public boolean autoScroll;
	PointF touchStart;
	PointF touchEnd;
	PointF dragPoint;
	int keyWidth;
	int endXOffset;
	/**
	 * Set while a section is being tracked; cleared when the section ends or currentSection is
	 * null, which returns the paused cursor to cursorX.
	 */
	boolean bgSoundPending;
	/**
	 * Makes the page-advance step fire at most once per section; reset when the section ends.
	 */
	boolean followPending;
	boolean isDragging;
	/**
	 * As read by updateViewPosition: marginTop is the end tick, marginLeft the start tick,
	 * marginRight the tick span, weight and alpha the start and end x, and visible gates the page
	 * change.
	 */
	ViewLayoutParams currentSection;
	int newPageTick;
	int currentSectionIndex;
	int currentPageIndex;
	boolean isAutoPlay;
	ProgressThread progressThread;
	float dropSpeed;
	boolean drawLines;

    private Runnable autoScrollTask;

	/**
	 * Score page view that computes the cursor position for its page and reports it, plus focus
	 * changes, as messages to the handler given at construction.
	 */
	public class ScoreCanvasView extends View implements Runnable, GestureDetector.OnGestureListener
	{
		private Paint drawPaint;
		private Bitmap cachedBitmap;
		private Canvas drawCanvas;
        public Bitmap bitmap = null;
        public Bitmap bitmap2;
		public Paint dimPaint;
		public Rect rectFirst = new Rect(0,0,100,100);
		public Rect dstRect = new Rect(0, 0, 100, 100);
		public boolean attached = true;
		public Paint labelPaint;
		public Bitmap backBitmap;
		private GestureDetector gestureDetector;
		Handler eventHandler=null;

		/**
		 * Set by pause and cleared by resume, always while holding lock, so a thread waiting on
		 * lock can see the change.
		 */
		private boolean isTouched;
		private Object lock;


		/* Constructor Method */
		@SuppressLint("NewApi")
		public ScoreCanvasView(Context context, Handler handler) {
			super(context);
			this.eventHandler=handler;
			this.lock = new Object();
			this.isTouched = false;

			initPaints(); // view 생성
		}

		@Override
		public void addOnAttachStateChangeListener(OnAttachStateChangeListener listener) {
			log(1, "addOnAttachStateChangeListener Event(" + getId() + ")1 Fired!.");
			super.addOnAttachStateChangeListener(listener);
			log(1, "addOnAttachStateChangeListener Event(" + getId() + ")2 Fired!.");
		}

		/* Event Handling */
		@Override
		public boolean onDown(MotionEvent arg0) {
			log(1, "onDown Event(" + getId() + ") Fired!.");
			return true;
		}

		void initPaints()
		{
			this.setLongClickable(true);
			this.gestureDetector = new GestureDetector(this);

			dimPaint = new Paint();
			dimPaint.setAlpha(120);
			
			// Text size scales with canvas width, e.g. 1560 / 78 = 20 pixels; integer division
			// rounds down.
			int textsize = canvasWidth / 78;
			labelPaint = new Paint();
			labelPaint.setAntiAlias(true);
			labelPaint.setTextSize(textsize);
			labelPaint.setColor(Color.parseColor("#FB549B"));

			// Both unit icons are scaled to barSpacing*canvasWidth/930 by marginTop*rowHeight/230
			// with integer math, e.g. barSpacing 30 and canvasWidth 1860 give a width of 60.
			backBitmap = Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.icon_unit_red_s)).getBitmap(), barSpacing*canvasWidth/930, marginTop*rowHeight/230, true);
			bitmap2 = Bitmap.createScaledBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.icon_unit_gold_s)).getBitmap(), barSpacing*canvasWidth/930, marginTop*rowHeight/230, true);
			drawPaint = new Paint();
			drawPaint.setAntiAlias(true);
			// Off-screen bitmap the size of one row; drawCanvas draws into it and clearCanvas
			// wipes it.
			cachedBitmap = Bitmap.createBitmap(canvasWidth, rowHeight, Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(cachedBitmap);
		}

		public void pause()
		{
			/* Pause Thread */
			synchronized(lock) {
				isTouched = true;
			}
		}

		public void resume()
		{
			/* Notify Thread !! */
			synchronized(lock) {
				isTouched = false;
				// Wakes every thread waiting on lock so it can read the cleared flag.
				lock.notifyAll();
			}
		}

		/**
		 * Branch labels are appended to strRouteInfo as each case is chosen, so the log shows
		 * which path set the cursor.
		 */
		public void updateViewPosition()
		{
			// !!!! TODO 주의 함수 중간에 exit 해서는 안됨.
			String strRouteInfo="";

			if(soundManager.isPaused()) {
            strRouteInfo += "> GetStat(True) ";

            if (this.getId() == selectedViewId && bgSoundPending && currentSection != null)     //현재 선택된 마디이므로 Cursor 표시를 한다.
            {
                strRouteInfo += "> 1. ";
                int nowTick = soundManager.getNowTickFromLoading();

                if (currentSection.marginTop > nowTick) {   // 현재 영역 이내......
                    strRouteInfo += "> 가. ";

                    if (!isDragging)   // 드래그 중이 아닌 상태
                    {
                        strRouteInfo += "> (1) ";
                        // Linear interpolation from weight to alpha over the section's ticks; the
                        // float cast keeps the fraction from truncating. E.g. weight 100, alpha
                        // 500, marginLeft 0, marginRight 400, nowTick 200 give 300, and with
                        // canvasWidth 1080 and layoutWidth 540 that becomes 600.
                        fitScale = (currentSection.weight + (currentSection.alpha - currentSection.weight) * ((float) (nowTick - currentSection.marginLeft) / currentSection.marginRight)) * canvasWidth / layoutWidth;    // 현재 Line 내에서의 보정 값.
                        cursorX2 = (int) fitScale;
                    } else  // 사용자 드래그 상태
                    {
                        strRouteInfo += "> (2) ";
                        if (newPageTick > nowTick)  // 새로운 Page 의 Tick 보다 Playing 중이라면....
                        {
                            strRouteInfo += "> (가) ";
                            // While dragging and before newPageTick, the cursor runs from weight
                            // to the layout's right edge over currentPageIndex ticks.
                            fitScale = (currentSection.weight + (layoutWidth - currentSection.weight) * ((float) (nowTick - currentSection.marginLeft) / currentPageIndex)) * canvasWidth / layoutWidth;
                            cursorX2 = (int) fitScale;
                        } else {
                            strRouteInfo += "> (나) ";

                            // When the note now playing belongs to another page, the selected id
                            // is derived again from that note and focus moves there before the
                            // cursor is computed.
                            int n_o = noteItems.get(soundManager.nowTickPos).pageIndex;         // 현재 Note Odr.
                            if (n_o != selectedViewId - 20000) {
                                selectedViewId = noteItems.get(soundManager.nowTickPos).pageIndex + 20000;      // ViewID 보정...
                                sendMoveFocusMessage(selectedViewId - 20000);
                                log(1, ">> sendMoveFocusMessage > m_SelectedViewID - " + selectedViewId + ", strRouteInfo - " + strRouteInfo);
                            }

                            // After the page break, the cursor runs from currentSectionIndex to
                            // alpha over the ticks left once currentPageIndex ticks past
                            // marginLeft have elapsed.
                            fitScale = (currentSectionIndex + (currentSection.alpha - currentSectionIndex) * ((float) (nowTick - (currentSection.marginLeft + currentPageIndex)) / (currentSection.marginRight - currentPageIndex))) * canvasWidth / layoutWidth;
                            cursorX2 = (int) fitScale;
                        } // end if... else...
                    }

                    /* 새로운 Page 로 넘어가기 설정.  */
                    if (currentSection.marginTop < nowTick + 10 && !followPending)     //Page 넘어갈 타이밍....
                    {
                        if (currentSection.visible)
                        {
                            selectedViewId = noteItems.get(nowPos).pageIndex + 20000;      // Page 변경 다음 Page ID 로 변경.
                            sendMoveFocusMessage(selectedViewId - 20000);
                        }
                        followPending = true;
                    }
                } else {
                    // Section finished: the cursor is parked at the section's final x, and state
                    // is cleared so the next section can start. The move to the next note (or the
                    // repeat's target) scrolls the list, so it runs on the UI thread, unless the lesson
                    // has been destroyed by then.
                    strRouteInfo += "> 나. ";      // 마지막 Tick... Scrolling....
                    // Read before currentSection is cleared on the next line, because the final
                    // cursor position below still needs it.
                    float lastAlpha = currentSection.alpha;
                    currentSection = null;
                    bgSoundPending = false;
                    Study2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!Study2.this.isDestroyed()) advanceAfterRepeat();
                        }
                    });
                    followPending = false;

                    fitScale = lastAlpha * canvasWidth / layoutWidth;   // Section 의 맨 마지막 값으로 치환하여 화면 Auto Scrolling...
                    cursorX2 = (int) fitScale;
                } // end if ... else...
            } else {
                strRouteInfo += "> 2. ";
                // A pending flag without a section is dropped, so the cursor falls back to
                // cursorX.
                if (currentSection == null) bgSoundPending = false;
                if (!bgSoundPending) fitScale = cursorX * canvasWidth / layoutWidth;
                cursorX2 = (int) fitScale;     // Play Focus Bar Cursor 위치
            } // end if.... else....

		} else // 연주 중 상태......
		{
            strRouteInfo += "> GetStat(False)";
            if (soundManager.nowTickPos < noteItems.size() && this.getId() == selectedViewId) {
                int nextLineTick;
                int nowLineTick;
                float lineHeadPos;
                float lineDiff;
                float tickDiff;

                // The tick-to-x slope has three cases: the next note is on another page (run to
                // the inner layout width), this is the last tick (run to lastXPos over
                // tickOffset), or the next note is on the same page.
                if (noteItems.get(soundManager.nextTickPos).pageIndex != noteItems.get(soundManager.nowTickPos).pageIndex) {
                    lineHeadPos = layoutInnerWidth;        // Line 끝 위치
                    lineDiff = lineHeadPos - noteItems.get(soundManager.nowTickPos).xPos;
                    nextLineTick = noteItems.get(soundManager.nextTickPos).tick;     // 다음 Line Tick.
                    nowLineTick = noteItems.get(soundManager.nowTickPos).tick;     // 현재 Line Tick.
                    tickDiff = nextLineTick - nowLineTick;
                } else if (noteItems.get(soundManager.nowTickPos).tick >= soundManager.lastTick) {	// Last Playing Tick.
                    lineDiff = soundManager.lastXPos - noteItems.get(soundManager.nowTickPos).xPos;      		// Tick 끝 위치
                    tickDiff = (soundManager.tickOffset - noteItems.get(soundManager.nowTickPos).tick);

                    log(1, ">> Last ONE > diff_xpos - " + lineDiff + ", diff_tick - " + tickDiff + ", mLastXPos - " + soundManager.lastXPos);
                } else {
                    lineDiff = noteItems.get(soundManager.nextTickPos).xPos - noteItems.get(soundManager.nowTickPos).xPos;
                    nextLineTick = noteItems.get(soundManager.nextTickPos).tick;     // 다음 Line Tick.
                    nowLineTick = noteItems.get(soundManager.nowTickPos).tick;     // 현재 Line Tick.
                    tickDiff = nextLineTick - nowLineTick;
                }

                int tickLine1 = noteItems.get(soundManager.nowTickPos).xPos;       // 라인 시작 점.
                int tickNow = soundManager.getNowTick();

                // Interpolates between the current and next note positions, e.g. xPos 200,
                // lineDiff 100, tickDiff 480 and 240 ticks elapsed give 250 before canvas scaling.
                fitScale = (tickLine1 + ((lineDiff / tickDiff) * (tickNow - noteItems.get(soundManager.nowTickPos).tick))) * canvasWidth / layoutWidth;
                cursorX2 = (int) fitScale;
                if (selectedViewId != noteItems.get(soundManager.nowTickPos).pageIndex + 20000) {
                    log(1, "Page Change!!!");
                    selectedViewId = noteItems.get(soundManager.nowTickPos).pageIndex + 20000;
                    sendMoveFocusMessage(selectedViewId - 20000);
                }
            } // end > nowTick...
        } // end if.... else.....


        // The selected view posts its cursor with its id plus 10000, and every other view posts a
        // focus message with its own id plus 10000.
        if (this.getId() == selectedViewId) sendPositionMessage(selectedViewId + 10000, cursorX2);      	// 현재 Cursor Bar Position... 실질적 그려야할 위치.
        else sendFocusMessage(this.getId() + 10000);

	}

		/**
		 * All four senders build a Bundle whose "state" key distinguishes the message for the
		 * handler; this one uses 6003 together with a "vid".
		 */
		public void sendFocusMessage(int msg)
		{
			Bundle b = new Bundle();
			b.putInt("state", 6003);
			b.putInt("vid", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		public void sendStateMessage(int msg)
		{
			Bundle b = new Bundle();
			b.putInt("state", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		/**
		 * State 6002 carries both the view id and the cursor x as "posx".
		 */
		public void sendPositionMessage(int vid, int msg) {
			Bundle b = new Bundle();
			b.putInt("state", 6002);
			b.putInt("vid", vid);
			b.putInt("posx", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		/**
		 * State 6005 carries the page index that focus should move to.
		 */
		public void sendMoveFocusMessage(int msg) {
			Bundle b = new Bundle();
			b.putInt("state", 6005);
			b.putInt("vid", msg);

			Message sendMsg = eventHandler.obtainMessage();
			sendMsg.setData(b);
			eventHandler.sendMessage(sendMsg);
		}

		public void clearCanvas() {
			// CLEAR mode resets every pixel of the cached bitmap to transparent, whatever it held
			// before.
			drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();

			// -1 is View.NO_ID, so views without an id never start a thread; each later attach
			// starts another one.
			if (this.getId() != -1) {
				this.attached = true;

				new Thread(this).start();
			}
		}

		@Override
		public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Clears the attached flag and drops the bitmap and dim paint references when the view
		// leaves the window.
		this.attached = false;
		this.bitmap = null;
		this.dimPaint = null;
	}

	} // end class ScoreCanvasView.....

	/**
	 * Ascending by tick, then noteNumber, then trackIndex; 0 only when all three match. E.g. equal
	 * ticks with noteNumber 60 against 64 give -1.
	 */
	static class NoteOrderComparator implements Comparator<NoteDataItem>
	{
		@Override
		public int compare(NoteDataItem a, NoteDataItem b)
		{
			int nResult = -1;

			if(a.tick >= b.tick)
			{
				if(a.tick > b.tick)
				{
					nResult = 1;
				}
				else
				{
					if(a.noteNumber >= b.noteNumber)
					{
						if(a.noteNumber > b.noteNumber)
						{
							nResult = 1;
						}
						else
						{
							if(a.trackIndex >= b.trackIndex)
							{
								if(a.trackIndex > b.trackIndex)
								{
									nResult = 1;
								}
								else
								{
									nResult = 0;
								}
							}
						}
					}
				}
			}

			return nResult;
		}
	}
}
