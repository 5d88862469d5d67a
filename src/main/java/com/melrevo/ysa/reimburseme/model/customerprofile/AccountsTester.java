/*
 * Builds a fixed list of four sample RelBankAcctInfo records with numbered ids, nicknames and
 * types, and hands that list out.
 */
package com.melrevo.ysa.reimburseme.model.customerprofile;

import java.util.ArrayList;
import java.util.List;

public class AccountsTester
{
    private List<RelBankAcctInfo> testList = new ArrayList<RelBankAcctInfo>();

    public AccountsTester()
    {
        for(int i=0; i<4; i++)
        {
            RelBankAcctInfo acct = new RelBankAcctInfo();
            // For i = 0 this gives the id "123456789871", the nickname "AcctNick 1" and the type
            // "Checking 1", and the suffix runs from 1 to 4.
            acct.setAcctId("12345678987"+(i+1));
            acct.setAcctNickname("AcctNick "+(i+1));
            acct.setAcctType("Checking "+(i+1));
            testList.add(acct);
        }
    }

    public List<RelBankAcctInfo> getList()
    {
        return testList;
    }
}
