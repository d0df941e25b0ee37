package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * a class to display instances of java.lang.String objects
 * (or derivates) on a DjtDiagram.
 */
public class DjtDiagramTextEntry extends DjtDiagramEntry
{

   /**
    * the text to be displayed on this class.
    */
   private String text;


   /**
    * whether scaling should be done; <BR>
    * accessing methods: isScaling(), setScaling() <BR>
    * default: false <BR>
    */
   private boolean scale = false;


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startUnit the start unit of this entry
    * @param	endUnit the end unit of this entry
    * @param	scale scaling on / off
    * @param	dragDirection where dragging is allowed (0...3)
    */
   public DjtDiagramTextEntry(String text, long startUnit, long endUnit, boolean scale, int dragDirection)
   {
      super(text, startUnit, endUnit, dragDirection);
      this.text = text;
      this.scale = scale;

      setForeground(Color.black);
      setBackground(Color.white);
   }


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startTime the start time of this entry
    * @param	endTime the end time of this entry
    * @param	scale scaling on / off
    * @param	dragDirection where dragging is allowed (0...3)
    */
   public DjtDiagramTextEntry(String text, Calendar startTime, Calendar endTime, boolean scale, int dragDirection)
   {
      super(text, startTime, endTime, dragDirection);
      this.text = text;
      this.scale = scale;

      setForeground(Color.black);
      setBackground(Color.white);
   }


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startUnit the start unit of this entry
    * @param	endUnit the end unit of this entry
    * @param	scale scaling on / off
    */
   public DjtDiagramTextEntry(String text, long startUnit, long endUnit, boolean scale)
   {
      this(text, startUnit, endUnit, scale, 3);
   }


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startTime the start time of this entry
    * @param	endTime the end time of this entry
    * @param	scale scaling on / off
    */
   public DjtDiagramTextEntry(String text, Calendar startTime, Calendar endTime, boolean scale)
   {
      this(text, startTime, endTime, scale, 3);
   }


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startUnit the start unit of this entry
    * @param	endUnit the end unit of this entry
    */
   public DjtDiagramTextEntry(String text, long startUnit, long endUnit)
   {
      // Scaling is on by default here, although the field itself defaults to false.
      this(text, startUnit, endUnit, true, 3);
   }


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startTime the start time of this entry
    * @param	endTime the end time of this entry
    */
   public DjtDiagramTextEntry(String text, Calendar startTime, Calendar endTime)
   {
      this(text, startTime, endTime, true, 3);
   }


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startUnit the start unit of this entry
    */
   public DjtDiagramTextEntry(String text, long startUnit)
   {
      // A single-unit entry starts and ends on the same unit and has scaling off.
      this(text, startUnit, startUnit, false, 3);
   }


   /**
    * create a new DjtDisgramTextEntry with specified parameters.
    * @param	text the text to display
    * @param	startTime the start time of this entry
    */
   public DjtDiagramTextEntry(String text, Calendar startTime)
   {
      this(text, startTime, startTime, false, 3);
   }


   /**
    * get the text used on this entry.
    * @return	the text
    */
   public String getText()
   {
      return text;
   }


   /**
    * check if scaling is enabled.
    * @return	true, if scaling is on
    */
   public boolean isScaling()
   {
      return scale;
   }


   /**
    * setup the 'scaling' flag
    * @param	scale scaling on/off
    */
   public void setScaling(boolean scale)
   {
      this.scale = scale;
   }


   /**
    * overridden method of DjtDiagramEntry.
    *
    * all painting is done in this method.
    */
   @Override
   public void paint(Graphics g, int x, int y, int w, int h)
   {
      if ( g != null )
      {
         FontMetrics fm = g.getFontMetrics();
         int width;
         int strWidth = 0;

         if ( fm != null )
         {
            int ascent = fm.getAscent();

            if ( getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible() )
            {
               // If no selection color is set, g keeps whatever color it already had.
               Color c = getTextSelectionColor();
               if ( c != null )
               {
                  g.setColor(c);
               }
            }
            else
            {
               g.setColor(getForeground());
            }
            if ( scale )
            {
               // The fitting width is the pixel span of the whole unit range on the timeline, not
               // the w argument. For example, a start at 100 and an end at 250 give 150.
               width = timeLine.getTimeUnitEnd(endUnit) - timeLine.getTimeUnitStart(startUnit);
               boolean found = false;
               Font font = g.getFont();
               do
               {
                  if ( font != null )
                  {
                     fm = g.getFontMetrics(font);
                     if ( fm != null )
                     {
                        // A null text is measured as the placeholder, so the fitted size matches
                        // what is drawn below.
                        strWidth = fm.stringWidth(text != null ? text : "[NO TEXT]");
                        // The font shrinks when the text is too wide for the span or taller than
                        // the row height h.
                        if ( strWidth > width || h < fm.getHeight() )
                        {
                           if ( font.getSize() < 6 )
                           {
                              found = true;
                           }
                           else
                           {
                              // Shrinks by 2 points per pass and stops once the size is below 6,
                              // even if the text still does not fit. For example, 12 goes to 10,
                              // 8, 6 and then 4; 11 ends at 5; a starting size of 5 is never
                              // shrunk.
                              font = new Font(font.getFamily(), font.getStyle(), font.getSize()-2);
                           }
                        }
                        else
                        {
                           found = true;
                        }
                     }
                     else
                     {
                        found = true;
                     }
                  }
                  else
                  {
                     found = true;
                  }
               }
               while ( !found );
               if ( found )
               {
                  // The shrunk font stays set on g after this method returns.
                  g.setFont(font);
               }
            }

            if ( text != null )
            {
               // The text starts at the timeline position of startUnit and ignores x. The baseline
               // uses the ascent of the font before shrinking; for example, y=0, h=20 and
               // ascent=12 give a baseline of 16.
               g.drawString(text, timeLine.getTimeUnitStart(startUnit), y + h/2 + ascent/2);
               // strWidth is only measured in the scaling branch, so it is 0 here when scaling is
               // off.
               insets.right -= strWidth;
            }
            else
            {
               g.drawString("[NO TEXT]", timeLine.getTimeUnitStart(startUnit), y + h/2 + ascent/2);
               // fm belongs to the last font measured, which is the shrunk font when scaling is
               // on.
               insets.right -= fm.stringWidth("[NO TEXT]");
            }
         }
      }
   }

}
