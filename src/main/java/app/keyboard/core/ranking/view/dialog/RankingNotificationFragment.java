package app.keyboard.core.ranking.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevel.kb.R;

import app.ui.BaseDialogFragment;

/**
 * The ranking news a notification opens "my box" with: the entry "stroke_txt" → "emoji" and its
 * place "rank". A tap closes it.
 */
public class RankingNotificationFragment extends BaseDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        TextView view = new TextView(inflater.getContext());
        view.setTextColor(0xFF212121);
        view.setPadding(48, 48, 48, 48);
        view.setText(getString(R.string.ranking_notification_rank, args.getString("stroke_txt", ""), args.getString("emoji", ""), args.getInt("rank", -1)));
        view.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
