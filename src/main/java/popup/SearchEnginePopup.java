/*
 * Dropdown that lists search engines from an engine source below an anchor icon and lets the user
 * pick one. The constructor copies the source's engines into the adapter. show() computes the
 * position and a capped height, creates the window on demand, detaches the click listener of the
 * suggestions popup's switch view, rotates the arrow and shows the list. Dismissal rotates the
 * arrow back and restores that click listener 100 ms later. Tapping a row marks that engine as the
 * only visible one. For a web source it also stores the index and the engine name, notifies the
 * suggestions popup and closes the dropdown.
 */
package popup;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import app.search.SearchEngine;
import app.util.DensityUtil;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;

import enginelist.EngineListHolder;

import image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import report.ErrorReporter;

import websearch.SearchEngineSource;
import websearch.WebSearchEngineSource;

/**
 * The listener is expected to be a SearchSuggestionsPopup, because show, onDismiss and the row
 * click handler all cast it or the source's listener to that type.
 */
public final class SearchEnginePopup extends PopupBase implements PopupWindow.OnDismissListener {
    public final ImageView anchorIcon;
    public final ImageView arrowView;
    public final SearchEngineSource engineSource;
    public final SearchEngineListener listener;
    public final EngineAdapter adapter;
    /**
     * Read only when the window is created, so a new cap from updateLayout applies on the next
     * creation after dismiss() clears the window.
     */
    public int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    public RecyclerView engineList;

    public SearchEnginePopup(Context context, View anchor, ImageView icon, ImageView arrow, SearchEngineSource engine, SearchEngineListener listener) {
        super(context, anchor);
        this.anchorIcon = icon;
        this.arrowView = arrow;
        this.engineSource = engine;
        this.listener = listener;
        this.adapter = new EngineAdapter();
        EngineListHolder holder = engine.getEngineList();
        adapter.engines = new ArrayList<>();
        // With no engine list the adapter stays empty, getItemCount returns 0 and updateLayout
        // leaves popupHeight unchanged.
        if (holder != null) {
            adapter.engines.addAll((List) holder.engines);
        }
    }

    @Override
    public final void show(int gravity) {
        updateLayout();
        if (popupWindow == null) {
            createPopup();
        }
        InputMethodService ime = InputViewSwitcher.instance.ime;
        if (!popupWindow.isShowing() && ime != null && ime.isInputViewShown()) {
            try {
                // The switch view is not clickable while this popup is shown
                if (listener != null) {
                    View switchView = ((SearchSuggestionsPopup) listener).engineSwitchView;
                    if (switchView != null) {
                        switchView.setOnClickListener(null);
                    }
                }
                if (arrowView.getVisibility() == View.VISIBLE) {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
                    anim.setDuration(100);
                    anim.start();
                }
                // The gravity argument is ignored; the window is always placed TOP|START at the
                // bounds origin.
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, bounds.left, bounds.top);
            } catch (WindowManager.BadTokenException e) {
                ErrorReporter.report("com/brirevel/kb/minovik/business/popup/OtherSearchTypePopup", "showPop", e);
                e.printStackTrace();
                EventLogger.logEvent(100780, null);
            }
        }
    }

    @Override
    public final void createPopup() {
        View content = inflateContent(LayoutInflater.from(context));
        // popupHeight was just set by the updateLayout call that show() makes before createPopup.
        popupWindow = new SizedPopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
        popupWindow.setOutsideTouchable(true);
        // Dismissal by any route, including a row click, reaches onDismiss.
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public final void updateLayout() {
        int[] loc = new int[2];
        // Example: icon on screen at (100, 900), status bar 60 px, density 3: x = 100 + 48 = 148
        // and y = 900 − 60 + 72 = 912.
        anchorIcon.getLocationOnScreen(loc);
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing status_bar_height resource yields id 0, and the offset becomes 0.
        int barHeight = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        int iconLeft = loc[0];
        int x = iconLeft + DensityUtil.dpToPx(App.getInstance(), 16.0f);
        int iconTop = loc[1] - barHeight;
        int y = iconTop + DensityUtil.dpToPx(App.getInstance(), 24.0f);
        // The list is limited to the keyboard height minus 30dp
        if (adapter.getItemCount() > 0) {
            int height = InputViewSwitcher.instance.keyboardViewRegion.getHeight();
            int contentHeight = DensityUtil.dpToPx(App.getInstance(), 31.5f + 50.0f * adapter.getItemCount());
            if (height - DensityUtil.dpToPx(App.getInstance(), 30.0f) > contentHeight) {
                popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                popupHeight = height - DensityUtil.dpToPx(App.getInstance(), 30.0f);
            }
        }
        // Only left and top are used, as the showAtLocation offset; right and bottom stay 0.
        bounds = new Rect(x, y, 0, 0);
    }

    public final View inflateContent(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.poplayout_other_search_type, null);
        engineList = view.findViewById(R.id.recycler_engine);
        engineList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        engineList.setAdapter(adapter);
        return view;
    }

    @Override
    public final void onDismiss() {
        if (listener != null) {
            SearchSuggestionsPopup popup = (SearchSuggestionsPopup) listener;
            View switchView = popup.engineSwitchView;
            if (switchView != null) {
                // Undoes the detach done in show(), 100 ms later on the main thread, through
                // PopupClickTask.
                new Handler(Looper.getMainLooper()).postDelayed(new PopupClickTask(popup), 100);
            }
        }
        // Turns the arrow from 180° to 360°, completing the turn begun in show().
        if (arrowView.getVisibility() == View.VISIBLE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(arrowView, "rotation", 180f, 360f);
            anim.setDuration(100);
            anim.start();
        }
    }

    /**
     * Binds SearchEngine entries to rows and applies the selection when a row is tapped.
     */
    public final class EngineAdapter extends RecyclerView.Adapter {
        public ArrayList engines;

        @Override
        public final int getItemCount() {
            return engines != null ? engines.size() : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchEngine next = null;
            // A position beyond the list leaves next null, and the row is not bound.
            if (engines != null && position < engines.size()) {
                next = (SearchEngine) engines.get(position);
            }
            // index is the first position holding this engine; the click handler captures it.
            int index = engines.indexOf(next);
            if (next != null) {
                EngineViewHolder eHolder = (EngineViewHolder) holder;
                eHolder.nameView.setText(next.engineName);
                // With no image URL the engine's bundled icon resource is used; otherwise the
                // image is loaded from the URL.
                if (TextUtils.isEmpty(next.imageUrl)) {
                    eHolder.picView.setImageResource(next.iconRes);
                } else {
                    ImageLoader.getInstance(getOuter().context).display(eHolder.picView, next.imageUrl);
                }
                // The state icon shows as selected when the engine's visible flag is set, which
                // marks the current choice.
                eHolder.stateView.setSelected(next.visible);
                SearchEngine selected = next;
                eHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Clears every engine's visible flag before setting the tapped one, so
                        // exactly one engine stays marked.
                        Iterator iter = engines.iterator();
                        while (iter.hasNext()) {
                            SearchEngine engine = (SearchEngine) iter.next();
                            engine.visible = false;
                        }
                        selected.visible = true;
                        SearchEnginePopup outer = getOuter();
                        SearchEngineSource enginesRoot = outer.engineSource;
                        // For any other source type only the visible flags change before the popup
                        // closes.
                        if (enginesRoot instanceof WebSearchEngineSource) {
                            WebSearchEngineSource engine = (WebSearchEngineSource) enginesRoot;
                            // The index comes from the adapter's copy of the list, but the saved
                            // name is read back from the source's own engine list at that index.
                            engine.selectedIndex = index;
                            PrefUtils.putString(App.getInstance(), "key_web_search_engine_last_name_v2", engine.engines.getEngine(engine.selectedIndex).engineName);
                            SearchEngine clickedEngine = engine.engines.getEngine(engine.selectedIndex);
                            ((SearchSuggestionsPopup) engine.listener).onEngineSelected(clickedEngine);
                        }
                        // Dismissing here triggers onDismiss, which restores the switch view
                        // listener and rotates the arrow back.
                        outer.dismiss();
                    }
                });
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View it = LayoutInflater.from(getOuter().context).inflate(R.layout.item_search_engine, parent, false);
            return new EngineViewHolder(it);
        }

        /**
         * Gives the adapter access to the enclosing popup's context and engine source.
         */
        final SearchEnginePopup getOuter() {
            return SearchEnginePopup.this;
        }
    }

    /**
     * Caches the name, picture and state views of one engine row.
     */
    public final class EngineViewHolder extends RecyclerView.ViewHolder {
        public final ImageView picView;
        public final TextView nameView;
        public final ImageView stateView;

        public EngineViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_engine_name);
            picView = itemView.findViewById(R.id.iv_engine_pic);
            stateView = itemView.findViewById(R.id.iv_engine_state);
        }
    }
}
