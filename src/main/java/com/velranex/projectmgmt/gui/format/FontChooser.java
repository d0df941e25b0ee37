/*
 * Shows a modal dialog where the user picks an installed font family, a point size and a style,
 * with a label previewing each change. The constructor builds five stacked panels and then shows
 * the modal dialog, so it returns only after OK or Cancel disposes the window; callers then read
 * getSelectedFont. Every change to the family list, size list or style buttons runs
 * SampleActionHandler, which rebuilds selectedFont from the current controls and applies it to the
 * sample label. The cancelled flag, cleared only by OK, decides whether getSelectedFont returns
 * that font or null.
 */
package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.SpringUtilities;
import com.velranex.projectmgmt.gui.util.WindowPosition;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;
import javax.swing.border.Border;

/**
 * FontChooser lets the user select one of the font families available on
 * the system, a size and a style, and previews the choice on a sample text.
 * <br>
 * <br>
 * The window is built and made visible by the constructor. OK keeps the
 * selected font, Cancel clears it; both close the window.
 * 
 */
public class FontChooser extends JDialog {

	/**
	 * Built only by SampleActionHandler, so it stays null until the user changes a control;
	 * pressing OK without any change leaves getSelectedFont returning null.
	 */
	private Font selectedFont;
	/**
	 * Starts true, so closing the window with its title-bar button, which runs neither button
	 * listener, also makes getSelectedFont return null.
	 */
	private boolean cancelled = true;
	private JLabel sample;
	private JComboBox fontList = new JComboBox();
	private JComboBox sizeList = new JComboBox();

	public FontChooser(Font currentFont) {
		createWindow(currentFont);
	}
 
	private JPanel addConfirmCancelPanel() {
		JPanel confirmCancelPanel = new JPanel();
	 
		JButton confirmButton = new JButton("OK");
		confirmButton.addActionListener(new ConfirmActionListener());
	 
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelActionListener());
	 
		confirmCancelPanel.add(confirmButton);
		confirmCancelPanel.add(cancelButton);
	 
		return confirmCancelPanel;
	}
	
	private JPanel addFontStylePanel() {
		JPanel fontStylePanel = new JPanel();

		JRadioButton plainSelector = new JRadioButton("Plain");
		plainSelector.setActionCommand("Plain");
		// Plain is preselected to match the Font.PLAIN default the handler uses while selectedFont
		// is still null.
		plainSelector.setSelected(true);
		plainSelector.addActionListener(new SampleActionHandler());

		JRadioButton boldSelector = new JRadioButton("Bold");
		boldSelector.setActionCommand("Bold");
		boldSelector.addActionListener(new SampleActionHandler());
		
		JRadioButton italicSelector = new JRadioButton("Italic");
		italicSelector.setActionCommand("Italic");
		italicSelector.addActionListener(new SampleActionHandler());
				
		JRadioButton bothSelector = new JRadioButton("Bold Italic");
		bothSelector.setActionCommand("Bold Italic");
		bothSelector.addActionListener(new SampleActionHandler());
		
		//Group the radio buttons.
		ButtonGroup styleGroup = new ButtonGroup();
		styleGroup.add(plainSelector);
		styleGroup.add(boldSelector);
		styleGroup.add(italicSelector);
		styleGroup.add(bothSelector);
		
		fontStylePanel.add(plainSelector);
		fontStylePanel.add(boldSelector);
		fontStylePanel.add(italicSelector);
		fontStylePanel.add(bothSelector);
	
		Border etched = BorderFactory.createLineBorder(Color.BLACK, 1);
	    Border titled = BorderFactory.createTitledBorder(etched, "Select the font style");
	    fontStylePanel.setBorder(titled);	    
		
		return fontStylePanel;
	}
		
	private JPanel addFontListPanel(Font currentFont) {
		JPanel fontListPanel = new JPanel();
		
		GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();		      		
        // The family names from the local graphics environment fill the list, and the first one
        // added becomes the selected item.
        String[] fontNames = genv.getAvailableFontFamilyNames();

        for (int i = 0; i < fontNames.length; i++) {
        	fontList.addItem(fontNames[i]);
        }
        // The listener is attached only after the list is filled, so adding items fires no preview
        // update while sample is still null.
        fontList.addActionListener( new SampleActionHandler() );

	    Border etched = BorderFactory.createLineBorder(Color.BLACK, 1);
	    Border titled = BorderFactory.createTitledBorder(etched, "Select the font");
	    fontListPanel.setBorder(titled);	    
		
		fontListPanel.add(fontList);
		
		return fontListPanel;
	}
	
	private JPanel addFontSizePanel() {
		JPanel fontSizePanel = new JPanel();
		
		sizeList.addItem("10");
		sizeList.addItem("12");
		sizeList.addItem("14");
		sizeList.addItem("16");
		sizeList.addItem("18");
		sizeList.addItem("24");
		sizeList.addItem("36");
		// Attached after the sizes are added for the same reason; each entry must parse as an
		// integer, because the handler converts it with new Integer.
		sizeList.addActionListener( new SampleActionHandler() );

	    Border etched = BorderFactory.createLineBorder(Color.BLACK, 1);
	    Border titled = BorderFactory.createTitledBorder(etched, "Select the font size (points)");
	    fontSizePanel.setBorder(titled);	    
		
		fontSizePanel.add(sizeList);
		
		return fontSizePanel;
	}

	private JPanel addSamplePanel() {
		JPanel samplePanel = new JPanel();

		sample = new JLabel("The quick brown fox.");
		sample.setAlignmentX(JLabel.CENTER_ALIGNMENT);

	   Border etched = BorderFactory.createLineBorder(Color.BLACK, 1);
	   Border titled = BorderFactory.createTitledBorder(etched, "Sample Text");
	   
	   samplePanel.setBorder(titled);	    
		
		samplePanel.add(sample);
		
		return samplePanel;
	}
	
	private void createWindow(Font currentFont) {
		this.setIconImage(Gui.getVelraNexIcon());
		
		this.getContentPane().add(addFontListPanel(currentFont));
		this.getContentPane().add(addFontSizePanel());
		this.getContentPane().add(addFontStylePanel());
		this.getContentPane().add(addSamplePanel());
		this.getContentPane().add(addConfirmCancelPanel());
		this.getContentPane().setLayout(new SpringLayout());		
        // Five rows of one column, matching the five panels added above in the same order.
        SpringUtilities.makeCompactGrid(this.getContentPane(), 5, 1, 3, 3, 3, 3);

        // pack runs before the centering call, so CenterInApp receives the packed width and
        // height; the later setSize changes the size but not that location.
        this.pack();
        this.setLocation(WindowPosition.CenterInApp(this.getWidth(), this.getHeight()));		
		this.setTitle("Select Project Font");
		this.setSize(500, 400);
		// Modal is set before setVisible so that setVisible blocks the constructor until a button
		// listener disposes the dialog.
		this.setModal(true);
		this.setVisible(true);		
	}

	public Font getSelectedFont() {
		return cancelled ? null : this.selectedFont;
	}

	public void setSelectedFont(Font selectedFont) {
		this.selectedFont = selectedFont;
	}
	
	class SampleActionHandler implements ActionListener {
		//inner class of "FontChooser"
		public void actionPerformed(ActionEvent ae) {
			// Starts from the current style because the combo boxes fire with their own action
			// command rather than a style name, so a family or size change matches none of the
			// branches below and keeps the style.
			int imodifier = (selectedFont != null) ? selectedFont.getStyle() : Font.PLAIN;
			String selectedFontName = (String) fontList.getSelectedItem();
			String fontStyleName = ae.getActionCommand();
			if ( fontStyleName.equals("Plain") ) {
				imodifier = Font.PLAIN;
			}
			else if ( fontStyleName.equals("Bold") ) {
				imodifier = Font.BOLD;
			}
			else if ( fontStyleName.equals("Italic") ) {
				imodifier = Font.ITALIC;
			}
			else if ( fontStyleName.equals("Bold Italic") ) {
				// BOLD and ITALIC are separate bits (1 and 2), so their sum, 3, carries both.
				imodifier = ( Font.BOLD + Font.ITALIC );
			}
			// The size comes from the selected string; for example, "14" becomes 14 points.
			Integer integerSize = new Integer( ( String) sizeList.getSelectedItem());
			// Example: with family Serif, Bold chosen and size 24, this gives new Font("Serif",
			// Font.BOLD, 24), which becomes both the preview and the font OK will keep.
			selectedFont = new Font(selectedFontName, imodifier, integerSize.intValue() );
			sample.setFont(selectedFont);
		}
	}
	/**
	 * ConfirmActionListener is an inner Class of {@link FontChooser}.
	 * 
	 * <p>
	 * Handles the Confirm action.
	 */
	private class ConfirmActionListener implements ActionListener {
		/**
		 * Clearing the flag lets getSelectedFont return the previewed font, and dispose ends the
		 * modal wait so the constructor returns.
		 */
		public void actionPerformed(ActionEvent event) {
			setSelectedFont(selectedFont);
			cancelled = false;
			dispose();
		}
	}

	/**
	 * CancelActionListener is an inner Class of {@link FontChooser}.
	 * 
	 * <p>
	 * Handles the Cancel option.
	 */
	private class CancelActionListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// cancelled stays true here, so getSelectedFont returns null whatever was previewed.
			setSelectedFont(null);
			dispose();
		}
	}

}
