package com.garvifen.pianoschool.data;

/**
 * A notice of the login popup's notice list.
 */
public class NoticeInfoItem {
    public int fid = 0;
    public int tid = 0;
    public String gubun = "";
    public String title = "";
    public String contents = "";
    public String regdate = "";
}
