package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Takes the message kinds that are left out of a note: it matches when any added predicate matches
 * and writes nothing.
 */
public class RendererChain extends Renderer {

    private final List<Predicate<Message>> predicates = new ArrayList<>();

    public RendererChain() {
        super(message -> false);
    }

    public RendererChain add(Predicate<Message> predicate) {
        predicates.add(predicate);
        return this;
    }

    @Override
    public boolean matches(Message message) {
        return predicates.stream().anyMatch(p -> p.test(message));
    }

    @Override
    public Outcome render(ResponseWriter out, Message message, Conversation parent, ChatKeeper chatkeeper) {
        Logger.debug("not rendering");
        return Outcome.HANDLED;
    }
}
