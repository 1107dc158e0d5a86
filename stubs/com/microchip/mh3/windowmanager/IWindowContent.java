/*
 * Stand-in for the host configurator's IWindowContent: what a plug-in window gives the host's
 * window manager to dock it.
 */
package com.microchip.mh3.windowmanager;

import java.awt.Component;

public interface IWindowContent
{
	String getContentID();

	Component getContent();

	String getPrettyName();
}
