package com.brirevel.kb.sticker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.brirevel.kb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {

    @Test
    public void detailShowsThePackFromTheStoreList() {
        // The way StickerListFragment opens it: the list item as JSON under "data".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class);
        intent.putExtra("extra_entry_type", -2);
        intent.putExtra("data", "{\"title\":\"Cats\",\"package\":\"com.stickers.cats\",\"location\":0}");
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();

        assertEquals("Cats", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.download_on_googleplay),
                ((Button) activity.findViewById(R.id.sticker_detail_download)).getText().toString());
        // The pack's own title row only: the base screen's bar stays hidden.
        assertEquals(android.view.View.GONE, activity.actionBar.getVisibility());
    }
}
