package au.com.ralmefen.utf8Converter;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Main window converting text to UTF-8 bytes (in octal) and Java unicode values.
 */
public class MainFrame extends JFrame implements ClipboardOwner {

    private JDialog aboutBox;
    private JMenuBar menuBar;
    /**
     * Taken from the frame's toolkit during field initialization, before the constructor body
     * runs; both the copy and paste listeners use it.
     */
    private Clipboard clipboard = getToolkit().getSystemClipboard();
    /**
     * Prompt that clearErrorText shows in black; the constructor puts it in place of the initial
     * label text.
     */
    private String StandardMsg = "Enter text then Convert.   Right click fields to copy/paste.";

    public void exit() {
        System.exit(0);
    }

    /**
     * Overload taking a Swing JMenuBar: stores it, installs it on the root pane and fires a
     * "menuBar" property change with the previous value. On the constructor's call the field
     * already holds the same bar, so old and new are equal and no event is delivered.
     */
    public void setMenuBar(JMenuBar menuBar) {
        JMenuBar oldValue = getCurrentMenuBar();
        this.menuBar = menuBar;
        getRootPane().setJMenuBar(menuBar);
        firePropertyChange("menuBar", oldValue, menuBar);
    }

    public JMenuBar getCurrentMenuBar() {
        return menuBar;
    }
    private JMenuItem exitMenuItem = new JMenuItem();
    private JMenu helpMenu = new JMenu();
    private JMenuItem aboutMenuItem = new JMenuItem();
    private JMenu fileMenu = new JMenu();
    /**
     * Placeholders that each handler shows when its conversion throws.
     */
    private String UNICODE_NOT_AVAILABLE = "Unicode not available.";
    private String UTF8_NOT_AVAILABLE = "UTF-8 not available.";
    private String TEXT_NOT_AVAILABLE = "Text not available.";

    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * Produces two lower-case hex digits for a byte. Int promotion sign-extends negatives, so the
     * high nibble is masked after the shift: (byte)0xE9 becomes 0xFFFFFFE9, then >>> 4 and & 0xF
     * give 0xE, and the result is "e9".
     */
    private static final String toHex(byte b) {
        char[] buf = new char[2];
        buf[0] = HEX_CHARS[b >>> 4 & 0xF];
        buf[1] = HEX_CHARS[b & 0xF];
        return new String(buf);
    }

    // printable ASCII is kept as is (a backslash doubled), every other byte becomes an octal escape
    private String convertUTF8bytesToString(byte[] utf8Bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < utf8Bytes.length; i++) {
            byte b = utf8Bytes[i];
            // Java bytes are signed, so every byte of a multi-byte UTF-8 sequence (0x80 to 0xFF)
            // is negative and falls to the octal branch.
            if (b >= 0x20 && b <= 0x7e) {
                if (b == '\\') {
                    stringBuilder.append('\\');
                }
                stringBuilder.append((char) b);
            } else {
                // Masking to 0..255 avoids the octal form of the sign-extended int. For "é", the
                // bytes C3 A9 are -61 and -87; they mask to 195 and 169 and give \303\251.
                stringBuilder.append("\\").append(Integer.toOctalString((0x000000ff) & b));
            }
        }
        return stringBuilder.toString();
    }

    private String convertUnicodbytesToString(byte[] unicodeBytes) {
        StringBuilder stringBuilder = new StringBuilder();
        // start at 2 to skip the byte order mark
        for (int i = 2; i < unicodeBytes.length; i++) {
            byte b = unicodeBytes[i];
            byte b2 = unicodeBytes[i + 1];
            if ((b == 0) && b2 >= 0x20 && b2 <= 0x7e) {
                // a backslash is doubled, so that unescaping gives it back
                if (b2 == '\\') {
                    stringBuilder.append('\\');
                }
                stringBuilder.append((char) b2);
                // Together with the loop's own increment, this moves past both bytes of the pair.
                i++;
            } else {
                stringBuilder.append("\\u");
                // The post-increment advances to the low byte, which the loop's increment then
                // passes. Supplementary characters come out as two escapes, one per surrogate.
                stringBuilder.append(toHex(unicodeBytes[i++]));
                if (i < unicodeBytes.length) {
                    stringBuilder.append(toHex(unicodeBytes[i]));
                }
            }
        }
        return stringBuilder.toString();
    }

    String convertUnicodStringToJavaString(String unicode) {
        return StringEscapeUtils.unescapeJava(unicode);
    }

    byte[] convertUTF8StringToBytes(String utf8) {
        byte[] result = new byte[0];
        return result;
    }

    /**
     * Builds the about dialog on the first call and reuses it afterwards, then centres it over
     * this frame and keeps it on screen.
     */
    public void showAboutBox() {
        if (aboutBox == null) {
            aboutBox = new AboutDialog(this, true);
            aboutBox.pack();
        }
        int xoffset = 0;
        int yoffset = 0;
        Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
        int wscreen = dims.width;
        int hscreen = dims.height;
        int ws = aboutBox.getSize().width;
        int hs = aboutBox.getSize().height;
        xoffset = getX();
        yoffset = getY();
        // Centres the dialog over the frame. Example: a frame at x=1000 with width 800 and a
        // dialog of width 400 give xs = 1000 + 200 = 1200. On a 1280-wide screen 1200 + 400 >
        // 1280, so the next test moves it to 880.
        int xs = xoffset + (getSize().width - ws) / 2;
        int ys = yoffset + (getSize().height - hs) / 2;
        if (xs + ws > wscreen) {
            xs = wscreen - ws;
        }
        if (ys + hs > hscreen) {
            ys = hscreen - hs;
        }
        // Checked after the right and bottom clamps, so a dialog larger than the screen is pinned
        // to the top-left corner rather than pushed off it.
        if (xs < 0) {
            xs = 0;
        }
        if (ys < 0) {
            ys = 0;
        }
        aboutBox.setLocation(xs, ys);
        aboutBox.setVisible(true);
    }

    public MainFrame() {
        // Must come first, because it creates textField, the other fields and errorMsgField, which
        // the listeners and clearErrorText below use.
        initComponents();

        menuBar = new JMenuBar();
        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setIcon(null);
        fileMenu.setText("File");
        fileMenu.setName("fileMenu"); // NOI18N

        exitMenuItem.setAction(
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        exit();
                    }
                });
        exitMenuItem.setIcon(null);
        exitMenuItem.setText("Exit");
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);
        menuBar.add(fileMenu);

        helpMenu.setIcon(null);
        helpMenu.setText("Help");
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                showAboutBox();
            }
        });
        aboutMenuItem.setText("About ...");
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);
        menuBar.add(helpMenu);
        setMenuBar(menuBar);
        // Each field gets its own popup, whose copy and paste act on that field only.
        textField.addMouseListener(new MouseHandler(createCopyPastePopupMenu(textField)));
        unicodeField.addMouseListener(new MouseHandler(createCopyPastePopupMenu(unicodeField)));
        utf8Field.addMouseListener(new MouseHandler(createCopyPastePopupMenu(utf8Field)));
        clearErrorText();
        // Off the event thread setText defers its revalidate, so the wider prompt is laid out now,
        // before main packs the frame.
        errorMsgField.invalidate();
    }

    /**
     * Shows the standard prompt in black; setErrorText uses the same label in red.
     */
    public void clearErrorText() {
        errorMsgField.setText(StandardMsg);
        errorMsgField.setForeground(java.awt.Color.black);
    }

    public void setErrorText(String errorMsg) {
        errorMsgField.setText(errorMsg);
        errorMsgField.setForeground(java.awt.Color.red);
    }

    /**
     * Required by ClipboardOwner; losing the clipboard to another program needs no action here.
     */
    public void lostOwnership(Clipboard aClipboard, Transferable contents) {
    }

    /**
     * Puts the whole text of its field on the system clipboard, with the frame as owner.
     */
    class cmdCopyActionListener implements ActionListener {

        private final JTextField thisTextField;

        public cmdCopyActionListener(JTextField txtField) {
            thisTextField = txtField;
        }

        public void actionPerformed(ActionEvent event) {
            StringSelection fieldContent = new StringSelection(thisTextField.getText());
            clipboard.setContents(fieldContent, MainFrame.this);
        }
    }

    private JPopupMenu createCopyPastePopupMenu(JTextField txtField) {
        JMenuItem paste = new JMenuItem("paste");
        JMenuItem copy = new JMenuItem("copy");
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.add(copy);
        popupMenu.add(paste);
        copy.addActionListener(new cmdCopyActionListener(txtField));
        paste.addActionListener(new cmdPasteActionListener(txtField));
        return popupMenu;
    }

    /**
     * Opens the given popup at the mouse position. Both press and release are checked because
     * platforms differ on which of the two is the popup trigger.
     */
    class MouseHandler extends MouseAdapter {

        private JPopupMenu popupMenu;

        public MouseHandler(JPopupMenu popup) {
            popupMenu = popup;
        }

        public void mousePressed(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Appends clipboard text to the end of the field, ignoring caret and selection. Content that
     * is missing or not a string is skipped, and any error while reading it is swallowed.
     */
    class cmdPasteActionListener implements ActionListener {

        private final JTextField thisTextField;

        public cmdPasteActionListener(JTextField txtField) {
            thisTextField = txtField;
        }

        public void actionPerformed(ActionEvent event) {
            Transferable clipboardContent = clipboard.getContents(this);

            if ((clipboardContent != null) && clipboardContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                try {
                    String tempString;
                    tempString = (String) clipboardContent.getTransferData(DataFlavor.stringFlavor);
                    thisTextField.setText(thisTextField.getText() + tempString);

                } catch (Throwable t) {
                }
            }
        }
    }

    private JLabel errorMsgField;
    private JLabel textLabel;
    private JLabel utf8Label;
    private JLabel unicodeLabel;
    private JButton textConvertButton;
    private JTextField textField;
    private JButton unicodeConvertButton;
    private JTextField unicodeField;
    private JButton utf8ConvertButton;
    private JTextField utf8Field;

    /**
     * Creates the widgets, wires the Convert buttons to their handlers and lays them out with
     * GroupLayout before packing. The UTF-8 field is read-only and its button disabled, so that
     * field is output only.
     */
    private void initComponents() {

        errorMsgField = new JLabel();
        textField = new JTextField();
        utf8Field = new JTextField();
        textConvertButton = new JButton();
        unicodeField = new JTextField();
        textLabel = new JLabel();
        utf8Label = new JLabel();
        unicodeLabel = new JLabel();
        unicodeConvertButton = new JButton();
        utf8ConvertButton = new JButton();

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setFont(new java.awt.Font("Aharoni", java.awt.Font.ITALIC, 10));

        errorMsgField.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD | java.awt.Font.ITALIC, 14));
        // Initial text, replaced by StandardMsg in the constructor.
        errorMsgField.setText("Enter text and then convet to UTF-8 and Java unicode");

        utf8Field.setEditable(false);

        textConvertButton.setText("Convert");
        textConvertButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textConvertButtonActionPerformed(evt);
            }
        });

        textLabel.setText("Text");

        utf8Label.setText("UTF-8 (in octal)");

        unicodeLabel.setText("Unicode");

        unicodeConvertButton.setText("Convert");
        unicodeConvertButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                unicodeConvertButtonActionPerformed(evt);
            }
        });

        utf8ConvertButton.setText("Convert");
        utf8ConvertButton.setEnabled(false);
        utf8ConvertButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                utf8ConvertButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The three fields share one column that starts at 664 pixels and stretches with the
        // window, while the buttons sit in a column to their right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                            .addGap(26)
                            .addComponent(errorMsgField, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE)
                            .addGap(348))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(textLabel))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(unicodeLabel))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(utf8Label, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(utf8Field, GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE)
                                .addComponent(unicodeField, GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE)
                                .addComponent(textField, GroupLayout.DEFAULT_SIZE, 664, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(unicodeConvertButton)
                                .addComponent(utf8ConvertButton)
                                .addComponent(textConvertButton))))
                    .addContainerGap())
        );
        // Rows run top to bottom: message, text, UTF-8, then Unicode, with each field aligned on
        // the baseline with its button.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGap(42)
                    .addComponent(errorMsgField)
                    .addGap(16)
                    .addComponent(textLabel)
                    .addGap(6)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(textConvertButton))
                    .addGap(18)
                    .addComponent(utf8Label)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(utf8Field, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(utf8ConvertButton))
                    .addGap(19)
                    .addComponent(unicodeLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(unicodeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(unicodeConvertButton))
                    .addContainerGap(25, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Encodes the trimmed text both ways. Each conversion has its own try, so one failing leaves
     * its placeholder without stopping the other; exceptions are discarded.
     */
    private void textConvertButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String txt = textField.getText().trim();
        String utf8 = UTF8_NOT_AVAILABLE;
        String unicode = UNICODE_NOT_AVAILABLE;
        try {
            byte[] utf8Bytes = txt.getBytes("UTF-8");
            utf8 = convertUTF8bytesToString(utf8Bytes);
        } catch (Throwable t) {
        }
        utf8Field.setText(utf8);

        try {
            // "Unicode" is a Java alias for UTF-16, which writes the byte order mark that the
            // helper skips.
            byte[] unicodeBytes = txt.getBytes("Unicode");
            unicode = convertUnicodbytesToString(unicodeBytes);
        } catch (Throwable t) {
        }
        unicodeField.setText(unicode);
    }

    /**
     * Rebuilds text from the escaped Unicode field, writes it to the text field, then derives the
     * UTF-8 field from it. If unescaping throws, the placeholder text itself is what gets encoded.
     */
    private void unicodeConvertButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String txt = TEXT_NOT_AVAILABLE;
        String utf8 = UTF8_NOT_AVAILABLE;
        String unicode = unicodeField.getText().trim();
        try {
            txt = convertUnicodStringToJavaString(unicode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        textField.setText(txt);
        try {
            byte[] utf8Bytes = txt.getBytes("UTF-8");
            utf8 = convertUTF8bytesToString(utf8Bytes);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        utf8Field.setText(utf8);
    }

    /**
     * Handler for utf8ConvertButton, which initComponents creates disabled, so a click does not
     * reach it.
     */
    private void utf8ConvertButtonActionPerformed(java.awt.event.ActionEvent evt) {
        String txt = TEXT_NOT_AVAILABLE;
        String utf8 = UTF8_NOT_AVAILABLE;
        utf8 = utf8Field.getText().trim();
        String unicode = UNICODE_NOT_AVAILABLE;
        try {
            txt = convertUnicodStringToJavaString(unicode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        textField.setText(txt);
        try {
            byte[] unicodeBytes = txt.getBytes("Unicode");
            unicode = convertUnicodbytesToString(unicodeBytes);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        unicodeField.setText(unicode);
    }

}
