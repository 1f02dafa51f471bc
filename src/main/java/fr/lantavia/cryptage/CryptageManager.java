/*
 * Encrypts and decrypts text by mapping each character to a fixed number shifted by an integer
 * key, and saves the results to a text file. launch stores the key, message, Swing components and
 * mode ("crypt" or "decrypt") in fields, then starts a Traitement thread. That thread animates the
 * progress bar, runs each character through cryptage or each three-digit group through décryptage,
 * and writes the result into the matching text area. The static dernierTraitement records the mode
 * of the latest run. saveFile reads it, together with the CryptagePannel text areas, to choose
 * which form to rebuild before writing both forms and the key to the file picked in chooseFile.
 */
package fr.lantavia.cryptage;

import java.awt.HeadlessException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

public class CryptageManager {
	private int key;
	/**
	 * Starts null; the encryption loop appends to it and removes the leading "null" that this
	 * produces.
	 */
	public String messageCrypt;
	private String messageFinal = "";
	private String message;
	private String parametre;
	private Thread t;
	public JProgressBar bar;
	public JTextArea textA;
	public JTextArea textA2;
	private JTextField textF;
	private JFormattedTextField keyF;
	private JButton copyButton;
	private JLabel labelKey; 
	private boolean canSave = false;
	/**
	 * Static, so it is shared by all instances; each run sets it to its mode and saveFile reads
	 * it.
	 */
	private static String dernierTraitement;
	/**
	 * 
	 * @param k - Clé en int
	 * @param m - Message en String
	 * @param textArea - Zone de texte pour écrire le message crypter
	 * @param decryptTextArea - Zone de texte pour l'utilisateur
	 * @param textField - zonde de texte pour l'utilisateur (clé)
	 * @param progressBar - Barre de progression
	 * @param parameter - Parametre de traitement (crypt ou decrypt)
	 */
	public void launch(int k , String m , JTextArea textArea , JTextArea decryptTextArea , JTextField textField, JFormattedTextField keyField , JProgressBar progressBar , JButton copy , String parameter , JLabel labelHideKey){
		//Remplissage des parametres avec les appels de fonction
		try {
			bar = progressBar;
			textA = textArea;
			textA2 = decryptTextArea;
			textF = textField;
			keyF = keyField;
			message = m;
			key = k;
			copyButton = copy;
			parametre = parameter;
			labelKey = labelHideKey;
			// Traitement reads every field assigned above, so they must all be set before start();
			// launch itself returns at once without waiting for the result.
			t = new Thread(new Traitement());
			t.start() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * 
	 * @param i
	 * @return le caractère associé au chiffre
	 */
	private String décryptage(int i , int key){
		
		String caracter = null;
		// The key is subtracted first: with key 50, the group 153 becomes 103, which maps to "b";
		// values missing from the table fall through to the last two branches.
		i = i - key;
		/*
		 * Chaque nombre (clé retirée) correspond à un caractère ; un nombre inconnu donne "§".
		 */
		
		if ( i == 101 ) {caracter = "a";
		} else if ( i == 103 ) {caracter = "b";
		} else if ( i == 107 ) {caracter = "c";
		} else if ( i == 109 ) {caracter = "d";
		} else if ( i == 113 ) {caracter = "e";
		} else if ( i == 127 ) {caracter = "f";
		} else if ( i == 131 ) {caracter = "g";
		} else if ( i == 137 ) {caracter = "h";
		} else if ( i == 139 ) {caracter = "i";
		} else if ( i == 149 ) {caracter = "j";
		} else if ( i == 151 ) {caracter = "k";
		} else if ( i == 157 ) {caracter = "l";
		} else if ( i == 163 ) {caracter = "m";
		} else if ( i == 167 ) {caracter = "n";
		} else if ( i == 173 ) {caracter = "o";
		} else if ( i == 179 ) {caracter = "p";
		} else if ( i == 181 ) {caracter = "q";
		} else if ( i == 191 ) {caracter = "r";
		} else if ( i == 193 ) {caracter = "s";
		} else if ( i == 197 ) {caracter = "t";
		} else if ( i == 199 ) {caracter = "u";
		} else if ( i == 211 ) {caracter = "v";
		} else if ( i == 223 ) {caracter = "w";
		} else if ( i == 229 ) {caracter = "x";
		} else if ( i == 233 ) {caracter = "y";
		} else if ( i == 239 ) {caracter = "z";
		} else if ( i == 241 ) {caracter = "é";
		} else if ( i == 251 ) {caracter = "è";
		} else if ( i == 257 ) {caracter = "à";
		} else if ( i == 263 ) {caracter = "ù";
		} else if ( i == 269 ) {caracter = "û";
		} else if ( i == 271 ) {caracter = "î";
		} else if ( i == 277 ) {caracter = "ô";
		} else if ( i == 281 ) {caracter = "ç";
		} else if ( i == 283 ) {caracter = "(";
		} else if ( i == 293 ) {caracter = ")";
		} else if ( i == 359 ) {caracter = "!";
		} else if ( i == 367 ) {caracter = "?";
		} else if ( i == 373 ) {caracter = ",";
		} else if ( i == 111 ) {caracter = " ";
		} else if ( i == 379 ) {caracter = ":";
		} else if ( i == 383 ) {caracter = "'";
		} else if ( i == 389 ) {caracter = "/";
		} else if ( i == 397 ) {caracter = "\\";
		} else if ( i == 401 ) {caracter = "&";
		} else if ( i == 307 ) {caracter = "1";
		} else if ( i == 311 ) {caracter = "2";
		} else if ( i == 313 ) {caracter = "3";
		} else if ( i == 317 ) {caracter = "4";
		} else if ( i == 331 ) {caracter = "5";
		} else if ( i == 337 ) {caracter = "6";
		} else if ( i == 347 ) {caracter = "7";
		} else if ( i == 349 ) {caracter = "8";
		} else if ( i == 353 ) {caracter = "9";
		
		} else if ( i == key ) {caracter = "*";
		} else {caracter = "§";
			
		}
		// Only a shifted value equal to the key yields "*", e.g. group 100 with key 50. Any other
		// unmatched value yields "§", including the 0 that an unknown character decodes to with a
		// nonzero key.
		return caracter;
	}
	/**
	 * The argument is a one-character string, so each contains test acts as an equality test. A
	 * character missing from the table keeps number 0 and encrypts to the key alone. Callers
	 * lowercase first, so uppercase letters encrypt like lowercase ones.
	 */
	private int cryptage (char c , int key){
		int number = 0;
		String caracter = String.valueOf(c);
		/*
		 * S'il l'argument contient un caractère connu, on prend le nombre associé a cet argument, puis on l'ajoute
		 * à la clé de cryptage
		 */
		if ( caracter.contains("a")){number = 101;
		} else if ( caracter.contains("b")){number = 103;
		} else if ( caracter.contains("c")){number = 107;
		} else if ( caracter.contains("d")){number = 109;
		} else if ( caracter.contains("e")){number = 113;
		} else if ( caracter.contains("f")){number = 127;
		} else if ( caracter.contains("g")){number = 131;
		} else if ( caracter.contains("h")){number = 137;
		} else if ( caracter.contains("i")){number = 139;
		} else if ( caracter.contains("j")){number = 149;
		} else if ( caracter.contains("k")){number = 151;
		} else if ( caracter.contains("l")){number = 157;
		} else if ( caracter.contains("m")){number = 163;
		} else if ( caracter.contains("n")){number = 167;
		} else if ( caracter.contains("o")){number = 173;
		} else if ( caracter.contains("p")){number = 179;
		} else if ( caracter.contains("q")){number = 181;
		} else if ( caracter.contains("r")){number = 191;
		} else if ( caracter.contains("s")){number = 193;
		} else if ( caracter.contains("t")){number = 197;
		} else if ( caracter.contains("u")){number = 199;
		} else if ( caracter.contains("v")){number = 211;
		} else if ( caracter.contains("w")){number = 223;
		} else if ( caracter.contains("x")){number = 229;
		} else if ( caracter.contains("y")){number = 233;
		} else if ( caracter.contains("z")){number = 239;
		} else if ( caracter.contains("é")){number = 241;
		} else if ( caracter.contains("è")){number = 251;
		} else if ( caracter.contains("à")){number = 257;
		} else if ( caracter.contains("ù")){number = 263;
		} else if ( caracter.contains("û")){number = 269;
		} else if ( caracter.contains("î")){number = 271;
		} else if ( caracter.contains("ô")){number = 277;
		} else if ( caracter.contains("ç")){number = 281;
		} else if ( caracter.contains("(")){number = 283;
		} else if ( caracter.contains(")")){number = 293;
		} else if ( caracter.contains("!")){number = 359;
		} else if ( caracter.contains("?")){number = 367;
		} else if ( caracter.contains(",")){number = 373;
		} else if ( caracter.contains(" ")){number = 111;
		} else if ( caracter.contains(":")){number = 379;
		} else if ( caracter.contains("'")){number = 383;
		} else if ( caracter.contains("/")){number = 389;
		} else if ( caracter.contains("\\")){number = 397;
		} else if ( caracter.contains("&")){number = 401;
		} else if ( caracter.contains("1")){number = 307;
		} else if ( caracter.contains("2")){number = 311;
		} else if ( caracter.contains("3")){number = 313;
		} else if ( caracter.contains("4")){number = 317;
		} else if ( caracter.contains("5")){number = 331;
		} else if ( caracter.contains("6")){number = 337;
		} else if ( caracter.contains("7")){number = 347;
		} else if ( caracter.contains("8")){number = 349;
		} else if ( caracter.contains("9")){number = 353;}
		
		// Example: 'b' with key 50 gives 103 + 50 = 153.
		return number + key;
	}
	/**
	 * Runs on the thread started by launch; it reads the enclosing instance's fields and writes
	 * its results into them and into the Swing components.
	 */
	class Traitement implements Runnable {

		@Override
		public void run() {
			bar.setStringPainted(true);
			//Déroulement de la barre de procession
			for (int i = 0 ; i  <= 100 ;i++ ){
				// 101 steps of 25 ms, about 2.5 seconds, pass before any processing; an interrupt
				// only cuts short that step's sleep and the loop goes on.
				bar.setValue(i);
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			List <String> décrypt = new ArrayList <String> ();
			List <Integer> crypt = new ArrayList <Integer> ();
			// Set before the mode branches so that saveFile can later tell whether the latest run
			// was a decryption.
			dernierTraitement = parametre;
			//Les deux boucles qui suives sont des boucles de cryptage et de decryptage.
			if (parametre.equals("crypt")){
				/*
				 * Cette boucle prend le message a traduire, puis avec le caractère à la position "i", le méthode "cryptage" est appliquée à
				 * l'aide de la clé de cryptage.
				 * ex :
				 * Mot : bonjour, 
				 * Caractère à la position "i" = 1 
				 * cle crypt = 50
				 * message crypter = cryptage(o);
				 */
				canSave = true;
				labelKey.setText(String.valueOf(key));
				// Indices run from 0 to length-1, so an empty message leaves crypt empty and
				// messageCrypt unchanged.
				for (int i = 0 ; i <= message.length() -1 ; i++ ){
					crypt.add(cryptage(message.toLowerCase().charAt(i), key));}
				for (int i = 0 ; i <= crypt.size()-1 ; i++ ){
					// Padding to three digits lets decryption cut the text into fixed groups, e.g.
					// an unknown character with key 7 becomes "007". The first append to the null
					// field gives "null153", and the replace reduces it to "153".
					messageCrypt = messageCrypt + String.format("%03d", crypt.get(i));
					messageCrypt = messageCrypt.replace("null", "");
				}
			}
			if (parametre.equals("decrypt")){
				/*
				 * Cette boucle va récuperer les caractères par groupes de 3 chiffres, puis les convertir en lettre en fonction du chiffre correspondant
				 * à son caractère/lettre
				 */
				canSave = true;
				labelKey.setText(String.valueOf(key));
	            int incre = 0;
	            // incre, not i, moves through the text in steps of three. For "153113" the cuts
	            // are 0-3 and 3-6; the cut 6-9 throws StringIndexOutOfBoundsException and ends the
	            // loop, so leftover digits shorter than a group are dropped.
	            for (int i = 0 ; i <= message.length()-3 ; i++ ){
	               int nb ;
	                try {
	                    nb = Integer.parseInt(message.substring(incre, incre+3));
	                } catch (StringIndexOutOfBoundsException e){
	                    break;
	                } catch (NumberFormatException e){
	                    nb = -1; // groupe erroné : décryptage renvoie "§"
	                }
	                décrypt.add(décryptage(nb, key));
	                incre = incre +3;}
				// Decoded characters are appended to messageFinal in group order.
				for (int i = 0 ; i <= décrypt.size()-1 ; i++ ){
					messageFinal += décrypt.get(i);
				}
			}
			System.out.println("clé : " + labelKey.getText());
			System.out.println("Message crypté : " + messageCrypt);
			System.out.println("Message décrypté : " + messageFinal);
			// Encrypted output goes to textA and decrypted output to textA2; textF is cleared in
			// both modes, keyF only after decrypting.
			if (parametre.equals("crypt")){ 
				textA.setText(messageCrypt);
				textF.setText("");
			}
			if (parametre.equals("decrypt")){
				textA2.setText(messageFinal);
				textF.setText("");
				keyF.setText("");
			}
			// Enabled after every run, whatever the mode string was.
			copyButton.setEnabled(true);
		}
	}
    /**
     * Opens a save dialog in the working directory, filtered to .txt files, and hands the chosen
     * name and absolute path to saveFile. Cancelling does nothing, and a HeadlessException from
     * the dialog is printed instead of being thrown.
     */
    public void chooseFile(){
		try {
			JFileChooser chooser = new JFileChooser();
			chooser.setCurrentDirectory(new File("."+ File.separator));
			chooser.setFileFilter(new FileNameExtensionFilter("*.txt", "txt"));
			int reponse = chooser.showSaveDialog(chooser);
			if (reponse == JFileChooser.APPROVE_OPTION) {            
				if (chooser.getSelectedFile().getName().isEmpty()){
					// An empty file name is passed as null, which makes saveFile build a random
					// number in its place.
					saveFile(null , chooser.getSelectedFile().getAbsolutePath());
				} else {
					saveFile (chooser.getSelectedFile().getName() , chooser.getSelectedFile().getAbsolutePath());   
				}
			}
		}catch (HeadlessException he) {
			he.printStackTrace();
		}
	} 
    @SuppressWarnings({ "resource" })
	private void saveFile(String name , String path){
		String decryptWriter = "";
		String cryptWriter = null;
		// The key comes from CryptagePannel.labelHideKey rather than from the key field, so that
		// label must hold an integer or parseInt throws.
		int finalKey = Integer.parseInt(CryptagePannel.labelHideKey.getText());
		String finalname;
		if (name == null){
			// Math.random() lies in [0,1), so the product lies in (-999998998, 0] and the result
			// is at most 1000; this name is only printed at the end.
			int nbAlea = 1000 +(int)(Math.random()*-999998998);
			finalname = String.valueOf(nbAlea);
		} else {
			finalname = name;
		}
		
		
		this.canSave=false;
		//Si les deux zones de texte sont vides, il envoie un message d'erreur
		if (CryptagePannel.textArea.getText().equals("") && CryptagePannel.decryptTextArea.getText().equals("")){
			JOptionPane.showMessageDialog(CryptagePannel.frame, "Aucun message à enregistrer", "CryptApp 0.1", JOptionPane.ERROR_MESSAGE);
			return;
		}
		//La clé de labelHideKey est celle du dernier traitement : après un décryptage, on sauvegarde son résultat
		if (!CryptagePannel.textArea.getText().equals("") && (CryptagePannel.decryptTextArea.getText().equals("") || !"decrypt".equals(dernierTraitement))){
			// Taken when encrypted text exists and either the plain area is empty or the latest
			// run was not a decryption. The plain line is rebuilt by decoding the encrypted area
			// with finalKey, in groups of three as in Traitement; only the end-of-text exception
			// is caught here.
			List <String> décrypt = new ArrayList <String> ();
			int incre = 0;
			for (int i = 0 ; i <= CryptagePannel.textArea.getText().length()-3 ; i++ ){
				int nb ;
				try {
					nb = Integer.parseInt(CryptagePannel.textArea.getText().substring(incre, incre+3));
				} catch (StringIndexOutOfBoundsException e){
					break;
				}
				décrypt.add(décryptage(nb, finalKey));
				incre = incre +3;}
			for (int i = 0 ; i <= décrypt.size()-1 ; i++ ){
				decryptWriter = decryptWriter + décrypt.get(i);
			}
			cryptWriter = CryptagePannel.textArea.getText();
		} else if (!CryptagePannel.decryptTextArea.getText().equals("")){
			// Otherwise the plain area is re-encrypted with finalKey. cryptWriter starts null, and
			// the replace after each append removes that prefix; an empty plain area with an empty
			// encrypted area was already rejected above.
			List <Integer> crypt = new ArrayList <Integer> ();
			for (int i = 0 ; i <= CryptagePannel.decryptTextArea.getText().length()-1 ; i++ ){
				crypt.add(cryptage(CryptagePannel.decryptTextArea.getText().toLowerCase().charAt(i), finalKey));
			}
			for (int i = 0 ; i <= crypt.size()-1 ; i++ ){
				cryptWriter = cryptWriter + String.format("%03d", crypt.get(i));
				cryptWriter = cryptWriter.replace("null", "");
			}
			decryptWriter = CryptagePannel.decryptTextArea.getText();
			
		}
		// ".txt" is appended to the chosen path every time. createNewFile leaves an existing file
		// alone, and FileWriter then overwrites its contents.
		File fichier = new File(path+".txt");
        try {
			fichier.createNewFile();

		
        FileWriter writer = new FileWriter(fichier);
        BufferedWriter output = new BufferedWriter(writer);
        try {
            output.write("-------------------------------");
            output.newLine();
            output.write("Texte crypté avec CryptApp");
            output.newLine();
            output.write("-------------------------------");
            output.newLine();
            output.newLine();
            output.write("Clé :"+finalKey);
            output.newLine();
            output.write("Message crypté : " + cryptWriter);
            output.newLine();
            output.write("Message décrypté : " + decryptWriter);
        }
        finally
        {
            // flush and close run in finally so the writer is closed even if a write throws; any
            // IOException is printed and the method goes on to the console output.
            output.flush();
            output.close();
        }
        } catch (IOException e) {
			e.printStackTrace();
		}
        
        // Prints the raw path and the final name, which is either the chosen name or the random
        // number.
        System.out.println("");
        System.out.println("Path : " + path);
        System.out.println("Name : " + finalname);
	}
    
}
