package com.briviza.awn.common.api.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.exception.AWNException;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Utility class for swing.
 * 
 */
public final class SwingUtils {
   private static final Logger LOG = Logger.getLogger(SwingUtils.class);
   
   /**
    * Constructor to prevent from instantiating.
    */
   private SwingUtils() {
   }

   /**
    * Lets a task throw AWNException; the invoke helpers carry that exception back to the calling
    * thread.
    */
   public interface RunnableWithException {
      void run() throws AWNException;
   }
   
   public static interface RunnableWithResult<T> {
      T run() throws AWNException;
   }
   
   /**
    * Method to invoke a runnable, in the EDT if current thread is not the EDT, in blocking mode.
    * Exceptions thrown by the runnable are rethrown in the calling thread.
    * 
    * @param aRunnableWithException the runnable to run with throw possible exception
    * @throws AWNException if an AWNException occur during runnable execution
    */
   public static void invokeAndWaitAndRethrowException(final RunnableWithException aRunnableWithException)
         throws AWNException {
      // On the EDT the task runs inline and its exceptions propagate directly;
      // SwingUtilities.invokeAndWait would throw an Error if called from the EDT.
      if (SwingUtilities.isEventDispatchThread()) {
         aRunnableWithException.run();
      } else {
         // This holder carries the outcome out of the Runnable, which cannot throw AWNException.
         // It is written on the EDT and read here after invokeAndWait returns.
         final ElementsFromInvokeAndWait iElements = new ElementsFromInvokeAndWait();

         try {
            SwingUtils.invokeAndWaitInEdtOrNot(new Runnable() {
               @Override
               public void run() {
                  // These three catches cover every throwable run can raise, so none reaches
                  // invokeAndWait and InvocationTargetException is not expected from this task.
                  try {
                     aRunnableWithException.run();
                  } catch (AWNException ae) {
                     iElements.setAwnException(ae);
                  } catch (Error error) {
                     iElements.setError(error);
                  } catch (RuntimeException rte) {
                     iElements.setRuntimeException(rte);
                  }
               }
            });
         } catch (InterruptedException ex) {
            // If the wait is interrupted, the task may still be pending or running on the EDT. The
            // interrupt flag is restored and the caller is told the task did not complete.
            LOG.error(new LogMessage(AWNLogEventConstants.LOG_84, AWNMessageInfoRetriever.getInstance(),new Object[]{}),ex);
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the EDT task", ex);
         } catch (InvocationTargetException ex) {
        	  LOG.error(new LogMessage(AWNLogEventConstants.LOG_84, AWNMessageInfoRetriever.getInstance(),new Object[]{}),ex);
         }

         // Only one of these can be set per call, because the task stops at its first throw.
         if (null != iElements.getAwnException()) {
            throw iElements.getAwnException();
         } else if (null != iElements.getError()) {
            throw iElements.getError();
         } else if (null != iElements.getRuntimeException()) {
            throw iElements.getRuntimeException();
         }
      }
   }

   /**
    * Method to invoke a runnable returning a result, in the EDT if current thread is not the EDT, in blocking mode.
    * Exceptions thrown by the runnable are rethrown in the calling thread.
    * 
    * @param aRunnableWithResult the runnable to run
    * @return the result of the runnable
    * @throws AWNException if an AWNException occur during runnable execution
    */
   public static <T> T invokeAndWaitAndGetResult(final RunnableWithResult<T> aRunnableWithResult) throws AWNException {
      if (SwingUtilities.isEventDispatchThread()) {
         return aRunnableWithResult.run();
      } else {
         final ElementsFromInvokeAndWait iElements = new ElementsFromInvokeAndWait();

         try {
            SwingUtils.invokeAndWaitInEdtOrNot(new Runnable() {
               public void run() {
                  try {
                     // The result is stored only if run returns normally.
                     iElements.setResult(aRunnableWithResult.run());
                  } catch (AWNException ae) {
                     iElements.setAwnException(ae);
                  } catch (Error error) {
                     iElements.setError(error);
                  } catch (RuntimeException rte) {
                     iElements.setRuntimeException(rte);
                  }
               }
            });
         } catch (InterruptedException ex) {
            // On interruption, the interrupt flag is restored and no result is returned.
            LOG.error(new LogMessage(AWNLogEventConstants.LOG_84, AWNMessageInfoRetriever.getInstance(),new Object[]{}),ex);
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the EDT task", ex);
         } catch (InvocationTargetException ex) {
        	  LOG.error(new LogMessage(AWNLogEventConstants.LOG_84, AWNMessageInfoRetriever.getInstance(),new Object[]{}),ex);
         }

         if (null != iElements.getAwnException()) {
            throw iElements.getAwnException();
         } else if (null != iElements.getError()) {
            throw iElements.getError();
         } else if (null != iElements.getRuntimeException()) {
            throw iElements.getRuntimeException();
         } else {
            // The holder stores Object; the only value put in it comes from aRunnableWithResult.
            return (T) iElements.getResult();
         }
      }
   }

   private static class ElementsFromInvokeAndWait {

      private Object result;
      private AWNException awnException;
      private Error error;
      private RuntimeException runtimeException;

      public AWNException getAwnException() {
         return awnException;
      }

      public Error getError() {
         return error;
      }

      public Object getResult() {
         return result;
      }
   
      /**
       * @return the runtimeException
       */
      public RuntimeException getRuntimeException() {
         return runtimeException;
      }

      public void setAwnException(AWNException awnException) {
         this.awnException = awnException;
      }

      public void setError(Error error) {
         this.error = error;
      }

      public void setResult(Object result) {
         this.result = result;
      }
      
      /**
       * @param runtimeException the runtimeException to set
       */
      public void setRuntimeException(RuntimeException runtimeException) {
         this.runtimeException = runtimeException;
      }
   }

   /**
    * Method to invoke a runnable, in the EDT if current thread is not the EDT, in blocking mode.
    * 
    * @param aRunnable the runnable to run
    * @throws InterruptedException if the execution of the runnable is interrupted
    * @throws InvocationTargetException if an InvocationTargetException occur
    */
   public static void invokeAndWaitInEdtOrNot(final Runnable aRunnable) throws InterruptedException,
         InvocationTargetException {
      // Running inline on the EDT avoids the Error that invokeAndWait raises there. Exceptions
      // then propagate unwrapped instead of as InvocationTargetException.
      if (SwingUtilities.isEventDispatchThread()) {
         aRunnable.run();
      } else {
         SwingUtilities.invokeAndWait(aRunnable);
      }
   }

   /**
    * Method to invoke a runnable, in the EDT if current thread is not the EDT, in non blocking mode.
    * 
    * @param aRunnable the runnable to run
    */
   public static void invokeLaterInEdtOrNot(final Runnable aRunnable) {
      // Forcing defaults to true, so even on the EDT the runnable is queued and runs after the
      // current event.
      invokeLaterInEdtOrNot(aRunnable, true);
   }

   /**
    * Method to invoke a runnable, in the EDT if current thread is not the EDT, in non blocking mode. You can specify if
    * the invokeLater should be used even if current thread is the EDT.
    * 
    * @param aRunnable the runnable to run
    * @param forceEdtInvocation true if the invokeLater should be used even if current thread is the EDT.
    */
   public static void invokeLaterInEdtOrNot(final Runnable aRunnable, boolean forceEdtInvocation) {
      // The task runs inline only when already on the EDT and forcing is off.
      if (SwingUtilities.isEventDispatchThread() && !forceEdtInvocation) {
         aRunnable.run();
      } else {
         SwingUtilities.invokeLater(aRunnable);
      }
   }

   /**
    * Utility function to enable/disable a swing component and all his subcomponents.
    * 
    * @param component The component to set
    * @param enabled enable if true
    */
   public static void recursivelyEnable(Component component, boolean enabled) {
      // Every Swing JComponent is a Container, so the walk reaches all nested children. A null
      // component throws NullPointerException.
      component.setEnabled(enabled);

      if (component instanceof Container) {
         Container container = (Container) component;
         Component[] components = container.getComponents();

         for (Component component2 : components) {
            recursivelyEnable(component2, enabled);
         }
      }
   }

   /**
    * Method that wait all pending events execution before continue current thread execution. You can use this method to
    * assert the execution of GUI in JUnit tests.
    * 
    * @throws Exception if an exception is thrown
    */
   public static void waitForPendingEdtEvents() throws Exception {
      // The empty task is queued behind all pending events, so when the wait returns those events
      // have run; events they post afterwards are not covered. On the EDT the method returns at
      // once, since invokeAndWait cannot be called there.
      if (!SwingUtilities.isEventDispatchThread()) {
         LOG.debug(new LogMessage(AWNLogEventConstants.LOG_85,AWNMessageInfoRetriever.getInstance(),new Object[]{}));
         SwingUtilities.invokeAndWait(new Runnable() {
         	@Override
            public void run() {
            };
         });
         LOG.debug(new LogMessage(AWNLogEventConstants.LOG_86,AWNMessageInfoRetriever.getInstance(),new Object[]{}));
      }
   }
}
