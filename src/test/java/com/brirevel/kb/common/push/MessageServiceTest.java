package com.brirevel.kb.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;

import operation.OperationListener;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    @After
    public void clearTasks() {
        MessageService.activeTasks.clear();
    }

    @Test
    public void eachStartRunsTheRegisteredChecksAndStopsTheService() {
        AtomicInteger checks = new AtomicInteger();
        MessageService.activeTasks.put("poll_check_default", new OperationListener() {
            @Override public void onOperationReady() { }
            @Override public void onOperationStop() { }
            @Override public void onPeriodicCheck() { checks.incrementAndGet(); }
        });
        MessageService service = Robolectric.buildService(MessageService.class).create().startCommand(0, 1).get();
        assertEquals(1, checks.get());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
