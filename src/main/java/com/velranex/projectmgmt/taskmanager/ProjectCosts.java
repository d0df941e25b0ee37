/*
 * Holds three float cost figures for a project (fixed, planned and actual), each behind a plain
 * getter and setter with no checks, so any float value is stored as given.
 */
package com.velranex.projectmgmt.taskmanager;

public class ProjectCosts {

  private float fixedCosts;
  private float plannedCosts;
  private float actualCosts;

  public float getFixedCosts() {
    return fixedCosts;
  }
  public void setFixedCosts(float fixedCosts) {
    this.fixedCosts = fixedCosts;
  }
  public float getPlannedCosts() {
    return plannedCosts;
  }
  public void setPlannedCosts(float plannedCosts) {
    this.plannedCosts = plannedCosts;
  }
  public float getActualCosts() {
    return actualCosts;
  }
  public void setActualCosts(float actualCosts) {
    this.actualCosts = actualCosts;
  }
}
