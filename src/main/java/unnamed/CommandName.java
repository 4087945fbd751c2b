package unnamed;

import java.util.Optional;

/**
 * Reads the name the program is run under from CmdAll's hidden --command-name option.
 */
public final class CommandName {

    public static final String OPTION = "--command-name";

    private CommandName() {}

    public static Optional<String> fromArgs(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(OPTION) && i + 1 < args.length) return Optional.of(args[i + 1]);
            if (args[i].startsWith(OPTION + "=")) return Optional.of(args[i].substring(OPTION.length() + 1));
        }
        return Optional.empty();
    }
}
