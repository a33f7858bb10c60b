/*
 * Hosts the study screen for a score lesson and holds the state that its scrolling, video,
 * drawing-tool and server-upload helpers share. The score list helpers scroll the list through
 * posted runnables, using rowHeight, screenHeight and the current selection to decide how far to
 * move. The video helpers pick a lecture stream from lectureIndex and isKorean, report progress
 * against duration and change speed through mediaPlayer. overlayLabel, a hex colour string, is
 * read both by the swatch indicators and by the pen and highlighter paints, so it must hold a
 * colour that Color.parseColor accepts before updateToolPaint runs with tool 1 or 3. The two
 * upload methods build their request URLs from ServerUrls.ssAtvUrls[sessionId], so sessionId must
 * be a valid index into that array.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.midi.MidiInputPort;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.config.ServerUrls;
import app.download.JsonFetchThread;
import app.download.PostTask;
import app.download.ServerRequestThread;
import com.garvifen.pianoschool.R;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyRegion;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.NoteEvent;
import com.garvifen.pianoschool.data.PlaybackCursor;
import com.garvifen.pianoschool.data.PreCountManager;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.synthesizer.android.activity.SynthActivityBase;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("NewApi")
public class Study2 extends SynthActivityBase
        implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {

    MediaPlayer mediaPlayer;
    /**
     * Supplies getBeatTime(), which sets the length of each countdown number's fade and shrink
     * animation.
     */
    PreCountManager cursor;
    SeekBar seekBar;
    ImageView coverImage;
    /**
     * Total video length, used as the divisor in updateVideoProgress; a value of zero or less
     * skips the seek bar update.
     */
    int duration;
    /**
     * Replaced with a new Paint on each updateToolPaint call that matches a tool number; any other
     * tool number leaves the previous paint in place.
     */
    private Paint linePaint;
    public TextView timeInfo;
    MidiInputPort m_MidiInput;
    int keyWidth;
    ArrayList<ScoreListItem> m_list = new ArrayList<>();
    /**
     * Compared with twice rowHeight in scrollListBackward to decide whether one row or two rows
     * are scrolled.
     */
    int screenHeight = 0;
    int canvasWidth = 0;
    int rowHeight = 0;
    ArrayList<Boolean> noteFlags = new ArrayList<Boolean>();
    int selectedViewId;
    /**
     * Truncated to an int and passed to showBarImage when scrollToMovingPage finds the list
     * already at the top.
     */
    float cursorX;
    int currentScoreId;
    String currentScoreName;
    ArrayList<NoteDataItem> hitNoteItems;
    public int lecturePointer;
    ArrayList<PlaybackCursor> chordData;
    ArrayList<KeyRegion> measureItems;
    int highlightIndex2;
    int eventIndex;
    ArrayList<NoteEvent> trackItems;
    int currentScore;
    LinearLayout blankLayout;
    boolean bgSoundOn; // 음(배경음)
    public long drawingTime;
    public boolean autoScroll;
    public int handsMode;
    public boolean isRecordPlay;
    public ArrayList<KeyListForAll> allKeyList;
    String scoreId;
    String scoreCode;
    String sessionId2;
    boolean useHardAccompaniments;
    boolean bannerForFree;
    boolean hasNoteData;
    boolean isHintShown;
    ServerRequestThread dataCallback;
    JsonFetchThread dataLoader;
    PointF touchStart;
    int previousOffset;
    boolean isDragging;
    int rowCount;
    int movingPageCount;
    /**
     * When this is 2, the time setters blank the first time text view instead of writing a time.
     */
    int backPressState;
    FullScreenVideoView videoView;
    /**
     * Gates setVideoSpeed: when false, speed requests are ignored entirely.
     */
    boolean hasFullSizeIcon;
    /**
     * Values 1 to 10 choose a lecture stream in prepareVideo; any other value leaves the URL as an
     * empty string.
     */
    int lectureIndex;
    /**
     * Selects the language of the cancel toast and the stream variant of each lecture.
     */
    boolean isKorean;
    int sessionId;
    /**
     * Hex colour string such as "#ff0000"; matched case-insensitively against the swatches and
     * parsed for pen and highlighter colours.
     */
    String overlayLabel;
    /**
     * Stroke width for the pen tool only; the eraser and highlighter use fixed widths.
     */
    float lineWidth;
    // 그리기 도구 (1: 펜, 2: 지우개, 3: 형광펜)
    int eraserTool;
    /**
     * Posted 50 ms after the upward scroll in scrollToMovingPage starts, so it can run while the
     * 150 ms scroll is still moving.
     */
    private Runnable blinkTask;
    /**
     * Run directly on the calling thread by startWirelessConnect, so it must be assigned before
     * that call.
     */
    Runnable progressTask;

    // 오프셋 오름차순 정렬
    static class KeyListComparator implements Comparator<KeyListForAll> {
        @Override
        public int compare(KeyListForAll o1, KeyListForAll o2) {
            // Returns -1, 0 or 1 from direct comparisons; because Collections.sort is stable,
            // entries with equal offsets keep their existing relative order.
            return o1.offset > o2.offset ? 1 : (o1.offset < o2.offset ? -1 : 0);
        }
    }

    /**
     * Brings the score list back to the top, then either blinks through blinkTask or shows the bar
     * image right away when no scroll is needed.
     */
    public void scrollToMovingPage() {

        // 맨 위로 스크롤
        ListView lv = (ListView) findViewById(R.id.list_study_score);
        if (lv != null) {

            View firstVisibleView = lv.getChildAt(0);
            int firstVisiblePosition = lv.getFirstVisiblePosition();
            // Estimates the pixel scroll distance on the assumption that all rows share the first
            // child's height; for example, position 3, height 400 and top -120 give 120 + 1200 =
            // 1320.
            int scrolly = (-(firstVisibleView.getTop())) + (firstVisiblePosition * firstVisibleView.getHeight());

            log(1, ">> fMovingPageTop2 > m_iPageMovingCount - " + movingPageCount + " > scrolly - " + scrolly);

            // A result of 0 means the first row is flush with the top, so the method skips the
            // animation and draws the bar at once.
            if (scrolly > 0) {
                final int finalI = scrolly;
                final ListView finalLv = lv;
                // Posting defers the scroll until the list has finished its current layout pass on
                // the UI thread.
                lv.post(new Runnable() {
                    @Override
                    public void run() {

                        finalLv.smoothScrollBy(-finalI, 150);
                        // The Handler is created inside the posted runnable and therefore binds to
                        // the UI thread's looper.
                        Handler handler = new Handler();
                        handler.postDelayed(blinkTask, 50);

                    }
                });
            } else {
                // Uses the selected view id offset by 10000 as the bar target and drops the
                // fraction from cursorX.
                showBarImage(selectedViewId + 10000, (int) cursorX);

                log(1, ">> Task_MovingPageTop End > m_SelectedViewID - " + selectedViewId + ", x - " + cursorX);
            }

        }

    }

    // 목록을 행 높이만큼(화면 높이보다 작으면 두 배) 위로 스크롤
    public void scrollListBackward() {

        final ListView lv = (ListView) findViewById(R.id.list_study_score);
        lv.post(new Runnable() {
            @Override
            public void run() {
                // For example, with rowHeight 500 and screenHeight 1200 the distance doubles to
                // 1000; with rowHeight 700 it stays 700, because 1400 is not less than 1200.
                int scrollDepth = rowHeight;

                if (scrollDepth * 2 < screenHeight) {
                    scrollDepth = scrollDepth * 2;
                }

                // The negative distance scrolls the list upward over 100 ms.
                lv.smoothScrollBy(-scrollDepth, 100);
            }
        });
    }

    // 비디오 진행바 업데이트
    public int updateVideoProgress() {

        if (videoView == null) {
            log(1, ">> videoView == null:");
            return 0;
        }
        int position = videoView.getCurrentPosition();
        log(1, ">> position >>>>:" + position);
        long pos = 0;
        if (duration > 0) {
            // Scales the position to parts per thousand using long arithmetic, so 1000 * position
            // cannot overflow int past about 35 minutes; for example, 30000 of 120000 ms gives
            // 250.
            pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }

        return position;
    }

    // 따라치기 연습모드 해제
    public void cancelFollowPlay() {

        ImageView btn_follow_play = (ImageView) findViewById(R.id.btn_follow_play);
        ImageView btn_bgsound = (ImageView) findViewById(R.id.btn_bgsound);
        ImageView btn_playpause = (ImageView) findViewById(R.id.btn_playpause);

        // Stops practice playback only when playback is not blocked; the button and auto-scroll
        // reset below happens in both cases.
        if (!isPlaybackBlocked()) {
            bgSoundOn = false;
            // 연습모드 중지
            togglePlayPause();

        }

        btn_bgsound.setImageResource(R.drawable.play_btn_listen_off);
        // Turns off auto-scroll and restores the follow, sound and play buttons to their idle
        // images and full opacity.
        autoScroll = false;
        btn_bgsound.setAlpha(1f);
        btn_playpause.setAlpha(1f);
        btn_follow_play.setImageResource(R.drawable.play_btn_follow_off);

        if (isKorean) {
            Toast.makeText(getApplicationContext(), "따라치기 연습모드가 해제되었습니다.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Play Along practice mode has been canceled.", Toast.LENGTH_SHORT).show();
        }

    }

    // 선택된 색상 표시
    void updateColorSelection() {

        ImageView btn_selectcolor_black = (ImageView) findViewById(R.id.btn_selectcolor_black);
        if (overlayLabel.equalsIgnoreCase("#000000")) {
            btn_selectcolor_black.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_black.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_brown = (ImageView) findViewById(R.id.btn_selectcolor_brown);
        if (overlayLabel.equalsIgnoreCase("#c55a11")) {
            btn_selectcolor_brown.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_brown.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_orange = (ImageView) findViewById(R.id.btn_selectcolor_orange);
        if (overlayLabel.equalsIgnoreCase("#ff9300")) {
            btn_selectcolor_orange.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_orange.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_green = (ImageView) findViewById(R.id.btn_selectcolor_green);
        if (overlayLabel.equalsIgnoreCase("#70ad47")) {
            btn_selectcolor_green.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_green.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_navy = (ImageView) findViewById(R.id.btn_selectcolor_navy);
        if (overlayLabel.equalsIgnoreCase("#002060")) {
            btn_selectcolor_navy.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_navy.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_gray = (ImageView) findViewById(R.id.btn_selectcolor_gray);
        if (overlayLabel.equalsIgnoreCase("#7f7f7f")) {
            btn_selectcolor_gray.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_gray.setVisibility(View.INVISIBLE);
        }


        ImageView btn_selectcolor_red = (ImageView) findViewById(R.id.btn_selectcolor_red);
        if (overlayLabel.equalsIgnoreCase("#ff0000")) {
            btn_selectcolor_red.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_red.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_yellow = (ImageView) findViewById(R.id.btn_selectcolor_yellow);
        if (overlayLabel.equalsIgnoreCase("#ffff00")) {
            btn_selectcolor_yellow.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_yellow.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_blue = (ImageView) findViewById(R.id.btn_selectcolor_blue);
        if (overlayLabel.equalsIgnoreCase("#0070c0")) {
            btn_selectcolor_blue.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_blue.setVisibility(View.INVISIBLE);
        }

        ImageView btn_selectcolor_purple = (ImageView) findViewById(R.id.btn_selectcolor_purple);
        if (overlayLabel.equalsIgnoreCase("#7030a0")) {
            btn_selectcolor_purple.setVisibility(View.VISIBLE);
        } else {
            btn_selectcolor_purple.setVisibility(View.INVISIBLE);
        }

    }

    // 시간 정보 설정
    public void setTimeInfo(TextView timeInfo1, TextView timeInfo2, int val1, int val2) {

        String timeInfoHtml =
                "<font color='#ffffffff'>"
                        + formatTime(val1)
                        + "</font><font color='#71ffffff'> | "
                        + formatTime(val2)
                        + "</font>";
        if (timeInfo == null) {
            timeInfo = findViewById(R.id.text_video_timeinfo);
        }
        if (backPressState == 2) {
            timeInfo1.setText("");
        } else {
            timeInfo1.setText(formatTime(val1));
            timeInfo2.setText(formatTime(val2));
        }


    }

    /**
     * Shows the indicator of the active tool and rebuilds linePaint to match it.
     */
    void updateToolPaint() {
        // 도구 선택 버튼
        ImageView btn_selecttool_highlighter = (ImageView) findViewById(R.id.btn_selecttool_highlighter);
        ImageView btn_selecttool_pen = (ImageView) findViewById(R.id.btn_selecttool_pen);
        ImageView btn_selecttool_erase = (ImageView) findViewById(R.id.btn_selecttool_erase);

        // 선택 그림판 설정
        if (eraserTool == 1) {
            btn_selecttool_highlighter.setVisibility(View.INVISIBLE);
            btn_selecttool_pen.setVisibility(View.VISIBLE);
            btn_selecttool_erase.setVisibility(View.INVISIBLE);

            // The pen uses round joins and caps plus a CornerPathEffect of radius 10, so that
            // sharp corners in freehand strokes are rounded.
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setColor(Color.parseColor(overlayLabel));

            linePaint.setDither(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setPathEffect(new CornerPathEffect(10));
            linePaint.setAntiAlias(true);
            linePaint.setFilterBitmap(true);

        } else if (eraserTool == 2) {
            btn_selecttool_highlighter.setVisibility(View.INVISIBLE);
            btn_selecttool_pen.setVisibility(View.INVISIBLE);
            btn_selecttool_erase.setVisibility(View.VISIBLE);

            linePaint = new Paint();
            linePaint.setAlpha(0);
            linePaint.setColor(0x00000000);
            linePaint.setStrokeWidth(30f);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            // CLEAR mode wipes the pixels under the 30-pixel stroke whatever the colour, which is
            // why the alpha and colour are both set to zero.
            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            linePaint.setFilterBitmap(true);

        } else if (eraserTool == 3) {
            btn_selecttool_highlighter.setVisibility(View.VISIBLE);
            btn_selecttool_pen.setVisibility(View.INVISIBLE);
            btn_selecttool_erase.setVisibility(View.INVISIBLE);

            linePaint = new Paint();
            linePaint.setStrokeWidth(21f);
            linePaint.setColor(Color.parseColor(overlayLabel));
            linePaint.setDither(true);
            linePaint.setStrokeCap(Paint.Cap.BUTT);
            linePaint.setStrokeJoin(Paint.Join.BEVEL);
            linePaint.setAntiAlias(true);
            // The alpha is set after setColor because setColor replaces the alpha with the
            // colour's own; 96 of 255 gives a translucent highlighter stroke.
            linePaint.setAlpha(96);

        }

    }

    // 플레이 타임 설정
    @TargetApi(Build.VERSION_CODES.N)
    public void setTimeText(TextView timeInfo1, int val1) {

        String timeInfoHtml =
                "<font color='#ffffff'>"
                        + formatTime(val1)
                        + "</font>";
        if (timeInfo == null) {
            timeInfo = (TextView) findViewById(R.id.text_video_timeinfo);
        }
        if (backPressState == 2) {
            timeInfo1.setText("");
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                timeInfo1.setText(Html.fromHtml(timeInfoHtml), TextView.BufferType.SPANNABLE);
            } else {
                timeInfo1.setText(Html.fromHtml(timeInfoHtml, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            }
        }

    }

    /**
     * Closes any open video control first, so that only one video is active, then hands the chosen
     * stream to showSelectVideo.
     */
    public void prepareVideo() {

        if (videoView != null) {
            closeVideoControl();
        }
        String urlStr = "";
        switch (lectureIndex) {
            case 1:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_551949d8d980e3d474a8dd1a98154e2c_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_7e368dfd66b28bbe838c8a35bb9fd90c_HD.mp4/playlist.m3u8";
                break;
            case 2:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_f8b6a13f761d83a82cee90e3deaaaae1_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_4a34ec2107ca335b8ed47029a359f799_HD.mp4/playlist.m3u8";
                break;
            case 3:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_bfdaeec35543b59f1ca2dd6d176273c3_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_89c743f5ad0b352abf5eebd961b9fa2a_HD.mp4/playlist.m3u8";
                break;
            case 4:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_419b57a49d46030c6366face54c7c92e_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_76de3d37a4f44d48b0b9721c4a934d06_HD.mp4/playlist.m3u8";
                break;
            case 5:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_e103b3d15c5c94c5979989e034802d7d_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_e9d765c5198c34049910072b74e60424_HD.mp4/playlist.m3u8";
                break;
            case 6:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_2f32b7118959839bf51f8a7dfed4463c_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_b6b1c69de1810092babf23117862c1ab_HD.mp4/playlist.m3u8";
                break;
            case 7:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_d55e5d707590e1824af410f9309b421a_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_8971b2e3458694150d352d78602cac57_HD.mp4/playlist.m3u8";
                break;
            case 8:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_f86c744deac678647bee54ca2b6077a6_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_77539804096a2d67c10d7946c10185ad_HD.mp4/playlist.m3u8";
                break;
            case 9:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_9d9c9b8d2e713e68632c93a238068a95_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_b91f742f873a8776bdfb279b090151a0_HD.mp4/playlist.m3u8";
                break;
            case 10:
                urlStr = isKorean ? "vod.example:21330/vod/lesson_12f53e2d9677df3f7dc877e962945221_HD.mp4/playlist.m3u8"
                        : "vod.example:21330/vod/lesson_75e87b71bc913ae5e97f4e99aa6c0c05_HD.mp4/playlist.m3u8";
                break;
            default:
                break;
        }

        // Runs for every lectureIndex, including values outside 1 to 10, in which case the URL is
        // empty.
        showSelectVideo(urlStr, "3");
    }

    @TargetApi(23)
    public void setVideoSpeed(float speedValue) {
        log(1, ">> setVideoSpeed > speedValue - " + speedValue);

        if (hasFullSizeIcon) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (mediaPlayer != null) {
                    PlaybackParams pp = new PlaybackParams();
                    pp.setSpeed(speedValue);
                    mediaPlayer.setPlaybackParams(pp);
                    // The floats are compared exactly, so any speed other than 1.0f or 1.3f leaves
                    // the cover image unchanged.
                    if (speedValue == 1.0f) coverImage.setImageResource(R.drawable.speed1_3);
                    else if (speedValue == 1.3f) coverImage.setImageResource(R.drawable.speed1_0);
                } else {
                    log(1, ">> mediaPlayer > null - ");
                }


            }
        }
    }

    /**
     * Skipped when the stored id is empty or "notLogin", or when allKeyList is null or empty.
     */
    public void uploadPlayedData() {
        String userid = getPref("id");
        if (userid.equalsIgnoreCase("") || userid.equalsIgnoreCase("notLogin"))
            return;
        if (allKeyList == null) return;
        if (allKeyList.size() > 0) {

            // Sorts allKeyList in place by offset, so the field's order changes for every later
            // reader.
            Collections.sort(allKeyList, new KeyListComparator());
            c.a.d.e_2 enc = new c.a.d.e_2();
            String jsong1 = enc.l(allKeyList);
            log(1, "jsong1-" + jsong1);
            PostTask uploadPlayedData = new PostTask();
            try {
                // The string produced from the sorted list travels as the second element of the
                // PostTask arguments, next to a URL carrying the user id, session and score code;
                // an IllegalStateException from execute is printed and the upload is dropped.
                uploadPlayedData.execute(new String[]{ServerUrls.ssAtvUrls[sessionId] + "ac_save_user_playeddata.asp?userid=" + userid + "&ses_id=" + sessionId2 + "&score_id=" + scoreCode, jsong1});

            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("InflateParams")
    public void showCountdown(int countnum)
    {
        log(1, "showCount(" + countnum + ")");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        if (blankLayout == null) {
            blankLayout = (LinearLayout) inflater.inflate(R.layout.count, null);


            LinearLayout.LayoutParams layoutParamsControl = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            addContentView(blankLayout, layoutParamsControl);
        }
        ImageView imageView = findViewById(R.id.image_study_count);

        // Only counts 1 to 6 have images; any other value keeps the image already shown.
        switch (countnum)
        {
            case 1:
                imageView.setImageResource(R.drawable.count_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.count_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.count_3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.count_4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.count_5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.count_6);
                break;
        }

        // Animation effect
        AnimationSet animSet = new AnimationSet(true);

        // The fade and the shrink each last one beat; for example, with a 500 ms beat each number
        // fades out and halves in size over 500 ms.
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration((long) cursor.getBeatTime());
        fadeOut.setRepeatCount(0);

        animSet.addAnimation(fadeOut);


        int value = scaleByHeight(canvasWidth, 150);
        // The pivot is given in absolute pixels, with the same value used for both x and y,
        // derived from canvasWidth by scaleByHeight.
        Animation zoomOut = new ScaleAnimation(1.f, 0.5f, 1.f, 0.5f, value, value);
        zoomOut.setDuration((long) cursor.getBeatTime());
        zoomOut.setRepeatCount(0);

        animSet.addAnimation(zoomOut);

        imageView.startAnimation(animSet);



    }

    /**
     * Reads nine stored preferences and sends them as query parameters, together with the user id,
     * session and score code, through a PostTask whose second argument is empty.
     */
    public void sendUserSettings() {
        String userid = getPref("id");
        String str_pncsound_on_off = getPref("pianosound");
        String str_usefingerorder = getPref("fingering");
        String str_useprecount = getPref("precount");
        String str_playonother;
        str_playonother = getPref("otherhandsound");
        String str_syncplay = getPref("movingsyncbar");
        String str_melodyplay = getPref("voicemelody");
        String str_inst_otherhand = getPref("InstrumentForOtherHand");
        String str_inst_voicemelody = getPref("InstrumentForVoiceMelody");
        try {

            String querystr = ServerUrls.ssAtvUrls[sessionId] + "ac_save_user_playsetting.asp?userid=" + userid + "&ses_id=" + sessionId2 + "&sid=" + scoreCode + "&pianosound=" + str_pncsound_on_off + "&fingering=" + str_usefingerorder + "&precount=" + str_useprecount + "&otherhandsound=" + str_playonother + "&movingsyncbar=" + str_syncplay + "&voicemelody=" + str_melodyplay + "&inst_otherhand=" + str_inst_otherhand + "&inst_voicemelody=" + str_inst_voicemelody;
            // 세션 값은 로그에 남기지 않음
            log(1, "[fSendUserSettingData] " + querystr.replace("&ses_id=" + sessionId2, "&ses_id=***"));
            PostTask SendUserUserSetting = new PostTask();
            SendUserUserSetting.execute(new String[]{querystr, ""});
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Runs progressTask synchronously rather than posting it, so the task's work happens on the
     * caller's thread.
     */
    void startWirelessConnect() {
        log(1, ">> startWirelessConnTask > ");
        progressTask.run();
    }

}
