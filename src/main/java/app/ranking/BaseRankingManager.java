/*
 * Shared context and request-callback fields, set by DicRankingManager's constructor.
 */
package app.ranking;

import android.content.Context;

public class BaseRankingManager {
    public Context context;
    public DicRankingManager.EmptyCallback callback;

    public BaseRankingManager() {
    }
}
