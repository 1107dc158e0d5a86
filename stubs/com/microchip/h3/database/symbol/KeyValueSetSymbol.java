/*
 * Stand-in for the host configurator's KeyValueSetSymbol: a ConfigSymbol whose value is an
 * Integer index into its list of key/value pairs, shown by key, value or description.
 */
package com.microchip.h3.database.symbol;

import com.microchip.h3.database.attribute.KeyValuePairListAttribute;

import java.util.List;

public class KeyValueSetSymbol extends ConfigSymbol
{
	public static enum DisplayMode
	{
		Key, Value, Description
	}

	private final List<KeyValuePairListAttribute.KeyValuePair> values;
	private final DisplayMode displayMode;

	public KeyValueSetSymbol(List<KeyValuePairListAttribute.KeyValuePair> values, DisplayMode displayMode, int defaultIndex)
	{
		super(defaultIndex);
		this.values = values;
		this.displayMode = displayMode;
	}

	public List<KeyValuePairListAttribute.KeyValuePair> getValues()
	{
		return values;
	}

	public DisplayMode getDisplayMode()
	{
		return displayMode;
	}
}
