/*
 * Starts a Swing converter application. A static initializer sets up file logging in the working
 * directory before main runs. Main then creates the settings, prints banner text, builds and packs
 * the main frame, centres it, fixes its minimum size and shows it. Closing the window calls the
 * frame's exit on the event thread.
 */
package au.com.ralmefen.utf8Converter;

import au.com.ralmefen.logging.Logging;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.SwingUtilities;

public class UTF8converter {

    private static MainFrame mainFrame;

    private static ApplicationSettings applicationSettings;

    /**
     * Returns null until main has assigned the settings.
     */
    public static ApplicationSettings getApplicationSettings() {
        return applicationSettings;
    }

    static {
        // If the separator property is missing, "/" is used, giving "./".
        String workingDirectory = "." + System.getProperty("file.separator", "/");

        Logging.initializeLogging(workingDirectory
                + "UTF8converter.txt", ApplicationSettings.logFileFirstLine
                + new Date(), true, false);

        System.out.println(ApplicationSettings.logFileCopyright);

    }

    static class AppWindowAdapter extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent e) {
            System.err.println("Closing Application");

            // Defers exit to the Swing event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    mainFrame.exit();
                }
            });
        }
    }

    public static void main(String[] args) {

        applicationSettings = new ApplicationSettings();

        System.out.println(ApplicationSettings.logFileText);
        System.out.println();
        System.out.println(" Applicaton version:"
                + applicationSettings.getVersion());

        mainFrame = new MainFrame();
        mainFrame.addWindowListener(new AppWindowAdapter());

        // Must run before the size is read, or width and height would be zero.
        mainFrame.pack();

        // centre the frame on the screen
        Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
        int ws = mainFrame.getSize().width;
        int hs = mainFrame.getSize().height;
        // A 1920-pixel-wide screen and 800-pixel frame give x = 560.
        int xs = (dims.width - ws) / 2;
        int ys = (dims.height - hs) / 2;

        // The frame cannot shrink below its packed size.
        mainFrame.setMinimumSize(new Dimension(ws, hs));
        mainFrame.setLocation(xs, ys);

        mainFrame.setTitle(applicationSettings.getAPP_TITLE() + " "
                + "(c)2013 Sample Widgets Company" + " " + "("
                + "www.app-maker.example" + ")");

        mainFrame.setVisible(true);

    }

}
