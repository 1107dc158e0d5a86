/*
 * Stand-in for the host configurator's KeyValuePairListAttribute: only its pair type is used.
 */
package com.microchip.h3.database.attribute;

public class KeyValuePairListAttribute
{
	public static class KeyValuePair
	{
		public String key;
		public String value;
		public String description;

		public KeyValuePair(String key, String value, String description)
		{
			this.key = key;
			this.value = value;
			this.description = description;
		}
	}
}
