/*
 * Builds the resource grid on top of a sorter that wraps a ResourceTableModel. It allows
 * multiple-interval row selection and attaches one ResourceSelectionAction to its selection model.
 * Each of the eleven columns gets a minimum width, a cell renderer, usually a cell editor, and one
 * shared header renderer. Each minimum width is the larger of a fixed pixel floor and the header
 * name's width in bold 12-point Serif. These widths are summed and the table is sized to the total
 * before layout.
 */
package com.velranex.projectmgmt.gui.apps.resource;

import com.velranex.projectmgmt.gui.util.CommonTableCellRenderer;
import com.velranex.projectmgmt.gui.util.CurrencyEditor;
import com.velranex.projectmgmt.gui.util.CurrencyRenderer;
import com.velranex.projectmgmt.gui.util.EmailTableCellEditor;
import com.velranex.projectmgmt.gui.util.IntegerTableCellEditor;
import com.velranex.projectmgmt.gui.util.IntegerTableCellRenderer;
import com.velranex.projectmgmt.gui.util.StringCellEditor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ResourceTable extends JTable {

    private ResourceTableModel myModel;
	private NumberFormat moneyFormat;
    private NumberFormat percentFormat;
    private DecimalFormat paymentFormat;
    private ResourceSelectionAction resourceSelectionActionListener;
    private EmailTableCellEditor emailTableCellEditor;
    private ListSelectionModel rowSelectionModel;

    private DefaultCellEditor initialTableCellEditor;

    /**
     * Leaves the model, listener, editor and selection model fields unset, so every getter returns
     * null.
     */
    public ResourceTable() {
      // Empty Constructor
    }

    /**
     * Constructs a ResourceTable.
     * 
     * @param sorter a TableSorter instance
     * @see TableSorter
	 * 
     */
    public ResourceTable(TableSorter sorter) {
        // The sorter becomes the JTable model; myModel is the model beneath it, and the cast
        // throws ClassCastException if that is not a ResourceTableModel.
        super(sorter);

        final Font bigFont = new Font("Serif", Font.BOLD, 12);
        // These metrics measure header names in the same font the header renderer uses, so each
        // column is at least as wide as its header text.
        final FontMetrics bigFontMetrics = getFontMetrics(bigFont);

        // used by sizing procedures
		int totalWidth = 0;
        int delta = 0;

        myModel = (ResourceTableModel)sorter.getModel();
        sorter.addMouseListenerToHeaderInTable(this);

        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // There is one listener per table, and creating it empties the shared static selectedIds.
        resourceSelectionActionListener = new ResourceSelectionAction();
        rowSelectionModel = this.getSelectionModel();
        rowSelectionModel.addListSelectionListener(resourceSelectionActionListener);

        TableColumnModel vColModel = this.getColumnModel();

        TableColumn vColId = vColModel.getColumn(0);
        // A header 20 px wide gets the 33 px floor; one 40 px wide gets 40 px.
        int totolalWidth = Math.max(33, bigFontMetrics.stringWidth(ResourceTableModel.getColumnNames()[0]));
        vColId.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        vColId.setCellRenderer(new IntegerTableCellRenderer());

        // This single renderer instance is set on every header, so changing it restyles all of
        // them.
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        centerRenderer.setBackground(Color.LIGHT_GRAY);
        centerRenderer.setFont(bigFont);
        centerRenderer.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        vColId.setHeaderRenderer(centerRenderer);

        TableColumn tcolum2 = vColModel.getColumn(1);
        totolalWidth = Math.max(93, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[1]));
        tcolum2.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum2.setCellRenderer(new CommonTableCellRenderer());
        tcolum2.setCellEditor(new StringCellEditor());
        tcolum2.setHeaderRenderer(centerRenderer);
        tcolum2.setResizable(true);

        TableColumn tcolum3 = vColModel.getColumn(2);
        totolalWidth = Math.max(43, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[2]));
        tcolum3.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum3.setCellRenderer(new CommonTableCellRenderer());
        tcolum3.setCellEditor(new StringCellEditor());
        tcolum3.setHeaderRenderer(centerRenderer);
        tcolum3.setResizable(true);

        TableColumn tcolum4 = vColModel.getColumn(3);
        totolalWidth = Math.max(63, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[3]));
        tcolum4.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum4.setCellRenderer(new CommonTableCellRenderer());
        tcolum4.setCellEditor(new StringCellEditor());
        tcolum4.setHeaderRenderer(centerRenderer);
        tcolum4.setResizable(true);

        TableColumn tcolum5 = vColModel.getColumn(4);
        totolalWidth = Math.max(103, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[4]));
        tcolum5.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum5.setCellRenderer(new CommonTableCellRenderer());
        emailTableCellEditor = new EmailTableCellEditor();
        tcolum5.setCellEditor(emailTableCellEditor);
        tcolum5.setHeaderRenderer(centerRenderer);
        tcolum5.setResizable(true);

        // The variable names do not follow the column indices. tcolum6 is column 8 (Cost/Use),
        // tcolum7 is column 6, tcolum8 is column 7 and tcolum9 is column 5. Each header name index
        // still matches its column index.
        TableColumn tcolum6 = vColModel.getColumn(8);
        totolalWidth = Math.max(53, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[8]));
        tcolum6.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        // Columns 6 to 8 share the currency renderer and editor; the model declares them as
        // Double.
        tcolum6.setCellRenderer(new CurrencyRenderer());
        tcolum6.setCellEditor(new CurrencyEditor());
        tcolum6.setHeaderRenderer(centerRenderer);
        tcolum6.setResizable(true);

        TableColumn tcolum7 = vColModel.getColumn(6);
        totolalWidth = Math.max(53, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[6]));
        tcolum7.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum7.setCellRenderer(new CurrencyRenderer());
        tcolum7.setCellEditor(new CurrencyEditor());
        tcolum7.setHeaderRenderer(centerRenderer);
        tcolum7.setResizable(true);

        TableColumn tcolum8 = vColModel.getColumn(7);
        totolalWidth = Math.max(53, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[7]));
        tcolum8.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum8.setCellRenderer(new CurrencyRenderer());
        tcolum8.setCellEditor(new CurrencyEditor());
        tcolum8.setHeaderRenderer(centerRenderer);
        tcolum8.setResizable(true);


        TableColumn tcolum9 = vColModel.getColumn(5);
        totolalWidth = Math.max(58, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[5]));
        tcolum9.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum9.setCellRenderer(new IntegerTableCellRenderer());
        // Max. Units is column 5, which the model declares as Integer, so it gets the integer
        // renderer and editor.
        tcolum9.setCellEditor(new IntegerTableCellEditor());
        tcolum9.setHeaderRenderer(centerRenderer);
        tcolum9.setResizable(true);

        // No editor is set for the Accrue At column, so JTable falls back to its default editor
        // for the column's class.
        TableColumn tcolum10 = vColModel.getColumn(9);
        totolalWidth = Math.max(58, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[9]));
        tcolum10.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum10.setCellRenderer(new CommonTableCellRenderer());
        tcolum10.setHeaderRenderer(centerRenderer);
        tcolum10.setResizable(true);


        TableColumn tcolum11 = vColModel.getColumn(10);
        totolalWidth = Math.max(83, bigFontMetrics
                .stringWidth(ResourceTableModel.getColumnNames()[10]));
        tcolum11.setMinWidth(totolalWidth);
		totalWidth += totolalWidth;
        tcolum11.setCellRenderer(new CommonTableCellRenderer());
        tcolum11.setCellEditor(new StringCellEditor());
        tcolum11.setHeaderRenderer(centerRenderer);
        tcolum11.setResizable(true);

        // totalWidth sums only the minimum widths; with AUTO_RESIZE_ALL_COLUMNS, doLayout then
        // spreads the actual width across the columns.
        setSize(totalWidth, this.getHeight());
        doLayout();
    }


    //********************Getters******************//
    public ResourceSelectionAction getResourceSelectionActionListener(){
        return this.resourceSelectionActionListener;
    }
    public ResourceTableModel getMyModel(){
        return myModel;
    }
    public EmailTableCellEditor getEmailTableCellEditor(){
        return emailTableCellEditor;
    }
    /**
     * This is the same selection model the ResourceSelectionAction listens on.
     */
    public ListSelectionModel getRowSelectionModel(){
        return rowSelectionModel;
    }
}
