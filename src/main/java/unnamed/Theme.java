package unnamed;

import java.awt.Color;

/**
 * The few colours the window and the dialogs share.
 */
public final class Theme {

    private Theme() {}

    /** Behind the sections and the dialogs. */
    public static final Color background = new Color(250, 250, 252);

    /** Behind the progress steps. */
    public static final Color sidebar = new Color(236, 239, 244);

    /** Lines between sections. */
    public static final Color line = new Color(221, 225, 232);
}
