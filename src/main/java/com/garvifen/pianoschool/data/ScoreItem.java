package com.garvifen.pianoschool.data;

/**
 * A row of the My Score lists. levelType is the song's category.
 */
public class ScoreItem {
    public String sid = "";
    public String title = "";
    public String categoryName = "";
    public String genreName = "";
    public int levelType = 0;
    public int level = 0;
    public String date = "";
    public int useCount = 0;
    public int purchased = 0;
    public int likeState = 0;
}
