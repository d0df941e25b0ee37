/*
 * Draws an editable sticky-note annotation on the PERT canvas: a panel with a translucent drop
 * shadow and a colored header strip around a wrapping JTextArea. The user can select the note,
 * drag it to move it, or resize it by its corner handles. Each document change and every bounds
 * change is reported to the registered AnnotationChangeListeners. Presses and clicks feed the
 * shared AnnotationEditorSelectionModel and clear canvas task selection unless Shift is held;
 * dragging acts only while setSelected(true) is in effect. Every size query returns the current
 * bounds, so the editor's size changes only through setBounds.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Annotation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AnnotationEditor 
extends JPanel 
{
    
	/**
	 * Margin in pixels: the panel border is 3 on the left, right and bottom and 6 on top, and
	 * setBounds places the text area to match.
	 */
	private final int BUFFER = 3;
    private final int BUFFERx2 = BUFFER * 2;
    /**
     * Corner value meaning no handle is under the pointer, so a drag moves the whole editor; the
     * four corner values follow the order of the rectangles from getCorners.
     */
    private final int NULL_INT = -1;
    private final int CORNER_NW = 0;
    private final int CORNER_SW = 1;
    private final int CORNER_SE = 2;
    private final int CORNER_NE = 3;
    private String text;
    private JTextArea textArea;
    private JScrollPane scroller;
    private Font overrideFont;
    private List annotationChangeListeners = new ArrayList();
    private boolean selected = false;
    private int cornerSelected = NULL_INT;
    /**
     * Pointer position, in this component's coordinates, that the next drag step is measured from;
     * set on press and cleared on release.
     */
    private Point dragPoint = null;
    private Annotation annotation;

    public AnnotationEditor(Annotation a)
    {
        super();
        annotation = a;
        init();
    }

    public AnnotationEditor (Annotation a, Point initialPoint){
        super();
        annotation = a;
        init();
        setLocation(initialPoint);
    }
    
    public AnnotationEditor (Annotation a, String initialText) {
        super();
        annotation = a;
        // The text is stored before init so the text area starts with it; init turns a null text
        // into an empty string.
        this.text = initialText;
        init();
    }
    
    public AnnotationEditor (Annotation a, String initialText, Point initialPoint){
        super();
        annotation = a;
        this.text = initialText;
        init();
        setLocation(initialPoint);
    }
    
    private void init() {
        Color annColor = Gui.getConfig().getPertProjectAnnotationColor();
        // The text area does not exist yet, so the overridden setBackground does nothing here; the
        // text area gets this color directly once it is created.
        this.setBackground(annColor);
        this.setOpaque(false);
        this.setBorder(new EmptyBorder(BUFFERx2,BUFFER,BUFFER,BUFFER));
        this.setLayout(new GridLayout(1,1));
        
        int rows = 10;
        int cols = 30;
        text = text == null? "" : text;
        
        textArea = new JTextArea(text, rows, cols){
            // A font set through setOverrideFont wins; otherwise the configured annotation font is
            // used, falling back to the text area's own font when none is configured.
            @Override
            public Font getFont() {
                if(overrideFont == null){
                    Font f = Gui.getConfig().getAnnotationFont();
                    if(f == null)
                        f = super.getFont();
                    return f;
                } else {
                    return overrideFont;
                }
            }
        };
        
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setBackground(annColor);
        textArea.setFont(Gui.getConfig().getAnnotationFont());
        textArea.setBorder(new EmptyBorder(BUFFER-1,BUFFER-1,BUFFER-1,BUFFER-1));
        this.add(textArea);
        textArea.addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) { }
            public void focusLost(FocusEvent e) { }
        }); 
        // Every insert, removal or attribute change sends the whole current text to the listeners.
        textArea.getDocument().addDocumentListener(new DocumentListener(){
            public void changedUpdate(DocumentEvent e) {
                AnnotationEditor.this.notifyListeners(textArea.getText());
                
            }
            public void insertUpdate(DocumentEvent e) {
                AnnotationEditor.this.notifyListeners(textArea.getText());                
            }
            public void removeUpdate(DocumentEvent e) {
                AnnotationEditor.this.notifyListeners(textArea.getText());
            }
        });
        textArea.requestFocus();
        // The same listener goes on the text area and on the panel, so clicking inside the text
        // also selects the editor.
        textArea.addMouseListener(ml);
        this.addMouseListener(ml);
        this.addMouseMotionListener(mml);
        this.addMouseListener(cursorMl);
    }
    
    /**
     * Also fits the text area inside the border: bounds of 200 by 100 give it x 3, y 6, width 194
     * and height 91. Listeners receive the new panel bounds on every call, including each drag
     * step.
     */
    public void setBounds(Rectangle r){
        super.setBounds(r);
        Rectangle r2 = new Rectangle(r);
        r2.x = BUFFER;
        r2.y = BUFFERx2;
        r2.width = r.width - (BUFFERx2);
        r2.height = r.height - (BUFFERx2+BUFFER);
        textArea.setBounds(r2);
        this.notifyListeners(r);
    }
     
    /**
     * Read from getBounds, matching the size overrides below.
     */
    public int getWidth(){
        return getBounds().width;
    }
    
    public int getHeight(){
        return getBounds().height;
    }
    
    /**
     * Preferred, minimum, maximum and plain size queries all return the current bounds size, so a
     * layout manager cannot give the editor any other size.
     */
    public Dimension getPreferredSize(){
        return getPreferredSize(new Dimension());
    }

    public Dimension getPreferredSize(Dimension dim){
        Rectangle rect = getBounds();
        dim.height = rect.height;
        dim.width = rect.width;
        return dim;
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }    

    public Dimension getSize(){ 
    	return getPreferredSize();
    }	    
    
    public Dimension getMinimumSize(Dimension dim){ 
    	return getPreferredSize(dim);
    }	    
    
    public Dimension getMaximumSize(Dimension dim) {
        return getPreferredSize(dim);
    }	    
    
    public Dimension getSize(Dimension dim){ 
    	return getPreferredSize(dim);
    }	
    
    /**
     * Recolors only the text area, whose color paint also uses for the header strip; the null
     * check covers the call made from init before the text area exists.
     */
    public void setBackground(Color c){
        if(textArea != null)
            textArea.setBackground(c);
    }
    /**
     * Thirty percent opaque source-over drawing, used for the drop shadow.
     */
    AlphaComposite shadow = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f);
    /**
     * Draws two translucent black rectangles offset by 6 and 7 pixels, which overlap into a darker
     * core with a soft edge. It then restores the composite and transform and fills a 3-pixel
     * strip just above the text area in its background color. Last it paints the children and,
     * when selected, the corner handles on top.
     */
    public void paint(Graphics g){
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform trans = g2.getTransform();
        Composite comp = g2.getComposite();
        g2.setComposite(shadow);
        g2.setColor(Color.BLACK);
        g2.fillRect(BUFFERx2, BUFFERx2, getWidth() - BUFFERx2-1, getHeight() - BUFFERx2-1);
        g2.fillRect(BUFFERx2+1, BUFFERx2+1, getWidth() - BUFFERx2 ,getHeight() - BUFFERx2);
        
        g2.setComposite(comp);
        g2.setTransform(trans);
        Color clr = textArea.getBackground();
        g2.setColor(clr);
        g2.fillRect(BUFFER, BUFFER, getWidth() - BUFFERx2, BUFFER);
        super.paint(g2);
        if(selected){
            drawSelected(g2);
        }
    }
    
    /**
     * The handle found under the last press or click is drawn green, the others black.
     */
    public void drawSelected(Graphics2D g){
        Color unSelClr = Color.BLACK;
        Color selClr = Color.GREEN;
        
        Rectangle[] rr = getCorners();

        for(int i = 0; i < 4; i++){
            g.setColor(cornerSelected == i? selClr : unSelClr);
            g.fill(rr[i]);
        }        
    }
    
    /**
     * Four 6-by-6 squares in the order NW, SW, SE, NE at the component's corners; for a 100-by-50
     * editor the SE square starts at (94, 44).
     */
    public Rectangle[] getCorners(){
        int xPtBuffer = 6;
        int yPtBuffer = 6;
        int xPt = getWidth() - xPtBuffer;
        int yPt = getHeight() - yPtBuffer;
        return new Rectangle[] { 
            new Rectangle(0, 0, xPtBuffer, yPtBuffer),
            new Rectangle(0, yPt, xPtBuffer, yPtBuffer),
            new Rectangle(xPt, yPt, xPtBuffer, yPtBuffer),
            new Rectangle(xPt, 0, xPtBuffer, yPtBuffer)
        };
    }

    public void addAnnotationChangeListener(AnnotationChangeListener acl){
        annotationChangeListeners.add(acl);
    }

    public void removeAnnotationChangeListener(AnnotationChangeListener acl){
        annotationChangeListeners.remove(acl);
    }

    private void notifyListeners(String text){
        Iterator iter = annotationChangeListeners.iterator();
        while(iter.hasNext()){
            AnnotationChangeListener acl = (AnnotationChangeListener) iter.next();
            acl.annotationChanged(text);
        }
    }
    
    private void notifyListeners(Rectangle bounds){
        Iterator iter = annotationChangeListeners.iterator();
        while(iter.hasNext()){
            AnnotationChangeListener acl = (AnnotationChangeListener) iter.next();
            acl.annotationBoundsChanged(bounds);
        }        
    }
    
    
    /**
     * Click and press both add this editor to the shared selection. Without Shift, the previous
     * selection and any selected canvas tasks are cleared first.
     */
    private MouseListener ml = new MouseListener(){
        public void mouseClicked(MouseEvent e){
            cornerSelected = findCornerWithPoint(new Point(e.getX(), e.getY()));
            AnnotationEditorSelectionModel model = AnnotationEditorSelectionModel.getInstance();
            if(!e.isShiftDown()){
                model.clear();
                Gui.getPertCanvas().unselectTasks();
                Gui.getPertCanvas().repaint();
            }
            model.addSelectedAnnotationEditor(AnnotationEditor.this);
            e.consume();
        }
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        // Records where the drag starts and which corner handle, if any, it started on;
        // mouseDragged depends on both.
        public void mousePressed(MouseEvent e) {
            textArea.requestFocus();
            AnnotationEditorSelectionModel model = AnnotationEditorSelectionModel.getInstance();
            if(!e.isShiftDown()){
                model.clear();
                Gui.getPertCanvas().unselectTasks();
                Gui.getPertCanvas().repaint();
            }
            model.addSelectedAnnotationEditor(AnnotationEditor.this);
            dragPoint = new Point(e.getX(), e.getY());
            cornerSelected = findCornerWithPoint(dragPoint);
            e.consume();
        }

        public void mouseReleased(MouseEvent e) {
            dragPoint = null;
        }
    };
    
    
    /**
     * Shows a move cursor while the pointer is over the panel; setting null on exit falls back to
     * the parent's cursor.
     */
    private MouseListener cursorMl = new MouseAdapter(){
        public void mouseEntered(MouseEvent e) {
            AnnotationEditor.this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)); 
        }
        public void mouseExited(MouseEvent e) {
            AnnotationEditor.this.setCursor(null);
        }        
    };
    
    
    private MouseMotionListener mml = new MouseMotionListener(){
        // Bounds change by the pointer's movement since dragPoint. The event point is relative to
        // this component, so on an axis where the drag moves the origin, the pointer keeps its
        // local position and dragPoint stays put. On an axis where only the size changes,
        // dragPoint advances to the pointer. So moving and NW keep it, SW advances y, NE advances
        // x and SE replaces both. For example, an SE drag from (100, 50) to (110, 55) adds 10 to
        // the width and 5 to the height, and (110, 55) becomes the new start.
        public void mouseDragged(MouseEvent e) {
            if(selected){
                Point pt = e.getPoint();
                Rectangle bnds = getBounds();
                switch(cornerSelected){
                    case NULL_INT:
                        bnds.x += pt.x - dragPoint.x;
                        bnds.y += pt.y - dragPoint.y;
                        break;
                    
                    case CORNER_NW:
                        bnds.x += pt.x - dragPoint.x;
                        bnds.y += pt.y - dragPoint.y;
                        bnds.width  -= pt.x - dragPoint.x;
                        bnds.height -= pt.y - dragPoint.y;
                        break;
                    
                    case CORNER_SW:
                        bnds.x += pt.x - dragPoint.x;
                        bnds.width  -= pt.x - dragPoint.x;
                        bnds.height += pt.y - dragPoint.y;
                        dragPoint.y = pt.y;
                        break;

                    case CORNER_SE:
                        bnds.width  += pt.x - dragPoint.x;
                        bnds.height  += pt.y - dragPoint.y;
                        dragPoint = pt;
                        break;

                    case CORNER_NE:
                        bnds.y += pt.y - dragPoint.y;
                        bnds.width  += pt.x - dragPoint.x;
                        bnds.height -= pt.y - dragPoint.y;
                        dragPoint.x = pt.x;
                        break;
                }
                // Goes through the overridden setBounds, so the text area is refitted and
                // listeners are told before the repaint.
                AnnotationEditor.this.setBounds(bnds);
                textArea.invalidate();
                AnnotationEditor.this.repaint();
                
            }
        }
        
        public void mouseMoved(MouseEvent e) { }
    };
    
    
    /**
     * Checks the handles from NE back to NW, so where squares overlap on a very small editor the
     * higher index wins. With width 8 the NE square spans x 2 to 8, and a point at (3, 3) returns
     * NE rather than NW. A point on no handle gives NULL_INT.
     */
    private int findCornerWithPoint(Point pt){
        Rectangle[] rr = getCorners();
        for(int i = rr.length-1; i >= 0; i--){
            if(rr[i].contains(pt))
                return i;
        }
        return NULL_INT;
    }
    
    /**
     * Sets the font that getFont prefers; before the text area exists the font is only stored.
     */
    public void setOverrideFont(Font f){
        this.overrideFont = f;
        if(textArea != null)
            textArea.setFont(f);
    }

    public boolean isSelected() {
        return selected;
    }
    /**
     * Repaints so the corner handles appear or vanish; mouseDragged changes bounds only while this
     * flag is true.
     */
    public void setSelected(boolean selected) {
        boolean origSelected = this.selected;
        this.selected = selected;
        this.repaint();
    }

    public Annotation getAnnotation()
    {
        return annotation;
    }

    public void setAnnotation(Annotation annotation)
    {
        this.annotation = annotation;
    }
    
    /**
     * Detaches the selection, drag and cursor listeners and makes the text read-only; it does not
     * call the inherited disable.
     */
    public void disable(){
        removeMouseListener(ml);
        removeMouseMotionListener(mml);
        textArea.setEditable(false);
        textArea.removeMouseListener(ml);
        this.removeMouseListener(cursorMl);
    }
}
