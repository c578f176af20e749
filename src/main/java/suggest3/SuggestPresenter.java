package suggest3;

import android.content.Context;

import com.minovik.business.MinovikContext;

import java.util.ArrayList;

import app.whitelist.WhiteListItem;

/**
 * The full web-suggestion panel (mode 3). It shows in hosts named by the whitelist, or in any host
 * when Bing suggestions are open; with neither, it shows nothing.
 */
public final class SuggestPresenter extends DefaultSugPresenter {
    public final ArrayList whiteList;
    public final boolean bingSugOpen;

    public SuggestPresenter(Context context, ArrayList whiteList, boolean bingSugOpen) {
        super(context);
        this.whiteList = whiteList;
        this.bingSugOpen = bingSugOpen;
    }

    @Override
    public boolean acceptInput(String input) {
        if (!bingSugOpen && !hostInWhiteList()) {
            hideSug();
            return false;
        }
        return super.acceptInput(input);
    }

    private boolean hostInWhiteList() {
        if (whiteList == null) {
            return false;
        }
        for (Object item : whiteList) {
            if (item instanceof WhiteListItem
                    && MinovikContext.hostPackage.equals(((WhiteListItem) item).packageName)) {
                return true;
            }
        }
        return false;
    }
}
