package app.keyboard.core.skin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.keyboard.core.skin.model.SkinInfo;

/** The skin preview "my box" lays over its pages (the skin named by requestItem). */
public final class SkinPreviewFragment extends Fragment {
    public SkinInfo requestItem;
    public boolean hideOthers;
    public boolean showDownload;
    public boolean showShare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setText(requestItem == null ? "" : requestItem.getId());
        return view;
    }
}
