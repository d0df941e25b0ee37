/*
 * Draws the calendar's month header: back and forward arrow buttons around clickable month and
 * year labels, over a grey gradient. Every change, whether from the arrows or from the month and
 * year popup menus, is only reported to the parent through monthWasChosen. The panel's own month,
 * year and labels change only when setMonthAndYear is called. On any output other than the screen,
 * the arrows are hidden and the background is a flat grey.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

/**
@invisible
 */
public class ChooseMonthPanel extends JPanel {
	
	private static final Font HEADER_FONT = new Font( "Dialog", Font.BOLD, 18 ) ;
	
	/**
	 * Month names follow the default locale and are indexed 0 to 11, the same numbering the month
	 * field uses.
	 */
	public static final String[] MONTHS = new DateFormatSymbols().getMonths();
	
	private final Color headerBgColor1 = new Color( 0xE9, 0xE9, 0xE9 ) ;
	private final Color headerBgColor2 = new Color( 0xCD, 0xCD, 0xCD ) ;
	
	private JLabel monthLabel = new JLabel() ;
	private JLabel yearLabel = new JLabel() ;
	/**
	 * Both arrow buttons skip painting when the output is not the screen, so they do not appear in
	 * printed output.
	 */
	private JButton backButton = new JButton( new ImageIcon( Gui.class.getResource( "images/back.gif" ) ) ) {
		public void paint( Graphics g ) {
			if( ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN )
				super.paint( g ) ;
		}
	} ;
	private JButton forewardButton = new JButton( new ImageIcon( Gui.class.getResource( "images/forward.gif" ) ) ) {
		public void paint( Graphics g ) {
			if( ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN )
				super.paint( g ) ;
		}
	} ;
	
	/**
	 * Each press builds a fresh popup, so the italic item always matches the month and year at
	 * that moment.
	 */
	private MouseListener monthMl = new MouseAdapter() {
		public void mousePressed( MouseEvent e ) {
			JPopupMenu p = createMonthPopup() ;
			p.show( monthLabel, 0, monthLabel.getHeight() ) ;
		}
	};
	private MouseListener yearMl = new MouseAdapter() {
		public void mousePressed( MouseEvent e ) {
			JPopupMenu p = createYearPopup() ;
			p.show( yearLabel, 0, yearLabel.getHeight() ) ;
		}
	};
	
	private int month ;
	private int year ;
	
	/**
	 * parent is needed in order to notify changes of month.
	 */
	private MonthlyCalendarPanel parent ;
	
	public ChooseMonthPanel( MonthlyCalendarPanel mcp ) {
		this.parent = mcp ;
		init() ;
	}
	
	private JPopupMenu createMonthPopup() {
		JPopupMenu popup = new JPopupMenu() ;
		int monthIdx = 0 ;
		for( String monthStr : MONTHS ) {
			// MONTHS holds a trailing empty entry after the twelve months
			if( monthIdx > 11 )
				break ;
			JMenuItem item = popup.add( monthStr ) ;
			// The current month is shown in italics and gets no listener, so choosing it does
			// nothing.
			if( monthIdx == month ) {
				item.setFont( item.getFont().deriveFont( Font.ITALIC ) ) ;
			}
			else {
				// The loop index is copied into a final variable so the anonymous listener can
				// capture it.
				final int monthIdx2 = monthIdx ;
				item.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						parent.monthWasChosen( monthIdx2, year ) ;
					}
				}) ;
			}
			monthIdx ++ ;
		}
		return popup ;
	}
	private JPopupMenu createYearPopup() {
		JPopupMenu popup = new JPopupMenu() ;
		int nowYear = Calendar.getInstance().get( Calendar.YEAR ) ;
		// The range covers two years on each side of the shown year, stretched to include the
		// current year; for example, if the current year is ten past the shown year y, the items
		// run from y-2 to y+10.
		int first = Math.min( year - 2, nowYear ) ;
		int last = Math.max( year + 2, nowYear ) ;
		for( int i=first; i<=last; i++ ) {
			JMenuItem item = popup.add( i + "" ) ;
			// As in the month popup, the shown year is italic and has no listener.
			if( i == year ) {
				item.setFont( item.getFont().deriveFont( Font.ITALIC ) ) ;
			}
			else {
				final int yearIdx = i ;
				item.addActionListener( new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						parent.monthWasChosen( month, yearIdx ) ;
					}
				}) ;
			}
		}
		return popup ;
	}
	
	public void setMonthAndYear( int month, int year ) {
		this.month = month ;
		this.year = year ;
		
		// A name shows only for a month from 0 to 11; larger values index past the twelve names.
		monthLabel.setText( MONTHS[month] ) ;
		yearLabel.setText( String.valueOf( year ) ) ;
	}
	
	private void init() {
		setBorder( new EmptyBorder( 4, 4, 4, 4 ) ) ;
		setLayout( new FlowLayout( FlowLayout.CENTER ) ) ;
		monthLabel.setFont( HEADER_FONT ) ;
		yearLabel.setFont( HEADER_FONT ) ;
		
		JPanel displayPanel = new JPanel() {
			// A width floor of 200 keeps the arrows in place as long as the month and year labels
			// fit within it.
			public Dimension getPreferredSize() {
				Dimension dim = super.getPreferredSize() ;
				int w = dim.width ;
				int h = dim.height ;
				w = Math.max( w, 200 ) ;
				return new Dimension( w, h ) ;
			}
		} ;
		displayPanel.setOpaque( false ) ;
		
		displayPanel.add( monthLabel ) ;
		displayPanel.add( yearLabel ) ;
		
		backButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				decrementMonth() ;
			}
		});
		forewardButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				incrementMonth() ;
			}
		});
		
		backButton.setOpaque( false ) ;
		forewardButton.setOpaque( false ) ;
		backButton.putClientProperty( "JButton.buttonType", "square" ) ;
		forewardButton.putClientProperty( "JButton.buttonType", "square" ) ;
		
		setOpaque( false ) ;
		add( backButton ) ;
		add( displayPanel ) ;
		add( forewardButton ) ;

		monthLabel.addMouseListener( monthMl ) ;
		yearLabel.addMouseListener( yearMl ) ;
	}
	
	private void incrementMonth() {
		int y = year ;
		int m = month + 1 ;
		// December (11) wraps to January (0) of the following year.
		if( m > 11 ) {
			m = 0 ;
			y ++ ;
		}
		parent.monthWasChosen( m, y ) ;
	}
	
	private void decrementMonth() {
		int y = year ;
		int m = month - 1 ;
		// January (0) wraps to December (11) of the previous year.
		if( m < 0 ) {
			m = 11 ;
			y -- ;
		}
		parent.monthWasChosen( m, y ) ;
	}
	
	public void paint( Graphics g ) {
		// The panel is non-opaque, so this fill supplies the background that super.paint then
		// draws the buttons and labels over.
		Graphics2D g2 = (Graphics2D)g ;
		if( ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN ) {
			GradientPaint paint = new GradientPaint
				( 0.0F, 0.0F, headerBgColor1,
					0.0F, getHeight(), headerBgColor2 ) ;
			g2.setPaint( paint ) ;
			g2.fillRect( 0, 0, getWidth(), getHeight() ) ;
		}
		else {
			g2.setPaint( headerBgColor1 ) ;
			g2.fillRect( 0, 0, getWidth(), getHeight() ) ;
		}
		super.paint( g ) ;
	}
}
