package unnamed;

import java.awt.Color;

// SKELETON: to be written
public final class Theme {
    public static final Color background = Color.WHITE;
}
