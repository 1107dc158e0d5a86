/*
 * Turns each Easy view column into reads and writes on the pin at a model row. Direction is stored
 * as two flags, Direction and input enable. Pull-up and pull-down share one pull enable and differ
 * only by the latch, so at most one of them ever reads true. The is...Editable methods decide
 * which cells the view lets the user change. Rows index pins directly, so the list must be in the
 * model's row order.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSPin;
import com.microchip.SAMC2xpinmanager.settings.EasyViewTableModel.EasyViewPinDirection;

import java.util.List;

/**
 * Maps the Easy view's columns, by the model's row, onto the port's pin settings: DIR (the
 * direction), INEN (input enable), PULLEN (pull enable) and OUT (the latch), which picks pull-up
 * or pull-down while the pull is enabled.
 */
class EasyViewDataMapper {

	private final List<PPSPin> pins;

	EasyViewDataMapper(List<PPSPin> pins) {
		this.pins = pins;
	}

	String getPinNumber(int row) {
		PPSPin pin = pins.get(row);
		// A pin with a pin_type shows that type with " (INTERNAL)" in place of its package number.
		return pin.getPin_type().isEmpty() ? pin.number() : pin.getPin_type() + " (INTERNAL)";
	}

	String getPinName(int row) {
		return pins.get(row).getName();
	}

	String getDisplayName(int row) {
		return pins.get(row).getTableCustomDisplayName(false);
	}

	/**
	 * The locked function, "Available" for a pin that can take one, or "" for a pin with none.
	 */
	String getFunction(int row) {
		PPSPin pin = pins.get(row);
		if (pin.getLockFunction() != null)
			return pin.getLockFunction().getName();
		// When the potential-function list is empty, the cell is blank.
		return pin.getPotentialFunctions(null, true).isEmpty() ? "" : "Available";
	}

	/**
	 * In: DIR 0, INEN 1. Out: DIR 1, INEN 0. In/Out: DIR 1, INEN 1. High Impedance: DIR 0, INEN 0.
	 */
	String getDirection(int row) {
		PPSPin pin = pins.get(row);
		// For example, Direction Out with input enable off reads "Out", and Direction In with
		// input enable off reads as High Impedance.
		boolean out = pin.getDirection() == PPSPin.Direction.Out;
		if (pin.getInputEnable())
			return (out ? EasyViewPinDirection.In_Out : EasyViewPinDirection.In).getValue();
		return (out ? EasyViewPinDirection.Out : EasyViewPinDirection.High_Impedence).getValue();
	}

	void setDirection(int row, String value) {
		EasyViewPinDirection dir = EasyViewPinDirection.getEnum(value);
		PPSPin pin = pins.get(row);
		// In/Out and Out both set Direction Out; In and High Impedance set Direction In. Input
		// enable is turned on only for In and In/Out.
		boolean out = dir == EasyViewPinDirection.Out || dir == EasyViewPinDirection.In_Out;
		pin.setDirection(out ? PPSPin.Direction.Out : PPSPin.Direction.In);
		pin.setInputEnable(dir == EasyViewPinDirection.In || dir == EasyViewPinDirection.In_Out);
	}

	Boolean getPullUp(int row) {
		return getPull(row, PPSPin.Latch.High);
	}

	Boolean getPullDown(int row) {
		return getPull(row, PPSPin.Latch.Low);
	}

	void setPullUp(int row, Boolean on) {
		setPull(row, on, PPSPin.Latch.High);
	}

	void setPullDown(int row, Boolean on) {
		setPull(row, on, PPSPin.Latch.Low);
	}

	private Boolean getPull(int row, PPSPin.Latch out) {
		PPSPin pin = pins.get(row);
		// Requires both the pull enable and a matching latch. After pull-up on, then pull-down on,
		// the latch is Low, so pull-up reads false and pull-down true.
		return pin.getPullEnable() && pin.getLatch() == out;
	}

	/**
	 * Turning a pull on sets PULLEN and OUT; turning either off clears PULLEN.
	 */
	private void setPull(int row, Boolean on, PPSPin.Latch out) {
		PPSPin pin = pins.get(row);
		// Turning either side off clears the shared enable, which also clears the other side's
		// tick. Turning one on leaves the latch alone only when it is switched off.
		pin.setPullEnable(on);
		if (on)
			pin.setLatch(out);
	}

	/**
	 * Pulls apply only to a pin that is not an output and not analog.
	 */
	boolean isPullUpEditable(int row) {
		PPSPin pin = pins.get(row);
		// An input that is analog, or any output, cannot take a pull. PA02 set to "Out" makes both
		// pull cells read-only.
		return pin.getDirection() == PPSPin.Direction.In && !pin.getAnalog();
	}

	boolean isPullDownEditable(int row) {
		return isPullUpEditable(row);
	}

	/**
	 * The latch applies only to an output.
	 */
	boolean isLatEditable(int row) {
		// The pin's Direction alone decides, so In/Out, which sets Direction Out, also allows the
		// latch.
		return pins.get(row).getDirection() == PPSPin.Direction.Out;
	}

	Boolean getMode(int row) {
		return pins.get(row).getAnalog();
	}

	void setAnalog(int row, boolean on) {
		pins.get(row).setAnalog(on);
	}
}
