/*
 * Stand-in for the host configurator's ConfigSymbol: its value is the user value where one is
 * set, else the default.
 */
package com.microchip.h3.database.symbol;

public class ConfigSymbol
{
	private final Object defaultValue;
	private Object userValue;

	public ConfigSymbol(Object defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public Object getValue()
	{
		return userValue != null ? userValue : defaultValue;
	}

	public void setUserValue(Object value)
	{
		userValue = value;
	}

	public void clearUserValue()
	{
		userValue = null;
	}
}
