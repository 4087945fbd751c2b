package unnamed;

import javax.swing.Icon;

// SKELETON: to be written
public final class IconFactory {
    public static Icon create(int index) { return null; }
}
