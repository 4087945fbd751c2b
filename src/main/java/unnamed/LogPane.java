/*
 * Provides a scrolling, word-wrapped log view whose out and err PrintStreams render ANSI-styled
 * text through a shared AnsiDocumentSink. The pane opens with a centered icon and header text. The
 * first update that passes through the UI executor deletes the header text, keeps the icon, and
 * switches alignment to the left. Every update runs on the event thread, then scrolls to the end
 * and notifies an optional listener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public final class LogPane extends JPanel {

    private final JTextPane textPane;
    private final JScrollPane scrollPane;

    private final PrintStream out;
    private final PrintStream err;

    // track where the icon+blank line ends
    private volatile int headerEnd = 0;
    private volatile boolean contentWritten = false;

    /**
     * True while the centered header is shown. The first runAndRefresh clears it after removing
     * the header.
     */
    private volatile boolean headerCentered = false;
    private boolean autoScroll = true;
    private Runnable onUpdate;

    private static final Font monoFont;

    static {
        Font font = loadFont("/fonts/JetBrainsMono-Medium.ttf", 14f);
        // Falls back to the logical monospaced font at the same 14 pt when loadFont returns null.
        monoFont = font == null ? new Font(Font.MONOSPACED, Font.PLAIN, 14) : font;
    }

    public LogPane() {
        this("");
    }

    public LogPane(String header) {
        super(new BorderLayout());

        textPane = new JTextPane() {
            @Override
            public boolean getScrollableTracksViewportWidth() {
                // return true when we want word wrapping, false for horizontal scrolling
                return true;
            }
        };

        textPane.setEditable(false);
        textPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        textPane.setFont(monoFont);
        textPane.setOpaque(true);
        AnsiDocumentSink.Palette palette = AnsiDocumentSink.Palette.DARK_THEME;
        textPane.setBackground(palette.defaultBackground());

        DefaultCaret caret = (DefaultCaret) textPane.getCaret();
        // ALWAYS_UPDATE moves the caret on every document change, whichever thread made the
        // change.
        caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

        // Scroll pane: vertical as needed; horizontal never (wrap)
        scrollPane = new JScrollPane(
                textPane,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
        );
        add(scrollPane, BorderLayout.CENTER);

        StyledDocument doc = textPane.getStyledDocument();

        // Build ANSI sink on top of the JTextPane document
        var uiExec = uiExecutor();
        // The sink uses the same dark palette as the pane background, and the pane's font for
        // every run of text.
        var sink = new AnsiDocumentSink(
                doc,
                uiExec,
                palette,
                textPane.getFont()
        );

        // Wire out / err through ANSI streams
        var outStream = new AnsiOutputStream(OutputStream.nullOutputStream(), sink);
        // Both streams feed one shared sink, so any color or bold state held there is common to
        // out and err. Autoflush sends each println to the sink at once.
        out = new PrintStream(outStream, true, StandardCharsets.UTF_8);

        var errStream = new AnsiOutputStream(OutputStream.nullOutputStream(), sink);
        err = new PrintStream(errStream, true, StandardCharsets.UTF_8);

        // The header is written directly on the constructing thread, not through the UI executor.
        // It therefore counts neither as content nor as an update.
        writeHeader(header);
        this.headerCentered = true;
    }

    private void append(String s) {
        try {
            getDocument().insertString(getDocument().getLength(), s, null);
        } catch (BadLocationException ignore) {
        }
    }

    private void writeHeader(String header) {

        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(center, AnsiDocumentSink.Palette.DARK_THEME.colorFor(92)); // bright green
        textPane.setParagraphAttributes(center, false);
        textPane.insertIcon(IconFactory.create(7));
        append("\n");
        // Recorded after the icon and its newline but before the header text. Example: the icon
        // takes one character and the newline one, so headerEnd is 2. With header "Ready" the
        // length becomes 10, and runAndRefresh later removes the 8 characters from offset 2.
        headerEnd = getDocument().getLength();
        // A null header writes no text; the default empty header still appends three newlines.
        if (header != null) {
            append("\n\n%s\n".formatted(header));
        }
    }

    public void setOnUpdate(Runnable onUpdate) {
        this.onUpdate = onUpdate;
    }

    private Consumer<Runnable> uiExecutor() {
        return r -> {
            // Tasks already on the event thread run at once. Others are queued with invokeLater
            // and run in the order they were submitted.
            if (SwingUtilities.isEventDispatchThread()) runAndRefresh(r);
            else SwingUtilities.invokeLater(() -> runAndRefresh(r));
        };
    }

    private void runAndRefresh(Runnable r) {
        assert SwingUtilities.isEventDispatchThread();

        // If we haven't written content yet and the header is still centered, remove it cleanly.
        if (headerCentered && !contentWritten) {
            var doc = getDocument();

            // Use try-catch to handle edge cases gracefully
            try {
                // Remove the header text below the icon
                doc.remove(headerEnd, doc.getLength() - headerEnd);
            } catch (Exception e) {
                // If something goes wrong, just continue
            }

            // Reset alignment
            SimpleAttributeSet left = new SimpleAttributeSet();
            StyleConstants.setAlignment(left, StyleConstants.ALIGN_LEFT);
            textPane.setParagraphAttributes(left, false);

            headerCentered = false;
        }

        // Now do the actual update
        r.run();

        // Scrolls by moving the caret to the end after the task. It then marks content as written
        // and calls the listener set by setOnUpdate, which may be null.
        if (autoScroll) scrollToEnd();
        contentWritten = true;
        if (onUpdate != null) onUpdate.run();
    }

    public PrintStream out() {
        return out;
    }

    public PrintStream err() {
        return err;
    }

    public StyledDocument getDocument() {
        return textPane.getStyledDocument();
    }

    private void scrollToEnd() {
        var doc = getDocument();
        textPane.setCaretPosition(doc.getLength());
    }

    private static Font loadFont(String resource, float size) {
        try (var stream = LogPane.class.getResourceAsStream(resource)) {
            // A missing resource, like any other failure here, prints a stack trace and yields
            // null.
            if (stream == null)
                throw new IllegalStateException("Font resource not found: " + resource);
            return Font.createFont(Font.TRUETYPE_FONT, stream).deriveFont(Font.PLAIN, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
