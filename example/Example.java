import java.util.concurrent.CountDownLatch;

import net.sf.sellavel.QueueException;
import net.sf.sellavel.WorkQueue;
import net.sf.sellavel.WorkerFactory;
import net.sf.sellavel.WorkerThread;

/**
 * Adds each argument as a work item to a WorkQueue; worker threads print it
 * upper-cased with their thread's name. Ends once every item is printed.
 */
public class Example
{
    /**
     * items not printed yet
     */
    static CountDownLatch left;

    /**
     * Worker made by WorkerFactory from the prototype; needs a public no-arg constructor.
     */
    public static class Printer extends WorkerThread
    {
        public void doSomething(Object object)
        {
            System.out.println(Thread.currentThread().getName() + ": " + object.toString().toUpperCase());
            left.countDown();
        }
    }

    public static void main(String[] args) throws InterruptedException
    {
        left = new CountDownLatch(args.length);

        WorkerFactory factory = WorkerFactory.getInstance();
        factory.setWorker(new Printer());

        WorkQueue queue = new WorkQueue();
        queue.setWorkerFactory(factory);

        try
        {
            for (String item : args)
                queue.add(item);
        }
        catch (QueueException qe)
        {
            System.err.println("queue is full: " + qe);
            System.exit(1);
        }

        left.await();
        // idle workers keep polling the queue, so end the JVM here
        System.exit(0);
    }
}
