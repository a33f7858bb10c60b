/*
 * Renders rows of a piano score, each as its own ScoreCanvasView whose view id decides which row
 * data it draws. onDraw stacks layers on one canvas: a background bitmap, then a key marker per
 * entry of activeKeys, then touched keys from hitKeys, finger numbers from keyItems, and
 * connecting lines kept in an offscreen cachedBitmap. The key markers appear only on the view
 * whose id equals selectedViewId, and only while soundManager and keyboardController are both
 * paused. Per-row offscreen images live in pageBitmaps2, indexed by view id minus 20001, and
 * pageDirty flags the rows whose stored image must be copied back into the view.
 * NoteOrderComparator sorts note data by measure, then tick, then pitch.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.midi.MidiDeviceInfo;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import app.core.audio.AudioPlayer;
import app.config.ServerUrls;
import app.popup.GetProPopup;
import app.popup.HandsPopup;
import app.popup.VideoPopupView;
import com.garvifen.pianoschool.data.ChannelOffsets;
import com.garvifen.pianoschool.data.FloatSettings;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.NoteEvent2;
import com.garvifen.pianoschool.data.RunningStatusFilter;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.SoundManager;
import com.garvifen.synthesizer.android.app.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;

@SuppressLint("NewApi")
public class Study2 
extends SynthActivityBase
implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls
{
	/**
	 * fingeringEnabled switches the finger-number layer of ScoreCanvasView.onDraw on or off.
	 */
	public boolean		hasPendingRedraw, viewerMode, fingeringEnabled;
	/**
	 * Horizontal position of every pressed-key marker drawn in onDraw; only the vertical
	 * coordinate varies from key to key.
	 */
	public int			cursorX2;
	/**
	 * Id of the one ScoreCanvasView that draws the pressed-key layer and calls isPlaybackBlocked
	 * at the end of onDraw; every other view skips both.
	 */
	int selectedViewId;
	//	
	int blockEndPosX, canvasWidth, bpm;	
	/**
	 * rowHeight is each view's fixed measured height and also the vertical shift used when a
	 * connecting line crosses into another row; layoutWidth and layoutGap are the divisors that
	 * scale finger-number positions to pixels.
	 */
	int rowHeight, layoutWidth, layoutGap;
	/**
	 * In onDraw only the beatWidth value -1 matters: it shifts the key index up by one.
	 */
	int layoutCount, beatWidth;
	int nowPos, marginTop, keyWidth, keyHeight;
	int firstKey, beatCount;
	/**
	 * A value of 1 in clef1Type or clef2Type selects a different vertical band for staff 1 or
	 * staff 2 markers in onDraw.
	 */
	int clef1Type, clef2Type;
	//
	float lineSpacing, cursorX;
	float noteSpacing;
	//	
	MidiDeviceInfo[] 		midiDevices;			
	//	
	FloatSettings activeOverlay, lineEnd;
	ImageView 	nextButton; 
	ImageView	blockImage; 
	ImageView	coverImage;
	TextView	infoText;
	
	AudioPlayer                 audioPlayer             = new AudioPlayer();
	
	HandsPopup handsPopup = null;
	//
	VideoPopupView controller = null;
	//		
	GetProPopup gestureHelper = null;
	//
	ArrayList<ScoreListItem> 	scoreItems 	= new ArrayList<ScoreListItem>();
	
	//	악보가 그려진 BitMap객체
	ArrayList<Bitmap> pageBitmaps2 = new ArrayList<Bitmap>();

	/**
	 * One flag per entry of pageBitmaps2, at the same index; true makes onDraw copy that stored
	 * image into the view's drawCanvas, after which the flag is set back to false.
	 */
	ArrayList<Boolean> pageDirty = new ArrayList<Boolean>();

	//	
	boolean				dawing, fullVideoPaused;
	/**
	 * drawLines gates the whole line layer, including the blit of cachedBitmap and the bookkeeping
	 * with pageBitmaps2 and pageDirty.
	 */
	boolean 			isReady, drawLines;
	//	
	private Paint 		linePaint;
	//		
	ArrayList<NoteEvent2> activeKeys;
	/**
	 * Vertical key positions: onDraw indexes this list by key offset minus a staff mark and takes
	 * bandTop, bandMid, bandHigh or bandLow as the marker's y coordinate.
	 */
	ArrayList<ChannelOffsets> keyLayouts;	
	//	
	ArrayList<KeyPressState> 	keyItems 	= new ArrayList<KeyPressState>();
	RunningStatusFilter 	framer;
	//	
	public ArrayList<KeyListForHit> hitKeys;
	//
	boolean isDragging;
	//	
	PointF 			touchStart, touchEnd;
	//
	SoundManager 		soundManager;		
	//
	ScorePlayer keyboardController;
	
	//	
	ListView 		scoreListView 	= null;
	ScoreAdapter 	scoreAdapter 	= null;

	//	measure, tick, pitch 순으로 정렬.
	static class NoteOrderComparator implements Comparator<NoteDataItem> {
		/**
		 * Compares with explicit less/greater tests rather than subtraction, so large values
		 * cannot overflow. Measure decides first, so (measure 1, tick 480) sorts before (measure
		 * 2, tick 0); on equal measure and tick, pitch 64 precedes 67. Returns 0 only when all
		 * three fields match.
		 */
		@Override
		public int compare(NoteDataItem left, NoteDataItem right) {
			if (left.measure < right.measure) return -1;
			if (left.measure > right.measure) return 1;
			if (left.tick < right.tick) return -1;
			if (left.tick > right.tick) return 1;
			if (left.pitch < right.pitch) return -1;
			if (left.pitch > right.pitch) return 1;
			return 0;
		}
	}

	//
	public class ScoreCanvasView extends View implements Runnable, GestureDetector.OnGestureListener {

		/**
		 * rectFirst is the source region taken from backBitmap and dstRect its target on the
		 * canvas; both start as 100 by 100 at the origin.
		 */
		public Rect rectFirst = new Rect(0, 0, 100, 100);
		public Rect dstRect	  = new Rect(0, 0, 100, 100);
		
		/**
		 * backBitmap is the background; bitmap marks an active key absent from the current chord,
		 * and bitmap2 marks one present in it as well as every touched key from hitKeys.
		 */
		public Bitmap backBitmap;
		public Bitmap bitmap;
		public Bitmap bitmap2;

		public Paint labelPaint;

		/**
		 * Offscreen image that connecting lines are drawn into through drawCanvas; it is blitted
		 * to the screen whenever drawLines is on and recorded in pageBitmaps2 for this view's row.
		 */
		private Bitmap cachedBitmap;
		private Canvas drawCanvas;
		
		private Paint drawPaint;

		private boolean isTouched;

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			log (1, "onDraw Working!!!");			

			// Layers are drawn in a fixed order, background, pressed keys, touched keys, finger
			// numbers, lines, so each later layer covers the earlier ones. Any exception lands in
			// the catch at the end, so the frame keeps only the layers drawn before it.
			try{

				// Paint Color 세팅.
				final Paint paint = new Paint();
				paint.setAntiAlias( true );
				paint.setFilterBitmap( true );
				paint.setDither( true );
				paint.setColor(   0xFFFFFFFF);	

				final Paint p = new Paint();
			    p.setAntiAlias(true);
				p.setTextSize( 30 );
				p.setColor(   Color.parseColor("#FB549B") );	

                final Paint rectPaint2 = new Paint();
                rectPaint2.setColor( Color.argb(180, 255, 255, 255) );	
				
            	final Paint rectPaint = new Paint();
                rectPaint.setColor( Color.argb(25, 123, 88, 04) );	

				//	1.배경.
				canvas.drawBitmap( backBitmap, rectFirst, dstRect, paint);
				log (1, ">> canvas.drawBitmap(this.mBitmapBGFront, mSrc, mDst, paint); " + this.getId() );

				//	2.눌린 건반 표시.
				if ( this.getId() == selectedViewId ) {
				// The same pause test is repeated inside the loop, so it holds for every key drawn
				// here.
				if ( soundManager.isPaused() == true && keyboardController.isPaused() == true ) {

                    // iMatchedNoteCount acts as a 0/1 found flag and is reset for each active key.
                    int iMatchedNoteCount = 0;
                    int iPressedNoteCount = soundManager.chordPitches.size();
                    for ( int k = 0; k < activeKeys.size();  k++ ) {
                        // 1. 현재 눌린 음인지 확인.
                        iMatchedNoteCount = 0;
                        for ( int j = 0; j < iPressedNoteCount; j++ ) {
                            // A key counts as matched when its velocity field equals any entry of
                            // chordPitches, and the first match ends the search; for example,
                            // chordPitches [60, 64, 67] with velocity 64 selects bitmap2.
                            if ( activeKeys.get(k).velocity == soundManager.chordPitches.get(j) ) {
                                iMatchedNoteCount = 1;
                                break;
                            }
                        }
                        // 2.
                        Bitmap keyBitmap;
                        if ( iMatchedNoteCount > 0 && soundManager.isPaused() == true && keyboardController.isPaused() == true ) {
                            keyBitmap = bitmap2;
                        }
                        else {
                            keyBitmap = bitmap;
                        }

                        // 3. 건반 시작 좌표 구함.
                        int tmp_pos = activeKeys.get(k).velocity - 21;
                        // tmp_pos is velocity minus 21, plus one when beatWidth is -1 (subtracting
                        // -1), then floored at 0. For example, velocity 60 gives 39, or 40 when
                        // beatWidth is -1; velocity 20 gives -1, clamped to 0.
                        if ( beatWidth == -1 ) tmp_pos -= beatWidth;

                        if (tmp_pos < 0) tmp_pos = 0;

                        log ( 1, ">> MyView onDraw() > mSoundMgr.mDatumKeyCode - " + soundManager.splitPitch + ", pitch - " + activeKeys.get(k).velocity );
                        // 4.
                        if ( keyBitmap != null ) {
            // Keys above splitPitch are placed against staff 1, except when staff1Count is 0,
            // where they use staff2Mark and clef2Type exactly as keys at or below splitPitch do.
            // The list index is tmp_pos minus the staff mark, and an index outside keyLayouts
            // throws, ending the frame through the catch.
            if ( activeKeys.get(k).velocity > soundManager.splitPitch ) {
                log ( 1, ">> MyView onDraw() > mSoundMgr.staff1_cnt - " + soundManager.staff1Count  );
                if ( soundManager.staff1Count == 0 ) {
                    if ( clef2Type == 1 ) {
                        log ( 1, "[0]" );
                        canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandTop, paint );
                    } else  {
                        log ( 1, "[1]" );
                        canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandHigh, paint );
                    }
                }
                else {
                    log ( 1, ">> m_PianoKey.size() - " + keyLayouts.size() + ", tmp_pos - " + tmp_pos + ", mSoundMgr.mStaffOS1 - " + soundManager.staff1Mark );
                    // With staff1Clef 0, clef1Type 1 gives bandLow when staff1Min exceeds
                    // staff2Max and bandTop otherwise, while any other clef1Type gives bandMid.
                    if ( soundManager.staff1Clef == 0 ) {
                        if ( clef1Type == 1 ) {
                            log ( 1, "[2]" );
                            if ( soundManager.staff1Min > soundManager.staff2Max ) {
								log ( 1, "[2-1]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandLow, paint );
							}
							else {
								log ( 1, "[2-2]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandTop, paint );
							}
                        }
                        else {
                            log ( 1, "[3]" );
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandMid, paint );
                        }	
                    }
                    else if ( soundManager.staff1Clef == 1 ) {
                        log ( 1, "[4]" );
                        // With staff1Clef 1, both remaining branches use bandHigh, so only
                        // staff1Min greater than staff2Max changes the result, to bandLow.
                        if ( soundManager.staff1Min > soundManager.staff2Max ) {
                            log ( 1, "[4-1]" );
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandLow, paint );
                        }
                        else if ( activeKeys.get(k).velocity > soundManager.staff1Max ) {
                            log ( 1, "[4-2][" + soundManager.staff2Clef + "][" + clef2Type + "]" );
							canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandHigh, paint );
                        }
                        else {
                            log ( 1, "[4-3][" + soundManager.staff2Clef + "][" + clef2Type + "]" );
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandHigh, paint );
                        }
                    }
                    else {
                        // Any other staff1Clef gives bandMid when staff1Min exceeds staff2Max,
                        // else bandTop.
                        log ( 1, "[5]" );
                        if ( soundManager.staff1Min > soundManager.staff2Max ) {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandMid, paint );
                        }
                        else {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff1Mark).bandTop, paint );
                        }
                    }
                }
            }
            else {
                log ( 1, ">> MyView onDraw() > m_iClef2Type - " + clef2Type );
                // Keys at or below splitPitch use staff2Mark; staff2Clef 0 gives bandTop when
                // clef2Type is 1, else bandHigh.
                if ( soundManager.staff2Clef == 0 ) {
                    if ( clef2Type == 1 ) {
                        log ( 1, "[6]" );
                        canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandTop, paint );
                    } else  {
                        log ( 1, "[7]" );
						canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandHigh, paint );
                    }
                }
                else if ( soundManager.staff2Clef == 1 )
                {
                    log ( 1, "[8]" );
                        // With staff2Clef 1, a staff1Min above staff2Max or a key above staff1Max
                        // gives bandTop. Otherwise the result is bandLow when staff 1 uses clef 1,
                        // or clef 0 with clef1Type 1, and bandMid in all other cases.
                        if ( soundManager.staff1Min > soundManager.staff2Max ) {
                            log ( 1, "[8-1]" );
							canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandTop, paint );
                        }
                        else
                        {
                            log ( 1, "[8-2]" );
							if ( activeKeys.get(k).velocity > soundManager.staff1Max ) {
                                log ( 1, "[8-2-1]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandTop, paint );
                            }
                            else {
                                if ( soundManager.staff1Clef == 1 || ( soundManager.staff1Clef == 0 && clef1Type == 1 ) ) {
                                log ( 1, "[8-2-2][" + soundManager.staff1Clef + "][" + clef1Type + "]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandLow, paint );
                            }
                            else {
                                log ( 1, "[8-2-3][" + soundManager.staff1Clef + "][" + clef1Type + "]" );
                                canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandMid, paint );
							}														
                        }
                    }	
                }
                    else {
                        // Any other staff2Clef gives bandHigh when staff1Min exceeds staff2Max,
                        // else bandLow.
                        log ( 1, "[9]" );
                        if ( soundManager.staff1Min > soundManager.staff2Max ) {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandHigh, paint );
                        }
                        else {
                            canvas.drawBitmap(keyBitmap, cursorX2, keyLayouts.get(tmp_pos - soundManager.staff2Mark).bandLow, paint );
                        }
                    }
               }
 	        	}
			    }
			}
			}
			 
			// Touched keys are drawn whatever the pause state, with bitmap2 at each entry's own x
			// and y, and only on the view whose id equals the entry's vid.
			for ( int j = 0; j < hitKeys.size();  j++ ) {
				if ( hitKeys.get( j ).vid == this.getId() ) {
					//	현재 손가락으로 누르고 있는 건반을 그리기 위함.
					if ( bitmap2 != null ) {
				
						canvas.drawBitmap(bitmap2
								, hitKeys.get( j ).x
								, hitKeys.get( j ).y
								, paint);
					}							
				}
							
			}

			//	손가락 번호 표시.
			if ( fingeringEnabled == true ) {

		    	for ( int i = 0; i < keyItems.size();  i++ ) {
			    	
						// hitKey plus 20000 must equal this view's id; for example, hitKey 3 draws
						// on view 20003.
						if ( keyItems.get( i ).hitKey + 20000 ==  this.getId() ) {

						// Layout units are scaled to pixels with integer division: x =
						// canvasWidth*(startKey+3)/layoutWidth and y = rowHeight*endKey/layoutGap.
						// For example, canvasWidth 1200, layoutWidth 600 and startKey 97 give x =
						// 200.
						int textPos1 = canvasWidth * (keyItems.get(i).startKey + 3) / layoutWidth;
						int textPos2 = rowHeight * keyItems.get(i).endKey / layoutGap;

				// A translucent white box sits behind the number, 7/230 of rowHeight wide and
				// 9/230 tall, with its bottom on the text baseline; rowHeight 460 gives a 14 by 18
				// box.
				canvas.drawRect( textPos1
						, textPos2 - (int) (((float) rowHeight / 230f) * 9 )
						, textPos1 + (int) (((float) rowHeight / 230f) * 7 )
						, textPos2
						, rectPaint2);

				canvas.drawText( String.valueOf( keyItems.get(i).pressCount )
						, textPos1
						, textPos2
						, labelPaint);
						}
		    	}
		    	
		    } 

				if ( drawLines == true ) {
					log (1, "[getId - " + getId() + "]" );
					if ( activeOverlay != null && lineEnd != null ) { 
						// mode holds a view id for each line end, volume its x and balance its y.
						// Lines go to drawCanvas rather than canvas, so they persist in
						// cachedBitmap across frames. When both ends share a row, that row draws
						// the line once.
						if ( lineEnd.mode == activeOverlay.mode && getId() == activeOverlay.mode ) {
							drawCanvas.drawLine(lineEnd.volume, 
									lineEnd.balance,
									activeOverlay.volume, 
									activeOverlay.balance, linePaint );
						} 
						else if ( lineEnd.mode < activeOverlay.mode ) {
							// When the ends lie on different rows, each of the two views draws the
							// segment once in its own coordinates. The end with the smaller id
							// moves up by one rowHeight on the other row, and the end with the
							// larger id moves down by one rowHeight.
							if ( getId() == activeOverlay.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance - rowHeight, 
										activeOverlay.volume, 
										activeOverlay.balance, linePaint );
							}
							if ( getId() == lineEnd.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance, 
										activeOverlay.volume, 
										activeOverlay.balance + rowHeight, linePaint );
							}
						} else if ( lineEnd.mode > activeOverlay.mode ) {
							// Mirror of the case above for lineEnd having the larger id: the signs
							// of the rowHeight shifts flip.
							if ( getId() == activeOverlay.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance + rowHeight, 
										activeOverlay.volume, 
										activeOverlay.balance, linePaint );
							}
							if ( getId() == lineEnd.mode ) {
								drawCanvas.drawLine(lineEnd.volume, 
										lineEnd.balance, 
										activeOverlay.volume, 
										activeOverlay.balance - rowHeight, linePaint);
							}
						}
					}

					//	1.	
					canvas.drawBitmap(cachedBitmap, 0f, 0f, drawPaint );

							
					// Row index from the view id: 20001 maps to index 0 and 20003 to index 2.
					int cnt_page = getId() - 20000 - 1;
					// The copy runs after cachedBitmap has already been put on screen, so the
					// restored image appears on the next onDraw.
					if ( pageDirty.get( cnt_page ) == true ) {
						log (1, "[" + pageDirty.get( cnt_page ) + "] drawBitmap[" 
											+ pageBitmaps2.get( cnt_page ).getWidth()
			    							+ "][" + cachedBitmap.getHeight() + "][" + canvasWidth + "][" + rowHeight + "]");

						drawCanvas.drawBitmap(pageBitmaps2.get( cnt_page ), 0f, 0f, linePaint );
						pageDirty.set(cnt_page, Boolean.FALSE);
					}
					// 2. 
					if ( cnt_page >= 0 && cnt_page < pageBitmaps2.size() ) {
						// Records this view's cachedBitmap as the row's image whenever the index
						// is within pageBitmaps2.
						pageBitmaps2.set(cnt_page, cachedBitmap);
						log (1, "[][]cnt_page - " + cnt_page);
					}
				}

			// Only the selected view makes this call, once per frame, after all layers are drawn.
			if(getId() == selectedViewId){
				isPlaybackBlocked();
			}
		} 
		catch (Exception e) {
		     e.printStackTrace();
		}
	}
	
	/**
	 * Returning true consumes the fling; nothing else happens.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {

		log (1, "onFling Event(" + this.getId() + ") Fired!." );
		return true;
	}	
	
	/**
	 * The view always measures canvasWidth by rowHeight whatever the parent's specs, because
	 * setMeasuredDimension replaces the size set by the super call.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super 호출
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 가로는 canvasWidth, 세로는 rowHeight 고정
        setMeasuredDimension(canvasWidth, rowHeight);
    }
	
	/**
	 * Logs the event and falls back to View's default key-up handling.
	 */
	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event) {		
		log (1, "onKeyUp Event(" + this.getId() + ") Fired!." );
		return super.onKeyUp(keyCode, event);		
	}
	}
}
