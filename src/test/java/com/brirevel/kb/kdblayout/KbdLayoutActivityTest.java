package com.brirevel.kb.kdblayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.brirevel.kb.R;
import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;
import adapter.LayoutAdapter;
import config.AppConfig2;

@RunWith(RobolectricTestRunner.class)
public class KbdLayoutActivityTest {

    @Test
    public void aLongPressedLanguageGetsTheLayoutsPickedForIt() {
        InputMethodSubtypeSettingActivity languages = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class).setup().get();
        int position = 0;
        while (!languages.languages.get(position).id.equals("en_GB")) {
            position++;
        }
        languages.listView.getOnItemLongClickListener().onItemLongClick(languages.listView, null, position, position);
        ShadowActivity.IntentForResult opened = shadowOf(languages).getNextStartedActivityForResult();

        KbdLayoutActivity screen = Robolectric.buildActivity(KbdLayoutActivity.class, opened.intent).setup().get();
        String first = screen.layoutWrappers.get(0).layout;
        String second = screen.layoutWrappers.get(1).layout;
        screen.layoutRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layoutRecyclerView.layout(0, 0, 3000, 800);
        screen.layoutRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        TextView confirm = screen.findViewById(R.id.kdb_bottom_sure);
        assertEquals("OK", confirm.getText().toString());
        assertTrue(confirm.getHeight() > 0);
        confirm.performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(languages).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(Arrays.asList(first, second), AppConfig2.getSelectedLayouts("en_GB"));
    }

    /** The handwriting speed bar belongs to the handwriting layout: an English language's layouts don't show it. */
    @Test
    public void theHandwritingSpeedBarStaysHiddenForALettersLayout() {
        InputMethodSubtypeSettingActivity languages = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class).setup().get();
        languages.listView.getOnItemLongClickListener().onItemLongClick(languages.listView, null, 0, 0);
        KbdLayoutActivity screen = Robolectric.buildActivity(KbdLayoutActivity.class,
                shadowOf(languages).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.GONE, screen.handWriteContainer.getVisibility());
        assertFalse(screen.handWriteSpeedSeekBar.isShown());
    }

    /** OK and Cancel (the screen's bottom buttons) stand under the layouts, not above them. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void okAndCancelStandUnderTheLayouts() {
        InputMethodSubtypeSettingActivity languages = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class).setup().get();
        languages.listView.getOnItemLongClickListener().onItemLongClick(languages.listView, null, 0, 0);
        KbdLayoutActivity screen = Robolectric.buildActivity(KbdLayoutActivity.class,
                shadowOf(languages).getNextStartedActivityForResult().intent).setup().get();
        int[] list = new int[2];
        int[] ok = new int[2];
        screen.layoutRecyclerView.getLocationInWindow(list);
        screen.findViewById(R.id.kdb_bottom_sure).getLocationInWindow(ok);
        assertTrue(ok[1] >= list[1] + screen.layoutRecyclerView.getHeight());
    }

    /** The layout picked alone (the last one, Dvorak) shows checked and whole when the picker opens again. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void thePickedLayoutShowsCheckedAndWholeWhenThePickerOpensAgain() {
        InputMethodSubtypeSettingActivity languages = Robolectric.buildActivity(InputMethodSubtypeSettingActivity.class).setup().get();
        languages.listView.getOnItemLongClickListener().onItemLongClick(languages.listView, null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(languages).getNextStartedActivityForResult();
        KbdLayoutActivity screen = Robolectric.buildActivity(KbdLayoutActivity.class, opened.intent).setup().get();
        int last = screen.layoutWrappers.size() - 1;
        // Picks the last layout, then unpicks the first (picked when the screen opens).
        for (int position : new int[]{last, 0}) {
            screen.layoutRecyclerView.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            screen.layoutRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        screen.findViewById(R.id.kdb_bottom_sure).performClick();
        shadowOf(languages).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        languages.listView.getOnItemLongClickListener().onItemLongClick(languages.listView, null, 0, 0);
        KbdLayoutActivity again = Robolectric.buildActivity(KbdLayoutActivity.class,
                shadowOf(languages).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LayoutAdapter.LayoutHolder picked = (LayoutAdapter.LayoutHolder) again.layoutRecyclerView.findViewHolderForAdapterPosition(last);
        assertNotNull("the picked layout is off screen", picked);
        assertEquals("Dvorak", picked.name.getText().toString());
        assertTrue(picked.name.isSelected());
        assertTrue(picked.itemView.getLeft() >= 0 && picked.itemView.getRight() <= again.layoutRecyclerView.getWidth());
    }
}
