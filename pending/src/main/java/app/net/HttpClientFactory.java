/*
 * Builds an OkHttp client with caching turned off and a 15-second limit on connect, read and
 * write. Interceptors run in the order they are added, so the caller's interceptors run first,
 * followed by the context, common-header and response interceptors.
 */
package app.net;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import interceptor.CommonHeaderInterceptor;
import interceptor.ContextInterceptor;
import interceptor.ResponseInterceptor;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class HttpClientFactory {
    public static OkHttpClient createClient( Context context, Interceptor... interceptors ) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // An empty varargs array just leaves the three fixed interceptors.
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor( interceptor );
        }
        builder.cache( null ).
                addInterceptor( new ContextInterceptor( context ) ).
                addInterceptor( new CommonHeaderInterceptor() ).
                addInterceptor( new ResponseInterceptor() ).
                connectTimeout( 15, TimeUnit.SECONDS ).
                readTimeout( 15, TimeUnit.SECONDS ).
                writeTimeout( 15, TimeUnit.SECONDS );
        return builder.build();
    }
}
