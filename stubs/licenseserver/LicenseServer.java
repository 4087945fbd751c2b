package licenseserver;

/**
 * STAND-IN for the licence server, which can't be had here. It refuses every licence code, as the
 * real server does for any code it did not issue. License asks it; nothing else does.
 */
public final class LicenseServer {

    private LicenseServer() {}

    /** Whether the server accepts the licence code: never, here. */
    public static boolean accepts(String licenseCode) {
        return false;
    }
}
