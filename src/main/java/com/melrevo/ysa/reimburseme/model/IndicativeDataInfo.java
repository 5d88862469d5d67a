package com.melrevo.ysa.reimburseme.model;

/**
 * The "indicativeDataInfo" object of info.json. Person only stores it; the app reads none of its
 * fields, so none are mapped.
 */
public class IndicativeDataInfo {
}
