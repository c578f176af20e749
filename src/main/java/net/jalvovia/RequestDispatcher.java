/*
 * Queues asynchronous calls and runs them on a lazily created thread pool, with at most 64 running
 * in total and 5 per host. Calls wait in readyCalls. promoteCalls moves eligible ones to
 * runningCalls under the lock and then executes them outside it. finished removes a call and
 * promotes again. Calls to the same host share one callsPerHost counter, taken from an existing
 * call at enqueue.
 */
package net.jalvovia;

import android.text.TextUtils;

import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RequestDispatcher {
    public final int maxRequests;
    public final int maxRequestsPerHost;

    public ThreadPoolExecutor executor;

    /**
     * Calls wait in readyCalls until promoted and stay in runningCalls until finished.
     * runningSyncCalls is only counted here.
     */
    public final ArrayDeque readyCalls;
    public final ArrayDeque runningCalls;
    public final ArrayDeque runningSyncCalls;

    public RequestDispatcher() {
        this.readyCalls = new ArrayDeque();
        this.runningCalls = new ArrayDeque();
        this.runningSyncCalls = new ArrayDeque();
        this.maxRequests = 64;
        this.maxRequestsPerHost = 5;
    }

    public synchronized ExecutorService getExecutorService() {
        if (executor == null) {
            // Keeps 5 core threads with no upper bound. The SynchronousQueue hands each task
            // straight to a thread, and idle threads beyond the core end after 60 seconds.
            executor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue(), new UrlThreadFactory());
        }
        return executor;
    }

    /**
     * Callers must hold the lock. Running calls are searched before ready ones, and an empty or
     * null host returns null, so host-less calls never share a counter.
     */
    public Call.AsyncCall findRunningCall(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (Call.AsyncCall call : (ArrayDeque<Call.AsyncCall>) runningCalls) {
            if (host.equals(call.host())) {
                return call;
            }
        }
        for (Call.AsyncCall call : (ArrayDeque<Call.AsyncCall>) readyCalls) {
            if (host.equals(call.host())) {
                return call;
            }
        }
        return null;
    }

    public void enqueue(Call.AsyncCall call) {
        synchronized (this) {
            readyCalls.add(call);

            // The new call is already in readyCalls, so the search can return the call itself,
            // which leaves its counter as it was.
            Call.AsyncCall runningCall = findRunningCall(call.host());
            if (runningCall != null) {
                call.callsPerHost = runningCall.callsPerHost;
            }
        }
        promoteCalls();
    }

    public void finished(Call.AsyncCall call) {
        // The shared host counter is lowered before removal. A call that is not in runningCalls
        // makes this throw AssertionError.
        call.callsPerHost.decrementAndGet();
        ArrayDeque deque = runningCalls;
        synchronized (this) {
            if (!deque.remove(call)) {
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
        promoteCalls();
    }

    public void promoteCalls() {
        ArrayList<Call.AsyncCall> executableCalls = new ArrayList<>();

        synchronized (this) {
            Iterator calls = readyCalls.iterator();
            while (calls.hasNext()) {
                Call.AsyncCall call = (Call.AsyncCall) calls.next();

                // The total cap ends the scan. The per-host cap only skips that call, so with 5
                // calls running for one host, a ready call for another host behind it is still
                // promoted.
                if (runningCalls.size() >= maxRequests) break;
                if (call.callsPerHost.get() >= maxRequestsPerHost) continue;

                calls.remove();
                call.callsPerHost.incrementAndGet();
                executableCalls.add(call);
                runningCalls.add(call);
            }

            runningCallsCount();
        }

        // Executing outside the lock keeps a synchronous rejection path, which calls finished and
        // so promoteCalls, from running inside the scan above.
        for (int i = 0, size = executableCalls.size(); i < size; i++) {
            Call.AsyncCall call = executableCalls.get(i);
            ExecutorService service = getExecutorService();
            Call owner = call.owner;
            try {
                try {
                    service.execute(call);
                    continue;
                } catch (RejectedExecutionException rex) {
                    // A rejected call is reported to its owner's listener with code 0 and then
                    // released below, so its slot and host count are freed.
                    InterruptedIOException interrupted = new InterruptedIOException("executor rejected");
                    interrupted.initCause(rex);
                    ResultListener listener = owner.resultListener;
                    if (listener != null) {
                        listener.onError("Execute loader error: " + interrupted.toString(), 0);
                    }
                }
            } catch (Throwable t) {
                // Any other failure also releases the call before it is rethrown.
                UrlLoader loader = owner.loader;
                if (loader != null) {
                    loader.dispatcher.finished(call);
                }
                throw t;
            }
            // A call the executor did not take is released here.
            UrlLoader loader = owner.loader;
            if (loader != null) {
                loader.dispatcher.finished(call);
            }
        }
    }

    public synchronized int runningCallsCount() {
        return runningCalls.size() + runningSyncCalls.size();
    }
}
