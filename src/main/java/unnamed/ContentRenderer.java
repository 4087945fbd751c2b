/*
 * Holds the image helpers that image-bearing renderers share. describeImage builds a short label
 * from a part's width, height and byte size. attachImage scans the conversation for the message
 * whose id equals the current trace id. It sends each image part's asset pointer through
 * ResponseWriter.image and writes either a Markdown image link or a warning callout.
 */
package unnamed;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;
import com.martiansoftware.openai.chatgpt.types.MultiModalPart;

import java.util.function.Predicate;

/**
 * A renderer of content that may hold images.
 */
public abstract class ContentRenderer extends Renderer {

    ContentRenderer(Predicate<Message> matcher) {
        super(matcher);
    }

    /**
     * E.g. "1024×768 image (120 KB)".
     */
    protected String describeImage(MultiModalPart part) {
        StringBuilder sb = new StringBuilder();
        // Dimensions are written only when both width and height are numbers. If either is missing
        // or not a number, both are left out.
        if (part.get("width") instanceof Number w && part.get("height") instanceof Number h) {
            sb.append(w.intValue()).append('×').append(h.intValue()).append(' ');
        }
        sb.append("image");
        if (part.get("size_bytes") instanceof Number size) {
            // Rounds to the nearest KB but never shows less than 1. For example, 300 bytes is 0.29
            // KB, which rounds to 0 and shows as 1 KB, while 1536 bytes is 1.5 KB and rounds to 2
            // KB.
            sb.append(" (").append(Math.max(1, Math.round(size.doubleValue() / 1024))).append(" KB)");
        }
        return sb.toString();
    }

    /**
     * Embeds the image files of the message being rendered (TraceScope's) in the note; an image that
     * the export lacks gets a warning instead.
     */
    protected void attachImage(ResponseWriter out, Conversation parent) {
        String id = TraceConfig.TraceScope.current();
        for (Message m : parent.messages()) {
            // Only the message with the current trace id is used, so if no message matches,
            // nothing is written.
            if (!m.id().equals(id)) continue;
            for (MultiModalPart part : m.content().multiModalParts()) {
                if (!part.isImage()) continue;
                Object pointer = part.get("asset_pointer");
                // A pointer that is not a String is passed as null. ResponseWriter.image returns
                // null for that, so the part gets the warning and not a link.
                String file = out.image(pointer instanceof String s ? s : null);
                out.line();
                if (file == null) {
                    out.format(Markdown.toWarningCallout("Image not found in the export: " + pointer));
                } else {
                    out.format("![image](<%s>)", file).newline();
                }
            }
        }
    }
}
