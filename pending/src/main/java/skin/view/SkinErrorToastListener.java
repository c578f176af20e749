package skin.view;

import android.content.Context;

import com.brirevel.kb.R$string;
import com.brirevel.kb.util.ToastHelper;

/**
 * Image-load listener whose only effect is an error toast when loading fails. A successful load
 * changes nothing.
 */
public final class SkinErrorToastListener implements t5.d_2<String, l5.b_2> {
    public final Context context;

    public SkinErrorToastListener(Context context) {
        this.context = context;
    }

    @Override
    public final void a(Object obj, v5.j_2 target) {
        String str = (String) obj;
        int resId = R$string.skin_detail_error_toast;
        // The resource string takes the emoji as its single format argument.
        String format = String.format(this.context.getResources().getString(resId), "😭");
        ToastHelper.getInstance().showText(0, format);
    }

    @Override
    public final void b(Object obj, Object obj2, v5.j_2 target) {
        l5.b_2 resource = (l5.b_2) obj;
        String str = (String) obj2;
    }
}
