/*
 * Checks the pieces that message rendering rests on: AnnotatedText turning reference spans into
 * links, RendererRegistry's first-handler-wins dispatch, Markdown heading demotion and quoting,
 * and JsonCandidate repairing bad escapes. Messages are parsed from JSON with the Preloader's
 * Gson. render() wraps a single message in a one-node Conversation, which makes that message the
 * current node.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.martiansoftware.chatkeeper.lib.Preloader;
import com.martiansoftware.chatkeeper.lib.ChatKeeper;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;
import com.martiansoftware.openai.chatgpt.types.Message.ContentReference;
import com.martiansoftware.openai.chatgpt.types.Message.ContentReference.Source;

/**
 * The rules that rendering rests on.
 */
class RulesTest {

    private static Message message(String json) {
        return Preloader.INSTANCE.gson().fromJson(json, Message.class);
    }

    private static String render(RendererRegistry registry, Message m) {
        var out = new ResponseWriter(id -> null);
        // The ResponseWriter's lookup returns null for every id. The conversation's current node
        // and its only mapping entry are the message itself.
        registry.render(out, m, new Conversation("c", null, "t", 0.0, 0.0, m.id(), Map.of(m.id(), new Conversation.Node(m.id(), null, m))), null);
        return out.toString();
    }

    @Test
    void annotatedTextLinksReferencesAndCitationsAndListsEachSourceOnce() {
        var a = new Source("A", "https://a.example", null);
        var b = new Source("B", "https://b.example", "Bee");
        // Offsets index this original string: [1] spans 2..5, [2] spans 8..11 and {c} spans
        // 14..17.
        var text = new AnnotatedText("x [1] y [2] z {c} end");
        // A reference with alt text is replaced by that text, not by links.
        text.addReference(new ContentReference("[1]", 2, 5, "(alt A)", null, List.of(a), null));
        text.addCitations(List.of(new Message.Citation(14, 17, a)));
        // The sources in this list are linked in the order given, B before A.
        text.addReference(new ContentReference("[2]", 8, 11, null, null, null, List.of(b, a)));
        // A zero-length reference at 0 leaves the visible text unchanged.
        text.addReference(new ContentReference(" ", 0, 0, null, null, null, List.of(b)));
        assertEquals("x (alt A) y ([B](https://b.example), [A](https://a.example)) z ([A](https://a.example)) end", text.toString());
        // A is referenced three times but is listed once.
        assertEquals(List.of("https://a.example", "https://b.example"), List.copyOf(text.sources().keySet()));
    }

    @Test
    void theFirstRendererThatHandlesAMessageWins() throws Exception {
        var registry = new RendererRegistry();
        String hiddenUser = """
                {"id":"h","author":{"role":"user"},"content":{"content_type":"text","parts":["secret"]},
                 "metadata":{"is_visually_hidden_from_conversation":true}}""";
        // A user message hidden by its metadata renders nothing; with the flag false it renders as
        // a quote.
        assertEquals("", render(registry, message(hiddenUser)));
        assertEquals("> shown\n", render(registry, message(hiddenUser.replace("true", "false").replace("secret", "shown"))));

        // The renderer list is private, so reflection inserts a renderer at its front that writes
        // output and still declines.
        var field = RendererRegistry.class.getDeclaredField("renderers");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") var renderers = (List<Renderer>) field.get(registry);
        renderers.add(0, new Renderer(m -> true) {
            @Override
            public Outcome render(ResponseWriter out, Message m, Conversation c, ChatKeeper k) {
                out.format("declined ");
                return Outcome.NOT_HANDLED;
            }
        });
        // The declining renderer's text stays in the output and the next renderer still runs, so
        // declining does not end dispatch.
        assertEquals("declined \n> shown\n", render(registry, message(hiddenUser.replace("true", "false").replace("secret", "shown"))));

        var unknown = message("""
                {"id":"u","author":{"role":"user"},"content":{"content_type":"new_kind"}}""");
        // A content type that no renderer handles makes render throw.
        assertThrows(IllegalStateException.class, () -> render(new RendererRegistry(), unknown));
    }

    @Test
    void demoteHeadingsMovesEachHeadingOneLevelDown() {
        // A level-six heading stays at six, and a line of seven hashes is not a heading, so it is
        // left as is.
        assertEquals("## A\ntext\n###### six\n####### seven", Markdown.demoteHeadings("# A\ntext\n###### six\n####### seven"));
        // B underlined with = becomes a level-two setext heading. C and D under --- are joined
        // into ### C D. The # inside the fence is untouched.
        assertEquals("B\n-\n### C D\n```\n# code\n```", Markdown.demoteHeadings("B\n=\nC\nD\n---\n```\n# code\n```"));
    }

    @Test
    void quoteNonCodeLinesLeavesCodeAlone() {
        // A line holding only whitespace is not quoted.
        assertEquals("  \n", Markdown.quoteNonCodeLines("  \n"));
        // The ~~~ does not close the ``` fence, so x stays code. Four-space indented lines are not
        // quoted, and a final newline is added.
        assertEquals("> a\n```\nx\n~~~\n```\n> b\n    indented\n> c\n",
                Markdown.quoteNonCodeLines("a\n```\nx\n~~~\n```\nb\n    indented\nc"));
    }

    @Test
    void jsonCandidateRepairsInvalidEscapes() {
        // The Java literal holds C:\dir with one backslash, which is an invalid JSON escape. After
        // repair, the value reads C:, a newline, then dir.
        var fixed = new JsonCandidate("{\"path\": \"C:\\dir\"}");
        assertTrue(fixed.isJson());
        assertEquals("C:\ndir", fixed.toJsonObject().get("path").getAsString());
        // Plain text that is not JSON is reported as not JSON rather than repaired.
        assertFalse(new JsonCandidate("tool says hi").isJson());
    }
}
