/*
 * Runs a callable on the Android main thread and blocks the caller until it finishes, returning
 * its result. Each call posts a Runnable through a main-looper Handler and waits on its own
 * one-count latch. The static latches slot holds the newest latch and is also the lock for the
 * shared flags. When ignore[0] is true, calls return the stored result and post nothing.
 */
package org.ralnevo.lib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class UIWithResultDeadlock<T> {
  public static final Boolean[] ignore = new Boolean[]{false};
  private static final CountDownLatch[] latches = new CountDownLatch[1];
  private static boolean aborted = false;
  private static boolean running = false;
  private T result = null;
  private CallWithResult<T> callable = null;

  public UIWithResultDeadlock(CallWithResult<T> callable) {
    this.callable = callable;
  }

  /**
   * Releases the newest waiter only if a latch exists, its task has not yet set running, and the
   * latch is not already down.
   */
  public static void abort() {
    synchronized (latches) {
      if(latches[0] == null) {
        return;
      }

      if(running) {
        return;
      }

      if (latches[0].getCount() == 0) {
        return;
      }

      aborted = true;
      while (latches[0].getCount() > 0) {
        latches[0].countDown();
      }
    }
  }

  public T executeOnMainThread() {
    synchronized (ignore) {
      if(ignore[0]) {
        return result;
      }
    }

    // Each call waits on its own latch; latches[0] holds the newest one for abort().
    final CountDownLatch latch = new CountDownLatch(1);
    synchronized (latches) {
      latches[0] = latch;
      aborted = false;
      running = false;
    }

    Runnable task = new Runnable() {
      @Override
      public void run() {
        running = true;

        result = callable.call();
        latch.countDown();
      }
    };

    Handler mainHandler = new Handler(Looper.getMainLooper());
    mainHandler.post(task);

    try {
      latch.await();
    } catch (InterruptedException ie) {
      aborted = true;
    }

    // After an abort or interrupt the task is taken off the queue so it cannot run later. The slot
    // is cleared only if no newer call has replaced it.
    synchronized (latches) {
      if (aborted) {
        mainHandler.removeCallbacks(task);
      }
      if (latches[0] == latch) {
        latches[0] = null;
      }
    }

    return result;
  }
}
