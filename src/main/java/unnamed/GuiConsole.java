package unnamed;

/**
 * The settings window's console: a LogPane that System.out and System.err print to.
 */
public final class GuiConsole {

    static final String HEADER = "Choose an export and a sync folder, then press Sync.";

    private static LogPane pane;

    private GuiConsole() {}

    public static synchronized void install() {
        pane = new LogPane(HEADER);
        System.setOut(pane.out());
        System.setErr(pane.err());
    }

    /**
     * The installed pane; without install(), a pane of its own that the standard streams don't
     * reach.
     */
    static synchronized LogPane pane() {
        if (pane == null) pane = new LogPane(HEADER);
        return pane;
    }
}
