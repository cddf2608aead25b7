package au.com.ralmefen.utf8Converter;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * About box opened by Help > About ...; Close only hides it, so MainFrame can show it again.
 */
public class AboutDialog extends JDialog {

    private JLabel appTitleLabel;
    private JLabel descriptionLabel;
    private JLabel versionLabel;
    private JLabel copyrightLabel;
    private JButton closeButton;

    /**
     * The parent becomes the dialog's owner, so it is listed among that frame's owned windows;
     * with modal true it blocks input to other windows while shown.
     */
    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        // Settings are read once here, so the texts are fixed when the dialog is built and a later
        // change to the settings shows only in a new dialog.
        IApplicationSettings settings = UTF8converter.getApplicationSettings();

        appTitleLabel = new JLabel();
        descriptionLabel = new JLabel();
        versionLabel = new JLabel();
        copyrightLabel = new JLabel();
        closeButton = new JButton();

        setTitle(settings.getAPP_TITLE());
        setResizable(false);

        appTitleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14));
        appTitleLabel.setText(settings.getAPP_TITLE());

        descriptionLabel.setText(settings.getABOUT_BOX_DESCRIPTION());

        versionLabel.setText("Version: " + settings.getVersion());

        copyrightLabel.setText(ApplicationSettings.COPYRIGHT + "  " + ApplicationSettings.FCC_HOME_PAGE);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setVisible(false);
            }
        });

        // Horizontally every component sits in one leading-aligned column between the container
        // gaps, with only Close pushed to the trailing edge of that column.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(appTitleLabel)
                    .addComponent(descriptionLabel)
                    .addComponent(versionLabel)
                    .addComponent(copyrightLabel)
                    .addComponent(closeButton, Alignment.TRAILING))
                .addContainerGap()
        );
        // Vertically the components stack top to bottom in this order, with 12, 12, 6 and 18 pixel
        // gaps between them.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(appTitleLabel)
                .addGap(12)
                .addComponent(descriptionLabel)
                .addGap(12)
                .addComponent(versionLabel)
                .addGap(6)
                .addComponent(copyrightLabel)
                .addGap(18)
                .addComponent(closeButton)
                .addContainerGap()
        );
    }
}
