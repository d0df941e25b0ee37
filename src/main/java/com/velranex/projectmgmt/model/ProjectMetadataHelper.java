/*
 * Static helpers for project metadata. One reports whether the project and group metadata carry
 * real ids. The other fills project and version metadata from a server reply made of key=value
 * lines, creating any missing metadata object first so every later setter has a target.
 */
package com.velranex.projectmgmt.model;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * 
 * Helper class used for metadata manipulation.
 */
public class ProjectMetadataHelper {
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ProjectMetadataHelper() {
	}

	public static boolean isMetadataComplete(Project project) {
		// Missing metadata does not count against completeness; only an id of -1 on existing
		// project or group metadata makes the result false.
		boolean isComplete = true;
		
		ProjectMetadata projectMetadata = project.getProjectMetadata();
		if (projectMetadata != null) {
			isComplete = isComplete && (projectMetadata.getId() != -1);
		}
		
		project.getProjectVersionMetadata();
		
		ProjectGroupMetadata projectGroupMetadata = project.getProjectGroupMetadata();
		if (projectGroupMetadata != null) {
			isComplete = isComplete && (projectGroupMetadata.getId() != -1);
		}
		
		return isComplete;
	}
	
	public static void applyServerMetadata(final String info,
			Project project) {
		ProjectMetadata projectMetadata = project.getProjectMetadata();
		if( projectMetadata == null ) {
			projectMetadata = new ProjectMetadata();
			project.setProjectMetadata( projectMetadata );
		}
		
		ProjectVersionMetadata versionMetadata = project.getProjectVersionMetadata();
		if( versionMetadata == null ) {
			versionMetadata = new ProjectVersionMetadata();
			project.setProjectVersionMetadata( versionMetadata );
		}
		
		// CR and LF are both delimiters, so CRLF line endings yield no empty tokens.
		final StringTokenizer tok = new StringTokenizer( info, "\r\n" );
		while( tok.hasMoreTokens() ) {
			final String line = tok.nextToken();
			System.out.println( line );
			
			// Splits at the first '=', so "projid=42" gives key "projid" and value "42", and a
			// value may itself contain '='. Lines without '=' and unknown keys are skipped.
			final int pos = line.indexOf("=");
			if( pos > -1 ) {
				final String key = line.substring(0, pos);
				final String value = line.substring(pos+1);
			
				try {
					if( key != null && key.equals("projid") && value != null ) {
						projectMetadata.setId(Integer.parseInt(value));
					}  else if( key != null && key.equals("uid") && value != null ) {
						// One user id sets both the owner and the last updater.
						final int userId = Integer.parseInt(value);
						projectMetadata.setOwnerUserId(userId);
						versionMetadata.setLastUpdaterUserId(userId);
					}  else if( key != null && key.equals("actid") && value != null ) {
						projectMetadata.setAccountId(Integer.parseInt(value));
					} else if( key != null && key.equals("actname") ) {
						projectMetadata.setAccountName(value);
					} else if( key != null && key.equals("fullnm") ) {
						projectMetadata.setOwnerName(value);
						versionMetadata.setLastUpdaterName(value);
					}  else if( key != null && key.equals("prver") && value != null  ) {
						versionMetadata.setVersion(Integer.parseInt(value));
					} else if( key != null && key.equals("prlupd") && value != null  ) {
						// The value is read as milliseconds since the epoch.
						versionMetadata.setLastUpdated(new Date( Long.parseLong(value) ));
					} else if( key != null && key.equals("forumid") && value != null ) {
						projectMetadata.setForumId(Integer.parseInt(value));
					}
				} catch( NumberFormatException e ) {
					// Parsing stops at the first bad number, but keys applied before it stay set.
					throw new IllegalArgumentException("The server string " + info + " contains a bad numeric value, " + value );
				}
			}
		}
		System.out.println( "Set Metadatas for TaskGroup: \n" + project.getProjectMetadata()
				+ "\n" + project.getProjectVersionMetadata() 
				+ "\n" + project.getProjectGroupMetadata());
	}

	
}
