package app.log2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.minenia.preff.liblog4c.LogType;
import com.minenia.preff.liblog4c.LoggingEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.logformat.BufferedLogFormatter;

/** The performance log's Java side: an appender formats each event before writing it. */
@RunWith(RobolectricTestRunner.class)
public class LogAppenderTest {

    @Test
    public void appendWritesFormattedLine() {
        final List<String> written = new ArrayList<>();
        BaseLogAppender appender = new BaseLogAppender() {
            @Override
            protected void write(LoggingEvent event) {
                written.add(event.formattedMsg);
            }

            @Override
            public void flush() {
            }

            @Override
            public void release() {
            }
        };
        appender.setFormatter(new BufferedLogFormatter());
        appender.append(LoggingEvent.obtain(Log.ERROR, "Net", "timeout", LogType.TYPE_NETWORK));
        assertEquals(1, written.size());
        assertTrue(written.get(0), written.get(0).endsWith("[network][E][Net][timeout]\n"));
    }
}
