/*
 * Names a port and carries its hidden flag, which PinSettingsTable's Hide and Show menus flip.
 * compareTo orders ports when pins are sorted by port.
 */
package com.microchip.SAMC2xpinmanager;

/**
 * An I/O port such as PORTA. Pins that belong to no port, such as supply pins, share a port named
 * None. Hiding a port hides all of its pins in the table.
 */
public final class PPSPort
{
	public static String None = "None";

	public String  name;
	private boolean _hidden = false;

	PPSPort(String name)
	{
		this.name = name;
	}

	/**
	 * By name, with the pins of no port after every port.
	 */
	public int compareTo(PPSPort port)
	{
		if (name.equals(port.name))
			return 0;
		if (name.equals(None))
			return 1;
		if (port.name.equals(None))
			return -1;
		// Plain string order, so PORTA comes before PORTB; None against any port gives 1, which
		// puts it after every port.
		return name.compareTo(port.name);
	}

	public boolean getHidden()
	{
		return _hidden;
	}

	public void setHidden(boolean hidden)
	{
		_hidden = hidden;
	}
}
