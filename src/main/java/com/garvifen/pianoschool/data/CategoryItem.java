package com.garvifen.pianoschool.data;

/**
 * A lecture as the lecture list shows it, built from a LectureListItem and its song.
 */
public class CategoryItem {
    public int lectureNo = 0;
    public String course = "";
    public String gubun = "";
    public String title = "";
    public int level = 0;
    public int levelType = 0;
    public int read = 0;
}
