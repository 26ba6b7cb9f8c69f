package net.sf.sellavel;

/**
 * This exception is thrown when the queue has exceeded the limit set with 
 * {@link WorkQueue#setMaxLimit(int)}
 */
public class QueueException extends Exception
{

}
