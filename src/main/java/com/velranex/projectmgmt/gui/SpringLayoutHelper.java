package com.velranex.projectmgmt.gui;

import java.awt.Component;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Helper class for interfacing with a SpringLayout engine.
 *
 */
public class SpringLayoutHelper
{
	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private SpringLayoutHelper()
	{
	}


	// Place top-left corner of 'placed' at distance +x, +y from top-left corner of relative


	/**
	 * Set placed's top-left corner to be 'distance' from top-left corner of relative (ie, + x & + y).
	 * Fixes the distance to be the specified value
	 * @param layout
	 * @param placed		Component to be placed in relation to relative
	 * @param relative	Component to which placed should be placed
	 * @param distance	Distance in pixels
	 */
	public static void placeComponentWithin(SpringLayout layout, Component placed, Component relative, int distance)
	{
	    // Both edges take the same offset. For example, distance 8 puts placed 8 pixels right of
	    // and 8 pixels below relative's top-left corner.
	    layout.putConstraint(SpringLayout.WEST,  placed, distance, SpringLayout.WEST,  relative);
        layout.putConstraint(SpringLayout.NORTH, placed, distance, SpringLayout.NORTH, relative);
	}


	/**
	 * As for placeComponentWithin() but this time put the component in the bottom-left hand corner of relative
	 * @param layout
	 * @param placed		Component to be placed in relation to relative
	 * @param relative	Component to which placed should be placed
	 * @param distance	Distance in pixels
	 */
	public static void placeComponentWithinBottomOf(SpringLayout layout, Component placed, Component relative, int distance)
	{
		layout.putConstraint(SpringLayout.WEST,  placed, distance, SpringLayout.WEST,  relative);
        // Offsets grow right and down, so the negated distance raises placed's bottom above
        // relative's bottom. With distance 8, placed.SOUTH sits at relative.SOUTH - 8.
        layout.putConstraint(SpringLayout.SOUTH, placed, -distance, SpringLayout.SOUTH, relative);
	}





	/**
	 * Set placed's top-left corner to be 'distance' from bottom-left corner of relative.
	 * Same distance from relative's left side as for component above.
	 * Fixes the distance to be the specified value
	 * @param layout
	 * @param placed		Component to be placed below relative
	 * @param relative	Component to which placed should be placed below
	 * @param distance	Distance in pixels
	 */
	public static void placeComponentBelow(SpringLayout layout, Component placed, Component relative, int distance)
	{
		// Offset 0 lines up the left edges of placed and relative.
		layout.putConstraint(SpringLayout.WEST, placed,  0, 		SpringLayout.WEST,  relative);

		layout.putConstraint(SpringLayout.NORTH,  placed, distance, SpringLayout.SOUTH, relative);
	}




	/**
	 * Set placed's bottom-left corner to be 'distance' from top-left corner of relative.
	 * Same distance from relative's left side as for component above.
	 * Fixes the distance to be the specified value
	 * @param layout
	 * @param placed		Component to be placed above relative
	 * @param relative	Component to which placed should be placed above
	 * @param distance	Distance in pixels
	 */
	public static void placeComponentAbove(SpringLayout layout, Component placed, Component relative, int distance)
	{
		layout.putConstraint(SpringLayout.WEST, placed,  0, SpringLayout.WEST,  relative);
		// The negative offset puts placed's bottom edge 'distance' pixels above relative's top
		// edge.
		layout.putConstraint(SpringLayout.SOUTH,  placed, -distance, SpringLayout.NORTH, relative);
	}



	/**
	 * Set placed's top-left corner to be 'distance' from top-right corner of relative  (ie, + x).
	 * Same top as relative.
	 * Fixes the distance to be the specified value
	 * @param layout
	 * @param placed		Component to be placed next to relative
	 * @param relative	Component to which placed should be placed next to
	 * @param distance	Distance in pixels
	 */
	public static void placeComponentNextTo(SpringLayout layout, Component placed, Component relative, int distance)
	{
		// The gap is measured from relative's right edge. The zero offset on the next line aligns
		// the top edges.
		layout.putConstraint(SpringLayout.WEST, placed,  distance, 		SpringLayout.EAST,  relative);
		layout.putConstraint(SpringLayout.NORTH,  placed, 0, SpringLayout.NORTH, relative);
	}

	/**
	 * Set placed's top-left corner to be at least 'minDistance', at most 'maxDistance' and with an aim of 'prefDistance'
	 * from from top-left corner of relative (ie, + x & + y).
	 *
	 * @param layout
	 * @param placed
	 * @param relative
	 * @param minDistance
	 * @param prefDistance
	 * @param maxDistance
	 */
	public static void placeComponentWithin(SpringLayout layout, Component placed, Component relative,
			int minDistance, int prefDistance, int maxDistance)
	{
		// Each axis gets its own spring with the same bounds. SpringLayout may set the gap
		// anywhere from minDistance to maxDistance and prefers prefDistance.
		layout.putConstraint(SpringLayout.WEST,  placed, Spring.constant(minDistance, prefDistance, maxDistance),
				SpringLayout.WEST,  relative);
        layout.putConstraint(SpringLayout.NORTH, placed, Spring.constant(minDistance, prefDistance, maxDistance),
        		SpringLayout.NORTH, relative);
	}


	/**
	 * As for placeComponentWithinBottomOf() but with min, pref & max distances
	 *
	 * @param layout
	 * @param placed
	 * @param relative
	 * @param minDistance
	 * @param prefDistance
	 * @param maxDistance
	 */
	public static void placeComponentWithinBottomOf(SpringLayout layout, Component placed, Component relative,
			int minDistance, int prefDistance, int maxDistance)
	{
		layout.putConstraint(SpringLayout.WEST,  placed, Spring.constant(minDistance, prefDistance, maxDistance),
				SpringLayout.WEST,  relative);
        // Spring.minus negates the spring and swaps its bounds. Min 2, pref 5, max 9 becomes min
        // -9, pref -5, max -2, so the gap above relative's bottom still ranges from 2 to 9.
        layout.putConstraint(SpringLayout.SOUTH, placed, Spring.minus(Spring.constant(minDistance, prefDistance, maxDistance)),
        		SpringLayout.SOUTH, relative);
	}



	/**
	 * As for placeComponentBelow() only with min, pref & max distances
	 *
	 * @param layout
	 * @param placed
	 * @param relative
	 * @param minDistance
	 * @param prefDistance
	 * @param maxDistance
	 */
	public static void placeComponentBelow(SpringLayout layout, Component placed, Component relative,
			int minDistance, int prefDistance, int maxDistance)
	{
		layout.putConstraint(SpringLayout.WEST, placed,  0, 		SpringLayout.WEST,  relative);
		// The left edges stay aligned; only the vertical gap below relative can stretch.
		layout.putConstraint(SpringLayout.NORTH,  placed, Spring.constant(minDistance, prefDistance, maxDistance), SpringLayout.SOUTH, relative);
	}




	/**
	 * As for placeComponentAbove() only with min, pref & max distances
	 *
	 * @param layout
	 * @param placed
	 * @param relative
	 * @param minDistance
	 * @param prefDistance
	 * @param maxDistance
	 */
	public static void placeComponentAbove(SpringLayout layout, Component placed, Component relative,
			int minDistance, int prefDistance, int maxDistance)
	{
		layout.putConstraint(SpringLayout.WEST, placed,  0, SpringLayout.WEST,  relative);
		// Same negation as in placeComponentWithinBottomOf, but measured from relative's top edge.
		layout.putConstraint(SpringLayout.SOUTH,  placed, Spring.minus(Spring.constant(minDistance, prefDistance, maxDistance)), SpringLayout.NORTH, relative);
	}



	/**
	 * As for placeComponentNextTo() only with min, pref & max distances
	 *
	 * @param layout
	 * @param placed
	 * @param relative
	 * @param minDistance
	 * @param prefDistance
	 * @param maxDistance
	 */
	public static void placeComponentNextTo(SpringLayout layout, Component placed, Component relative,
			int minDistance, int prefDistance, int maxDistance)
	{
		// Only the horizontal gap can stretch; the top edges stay aligned.
		layout.putConstraint(SpringLayout.WEST, placed,  Spring.constant(minDistance, prefDistance, maxDistance),
				SpringLayout.EAST,  relative);
		layout.putConstraint(SpringLayout.NORTH,  placed, 0, SpringLayout.NORTH, relative);
	}




	/**
	 * For placing of components with respect to the (top, left) corner to also ensure consistent right & bottom container margins.
	 * Container margins needs to be consistent so that shift in view is possible on right & bottom
	 *
	 * When using this, set 'rightmostChild''s top-left corner relative to the container at some offset
	 * (a negative value indicates that the component will appear off-screen by that amount)
	 *
	 * @param layout
	 * @param rightmostChild	The right-most child in the container (needs to be the one with the greatest X pos)
	 * @param container	The container in which we are setting the constraints
	 * @param distance	Not used; the margin is fixed at 5 pixels
	 */
	public static void setAsRightmostComponent(SpringLayout layout, Component rightmostChild, Component container, int distance)
	{
		// The container's right edge is driven by the child, so the container ends 5 pixels past
		// the child's right edge and follows it when the child moves. The margin holds only when
		// rightmostChild really has the greatest right edge.
		layout.putConstraint(SpringLayout.EAST, container, 5, SpringLayout.EAST, rightmostChild);
	}



	/**
	 * Analogous to setAsRightmostComponent() but for ensuring constant bottom-most margins of container rather than right-hand margins
	 *
	 * @param layout
	 * @param rightmostChild
	 * @param container
	 * @param distance	Not used; the margin is fixed at 5 pixels
	 */
	public static void setAsBottommostComponent(SpringLayout layout, Component rightmostChild, Component container, int distance)
	{
		// Same as setAsRightmostComponent, but for the bottom edge: the container's bottom is kept
		// 5 pixels below the child passed in.
		layout.putConstraint(SpringLayout.SOUTH, container, 5, SpringLayout.SOUTH, rightmostChild);
	}
}
