package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stacks components in a column, left aligned. Labels and panels take the full width, so wrapping
 * text wraps at it; other components keep their natural size.
 */
public class PanelBuilder {

    private final JPanel panel = transparent(new JPanel(new GridBagLayout()));
    private int row = 0;

    public PanelBuilder add(Component c) {
        boolean wide = c instanceof JLabel || c instanceof JPanel;
        panel.add(cell(c, wide), constraints(0, row, wide, new Insets(row == 0 ? 0 : 8, 0, 0, 0)));
        row++;
        return this;
    }

    public PanelBuilder add(ItemBuilder ib) {
        return add(ib.panel);
    }

    public JPanel build() {
        return panel;
    }

    /**
     * Makes the component see-through and, unless it wraps, keeps it from shrinking below its
     * natural size: GridBagLayout falls back to minimum sizes when the preferred ones don't fit.
     */
    private static Component cell(Component c, boolean wraps) {
        if (c instanceof JComponent jc && !(jc instanceof JButton)) transparent(jc);
        if (!wraps) c.setMinimumSize(c.getPreferredSize());
        return c;
    }

    private static <T extends JComponent> T transparent(T c) {
        c.setOpaque(false);
        return c;
    }

    private static GridBagConstraints constraints(int x, int y, boolean wide, Insets insets) {
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = x;
        gc.gridy = y;
        gc.anchor = GridBagConstraints.FIRST_LINE_START;
        gc.fill = wide ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        gc.weightx = wide ? 1 : 0;
        gc.insets = insets;
        return gc;
    }

    /**
     * A grid of rows: the first cell of a row keeps its natural size, the later cells share the
     * rest of the width, their first line level with the middle of the first cell.
     */
    public static class ItemBuilder {

        private final JPanel panel = transparent(new JPanel(new GridBagLayout()));
        private int row = 0;
        private int column = 0;
        private int firstHeight = 0;

        public ItemBuilder add(Component c) {
            int height = c.getPreferredSize().height;
            if (column == 0) firstHeight = height;
            int top = (row == 0 ? 0 : 8) + Math.max(0, (firstHeight - height) / 2);
            panel.add(cell(c, column > 0), constraints(column, row, column > 0, new Insets(top, column == 0 ? 0 : 12, 0, 0)));
            column++;
            return this;
        }

        public ItemBuilder endRow() {
            row++;
            column = 0;
            return this;
        }
    }
}
