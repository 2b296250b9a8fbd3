/*
 * Test helpers that drive Swing from the test thread. Queries and actions run on the event
 * dispatch thread through invokeAndWait, while actions that may open a modal dialog are posted
 * with invokeLater, so the test thread stays free to find and operate that dialog. Waits are
 * polling loops with a 20-second limit, and idle follows posted events so later checks see their
 * effects.
 */
package ru.galrivo;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Drives Swing windows as a user would: find a window, type, click. */
public final class Gui {

    static {
        // MouseEvent's class set-up asks the toolkit for the mouse buttons; done on the event
        // thread while the toolkit thread handles a real event, the two can deadlock
        new MouseEvent(new java.awt.Label(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false);
    }

    private Gui() {
    }

    public static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        // get rethrows an exception from the callable wrapped in an ExecutionException.
        return task.get();
    }

    public static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Starts a call that blocks (a modal dialog) on the event thread; its result comes later. */
    public static <T> FutureTask<T> later(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        return task;
    }

    public static <T> T result(FutureTask<T> task) throws Exception {
        // Fails with TimeoutException if the event thread has not finished the call within 20
        // seconds.
        return task.get(20, TimeUnit.SECONDS);
    }

    public static <T extends Window> T waitWindow(Class<T> type) throws Exception {
        return waitWindow(type, w -> true);
    }

    public static <T extends Window> T waitWindow(Class<T> type, Predicate<T> test) throws Exception {
        // Polls every 50 ms; each scan runs on the event thread because the window list and
        // showing state belong to Swing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
                        return type.cast(w);
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Searches depth-first in component order, so a matching container is returned before
        // anything inside it.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        // Only showing buttons count, so a button with the same text in a hidden panel or closed
        // dialog is skipped.
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()) && x.isShowing());
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        return b;
    }

    public static void click(AbstractButton b) throws Exception {
        // Posted rather than run with invokeAndWait, since a click that opens a modal dialog would
        // block until the dialog closes.
        SwingUtilities.invokeLater(b::doClick);
        idle();
    }

    /** A mouse click on a component, with press, release and click. */
    public static void mouseClick(Component c) throws Exception {
        mouse(c, c.getWidth() / 2, c.getHeight() / 2, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    }

    public static void mouse(Component c, int x, int y, int... ids) throws Exception {
        SwingUtilities.invokeLater(() -> {
            for (int id : ids) {
                // Only the press carries the left-button down mask; by the release and the click
                // the button is already up.
                int mods = id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
        idle();
    }

    public static void type(Component c, String text) throws Exception {
        run(() -> {
            for (char ch : text.toCharArray()) {
                // Only KEY_TYPED events are sent, all in one event-thread task, which is enough
                // for text components to insert the characters.
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
            }
        });
    }

    /** A whole keystroke: pressed, typed, released (the focus manager waits for the typed one after Tab). */
    public static void key(Component c, int code, char ch) throws Exception {
        run(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch)));
        idle();
        // The focus owner is read after the press has been handled, because a key such as Tab
        // moves focus and the typed and released events must go to the new owner.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        Component to = owner == null ? c : owner;
        run(() -> to.dispatchEvent(new KeyEvent(to, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch)));
        run(() -> to.dispatchEvent(new KeyEvent(to, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, ch)));
        idle();
    }

    public static void close(Window w) throws Exception {
        // Sends the same event as the window's close button, so the window's default close
        // operation and window listeners run.
        run(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    /** Waits until the event queue has handled what is posted so far. */
    public static void idle() throws Exception {
        // The first empty task runs after everything already queued; the pause and the second task
        // cover events that those handlers posted in turn.
        run(() -> { });
        Thread.sleep(30);
        run(() -> { });
    }

}
