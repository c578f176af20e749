/*
 * Reference whose no-argument constructor fixes arity 3, no bound receiver, and FlowCollector's
 * emit with its JVM signature. The other constructor forwards any arity, receiver, owner, name and
 * signature unchanged.
 */
package wr;

import kotlin.SinceKotlin;

@SuppressWarnings("rawtypes")
public class FunctionReferenceBase extends BaseRequest {
    @SinceKotlin(version = "1.4")
    public FunctionReferenceBase() {
        super(3, CallableReference.NoReceiver.INSTANCE, kotlinx.coroutines.flow.FlowCollector.class, "emit",
              "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;");
    }

    @SinceKotlin(version = "1.4")
    public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature);
    }
}
