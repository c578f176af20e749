/*
 * A no-argument callback, shared through one static instance, that starts the store skin ad
 * preload when invoked and returns Unit.
 */
package app.skin.theme;

import app.promo.StoreVideoUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConsentShowAction extends Lambda implements Function0 {
    public static final ConsentShowAction instance = new ConsentShowAction();

    public ConsentShowAction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        StoreVideoUtils.INSTANCE.preloadStoreSkinAds();
        return Unit.INSTANCE;
    }
}
