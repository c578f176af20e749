/*
 * Carries one request's settings. The constructor copies them from a Builder whose public fields
 * the caller fills in, storing them mostly in final fields. The non-final fields start as false or
 * null and can be set after construction, while the final ones cannot change.
 */
package app.dictionary;

import app.feedback.NgramContext;
import app.feedback.ComposedData;
import app.feedback.SuggestedWords;
import app.feedback.SuggestionCaser;
import app.settings.FlagPair;

import java.util.ArrayList;

public final class RequestOptions {

    public final SuggestionCaser.SuggestionsListener callback;

    /**
     * Copies references, not contents, so objects such as ngramContext and composedData stay
     * shared with the builder. Builder fields left unset arrive as 0, false or null, and nothing
     * checks them.
     */
    public RequestOptions(Builder builder) {
        this.callback = builder.callback;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.ngramContext = builder.ngramContext;
        this.dnsResolver = builder.dnsResolver;
        this.followRedirects = builder.followRedirects ;
        this.composedData = builder.composedData;
        this.verifyCertificate = builder.verifyCertificate;
        this.retryCount  = builder.retryCount ;
    }

    public final int connectTimeout;

    public final int readTimeout;

    public final NgramContext ngramContext;

    /**
     * Not set by the constructor, so it is false until a caller assigns it; allowRetry behaves the
     * same way.
     */
    public boolean useLocalCache;

    public final FlagPair dnsResolver;

    public final boolean followRedirects;

    public final ComposedData composedData;

    public final boolean verifyCertificate;

    public final int retryCount;

    public boolean allowRetry;

    /**
     * Starts as null, and this class never fills response or responseListeners.
     */
    public SuggestedWords response;

    public ArrayList<SuggestedWords.SuggestedWordInfo> responseListeners;

    public static final class Builder
    {
        public SuggestionCaser.SuggestionsListener callback;
        public int connectTimeout;
        public int readTimeout;
        public NgramContext ngramContext;
        public FlagPair dnsResolver;
        public boolean followRedirects;
        public boolean verifyCertificate;
        public ComposedData composedData;
        public int retryCount;

        /**
         * Can be called more than once; each call creates a new RequestOptions from the builder's
         * current field values.
         */
        public final RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
