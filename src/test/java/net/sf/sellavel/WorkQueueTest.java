/*
 * Exercises WorkQueue: items added with TestWorker as the prototype each reach TestWorker.done
 * once, add rejects items past the max limit, and remove returns items in insertion order, waiting
 * up to the timeout when empty.
 */
package net.sf.sellavel;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkQueueTest
{
    @Test(timeout = 1000)
    public void pumpHandsEachItemToAWorkerOnce() throws Exception
    {
        WorkerFactory factory = WorkerFactory.getInstance();
        factory.setWorker(new TestWorker());
        WorkQueue queue = new WorkQueue();
        queue.setWorkerFactory(factory);

        for (int i = 0; i < 5; i++)
            queue.add(i);

        Set<Object> seen = new HashSet<>();
        for (int i = 0; i < 5; i++)
            assertTrue(seen.add(TestWorker.done.take()));
        // Polling 50 ms for a sixth item checks that no item was handed to workers twice.
        assertNull(TestWorker.done.poll(50, TimeUnit.MILLISECONDS));
    }

    @Test
    public void addThrowsOnceOverMaxLimit() throws Exception
    {
        WorkQueue queue = new WorkQueue();
        queue.setMaxLimit(2);
        queue.add("a");
        queue.add("b");
        queue.add("c");
        try
        {
            queue.add("d");
            fail("fourth add passed a limit of 2");
        }
        catch (QueueException expected)
        {}
        // With a limit of 2 the queue still takes a third item, so the add made at size 3 is the
        // one that fails, leaving the size at 3.
        assertEquals(3, queue.size());
    }

    @Test(timeout = 1000)
    public void removeIsABlockingFifo() throws Exception
    {
        WorkQueue queue = new WorkQueue();
        queue.setTimeout(100);
        queue.add("a");
        queue.add("b");
        assertEquals(2, queue.size());
        assertEquals("a", queue.remove());
        assertEquals("b", queue.remove());

        long start = System.currentTimeMillis();
        assertNull(queue.remove());
        assertTrue(System.currentTimeMillis() - start >= 100);

        // The item arrives 30 ms into a 100 ms wait, so remove must return it rather than null.
        new Thread(() -> {
            try
            {
                Thread.sleep(30);
                queue.add("c");
            }
            catch (Exception e)
            {}
        }).start();
        assertEquals("c", queue.remove());
        assertEquals(0, queue.size());
    }
}
