/*
 * Base class for product licenses. It keeps the key in a gzip-compressed XML file named SPL in the
 * program home directory and handles the buy and register dialogs. Subclasses supply the key
 * format check and the license state. register validates the entered key with the license class
 * from CurrentProduct, installs it in the GUI and writes it to disk. The file holds the key, then
 * the license time in milliseconds, then a hash code of the same Date, and both readers depend on
 * that order.
 */
package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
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

public abstract class SerialNumber implements SerialNumberInterface {

	public static final String webTrialLicense = "PrivateProjectServerTrial";
	
	private SerialNumberInterface mySerialNumber;
	
	public SerialNumberInterface getMySerialNumber() {
		return mySerialNumber;
	}

	/**
	 * ConfigUtils may throw ProjectException here; the readers swallow it and the writer wraps it.
	 */
	protected File getSerialNumberFile() throws ProjectException {
		String baseDir = ConfigUtils.getProgHomeDir();
		return new File( new String(baseDir + System.getProperty("file.separator") + "SPL"));
	}

	// returns the unique serial number that signifies this license
	public abstract String getSerialNumberString();

	protected SerialNumberInterface instantiate() {
		SerialNumberInterface sn = CurrentProduct.getLicenseClass();
		setMySerialNumber(sn);
		setMySerialNumber(null);
		return null;
	}

	// Returns true if the current license is valid.
	public abstract boolean isValid();
	
	public void operationNotAvailable() {
		String msg = "Please purchase a license and register this copy." + PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + "Once you have a license key this operation will be available.";
		String title = "Trial version - Feature not available";
		Object[] options = {"Buy", "Register", "Continue Trial"};
		// The returned index follows the button order: 0 is Buy, 1 is Register and 2 is Continue
		// Trial. Closing the dialog returns -1, which, like Continue Trial, does nothing.
		int n = JOptionPane.showOptionDialog(null, msg, title,
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    new ImageIcon(Gui.getVelraNexIcon()),
		    options, options[0]);

	    if (n == 0) {
	    	new BrowserControl().displayURL("http://www.vendor.example/buy.html");
	    } else if (n == 1) {
	    	register();
	    }
	}

	/**
	 * The first object in the file is returned as the key. A missing, unreadable or malformed file
	 * gives null, as does a failed cast.
	 */
	protected String readSerialNumber() {
		try {
			XMLDecoder fin = new XMLDecoder(new GZIPInputStream(new FileInputStream(getSerialNumberFile())));
			String sn = (String) fin.readObject();
			fin.close();
			return sn;
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

	protected String readLicenseTime() {
		try {
			XMLDecoder fin = new XMLDecoder(new GZIPInputStream(new FileInputStream(getSerialNumberFile())));
			// skip the serial number, the license time follows it
			fin.readObject();
			String sn = (String) fin.readObject();
			fin.close();
			return sn;
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

	// Popup a dialog for a serial number and save it to a file
	public boolean register() {

		// Loops until a key validates or the user cancels or declines to retry. Cancelling the
		// input dialog gives null and ends with false.
		while (true) {

			String inputValue = (String)JOptionPane.showInputDialog(null, "If you have purchased Pro enter your license key and click OK.",
					"Register VelraNex",
					JOptionPane.QUESTION_MESSAGE, 
					new ImageIcon(Gui.getVelraNexIcon()),
					null, null);
			
			if (inputValue == null) {
				return false;
			}
			
			String sn = inputValue.trim();

			// A fresh object from CurrentProduct does the check, so the current product's key
			// format applies, not this instance's.
			SerialNumber sni = CurrentProduct.getLicenseClass();

			if (sni.validate(sn)) {
				// The new license must be set as mySerialNumber before writing, because
				// writeSerialNumber stores the license time through getMySerialNumber.
				setMySerialNumber(sni);
				sni.setValid(true);
				sni.setSerialNumberString(sn);
				Gui.setSerialNumber(sni);
				try {
					// If the write fails the user is told, but the method still returns true
					// because the key is already active in the GUI.
					writeSerialNumber(sn);
				} catch (ProjectException pe) {
					Log.getLogger().severe("cannot write serial number");
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Unable to save your registration information. Check your system.", "Registration Save Failed");
				}
				return true;
			}
			int r = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), "Would you like to enter the serial number again?", "Invalid Serial Number", 
					new ImageIcon(Gui.getVelraNexIcon()));
			
			if (r == ConfirmDialog.NO) {
				return false;
			}
		}
	}

	public abstract void setSerialNumberString(String serialNumber);

	public void setMySerialNumber(SerialNumberInterface mySerialNumber) {
		this.mySerialNumber = mySerialNumber;
	}

	public abstract boolean validate(String sn);
	
	// Writes to disk the serialNumber and its logon time in millis
	protected void writeSerialNumber(String sn) throws ProjectException {
		try {
			// One Date supplies both the stored license time and the hash written third, so both
			// describe the same moment.
			Date now = new Date();
			XMLEncoder fout = new XMLEncoder((new GZIPOutputStream(new FileOutputStream(getSerialNumberFile()))));
			fout.writeObject(sn);
			String lt = String.valueOf(now.getTime());
			// If mySerialNumber is unset, the resulting NullPointerException is wrapped in
			// ProjectException by the catch below.
			getMySerialNumber().setLicenseTime(lt);
			fout.writeObject(lt);
			String lth = String.valueOf(now.hashCode());
			fout.writeObject(lth);
			fout.close();
		} catch (Exception e) {
			throw new ProjectException(e);
		}
	}
	
	public abstract void setLicenseTime(String licenseTime);
	
	public abstract String getLicenseTime();

	public abstract void setValid(boolean valid);

	/**
	 * Rewrites the whole file with the current key, which resets the stored license time to now.
	 */
	public void writeLicenseTime() {
		try {
			writeSerialNumber(getSerialNumberString());
		} catch (ProjectException e) {
			Log.getLogger().severe("writeLicenseTime: unable to update license file");
		}		
	}
	
	// Return True if the serial number is valid for use on the SPL Web application.
	public static boolean webAppValidate(String sn) {
		
		// Is it a Pro license?
		if (SerialNumberPro4.validatePro4(sn)) {
			return true;
		}

		// Is it a TeamPlanning license?
		if (SerialNumberTeamPlanning.validateTeamPlanning(sn)) {
			return true;
		}
		
		return false;
	}

}// class SerialNumber
