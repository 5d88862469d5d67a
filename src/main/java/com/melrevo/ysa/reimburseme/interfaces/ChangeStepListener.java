/*
 * Callback that hands its implementer a Step to change to.
 */
package com.melrevo.ysa.reimburseme.interfaces;

import com.melrevo.ysa.reimburseme.enums.Step;

public interface ChangeStepListener 
{
	void changeStep(Step step);
}
