package ca.pelbevan.stargate.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Process a list of tasks. 
 *
 * Provides a ProcessingQueue facility. If an element is added to 
 * an idle ProcessingQueue, the ProcessingQueue starts running. The runner terminates 
 * when the ProcessingQueue stays empty, and a new one is started on the next add.
 *
 * In addition, the ProcessingQueue runner thread can be garbage collected, since 
 * it is no longer referenced as soon as it terminates (the keep alive thread back 
 * reference to it is null immediately after it terminates).
 *
 * Runnables executed on an ProcessingQueue should not call Object.wait.
 * @see Runnable
 */
public class ProcessingQueue 
{
  /**
   * Name of all Thread(s) used by this instance.
   */
  private final String _Name;
  
  /**
   * The priority of all Thread(s) used by this instance.
   */
  private final int _Priority;
  
  /**
	 * The keep alive thread.
	 */
	private Thread _Runner = null;  
	
  /**
   * The queue of pending tasks.
   */
  private final List<Runnable> _Queue = new LinkedList<Runnable>();
  
  /**
   * Creates an ProcessingQueue.
   * @param name The name of the threads used by this instance.
   */
  public ProcessingQueue(String name)
  {
    this(name, Thread.NORM_PRIORITY);
  }
  
  /**
   * Creates an ProcessingQueue.
   * @param name The name of the threads used by this instance.
   * @param priority The priority of the threads used by this instance.
   */
  public ProcessingQueue(String name, int priority)
  {
    _Name= name;
    
    // Set the priority.
    _Priority = priority;
  }
  
  /**
   * Adds an item to the queue and starts the runner thread if it is not running.
   */
  public synchronized void add(Runnable r)
  {
    _Queue.add(r);
    notify();
    
    if (_Runner == null)
    {
      startRunner();
    }
  }
  
  /**
   * Returns the number of elements in this queue. 
   */
  public synchronized int size()
  {
    return _Queue.size();
  }
  
  /**
   * Starts a new Processor. 
   */
  private synchronized void startRunner()
  {
    // Create and start.
    _Runner = new Thread(new Processor(), _Name);
    _Runner.setPriority(_Priority);
    _Runner.setDaemon(true);
    _Runner.start();
  }
  
  /**
   * Returns the next Runnable in the queue.
   */
  private synchronized Runnable next()
  {
    if (_Queue.size() > 0)
    {
      return _Queue.remove(0);
    }

    return null;
  }
  
  /**
   * Runs queued tasks until the queue stays empty.
   */
  private class Processor implements Runnable
  {
    public void run()
    {
      // Keep processing tasks if encountered quickly.
      try
      {
        while(true)
        {
          Runnable r = next();
          if (r != null)
          {
            r.run();
          }
          
          // Wait a bit to see if anything else is in the queue.
          synchronized (ProcessingQueue.this)
          {
            if (_Queue.isEmpty() == false)
            {
              continue;
            }
            
            try
            {
              ProcessingQueue.this.wait(5000);
            } catch (InterruptedException ignore)
            {
            }
            
            // If the Queue is still empty, I am done for now.
            if (_Queue.isEmpty() == true)
            {
              return;
            }
          }
        }
      } finally {
        // Clear the runner. If there is unprocessed work, restart.        
        synchronized (ProcessingQueue.this)
        {
          if (_Queue.isEmpty() == false)
          {
            startRunner();
          } else {
            _Runner = null;
          }
        }
      }
    }
  }
}
