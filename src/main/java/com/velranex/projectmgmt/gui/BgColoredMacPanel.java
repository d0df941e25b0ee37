package com.velranex.projectmgmt.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <code>BgColoredMacPanel</code> defines the background color of the panel
 * when running under the Mac look and feel.
 * 
 *
 */
public class BgColoredMacPanel extends JPanel {

	/**
	 * Creates a <code>JPanel</code> with a given boolean value 
	 * indicating whether this panel should be double buffered and having
	 * a style that matches the native style on most major platforms.
	 * See <code>JComponent.setDoubleBuffered</code> for more
	 * information about specifying the double buffering of JPanel
	 * 
	 * @param isDoubleBuffered a boolean, true for double buffering, which
	 *	      uses additional memory space to achieve fast, flicker-free
	 *            updates
	 * 
	 * @see javax.swing.JComponent#setDoubleBuffered
	 */	
	public BgColoredMacPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Creates a new <code>JPanel</code> with a double buffer
	 * and the specified layout manager
	 * @param layout  the LayoutManager to use
	 */
	public BgColoredMacPanel(LayoutManager layout) {
		super(layout);
	}


	/**
	 * Creates a new <code>JPanel</code> with the specified layout manager and buffering
	 * strategy.
	 * 
	 * @param layout  the LayoutManager to use
	 * @param isDoubleBuffered  a boolean, true for double buffering, which
	 *	      uses additional memory space to achieve fast, flicker-free
	 *            updates
	 */
	public BgColoredMacPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	
	/**
	 * Creates a new <code>JPanel</code> with a double buffer
	 * and a flow layout.
	 */
	public BgColoredMacPanel() {}
	
	/**
	 * Set once transparentize has run, so paint does the work at most once.
	 */
	private boolean componentsTransparent = false;
	private boolean willBeOpaque = true;

	/**
	 * throwaway only tells this apart from the boolean isDoubleBuffered constructor.
	 */
	public BgColoredMacPanel(boolean willBeOpaque, Object throwaway) {
		this.willBeOpaque = willBeOpaque;
	}
	
	/**
	 * Subclasses override this to paint a different background.
	 */
	protected Color getMacBgColor() {
		return PaintUtils.MAC_BG_COLOR;
	}
	
	/**
	 * Set all of the subcomponents to an opacity of false which has the effect of removing the component's desire to
	 * paint the background, which makes the color of the underlying container ( this ) show through.
	 * 
	 */
	public void transparentize() {		
		setBackground(getMacBgColor());
		setOpaque(willBeOpaque);
		
		// Only direct children lose their opacity; deeper nested components keep theirs.
		int numComponents = getComponentCount();
		for (int i = 0; i < numComponents; i++) {
			Component comp = getComponent(i);
			
			if (comp instanceof JComponent) {
				JComponent jcomp = (JComponent)comp;
				jcomp.setOpaque(false);
			}
		}
		
		componentsTransparent = true;
	}
	
	/**
	 * Applies only under the Mac look and feel, and only when the top-level ancestor is a JFrame.
	 * Panels in dialogs, or not yet attached, fail the check and are tested again on the next
	 * paint.
	 */
	private boolean meetsCriteria() {
		boolean b = Gui.isMacLnF;	
		Component rootComp = SwingUtilities.getRoot(this);
		b = b && rootComp instanceof JFrame;
		
		return b;
	}
	
	/**
	 * Done at paint time because the root ancestor is not known when the panel is constructed.
	 */
	public void paint (Graphics g) {		
		if (!componentsTransparent && meetsCriteria()) {
			transparentize();
		}
		
		super.paint (g);
	}
	
	/**
	 * @param willBeOpaque The willBeOpaque to set.
	 */
	public void setWillBeOpaque(boolean willBeOpaque) {
		// This has an effect only before transparentize has run.
		this.willBeOpaque = willBeOpaque;
	}
}
