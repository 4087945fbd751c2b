package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.io.OutputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class AnsiOutputStreamTest {

    private final DefaultStyledDocument doc = new DefaultStyledDocument();
    private final AnsiDocumentSink.Palette palette = new AnsiDocumentSink.Palette();
    private final AnsiOutputStream ansi = new AnsiOutputStream(OutputStream.nullOutputStream(),
            new AnsiDocumentSink(doc, Runnable::run, palette, new Font(Font.MONOSPACED, Font.PLAIN, 12)));

    private void write(String s) throws Exception {
        ansi.write(s.getBytes(UTF_8));
    }

    private String text() throws Exception {
        return doc.getText(0, doc.getLength());
    }

    private Color colorOf(String word) throws Exception {
        int at = text().indexOf(word);
        assertTrue(at >= 0, word + " in " + text());
        return StyleConstants.getForeground(doc.getCharacterElement(at).getAttributes());
    }

    @Test
    void textIsStyledByTheSequencesItCarries() throws Exception {
        write("plain \u001b[31mred\u001b[0m back \u001b[1mbold\u001b[22m tick|\b✓ "
                + "\u001b]8;;https://x.example\u001b\\link\u001b]8;;\u0007 \u001b[38;5;32mext\u001b[2K!");

        assertEquals("plain red back bold tick✓ link ext!", text());
        assertEquals(palette.defaultForeground(), colorOf("plain"));
        assertEquals(palette.colorFor(31), colorOf("red"));
        assertEquals(palette.defaultForeground(), colorOf("back"));
        assertEquals(palette.defaultForeground().brighter().brighter(), colorOf("bold"));
        assertEquals(palette.defaultForeground(), colorOf("tick"));
        assertEquals(palette.defaultForeground(), colorOf("ext"), "38;5;32 is a 256-colour code, not green");
    }

    @Test
    void sequencesSplitAcrossWritesStillWork() throws Exception {
        write("a\u001b[");
        write("3");
        write("2mgreen\u001b");
        write("[0m \u001b]8;;https://y");
        write(".example\u001b");
        write("\\z");

        assertEquals("agreen z", text());
        assertEquals(palette.colorFor(32), colorOf("green"));
        assertEquals(palette.defaultForeground(), colorOf("z"));
    }
}
