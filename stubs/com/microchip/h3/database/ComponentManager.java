/*
 * Stand-in for the host configurator's ComponentManager: keeps the symbols of each component by
 * id. The context argument is always null in the plug-in's calls and is not used.
 */
package com.microchip.h3.database;

import com.microchip.h3.database.symbol.ConfigSymbol;

import java.util.HashMap;
import java.util.Map;

public final class ComponentManager
{
	private final Map<String, ConfigSymbol> symbols = new HashMap<String, ConfigSymbol>();

	/**
	 * Defines a symbol, in place of any symbol with the same id in that component.
	 */
	public void addSymbol(String component, String id, ConfigSymbol symbol)
	{
		symbols.put(component + "." + id, symbol);
	}

	@SuppressWarnings("unchecked")
	public <T> T getSymbolByID(Object context, String component, String id)
	{
		return (T) symbols.get(component + "." + id);
	}

	/**
	 * Null for a symbol that is not defined.
	 */
	public Object getSymbolValue(Object context, String component, String id)
	{
		ConfigSymbol symbol = getSymbolByID(context, component, id);
		return symbol == null ? null : symbol.getValue();
	}

	/**
	 * A symbol that is not defined is left alone.
	 */
	public void setSymbolUserValue(Object context, String component, String id, Object value)
	{
		ConfigSymbol symbol = getSymbolByID(context, component, id);
		if (symbol != null)
			symbol.setUserValue(value);
	}
}
