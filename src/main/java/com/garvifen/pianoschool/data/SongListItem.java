/*
 * Holds one catalogue song as a plain record with public fields and no behaviour. Every String
 * starts as "" and every int as 0, so a reader that fills only some columns leaves the rest at
 * those values instead of null. Several numeric-looking values, such as beat, bpm, quaver and
 * totalPage, are kept as text, while level, the clef types and the flags are ints.
 */
package com.garvifen.pianoschool.data;

/**
 * A song of the catalogue (song list JSON, songinfo table). incLecture tells whether the song comes with a
 * lecture (inc_lecture) and key is its musical key (key).
 */
public class SongListItem {
    public String fid = "";
    public String sid = "";
    public String week = "";
    public String title = "";
    public int level = 0;
    public String status1 = "";
    public String status2 = "";
    public String status3 = "";
    public String beat = "";
    /**
     * Text here, unlike the int bpm of a NoteEvent tempo segment, so any arithmetic needs a parse
     * first.
     */
    public String bpm = "";
    public String midiFile = "";
    public String videoFile = "";
    public String fn1 = "";
    public String fn2 = "";
    public String fn3 = "";
    public String imageFile = "";
    public String thumbFile = "";
    public String lyricFile = "";
    public int clef1Type = 0;
    public int clef2Type = 0;
    public String clefDiv = "";
    public String quaver = "";
    public String totalPage = "";
    public String payYn = "";
    public String handChg = "";
    public int cutline = 0;
    public int scoreGb = 0;
    public int purchased = 0;
    public int freeUse = 0;
    public String fn4 = "";
    public String printFile = "";
    public int scoreImgPath = 0;
    public int category = 0;
    public int genre = 0;
    public int child = 0;
    public int adult = 0;
    public String regDate = "";
    public int popular = 0;
    public int incLecture = 0;
    public int premium = 0;
    public int arrSeq = 0;
    public int countGb = 0;
    public String keyword = "";
    public String key = "";
    public int delYn = 0;
    public int vStudy = 0;
    public int vPlay = 0;
    public int videoSid = 0;
    public int stateStudy = 0;
    public int statePlay = 0;
    public int likeState = 0;
}
