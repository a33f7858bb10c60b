/*
 * Shows a piano score preview popup: it downloads one or two page images, draws them stacked into
 * one bitmap, and then downloads the score's note data so the user can play a one-minute preview.
 * Call order: after construction, the caller sets the message handler, then calls setScoreInfo.
 * That call fills the page URL queue and starts the first BitmapLoader. Each finished page arrives
 * in eventHandler as state 801, which loads the next page or calls showScorePreview, and that
 * method starts the JSON fetch whose state 534 result fills m_NoteItems. The prelisten button
 * feeds m_NoteItems to ScorePlayer, and note events (6006/6007) reaching eventHandler are turned
 * into MIDI messages on AudioPlayer until release() nulls it.
 */
package app.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.ScorePlayer;

import app.config.ServerUrls;
import app.download.BitmapLoader;
import app.download.JsonFetchThread;
import app.core.audio.AudioPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ServerUrls is what brings hostUrls into scope; setScoreInfo indexes it with
 * m_serverIdx to build the page image URLs.
 */
public class ScorePreviewPopup extends View implements ServerUrls {

	///////////////////////////////////////////////////////////////////////////////
	/// * Variable
	///////////////////////////////////////////////////////////////////////////////
	public long m_nPlayer_StartTime;
	Context mContext			= null;

	Handler mPopupHandler		= null;
	View mScorePreview			= null;
	BitmapLoader mBitmapLoader	= null;
	JsonFetchThread mInfoLoader	= null;

	/**
	 * Pixel size of one downloaded page image, chosen in setScoreInfo (1280x317 or 930x230); it is
	 * the source rectangle and the aspect ratio for drawing.
	 */
	int m_ScoreWidth	= 0;
	int m_ScoreHeight	= 0;
	/**
	 * Measured size of the preview ImageView, filled in by the one-shot layout listener;
	 * showScorePreview makes its canvas bitmap exactly this size.
	 */
	int m_ViewWidth		= 0;
	int m_ViewHeight	= 0;

	/**
	 * Drawn size of each page, which is the view width minus a 10 px margin on each side, with the
	 * height scaled to keep the page's aspect ratio.
	 */
	int m_ImageWidth	= 0;
	int m_ImageHeight	= 0;

	/**
	 * mDestRect1 and mDestRect2 place page 1 and page 2 one above the other, and both pages use
	 * the same source rectangle.
	 */
	Rect	mSrcRect1	= null;
	Rect	mDestRect1 	= null;
	Rect	mDestRect2 	= null;

	/**
	 * Reference width from setScoreInfo; sizes designed for a 2560-wide layout are scaled by
	 * m_base_width / 2560.
	 */
	int m_base_width	= 0;

	/**
	 * Downloaded page bitmaps in arrival order; index 0 is page 1, and showScorePreview draws
	 * index 1 only if it exists.
	 */
	ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();

	int m_ScoreCode		= 0;
	int m_ScorePageTotal= 0;

	int m_iBPM			= 100;

	/**
	 * Queue of page URLs still to download; the 801 case removes the head each time a page
	 * arrives, and the queue is empty once the preview is shown.
	 */
	ArrayList<String> m_PageUrls = new ArrayList<String>();

	/**
	 * Number of pages to fetch (1 or 2); m_page minus the remaining queue length gives the
	 * zero-based index of the page being loaded.
	 */
	int m_page = 1;
	boolean m_bOptionKR	= false;
	int m_serverIdx		= 0;

	String strScoreTitle	= "";
	/**
	 * Note data from the state 534 JSON response, sorted by NoteOrderComparator; the prelisten
	 * button reads its last element to get the total length.
	 */
	ArrayList<NoteDataItem> m_NoteItems		= new ArrayList<NoteDataItem>();
	
	/**
	 * Pitches whose note-on has been sent and whose note-off has not yet arrived; duplicates are
	 * kept, one per note-on.
	 */
	public ArrayList<Integer> m_SMPLAY_Notes	= new ArrayList<Integer>();
	public boolean m_SM_playing = false;

	ScorePlayer	scorePlayer;
	AudioPlayer	audioPlayer;

	///////////////////////////////////////////////////////////////////////////////
	/// * Constructor
	///////////////////////////////////////////////////////////////////////////////
	@SuppressLint({"InflateParams", "NewApi"})
	public ScorePreviewPopup(Context context) {
		super(context);
		
		mContext = context;

		// The sound font is read from the app's private files directory under a fixed name, and
		// AudioPlayer must load it before open().
		String sSoundFontFile = new File(mContext.getFilesDir(), "pianos.mp3").getAbsolutePath();

		audioPlayer = new AudioPlayer();
		audioPlayer.loadSoundFont(sSoundFontFile);
		audioPlayer.open();
		
		// eventHandler is a field initializer, so it has already been built before this
		// constructor body runs and can be handed to ScorePlayer here.
		scorePlayer = new ScorePlayer(mContext, eventHandler);
		
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mScorePreview = inflater.inflate(R.layout.score_preview, null);
	    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT, 
	            ViewGroup.LayoutParams.MATCH_PARENT);
	    mScorePreview.setLayoutParams(params);
		
		//////////////////////////////////////////////////////////////////////
		// * Prepare Event by Click
		
	    View soundView = mScorePreview.findViewById(R.id.ly_body_left);
	    // Setting a listener makes these body areas clickable, so taps on them are consumed
	    // instead of closing or reaching other views.
	    setNoOpClickListener(soundView);
	    
	    soundView = mScorePreview.findViewById(R.id.ly_body_right);
	    setNoOpClickListener(soundView);
	    
	    soundView = mScorePreview.findViewById(R.id.ly_body_bg);
	    setNoOpClickListener(soundView);
	    
	    soundView = mScorePreview.findViewById(R.id.ly_pop_btn_back);
	    setCloseClickListener(soundView);
	    
	    soundView = mScorePreview.findViewById(R.id.ly_pop_btn_close);
	    setCloseClickListener(soundView);
	    
	    soundView = mScorePreview.findViewById(R.id.ly_btn_buynow);
	    soundView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 345 is passed to mPopupHandler for the buy action; the handler is expected
				// to act on it.
				sendState(345);
			}
		});
		
		//////////////////////////////////////////////////////////////////////
		// * Compute sizes once the preview image has been laid out
		
		final ImageView imgView = (ImageView)mScorePreview.findViewById(R.id.vw_score_preview);
		
		ViewTreeObserver vto = imgView.getViewTreeObserver();
		
		// Sizes depend on the ImageView's measured width, which is known only after layout, so
		// they are computed here rather than in the constructor.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				
				m_ViewWidth		= imgView.getWidth();
				m_ViewHeight	= imgView.getHeight();
				
				m_ImageWidth	= m_ViewWidth - 20;
				// Example: with a view 1020 wide and a 1280x317 page, the image width is 1000 and
				// the height is 1000*317/1280 = 247 (integer division).
				m_ImageHeight	= m_ImageWidth * m_ScoreHeight / m_ScoreWidth;
				
				// The button is 373x104 on a 2560-wide layout; with m_base_width 1280 this gives
				// 186x52 after truncation.
				int nBtnWidth	= (int)((float)m_base_width * 373.f / 2560.f);
				int nBtnHeight	= (int)((float)m_base_width * 104.f / 2560.f);

				Button btnPre = (Button)mScorePreview.findViewById(R.id.btn_prelisten);
				if(btnPre != null) {

					RelativeLayout.LayoutParams btnpreLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// The left and top margins put the button's centre at the centre of the
					// preview view.
					btnpreLayoutParams.setMargins(m_ViewWidth / 2 - nBtnWidth / 2, m_ViewHeight / 2 - nBtnHeight / 2, 0, 0);

					btnpreLayoutParams.width = nBtnWidth;
					btnpreLayoutParams.height = nBtnHeight;

					btnPre.setLayoutParams(btnpreLayoutParams);
					// log() has an empty body, so this call and every other log call in the class
					// produce no output.
					log(1, ">> onGlobalLayout > btn_prelisten is NOT null.");
				}
				else {
					log(1, ">> onGlobalLayout > btn_prelisten is null.");
				}
				
				log(1, ">> addOnGlobalLayoutListener > m_w - " + m_ViewWidth + ", m_h - " + m_ViewHeight);
				log(1, ">> m_ScorePageTotal(3) - " + m_ScorePageTotal);
				
				mSrcRect1	= new Rect(0, 0, m_ScoreWidth, m_ScoreHeight);
				mDestRect1 	= new Rect(10, 10, m_ImageWidth + 10, m_ImageHeight + 10);
				mDestRect2 	= new Rect(10, m_ImageHeight + 10, m_ImageWidth + 10, m_ImageHeight + 10 + m_ImageHeight);
		
				ViewTreeObserver obs = imgView.getViewTreeObserver();
				// The listener removes itself, so the sizes and rectangles are computed once, on
				// the first layout pass.
				obs.removeOnGlobalLayoutListener(this);
			}
			
		});
		
		Button btnPre = (Button)mScorePreview.findViewById(R.id.btn_prelisten);

		if(btnPre != null) {

			btnPre.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (m_SM_playing == false) {

						if (m_bOptionKR)
							Toast.makeText(mContext, "1분 미리듣기 시작합니다.", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, "1 Minite Listening Start", Toast.LENGTH_SHORT).show();

						ArrayList<NoteDataItem> noteItems = m_NoteItems;
						int nPlayerTicks;
						// The total length is the start tick of the last sorted note plus its
						// duration in ticks; for example, a start of 1920 with duration code 4 (60
						// ticks) gives 1980. This needs m_NoteItems to have been filled by the 534
						// response, which is also when the button is made visible.
						nPlayerTicks = noteItems.get(noteItems.size() - 1).startTick + durationToTick(noteItems.get(noteItems.size() - 1).duration);
						/// * Init
						scorePlayer.setNoteData(m_NoteItems);
						scorePlayer.setNoteValue(4);
						scorePlayer.setBpm(m_iBPM);
						scorePlayer.selectHands(3);
						scorePlayer.setTotalTick(nPlayerTicks);

						// Playback restarts from tick 0 each time, using the current wall-clock
						// time as the start reference.
						scorePlayer.setNowTickPos(0);
						m_nPlayer_StartTime = System.currentTimeMillis();
						scorePlayer.startAt(m_nPlayer_StartTime);

						m_SM_playing = true;
						Button btnPre = (Button)mScorePreview.findViewById(R.id.btn_prelisten);
						if (m_bOptionKR)
							btnPre.setBackgroundResource(R.drawable.btn_prelisten_stop);
						else
							btnPre.setBackgroundResource(R.drawable.btn_prelisten_stop_en);

					} else {

						if (m_bOptionKR)
							Toast.makeText(mContext, "미리듣기를 정지합니다.", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(mContext, "1 Minite Listening Stop", Toast.LENGTH_SHORT).show();

						m_SM_playing = false;

						// Stopping clears m_SM_playing first, so the next tap takes the start
						// branch again.
						scorePlayer.flushAndPause();

						Button btnPre = (Button)mScorePreview.findViewById(R.id.btn_prelisten);
						if (m_bOptionKR)
							btnPre.setBackgroundResource(R.drawable.btn_prelisten);
						else
							btnPre.setBackgroundResource(R.drawable.btn_prelisten_en);

					}
				}
			});

		} else {
			log(1, ">> btn_prelisten is null.");
		}

		log(1, ">> m_ScorePageTotal - " + m_ScorePageTotal);
	}
	
	/**
	 * Do Nothing Event
	 */
	public void setNoOpClickListener(View v) {
		
		// Only writes an info log line, so the click is swallowed with no other effect.
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("Event Fire", "DoNothingEvent가 실행됨");
				
			}
		});
	}
	
	/**
	 * Send CLOSE event
	 */
	public void setCloseClickListener(View v) {
		
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// State 342 tells mPopupHandler to close the popup; both the back and close
				// buttons use it.
				sendState(342);
				
			}
		});
	}
	
	/**
	 * Release MIDI Resource
	 */
	
	public void release() {
		
		// Both players are nulled after being shut down, so calling release() again does nothing.
		if(scorePlayer != null) {
			scorePlayer.quit();
			scorePlayer = null;
		} 
		
		if(audioPlayer != null) {
			// Nulling audioPlayer makes the note handlers skip sending MIDI after release.
			AudioPlayer.release();
			audioPlayer = null;
		}
	}
	
	/**
	 * Show Score Image on Popup
	 */
	public void showScorePreview() {

		final ImageView imgView = (ImageView)mScorePreview.findViewById(R.id.vw_score_preview);
		
		Paint p = new Paint();
		
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setDither(true);
		
		// An alpha of 100 out of 255 draws the pages semi-transparent on the otherwise transparent
		// canvas.
		p.setAlpha(100);
		
		// This needs the layout listener to have set m_ViewWidth, m_ViewHeight and the rectangles,
		// and needs at least one bitmap in mBitmaps; the 801 case calls this only after the last
		// page has arrived.
		Bitmap bmpCanvas = Bitmap.createBitmap(m_ViewWidth, m_ViewHeight, Bitmap.Config.ARGB_8888);
		Canvas myCanvas = new Canvas(bmpCanvas);

		myCanvas.drawBitmap(mBitmaps.get(0), mSrcRect1, mDestRect1, p);

		if(mBitmaps.size() > 1) 
			myCanvas.drawBitmap(mBitmaps.get(1), mSrcRect1, mDestRect2, p);
		
		imgView.setImageBitmap(bmpCanvas);

		// The note data is requested only after the image is shown; the 534 case of eventHandler
		// reads mInfoLoader.response.
		mInfoLoader = new JsonFetchThread(eventHandler, m_serverIdx);
		mInfoLoader.setRequestCode(428);
		mInfoLoader.appendRequestUrl("n_res2.asp?score_cd=" + m_ScoreCode);
		mInfoLoader.start();
	}
	
	/**
	 * Send a state event to the popup handler
	 */
	public void sendState(int nEvent) {
		
		// The event code travels in the Bundle under "state"; mPopupHandler must have been set
		// through setMessageHandler before any button sends an event.
		Bundle bd = new Bundle();
		bd.putInt("state", nEvent);
		
		Message msg = mPopupHandler.obtainMessage();
		msg.setData(bd);
		mPopupHandler.sendMessage(msg);
	}
	
	/**
	 * Returns a new MATCH_PARENT params object on each call, matching the params set on the
	 * inflated layout.
	 */
	public ViewGroup.LayoutParams getParam() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT, 
	            ViewGroup.LayoutParams.MATCH_PARENT);
		
		return params;
	}
	
	@SuppressLint("InflateParams")
	public View getView() {
		// The popup content is the inflated layout, not this View itself, so callers add the
		// returned view to their hierarchy.
		return mScorePreview;
	}
	
	/**
	 * Set Correct Scale to ImageView
	 */
	public void setImageSize(ImageView view, float nWidth, float nHeight) {
		
		// Example: a 115x115 design size with m_base_width 1280 becomes 57x57. The layout pass
		// runs later, so the sizes set after requestLayout still take effect.
		int width = m_base_width;

		view.requestLayout();
		view.getLayoutParams().height = (int) (nHeight * width / 2560);
		view.getLayoutParams().width = (int) (nWidth * width / 2560);
	}
	
	/**
	 * Set Score Status
	 * @param nScoreWidth
	 * @param RS_Info
	 * @param nPage
	 * @param nCode
	 * @param bOptionKR
	 * @param serverIdx
	 */
	public void setScoreInfo(String strTitle, String RS_Info, int nScoreWidth, boolean bFullScreen, int nPage, int nCode, String sMeasure, boolean bOptionKR, int serverIdx) {

		// Must run after the constructor, because it writes into the inflated views, and it starts
		// the first page download at its end.
		m_base_width = nScoreWidth;
		m_ScorePageTotal = nPage;
		m_ScoreCode		= nCode;
		m_bOptionKR		= bOptionKR;
		m_serverIdx 	= serverIdx;

		strScoreTitle	= strTitle;

		TextView view_title = (TextView)mScorePreview.findViewById(R.id.text_score_title);
		view_title.setText(strScoreTitle);
		
		// RS_Info holds fields separated by '{', and at least 13 are read (index 12 is the
		// credit). A shorter string throws ArrayIndexOutOfBoundsException, and a non-numeric value
		// at index 2, 3, 6, 7, 8 or 9 throws NumberFormatException.
		String [] arr	= RS_Info.split("\\{");
				
		String strLyricist	= "";
		String strComposer	= "";
		int iLv				= 0;
		int iCateg			= 0;
		String strCategName	= "";
		String strGenreName	= "";
		int iChild			= 0;
		int iAdult			= 0;
		
		// A field equal to "N" in any letter case means no value, and the text stays empty.
		if (!arr[0].equalsIgnoreCase("N"))
			strLyricist	= arr[0];
		
		if(!arr[1].equalsIgnoreCase("N"))
			strComposer	= arr[1];
		
		iLv			= Integer.parseInt(arr[2]);
		iCateg		= Integer.parseInt(arr[3]);
		
		if(!arr[4].equalsIgnoreCase("N"))
			strCategName = arr[4];
		
		if(!arr[5].equalsIgnoreCase("N"))
			strGenreName = arr[5];
		
		iChild		= Integer.parseInt(arr[6]);
		iAdult		= Integer.parseInt(arr[7]);
		
		// Field 8 replaces the default tempo of 100 and is later passed to ScorePlayer.setBpm.
		m_iBPM		= Integer.parseInt(arr[8]);
		
		int nThird_Page = Integer.parseInt(arr[9]);
		
		// A value of 3 in field 9 selects the larger 1280x317 page size; any other value selects
		// 930x230.
		if(nThird_Page == 3){
			m_ScoreWidth	= 1280;
			m_ScoreHeight	= 317;
		} else {
			m_ScoreWidth	= 930;
			m_ScoreHeight	= 230;
		}
		
		String strCredit		= arr[12];
		
		log(1, ">> setScoreInfo > RS_Info.length - " + arr.length);
		log(1, ">> setScoreInfo > strLyricist - " + strLyricist + ", strComposer - " + strComposer + ", iLv - " + iLv 
				+ ", iCateg - " + iCateg + ", strCategName - " + strCategName
				+ ", strGenreName - " + strGenreName + ", iChild - " + iChild + ", iAdult - " + iAdult 
				+ ", m_iBPM - " + m_iBPM );
		
		TextView view_credit = (TextView)mScorePreview.findViewById(R.id.text_info_credit);
		view_credit.setText(strCredit);
		
		TextView view_categ = (TextView)mScorePreview.findViewById(R.id.text_info_categ);
		view_categ.setText(strCategName);
		
		TextView view_genre = (TextView)mScorePreview.findViewById(R.id.text_info_genre);
		view_genre.setText(strGenreName);
		
		ImageView img_level = (ImageView)mScorePreview.findViewById(R.id.iv_item_level);
		setImageSize(img_level, 115, 115);
				
		Button btnPre = (Button)mScorePreview.findViewById(R.id.btn_prelisten);
		if(btnPre != null) {

			if (m_bOptionKR)
				btnPre.setBackgroundResource(R.drawable.btn_prelisten);
			else
				btnPre.setBackgroundResource(R.drawable.btn_prelisten_en);

		}

		// Category 1 uses the level_b icons and category 2 the level_y icons, for levels 0 to 5;
		// any other category or level leaves the image unchanged.
		if(iCateg == 1) {			
			if(iLv == 0) 
				img_level.setImageResource(R.drawable.level_b0);
			else if(iLv == 1)
				img_level.setImageResource(R.drawable.level_b1);
			else if(iLv == 2)
				img_level.setImageResource(R.drawable.level_b2);
			else if(iLv == 3)
				img_level.setImageResource(R.drawable.level_b3);
			else if(iLv == 4)
				img_level.setImageResource(R.drawable.level_b4);
			else if(iLv == 5)
				img_level.setImageResource(R.drawable.level_b5);
		} else if(iCateg == 2) {
			if(iLv == 0) 
				img_level.setImageResource(R.drawable.level_y0);
			else if(iLv == 1)
				img_level.setImageResource(R.drawable.level_y1);
			else if(iLv == 2)
				img_level.setImageResource(R.drawable.level_y2);
			else if(iLv == 3)
				img_level.setImageResource(R.drawable.level_y3);
			else if(iLv == 4)
				img_level.setImageResource(R.drawable.level_y4);
			else if(iLv == 5)
				img_level.setImageResource(R.drawable.level_y5);
		}


		log(1, ">> m_ScorePageTotal(2) - " + m_ScorePageTotal);
		
		// At most two pages are previewed. A total below 2 queues only page 1, and 2 or more
		// queues pages 1 and 2.
		if(m_ScorePageTotal < 2) {
			m_page = 1;
			m_PageUrls.add(hostUrls[m_serverIdx] + "n_res1.asp?score_cd=" + nCode + "&page=1");
		} else {
			m_page = 2;
			m_PageUrls.add(hostUrls[m_serverIdx] + "n_res1.asp?score_cd=" + nCode + "&page=1");
			m_PageUrls.add(hostUrls[m_serverIdx] + "n_res1.asp?score_cd=" + nCode + "&page=2");
		}

		TextView tv_btn_buy = (TextView)mScorePreview.findViewById(R.id.tv_btn_buynow);
		if (m_bOptionKR == false)
			tv_btn_buy.setText("Purchase");
		else
			tv_btn_buy.setText("구매하기");

		if (m_bOptionKR == false) {
			((TextView)mScorePreview.findViewById(R.id.tv_title_categ)).setText("Category");
			((TextView)mScorePreview.findViewById(R.id.tv_title_genre)).setText("Genre");
			((TextView)mScorePreview.findViewById(R.id.tv_title_level)).setText("Level");
			((TextView)mScorePreview.findViewById(R.id.tv_title_measure)).setText("Measure");
		}

		mBitmapLoader = new BitmapLoader(eventHandler);
		mBitmapLoader.setRequestType(701);
		// The first page index is m_page minus the queue length, which is 0 for both one and two
		// pages.
		mBitmapLoader.setPage(m_page - m_PageUrls.size());
		mBitmapLoader.setUrl(m_PageUrls.get(0));
		mBitmapLoader.start();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	/**
	 * Stores the handler that receives the 342/345 state events from sendState.
	 */
	public void setMessageHandler(Handler mPopupHandler) {
		this.mPopupHandler = mPopupHandler;
	}
	
	private void getRelativeLayoutInfo() {
	}

	///////////////////////////////////////////////////////////
	/// * Convert Duration for SM_Play
	///////////////////////////////////////////////////////////
	public int durationToTick(int _duration) 
	{
		// Maps a duration code to a length in ticks. For example, code 12 gives 480 and codes 1,
		// 17 and 20 all give 10. An unlisted code gives 0, so that note adds no length.
		int iDurTick = 0;

		switch (_duration) 
		{
			case 0:
				iDurTick	= 15;
				break;
			case 1:
			case 17:
			case 20:
				iDurTick	= 10;
				break;
			case 2:
				iDurTick	= 30;
				break;
			case 3:
				iDurTick	= 40;
				break;
			case 4:
				iDurTick	= 60;
				break;
			case 5:
				iDurTick	= 80;
				break;
			case 6:
				iDurTick	= 90;
				break;
			case 7:
				iDurTick	= 120;
				break;
			case 8:
				iDurTick	= 160;
				break;
			case 9:
				iDurTick	= 180;
				break;
			case 10:
				iDurTick	= 240;
				break;
			case 11:
				iDurTick	= 360;
				break;
			case 12:
				iDurTick	= 480;
				break;
			case 13:
				iDurTick	= 720;
				break;
			case 14:
				iDurTick	= 210;
				break;
			case 15:
				iDurTick	= 24;
				break;
			case 16:
				iDurTick	= 96;
				break;
			case 18:
				iDurTick	= 45;
				break;
			case 19:
				iDurTick	= 23;
				break;

			default:
				iDurTick	= 0;
				break;
		}

		return iDurTick;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	/// * Log
	///////////////////////////////////////////////////////////////////////////////
	public void log(int type, String msg) {
	}

	///////////////////////////////////////////////////////////////////////////////
	/// * Handler
	///////////////////////////////////////////////////////////////////////////////
	@SuppressLint("HandlerLeak")
	final Handler eventHandler = new Handler() {
		
		// Messages are dispatched on the "state" value in their Bundle; states not listed below
		// are ignored.
		@Override
		public void handleMessage(Message msg) {
			
			int nEvent = msg.getData().getInt("state");
			int type = msg.what;

			switch (nEvent) {
				
				// A page bitmap has finished loading, and the bitmap is read from the current
				// loader before that loader is replaced.
				case 801: {
					int nPage = msg.getData().getInt("page");
					log(1, "handleMessage >> nPage - " + nPage);
					
					mBitmaps.add(mBitmapLoader.bitmap);

					// Trace for two pages: page 0 arrives with 2 URLs queued, the head is dropped
					// and page 2 - 1 = 1 is loaded; when that arrives with 1 queued, the queue
					// empties and the preview is drawn.
					if(m_PageUrls.size() > 1) {
						m_PageUrls.remove(0);
					
						mBitmapLoader = new BitmapLoader(eventHandler);
						mBitmapLoader.setRequestType(701);
						mBitmapLoader.setPage(m_page - m_PageUrls.size());
						mBitmapLoader.setUrl(m_PageUrls.get(0));
						mBitmapLoader.start();
					} else {
						m_PageUrls.remove(0);
						showScorePreview();
					}
							
					break;
				}

				case 6006:
				{
						int keycode_on	= msg.getData().getInt("pitch");
						int m_dura		= msg.getData().getInt("duration_tick");
						int from		= msg.getData().getInt("from");
						Long nNotetime  = msg.getData().getLong("ntime");

						// The note's tick length picks the value sent with the note-on (presumably
						// its velocity). Below 31 gives 70, below 61 gives 90, below 91 gives 100,
						// below 121 gives 110, and anything longer gives 120; for example, 100
						// ticks gives 110.
						if (m_dura < 31)
							m_dura = 70;
						else if (m_dura < 31)
							m_dura = 80;
						else if (m_dura < 61)
							m_dura = 90;
						else if (m_dura < 91)
							m_dura = 100;
						else if (m_dura < 121)
							m_dura = 110;
						else
							m_dura = 120;

						if( from == 2) 
						{
							if (audioPlayer != null) {
								// Status 144 (0x90) is a MIDI note-on on channel 1. Only events
								// with from == 2 are sounded, and only while audioPlayer has not been
								// released.
								audioPlayer.sendMidiMessage(0, 144, keycode_on, m_dura);

								// The pitch is recorded only when a note-on was actually sent, so
								// the 6007 case can match it.
								m_SMPLAY_Notes.add(keycode_on);
							}
						}

						log(1, ">> SMPLAY_NOTE_ON : keycode_on " + keycode_on + ", SO.nowtick - " + (scorePlayer != null ? String.valueOf(scorePlayer.getNowTick()) : "null") + ", m_SMPLAY_Notes.size() - " + m_SMPLAY_Notes.size() + ", ntime - " + nNotetime);
					break;
				}
				
				case 6007:
				{
						int keycode_on	= msg.getData().getInt("pitch");
						int from		= msg.getData().getInt("from");

						if( from == 2) 
						{
							if (audioPlayer != null) {
								// Status 128 (0x80) is a MIDI note-off on channel 1 for the same
								// pitch.
								audioPlayer.sendMidiMessage(0, 128, keycode_on, 100);

								// Removes every recorded copy of the pitch. get(i) is unboxed so
								// values are compared, remove(i) takes an index, and i-- re-checks
								// the element that shifts into slot i.
								for (int i = 0; i < m_SMPLAY_Notes.size(); i ++ ) {
									if (m_SMPLAY_Notes.get(i) == keycode_on) {
										m_SMPLAY_Notes.remove(i);
										i --;
									}
								}
							}
						}

						log(1, "SMPLAY_NOTE_OFF > m_SMPLAY_Notes.size() - " + m_SMPLAY_Notes.size() );
					break;
				}
				
				case 534:
				{
					log(1, ">> ScorePreviewPopup > COMPLETE_DOWNLOAD_JSON_SONGINFO : Data Loading Start at " + System.currentTimeMillis());

					Button btnPre = (Button)mScorePreview.findViewById(R.id.btn_prelisten);
					if(btnPre != null) {
						btnPre.setVisibility(View.VISIBLE);
					}

					try {
							// A missing required key (starttick, duration, pitch, x, y, measure,
							// staff or page) throws to the outer catch, which hides the prelisten
							// button.
							JSONObject SongObject = new JSONObject(mInfoLoader.response);
							JSONArray noteinfos = SongObject.getJSONArray("noteheadposmap");
							// Clearing first keeps notes from an earlier response from mixing with
							// this one.
							m_NoteItems.clear();

							for ( int ni = 0; ni < noteinfos.length(); ni ++ ) {
								JSONObject noteinfoObject = noteinfos.getJSONObject(ni);
								NoteDataItem NoteItem = new NoteDataItem();

								NoteItem.startTick	= noteinfoObject.getInt("starttick");
								NoteItem.duration	= noteinfoObject.getInt("duration");
								NoteItem.pitch		= noteinfoObject.getInt("pitch");
								NoteItem.x		= noteinfoObject.getInt("x");
								NoteItem.y		= noteinfoObject.getInt("y");
								NoteItem.measure    = noteinfoObject.getInt("measure");
								NoteItem.staff      = noteinfoObject.getInt("staff");
								NoteItem.page       = noteinfoObject.getInt("page");
								////////////////////////////////////////////////
								try {
									// Each optional key has its own try, so one bad optional value
									// only prints a trace and the note is still added.
									if(noteinfoObject.has("hand"))
										NoteItem.hand        = noteinfoObject.getInt("hand");
								}catch(JSONException e){
									e.printStackTrace();
								}
								////////////////////////////////////////////////
								try {
									if(noteinfoObject.has("finger"))
										NoteItem.finger      = noteinfoObject.getInt("finger");
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									if(noteinfoObject.has("fscore"))
										NoteItem.fingerScore      = noteinfoObject.getInt("fscore");
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									if(noteinfoObject.has("add_ypos"))
										NoteItem.addYPos     = noteinfoObject.getLong("add_ypos");
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									// A note without tie_yn gets tieType 0.
									if(noteinfoObject.has("tie_yn"))
										NoteItem.tieType       = noteinfoObject.getInt("tie_yn");
									else
										NoteItem.tieType		 = 0;
								}catch(JSONException e){
									e.printStackTrace();
								}
								///////////////////////////////////////////////////
								try {
									if(noteinfoObject.has("alter"))
										NoteItem.alter		 = noteinfoObject.getInt("alter");
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									if(noteinfoObject.has("beamstem"))
										NoteItem.beamStem    = noteinfoObject.getInt("beamstem");
								}catch(JSONException e){
									e.printStackTrace();
								}
								try {
									// When durationtick is absent, the tick length is derived from
									// the duration code through durationToTick.
									if(noteinfoObject.has("durationtick"))
										NoteItem.durationTick = noteinfoObject.getInt("durationtick");
									else
										NoteItem.durationTick = durationToTick(noteinfoObject.getInt("duration"));
								}catch(JSONException e){
									e.printStackTrace();
								}
								/////////////////////////////////////////////////
								m_NoteItems.add(NoteItem);
							}
							log(1, ">> ScorePreviewPopup > COMPLETE_DOWNLOAD_JSON_SONGINFO : Data(" + m_NoteItems.size() + ") Loading End at " + System.currentTimeMillis());

							// Sorting puts the latest-starting note last, which both the measure
							// text and the prelisten total length read.
							Collections.sort(m_NoteItems, new NoteOrderComparator());
							// The measure count shown is the measure of the last note in sorted
							// order.
							String strTemp = String.valueOf(m_NoteItems.get(m_NoteItems.size() - 1).measure);
							TextView view_measure = (TextView)mScorePreview.findViewById(R.id.text_info_measure);
							view_measure.setText(strTemp);
							
						} catch(JSONException e) {
	
						e.printStackTrace();
						// On a parse failure the button is hidden, so playback cannot start with
						// this data.
						if(btnPre != null) {
							btnPre.setVisibility(View.INVISIBLE);
						}
					}
					
					break;
				}
			}
		}

	};

	/**
	 * Orders notes by start tick, then staff, then pitch, all ascending. Fully equal notes compare
	 * as 0, and because Collections.sort is stable they keep their JSON order.
	 */
	static class NoteOrderComparator implements Comparator<NoteDataItem> {
		@Override
		public int compare(NoteDataItem a, NoteDataItem b) {
			if(a.startTick < b.startTick) return -1;
			else if(a.startTick > b.startTick) return 1;
			else {
				if(a.staff < b.staff) return -1;
				else if(a.staff > b.staff) return 1;
				else {
					if(a.pitch < b.pitch) return -1;
					else if(a.pitch > b.pitch) return 1;
					else return 0;
				}
			}
		}
	}

}
