/*
 * Sends statistics events through EventLogger. Page show, hide, click, swipe and long-press events
 * join the static pageTag and the int value with a pipe, and are dropped while pageTag is null or
 * empty. User, app-event and app-state events join the current network type name and the string
 * value with a pipe instead. The ReportListener callbacks do nothing.
 */
package app;

import android.text.TextUtils;

import app.net.NetworkUtils;
import com.brirevel.kb.common.statistic.EventLogger;
import listener.ReportListener;

public final class StatisticsReporter implements ReportListener {
    /**
     * Shared by every page report. For example, a tag of home with value 3 logs home|3 under the
     * chosen event id.
     */
    public static String pageTag;

    public static void reportPageShow(  int value ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200888, pageTag + "|" + value );
    }

    public static void reportPageHide( int value ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200890, pageTag + "|" + value );
    }

    public static void reportUserEvent( String value ) {
        // Unlike the page reports, this one is sent whatever the value of pageTag.
        EventLogger.logEvent( 200894, NetworkUtils.getNetworkTypeName( AppConfigHolder.getApplication() ) + "|" + value );
    }

    public static void reportPageClick( int value ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200889, pageTag + "|" + value );
    }

    public static void reportAppEvent( String value ) {
        EventLogger.logEvent( 210078, NetworkUtils.getNetworkTypeName( AppConfigHolder.getApplication() ) + "|" + value );
    }

    public static void reportAppState( String value ) {
        EventLogger.logEvent( 210077, NetworkUtils.getNetworkTypeName( AppConfigHolder.getApplication() ) + "|" + value );
    }

    public static void reportPageSwipe( int value ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200893, pageTag + "|" + value );
    }

    public static void reportPageLongPress( int value ) {
        if ( TextUtils.isEmpty( pageTag ) ){
            return;
        }
        EventLogger.logEvent( 200891, pageTag + "|" + value );
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
