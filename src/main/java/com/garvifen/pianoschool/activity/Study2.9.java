/*
 * Turns live MIDI keyboard input into practice records for a two-staff piano score, and
 * precomputes where each key is drawn on those staves. buildKeyLayouts fills keyLayouts with one
 * Y-position entry per key from 21 to 108, and the note-on handler reads it by note − 21 to place
 * a hit marker. registerMidiListener installs handlers that run on the UI thread. A press goes
 * into activeKeys and keyItemsCopy and is then either checked by checkPressKey or logged in
 * hitKeys, and the matching release becomes a KeyListForAll entry in allKeyList. refreshPressKeys
 * and refreshPressKeysEarly drop live presses and move the sound manager and player to the note at
 * nowPos.
 */
package com.garvifen.pianoschool.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;
import app.config.ServerUrls;
import app.popup.GetProPopup;
import app.popup.HandsPopup;
import app.popup.KeyboardView;
import app.popup.MsgOkPopup;
import app.popup.VideoPopupView;
import midi.event.NoOpMidiListener;
import com.garvifen.pianoschool.data.ChannelOffsets;
import com.garvifen.pianoschool.data.KeyListForAll;
import com.garvifen.pianoschool.data.KeyListForHit;
import com.garvifen.pianoschool.data.KeyPressState;
import com.garvifen.pianoschool.data.NoteDataItem;
import com.garvifen.pianoschool.data.NoteEvent2;
import com.garvifen.pianoschool.data.PreCountManager;
import com.garvifen.pianoschool.data.ScoreListItem;
import com.garvifen.pianoschool.data.ScorePlayer;
import com.garvifen.pianoschool.data.SoundManager;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Activity that holds the score layout geometry, the lists of live and finished key presses, and
 * the MIDI handlers that fill them; every list mutation from MIDI input happens inside
 * runOnUiThread, so the lists are only touched from the UI thread by the shown code.
 */
@SuppressLint({"NewApi"})
public class Study2 extends com.garvifen.synthesizer.android.base.SynthActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener, ServerUrls {
    // MIDI numbers of the 36 black keys from 22 to 106; buildKeyLayouts consults this list only
    // for notes that matched no entry of whiteKeyNotes.
    static final int[] blackKeyNotes = {22, 25, 27, 30, 32, 34, 37, 39, 42, 44, 46, 49, 51, 54, 56, 58, 61, 63, 66, 68, 70, 73, 75, 78, 80, 82, 85, 87, 90, 92, 94, 97, 99, 102, 104, 106};
    SoundManager soundManager;
    ScorePlayer keyboardController;
    PreCountManager cursor;
    int beatsPerMeasure;
    boolean fullScreen2;
    ImageView coverImage;
    boolean isReady;
    ArrayList<ScoreListItem> scoreItems = new ArrayList<>();
    ArrayList<KeyPressState> keyItems = new ArrayList<>();
    ListView scoreListView = null;
    AnimationDrawable loadingAnimation = null;
    HandsPopup handsPopup = null;
    VideoPopupView controller = null;
    GetProPopup gestureHelper = null;
    MsgOkPopup keyboardView = null;
    int screenWidth = 0;
    // Numerator of the pixel scale (line − step) * rowHeight / layoutGap used for every staff Y in
    // buildKeyLayouts.
    int rowHeight = 0;
    int selectedViewId;
    // Index into noteItems of the current note; both refresh methods read noteItems.get(nowPos),
    // so it must satisfy 0 ≤ nowPos < noteCount.
    int nowPos;
    int keyHeight;
    int beatCount;
    int beatWidth;
    // When this is 4, each handled note-on stamps lastFrameTime with the current time before any
    // other processing.
    int appType;
    // Set by the refresh methods to -1 when the note at nowPos has keyIndex -1, otherwise to 0.
    int firstKey;
    int beatHeight;
    // Divisor of the staff Y scale; it is integer division, so 0 here makes buildKeyLayouts throw
    // ArithmeticException for the first in-range white key.
    int layoutGap;
    // Starting line for both staff-1 Y values; each counted white key moves the line down by
    // channelIndex.
    int blackKeyTop;
    // Starting line for both staff-2 Y values, used exactly like blackKeyTop is for staff 1.
    int layoutOffset;
    // Step subtracted once per counted white key and once more at the end of each staff Y
    // calculation.
    int channelIndex;
    // A value of 1 makes staff-1 hit markers use staff1HighY; any other value uses staff1LowY.
    int clef1Type;
    // A value of 1 makes staff-2 hit markers use staff2HighY; any other value uses staff2LowY.
    int clef2Type;
    int blockLeftMargin;
    // One ChannelOffsets per key, at index note − 21 (21 → 0, 108 → 87); it must be empty before
    // buildKeyLayouts because black keys copy the entry just before their own index.
    ArrayList<ChannelOffsets> keyLayouts;
    ArrayList<NoteDataItem> noteItems;
    public int noteCount;
    boolean bgSoundOn;
    public ArrayList<Integer> activeNotes;
    public int cursorX2;
    // Pushed to now + 100 ms after every handled note event, whether or not a press was recorded.
    public long drawingTime;
    public boolean viewerMode;
    public boolean autoAdvance;
    public int keyOffset;
    // Presses still held; holds the same NoteEvent2 objects as keyItemsCopy, but is cleared by the
    // refresh methods while keyItemsCopy is not.
    ArrayList<NoteEvent2> activeKeys;
    // Presses awaiting their release; each release moves the last matching entry from here into
    // allKeyList as a KeyListForAll record.
    ArrayList<NoteEvent2> keyItemsCopy;
    public ArrayList<KeyListForAll> allKeyList;
    // Hit markers recorded for presses that arrive while checkPressKey is not used.
    public ArrayList<KeyListForHit> hitKeys;
    PointF touchEnd;
    // Picks the staff for a hit marker: 3 splits on staff1Min when staff2Max exceeds it, 1 forces
    // the split-pitch rule's low side, and 2 excludes that side.
    int endXOffset;
    boolean bgSoundPending;
    boolean isDragging;
    boolean isAutoPlay;
    // Only when this is 2 and guideHelper is non-null are onKeyDown2/onKeyUp2 called from the MIDI
    // handlers.
    int gridStep;
    KeyboardView guideHelper;
    public long lastFrameTime;
    boolean btConnected;
    boolean isScrolling;

    // Orders recorded presses by offset, which the release handlers fill with the press time, so
    // sorting gives press order; equal offsets compare as 0.
    static class KeyListForAllComparator implements Comparator<KeyListForAll> {
        @Override
        public int compare(KeyListForAll all, KeyListForAll all1) {
            if (all.offset > all1.offset) {
                return 1;
            }
            return all.offset < all1.offset ? -1 : 0;
        }
    }

    // Orders notes ascending by startTick, then pitch, then order; 0 is returned only when all
    // three are equal.
    static class NoteDataItemComparator implements Comparator<NoteDataItem> {
        @Override
        public int compare(NoteDataItem item, NoteDataItem item1) {
            int tick = item.startTick;
            int tick1 = item1.startTick;
            // Every path that is not strictly greater at some level falls through to -1; e.g. tick
            // 10 pitch 60 against tick 10 pitch 64 passes the tick test, fails pitch ≥ and returns
            // -1.
            if (tick >= tick1) {
                if (tick > tick1) {
                    return 1;
                }
                int pitch = item.pitch;
                int pitch1 = item1.pitch;
                if (pitch >= pitch1) {
                    if (pitch > pitch1) {
                        return 1;
                    }
                    int order = item.order;
                    int order1 = item1.order;
                    if (order >= order1) {
                        if (order > order1) {
                            return 1;
                        }
                        return 0;
                    }
                }
            }
            return -1;
        }
    }

    // VideoView subclass whose only added behaviour is logging its creation; as an inner class it
    // holds a reference to the enclosing Study2.
    private class FullScreenVideoView extends VideoView {
        public FullScreenVideoView(Context context) {
            super(context);
            Study2.this.log(1, ">> FullScreenVideoView Created. ");
        }
    }

    // Appends 88 ChannelOffsets to keyLayouts, one per MIDI note 21..108 in order, so each entry
    // lands at index note − 21.
    public void buildKeyLayouts() {
        // Y position of every key (21..108) on both staves for either clef; a black key takes the key below it.
        for (int note = 21; note < 109; note++) {
            // Each pass restarts all four counters, so a white key's counts are the number of
            // in-range white keys up to and including itself.
            ChannelOffsets layout = new ChannelOffsets();
            int index = 0;
            int staff1HighCount = 0;
            int staff1LowCount = 0;
            int staff2LowCount = 0;
            int staff2HighCount = 0;
            while (true) {
                int[] keys = whiteKeyNotes;
                if (index >= keys.length) {
                    break;
                }
                int staff1High;
                // Staff-1 high range is keys 44..98; only those advance staff1HighCount, and keys
                // outside it get the -30 off-staff marker.
                if (keys[index] > 43 && keys[index] < 99) {
                    staff1HighCount++;
                    int top = this.blackKeyTop;
                    int step = this.channelIndex;
                    int line = top - staff1HighCount * step;
                    // Keys above 72 shift one extra line down; the same one-line shift is applied
                    // above 53 for the low ranges.
                    if (keys[index] > 72) {
                        line--;
                    }
                    // Worked example with blackKeyTop 100, channelIndex 5, count 3, key ≤ 72,
                    // rowHeight 40, layoutGap 20: line = 85, Y = (85 − 5) * 40 / 20 = 160.
                    staff1High = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    staff1High = -30;
                }
                int staff1Low;
                // Staff-1 low range is keys 24..78, counted independently of the high range.
                if (keys[index] > 23 && keys[index] < 79) {
                    staff1LowCount++;
                    int top = this.blackKeyTop;
                    int step = this.channelIndex;
                    int line = top - staff1LowCount * step;
                    if (keys[index] > 53) {
                        line--;
                    }
                    staff1Low = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    staff1Low = -30;
                }
                int staff2Low;
                if (keys[index] > 23 && keys[index] < 79) {
                    staff2LowCount++;
                    int top = this.layoutOffset;
                    int step = this.channelIndex;
                    int line = top - staff2LowCount * step;
                    if (keys[index] > 53) {
                        line--;
                    }
                    staff2Low = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    staff2Low = -30;
                }
                int staff2High;
                if (keys[index] > 43 && keys[index] < 99) {
                    staff2HighCount++;
                    int top = this.layoutOffset;
                    int step = this.channelIndex;
                    int line = top - staff2HighCount * step;
                    if (keys[index] > 72) {
                        line--;
                    }
                    staff2High = (line - step) * this.rowHeight / this.layoutGap;
                } else {
                    staff2High = -30;
                }
                // Y values are computed for every white key scanned, but only the one equal to
                // note is stored; earlier keys serve only to advance the counters.
                if (keys[index] != note) {
                    index++;
                    continue;
                }
                layout.keyColor = "w";
                layout.staff1HighY = staff1High;
                layout.staff1LowY = staff1Low;
                layout.staff2LowY = staff2Low;
                layout.staff2HighY = staff2High;
                break;
            }
            // A note left without "w" after the scan is looked up among the black keys; a note in
            // neither list keeps a default ChannelOffsets.
            if (layout.keyColor != "w") {
                int blackIndex = 0;
                while (true) {
                    int[] keys = blackKeyNotes;
                    if (blackIndex >= keys.length) {
                        break;
                    }
                    if (keys[blackIndex] == note) {
                        layout.keyColor = "b";
                        // Index note − 22 is the entry for note − 1, already appended in an
                        // earlier pass, so a black key shares the Y values of the key just below
                        // it; e.g. note 22 copies entry 0 (note 21).
                        if (note > 21) {
                            int below = note - 22;
                            layout.staff1HighY = this.keyLayouts.get(below).staff1HighY;
                            layout.staff1LowY = this.keyLayouts.get(below).staff1LowY;
                            layout.staff2LowY = this.keyLayouts.get(below).staff2LowY;
                            layout.staff2HighY = this.keyLayouts.get(below).staff2HighY;
                        }
                        break;
                    }
                    blackIndex++;
                }
            }
            this.keyLayouts.add(layout);
        }
    }

    // Registers one listener whose noteOn and noteOff post all work to the UI thread; both ignore
    // events when soundManager is null or viewerMode is set.
    @Override
    protected void registerMidiListener() {
        MsgOkPopup.setMidiListener(new NoOpMidiListener() {
            @Override
            public void noteOff(final int channel, final int note, final int velocity) {
                Study2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Study2.this.soundManager == null) {
                            Study2.this.log(1, ">> onNoteOff > mSoundMgr is null.");
                            return;
                        }
                        if (Study2.this.viewerMode) {
                            Study2.this.log(1, ">> onNoteOn > bViewerMode On.");
                            return;
                        }
                        Study2.this.log(1, ">> onNoteOff > channel - " + channel + ", note - " + note + ", velocity - " + velocity);
                        // Only channels other than 1 and 2 update the press lists; the guide
                        // callback below still runs for those channels.
                        if (channel != 1 && channel != 2) {
                            Study2.this.log(1, ">> onSynthConnected > onNoteoff(" + channel + "," + note + ", " + velocity + ").");
                            // The scan runs to the end, so with duplicate pitches the last
                            // matching entry is taken.
                            int iPos = -1;
                            for (int i = 0; i < Study2.this.activeKeys.size(); i++) {
                                if (Study2.this.activeKeys.get(i).pitch == note) {
                                    iPos = i;
                                }
                            }
                            if (iPos > -1) {
                                // The stamped object is usually the same instance found in
                                // keyItemsCopy below, so its release and hold times are set again
                                // there.
                                Study2.this.activeKeys.get(iPos).releaseTime = System.currentTimeMillis();
                                Study2.this.activeKeys.get(iPos).holdTime = Study2.this.activeKeys.get(iPos).releaseTime - Study2.this.activeKeys.get(iPos).pressTime;
                                Study2.this.activeKeys.remove(iPos);
                            }
                            int i2Pos = -1;
                            for (int ii = 0; ii < Study2.this.keyItemsCopy.size(); ii++) {
                                Study2.this.log(1, "pitch[" + Study2.this.keyItemsCopy.get(ii).pitch + "][" + note + "]");
                                if (Study2.this.keyItemsCopy.get(ii).pitch == note) {
                                    i2Pos = ii;
                                }
                            }
                            Study2.this.log(1, "m_PressKeys2 >> iKeyIdx[" + i2Pos + "]");
                            if (i2Pos > -1) {
                                Study2.this.keyItemsCopy.get(i2Pos).releaseTime = System.currentTimeMillis();
                                Study2.this.keyItemsCopy.get(i2Pos).holdTime = Study2.this.keyItemsCopy.get(i2Pos).releaseTime - Study2.this.keyItemsCopy.get(i2Pos).pressTime;
                                // Builds the permanent record: key = 1 for auto-play or a
                                // connected device, offset/frame = press/release time, tick = 1 if
                                // the press came while waiting.
                                KeyListForAll k = new KeyListForAll();
                                if (Study2.this.isAutoPlay || Study2.this.btConnected) {
                                    k.key = 1;
                                }
                                k.offset = Study2.this.keyItemsCopy.get(i2Pos).pressTime;
                                k.frame = Study2.this.keyItemsCopy.get(i2Pos).releaseTime;
                                if (Study2.this.keyItemsCopy.get(i2Pos).waitFlag) {
                                    k.tick = 1;
                                }
                                // status keeps the start tick, and end converts the held
                                // milliseconds into a tick measured from that start via
                                // durationToTick.
                                int startTick = k.status = Study2.this.keyItemsCopy.get(i2Pos).tick;
                                k.end = Study2.this.soundManager.durationToTick(startTick, Study2.this.keyItemsCopy.get(i2Pos).holdTime);
                                k.pitch = Study2.this.keyItemsCopy.get(i2Pos).pitch;
                                k.group = Study2.this.keyItemsCopy.get(i2Pos).page;
                                k.velocity = Study2.this.keyItemsCopy.get(i2Pos).velocity;
                                k.accidental = Study2.this.keyItemsCopy.get(i2Pos).accidental;
                                if (Study2.this.keyItemsCopy.get(i2Pos).handFlag) {
                                    k.hand = 1;
                                }
                                Study2.this.allKeyList.add(k);
                                Study2.this.log(1, "m_PressKeys2 >> m_PressedKeysForAll.add");
                                // Removing the record leaves any other still-held press of the
                                // same pitch for the next release.
                                Study2.this.keyItemsCopy.remove(i2Pos);
                            }
                        }
                        Study2.this.drawingTime = System.currentTimeMillis() + 100L;
                        // noteOff calls onKeyUp2 for any channel, unlike noteOn, which skips
                        // channel 2.
                        if (Study2.this.gridStep == 2 && Study2.this.guideHelper != null) {
                            Study2.this.onKeyUp2(note);
                        }
                    }
                });
            }

            @Override
            public void noteOn(final int channel, final int note, final int velocity) {
                Study2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Study2.this.soundManager == null) {
                            Study2.this.log(1, ">> onNoteOn > mSoundMgr is null.");
                            return;
                        }
                        if (Study2.this.viewerMode) {
                            Study2.this.log(1, ">> onNoteOn > bViewerMode On.");
                            return;
                        }
                        // Stamped before the channel and velocity checks, so channel 1 and 2
                        // events also update it.
                        if (Study2.this.appType == 4) {
                            Study2.this.lastFrameTime = System.currentTimeMillis();
                        }
                        Study2.this.log(1, ">> onNoteOn > channel - " + channel + ", note - " + note + ", velocity - " + velocity);
                        // A note-on with velocity 0 is handled as a release below; a
                        // nonzero-velocity event on channel 1 or 2 records nothing.
                        if (velocity != 0 && channel != 1 && channel != 2) {
                            Study2.this.log(1, ">> onSynthConnected > onNoteOn(" + channel + "," + note + ", " + velocity + ").");
                            NoteEvent2 pressed = new NoteEvent2();
                            pressed.pitch = note;
                            pressed.velocity = velocity;
                            pressed.pressTime = System.currentTimeMillis();
                            // Page comes from the note at currentNoteIndex, so that index must be
                            // valid in noteItems.
                            pressed.page = Study2.this.noteItems.get(Study2.this.soundManager.currentNoteIndex).page;
                            // When both soundManager and keyboardController report true, the press
                            // is pinned to the current note's start tick and flagged waitFlag;
                            // otherwise it takes the live tick.
                            if (Study2.this.soundManager.getStat() && Study2.this.keyboardController.getStat()) {
                                pressed.waitFlag = true;
                                pressed.tick = Study2.this.noteItems.get(Study2.this.soundManager.currentNoteIndex).startTick;
                            } else {
                                pressed.tick = Study2.this.soundManager.getNowTick();
                            }
                            // The same NoteEvent2 object goes into both lists, so later edits
                            // through either list are seen by the other.
                            Study2.this.activeKeys.add(pressed);
                            Study2.this.keyItemsCopy.add(pressed);
                            Study2.this.log(1, "mSoundMgr.fGetStat()[" + Study2.this.soundManager.getStat() + "], mSoundOut.fGetStat()[" + Study2.this.keyboardController.getStat() + "]");
                            if (Study2.this.soundManager.getStat() && Study2.this.keyboardController.getStat()) {
                                Study2.this.checkPressKey();
                            } else if (!Study2.this.soundManager.getStat() || !Study2.this.keyboardController.getStat()) {
                                Study2.this.soundManager.updateHandSplit();
                                KeyListForHit hit = new KeyListForHit();
                                hit.pitch = note;
                                hit.starttick = Study2.this.soundManager.getNowTick();
                                // X sits left of the cursor by 8 px scaled from a 2560 px width:
                                // at screenWidth 1280 it is cursorX2 − 4; at screenWidth 0 the
                                // float division gives Infinity and the shift is 0.
                                Study2 study1 = Study2.this;
                                // 8 px at a 2560 px reference width, scaled to the screen
                                hit.x = study1.cursorX2 - ((int) (8.0f / (2560.0f / ((float) study1.screenWidth))));
                                Study2.this.log(1, "-- mSoundMgr.mStaff2Max[" + Study2.this.soundManager.staff1Min + "][" + Study2.this.soundManager.staff2Max + "]");
                                // Notes below 21 are dropped without a marker; the index note − 21
                                // then reads keyLayouts, which covers notes up to 108.
                                if (note - 21 >= 0) {
                                    // Mode 3 with staff2Max above staff1Min: notes above staff1Min
                                    // go to staff 2, the rest to staff 1, each using the high or
                                    // low Y by its clef type.
                                    if (Study2.this.soundManager.staff2Max > Study2.this.soundManager.staff1Min && Study2.this.endXOffset == 3) {
                                        Study2.this.log(1, "-->-->note[" + note + "],sf1min[" + Study2.this.soundManager.staff1Min + "]");
                                        if (note > Study2.this.soundManager.staff1Min) {
                                            if (Study2.this.clef2Type == 1) {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).staff2HighY;
                                            } else {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).staff2LowY;
                                            }
                                        } else if (Study2.this.clef1Type == 1) {
                                            hit.y = Study2.this.keyLayouts.get(note - 21).staff1HighY;
                                        } else {
                                            hit.y = Study2.this.keyLayouts.get(note - 21).staff1LowY;
                                        }
                                    } else if (note <= Study2.this.soundManager.splitPitch && Study2.this.endXOffset != 2 || Study2.this.endXOffset == 1) {
                                        // With no staff-2 notes the low side falls back to staff
                                        // 1.
                                        if (Study2.this.soundManager.staff2Count == 0) {
                                            if (Study2.this.clef1Type == 1) {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).staff1HighY;
                                            } else {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).staff1LowY;
                                            }
                                        } else {
                                            Study2.this.log(1, ">> run() > m_iClef2Type - " + Study2.this.clef2Type);
                                            if (Study2.this.clef2Type == 1) {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).staff2HighY;
                                            } else {
                                                hit.y = Study2.this.keyLayouts.get(note - 21).staff2LowY;
                                            }
                                        }
                                    } else if (Study2.this.clef1Type == 1) {
                                        hit.y = Study2.this.keyLayouts.get(note - 21).staff1HighY;
                                    } else {
                                        hit.y = Study2.this.keyLayouts.get(note - 21).staff1LowY;
                                    }
                                    // The marker is tied to the measure and page of the current
                                    // note and to selectedViewId, with zero duration.
                                    hit.duration = 0;
                                    hit.measure = Study2.this.noteItems.get(Study2.this.soundManager.currentNoteIndex).measure;
                                    hit.page = Study2.this.noteItems.get(Study2.this.soundManager.currentNoteIndex).page;
                                    hit.vid = Study2.this.selectedViewId;
                                    hit.velocity = velocity;
                                    Study2.this.hitKeys.add(hit);
                                }
                            }
                        } else if (velocity == 0) {
                            // Same release bookkeeping as noteOff, applied to velocity-0 note-ons
                            // from channels other than 1 and 2.
                            if (channel != 1 && channel != 2) {
                                int iPos = -1;
                                for (int i = 0; i < Study2.this.activeKeys.size(); i++) {
                                    if (Study2.this.activeKeys.get(i).pitch == note) {
                                        iPos = i;
                                    }
                                }
                                Study2.this.log(1, "iKeyIdx[" + iPos + "]");
                                if (iPos > -1) {
                                    Study2.this.activeKeys.get(iPos).releaseTime = System.currentTimeMillis();
                                    Study2.this.activeKeys.get(iPos).holdTime = Study2.this.activeKeys.get(iPos).releaseTime - Study2.this.activeKeys.get(iPos).pressTime;
                                    Study2.this.activeKeys.remove(iPos);
                                }
                                int i2Pos = -1;
                                for (int ii = 0; ii < Study2.this.keyItemsCopy.size(); ii++) {
                                    Study2.this.log(1, "pitch[" + Study2.this.keyItemsCopy.get(ii).pitch + "][" + note + "]");
                                    if (Study2.this.keyItemsCopy.get(ii).pitch == note) {
                                        i2Pos = ii;
                                    }
                                }
                                Study2.this.log(1, "m_PressKeys2 >> iKeyIdx[" + i2Pos + "]");
                                if (i2Pos > -1) {
                                    Study2.this.keyItemsCopy.get(i2Pos).releaseTime = System.currentTimeMillis();
                                    Study2.this.keyItemsCopy.get(i2Pos).holdTime = Study2.this.keyItemsCopy.get(i2Pos).releaseTime - Study2.this.keyItemsCopy.get(i2Pos).pressTime;
                                    KeyListForAll k = new KeyListForAll();
                                    if (Study2.this.isAutoPlay || Study2.this.btConnected) {
                                        k.key = 1;
                                    }
                                    k.offset = Study2.this.keyItemsCopy.get(i2Pos).pressTime;
                                    k.frame = Study2.this.keyItemsCopy.get(i2Pos).releaseTime;
                                    if (Study2.this.keyItemsCopy.get(i2Pos).waitFlag) {
                                        k.tick = 1;
                                    }
                                    int startTick = k.status = Study2.this.keyItemsCopy.get(i2Pos).tick;
                                    k.end = Study2.this.soundManager.durationToTick(startTick, Study2.this.keyItemsCopy.get(i2Pos).holdTime);
                                    k.pitch = Study2.this.keyItemsCopy.get(i2Pos).pitch;
                                    k.group = Study2.this.keyItemsCopy.get(i2Pos).page;
                                    k.velocity = Study2.this.keyItemsCopy.get(i2Pos).velocity;
                                    k.accidental = Study2.this.keyItemsCopy.get(i2Pos).accidental;
                                    if (Study2.this.keyItemsCopy.get(i2Pos).handFlag) {
                                        k.hand = 1;
                                    }
                                    Study2.this.allKeyList.add(k);
                                    Study2.this.log(1, "m_PressKeys2 >> m_PressedKeysForAll.add");
                                    Study2.this.keyItemsCopy.remove(i2Pos);
                                }
                            }
                        }
                        Study2.this.drawingTime = System.currentTimeMillis() + 100L;
                        // Channel-1 events reach the guide callbacks here even though they never
                        // touch the press lists; velocity picks down versus up.
                        if (Study2.this.gridStep == 2 && Study2.this.guideHelper != null && channel != 2) {
                            if (velocity != 0) {
                                Study2.this.onKeyDown2(note);
                            } else {
                                Study2.this.onKeyUp2(note);
                            }
                        }
                    }
                });
            }
        });
    }

    // Clears the held presses, moves soundManager to note index nowPos and keyboardController to
    // that note's start tick, sets firstKey and redraws the score; nowPos must be a valid index.
    public void refreshPressKeys() {
        log(1, "fSetPressKeysData()[" + this.activeKeys.size() + "]");
        // Only activeKeys is cleared, so unreleased presses in keyItemsCopy still become
        // allKeyList records when their release arrives.
        this.activeKeys.clear();
        this.soundManager.setNowTickPos(this.nowPos);
        this.keyboardController.setTickPos(this.noteItems.get(this.nowPos).startTick);
        String s1 = "";
        for (int i4 = 0; i4 < this.soundManager.chordPitches.size(); i4++) {
            s1 = s1 + " " + String.valueOf(this.soundManager.chordPitches.get(i4));
        }
        // Scans notes from nowPos to noteCount − 1; if noteCount ≤ nowPos the loop body never runs
        // and firstKey is left unchanged.
        int noteEndIndex = this.noteCount - this.nowPos;
        int nowTickPos = this.noteItems.get(this.nowPos).startTick;
        for (int i5 = 0; i5 < noteEndIndex; i5++) {
            if (this.noteItems.get(this.nowPos + i5).startTick == nowTickPos) {
                // The test reads the note at nowPos, not the scanned note, so firstKey ends as -1
                // or 0 from that one note; the first pass (i5 = 0) always matches the tick.
                if (this.noteItems.get(this.nowPos).keyIndex == -1) {
                    this.firstKey = this.noteItems.get(this.nowPos).keyIndex;
                    break;
                }
                this.firstKey = 0;
            } else if (this.noteItems.get(this.nowPos + i5).startTick > nowTickPos) {
                break;
            }
        }
        // Redraw happens on every path, whether the loop broke early or ran to the end.
        redrawScoreNotes();
    }

    // Same reset and firstKey rule as refreshPressKeys, but returns without calling
    // redrawScoreNotes.
    public void refreshPressKeysEarly() {
        log(1, "fSetPressKeysData2()[" + this.activeKeys.size() + "]");
        this.activeKeys.clear();
        this.soundManager.setNowTickPos(this.nowPos);
        this.keyboardController.setTickPos(this.noteItems.get(this.nowPos).startTick);
        String s1 = "";
        for (int i4 = 0; i4 < this.soundManager.chordPitches.size(); i4++) {
            s1 = s1 + " " + String.valueOf(this.soundManager.chordPitches.get(i4));
        }
        int noteEndIndex = this.noteCount - this.nowPos;
        int nowTickPos = this.noteItems.get(this.nowPos).startTick;
        for (int i5 = 0; i5 < noteEndIndex; i5++) {
            if (this.noteItems.get(this.nowPos + i5).startTick == nowTickPos) {
                if (this.noteItems.get(this.nowPos).keyIndex == -1) {
                    this.firstKey = this.noteItems.get(this.nowPos).keyIndex;
                    return;
                }
                this.firstKey = 0;
            } else if (this.noteItems.get(this.nowPos + i5).startTick > nowTickPos) {
                return;
            }
        }
    }
}
