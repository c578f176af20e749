package suggest3;

import android.content.Context;

/**
 * The navigation-v2 history panel, shown on empty input: it lists every suggestion it holds,
 * whatever the query.
 */
public final class HistorySugPresenter extends DefaultSugPresenter {

    public HistorySugPresenter(Context context) {
        super(context);
    }

    @Override
    public boolean acceptInput(String input) {
        return super.acceptInput("");
    }
}
