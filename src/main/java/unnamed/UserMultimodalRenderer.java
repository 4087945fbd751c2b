/*
 * Renders a user's multimodal message one part at a time. Text parts become quoted markdown, image
 * parts become a description line, audio transcriptions appear under an upload label, other audio
 * parts are dropped and unknown kinds are reported on stderr.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;
import com.martiansoftware.openai.chatgpt.types.MultiModalPart;

/**
 * Renders a user's multimodal text messages. 
 */
public class UserMultimodalRenderer extends ContentRenderer {

	public UserMultimodalRenderer() {
		super(message -> message.author().isUser() && message.content().isMultiModalText());
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		// Tracks whether the image was attached, so attachImage runs at most once per message even
		// with several image parts; each image still gets its own description line.
		boolean rendered = false;
		for (MultiModalPart part : message.content().multiModalParts()) {
			if (part.isText()) {
				out.format(Markdown.quoteNonCodeLines(part.text())).newline();
			} else if (part.isImage()) {
				out.format("> ").append("You uploaded a %s.", describeImage(part)).newline();
				if (!rendered) {
					attachImage(out, parent);
					rendered = true;
				}
			} else if (part.isAudioTranscription()) {
				Object text = part.get("text");
				// The pattern match both checks and casts the value; a missing or non-string
				// "text" prints nothing for that part.
				if (text instanceof String transcript) {
					out.format("%s ", MessageLabels.USER_UPLOAD)
							.append("(via voice input)").line()
							.format(transcript).newline();
				}
			} else if (part.isAudioAssetPointer() || part.isRealTimeUserAudioVideoAssetPointer()) {
				// audio parts are not rendered
			} else {
				// Unknown parts go to stderr rather than out, so the rendered output is unchanged
				// and the method still returns HANDLED.
				System.err.format("%nIgnoring unknown multipart content type [%s]%n", part.get("content_type"));
			}
		}
		return Outcome.HANDLED;
	}
}
