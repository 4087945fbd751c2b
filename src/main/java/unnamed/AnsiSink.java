package unnamed;

import java.io.IOException;

/**
 * Receives what AnsiOutputStream parses out of an ANSI stream.
 */
public interface AnsiSink {

    /** Plain text. */
    void write(byte[] buf, int off, int len) throws IOException;

    /** An SGR colour code (30-37, 39, 90-97), or 0 to reset. */
    void setForeground(int code) throws IOException;

    /** An SGR reset (0), bold (1), faint (2) or normal intensity (22). */
    void applySgr(int code) throws IOException;

    /** Backspace: erases count characters. */
    void eraseChars(int count) throws IOException;

    /** The target of an OSC 8 hyperlink. */
    void writeLink(String text) throws IOException;

    void flush() throws IOException;
}
