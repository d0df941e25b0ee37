/*
 * JUnit 3 TestCase for Resource whose setUp and tearDown only call super and whose test methods
 * have empty bodies, so every test passes without checking anything.
 */
package com.velranex.projectmgmt.model;

import junit.framework.TestCase;

public class ResourceTest extends TestCase {

	
	/**
	 * JUnit 3 passes the test method name in through this constructor.
	 */
	public ResourceTest(String arg0) {
		super(arg0);
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetCalendar() {
	}

	public void testSetCalendar() {
	}

	public void testGetAssignment() {
	}

	public void testSetAssignment() {
	}

	public void testGetActualCost() {
	}

	public void testSetActualCost() {
	}

	public void testGetActualOverTimeCost() {
	}

	public void testSetActualOverTimeCost() {
	}

	public void testGetCost() {
	}

	public void testSetCost() {
	}

	public void testGetCostPerUse() {
	}

	public void testSetCostPerUse() {
	}

	public void testGetOverTimeCost() {
	}

	public void testSetOverTimeCost() {
	}

	public void testGetRemainingCost() {
	}

}
