/*
 * Builds a font chooser from the system's font family list, bold and italic toggles, a size
 * spinner and a preview label. Any change to the list selection, toggles or spinner re-renders the
 * preview and then notifies the panel's own FontPickerListeners. Each listener is passed the panel
 * so it can call getSelectedFont. The font field holds the last font set or built, but
 * getSelectedFont rebuilds it from the controls each time, so the controls are the real state.
 */
package com.velranex.projectmgmt.gui.font;

import com.velranex.projectmgmt.gui.SpringLayoutHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FontPickerPanel extends JPanel {
  private GraphicsEnvironment ge;
  /**
   * Family names from the local graphics environment. These strings are the list items, so
   * selection and lookup compare against them.
   */
  private String fontNames[];
  private JList fontList;
  private JScrollPane fontScroller;
  private JLabel previewLabel;
  private JToggleButton boldToggle, italicToggle;
  private JSpinner fontSizeSpinner;
  private Font font;
  private int outerPadding, intraSpacing;
  private List fontPickerListenerList;

  public FontPickerPanel(Font defaultFont) {
    ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    fontNames = ge.getAvailableFontFamilyNames();
    fontList = new JList(fontNames);
    fontScroller = new JScrollPane(fontList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED){};
    previewLabel = new JLabel("Preview ") {
        public java.awt.Dimension getMaximumSize() {
          return new Dimension(999,999);
        }
      };
    boldToggle = new JToggleButton("B");
    italicToggle = new JToggleButton("I");
    // Size starts at 9 and steps by 1 between 4 and 50.
    fontSizeSpinner = new JSpinner(new SpinnerNumberModel(9,4,50,1));
    // Initial value that setSelectedFont replaces when given a non-null font; getSelectedFont
    // overwrites it in any case.
    font = new Font("Arial",Font.PLAIN,11);
    intraSpacing = 2;
    outerPadding = 5;
    fontPickerListenerList = new ArrayList();
    // Applied before the listeners below are attached, so setting the initial selection, toggles
    // and size fires no preview update or notification.
    setSelectedFont(defaultFont);
    layoutComponents();
    fontList.setVisibleRowCount(6);
    // Client properties that ask the look and feel to draw the two toggles as one segmented
    // control; a look and feel that does not read them leaves the buttons as they are.
    boldToggle.putClientProperty("JButton.buttonType", "segmented");
    boldToggle.putClientProperty("JButton.segmentPosition", "first");
    italicToggle.putClientProperty("JButton.buttonType", "segmented");
    italicToggle.putClientProperty("JButton.segmentPosition", "last");

    boldToggle.setToolTipText("Bold");
    italicToggle.setToolTipText("Italic");
    fontSizeSpinner.setToolTipText("Font size");

    fontList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          // Skips the interim events fired while a selection is still changing, such as during a
          // mouse drag, so each settled choice triggers one update.
          if (!e.getValueIsAdjusting()) {
            resetPreview();
            notifyFontPickerListeners();
          }
        }
      });
    boldToggle.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          resetPreview();
          notifyFontPickerListeners();
        }
      });
    italicToggle.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          resetPreview();
          notifyFontPickerListeners();
        }
      });
    fontSizeSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          resetPreview();
          notifyFontPickerListeners();
        }
      });
  }

  /**
   * Grid plan: row 0 holds the scrolling list across three columns and takes all extra space. Row
   * 1 has bold in column 0, italic in column 1, and the preview in column 2, spanning rows 1 and 2
   * with horizontal weight. Row 2 has the size spinner across columns 0 and 1.
   */
  private void layoutComponents() {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gbl);
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1;
    gbc.weightx = 1;
    gbl.setConstraints(fontScroller, gbc);
    add(fontScroller);

    // The same gbc object is reused, so every field changed for the list must be reset here or it
    // carries over to the next component.
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weighty = 0;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(boldToggle,gbc);
    add(boldToggle);
    gbc.gridx++;
    gbl.setConstraints(italicToggle,gbc);
    add(italicToggle);
    gbc.gridx++;
    gbc.gridheight = 2;
    gbc.weightx = 1;
    gbl.setConstraints(previewLabel,gbc);
    add(previewLabel); 
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 2;
    gbc.weighty = 0;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(fontSizeSpinner,gbc);
    add(fontSizeSpinner);   
  }

  private void layoutComponents2() {
    SpringLayout spring = new SpringLayout();
    setLayout(spring);

    // this listing of components in order puts them in order in the tabbing list,
    // even though they are positioned differently using springs
    SpringLayoutHelper.placeComponentWithin(spring,fontScroller,this,outerPadding);
    add(fontScroller);
    fontScroller.setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));

    SpringLayoutHelper.placeComponentBelow(spring,boldToggle,fontScroller,intraSpacing);
    boldToggle.setFont(new Font("Serif",Font.BOLD,12));
    add(boldToggle);
    SpringLayoutHelper.placeComponentNextTo(spring,italicToggle,boldToggle,0);
    italicToggle.setFont(new Font("Serif",Font.ITALIC,12));
    add(italicToggle);

    SpringLayoutHelper.placeComponentBelow(spring,fontSizeSpinner,boldToggle,intraSpacing);
    add(fontSizeSpinner);
    SpringLayoutHelper.placeComponentNextTo(spring,previewLabel,italicToggle,intraSpacing);
    resetPreview();
    add(previewLabel);

    setPreferredSize(new Dimension(fontScroller.getPreferredSize().width + 2*outerPadding,
                                   fontScroller.getPreferredSize().height + 2*outerPadding + 
                                   intraSpacing + boldToggle.getPreferredSize().height +
                                   intraSpacing + fontSizeSpinner.getPreferredSize().height));
    setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
    SpringLayoutHelper.setAsRightmostComponent(spring,fontScroller,this,outerPadding);
  }
  
  /**
   * A null argument leaves every control unchanged. The list is matched on Font.getName, and the
   * spinner receives the font's integer point size.
   */
  public void setSelectedFont(Font defaultFont) {
    if (defaultFont != null) {
      font = defaultFont;
      fontList.setSelectedValue(defaultFont.getName(),true); 
      boldToggle.setSelected(defaultFont.isBold());
      italicToggle.setSelected(defaultFont.isItalic());
      fontSizeSpinner.setValue(new Integer(defaultFont.getSize()));
    }
  }

  public Font getSelectedFont() {
    String fontName = (String) fontList.getSelectedValue();
    boolean fontBold = boldToggle.isSelected();
    boolean fontItalic = italicToggle.isSelected();
    int fontSize = ((Integer) fontSizeSpinner.getValue()).intValue();
    // Style comes from the two toggles: bold only gives Font.BOLD (1), italic only gives
    // Font.ITALIC (2), both give 1|2 = 3, and neither gives Font.PLAIN (0).
    font = new Font(fontName,fontBold?(fontItalic?Font.BOLD|Font.ITALIC :Font.BOLD):(fontItalic?Font.ITALIC:Font.PLAIN), fontSize);
    return font;
  }
  
  private void resetPreview() {
    int sz = ((Integer) fontSizeSpinner.getValue()).intValue();
    boolean fontBold = boldToggle.isSelected();
    boolean fontItalic = italicToggle.isSelected();
    // Same style rule as getSelectedFont, but the result only styles the preview and leaves the
    // font field untouched.
    int weight = (fontBold?(fontItalic?Font.BOLD|Font.ITALIC :Font.BOLD):(fontItalic?Font.ITALIC:Font.PLAIN));
    previewLabel.setFont(new Font((String) fontList.getSelectedValue(),weight,sz));
    previewLabel.repaint();
  }

  /**
   * getComponents returns only direct children. The list sits inside the scroll pane, so it is
   * enabled separately after the loop.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    Component[] comps = getComponents();
    int len = comps.length;
    for (int i = 0; i<len; i++) {
      Component comp = comps[i];
      comp.setEnabled(b);
    }
    fontList.setEnabled(b);
  }

  public void addFontPickerListener(FontPickerListener l) {
    fontPickerListenerList.add(l);
  }

  public void removeFontPickerListener(FontPickerListener l) {
    fontPickerListenerList.remove(l);
  }

  /**
   * Called after every control change. Each listener gets this panel rather than a font and reads
   * what it needs from it.
   */
  public void notifyFontPickerListeners() {
    Iterator iter = fontPickerListenerList.iterator();
    while (iter.hasNext()) {
      FontPickerListener l = (FontPickerListener) iter.next();
      l.newFontPicked(this);
    }
  }

  public interface FontPickerListener {
    public void newFontPicked(FontPickerPanel fpp);
  }
}
