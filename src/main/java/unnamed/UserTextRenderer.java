/*
 * Renders a user's text message as a quote, leaving its code lines unquoted, and reports the
 * message handled; the whole text goes through one call.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The user's text, quoted (code blocks left as they are).
 */
public class UserTextRenderer extends Renderer {

	public UserTextRenderer() {
		// Accepts only user messages whose content is text.
		super(message -> message.author().isUser() && message.content().isText());
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("Rendering user text");
		out.line().format(Markdown.quoteNonCodeLines(message.text())).line();
		return Outcome.HANDLED;
	}
}
