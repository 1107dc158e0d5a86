/*
 * Binds PinComboColumn to the pin's security mode: each cell shows getSecurityModeSelectedValue,
 * offers getSecurityModeValues and writes the choice through setSecurityMode.
 */
package com.microchip.SAMC2xpinmanager.settings.trustzone;

import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.settings.PinComboColumn;

import java.util.List;

import javax.swing.JTable;

/**
 * The Security Mode column, shown while TrustZone is on: a combo of the pin's
 * PIN_n_IS_NON_SECURE keys.
 */
public class TrustZoneColumn extends PinComboColumn {

	public TrustZoneColumn(JTable table, int column, List<PPSPin> pins) {
		super(table, column, pins, PPSPin::getSecurityModeSelectedValue, PPSPin::getSecurityModeValues,
				PPSPin::setSecurityMode);
	}
}
