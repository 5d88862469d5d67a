package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This collection class represents a collection of {@link Claim} objects.
 * <p>The list of the claims can be specified in a collection {@code List} object.
 * If the passed in {@code List} object is a {@code null}, then a new 
 * {@link ArrayList} object is used.</p>
 *
 */
public class ClaimCollection extends AbstractList<Claim> {
	
	/*
	 * List of Claim objects that used by this collection.
	 */
	private final List<Claim> claims;
	
	/**
	 * This is the default constructor that just creates an empty 
	 * {@link ArrayList}.
	 */
	public ClaimCollection() {
		super();
		this.claims = new ArrayList<Claim>();
	}
	
	/**
	 * This constructor accepts a {@code List} object of {@link Claim}
	 * objects.
	 * @param claims The list of {@link Claim} objects to be used by this
	 * 			Collection.
	 */
	public ClaimCollection(List<Claim> claims) {
		super();
		this.claims = claims == null ? new ArrayList<Claim>() : claims;
	}

	/**
	 * @see java.util.AbstractList#add(java.lang.Object)
	 */
	@Override public boolean add(Claim claim) {
		return claims.add(claim);
	}
	
	/**
	 * This method returns a boolean that tells if the specified 
	 * claim number is stored in this collection as one of the claim 
	 * numbers used by a {@link Claim}.
	 * <p>The String that identifies the claim number should match
	 * exactly, though, a case-insensitive check is done.</p>
	 * 
	 * @param claimNumber The claim number to look for.
	 * @return {@code true} if the claim number is found within this
	 * 						collection as being used by a {@link Claim} 
	 * 						or {@code false} if it is not found.
	 */
	public boolean containsClaimByClaimNumber(String claimNumber) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getClaimNumber().equalsIgnoreCase(claimNumber)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * This method returns a boolean that tells if the identified 
	 * {@link UUID} has been added to this collection as an ID of a 
	 * {@link Claim} that is contained in this collection.
	 * <p>The {@link UUID} that identifies the {@link Claim}
	 * should match exactly. A match will only occur if passed-in {@link UUID} is
	 * the same as what is used by this collection.</p>
	 * 
	 * @param uuid The {@link UUID} of the {@link Claim} to look for.
	 * @return {@code true} if found within this collection as being used by a 
	 * 						{@link Claim} or {@code false} if it is not found.
	 */
	public boolean containsClaimByUUID(UUID uuid) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getClaimUUID().equals(uuid)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * This method returns a boolean that tells if the specified 
	 * {@link String} containing the plan type id has been added to this
	 * collection as an id with a plan type.
	 * <p>The plan type identifier is compared case-insensitively.</p>
	 * 
	 * @param planTypeId The plan type id of the {@link Claim} to look for.
	 * @return {@code true} if found within this collection as being used by a 
	 * 						{@link Claim} or {@code false} if it is not found.
	 */
	public boolean containsClaimsByPlanType(String planTypeId) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getPlanTypeCode().equalsIgnoreCase(planTypeId)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * This method attempts to find a {@link Claim} that 
	 * uses the specified claim number.
	 * <p>The String that identifies the claim number should match
	 * exactly, though, a case-insensitive check is done.</p>
	 * 
	 * @param claimNumber The claim number to look for.
	 * @return A {@link Claim} object if found contained within this
	 * 						collection whose claim number matches the passed-in
	 * 						claim number or null is returned if not found in 
	 * 						this collection.
	 */
	public Claim findClaimByClaimNumber(String claimNumber) {
		for(int i = 0; i < size(); i++) {
			Claim foundClaim = get(i);
			if(foundClaim.getClaimNumber().equalsIgnoreCase(claimNumber)) {
				return foundClaim;
			}
		}
		
		return null;
	}
	
	/**
	 * This method attempts to find the identified {@link Claim}
	 * enclosed within this collection as determined by the {@link UUID} for the
	 * {@link Claim}.
	 * <p>The {@link UUID} that identifies the {@link Claim}
	 * should match exactly.</p>
	 * 
	 * @param uuid The {@link UUID} of the {@link Claim} to look for.
	 * @return A {@link Claim} object if found contained within this
	 * 						collection or null is returned if not found in this 
	 * 						collection.
	 */
	public Claim findClaimByUUID(UUID uuid) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getClaimUUID().equals(uuid)) {
				return get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * This method attempts to find the {@link Claim} objects
	 * enclosed within this collection whose plan type code matches the
	 * specified plan type ID.
	 * <p>A case-insensitive check is done.</p>
	 * 
	 * @param planTypeId The plan type ID to look for.
	 * @return A ClaimCollection object containing all of the Claims that match the passed-in
	 * 			plan type ID; it is empty if none are found in this 
	 * 			collection.
	 */
	public ClaimCollection findClaimsByPlanType( String planTypeId ) {
		ClaimCollection subCollection = new ClaimCollection();
		for(int i = 0; i < size(); i++) {
			Claim c = get(i);
			if( c.getPlanTypeCode().equalsIgnoreCase( planTypeId ) ) {
				subCollection.add(c);
			}
		}
		
		// The new collection wraps subCollection's backing list, so no elements are copied.
		return new ClaimCollection( subCollection );
	}

	/**
	 * @see java.util.AbstractList#get(int)
	 */
	@Override public Claim get(int index) {
		return claims.get(index);
	}
	
	/**
	 * @see java.util.AbstractList#remove(int)
	 */
	@Override public Claim remove(int index) {
		return claims.remove(index);
	}
	
	/**
	 * This method will remove the element from the collection identified 
	 * by the {@link UUID}.
	 * <p>In other words a {@link Claim} that has the 
	 * same {@link UUID} that is specified into this method will be removed.</p>
	 * 
	 * @param uuid The {@link UUID} of the {@link Claim} object
	 * 						that is to be removed.
	 */
	public void removeClaimByUUID(UUID uuid) {
		for(int i = 0; i < size(); i++) {
			if(get(i).getClaimUUID().equals(uuid)) {
				this.remove(i);
				break;
			}
		}
	}

	/**
	 * @see java.util.AbstractList#size()
	 */
	@Override public int size() {
		return claims.size();
	}

}
