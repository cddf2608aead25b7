/*
 * Holds the converter's fixed texts: its title, version, the HTML strings for the about,
 * instructions and update boxes, and the pieces of a log file header. Most values are static
 * constants. The instance getters required by IApplicationSettings return them, some adding text
 * around them.
 */
package au.com.ralmefen.utf8Converter;

/**
 * List all the settings that can vary for this application
 */
public class ApplicationSettings implements IApplicationSettings {

    /**
     * Read once when the class loads, this is the platform's separator, for example "\n" on
     * Unix-like systems or "\r\n" on Windows.
     */
    private static String newLine = System.getProperty("line.separator");

    public String getNewLine() {
        return newLine;
    }

    @Override
    public String getLogFileName() {
        return logFileName;
    }

    @Override
    public String getVersion() {
        return versionString + "  12th October 2013";
    }

    /**
     * Returns just the platform line separator, since the text starts empty.
     */
    public String getDisclaimer(){
        String updateDisclaimer = "";
        updateDisclaimer +=  getNewLine();

        return updateDisclaimer;
    }

    public final static String versionString = "1.0.1";
    public final static String APP_NAME = "UTF-8 Converter";
    public final static String  logFileName = "UTF8converter.txt";

    public static String logFileFirstLine = "Log File for "
                           + APP_NAME + " Rev" + versionString + " ";
    public static String logFileCopyright = ApplicationSettings.COPYRIGHT + ". (" + ApplicationSettings.FCC_HOME_PAGE + ")";
    /**
     * Uses newLine, which is declared above, so it is already set when this initializer runs.
     */
    public static String logFileText = newLine
            + "This application converts text to UTF-8 bytes (in octal) and Java unicode values.";

    public static final String COPYRIGHT = "(c)2013 Sample Software Inc";
    public static final String FCC_HOME_PAGE = "www.sample-software.example";
    public static final String COUNTRY_NAME= "AU";
    static public final String MARKET_NAME = "All Ords";
    public static final String theVersionServerAddress = FCC_HOME_PAGE;
    public static final String thePfodAddress = "www.sample-app.example";

    public static final String UPDATE_BOX_DESCRIPTION = "<html>An update to this application is available from<br>" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + thePfodAddress;

    public String getABOUT_BOX_DESCRIPTION() {
        return "<html><br>This application converts text to UTF-8 bytes (in octal) and Java unicode values.<br>" +
            "&nbsp;&nbsp;&nbsp;Includes org.apache.commons.lang3 library under <br>&nbsp;&nbsp;&nbsp;license http://www.apache.org/licenses/LICENSE-2.0.txt";
    }

    public String getInstructions() {
        return "<html>This application converts text to UTF-8 bytes (in octal) and to Java unicode values.";
    }

    public String getAPP_TITLE() {
        return APP_NAME + " - Rev " + versionString;
    }
}
