/*
 * Reads a licence code from an input dialog and turns away a blank one. It passes the trimmed code
 * to License.install and shows the boolean result as an information or an error dialog. Every path
 * ends in exactly one message dialog, except a cancel, which shows none.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.martiansoftware.chatkeeper.lib.License;

/**
 * Asks for a licence code, hands it to License and says what came of it.
 */
public final class LicenseInstaller {

    private LicenseInstaller() {}

    public static void install(Component parent) {
        String code = JOptionPane.showInputDialog(parent, "Enter your license code:", "Install a License",
                JOptionPane.PLAIN_MESSAGE);
        // Closing the dialog also returns null, so it ends the same way as a cancel, with no
        // message.
        if (code == null) return; // cancelled
        if (code.isBlank()) {
            JOptionPane.showMessageDialog(parent, "Please enter a license code.", "Install a License",
                    JOptionPane.WARNING_MESSAGE);
        } else if (License.getInstance().install(code.trim())) {
            JOptionPane.showMessageDialog(parent, "Your license is installed. Thank you!", "Install a License",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(parent, "The license server did not accept this license code.",
                    "Install a License", JOptionPane.ERROR_MESSAGE);
        }
    }
}
