package com.brirevel.kb.inputview.convenient.gif.lansaro;

import com.brirevel.kb.inputview.convenient.gif.data.GifBean;

/**
 * A sticker of a Lansaro pack. Lists hold it beside GIFs; the pages tell the two apart by type
 * (a sticker is sent as a stamp, a GIF as a file), and empty ones fill the grid while a pack loads.
 */
public class LansaroStickerBean extends GifBean {
}
