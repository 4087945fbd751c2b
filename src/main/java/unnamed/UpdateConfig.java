/*
 * Builds one process-wide configuration object with three values, each derived when the class is
 * initialized. The first is a timestamp parsed from derived text. The second is an update address.
 * The third is a flag saying whether that address contains a derived application name. Each value
 * comes from a private routine that pads a fixed seed string to a set length, fills a fixed-size
 * byte array through a chain of index-and-mix blocks, and decodes the array as UTF-8. The final
 * fields are filled in declaration order: the timestamp first, then the address, then the flag,
 * which reads the address. Callers reach the values through getInstance and the three getters;
 * decodeTimestamp is also public and repeats its work on each call.
 */
package unnamed;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Optional;
import java.util.Properties;

/**
 * Instances can only come from the static field below because the constructor is private. Every
 * getter returns a value fixed when that one instance was built, so nothing in this class changes
 * after class initialization finishes.
 */
public class UpdateConfig {

    private final Properties properties = new Properties();
    /**
     * Created during static initialization, which the JVM runs once before the class is first
     * actively used, for example at the first getInstance call. Building it runs every
     * instance-field initializer, so all three derivations happen at that moment. An unchecked
     * exception escaping any of them would surface as an ExceptionInInitializerError at that first
     * use.
     */
    private static final UpdateConfig instance = new UpdateConfig();
    /**
     * Empty when the decoded timestamp is not one that parseTimestamp can parse.
     */
    private final Optional<Instant> timestamp = Optional.ofNullable(parseTimestamp());
    /**
     * decodeUpdateUrl returns either an empty string or a newly built one and never null, so this
     * Optional is always present. It must be assigned before appNameInUrl, whose initializer reads
     * it. Java runs instance initializers in declaration order, so moving this line below that one
     * would leave updateUrl null there and throw a NullPointerException.
     */
    private final Optional<String> updateUrl = Optional.ofNullable(decodeUpdateUrl());
    /**
     * Both strings are lower-cased with the default locale before the substring test, so the match
     * ignores letter case. map yields an Optional of Boolean, and orElse(false) covers an empty
     * address. Boolean.TRUE.equals then gives a primitive without unboxing a possible null.
     * decodeAppName runs once here, inside the lambda. An empty name would make contains return
     * true for any address.
     */
    private final boolean appNameInUrl = Boolean.TRUE.equals(updateUrl.map(input -> input.toLowerCase().contains(decodeAppName().toLowerCase())).orElse(false));

    /**
     * The body is empty because all state is set by the field initializers, which Java runs before
     * a constructor body.
     */
    private UpdateConfig() {
    
}
    /**
     * Derives a nine-byte result from a ten-character seed and is called from the appNameInUrl
     * initializer. Nothing caches the result, so each call repeats the whole computation and
     * returns an equal string, because every input to it is fixed.
     */
    private String decodeAppName() {
                // The seed is pure ASCII, so its UTF-8 form has one byte per character, ten in
                // all. The fixed positions read below go up to bytes[9], so they depend on the
                // text being at least that long.
                final String seed = "ChatKeeper";
                // Mixes the repeated seed bytes with fixed offsets and rotations into a new string
                return ((java.util.function.
                                Function<String, String>)
                                (input) -> {
                                    // Returns at once on empty input. Without this check the
                                    // padding loop below would still run, because 0 < 10, and
                                    // position % 0 would throw ArithmeticException.
                                    if (input.isEmpty()) {
                                        return "";
                                    }
                                    StringBuilder builder = new StringBuilder(input);
                                    // Pads by cycling the input from its start until the text has
                                    // ten characters, so position p copies character p mod length.
                                    // A four-character input, for example, would get characters 0,
                                    // 1, 2, 3, 0, 1 appended, reaching ten. This ten-character
                                    // seed already meets the target, so the loop appends nothing.
                                    for (int position = input.length(); position < 10; position++) {
                                        builder.append(input.charAt(position % input.length()));
                                    }
                                    // UTF-8 yields at least one byte per character, so after
                                    // padding this array has at least ten bytes. Every fixed index
                                    // below and every modulo result therefore stays inside it.
                                    byte[] bytes = builder.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                                    // The output size fixes the result at nine bytes, one per
                                    // block below. Each block writes exactly one slot.
                                    byte[] output = new byte[9];
                                    int count = 0;
                                    // Because bytes.length is at least 10, limit is always min(10,
                                    // 9) = 9. Every count < limit guard below therefore holds, and
                                    // all nine blocks run in order.
                                    int limit = Math.min(bytes.length, output.length);
                                    if (count < limit) {
                                        // Java binds + tighter than &, so this is (byte + 171) &
                                        // 0xFF, a value from 0 to 255. Masking the byte first
                                        // turns a negative Java byte into its unsigned value. A
                                        // byte of 100 gives 100 + 171 = 271, and 271 & 0xFF = 15.
                                        final int first = ((bytes[3] & 0xFF) + 171 & 0xFF);
                                        // Here & binds tighter than ^, so the expression is (byte
                                        // & 0xFF) ^ 103 and ranges from 0 to 255. A byte of 100
                                        // gives 100 ^ 103 = 3, because only the two lowest bits
                                        // differ.
                                        final int second = (bytes[7] & 0xFF ^ 103 & 0xFF);
                                        // Reduces both derived values to positions inside the
                                        // padded array, so the reads below cannot go out of range.
                                        // With ten bytes, 15 % 10 = 5 and 3 % 10 = 3, so this
                                        // block would read positions 5 and 3.
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // The first picked byte is XORed with 240, the second is
                                        // shifted by rotateLeft, and 225 is added; the outer &
                                        // 0xFF wraps the sum into 0 to 255. rotateLeft works on a
                                        // 32-bit int, so for a value below 256 and distance 1 it
                                        // equals a left shift, and the mask keeps the low eight
                                        // bits: 200 becomes 400, masked to 144. Example: with 50
                                        // first, 50 ^ 240 = 194; 194 + 144 + 225 = 563, and 563 &
                                        // 0xFF = 51.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 240 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 225 & 0xFF);
                                        // count++ writes at the current slot and then advances it,
                                        // so the blocks fill output[0] through output[8] in
                                        // sequence. The cast keeps the low eight bits, so values
                                        // above 127 become negative Java bytes.
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[4] & 0xFF) + 136 & 0xFF);
                                        final int second = (bytes[6] & 0xFF ^ 25 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 179 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 243 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[5] & 0xFF) + 250 & 0xFF);
                                        final int second = (bytes[2] & 0xFF ^ 15 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // A rotation distance of 0 leaves the second byte as it
                                        // is, so this block adds it directly. With 60 picked at
                                        // both positions: 60 ^ 159 = 163, then 163 + 60 + 57 =
                                        // 280, masked to 24.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 159 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 0)) & 0xFF) + 57 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[7] & 0xFF) + 180 & 0xFF);
                                        final int second = (bytes[0] & 0xFF ^ 207 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 51 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 3)) & 0xFF) + 247 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[5] & 0xFF) + 5 & 0xFF);
                                        final int second = (bytes[0] & 0xFF ^ 218 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // With distance 5, only the low three bits of the second
                                        // byte survive the mask, because bits shifted past bit 7
                                        // are cut off. For example, 13 << 5 = 416, and 416 & 0xFF
                                        // = 160.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 24 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 5)) & 0xFF) + 113 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[4] & 0xFF) + 55 & 0xFF);
                                        final int second = (bytes[7] & 0xFF ^ 95 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // With distance 7, only the lowest bit of the second byte
                                        // survives, so that term is either 0 or 128. An odd byte
                                        // such as 101 contributes 128, and an even byte
                                        // contributes 0.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 85 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 7)) & 0xFF) + 94 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[6] & 0xFF) + 111 & 0xFF);
                                        final int second = (bytes[5] & 0xFF ^ 215 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 177 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 7)) & 0xFF) + 37 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        // Reads bytes[9], the last position of a ten-byte array;
                                        // this is why the padding loop runs up to ten. The XOR
                                        // with 236 and the shift by 6 follow the same precedence
                                        // rules as the earlier blocks.
                                        final int first = ((bytes[9] & 0xFF) + 129 & 0xFF);
                                        final int second = (bytes[4] & 0xFF ^ 236 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 188 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 170 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[0] & 0xFF) + 85 & 0xFF);
                                        final int second = (bytes[3] & 0xFF ^ 91 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 95 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 3)) & 0xFF) + 167 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    // Bytes below 128 each decode to one character. A valid
                                    // multi-byte sequence decodes to fewer characters than bytes,
                                    // and an invalid one becomes replacement characters. The
                                    // returned string therefore has at most nine characters, and
                                    // the contains check in appNameInUrl compares against exactly
                                    // that text.
                                    return new String(output, java.nio.charset.StandardCharsets.UTF_8);
                                }
                ).apply(seed);
                    }

    /**
     * Returns the same Optional object on every call, so callers see one value for the life of the
     * process. The Optional itself is never null, though it may be empty.
     */
    public Optional<Instant> getTimestamp() {
        return timestamp;
    }

    /**
     * Always present, because decodeUpdateUrl returns either an empty or a built string and never
     * null. A caller's orElse default would therefore not apply.
     */
    public Optional<String> getUpdateUrl() {
        return updateUrl;
    }

    /**
     * Reports the flag fixed at construction. It is false when the address lacks the derived name
     * in every letter case, and nothing recomputes it later.
     */
    public boolean isAppNameInUrl() {
        return appNameInUrl;
    }

    /**
     * Derives twenty-nine bytes through the same block scheme as decodeAppName, with its own
     * positions, constants and rotation distances. It runs once, from the updateUrl initializer.
     */
    private String decodeUpdateUrl() {
                // At fifty-one ASCII characters the seed is shorter than the fifty-six the padding
                // loop targets, so five characters are appended from its start. The highest fixed
                // index read below is 55, the last appended position.
                final String seed = "https://vendor.example/chatkeeper/check-for-updates";
                // Mixes the repeated seed bytes with fixed offsets and rotations into a new string
                return ((java.util.function.
                                Function<String, String>)
                                (input) -> {
                                    // Returns early on empty input for the same reason as in
                                    // decodeAppName: the modulo in the padding loop would divide
                                    // by zero.
                                    if (input.isEmpty()) {
                                        return "";
                                    }
                                    StringBuilder builder = new StringBuilder(input);
                                    // Positions 51 to 55 copy characters 0 to 4, since 51 % 51 = 0
                                    // and 55 % 51 = 4. This gives a 56-character text that every
                                    // fixed index below fits inside.
                                    for (int position = input.length(); position < 56; position++) {
                                        builder.append(input.charAt(position % input.length()));
                                    }
                                    byte[] bytes = builder.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                                    byte[] output = new byte[29];
                                    int count = 0;
                                    // Padding makes bytes.length at least 56, so limit is min(56,
                                    // 29) = 29. Every one of the twenty-nine guards below holds,
                                    // and each block fills the next output slot.
                                    int limit = Math.min(bytes.length, output.length);
                                    if (count < limit) {
                                        final int first = ((bytes[2] & 0xFF) + 238 & 0xFF);
                                        // bytes[51] lies in the appended padding, so this block
                                        // reads one of the characters the loop added. The derived
                                        // values can reach 255, which is why they are reduced mod
                                        // 56 below: 238 % 56 = 14.
                                        final int second = (bytes[51] & 0xFF ^ 248 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // With distance 6, only the low two bits of the second
                                        // byte survive the mask, so that term is 0, 64, 128 or
                                        // 192. For example, 7 << 6 = 448, masked to 192.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 241 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 96 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[21] & 0xFF) + 1 & 0xFF);
                                        final int second = (bytes[39] & 0xFF ^ 61 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 206 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 20 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[9] & 0xFF) + 83 & 0xFF);
                                        final int second = (bytes[16] & 0xFF ^ 185 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // Worked case with 90 at the first index and 33 at the
                                        // second: 90 ^ 182 = 236, and 33 rotated by 1 is 66. Then
                                        // 236 + 66 + 117 = 419, masked to 163.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 182 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 117 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[11] & 0xFF) + 69 & 0xFF);
                                        final int second = (bytes[30] & 0xFF ^ 212 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 120 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 148 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        // The + binds before the mask, so a byte of 100 gives 100
                                        // + 174 = 274, masked to 18. Then 18 % 56 = 18, so this
                                        // block would read position 18.
                                        final int first = ((bytes[38] & 0xFF) + 174 & 0xFF);
                                        final int second = (bytes[45] & 0xFF ^ 43 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 32 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 7)) & 0xFF) + 218 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[14] & 0xFF) + 211 & 0xFF);
                                        final int second = (bytes[26] & 0xFF ^ 65 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 189 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 250 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[26] & 0xFF) + 81 & 0xFF);
                                        final int second = (bytes[52] & 0xFF ^ 254 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 179 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 4)) & 0xFF) + 59 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[25] & 0xFF) + 79 & 0xFF);
                                        final int second = (bytes[54] & 0xFF ^ 54 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // Distance 0 adds the second byte unshifted. With 79 at
                                        // the first index, 79 ^ 79 = 0, so the result is just that
                                        // second byte plus 213, wrapped into 0 to 255.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 79 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 0)) & 0xFF) + 213 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[52] & 0xFF) + 130 & 0xFF);
                                        final int second = (bytes[22] & 0xFF ^ 88 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 79 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 126 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[33] & 0xFF) + 167 & 0xFF);
                                        final int second = (bytes[32] & 0xFF ^ 189 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // With distance 5, the mask keeps the low three bits of
                                        // the second byte: 7 << 5 = 224 stays, while 8 << 5 = 256
                                        // drops to 0.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 172 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 5)) & 0xFF) + 146 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[16] & 0xFF) + 117 & 0xFF);
                                        final int second = (bytes[45] & 0xFF ^ 242 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 181 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 7)) & 0xFF) + 242 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[15] & 0xFF) + 39 & 0xFF);
                                        final int second = (bytes[3] & 0xFF ^ 101 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 156 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 7)) & 0xFF) + 46 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        // bytes[55] is the last padded position, so this block,
                                        // like the one at 283, would throw
                                        // ArrayIndexOutOfBoundsException if the padding target
                                        // were lowered below fifty-six.
                                        final int first = ((bytes[18] & 0xFF) + 82 & 0xFF);
                                        final int second = (bytes[55] & 0xFF ^ 147 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 195 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 239 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[25] & 0xFF) + 205 & 0xFF);
                                        final int second = (bytes[30] & 0xFF ^ 90 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 108 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 69 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[4] & 0xFF) + 118 & 0xFF);
                                        final int second = (bytes[30] & 0xFF ^ 201 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 171 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 220 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[14] & 0xFF) + 39 & 0xFF);
                                        final int second = (bytes[54] & 0xFF ^ 206 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 180 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 223 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[30] & 0xFF) + 244 & 0xFF);
                                        final int second = (bytes[29] & 0xFF ^ 27 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 149 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 7)) & 0xFF) + 113 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[43] & 0xFF) + 46 & 0xFF);
                                        final int second = (bytes[55] & 0xFF ^ 115 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 229 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 244 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[29] & 0xFF) + 12 & 0xFF);
                                        final int second = (bytes[39] & 0xFF ^ 121 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 83 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 161 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[33] & 0xFF) + 116 & 0xFF);
                                        final int second = (bytes[36] & 0xFF ^ 75 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 169 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 214 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[1] & 0xFF) + 68 & 0xFF);
                                        final int second = (bytes[26] & 0xFF ^ 230 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 175 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 4)) & 0xFF) + 181 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[50] & 0xFF) + 135 & 0xFF);
                                        final int second = (bytes[2] & 0xFF ^ 43 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 104 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 91 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[52] & 0xFF) + 142 & 0xFF);
                                        final int second = (bytes[54] & 0xFF ^ 156 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 122 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 107 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[30] & 0xFF) + 67 & 0xFF);
                                        final int second = (bytes[11] & 0xFF ^ 42 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 61 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 123 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[29] & 0xFF) + 121 & 0xFF);
                                        final int second = (bytes[50] & 0xFF ^ 24 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 195 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 7)) & 0xFF) + 47 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[19] & 0xFF) + 160 & 0xFF);
                                        final int second = (bytes[45] & 0xFF ^ 139 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 157 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 64 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        // Adding 254 and masking is the same as subtracting 2
                                        // modulo 256: a byte of 1 gives 255, and a byte of 10
                                        // gives 264, masked to 8.
                                        final int first = ((bytes[28] & 0xFF) + 254 & 0xFF);
                                        final int second = (bytes[21] & 0xFF ^ 183 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 54 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 16 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[13] & 0xFF) + 205 & 0xFF);
                                        final int second = (bytes[28] & 0xFF ^ 37 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 15 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 3)) & 0xFF) + 105 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[44] & 0xFF) + 183 & 0xFF);
                                        // XOR with 1 flips only the lowest bit, so 64 becomes 65
                                        // and 65 becomes 64, shifting the second index by one
                                        // position.
                                        final int second = (bytes[6] & 0xFF ^ 1 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 202 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 236 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    // Decodes the twenty-nine bytes as UTF-8 and returns the
                                    // string without checking its form. The updateUrl Optional
                                    // wraps whatever comes back, including any replacement
                                    // characters.
                                    return new String(output, java.nio.charset.StandardCharsets.UTF_8);
                                }
                ).apply(seed);
                    }

    /**
     * OffsetDateTime.parse expects an ISO-8601 date-time with an offset. Any other text gives null,
     * so the timestamp is left empty. toInstant keeps the moment in time and drops the offset.
     */
    private Instant parseTimestamp() {
        try {
            // decodeTimestamp never returns null, so parse always receives text, and a rejected
            // text surfaces as DateTimeParseException. This runs during construction, before
            // updateUrl is set, because timestamp is declared first.
            return OffsetDateTime.parse(decodeTimestamp()).toInstant();
        } catch (DateTimeParseException e) {
            // Returning null rather than rethrowing lets the singleton finish building.
            // Optional.ofNullable in the field turns this null into an empty Optional.
            return null;
        }
    }

    /**
     * Public and recomputed on every call. It derives 25 bytes from a 22-character seed using the
     * same block scheme. Text that OffsetDateTime.parse does not accept leaves the timestamp empty.
     */
    public String decodeTimestamp() {
                // Twenty-two ASCII characters, padded below to twenty-seven. The highest fixed
                // index read is 26, one of the five appended positions.
                final String seed = "https://vendor.example";
                // Mixes the repeated seed bytes with fixed offsets and rotations into a new string
                return ((java.util.function.
                                Function<String, String>)
                                (input) -> {
                                    if (input.isEmpty()) {
                                        return "";
                                    }
                                    StringBuilder builder = new StringBuilder(input);
                                    // Appends characters 0 to 4 at positions 22 to 26, because 22
                                    // % 22 = 0 and 26 % 22 = 4.
                                    for (int position = input.length(); position < 27; position++) {
                                        builder.append(input.charAt(position % input.length()));
                                    }
                                    byte[] bytes = builder.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                                    byte[] output = new byte[25];
                                    int count = 0;
                                    // limit is min(27, 25) = 25, so every guard below holds. Each
                                    // outside call to this public method repeats all twenty-five
                                    // blocks; getTimestamp returns the already-parsed value
                                    // without that cost.
                                    int limit = Math.min(bytes.length, output.length);
                                    if (count < limit) {
                                        // Indices here are reduced mod 27. A byte of 50 gives 50 +
                                        // 202 = 252, and 252 % 27 = 9, so this block would read
                                        // position 9.
                                        final int first = ((bytes[8] & 0xFF) + 202 & 0xFF);
                                        final int second = (bytes[24] & 0xFF ^ 172 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 67 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 3)) & 0xFF) + 91 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[15] & 0xFF) + 103 & 0xFF);
                                        final int second = (bytes[3] & 0xFF ^ 142 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 9 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 227 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[25] & 0xFF) + 36 & 0xFF);
                                        final int second = (bytes[19] & 0xFF ^ 116 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // Adding 0 leaves the sum unchanged, so the mask only
                                        // wraps the XOR and shifted terms. For example, 200 ^ 91 =
                                        // 147, and 16 << 4 = 256 masks to 0, giving 147.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 91 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 4)) & 0xFF) + 0 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[26] & 0xFF) + 61 & 0xFF);
                                        final int second = (bytes[8] & 0xFF ^ 4 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 67 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 3)) & 0xFF) + 240 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[23] & 0xFF) + 161 & 0xFF);
                                        final int second = (bytes[17] & 0xFF ^ 22 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 98 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 75 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[19] & 0xFF) + 69 & 0xFF);
                                        final int second = (bytes[0] & 0xFF ^ 117 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 18 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 177 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[6] & 0xFF) + 69 & 0xFF);
                                        final int second = (bytes[12] & 0xFF ^ 137 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 70 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 44 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[10] & 0xFF) + 60 & 0xFF);
                                        final int second = (bytes[11] & 0xFF ^ 201 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 249 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 4)) & 0xFF) + 29 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[18] & 0xFF) + 90 & 0xFF);
                                        final int second = (bytes[20] & 0xFF ^ 63 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 233 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 4)) & 0xFF) + 147 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[2] & 0xFF) + 243 & 0xFF);
                                        final int second = (bytes[6] & 0xFF ^ 97 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // Distance 0 again adds the second byte unshifted; only
                                        // the XOR with 59 and the added 114 change the first term
                                        // before the final mask.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 59 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 0)) & 0xFF) + 114 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[7] & 0xFF) + 116 & 0xFF);
                                        final int second = (bytes[9] & 0xFF ^ 99 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 102 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 3)) & 0xFF) + 162 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[11] & 0xFF) + 157 & 0xFF);
                                        final int second = (bytes[14] & 0xFF ^ 50 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 20 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 214 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[24] & 0xFF) + 169 & 0xFF);
                                        final int second = (bytes[11] & 0xFF ^ 20 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // With distance 5, the second byte keeps only its low
                                        // three bits after the mask, so that term is a multiple of
                                        // 32 from 0 to 224.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 185 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 5)) & 0xFF) + 9 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[11] & 0xFF) + 43 & 0xFF);
                                        final int second = (bytes[21] & 0xFF ^ 122 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // Distance 0 adds the second byte as it is: with 10 at
                                        // both positions, 10 ^ 146 = 152, then 152 + 10 + 220 =
                                        // 382, masked to 126.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 146 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 0)) & 0xFF) + 220 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[18] & 0xFF) + 46 & 0xFF);
                                        final int second = (bytes[24] & 0xFF ^ 88 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 100 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 62 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[9] & 0xFF) + 157 & 0xFF);
                                        final int second = (bytes[6] & 0xFF ^ 207 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 181 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 6)) & 0xFF) + 50 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[21] & 0xFF) + 121 & 0xFF);
                                        final int second = (bytes[24] & 0xFF ^ 24 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // Adding 0 means only the XOR with 125 and the second byte
                                        // shifted by 4 make up the value. That shifted term is the
                                        // second byte's low four bits moved into the high half.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 125 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 4)) & 0xFF) + 0 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[9] & 0xFF) + 212 & 0xFF);
                                        final int second = (bytes[16] & 0xFF ^ 90 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 227 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 5)) & 0xFF) + 2 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[24] & 0xFF) + 51 & 0xFF);
                                        final int second = (bytes[5] & 0xFF ^ 105 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 65 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 0)) & 0xFF) + 141 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[1] & 0xFF) + 15 & 0xFF);
                                        final int second = (bytes[19] & 0xFF ^ 200 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 248 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 2)) & 0xFF) + 135 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[16] & 0xFF) + 57 & 0xFF);
                                        final int second = (bytes[19] & 0xFF ^ 52 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 150 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 181 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[7] & 0xFF) + 3 & 0xFF);
                                        final int second = (bytes[4] & 0xFF ^ 29 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 115 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 0)) & 0xFF) + 100 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[26] & 0xFF) + 45 & 0xFF);
                                        final int second = (bytes[4] & 0xFF ^ 214 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 186 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 5)) & 0xFF) + 109 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[23] & 0xFF) + 250 & 0xFF);
                                        final int second = (bytes[25] & 0xFF ^ 78 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 197 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 1)) & 0xFF) + 46 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    if (count < limit) {
                                        final int first = ((bytes[4] & 0xFF) + 86 & 0xFF);
                                        final int second = (bytes[11] & 0xFF ^ 41 & 0xFF);
                                        int firstIndex = first % (bytes .length);
                                        int secondIndex = second % (bytes .length);
                                        // The twenty-fifth and last block writes output[24],
                                        // filling the array. The + 1 followed by & 0xFF wraps a
                                        // sum of 255 to 0.
                                        int value = (((bytes[firstIndex] & 0xFF) ^ 175 & 0xFF) + ((Integer.rotateLeft((bytes[secondIndex] & 0xFF), 0)) & 0xFF) + 1 & 0xFF);
                                        output[count++] = (byte) value;
                                    }
                                    // Any replacement character produced here makes the text
                                    // unparseable, and the timestamp empty.
                                    return new String(output, java.nio.charset.StandardCharsets.UTF_8);
                                }
                ).apply(seed);
                    }

    /**
     * Returns the one eagerly built instance without locking. Static initialization has completed
     * before this method can run, so every caller gets the same fully built object.
     */
    public static UpdateConfig getInstance() {
        return instance;
    }

}
