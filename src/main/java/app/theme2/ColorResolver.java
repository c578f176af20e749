/*
 * Resolves the material_dynamic_neutral_variant80 color for the app theme. It checks the static
 * colorCache first and otherwise asks the app context's Resources, using a theme captured once at
 * class load.
 */
package app.theme2;

import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.HashMap;

import app.input.GlobalState;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

@RequiresApi(api = Build.VERSION_CODES.N_MR1)
public final class ColorResolver {
    @NotNull
    public static final HashMap<Integer, Integer> colorCache = new HashMap();
    /**
     * Read during class initialization, so GlobalState.appContext must already be set before any
     * ColorResolver member is first used.
     */
    public static final Resources.Theme theme = GlobalState.appContext.getTheme();

    @JvmStatic
    public static final int getNeutralVariant80Color() {
        int colorRes = com.brirevel.kb.R.color.material_dynamic_neutral_variant80;
        HashMap<Integer, Integer> colors = colorCache;
        Integer cachedColor = colors.get(colorRes);
        // A missing cache entry becomes -1, and -1 is treated as "not cached", so the lookup falls
        // through to Resources.
        int color = cachedColor != null ? cachedColor.intValue() : -1;
        if (color != -1) {
            return color;
        }
        int color2 = GlobalState.appContext.getResources().getColor(colorRes, theme);
        if (color2 != -1) {
            return color2;
        }
        return color2;
    }
}
