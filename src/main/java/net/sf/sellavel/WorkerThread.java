package net.sf.sellavel;

/**
 * Base class for Worker Threads.  Creates a thread when an item in the queue is
 * added.  Waits around to be used again until a timeout is reached.  At which
 * point object is garbage collected and thread stops.
 * 
 */
public abstract class WorkerThread implements Runnable
{
    /**
     * reference to queue
     */
    private WorkQueue queue;

    /**
     * number of WorkerThreads currently running.
     */
    private static int count = 0;
    
    
    /**
     * Minimum allowable number of WorkerThreads.  Default is 1.
     */
    private static int minLimit = 1;

    /**
     * Empty Constructor needed for spawning new WorkerThreads properly
     */
    public WorkerThread()
    {
        // Required because WorkerFactory.makeThread creates instances through this constructor and
        // then sets the queue.
        queue = null;
    }

    /**
     * Constructor sets queue to be used.
     * 
     * @param queue work queue
     */
    public WorkerThread(WorkQueue queue)
    {
        this.queue = queue;
    }
    
    /**
     * set queue
     * 
     * @param queue work queue
     */
    public void setQueue(WorkQueue queue)
    {
        this.queue = queue;
    }

    /**
     * return queue reference or null if one wasn't set
     * 
     * @return queue
     */
    public WorkQueue getQueue()
    {
        return queue;
    }

    /**
     * Remove an item from the queue and call doSomething().  If no item is
     * retrieved then run until the count (the number of running threads) is at
     * the minimum limit.
     * 
     * @see #doSomething(Object)
     * @see #setMinLimit(int)
     */
    public void run()
    {
        // A thread is counted only from here, so count covers threads inside this loop, not ones
        // merely started.
        inc();

        while(true)
        {
            Object o = queue.remove();
            if (o == null)
            {
                // After an idle timeout the thread exits only while more than minLimit threads
                // run, so at least minLimit keep polling. With minLimit 1 and three idle threads,
                // two exit.
                // Checked and decremented under one lock, so threads timing out together cannot
                // both pass the check and take the count below minLimit.
                synchronized (WorkerThread.class)
                {
                    if(count > minLimit)
                    {
                        dec();
                        return;
                    }
                }
                // At the minimum, an idle thread keeps waiting for work.
                continue;
            }

            try
            {
                doSomething(o);
            }
            catch (RuntimeException | Error e)
            {
                // A thread that dies on an item leaves the count, so a later add can start another.
                dec();
                throw e;
            }
        }
    }

    
    /**
     * Set minimum number of WorkerThreads.  Default is 1.
     * 
     * @param limit minimum limit
     */
    public static synchronized void setMinLimit(int limit)
    {
        // Static, so one minimum applies to every WorkerThread subclass and every queue.
        minLimit = limit;
    }

    
    /**
     * increment counter to keep track of number of threads running
     */
    private static synchronized void inc()
    {
        count++;
    }

    /**
     * decrement counter to keep track of number of threads running
     */
    private static synchronized void dec()
    {
        count--;
    }


    /**
     * number of threads running
     * 
     * @return count
     */
    public static synchronized int getCount()
    {
        return count;
    }

    /**
     * once this is woken up, what does the thread do?
     * 
     * @param object item in queue
     */
    public abstract void doSomething(Object object);
}
