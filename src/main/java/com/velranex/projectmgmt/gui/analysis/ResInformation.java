/*
 * Holds one resource's chart and allocation data as a mutable bean: a name, key and graph name, a
 * JFreeChart XY dataset with the image file it can be rendered to, an allocated flag, a workday
 * count, one day's available and allocated amounts, and the date they refer to. Each field has a
 * plain getter and setter with no checks, so any value, null included, is stored as given.
 */
package com.velranex.projectmgmt.gui.analysis;

import java.io.File;
import java.util.Date;

import org.jfree.data.xy.XYDataset;

public class ResInformation {
	/**
	 * Fields are package-private, so classes in this package can also read and write them
	 * directly, bypassing the accessors.
	 */
	String resname;
	XYDataset dataset;
	File imagefile;
	String key;
	String graphname;
	boolean allocated;
	int workdays;
	float onedayavail;
	float onedayalloc;
	Date allocday;

	public XYDataset getDataset() {
		return dataset;
	}

	public void setDataset(XYDataset dataset) {
		this.dataset = dataset;
	}

	public File getImagefile() {
		return imagefile;
	}

	public void setImagefile(File imagefile) {
		this.imagefile = imagefile;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getGraphname() {
		return graphname;
	}

	public void setGraphname(String graphname) {
		this.graphname = graphname;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isAllocated() {
		return allocated;
	}

	public void setAllocated(boolean allocated) {
		this.allocated = allocated;
	}

	public int getWorkdays() {
		return workdays;
	}

	public void setWorkdays(int workdays) {
		this.workdays = workdays;
	}

	public float getOnedayavail() {
		return onedayavail;
	}

	public void setOnedayavail(float onedayavail) {
		this.onedayavail = onedayavail;
	}

	public float getOnedayalloc() {
		return onedayalloc;
	}

	public void setOnedayalloc(float onedayalloc) {
		this.onedayalloc = onedayalloc;
	}

	public Date getAllocday() {
		return allocday;
	}

	public void setAllocday(Date allocday) {
		this.allocday = allocday;
	}

}
