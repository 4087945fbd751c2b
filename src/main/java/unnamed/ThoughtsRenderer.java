/*
 * Renders an assistant's reasoning as a "Reasoning..." line under the REASONING label, followed by
 * each non-blank thought summary as a quote, and reports the message handled.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The assistant's thoughts: the REASONING label and the quoted summaries.
 */
public class ThoughtsRenderer extends Renderer {

	public ThoughtsRenderer() {
		// Accepts only assistant messages whose content is thoughts.
		super(message -> message.author().isAssistant() && message.content().isThoughts());
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("Rendering thoughts");
		out.line().format("%s ", MessageLabels.REASONING).append("Reasoning...").newline();
		for (var thought : message.content().thoughts()) {
			// Null or blank summaries are skipped; the null test comes first, so isBlank is never
			// called on null.
			if (thought.summary() != null && !thought.summary().isBlank()) {
				out.format(Markdown.quoteNonCodeLines(thought.summary())).line();
			}
		}
		return Outcome.HANDLED;
	}
}
