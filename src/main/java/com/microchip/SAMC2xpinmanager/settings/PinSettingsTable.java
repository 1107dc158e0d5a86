/*
 * A JTable of pins whose model is rebuilt for the current view and then dresses its own columns.
 * The table also builds the Hide and Show port menus, whose items flip a port's hidden flag and
 * rebuild the table. It supplies the visible pins, sorted by package number or by port, for the
 * models to use as rows.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.PPSPort;
import com.microchip.SAMC2xpinmanager.PPSState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The pin settings table. Its model comes from SettingsTableModelFactory for the current view and
 * is made anew on every rebuild. The table registers itself with PPSState as it is made and on
 * every rebuild, so the model is built on the table that is being rebuilt.
 */
public class PinSettingsTable extends JTable {

	public enum View {
		EASY, REGISTER
	}

	/**
	 * setTableView only stores the view; the table does not change until rebuild is called.
	 */
	private View view = View.EASY;

	public PinSettingsTable() {
		rebuild();
	}

	public View getTableView() {
		return view;
	}

	public void setTableView(View view) {
		this.view = view;
	}

	public void rebuild() {
		PPSState.setTable(this);
		// Comes after setTable, so the factory already sees this table through PPSState.
		SettingsTableModel model = (SettingsTableModel) SettingsTableModelFactory.getInstance().getModel(view);
		setModel(model);
		// Must come after setModel: with automatic column creation, setModel replaces the columns,
		// and renderers installed earlier would be lost.
		model.setColumnRenderers();
	}

	/**
	 * Lets go of the model and the pins it holds.
	 */
	public void destroy() {
		// The editor is removed first, so no editor stays attached to the model being dropped.
		removeEditor();
		setModel(new DefaultTableModel());
	}

	/**
	 * A "Hide" menu with an item per port whose pins show, or null when every port is hidden.
	 */
	public JMenu buildHideMenu() {
		return buildPortMenu("Hide", false);
	}

	/**
	 * A "Show" menu with an item per hidden port, or null when none is hidden.
	 */
	public JMenu buildShowMenu() {
		return buildPortMenu("Show", true);
	}

	private JMenu buildPortMenu(String title, final boolean hidden) {
		JMenu menu = new JMenu(title);
		List<PPSPort> ports = new ArrayList<PPSPort>();
		for (PPSPin pin : PPSState.getPins()) {
			// Ports are listed in the order their first pin appears. contains matches the shared
			// PPSPort objects made by PPSState.start.
			if (!ports.contains(pin.port) && pin.port.getHidden() == hidden) {
				ports.add(pin.port);
			}
		}
		for (final PPSPort port : ports) {
			JMenuItem item = new JMenuItem(port.name);
			item.addActionListener(e -> {
				// Flipping the flag and rebuilding gives a fresh model that omits or restores that
				// port's pins.
				port.setHidden(!hidden);
				rebuild();
			});
			menu.add(item);
		}
		return ports.isEmpty() ? null : menu;
	}

	/**
	 * The pins that are not hidden, in pin-number order.
	 */
	public List<PPSPin> getVisiblePinList() {
		return getVisiblePins(new PPSPin.PackageComparator());
	}

	/**
	 * The pins that are not hidden, grouped by port.
	 */
	public List<PPSPin> getVisiblePortList() {
		return getVisiblePins(new PPSPin.PortComparator());
	}

	private List<PPSPin> getVisiblePins(Comparator<PPSPin> order) {
		List<PPSPin> pins = new ArrayList<PPSPin>();
		for (PPSPin pin : PPSState.getPins()) {
			if (!pin.getHidden()) {
				pins.add(pin);
			}
		}
		// Sorts a copy, so PPSState's own list keeps device order.
		pins.sort(order);
		return pins;
	}
}
