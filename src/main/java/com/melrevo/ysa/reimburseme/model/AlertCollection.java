/*
 * Keeps a list of alerts that can be searched by UUID, claim number, plan type code, type, or type
 * and plan type together. Items live in an inner list reached through AbstractList's get, size,
 * add and remove. The contains methods return at the first match. The find methods gather matches,
 * in order, into a new AlertCollection that shares the Alert objects and is empty rather than null
 * when nothing matches.
 */
package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AlertCollection extends AbstractList<Alert>
{
  private final List<Alert> alerts;

  public AlertCollection()
  {
    super();

    this.alerts = new ArrayList<Alert>();
  }

  public AlertCollection(List<Alert> alerts)
  {
    super();

    // Keeps the caller's list itself, not a copy; null gives an empty list.
    this.alerts = (alerts != null) ? alerts : new ArrayList<Alert>();
  }

  @Override
  public boolean add(Alert object)
  {
    return this.alerts.add(object);
  }

  public boolean containsAlertByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAlertUUID().equals(uuid))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Calls equalsIgnoreCase on each alert's claim number, so every alert scanned needs one; it is
   * filled only from the JSON key clmNum or through setClaimNumber.
   */
  public boolean containsAlertsByClaimNumber(String claimNumber)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getClaimNumber().equalsIgnoreCase(claimNumber))
      {
        return true;
      }
    }

    return false;
  }

  public boolean containsAlertsByPlanType(String planTypeCode)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getPlanTypeCode().equalsIgnoreCase(planTypeCode))
      {
        return true;
      }
    }

    return false;
  }

  public boolean containsAlertsByType(String type)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getType().equalsIgnoreCase(type))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Both fields must match, ignoring case. The && skips the plan type check on alerts whose type
   * differs, so those alerts need no plan type code.
   */
  public boolean containsAlertsByTypeAndPlanType(String type, String planTypeCode)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Alert alert = this.get(i);
      if(alert.getType().equalsIgnoreCase(type) && alert.getPlanTypeCode().equalsIgnoreCase(planTypeCode))
      {
        return true;
      }
    }

    return false;
  }

  public Alert findAlertByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAlertUUID().equals(uuid))
      {
        return this.get(i);
      }
    }

    return null;
  }

  public AlertCollection findAlertsByClaimNumber(String claimNumber)
  {
    AlertCollection alerts = new AlertCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Alert alert = this.get(i);
      if(alert.getClaimNumber().equalsIgnoreCase(claimNumber))
      {
        alerts.add(alert);
      }
    }

    return alerts;
  }

  public AlertCollection findAlertsByPlanType(String planTypeCode)
  {
    AlertCollection alerts = new AlertCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Alert alert = this.get(i);
      if(alert.getPlanTypeCode().equalsIgnoreCase(planTypeCode))
      {
        alerts.add(alert);
      }
    }

    return alerts;
  }

  public AlertCollection findAlertsByType(String type)
  {
    AlertCollection alerts = new AlertCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Alert alert = this.get(i);
      if(alert.getType().equalsIgnoreCase(type))
      {
        alerts.add(alert);
      }
    }

    return alerts;
  }

  /**
   * Example: alerts (A, x), (a, y) and (A, X), given type "a" and plan "x", return the first and
   * third.
   */
  public AlertCollection findAlertsByTypeAndPlanType(String type, String planTypeCode)
  {
    AlertCollection alerts = new AlertCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Alert alert = this.get(i);
      if(alert.getType().equalsIgnoreCase(type) && alert.getPlanTypeCode().equalsIgnoreCase(planTypeCode))
      {
        alerts.add(alert);
      }
    }

    return alerts;
  }

  @Override
  public Alert get(int index)
  {
    return this.alerts.get(index);
  }

  @Override
  public Alert remove(int index)
  {
    return this.alerts.remove(index);
  }

  /**
   * Removes the first alert with that UUID; the break keeps the loop from reading past the end
   * once the list shrinks.
   */
  public void removeAlertByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAlertUUID().equals(uuid))
      {
        this.remove(i);
        break;
      }
    }
  }

  @Override
  public int size()
  {
    return this.alerts.size();
  }
}
