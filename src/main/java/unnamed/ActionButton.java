package unnamed;

import javax.swing.JButton;

// SKELETON: to be written
public class ActionButton extends JButton {
    public ActionButton(String label, String url) { super(label); }
    public ActionButton(String label, Runnable action) { super(label); }
}
