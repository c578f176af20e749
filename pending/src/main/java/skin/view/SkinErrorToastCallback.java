/*
 * Shows the skin detail error toast when its a method is called; b only casts its arguments and
 * changes nothing.
 */
package skin.view;

import android.content.Context;

import com.brirevel.kb.R$string;
import com.brirevel.kb.util.ToastHelper;

public final class SkinErrorToastCallback implements t5.d_2<String, l5.b_2> {
    public final Context context;

    public SkinErrorToastCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void a(Object obj, v5.j_2 target) {
        String str = (String) obj;
        // The format argument is a crying-face emoji, so the toast text is the same whatever model
        // is passed in.
        String format = String.format(this.context.getResources().getString(R$string.skin_detail_error_toast), "😭");
        ToastHelper.getInstance().showText(0, format);
    }

    @Override
    public final void b(Object obj, Object obj2, v5.j_2 target) {
        l5.b_2 resource = (l5.b_2) obj;
        String str = (String) obj2;
    }
}
