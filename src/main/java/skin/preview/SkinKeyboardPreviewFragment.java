package skin.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirevel.kb.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.skin.ApkSkinInfo;

/**
 * The overlay shown over a screen's content (tag "SkinKeyboardPreviewFragment") once a skin is
 * chosen: the skin's preview, a field to try it on the keyboard and the share targets. With
 * applyOnShow the skin is applied when the overlay shows. A tap outside the card closes it.
 */
public class SkinKeyboardPreviewFragment extends Fragment {
    public ApkSkinInfo skin;
    public boolean applyOnShow = true;
    /** Opened from a skin detail screen (the skin was applied there already). */
    public boolean fromDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skin_keyboard_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        view.findViewById(R.id.preview_overlay).setOnClickListener(v -> dismiss());
        if (skin == null) {
            return;
        }
        if (applyOnShow && !skin.isCurrentSkin()) {
            skin.applyTheme(0, context);
        }
        skin.loadPreview((SimpleDraweeView) view.findViewById(R.id.skin_preview));
        view.findViewById(R.id.share_whatsapp).setOnClickListener(v -> skin.shareSkin(context, "com.whatsapp", this));
        view.findViewById(R.id.share_twitter).setOnClickListener(v -> skin.shareSkin(context, "com.twitter.android", this));
        EditText input = view.findViewById(R.id.preview_input);
        input.requestFocus();
        input.post(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public void dismiss() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
