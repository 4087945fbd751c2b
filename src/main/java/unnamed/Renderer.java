/*
 * Base for message renderers: a predicate decides whether a renderer applies, and render writes
 * the message and reports whether it consumed it.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.function.Predicate;

public abstract class Renderer
{
	public enum Outcome {
		HANDLED,
		NOT_HANDLED
	}
	
	/**
	 * Fixed at construction and consulted by matches.
	 */
	private final Predicate<Message> _matcher;
	
	Renderer(Predicate<Message> matcher)
	{
		this._matcher = matcher;
	}
	
	/**
	 * Does nothing by default; subclasses that keep state can override it.
	 */
	public void reset() {
		
	}
	
	public boolean matches(Message message)
	{
		return this._matcher.test(message);
	}
	
	public abstract Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper);
}
