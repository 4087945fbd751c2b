package unnamed;

import static com.martiansoftware.chatkeeper.lib.ExportFixture.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.martiansoftware.chatkeeper.RunMain;

/**
 * A sync, as the program runs it, of an export that holds every kind of message.
 */
class RenderingTest {

    @Test
    void everyKindOfMessageRendersIntoTheNote(@TempDir Path dir) throws Exception {
        String[] messages = JsonParser.parseString(new String(getClass().getResourceAsStream("/every-kind.json").readAllBytes(),
                "UTF-8")).getAsJsonArray().asList().stream().map(JsonElement::toString).toArray(String[]::new);
        folder(dir, "export", conversations(conversation("c1", "Every kind", 1737000300, messages)),
                Map.of("file-Up1-photo.png", "\u0001", "dalle-generations/file_00gen-1234.webp", "\u0002"));

        var r = RunMain.run(Map.of("CHATKEEPER_TRACE_RENDERERS", "true"), "keep", dir.resolve("export").toString(),
                dir.resolve("notes").toString());
        assertEquals(0, r.exitCode(), r.err());
        assertFalse(r.err().contains("no renderers were run!"), r.err());
        String note = Files.readString(dir.resolve("notes/Every kind.md"));

        for (String shown : new String[] {
                "> Where should I eat?\n```\nmenu = 1\n```",
                MessageLabels.REASONING + " Reasoning...\n> Weighing places",
                MessageLabels.TOOL + " Searching the web...",
                "```\ntool says hi\n```",
                "```\nDone.\n```",
                "## Lisbon\nEat at Ramiro ([Ramiro](https://ramiro.example)) or Zé ([Zé](https://ze.example)).",
                "**Sources:**\n- [Ramiro](https://ramiro.example) (Ramiro)\n- [Zé](https://ze.example)\n",
                "> You uploaded a 640×480 image (2 KB).\n![image](<images/file-Up1-photo.png>)\n> [!Warning]",
                "> You uploaded a 1×1 image.",
                MessageLabels.USER_UPLOAD + " (via voice input)\nspoken words",
                "> And this?",
                "![image](<images/file_00gen-1234.webp>)"}) {
            assertTrue(note.contains(shown), shown + "\n--- in ---\n" + note);
        }
        for (String hidden : new String[] {"hidden system", "shown system", "be brief", "memo", "Thought for 8s",
                "print(6*7)", "42", "lisbon food", "results", "Model set context", "quote", "page", "failed"}) {
            assertFalse(note.contains(hidden), hidden + "\n--- in ---\n" + note);
        }
        String frontMatter = note.substring(0, note.indexOf("# Every kind"));
        assertTrue(frontMatter.contains("chatkeeper_renderers") && frontMatter.contains("ThoughtsRenderer"), frontMatter);
        assertTrue(Files.exists(dir.resolve("notes/images/file_00gen-1234.webp")));
    }
}
