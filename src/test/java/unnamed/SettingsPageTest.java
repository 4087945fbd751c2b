/*
 * Drives SettingsPage on the Swing event thread. The sync button enables once both an export path
 * and a sync folder are set, and a click disables it while the sync runs. When the run ends, the
 * step reads COMPLETE, a note file exists and the console pane holds the run's output. Also checks
 * that the advanced section is COMPLETE while dry-run or resync-all is on. Finally, WrappingLink's
 * preferred height must grow with longer text at a fixed width.
 */
package unnamed;

import static com.martiansoftware.chatkeeper.lib.ExportFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ProgressPanel.Step.State;

/**
 * The page is built as open() builds it, without the frame and the Adventure Build gate, so this
 * runs headless.
 */
class SettingsPageTest {

    /**
     * Runs the task with invokeAndWait and returns its result. future.get rethrows any exception
     * from the task wrapped in ExecutionException, so a failure on the event thread fails the
     * test.
     */
    private static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    @Test
    void syncRunsOnceExportAndFolderAreChosenAndReportsInThePane(@TempDir Path tmp) throws Exception {
        Path export = folder(tmp, "export", conversations(conversation("c1", "Hello", 1737000300, text("user", "Hi there"))), Map.of());
        Path notes = Files.createDirectories(tmp.resolve("notes"));
        // Both streams are saved before GuiConsole.install and put back in finally, so later tests
        // print to the real console.
        PrintStream out = System.out;
        PrintStream err = System.err;
        try {
            GuiConsole.install();
            SettingsPage page = onEdt(() -> new SettingsPage(null));
            JButton sync = page.sync.button;

            assertFalse(onEdt(sync::isEnabled), "enabled before anything is chosen");
            page.settings.exportPath(export);
            assertFalse(onEdt(sync::isEnabled), "enabled with no sync folder");
            page.settings.syncFolder(notes);
            assertTrue(onEdt(sync::isEnabled), "disabled with export and folder chosen");

            // The click and the read happen in one event-thread task, so the button is seen before
            // the run can finish and enable it again.
            assertFalse(onEdt(() -> {
                sync.doClick();
                return sync.isEnabled();
            }), "enabled while running");
            // Polls the step every 50 ms for at most 60 s. A run still RUNNING at the deadline
            // then fails the COMPLETE check, with the pane text as the message.
            long deadline = System.currentTimeMillis() + 60_000;
            while (onEdt(page.sync.step::getState) == State.RUNNING && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            String text = onEdt(() -> {
                Document doc = GuiConsole.pane().getDocument();
                return doc.getText(0, doc.getLength());
            });

            assertEquals(State.COMPLETE, onEdt(page.sync.step::getState), text);
            assertTrue(onEdt(sync::isEnabled), "disabled after the run");
            // try-with-resources closes the stream from Files.walk, which holds open directory
            // handles.
            try (Stream<Path> files = Files.walk(notes)) {
                assertTrue(files.anyMatch(p -> p.toString().endsWith(".md")), "no note written; pane: " + text);
            }
            // The sync's output reaches the console pane, which must contain New:.
            assertTrue(text.contains("New:"), text);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    @Test
    void advancedSettingsAreCompleteWhileAnOptionIsOn() throws Exception {
        SettingsPage page = onEdt(() -> new SettingsPage(null));
        // The page keeps its sections in a list, so the advanced one is found by its type.
        SettingsPage.SettingsSection advanced = page.sections.stream()
                .filter(s -> s instanceof AdvancedSettingsSection).findFirst().orElseThrow();
        Callable<State> state = advanced.step::getState;

        // With every option off the section is READY. Each option alone makes it COMPLETE, and
        // dryRun returns the settings, so calls chain.
        assertEquals(State.READY, onEdt(state));
        page.settings.dryRun(true);
        assertEquals(State.COMPLETE, onEdt(state));
        page.settings.dryRun(false).resyncAll(true);
        assertEquals(State.COMPLETE, onEdt(state));
        page.settings.resyncAll(false);
        assertEquals(State.READY, onEdt(state));
    }

    @Test
    void aLinkGivenLongerTextGrowsAtTheSameWidth() throws Exception {
        assertTrue(onEdt(() -> {
            WrappingLink link = new WrappingLink("Short.");
            link.setBounds(0, 0, 120, 20);
            int height = link.getPreferredSize().height;
            link.setText("A longer text that takes several lines at this width.");
            // The bounds are set again after setText so the new preferred height is measured at
            // the same 120-pixel width.
            link.setBounds(0, 0, 120, 20);
            return link.getPreferredSize().height > height;
        }));
    }
}
