/*
 * GUI tests that start the real encryption window once, then drive its encrypt and decrypt tabs
 * through Swing as a user would. The helpers crypter, decrypter and lancer fill a tab's fields on
 * the event thread and click "Lancer". They then poll until the tab's "Copier" button is enabled,
 * which they use as the sign that the result is ready. Clicks that open modal dialogs go through
 * clic, so the test thread can locate the dialog with fenetre and answer it. All tests share one
 * frame and its text areas, so each test sets every input it relies on.
 */
package fr.lantavia.cryptage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CryptagePannelTest {

	/**
	 * Tab panels taken from the shared frame by demarrer; index 0 is encryption and index 1 is
	 * decryption.
	 */
	private static JPanel encrypt;
	private static JPanel decrypt;

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Polls isShowing every 100 ms for up to about 10 seconds before asserting, since main may
	 * show the frame asynchronously.
	 */
	@BeforeClass
	public static void demarrer() throws Exception {
		CryptagePannel.main(new String[0]);
		for (int i = 0; i < 100 && !CryptagePannel.frame.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(CryptagePannel.frame.isShowing());
		JTabbedPane onglets = find(CryptagePannel.frame.getContentPane(), JTabbedPane.class, null);
		encrypt = (JPanel) onglets.getComponentAt(0);
		decrypt = (JPanel) onglets.getComponentAt(1);
	}

	@Test
	public void crypter() throws Exception {
		// Each input character yields three digits in these expectations: 7 characters give 21
		// digits and "a.b" gives 9; the input field is expected to be emptied afterwards.
		crypter("Bonjour", 5);
		assertEquals("108178172154178204196", CryptagePannel.textArea.getText());
		assertEquals("", find(encrypt, JTextField.class, null).getText());
		crypter("a.b", 5);
		assertEquals("106005108", CryptagePannel.textArea.getText());
	}

	@Test
	public void decrypter() throws Exception {
		// A trailing "999" group is expected to decode as "§", and non-digit input as "null§";
		// output is lower-cased.
		decrypter("108178172154178204196999", "5");
		assertEquals("bonjour§", CryptagePannel.decryptTextArea.getText());
		decrypter("172204162162abc", "5");
		assertEquals("null§", CryptagePannel.decryptTextArea.getText());

		JButton copier = find(decrypt, JButton.class, "Copier");
		// A key above 50 and a non-numeric key each open a dialog; after both rejections the
		// previous result and the enabled Copier button must be left unchanged.
		SwingUtilities.invokeAndWait(() -> find(decrypt, JFormattedTextField.class, null).setText("60"));
		assertEquals("La clé ne doit pas dépasser une valeur de 50 !", lireMessage(clic(find(decrypt, JButton.class, "Lancer"))));
		SwingUtilities.invokeAndWait(() -> find(decrypt, JFormattedTextField.class, null).setText("abc"));
		assertEquals("La clé ne doit être composée que de chiffre !", lireMessage(clic(find(decrypt, JButton.class, "Lancer"))));
		assertTrue(copier.isEnabled());
		assertEquals("null§", CryptagePannel.decryptTextArea.getText());
	}

	@Test
	public void copier() throws Exception {
		crypter("Bonjour", 5);
		SwingUtilities.invokeAndWait(find(encrypt, JButton.class, "Copier")::doClick);
		// Reads the system clipboard, so this test needs a desktop session with clipboard access.
		assertEquals("108178172154178204196", pressePapier());
		decrypter("108178172154178204196", "5");
		SwingUtilities.invokeAndWait(find(decrypt, JButton.class, "Copier")::doClick);
		assertEquals("bonjour", pressePapier());
	}

	@Test
	public void sauvegarder() throws Exception {
		crypter("Bonjour nulle", 5);
		// The chosen name "secret" is expected to be saved as "secret.txt" holding the key and
		// both messages.
		sauvegarder(new File(dossier.getRoot(), "secret")).get(10, TimeUnit.SECONDS);
		List<String> lignes = Files.readAllLines(new File(dossier.getRoot(), "secret.txt").toPath(), StandardCharsets.UTF_8);
		assertTrue(lignes.contains("Clé :5"));
		assertTrue(lignes.contains("Message crypté : 108178172154178204196116172204162162118"));
		assertTrue(lignes.contains("Message décrypté : bonjour nulle"));

		decrypter("104999", "3");
		sauvegarder(new File(dossier.getRoot(), "decrypte")).get(10, TimeUnit.SECONDS);
		lignes = Files.readAllLines(new File(dossier.getRoot(), "decrypte.txt").toPath(), StandardCharsets.UTF_8);
		assertTrue(lignes.contains("Clé :3"));
		assertTrue(lignes.contains("Message crypté : 104003"));
		assertTrue(lignes.contains("Message décrypté : a§"));

		SwingUtilities.invokeAndWait(() -> {
			CryptagePannel.textArea.setText("");
			CryptagePannel.decryptTextArea.setText("");
		});
		// With both areas empty, saving must only show a message and create no file.
		FutureTask<Void> clic = sauvegarder(new File(dossier.getRoot(), "vide"));
		assertEquals("Aucun message à enregistrer", lireMessage(clic));
		assertFalse(new File(dossier.getRoot(), "vide.txt").exists());
	}

	private static void crypter(String message, int cle) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			find(encrypt, JSlider.class, null).setValue(cle);
			find(encrypt, JTextField.class, null).setText(message);
		});
		lancer(encrypt);
	}

	private static void decrypter(String chiffres, String cle) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			find(decrypt, JTextField.class, null).setText(chiffres);
			find(decrypt, JFormattedTextField.class, null).setText(cle);
		});
		lancer(decrypt);
	}

	/**
	 * Copier being enabled is the completion signal; if it is already enabled from an earlier run,
	 * the wait ends at once.
	 */
	private static void lancer(JPanel panneau) throws Exception {
		SwingUtilities.invokeAndWait(find(panneau, JButton.class, "Lancer")::doClick);
		JButton copier = find(panneau, JButton.class, "Copier");
		for (int i = 0; i < 100 && !copier.isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(copier.isEnabled());
	}

	/** Choisit le fichier dans la boîte de sauvegarde ; renvoie le clic, qui peut encore afficher un message. */
	private static FutureTask<Void> sauvegarder(File fichier) throws Exception {
		FutureTask<Void> clic = clic(find(CryptagePannel.frame.getContentPane(), JMenuItem.class, "Sauvegarder"));
		JFileChooser chooser = fenetre(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(fichier);
			chooser.approveSelection();
		});
		return clic;
	}

	/** Lit le message de la boîte de dialogue ouverte par le clic, la ferme, puis attend la fin du clic. */
	private static String lireMessage(FutureTask<Void> clic) throws Exception {
		JOptionPane pane = fenetre(JOptionPane.class);
		// Disposing the dialog's window ends its modal loop, which lets the pending click finish;
		// get then waits up to 10 seconds for it.
		SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(pane)::dispose);
		clic.get(10, TimeUnit.SECONDS);
		return String.valueOf(pane.getMessage());
	}

	/**
	 * doClick runs later on the event thread inside a FutureTask. Calling it through invokeAndWait
	 * would block the test until any modal dialog it opens is closed, and the test itself has to
	 * close that dialog.
	 */
	private static FutureTask<Void> clic(AbstractButton bouton) {
		FutureTask<Void> clic = new FutureTask<Void>(bouton::doClick, null);
		SwingUtilities.invokeLater(clic);
		return clic;
	}

	/**
	 * Searches every showing window, dialogs included, for a component of the type, retrying every
	 * 100 ms for about 10 seconds.
	 */
	private static <T> T fenetre(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				T c = w.isShowing() ? find(w, type, null) : null;
				if (c != null) {
					return c;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Aucune fenêtre avec " + type.getSimpleName());
	}

	private static String pressePapier() throws Exception {
		return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container parent, Class<T> type, String texte) {
		// Menu items live in the JMenu's popup, not among its ordinary children, so
		// getMenuComponents is needed to reach "Sauvegarder".
		Component[] enfants = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents();
		for (Component c : enfants) {
			if (c.getClass() == type && (texte == null || texte.equals(((AbstractButton) c).getText()))) {
				return (T) c;
			}
			T trouve = c instanceof Container ? find((Container) c, type, texte) : null;
			if (trouve != null) {
				return trouve;
			}
		}
		return null;
	}
}
