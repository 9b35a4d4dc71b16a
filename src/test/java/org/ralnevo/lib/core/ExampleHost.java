/*
 * Plays a script file against the host one line at a time and prints everything to standard
 * output, including Robolectric's log and every raised event. Blank lines and lines starting with
 * # are skipped. Each remaining line is echoed, split into a verb, a target and the rest, and
 * dispatched to one of four things: app meta-data, adding a plugin, a native-view call, a static
 * ralnevo method called by name, or a plugin command. After each line the main looper is idled, so
 * work that the line posted has finished before the next line runs.
 */
package org.ralnevo.lib.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.ralnevo.lib.admob.ralnevo_Admob;
import org.ralnevo.lib.admob_inmobi.ralnevo_Admob_Inmobi;
import org.ralnevo.lib.appsflyer.ralnevo_AppsFlyer;
import org.ralnevo.lib.supersonic.ralnevo_Supersonic;
import org.robolectric.shadows.ShadowLog;

/**
 * The example host: the engine's side under Robolectric, run by
 * mvn -q test -Dtest=ExampleHost -Dexample=example/session.txt (the README lists the script's verbs).
 */
public class ExampleHost extends HostTest
{
  @Test
  public void run() throws Exception
  {
    ShadowLog.stream = System.out;
    // This replaces HostTest's listener, so events are printed instead of collected.
    ralnevo.setEventListener((plugin, event, data) -> System.out.println("event " + plugin + " " + event + " " + data));
    for(String line : Files.readAllLines(Paths.get(System.getProperty("example", "example/session.txt"))))
    {
      if(line.isBlank() || line.startsWith("#"))
        continue;
      System.out.println("> " + line);
      // The limit of 3 keeps a JSON parameter with spaces in one piece: "supersonic init {config:
      // {appkey: key}}" gives "supersonic", "init" and "{config: {appkey: key}}".
      run(line.trim().split("\\s+", 3));
      idle();
    }
  }

  private void run(String[] words) throws Exception
  {
    // "screen" is the only verb that reads no second word, so any other verb on a one-word line
    // fails at words[1].
    String rest = words.length > 2 ? words[2] : "";
    switch(words[0])
    {
      case "meta":
        // metaData is the Bundle that HostTest installed as the app's meta-data, so plugins that
        // read it later see the new value.
        metaData.putString(words[1], rest);
        break;
      case "add":
        // "admob" gets the Admob plugin with the InMobi adapter, "supersonic" gets Supersonic, and
        // any other name falls through to AppsFlyer.
        if(words[1].equals("admob"))
        {
          ralnevo_Admob admob = new ralnevo_Admob();
          admob.addAdapter(new ralnevo_Admob_Inmobi());
          ralnevo.addPlugin(admob);
        }
        else
          ralnevo.addPlugin(words[1].equals("supersonic") ? new ralnevo_Supersonic() : new ralnevo_AppsFlyer());
        break;
      case "view":
        view(words[1], rest.split("\\s+"));
        break;
      case "life":
        // This calls a public static no-argument method of ralnevo by name. For example, "life
        // onBackPressed" prints the boolean it returns, while a void method gives null and prints
        // no arrow.
        Object answer = ralnevo.class.getMethod(words[1]).invoke(null);
        System.out.println("life " + words[1] + (answer == null ? "" : " -> " + answer));
        break;
      case "screen":
        screen(activity.findViewById(android.R.id.content), "");
        break;
      default:
        JSONObject ret = new JSONObject();
        // Any other verb is taken as a plugin name. An empty rest becomes {}, and the line prints
        // whether the call succeeded along with the JSON it filled in.
        boolean ok = ralnevo.callCommand(words[0], words[1], new JSONObject(rest.isEmpty() ? "{}" : rest), ret);
        System.out.println(words[0] + " " + words[1] + " -> " + ok + " " + ret);
    }
  }

  private void view(String call, String[] values)
  {
    // The first value is always the view id. "rect" needs four more floats, and an unknown call
    // name changes nothing but still prints its line.
    int id = Integer.parseInt(values[0]);
    Object answer = null;
    switch(call)
    {
      case "rect":
        ralnevoNativeViewUtilities.setNativeViewRect(id, Float.parseFloat(values[1]), Float.parseFloat(values[2]),
            Float.parseFloat(values[3]), Float.parseFloat(values[4]));
        break;
      case "visible":
        ralnevoNativeViewUtilities.setNativeViewVisibility(id, Boolean.parseBoolean(values[1]));
        break;
      case "opacity":
        ralnevoNativeViewUtilities.setNativeViewOpacity(id, Float.parseFloat(values[1]));
        break;
      case "size":
        answer = Arrays.toString(ralnevoNativeViewUtilities.getNativeViewSizeInPixels(id));
        break;
      case "width":
        answer = ralnevoNativeViewUtilities.getNativeViewContentWidth(id);
        break;
      case "height":
        answer = ralnevoNativeViewUtilities.getNativeViewContentHeight(id);
        break;
      case "unbind":
        ralnevo.unbindNativeView(id);
        break;
    }
    System.out.println("view " + call + " " + id + (answer == null ? "" : " -> " + answer));
  }

  private void screen(View view, String indent)
  {
    String[] visibility = {"VISIBLE", "INVISIBLE", "GONE"};
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // For a view without margin params, x and y print as 0 from a blank MarginLayoutParams; they
    // are margins, not positions on the screen.
    ViewGroup.MarginLayoutParams margins = params instanceof ViewGroup.MarginLayoutParams
        ? (ViewGroup.MarginLayoutParams) params : new ViewGroup.MarginLayoutParams(0, 0);
    System.out.println(indent + "screen " + view.getClass().getSimpleName()
        + " id=" + (view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId()))
        + " " + visibility[view.getVisibility() / 4] + " x=" + margins.leftMargin + " y=" + margins.topMargin
        + " w=" + view.getWidth() + " h=" + view.getHeight()
        + (view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : ""));
    // Children are printed depth-first, each level indented two spaces more.
    if(view instanceof ViewGroup)
      for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        screen(((ViewGroup) view).getChildAt(i), indent + "  ");
  }
}
