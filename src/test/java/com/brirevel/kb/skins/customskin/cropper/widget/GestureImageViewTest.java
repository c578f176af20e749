package com.brirevel.kb.skins.customskin.cropper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureImageViewTest {
    @Test
    public void aDragMovesTheStickerAndHoldsTheTouchWhileItLasts() {
        GestureImageView sticker = new GestureImageView(RuntimeEnvironment.getApplication(), null);
        sticker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertSame(sticker, GestureImageView.sInstance);
        assertSame(sticker, GestureImageView.editingView);

        sticker.onTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 40, 25, 0));
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(15f, sticker.getTranslationY(), 0.01f);

        sticker.onTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 40, 25, 0));
        assertNull(GestureImageView.sInstance);
    }
}
