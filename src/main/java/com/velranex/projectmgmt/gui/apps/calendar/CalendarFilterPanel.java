/*
 * Provides the single horizontal strip of task-filter controls shown with the calendar. Each of
 * the three filter panels adds its filter to one WrapperTaskFilter, which getTaskFilter exposes.
 * All three panels share a listener that refreshes the calendar whenever any of their controls
 * fires. When painted for any output other than the screen, the strip draws only a white
 * rectangle.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.apps.calendar.filter.CalendarTaskFilterPanel;
import com.velranex.projectmgmt.gui.apps.calendar.filter.CompositeTaskFilterPanel;
import com.velranex.projectmgmt.gui.apps.calendar.filter.CriticalPathTaskFilterPanel;
import com.velranex.projectmgmt.gui.apps.calendar.filter.StatusTaskFilterPanel;
import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;
import com.velranex.projectmgmt.taskmanager.filter.WrapperTaskFilter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CalendarFilterPanel extends JPanel {
	
	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	private static final CalendarFilterPanel instance = new CalendarFilterPanel() ;
	
	private WrapperTaskFilter wrapperFilter = new WrapperTaskFilter() ;
	
	public static CalendarFilterPanel getInstance() {
		return instance ;
	}
	
	private CalendarFilterPanel() {
		init() ;
	}
	
	private void init() {
		setLayout( new BoxLayout( this, BoxLayout. X_AXIS ) ) ;
		setOpaque( true ) ;
		setBackground( Color.white ) ;
		
		StatusTaskFilterPanel stfPanel = new StatusTaskFilterPanel() ;
		applyTaskFilterPanel( stfPanel ) ;
		add( stfPanel ) ;
		
		CompositeTaskFilterPanel ctfPanel = new CompositeTaskFilterPanel() ;
		applyTaskFilterPanel( ctfPanel ) ;
		add( ctfPanel ) ;
		
		CriticalPathTaskFilterPanel cptfPanel = new CriticalPathTaskFilterPanel() ;
		applyTaskFilterPanel( cptfPanel ) ;
		add( cptfPanel ) ;
	}
	
	private void applyTaskFilterPanel( CalendarTaskFilterPanel p ) {
		p.applyActionListener( filterListener ) ;
		wrapperFilter.addFilter( p.getFilter() ) ; 
		// Only JPanel instances get a transparent background and top alignment, so they show the
		// strip's white background and line up along the X-axis BoxLayout.
		if( p instanceof JPanel ) {
			JPanel jp = (JPanel)p ;
			jp.setOpaque( false ) ;
			jp.setAlignmentY( JPanel.TOP_ALIGNMENT ) ;
		}
	}
	
	/**
	 * Instance field initializers run before the constructor body, so this listener already exists
	 * when init hands it to the filter panels.
	 */
	private final ActionListener filterListener = new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
			CalendarFrame.getInstance().refresh() ;
		}
	} ;
	
	public TaskFilter getTaskFilter() {
		return wrapperFilter ;
	}
	
	public void paint( Graphics g ) {
		// Any other output mode gets a blank white area instead of the controls.
		if( ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN )
			super.paint( g ) ;
		else {
			g.setColor( Color.white ) ;
			g.fillRect( 0, 0, getWidth(), getHeight() ) ;
		}
	}
}
