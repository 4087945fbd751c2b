/*
 * Draws the 32-pixel header icons for the settings sections. create picks one of eight colours by
 * index and returns an Icon. The icon paints three concentric discs, coloured, then white, then
 * coloured again, which leaves a ring around a dot.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Placeholder art: a ring and dot in a colour picked by the index.
 */
public final class IconFactory {

    private static final int SIZE = 32;
    private static final Color[] COLORS = {
            new Color(66, 133, 244), new Color(52, 168, 83), new Color(251, 140, 0), new Color(171, 71, 188),
            new Color(0, 150, 136), new Color(233, 30, 99), new Color(96, 125, 139), new Color(1, 142, 66)};

    private IconFactory() {}

    public static Icon create(int index) {
        // floorMod maps any index, negative or past the end, into the table. For example, 9 gives
        // colour 1 and -1 gives colour 7, where -1 % 8 would be -1 and throw.
        Color color = COLORS[Math.floorMod(index, COLORS.length)];
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                // Drawing on a copy of the Graphics keeps the antialiasing hint and the colour
                // changes from reaching the caller. The copy is disposed at the end.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(color);
                g2.fillOval(x, y, SIZE, SIZE);
                g2.setColor(Color.WHITE);
                // The white disc is inset 5 pixels on each side, which leaves a 5-pixel coloured
                // ring. The last disc, inset 10, is the 12-pixel dot in the centre.
                g2.fillOval(x + 5, y + 5, SIZE - 10, SIZE - 10);
                g2.setColor(color);
                g2.fillOval(x + 10, y + 10, SIZE - 20, SIZE - 20);
                g2.dispose();
            }

            @Override
            public int getIconWidth() {
                return SIZE;
            }

            @Override
            public int getIconHeight() {
                return SIZE;
            }
        };
    }
}
