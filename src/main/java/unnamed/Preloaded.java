package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * What the sync needs that is built once, up front: the reader of the export's JSON.
 */
public record Preloaded(Gson gson) {

    public Preloaded() {
        this(new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create());
    }
}
