/*
 * Checks the rules the pins depend on, through the real host: one holder per signal except GPIO,
 * saved symbols claimed in pin order, the SWD release question, and the two pin orders. Each test
 * starts the host afresh through OnSwing.open, with saved symbol values as arguments, and then
 * acts on the Swing thread. Results are read back from the PIN_n symbols, where n is the pin's
 * index + 1.
 */
package com.microchip.SAMC2xpinmanager;

import static com.microchip.SAMC2xpinmanager.OnSwing.symbol;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules that the pins rest on: who holds a signal, the saved configuration, and pin order.
 */
class PPSStateTest
{
	@Test
	void aSignalIsHeldByOnePinAtATime() throws Throwable
	{
		OnSwing.open();
		PPSPin pa00 = PPSState.getPin("PA00");
		PPSPin pa16 = PPSState.getPin("PA16");
		PPSFunction extint0 = PPSState.getFunction("EIC_EXTINT0");
		// Both pins offer EIC_EXTINT0, so only the lock rule, not the device data, can keep one of
		// them from taking it.
		assertTrue(pa00.functions.contains(extint0) && pa16.functions.contains(extint0));

		OnSwing.run(() -> assertTrue(pa00.lock("EIC_EXTINT0", false, PPSPin.UNUSED_INSTANCE, true)));
		assertSame(pa00, extint0.getLockPin());
		// PA16 is refused while PA00 holds the signal, and its symbol PIN_17_FUNCTION_TYPE stays
		// empty.
		OnSwing.run(() -> assertFalse(pa16.lock("EIC_EXTINT0", false, PPSPin.UNUSED_INSTANCE, true)));
		assertEquals("", symbol(17, "FUNCTION_TYPE"));

		// Once PA00 lets go, the signal is free and PA16 can take it.
		OnSwing.run(() -> pa00.unlock(true));
		assertFalse(extint0.getLocked());
		OnSwing.run(() -> assertTrue(pa16.lock("EIC_EXTINT0", false, PPSPin.UNUSED_INSTANCE, true)));
		assertEquals("EIC_EXTINT0", symbol(17, "FUNCTION_TYPE"));
	}

	@Test
	void gpioIsTakenByAnyNumberOfPins() throws Throwable
	{
		OnSwing.open();
		OnSwing.run(() -> {
			for (String name : new String[] { "PA00", "PA01", "PA31" })
				assertTrue(PPSState.getPin(name).lock("GPIO", false, PPSPin.UNUSED_INSTANCE, true));
		});
		// Three pins took GPIO, yet it records no holder. PA31 saved it as PIN_32.
		assertFalse(PPSState.getFunction("GPIO").getLocked());
		assertEquals("GPIO", symbol(32, "FUNCTION_TYPE"));
	}

	@Test
	void aSavedSignalGoesToTheFirstPinThatClaimsIt() throws Throwable
	{
		// Pins 1 and 17 (PA00 and PA16) both save EIC_EXTINT0. PA00 comes first in the pin list,
		// so it keeps the signal and PA16's symbol is cleared.
		OnSwing.open("PIN_1_FUNCTION_TYPE=EIC_EXTINT0", "PIN_17_FUNCTION_TYPE=EIC_EXTINT0");
		assertSame(PPSState.getPin("PA00"), PPSState.getFunction("EIC_EXTINT0").getLockPin());
		// Letter A is the mux letter that selects EIC_EXTINT0 on PA00.
		assertEquals("A", symbol(1, "PERIPHERAL_FUNCTION"));
		assertEquals("", symbol(17, "FUNCTION_TYPE"));
	}

	@Test
	void leavingAnSwdSignalAsksFirst() throws Throwable
	{
		OnSwing.open("PIN_31_FUNCTION_TYPE=TCK/SWDCLK");
		PPSPin pa30 = PPSState.getPin("PA30");
		assertEquals("TCK/SWDCLK", pa30.getLockFunction().getName());
		// The question needs a screen; under test its dialog can't open, and the pin keeps the signal.
		assertThrows(HeadlessException.class, () -> OnSwing.run(() -> pa30.unlock(false)));
		// The failed question left the signal and its symbol in place; only unlock(true) clears
		// them.
		assertEquals("TCK/SWDCLK", symbol(31, "FUNCTION_TYPE"));
		OnSwing.run(() -> pa30.unlock(true));
		assertEquals("", symbol(31, "FUNCTION_TYPE"));
	}

	@Test
	void anEarlierNoToTheSwdQuestionDoesNotBlockALaterChoice() throws Throwable
	{
		OnSwing.open("PIN_31_FUNCTION_TYPE=EIC_EXTINT10");
		// Even with revert left true on PA30 (row 30, PIN_31), a later pick from the combo still
		// takes effect, with SERCOM1_PAD2 selected by letter D.
		PPSState.getPin("PA30").revert = true;
		OnSwing.chooseFunction(30, "SERCOM1_PAD2");
		assertEquals(List.of("SERCOM1_PAD2", "D"), List.of(symbol(31, "FUNCTION_TYPE"), symbol(31, "PERIPHERAL_FUNCTION")));
	}

	@Test
	void pinsSortByNumberOrByPortWithPinsOfNoPortLast() throws Throwable
	{
		OnSwing.open();
		List<PPSPin> pins = new ArrayList<PPSPin>(PPSState.getPins());
		pins.sort(new PPSPin.PortComparator());
		// By port, PA00 to PA31 fill indexes 0 to 25. The six pins of no port follow and are
		// ordered by package number among themselves.
		assertEquals("PA07 PA08", pins.get(7).getName() + " " + pins.get(8).getName());
		assertEquals("PA31", pins.get(25).getName());
		assertEquals(List.of("9", "10", "26", "28", "29", "30"), numbers(pins.subList(26, 32)));

		pins.sort(new PPSPin.PackageComparator());
		// Package order matches device-data order, and VDDANA is package pin 9, at index 8.
		assertEquals(PPSState.getPins(), pins);
		assertEquals("VDDANA", pins.get(8).getName());
		// Two pins with no number in the package rank alike, whichever comes first.
		assertEquals(0, new PPSPin.PackageComparator().compare(new PPSPin(), new PPSPin()));
	}

	private static List<String> numbers(List<PPSPin> pins)
	{
		List<String> numbers = new ArrayList<String>();
		for (PPSPin pin : pins)
			numbers.add(pin.number());
		return numbers;
	}
}
