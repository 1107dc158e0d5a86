/*
 * Models one signal that pins can be set to. PPSState.addFunction makes a single instance per
 * name, ORs in whether any pin offers it on mux letter B, and counts the pins that offer it. The
 * pin that takes the signal is recorded by lock and cleared by unlock, so getLocked and
 * testAllConstraints report whether the signal is still free. GPIO never records a holder, so any
 * number of pins can take it.
 */
package com.microchip.SAMC2xpinmanager;

/**
 * A signal that pins can be set to, one object per name, shared by every pin that offers it. A
 * signal is held by one pin at a time; GPIO, which every port pin offers, is never held.
 */
public final class PPSFunction
{
	private final String    name;
	private final PPSModule module;
	/**
	 * Set by PPSState.addFunction: analog becomes true once any pin offers the signal on letter B,
	 * and pinCount rises once per offering.
	 */
	boolean                 analog   = false;
	int                     pinCount = 0;
	/**
	 * Null while the signal is free. It holds only one pin, so a second lock on another pin
	 * replaces the first.
	 */
	private PPSPin          _lockPin = null;

	PPSFunction(String name, PPSModule module)
	{
		this.name = name;
		this.module = module;
	}

	public String getName()
	{
		return name;
	}

	public PPSModule getModule()
	{
		return module;
	}

	public boolean isGPIO()
	{
		return name.equals("GPIO");
	}

	/**
	 * True for a signal that mux letter B selects, the analog letter on this family.
	 */
	public boolean getAnalog()
	{
		return analog;
	}

	/**
	 * No signal on this family is kept for the debugger alone: the SWD signals are chosen like any
	 * other, and PPSPin.unlock asks before one is released.
	 */
	public boolean getDebug()
	{
		return false;
	}

	/**
	 * True for a signal offered on more than one pin.
	 */
	public boolean isPPS()
	{
		// For example, EIC_EXTINT0 is offered on both PA00 and PA16, so pinCount is 2 and this
		// returns true.
		return pinCount > 1;
	}

	public void lock(PPSPin pin, int instance, boolean overrideUserSettings)
	{
		if (!isGPIO())
			_lockPin = pin;
	}

	public void unlock()
	{
		_lockPin = null;
	}

	public boolean getLocked()
	{
		return _lockPin != null;
	}

	public PPSPin getLockPin()
	{
		return _lockPin;
	}

	/**
	 * The signal is free to be taken.
	 */
	public boolean testAllConstraints()
	{
		return !getLocked();
	}
}
