/*
 * Wraps a network-info load as a two-argument suspend lambda. invoke builds a fresh instance
 * through create, then runs invokeSuspend with Unit. invokeSuspend rethrows any failure carried in
 * its argument and otherwise returns what NetworkUtils.loadNetworkInfo gives for the application
 * instance.
 */
package app;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.coroutine.CoroutineSingletons;
import app.net.NetworkUtils;
import coroutine2.Continuation2;
import coroutines.SuspendLambda;
import result.ResultKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginSyncCoroutine extends SuspendLambda implements Function2 {

    public LoginSyncCoroutine( Continuation2<? super LoginSyncCoroutine> continuation) {
        // The 2 matches the two arguments that invoke takes.
        super(2, (Continuation2) continuation);
    }

    @NotNull
    @Override
    public final Continuation2<Unit> create( @Nullable Object o, @NotNull Continuation2<?> continuation) {
        // The first argument is ignored, and each call gets a new instance bound to the given
        // continuation.
        return (Continuation2<Unit>) (Continuation2) new LoginSyncCoroutine( (Continuation2) continuation );
    }

    @Nullable
    @Override
    public final Object invokeSuspend(@NotNull Object o) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the incoming value carries a failure, it is thrown here, so the load below runs only
        // on success.
        ResultKt.throwOnFailure( o );
        return NetworkUtils.loadNetworkInfo( App.getInstance() );
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ( ( LoginSyncCoroutine ) create( o, ( Continuation2 ) o2 ) ).invokeSuspend( Unit.INSTANCE );
    }
}
