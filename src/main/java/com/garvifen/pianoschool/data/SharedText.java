/*
 * A single static, mutable string that starts empty and is shared by every caller.
 */
package com.garvifen.pianoschool.data;

public class SharedText {
    public static String text = "";
}
