package com.melrevo.ysa.reimburseme.interfaces;

/**
 * Each callback receives the text of the button that was pressed.
 */
public interface OnDialogDoneListener 
{
  public void onNegativeButtonClick(String buttonText);

  public void onNeutralButtonClick(String buttonText);

  public void onOkButtonClick(String buttonText);

  public void onPositiveButtonClick(String buttonText);
}
