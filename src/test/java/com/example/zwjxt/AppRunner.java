/*
 * Drives the app by hand under Robolectric instead of checking it. It starts the stub server,
 * builds one activity, then for each comma-separated step does a tap, text entry, row tap or back
 * key. After each step it lets the loopers settle, opens any activity the step started and closes
 * any that finished. It ends by printing the view tree of every shown window and saving a PNG of
 * the top one. `current` and `stack` are shared by open(), follow() and close(): open() pushes and
 * moves `current` up, and close() pops and moves it back down.
 */
package com.example.zwjxt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app for a person (README): the stub server, then the launcher MainActivity1 (or
 * -Drun.activity=pkg.Class under com.example.zwjxt), the steps of -Drun.taps, a text dump of every
 * window's visible views and target/screen.png. Left out of the plain test run by surefire's excludes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /**
     * The activity at the top of the stack. follow() polls its started intents, and its decor view
     * is drawn for the screenshot when no window is shown.
     */
    private Activity current;
    /** The open activities, bottom first. */
    private final List<Opened> stack = new ArrayList<>();

    /** An open activity, with the request that started it and the activity that made it (null for the first). */
    private static class Opened {
        /**
         * Closed, which destroys the activity, once the activity is finishing.
         */
        ActivityController<?> controller;
        /**
         * Holds the starting intent and request code that close() needs to deliver a result. It is
         * null for the first activity, so no result is sent for that one.
         */
        ShadowActivity.IntentForResult request;
        /**
         * The activity that was `current` when this one opened; it receives the result.
         */
        Activity starter;
    }

    @Test
    public void run() throws Exception {
        // The server is started before any activity is built, so requests made during setup() can
        // reach it.
        TestServer.start();
        TestServer.fixLocalActivityManager();
        // The name is appended to the package, so "hyzx.Login" resolves to
        // com.example.zwjxt.hyzx.Login.
        String name = System.getProperty("run.activity", "MainActivity1");
        // setup() takes the activity through create, start and resume before it is pushed.
        open(Robolectric.buildActivity(Class.forName("com.example.zwjxt." + name).asSubclass(Activity.class)).setup(), null);
        settle();
        // Steps look like "btn" (tap), "field=text" (set text), "list#2" (tap row 2) or "back". An
        // unset property splits to one empty string, which the next line skips, so no step runs.
        for (String step : System.getProperty("run.taps", "").split(",")) {
            if (step.trim().isEmpty()) continue;
            System.out.println("== step " + step.trim());
            // The order matters. settle() runs the click's posted work so any startActivity call
            // is recorded, follow() opens what was started, then close() retires activities that
            // finished.
            perform(step.trim());
            settle();
            follow();
            close();
        }
        // Windows print bottom first, in the order the window manager added them.
        for (View root : roots()) {
            System.out.println("== window " + root.getClass().getSimpleName() + " " + root.getContext().getClass().getSimpleName());
            dump(root, "");
        }
        List<View> roots = roots();
        // The last shown root is the topmost window. With none shown, the current activity's decor
        // view is drawn instead.
        View top = roots.isEmpty() ? current.getWindow().getDecorView() : roots.get(roots.size() - 1);
        // Each side is at least 1, because createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()), Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot target/screen.png");
    }

    private void perform(String step) {
        if (step.equals("back")) {
            // the back key, down then up, to the top window: a dialog, sheet or popup, else the activity
            List<View> roots = roots();
            View top = roots.get(roots.size() - 1);
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            return;
        }
        String text = null;
        int item = -1;
        // The text is everything after the first '=', so "a=b=c" types "b=c" into id "a". '=' is
        // checked before '#', so "f=#1" types "#1".
        if (step.contains("=")) {
            text = step.substring(step.indexOf('=') + 1);
            step = step.substring(0, step.indexOf('='));
        } else if (step.contains("#")) {
            // A non-numeric index makes parseInt throw NumberFormatException.
            item = Integer.parseInt(step.substring(step.indexOf('#') + 1));
            step = step.substring(0, step.indexOf('#'));
        }
        View v = find(step);
        if (v == null) {
            System.out.println("   no visible view with id " + step);
        } else if (text != null) {
            ((EditText) v).setText(text);
        } else if (item >= 0 && v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // the row on screen, as a person taps it; a row off screen is built by the adapter
            View child = list.getChildAt(item - list.getFirstVisiblePosition());
            if (child == null) child = list.getAdapter().getView(item, null, list);
            // A row with its own click listener is clicked directly; otherwise the list's item
            // click runs with the adapter's id for that row.
            if (child.hasOnClickListeners()) child.performClick();
            else list.performItemClick(child, item, list.getAdapter().getItemId(item));
        } else if (item >= 0 && v instanceof RecyclerView) {
            ((RecyclerView) v).findViewHolderForAdapterPosition(item).itemView.performClick();
        } else {
            // A "#n" given for a view that is neither list kind falls through to a plain click,
            // and the index is ignored.
            v.performClick();
        }
    }

    /** Lets the main looper and the app's HTTP threads run for a while. */
    private static void settle() throws InterruptedException {
        // 30 rounds of 50 ms of looper time plus 50 ms of real sleep, about 1.5 s of each. The
        // sleep lets network threads finish and post their results to the looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // a drawn frame lets scrolling views (drawers) settle
            for (View root : roots()) root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
            Thread.sleep(50);
        }
    }

    /** Brings up the activity that the last step started, as the system would. */
    private void follow() throws Exception {
        ShadowActivity.IntentForResult request;
        // Drains every start the current activity recorded, oldest first. Because open() moves
        // `current` to the new activity, the next poll reads that activity's own starts.
        while ((request = shadowOf(current).getNextStartedActivityForResult()) != null) {
            Intent next = request.intent;
            if (next.getComponent() == null) {
                System.out.println("   started " + next);
                // An intent with no component names no class to build, so it is only printed.
                continue;
            }
            System.out.println("   started " + next.getComponent().getClassName());
            // Building with the intent makes getIntent() in the new activity return it.
            open(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup(), request);
            settle();
        }
    }

    private void open(ActivityController<?> controller, ShadowActivity.IntentForResult request) {
        Opened opened = new Opened();
        opened.controller = controller;
        opened.request = request;
        // Must be read before `current` is reassigned below, or the activity would record itself
        // as its starter.
        opened.starter = current;
        stack.add(opened);
        current = (Activity) controller.get();
    }

    /** Closes each activity that has finished, as the system would: its result goes to the one that started it for one. */
    private void close() throws InterruptedException {
        // Walks from the top down, so removing index i leaves lower indices valid. A finished
        // activity in the middle of the stack is also removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Opened opened = stack.get(i);
            Activity activity = (Activity) opened.controller.get();
            if (!activity.isFinishing()) continue;
            System.out.println("   finished " + activity.getClass().getName());
            // A plain startActivity records request code -1, so only a start made for a result,
            // with a code of 0 or above, sends one back. No result goes to a starter that is
            // already destroyed.
            if (opened.request != null && opened.request.requestCode >= 0 && !opened.starter.isDestroyed()) {
                shadowOf(opened.starter).receiveResult(opened.request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            stack.remove(i);
            // close() destroys the activity after it has left the stack.
            opened.controller.close();
            // If the stack empties, `current` still points at the finished activity.
            if (!stack.isEmpty()) current = (Activity) stack.get(stack.size() - 1).controller.get();
            // Lets the starter's onActivityResult work and any resulting requests run before the
            // next check.
            settle();
        }
    }

    private View find(String idName) {
        // Resolves the step's name to a numeric id in the app's package.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.example.zwjxt");
        List<View> roots = roots();
        // Searches from the topmost window down, so a dialog's view wins over a view with the same
        // id beneath it, and hidden views are passed over.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            // WindowManagerGlobal's private mViews list holds the root view of each attached
            // window, read by reflection. Only shown roots are kept, and any reflection failure is
            // rethrown unchecked.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) if (v.isShown()) all.add(v);
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void dump(View v, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines become spaces so each view stays on one output line.
            line.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
