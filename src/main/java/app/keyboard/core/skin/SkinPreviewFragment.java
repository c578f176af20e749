package app.keyboard.core.skin;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevel.kb.R;
import com.brirevel.kb.self.SelfActivity;

import app.keyboard.core.skin.model.SkinInfo;
import app.skin.CustomSkinInfo;
import skin.preview.SkinKeyboardPreviewFragment;

/**
 * The skin preview "my box" lays over its pages once a skin was made in the custom-skin screen
 * (the skin named by requestItem): the skin's picture, a field to try it and, with showShare, the
 * share targets. With hideOthers the page under it is hidden until the preview is closed.
 */
public final class SkinPreviewFragment extends SkinKeyboardPreviewFragment {
    public SkinInfo requestItem;
    public boolean hideOthers;
    public boolean showDownload;
    public boolean showShare;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (requestItem != null && requestItem.getId() != null) {
            skin = new CustomSkinInfo(requestItem.getId());
        }
        super.onViewCreated(view, savedInstanceState);
        ((View) view.findViewById(R.id.share_whatsapp).getParent()).setVisibility(showShare ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // My box hid its theme page under the preview; it shows again once the preview is closed.
        if (hideOthers && getActivity() instanceof SelfActivity) {
            View page = ((SelfActivity) getActivity()).themeFragment.getView();
            if (page != null) {
                page.setVisibility(View.VISIBLE);
            }
        }
    }
}
