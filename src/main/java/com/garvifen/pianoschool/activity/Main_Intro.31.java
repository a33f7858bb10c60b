/*
 * Shows the intro screen's embedded video player, its seek controls and the song and lecture lists
 * behind them, and reports certificate errors from its web view in a popup. Player callbacks and
 * the seek bar listener share the flags isReady, busy, isConnectShown and hidePlayer, which decide
 * when playback is paused, resumed or sought. After a video loads, ProgressThread wakes once a
 * second to refresh the position and posts controller checks back through messageHandler.
 * SongUpdateTask inserts song data off the UI thread, then reloads both lists and, when a stored
 * id exists, starts a ServerRequestThread whose reply goes to messageHandler.
 */
package com.garvifen.pianoschool.activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import app.config.ServerUrls;
import app.core.server.model.ServerRecord;
import app.download.ServerRequestThread;
import c.a.a.c.a.d_2;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdView;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.CategoryItem;
import com.garvifen.pianoschool.data.MiniVideoControllerView;
import com.garvifen.pianoschool.data.SongListItem;
import com.garvifen.synthesizer.android.base.SynthActivityBase;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimerTask;

public class Main_Intro
    extends SynthActivityBase
    implements ServerUrls, PurchasesUpdatedListener
{
	TextView titleText;
	TextView durationText;
	/**
	 * Used as the full span that the seek bar's 0..1000 range maps onto, and as the total passed
	 * to showVideoTimeInfo; set from the player when a video loads.
	 */
	int pageIndex2;				// 곡의 총시간

	LinearLayout controllerLayout;
	ViewPager viewPager;
	ImageView ivLogo;
	/**
	 * Page shown by the rotating view pager; PageRotateTask only ever raises it.
	 */
	int currentPage3 = 0;

	boolean excludeSong = false;
	MiniVideoControllerView dataStore2;
	ImageView introImageTop;
	SeekBar seekBar;
	ImageView logoImage;
	LinearLayout bottomLayout;
	/**
	 * True while the user is dragging the seek bar; while set, ProgressThread skips its position
	 * update so the thumb is not moved under the finger.
	 */
	boolean isReady;
	int currentPosition;
	int pageIndex;
	private ProgressBar progressBar;
	/**
	 * At most one progress thread is meant to run; a newly loaded video stops the previous one
	 * through its isStopped flag before starting another.
	 */
	ProgressThread progressThread = null;
	long controllerUpdateStart;
	private d_2 player;
	/**
	 * Set to 1 whenever the video control is closed; while it is 2, the video-ended callback
	 * leaves the control open.
	 */
	int currentPage = 1;
	private AdView adView;
	private boolean hasStarted = false;
	private long lastClickTime = 0L;


	LectureListAdapter lectureAdapter = null;

	public class SslAwareWebClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same web view instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			String sMessage1, sMessage2;
			sMessage1 = "";
			sMessage2 = "";
			// SSL Error시 Popup 메시지
			int n = error.getPrimaryError();
			// An error code not listed here leaves both messages empty, so the popup shows blank
			// text.
			switch (n) {
				case SslError.SSL_NOTYETVALID:
					sMessage1 = "보안인증서가 아직 유효하지 않습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate is not yet valid.\nDo you want to proceed?";
					break;
				case SslError.SSL_EXPIRED:
					sMessage1 = "보안인증서가 만료되었습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate has expired.\nDo you want to proceed?";
					break;
				case SslError.SSL_IDMISMATCH:
					sMessage1 = "보안인증서 호스트 이름이 일치하지 않습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate Hostname mismatch.\nDo you want to proceed?";
					break;
				case SslError.SSL_UNTRUSTED:
					sMessage1 = "보안인증서의 인증기관을 신뢰할 수 없습니다.\n계속하시겠습니까?";
					sMessage2 = "The certificate authority is not trusted.\nDo you want to proceed?";
					break;

				case SslError.SSL_DATE_INVALID:
					sMessage1 = "보안인증서의 날짜가 유효하지 않습니다.\n계속하시겠습니까?";
					sMessage2 = "The date of the certificate is invalid\nDo you want to proceed?";
					break;
			}

			logEvent(1, "sslerror[" + sMessage1 + "][" + error + "]");

			// The popup is built only when this container exists in the current layout; otherwise
			// only the log entry is written.
			LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
			if (lyErrBase != null) {
				LayoutInflater inflater 	= LayoutInflater.from(appContext);
				LinearLayout  cbView 		= (LinearLayout) inflater.inflate(R.layout.popup_login2_alert, null, false);
				lyErrBase.addView(cbView);

				LinearLayout lyPa = (LinearLayout) cbView.findViewById(R.id.ly_msgok_popup_alert);
				lyPa.requestLayout();
				ViewGroup.LayoutParams params = lyPa.getLayoutParams();
				// Stretches the popup's backing layout to the full screen height so it covers the
				// page below.
				params.height = screenHeight;
				TextView tvAlert = (TextView) findViewById(R.id.tv_msgok);

				// English text and English button labels are set only when the user is not Korean;
				// for Korean, only the message is replaced and the buttons keep their layout text.
				if (!isKorean) {
					tvAlert.setText(sMessage2);
					tvAlert = (TextView) findViewById(R.id.tv_msgok_btn1);
					tvAlert.setText("OK");
					tvAlert = (TextView) findViewById(R.id.tv_msgok_btn2);
					tvAlert.setText("CANCEL");
				}
				else tvAlert.setText(sMessage1);

				LinearLayout ly1 = (LinearLayout) cbView.findViewById(R.id.ly_msgok_left) ;
				LinearLayout ly2 = (LinearLayout) cbView.findViewById(R.id.ly_msgok_box) ;
				LinearLayout ly3 = (LinearLayout) cbView.findViewById(R.id.ly_msgok_right) ;
				setLayoutWidth(ly1, 400);
				setLayoutWidth(ly2, 500);
				setLayoutWidth(ly3, 400);
				scaleTextSizes(cbView);


				lyErrBase.setVisibility(LinearLayout.VISIBLE);

				hideLoadingPanel();


				// 확인: the page with the failed certificate is not loaded either
				findViewById(R.id.ly_msgok_btn1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (lyErrBase != null) {
							lyErrBase.removeAllViews();
							lyErrBase.setVisibility(LinearLayout.INVISIBLE);
						}
						handler.cancel();
					}
				});

				// 접속 취소
				findViewById(R.id.ly_msgok_btn2).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup03);
						if (lyErrBase != null) {
							lyErrBase.removeAllViews();
							lyErrBase.setVisibility(LinearLayout.INVISIBLE);
						}
						handler.cancel();
					}
				});
			}


		}


	}

	/**
	 * Bound to the controller's close button; it closes the video control and resets currentPage
	 * to 1.
	 */
	View.OnClickListener scanClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			closeVideoControl();
			currentPage = 1;
		}
	};

	/**
	 * Bound to the controller's scale button; it records the update start time before toggling the
	 * video size.
	 */
	View.OnClickListener closeClickListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			recordUpdateStart();

			toggleVideoSize();
		}
	};

	/**
	 * Posted from ProgressThread through messageHandler so that checkControllerVisible runs on the
	 * handler's thread and not on the worker thread.
	 */
	private Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			checkControllerVisible();
		}
	};

	boolean controllerVisible = false;

	private final class PlaybackStateListener implements d_2.c_2 {

		// playing
		@Override
		public void a() {
			logEvent(1, ">> onPlaying");

			// hidePlayer asks for exactly one pause: the flag is cleared here, so later playing
			// events are not paused again.
			if (hidePlayer) {
				logEvent(1, ">> hideStatePlayer: so onPlaying:" );

				hidePlayer = false;
				player.pause();
				introImageTop.setImageResource(R.drawable.player_btn_play);
			}

		}

		// buffering
		@Override
		public void b(boolean isBuffering) {

			// isConnectShown becomes the opposite of the buffering state, so it is true once
			// buffering stops; the pause and seek logic below relies on it.
			if (isBuffering)
				isConnectShown = false;
			else isConnectShown = true;

			logEvent(1, ">> onBuffering::" + isBuffering);
		}

		// paused
		@Override
		public void c() {
			logEvent(1, ">> onPaused::");

			// Resumes only when buffering is over, no drag is in progress, and busy shows that the
			// video was playing when the drag began; busy is cleared so this happens once.
			if (isConnectShown && !isReady && busy) {
				if (!player.isPlaying()) {
					logEvent(1, "onPaused() player.start() -");
					busy = false;
					player.b();
					introImageTop.setImageResource(R.drawable.player_btn_pause);
				}
			}

		}

		// stopped
		@Override
		public void d() {
			logEvent(1, ">> onStopped::");
		}

		// seek
		@Override
		public void e(int newPosition) {
			logEvent(1, ">> onSeekTo::" + newPosition);

		}
	}


	/**
	 * Set when a drag starts while the video is playing, and cleared once that playback is
	 * resumed.
	 */
	boolean busy 		= false;
	boolean isConnectShown = false;
	boolean hidePlayer  = false;
	private final class VideoPlayerListener implements d_2.d_3 {

		// video ended
		@Override
		public void a() {
			logEvent(1, ">> onVideoEnded::");
			// Closes the control when the video ends unless currentPage is 2.
			if (currentPage != 2) {
				closeVideoControl();
				currentPage = 1;
			}
		}

		// ad started
		@Override
		public void b() {
			logEvent(1, ">> onAdStarted::");

		}

		// loading
		@Override
		public void c() {
			logEvent(1, ">> onLoading::");
		}

		// error
		@Override
		public void d(d_2.a_2 error) {
			final String message = "ERROR (" + error + ")";

			logEvent(1, ">> onError::" + error.toString());

			// The player reference is dropped on a service disconnect, so later code that checks
			// player for null skips it.
			if (error == d_2.a_2.UNEXPECTED_SERVICE_DISCONNECTION) {
				player = null;
			}

			else if(error == d_2.a_2.UNAUTHORIZED_OVERLAY) {

				if(player != null) {
					if(player.isPlaying()) {
						player.pause();
						introImageTop.setImageResource(R.drawable.player_btn_play);
					}
				}
			}


		}

		// video loaded
		@Override
		public void e(String uid) {
			final String message = String.format("LOADED %s", uid);

			logEvent(1, ">> onLoaded::" + uid);

			// Setup runs only when the player is not already playing, which keeps a repeated load
			// event from restarting the progress thread.
			if (!player.isPlaying()) {
				setControllerVisible(true);

				pageIndex2  = player.i();
				showVideoTimeInfo(titleText, durationText, 0, pageIndex2);

				isConnectShown = true;
				player.b();
				introImageTop.setImageResource(R.drawable.player_btn_pause);

				// progress Thread
				if (progressThread != null) progressThread.isStopped = true;
				// Any previous thread was flagged to stop just above, so two threads do not update
				// the position together.
				progressThread = new ProgressThread();
				progressThread.start();
			}

		}

		// video started
		@Override
		public void f() {
			logEvent(1, ">> onVideoStarted::");

			// Together with the playing callback, this moves a hidden player to the position saved
			// in pageIndex and then pauses it.
			if (hidePlayer) {
				logEvent(1, ">> hideStatePlayer: so seekToMillis:" + pageIndex);

				seekVideo(pageIndex);
			}
		}
	}

	class PlayerMediaController extends MediaController {
		Context context;

		PlayerMediaController(Context c) {
			super(c);
			this.context = c;
		}

		@Override
		public void setAnchorView(View view) {
			super.setAnchorView(view);
			logEvent(1, ">> setAnchorView > setAnchorView - ");

			// init empty contorller
			this.removeAllViews();
			dataStore2 = new MiniVideoControllerView(this.context);
			dataStore2.initViews(controllerLayout);
			// These fields point at the views inside the new controller, so each later anchor call
			// rebinds them to a fresh controller.
			titleText 	 = dataStore2.timeInfoText;     // time text
			durationText = dataStore2.timeInfo2Text;   	// time text2

			seekBar      = dataStore2.timeSeekBar;
			bottomLayout = dataStore2.progressLayout;
			ivLogo = dataStore2.scaleButton;
			introImageTop  = dataStore2.playPauseButton;
			logoImage 	  = dataStore2.closeButton;
			progressBar  = dataStore2.loadingBar;

			logoImage.setOnClickListener(scanClickListener);
			ivLogo.setOnClickListener(closeClickListener2);
			introImageTop.setOnClickListener(playClickListener);

			// A range of 1000 steps lets a progress value be turned into a position as progress *
			// total / 1000.
			seekBar.setMax(1000);

			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar,	int progress, boolean fromUser) {
					logEvent(1, ">> onProgressChanged > progress:" + progress + ":fromUser:" + fromUser);
					if (fromUser) {

						if (isReady) {
							// Example: progress 500 with a total of 120000 gives 500 * 120000 /
							// 1000 = 60000; the long cast keeps the product from overflowing int
							// on long totals.
							int curTime = (int) (((long) progress * pageIndex2) / seekBar.getMax());

							setPageCount( curTime ) ;

							showVideoTimeInfo(titleText, durationText, getPageCount(), pageIndex2);

							logEvent(1, ">> onProgressChanged > touchFlag:" + isReady );

							// A seek is sent during the drag only when isConnectShown is true, and
							// clearing it holds back further seeks until buffering is reported as
							// over.
							if (isConnectShown) {
								logEvent(1, ">> onProgressChanged > seekComplete:" + isConnectShown + ":fullVideo.seekTo:" + getPageCount());
								isConnectShown = false;
								seekVideo(getPageCount());

							}
							else {
								logEvent(1, ">> onProgressChanged > seekComplete:" + isConnectShown);
							}
						}
						else {
							logEvent(1, ">> onProgressChanged > touchFlag:" + isReady);
						}
					}
					else {
						// Progress changes made by code update the time text only while no drag is
						// in progress and buffering is over.
						if (!isReady) {
							if (isConnectShown) {
								if (titleText == null) {
									logEvent(1, ">> textView_time is null:");
								} else {
									int curTime = (progress * pageIndex2) / seekBar.getMax();
									setPageCount( curTime ) ;
									logEvent(1, ">> onProgressChanged > progress: touchFlag false where---" + getPageCount());

									showVideoTimeInfo(titleText, durationText, getPageCount(), pageIndex2);
								}
							}
						}
					}

					logEvent(1, ">> onProgressChanged > progress:where---" + getPageCount());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
					logEvent(1, ">> onStartTrackingTouch > progress:");

					// Marks the drag as started, so ProgressThread stops moving the bar and the
					// paused callback will not resume playback yet.
					isReady = true;

					// seek bar 이동시 플레이어 멈추고 !
					if (player != null && player.isPlaying()) {
						busy = true;
						player.pause();

						introImageTop.setImageResource(R.drawable.player_btn_play);
					}
					else busy = false;
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
					logEvent(1, ">> onStopTrackingTouch >:");

					// Ends the drag and always seeks to the last position set during it, even when
					// no seek was sent while dragging.
					isReady = false;
					isConnectShown = false;

					seekVideo(getPageCount());
				}
			});


			this.addView(dataStore2);
		}

	}


	private int timeoutMillis = 30000;

	private class ProgressThread extends Thread {
		volatile boolean isStopped = false;
		public ProgressThread() {
			// do nothing
		}
		public void run() {
			// Runs until isStopped is set or an IllegalStateException ends the loop; an interrupt
			// is only logged and the loop goes on.
			while (!isStopped) {
				try {
					Thread.sleep(1000);			// 1초간 대기

					if (! isReady) {
						updatePlaybackPosition();
					}
					else {
						if (controllerVisible) {
							// While the user drags, this timestamp is refreshed each second as
							// long as the controller is visible.
							controllerUpdateStart = System.currentTimeMillis();
						}
					}

					// Controller checks are posted only while the controller is visible and its
					// loading bar is hidden.
					if (controllerVisible && progressBar.getVisibility() == View.GONE) {
						// 화면변경 하는 UI 작업
						messageHandler.postDelayed(updateRunnable, 0);
					}

				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				catch (IllegalStateException e) {
					logEvent(1, ">> IllegalStateException.");
					break;			// exit thread
				}

			}
			// finish thread
			logEvent(1, ">> ProgressVideo exit");
		}
	}


	class PageRotateTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on a timer thread, so the page change is moved to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Advances one page per tick and stops on the last one; with pageCount 3 the
					// pages go 0, 1, 2, 2, and so on.
					if(currentPage3 < pageCount-1)
						currentPage3 ++;
					viewPager.setCurrentItem(currentPage3);
				}
			});
		}
	}

	// 검색창에서 포커스가 빠지면 키보드를 내린다
	private class SearchFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Reacts only when the search box loses focus; gaining focus, or focus moving on other
			// views, leaves the keyboard alone.
			if (v.getId() == R.id.edit_search && !hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}


	SQLiteDatabase db;
	CountDownTimer countDownTimer;
	ServerRecord serverRecord = null;
	int screenHeight = 0;
	float scaleRatio = 0.0f;
	int pageCount = 0;
	String appVersion = "";
	ServerRequestThread requestTask = null;
	String infoText = "";
	boolean isNetworkLost = false;
	int languageIndex = 0;
	String messageText = "";
	int statusCode = 0;

	// DB
	ArrayList<SongListItem> songArrList = new ArrayList<>();
	ArrayList<CategoryItem> lectureList = new ArrayList<>();
	SongListAdapter songAdapter = null;

	boolean isKorean = true;

	public static Context appContext;

	// 번호 오름차순
	static class NumberAscComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem object1, SongListItem object2) {
			// Orders by number as a long, so 9 comes before 10.
			return Long.compare(object1.number, object2.number);
		}
	}

	// 번호 내림차순
	static class NumberDescComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem object1, SongListItem object2) {
			// Compares the numbers as decimal text with the operands swapped to get descending
			// order; being character order, "9" ranks above "10", so 9 comes before 10 here too.
			String number1 = String.valueOf(object1.number);
			return String.valueOf(object2.number).compareTo(number1);
		}
	}

	// 제목순으로 정렬
	static class SongTitleComparator implements Comparator<SongListItem> {
		@Override
		public int compare(SongListItem object1, SongListItem object2) {
			// Plain String order, so case-sensitive; a null title would throw.
			return object1.title.compareTo(object2.title);
		}
	}

	static class SortByTitleDesc implements Comparator<SongListItem> {		// 내림차순 제목
		@Override
		public int compare(SongListItem object1, SongListItem object2) {
			String title1 = object1.title;
			return object2.title.compareTo(title1);
		}
	}

	/**
	 * Descending order by key text, done by swapping the operands of compareTo.
	 */
	static class KeyDescComparator implements Comparator<SongListItem> {			// 내림차순
		@Override
		public int compare(SongListItem song1, SongListItem song2) {
			String key1 = song1.key;
			return song2.key.compareTo(key1);
		}
	}

	boolean singleLayout = false;
	//  DB 갱신시킨다...
	class SongUpdateTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Integer... values) {
			// Runs on the background thread, so the insert does not block the UI; onPostExecute
			// runs afterwards on the UI thread.
			insertSongInfos();

			return "Task Completed.";
		}

		@Override
		protected void onPostExecute(String result) {

			// - 다시 Song & Lecture리스트 갱신
			songArrList.clear();
			logEvent(1, ">> onPostExecute arrSongList[" + songArrList.size() + "]");

			loadSongs(db);

			loadLectures(db);

            TextView waitMessage = (TextView) findViewById(R.id.text_waitmsg);
			if (waitMessage != null) {
				waitMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

				if (isKorean)
					waitMessage.setText("곡 정보를 업데이트 중입니다. 잠시만 기다려주세요.");
				else   waitMessage.setText("The list information is being updated. Please wait.");
			}

			String mId =  getPrefString("id");
			// With a stored id, a server request is started and the screen is finished later
			// through messageHandler; with no id, the progress bar is filled here and
			// isNetworkLost is set.
			if (!mId.equals("") ) {

				requestTask = new ServerRequestThread(messageHandler, languageIndex);
				// 459 is the code this request's reply will carry back to messageHandler.
				requestTask.setResponseCode(459);

				requestTask.requestLectureUseInfo("ANDROID", appVersion
						, "ANDROID","1",
						Main_Intro.getVersionName(getApplicationContext()),
						Build.MODEL, mId );
				requestTask.start();
			}
			else {
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_score_update);
				progressBar.setMax(100);
				progressBar.setProgress(100);

				LinearLayout lyErrBase = (LinearLayout) findViewById(R.id.ly_errevent_popup02);
				lyErrBase.setVisibility(LinearLayout.INVISIBLE);

				isNetworkLost = true;

			}


		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			logEvent(1, "MyTask Running.");
		}
	}

}
