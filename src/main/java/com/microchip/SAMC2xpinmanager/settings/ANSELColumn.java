package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSPin;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;

/**
 * The Mode column: a check box, ticked while the pin is analog. A click calls the action with the
 * model row as the command, or without an action sets the pin's analog mode itself.
 */
class ANSELColumn extends CheckBoxColumn {

	private final Action action;
	private final List<PPSPin> pins;

	ANSELColumn(JTable table, int column, Action action, List<PPSPin> pins) {
		super(table, column);
		this.action = action;
		this.pins = pins;
	}

	@Override
	void clicked(int row) {
		if (action != null) {
			// The command carries the model row as text, "2" for model row 2, so the action must
			// parse it back into an index into its own pin list.
			action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, "" + row));
		} else {
			// row is already a model row, so pins must be in the model's row order.
			PPSPin pin = pins.get(row);
			pin.setAnalog(!pin.getAnalog());
		}
	}
}
