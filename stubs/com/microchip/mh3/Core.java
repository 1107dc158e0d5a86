/*
 * Stand-in for the host configurator's Core: tells whether the host runs headless or with its
 * windows.
 */
package com.microchip.mh3;

public final class Core
{
	public static enum Type
	{
		Headless, Desktop
	}

	private static final Core instance = new Core();
	private Type type = Type.Headless;

	public static Core getInstance()
	{
		return instance;
	}

	public Type getType()
	{
		return type;
	}

	public void setType(Type type)
	{
		this.type = type;
	}
}
