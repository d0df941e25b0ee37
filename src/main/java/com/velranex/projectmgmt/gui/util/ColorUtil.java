package com.velranex.projectmgmt.gui.util;

import java.awt.Color;
import java.util.WeakHashMap;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public class ColorUtil {
    private ColorUtil() {}

    /**
     * Returns a color brighter than the specified color.
     * 
     * Each component is moved halfway towards 255 using (255-value)/2,
     *   so even very dark colors become noticeably brighter.
     *   
     * @param c The color to brighten
     * @return The resulting brighter color
     */
    public static Color getBrighterColor(Color c) {
        int r = c.getRed();
        int g = c.getGreen();
        int b = c.getBlue();
        
        int rDiff = 255-r;
        int gDiff = 255-g;
        int bDiff = 255-b;

        // Integer division rounds the half-step down. For example, 100 gives 100+155/2 = 177, 254
        // stays 254 (1/2 = 0), and 255 stays 255, so the result never exceeds 255.
        return new Color(r+rDiff/2, g+gDiff/2, b+bDiff/2);
    }
    
    /**
     * Given a color hex value without a leading #, convert it into a
     * Color object.
     * 
     * The method supports both a 3 digit hex number (e.g., a2d) and a 6
     * digit hex number (a41b9c).
     * 
     * Any other number of digits besides those two will cause the method
     * to return null.
     * 
     * @param hex The hex color to convert
     * @return The color equivalent
     */
    public static Color getColorFromHex(String hex) {
        if (hex == null)
            return null;
        if (hex.length() == 3) {
            String rHex = hex.substring(0, 1);
            String gHex = hex.substring(1, 2);
            String bHex = hex.substring(2, 3);
            // Each single digit is doubled, so "a2d" reads as 0xaa, 0x22, 0xdd. Characters that
            // are not hex make Integer.decode throw NumberFormatException rather than return null.
            rHex = "0x" + rHex + rHex;
            gHex = "0x" + gHex + gHex;
            bHex = "0x" + bHex + bHex;
            int rInt = Integer.decode(rHex).intValue();
            int gInt = Integer.decode(gHex).intValue();
            int bInt = Integer.decode(bHex).intValue();
            return new Color(rInt, gInt, bInt);
        }
        if (hex.length() == 6) {
            String rHex = hex.substring(0, 2);
            String gHex = hex.substring(2, 4);
            String bHex = hex.substring(4, 6);
            rHex = "0x" + rHex; 
            gHex = "0x" + gHex;
            bHex = "0x" + bHex;
            int rInt = Integer.decode(rHex).intValue();
            int gInt = Integer.decode(gHex).intValue();
            int bInt = Integer.decode(bHex).intValue();
            return new Color(rInt, gInt, bInt);
        }
        return null;
    }
    
    /** Backing data structure for backgroundRequiresWhiteText. Works like a cache
     * @see #backgroundRequiresWhiteText(Color)
     */
    private static WeakHashMap backgroundToWhiteBgMap = new WeakHashMap();
    
    /**
     * For a background with the specified color, should white text be used
     * to make it highly readable?
     * 
     * White text is used when the sum of the RGB components is at most 400.
     * 
     * @param bgColor
     * @return true if the text should be displayed in white, otherwise false
     */
    public static boolean backgroundRequiresWhiteText(Color bgColor) {
        // check the cache
        Boolean cached = (Boolean)backgroundToWhiteBgMap.get(bgColor);
        // Entries are looked up by Color equality. The weak keys let an entry drop once its Color
        // key is no longer referenced elsewhere.
        if (cached != null)
            return cached.booleanValue();
        
        // get the RGB parameters
        int r = bgColor.getRed();
        int g = bgColor.getGreen();
        int b = bgColor.getBlue();
        
        // The sum ranges from 0 to 765. Mid grey (128,128,128) sums to 384 and gets white text;
        // (200,200,0) sums to exactly 400 and also gets white.
        boolean requiresWhite = (r+g+b <= 400);
        
        // cache the result
        backgroundToWhiteBgMap.put(bgColor, new Boolean(requiresWhite));
        return requiresWhite;
    }
    
}
