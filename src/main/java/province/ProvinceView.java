package province;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.process.PrefUtils;
import keys.PrefKeys;

/**
 * The province (state) picker shown after the privacy choice and by the language recommendation:
 * its title and question, then the provinces; a tap stores the province (key_current_province)
 * and closes the host dialog.
 */
public class ProvinceView extends RecyclerView {
    /** The privacy dialog's host: the pick is done. */
    public interface Callback {
        void onFinish();
    }

    /** The language recommendation dialog's host: dismiss after the pick. */
    public interface DispatchCallback {
        void dismiss();
    }

    private final List<String> provinces = new ArrayList<>();
    private String currentProvince;
    private Callback callback;
    private DispatchCallback dispatchCallback;

    public ProvinceView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.general_dialog_content_bg));
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new ProvinceAdapter());
        loadAllProvinces();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(DispatchCallback callback) {
        this.dispatchCallback = callback;
    }

    /** The province stored when the list was last loaded. */
    public String getCurrentProvince() {
        return currentProvince;
    }

    /** Reloads the province list and the stored choice it marks. */
    public void loadAllProvinces() {
        provinces.clear();
        provinces.addAll(Arrays.asList(getResources().getStringArray(R.array.india_provinces)));
        currentProvince = PrefUtils.getString(getContext(), PrefKeys.PREF_FILE_NAME, "key_current_province", "");
    }

    void select(String province) {
        PrefUtils.putString(getContext(), "key_current_province", province);
        currentProvince = province;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (callback != null) {
            callback.onFinish();
        }
        if (dispatchCallback != null) {
            dispatchCallback.dismiss();
        }
    }

    final class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_province_head, parent, false)) {
                };
            }
            TextView text = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            text.setPadding(pad, pad, pad, pad);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTextColor(0xFF212121);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                return;
            }
            final String province = provinces.get(position - 1);
            TextView text = (TextView) holder.itemView;
            text.setText(province);
            text.setTypeface(null, province.equals(currentProvince) ? Typeface.BOLD : Typeface.NORMAL);
            text.setOnClickListener(v -> select(province));
        }

        @Override
        public int getItemCount() {
            return provinces.size() + 1;
        }
    }
}
