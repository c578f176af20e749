package com.brirevel.kb.inputview.convenient.aa;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.emotion.R;

import java.util.List;

import app.candidate.control.InputViewSwitcher;
import app.convenient.BasePage;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.DensityUtil;

/**
 * One category of the kaomoji or text-art panel: its texts in a grid. A tapped text goes to the
 * editor the way a tapped emoji does (after the word being typed).
 */
public final class TextArtPage extends BasePage implements View.OnClickListener {
    private final String title;
    private final List<AABean> items;
    private final int columns;

    public TextArtPage(String title, List<AABean> items, int columns) {
        this.title = title;
        this.items = items;
        this.columns = columns;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public View createView(Context context) {
        RecyclerView list = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.gl_layout_recycler, null);
        list.setLayoutManager(new GridLayoutManager(context, columns));
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        final int textColor = theme == null ? 0 : theme.getColor("convenient", "ranking_text_color");
        final int padding = DensityUtil.dpToPx(context, 8f);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView cell = new TextView(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(padding, padding, padding, padding);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                if (textColor != 0) {
                    cell.setTextColor(textColor);
                }
                cell.setOnClickListener(TextArtPage.this);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView cell = (TextView) holder.itemView;
                cell.setText(items.get(position).getText());
                cell.setTag(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return list;
    }

    @Override
    public void onClick(View view) {
        LatinIME ime = InputViewSwitcher.instance.latinIme;
        if (ime != null && ime.controller != null && view.getTag() instanceof AABean) {
            // The word being typed stays as it is; the text goes after it.
            if (ime.getInputConnection() != null) {
                ime.getInputConnection().finishComposingText();
            }
            // As an emoji tap, it is committed beside the panel: the panel tab bar stays on the bar.
            ime.controller.actionListener.commitText(((AABean) view.getTag()).getText(), false, false);
            ime.controller.inputLogic.resetState();
        }
    }
}
