/*
 * Builds the column of steps down the side of the settings window. addStep appends a Step label
 * and returns it, and its owner later calls setState on it. Each Step shows its title in bold
 * above a state word in the state's colour. A Mark icon is drawn in that same colour. setState
 * rebuilds both the icon and the text, so the label always shows the current state.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The steps down the side of the settings window, one per section, each showing its state.
 */
public class ProgressPanel extends JPanel {

    public ProgressPanel() {
        // The vertical BoxLayout stacks the steps from top to bottom in the order addStep is
        // called.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Theme.sidebar);
        setBorder(new EmptyBorder(20, 16, 20, 20));
    }

    Step addStep(String title) {
        Step step = new Step(title);
        // The 18-pixel strut goes only between steps, so there is no gap above the first one.
        if (getComponentCount() > 0) add(Box.createVerticalStrut(18));
        add(step);
        return step;
    }

    /**
     * A label whose title is fixed when it is created. Its icon and HTML text are replaced on each
     * setState.
     */
    public static class Step extends JLabel {

        /** Each state has its own colour, mark and word. */
        public enum State {
            /** Needs input before a sync can run. */
            INCOMPLETE("To do", new Color(140, 146, 158)),
            READY("Ready", new Color(33, 111, 219)),
            RUNNING("Running…", new Color(230, 140, 0)),
            COMPLETE("Done", new Color(20, 150, 70)),
            FAILED("Failed", new Color(210, 45, 45));

            private final String word;
            private final Color color;

            State(String word, Color color) {
                this.word = word;
                this.color = color;
            }
        }

        private final String title;
        private State state;

        Step(String title) {
            this.title = title;
            setIconTextGap(10);
            // Every step starts as INCOMPLETE, so it has an icon and text before its owner sets
            // any state.
            setState(State.INCOMPLETE);
        }

        public State getState() {
            return state;
        }

        public void setState(State state) {
            this.state = state;
            setIcon(new Mark(state));
            // Masking getRGB with 0xffffff drops the alpha byte, so %06x gives exactly six hex
            // digits. For example, RUNNING's (230, 140, 0) becomes e68c00.
            setText("<html><b>%s</b><br><font color='#%06x'>%s</font></html>"
                    .formatted(title, state.color.getRGB() & 0xffffff, state.word));
        }
    }

    /**
     * A hollow ring for INCOMPLETE, a dot for READY, an open arc for RUNNING, a tick for COMPLETE
     * and a cross for FAILED.
     */
    private record Mark(Step.State state) implements Icon {

        private static final int SIZE = 20;

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // After this translate, every shape below uses coordinates inside the 20-pixel box and
            // not the component's.
            g2.translate(x, y);
            g2.setColor(state.color);
            g2.setStroke(new BasicStroke(2.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            switch (state) {
                // The 2-pixel inset on each side leaves room for half of the 2.2-pixel stroke, so
                // the ring is not clipped at the edge.
                case INCOMPLETE -> g2.drawOval(2, 2, SIZE - 4, SIZE - 4);
                case READY -> {
                    g2.drawOval(2, 2, SIZE - 4, SIZE - 4);
                    g2.fillOval(6, 6, SIZE - 12, SIZE - 12);
                }
                // The arc starts at 90 degrees, which is the top, and sweeps 270 degrees
                // counter-clockwise to 0. This leaves the top-right quarter open.
                case RUNNING -> g2.drawArc(2, 2, SIZE - 4, SIZE - 4, 90, 270);
                case COMPLETE, FAILED -> {
                    // COMPLETE and FAILED share a filled disc in the state colour, and the mark on
                    // top of it is drawn in white.
                    g2.fillOval(1, 1, SIZE - 2, SIZE - 2);
                    g2.setColor(Color.WHITE);
                    if (state == Step.State.COMPLETE) {
                        // The points (6,10), (9,13) and (14,7) make a short stroke down and a
                        // longer stroke up, which forms the tick.
                        g2.drawPolyline(new int[] {6, 9, 14}, new int[] {10, 13, 7}, 3);
                    } else {
                        g2.drawLine(7, 7, 13, 13);
                        g2.drawLine(13, 7, 7, 13);
                    }
                }
            }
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
    }
}
