package com.brirevel.kb.inputview.candidate.subcandidate;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.kb.kdblayout.LayoutWrapper;

import java.util.ArrayList;

import config.AppConfig2;
import subtype.AreaCollection;

/**
 * The keyboard's layout picker, shown from the language menu: one chip per layout the language
 * (or each language of a mixed input) offers. A tap selects or unselects a chip; one layout always
 * stays selected, and the first selected is the one the language types with. Done
 * (SaveLayoutClickListener) stores the selection.
 */
public class CandidateKdbLayoutView extends LinearLayout {
    /** Every layout offered, in the order shown. */
    public final ArrayList<LayoutWrapper> initialLayouts = new ArrayList<>();
    public final LayoutProvider layoutProvider = new LayoutProvider();
    public final LocaleHolder localeHolder = new LocaleHolder();
    /** The language (or "&"-joined languages) the picker was opened for. */
    public String currentLocale;
    public AreaCollection mixedInput;

    public CandidateKdbLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMixedInput(AreaCollection mixedInput) {
        this.mixedInput = mixedInput;
    }

    /** Lists the layouts of the language (of the mixed input's languages, when one is set), the saved picks selected. */
    public void setSubtypeName(String name) {
        currentLocale = mixedInput != null ? TextUtils.join("&", mixedInput.getLocales()) : name;
        localeHolder.locale = currentLocale;
        initialLayouts.clear();
        layoutProvider.selected.clear();
        ArrayList<String> saved = AppConfig2.getSelectedLayouts(currentLocale);
        for (String locale : currentLocale.split("&")) {
            for (String layout : AppConfig2.getLayouts(AppConfig2.getImeInfo(locale))) {
                initialLayouts.add(new LayoutWrapper(layout, locale, false));
            }
        }
        for (String layout : saved) {
            for (LayoutWrapper wrapper : initialLayouts) {
                if (layout.equals(wrapper.layout) && !wrapper.selected) {
                    wrapper.selected = true;
                    layoutProvider.selected.add(wrapper);
                }
            }
        }
        if (layoutProvider.selected.isEmpty() && !initialLayouts.isEmpty()) {
            initialLayouts.get(0).selected = true;
            layoutProvider.selected.add(initialLayouts.get(0));
        }
        showLayouts();
    }

    /** Taps a chip: selects it (first pick typed with) or drops it, as long as one stays. */
    public void toggle(LayoutWrapper wrapper) {
        if (!wrapper.selected) {
            wrapper.selected = true;
            layoutProvider.selected.add(0, wrapper);
        } else if (layoutProvider.selected.size() > 1) {
            wrapper.selected = false;
            layoutProvider.selected.remove(wrapper);
        }
        showLayouts();
    }

    private void showLayouts() {
        removeAllViews();
        for (LayoutWrapper wrapper : initialLayouts) {
            TextView chip = new TextView(getContext());
            chip.setText(wrapper.layout.replace('_', ' '));
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(24, 24, 24, 24);
            chip.setTextColor(Color.parseColor("#FF212121"));
            chip.setBackgroundColor(wrapper.selected ? Color.parseColor("#FFBBDEFB") : Color.parseColor("#FFEEEEEE"));
            chip.setSelected(wrapper.selected);
            chip.setOnClickListener(v -> toggle(wrapper));
            addView(chip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** The picked layouts, first the one typed with. */
    public static final class LayoutProvider {
        public final ArrayList<LayoutWrapper> selected = new ArrayList<>();

        public ArrayList<LayoutWrapper> getLayouts() {
            return selected;
        }
    }

    public static final class LocaleHolder {
        public String locale;
    }
}
