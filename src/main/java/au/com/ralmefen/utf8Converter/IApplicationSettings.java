/*
 * Contract for the application's display texts, version, line separator and log file name.
 */
package au.com.ralmefen.utf8Converter;

public interface IApplicationSettings {

    String getABOUT_BOX_DESCRIPTION();

    String getInstructions();

    String getAPP_TITLE();

    String getDisclaimer();

    String getVersion();

    String getNewLine();

    String getLogFileName();
}
