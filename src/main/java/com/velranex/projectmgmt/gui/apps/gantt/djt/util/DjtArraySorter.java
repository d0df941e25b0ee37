package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

import java.util.Vector;

/**
 * Lists to array capable sorter.
 * List items have to implement the DjtSortable interface.
 */
public class DjtArraySorter {

	/**
	 * Sort passed array using quicksort algorithm.
	 * An array of sortable items has to be passed.
	 * The objects of this array have to implement the
	 * DjtSortable interface.
	 * The direction will be set to ascending.
	 *
	 * @param unsortedArray array of items to sort
	 * @return sorted array
	 */
	public static DjtSortable[] sort(DjtSortable unsortedArray[]) {
		return( DjtArraySorter.sort(unsortedArray, true) );
	}

	/**
	 * Sort passed array using quicksort algorithm.
	 * An array of sortable items has to be passed.
	 * The objects of this array have to implement the
	 * DjtSortable interface.
	 *
	 * @param unsortedArray array of items to sort
	 * @param ascending specifies the sort direction
	 * @return sorted array
	 */
	public static DjtSortable[] sort(DjtSortable unsortedArray[], boolean ascending) {
		DjtSortable sortedArray[] = null;

		// avoid NullPointerExceptions
		if (unsortedArray!=null) {
			// Sorts in place: the returned array is the one passed in, reordered. A null array
			// gives null, and an empty or one-item array comes back unchanged.
			sortedArray = quickSort(unsortedArray, 0, unsortedArray.length-1, ascending);
		} // if

		return(sortedArray);
	} // sort

	// quick sort algorithm
	public static DjtSortable[] quickSort(DjtSortable numbers[], int lower, int higher, boolean ascending) {
		int i, j;

		i = lower;
		j = higher;
		if (higher > lower) {
			// The middle element is the pivot. x keeps the same object even after swaps move it,
			// so it stays a valid value to compare against.
			DjtSortable x = numbers[(lower+higher)/2];

	      	do {
		       		// Descending only flips the comparisons; the partition steps are identical.
		       		if (ascending==true) {
			       		while ((i<higher)&&(numbers[i].compareTo(x)<0)) i++;
						while ((j>lower)&&(numbers[j].compareTo(x)>0)) j--;
					} else {
						while ((i<higher)&&(numbers[i].compareTo(x)>0)) i++;
						while ((j>lower)&&(numbers[j].compareTo(x)<0)) j--;
					}  // if

		       	// Both scans stop on items equal to the pivot, so equal keys are swapped as well.
		       	if (i<=j) {
						swap(numbers, i, j);
						i++;
						j--;
					} // if
		  } while (i<=j);

		  // Once the loop ends, j < i; [lower, j] and [i, higher] hold the two sides, and any item
		  // between them equals the pivot.
		  if (lower<j) quickSort(numbers, lower, j, ascending);
		  if (i<higher) quickSort(numbers, i, higher, ascending);
		}

	  return(numbers);
	} // quickSort

	/**
	 * Sort passed list.
	 * An list of sortable items has to be passed.
	 * The objects of this list have to implement the
	 * DjtSortable interface.
	 * The direction will be set to ascending.
	 *
	 * @param unsortedList array of items to sort
	 * @return sorted array
	 */
	public static Vector sort(Vector unsortedList) {
		return( DjtArraySorter.sort(unsortedList, true) );
	} // sort

	public static Vector sort(Vector unsortedList, boolean ascending) {
		// avoid NullPointerExceptions
		if (unsortedList!=null) {
			// The Vector is reordered in place and returned as itself; null stays null.
			unsortedList = quickSort(unsortedList, 0, unsortedList.size()-1, ascending);
		} // if

		return(unsortedList);
	} // sort

   	// quick sort algorithm
	public static Vector quickSort(Vector numbers, int lower, int higher, boolean ascending) {
		int i, j;

		i = lower;
		j = higher;
		if (higher > lower) {
			// Every element must be a non-null DjtSortable, or the cast or compareTo call throws.
			DjtSortable x = (DjtSortable)numbers.elementAt((lower+higher)/2);

	      	do {
		   		if (ascending==true) {
			       	while ((i<higher)&&(((DjtSortable)numbers.elementAt(i)).compareTo(x)<0)) i++;
					while ((j>lower)&&(((DjtSortable)numbers.elementAt(j)).compareTo(x)>0)) j--;
				} else {
					while ((i<higher)&&(((DjtSortable)numbers.elementAt(i)).compareTo(x)>0)) i++;
					while ((j>lower)&&(((DjtSortable)numbers.elementAt(j)).compareTo(x)<0)) j--;
				}  // if

				if (i<=j) {
					swap(numbers, i, j);
					i++;
					j--;
				} // if
		  	} while (i<=j);

		  	if (lower<j) quickSort(numbers, lower, j, ascending);
		  	if (i<higher) quickSort(numbers, i, higher, ascending);
		}

	  	return(numbers);
	} // quickSort

	// swap two objects
	private static void swap(DjtSortable items[], int index1, int index2) {
		DjtSortable tempObj;
	
		// swap
		tempObj = items[index1];
		items[index1] = items[index2];
		items[index2] = tempObj;
	} // swap 

	private static void swap(Vector list, int index1, int index2) {
		Object tempObj;

		// swap
		tempObj = list.elementAt(index1);
		list.setElementAt(list.elementAt(index2), index1);
		list.setElementAt(tempObj, index2);
	} // swap
}
