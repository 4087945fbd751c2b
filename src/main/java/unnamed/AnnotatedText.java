package unnamed;

import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A message text whose reference markers and cited spans are replaced by links, and the sources
 * those links use.
 */
public class AnnotatedText {

    private final String original;
    private String text;
    private final Map<String, Message.ContentReference.Source> sources = new LinkedHashMap<>();

    public AnnotatedText(String text) {
        this.original = text;
        this.text = text;
    }

    /**
     * Puts the reference's alt, or else links to its sources, where its matched text stands. A
     * blank marker stands nowhere: its sources are only listed.
     */
    public void addReference(Message.ContentReference ref) {
        var refSources = ref.items() != null && !ref.items().isEmpty() ? ref.items() : ref.sources();
        if (refSources != null) refSources.forEach(this::addSource);
        String marker = ref.matchedText();
        if (marker == null || marker.isBlank()) return;
        if (ref.alt() != null) replace(marker, ref.alt(), false);
        else replace(marker, links(refSources), true);
    }

    /**
     * Replaces each cited span of the original text with a link to its source.
     */
    public void addCitations(List<Message.Citation> citations) {
        for (Message.Citation c : citations) {
            if (c.startIx() == null || c.endIx() == null || c.metadata() == null) continue;
            if (c.startIx() < 0 || c.endIx() > original.length() || c.startIx() >= c.endIx()) continue;
            addSource(c.metadata());
            replace(original.substring(c.startIx(), c.endIx()), links(List.of(c.metadata())), true);
        }
    }

    /**
     * Replaces the first occurrence of marker; a spaced replacement is kept apart from a word before it.
     */
    private void replace(String marker, String replacement, boolean spaced) {
        int at = text.indexOf(marker);
        if (at < 0) return;
        if (spaced && at > 0 && !Character.isWhitespace(text.charAt(at - 1))) replacement = " " + replacement;
        text = text.substring(0, at) + replacement + text.substring(at + marker.length());
    }

    private static String links(List<Message.ContentReference.Source> sources) {
        if (sources == null || sources.isEmpty()) return "";
        return sources.stream().filter(s -> s.url() != null)
                .map(s -> new MarkdownBuilder().link(s.title(), s.url()).build())
                .collect(Collectors.joining(", ", "(", ")"));
    }

    private void addSource(Message.ContentReference.Source source) {
        if (source.url() != null) sources.putIfAbsent(source.url(), source);
    }

    /** Every source used, once each, by URL, in the order first used. */
    public Map<String, Message.ContentReference.Source> sources() {
        return sources;
    }

    @Override
    public String toString() {
        return text;
    }
}
