/*
 * Renders ANSI-styled terminal output into a Swing StyledDocument. It keeps a current color and a
 * bold flag that are changed by setForeground and applySgr. Each write decodes its bytes, builds
 * attributes from that state at call time, and hands the insertion to the supplied UI executor.
 * eraseChars likewise removes characters from the end of the document through the executor.
 * Palette maps color codes to colors, with a base set and a dark variant.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public final class AnsiDocumentSink implements AnsiSink {

    /**
     * Maps the SGR color codes 30–37, 39 and 90–97 to colors. Any other code gives null, which
     * setForeground treats as no change.
     */
    public static class Palette {
        public Color defaultForeground() {
            return colorFor(37);
        }

        public Color defaultBackground() {
            // In this base palette code 39 maps to black, so the default background is black while
            // the default foreground is light gray.
            return colorFor(39);
        }

        public Color colorFor(int code) {
            return switch (code) {
                case 30 -> Color.BLACK;
                case 31 -> Color.RED;
                case 32 -> new Color(0, 0x80, 0);           // green
                case 33 -> Color.ORANGE;                     // yellow-ish
                case 34 -> Color.BLUE;
                case 35 -> Color.MAGENTA;
                case 36 -> Color.CYAN;
                case 37 -> Color.LIGHT_GRAY;                 // default fg
                case 39 -> Color.BLACK;                      // default bg
                case 90 -> Color.DARK_GRAY;                  // bright black / gray
                case 91 -> Color.RED;
                case 92 -> Color.GREEN;
                case 93 -> Color.YELLOW;
                case 94 -> Color.BLUE;
                case 95 -> Color.MAGENTA;
                case 96 -> Color.CYAN;
                case 97 -> Color.WHITE;
                default -> null;
            };
        }

        /**
         * In the dark variant the background is code 30 and the foreground is code 37. Codes 34,
         * 94 and 96 share one light blue, 35 uses the same color as 31, and 39 and 97 share one
         * off-white.
         */
        public static final Palette DARK_THEME = new Palette() {
            @Override
            public Color defaultForeground() {
                return colorFor(37);
            }

            @Override
            public Color defaultBackground() {
                return colorFor(30);
            }

            @Override
            public Color colorFor(int code) {
                return switch (code) {
                    case 30 -> new Color(14, 16, 39);     // dark bg
                    case 31 -> new Color(221, 53, 63);    // red
                    case 32 -> new Color(1, 142, 66);     // green
                    case 33 -> new Color(255, 197, 58); // yellow
                    case 35 -> new Color(221, 53, 63);    // magenta
                    case 36 -> new Color(51, 117, 139);   // cyan
                    case 37 -> new Color(168, 168, 168);  // default fg
                    case 34,
                            94, 96 -> new Color(102, 204, 255);
                    // blue
                    case 39 -> new Color(250, 249, 240);  // light text
                    case 90 -> new Color(106, 106, 106);  // gray
                    case 91 -> new Color(255, 68, 68);    // bright red
                    case 92 -> new Color(0, 255, 102);    // bright green
                    case 93 -> new Color(255, 235, 186);  // bright yellow
                    case 95 -> new Color(255, 102, 153);  // bright magenta
                    case 97 -> new Color(250, 249, 240);  // bright white
                    default -> null;
                };
            }
        };
    }

    private final StyledDocument document;
    private final Consumer<Runnable> uiExecutor;
    private final Font font;

    /**
     * These apply only to text written after they change. Text already in the document keeps the
     * attributes it was inserted with.
     */
    private Color color;
    /**
     * This initial palette is always replaced by the constructor argument.
     */
    private Palette palette = new Palette();
    private boolean bold = false;

    public AnsiDocumentSink(StyledDocument document,
                            Consumer<Runnable> uiExecutor,
                            Palette palette,
                            Font font) {
        this.document = Objects.requireNonNull(document, "doc");
        this.uiExecutor = Objects.requireNonNull(uiExecutor, "uiExecutor");
        this.palette = palette;
        this.font = font;
        // The palette and font must be non-null, because this line and currentAttributes
        // dereference them.
        this.color = palette.defaultForeground();
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        if (len <= 0) return;
        // Each call decodes only its own slice as UTF-8. The attributes are captured now, on the
        // calling thread, so the text keeps the color in effect at write time even if the
        // insertion runs later.
        String s = new String(buf, off, len, StandardCharsets.UTF_8);
        appendText(s, currentAttributes());
    }

    @Override
    public void setForeground(int code) throws IOException {
        // Code 0 resets color and bold together, the same way as SGR 0 in applySgr.
        if (code == 0) {
            // 0 = reset
            color = palette.defaultForeground();
            bold = false;
            return;
        }
        Color c = palette.colorFor(code);
        // Unknown codes keep the current color; for example, 38 maps to null and nothing changes.
        if (c != null) color = c;
    }

    @Override
    public void applySgr(int code) throws IOException {
        switch (code) {
            case 0 -> {
                color = palette.defaultForeground();
                bold = false;
            }
            // Codes 1 and 2 both turn bold on, and 22 turns it off. Colors are not handled here
            // but in setForeground.
            case 1, 2 -> bold = true;
            case 22 -> bold = false;
            default -> {
                // ignore others
            }
        }
    }

    @Override
    public void eraseChars(int count) throws IOException {
        // A count of zero or less erases one character. The amount is then capped at the document
        // length, so erasing 5 from a 3-character document removes all 3.
        final int n = Math.max(1, count);
        uiExecutor.accept(() -> {
            try {
                // The length is read inside the task, when it runs, not when eraseChars is called.
                int len = document.getLength();
                int toRemove = Math.min(n, len);
                if (toRemove > 0) {
                    document.remove(len - toRemove, toRemove);
                }
            } catch (BadLocationException ignore) {
                // best-effort
            }
        });
    }

    @Override
    public void writeLink(String text) throws IOException {
        // links are ignored
    }

    @Override
    public void flush() throws IOException {
        // no-op; Swing is incremental
    }

    private void appendText(String text, AttributeSet style) {
        uiExecutor.accept(() -> {
            try {
                // Text is inserted at the end of the document as it stands when the task runs.
                document.insertString(document.getLength(), text, style);
            } catch (BadLocationException ignore) {
                // OK to ignore; this only fires on impossible offsets
            }
        });
    }

    private AttributeSet currentAttributes() {
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrs, font.getFamily());
        StyleConstants.setFontSize(attrs, font.getSize());
        // Bold is drawn with a color brightened twice, not with a bold font face.
        StyleConstants.setForeground(attrs, bold ? color.brighter().brighter() : color);
        // Every run of text gets the palette's default background, since no code changes it.
        StyleConstants.setBackground(attrs, palette.defaultBackground());
        return attrs;
    }
}
