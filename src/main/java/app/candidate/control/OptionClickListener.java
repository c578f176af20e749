/*
 * Forwards a click to the owner's handleGifBackKey with the position and emoji flag fixed at
 * construction, so each instance serves one option.
 */
package app.candidate.control;

import android.view.View;

public final class OptionClickListener implements View.OnClickListener{
    public final boolean isEmoji;
    public final int position;
    public final CandidateViewController owner;

    public OptionClickListener(CandidateViewController owner, boolean isEmoji, int position) {
        this.owner = owner;
        this.isEmoji = isEmoji;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        owner.handleGifBackKey(position, isEmoji);
    }
}
