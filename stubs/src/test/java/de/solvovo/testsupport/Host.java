package de.solvovo.testsupport;

import static org.junit.jupiter.api.Assertions.fail;

import de.solvovo.structureexplorer.gui.StructureExplorer;
import de.solvovo.structureexplorer.gui.StructureExplorerFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/** What the plug-ins' tests share: the host's part, and answering the dialogs the plug-ins open. */
public final class Host {

    private static final Set<Window> SEEN = Collections.newSetFromMap(new WeakHashMap<>());
    private static CompletableFuture<Void> running;

    public interface Action {
        void run() throws Exception;
    }

    /** The window with a sample file loaded, as the start opens it. */
    public static StructureExplorerFrame open(String fileName) throws Exception {
        return new StructureExplorerFrame(StructureExplorer.openFile(fileName));
    }

    /** The class loader a host hands a plug-in: over the plug-in module's classes. */
    public static URLClassLoader loader(String module) throws Exception {
        return new URLClassLoader(new URL[] {new File(module + "/target/classes/").toURI().toURL()}, Host.class.getClassLoader());
    }

    /** The components of a type below a container, in order. */
    public static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /** The component of the frame's last tab with that title, or null. */
    public static Component tab(StructureExplorerFrame frame, String title) {
        JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class).get(0);
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            if (tabs.getTitleAt(i).equals(title)) {
                return tabs.getComponentAt(i);
            }
        }
        return null;
    }

    /** Runs the action on the event thread, as a click does, and waits for the modal dialog it opens. */
    public static JDialog start(Action action) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        running = done;
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
                done.complete(null);
            } catch (Throwable exception) {
                done.completeExceptionally(exception);
            }
        });
        return dialog();
    }

    /** Waits until the action last started has ended. */
    public static void finish() throws Exception {
        running.get(20, TimeUnit.SECONDS);
    }

    /** The next modal dialog that shows. */
    public static JDialog dialog() {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal() && SEEN.add(window)) {
                    found[0] = (JDialog) window;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The texts of the labels of a dialog, one a line. */
    public static String text(Container container) {
        StringBuilder text = new StringBuilder();
        for (JLabel label : find(container, JLabel.class)) {
            if (label.getText() != null) {
                text.append(label.getText()).append('\n');
            }
        }
        return text.toString();
    }

    /** Clicks the first of the buttons with these texts that the dialog has and waits until it has closed. */
    public static void click(JDialog dialog, String... buttons) throws Exception {
        for (String button : buttons) {
            for (AbstractButton candidate : find(dialog, AbstractButton.class)) {
                if (button.trim().equals(candidate.getText() == null ? null : candidate.getText().trim())) {
                    SwingUtilities.invokeAndWait(candidate::doClick);
                    waitFor(() -> !dialog.isShowing());
                    return;
                }
            }
        }
        fail("No button " + String.join(" or ", buttons) + " in " + text(dialog));
    }

    /** Runs the action, answers the message it shows with the first of its buttons it has, and returns the message. */
    public static String answer(Action action, String... buttons) throws Exception {
        return answer(start(action), buttons);
    }

    /** Answers a message of the action last started with the first of its buttons it has, and returns the message. */
    public static String answer(JDialog dialog, String... buttons) throws Exception {
        String text = text(dialog);
        click(dialog, buttons);
        finish();
        return text;
    }

    /** Chooses the file in the file dialog. */
    public static void choose(JDialog dialog, String fileName) throws Exception {
        JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(new File(fileName).getAbsoluteFile());
            chooser.approveSelection();
        });
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException exception) {
                throw new RuntimeException(exception);
            }
        }
    }

    /** Keeps a settings file as it is: close() writes it back. */
    public static AutoCloseable keep(String fileName) throws Exception {
        byte[] content = Files.readAllBytes(Path.of(fileName));
        return () -> Files.write(Path.of(fileName), content);
    }
}
