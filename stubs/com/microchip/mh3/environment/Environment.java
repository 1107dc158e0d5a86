/*
 * Stand-in for the host configurator's Environment: whether the device's TrustZone is on.
 */
package com.microchip.mh3.environment;

public final class Environment
{
	private static boolean trustzoneEnabled = false;

	public static boolean isTrustzoneEnabled()
	{
		return trustzoneEnabled;
	}

	public static void setTrustzoneEnabled(boolean enabled)
	{
		trustzoneEnabled = enabled;
	}
}
