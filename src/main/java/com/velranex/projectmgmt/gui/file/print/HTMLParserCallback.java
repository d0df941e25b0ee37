/*
 * Turns HTML parser events into one plain-text buffer plus style spans and line-break markers,
 * then lays that text out and draws it inside a rectangle of a Graphics2D. Text and list bullets
 * are appended to sb and advance currIndex. Style tags open AttBundle spans at currIndex, and
 * their end tags close the innermost open span with the same tag. Block tags and BR record
 * LineBreakIndex entries that carry the indent in effect at that point. Drawing happens in
 * doRender when the closing HTML tag arrives, so the text and breaks for a document must be
 * collected before it.
 */
package com.velranex.projectmgmt.gui.file.print;

import com.velranex.projectmgmt.gui.util.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class HTMLParserCallback extends HTMLEditorKit.ParserCallback{
	
	/**
	 * Pixels added to indent for each open BLOCKQUOTE, UL or OL; the end tags take it off again,
	 * never going below zero.
	 */
	private static final int INDENT_LEVEL = 24;
	/**
	 * Point sizes for HTML font sizes 1 to 7: FONT size="3" reads index 2 (16). Headings count
	 * down from index 5, so H1 gets 32 and H6 gets 10.
	 */
	private static final int[] FONT_SIZES = new int[]{10,13,16,18,24,32,48};
	
	private int startX;
	private int startY;
	/**
	 * Current left indent in pixels; each recorded line break stores it, so rendering can shift
	 * the lines that follow.
	 */
	private int indent = 0;
	/**
	 * Drawing position; y moves down as each line is drawn and is left where drawing stopped.
	 */
	private float x;
	private float y;
	private float width;
	private float height;
	private Graphics2D graphics;
	private AttributedString as;
	private StringBuilder sb = new StringBuilder();
	/**
	 * Length of sb so far; every span and break offset is a position in sb.
	 */
	private int currIndex = 0;
	/**
	 * Every span opened, kept in order; doRender applies all of them.
	 */
	private List attBundleList = new ArrayList();
	/**
	 * Spans whose end tag has not arrived yet, with the innermost last.
	 */
	private List attBundleStack = new ArrayList();
	/**
	 * Breaks in order of non-decreasing text offset, which doRender relies on when it scans them
	 * front to back.
	 */
	private List lineBreakIndexList = new ArrayList();
	/**
	 * One next-item number per open OL, so a nested OL keeps its own count and the outer one
	 * resumes after it.
	 */
	private Stack currOlIndexStack = new Stack();
	/**
	 * Kinds of the open lists; LI peeks at it to choose a bullet or a number.
	 */
	private Stack currListStack = new Stack();
	/**
	 * Consecutive BR count; text and any other tag reset it, so each separate run of BRs starts
	 * its own break.
	 */
	private int currBRcount = 0;
	
	/**
	 * The box is x, y, w, h; the graphics font and colour become the base style when the HTML tag
	 * opens.
	 */
	public HTMLParserCallback(int x, int y, int w, int h, Graphics2D g){
		this.graphics = g;
		this.startX = x;
		this.x = x;
		this.startY = y;
		this.y = y;
		this.width = w;
		this.height = h;
	}
	
	public void handleText(char[] data, int pos) {
		String text = new String(data);
		sb.append(data);
		currIndex += data.length;
		currBRcount = 0;
	}
	
	public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		currBRcount = 0;
		// Base span built from the graphics font size, family, bold, italic and colour, so text
		// outside other tags is still styled.
		if (t == HTML.Tag.HTML) {
			Map attMap = new HashMap();
			Font gFont = graphics.getFont();
			attMap.put(TextAttribute.SIZE, new Float(gFont.getSize()));
			attMap.put(TextAttribute.FAMILY, gFont.getFamily());
			if(gFont.isBold()){
				attMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			}
			if(gFont.isItalic()){
				attMap.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
			}
			attMap.put(TextAttribute.FOREGROUND, graphics.getColor());
			AttBundle ab = new AttBundle(attMap, currIndex, currIndex, t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		}
		else if(t == HTML.Tag.A){
			Map attMap = new HashMap();
			attMap.put(TextAttribute.FOREGROUND, Color.blue);
			attMap.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			AttBundle ab = new AttBundle(attMap, currIndex, currIndex, t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		}
		else if(t == HTML.Tag.B){
			AttBundle ab = new AttBundle(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, currIndex, currIndex, t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		}
		else if(t == HTML.Tag.I){
			AttBundle ab = new AttBundle(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE, currIndex, currIndex, t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		}
		else if(t == HTML.Tag.U){
			AttBundle ab = new AttBundle(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, currIndex, currIndex, t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		}
		else if(t == HTML.Tag.FONT){
			Map attMap = new HashMap();
			Object faceObj = a.getAttribute(HTML.Attribute.FACE);
			Object sizeObj = a.getAttribute(HTML.Attribute.SIZE);
			// Sizes are relative to the graphics font, not the enclosing span; with a 12pt font,
			// "+2" gives 20, "-2" gives 8, "5" gives 24, and "9" is clamped to 7 (48). Text that
			// won't parse keeps 12.
			if(sizeObj != null){
				int newSize = graphics.getFont().getSize();
				String sizeStr = "" + sizeObj;
				if(sizeStr.length() > 0){
					if(sizeStr.startsWith("+")){
						try {
							int i = Integer.parseInt(sizeStr.substring(1));
							i = i * 4;
							newSize = newSize + i;
							newSize = Math.max(1, newSize);
						} catch (Exception e) {}
					}
					else if(sizeStr.startsWith("-")){
						try {
							int i = Integer.parseInt(sizeStr.substring(1));
							i = i * 2;
							newSize = newSize - i;
							newSize = Math.max(1, newSize);
						} catch (Exception e) {}
					}
					else{
						try {
							int sizeInt = Integer.parseInt(sizeStr);
							sizeInt = Math.max(1, sizeInt);
							sizeInt = Math.min(7, sizeInt);
							newSize = FONT_SIZES[sizeInt - 1];
						} catch (Exception e) {}
					}
				}
				attMap.put(TextAttribute.SIZE, new Float(newSize));
			}
			// The face value is used as the family name exactly as written.
			if(faceObj != null){
				attMap.put(TextAttribute.FAMILY, (String)faceObj);
			}
			Object colorObj = a.getAttribute(HTML.Attribute.COLOR);
			if(colorObj != null){
				Color color = graphics.getColor();
				String colorStr = (String)colorObj;
				color = makeColor(colorStr);
				attMap.put(TextAttribute.FOREGROUND, color);
			}
			AttBundle ab = new AttBundle(attMap, currIndex, currIndex, t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		}
		else if(t == HTML.Tag.H1 || t == HTML.Tag.H2 || t == HTML.Tag.H3 || t == HTML.Tag.H4 || t == HTML.Tag.H5 || t == HTML.Tag.H6){
			// A forced single break comes before the heading, so it starts on its own line.
			addLineBreak();
			Map attMap = new HashMap();
			int sizeIndex = 5;
			if(t == HTML.Tag.H2){
				sizeIndex = 4;
			}
			else if(t == HTML.Tag.H3){
				sizeIndex = 3;
			}
			else if(t == HTML.Tag.H4){
				sizeIndex = 2;
			}
			else if(t == HTML.Tag.H5){
				sizeIndex = 1;
			}
			else if(t == HTML.Tag.H6){
				sizeIndex = 0;
			}
			int size = FONT_SIZES[sizeIndex];
			attMap.put(TextAttribute.SIZE, new Float(size));
			attMap.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
			AttBundle ab = new AttBundle(attMap, currIndex, currIndex, t);
			attBundleList.add(ab);
			attBundleStack.add(ab);
		}
		else if(t == HTML.Tag.P){
			// Forced double break, which leaves one blank line; the P end tag adds nothing.
			addLineBreak(true, 2);
		}
		else if(t == HTML.Tag.BLOCKQUOTE){
			// The indent is raised before the break, so the break carries the new indent.
			indent = indent + INDENT_LEVEL;
			addLineBreak(false, 2);
		}
		else if(t == HTML.Tag.UL){
			// A top-level list gets a double break; a nested list gets a single one.
			int mult = 2;
			if(!currListStack.isEmpty()){
				mult = 1;
			}
			indent = indent + INDENT_LEVEL;
			currListStack.push(new UlHtmlList());
			addLineBreak(false, mult);
		}
		else if(t == HTML.Tag.OL){
			int mult = 2;
			if(!currListStack.isEmpty()){
				mult = 1;
			}
			indent = indent + INDENT_LEVEL;
			currOlIndexStack.push(new Integer(1));
			currListStack.push(new OlHtmlList());
			addLineBreak(false, mult);
		}
		else if(t == HTML.Tag.LI){
			// The bullet "• " or a number such as "3. " goes through handleText, so it counts in
			// currIndex and resets the BR count.
			addLineBreak(true);
			String bullet = "\u2022";
			HtmlList hl = (HtmlList)currListStack.peek();
			if(hl.getType() == HtmlList.TYPE_OL){
				int currIdx = getCurrOlIndex();
				bullet = currIdx+".";
				this.addToCurrOlIndex(1);
			}
			StringBuilder sbdr = new StringBuilder();
			sbdr.append(bullet); sbdr.append(' ');
			this.handleText(sbdr.toString().toCharArray(), 0);
		}
	}
	
    /**
     * Returns -1 when no OL is open.
     */
    public int getCurrOlIndex() {
		if(currOlIndexStack.isEmpty()){
			return -1;
		}
		return ((Integer)currOlIndexStack.peek()).intValue();
	}
    
    /**
     * Replaces the top counter with its value plus i and returns the new value, or -1 when no OL
     * is open.
     */
    public int addToCurrOlIndex(int i) {
		if(currOlIndexStack.isEmpty()){
			return -1;
		}
		Integer igr = (Integer)currOlIndexStack.pop();
		int newVal = igr.intValue() + i;
		igr = new Integer(newVal);
		currOlIndexStack.push(igr);
		return newVal;
	}

	public void handleEndTag(HTML.Tag t, int pos) {
		currBRcount = 0;
		if(t == HTML.Tag.FONT
				|| t == HTML.Tag.A
				|| t == HTML.Tag.B
				|| t == HTML.Tag.I
				|| t == HTML.Tag.U
				|| t == HTML.Tag.HTML
				|| t == HTML.Tag.H1
				|| t == HTML.Tag.H2
				|| t == HTML.Tag.H3
				|| t == HTML.Tag.H4
				|| t == HTML.Tag.H5
				|| t == HTML.Tag.H6
			){
			// Searches from the top of the stack, so with nested tags of the same kind the
			// innermost one closes first.
			int size = attBundleStack.size();
			AttBundle ab = null;
			for(int i = size-1; i >= 0; i--){
				ab = (AttBundle)attBundleStack.get(i);
				if(ab.tag == t){
					ab.end = currIndex;
					break;
				}
			}
			if(ab != null){
				attBundleStack.remove(ab);
			}
			if(t == HTML.Tag.H1
					|| t == HTML.Tag.H2
					|| t == HTML.Tag.H3
					|| t == HTML.Tag.H4
					|| t == HTML.Tag.H5
					|| t == HTML.Tag.H6){
				// An unforced double break after the heading gives a blank line unless another
				// break has just been taken.
				addLineBreak(false,2);
			}
		}
		else if(t == HTML.Tag.P){
		}
		else if(t == HTML.Tag.UL || t == HTML.Tag.BLOCKQUOTE){
			// The indent is lowered before the break, so text after the block starts at the outer
			// indent.
			indent = Math.max(0, indent-INDENT_LEVEL);
			addLineBreak(false);
			if(t == HTML.Tag.UL){
				currListStack.pop();
			}
		}
		else if(t == HTML.Tag.OL){
			indent = Math.max(0, indent-INDENT_LEVEL);
			if(!currOlIndexStack.isEmpty()){
				currOlIndexStack.pop();
			}
			addLineBreak(false);
			currListStack.pop();
		}
		
		if(t == HTML.Tag.HTML){
			// The HTML span has just been closed at currIndex, so the base style covers the whole
			// text.
			doRender();
		}
	}

	public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
		if(t == HTML.Tag.BR){
			// The first BR of a run adds a forced break; each further BR raises that break's
			// multiples, so three BRs make one break with multiples 3, which adds two blank line
			// heights.
			if(currBRcount == 0){
				addLineBreak(true, 1);
				currBRcount++;
			}
			else{
				LineBreakIndex lbi = (LineBreakIndex)lineBreakIndexList.get(lineBreakIndexList.size()-1);
				lbi.multiples++;
				currBRcount++;
			}
		}
		else{
			currBRcount = 0;
		}
	}

	public void handleError(String errorMsg, int pos) {
		
	}
	
	//stuff for rendern begins here///
	private boolean lastLineWasLineBreak = false;
	/**
	 * Indent of the last break passed; it applies to the lines drawn after it.
	 */
	private int currRenderIndentLevel = 0;
	private void doRender(){
		
		FontRenderContext frc = graphics.getFontRenderContext();
		String text = sb.toString();
		
		// Empty text returns without drawing anything.
		if(text == null || text.length() == 0){
			return;
		}
		
		AttributedString as = new AttributedString(text);;
		Iterator iter = attBundleList.iterator();
		while(iter.hasNext()){
			AttBundle ab = (AttBundle)iter.next();
			// Zero-length spans, such as from <b></b>, are skipped because AttributedString
			// rejects empty ranges.
			if(ab.end - ab.begin > 0){
				try {
					if(ab.attribute != null){
						as.addAttribute(ab.attribute, ab.value, ab.begin, ab.end);
					}
					else{
						as.addAttributes(ab.attributeMap, ab.begin, ab.end);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		AttributedCharacterIterator aci = as.getIterator();
		
		LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
		Font font = graphics.getFont();
		// Built from the whole text in the graphics font; it only supplies metrics for the first
		// bottom check and for break spacing before the first line is laid out.
		TextLayout tl = new TextLayout(text, font, frc);
		
		// Runs at most once because of the break at the end; it skips drawing when y already sits
		// below the box.
		while(y < (height+startY)-tl.getAscent()){
			lbm.setPosition(0);
			List currLineBreakIndexList = new ArrayList(lineBreakIndexList);
			while(lbm.getPosition() < text.length()){
				int lineBreakIndex = -1;
				// A copy is iterated so that breaks already taken can be removed from
				// currLineBreakIndexList.
				Iterator lbIter = new ArrayList(currLineBreakIndexList).iterator(); 
				while(lbIter.hasNext()){
					LineBreakIndex lbi = (LineBreakIndex)lbIter.next();
					int i = lbi.index;
					// The first break after the current position limits the next line. Breaks at
					// or before it are taken: they add space and set the indent.
					if(i > lbm.getPosition()){
						lineBreakIndex = i;
						break;
					}
					if(lastLineWasLineBreak && !lbi.force){
					}
					else{
						// Adds leading plus one full line height for each multiple above one; a P
						// break (2) adds leading plus one blank line.
						y = y + tl.getLeading() + 0;
						for(int iMult = 1; iMult < lbi.multiples; iMult++){
							y = y + tl.getAscent() + tl.getLeading() + tl.getDescent();
						}
					}
					lastLineWasLineBreak = true;
					currLineBreakIndexList.remove(lbi);
					currRenderIndentLevel = lbi.indentLevel;
				}
				lastLineWasLineBreak = false;
				
				if(lineBreakIndex != -1){
					// The limit makes the line end exactly at the break offset; the available
					// width shrinks by the indent.
					tl = lbm.nextLayout(width-currRenderIndentLevel, lineBreakIndex, false);
				}
				else{
					tl = lbm.nextLayout(width-currRenderIndentLevel);
				}
				if(!tl.isLeftToRight()){
					// Right-to-left lines are placed so they end at width.
					x = width - tl.getAdvance();
				}
				// Stops once a whole line no longer fits, and the text that remains is not drawn.
				if (y >= (height+startY)-(tl.getAscent()+tl.getDescent()+tl.getLeading())) {
					return;
				}
				// The baseline sits ascent below the line top; descent plus leading then moves to
				// the next line's top.
				y = y + tl.getAscent();
				tl.draw(graphics, x+currRenderIndentLevel, y);
				y = y + tl.getDescent() + tl.getLeading();
			}
			break;
		}
	}
	//rendering stuff ends here///
	public void handleComment(char[] data, int pos) {
		
	}

	public void handleEndOfLineString(String eol) {
		
	}
	
	/**
	 * "#rgb" and "#rrggbb" pass their digits to ColorUtil; the listed names match
	 * case-insensitively; anything else returns null.
	 */
	private Color makeColor(String s){
		if(s == null || s.length() == 0){
			return null;
		}
		if(s.startsWith("#") && (s.length() == 4 || s.length() == 7)){
			String hexColor = s.substring(1);
			return ColorUtil.getColorFromHex(hexColor);
		}
		else if(s.equalsIgnoreCase("red")){
			return Color.red;
		}
		else if(s.equalsIgnoreCase("green")){
			return Color.green;
		}
		else if(s.equalsIgnoreCase("blue")){
			return Color.blue;
		}
		else if(s.equalsIgnoreCase("black")){
			return Color.black;
		}
		else if(s.equalsIgnoreCase("white")){
			return Color.white;
		}
		else if(s.equalsIgnoreCase("gray")){
			return Color.gray;
		}
		else if(s.equalsIgnoreCase("grey")){
			return Color.gray;
		}
		else if(s.equalsIgnoreCase("yellow")){
			return Color.yellow;
		}
		else if(s.equalsIgnoreCase("orange")){
			return Color.orange;
		}
		else if(s.equalsIgnoreCase("pink")){
			return Color.pink;
		}
		else if(s.equalsIgnoreCase("cyan")){
			return Color.cyan;
		}
		else if(s.equalsIgnoreCase("magenta")){
			return Color.magenta;
		}
		else{
			return null;
		}
	}
	
	/**
	 * One style span from begin to end in sb, holding either a single attribute and value or a
	 * map; tag pairs it with its end tag.
	 */
	private class AttBundle{
		public AttributedCharacterIterator.Attribute attribute;
		public Map attributeMap;
		public Object value;
		public int begin;
		public int end;
		public HTML.Tag tag;
		
		public AttBundle(AttributedCharacterIterator.Attribute att, Object val, int beg, int end, HTML.Tag tag){
			this.attribute = att;
			this.value = val;
			this.begin = beg;
			this.end = end;
			this.tag = tag;
		}
		
		public AttBundle(Map attMap, int beg, int end, HTML.Tag tag){
			this.attributeMap = attMap;
			this.begin = beg;
			this.end = end;
			this.tag = tag;
		}
	}
	
	/**
	 * A break where a new line starts at index; it carries the indent for the following lines,
	 * whether it adds space right after another break, and how many line heights it spans.
	 */
	private class LineBreakIndex{
		int index;
		int indentLevel;
		boolean force;
		int multiples;

		public LineBreakIndex(int idx, int indentLevel, boolean force, int mult){
			this.index = idx;
			this.indentLevel = indentLevel;
			this.force = force;
			this.multiples = mult;
		}
	}
	
	/**
	 * Add a forced linebreak at the current text index
	 * to the list of linebreaks.
	 */
	private void addLineBreak(){
		addLineBreak(true);
	}
	
	private void addLineBreak(boolean force){
		addLineBreak(force, 1);
	}
	
	/**
	 * Records the break at the current text offset with the current indent.
	 */
	private void addLineBreak(boolean force, int multiples){
		lineBreakIndexList.add(new LineBreakIndex(currIndex, indent, force, multiples));
	}
	
	/**
	 * The list kind, which decides whether LI writes a bullet or a number.
	 */
	private interface HtmlList{
		public static final int TYPE_UL = 0;
		public static final int TYPE_OL = 1;
		public int getType();
	}
	
	private class UlHtmlList implements HtmlList{
		public int getType(){
			return HtmlList.TYPE_UL;
		}
	}
	
	private class OlHtmlList implements HtmlList{
		public int getType(){
			return HtmlList.TYPE_OL;
		}
	}
}
