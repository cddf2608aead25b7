package au.com.ralmefen.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Sets up the application's log file once at start-up.
 */
public class Logging {

    /**
     * Creates the log file and writes firstLine to it. With copyStdOutErr true, System.out and
     * System.err go to the log file as well as to the console. With append false an existing log
     * is replaced.
     */
    public static void initializeLogging(String fileName, String firstLine, boolean copyStdOutErr, boolean append) {
        PrintStream logStream;
        try {
            // Autoflush makes every println reach the file straight away, so lines are kept even
            // if the JVM ends without closing the stream.
            logStream = new PrintStream(new FileOutputStream(fileName, append), true);
        } catch (IOException e) {
            // A missing folder ends here: FileOutputStream throws FileNotFoundException, an
            // IOException, which is kept as the cause.
            throw new LoggingException("Unable to open log file " + fileName, e);
        }
        // Written before the tee is set up, so this line goes to the log file only, never to the
        // console.
        logStream.println(firstLine);
        if (copyStdOutErr) {
            // System.out is read before setOut replaces it, so the tee writes to the old console
            // stream and not to itself.
            System.setOut(new PrintStream(new TeeOutputStream(System.out, logStream), true));
            System.setErr(new PrintStream(new TeeOutputStream(System.err, logStream), true));
        }
    }

    /**
     * Writes every byte to the console stream and to the log stream.
     */
    private static class TeeOutputStream extends OutputStream {

        private final OutputStream console;
        private final OutputStream log;

        TeeOutputStream(OutputStream console, OutputStream log) {
            this.console = console;
            this.log = log;
        }

        @Override
        public void write(int b) throws IOException {
            console.write(b);
            log.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            console.write(b, off, len);
            log.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            // The wrapping PrintStream's autoflush calls this, so each line reaches the console
            // and the log together.
            console.flush();
            log.flush();
        }
    }
}
