/*
 * Builds a fixed-size Swing window with a "Général" menu and two tabs, one to encrypt and one to
 * decrypt a one-line message with a numeric key. The encrypt key comes from a slider (0 to 50) and
 * is kept in the key field, while the decrypt key is typed into an integer field and checked
 * against the same upper limit of 50. Both launch buttons hand the work to CryptageManager.launch,
 * passing the input field, both output areas, a progress bar, a copy button, a mode string and the
 * shared hidden-key label. The frame, both output areas and that label are static, so main can
 * show the frame once the constructor has filled it.
 */
package fr.lantavia.cryptage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CryptagePannel {

	/**
	 * Static so the static main can reach it; main makes it visible only after the constructor has
	 * added every component.
	 */
	public static JFrame frame = new JFrame();
	/**
	 * Its text is rewritten by the slider listener; the starting "0" matches the slider's starting
	 * value.
	 */
	private JLabel valeurText = new JLabel("Valeur : 0");
	/**
	 * Public and static, and passed to launch in both modes.
	 */
	public static JLabel labelHideKey = new JLabel("0");

	/**
	 * Both output areas are passed to every launch call, whatever the mode, and the copy buttons
	 * read their text.
	 */
	public static final JTextArea textArea = new JTextArea();
	public static final JTextArea decryptTextArea = new JTextArea();

	private JMenuItem mntmQuitter;
	private JMenuItem mntmSave;

	private JProgressBar progressBar;
	private JProgressBar progressBar1;

	private JButton launch;
	private JButton launch2;
	private JButton copy;
	private JButton copy2;

	private JTextField textField;
	private JTextField decryptTextField;
	private JFormattedTextField keyField;
	
	private JOptionPane error;

	/**
	 * Set only by the slider listener, so it stays within 0..50; only the encrypt launch reads it,
	 * because decryption parses keyField instead.
	 */
	public int key;

	public CryptagePannel() {
		initialize();
	}

	public static void main(String[] args) {
		// Builds the UI on the event dispatch thread; the constructor runs first so the frame is
		// populated before it is shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new CryptagePannel();
				frame.setVisible(true);
			}
		});
	}

	private void initialize() {
		frame.setTitle("CryptApp");
		frame.setBounds(100, 100, 443, 298);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no layout manager every component is placed by its setBounds pixel values; the
		// frame is not resizable, so those fixed positions keep fitting.
		frame.getContentPane().setLayout(null);
		frame.setResizable(false);

		// Menu
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBounds(0, 0, 434, 21);
		frame.getContentPane().add(menuBar);

		JMenu mnGeneral = new JMenu("Général");
		menuBar.add(mnGeneral);

		mntmSave = new JMenuItem("Sauvegarder");
		mntmSave.addActionListener(new BoutonListener());

		mnGeneral.add(mntmSave);

		mntmSave.setHorizontalAlignment(SwingConstants.CENTER);

		mntmQuitter = new JMenuItem("Quitter");
		mntmQuitter.addActionListener(new BoutonListener());
		mnGeneral.add(mntmQuitter);

		// Panneaux
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(0, 21, 437, 248);
		frame.getContentPane().add(tabbedPane);
		
		/*
		 ***************************************************************
		 * 					ENCRYPT PANNEL
		 ***************************************************************
		 */
		JPanel encrypt = new JPanel();
		tabbedPane.addTab("Encrypter", null, encrypt, null);
		encrypt.setLayout(null);

		JLabel encryptWarningLabel = new JLabel(
				"Attention ! Tout les caractères ne sont pas pris en charge par le logiciel !");
		encryptWarningLabel.setBounds(0, 198, 432, 22);
		encryptWarningLabel.setHorizontalAlignment(SwingConstants.CENTER);
		encryptWarningLabel.setFont(new Font("Calibri", Font.BOLD, 11));
		encrypt.add(encryptWarningLabel);

		final JLabel messageLabel = new JLabel("Message :");
		messageLabel.setBounds(27, 11, 146, 26);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setFont(new Font("Calibri", Font.ITALIC, 14));
		encrypt.add(messageLabel);

		JLabel encryptedLabel = new JLabel("Message crypté :");
		encryptedLabel.setBounds(275, 0, 101, 22);
		encryptedLabel.setFont(new Font("Calibri", Font.ITALIC, 14));
		encrypt.add(encryptedLabel);

		JSlider slider = new JSlider();
		slider.setBounds(10, 113, 180, 22);
		// Runs before the listener is attached, so no change event reaches it and key keeps its
		// default 0, matching the label; 0 is within the slider's default range, so the call is
		// accepted before the maximum is lowered to 50.
		slider.setValue(0);
		slider.setToolTipText("Choisisser votre clé !");
		slider.setMaximum(50);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				// Dragging the slider to 37 sets key to 37 and the label to "Valeur : 37".
				key = ((JSlider) arg0.getSource()).getValue();
				valeurText.setText("Valeur : " + key);
			}
		});
		encrypt.add(slider);

		valeurText.setHorizontalAlignment(SwingConstants.CENTER);
		valeurText.setFont(new Font("Calibri", Font.BOLD, 11));
		valeurText.setBounds(39, 143, 127, 15);
		encrypt.add(valeurText);

		JLabel encryptKeyLabel = new JLabel("Clé :");
		encryptKeyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		encryptKeyLabel.setBounds(59, 85, 88, 31);
		encryptKeyLabel.setFont(new Font("Calibri", Font.ITALIC, 14));
		encrypt.add(encryptKeyLabel);

		launch = new JButton("Lancer");
		launch.setBounds(225, 138, 86, 22);
		launch.setToolTipText("Lancer le processus de cryptage");
		launch.addActionListener(new BoutonListener());
		encrypt.add(launch);

		textArea.setBounds(225, 29, 197, 98);
		textArea.setEditable(false);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(225, 29, 197, 98);
		scrollPane.setViewportView(textArea);
		encrypt.add(scrollPane);

		textField = new JTextField();
		textField.setBounds(10, 43, 180, 31);
		textField.setColumns(10);
		encrypt.add(textField);

		progressBar = new JProgressBar();
		progressBar.setToolTipText("");
		progressBar.setForeground(new Color(0, 204, 51));
		progressBar.setBackground(Color.WHITE);
		progressBar.setBounds(10, 177, 412, 14);
		encrypt.add(progressBar);

		copy = new JButton("Copier");
		copy.setToolTipText("Copier le texte dans le presse-papier");
		copy.setBounds(334, 138, 88, 22);
		// Starts disabled; the same button is passed to launch for each encrypt run.
		copy.setEnabled(false);
		copy.addActionListener(new BoutonListener());
		encrypt.add(copy);
		
		labelHideKey.setHorizontalAlignment(SwingConstants.CENTER);
		labelHideKey.setFont(new Font("Calibri", Font.ITALIC, 14));
		labelHideKey.setBounds(59, 52, 71, 22);
		encrypt.add(labelHideKey);

		/*
		 ***************************************************************
		 * 					DECRYPT PANNEL
		 ***************************************************************
		 */
		JPanel decrypt = new JPanel();
		tabbedPane.addTab("Décrypter", null, decrypt, null);
		decrypt.setLayout(null);

		JLabel decryptedLabel = new JLabel("Message décrypté :");
		decryptedLabel.setHorizontalAlignment(SwingConstants.CENTER);
		decryptedLabel.setBounds(252, 11, 157, 36);
		decryptedLabel.setFont(new Font("Calibri", Font.ITALIC, 14));
		decrypt.add(decryptedLabel);

		JLabel lblMessageCrypt = new JLabel("Message crypté :");
		lblMessageCrypt.setHorizontalAlignment(SwingConstants.CENTER);
		lblMessageCrypt.setFont(new Font("Calibri", Font.ITALIC, 14));
		lblMessageCrypt.setBounds(25, 16, 146, 26);
		decrypt.add(lblMessageCrypt);

		JLabel decryptKeyLabel = new JLabel("Clé :");
		decryptKeyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		decryptKeyLabel.setFont(new Font("Calibri", Font.ITALIC, 14));
		decryptKeyLabel.setBounds(59, 97, 78, 22);
		decrypt.add(decryptKeyLabel);

		launch2 = new JButton("Lancer");
		launch2.setToolTipText("Lancer le processus de décryptage");
		launch2.setBounds(227, 150, 86, 22);
		launch2.addActionListener(new BoutonListener());
		decrypt.add(launch2);

		decryptTextArea.setBounds(225, 29, 197, 98);
		decryptTextArea.setEditable(false);
		JScrollPane decryptScrollPane = new JScrollPane();
		decryptScrollPane.setBounds(225, 43, 197, 98);
		decryptScrollPane.setViewportView(decryptTextArea);
		decrypt.add(decryptScrollPane);

		decryptTextField = new JTextField();
		decryptTextField.setColumns(10);
		decryptTextField.setBounds(10, 46, 180, 31);
		decrypt.add(decryptTextField);

		progressBar1 = new JProgressBar();
		progressBar1.setToolTipText("");
		progressBar1.setForeground(new Color(0, 204, 51));
		progressBar1.setBackground(Color.WHITE);
		progressBar1.setBounds(10, 183, 412, 14);
		decrypt.add(progressBar1);

		copy2 = new JButton("Copier");
		copy2.setToolTipText("Copier le texte dans le presse-papier");
		copy2.setEnabled(false);
		copy2.setBounds(334, 150, 88, 22);
		copy2.addActionListener(new BoutonListener());
		decrypt.add(copy2);
		
		// The integer formatter only shapes input; the listener reads the raw text with
		// Integer.parseInt, not the formatted value.
		keyField = new JFormattedTextField(NumberFormat.getIntegerInstance());
		keyField.setColumns(10);
		keyField.setBounds(59, 121, 78, 20);
		decrypt.add(keyField);
		
		JLabel decryptWarningLabel = new JLabel("Attention ! le logiciel retourne \"§\" lorsque qu'un caractère de la chaine est erroné");
		decryptWarningLabel.setHorizontalAlignment(SwingConstants.CENTER);
		decryptWarningLabel.setFont(new Font("Calibri", Font.BOLD, 11));
		decryptWarningLabel.setBounds(0, 198, 432, 22);
		decrypt.add(decryptWarningLabel);
	}

	// Listener
	class BoutonListener implements ActionListener {
		/**
		 * Every control gets its own instance, and dispatch compares the event source by identity
		 * with the fields, so those fields must already be assigned. The checks are independent
		 * ifs, and a source matching none does nothing.
		 */
		public void actionPerformed(ActionEvent arg0) {

			if (arg0.getSource() == mntmQuitter) {
				// Ends the JVM at once, the same result as closing the window with EXIT_ON_CLOSE.
				System.exit(0);
			}

			if (arg0.getSource() == mntmSave) {
				CryptageManager crypt = new CryptageManager();
				crypt.chooseFile();
			}

			if (arg0.getSource() == launch) {
				// Copy is switched off before every run, and the same button is handed to launch.
				copy.setEnabled(false);
				CryptageManager crypt = new CryptageManager();
				// The encrypt key comes from the slider, so null goes in keyField's place; the
				// "crypt" string selects the mode.
				crypt.launch(key, textField.getText(), textArea, decryptTextArea, textField,
						null, progressBar, copy, "crypt", labelHideKey);
			}
			
			if (arg0.getSource() == launch2) {
				try
				{
					// Empty or non-digit text throws NumberFormatException, which is caught below.
					// For example, "12" gives 12 and starts decryption, while "60" shows the limit
					// dialog and nothing runs. Grouped text such as "1,000" also fails to parse.
					int nbKey = Integer.parseInt(keyField.getText());
					// The limit of 50 matches the slider maximum used when encrypting.
					if(nbKey > 50)
					{
						JOptionPane.showMessageDialog(null, "La clé ne doit pas dépasser une valeur de 50 !", "CryptApp 0.1", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						copy2.setEnabled(false);
						CryptageManager decrypt = new CryptageManager();
						// Unlike the encrypt call, this passes keyField, and "decrypt" selects the
						// mode.
						decrypt.launch(nbKey, decryptTextField.getText(), textArea,
								decryptTextArea, decryptTextField, keyField, progressBar1, copy2, "decrypt", labelHideKey);
					}
				} catch(NumberFormatException e)
				{
					JOptionPane.showMessageDialog(null, "La clé ne doit être composée que de chiffre !", "CryptApp 0.1", JOptionPane.ERROR_MESSAGE);
				}				
			}
						
			// Copies whatever the encrypted area holds when clicked; passing a null owner means no
			// callback when another program takes the clipboard.
			if (arg0.getSource() == copy) {
				StringSelection sSelect = new StringSelection(
						textArea.getText());
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(sSelect, null);
			}

			// Same as the encrypt copy, but reads the decrypted area.
			if (arg0.getSource() == copy2) {
				StringSelection sSelect = new StringSelection(
						decryptTextArea.getText());
				Toolkit.getDefaultToolkit().getSystemClipboard()
						.setContents(sSelect, null);
			}

		}
	}
}
