package unnamed;

/**
 * Builds a piece of Markdown text.
 */
public class MarkdownBuilder {

    private final StringBuilder sb = new StringBuilder();

    public MarkdownBuilder append(String text) {
        sb.append(text);
        return this;
    }

    public MarkdownBuilder endLine() {
        sb.append('\n');
        return this;
    }

    /**
     * Ends the current line, if any, and leaves one empty line.
     */
    public MarkdownBuilder blankLine() {
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') endLine();
        if (sb.length() > 1 && sb.charAt(sb.length() - 2) != '\n') endLine();
        return this;
    }

    public MarkdownBuilder bold(String text) {
        return append("**").append(text).append("**");
    }

    /**
     * A link to url; the url stands for a missing title.
     */
    public MarkdownBuilder link(String title, String url) {
        String label = title == null || title.isBlank() ? url : title;
        return append("[").append(label.replace("[", "\\[").replace("]", "\\]")).append("](").append(url).append(")");
    }

    /**
     * Appends a space and the formatted value; nothing for a null or blank value.
     */
    public MarkdownBuilder appendOptional(String format, String value) {
        return value == null || value.isBlank() ? this : append(" ").append(format.formatted(value));
    }

    public String build() {
        return sb.toString();
    }
}
