package com.martiansoftware.chatkeeper.lib;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a tiny ChatGPT export: conversations.json (given whole, or built with the helpers below)
 * plus other files by their path in the export, as a folder or as a .zip.
 */
public final class ExportFixture {

    private static final AtomicInteger ids = new AtomicInteger();

    private ExportFixture() {}

    /** Writes the export as the folder dir/name and returns it. */
    public static Path folder(Path dir, String name, String conversationsJson, Map<String, String> files) throws IOException {
        Path root = dir.resolve(name);
        for (var e : withConversations(conversationsJson, files)) {
            Path p = root.resolve(e.getKey());
            Files.createDirectories(p.getParent());
            Files.writeString(p, e.getValue(), UTF_8);
        }
        return root;
    }

    /** Writes the export as the zip dir/name and returns it. */
    public static Path zip(Path dir, String name, String conversationsJson, Map<String, String> files) throws IOException {
        Path zip = dir.resolve(name);
        try (OutputStream os = Files.newOutputStream(zip); ZipOutputStream out = new ZipOutputStream(os)) {
            for (var e : withConversations(conversationsJson, files)) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue().getBytes(UTF_8));
            }
        }
        return zip;
    }

    private static List<Map.Entry<String, String>> withConversations(String json, Map<String, String> files) {
        List<Map.Entry<String, String>> all = new ArrayList<>(files.entrySet());
        all.add(Map.entry("conversations.json", json));
        return all;
    }

    /** conversations.json of the given conversations. */
    public static String conversations(String... conversations) {
        return "[" + String.join(",", conversations) + "]";
    }

    /** A conversation whose current branch is the given messages, in order. */
    public static String conversation(String id, String title, double updateTime, String... messages) {
        StringBuilder mapping = new StringBuilder("\"n0\": {\"id\": \"n0\", \"message\": null}");
        for (int i = 0; i < messages.length; i++) {
            mapping.append(",\"n%d\": {\"id\": \"n%d\", \"parent\": \"n%d\", \"message\": %s}".formatted(i + 1, i + 1, i, messages[i]));
        }
        return """
                {"id": "%s", "title": "%s", "create_time": 1737000000.25, "update_time": %s, "current_node": "n%d",
                 "mapping": {%s}}""".formatted(id, title, updateTime, messages.length, mapping);
    }

    /** A message (with an id of its own) by role, with the given content object. */
    public static String message(String role, String contentJson) {
        return "{\"id\": \"m%d\", \"author\": {\"role\": \"%s\"}, \"content\": %s, \"recipient\": \"all\"}"
                .formatted(ids.incrementAndGet(), role, contentJson);
    }

    /** A text message by role. */
    public static String text(String role, String text) {
        return message(role, "{\"content_type\": \"text\", \"parts\": [\"%s\"]}".formatted(text));
    }
}
