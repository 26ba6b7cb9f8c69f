package net.sf.sellavel;

/**
 * WorkerFactory is a singleton, used to create Worker Threads.
 * 
 * 
 */
public class WorkerFactory
{

    /**
     * maximum number of concurrent Worker Threads
     */
    private int limit = 200;

    /**
     * Singleton object
     */
    static WorkerFactory myself = null;

    /**
     * prototype for WorkerThread instances
     */
    private WorkerThread worker = null;

    /**
     * private constructor; use getInstance().
     */
    private WorkerFactory()
    {}


    /**
     * prototype for WorkerThread instance
     * 
     * @param worker WorkerThread instance
     */
    public void setWorker(WorkerThread worker)
    {
        this.worker = worker;
    }

    /**
     * Singleton instance of this class
     * 
     * @return WorkerFactory object
     */
    public static WorkerFactory getInstance()
    {
        if (myself == null)
            myself = new WorkerFactory();

        return myself;
    }

    /**
     * set maximum number of WorkerThreads simultaneously running.  Default is 200
     * 
     * @param limit number of WorkerThreads
     */
    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    /**
     * Start new WorkerThread.  Thread must be descendant of WorkerThread
     * 
     * @param queue work queue the new thread takes items from
     * @return true if thread started successfully
     */
    public boolean startWorker(WorkQueue queue)
    {
        // The count rises only once a thread enters run(), so threads started but not yet running
        // are not counted against limit.
        if (getCount() < limit)
        {
            WorkerThread newWorker = makeThread(queue);
            if (newWorker == null)
                return false;
            new Thread(newWorker).start();
            return true;
        }

        return false;
    }


    /**
     * create new instance of WorkerThread from worker instance.
     * 
     * @param queue work queue
     * @return WorkerThread or null
     */
    public WorkerThread makeThread(WorkQueue queue)
    {
        try
        {
            // Only the prototype's class is used. A fresh instance comes from its public no-arg
            // constructor, and none of the prototype's fields carry over. setWorker must have been
            // called first.
            WorkerThread newWorker = worker.getClass().newInstance();
            newWorker.setQueue(queue);
            return newWorker;
        }
        catch (InstantiationException ie)
        {}
        catch (IllegalAccessException iae)
        {}

        // Returned when the class cannot be instantiated, for example when it is abstract or has
        // no accessible no-arg constructor.
        return null;
    }
    
    /**
     * returns number of running Worker Threads
     * 
     * @return number of running Worker Threads
     */
    public int getCount()
    {
        return WorkerThread.getCount();
    }
}
