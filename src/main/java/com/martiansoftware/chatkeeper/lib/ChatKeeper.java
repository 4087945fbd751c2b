package com.martiansoftware.chatkeeper.lib;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.MalformedInputException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.ProviderNotFoundException;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import org.fusesource.jansi.Ansi;

import unnamed.RendererRegistry;
import unnamed.ResponseWriter;

/**
 * The sync: writes one Markdown note per conversation of the export into the sync folder, and
 * rewrites a note only when its conversation has been updated since. Notes are recognized by the
 * chatkeeper_id in their front matter, so a note the user has moved is updated where it lies.
 */
public class ChatKeeper {

    private static final String FENCE = "---";
    /** In chars; 80 stays below the usual 255-byte file name limit even for 3-byte UTF-8 chars. */
    private static final int MAX_NAME = 80;
    /** Writes YAML double-quoted scalars; HTML escaping is off so "'" stays readable. */
    private static final Gson YAML_STRINGS = Preloader.INSTANCE.gson().newBuilder().disableHtmlEscaping().create();

    private final SyncOptions options;
    private Path folder;
    private RendererRegistry registry;
    /** The export's files by file name, for finding an asset's file by the prefix of its name. */
    private final TreeMap<String, Path> exportFiles = new TreeMap<>();
    /** The export's file of each image path (relative to the sync folder) handed out to renderers. */
    private final Map<String, Path> imageSources = new HashMap<>();
    /** Lower-cased paths of the notes of this run, so two conversations never share a note. */
    private final Set<String> claimed = new HashSet<>();
    private int created, updated, unchanged, skipped;

    /** A note in the sync folder: its chatkeeper_id and chatkeeper_updated values, and where it lies. */
    private record Note(String id, String updated, Path path) {}

    public ChatKeeper(SyncOptions options) {
        this.options = options;
    }

    /**
     * Runs the sync, printing a line per note written and a summary.
     * @return the exit code: 0, or 1 when the export or the sync folder is unusable (said on
     *         System.err in one line)
     */
    public int run() throws IOException {
        Path export = options.getExportPath();
        folder = options.getSyncFolder();
        exportFiles.clear();
        imageSources.clear();
        claimed.clear();
        created = updated = unchanged = skipped = 0;
        if (export == null || !Files.exists(export)) return fail("export not found: " + export);
        if (folder == null) return fail("no sync folder given");
        if (Files.exists(folder) && !Files.isDirectory(folder)) return fail("sync folder is not a folder: " + folder);
        if (Files.isDirectory(export)) return sync(export);
        FileSystem zip;
        try {
            zip = FileSystems.newFileSystem(export);
        } catch (ProviderNotFoundException | ZipException e) {
            return fail("export is neither a folder nor a .zip: " + export);
        }
        try (zip) {
            return sync(zip.getPath("/"));
        }
    }

    private static int fail(String message) {
        System.err.println("Error: " + message);
        return 1;
    }

    private int sync(Path root) throws IOException {
        Path json = root.resolve("conversations.json");
        if (!Files.isRegularFile(json)) {
            try (Stream<Path> dirs = Files.list(root)) {
                json = dirs.map(d -> d.resolve("conversations.json")).filter(Files::isRegularFile).findFirst().orElse(null);
            }
        }
        if (json == null) return fail("no conversations.json in the export: " + options.getExportPath());
        Conversation[] conversations;
        try (Reader in = Files.newBufferedReader(json, UTF_8)) {
            conversations = Preloader.INSTANCE.gson().fromJson(in, Conversation[].class);
        } catch (JsonParseException e) {
            conversations = null;
        }
        if (conversations == null) return fail("conversations.json of the export cannot be read: " + options.getExportPath());

        try (Stream<Path> files = Files.walk(root)) {
            files.filter(Files::isRegularFile).forEach(f -> exportFiles.putIfAbsent(f.getFileName().toString(), f));
        }
        Map<String, Note> notes = options.isSkipPrescan() ? Map.of() : prescan();
        registry = new RendererRegistry();
        for (Conversation c : conversations) {
            if (c == null || c.id() == null) {
                System.err.println("Warning: skipped a conversation without an id");
                skipped++;
            } else {
                sync(c, notes);
            }
        }

        String summary = "%d new, %d updated, %d unchanged%s.".formatted(created, updated, unchanged,
                skipped > 0 ? ", " + skipped + " skipped" : "");
        System.out.println(options.isDryRun() ? "Dry run, nothing written: " + summary : summary);
        return 0;
    }

    private void sync(Conversation c, Map<String, Note> notes) throws IOException {
        String id = c.id();
        String title = c.title() == null || c.title().isBlank() ? "Untitled" : c.title().strip();
        String updatedAt = iso(c.updateTime() != null ? c.updateTime() : c.createTime());
        Note found = notes.get(id);
        Path target = found != null ? found.path() : defaultPath(id, title);
        if (options.isSkipPrescan()) {
            Note there = readNote(target);
            found = there != null && id.equals(there.id()) ? there : null;
        }
        claimed.add(key(target));
        if (found != null && !options.isResyncAll() && Objects.equals(found.updated(), updatedAt)) {
            unchanged++;
            return;
        }

        String rel = folder.relativize(target).toString();
        if (options.isDryRun()) {
            System.out.println(Ansi.ansi().render((found == null ? "@|green Would write new:|@ " : "@|cyan Would update:|@ ") + rel));
        } else {
            String text;
            ResponseWriter out = new ResponseWriter(this::imageFile);
            try {
                text = note(c, id, title, updatedAt, out);
            } catch (RuntimeException e) {
                System.err.println("Warning: skipped \"" + title + "\", it cannot be rendered: " + e);
                skipped++;
                return;
            }
            Files.createDirectories(target.getParent());
            Files.writeString(target, text, UTF_8);
            copyImages(out.images());
            System.out.println(Ansi.ansi().render((found == null ? "@|green New:|@ " : "@|cyan Updated:|@ ") + rel));
        }
        if (found == null) created++;
        else updated++;
    }

    /** Renders the note: front matter (filled in part by rendering), heading, messages. */
    private String note(Conversation c, String id, String title, String updatedAt, ResponseWriter out) {
        registry.reset();
        for (Message m : c.messages()) {
            int before = out.length();
            registry.render(out, m, c, this);
            if (out.length() > before) out.line().newline();
        }
        StringBuilder sb = new StringBuilder(FENCE).append('\n')
                .append("chatkeeper_id: ").append(id).append('\n')
                .append("chatkeeper_title: ").append(YAML_STRINGS.toJson(title)).append('\n')
                .append("chatkeeper_created: ").append(iso(c.createTime())).append('\n')
                .append("chatkeeper_updated: ").append(updatedAt).append('\n');
        out.traceSink().forEach((key, values) -> {
            sb.append(key).append(":\n");
            values.forEach(v -> sb.append("  - ").append(YAML_STRINGS.toJson(v)).append('\n'));
        });
        sb.append(FENCE).append('\n').append("# ").append(title.replaceAll("\\s+", " ")).append("\n\n");
        String body = out.toString().stripTrailing();
        return sb.append(body).append(body.isEmpty() ? "" : "\n").toString();
    }

    /** Epoch seconds as an ISO instant (to the millisecond), or "" for none. */
    private static String iso(Double epochSeconds) {
        return epochSeconds == null ? "" : Instant.ofEpochMilli(Math.round(epochSeconds * 1000)).toString();
    }

    /**
     * The path for a new note of the conversation: its title as a file name in the sync folder, with
     * the start of the id added when another conversation's note (or any other file) has that name.
     */
    private Path defaultPath(String id, String title) throws IOException {
        String name = title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").strip();
        if (name.length() > MAX_NAME) {
            name = name.substring(0, Character.isHighSurrogate(name.charAt(MAX_NAME - 1)) ? MAX_NAME - 1 : MAX_NAME).strip();
        }
        name = name.replaceAll("^[.\\s]+|[.\\s]+$", "");
        if (name.isEmpty()) name = "Untitled";
        Path path = folder.resolve(name + ".md");
        Note there = readNote(path);
        if (claimed.contains(key(path)) || (Files.exists(path) && (there == null || !id.equals(there.id())))) {
            path = folder.resolve(name + " (" + id.substring(0, Math.min(8, id.length())) + ").md");
        }
        return path;
    }

    private static String key(Path path) {
        return path.toAbsolutePath().normalize().toString().toLowerCase(Locale.ROOT);
    }

    /** The notes in the sync folder that name a conversation, by chatkeeper_id. */
    private Map<String, Note> prescan() throws IOException {
        Map<String, Note> notes = new HashMap<>();
        if (!Files.isDirectory(folder)) return notes;
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(folder)) {
            paths = walk.filter(p -> p.getFileName().toString().endsWith(".md") && Files.isRegularFile(p)).toList();
        }
        for (Path p : paths) {
            Note n = readNote(p);
            if (n.id() != null) notes.putIfAbsent(n.id(), n);
        }
        return notes;
    }

    /** The note at path, as its front matter names it (null values when it names nothing), or null if no such file. */
    private static Note readNote(Path path) throws IOException {
        if (!Files.isRegularFile(path)) return null;
        Map<String, String> values = new HashMap<>();
        try (BufferedReader in = Files.newBufferedReader(path, UTF_8)) {
            String line = in.readLine();
            if (line != null && line.strip().equals(FENCE)) {
                while ((line = in.readLine()) != null && !line.strip().equals(FENCE)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        values.put(line.substring(0, colon).strip(),
                                line.substring(colon + 1).strip().replaceAll("^([\"'])(.*)\\1$", "$2"));
                    }
                }
            }
        } catch (MalformedInputException e) {
            // not UTF-8, so not a note of ours
        }
        return new Note(values.get("chatkeeper_id"), values.get("chatkeeper_updated"), path);
    }

    /**
     * For ResponseWriter: the path in the sync folder of the asset's image file, i.e. of the export's
     * file whose name starts with the asset id, or null when the export has none.
     */
    private String imageFile(String assetId) {
        for (Map.Entry<String, Path> e : exportFiles.tailMap(assetId).entrySet()) {
            String name = e.getKey();
            if (!name.startsWith(assetId)) return null;
            if (name.length() == assetId.length() || !Character.isLetterOrDigit(name.charAt(assetId.length()))) {
                String rel = "images/" + name;
                imageSources.put(rel, e.getValue());
                return rel;
            }
        }
        return null;
    }

    private void copyImages(Set<String> images) throws IOException {
        for (String rel : images) {
            Path source = imageSources.get(rel);
            Path target = folder.resolve(rel);
            if (source == null || (Files.exists(target) && Files.size(target) == Files.size(source))) continue;
            Files.createDirectories(target.getParent());
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
