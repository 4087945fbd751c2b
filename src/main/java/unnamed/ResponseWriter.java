package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The body of the note being written, with its trace sink and the images it embeds.
 */
public class ResponseWriter {

    private final StringBuilder body = new StringBuilder();
    private final Map<String, Set<String>> traceSink = new LinkedHashMap<>();
    private final Set<String> images = new LinkedHashSet<>();
    private final Function<String, String> imageFiles;

    /**
     * @param imageFiles gives, for an asset id, the path in the sync folder (relative to it) that the
     *                   export's file of that asset is copied to, or null when the export lacks it
     */
    public ResponseWriter(Function<String, String> imageFiles) {
        this.imageFiles = imageFiles;
    }

    /**
     * Writes String.format(fmt, args), or fmt as it is when there are no args.
     */
    public ResponseWriter format(String fmt, Object... args) {
        body.append(args.length == 0 ? fmt : fmt.formatted(args));
        return this;
    }

    public ResponseWriter append(String fmt, Object... args) {
        return format(fmt, args);
    }

    public ResponseWriter newline() {
        body.append('\n');
        return this;
    }

    /**
     * Ends the current line if it holds text.
     */
    public ResponseWriter line() {
        if (body.length() > 0 && body.charAt(body.length() - 1) != '\n') newline();
        return this;
    }

    public ResponseWriter with(Consumer<ResponseWriter> consumer) {
        consumer.accept(this);
        return this;
    }

    public Map<String, Set<String>> traceSink() {
        return traceSink;
    }

    /**
     * Takes an image for the note: the relative path of the image in the sync folder for the asset
     * pointer (e.g. "file-service://file-AbC123"), or null when the export lacks it.
     */
    public String image(String assetPointer) {
        if (assetPointer == null) return null;
        int scheme = assetPointer.indexOf("://");
        String file = imageFiles.apply(scheme < 0 ? assetPointer : assetPointer.substring(scheme + 3));
        if (file != null) images.add(file);
        return file;
    }

    /** The relative paths in the sync folder of the images this note embeds. */
    public Set<String> images() {
        return images;
    }

    public int length() {
        return body.length();
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
