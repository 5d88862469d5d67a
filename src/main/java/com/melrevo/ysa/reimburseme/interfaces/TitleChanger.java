/*
 * Callback that hands its implementer a new title string.
 */
package com.melrevo.ysa.reimburseme.interfaces;

public interface TitleChanger 
{
	void changeTitle(String newTitle);
}
