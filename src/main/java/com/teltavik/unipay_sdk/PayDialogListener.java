/*
 * Holds the manager for the imported DialogListener interface and adds no methods of its own.
 */
package com.teltavik.unipay_sdk;

class PayDialogListener implements com.teltavik.Alipay.MobileSecurePayHelper.DialogListener
{
	final UnipayManager controller;
	
	PayDialogListener(UnipayManager unipayController)
	{
		controller = unipayController;
	}
}
