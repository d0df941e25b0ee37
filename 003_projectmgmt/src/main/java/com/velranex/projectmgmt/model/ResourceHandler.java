package com.velranex.projectmgmt.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Singleton ResourceHandler class, contains known Resources.
 *
 * @see Resource
 */
public class ResourceHandler implements Serializable {

//Singleton Pattern
    private static final ResourceHandler instance = new ResourceHandler();
    /**
     * The single instance is created when the class loads. Since the class is Serializable,
     * deserializing one produces a separate object that getInstance never returns.
     */
    private Vector resourcePool = null;

    /**
     * Constructor
     */
    private ResourceHandler() {
        resourcePool = new Vector();
    }

    /**
     * get instance of ResourceHandler
     * @return ResourceHandler
     */
    public static ResourceHandler getInstance() {
        return instance;
    }

    /**
     * Add new resource to pool.
     *
     * @param newResource new resource to add
     */
    public void addResource(Resource newResource) {
        // No id check is made, so duplicates are allowed; getResource returns the first match in
        // pool order.
        resourcePool.addElement(newResource);
    }

    /**
     * remove an existing resource from the pool
     * @param resourceToRemove resource to remove
     */
    public void removeResource(com.velranex.projectmgmt.model.Resource resourceToRemove) {
        // Removes only the first element that is equal to the argument.
        resourcePool.remove(resourceToRemove);
    }

    /**
     * get an existing Resource object based on the resource id
     *
     * @param resourceId resource id ({@link int})
     *
     * @return {@link Resource}
     */
    public Resource getResource(int resourceId) {
        // setResourcePool can install null, so this check covers that case.
        if (resourcePool == null) {
            return null;
        }

        for (int i = 0; i < resourcePool.size(); i++) {
            Resource tmp = (Resource) resourcePool.elementAt(i);

            if (tmp.getId() == resourceId) {
                return tmp;
            }
        }

        return null;
    }

    /**
     * get an existing Resource object based on the resource id
     *
     * @param resourceIdString resource id ({@link String})
     *
     * @return {@link Resource}
     */
    public Resource getResource(String resourceIdString) {
        if (this.resourcePool == null) {
            return null;
        }

        // Throws NumberFormatException for null, non-numeric or padded input, e.g. "12" gives 12
        // but " 12" throws.
        int resourceId = new Integer(resourceIdString).intValue();

        for (int i = 0; i < resourcePool.size(); i++) {
            Resource tmp = (Resource) resourcePool.elementAt(i);

            if (tmp.getId() == resourceId) {
                return tmp;
            }
        }

        return null;
    }

    /**
     * get resource pool
     * @return {@link Vector} of Resources
     */
    public Vector getResourcePool() {
        return resourcePool;
    }

    /**
     * set resource pool
     * @param resourcePool resource pool  ({@link Vector} of Resources)
     */
    public void setResourcePool(Vector resourcePool) {
        this.resourcePool = resourcePool;
    }
}
