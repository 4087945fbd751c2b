/*
 * Handles tool messages addressed to the assistant or to all, and consumes many of them without
 * writing anything. Each skip rule returns HANDLED with no output, so the registry stops there and
 * no later renderer sees the message. Messages whose author is named "a8km123" print as a
 * labelled, quoted reasoning block, and anything else is wrapped in a fenced code block.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

public class MarkdownRenderer extends Renderer {
	MarkdownRenderer() {
		// The recipient test ignores case, so "Assistant" or "ALL" also match; a null recipient
		// fails both equalsIgnoreCase checks instead of throwing.
		super(message -> message.author().isTool()
				&& (message.content().isText() || message.content().isStderr() || message.content().isMultiModalText() || message.content().isCode())
				&& ("assistant".equalsIgnoreCase(message.recipient())
					|| "all".equalsIgnoreCase(message.recipient())
		));
	}

	@Override
	public Renderer.Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		// Returning HANDLED here, rather than NOT_HANDLED, is what keeps the message out of the
		// renderers after this one.
		if (message.content().isStderr()) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}
		if (message.content().isMultiModalText()) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}
		if (message.text().isBlank()) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}
		if (new JsonCandidate(message.text()).isJson()) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}
		if ("bio".equals(message.author().rawName())  && "Model set context updated.".equals(message.text())) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}
		if ("dalle.text2im".equals(message.author().rawName())) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}
		if ("t2uay3k.sj1i4kz".equals(message.author().rawName())){
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}

		// This rule tests realAuthor instead of rawName, and it fires only when the text starts
		// with that exact prefix.
		if ("tool:web.search".equals(message.author().realAuthor())&& message.text().startsWith("Context for search results:")) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}

		if (message.author().isTool() && "api_tool.list_resources".equals(message.author().rawName())) {
			Logger.debug("not rendering");
			return Outcome.HANDLED;
		}
		if ("a8km123".equals(message.author().rawName())) {
			// A label line comes first, then the body with its non-code lines quoted, so the
			// reasoning shows as a blockquote.
			out.format("%s ", MessageLabels.REASONING).append("Reasoning...").newline();
			out.format(Markdown.quoteNonCodeLines(message.content().text())).newline();
			Logger.debug("Rendering reasoning");
			return Outcome.HANDLED;
		}

		Logger.debug("Rendering markdown by default");
		// This is the fallback: any message not caught above is printed verbatim between two fence
		// lines.
		out.format("```").newline().format(message.content().text()).newline().format("```").newline();
		return Outcome.HANDLED;
	}

}
