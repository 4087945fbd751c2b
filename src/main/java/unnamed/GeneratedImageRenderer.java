/*
 * Embeds images that a tool produced. The matcher takes tool-authored multimodal messages with at
 * least one image part, and render hands the work to ContentRenderer.attachImage.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Images that a tool generated, embedded in the note.
 */
public class GeneratedImageRenderer extends ContentRenderer {

	public GeneratedImageRenderer() {
		// A tool message whose parts are all text fails anyMatch, so this renderer does not match
		// it.
		super(message -> message.author().isTool() && message.content().isMultiModalText()
				&& message.content().multiModalParts().stream().anyMatch(part -> part.isImage()));
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("Rendering generated image");
		// attachImage finds the message by the current trace id, not by the message argument, so
		// the trace scope has to name this message.
		attachImage(out, parent);
		return Outcome.HANDLED;
	}
}
