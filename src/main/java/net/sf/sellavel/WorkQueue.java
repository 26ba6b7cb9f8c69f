package net.sf.sellavel;

import java.util.LinkedList;

/**
 * WorkQueue is a blocking FIFO, effectively a work pump.  Add a work item
 * using {@link #add(Object object)}; Worker Threads remove the items and run
 * the work, and new threads are started as the queue grows.
 * 
 */
public class WorkQueue
{
    /**
     * Blocking FIFO Queue
     * 
     */
    private LinkedList queue;

    /**
     * Factory class that thread uses to get a thread
     */
    private WorkerFactory wf;

    /**
     * maximum size of queue.  If max size is exceeded add(Object) will throw an
     * exception.  Default is 300
     */
    private int maxLimit = 300;

    /**
     * number of items in queue that must be exceeded before a Worker is added
     * to the queue.  Default is 10
     */
    private int newWorkerLimit = 10;

    /**
     * How long remove() waits for an item to be available.  Default is 1 second.
     */
    private long timeout = 1000;
    
    /**
     * Default constructor, constructs blocking FIFO queue.
     * Call setters to configure object.
     */
    public WorkQueue ()
    {
        queue = new LinkedList();
    }

    /**
     * Set Worker Factory
     * 
     * @param wf object for creation of descendant of WorkerThread
     */
    public void setWorkerFactory(WorkerFactory wf)
    {
        this.wf = wf;
    }

    /**
     * Set maximum size of queue.  If max size is exceeded add(Object) will throw an exception.
     * Default is 300
     * 
     * @param limit max size
     */
    public void setMaxLimit(int limit)
    {
        maxLimit = limit;
    }

    /**
     * Set number of items in queue that must be exceeded before a new WorkerThread is started to
     * handle the items. Default is 10.
     * 
     * @param limit number of queued items
     * @see WorkerThread#setMinLimit(int)
     */
    public void setNewWorkerLimit(int limit)
    {
        newWorkerLimit = limit;
    }

    /**
     * Set how long a thread calling remove() waits for an item.  Default is 1 second.
     * 
     * @param timeout time in milliseconds
     */
    public void setTimeout(int timeout)
    {
        // Must not be negative, since wait rejects negative values.
        this.timeout = timeout;
    }

    /**
     * Add item to queue.  Item must be handled by a class that extends WorkerThread.  Method checks for
     * runnable Worker Threads and that queue has not reached it's maximum limit.
     * 
     * @param object work item
     * @throws QueueException if the queue is over its maximum size
     * @see WorkerThread
     */
    public synchronized void add(Object object) throws QueueException
    {
        // check for runnable Worker Threads
        if(wf != null && getCount() == 0)
            wf.startWorker(this);

        // Checked before the item is added, so the queue can hold one more than maxLimit. With the
        // default 300, an add at size 300 succeeds and the next add throws.
        if (queue.size() > maxLimit)
            throw new QueueException();

        // Every add made while more than newWorkerLimit items wait asks for another worker, and
        // the factory's limit caps the total. With the default 10, the add arriving at size 11
        // starts one.
        if (wf != null && queue.size() > newWorkerLimit)
            wf.startWorker(this);

        queue.addLast(object);
        // Wakes a single waiter, matching the single item added.
        notify();
    }

    /**
     * removes and returns first item in queue.  If queue is empty waits until someone notifies the queue.
     * If the wait reaches the timeout then null is returned.
     * 
     * @return object item
     */
    public synchronized Object remove()
    {
        // A loop rather than an if, because another remover may take the item before a woken
        // thread gets the lock back.
        while (queue.isEmpty())
        {
            try
            {
                long startTime = System.currentTimeMillis();
                wait(timeout);
                long stopTime = System.currentTimeMillis();

                // An early return from wait, by notify or spurious wakeup, loops to recheck. The
                // next wait starts a fresh full timeout, so total waiting can exceed timeout. Null
                // is returned only after one wait lasts the whole timeout.
                if(stopTime - startTime < timeout)
                    continue;

                return null;
            }
            catch (InterruptedException ie)
            {}
        }

        return queue.removeFirst();
    }

    /**
     * size of queue
     * 
     * @return  number of items in queue
     */
    public synchronized int size()
    {
        return queue.size();
    }

    /**
     * get number of Worker Threads running
     * 
     * @return number of Worker Threads running
     */
    public synchronized int getCount()
    {
        // Needs a factory to be set. The count is the static WorkerThread total, shared by every
        // queue.
        return wf.getCount();
    }
}
