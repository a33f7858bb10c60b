package com.garvifen.pianoschool.data;

/**
 * A lecture of the lecture list (lec_info table); sid is the song it teaches.
 */
public class LectureListItem {
    public String lid = "";
    public int seq = 0;
    public int sid = 0;
    public String courseName = "";
    public String gbType1 = "";
    public String titlePre = "";
    public int read = 0;
}
