/*
 * Wraps a list of ServiceType objects as a java.util.List, so callers get the standard list
 * operations plus lookups by UUID and by code. AbstractList builds iteration, indexOf and the
 * other read methods on get and size, which read the backing list. add and remove(int) pass
 * straight to that list, so the collection can be changed. Every lookup is a linear scan in list
 * order, and when entries repeat, the first match wins.
 */
package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServiceTypeCollection extends AbstractList<ServiceType> {
    /**
     * The constructor stores the list it is given without copying it, so the caller and this
     * collection see each other's changes.
     */
    private final List<ServiceType> serviceTypes;

    // Constructors

    /*
     * Default constructor. Creates the default(no services) collection.
     */
    public ServiceTypeCollection()
    {
        serviceTypes = new ArrayList<ServiceType>();
    }

    /*
     * Constructor with ServiceType list initialization
     */
    public ServiceTypeCollection(List<ServiceType> serviceTypes)
    {
        // A null argument falls back to an empty list, so later calls never see a null backing
        // list.
        this.serviceTypes = serviceTypes != null ? serviceTypes : new ArrayList<ServiceType>();
    }

    // Add (can only add a complete service type)

    @Override
    public boolean add(ServiceType serviceTypeToAdd)
    {
        return serviceTypes.add(serviceTypeToAdd);
    }

    // Contains methods

    public boolean containsServiceTypeByUUID(UUID serviceTypeUUID)
    {
        for ( int index = 0; index < size(); index++ )
        {
            // UUID.equals returns false for null, so a null argument matches nothing and the
            // method returns false.
            if ( get( index ).getServiceTypeUUID().equals( serviceTypeUUID ) ) return true;
        }

        return false;
    }

    public boolean containsServiceTypesByType( String serviceTypeToFind )
    {
        for ( int index = 0; index < size(); index++ )
        {
            // The match ignores case, so "abc" finds a stored code "ABC". A null argument matches
            // nothing, because equalsIgnoreCase(null) is false.
            if ( get(index).getCode().equalsIgnoreCase(serviceTypeToFind) ) return true;
        }

        return false;
    }

    // Find methods

    public ServiceType findServiceTypeByCode( String serviceTypeToFind )
    {
        for ( int index = 0; index < size(); index++ )
        {
            if ( get(index).getCode().equalsIgnoreCase(serviceTypeToFind) ) return get(index);
        }

        // When no code matches, the method returns null instead of throwing, so callers must check
        // the result.
        return null;
    }

    public ServiceType findServiceTypeByUUID(UUID serviceTypeUUID)
    {
        for ( int index = 0; index < size(); index++ )
        {
            if ( get(index).getServiceTypeUUID().equals(serviceTypeUUID) ) return get(index);
        }
        return null;
    }

    // Get methods

    @Override
    public ServiceType get(int index)
    {
        return serviceTypes.get(index);
    }

    // Remove methods

    @Override
    public ServiceType remove(int index)
    {
        return serviceTypes.remove(index);
    }

    public void removeServiceTypeByUUID( UUID serviceTypeUUID )
    {
        for ( int index = 0; index < size(); index++ )
        {
            if ( get(index).getServiceTypeUUID().equals(serviceTypeUUID) )
            {
                // Only the first match is removed, so a UUID stored twice loses only its earliest
                // entry. The break also stops the loop from going on over indices that the removal
                // has shifted.
                remove(index);
                break;
            }
        }
    }

    // Size

    @Override
    public int size()
    {
        return serviceTypes.size();
    }

}
