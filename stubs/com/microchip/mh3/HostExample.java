/*
 * Host example: stands in for the host configurator loading the Pin Settings plug-in. It does the
 * host's part: the window mode, the plug-in's start, the "core" PIN_n symbols that the host's
 * device files define, a saved configuration, and a frame for the plug-in's window.
 *
 * Arguments: --trustzone turns the device's TrustZone on; SYMBOL=value sets a saved text symbol
 * value, e.g. PIN_5_FUNCTION_TYPE=GPIO.
 */
package com.microchip.mh3;

import com.microchip.SAMC2xpinmanager.PPSState;
import com.microchip.SAMC2xpinmanager.settings.PPSSettingsWindow;
import com.microchip.h3.database.ComponentManager;
import com.microchip.h3.database.attribute.KeyValuePairListAttribute.KeyValuePair;
import com.microchip.h3.database.symbol.ConfigSymbol;
import com.microchip.h3.database.symbol.KeyValueSetSymbol;
import com.microchip.mh3.database.Database;
import com.microchip.mh3.environment.Environment;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class HostExample
{
	private static final String[] TEXT_SETTINGS = { "FUNCTION_NAME", "FUNCTION_TYPE", "PERIPHERAL_FUNCTION", "DIR",
			"LAT", "MODE", "PULLEN", "INEN", "CN" };

	public static void main(final String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				PPSSettingsWindow window = open(args);
				JFrame frame = new JFrame(window.getPrettyName());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(window.getContent());
				frame.setSize(1100, 700);
				frame.setVisible(true);
			}
		});
	}

	/**
	 * The host's part up to the window, which is returned undocked. Runs on the Swing thread; the
	 * pins read the symbols in the tasks that the start queued behind this one.
	 */
	public static PPSSettingsWindow open(String... args)
	{
		Core.getInstance().setType(Core.Type.Desktop);
		Environment.setTrustzoneEnabled(Arrays.asList(args).contains("--trustzone"));
		PPSState.start();

		ComponentManager symbols = Database.get().getComponentManager();
		for (int n = 1; n <= PPSState.getPinCount(); n++)
		{
			for (String setting : TEXT_SETTINGS)
				symbols.addSymbol("core", "PIN_" + n + "_" + setting, new ConfigSymbol(""));
			symbols.addSymbol("core", "PIN_" + n + "_DRVSTR", new KeyValueSetSymbol(Arrays.asList(
					new KeyValuePair("NORMAL", "0", "Normal drive strength"),
					new KeyValuePair("STRONG", "1", "Stronger drive strength")), KeyValueSetSymbol.DisplayMode.Key, 0));
			symbols.addSymbol("core", "PIN_" + n + "_IS_NON_SECURE", new KeyValueSetSymbol(Arrays.asList(
					new KeyValuePair("SECURE", "0", "Secure pin"),
					new KeyValuePair("NON_SECURE", "1", "Non-secure pin")), KeyValueSetSymbol.DisplayMode.Key, 0));
		}

		for (String arg : args)
		{
			String[] saved = arg.split("=", 2);
			if (saved.length == 2)
				symbols.setSymbolUserValue(null, "core", saved[0], saved[1]);
		}
		return new PPSSettingsWindow();
	}
}
