package com.velranex.projectmgmt.model;

/**
 * Created by the three-argument ProjectManager.getInstance, only when no manager instance is held
 * yet.
 */
public final class  ProjectManagerDB
extends ProjectManager

{

	/**
	 * This is a singleton class. The singleton method in the super class handles
	 * this condition.
	 */
	protected ProjectManagerDB(String dbURL, String dbUser, String password)
	throws ProjectException
	{
	}

	public Project getProject(String projectName) throws ProjectException
	{
	  return null;

	}

	public Project getProject() throws ProjectException
	{
	  return null;
	}

	public void removeProject(Project p) throws ProjectException
	{
	  return;
	}

}
