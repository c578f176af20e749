package com.brirevel.kb.inputview.candidate;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.View;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomSettingsEntryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;

/** Rearranging the toolbar: a feature panel tile dragged onto a free toolbar slot stays there. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarDragTest {

    /** Sends a drag event to the item at this position of the list, laid out as the frame before the event left it. */
    private static void drag(androidx.recyclerview.widget.RecyclerView list, int position, int action, View dragged) {
        layOut(list);
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", action);
        ReflectionHelpers.setField(event, "mLocalState", dragged);
        // What the window's drag dispatch ends in for the item under the finger: the view's own drag handling.
        ReflectionHelpers.callInstanceMethod(View.class, list.findViewHolderForAdapterPosition(position).itemView, "callDragEventHandler",
                ReflectionHelpers.ClassParameter.from(DragEvent.class, event));
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }

    @Test
    public void panelTileDroppedOnAFreeToolbarSlotIsSavedThere() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("SwitchManager", Context.MODE_PRIVATE).edit()
                .putString("SwitchManager_key_custom_toolbar_switch", "true").commit();
        KeyboardSession session = new KeyboardSession(0);
        PrefUtils.putBoolean(session.ime, "key_data_collection_dialog_has_confirm", true);
        Settings.Secure.putInt(session.ime.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        ShadowLooper.idleMainLooper();
        CandidateMenuViewV2 toolbar = (CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView;
        InputViewSwitcher.instance.candidateView.getCandidateContainer().findViewById(R.id.root_mushroom_entry).performClick();
        CandidateMushroomSettingsEntryView panel = (CandidateMushroomSettingsEntryView) InputViewSwitcher.instance.panelView;
        Shadows.shadowOf(panel).callOnAttachedToWindow();
        layOut(panel);
        // The panel's first tile (the theme item, after the header) onto the toolbar's first free slot (third).
        View tile = panel.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        drag(panel.recyclerView, 1, DragEvent.ACTION_DRAG_STARTED, tile);
        drag(toolbar.candidateRecycler, 2, DragEvent.ACTION_DRAG_ENTERED, tile);
        drag(toolbar.candidateRecycler, 2, DragEvent.ACTION_DROP, tile);
        drag(toolbar.candidateRecycler, 2, DragEvent.ACTION_DRAG_ENDED, tile);
        String saved = "";
        for (int i = 0; i < 100 && !saved.contains("theme"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            saved = PrefUtils.getString(session.ime, keys.PrefKeys.getPrefFileName(), "key_toolbar_icon_config", "");
        }
        assertEquals("clipboard,voice,theme,empty,search", saved);
    }
}
