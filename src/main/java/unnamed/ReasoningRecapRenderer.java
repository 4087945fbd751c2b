/*
 * Claims messages whose content type is exactly "reasoning_recap". It writes nothing for them,
 * only a debug line, and returns HANDLED.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The reasoning recap (e.g. "Thought for 8s"): nothing is written.
 */
public class ReasoningRecapRenderer extends Renderer {

	public ReasoningRecapRenderer() {
		// A null content type fails equals on the literal, so it does not match.
		super(message -> "reasoning_recap".equals(message.content().contentType()));
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("not rendering");
		return Outcome.HANDLED;
	}
}
