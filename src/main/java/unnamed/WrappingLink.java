/*
 * Provides a JLabel that wraps its text and can act as a clickable link. Plain text is switched to
 * word wrapping and turned into HTML with a marker after each character. A URL wraps the text in
 * an anchor and opens the browser on click. Whenever layout sets the bounds, fitToWidth measures
 * the HTML view at the new width and sets a matching preferred height.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.text.View;

public class WrappingLink extends JLabel {

    private static final Desktop DESKTOP;
    private static final boolean BROWSE_SUPPORTED;

    static {
        Desktop d = null;
        try {
            // DESKTOP is non-null only when the desktop API exists and supports BROWSE. Any
            // exception during this check leaves it null.
            d = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) ? Desktop.getDesktop() : null;
        } catch (Exception ignored) {
            // can't open browsers, so there will be a null DESKTOP
        }
        DESKTOP = d;
        BROWSE_SUPPORTED = DESKTOP != null && DESKTOP.isSupported(Desktop.Action.BROWSE);
    }

    private String text = "";
    private URI link = null;

    private boolean wrapWords = false;
    /**
     * The content width last measured by fitToWidth; -1 forces the next call to measure again.
     */
    private int lastWidth = -1;
    /**
     * True while fitToWidth is adjusting the size, to stop it from re-entering itself.
     */
    private boolean resizing = false;

    public WrappingLink(String text) {
        // Field initializers run after the JLabel constructor, which itself calls this overridden
        // setText. Values set during that call are reset before this line sets the real text.
        setText(text);
    }

    /**
     * A link: a click browses to url, where the desktop can.
     */
    public WrappingLink(String text, String url) {
        this.link = URI.create(url);
        setText(text);
        updateCursor();
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Clicks are ignored when browsing is unsupported or the label is disabled. A
                // failure to open the browser is only printed.
                if (!BROWSE_SUPPORTED || !isEnabled()) return;
                try {
                    DESKTOP.browse(link);
                } catch (Exception ex) {
                    System.err.println("Can't open " + link + ": " + ex.getMessage());
                }
            }
        });
    }

    @Override
    public void setText(String text) {

        this.text = text;
        // New text needs its height measured again, even at an unchanged width.
        lastWidth = -1;

        if (!text.toLowerCase().trim().startsWith("<html>")) {
            // Any text not starting with <html> turns word wrapping on, and it stays on for later
            // calls. HTML text keeps whatever setting is already there.
            setWrapWords(true);
        }

        text = wrapWords ? insertWordBreaks(text) : text;

        // For a link, the text is placed inside an anchor wrapped in html, with the URI as its
        // href.
        var displayText = this.link == null ? text : "<html><a href='%s'>%s</a></html>".formatted(this.link, text);

        super.setText(displayText);
    }

    static String insertWordBreaks(String text) {
        // Wraps the text in html tags and puts a <w> after every character outside a tag. Example:
        // "a<b>c" becomes "<html>a<w><b>c<w></html>". No marker follows the closing >, because
        // inTag is cleared only after the check.
        var sb = new StringBuilder();
        var inTag = new AtomicBoolean(false);
        sb.append("<html>");
        text.chars().forEach(c -> {
            if (c == '<') {
                inTag.set(true);
            }
            sb.append(((char) c));
            if (!inTag.get()) {
                sb.append("<w>");
            }
            if (c == '>') {
                inTag.set(false);
            }
        });
        sb.append("</html>");
        return sb.toString();
    }


    public WrappingLink setWrapWords(boolean wrapWords) {
        this.wrapWords = wrapWords;
        return this;
    }

    public String getRawText() {
        return this.text;
    }

    private void updateCursor() {
        if (link != null) {
            // Shows a hand cursor on enabled links and the default cursor on disabled ones.
            setCursor(new Cursor(isEnabled() ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateCursor();

    }

    public WrappingLink withEnabled(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // Each layout pass that sets the bounds measures the height again for the new width.
        fitToWidth(width);
    }

    private void fitToWidth(int width) {
        // Guards against re-entry, since setPreferredSize and revalidate can lead back into
        // setBounds.
        if (resizing) return;

        String text = getText();
        // Only HTML display text has a view to measure; plain text keeps the normal label size.
        if (text == null || !text.regionMatches(true, 0, "<html", 0, 5)) {
            return;
        }

        Insets ins = getInsets();
        int available = width - ins.left - ins.right;

        // Skips widths of zero or less, and a width that was already measured, so repeated layouts
        // at one width do no work.
        if (available <= 0 || available == lastWidth) return;

        View htmlView = (View) getClientProperty("html");
        if (htmlView == null) return;

        resizing = true;

        try {
            htmlView.setSize(available, 0);
            // Example: a width of 300 with 2 px insets on each side gives 296 available. A view
            // span of 40.3 px rounds up to 41, so the preferred size becomes 300 x 45.
            int heightPx = (int) Math.ceil(htmlView.getPreferredSpan(View.Y_AXIS));

            setPreferredSize(new Dimension(width, heightPx + ins.top + ins.bottom));
            revalidate();
            lastWidth = available;
        } finally {
            resizing = false;
        }
    }
}
