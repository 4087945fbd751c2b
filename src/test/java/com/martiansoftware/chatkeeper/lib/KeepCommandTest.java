/*
 * Runs the keep command through RunMain on one conversation written both as a zip and as a folder.
 * It checks the exact note and that both exports give the same text, then reruns with renderer
 * tracing switched on.
 */
package com.martiansoftware.chatkeeper.lib;

import static com.martiansoftware.chatkeeper.lib.ExportFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.martiansoftware.chatkeeper.RunMain;

/** `keep EXPORT FOLDER` as the program runs it. */
class KeepCommandTest {

    @TempDir
    Path dir;

    @Test
    void zipAndFolderExportsGiveTheSameNote() throws Exception {
        // The update time is 300.25 s after the fixture's fixed create time of 1737000000.25, so
        // the note shows 04:00:00.250 and 04:05:00.500.
        String json = conversations(conversation("c0ffee00-1111", "Trip to Lisbon", 1737000300.5,
                text("user", "Where should I eat?"), text("assistant", "Try **Time Out Market**.")));
        Path zip = zip(dir, "export.zip", json, Map.of());
        Path folder = folder(dir, "export", json, Map.of());
        String[] notes = new String[2];
        for (int i = 0; i < 2; i++) {
            Path out = dir.resolve("notes" + i);
            // i = 0 runs the zip and i = 1 the folder, each into its own notes folder.
            RunMain.Result r = RunMain.run("keep", (i == 0 ? zip : folder).toString(), out.toString());
            assertEquals(0, r.exitCode(), r.err());
            assertTrue(r.out().contains("New: Trip to Lisbon.md\n1 new, 0 updated, 0 unchanged.\n"), r.out());
            notes[i] = Files.readString(out.resolve("Trip to Lisbon.md"));
        }
        // Front matter, then a title heading, then the user's text quoted and the assistant's left
        // as Markdown.
        assertEquals("""
                ---
                chatkeeper_id: c0ffee00-1111
                chatkeeper_title: "Trip to Lisbon"
                chatkeeper_created: 2025-01-16T04:00:00.250Z
                chatkeeper_updated: 2025-01-16T04:05:00.500Z
                ---
                # Trip to Lisbon

                > Where should I eat?

                Try **Time Out Market**.
                """, notes[0]);
        assertEquals(notes[0], notes[1]);

        // The trace switch is read from the environment once, when its class loads, so it is set
        // for the child JVM; the renderers list must follow chatkeeper_updated.
        RunMain.Result traced = RunMain.run(Map.of("CHATKEEPER_TRACE_RENDERERS", "true"),
                "keep", zip.toString(), dir.resolve("traced").toString());
        assertTrue(Files.readString(dir.resolve("traced/Trip to Lisbon.md")).contains(
                "chatkeeper_updated: 2025-01-16T04:05:00.500Z\nchatkeeper_renderers:\n  - \""), traced.toString());
    }
}
