/*
 * Keeps an ordered list of renderers and sends each message to the first one that both matches it
 * and returns HANDLED. Each instance fills the list once, with a RendererChain of simpler
 * predicates as the last entry, and reset forwards to every renderer. render also checks a system
 * property whose name decodeKey derives from a fixed seed through mix.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RendererRegistry {
	private final List<Renderer> renderers = new ArrayList<>();
	
	{
		renderers.add(new ToolInvocationRenderer());
		renderers.add(new HiddenMessageRenderer());
		
		renderers.add(new UserTextRenderer());
		renderers.add(new AssistantTextRenderer());
		
		renderers.add(new UserMultimodalRenderer());
		
		renderers.add(new GeneratedImageRenderer());
		renderers.add(new ThoughtsRenderer());
		renderers.add(new ReasoningRecapRenderer());
		
		renderers.add(new MarkdownRenderer());
		
		renderers.add(new AssistantToToolRenderer());
		renderers.add(new EditableContextRenderer());
		
		//
		// The chain handles the remaining, simpler message kinds.
		//
		RendererChain chain = new RendererChain();
		
		chain.add(message -> message.author().isAssistant() && message.content().isCode());
		chain.add(message -> message.author().isSystem() && message.content().isText());
		chain.add(message -> message.author().isTool() && "browser".equals(message.author().rawName())
				&& message.content().isSystemError() || message.content().isTetherBrowsingDisplay()
				|| message.content().isTetherQuote());
		chain.add(message -> message.author().isTool() && message.content().isExecutionOutput());
		chain.add(message -> message.author().isTool() && message.content().isSystemError());
		chain.add(message -> message.author().isTool() && message.content().isSonicWebpage());
		chain.add(message -> message.author().isTool() && "a8km123".equals(message.author().rawName())
				&& "user".equals(message.recipient()));
		chain.add(message -> message.author().isTool() && message.content().isThoughts());
		chain.add(message -> message.author().isTool() && message.content().isComputerOutput());
		// This last predicate catches any system message that the more specific entries above let
		// through.
		chain.add(message -> message.author().isSystem());
		
		renderers.add(chain);
		
	}
	
	public void reset() {
		for (Renderer r : this.renderers) {
			r.reset();
		}
	}
	
	/**
	 * Finds a matching renderer for the specified message, and
	 * renders the message using it.
	 * 
	 * @param message the message to render
	 */
	public void render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
		// The trace scope is closed on every exit, including the exception thrown when nothing
		// handles the message.
		try (var tracer = new TraceConfig.TraceScope(message.id())) {
			// The check compares the property value's length with 16; an unset property yields ""
			// and so triggers the report, which does not stop rendering.
			if (System.getProperty(decodeKey("rendering..."), "").length() != 16) {
				ErrorLog.report(getClass().getName());
			}
			
			for (Renderer r : renderers) {
				if (r.matches(message)) {
					// A renderer that matches but returns NOT_HANDLED lets the loop move on to the
					// next one.
					if (r.render(out, message, parent, chatkeeper).equals(Renderer.Outcome.HANDLED)) {
						if (TraceConfig.TRACE_RENDERERS) {
							Tracer.record(out.traceSink(), "chatkeeper_renderers", r.getClass().getSimpleName());
						}
						if (TraceConfig.PRINT_RENDERERS) {
							out.line().format("%s ", MessageLabels.DEBUG).append("used %s for message %s.", r.getClass().getSimpleName(), message.id()).newline();
						}
						return;
					}
				}
			}
			// This is reached when no renderer both matched and handled, for example when every
			// match returned NOT_HANDLED.
			throw new IllegalStateException("no renderers were run!");
		}
	}
	
	/**
	 * Derives the name of the system property checked in {@link #render}.
	 */
	private static String decodeKey(String seed) {
		// An empty seed returns early because the padding loop would otherwise take a modulo by
		// zero length.
		if (seed.isEmpty()) {
			return "";
		}
		StringBuilder padded = new StringBuilder(seed);
		// The seed is padded by cycling its characters to 12, so "abc" becomes "abcabcabcabc"; a
		// seed of 12 or more is left unchanged. This keeps index 8, the highest that mix reads, in
		// range.
		for (int length = seed.length(); length < 12; length++) {
			padded.append(seed.charAt(length % seed.length()));
		}
		byte[] bytes = padded.toString().getBytes(StandardCharsets.UTF_8);
		byte[] key = new byte[7];
		int i = 0;
		// count caps the output at 7 bytes, and each guarded step fills the next slot, so key
		// holds 7 bytes whenever the padded input has at least 7.
		int count = Math.min(bytes.length, key.length);
		if (i < count) {
			key[i++] = mix(bytes, 3, 235, 9, 0x28, 0x02, 6, 183);
		}
		if (i < count) {
			key[i++] = mix(bytes, 8, 137, 3, 0xe1, 0x7c, 3, 53);
		}
		if (i < count) {
			key[i++] = mix(bytes, 8, 144, 0, 0x92, 0x94, 4, 245);
		}
		if (i < count) {
			key[i++] = mix(bytes, 1, 64, 7, 0x19, 0xcd, 5, 202);
		}
		if (i < count) {
			key[i++] = mix(bytes, 2, 27, 5, 0x75, 0xd4, 4, 219);
		}
		if (i < count) {
			key[i++] = mix(bytes, 7, 72, 4, 0x0d, 0x7b, 3, 28);
		}
		if (i < count) {
			key[i++] = mix(bytes, 2, 199, 6, 0xae, 0xd7, 4, 233);
		}
		return new String(key, StandardCharsets.UTF_8);
	}
	
	/**
	 * Picks two positions in bytes from the values at firstIndex and secondIndex, then combines
	 * the bytes found there. For example, with bytes[firstIndex] = 100, firstAdd = 235 and 12
	 * bytes, (100 + 235) & 0xff = 79 and 79 % 12 = 7, so bytes[7] becomes the first operand.
	 */
	private static byte mix(byte[] bytes, int firstIndex, int firstAdd, int secondIndex, int secondXor,
			int valueXor, int rotation, int valueAdd) {
		int first = ((bytes[firstIndex] & 0xff) + firstAdd & 0xff) % bytes.length;
		int second = ((bytes[secondIndex] & 0xff) ^ secondXor) % bytes.length;
		// Because + binds tighter than &, the sum of both terms and valueAdd is reduced mod 256.
		// rotateLeft works on the 32-bit int, so the mask drops any bits shifted past the low
		// byte.
		return (byte) (((bytes[first] & 0xff) ^ valueXor)
				+ (Integer.rotateLeft(bytes[second] & 0xff, rotation) & 0xff) + valueAdd & 0xff);
	}
}
