/*
 * Tests the ralnevo core the way an engine would use it, starting from HostTest's activity, its
 * event list and a main looper that only runs when idle() is called. The first test binds a View
 * whose listener records every call, then drives it by id until it is unbound. The second checks
 * that commands and lifecycle calls reach a recorder plugin, and that events raised for a plugin
 * reach the host. The third runs UIWithResultDeadlock from background threads while the test
 * thread idles the main looper.
 */
package org.ralnevo.lib.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;

public class CoreTest extends HostTest
{
  @Test
  public void nativeViewIsDrivenByIdUntilUnbound()
  {
    List<String> calls = new ArrayList<String>();
    View view = new View(activity);
    view.layout(0, 0, 30, 20);
    // The recorder answers 7f to every non-void call, so the content width and height read back as
    // 7, while the size comes from the 30x20 layout.
    int id = ralnevo.bindNativeView(view, "view", recorder(IRalnevoNativeViewListener.class, calls, 7f));
    // This id is bound to nothing, so calls on it must change nothing, getters must give zeros,
    // and nothing may be added to calls.
    int unknown = id + 1000;

    ralnevoNativeViewUtilities.setNativeViewRect(id, 1, 2, 3, 4);
    ralnevoNativeViewUtilities.setNativeViewVisibility(id, false);
    ralnevoNativeViewUtilities.setNativeViewOpacity(id, 0.5f);
    // No size call shows up in calls, so the pixel size is read from the View's laid-out bounds
    // and not from the listener.
    assertArrayEquals(new float[]{30, 20}, ralnevoNativeViewUtilities.getNativeViewSizeInPixels(id), 0);
    assertEquals(7f, ralnevoNativeViewUtilities.getNativeViewContentWidth(id), 0);
    assertEquals(7f, ralnevoNativeViewUtilities.getNativeViewContentHeight(id), 0);

    ralnevoNativeViewUtilities.setNativeViewRect(unknown, 1, 2, 3, 4);
    ralnevoNativeViewUtilities.setNativeViewVisibility(unknown, true);
    assertArrayEquals(new float[]{0, 0}, ralnevoNativeViewUtilities.getNativeViewSizeInPixels(unknown), 0);
    assertEquals(0f, ralnevoNativeViewUtilities.getNativeViewContentWidth(unknown), 0);

    ralnevo.unbindNativeView(id);
    // The listener's release is only checked after the main looper has run, and from then on the
    // id answers like an unknown one.
    idle();
    assertEquals(0f, ralnevoNativeViewUtilities.getNativeViewContentHeight(id), 0);
    // Each setter and getter on the bound id reaches the listener once and in order, and the
    // unknown id adds nothing.
    assertEquals(List.of("setRect[1.0, 2.0, 3.0, 4.0]", "setVisible[false]", "setOpacity[0.5]", "getWidth", "getHeight", "release"), calls);
  }

  @Test
  public void pluginsGetCommandsAndLifecycleAndTheirEventsReachTheHost() throws Exception
  {
    List<String> calls = new ArrayList<String>();
    // The recorder answers true to every non-void method, which is why callCommand, onBackPressed
    // and onActivityResult below must return true.
    ralnevo.addPlugin(recorder(ralnevo_plugin.class, calls, true));
    assertTrue(ralnevo.callCommand("recorder", "go", new JSONObject("{a: 1}"), new JSONObject()));
    assertFalse(ralnevo.callCommand("nobody", "go", new JSONObject(), new JSONObject()));
    ralnevo.onStart();
    ralnevo.onResume();
    ralnevo.onPause();
    ralnevo.onStop();
    ralnevo.onDestroy();
    assertTrue(ralnevo.onBackPressed());
    assertTrue(ralnevo.onActivityResult(1, 2, null));
    // The first recorded call is not checked; the second must be init with the host's activity.
    assertEquals("init[" + activity + "]", calls.get(1));
    assertEquals(List.of("callCommand[go, {\"a\":1}, {}]", "onStart", "onResume", "onPause", "onStop", "onDestroy",
        "onBackPressed", "onActivityResult[1, 2, null]"), calls.subList(2, calls.size()));

    ralnevo.raiseRalneVoEvent("recorder", "done", new JSONObject("{b: 2}"));
    // HostTest's listener stores each event as "plugin event data".
    assertEquals(List.of("recorder done {\"b\":2}"), events);
  }

  @Test
  public void uiWithResultRunsOnTheMainThreadUnlessAborted() throws Exception
  {
    FutureTask<Boolean> onMain = new FutureTask<Boolean>(
        () -> new UIWithResultDeadlock<Boolean>(() -> Looper.getMainLooper().isCurrentThread()).executeOnMainThread());
    new Thread(onMain).start();
    // The task blocks until the main thread runs its work, so the test thread has to keep idling
    // the looper or the test would hang.
    while(!onMain.isDone())
      idle();
    assertTrue(onMain.get());

    FutureTask<Boolean> aborted = new FutureTask<Boolean>(() -> new UIWithResultDeadlock<Boolean>(() -> true).executeOnMainThread());
    new Thread(aborted).start();
    // This waits until the call has posted its work to the main looper, then aborts it without
    // idling, so the work never runs and the caller gets null.
    while(shadowOf(Looper.getMainLooper()).isIdle())
      Thread.sleep(1);
    UIWithResultDeadlock.abort();
    assertNull(aborted.get(5, TimeUnit.SECONDS));

    // Two callers at once: each waits for its own task and gets its own result.
    List<FutureTask<String>> callers = new ArrayList<FutureTask<String>>();
    for(String answer : new String[]{"a", "b"})
    {
      FutureTask<String> caller = new FutureTask<String>(() -> new UIWithResultDeadlock<String>(() -> answer).executeOnMainThread());
      callers.add(caller);
      Thread thread = new Thread(caller);
      thread.start();
      // Each caller must be blocked before the next one starts, so both wait at the same time and
      // "a" is posted before "b".
      while(thread.getState() != Thread.State.WAITING)
        Thread.sleep(1);
    }
    // The idling is capped at 1000 rounds, so a caller that never finishes fails at the 5-second
    // gets instead of looping forever.
    for(int i = 0; i < 1000 && !callers.get(1).isDone(); i++)
      idle();
    assertEquals("a", callers.get(0).get(5, TimeUnit.SECONDS));
    assertEquals("b", callers.get(1).get(5, TimeUnit.SECONDS));
  }
}
