/*
 * Stand-in for the host configurator's Database: the host owns the symbol database and hands
 * plug-ins its component manager. Here one store lives for the whole run.
 */
package com.microchip.mh3.database;

import com.microchip.h3.database.ComponentManager;

public final class Database
{
	private static final Database instance = new Database();
	private final ComponentManager componentManager = new ComponentManager();

	public static Database get()
	{
		return instance;
	}

	public ComponentManager getComponentManager()
	{
		return componentManager;
	}
}
