/*
 * Wraps a list of SubmitClaim objects as a java.util.List and adds linear searches by claim
 * number, claim UUID and plan type code. The list passed to the constructor is used directly as
 * the backing list, so changes through either reference show in both. Only add, get, remove(int)
 * and size are overridden; the rest of AbstractList builds on them.
 */
package com.melrevo.ysa.reimburseme.gson;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SubmitClaimCollection extends AbstractList<SubmitClaim> {

    private final List<SubmitClaim> claims;

    public SubmitClaimCollection() {
        claims = new ArrayList<>();
    }

    public SubmitClaimCollection(List<SubmitClaim> list) {
        if (list == null) {
            claims = new ArrayList<>();
        } else {
            claims = list;
        }
    }

    @Override
    public boolean add(SubmitClaim object) {
        return claims.add(object);
    }

    /**
     * Matches ignoring case, so "ab12" finds "AB12". A null argument matches nothing, while a
     * claim whose number is null throws NullPointerException.
     */
    public boolean containsClaimByClaimNumber(String claimNumber) {
        for (int i = 0; i < size(); i++) {
            SubmitClaim claim = get(i);
            if (claim.getClaimNumber().equalsIgnoreCase(claimNumber)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsClaimByUUID(UUID uuid) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getClaimUUID().equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsClaimsByPlanType(String planType) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getPlanTypeCode().equalsIgnoreCase(planType)) {
                return true;
            }
        }
        return false;
    }

    public SubmitClaim findClaimByClaimNumber(String claimId) {
        for (int i = 0; i < size(); i++) {
            SubmitClaim claim = get(i);
            if (claim.getClaimNumber().equalsIgnoreCase(claimId)) {
                return claim;
            }
        }
        return null;
    }

    public SubmitClaim findClaimByUUID(UUID uuid) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getClaimUUID().equals(uuid)) {
                return get(i);
            }
        }
        return null;
    }

    /**
     * Returns a new collection, empty when nothing matches. The matching claims are the same
     * objects, not copies, so editing them also changes the claims held here.
     */
    public SubmitClaimCollection findClaimsByPlanType(String planType) {
        SubmitClaimCollection returnList = new SubmitClaimCollection();

        for (int i = 0; i < size(); i++) {
            SubmitClaim claim = get(i);
            if (claim.getPlanTypeCode().equalsIgnoreCase(planType)) {
                returnList.add(claim);
            }
        }

        return new SubmitClaimCollection(returnList);
    }

    @Override
    public SubmitClaim get(int location) {
        return claims.get(location);
    }

    @Override
    public SubmitClaim remove(int location) {
        return claims.remove(location);
    }

    /**
     * Removes only the first claim with that UUID; the break ends the loop before the index shift
     * caused by remove() could skip an element.
     */
    public void removeClaimByUUID(UUID uuid) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getClaimUUID().equals(uuid)) {
                remove(i);
                break;
            }
        }
    }

    @Override
    public int size() {
        return claims.size();
    }
}
