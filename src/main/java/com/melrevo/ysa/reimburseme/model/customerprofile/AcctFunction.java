package com.melrevo.ysa.reimburseme.model.customerprofile;

import java.io.Serializable;

/**
 * One element of the "acctFunction" JSON array. The app reads none of its values.
 */
public class AcctFunction implements Serializable {
}
