/*
 * Shows two modal dialogs about early-access builds: a warning for users who already hold a
 * license, and a join prompt that offers to install or buy one. Each dialog has an HTML message
 * fixed to a 710 px width above a button bar with a learn-more link, and one button is marked as
 * the default. showDialog stores the dialog in currentDialog before making it visible, because
 * setVisible blocks. Button actions then call dispose() to close whatever dialog is stored.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.View;

import com.martiansoftware.chatkeeper.lib.License;

public final class AdventureDialogs {

    /**
     * Holds the dialog being shown so that dispose(), called from button actions, can close it. It
     * is volatile so that a write made on one thread is seen on another.
     */
    private static volatile JDialog currentDialog = null;

    private static void showDialog(String title, String message, int defaultIndex, JButton... buttons) {
        // The dialog is modal and has no owner frame. setVisible(true) at the end blocks the
        // caller until the dialog is disposed, either by a button or by the window's close
        // control.
        JDialog dialog = new JDialog((Frame) null, title, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel root = buildDialogPanel(dialog, message, defaultIndex, buttons);
        // The root keeps the theme background. makeTransparent then clears opacity on its
        // descendants, so that background shows behind the message and the buttons.
        root.setBackground(Theme.background);
        
        dialog.setContentPane(root);
        makeTransparent(root);

        // pack sizes the dialog from the preferred sizes set in buildMessage and buildButtonBar.
        // Centering relative to null places the dialog in the middle of the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setResizable(false);

        // This must be stored before setVisible, which blocks until the dialog closes. The buttons
        // reach this dialog through dispose().
        currentDialog = dialog;
        buttons[defaultIndex].requestFocus();
        dialog.setVisible(true);
    }

    private static void dispose() {
        // Does nothing when no dialog is stored, so calling it twice is harmless.
        if (currentDialog != null) {
            currentDialog.dispose();
            currentDialog = null;
        }
    }

    public static void showAdventureWarning(Frame ignored) {
        // When this environment variable equals yes, in any letter case, the warning is skipped
        // and the method returns at once.
        if ("yes".equalsIgnoreCase(System.getenv("CHATKEEPER_ENABLE_ADVENTURE_BUILDS"))) {
            return;
        }
        final String message = """
                <html>
                <p><b>This is an Adventure Build of ChatKeeper.</b>  These builds
                provide early access to new features and improvements before they reach
                official releases, and may contain rough edges, unfinished behavior, or
                the occasional bug.</p>
                <p style='margin-top: 12px'><b>Thank you for being a licensed user and helping shape ChatKeeper's
                future!</b>  If you encounter anything unexpected, your feedback is
                incredibly helpful.</p>
                </html>
                """;

        JButton feedback = new ActionButton("I have feedback!",
                "mailto:help@vendor.example?subject=I%20think%20I%20found%20a%20ChatKeeper%20Bug%21");
        // Index 1 in the call below makes this the default button, so Enter closes the dialog and
        // the caller carries on.
        JButton start = new ActionButton("Onward to Adventure!", AdventureDialogs::dispose);
        start.setToolTipText("Start ChatKeeper");
        showDialog("Warning: Adventure Ahead!", message, 1, feedback, start);
    }

    public static void showJoinAdventure(Frame ignored) {
        final String message = """
            <html>
            <p><b>This is an Adventure Build of ChatKeeper.</b>  Adventure Builds are
            early-access versions with new features and improvements before they make
            it into official releases. They’re available to currently-licensed users
            as a thank-you for supporting the project.</p>
            <p></p>
            <p>Grab a license to unlock this and future Adventure Builds!  Or check
            out the free trial to get a taste of what ChatKeeper can do.</p>
            </html>
            """;

        JButton installLicense = new ActionButton("Install a License", () -> {
            LicenseInstaller.install(null);
            // The dialog stays open if there is still no valid license after the installer
            // returns, so the user can try again or close.
            if (License.getInstance().isLicensed()) {
                dispose();
            }
        });
        installLicense.setToolTipText("Install a license code now");
        JButton purchase = new ActionButton("Purchase a License", "https://vendor.example/buy");
        // This button ends the whole process with status 0; it never returns control to the
        // caller.
        JButton close = new ActionButton("Close", () -> { dispose(); System.exit(0);});
        close.setToolTipText("Close ChatKeeper");

        // Here index 1 makes the purchase button the default.
        showDialog("Join the Adventure!", message, 1, installLicense, purchase, close);
    }

    private static JPanel buildDialogPanel(JDialog dialog, String message, int defaultIndex, JButton[] buttons) {
        JPanel root = new JPanel();
        root.setLayout(new BoxLayout(root, BoxLayout.Y_AXIS));
        root.setBorder(new EmptyBorder(20, 20, 20, 20));

        JComponent messagePane = buildMessage(message);
        messagePane.setAlignmentX(Component.LEFT_ALIGNMENT);

        JComponent buttonPane = buildButtonBar(dialog, defaultIndex, buttons);
        buttonPane.setAlignmentX(Component.LEFT_ALIGNMENT);

        root.add(messagePane);
        root.add(Box.createVerticalStrut(12));
        root.add(buttonPane);

        return root;
    }

    private static JComponent buildMessage(String message) {
        // Use a known logical width
        final int wrapWidth = 710;

        JLabel label = new JLabel(message);
        label.setVerticalAlignment(SwingConstants.TOP);

        // Give the view a starting size so it knows how to compute height
        label.setSize(wrapWidth, 0);

        // Swing keeps the rendering view of a label whose text starts with <html> under the "html"
        // client property. For plain text this is null, and the label keeps its natural size.
        View htmlView = (View) label.getClientProperty("html");
        if (htmlView != null) {
            // Ask the view for its height at the target width
            htmlView.setSize(wrapWidth, 0);
            // Example: if the view needs 143.2 px of height at 710 px wide, ceil gives 144. The
            // label is then fixed at 710 x 144, so pack leaves room for every wrapped line.
            float base = htmlView.getPreferredSpan(View.Y_AXIS);
            int heightPx = (int) Math.ceil(base);

            Dimension pref = new Dimension(wrapWidth, heightPx);
            label.setPreferredSize(pref);
            label.setMinimumSize(pref);
        } else {
            System.err.println("WARNING: No HTML view found!");
        }

        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.setOpaque(false);
        wrapper.add(label, BorderLayout.CENTER);
        return wrapper;
    }


    private static JComponent buildButtonBar(JDialog dialog, int defaultIndex, JButton[] buttons) {
        JPanel barPanel = new JPanel(new BorderLayout());
        // Caps the bar at the message width so the vertical BoxLayout does not stretch it across a
        // wider dialog. The 100 px height cap leaves room for the buttons.
        barPanel.setMaximumSize(new Dimension(710, 100));

        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        leftPanel.add(new WrappingLink("Learn more about Adventure Builds",
                "https://vendor.example/articles/adventure-builds.html"));

        // Buttons are placed at the right in array order with 8 px gaps, while the learn-more link
        // sits at the left.
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        for (int i = 0; i < buttons.length; i++) {
            rightPanel.add(buttons[i]);
        }

        barPanel.add(leftPanel, BorderLayout.WEST);
        barPanel.add(rightPanel, BorderLayout.EAST);

        JButton defaultButton = buttons[defaultIndex];
        // The root pane's default button fires on Enter. The bold font marks it visually.
        dialog.getRootPane().setDefaultButton(defaultButton);
        defaultButton.setFont(defaultButton.getFont().deriveFont(Font.BOLD));
        return barPanel;
    }

    private static void makeTransparent(Container c) {
        // Only JComponents are made non-opaque and searched further; other AWT components and
        // their children stay as they are. The container passed in keeps its own opacity.
        for (Component comp : c.getComponents()) {
            if (comp instanceof JComponent jc) {
                jc.setOpaque(false);
                if (comp instanceof Container nested) {
                    makeTransparent(nested);
                }
            }
        }
    }

}
