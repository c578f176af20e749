/*
 * Abstract target for log writes that take a tag, a type and a message string.
 */
package app.net;

public abstract class LogSink {
    public abstract void write( String tag, String type, String message );
}
