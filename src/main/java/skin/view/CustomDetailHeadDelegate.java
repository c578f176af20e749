package skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.R;
import com.brirevel.kb.util.ToastHelper;
import com.bumptech.glide.Glide;

import java.io.IOException;

import app.net.HttpClient;
import app.util.FileUtils;
import items.CustomDetailHeadItem;
import report.ErrorReporter;
import rows.SkinAdapter;
import skins.GallerySkin;

/**
 * Binds the head row of a custom skin's detail: the skin's picture (sized to its proportions) and
 * the button that downloads the skin or, once its files are in the gallery, applies it. A finished
 * download is unpacked into the gallery folder the GallerySkin reads.
 */
public final class CustomDetailHeadDelegate extends SkinAdapter.Binder<Object, RecyclerView.ViewHolder> {
    /** Told when the skin was applied or its download ended, so the screen can redraw the row. */
    public interface ApplyListener {
        void onApplied();
    }

    public final FragmentActivity activity;
    public final ApplyListener applyListener;
    public boolean skinReady;

    public final HttpClient.DownloadListener downloadListener = new HttpClient.DownloadListener() {
        @Override
        public void onDownloadSucceeded(HttpClient.SkinDownloadRequest request) {
            try {
                FileUtils.unzip(request.savePath, new GallerySkin(request.id).getSkinDir());
                skinReady = true;
            } catch (IOException e) {
                ErrorReporter.report("skin/view/CustomDetailHeadDelegate", "unzip", e);
                ToastHelper.getInstance().showResText(R.string.sticker_detail_network_fail, Toast.LENGTH_SHORT);
            }
            applyListener.onApplied();
        }

        @Override
        public void onDownloadFailed(HttpClient.SkinDownloadRequest request) {
            ToastHelper.getInstance().showResText(R.string.sticker_detail_network_fail, Toast.LENGTH_SHORT);
        }

        @Override
        public void onDownloadCanceled(HttpClient.SkinDownloadRequest request) {
            FileUtils.deleteFile(request.savePath);
        }
    };

    public CustomDetailHeadDelegate(FragmentActivity activity, ApplyListener applyListener) {
        this.activity = activity;
        this.applyListener = applyListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HeadViewHolder(inflater.inflate(R.layout.item_custom_detail_head, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object obj) {
        HeadViewHolder holder = (HeadViewHolder) viewHolder;
        CustomDetailHeadItem item = (CustomDetailHeadItem) obj;
        Context context = holder.itemView.getContext();
        Glide.with(context).load(item.skin.thumbnail).listener(new ImageAspectListener(context, holder)).into(holder.image);
        holder.button.setText(item.downloaded || skinReady ? R.string.skin_detail_apply : R.string.skin_detail_download);
        holder.button.setOnClickListener(new SkinDownloadClickListener(this, item, item.skin, context));
    }

    public static final class HeadViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final Button button;

        public HeadViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img);
            button = view.findViewById(R.id.download_btn);
        }
    }
}
