/*
 * Non-instantiable holder of the string ids that name periodic jobs.
 */
package com.velranex.projectmgmt.util.serverjob;

public class JobIdentifiers {
	public final static String CHECK_ISSUES="chk_issues";
	
	private JobIdentifiers(){
		
	}
}
