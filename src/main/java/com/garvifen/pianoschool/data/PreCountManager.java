/*
 * Counts in before playback on its own worker thread, playing a tick and posting handler messages
 * once per beat. Callers set the meter with setBeatInfo or setBeatCount, then call setBpm and
 * updateWholeTime, load sounds after init, and call startCount. The thread is started by the
 * constructor and polls the clock about every 17 ms while not idle. Each new beat posts the
 * remaining count and plays the first loaded sound until the count reaches zero, which returns the
 * loop to idle and posts the end message. A separate start message goes out once, when the elapsed
 * time passes wholeTime, and stop ends the loop for good.
 */
package com.garvifen.pianoschool.data;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.config.ServerUrls;

import java.util.ArrayList;

    public class PreCountManager implements Runnable, ServerUrls {
        /**
         * Callers write these flags and the worker loop reads them, hence volatile; once stopped
         * is true the loop exits and nothing restarts it.
         */
        private volatile boolean stopped = false, idle = true, endSent = false;
        private Context context;
        private float beatTime = 0, volume = 0.2f;
        /**
         * remainingBeats counts down from beatCount and sits at -1 after the end message, so no
         * further beats are handled until the next startCount.
         */
        private int bpm = 0, beatCount = 0, beatTick = 0, remainingBeats = 0;

        /**
         * lastBeat is the last beat number run handled; starting at -1 lets beat 0 count as new on
         * the first start.
         */
        public int beatIndex = 0, lastBeat;
        public long elapsed, startTime, wholeTime;
        public boolean accent;
        public SoundPool soundPool;
        public AudioManager audioManager;
        public ArrayList<Integer> soundIds;
        Handler handler;

        /**
         * The worker thread starts before init is called. It stays idle, and plays nothing, until
         * startCount.
         */
        public PreCountManager (Context ctx, Handler callingHandler) {
            lastBeat = -1;
            beatTime = 0;
            accent = false;
            beatIndex = 0;
            remainingBeats = 0;

            endSent = false;
            // init context and keep it
            context = ctx;
            handler = callingHandler;

            // init thread
            Thread t = new Thread(this);
            t.start();
            log(1, "PreCountManagr Start Thread!");
        }

        public void loadSound(int resId) {
            // IDs are kept in load order, so playSound(0) plays the first resource loaded; init
            // must run first because it creates soundPool and soundIds.
            soundIds.add(soundPool.load(context, resId, 1));
        }

        private int beatType = 0;

        // of the current beat, IBT (inter beat time)
        public float computeBeatTime() {
            return (60000.0f / bpm) * (beatTick / 120.f);
        }

        public void setBpm(int tempo) {
            // beatTime uses beatTick as it stands now, so setBeatInfo or setBeatCount must come
            // first; with beatTick still 0 the result is 0.
            bpm = tempo;
            beatTime = computeBeatTime();
            log(1, ">> PreCountManager Class fSetBPM() : mBPM - " + bpm + ", mBeatTime - " + beatTime);
        }

        public void setBeatInfo(int beatCnt, int beatTyp) {
            beatType = beatTyp;

            if (beatType == 2) {// 호(2) 박자
                if (beatCnt == 2) {// 호 2/2
                    beatTick = 240;
                    beatCount = 2;
                }
            } else if (beatType == 4) {// 호(4) 박자
                beatTick = 120; // 4/4,         6/4
                beatCount = beatCnt;
            } else if (beatType == 8) {// 호(8) 박자
                beatTick = 60;
                // Nine and twelve are counted as 3 and 4 beats, each still 60 ticks long.
                if (beatCnt == 9)// 8/9
                    beatCount = 3;
                else if (beatCnt == 12)// 8/12
                    beatCount = 4;
                else
                    beatCount = beatCnt;
            }

            log(1, ">> PreCntMgr.fSetBeatInfo : mBeatType - " + beatType + ", mBeattick - " + beatTick + ", mBeatCount - " + beatCount);
        }

        public void setBeatCount(int count, int beatTickValue) {
            // Bypasses the type rules of setBeatInfo; call setBpm afterwards so beatTime reflects
            // the new tick.
            beatCount = count;
            beatTick = beatTickValue;
        }

        public void updateWholeTime() {
            log(1, ">> PreCountManager Class fSetWholeTime() : lWholeTime - " + wholeTime + ", mBeatTime - " + beatTime + ", mBeattick - " + beatTick + ", mBeatCount - " + beatCount);
            // Total count-in length, for example 500 ms times 4 beats gives 2000 ms; it uses the
            // last beatTime, so call it after setBpm, and the log above prints the previous total.
            wholeTime = (long) (beatTime * beatCount);
        }

        public float getBeatTime(){
            return beatTime;
        }

        public boolean isIdle() {
            return idle;
        }

        public void stop() {
            reset();
            stopped = true;
        }

        public void startCount (boolean accent) {
            this.accent = accent;
            endSent = false;

            // Timing restarts only when no count is running (beatIndex 0); a call during a count
            // just refreshes accent and the remaining beats and keeps the original startTime.
            if (beatIndex == 0) {
                beatIndex++;
                startTime = System.currentTimeMillis();
                idle = false;
            }

            remainingBeats = beatCount;
        }

        public void reset() {
            idle = true;
            beatIndex = 0;
        }

        public void init(Context ctx, int MAX_STREAMS) {// 오디오 '풀' 생성, 사운드 소스 배열 생성
            context = ctx;
            // init must precede loadSound and playSound, and calling it again replaces the pool
            // and empties the sound list.
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
            // MAX_STREAMS 는 재생할 수 있는 오디오 트랙(개)의 최대 값이다.
            soundIds = new ArrayList<>();

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        }

        public void playSound(int index) {
            // Plays once at normal speed with the fixed volume 0.2 on both channels.
            soundPool.play(
                    // 재생할 사운드 ID
                    soundIds.get(index),

                    // 왼쪽 오른쪽 볼륨 0 < s < 1.0
                    volume,
                    volume,

                    // priority
                    1,

                    // loop (-1 = 무한 루프)
                    // loop 값이 3이면 총 4번 재생된다.
                    0,

                    // 재생 속도 0.5 < s < 2.0
                    1.0f);
        }

        /**
         * Posted once per count when the adjusted elapsed time passes wholeTime.
         */
        public void sendCountStart() {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 6015);

            Message msg = handler.obtainMessage();
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * Posted when the countdown reaches zero, right after reset has returned the loop to idle.
         */
        public void sendCountEnd() {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 6016);

            Message msg = handler.obtainMessage();
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        /**
         * cntnumb carries the beats still to count, from beatCount down to 1.
         */
        public void sendCountNumber(int numb) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 6014);
            bundle.putInt("cntnumb", numb);

            Message msg = handler.obtainMessage();
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    if (!idle) {
                        Thread.sleep(17);

                        elapsed = System.currentTimeMillis() - startTime;
                        // Beat number since start: for example, 1260 ms elapsed at 500 ms per beat
                        // gives beat 2.
                        int beat = (int) Math.floor(elapsed / beatTime);

                        if (beat != lastBeat) {
                            // Trace for beatCount 4: beats 0 to 3 post 4, 3, 2 and 1 with a tick;
                            // beat 4 posts the end and leaves remainingBeats at -1, after which no
                            // beat is handled.
                            if (remainingBeats > -1) {
                                if (remainingBeats == 0) {
                                    reset();
                                    sendCountEnd();
                                } else {
                                    sendCountNumber(remainingBeats);
                                    playSound(0);
                                }

                                lastBeat = beat;
                                remainingBeats--;
                            }
                        }

                        long elapsedAdjusted = elapsed;
                        // Without accent the start message fires 540 ms early: with wholeTime 2000
                        // it goes out once elapsed passes 1460 ms instead of 2000.
                        if (!accent) elapsedAdjusted += 540;

                        // endSent limits this to one message per count; startCount clears it, and
                        // so does any pass of the loop while idle.
                        if ((elapsedAdjusted > wholeTime) && (!endSent)) {
                            sendCountStart();
                            endSent = true;
                        }
                    } else {
                        if (endSent == true) {
                            endSent = false;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public void log(int aLogNum, String aLog) {}
    }
