/*
 * Callback that hands its implementer a BitmapImage to show in an overlay.
 */
package com.melrevo.ysa.reimburseme.interfaces;

import com.melrevo.ysa.reimburseme.util.BitmapImage;

public interface ShowImageInOverlayHandler 
{
	public void showImageInOverlay(BitmapImage bitmapImage);
}
