/*
 * Checks that WorkerFactory builds each worker as a new instance of the prototype's class bound to
 * the given queue, and that a queue adds workers only while more items wait than its new-worker
 * limit, capped by the factory limit.
 */
package net.sf.sellavel;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class WorkerFactoryTest
{
    public static class Plain extends WorkerThread
    {
        public void doSomething(Object object)
        {}
    }

    /**
     * The private constructor leaves the factory unable to instantiate this class, so makeThread
     * returns null and startWorker returns false.
     */
    static class Hidden extends Plain
    {
        private Hidden()
        {}
    }

    @Test
    public void makeThreadGivesANewInstanceOfThePrototypesClass()
    {
        WorkerFactory factory = WorkerFactory.getInstance();
        WorkQueue queue = new WorkQueue();
        Plain prototype = new Plain();
        factory.setWorker(prototype);

        WorkerThread made = factory.makeThread(queue);
        assertNotSame(prototype, made);
        assertSame(Plain.class, made.getClass());
        assertSame(queue, made.getQueue());

        factory.setWorker(new Hidden());
        assertNull(factory.makeThread(queue));
        assertFalse(factory.startWorker(queue));
    }

    @Test(timeout = 1000)
    public void workersGrowWhileMoreThanNewWorkerLimitWaitUpToTheLimit() throws Exception
    {
        // A closed gate keeps every worker holding its item, so no worker frees up and the queue
        // must grow to serve new items.
        TestWorker.gate = new CountDownLatch(1);
        WorkerFactory factory = WorkerFactory.getInstance();
        factory.setWorker(new TestWorker());
        factory.setLimit(3);
        WorkQueue queue = new WorkQueue();
        queue.setWorkerFactory(factory);
        queue.setNewWorkerLimit(2);

        // the first worker takes item 0 and holds it at the gate
        queue.add(0);
        TestWorker.awaitCounted();
        while (queue.size() > 0)
            Thread.sleep(5);

        // adds made while at most 2 items wait start no worker
        for (int i = 1; i <= 3; i++)
            queue.add(i);
        TestWorker.awaitCounted();
        assertEquals(1, queue.getCount());

        // Each of these adds meets more than two waiting items, yet the worker count stops at the
        // factory limit of 3.
        for (int i = 4; i < 12; i++)
        {
            queue.add(i);
            TestWorker.awaitCounted();
        }
        assertEquals(3, queue.getCount());
        assertEquals(3, factory.getCount());
    }
}
