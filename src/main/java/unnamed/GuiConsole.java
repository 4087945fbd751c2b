package unnamed;

// SKELETON: to be written
public final class GuiConsole {
    public static void install() {}
}
