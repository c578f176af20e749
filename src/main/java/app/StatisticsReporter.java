package app;

import android.text.TextUtils;

import app.net.NetworkUtils;
import com.brirevel.kb.common.statistic.EventLogger;
import listener.ReportListener;

/**
 * Logs page and app events as "prefix|value", for example pageTag "home" with 3 giving "home|3".
 */
public final class StatisticsReporter implements ReportListener {
    public static String pageTag;

    public static void reportPageShow(  int i ) {
        // Page events are dropped while pageTag is null or empty.
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200888, pageTag + "|" + i );
    }

    public static void reportPageHide( int i ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200890, pageTag + "|" + i );
    }

    public static void reportUserEvent( String i ) {
        // User, app and state events carry the network type name in place of a page tag, and they
        // are never skipped.
        EventLogger.logEvent( 200894, NetworkUtils.getNetworkTypeName( AppConfigHolder.getApplication() ) + "|" + i );
    }

    public static void reportPageClick( int i ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200889, pageTag + "|" + i );
    }

    public static void reportAppEvent( String i ) {
        EventLogger.logEvent( 210078, NetworkUtils.getNetworkTypeName( AppConfigHolder.getApplication() ) + "|" + i );
    }

    public static void reportAppState( String s ) {
        EventLogger.logEvent( 210077, NetworkUtils.getNetworkTypeName( AppConfigHolder.getApplication() ) + "|" + s );
    }

    public static void reportPageSwipe( int i ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200893, pageTag + "|" + i );
    }

    public static void reportPageLongPress( int i ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200891, pageTag + "|" + i );
    }

    /**
     * Show and hide callbacks are intentionally no-ops.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
