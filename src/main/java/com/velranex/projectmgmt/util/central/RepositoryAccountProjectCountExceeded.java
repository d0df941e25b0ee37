package com.velranex.projectmgmt.util.central;

/*
 * The repository has reported that the account has reached its limit
 * for the number of active projects.
 */
public class RepositoryAccountProjectCountExceeded extends BaseRepositoryException {

}
