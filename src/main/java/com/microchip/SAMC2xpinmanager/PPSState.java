/*
 * Reads the device data once per start into pins, one PPSFunction per signal name, one PPSModule
 * per peripheral and one PPSPort per port letter. It then rebuilds every pin and has each one read
 * its saved function. The table and its columns reach all of this through the static getters.
 * Changes go out to listeners through rebuild and setPinOrderMode, and the registered
 * PinSettingsTable is what repaint redraws and what dialogs are parented to.
 */
package com.microchip.SAMC2xpinmanager;

import com.microchip.SAMC2xpinmanager.settings.PinSettingsTable;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pin manager's state: the device's pins and signals, the pin order, and the listeners told
 * of every change. The host calls start once; the rest is static too.
 */
public final class PPSState
{
	public static enum PinOrderMode
	{
		PINS, PORTS
	}

	public static interface StateChangeListener
	{
		void PPSStateChanged();
	}

	/**
	 * The device data, read by start. See the file for its form.
	 */
	static final String DEVICE_DATA = "ATSAMC21E18A.txt";

	/**
	 * Splits a port pin's name. PA02, for example, gives letter A, which makes port PORTA, and
	 * digits 02, which give port_pin 2.
	 */
	private static final Pattern PORT_PIN = Pattern.compile("P([A-Z])([0-9]+)");

	/**
	 * Device-data order, which also gives each pin's PIN_n symbol number (index + 1).
	 */
	private static final List<PPSPin> pins = new ArrayList<PPSPin>();
	private static final Map<String, PPSFunction> functions = new HashMap<String, PPSFunction>();
	private static final Map<String, PPSModule> modules = new HashMap<String, PPSModule>();
	/**
	 * Keyed by pin name, mapping mux letter to the names written after it on that pin's line.
	 */
	private static final Map<String, Map<String, String>> funcValueMaps = new HashMap<String, Map<String, String>>();
	private static final List<StateChangeListener> listeners = new ArrayList<StateChangeListener>();
	/**
	 * Changed by each "package" line. Every pin line after it stores its number under this package
	 * in pin_map, so a package line must come before the pins it numbers.
	 */
	private static String devicePackage = "";
	private static PinOrderMode pinOrderMode = PinOrderMode.PINS;
	private static PinSettingsTable table;

	/**
	 * The plug-in's start: builds the pins from the device data, then asks each pin to read its
	 * saved function from the symbols. Calling it again starts over.
	 */
	public static void start()
	{
		// Every collection is cleared, so a second start builds fresh objects. Listeners are
		// dropped too and must register again.
		pins.clear();
		functions.clear();
		modules.clear();
		funcValueMaps.clear();
		listeners.clear();
		pinOrderMode = PinOrderMode.PINS;

		// Ports are made anew on each start, so hidden flags from a previous run do not survive.
		Map<String, PPSPort> ports = new HashMap<String, PPSPort>();
		PPSPort noPort = new PPSPort(PPSPort.None);
		// The name is relative, so the data file is looked up on the class path in this class's
		// package.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(PPSState.class.getResourceAsStream(DEVICE_DATA), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				// A line such as "PA02 3 B=ADC0_AIN0" gives PA02 as the name, 3 as the number and
				// one entry. A blank line gives the single word "", which the next check skips.
				String[] words = line.trim().split("\\s+");
				if (words[0].isEmpty() || words[0].startsWith("#"))
					continue;
				if (words[0].equals("package"))
				{
					devicePackage = words[1];
					continue;
				}
				PPSPin pin = new PPSPin();
				pin.setName(words[0]);
				pin.pin_map.put(devicePackage, words[1]);
				pin.pin_type = "";
				pin.port = noPort;
				Matcher m = PORT_PIN.matcher(words[0]);
				if (m.matches())
				{
					// computeIfAbsent hands every pin of the same letter the one shared PPSPort,
					// which PinSettingsTable relies on when it groups and hides by port.
					pin.port = ports.computeIfAbsent("PORT" + m.group(1), PPSPort::new);
					pin.port_pin = Integer.parseInt(m.group(2));
					// Only pins that match the port-pin pattern get GPIO, always as their first
					// function. Supply pins such as VDDANA keep noPort and may have no functions
					// at all.
					addFunction(pin, "GPIO", "GPIO", false);
				}
				// Linked, so the mux letters stay in the order the line wrote them.
				Map<String, String> valueMap = new LinkedHashMap<String, String>();
				for (int i = 2; i < words.length; i++)
				{
					// A one-letter key is a mux letter; a longer one is the module of board
					// functions, which have no letter.
					String[] entry = words[i].split("=", 2);
					// With key B and value ADC0_AIN0, the name's module is ADC0, taken from the
					// text before the first underscore, and the signal is marked analog. With a
					// longer key such as BSP, every listed name belongs to module BSP and nothing
					// goes into valueMap. A name with no underscore, such as TCK/SWDCLK, becomes
					// its own module.
					boolean muxLetter = entry[0].length() == 1;
					if (muxLetter)
						valueMap.put(entry[0], entry[1]);
					for (String name : entry[1].split(","))
						addFunction(pin, name, muxLetter ? name.split("_")[0] : entry[0], entry[0].equals("B"));
				}
				funcValueMaps.put(pin.getName(), valueMap);
				pins.add(pin);
			}
		}
		catch (IOException ex)
		{
			// A read failure leaves start as an unchecked exception, with the collections left
			// partly filled.
			throw new UncheckedIOException(ex);
		}

		// All pins must exist before any pin reads its saved function. Pins ask in list order, so
		// when two saved symbols name the same signal, the earlier pin ends up holding it, as
		// PPSStateTest checks.
		rebuild();
		for (PPSPin pin : pins)
			pin.updateFromTree();
	}

	/**
	 * The first pin to add a name fixes its module, and later pins reuse that PPSFunction. Listing
	 * the same name twice on one pin counts it twice in pinCount and adds it twice to the pin's
	 * lists.
	 */
	private static void addFunction(PPSPin pin, String name, String moduleName, boolean analog)
	{
		PPSModule module = modules.computeIfAbsent(moduleName, PPSModule::new);
		PPSFunction func = functions.computeIfAbsent(name, n -> new PPSFunction(n, module));
		func.analog |= analog;
		func.pinCount++;
		pin.function_names.add(name);
		pin.functions.add(func);
	}

	/**
	 * In the order of the device data, which is pin-number order.
	 */
	public static List<PPSPin> getPins()
	{
		// The live list, not a copy. Callers that sort must copy it first, as PinSettingsTable and
		// the tests do.
		return pins;
	}

	public static int getPinCount()
	{
		return pins.size();
	}

	/**
	 * -1 for a pin that is not the device's. Symbols PIN_n_... belong to the pin at index n - 1.
	 */
	public static int getPinIndex(PPSPin pin)
	{
		// For example, PA02 is at index 2, so its settings are the PIN_3_... symbols.
		return pins.indexOf(pin);
	}

	/**
	 * The first pin with that name, or null.
	 */
	public static PPSPin getPin(String name)
	{
		for (PPSPin pin : pins)
			if (pin.getName().equals(name))
				return pin;
		return null;
	}

	public static PPSFunction getFunction(String name)
	{
		return functions.get(name);
	}

	public static String getPackage()
	{
		return devicePackage;
	}

	/**
	 * Mux letter to the function names, comma separated, that the letter selects on that pin.
	 */
	public static Map<String, String> getFuncValueMap(String pinName)
	{
		// A name with no line in the data gets an empty map that cannot be changed.
		return funcValueMaps.getOrDefault(pinName, Collections.<String, String>emptyMap());
	}

	public static PinOrderMode getPinOrderMode()
	{
		return pinOrderMode;
	}

	public static void setPinOrderMode(PinOrderMode mode)
	{
		pinOrderMode = mode;
		// Changing the order only notifies; it does not rebuild the pins.
		fireStateChanged();
	}

	public static void addListener(StateChangeListener listener)
	{
		listeners.add(listener);
	}

	public static void removeListener(StateChangeListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Each pin works out its state again, then every listener is told.
	 */
	public static void rebuild()
	{
		for (PPSPin pin : pins)
			pin.rebuild();
		fireStateChanged();
	}

	private static void fireStateChanged()
	{
		// Iterating over a copy lets a listener add or remove listeners while being told, without
		// breaking the loop.
		for (StateChangeListener listener : new ArrayList<StateChangeListener>(listeners))
			listener.PPSStateChanged();
	}

	public static void repaint()
	{
		// Does nothing until a PinSettingsTable has registered itself.
		if (table != null)
			table.repaint();
	}

	public static PinSettingsTable getTable()
	{
		return table;
	}

	/**
	 * Called by the table as it is made.
	 */
	public static void setTable(PinSettingsTable settingsTable)
	{
		table = settingsTable;
	}

	/**
	 * What dialogs are parented to. The program has no pin diagram, so this is the table.
	 */
	public static Component getDiagram()
	{
		return table;
	}
}
