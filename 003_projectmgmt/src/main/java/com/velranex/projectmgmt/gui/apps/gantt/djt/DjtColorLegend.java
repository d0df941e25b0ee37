/*
 * Shows a set of named color categories, one at a time, as a column of color swatches with text
 * labels. A combo box at the top lists the categories, and the scroll pane below shows the panel
 * of whichever one is selected. Each category's panel is built once in addCategory and kept in the
 * hashtable under the category name, so switching categories only swaps the scroll pane's view.
 * Every swatch is a _ColorRect listening to itself: when the user picks a new color, it passes its
 * category, label and color to notifyLegendChanged, which calls each registered
 * ColorLegendListener.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * DjtColorLegend is an editable color legend with multiple categories
 */
public class DjtColorLegend extends DjtComponent
        implements ItemListener {
    /** categories in legend. in each category you can have different color labels*/
    private ColorCategory[] cats = null;
    /** a combo for selection of category*/
    private JComboBox choice;
    /** table with legends*/
    private Hashtable hashtable;
    /*** listeners for notifying interested people about color changes */
    private Vector clients;
    /** scroll pane*/
    private JScrollPane pane;
    /** editable flag*/
    private boolean editable;

    /**
     * The ed flag is only read when addCategory builds swatches, so it decides for good whether
     * the user can edit the colors of this legend.
     */
    public DjtColorLegend(boolean ed, boolean addChoice) {
        this.editable = ed;
        setLayout(new BorderLayout());

        choice = new JComboBox();
        add("North", choice);
        choice.setEditable(false);
        // Every selection change in the combo, including the one addCategory makes through
        // setSelectedItem, reaches itemStateChanged and swaps the shown panel.
        choice.addItemListener(this);

        // The viewport holds one _ColorLegendPanel at a time, set by showCategory; scroll bars
        // appear only when that panel's preferred size is larger than the view.
        pane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add("Center", pane);

        // Maps each category name to its _ColorLegendPanel; a Hashtable accepts no null keys, so a
        // category name must not be null.
        hashtable = new Hashtable();

        enableEvents(1L);

        // A hidden combo still holds every category and still drives showCategory, so selection
        // works the same with or without it.
        if (!addChoice) {
            choice.setVisible(false);
        }
    }

    /**
     * Editable or read-only legend with the category combo shown.
     */
    public DjtColorLegend(boolean ed) {
        this(ed, true);
    }

    /**
     * Read-only legend with the category combo shown.
     */
    public DjtColorLegend() {
        this(false);
    }

    /**
     * Call the registered listeners that the color has changed.
     *
     * @param   cat Category of changed Color Object
     * @param   label Label Value of changed Color Object
     * @param   catCol Color of changed Color Object
     */
    private void notifyLegendChanged(String cat, String label, Color catCol) {
        // clients stays null until the first listener is added and goes back to null when the last
        // one is removed.
        if (clients != null) {
            Enumeration enumeration = clients.elements();
            while (enumeration.hasMoreElements()) {
                ((ColorLegendListener) enumeration.nextElement()).legendChanged(cat, label, catCol);
            }
        }
    }

    /**
     *   Store a registration from a listener.
     */
    public void addColorLegendListener(ColorLegendListener l) {
        // Duplicates are not checked: a listener added twice is notified twice per change and
        // needs two removals.
        if (clients == null) {
            clients = new Vector();
        }
        clients.addElement(l);
    }

    /**
     *   Remove a registered listener.
     */
    public void removeColorLegendListener(ColorLegendListener l) {
        if (clients == null)
            return;
        // removeElement drops only the first match, and resetting an empty list to null lets
        // notifyLegendChanged skip work.
        if (clients.contains(l)) {
            clients.removeElement(l);
            if (clients.size() == 0) {
                clients = null;
            }
        }
    }

    /**
     * Is called when one item in the combo box is selected
     */
    public void itemStateChanged(ItemEvent e) {
        // The selected item is null when the combo is empty, and showCategory then returns without
        // change.
        showCategory((String) choice.getSelectedItem());
    }

    /**
     * Select which category to show
     */
    public void showCategory(String category) {
        if ((category == null) || (hashtable == null))
            return;

        Object found = hashtable.get(category);
        // A name with no stored panel is ignored, leaving the current view in place.
        if (found != null) {
            _ColorLegendPanel colorLegend = (_ColorLegendPanel) found;
            // The new view changes the preferred size inside the scroll pane, so the component is
            // invalidated and validated to lay it out again.
            pane.setViewportView(colorLegend);
            invalidate();
            validate();
        }
    }

    /**
     * Add a category
     * @param   category Name of category
     * @param   names object identifier
     * @param   colorlist Color of color objects
     * @param   borderColors Border Color of color objects
     */
    public void addCategory(String category, String[] names, Color[] colorlist,
                            Color[] borderColors) {
        // cats grows by one on each call, copying the old entries into a longer array; names are
        // not checked, so a repeated name gives a second entry and a second combo item.
        if (this.cats == null) {
            this.cats = new ColorCategory[1];
            this.cats[0] = new ColorCategory(category, names, colorlist);
        } else {
            ColorCategory[] ncats = new ColorCategory[cats.length + 1];

            for (int i = 0; i < cats.length; i++) {
                ncats[i] = cats[i];
            }
            ncats[cats.length] = new ColorCategory(category, names, colorlist);

            this.cats = ncats;
        }
        choice.addItem(category);

        _ColorLegendPanel panel = new _ColorLegendPanel();

        // The loop is driven by names, so colorlist must be at least as long as names;
        // borderColors may be null or shorter, giving null borders for missing entries, e.g. 3
        // names with 1 border color leave the last two swatches without one.
        for (int i = 0; i < names.length; i++) {
            Color border = null;
            if (borderColors != null && borderColors.length > i) {
                border = borderColors[i];
            }
            // Swatch first, then label: the layout relies on swatches at even child indexes and
            // labels at the following odd index.
            panel.add(new _ColorRect(category, names[i], colorlist[i], border, this.editable));
            panel.add(new JLabel(names[i]));
        }

        // An existing panel under the same name is replaced.
        hashtable.put(category, panel);

        showCategory(category);
        choice.setSelectedItem(category);
    }

    /**
     * Convenience routine, no border colors supplied for letgend
     *
     * @param   category Name of category
     * @param   names object identifier
     * @param   colorlist Color of color objects
     */
    public void addCategory(String category, String[] names, Color[] colorlist) {
        addCategory(category, names, colorlist, null);
    }

    /**
     * Remove a category
     *
     * @param cat Name category (key)
     */
    public void removeCategory(String cat) {
        choice.removeItem(cat);
        hashtable.remove(cat);

        // The new array is one shorter, so this assumes exactly one entry matches; when none does,
        // j reaches the array length and the exception is thrown, e.g. cats [A, B] and name C: A
        // goes to slot 0, then B finds j = 1 with length 1.
        if (cats != null && cats.length > 0) {
            ColorCategory[] mycats = new ColorCategory[cats.length - 1];
            int j = 0;
            for (int i = 0; i < cats.length; i++) {
                if (!cats[i].category.equals(cat)) {
                    if (j >= mycats.length) {
                        throw new IllegalArgumentException(
                                "DjtColorLegend:removeCategory():unknown category:" +
                                        cat);
                    }
                    mycats[j] = cats[i];
                    j++;
                }
            }
            this.cats = mycats;
        }
    }

    /**
     * Keeps the name and the arrays given to addCategory as references; removeCategory reads its
     * category field to match names.
     */
    private static class ColorCategory {
        public String category;
        public String[] labels;
        public Color[] colors;

        ColorCategory(String cat, String[] lab, Color[] col) {
            this.category = cat;
            this.labels = lab;
            this.colors = col;
        }
    }

    /**
     * Is its own layout manager; the add and remove hooks stay empty because layoutContainer reads
     * the children directly from getComponents.
     */
    class _ColorLegendPanel extends JPanel implements LayoutManager {
        public _ColorLegendPanel() {
            super();
            setLayout(this);
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Both the preferred and the minimum layout size are the panel's own getPreferredSize.
         */
        public Dimension preferredLayoutSize(Container parent) {
            return getPreferredSize();
        }

        public Dimension minimumLayoutSize(Container parent) {
            return getPreferredSize();
        }

        /**
         * Lays out one row per swatch and label pair, 2 pixels from the top left, label 4 pixels
         * right of the swatch, rows 4 pixels apart; e.g. a 20x20 swatch and a 50x16 label go to
         * (2,2) and (26,2), and the next row starts at y = 2 + 20 + 4 = 26.
         */
        public void layoutContainer(Container parent) {
            int xpos = 2;
            int ypos = 2;
            Component[] colorcomps = getComponents();

            if (colorcomps != null) {
                // Requires an even number of children, as addCategory adds them in pairs.
                for (int i = 0; i < colorcomps.length; i = i + 2) {
                    int width = colorcomps[i].getPreferredSize().width;
                    int height = colorcomps[i].getPreferredSize().height;
                    colorcomps[i].setBounds(xpos, ypos, width, height);

                    int lwidth = colorcomps[i + 1].getPreferredSize().width;
                    int lheight = colorcomps[i + 1].getPreferredSize().height;
                    colorcomps[i + 1].setBounds(xpos + width + 4, ypos, lwidth, lheight);

                    ypos = ypos + Math.max(height, lheight);
                    ypos += 4;
                }
            }
        }

        /**
         * Width is the widest swatch plus label pair plus 6, height is each row's height plus 5,
         * plus 4; e.g. two rows of a 20x20 swatch and a 50x16 label give 76 by 54.
         */
        public Dimension getPreferredSize() {
            int width = 0;
            int height = 0;

            Component[] colorcomps = getComponents();
            // With fewer than two children only the margins remain, giving 6 by 4.
            if (colorcomps != null && colorcomps.length > 1) {
                for (int i = 0; i < colorcomps.length; i = i + 2) {
                    width = Math.max(colorcomps[i].getPreferredSize().width +
                            colorcomps[i + 1].getPreferredSize().width, width);
                }

                for (int i = 0; i < colorcomps.length; i = i + 2) {
                    height += Math.max(colorcomps[i].getPreferredSize().height,
                            colorcomps[i + 1].getPreferredSize().height) + 5;
                }
            }

            height += 4;
            width += 6;

            return new Dimension(width, height);
        }
    }

    /**
     * An inner class, so colorChanged can reach the legend's notifyLegendChanged; it keeps its
     * category and label to report which entry changed.
     */
    class _ColorRect extends DjtColorField
            implements ColorListener {
        private String category;
        private String label;

        public _ColorRect(String cat, String label, Color color, Color bcolor, boolean edit) {
            super(color, bcolor);
            setEditable(edit);
            this.category = cat;
            this.label = label;

            // DjtColorField.showColorChooser calls its ColorListeners after the user picks a
            // color, so this makes every user edit reach the legend's listeners.
            this.addColorListener(this);
        }

        public void colorChanged(Color c) {
            notifyLegendChanged(category, label, c);
        }
    }
}
