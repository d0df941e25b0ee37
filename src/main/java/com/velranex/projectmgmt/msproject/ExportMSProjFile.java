/*
 * Empty class with no fields or methods, so it holds no behaviour.
 */
package com.velranex.projectmgmt.msproject;

public class ExportMSProjFile {
}
