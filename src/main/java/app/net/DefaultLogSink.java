/*
 * Log sink that writes the tag and url through FileUtils.writeString, leaving out the message.
 */
package app.net;

import app.util.FileUtils;

public final class DefaultLogSink extends LogSink {
    @Override
    public final void write(String tag, String url, String msg) {
        FileUtils.writeString( tag, url );
    }
}
