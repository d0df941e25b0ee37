/*
 * Detects the same license key in use on two machines of a local network by IP multicast.
 * broadcastMyInfo starts a thread that periodically serializes an InstanceInfo for this machine
 * and sends it to a fixed group and port. listenForOtherInstances starts a thread that receives
 * those datagrams, deserializes them and compares them with this instance. A match from another
 * address opens a NagDialog whose dismiss button is held back for a delay that grows with
 * dupDetectedCount. Each thread loops until its first exception and then ends for good.
 */
package com.velranex.projectmgmt.util.licenseManager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Calendar;

public class NetworkLicenseCheck {

	private boolean debug = false;
	
	/**
	 * The value is in seconds: SEND_DELAY_MILLI turns 600 into 600000 ms, ten minutes, or 60 into
	 * 60000 ms when debug is on.
	 */
	private final int SEND_DELAY_MINS = 
			debug ? 60 : 600;  // 10 minutes
	private final int SEND_DELAY_MILLI = SEND_DELAY_MINS*1000;
	private final int PORT = 55763;	// arbitrary
	private final String GROUP = "231.3.5.7";

	private final int NAG_DELAY_SEC = 30;
	private final int NAG_DELAY_SEC_MAX = 300;
	
	/**
	 * Count of duplicates seen by this object, shared with the listener thread and only ever
	 * increased, so each nag waits longer.
	 */
	private int dupDetectedCount;
	
	
	public NetworkLicenseCheck() {
		super();
	}

	/*
	 * broadcastMyInfo()
	 */
	public void broadcastMyInfo() {
		
		Thread t = new Thread() {
			public void run() {

				Thread.yield();

				boolean noExceptions = true;

				// One send per pass. A failed send, including a null packet from createPacket,
				// stops the loop, and no further broadcasts are made.
				while (noExceptions) {

					// send
					try {
						DatagramPacket sndPacket = createPacket();
						DatagramSocket broadcastSocket = new DatagramSocket();
						if (debug) System.out.println("NetworkLicenseCheck: sending packet at " +
								Calendar.getInstance().getTime());
						broadcastSocket.send(sndPacket);

						broadcastSocket.close();

					} catch (Exception e) {
						noExceptions = false;
						System.out.println("NetworkLicenseCheck: exception in broadcast. e = " + e.getLocalizedMessage());
					}

					// wait before sending again
					try {
						Thread.sleep(SEND_DELAY_MILLI);
					} catch (InterruptedException e) {
						;
					}
				}
			}
		};
        
        t.start();
	}
	
	/*
	 * listenForOtherInstances()
	 */
	public void listenForOtherInstances() {
		
		Thread t = new Thread() {

			public void run() {

				Thread.yield();
				boolean noExceptions = true;

				while (noExceptions) {
					try {

						// receive
						byte[] buf = new byte[2048];
						DatagramPacket rcvdPacket =
							new DatagramPacket(buf, buf.length);

						InstanceInfo otherInstance = null;
						// The socket is created, joined and closed on every pass, so datagrams
						// arriving between passes are not received.
						MulticastSocket multicastSocket =
							new MulticastSocket(PORT);

						multicastSocket.joinGroup(InetAddress
								.getByName(GROUP));

						multicastSocket.receive(rcvdPacket);
						if (debug) System.out.println("NetworkLicenseCheck: received packet at " +
								Calendar.getInstance().getTime());

						multicastSocket.close();

						// deserialize the other instance's info
						ByteArrayInputStream b_in =
							new ByteArrayInputStream(buf);
						ObjectInputStream o_in =
							new ObjectInputStream(b_in);

						otherInstance = (InstanceInfo) o_in.readObject();

						// if it's a dup then nag me
						if (debug || (otherInstance != null && dupLicense(otherInstance))) {
							if (debug) System.out.println("NetworkLicenseCheck: dup license key detected. otherInstance = " + otherInstance);
							nagMe(otherInstance);
						} else if (debug) System.out.println("NetworkLicenseCheck: packet received. Not a dup license. otherInstance = " + otherInstance);

					} catch (Exception e) {
						// Any failure, such as a malformed packet, a failed cast or a socket
						// error, ends listening permanently.
						noExceptions = false;
						System.out.println("NetworkLicenseCheck: exception in listen. e = " + e.getLocalizedMessage());
					}
				}
			}
			
			/*
			 * nagMe()
			 */
			private void nagMe(InstanceInfo otherInstance) {
				
				// The delay in seconds grows by 30 per detection and caps at 300: the first
				// duplicate waits 30, the second 60, the tenth and later 300.
				int waitTicks = Math.min(++dupDetectedCount*NAG_DELAY_SEC, NAG_DELAY_SEC_MAX);

				String msg = "<html><p align=\"center\">Another person is using your " + 
				CurrentProduct.getFullName() + " license key." + "<br>" + 
				"Everyone must have their own license key." + "<br><br>" + 
				"The other person is: " + otherInstance.getUserName() + 
				"<br>On computer: " + otherInstance.getMyIPAddr().getHostName() + " (" + 
				otherInstance.getMyIPAddr().getHostAddress() + 
				")</p></html>";

				Thread t = null;
				
				// Uses the modal Frame constructor, whose millis argument is not stored, so the
				// countdown below is what enables the button.
				NagDialog nd = new NagDialog(Gui.getConsoleFrame(), "Duplicate License Key In Use", msg, 1);
				final NagDialog nagger = nd;

				t = new Thread(nagger) {
				  	volatile boolean doRun = true;  
					int totalWait = waitTicks + 0;
					int elapsedWait = 0;
				  	
					// For a 30-second wait the label shows 29... down to 0... over thirty ticks,
					// and the button is enabled on the 31st tick.
					public void run() {
					   // count down once a second, then enable the button
					   while (doRun) {
						   
						   try {
							   Thread.sleep(1000);
						   } catch (Exception ignore) {}

						   if (elapsedWait >= waitTicks) {
							   nagger.enableButton();
							   doRun = false;
						   }
						   else {
								elapsedWait++;
								nagger.setOkButtonText((totalWait-elapsedWait) + "...");
						   }
					   }
					}
				};  

				// The countdown must start before setVisible, because a modal dialog blocks this
				// thread until it is closed.
				t.start();

				nagger.setLocationRelativeTo(Gui.getConsoleFrame());
				nagger.setVisible(true);
				
				WindowUtils.keepWindowsFrameAtopGantt(nagger);
			}

			/*
			 * dupLicense()
			 */
			private boolean dupLicense(InstanceInfo otherInstance) throws UnknownHostException {	
				
				// A duplicate needs the same key as this instance and an address other than the
				// local host's, so this machine's own broadcasts are ignored. An
				// UnknownHostException here ends the listener.
				if (otherInstance.getLicenseKey().equals(Gui.getSerialNumber().getSerialNumberString()) &&
					!otherInstance.getMyIPAddr().equals(InetAddress.getLocalHost()))
					return true;
				else
					return false;
			}
		};
		
        t.start();
	}

	/*
	 * createPacket()
	 */
	private DatagramPacket createPacket() {

		DatagramPacket sndPacket = null;

		try {
			ByteArrayOutputStream b_out = new ByteArrayOutputStream();
			ObjectOutputStream o_out = new ObjectOutputStream(b_out);
			
			String userName = Gui.getConfig().getUserName();
			// The user name falls back from the configured name, to the user.name system property,
			// to the literal unknown.
			if (userName == null || userName.length() == 0)
				userName = System.getProperty("user.name");
			if (userName == null || userName.length() == 0)
				userName = "unknown";
	
			InstanceInfo ii = new InstanceInfo(Gui.getSerialNumber().getSerialNumberString(),
					Gui.getStartTime(), userName, InetAddress.getLocalHost());
			
			o_out.writeObject(ii);
	
			byte[] buf = b_out.toByteArray();
	
			sndPacket = new DatagramPacket(buf, b_out.size(), InetAddress
					.getByName(GROUP), PORT);

		} 
		catch (Exception e) {
			// On any failure the stack trace is printed and null is returned.
			e.printStackTrace();
		}

		return sndPacket;
	}

}
