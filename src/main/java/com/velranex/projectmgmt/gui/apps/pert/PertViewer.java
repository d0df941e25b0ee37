/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.velranex.projectmgmt.gui.apps.pert;

public class PertViewer
{
}
