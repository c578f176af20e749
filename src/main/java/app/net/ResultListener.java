/*
 * Request callback interface with three methods: one for a string result, one for a failure
 * carrying an error code and an exception, and one for completion.
 */
package app.net;

public interface ResultListener {
    void onResult( String str );
    void onFailure( int errorCode, Exception e );
    void onComplete();
}
