/*
 * Gson-mapped records for one message: its author, content, metadata and recipient. The text and
 * metadata accessors return "" and Metadata.EMPTY when the JSON lacks them, so callers need no
 * null checks. The content-type and role tests compare against fixed strings. Content.text picks
 * its source in a fixed order: parts first, then thoughts, then the first non-null of text, result
 * and content.
 */
package com.martiansoftware.openai.chatgpt.types;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A message of a conversation, read by gson (field names in snake_case).
 */
public record Message(String id, Author author, Content content, Metadata metadata, String recipient) {

    /**
     * A message without content gives "", never null.
     */
    public String text() {
        return content == null ? "" : content.text();
    }

    /**
     * Replaces the record accessor, so the object is never null, though its own fields may be.
     */
    public Metadata metadata() {
        return metadata == null ? Metadata.EMPTY : metadata;
    }

    /**
     * Each role test calls equals on the literal, so a null role makes all four false.
     */
    public record Author(String role, String name, Map<String, Object> metadata) {

        public boolean isUser() {
            return "user".equals(role);
        }

        public boolean isAssistant() {
            return "assistant".equals(role);
        }

        public boolean isSystem() {
            return "system".equals(role);
        }

        public boolean isTool() {
            return "tool".equals(role);
        }

        public String rawName() {
            return name;
        }

        /**
         * The JSON map value is cast, so a non-string real_author throws ClassCastException; when
         * the key or the map is absent, the result is null.
         */
        public String realAuthor() {
            return metadata == null ? null : (String) metadata.get("real_author");
        }
    }

    public record Content(String contentType, List<Object> parts, String language, String text, String result,
                          String url, String domain, String title, List<Thought> thoughts, String content,
                          String userProfile, String userInstructions, String modelSetContext) {

        public record Thought(String summary, String content) {}

        /**
         * Calling equals on the constant means a null contentType matches no type.
         */
        private boolean isType(String type) {
            return type.equals(contentType);
        }

        public boolean isText() {
            return isType("text");
        }

        public boolean isCode() {
            return isType("code");
        }

        public boolean isStderr() {
            return isType("stderr");
        }

        public boolean isMultiModalText() {
            return isType("multimodal_text");
        }

        public boolean isSystemError() {
            return isType("system_error");
        }

        public boolean isTetherBrowsingDisplay() {
            return isType("tether_browsing_display");
        }

        public boolean isTetherQuote() {
            return isType("tether_quote");
        }

        public boolean isExecutionOutput() {
            return isType("execution_output");
        }

        public boolean isSonicWebpage() {
            return isType("sonic_webpage");
        }

        public boolean isThoughts() {
            return isType("thoughts");
        }

        public boolean isComputerOutput() {
            return isType("computer_output");
        }

        /**
         * The content as text: the joined text parts, or the field that carries this kind's text.
         */
        public String text() {
            // parts wins even when none of them is text: ["a", an image object, "b"] gives "ab",
            // and a parts list with no strings gives "" even if the text field is set.
            if (parts != null) {
                return multiModalParts().stream().filter(MultiModalPart::isText).map(MultiModalPart::text)
                        .collect(Collectors.joining());
            }
            // Thoughts are joined by a blank line, and a null thought content counts as "":
            // contents "x" and null give "x\n\n".
            if (thoughts != null) {
                return thoughts.stream().map(t -> t.content() == null ? "" : t.content()).collect(Collectors.joining("\n\n"));
            }
            // When neither parts nor thoughts are present, the first non-null of text, result and
            // content is used, in that order.
            for (String s : new String[] {text, result, content}) {
                if (s != null) return s;
            }
            return "";
        }

        public List<MultiModalPart> multiModalParts() {
            // Each call wraps the raw parts in new MultiModalPart objects.
            return parts == null ? List.of() : parts.stream().map(MultiModalPart::new).toList();
        }
    }

    public record Metadata(ContentReference[] contentReferences, List<Citation> citations, String toolInvokingMessage,
                           Boolean isVisuallyHiddenFromConversation) {

        /**
         * One shared instance with every field null.
         */
        static final Metadata EMPTY = new Metadata(null, null, null, null);
    }

    /**
     * The span [startIx, endIx) of the message text that cites the source in metadata.
     */
    public record Citation(Integer startIx, Integer endIx, ContentReference.Source metadata) {}

    /**
     * These indices are named startIdx and endIdx, while Citation uses startIx and endIx; both
     * follow the JSON field names.
     */
    public record ContentReference(String matchedText, Integer startIdx, Integer endIdx, String alt, String type,
                                   List<Source> items, List<Source> sources) {

        /**
         * The same Source type serves as Citation.metadata.
         */
        public record Source(String title, String url, String attribution) {}
    }
}
