/*
 * Renders a text message that the assistant addressed to "all" in any letter case. The matcher
 * given to Renderer selects these messages, and render writes their Markdown into the note with
 * every heading moved one level down.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The assistant's text to the reader, as Markdown with its headings one level down.
 */
public class AssistantTextRenderer extends Renderer {

	public AssistantTextRenderer() {
		// AssistantToToolRenderer uses the same author and content tests but negates the recipient
		// test, so each assistant text message matches exactly one of the two.
		super(message -> message.author().isAssistant() && message.content().isText()
				&& "all".equalsIgnoreCase(message.recipient()));
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("Rendering assistant text");
		// The first line() starts the text on a fresh line. The closing line() ends the last line
		// only if it holds text, so it never adds a blank line.
		out.line().format(Markdown.demoteHeadings(Markdown.render(message))).line();
		return Outcome.HANDLED;
	}
}
