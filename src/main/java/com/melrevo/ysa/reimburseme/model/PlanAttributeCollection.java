/*
 * Presents PlanAttribute objects as a List over a backing list it wraps without copying, and adds
 * lookups by UUID and plan type code plus filtering by whether a plan can submit claims. Every
 * search is a linear scan from index 0 that stops at the first match.
 */
package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlanAttributeCollection extends AbstractList<PlanAttribute>
{
	/**
	 * The very list passed to the constructor, so changes made through either side are seen by
	 * both.
	 */
	private final List<PlanAttribute> planAttributes;

	public PlanAttributeCollection()
	{
		this.planAttributes = new ArrayList<PlanAttribute>();
	}

	/**
	 * A null argument is swapped for a new empty list that the caller has no link to.
	 */
	public PlanAttributeCollection(List<PlanAttribute> planAttributes)
	{
		if (planAttributes == null)
		{
			planAttributes = new ArrayList<PlanAttribute>();
		}

		this.planAttributes = planAttributes;
	}

	/**
	 * Overriding add, get, remove and size makes the list growable and shrinkable; set is not
	 * overridden, so AbstractList.set throws UnsupportedOperationException.
	 */
	@Override
	public boolean add(PlanAttribute planAttribute)
	{
		return this.planAttributes.add(planAttribute);
	}

	public boolean containsPlanAttributeByUUID(UUID planAttributeUUID)
	{
		for (int i = 0; i < this.size(); i++)
		{
			if (this.get(i).getPlanAttributeUUID().equals(planAttributeUUID))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Case-insensitive, so "hsa" matches "HSA"; an element with a null plan type code throws
	 * NullPointerException.
	 */
	public boolean containsPlanAttributesByPlanType(String planTypeCode)
	{
		for (int i = 0; i < this.size(); i++)
		{
			if (this.get(i).getPlanTypeCode().equalsIgnoreCase(planTypeCode))
			{
				return true;
			}
		}

		return false;
	}

	public boolean containsSubmitEligiblePlanAttributes()
	{
		return this.containsSubmitEligiblePlanAttributes(true);
	}

	/**
	 * With false it reports whether any plan cannot submit claims.
	 */
	public boolean containsSubmitEligiblePlanAttributes(boolean submitEligible)
	{
		for (int i = 0; i < this.size(); i++)
		{
			if (this.get(i).getCanSubmitClaims() == submitEligible)
			{
				return true;
			}
		}

		return false;
	}

	public PlanAttribute findPlanAttributeByPlanType(String planTypeCode)
	{
		for (int i = 0; i < this.size(); i++)
		{
			PlanAttribute planAttribute = this.get(i);

			if (planAttribute.getPlanTypeCode().equalsIgnoreCase(planTypeCode))
			{
				return planAttribute;
			}
		}

		return null;
	}

	public PlanAttribute findPlanAttributeByUUID(UUID planAttributeUUID)
	{
		for (int i = 0; i < this.size(); i++)
		{
			if (this.get(i).getPlanAttributeUUID().equals(planAttributeUUID))
			{
				return this.get(i);
			}
		}

		return null;
	}

	public PlanAttributeCollection findSubmitEligiblePlanAttributes()
	{
		return this.findSubmitEligiblePlanAttributes(true);
	}

	public PlanAttributeCollection findSubmitEligiblePlanAttributes(boolean submitEligible)
	{
		// The result has its own list, but the PlanAttribute objects in it are shared with this
		// one.
		PlanAttributeCollection collection = new PlanAttributeCollection();

		for (int i = 0; i < this.size(); i++)
		{
			PlanAttribute planAttribute = this.get(i);

			if (planAttribute.getCanSubmitClaims() == submitEligible)
			{
				collection.add(planAttribute);
			}
		}

		return collection;
	}

	@Override
	public PlanAttribute get(int i)
	{
		return planAttributes.get(i);
	}

	@Override
	public PlanAttribute remove(int i)
	{
		return this.planAttributes.remove(i);
	}

	public void removePlanAttributeByUUID(UUID planAttributeUUID)
	{
		for (int i = 0; i < this.size(); i++)
		{
			if (this.get(i).getPlanAttributeUUID().equals(planAttributeUUID))
			{
				this.remove(i);
				// Removes only the first match; stopping here also avoids skipping the element
				// that shifts into index i.
				break;
			}
		}
	}

	@Override
	public int size()
	{
		return this.planAttributes.size();
	}
}
