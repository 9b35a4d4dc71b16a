package org.ralnevo.lib.core;

/**
 * A call whose result UIWithResultDeadlock hands back from the main thread.
 */
public interface CallWithResult<T>
{
  /**
   * T is the type the waiting caller receives back.
   */
  T call();
}
