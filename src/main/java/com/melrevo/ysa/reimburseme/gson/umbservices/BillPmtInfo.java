package com.melrevo.ysa.reimburseme.gson.umbservices;

/**
 * The "billPmtInfo" object of a bill payment response. The app reads none of its values.
 */
public class BillPmtInfo {
}
