package com.melrevo.ysa.reimburseme.interfaces;

/**
 * Each callback receives the tag of the dialog whose button was pressed.
 */
public interface OnDialogDoneListener 
{
  public void onNegativeButtonClick(String tag);

  public void onNeutralButtonClick(String tag);

  public void onOkButtonClick(String tag);

  public void onPositiveButtonClick(String tag);
}
