package app;

import com.minenia.global.android.network.HttpResponse;

import network2.HttpError;

import org.jetbrains.annotations.Nullable;

/**
 * Success and failure each pass one HttpResponse to emitter, so a result arrives either way.
 */
public final class NetworkCallback extends HttpResponse.Callback {

    public final fs.j_2<HttpResponse<String>> emitter;

    public NetworkCallback(fs.k_2 emitter) {
        super();
        this.emitter = emitter;
    }

    @Override
    public final void onFailure(@Nullable HttpError httpError) {
        ir.l_2.a_2 companion = ir.l_2.b;
        HttpResponse httpResponse = new HttpResponse<>(httpError);
        emitter.h(httpResponse);
    }

    @Override
    public final void onSuccess(Object obj) {
        // The body is expected to be a String.
        String body = (String) obj;
        ir.l_2.a_2 companion = ir.l_2.b;
        HttpResponse httpResponse = new HttpResponse<>(body);
        emitter.h(httpResponse);
    }
}
