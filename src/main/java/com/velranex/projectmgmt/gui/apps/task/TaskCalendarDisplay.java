package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.apps.calendar.CommonDatePicker;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The popup of a CalendarComboBox: a month calendar (coloured by the project
 * calendar) in place of a list. A click on a day makes that date the
 * selected item of the combo box.
 */
public class TaskCalendarDisplay extends JPopupMenu implements ComboPopup {

    private JComboBox comboBox;
    private JList list;
    private MonthPicker picker;

    // the combo box's items are dates written in its owner's format; the
    // format that read the last one is used to write a picked date
    private DateFormat[] formats = {
        ProjectDate.getDurationFormat(),
        ProjectDate.getMediumDateFormat(),
        ProjectDate.getShortDateFormat(),
        ProjectDate.getLongDateFormat()
    };
    /**
     * Until some item has been parsed, picked dates are written in the first format of the list.
     */
    private DateFormat itemFormat = formats[0];

    private MouseListener mouseHandler = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            // Only a left click on an enabled combo box toggles the popup.
            if (!SwingUtilities.isLeftMouseButton(e) || !comboBox.isEnabled())
                return;
            if (isVisible())
                hide();
            else
                show();
        }
    };

    public TaskCalendarDisplay() {
        setLayout(new BorderLayout());
    }

    /**
     * Attaches the popup to its combo box.
     */
    public void init(JComboBox combo) {
        comboBox = combo;
        // The list over the combo model exists only to satisfy ComboPopup.getList. The month
        // picker is what is shown.
        list = new JList(combo.getModel());
        picker = new MonthPicker();
        picker.setPreferredSize(new Dimension(230, 170));
        add(picker, BorderLayout.CENTER);
    }

    /**
     * Shows the month of the given date (written as the combo box's items are)
     * with that day selected.
     */
    public void setNewSelectedDate(String date) throws ParseException {
        Date d = null;
        // Formats are tried in array order. The first one that parses becomes itemFormat, which is
        // assigned only after a successful parse.
        for (int i = 0; i < formats.length && d == null; i++) {
            try {
                d = formats[i].parse(date);
                itemFormat = formats[i];
            } catch (ParseException e) {
                // try the next format
            }
        }
        // When nothing parses, itemFormat keeps its previous value and the picker is not moved.
        if (d == null)
            throw new ParseException("Not a date: " + date, 0);
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(d);
        picker.setSelectedDate(c);
        picker.calculateCalendar();
    }

    /** Redraws the days, e.g. after the project calendar was edited. */
    public void repaintCalendar() {
        picker.calculateCalendar();
    }

    public void show() {
        // Recomputed before every show, so the month reflects the current project calendar.
        picker.calculateCalendar();
        show(comboBox, 0, comboBox.getHeight());
    }

    public void hide() {
        setVisible(false);
    }

    public JList getList() {
        return list;
    }

    public MouseListener getMouseListener() {
        return mouseHandler;
    }

    public MouseMotionListener getMouseMotionListener() {
        return null;
    }

    public KeyListener getKeyListener() {
        return null;
    }

    public void uninstallingUI() {
        setVisible(false);
    }

    private class MonthPicker extends CommonDatePicker {
        protected void onDayClicked(MouseEvent evt) {
            JLabel fld = (JLabel) evt.getSource();
            // A label with no text carries no day and is ignored.
            if ("".equals(fld.getText()))
                return;
            // Only the day of month changes. Month and year stay those of the month on display.
            selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fld.getText()));
            calculateCalendar();
            TaskCalendarDisplay.this.hide();
            // The picked date is written in the format that read the last item, so the owner can
            // parse it back.
            comboBox.setSelectedItem(itemFormat.format(selectedDate.getTime()));
        }
    }
}
