package com.martiansoftware.openai.chatgpt.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One conversation of the export's conversations.json, read by gson. The shown conversation is the
 * branch from currentNode up through parent to the root; other branches in mapping are not shown.
 */
public record Conversation(String id, String conversationId, String title, Double createTime, Double updateTime,
                           String currentNode, Map<String, Node> mapping) {

    public record Node(String id, String parent, Message message) {}

    public String id() {
        return id != null ? id : conversationId;
    }

    /**
     * The messages of the current branch, root first; nodes without a message are skipped.
     */
    public List<Message> messages() {
        List<Message> result = new ArrayList<>();
        if (mapping == null) return result;
        Node node = currentNode == null ? null : mapping.get(currentNode);
        while (node != null) {
            if (node.message() != null) result.add(node.message());
            node = node.parent() == null ? null : mapping.get(node.parent());
        }
        Collections.reverse(result);
        return result;
    }
}
