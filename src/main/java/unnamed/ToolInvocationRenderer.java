/*
 * Renders any message whose metadata carries a tool-invoking message as one labelled line, that
 * text followed by "...", with line calls before and after it.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

public class ToolInvocationRenderer extends Renderer {

	public ToolInvocationRenderer() {
		super(message -> message.metadata().toolInvokingMessage() != null);
	}

	@Override
	public Renderer.Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("Rendering tool invocation %s", message.id());

		// The label, the text and the ellipsis are built inside the with block, so they stay on a
		// single line.
		out.line().with(b -> b.format("%s ", MessageLabels.TOOL)
				.format(message.metadata().toolInvokingMessage())
				.format("...")
		).line();
		return Outcome.HANDLED;
	}
}
