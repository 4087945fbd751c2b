/*
 * Claims every message whose metadata marks it hidden from the conversation. It writes nothing for
 * it and returns HANDLED.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Messages the chat does not show: nothing is written.
 */
public class HiddenMessageRenderer extends Renderer {

	public HiddenMessageRenderer() {
		// Boolean.TRUE.equals treats a null flag as not hidden, so only an explicit true matches.
		super(message -> Boolean.TRUE.equals(message.metadata().isVisuallyHiddenFromConversation()));
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("not rendering");
		return Outcome.HANDLED;
	}
}
