package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * A color managers maintains the mapping between a name (a class row
 * for example) and a color object. It provies a convenient interface
 * to the DjtColorLegend class.
 */
public class DjtColorManager extends Hashtable {

    /**
     * The inherited table maps names to fill colors; borders uses the same names as keys.
     */
    private String name;
    /**
     * The legend frame bounds are read only when getColorLegendFrame first creates the frame.
     */
    private int x = 10, y = 10, w = 200, h = 200;
    private DjtColorLegend legend;
    private DjtFrame frame;
    private Hashtable borders = new Hashtable();

    /**
     * Constructs a color manager with the given name.
     *
     * @param name a name for this color manager
     */
    public DjtColorManager(String name) {
        super(10);
        this.name = name;
    }

    /**
     * Constructs a color manager with the internal name.
     */
    public DjtColorManager() {
        this(Messages.getString("COLOR_MANAGER"));
    }

    public void updateUI() {
        // Creates the frame and the legend if they do not exist yet.
        SwingUtilities.updateComponentTreeUI(getColorLegendFrame());
    }

    /**
     * Get this color manager's name.
     *
     * @return the name of this color manager
     */
    public String getName() {
        return this.name;
    }


    /**
     * Add a color under the given name.
     *
     * @param name a name
     * @param color a color
     * @param borderColor a border color
     */
    public void addColor(String name, Color color, Color borderColor) {
        // Hashtable rejects nulls: a null name or color stores nothing, and a null border color
        // throws after the color is already stored.
        put(name, color);
        borders.put(name, borderColor);
    }

    /**
     * Add a color under the given name.
     *
     * @param name a name
     * @param color a color
     */
    public void addColor(String name, Color color) {
        addColor(name, color, Color.black);
    }

    /**
     * Remove the color that is stored under the given name.
     *
     * @param name a name
     */
    public void removeColor(String name) {
        remove(name);
        borders.remove(name);
    }


    /**
     * Get the color stored under the given name.<p>
     * <strong>Note</strong> a white color is returned when
     * there is no color under the given name.
     *
     * @param name a name
     * @return the color stored under the given name,<br>
     * or white as a default color
     */
    public Color getColor(String name) {
        Color c = null;

        Object o = get(name);
        // A missing entry, or a non-Color value put through the inherited Hashtable methods, falls
        // back to white.
        if (o != null && o instanceof Color) {
            c = (Color) o;
        } else {
            c = Color.white;
        }

        return c;
    }

    /**
     * Get the border color stored under the given name.<p>
     * <strong>Note</strong> a black color is returned when
     * there is no border color under the given name.
     *
     * @param name a name
     * @return the border color stored under the given name,<br>
     * or black as a default color
     */
    public Color getBorderColor(String name) {
        Color c = null;

        Object o = borders.get(name);
        if (o != null && o instanceof Color) {
            c = (Color) o;
        } else {
            c = Color.black;
        }

        return c;
    }


    /**
     * Show the color manager's color legend within
     * a separate frame.
     */
    public void showColorLegend() {
        getColorLegendFrame().show();
    }

    /**
     * Get the color manager's color legend component.
     * It can be place wherever you like.
     *
     * @return the color legend for this color manager
     */
    public DjtColorLegend getColorLegend() {
        // if there is no legend create it
        if (legend == null) {
            // The parameter "true" makes it editable.
            legend = new DjtColorLegend(true, false);

            // Usually you want to update the color manager whenever
            // the user changes a color in the color legend so
            // add a ColorLegendListener with an anonymous class that
            // updates the color manager whenever the legend sends an
            // update.
            legend.addColorLegendListener(new ColorLegendListener() {
                // Only the fill color is written back, keyed by label; the borders table and the
                // category name are not used.
                public void legendChanged(String category, String label, Color newColor) {
                    // the legend has changed so update the color manager,
                    // that is put the new color into the hashtable
                    put(label, newColor);
                }
            });

            // add the contents of the color manager (its "hash table")
            // to the color legend
            if (size() > 0) {
                // The legend is a snapshot taken on the first call, so colors added later do not
                // appear in it; with no colors, no category is added.
                legend.addCategory("Untitled", getColorNames(),
                        getColors(), getBorderColors());
            }
        }

        return legend;
    }

    /**
     * Get the frame in whose content pane the legend
     * has been added. It thus is a place where you can
     * place the full color legend.
     *
     * @return the frame with the legend for the color manager
     */
    public DjtFrame getColorLegendFrame() {
        if (frame == null) {
            // The Frame for color legend.
            // The name of this color manager is displayed in the title bar.
            frame = new DjtFrame(this.name);
            Container fc = frame.getContentPane();
            fc.add(getColorLegend());
            // Bounds are applied only here, once, so setLegendBounds has no effect on a frame that
            // already exists.
            frame.setBounds(x, y, w, h);
        }

        return frame;
    }

    /**
     * Set the bounds of the Legend frame. The bounds only take effect when the frame
     * has not been created yet. Consult getColorLegendFrame() for details.
     *
     * @param theX x in pixels
     * @param theY y in pixels
     * @param theW width in pixels
     * @param theH height in pixels
     */
    public void setLegendBounds(int theX, int theY, int theW, int theH) {
        x = theX;
        y = theY;
        w = theW;
        h = theH;
    }

    /**
     * Get the names as String array.
     *
     * @return the color names saved in this color manager
     */
    public String[] getColorNames() {
        // Names, colors and border colors line up by index only because keys() and elements() walk
        // the table in the same order and nothing changes it between the calls; every key must be
        // a String.
        String[] names = new String[size()];

        Enumeration namesEnum = keys();
        int i = 0;
        while (namesEnum.hasMoreElements()) {
            names[i] = (String) namesEnum.nextElement();
            i++;
        }

        return names;
    }

    /**
     * Get the colors as Color array.
     *
     * @return the colors saved in this color manager
     */
    public Color[] getColors() {
        Color[] colors = new Color[size()];

        Enumeration colorEnum = elements();
        int i = 0;
        while (colorEnum.hasMoreElements()) {
            // Every value must be a Color, otherwise a ClassCastException is thrown.
            colors[i] = (Color) colorEnum.nextElement();
            i++;
        }

        return colors;
    }

    /**
     * Get the border colors as Color array.
     *
     * @return the colors saved in this color manager
     */
    public Color[] getBorderColors() {
        Color[] colors = new Color[size()];

        Enumeration colorEnum = keys();
        int i = 0;
        while (colorEnum.hasMoreElements()) {
            // Each key is looked up, so a name without a stored border gets black.
            colors[i] = getBorderColor((String) colorEnum.nextElement());
            i++;
        }

        return colors;
    }
}
