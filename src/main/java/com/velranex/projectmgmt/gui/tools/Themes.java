/*
 * Holds the fixed set of colour themes and their names. The constructor builds one Theme per id,
 * with NONE copying the colours configured at that moment, and it keeps a sorted list of names for
 * display. Callers look up a theme by name with getChoice, and getCurrentIndex finds which preset,
 * if any, matches the colours currently configured.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Color;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class Themes {

	/**
	 * Kept in insertion order; only themeStrings is sorted.
	 */
	private Vector themes = new Vector();
	private Vector themeStrings;
	
	/**
	 * Each id equals the position of its name in the sorted themeStrings: Contrast 0, Desert 1,
	 * Forest 2, Fruit 3, None 4, Party 5, Soft 6. A new theme must keep this alignment.
	 */
	public static final int NONE = 4;
	public static final int SOFT = 6;
	public static final int FRUIT = 3;
	public static final int DESERT = 1;
	public static final int FOREST = 2;
	public static final int CONTRAST = 0;
	public static final int PARTY = 5;
	
	public static final String NONE_STRING = "None";
	public static final String SOFT_STRING = "Soft";
	public static final String FRUIT_STRING = "Fruit";
	public static final String DESERT_STRING = "Desert";
	public static final String FOREST_STRING = "Forest";
	public static final String CONTRAST_STRING = "Contrast";
	public static final String PARTY_STRING = "Party";
	
	
	public Themes() {
		setThemeStrings(new Vector());
		
		// NONE takes a snapshot of the configured colours at construction, so later configuration
		// changes are not reflected in it.
		themes.add(new Theme(NONE_STRING, NONE, 
				Gui.getConfig().getPertTaskTextareaColor(), 
				Gui.getConfig().getPertTaskTextColor(),
				Gui.getConfig().getPertTaskBorderColor(), 
				Gui.getConfig().getPertCanvasColor(),
				Gui.getConfig().getMilestoneInnerColor(),
				Gui.getConfig().getMilestoneOuterColor(),
				Gui.getConfig().getPertProjectAnnotationColor()));
		
		themeStrings.add(NONE_STRING);
				
		themes.add(new Theme(SOFT_STRING, SOFT, 
				new Color(225,212,198),
				new Color(0, 0, 0), new Color(70, 120, 176), 
				new Color(190, 215, 245),
				new Color(204, 0, 0),
				new Color(120, 134, 0),
				new Color(248, 231, 87)));
		themeStrings.add(SOFT_STRING);
				
		themes.add(new Theme(FRUIT_STRING, FRUIT, 
				new Color(248, 231, 87), new Color(92, 53, 102),
				new Color(120,134,0), new Color(206,165,217),
				new Color(186, 209, 25), new Color(204, 0, 0),
				new Color(248, 231, 87)));
		themeStrings.add(FRUIT_STRING);
		
		themes.add(new Theme(DESERT_STRING, DESERT, 
				new Color(237, 223, 209), new Color(0, 0, 0),
				new Color(175, 138, 98), new Color(249,199,128),
				new Color(248, 231, 87), new Color(203, 98, 9),
				new Color(248, 231, 87)));
		
		themeStrings.add(DESERT_STRING);
		
		themes.add(new Theme(FOREST_STRING, FOREST, 
				new Color(249, 199, 128), new Color(44, 55, 0),
				new Color(70,84,64), new Color(160,171,78), 
				new Color(88, 69, 49), new Color(185, 89, 7),
				new Color(248, 231, 87)));
		
		themeStrings.add(FOREST_STRING);
				
		themes.add(new Theme(CONTRAST_STRING, CONTRAST, 
				new Color(225, 225, 225), new Color(0, 0, 0),
				new Color(92, 53, 102), new Color(255, 255, 255),
				new Color(70, 120, 176), new Color(204, 0, 0),
				new Color(248, 231, 87)));
		themeStrings.add(CONTRAST_STRING);
				
		themes.add(new Theme(PARTY_STRING, PARTY,
				new Color(154, 178, 206), new Color(0, 0, 0),
				new Color(204, 0, 0), new Color(248, 231, 87),
				new Color(235, 121, 121), new Color(92, 53, 102),
				new Color(213, 226, 119)));
		themeStrings.add(PARTY_STRING);
		// The sort puts the names in the id order described above; insertion order differs.
		Collections.sort(themeStrings);
	}

	public void setThemeStrings(Vector v) {
		themeStrings = v;
	}
	
	public Vector getThemeStrings() {
		return themeStrings;
	}
	
	/**
	 * Linear search with a case-sensitive equals; an unknown or null name returns null.
	 */
	public Theme getChoice(String name) {
		Iterator i = themes.iterator();
		while(i.hasNext()) {
			Theme t = (Theme) i.next();
			if (t.getName().equals(name)) {
				return t;
			}
		}
		return null;
	}
	
	public int getIndex(int choice) {
		return 0;
	}

	/**
	 * Compares six colours, with annotation left out, against the configuration and returns the id
	 * of the first preset that matches; for example, configured colours equal to Contrast's give
	 * 0.
	 */
	public int getCurrentIndex() {
		Iterator it = themes.iterator();
		
		Color border = Gui.getConfig().getPertTaskBorderColor();
		Color text = Gui.getConfig().getPertTaskTextColor();
		Color textarea = Gui.getConfig().getPertTaskTextareaColor();
		Color canvas = Gui.getConfig().getPertCanvasColor();
		Color msInner = Gui.getConfig().getMilestoneInnerColor();
		Color msOuter = Gui.getConfig().getMilestoneOuterColor();
		
		while(it.hasNext()) {
			Theme t = (Theme) it.next();
			// NONE was copied from the configuration, so it would always match before any change;
			// it is skipped and used only as the fallback.
			if (t.getId() == NONE) continue;
			if (	t.getBorder().equals(border) &&
					t.getText().equals(text) &&
					t.getTextarea().equals(textarea) &&
					t.getCanvas().equals(canvas) &&
					t.getMsInner().equals(msInner) &&
					t.getMsOuter().equals(msOuter) ) {
						return t.getId();
			}
		}
		return NONE;
	}
}
