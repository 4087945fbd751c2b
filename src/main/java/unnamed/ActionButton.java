package unnamed;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JButton;

/**
 * A button that runs an action, or opens a link on the desktop (mailto links in the mail client,
 * others in the browser).
 */
public class ActionButton extends JButton {

    public ActionButton(String label, String url) {
        this(label, () -> open(url));
    }

    public ActionButton(String label, Runnable action) {
        super(label);
        addActionListener(e -> action.run());
    }

    private static void open(String url) {
        try {
            URI uri = URI.create(url);
            boolean mail = "mailto".equalsIgnoreCase(uri.getScheme());
            Desktop.Action action = mail ? Desktop.Action.MAIL : Desktop.Action.BROWSE;
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
                System.err.println("Can't open " + url + ": the desktop does not support it.");
            } else if (mail) {
                Desktop.getDesktop().mail(uri);
            } else {
                Desktop.getDesktop().browse(uri);
            }
        } catch (Exception e) {
            System.err.println("Can't open " + url + ": " + e.getMessage());
        }
    }
}
