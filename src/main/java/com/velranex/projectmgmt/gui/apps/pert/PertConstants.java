/*
 * Shared numeric and color constants for the PERT view, picked up by implementing the interface,
 * as PertTask, PertFrame and PertTextArea do. Sizes are in pixels, and the action, knob and state
 * groups are plain int codes; the knob and state groups use -1 for none.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;

public interface PertConstants
{
	// constants that really belong in the 'Config' object:
	public static final int CORNER_OFFSETS_X =30;
	public static final int CORNER_OFFSETS_BOT_Y =15;
	public static final int CORNER_OFFSETS_TOP_Y =5;
	
	
	/**
	 * Action codes 1 to 6, each distinct so they can be switched on.
	 */
	public static final int ADD_TASK = 1;
	public static final int ADD_DEP = 2;
	public static final int ADD_TASK_DEP = 3;
	public static final int DEL_DEP = 4;
	public static final int DEL_TASK = 5;
	public static final int MOD_TASK = 6;

	public static final int KNOB_SIZE = 6;

	public static final int DEFAULT_TASK_HEIGHT = 75;
	public static final int DEFAULT_TASK_WIDTH = 100;

	/**
	 * Corner knob indices run 0 to 3 counter-clockwise from the top-left corner.
	 */
	public static final int KNOB_NONE = -1;
	public static final int KNOB_NW = 0;
	public static final int KNOB_SW = 1;
	public static final int KNOB_SE = 2;
	public static final int KNOB_NE = 3;
	
	public static final int STATE_NONE = -1;
	public static final int STATE_RESIZE = 0;
	public static final int STATE_MOVE = 1;
	public static final int STATE_DRAG = 2;
	
	/**
	 * Smallest allowed task box, below the 100×75 default.
	 */
	public static final int MIN_PERT_TASK_HEIGHT = 50;
	public static final int MIN_PERT_TASK_WIDTH = 70;

	public static final int DEFAULT_ANNOTATION_HEIGHT = 80;
	public static final int DEFAULT_ANNOTATION_WIDTH = 125;


	public static final Color TASK_BUTTON_COLOR = Color.LIGHT_GRAY;
	/**
	 * The highlight and shadow shades are derived from the base color with brighter() and
	 * darker(), so changing the base changes all three.
	 */
	public static final Color TASK_BUTTON_HI_COLOR = TASK_BUTTON_COLOR.brighter();
	public static final Color TASK_BUTTON_LO_COLOR = TASK_BUTTON_COLOR.darker();

	public static final Color TASK_COMPOSITE_BUTTON_COLOR = Color.GREEN;
	public static final Color TASK_COMPOSITE_BUTTON_HI_COLOR = TASK_COMPOSITE_BUTTON_COLOR.brighter();
	public static final Color TASK_COMPOSITE_BUTTON_LO_COLOR = TASK_COMPOSITE_BUTTON_COLOR.darker();
	
	/**
	 * SRC_OVER at 25% and 50% opacity; PertFrame.paint uses SHADOW_COMPOSITE for the drop shadow.
	 */
	public static final Composite SELECTION_TRANS_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f);
	public static final Composite SHADOW_COMPOSITE = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

	public static final Color TASK_BORDER_DEFAULT_COLOR = new Color(175,138, 98);
	public static final Color TASK_TEXT_DEFAULT_COLOR = new Color(0,0,0);
	public static final Color TASK_MSOUTER_DEFAULT_COLOR = new Color(203,98,9); // dk orange/brown
	public static final Color TASK_MSINNER_DEFAULT_COLOR = new Color(248,231,87);	// yellow
	public static final Color TASK_TEXTAREA_DEFAULT_COLOR = new Color(237,223,209);
	public static final Color CANVAS_BACKGROUND_DEFAULT_COLOR = new Color(249,199,128);
	public static final Color PROJECT_ANNOTATION_DEFAULT_COLOR = new Color(248,231,87);
	public static final Color PROJECT_DEPENDENCY_DEFAULT_COLOR = new Color(85,170,85);
	public static final Color TASK_SHADOW_COLOR = Color.GRAY;
	
	/**
	 * Pixel tolerance that PertFrame.isOnSubTaskButton allows around the subtask button.
	 */
	public static final int TWITCH =10;
}
