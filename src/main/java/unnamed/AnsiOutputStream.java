package unnamed;

import java.io.FilterOutputStream;
import java.io.OutputStream;

// SKELETON: to be written
public class AnsiOutputStream extends FilterOutputStream {
    public AnsiOutputStream(OutputStream out, AnsiSink sink) { super(out); }
}
