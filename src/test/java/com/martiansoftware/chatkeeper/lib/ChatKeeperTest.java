/*
 * Runs ChatKeeper inside the test JVM against exports that ExportFixture builds in a temp folder,
 * capturing standard output and error. The tests check the summary lines, the notes written under
 * notes/ and the notes' modification times. Two conversations share the title "Same", so one note
 * is Same.md and the other carries its id prefix, as Same (bbbbbbbb).md. A second export with a
 * later update time tells updated notes apart from unchanged ones.
 */
package com.martiansoftware.chatkeeper.lib;

import static com.martiansoftware.chatkeeper.lib.ExportFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the sync, run directly. */
class ChatKeeperTest {

    /**
     * Set as a note's modification time; if it is still there after a run, that run left the file
     * untouched.
     */
    private static final FileTime OLD = FileTime.fromMillis(0);

    @TempDir
    Path dir;

    private record Run(int exitCode, String out, String err) {}

    /**
     * Swaps System.out and System.err for buffers during the run and restores them in finally,
     * even when the sync throws.
     */
    private Run run(Path export, SyncOptions options) throws IOException {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            int code = new ChatKeeper(options.exportPath(export).syncFolder(dir.resolve("notes"))).run();
            // Strips ANSI colour codes from standard output so it compares as plain text; for
            // example ESC[32mNew followed by ESC[0m becomes New. Standard error is kept as it is.
            return new Run(code, o.toString().replaceAll("\u001B\\[[;\\d]*m", ""), e.toString());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    /** An export of "Same" (id aaaaaaaa-1) and another "Same" (id bbbbbbbb-2), the first updated at the time given. */
    private Path export(String name, double updated) throws IOException {
        // Only the first conversation's update time varies, and the second's stays at 5, so
        // changing it marks exactly one note as changed.
        return folder(dir, name, conversations(conversation("aaaaaaaa-1", "Same", updated, text("user", "one")),
                conversation("bbbbbbbb-2", "Same", 5, text("user", "two"))), Map.of());
    }

    /**
     * note("") is the notes folder itself.
     */
    private Path note(String rel) {
        return dir.resolve("notes").resolve(rel);
    }

    @Test
    void rerunsLeaveUnchangedNotesAloneAndRewriteUpdatedOnes() throws IOException {
        // First run: both notes are new, and the second gets its id prefix because the titles
        // clash.
        assertTrue(run(export("e1", 1), new SyncOptions()).out().contains("2 new, 0 updated, 0 unchanged."));
        assertTrue(Files.readString(note("Same.md")).contains("> one"));
        assertTrue(Files.readString(note("Same (bbbbbbbb).md")).contains("> two"));
        Files.setLastModifiedTime(note("Same.md"), OLD);
        Files.setLastModifiedTime(note("Same (bbbbbbbb).md"), OLD);

        // The same export again: both notes count as unchanged, and Same.md keeps its epoch time,
        // so it was not rewritten.
        assertEquals("0 new, 0 updated, 2 unchanged.\n", run(export("e1", 1), new SyncOptions()).out());
        assertEquals(OLD, Files.getLastModifiedTime(note("Same.md")));

        // Update time 2 for the first conversation only: Same.md is rewritten with
        // chatkeeper_updated 2 s after the epoch, while the other note keeps its old time.
        Run changed = run(export("e2", 2), new SyncOptions());
        assertEquals("Updated: Same.md\n0 new, 1 updated, 1 unchanged.\n", changed.out());
        assertTrue(Files.readString(note("Same.md")).contains("chatkeeper_updated: 1970-01-01T00:00:02Z"));
        assertEquals(OLD, Files.getLastModifiedTime(note("Same (bbbbbbbb).md")));

        // resyncAll rewrites both notes although neither changed, and the folder still holds just
        // those two files.
        assertTrue(run(export("e2", 2), new SyncOptions().resyncAll(true)).out().contains("0 new, 2 updated, 0 unchanged."));
        assertNotEquals(OLD, Files.getLastModifiedTime(note("Same (bbbbbbbb).md")));
        try (var files = Files.list(note(""))) {
            assertEquals(2, files.count());
        }
    }

    @Test
    void movedNoteIsUpdatedWhereItLiesUnlessPrescanIsSkipped() throws IOException {
        // The sync finds a note that was moved into a subfolder and rewrites it there, without
        // making a new one at the top.
        run(export("e1", 1), new SyncOptions());
        Files.createDirectories(note("sub"));
        Files.move(note("Same.md"), note("sub/Same.md"));

        assertTrue(run(export("e2", 2), new SyncOptions()).out().startsWith("Updated: sub/Same.md\n"));
        assertTrue(Files.readString(note("sub/Same.md")).contains("chatkeeper_updated: 1970-01-01T00:00:02Z"));
        assertFalse(Files.exists(note("Same.md")));

        // With the prescan skipped, the moved note is not found, so a fresh Same.md is written at
        // the top while the other note counts as unchanged.
        Run skipped = run(export("e2", 2), new SyncOptions().skipPrescan(true));
        assertTrue(skipped.out().contains("New: Same.md\n"), skipped.out());
        assertTrue(skipped.out().contains("1 new, 0 updated, 1 unchanged."), skipped.out());
        assertTrue(Files.readString(note("Same.md")).contains("chatkeeper_id: aaaaaaaa-1"));
    }

    @Test
    void dryRunWritesNothing() throws IOException {
        Run r = run(export("e1", 1), new SyncOptions().dryRun(true));
        assertEquals(0, r.exitCode());
        // A dry run lists each would-be note in export order and does not even create the notes
        // folder.
        assertTrue(r.out().contains("Would write new: Same.md\nWould write new: Same (bbbbbbbb).md\n"), r.out());
        assertTrue(r.out().contains("nothing written"), r.out());
        assertFalse(Files.exists(note("")));
    }

    @Test
    void badExportFailsWithOneLine() throws IOException {
        Files.createDirectories(dir.resolve("empty"));
        // A missing zip and a folder without conversations.json must fail in the same way.
        for (Path export : new Path[] {dir.resolve("missing.zip"), dir.resolve("empty")}) {
            Run r = run(export, new SyncOptions());
            assertEquals(1, r.exitCode());
            // The only newline is the last character, so the error is exactly one line that starts
            // with "Error: ".
            assertTrue(r.err().startsWith("Error: ") && r.err().indexOf('\n') == r.err().length() - 1, r.err());
            assertFalse(Files.exists(note("")));
        }
    }

    @Test
    void imagesAreFoundAnywhereInTheExportAndCopied() throws IOException {
        // A template for an image part; one pointer names a file present in the export, and the
        // other names none.
        String part = "{\"content_type\": \"image_asset_pointer\", \"asset_pointer\": \"sediment://%s\", \"width\": 4, \"height\": 3}";
        String msg = message("user", "{\"content_type\": \"multimodal_text\", \"parts\": [%s, %s, \"Look\"]}"
                .formatted(part.formatted("file_abc"), part.formatted("file_gone")));
        // The image lies in a nested folder of the zip rather than at its root, yet it is still
        // copied under images/.
        Path export = zip(dir, "e.zip", conversations(conversation("cc", "Pics", 1, msg)), Map.of("user-x/file_abc-123.png", "PNG"));

        run(export, new SyncOptions());
        String note = Files.readString(note("Pics.md"));
        assertTrue(note.contains("![image](<images/file_abc-123.png>)"), note);
        // The missing image becomes a warning callout naming its pointer instead of a link.
        assertTrue(note.contains("> [!Warning]\n> Image not found in the export: sediment://file_gone"), note);
        assertEquals("PNG", Files.readString(note("images/file_abc-123.png")));
    }
}
