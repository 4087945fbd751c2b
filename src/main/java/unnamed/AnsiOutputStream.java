/*
 * Runs a byte-level state machine. In TEXT state, write() passes runs of plain bytes to the sink
 * and hands ESC sequences to escape(); a CSI ending in 'm' goes to sgr() and an OSC ended by BEL
 * or ESC \ goes to endOsc(). The state, params and osc buffers persist between calls, so a
 * sequence split across writes resumes where it stopped, and the synchronized write lets only one
 * writer change them at a time.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Parses an ANSI stream into sink calls: runs of plain text, SGR colours and intensity, backspaces
 * and OSC 8 link targets. Other escape sequences are dropped. Sequences may be split across
 * writes. Nothing is written to the wrapped stream; it is only flushed and closed.
 */
public class AnsiOutputStream extends FilterOutputStream {

    private enum State { TEXT, ESCAPE, CSI, OSC, OSC_ESCAPE }

    private static final int ESC = 0x1b;
    private static final int BEL = 0x07;
    private static final int BS = 0x08;
    /**
     * Caps the params and OSC buffers; bytes past the cap are dropped while the sequence is still
     * read to its end.
     */
    private static final int MAX_SEQUENCE = 4096;

    private final AnsiSink sink;
    private final StringBuilder params = new StringBuilder();
    private final ByteArrayOutputStream osc = new ByteArrayOutputStream();
    private State state = State.TEXT;

    public AnsiOutputStream(OutputStream out, AnsiSink sink) {
        super(out);
        this.sink = sink;
    }

    @Override
    public void write(int b) throws IOException {
        // Goes through the array path so that it shares the state and the lock.
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
        int end = off + len;
        int run = off;
        // run marks where the pending plain text starts. "ab", ESC, "[1m", "c" gives write("ab"),
        // applySgr(1), write("c").
        for (int i = off; i < end; i++) {
            int c = b[i] & 0xff;
            if (state == State.TEXT) {
                if (c != ESC && c != BS) continue;
                text(b, run, i);
                if (c == BS) sink.eraseChars(1);
                else state = State.ESCAPE;
            } else {
                escape(c);
            }
            run = i + 1;
        }
        // Passes on the plain text left when the buffer ends.
        text(b, run, end);
    }

    private void text(byte[] b, int from, int to) throws IOException {
        if (to > from) sink.write(b, from, to - from);
    }

    /** One byte of an escape sequence. */
    private void escape(int c) throws IOException {
        switch (state) {
            case ESCAPE -> {
                params.setLength(0);
                osc.reset();
                // ESC ESC stays in ESCAPE; any other byte after ESC ends the sequence and is
                // itself dropped.
                state = c == '[' ? State.CSI : c == ']' ? State.OSC : c == ESC ? State.ESCAPE : State.TEXT;
            }
            case CSI -> {
                // Parameter bytes are collected, intermediates 0x20–0x2F are ignored, and any
                // other byte ends the sequence; an ESC there starts a new one.
                if (c >= 0x30 && c <= 0x3f && params.length() < MAX_SEQUENCE) {
                    params.append((char) c);
                } else if (c < 0x20 || c > 0x2f) {
                    if (c == 'm') sgr(params.toString());
                    state = c == ESC ? State.ESCAPE : State.TEXT;
                }
            }
            case OSC -> {
                if (c == BEL) endOsc();
                else if (c == ESC) state = State.OSC_ESCAPE;
                else if (osc.size() < MAX_SEQUENCE) osc.write(c);
            }
            // When ESC is followed by any byte but a backslash, the pending OSC is discarded and
            // that byte is handled as the start of a new escape.
            case OSC_ESCAPE -> {
                if (c == '\\') {
                    endOsc();
                } else {
                    state = State.ESCAPE;
                    escape(c);
                }
            }
        }
    }

    /** OSC 8 is {@code 8;params;URI}; an empty URI closes a link and is not passed on. */
    private void endOsc() throws IOException {
        state = State.TEXT;
        String s = osc.toString(StandardCharsets.UTF_8);
        // The second semicolon is looked for: in "8;;X" it is at 2, giving "X". In "8;;" nothing
        // follows it, so no link is passed.
        int uri = s.indexOf(';', 2);
        if (s.startsWith("8;") && uri >= 0 && uri + 1 < s.length()) sink.writeLink(s.substring(uri + 1));
    }

    /** Extended colours (38, 48, 58 followed by 5;n or 2;r;g;b) are skipped whole. */
    private void sgr(String p) throws IOException {
        if (!p.matches("[0-9;:]*")) return;
        // The -1 limit keeps empty fields, which count as 0: "1;" gives 1, then a reset.
        String[] codes = p.split("[;:]", -1);
        for (int i = 0; i < codes.length; i++) {
            int code = code(codes[i]);
            if (code == 38 || code == 48 || code == 58) {
                int kind = i + 1 < codes.length ? code(codes[i + 1]) : -1;
                // "38;5;196;1" skips to index 2, so the loop goes on with "1".
                i += kind == 5 ? 2 : kind == 2 ? 4 : 0;
            } else if ((code >= 30 && code <= 37) || code == 39 || (code >= 90 && code <= 97)) {
                sink.setForeground(code);
            } else if (code == 0 || code == 1 || code == 2 || code == 22) {
                // 0 resets, 1 is bold, 2 is faint and 22 is normal intensity.
                sink.applySgr(code);
            }
        }
    }

    private static int code(String s) {
        // Fields of more than four digits give -1, which no branch matches, so parseInt never sees
        // them.
        return s.isEmpty() ? 0 : s.length() > 4 ? -1 : Integer.parseInt(s);
    }

    @Override
    public synchronized void flush() throws IOException {
        // The sink is flushed before the wrapped stream.
        sink.flush();
        out.flush();
    }
}
