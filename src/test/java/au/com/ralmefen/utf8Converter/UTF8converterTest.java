/*
 * Starts the converter once in this JVM through UTF8converter.main with System.out captured, finds
 * its main window among the open frames, and keeps its three text fields and two Convert buttons
 * in static fields shared by every test. Tests drive the window with Swing calls run on the event
 * dispatch thread through onEdt, then check field texts, labels, window positions, the system
 * clipboard and the log file in the working folder. Since the static state is shared and test
 * order is not fixed, tests that check field text first write the text they depend on. The two
 * exit paths run in a child JVM through ExitChild, because they end the process with status 0.
 */
package au.com.ralmefen.utf8Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import au.com.ralmefen.logging.Logging;
import au.com.ralmefen.logging.LoggingException;

/**
 * Drives the program as it starts itself, through UTF8converter.main and its real window.
 */
public class UTF8converterTest {

    /**
     * Collects everything printed to System.out from startProgram on; it is static so a test can
     * still read what main printed at start-up.
     */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static MainFrame frame;
    private static JTextField textField;
    private static JTextField utf8Field;
    private static JTextField unicodeField;
    private static JButton textConvertButton;
    private static JButton unicodeConvertButton;

    @BeforeClass
    public static void startProgram() throws Exception {
        // System.out is replaced before main runs, so the start-up output lands in console, and
        // any stream later built around System.out writes into this buffer.
        System.setOut(new PrintStream(console, true));
        UTF8converter.main(new String[0]);
        frame = findMainFrame();
        // find sorts by screen y, so indexes 0, 1 and 2 are the text, UTF-8 and Unicode fields
        // from top to bottom.
        List<JTextField> fields = find(frame.getContentPane(), JTextField.class);
        textField = fields.get(0);
        utf8Field = fields.get(1);
        unicodeField = fields.get(2);
        // Buttons are sorted the same way; the top one is kept as the text Convert and the third
        // as the Unicode Convert, while index 1 is not kept.
        List<JButton> buttons = find(frame.getContentPane(), JButton.class);
        textConvertButton = buttons.get(0);
        unicodeConvertButton = buttons.get(2);
    }

    @Test
    public void startOpensCentredWindowAndPrintsVersion() throws Exception {
        // The captured bytes are decoded with the platform default charset.
        String out = console.toString();
        assertTrue(out.contains("(c)2013 Sample Software Inc. (www.sample-software.example)"));
        assertTrue(out.contains("This application converts text to UTF-8 bytes (in octal) and Java unicode values."));
        assertTrue(out.contains("Applicaton version:1.0.1  12th October 2013"));
        assertEquals("UTF-8 Converter - Rev 1.0.1 (c)2013 Sample Widgets Company (www.app-maker.example)",
                frame.getTitle());
        assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Help", frame.getJMenuBar().getMenu(1).getText());
        List<String> labels = new ArrayList<>();
        for (JLabel label : find(frame.getContentPane(), JLabel.class)) {
            labels.add(label.getText());
        }
        assertEquals(List.of("Enter text then Convert.   Right click fields to copy/paste.", "Text",
                "UTF-8 (in octal)", "Unicode"), labels);
        for (JButton button : find(frame.getContentPane(), JButton.class)) {
            assertEquals("Convert", button.getText());
            // the whole button lies inside the window
            assertTrue(SwingUtilities.convertPoint(button, button.getWidth(), 0, frame).x <= frame.getWidth());
        }
        // Expected centre uses integer division: a 1920-pixel-wide screen and a 600-pixel-wide
        // frame give x = (1920 - 600) / 2 = 660.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        assertLocation(frame, (screen.width - frame.getWidth()) / 2, (screen.height - frame.getHeight()) / 2);
    }

    @Test
    public void textConvertsToUtf8AndUnicode() throws Exception {
        // A passes through unchanged; é is U+00E9, whose UTF-8 bytes 0xC3 and 0xA9 appear in octal
        // as 303 and 251, each after a backslash.
        typeAndConvert(textField, "A\u00e9", textConvertButton);
        assertEquals("A\\303\\251", utf8Field.getText());
        assertEquals("A\\u00e9", unicodeField.getText());

        // a backslash is doubled, and the Unicode field's Convert gives the text back
        typeAndConvert(textField, "C:\\new", textConvertButton);
        // The Java literal holds C:\\new, so the single backslash is doubled in both outputs.
        assertEquals("C:\\\\new", utf8Field.getText());
        assertEquals("C:\\\\new", unicodeField.getText());
        // Converting the Unicode field reads C:\\new and turns the doubled backslash back into
        // one.
        onEdt(unicodeConvertButton::doClick);
        assertEquals("C:\\new", textField.getText());
    }

    @Test
    public void unicodeConvertsToTextAndUtf8OrTextNotAvailable() throws Exception {
        typeAndConvert(unicodeField, "\\u00e9", unicodeConvertButton);
        assertEquals("\u00e9", textField.getText());
        assertEquals("\\303\\251", utf8Field.getText());

        // a malformed escape
        typeAndConvert(unicodeField, "\\u00g", unicodeConvertButton);
        // g is not a hex digit, so the escape cannot be decoded and both other fields get the same
        // message.
        assertEquals("Text not available.", textField.getText());
        assertEquals("Text not available.", utf8Field.getText());
    }

    @Test
    public void rightClickCopiesAndPastesEachField() throws Exception {
        // The system clipboard is shared with the rest of the desktop, so each step writes the
        // content it then checks.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        for (JTextField field : List.of(textField, utf8Field, unicodeField)) {
            onEdt(() -> field.setText("caf\u00e9"));
            clickPopupItem(field, "copy");
            assertEquals("caf\u00e9", clipboard.getData(DataFlavor.stringFlavor));
            // The clipboard is set to known text, and the expected result shows the paste lands
            // after the text already in the field.
            clipboard.setContents(new StringSelection(" au lait"), null);
            clickPopupItem(field, "paste");
            assertEquals("caf\u00e9 au lait", field.getText());
        }
    }

    @Test
    public void pasteWithoutTextOnClipboardLeavesField() throws Exception {
        // This content offers no data flavours and throws if asked for data, so paste must not
        // read it and must leave the field as it was.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[0];
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return false;
            }

            public Object getTransferData(DataFlavor flavor) {
                throw new UnsupportedOperationException();
            }
        }, null);
        onEdt(() -> textField.setText("kept"));
        clickPopupItem(textField, "paste");
        assertEquals("kept", textField.getText());
    }

    @Test
    public void aboutBoxOpensCentredClosesAndOpensAgain() throws Exception {
        // The second pass checks that the hidden dialog can be shown again.
        for (int i = 0; i < 2; i++) {
            JMenuItem about = menuItem(frame.getJMenuBar().getMenu(1), "About ...");
            // invokeLater is used because showing a modal dialog blocks its caller until the
            // dialog closes, so invokeAndWait would not return.
            SwingUtilities.invokeLater(about::doClick);
            JDialog dialog = waitForDialog(true);
            assertTrue(dialog.isModal());
            String texts = "";
            for (JLabel label : find(dialog.getContentPane(), JLabel.class)) {
                texts += label.getText() + "\n";
            }
            assertTrue(texts.contains("This application converts text to UTF-8 bytes (in octal) and Java unicode values."));
            assertTrue(texts.contains("1.0.1  12th October 2013"));
            // With the frame at 100,50 sized 600 by 400 and a 300 by 200 dialog, the expected
            // place is 100 + 150 = 250 and 50 + 100 = 150.
            assertLocation(dialog, frame.getX() + (frame.getWidth() - dialog.getWidth()) / 2,
                    frame.getY() + (frame.getHeight() - dialog.getHeight()) / 2);
            JButton close = find(dialog.getContentPane(), JButton.class).get(0);
            assertEquals("Close", close.getText());
            // Close only hides the dialog, which ends the modal wait started by the earlier click.
            onEdt(close::doClick);
            waitForDialog(false);
        }
    }

    @Test
    public void exitAndWindowCloseEndWithStatusZero() throws Exception {
        // Exit through the menu writes nothing after the version line, while closing the window
        // writes Closing Application.
        assertEquals("", runChild("menu"));
        assertTrue(runChild("close").contains("Closing Application"));
    }

    @Test
    public void logFileHoldsFirstLineAndPrintedLines() throws Exception {
        // Reads the log written in this JVM's working folder during startProgram, decoded with the
        // default charset.
        String log = new String(Files.readAllBytes(Paths.get("UTF8converter.txt")), Charset.defaultCharset());
        assertTrue(log.startsWith("Log File for UTF-8 Converter Rev1.0.1 "));
        assertTrue(log.contains("(c)2013 Sample Software Inc. (www.sample-software.example)"));
        assertTrue(log.contains("Applicaton version:1.0.1  12th October 2013"));
    }

    @Test
    public void logFileInMissingFolderThrowsLoggingException() {
        try {
            // The folder does not exist, so opening the file throws an IOException that
            // initializeLogging wraps as the cause.
            Logging.initializeLogging("no-such-folder/UTF8converter.txt", "first", true, false);
            fail();
        } catch (LoggingException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    /**
     * Starts the program in a child JVM in a new folder, ends it through the menu or by closing
     * the window, and returns what the log file holds after the version line.
     */
    private static String runChild(String how) throws Exception {
        // A fresh temporary folder keeps the child's log file apart from the one this JVM writes.
        Path dir = Files.createTempDirectory("utf8converter");
        // Same java binary and class path as this JVM; the child's output is discarded, so only
        // its log file shows what happened.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), ExitChild.class.getName(), how)
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The child exits by itself with status 3 after 20 seconds, so status 0 means the program
        // ended the process itself.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        String log = new String(Files.readAllBytes(dir.resolve("UTF8converter.txt")), Charset.defaultCharset());
        // 17 is the marker's length, so the text returned starts just after it.
        return log.substring(log.indexOf("12th October 2013") + 17).trim();
    }

    public static class ExitChild {

        /**
         * Runs only in the child JVM, started by runChild with menu or close as its one argument.
         */
        public static void main(String[] args) throws Exception {
            UTF8converter.main(new String[0]);
            MainFrame mainFrame = findMainFrame();
            if (args[0].equals("menu")) {
                SwingUtilities.invokeLater(menuItem(mainFrame.getJMenuBar().getMenu(0), "Exit")::doClick);
            } else {
                // Posting WINDOW_CLOSING to the system event queue acts like closing the window
                // from its title bar.
                Toolkit.getDefaultToolkit().getSystemEventQueue()
                        .postEvent(new WindowEvent(mainFrame, WindowEvent.WINDOW_CLOSING));
            }
            // If neither path ends the process within 20 seconds, status 3 makes the parent's
            // status check fail.
            Thread.sleep(20000);
            System.exit(3);
        }
    }

    /**
     * Returns the first MainFrame among all frames this JVM has created, and fails if main
     * returned before one existed.
     */
    private static MainFrame findMainFrame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof MainFrame) {
                return (MainFrame) f;
            }
        }
        throw new AssertionError("no main window");
    }

    /**
     * Text and click run in one event-thread task, so the conversion reads the text just set.
     */
    private static void typeAndConvert(JTextField field, String text, JButton convert) throws Exception {
        onEdt(() -> {
            field.setText(text);
            convert.doClick();
        });
    }

    /**
     * Returns the first item whose text matches exactly.
     */
    private static JMenuItem menuItem(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i).getText().equals(text)) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Right-clicks the field, then clicks the popup's item with this text.
     */
    private static void clickPopupItem(JTextField field, String text) throws Exception {
        onEdt(() -> {
            // A synthetic right-button press at 5,5 marked as a popup trigger, so a handler
            // checking isPopupTrigger on press opens the field's menu.
            field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            // An open popup is the first element of the menu selection path; the cast fails if
            // none is open.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            assertEquals(field, popup.getInvoker());
            // get throws if the popup has no item with this text.
            find(popup, AbstractButton.class).stream().filter(item -> item.getText().equals(text))
                    .findFirst().get().doClick();
            // Clearing the selected path closes the popup, so the next call starts with none open.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    /**
     * Polls the frame's owned windows up to 100 times 100 ms, about ten seconds.
     */
    private static JDialog waitForDialog(boolean visible) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : frame.getOwnedWindows()) {
                if (w instanceof JDialog && w.isVisible() == visible) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("About box visible is not " + visible);
    }

    /**
     * Waits up to two seconds for the window to stand at x, y: with no window manager, X may
     * report a window just shown at 0,0 for a moment.
     */
    private static void assertLocation(Window window, int x, int y) throws Exception {
        // Polls up to 20 times 100 ms, then asserts, so a failure reports the position actually
        // reached.
        for (int i = 0; i < 20 && (window.getX() != x || window.getY() != y); i++) {
            Thread.sleep(100);
        }
        assertEquals(x, window.getX());
        assertEquals(y, window.getY());
    }

    /**
     * The components of this type under root, top to bottom as they are on the screen.
     */
    private static <T extends Component> List<T> find(Container root, Class<T> type) {
        // Recurses depth first, then sorts by y relative to root; List.sort is stable, so
        // components at the same height keep their tree order.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        found.sort(Comparator.comparingInt(c -> SwingUtilities.convertPoint(c, 0, 0, root).y));
        return found;
    }

    private static void onEdt(Runnable r) throws Exception {
        // invokeAndWait blocks until r finishes, and anything r throws comes back wrapped in an
        // InvocationTargetException, so a failed assertion inside r fails the test; it must not be
        // called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }
}
