/*
 * Binds PinComboColumn to the pin's drive strength: each cell shows the selected value, offers
 * getDriveStrengthValues and writes the choice through setDriveStrength.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSPin;

import java.util.List;

import javax.swing.JTable;

/**
 * The Drive Strength column: a combo of the pin's PIN_n_DRVSTR keys.
 */
class DriveStrengthColumn extends PinComboColumn {

	DriveStrengthColumn(JTable table, int column, List<PPSPin> pins) {
		super(table, column, pins, PPSPin::getDriveStrengthSelectedValue, PPSPin::getDriveStrengthValues,
				PPSPin::setDriveStrength);
	}
}
