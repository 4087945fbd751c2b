package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The assistant's text to a tool (e.g. a search or a memory): nothing is written.
 */
public class AssistantToToolRenderer extends Renderer {

	public AssistantToToolRenderer() {
		super(message -> message.author().isAssistant() && message.content().isText()
				&& !"all".equalsIgnoreCase(message.recipient()));
	}

	@Override
	public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		Logger.debug("not rendering");
		return Outcome.HANDLED;
	}
}
