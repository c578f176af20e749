package com.brirevel.kb.inputview.convenient.gif.data;

import com.brirevel.kb.annotations.NoProguard;

/**
 * One GIF or sticker of a server list, as Gson reads it from the items of a "gifs" array.
 * url is the full GIF, tinyUrl the small preview, mp4Url the video form; fromWhere names the
 * source ("tenor", "gifskey", "human") for the statistics.
 */
@NoProguard
public class GifBean {
    public String id;
    public String fromWhere;
    public String url;
    public String tinyUrl;
    public String mp4Url;
    public int width;
    public int height;
}
