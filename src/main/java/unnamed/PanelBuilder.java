package unnamed;

import java.awt.Component;
import javax.swing.JPanel;

// SKELETON: to be written
public class PanelBuilder {
    public PanelBuilder add(Component c) { return this; }
    public PanelBuilder add(ItemBuilder ib) { return this; }
    public JPanel build() { return new JPanel(); }

    public static class ItemBuilder {
        public ItemBuilder add(Component c) { return this; }
        public ItemBuilder endRow() { return this; }
    }
}
