/*
 * Keeps a process-wide table of icons keyed by integer id and fills it once when the class is
 * initialised. Most icons are GIFs loaded from the Images folder through ImageLoader, with one
 * hidden instance of this class passed as the component argument. The folder and leaf tree icons
 * come from updateIcons, which picks them for the current look and feel and can be called again
 * after a look-and-feel change. If any GIF fails to load, setIcon throws, and class initialisation
 * fails.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.util.ImageLoader;
import com.sun.java.swing.plaf.motif.MotifTreeCellRenderer;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DjtIconList extends JList {

    /**
     * Keys are the decimal string of the id, so id 18 is stored under "18".
     */
    private static final Hashtable iconCache=new Hashtable(20);

    /* Icon constants */
    public static final int ARROW=0;
    /**
     * The ids are only used as map keys, so they only need to be distinct.
     */
    public static final int RECTANGLE=1;
    public static final int MOVE=2;
    public static final int RESIZE=3;
    public static final int LINK=4;
    public static final int ALIGN_LEFT=6;
    public static final int ALIGN_RIGHT=7;
    public static final int GRID=8;
    public static final int SELECT_ALL=9;
    public static final int DESELECT_ALL=10;
    public static final int UNDO=11;
    public static final int REDO=12;
    public static final int PRINT=13;
    public static final int ANNOTATION=14;
    public static final int COLOR_LEGEND=15;
    /**
     * FOLDER_OPEN, FOLDER_CLOSED and LEAF are not loaded from files; updateIcons fills them.
     */
    public static final int FOLDER_OPEN=16;
    public static final int FOLDER_CLOSED=17;
    public static final int LEAF=18;
    public static final int DJT=19;
    public static final int DJT_16=20;
    public static final int DJT_32=21;
    public static final int DJT_48=22;
    public static final int BACK=23;
    public static final int FORWARD=24;
    public static final int REFRESH=25;
    public static final int HOME=26;
    public static final int URL_LINK=27;
    public static final int WARNING=28;
    public static final int BLANK=29;
    public static final int SWITCH_OPEN=30;
    public static final int SWITCH_CLOSED=31;
    public static final int PEOPLE_RES=32;
    public static final int EQUIPMENT_RES=33;
    public static final int MATERIAL_RES=34;
    private static DjtIconList host;

    static {
        // This must run before the first loadImageIcon call, because every load passes host to
        // ImageLoader.
        host=new DjtIconList();
        //
        // Time bar icons
        //
        setIcon(ARROW, loadImageIcon("Arrow.gif"));
        setIcon(RECTANGLE, loadImageIcon("Box.gif"));
        setIcon(MOVE, loadImageIcon("Move.gif"));
        setIcon(RESIZE, loadImageIcon("Resize.gif"));
        setIcon(LINK, loadImageIcon("Link.gif"));
        //
        // Edit icons
        //
        setIcon(ALIGN_LEFT, loadImageIcon("AlignLeft.gif"));
        setIcon(ALIGN_RIGHT, loadImageIcon("AlignRight.gif"));
        setIcon(GRID, loadImageIcon("Grid.gif"));
        setIcon(SELECT_ALL, loadImageIcon("SelectAll.gif"));
        setIcon(DESELECT_ALL, loadImageIcon("DeselectAll.gif"));
        setIcon(UNDO, loadImageIcon("Undo.gif"));
        setIcon(REDO, loadImageIcon("Redo.gif"));
        setIcon(PRINT, loadImageIcon("Print.gif"));
        setIcon(ANNOTATION, loadImageIcon("Annotation.gif"));
        //
        // Standard icons
        //
        setIcon(DJT, loadImageIcon("DJT.gif"));
        setIcon(DJT_16, loadImageIcon("DJTIcon16.gif"));
        setIcon(DJT_32, loadImageIcon("DJTIcon32.gif"));
        setIcon(DJT_48, loadImageIcon("DJTIcon48.gif"));
        //
        // Miscellaneous
        //
        setIcon(COLOR_LEGEND, loadImageIcon("ColorLegend.gif"));
        setIcon(HOME, loadImageIcon("Home.gif"));
        setIcon(BACK, loadImageIcon("Back.gif"));
        setIcon(FORWARD, loadImageIcon("Forward.gif"));
        setIcon(REFRESH, loadImageIcon("Refresh.gif"));
        setIcon(WARNING, loadImageIcon("Warning.gif"));
        setIcon(BLANK, loadImageIcon("Blank.gif"));
        setIcon(SWITCH_OPEN, loadImageIcon("SwitchOpen.gif"));
        setIcon(SWITCH_CLOSED, loadImageIcon("SwitchClosed.gif"));
        setIcon(URL_LINK, loadImageIcon("URLLink.gif"));
        //
        // Resource icons
        //
        setIcon(PEOPLE_RES,loadImageIcon("People.gif"));
        setIcon(EQUIPMENT_RES,loadImageIcon("Equipment.gif"));
        setIcon(MATERIAL_RES,loadImageIcon("Material.gif"));
        // Set the folder and leaf icons for the current look-n-feel
        updateIcons();
    }

    /**
     * Get icon
     *
     * @param int iconId
     * @return Icon
     */
    public static Icon getIcon(int iconId) {
        // Returns null for any id that has never been set.
        String key=(new Integer(iconId)).toString();
        if(iconCache.get(key)!=null) {
            return((Icon)iconCache.get(key));
        }
        return(null);
    }

    /**
     * Set new icon
     *
     * @param int iconId
     * @param Icon icon
     * @return void
     */
    public static void setIcon(int iconId, Icon icon) {
        // A null icon is rejected with a message naming the id. Setting an id that already exists
        // replaces the previous icon.
        if(icon!=null) {
            String key=(new Integer(iconId)).toString();
            iconCache.put(key, icon);
        } else {
            throw new IllegalArgumentException("DjtIconList:setIcon():icon = null! (id="+iconId+")");
        }
    }

    /**
     * Load icon from the Images folder
     */
    private static Icon loadImageIcon(String fileName) {
        // Returns null instead of throwing when the image cannot be loaded, so the failure
        // surfaces in setIcon.
        Image img=ImageLoader.loadImage("Images/"+fileName, host, true);
        if(img!=null) {
            return(new ImageIcon(img));
        }
        return(null);
    }

    /**
     * Update icons to the current look-n-feel
     */
    public static void updateIcons() {
        // A fresh default renderer supplies the tree icons of whatever look and feel is installed
        // when this runs.
        DefaultTreeCellRenderer renderer=new DefaultTreeCellRenderer();
        LookAndFeel laf=UIManager.getLookAndFeel();
        if(laf!=null) {
            String id=laf.getID();
            // The look-and-feel id is compared after trimming and lowercasing. For Metal, both
            // folder slots get the same folder icon.
            if(id.trim().toLowerCase().equals("metal")) {
                setIcon(FOLDER_CLOSED, new MetalIconFactory.TreeFolderIcon());
                setIcon(FOLDER_OPEN, new MetalIconFactory.TreeFolderIcon());
                setIcon(LEAF, new MetalIconFactory.TreeLeafIcon());
            } else if(id.trim().toLowerCase().equals("motif")) {
                // For Motif, the folder icons come from the default renderer, but the leaf icon
                // comes from the Motif renderer.
                setIcon(FOLDER_CLOSED, renderer.getDefaultClosedIcon());
                setIcon(FOLDER_OPEN, renderer.getDefaultOpenIcon());
                setIcon(LEAF, new MotifTreeCellRenderer.TreeLeafIcon());
            } else { // windows, mac et cetera
                // For any other look and feel, all three icons come from the default renderer. If
                // no look and feel is set, nothing changes and earlier entries remain.
                setIcon(FOLDER_CLOSED, renderer.getDefaultClosedIcon());
                setIcon(FOLDER_OPEN, renderer.getDefaultOpenIcon());
                setIcon(LEAF, renderer.getDefaultLeafIcon());
            }
        }
    }
}
