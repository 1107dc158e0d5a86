/*
 * Holds a peripheral's name. PPSState.addFunction makes one per name, and all that peripheral's
 * signals share it.
 */
package com.microchip.SAMC2xpinmanager;

/**
 * A peripheral of the device, such as SERCOM1 or EIC. The board functions form the module BSP.
 */
public final class PPSModule
{
	private final String name;

	PPSModule(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
