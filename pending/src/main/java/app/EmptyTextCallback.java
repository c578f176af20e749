package app;

import android.text.TextUtils;

import app.candidate.control.CandidateViewController;
import minovik.MinovikUtils;
import task.TaskCallback;
import app.util.TaskExecutor;

/**
 * An empty or null text result refreshes the rank popup. Any other text flushes the pending Minovik
 * work.
 */
public final class EmptyTextCallback implements TaskCallback {
    public final CandidateViewController owner;

    public EmptyTextCallback( CandidateViewController owner ) {
        this.owner = owner;
    }

    @Override
    public final Object onResult( TaskExecutor task ) {
        if ( TextUtils.isEmpty( ( CharSequence ) task.getResult() ) ) {
            this.owner.refreshRankPopup( true );
        } else {
            MinovikUtils.dismissRankingPopup();
        }
        return null;
    }
}
