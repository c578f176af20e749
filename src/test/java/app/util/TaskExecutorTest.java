package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void runsTaskOffMainThreadAndPostsResultBack() throws Exception {
        Thread main = Thread.currentThread();
        AtomicReference<Thread> worker = new AtomicReference<>();
        AtomicReference<Thread> poster = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        TaskExecutor.execute(() -> {
            worker.set(Thread.currentThread());
            TaskExecutor.post(() -> poster.set(Thread.currentThread()));
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(main, worker.get());
        ShadowLooper.idleMainLooper();
        assertSame(Looper.getMainLooper().getThread(), poster.get());
        assertEquals(main, poster.get());
    }
}
