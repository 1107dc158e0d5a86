/*
 * Checks the Easy view through the real table: each edit goes through the cell helpers, and the
 * pin's port settings are read back from PIN_3_... symbols, since row 2 is PA02. Editability is
 * checked before and after direction and mode changes, along with how the Mode column takes and
 * frees the analog function. Function-locked pins are checked as well.
 */
package com.microchip.SAMC2xpinmanager.settings;

import static com.microchip.SAMC2xpinmanager.OnSwing.symbol;
import static com.microchip.SAMC2xpinmanager.OnSwing.table;
import static com.microchip.SAMC2xpinmanager.settings.PinSettingsWindowTest.cell;
import static com.microchip.SAMC2xpinmanager.settings.PinSettingsWindowTest.click;
import static com.microchip.SAMC2xpinmanager.settings.PinSettingsWindowTest.setValue;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.SAMC2xpinmanager.OnSwing;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The Easy view's rules: its columns over the port settings DIR, INEN, PULLEN and OUT, and which
 * cells can be edited when. Row 2 is PA02, an analog-capable pin.
 */
class EasyViewRulesTest {

	/**
	 * View column indexes of the Easy view.
	 */
	static final int MODE = 4, DIRECTION = 5, LATCH = 6, PULL_UP = 7, PULL_DOWN = 8;

	@Test
	void directionMapsOntoDirAndInputEnable() throws Throwable {
		OnSwing.open();
		// Each row lists a direction, then the expected DIR and INEN symbol values after choosing
		// it.
		String[][] expected = { { "In", "", "True" }, { "Out", "Out", "" }, { "In/Out", "Out", "True" },
				{ "High Impedance", "", "" } };
		for (String[] dir : expected) {
			setValue(dir[0], 2, DIRECTION);
			assertEquals(List.of(dir[1], dir[2]), List.of(symbol(3, "DIR"), symbol(3, "INEN")));
			assertEquals(dir[0], cell(2, DIRECTION));
		}
	}

	@Test
	void pullUpAndPullDownShareThePullAndPickTheLatch() throws Throwable {
		OnSwing.open();
		// Pull-up sets PULLEN and a High latch. Pull-down then keeps PULLEN but sets the latch
		// Low, which switches the ticks over. Turning pull-down off clears PULLEN.
		setValue(true, 2, PULL_UP);
		assertEquals(List.of("True", "High"), List.of(symbol(3, "PULLEN"), symbol(3, "LAT")));
		assertEquals(List.of(true, false), List.of(cell(2, PULL_UP), cell(2, PULL_DOWN)));
		setValue(true, 2, PULL_DOWN);
		assertEquals(List.of("True", ""), List.of(symbol(3, "PULLEN"), symbol(3, "LAT")));
		assertEquals(List.of(false, true), List.of(cell(2, PULL_UP), cell(2, PULL_DOWN)));
		setValue(false, 2, PULL_DOWN);
		assertEquals("", symbol(3, "PULLEN"));
	}

	@Test
	void latchIsForOutputsAndPullsForDigitalInputs() throws Throwable {
		OnSwing.open();
		// PA02 starts as a digital input, so the latch is locked and both pulls are open.
		assertFalse(table().isCellEditable(2, LATCH));
		assertTrue(table().isCellEditable(2, PULL_UP) && table().isCellEditable(2, PULL_DOWN));

		setValue("Out", 2, DIRECTION);
		assertTrue(table().isCellEditable(2, LATCH));
		assertFalse(table().isCellEditable(2, PULL_UP) || table().isCellEditable(2, PULL_DOWN));
		// Clicking an unticked latch makes it High.
		click(2, LATCH);
		assertEquals("High", symbol(3, "LAT"));

		setValue("In", 2, DIRECTION);
		// Back as an input but now analog, the pulls stay locked.
		click(2, MODE);
		assertFalse(table().isCellEditable(2, PULL_UP) || table().isCellEditable(2, PULL_DOWN));
	}

	@Test
	void modeTakesAndFreesThePinsAnalogFunction() throws Throwable {
		OnSwing.open();
		// Row 0's Mode cell cannot be edited, unlike PA02's.
		assertFalse(table().isCellEditable(0, MODE));
		click(2, MODE);
		// Going analog takes ADC0_AIN0 on letter B, and clicking again frees it, leaving the pin
		// "Available".
		assertEquals(List.of("ANALOG", "ADC0_AIN0", "B"),
				List.of(symbol(3, "MODE"), symbol(3, "FUNCTION_TYPE"), symbol(3, "PERIPHERAL_FUNCTION")));
		assertEquals(true, cell(2, MODE));
		click(2, MODE);
		assertEquals(List.of("", ""), List.of(symbol(3, "MODE"), symbol(3, "FUNCTION_TYPE")));
		assertEquals("Available", cell(2, PinSettingsWindowTest.FUNCTION));
	}

	@Test
	void directionIsLockedForAPeripheralButNotForGpioOrABoardFunction() throws Throwable {
		// Rows 0, 1 and 15 hold EIC_EXTINT0, GPIO and the board function LED0. Only the peripheral
		// signal locks Direction.
		OnSwing.open("PIN_1_FUNCTION_TYPE=EIC_EXTINT0", "PIN_2_FUNCTION_TYPE=GPIO", "PIN_16_FUNCTION_TYPE=LED0");
		assertFalse(table().isCellEditable(0, DIRECTION));
		assertTrue(table().isCellEditable(1, DIRECTION));
		assertTrue(table().isCellEditable(15, DIRECTION));
		assertFalse(table().isCellEditable(2, PinSettingsWindowTest.NAME));
		assertTrue(table().isCellEditable(1, PinSettingsWindowTest.NAME));
	}
}
