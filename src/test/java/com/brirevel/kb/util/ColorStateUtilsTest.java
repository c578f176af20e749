package com.brirevel.kb.util;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorStateUtilsTest {

    @Test
    public void pressedStateTakesThePressedColor() {
        ColorStateList list = ColorStateUtils.createColorStateList(0xFF111111, 0xFF222222);
        assertEquals(0xFF222222, list.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        assertEquals(0xFF111111, list.getColorForState(new int[]{}, 0));
    }
}
