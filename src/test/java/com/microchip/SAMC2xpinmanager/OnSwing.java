/*
 * Test helpers that run every step on the Swing event thread, wait for the work it queued, and
 * then read results from the host's symbol database or the Swing component tree. open starts the
 * host example and returns the Pin Settings window, and later helpers reach the table through
 * PPSState.
 */
package com.microchip.SAMC2xpinmanager;

import com.microchip.SAMC2xpinmanager.settings.PPSSettingsWindow;
import com.microchip.SAMC2xpinmanager.settings.PinFunctionTypeCombo;
import com.microchip.SAMC2xpinmanager.settings.PinSettingsTable;
import com.microchip.mh3.HostExample;
import com.microchip.mh3.database.Database;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the Swing thread, as the host runs the plug-in, and reads what they left.
 */
public final class OnSwing
{
	public interface Step
	{
		void run() throws Throwable;
	}

	/**
	 * Runs the step, then the tasks that it queued, and throws what the step threw.
	 */
	public static void run(Step step) throws Throwable
	{
		// The lambda cannot assign to a local variable, so the throwable is carried out in a
		// one-element array.
		Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				step.run();
			}
			catch (Throwable t)
			{
				thrown[0] = t;
			}
		});
		// Each empty invokeAndWait returns only once everything queued before it has run. Three
		// rounds also cover tasks queued by those tasks, up to three levels deep.
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(() -> { });
		if (thrown[0] != null)
			throw thrown[0];
	}

	/**
	 * The host example's start with these arguments; returns the Pin Settings window.
	 */
	public static PPSSettingsWindow open(String... args) throws Throwable
	{
		PPSSettingsWindow[] window = new PPSSettingsWindow[1];
		run(() -> window[0] = HostExample.open(args));
		return window[0];
	}

	/**
	 * Chooses from the Function column's combo (column 3), as its popup does when it closes.
	 */
	public static void chooseFunction(int row, String name) throws Throwable
	{
		run(() -> {
			// Row is a view row; column 3 is the Function column. Closing the popup with a null
			// event is what makes PinFunctionTypeCombo apply the choice.
			table().editCellAt(row, 3);
			((JComboBox<?>) table().getEditorComponent()).setSelectedItem(name);
			((PinFunctionTypeCombo) table().getCellEditor()).popupMenuWillBecomeInvisible(null);
		});
	}

	public static PinSettingsTable table()
	{
		return PPSState.getTable();
	}

	/**
	 * The value of the "core" symbol PIN_n_setting.
	 */
	public static Object symbol(int pin, String setting)
	{
		// pin is the 1-based symbol number, so symbol(3, "DIR") reads PA02, which sits in table
		// row 2.
		return Database.get().getComponentManager().getSymbolValue(null, "core", "PIN_" + pin + "_" + setting);
	}

	/**
	 * The first component of that type below root, or null.
	 */
	public static <T extends Component> T find(Container root, Class<T> type)
	{
		for (Component child : root.getComponents())
		{
			if (type.isInstance(child))
				return type.cast(child);
			// Depth first: a child's whole subtree is searched before its next sibling.
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
