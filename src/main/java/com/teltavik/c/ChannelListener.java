/*
 * Single callback shared by all the package's event buttons; the int is the number each button was
 * built with, e.g. 4 for PayProcessDialog's confirm.
 */
package com.teltavik.c;

/**
 * Receives the events of the SDK's dialogs' buttons.
 */
public interface ChannelListener {
	void onChannelEvent(int event);
}
