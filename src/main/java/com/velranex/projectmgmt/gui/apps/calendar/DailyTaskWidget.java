/*
 * Draws one task as a rounded card holding the task name with composite and milestone markers, a
 * row of priority, risk and completion numbers, the planned start and finish dates, and a
 * read-only wrapped notes area. paint fills a translucent gradient coloured by the task's status
 * plus a white highlight before the children draw, and uses a white fill when output is not to the
 * screen. Mouse input opens a popup menu or the task's property editor through one handler shared
 * by all widgets, so each action first points that handler at this widget's task.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.file.print.OutputMode;
import com.velranex.projectmgmt.gui.file.print.ThreadLocalOutputMode;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskDailyStatus;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DailyTaskWidget extends JPanel {
	private Task task;
	
	@SuppressWarnings("unused")
	private TaskDailyStatus status;

	
	/**
	 * Highlight at alpha 189 of 255 that fades to fully transparent HILITE_TRANS_COLOR over the
	 * top third of the card.
	 */
	private static final Color HILITE_COLOR = new Color(255, 255, 255, 189);
	private static final Color HILITE_TRANS_COLOR = new Color(255, 255, 255, 0);
	/**
	 * A fill alpha of 0.33 lets whatever lies behind the card show through the status colour.
	 */
	private static final AlphaComposite TASK_ALPHA = 
		AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.33f);
	
	/**
	 * Static, so one handler serves every widget; its task must be set just before each call.
	 */
	private static CalendarCellMouseHandler mouseHandler = new CalendarCellMouseHandler();
	
	private static final Font BIG_FONT = new Font("Dialog", Font.PLAIN, 14);
	private static final Font BASIC_HEADER_LABEL_FONT = new Font("Dialog", Font.BOLD, 12);
	private static final Font BASIC_VALUE_LABEL_FONT = new Font("Dialog", Font.PLAIN, 12);	
	
	private static final int SPACER_WIDTH = 6;
	private static final int SPACER_HEIGHT = 12;
	
	private static final int ARC = 16;
	
	private static final Border BORDER = new EmptyBorder(8, 8, 8, 8);
	
	private JLabel taskNameLabel;
	
	public DailyTaskWidget(Task t, TaskDailyStatus s) {
		task = t;
		status = s;
		
		init();
	}
	
	private void init() {
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BORDER);
		
		// Wrapping the name in html lets the italic markers render inside the JLabel.
		StringBuilder nameSb = new StringBuilder("<html>");
		
		nameSb.append(task.getDisplayName());
		
		if(task.isCompositeTask()) {
			nameSb.append(" <i>(Composite)</i>");
		} 
		
		if(task.isMilestone()) {
			nameSb.append(" <i>(Milestone)</i>");
		}
		nameSb.append("</html>");
		
		taskNameLabel = new JLabel(nameSb.toString());
		taskNameLabel.setFont(BIG_FONT);
		taskNameLabel.setAlignmentX(LEFT_ALIGNMENT);
		add(taskNameLabel);
		
		add(Box.createVerticalStrut(SPACER_HEIGHT));
		
		JLabel priorityLabel = getBasicHeaderLabel("Priority: ");
		JLabel riskLabel = getBasicHeaderLabel("Risk: ");
		JLabel completeLabel = getBasicHeaderLabel("Complete: ");
		
		JLabel priorityValueLabel = getBasicValueLabel(task.getPriority());
		JLabel riskValueLabel = getBasicValueLabel(task.getRisk());
		JLabel completeValueLabel = getBasicValueLabel(task.getComplete());
		
		JPanel numbersPanel = new JPanel();
		numbersPanel.setLayout(new BoxLayout(numbersPanel, BoxLayout.X_AXIS));
		
		numbersPanel.add(priorityLabel);
		numbersPanel.add(priorityValueLabel);
		numbersPanel.add(Box.createHorizontalStrut(SPACER_WIDTH));
		numbersPanel.add(riskLabel);
		numbersPanel.add(riskValueLabel);
		numbersPanel.add(Box.createHorizontalStrut(SPACER_WIDTH));
		numbersPanel.add(completeLabel);
		numbersPanel.add(completeValueLabel);
		
		numbersPanel.setAlignmentX(LEFT_ALIGNMENT);
		numbersPanel.setOpaque(false);
		
		DateFormat df = DateFormat.getDateInstance();
		
		JLabel durationLabel = getBasicHeaderLabel("Duration: ");
		JLabel startValueLabel = getBasicValueLabel(df.format(task.getPlannedStart()));
		JLabel toValueLabel = getBasicValueLabel(" - ");
		JLabel finishValueLabel = getBasicValueLabel(df.format(task.getPlannedFinish()));
		
		JPanel durationPanel = new JPanel();
		durationPanel.setLayout(new BoxLayout(durationPanel, BoxLayout.X_AXIS));
		durationPanel.setAlignmentX(LEFT_ALIGNMENT);
		durationPanel.setOpaque(false);
		
		durationPanel.add(durationLabel);
		durationPanel.add(startValueLabel);
		durationPanel.add(toValueLabel);
		durationPanel.add(finishValueLabel);
		
		// Reports an unbounded preferred width; with no columns set, the scroll pane's wanted
		// width follows it, so the notes stretch across the card and, with line wrap on, wrap to
		// whatever width the card gets.
		JTextArea notesTa = new JTextArea(task.getNote()) {
			public Dimension getPreferredSize() {
				Dimension dim = super.getPreferredSize();
				dim.width = Integer.MAX_VALUE;
				return dim;
			}
		};
		JScrollPane notesScroller = new JScrollPane(notesTa, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		notesScroller.setAlignmentX(LEFT_ALIGNMENT);
		
		// Three rows set the visible height of the notes; longer notes scroll vertically.
		notesTa.setRows(3);
		notesTa.setWrapStyleWord(true);
		notesTa.setLineWrap(true);
		notesTa.setEditable(false);
		
		add(numbersPanel);
		add(durationPanel);
		add(Box.createVerticalStrut(SPACER_HEIGHT));
		add(notesScroller);
		
		addMouseListener(ml);
	}
	
	private JLabel getBasicHeaderLabel(String s) {
		JLabel l = new JLabel(s);
		l.setFont(BASIC_HEADER_LABEL_FONT);
		return l;
	}
	
	private JLabel getBasicValueLabel(String s) {
		JLabel l = new JLabel(s);
		l.setFont(BASIC_VALUE_LABEL_FONT);
		return l;
	}
	
	private JLabel getBasicValueLabel(int i) {
		return getBasicValueLabel(String.valueOf(i));
	}
	
	/**
	 * Preferred height with unbounded width, so the parent's vertical box layout stretches the
	 * card sideways but never taller than its content.
	 */
	public Dimension getMaximumSize() {
		Dimension dim = super.getPreferredSize();
		dim.width = Integer.MAX_VALUE;
		return dim;
	}
	
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;
		// Saved so the outline and the child components are drawn at full opacity after the
		// translucent fills.
		Composite composite = g2.getComposite();
		
		if(ThreadLocalOutputMode.getOutputMode() == OutputMode.SCREEN) {
			g2.setComposite(TASK_ALPHA);
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					RenderingHints.VALUE_ANTIALIAS_ON);
			
			Paint p = getTaskPaint(task);
			g2.setPaint(p);
			g2.fillRoundRect(0, 0, getWidth(), getHeight(), ARC, ARC);
			
			// The gradient runs from y 0 to a third of the height; for example, a 90-pixel card is
			// highlighted from 0 to 30 and stays transparent below that.
			Paint hilitePaint = new GradientPaint(0, 0, HILITE_COLOR, 0, getHeight() / 3, 
					HILITE_TRANS_COLOR);
			g2.setPaint(hilitePaint);
			g2.fillRoundRect(0, 0, getWidth(), getHeight(), ARC, ARC);
			
		} else {
			g2.setPaint(Color.WHITE);
			g2.fillRoundRect(0, 0, getWidth(), getHeight(), ARC, ARC);
		}
		
		g2.setComposite(composite);
		
		g2.setColor(getTaskColor(task));
		// The outline is one pixel smaller than the bounds so its right and bottom edges fall
		// inside the component.
		g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
		
		// Children draw last, on top of the card background.
		super.paint(g);
	}
	
	private Paint getTaskPaint(Task t) {
		Color c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
		Color c2 = TaskConstants.TASK_GREEN_COLOR_BRIGHT;
		
		// Status 0 is green, 1 yellow and 2 red; any other value keeps the green defaults. The
		// gradient runs from the shaded colour at the top to the bright one at the bottom.
		switch(t.getStatus()) {
		case 0:
			c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
			c2 = TaskConstants.TASK_GREEN_COLOR_BRIGHT;
			break;
			
		case 1:
			c1 = TaskConstants.TASK_YELLOW_COLOR_SHADED;
			c2 = TaskConstants.TASK_YELLOW_COLOR_BRIGHT;
			break;
			
		case 2:
			c1 = TaskConstants.TASK_RED_COLOR_SHADED;
			c2 = TaskConstants.TASK_RED_COLOR_BRIGHT;
			break;
		}
		
		return new GradientPaint(0, 0, c1, 0, getHeight(), c2);
	}
	
	/**
	 * Same status-to-colour choice as getTaskPaint, keeping only the shaded colour for the
	 * outline.
	 */
	private Color getTaskColor(Task t) {
		Color c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
		
		switch(t.getStatus()) {
		case 0:
			c1 = TaskConstants.TASK_GREEN_COLOR_SHADED;
			break;
			
		case 1:
			c1 = TaskConstants.TASK_YELLOW_COLOR_SHADED;
			break;
			
		case 2:
			c1 = TaskConstants.TASK_RED_COLOR_SHADED;
			break;
		}
		return c1;
	}
	
	private MouseListener ml = new MouseAdapter() {
		public void mousePressed(MouseEvent event) {
			// A single right click, or a single left click with Control held, opens the task's
			// popup menu two pixels below the pointer.
			if((event.getButton() == MouseEvent.BUTTON3 && 
					event.getClickCount() == 1) ||
					(event.getButton() == MouseEvent.BUTTON1 && 
					event.getClickCount() == 1 && 
					event.isControlDown())) {
				mouseHandler.setTask(task);
				JPopupMenu menu = mouseHandler.createTaskTextPopupMenu();
				menu.show(DailyTaskWidget.this, event.getX(), event.getY() + 2);
			}
		}
		
		public void mouseClicked(MouseEvent event) {
			// A left double click opens the task's property editor.
			if(event.getButton() == MouseEvent.BUTTON1 && 
					event.getClickCount() == 2) {
				mouseHandler.setTask(task);
				mouseHandler.editTaskProperties();
			}
		}
	};
}
