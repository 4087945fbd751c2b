package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Strictness;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a candidate JSON string that can be analyzed to determine
 * whether it contains valid JSON content.
 *
 * <p>The class automatically detects whether the provided string is valid JSON,
 * fixable JSON, or not JSON at all. It supports retrieving the original text,
 * fixed JSON, or parsed JSON object.</p>
 */
public class JsonCandidate {
    /**
     * Enumeration of possible JSON candidate types.
     */
    public enum Kind { NOT_JSON, JSON, FIXED_JSON }

    /**
     * fixedJson is set only when kind is FIXED_JSON.
     */
    private String text;
    private String fixedJson;
    private Kind kind;

    /**
     * Constructs a JsonCandidate from the given text.
     * The text is automatically analyzed to determine its kind.
     *
     * @param text the input string to analyze as JSON
     */
    public JsonCandidate(String text) { 
        this.text = text; 
        this.kind = detectKind();
    }

    /**
     * Returns true if the candidate contains JSON.
     *
     * @return true if the candidate is JSON or fixed JSON
     */
    public boolean isJson() { return kind != Kind.NOT_JSON; }

    /**
     * Returns the original text passed in the constructor.
     *
     * @return original text
     */
    public String getText() { return text; }

    /**
     * Returns the valid JSON string if available.
     * For fixed JSON, returns the version after escape fixes.
     * For non-JSON, returns null.
     *
     * @return JSON string or null if not valid
     */
    public String getJson() {
        return switch(kind) {
            case NOT_JSON -> null;
            case JSON -> text;
            case FIXED_JSON -> fixedJson;
        };
    }

    /**
     * Returns the parsed JSON object if available.
     * If the text cannot be parsed as a JSON object, returns null.
     *
     * @return JsonObject or null if not JSON or parsing fails
     */
    public JsonObject toJsonObject() {
        // Valid JSON that is not an object, such as an array, still yields null here.
        if (!isJson())  return null;
        
        try {
            return JsonParser.parseString(getJson()).getAsJsonObject();
        }
        catch (Exception x) { return null; }
    }

    /**
     * Detects the kind of JSON present in the text.
     * Attempts to parse the JSON and fix common escape errors.
     *
     * @return the detected Kind
     */
    private Kind detectKind() {      
        // Each parse error reporting an invalid escape triggers one repair pass and a reparse. Any
        // other error gives NOT_JSON.
        if (text == null || text.isBlank()) return Kind.NOT_JSON;
        
        String candidate = text;
        int attempts = 1;
        
        while (true) {
            try {
                STRICT_PARSER.fromJson(candidate, JsonElement.class);
                
                if(attempts > 1) {
                    fixedJson = candidate;

                    return Kind.FIXED_JSON;
                }
                
                return Kind.JSON;
                
            } catch (JsonSyntaxException e) {
                Matcher m = INVALID_ESCAPE_PATTERN.matcher(e.getMessage());
                
                if (m.matches()) {
                    int line, col;
                    
                    try {
                        line = Integer.parseInt(m.group("line"));
                        col = Integer.parseInt(m.group("column"));
                    }
                    catch(IllegalArgumentException x) { return Kind.NOT_JSON; }
                                        
                    // Each pass rewrites every escape in the whole text, not only the reported
                    // one.
                    candidate = fixInvalidEscapes(candidate, line, col);
                    attempts++;

                    // Caps the loop at 99 repair passes.
                    if(attempts >= 100) return Kind.NOT_JSON;
                }
                else return Kind.NOT_JSON;
            }
            catch (Exception x) { return Kind.NOT_JSON; }
        }
    }

    /** Strict, so plain text such as a single word is not taken for JSON. */
    private static final Gson STRICT_PARSER = new GsonBuilder().setStrictness(Strictness.LEGACY_STRICT).create();

    /** Regex pattern to detect invalid escape sequences in JSON parsing errors. */
   private static final Pattern INVALID_ESCAPE_PATTERN = Pattern.compile(
       "^.*Invalid escape sequence at line (?<line>\\d+) column (?<column>\\d+).*$",
       Pattern.DOTALL
   );
    
    /**
     * The single-character JSON escapes. 'u' is handled separately.
     */
    private static final Set<Character> VALID_ESCAPES = Set.of('"', '\\', '/', 'b', 'f', 'n', 'r', 't');
    
    /**
     * Tries to fix invalid escape sequences in JSON text.
     * Invalid escape sequences get an 'n' inserted after the backslash as a fallback.
     *
     * @param jsonText input JSON text
     * @return fixed JSON text
     */
    public String fixInvalidEscapes(String jsonText, int line, int column) {
        StringBuilder sb = new StringBuilder();
        boolean inString = false;
        boolean escaping = false;
        StringBuilder unicodeBuffer = new StringBuilder();
        int unicodeRemaining = 0;

        for (int i = 0; i < jsonText.length(); i++) {
            char c = jsonText.charAt(i);

            if (escaping) {
                if (unicodeRemaining > 0) {
                    if (Character.digit(c, 16) != -1) {
                        unicodeBuffer.append(c);
                        if (--unicodeRemaining == 0) {
                            escaping = false;
                            sb.append(unicodeBuffer);
                            unicodeBuffer.setLength(0);
                        }
                    } else {
                        // A short unicode escape becomes "\n" followed by its text, and c is read again.
                        sb.setLength(sb.length() - 1);
                        sb.append("nu").append(unicodeBuffer);
                        unicodeBuffer.setLength(0);
                        unicodeRemaining = 0;
                        escaping = false;
                        i--;
                    }
                } else if (c == 'u') {
                    sb.append(c);
                    unicodeRemaining = 4;
                } else if (VALID_ESCAPES.contains(c)) {
                    sb.append(c);
                    escaping = false;
                } else {
                    sb.append("n").append(c);
                    escaping = false;
                }
            } else {
                if (c == '\\') {
                    if (inString) {
                        escaping = true;
                        sb.append(c);
                    } else {
                        sb.append("\n");
                    }
                } else if (c == '"') {
                    // Escaped quotes are consumed in the escaping branch, so only bare quotes
                    // toggle string state.
                    inString = !inString;
                    sb.append(c);
                } else {
                    sb.append(c);
                }
            }
        }

        // A backslash left open at the end is completed as "\n".
        if (escaping) {
            sb.append("n");
        } else if (unicodeRemaining > 0) {
            sb.append("n");
        }

        return sb.toString();
    }

}
