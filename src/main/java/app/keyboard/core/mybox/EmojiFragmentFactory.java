package app.keyboard.core.mybox;

import androidx.fragment.app.Fragment;

import ranking.RankingListFragment;

/** The emoji page of "my box": the emoji-game ranking list. */
public final class EmojiFragmentFactory {
    private EmojiFragmentFactory() {
    }

    public static Fragment create() {
        return new RankingListFragment();
    }
}
