/*
 * Wraps a FontPickerPanel in a modal dialog with Cancel and OK buttons. OK reads the panel's
 * current font, stores it, hands it to every registered FontPickerListener and then closes. Cancel
 * and bye only close, so getSelectedFont stays null unless OK was pressed. The constructor packs
 * and positions the dialog but does not show it, so the caller must make it visible.
 */
package com.velranex.projectmgmt.gui.font;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FontPickerDialog extends JDialog implements WindowUtils.Cancelable, WindowUtils.Saveable {
  private FontPickerPanel fontPickerPanel;
  private Font font;
  private List<FontPickerListener> fontPickerListeners = new ArrayList<FontPickerListener>();
  
  public FontPickerDialog(Font defaultFont) {
    this (defaultFont,null);
  }

  public FontPickerDialog(Font defaultFont, String whoFontIsFor) {
    // The title puts a space before the optional owner and no separator before Font: null gives
    // Font, and Task gives " TaskFont".
    super (Gui.getFrontFrame(), (whoFontIsFor==null?"":" "+whoFontIsFor)+"Font", true);
    getRootPane().putClientProperty("Window.style", "small");
    fontPickerPanel = new FontPickerPanel(defaultFont);
    JPanel buttonPanel = new JPanel();
    JButton cancelButton = new JButton("Cancel");
    JButton saveButton = new JButton("  OK  ");

    cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          bye();
        }
      });
    saveButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          save();
        }
      });

    buttonPanel.add(cancelButton);
    buttonPanel.add(saveButton);

    getContentPane().add(fontPickerPanel,BorderLayout.CENTER);
    getContentPane().add(buttonPanel,BorderLayout.SOUTH);
    pack();
    WindowUtils.addCloseListeners(this);
    setLocationRelativeTo(Gui.getConsoleFrame());
  }

  public void addFontPickerListener(FontPickerListener fl) {
    fontPickerListeners.add(fl);
  }

  public void removeFontPickerListener(FontPickerListener fl) {
    fontPickerListeners.remove(fl);
  }

  public void bye() {
    setVisible(false);
    dispose();
  }

  public void cancel() {
    bye();
  }

  public boolean canSave() {
    return true;
  }

  /**
   * Listeners run in the order they were added, before the dialog is disposed.
   */
  public void save() {
    font = fontPickerPanel.getSelectedFont();
    for (FontPickerListener l : fontPickerListeners) {
      l.fontPicked(font);
    }
    bye();
  }
  
  public Font getSelectedFont() {
    return font;
  }

  /**
   * Fires once per OK press with the final font. Unlike FontPickerPanel's listener of the same
   * name, it is not told about intermediate changes.
   */
  public interface FontPickerListener {
    public void fontPicked(Font selectedFont);
  }
}
