package binder;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.content.itemdata.StickerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import app.util.FrescoImageLoader;
import listadapter.AdapterRegistry;
import rows.StickerRow;

/**
 * Binds a sticker store row: each pack shows its preview over its placeholder colour with its
 * title, carries the pack as its tag and hands clicks to the given listener. A row without a
 * second pack hides that cell.
 */
public class ClickBinder implements AdapterRegistry.ItemBinder {
    public final View.OnClickListener listener;

    public ClickBinder(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(Object item, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_row, parent, false);
        StickerRow row = (StickerRow) item;
        bindCell(view.findViewById(R.id.sticker_first), row.firstItem, row.firstColor);
        bindCell(view.findViewById(R.id.sticker_second), row.secondItem, row.secondColor);
        return view;
    }

    private void bindCell(View cell, StickerItem sticker, int colorRes) {
        if (sticker == null) {
            cell.setVisibility(View.INVISIBLE);
            cell.setTag(null);
            cell.setOnClickListener(null);
            return;
        }
        cell.setVisibility(View.VISIBLE);
        if (colorRes != 0) {
            cell.setBackgroundResource(colorRes);
        }
        ((TextView) cell.findViewById(R.id.tv_title)).setText(sticker.title);
        SimpleDraweeView preview = cell.findViewById(R.id.img_preview);
        if (sticker.previewUrl == null) {
            // A pack without a preview shows its colour and title, also in a reused row.
            preview.setImageURI((Uri) null);
        } else {
            FrescoImageLoader.loadImage(preview, Uri.parse(sticker.previewUrl));
        }
        cell.setTag(sticker);
        cell.setOnClickListener(listener);
    }
}
