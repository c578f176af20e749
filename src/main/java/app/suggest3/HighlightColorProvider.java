/*
 * Provides a highlight span colored with the suggestion highlight resource color. The shared
 * INSTANCE creates a new HighlightSpan on every invoke, reading the color from the application's
 * resources each time, so each caller gets its own span.
 */
package app.suggest3;

import android.app.Application;
import android.content.res.Resources;

import app.text.HighlightSpan;
import wr.LambdaBase;

import com.minovik.R;
import com.minovik.business.MinovikContext;

import kotlin.jvm.functions.Function0;

public final class HighlightColorProvider extends LambdaBase implements Function0 {
    public static final HighlightColorProvider INSTANCE = new HighlightColorProvider();

    public HighlightColorProvider() {
        super(0);
    }

    @Override
    public final Object invoke() {
        Application application = MinovikContext.application;
        Resources resources = application.getResources();
        int color = resources.getColor(R.color.color_gp_pop_up_sug_highlight);
        HighlightSpan highlightSpan = new HighlightSpan(color);
        return highlightSpan;
    }
}
