package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Iterator;

/**
 * PertCalcCanvasSize calculates the canvas size needed to hold all Pert task boxes
 * of a project.
 * 
 */
public class PertCalcCanvasSize {

	private Rectangle deepest;
	private Rectangle widest;

	/**
	 * Calculates the canvas size for the current project
	 */
	public PertCalcCanvasSize() {
		deepest = new Rectangle();
		widest = new Rectangle();
		TaskGroup newProject = Gui.getProject();
		calc(newProject);
	}
	
	public PertCalcCanvasSize(TaskGroup newProject) {
		deepest = new Rectangle();
		widest = new Rectangle();
		calc(newProject);
	}
	
	private void calc (TaskGroup newProject) {
		Iterator iterator = newProject.getTaskManager().iterator();
		while (iterator.hasNext()) {
			Task t = (Task) iterator.next();
			if(t.isHiddenRoot() || t.getPertTask() == null) {
				continue;
			}
			Rectangle bounds = t.getPertTask().getBounds();
			if ((bounds.x + bounds.width) > getMaxX()) {
				widest = bounds;
			}
			if ((bounds.y + bounds.height) > getMaxY()) {
				deepest = bounds;
			}
		}		
	}

	/**
	 * @return the deepest
	 */
	public Rectangle getDeepest() {
		return deepest;
	}

	/**
	 * @return the Maximum Width
	 */
	public int getMaxX() {
		return widest.width + widest.x;
	}

	/**
	 * @return the Maximum Depth
	 */
	public int getMaxY() {
		return deepest.height + deepest.y;
	}

	/**
	 * @return the widest
	 */
	public Rectangle getWidest() {
		return widest;
	}

	public Dimension getDimension() {
		return new Dimension(getMaxX(), getMaxY());
	}

	public Dimension getLooseDimension() {
		Dimension d = getDimension();
		d.width += 200;
		d.height += 200;
		return d;
	}
	
	public Dimension getPrintDimension() {
		Dimension d = getDimension();
		d.width += 20;
		d.height += 20;
		return d;
	}

}
