/*
 * Handles the Play install-referrer setup callback by moving the work to TaskExecutor's pool. On
 * an OK response it reads the referrer details and packs the referrer string, click time and
 * install-begin time (both in seconds) into JSON under ref, cTm and iTm. This JSON is reported as
 * event 200528. The connection is ended afterwards whatever the response code or outcome.
 */
package app;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.DebugConfig;

import java.util.concurrent.Callable;

import report.ErrorReporter;
import org.json.JSONObject;
import app.util.TaskExecutor;

public final class InstallReferrerListener implements InstallReferrerStateListener {
    public final InstallReferrerClient referrerClient;

    public InstallReferrerListener( InstallReferrerClient client ) {
        this.referrerClient = client;
    }

    @Override
    public final void onInstallReferrerSetupFinished( final int responseCode ) {
        // responseCode is final so that the pooled task can still read it after this callback has
        // returned.
        TaskExecutor.pool.submit( new Callable<Object>() {
            @Override
            public final Object call() {
                // Any setup result other than OK is dropped without
                // a report.
                if ( responseCode == InstallReferrerClient.InstallReferrerResponse.OK ) {
                    try {
                        // Connection established.
                        ReferrerDetails response = referrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                        long appInstallTime = response.getInstallBeginTimestampSeconds();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put( "ref", referrerUrl );
                        jsonObject.put( "cTm", response.getReferrerClickTimestampSeconds() );
                        jsonObject.put( "iTm", response.getInstallBeginTimestampSeconds() );
                        if ( DebugConfig.DEBUG ) {
                            String log = jsonObject.toString();
                        }
                        StatisticHelper.report( 200528, jsonObject.toString() );
                    } catch ( Exception e ) {
                        ErrorReporter.report( "com/brirevel/kb/App$24$1", "call", e );
                        DebugConfig.logException( e );
                    }
                }
                // This runs on every path, including non-OK codes and caught exceptions, so the
                // client is always released after one attempt.
                referrerClient.endConnection();
                return null;
            }
        } );
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }
}
