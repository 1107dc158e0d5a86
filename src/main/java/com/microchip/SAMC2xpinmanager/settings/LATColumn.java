/*
 * Latch check box: the cell is ticked when the model value is Latch.High. A click finds the pin by
 * the name in model column 1 and switches its latch between High and Low.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.PPSState;

import javax.swing.JTable;

/**
 * The Latch column: a check box, ticked for Latch.High. A click flips the latch of the pin whose
 * ID stands in column 1.
 */
class LATColumn extends CheckBoxColumn {

	LATColumn(JTable table, int column) {
		super(table, column);
	}

	@Override
	boolean isTicked(Object value) {
		return value == PPSPin.Latch.High;
	}

	@Override
	void clicked(int row) {
		// Model column 1 must hold the pin's name as a String, because the pin is found through
		// PPSState.getPin rather than by row index.
		PPSPin pin = PPSState.getPin((String) table.getModel().getValueAt(row, 1));
		pin.setLatch(pin.getLatch() == PPSPin.Latch.High ? PPSPin.Latch.Low : PPSPin.Latch.High);
	}
}
