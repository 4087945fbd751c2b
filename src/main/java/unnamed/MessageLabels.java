package unnamed;

/**
 * Short labels written at the start of a line of a note.
 */
public final class MessageLabels {

    public static final String REASONING = "💭";
    public static final String TOOL = "🛠️";
    public static final String DEBUG = "🐞";
    public static final String USER_UPLOAD = "📎";

    private MessageLabels() {}
}
