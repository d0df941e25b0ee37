/*
 * Base for the license classes. It stores the current key on disk, asks the user for a key, and
 * decides what happens when a trial user reaches a locked feature. The license file is a
 * gzip-compressed XMLEncoder stream holding three strings in order: the key, the license time in
 * milliseconds and a hash of that time. The read methods depend on that order. register builds a
 * fresh license object for the current product, validates the entered key with it and, on success,
 * installs it in Gui and writes the file. Subclasses supply validation and the accessors.
 */
package com.velranex.projectmgmt.util.licenseManager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.help.PurchasePro;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.SerialNumberInterface;
import com.velranex.projectmgmt.util.SerialNumberPro4;
import com.velranex.projectmgmt.util.SerialNumberTeamPlanning;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public abstract class SerialNumber extends com.velranex.projectmgmt.util.SerialNumber implements SerialNumberInterface {
	
	public static final String webTrialLicense = "PrivateProjectServerTrial";
	
	private SerialNumberInterface mySerialNumber;
	
	public SerialNumberInterface getMySerialNumber() {
		return mySerialNumber;
	}
	/*
	 * getSerialNumberFile()
	 */
	protected File getSerialNumberFile() throws ProjectException {
		
		String baseDir = ConfigUtils.getProgHomeDir();

		// The file is named SPL inside the program home directory. A ProjectException from looking
		// up that directory propagates.
		return new File(new String(baseDir + System.getProperty("file.separator") + "SPL"));
	}

	abstract public String getSerialNumberString();

	/**
	 * instantiate()
	 */
	protected SerialNumberInterface instantiate() {
		
		SerialNumberInterface sn = CurrentProduct.getLicenseClass();
		setMySerialNumber(sn);
		setMySerialNumber(null);
		
		return null;
	}

	abstract public boolean isValid();

	/**
	 * operationNotAvailable()
	 */
	public void operationNotAvailable() {
		
         String msg = "Please purchase a license and register this copy." + 
	     PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
	     "Once you have a license key this operation will be available."; 
         String title = "Trial version - Feature not available";

         String[] options = {"Buy", "Register", "Continue Trial"};
         int n = JOptionPane.showOptionDialog(null,
		    msg,
		    title,
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    new ImageIcon(Gui.getVelraNexIcon()), 
		    options,
		    options[0]);
         
		// showOptionDialog returns the index of the chosen option, so 0 (YES_OPTION) is Buy and 1
		// (NO_OPTION) is Register. Continue Trial or closing the dialog does nothing.
		if (n == JOptionPane.YES_OPTION) {
			new PurchasePro();
		}
		else 
			if (n == JOptionPane.NO_OPTION)
				register();

	}

	/*
	 * readSerialNumber()
	 */
	protected String readSerialNumber() {
		
		try {
			XMLDecoder fin = new XMLDecoder(new GZIPInputStream(new FileInputStream(getSerialNumberFile())));
			String sn = (String) fin.readObject();
			fin.close();
			return sn;
		} catch (Exception e) {
			// A missing, unreadable or malformed file yields null rather than an exception.
			return null;
		}
	}

	/*
	 * readLicenseTime()
	 */
	public String readLicenseTime() {
		
		try {
			XMLDecoder fin = new XMLDecoder(new GZIPInputStream(new FileInputStream(getSerialNumberFile())));
			fin.readObject();  // the serial number
			String sn = (String) fin.readObject();
			fin.close();
			return sn;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean register() {

		while (true) {
			String inputValue = (String) JOptionPane.showInputDialog(null,
					"If you have purchased Pro enter your license key and click OK." +
					" If you are beginning your trial period click Cancel - you can register later.", 
					"Register VelraNex", JOptionPane.QUESTION_MESSAGE,
					new ImageIcon(Gui.getVelraNexIcon()), null, null);
			
			// cancelled
			if (inputValue == null)
				return false;
			
			String sn = inputValue.trim();
			
			// A new license object is made on each attempt. The cast throws ClassCastException if
			// the product's license class is not a SerialNumber.
			SerialNumber sni = (SerialNumber) CurrentProduct.getLicenseClass();

			if (sni.validate(sn)) {
				// mySerialNumber must point to sni before writeSerialNumber runs, because that
				// method stores the new license time on getMySerialNumber().
				setMySerialNumber(sni);
				sni.setValid(true);
				sni.setSerialNumberString(sn);
				Gui.setSerialNumber(sni);
				try {
					// A failed write is reported to the user, but the key still counts as
					// registered, so true is returned.
					writeSerialNumber(sn);
				} catch (ProjectException pe) {
					Log.getLogger().severe("cannot write serial number");
					ConfirmDialog
							.dialogErrorOk(
									Gui.getConsoleFrame(),
									"Unable to save your registration information. Check your system.",
									"Registration Save Failed");
				}

				return true;
			} else {

				// If the user answered No, we're done
				int r = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(),
						"Would you like to enter the serial number again?",
						"Invalid Serial Number", new ImageIcon(Gui
								.getVelraNexIcon()));
				// Only an explicit No ends the loop; otherwise the input dialog is shown again.
				if (r == ConfirmDialog.NO)
					return false;
			}
		}
	}

	public abstract void setSerialNumberString(String sn);

	public void setMySerialNumber(SerialNumberInterface mySerialNumber) {
		this.mySerialNumber = mySerialNumber;
	}

	public abstract boolean validate(String s);

	/*
	 * writeSerialNumber(String sn)
	 */
	protected void writeSerialNumber(String sn) throws ProjectException {

		try {

			Date now = new Date();

			XMLEncoder fout = new XMLEncoder(
					new GZIPOutputStream(
					new FileOutputStream(getSerialNumberFile())));

			fout.writeObject(sn);
			
			// the license time in milliseconds
			String lt = String.valueOf(now.getTime());
			getMySerialNumber().setLicenseTime(lt);
			fout.writeObject(lt);

			// a hash code of the license time
			String lth = String.valueOf(now.hashCode());

			fout.writeObject(lth);

			fout.close();

		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}

	public abstract void setLicenseTime(String lt);

	public abstract String getLicenseTime();

	public abstract void setValid(boolean b);

	/*
	 * writeLicenseTime()
	 */
	public void writeLicenseTime() {

		try {
			String sn = getSerialNumberString();
			// Rewrites the whole file with the current key and a fresh timestamp, replacing the
			// stored license time.
			writeSerialNumber(sn);
		} catch (ProjectException pe) {
			Log.getLogger().severe("writeLicenseTime: unable to update license file");
		}
	}
	
	/**
	 * webAppValidate()
	 */
	public static boolean webAppValidate(String sn) {
		
		// Accepts a key valid for any of three product lines, trying each validator in order and
		// stopping at the first match.
		if (SerialNumberPro6.validatePro6(sn))
			return true;
		if (SerialNumberPro4.validatePro4(sn))
			return true;
		if (SerialNumberTeamPlanning.validateTeamPlanning(sn))
			return true;

		return false;
	}
}
