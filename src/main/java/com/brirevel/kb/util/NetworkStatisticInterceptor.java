/*
 * OkHttp interceptor that classifies each request by URL, may answer some request types locally,
 * and otherwise times the real call and records traffic statistics. Classification gives apiType 1
 * to 3, or -1. StatisticLog switches decide whether to short-circuit and whether to log a detailed
 * event. Failures are mapped to negative codes for the log and then rethrown unchanged, so callers
 * see the same exception as without the interceptor.
 */
package com.brirevel.kb.util;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.App;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticLog;
import report.ErrorReporter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class NetworkStatisticInterceptor implements Interceptor
{
    public final Application application;

    public NetworkStatisticInterceptor(App app)
    {
        application = app;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException
    {
        long startTime = 0;
        Request request;
        Response response = null;
        IOException ioException = null;
        RuntimeException runtimeException = null;
        int networkErrorCode;
        request = chain.request();
        String url = request.url().toString();
        // Non-empty when StatisticLog matches the URL; such requests are tracked even when apiType
        // is -1.
        String result = StatisticLog.findMatchingUrl(url);

        int apiType;
        // Classification runs under the StatisticLog class lock, the same monitor that
        // synchronized static methods of StatisticLog use.
        synchronized (StatisticLog.class)
        {
            networkErrorCode = -1;
            if (url != null)
            {
                if (url.contains("dukeyboard_new.cgi?ty=uu&enc=4&bt=1&ver="))
                {
                    apiType = 1;
                }
                else if (url.contains("dukeyboard_new.cgi?ty=act&enc=4&bt=1&ver="))
                {
                    apiType = 2;
                }
                else if (url.contains("/report/c/"))
                {
                    apiType = 3;
                }
                else
                {
                    apiType = -1;
                }
            }
            else
            {
                apiType = -1;
            }
        }

        // answer locally when the switch for this request type is on
        if (apiType > 0 && StatisticLog.isSwitchOn(apiType)) {
            // A synthetic 200 with an empty body and no network call; it returns before timing
            // starts, so no statistics are recorded for it.
            return new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_2)
                    .body(new EmptyResponseBody())
                    .code(200)
                    .message("From NetworkStatistic")
                    .build();
        }

        // Started just before proceed, so the logged duration covers only the downstream call.
        startTime = System.currentTimeMillis();
        try
        {
            response = chain.proceed(request);
        }
        catch (UnknownHostException e)
        {
            // With no response, this code is used as the status in the event: -1002 unknown host,
            // -1001 timeout, -1003 malformed URL. Other IOExceptions, SSL handshake failures
            // included, keep -1.
            networkErrorCode = -1002;
            ioException = e;
            ErrorReporter.reportError("com/brirevel/kb/util/NetworkStatisticInterceptor", "intercept", e);
        }
        catch (SocketTimeoutException e)
        {
            networkErrorCode = -1001;
            ioException = e;
            ErrorReporter.reportError("com/brirevel/kb/util/NetworkStatisticInterceptor", "intercept", e);
        }
        catch (MalformedURLException e)
        {
            networkErrorCode = -1003;
            ioException = e;
            ErrorReporter.reportError("com/brirevel/kb/util/NetworkStatisticInterceptor", "intercept", e);
        }
        catch (IOException e)
        {
            // Caught after its subclasses above, so only IOExceptions without a specific code land
            // here.
            ioException = e;
            ErrorReporter.reportError("com/brirevel/kb/util/NetworkStatisticInterceptor", "intercept", e);
        }
        catch (RuntimeException e)
        {
            runtimeException = e;
            ErrorReporter.reportError("com/brirevel/kb/util/NetworkStatisticInterceptor", "intercept", e);
        }
        if ((apiType > 0) || (!TextUtils.isEmpty(result)))
        {

            long contentLength = 0L;
            RequestBody body = request.body();
            if (body != null)
            {
                // contentLength() may be -1 when the length is unknown; a request without a body
                // counts as 0.
                contentLength = body.contentLength();
            }
            String logNetType = "unknown";
            // Switch 0 gates the detailed event; the byte count below is added even when it is
            // off.
            if (StatisticLog.isSwitchOn(0)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService("connectivity");
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                if ((netInfo != null) && (netInfo.isAvailable()) && (netInfo.isConnected()))
                {
                    logNetType = netInfo.getTypeName();
                }
                // E.g. a timeout gives -1001, and a completed call its HTTP code, such as 404.
                int httpStatusCode = response != null ? response.code() : networkErrorCode;

                // Typed requests log the full URL; others log the string matched by StatisticLog.
                EventLogger.logEvent(
                        400004,
                        StatisticLog.buildNetJson(
                                contentLength,
                                (apiType > 0) ? url : result,
                                logNetType,
                                System.currentTimeMillis() - startTime,
                                httpStatusCode
                        )
                );
            }
            // apiType is -1 here when only the URL match made the request tracked.
            StatisticLog.addCount(apiType, contentLength);
        }

        if (ioException != null) {
            // Handshake failures get two extra events, the second carrying the URL and exception
            // text, before the rethrow.
            if (ioException instanceof SSLHandshakeException) {
                EventLogger.logEvent(120767, null);
                EventLogger.logEventWithConfiguredRate(
                        200618,
                        url + "|" + ioException.toString()
                );
            }
            throw ioException;
        } else if (runtimeException != null) {
            throw runtimeException;
        }
        return response;
    }
}
