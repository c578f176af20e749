package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.stream.Collectors;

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
        // The application's start-up may report from its own background tasks meanwhile.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ErrorReporter").stream()
                .filter(item -> "com/brirevel/kb/Foo#bar".equals(item.msg)).collect(Collectors.toList());
        assertEquals(1, logs.size());
        assertSame(e, logs.get(0).throwable);
    }
}
