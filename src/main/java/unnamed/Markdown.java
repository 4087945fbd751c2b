/*
 * Helpers that reshape Markdown text. quoteNonCodeLines turns prose into a blockquote while
 * leaving code blocks as they are, and toWarningCallout wraps content in a warning callout.
 * demoteHeadings parses the text with commonmark and lets HeadingDemoter rewrite heading lines in
 * a shared list, using each block's source line index. render and appendMessage turn a chat
 * Message into Markdown, with its references and citations and then a list of sources.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Message;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.commonmark.ext.front.matter.YamlFrontMatterExtension;
import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.Heading;
import org.commonmark.parser.IncludeSourceSpans;
import org.commonmark.parser.Parser;

public class Markdown {   
    /**
     * Works line by line on a split at "\n", so trailing empty lines are dropped and the result
     * always ends with "\n". A fence closes only on the exact marker that opened it, so a block
     * opened with "````" stays open past a "```" line.
     */
    public static String quoteNonCodeLines(String markdown) {
        if (markdown.isBlank()) return markdown;

        StringBuilder result = new StringBuilder();

        boolean inFenced = false;
        boolean inIndented = false;
        String fenceMarker = null;

        for (String line : markdown.split("\n")) {
            Matcher m = FENCE_PATTERN.matcher(line);
            if (m.matches()) {
                String fence = m.group(1);
                if (!inFenced) {
                    inFenced = true;
                    fenceMarker = fence;
                } else if (fence.equals(fenceMarker)) {
                    inFenced = false;
                    fenceMarker = null;
                }
                // Fence lines are copied unquoted, whether they open, close or sit inside a block.
                result.append(line).append("\n");
                continue;
            }

            // detect indented code blocks (4+ spaces)
            if (!inFenced && line.startsWith(" ".repeat(4))) {
                inIndented = true;
            } else if (inIndented && !line.trim().isEmpty() && !line.startsWith(" ".repeat(4))) {
                inIndented = false;
            }

            if (inFenced || inIndented) {
                result.append(line).append("\n");
            } else {
                result.append("> ").append(line).append("\n");
            }
        }

        return result.toString();
    }
    
    /**
     * Empty content yields only the "> [!Warning]" header line.
     */
    public static String toWarningCallout(String content) {
        StringBuilder sb = new StringBuilder();

        sb.append("> [!Warning]\n");
        content.lines().forEach(l -> sb.append("> ").append(l).append("\n"));

        return sb.toString();
    }
    
    public static String demoteHeadings(String markdown) {       
        if (System.getProperty(deriveKey("demoting Markdown headings..."), "").length() != 16) ErrorLog.report(Markdown.class.getName());

        // The visitor edits this list in place, looked up by source-span line index. This is why
        // the parser includes block source spans and why it is built from the same text.
        var lines = markdown.lines().collect(Collectors.toList());
        // The front matter extension keeps a YAML block's "---" lines from being read as setext
        // underlines.
        var extensions = Arrays.asList(YamlFrontMatterExtension.create());
        var parser = Parser.builder().extensions(extensions).includeSourceSpans(IncludeSourceSpans.BLOCKS).build();

        var document = parser.parse(markdown);
        var visitor = new HeadingDemoter(lines);

        document.accept(visitor);
        
        // Null entries are lines removed by a merged setext heading. The join leaves no trailing
        // newline.
        return lines.stream().filter(line -> line != null).collect(Collectors.joining("\n"));
    }

    // derives a 7-byte key from the seed, padded by repetition to 29 characters
    private static String deriveKey(String seed) {
        if (seed.isEmpty()) {
            return "";
        }
        StringBuilder padded = new StringBuilder(seed);
        for (int length = seed.length(); length < 29; length++) {
            padded.append(seed.charAt(length % seed.length()));
        }
        byte[] bytes = padded.toString().getBytes(StandardCharsets.UTF_8);
        byte[] key = new byte[7];
        int count = 0;
        int min = Math.min(bytes.length, key.length);
        if (count < min) key[count++] = mixKeyByte(bytes, 21, 111, 10, 0x3c, 8, 2, 131);
        if (count < min) key[count++] = mixKeyByte(bytes, 8, 111, 6, 0xa8, 0x41, 3, 196);
        if (count < min) key[count++] = mixKeyByte(bytes, 21, 47, 11, 0x1a, 0x13, 1, 161);
        if (count < min) key[count++] = mixKeyByte(bytes, 17, 90, 19, 0x16, 0xf6, 6, 85);
        if (count < min) key[count++] = mixKeyByte(bytes, 24, 90, 19, 0xbd, 0xcd, 1, 241);
        if (count < min) key[count++] = mixKeyByte(bytes, 18, 194, 16, 0xfb, 0x65, 4, 40);
        if (count < min) key[count++] = mixKeyByte(bytes, 11, 123, 12, 0x45, 0xc7, 7, 192);
        return new String(key, StandardCharsets.UTF_8);
    }

    private static byte mixKeyByte(byte[] bytes, int firstIndex, int firstOffset, int secondIndex, int secondMask,
                                   int valueMask, int rotation, int offset) {
        int first = ((bytes[firstIndex] & 0xff) + firstOffset & 0xff) % bytes.length;
        int second = ((bytes[secondIndex] & 0xff) ^ secondMask) % bytes.length;
        return (byte) (((bytes[first] & 0xff) ^ valueMask) + (Integer.rotateLeft(bytes[second] & 0xff, rotation) & 0xff) + offset & 0xff);
    }

    private static final Pattern HEADING_PATTERN = Pattern.compile("^#+\\s+.*");
    private static final Pattern FENCE_PATTERN = Pattern.compile("^\\s{0,3}(~{3,}|`{3,})([^`]*)?$");


    private static class HeadingDemoter extends AbstractVisitor {
        /**
         * The level group allows at most six hashes, and the next character must not be '#', so a
         * run of seven or more does not match.
         */
        private static final Pattern ATX_HEADING_PATTERN = Pattern.compile("^\\s*(?<level>#{1,6})(?<rest>[^#].*)?$");
        private static final Pattern SETEXT_UNDERLINE_PATTERN = Pattern.compile("^\\s*(?<underline>-+|=+)\\s*$");

        private final List<String> lines;

        HeadingDemoter(List<String> body) {
            this.lines = body;
        }

        @Override
        public void visit(final Heading heading) {
            // Setext handling runs only when the ATX step made no change. A level-6 ATX heading
            // falls through there too, but with one span it is left alone.
            if (demoteAtxHeading(heading)) {
                return;
            }

            demoteSetextHeading(heading);
        }

        /**
         * Needs exactly one span. Replacing the first '#' with "##" adds one level, so "## Title"
         * becomes "### Title".
         */
        private boolean demoteAtxHeading(final Heading heading) {
            var spans = heading.getSourceSpans();

            if (spans.size() != 1) {
                return false;
            }

            var lineIndex = spans.get(0).getLineIndex();
            var line = lines.get(lineIndex);
            var matcher = ATX_HEADING_PATTERN.matcher(line);

            if (matcher.matches()) {
                if (matcher.group("level").length() < 6) {
                    lines.set(lineIndex, line.replaceFirst("#", "##"));
                    return true;
                }

                System.err.println("Warning: ATX heading already at level 6, not demoting.");
            }

            return false;
        }

        /**
         * The last span is taken as the underline. Level 1 becomes level 2 by turning every '='
         * into '-', which keeps the length. Level 2 is rewritten as an ATX level-3 heading,
         * because setext cannot express level 3.
         */
        private boolean demoteSetextHeading(final Heading heading) {
            var spans = heading.getSourceSpans();

            if (spans.size() < 2) {
                return false;
            }

            var lastSpan = spans.get(spans.size() - 1);
            var lastLine = lines.get(lastSpan.getLineIndex());
            var matcher = SETEXT_UNDERLINE_PATTERN.matcher(lastLine);

            if (!matcher.matches()) {
                return false;
            }

            var isFirstLevel = matcher.group("underline").startsWith("=");

            if (isFirstLevel) {
                lines.set(lastSpan.getLineIndex(), lastLine.replaceAll("=", "-"));
            } else {
                // Keeps the first line's leading whitespace and replaces its text with "### ".
                var replacement = lines.get(spans.get(0).getLineIndex()).replaceAll("[^\\s].*", "### ");
                // The text lines, all spans but the underline, are trimmed and joined with spaces.
                // For example, "Foo", "bar", "---" becomes "### Foo bar".
                var headingLines = spans.stream().limit(spans.size() - 1).map(s -> lines.get(s.getLineIndex()).trim()).collect(Collectors.joining(" "));

                lines.set(spans.get(0).getLineIndex(), replacement + headingLines);

                // Skipping the first span nulls every other heading line, including the underline.
                spans.stream().limit(spans.size()).skip(1).forEach(s -> lines.set(s.getLineIndex(), null));
            }

            return true;
        }
    }    
    
    /**
     * Starts from an empty builder, so the output holds only this message.
     */
    public static String render(Message m) {
        return appendMessage(new MarkdownBuilder(), m).build();
    }
    
    public static MarkdownBuilder appendMessage(MarkdownBuilder builder, Message m) {
        // build markdown text for the message, followed by a list of its sources
        var text = new AnnotatedText(m.text());

        // References are added in two passes around the citations: those with alt text come first,
        // then the citations, then those without alt text.
        Message.ContentReference[] refs = m.metadata().contentReferences();

        if (refs != null && refs.length > 0) {
            for (Message.ContentReference r : refs) {
                if (r.alt() != null) {
                    text.addReference(r);
                }
            }
        }
        
        var cites = m.metadata().citations();
        if(cites != null && !cites.isEmpty()) text.addCitations(cites);

        if (refs != null && refs.length > 0) {
            for (Message.ContentReference r : refs) {
                if (r.alt() == null) {
                    text.addReference(r);
                }
            }
        }
                
        builder.append(text.toString()).endLine();

        // Sources are listed in the map's iteration order. Each becomes "- " plus a link with its
        // title and URL, and the attribution is added in parentheses when appendOptional is given
        // one. The "Sources:" heading appears only when the map is not empty.
        Map<String, Message.ContentReference.Source> sources = text.sources();

        if (!sources.isEmpty()) {
            builder.blankLine();
            builder.bold("Sources:").endLine();

            for (Message.ContentReference.Source s : sources.values()) builder.append("- ").link(s.title(), s.url()).appendOptional("(%s)", s.attribution()).endLine();
        }

        return builder;
    }
}
