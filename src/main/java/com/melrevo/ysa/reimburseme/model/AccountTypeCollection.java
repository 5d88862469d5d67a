/*
 * Keeps a list of AccountType entries that can be searched by UUID or by code. An inner list,
 * either new or the caller's own uncopied list, sits behind AbstractList's get, size, add and
 * remove. Code matching ignores case and calls getCode on each element, so each entry scanned
 * needs a non-null code.
 */
package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AccountTypeCollection extends AbstractList<AccountType>
{
  private final List<AccountType> accountTypes;

  public AccountTypeCollection()
  {
    super();

    this.accountTypes = new ArrayList<AccountType>();
  }

  public AccountTypeCollection(List<AccountType> accountTypes)
  {
    super();

    this.accountTypes = (accountTypes != null) ? accountTypes : new ArrayList<AccountType>();
  }

  @Override
  public boolean add(AccountType object)
  {
    return this.accountTypes.add(object);
  }

  public boolean containsAccountTypeByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAccountTypeUUID().equals(uuid))
      {
        return true;
      }
    }

    return false;
  }

  public boolean containsAccountTypesByType(String typeCode)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getCode().equalsIgnoreCase(typeCode))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns the first entry whose code matches, so with duplicate codes the later entries are
   * never found; returns null when none matches.
   */
  public AccountType findAccountTypeByCode(String code)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getCode().equalsIgnoreCase(code))
      {
        return this.get(i);
      }
    }

    return null;
  }

  public AccountType findAccountTypeByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAccountTypeUUID().equals(uuid))
      {
        return this.get(i);
      }
    }

    return null;
  }

  @Override
  public AccountType get(int index)
  {
    return this.accountTypes.get(index);
  }

  @Override
  public AccountType remove(int index)
  {
    return this.accountTypes.remove(index);
  }

  /**
   * Stops after the first removal because indices shift and the count taken before the loop would
   * run past the new end.
   */
  public void removeAccountTypeByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAccountTypeUUID().equals(uuid))
      {
        this.remove(i);
        break;
      }
    }
  }

  @Override
  public int size()
  {
    return this.accountTypes.size();
  }
}
