/*
 * Keeps a list of accounts that can be searched by UUID, by plan type code and by the three
 * balance flags. Storage sits in an inner List, and get, size, add and remove are overridden,
 * which AbstractList needs to act as a modifiable list; iteration and the other inherited methods
 * work on that same list. The contains methods stop at the first match. The find methods return a
 * new AccountCollection holding the same Account objects, which is empty rather than null when
 * nothing matches.
 */
package com.melrevo.ysa.reimburseme.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AccountCollection extends AbstractList<Account>
{
  private final List<Account> accounts;

  public AccountCollection()
  {
    super();

    this.accounts = new ArrayList<Account>();
  }

  public AccountCollection(List<Account> accounts)
  {
    super();

    // The given list is used directly, not copied, so a change made through either the caller's
    // list or this collection shows in both; null starts an empty list.
    this.accounts = (accounts != null) ? accounts : new ArrayList<Account>();
  }

  @Override
  public boolean add(Account object)
  {
    return this.accounts.add(object);
  }

  public boolean containsAccountByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAccountUUID().equals(uuid))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Calls equalsIgnoreCase on each account's code, so every account scanned needs a non-null code;
   * a null argument simply matches nothing. Example: "abc" matches an account coded "ABC".
   */
  public boolean containsAccountsByPlanType(String planTypeCode)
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

  public boolean containsAccountsWithBalance()
  {
    return this.containsAccountsWithBalance(true);
  }

  /**
   * True when any account's retrieval flag equals the argument, so passing false asks whether some
   * balance failed to load, not whether all did.
   */
  public boolean containsAccountsWithBalance(boolean hasBalance)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).isBalanceRetrievalSuccessful() == hasBalance)
      {
        return true;
      }
    }

    return false;
  }

  public boolean containsCurrentYearAccounts()
  {
    return this.containsCurrentYearAccounts(true);
  }

  public boolean containsCurrentYearAccounts(boolean isCurrentYear)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).isCurrentYearBalance() == isCurrentYear)
      {
        return true;
      }
    }

    return false;
  }

  public boolean containsPriorYearAccounts()
  {
    return this.containsPriorYearAccounts(true);
  }

  public boolean containsPriorYearAccounts(boolean isPriorYear)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).isPriorYearBalance() == isPriorYear)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns the first account with that UUID, or null when none has it.
   */
  public Account findAccountByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAccountUUID().equals(uuid))
      {
        return this.get(i);
      }
    }

    return null;
  }

  public AccountCollection findAccountsByPlanType(String planTypeCode)
  {
    AccountCollection accounts = new AccountCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Account account = this.get(i);
      if(account.getPlanTypeCode().equalsIgnoreCase(planTypeCode))
      {
        accounts.add(account);
      }
    }

    return accounts;
  }

  public AccountCollection findAccountsWithBalance()
  {
    return this.findAccountsWithBalance(true);
  }

  /**
   * Example: with three accounts whose flags are true, false, true, findAccountsWithBalance()
   * returns the first and third in their original order.
   */
  public AccountCollection findAccountsWithBalance(boolean hasBalance)
  {
    AccountCollection accounts = new AccountCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Account account = this.get(i);
      if(account.isBalanceRetrievalSuccessful() == hasBalance)
      {
        accounts.add(account);
      }
    }

    return accounts;
  }

  public AccountCollection findCurrentYearAccounts()
  {
    return this.findCurrentYearAccounts(true);
  }

  public AccountCollection findCurrentYearAccounts(boolean isCurrentYear)
  {
    AccountCollection accounts = new AccountCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Account account = this.get(i);
      if(account.isCurrentYearBalance() == isCurrentYear)
      {
        accounts.add(account);
      }
    }

    return accounts;
  }

  public AccountCollection findPriorYearAccounts()
  {
    return this.findPriorYearAccounts(true);
  }

  public AccountCollection findPriorYearAccounts(boolean isPriorYear)
  {
    AccountCollection accounts = new AccountCollection();
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      Account account = this.get(i);
      if(account.isPriorYearBalance() == isPriorYear)
      {
        accounts.add(account);
      }
    }

    return accounts;
  }

  @Override
  public Account get(int index)
  {
    return this.accounts.get(index);
  }

  @Override
  public Account remove(int index)
  {
    return this.accounts.remove(index);
  }

  /**
   * Removes only the first match. The break is required: after remove the list is one shorter, so
   * going on to the count taken before the loop would call get past the end.
   */
  public void removeAccountByUUID(UUID uuid)
  {
    int count = this.size();
    for(int i = 0; i < count; ++i)
    {
      if(this.get(i).getAccountUUID().equals(uuid))
      {
        this.remove(i);
        break;
      }
    }
  }

  @Override
  public int size()
  {
    return this.accounts.size();
  }
}
