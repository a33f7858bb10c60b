/*
 * Implements a piano-study screen that shows a scrolling list of score pages, each row drawn on
 * its own canvas view, alongside video playback and a synth base activity. Each page index n sets
 * four view ids in a row: 10000+n for the canvas layout, 20000+n for the canvas, 30000+n for the
 * follow cursor and 40000+n for the block layout. The adapter renumbers these ids whenever a
 * recycled row shows a different page. It then gives the row that page's bitmap and acts on the
 * shared update and delete flag lists to clear the row or schedule a redraw. A background thread
 * polls video progress every second and posts results and control hiding to the activity's
 * handlers.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;
import lib.core.audio.AudioPlayer;
import app.config.ServerUrls;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase implements  SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
	/** Canvas and touch views */
	public class ScoreCanvasView extends View implements Runnable, GestureDetector.OnGestureListener {

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        }

		@Override
		public void onLongPress(MotionEvent e) {
        }
		/**
		 * Returning false leaves scroll gestures unconsumed by this listener.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		/**
		 * Logs the view id each time a listener is attached, then delegates so the normal
		 * registration still happens.
		 */
		@Override
		public void setOnTouchListener(OnTouchListener l) {
			Study2.this.log(1, "setOnTouchListener Event(" + this.getId() + ") Fired!.");
            super.setOnTouchListener(l);
        }

        public Bitmap bitmap2;
	}

	/** Adapter for the score list. */
	public class ScoreListAdapter extends ArrayAdapter<ScoreListItem> {
		/** Stored list items. */
		private ArrayList<ScoreListItem> items;
		private ViewHolder holder = null;
		private Context context = null;
		/** Inflates list items from XML. */
		private LayoutInflater inflater = null;

		/**
		 * The superclass and items hold the same list reference, so size and position lookups see
		 * the same data.
		 */
		public ScoreListAdapter(Context context, int textViewResourceId, ArrayList<ScoreListItem> item_index) {
            super(context, textViewResourceId, item_index);
            this.items = item_index;
            this.context = context;
            inflater = LayoutInflater.from(context);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			int listCnt = this.items.size();
			int nCurSectionIdx = Study2.this.selectedViewId;
			// The row's info string is parsed as its page index, so info "3" targets canvas id
			// 20003. Non-numeric info throws NumberFormatException.
			final int curCanvasId = Integer.parseInt(this.items.get(position).info);
			final AbsListView.LayoutParams layParam = new 
					AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
							Study2.this.rowHeight);
			View v = convertView;
			if (v == null) {
				this.holder = this.new ViewHolder();
				// Inflated without a parent, so the row's width and height come only from the
				// layout params set next.
				v = inflater.inflate(com.garvifen.pianoschool.R.layout.scorelist_item, null);
			}
			v.setLayoutParams(layParam);
			if(v == null) {
				v.setTag(this.holder);
			}
			boolean needRedraw = false;
			int oldViewId = 0, k = 0;
			// The canvas is found by tag rather than id, because a recycled row still carries the
			// ids of the page it showed before.
			ScoreCanvasView MyCanvas = (ScoreCanvasView) v.findViewWithTag("MyView");
			if(MyCanvas != null) {
				// Subtracting the 20000 offset recovers the page index the row last showed. An id
				// of 20002 gives page 2.
				oldViewId = MyCanvas.getId()-20000;
				if(oldViewId != curCanvasId) {
					MyCanvas.setId(20000 + curCanvasId);
					needRedraw = true;
				}
			}
			if(needRedraw) {
				// 캔버스뷰와 관련된 모든 뷰를 변경한다.
				final RelativeLayout canvasLayout = (RelativeLayout) v.findViewById(10000 + oldViewId);
				if(canvasLayout != null) {
					canvasLayout.setId(10000 + curCanvasId);
				}
				final ImageView followCur = (ImageView) v.findViewById(30000 + oldViewId);
				if(followCur != null) {
					followCur.setId(30000 + curCanvasId);
				}
				final RelativeLayout blockLY = (RelativeLayout) v.findViewById(40000 + oldViewId);
				if(blockLY != null) {
					blockLY.setId(40000 + curCanvasId);
				}
			}
			
			final RelativeLayout itemLY2 = (RelativeLayout) v.findViewById(com.garvifen.pianoschool.R.id.frame_scorelist_item);
			if(itemLY2 != null)  {
				int nID = itemLY2.getId();
				log(1, "itemLY2 NOT NULL. (" + nID + ")");
			}
			ScoreCanvasView canvasById = (ScoreCanvasView) v.findViewById(20000 + curCanvasId);
			final RelativeLayout blockLY = (RelativeLayout) v.findViewById(40000 + curCanvasId);
			// The block layout is hidden only while blockActive is false. Otherwise its visibility
			// is left unchanged.
			if(blockLY != null && !blockActive)
			{ 
				blockLY.setVisibility(View.INVISIBLE);
				log(1, ">> fSetCloseBlock blockLY IS NOT NULL");
			} else {
				log(1, ">> fSetCloseBlock blockLY IS NULL");
			}
			if(MyCanvas != null) {
				// Throws IndexOutOfBoundsException if the page index is beyond the bitmap list.
				MyCanvas.bitmap = Study2.this.pageBitmaps.get(curCanvasId);
				
				// Flag lists are indexed by page minus one, so page 1 reads entry 0 and page 0
				// skips the flag checks.
				k = curCanvasId-1;
				if(k >= 0) {
					if(Study2.this.noteUpdateFlags.get(k))
					{	log(1, "score_note_update [" + k + "]");
						needRedraw = true;
                    } 
					// A pending delete overrides an update. The canvas is cleared and given a
					// blank canvasWidth by rowHeight bitmap, and the flag is reset so the clear
					// runs once.
					if(Study2.this.noteDeleteFlags.get(k)) {
						MyCanvas.drawCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
						MyCanvas.cachedBitmap = Bitmap.createBitmap(canvasWidth, rowHeight, Bitmap.Config.ARGB_8888);
						MyCanvas.invalidate();
						Study2.this.noteDeleteFlags.set(k, false);
						log(1, "score_note_deleteall : " + k + "," + MyCanvas.getTag());
						needRedraw = false;
                    }
                }
				if(needRedraw) {
					// A redraw is requested by setting both timestamps to 30 ms from now.
					Study2.this.drawingTime = System.currentTimeMillis() + 30;
					Study2.this.followTime = System.currentTimeMillis() + 30;
                }
            }
			ListView lvItemList = (ListView)parent.findViewById(com.garvifen.pianoschool.R.id.list_study_score);
			int listTopItem = lvItemList.getFirstVisiblePosition();
			int listBottomItem = lvItemList.getLastVisiblePosition();
			int listTotalItem = lvItemList.getCount();
			int nChilds = lvItemList.getChildCount();
			
			for(int i = 0; i < nChilds; ++i) {
				ViewGroup rl = (ViewGroup) lvItemList.getChildAt(i);
				if(rl != null) {
					RelativeLayout rl_item = (RelativeLayout) rl.findViewById(com.garvifen.pianoschool.R.id.frame_scorelist_item);
				}
			}
			return v;
		} 
		
		/** Holder object for a list row. */
		class ViewHolder {
		}
	}

	/** Video view used for full-screen playback. */
	private class FullScreenVideoView extends VideoView {
		public FullScreenVideoView(Context context) {
			super(context);
			log(1, ">> FullScreenVideoView Created. ");
        }
    }
	
	/** Polls the video progress once a second. */
	private class ProgressThread extends Thread {
		/**
		 * Checked before each one-second sleep, so a stop request can take up to a second to take
		 * effect.
		 */
		boolean stopped = false;
		public ProgressThread(VideoView vv) {
        }
		@Override
		public void run() {
			while(!stopped) {
				try {
					Thread.sleep(1000);
					// While playing, the progress in milliseconds is sent as the message's what
					// value. While paused with autoStart on, controllerStartTime keeps moving to
					// the current time.
					if(!isPaused) {
						int milliSec = updateVideoProgress();
						progressHandler.sendEmptyMessage(milliSec);
					}
					else  {
						if(autoStart) {
							controllerStartTime = System.currentTimeMillis();
						}
					}
					// Posted with zero delay and repeated every second while autoStart is on and
					// the progress bar is gone.
					if(autoStart && progressBar.getVisibility() == View.GONE)  {
						uiHandler2.postDelayed(controlsHideRunnable, 0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					log(1, ">> IllegalStateException.");
					break;
				}
			}
			log(1, ">> ProgressVideo exit");
		}
	}

	/** Orders key entries by ascending offset. */
	static class KeyListComparator implements Comparator<KeyListForAll> {
		@Override
		public int compare(KeyListForAll lhs, KeyListForAll rhs) {
			// Sorts by offset in ascending order: offsets 5 and 3 give 1, and equal offsets give
			// 0.
			if (lhs.offset > rhs.offset)
				return 1;
			if (lhs.offset < rhs.offset)
				return -1;
			return 0;
		}

	}

	private ProgressBar progressBar;
	boolean fullScreen;
	boolean isPaused;
	long controllerStartTime;
	ArrayList<ScoreListItem> scoreItems = new ArrayList<>();
	AudioPlayer audioPlayer = new AudioPlayer();
	ListView scoreListView = null;
	int canvasWidth = 0;
	int rowHeight = 0;

	/** Page bitmaps, one per score row. */
	ArrayList<Bitmap> pageBitmaps = new ArrayList<>();
	/**
	 * Indexed by page index minus one, like noteDeleteFlags.
	 */
	ArrayList<Boolean> noteUpdateFlags = new ArrayList<>();
	ArrayList<Boolean> noteDeleteFlags;
	int selectedViewId;
	boolean blockActive;
	public long drawingTime;
	public long followTime;
	boolean fullTouchMode;
	PointF touchStart;
	PointF touchEnd;
	int keyWidth;
	boolean isDragging;
	int currentSectionIndex;
	boolean autoStart;
	boolean isScrolling;

	/**
	 * A final field without an initializer must be assigned exactly once in a constructor.
	 */
	@SuppressLint("HandlerLeak")
	final Handler uiHandler2;
	private Runnable controlsHideRunnable;
	@SuppressLint("HandlerLeak")
	final Handler progressHandler;

}
