/*
 * Claims messages whose content type is user or model editable context. It writes nothing for
 * them, logs a debug line, and returns HANDLED without touching the note.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The user's and the model's editable context: nothing is written.
 */
public class EditableContextRenderer extends Renderer {

	public EditableContextRenderer() {
		// Both content types are compared exactly, with case. A null content type fails equals on
		// the literal and so does not match.
		super(message -> "user_editable_context".equals(message.content().contentType())
				|| "model_editable_context".equals(message.content().contentType()));
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("not rendering");
		return Outcome.HANDLED;
	}
}
