package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    @Test
    public void reportRecordsPlaceAndException() {
        IllegalStateException e = new IllegalStateException("boom");
        ErrorReporter.report("com/brirevel/kb/Foo", "bar", e);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ErrorReporter");
        assertEquals(1, logs.size());
        assertEquals("com/brirevel/kb/Foo#bar", logs.get(0).msg);
        assertSame(e, logs.get(0).throwable);
    }
}
