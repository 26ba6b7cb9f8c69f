package net.sf.sellavel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker for the tests: waits at the gate, then passes each item on to done.
 */
public class TestWorker extends WorkerThread
{
    /**
     * workers made by WorkerFactory.makeThread, which sets their queue
     */
    static final AtomicInteger made = new AtomicInteger();

    static final BlockingQueue<Object> done = new LinkedBlockingQueue<>();

    /**
     * closed gate holds each worker inside doSomething
     */
    static volatile CountDownLatch gate = new CountDownLatch(0);

    public void setQueue(WorkQueue queue)
    {
        made.incrementAndGet();
        super.setQueue(queue);
    }

    public void doSomething(Object object)
    {
        try
        {
            gate.await();
        }
        catch (InterruptedException ie)
        {}
        // an exception item is thrown, as a failing job would
        if (object instanceof RuntimeException)
            throw (RuntimeException) object;
        done.add(object);
    }

    /**
     * A started worker is counted only once inside run(): wait until every worker made is.
     */
    static void awaitCounted() throws InterruptedException
    {
        while (WorkerThread.getCount() < made.get())
            Thread.sleep(5);
    }
}
