/*
 * Checks worker lifetime: idle workers end after the queue timeout until one remains, and a worker
 * ended by an exception leaves the count so the next add starts another.
 */
package net.sf.sellavel;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class WorkerThreadTest
{
    @Test(timeout = 1000)
    public void idleWorkersEndDownToTheMinimum() throws Exception
    {
        TestWorker.gate = new CountDownLatch(1);
        WorkerFactory factory = WorkerFactory.getInstance();
        factory.setWorker(new TestWorker());
        WorkQueue queue = new WorkQueue();
        queue.setWorkerFactory(factory);
        // A new-worker limit of 0 lets each add start a worker while the closed gate keeps the
        // others busy.
        queue.setNewWorkerLimit(0);
        queue.setTimeout(100);

        for (int i = 0; i < 6; i++)
        {
            queue.add(i);
            TestWorker.awaitCounted();
        }
        assertTrue(queue.getCount() > 2);

        TestWorker.gate.countDown();
        while (queue.getCount() > 1)
            Thread.sleep(5);
        Thread.sleep(250);
        assertEquals(1, queue.getCount());

        // the last worker dies on a failing item: it leaves the count, and the next add starts another
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {});
        queue.add(new IllegalStateException("failing item"));
        for (int i = 0; i < 40 && queue.getCount() > 0; i++)
            Thread.sleep(5);
        assertEquals(0, queue.getCount());
        queue.add("next");
        // TestWorker.done is shared, so earlier items are drained until the new one shows up.
        while (!"next".equals(TestWorker.done.take()))
            ;
    }
}
