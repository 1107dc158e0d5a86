/*
 * Models one device pin for a pin manager: it holds the pin's candidate functions, its pin numbers
 * per package and its port position, and mirrors its settings into per-pin "core" symbols named
 * PIN_<n>_..., where n is the pin's PPSState index plus one. Assigning a function goes through
 * lock, which sets _lock and _state, calls the function's own lock, writes the FUNCTION_TYPE
 * symbol and rebuilds PPSState; unlock reverses this. Changes made in the symbol tree come back
 * through updateFromTree and updateTree, which queue at most one pending runnable each on the
 * Swing event thread and do nothing in headless mode. The comparators sort pins by package pin
 * number or by port and port bit.
 */
package com.microchip.SAMC2xpinmanager;

import com.microchip.h3.database.ComponentManager;
import com.microchip.h3.database.attribute.KeyValuePairListAttribute;
import com.microchip.h3.database.symbol.ConfigSymbol;
import com.microchip.h3.database.symbol.KeyValueSetSymbol;
import com.microchip.mh3.Core;
import com.microchip.mh3.database.Database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class PPSPin
{	
	
	static long pioAOer = 0;
	static long pioBOer = 0;
	static long pioCOer = 0;
	static long pioDOer = 0;
	static long pioEOer = 0;
	
	static long pioASodr = 0;
	static long pioBSodr = 0;
	static long pioCSodr = 0;
	static long pioDSodr = 0;
	static long pioESodr = 0;

	static long pioAMder = 0;
	static long pioBMder = 0;
	static long pioCMder = 0;
	static long pioDMder = 0;
	static long pioEMder = 0;
	
	static long pioAPuer = 0;
	static long pioBPuer = 0;
	static long pioCPuer = 0;
	static long pioDPuer = 0;
	static long pioEPuer = 0;
	
	static long pioAPpden = 0;
	static long pioBPpden = 0;
	static long pioCPpden = 0;
	static long pioDPpden = 0;
	static long pioEPpden = 0;
	
	static long pioA = 0xFFFFFFFFL;
	static long pioB = 0xFFFFFFFFL;
	static long pioC = 0xFFFFFFFFL;
	static long pioD = 0xFFFFFFFFL;
	static long pioE = 0xFFFFFFFFL;
	
	static long pioAsr1 = 0;
	static long pioBsr1 = 0;
	static long pioCsr1 = 0;
	static long pioDsr1 = 0;
	static long pioEsr1 = 0;
	
	static long pioAsr2 = 0;
	static long pioBsr2 = 0;
	static long pioCsr2 = 0;
	static long pioDsr2 = 0;
	static long pioEsr2 = 0;
	
	static long afecCher0 = 0;
	static long afecCher1 = 0;
	
	static long daccCher = 0;
	
	static long pioA_IER = 0;
	static long pioB_IER = 0;
	static long pioC_IER = 0;
	static long pioD_IER = 0;
	static long pioE_IER = 0;
	
	static long pioA_AIMER = 0;
	static long pioB_AIMER = 0;
	static long pioC_AIMER = 0;
	static long pioD_AIMER = 0;
	static long pioE_AIMER = 0;
	
	static long pioA_ESR = 0;
	static long pioB_ESR = 0;
	static long pioC_ESR = 0;
	static long pioD_ESR = 0;
	static long pioE_ESR = 0;
	
	static long pioA_REHLSR = 0;
	static long pioB_REHLSR = 0;
	static long pioC_REHLSR = 0;
	static long pioD_REHLSR = 0;
	static long pioE_REHLSR = 0;
	
	static long pioA_LSR = 0;
	static long pioB_LSR = 0;
	static long pioC_LSR = 0;
	static long pioD_LSR = 0;
	static long pioE_LSR = 0;
	
	static long pioA_FELLSR = 0;
	static long pioB_FELLSR = 0;
	static long pioC_FELLSR = 0;
	static long pioD_FELLSR = 0;
	static long pioE_FELLSR = 0;
	
	static long sysIO = 0;

	
	public boolean revert=false;
	
	public static enum Direction
	{
		Out, In
	}
	
	public static enum Latch
	{
		High, Low
	}
	public static enum PIO_INT
	{
		Both_Edge, Rising_Edge, Falling_Edge, Low_Level, High_Level
	}
	private boolean _attributesLocked = false;
	private String  name;
	private boolean _tol5v;
	/**
	 * Pin-level state. rebuild sets it from the non-debug functions and lock sets it to LOCKED;
	 * unlock does not change it directly.
	 */
	private State   _state;

	public boolean     _hidden;
	private boolean   _hover;
	/**
	 * True when the last rebuild found at least one debug function among functions.
	 */
	private boolean _debug = false;
	/**
	 * Taken from Database when the pin is built; every per-pin symbol read and write goes through
	 * it.
	 */
	private ComponentManager dB;

	
	public String getPin_type() {
	      return pin_type;
	   }

	public void setPin_type(String pin_type) {
	      this.pin_type = pin_type;
	   }
	
	/**
	 * Maps a package name to this pin's number string in that package; number() and
	 * comparePinNumbers look it up by the current package.
	 */
	public  Map<String, String> pin_map;
	public String pin_type;
	/**
	 * getSharedName returns the first entry of this list, or null when it is empty.
	 */
	public List<String>  function_names;
	/**
	 * Candidate functions in priority order: checkForHigherPriorityPeripheral treats a lower index
	 * as higher priority.
	 */
	public  List<PPSFunction>  functions;
	/**
	 * Instance value passed to lock when the lock comes from the symbol tree and not from a caller
	 * with its own instance.
	 */
	public static int         UNUSED_INSTANCE = -1;
	public PPSPort     port;
	public int               port_pin;
	/**
	 * This code sets LOCKED_DEBUG only as a result of getFunctionState for debug functions; _state
	 * itself is never set to it here.
	 */
	public static enum State {
	   UNAVAILABLE, AVAILABLE, LOCKED, LOCKED_DEBUG};
	/**
	 * The one function assigned to this pin, or null. lock refuses while it is set, so a pin holds
	 * at most one function at a time.
	 */
	private PPSFunction      _lock;
	
	/**
	 * The pin starts AVAILABLE with an empty name until setName and rebuild run. The component
	 * manager must already exist, because it is fetched here.
	 */
	public PPSPin()
	{
		name = "";
		dB =  Database.get().getComponentManager();
		pin_map   = new HashMap<String, String>();
		function_names  = new ArrayList<String>();
		functions = new ArrayList<PPSFunction>();
		

		_hover    = false;
		_hidden   = false;
		_tol5v    = false;

		_state = State.AVAILABLE;
	}
	
	/**
	 * Nulls the collections, so any later call that iterates functions or reads pin_map throws
	 * NullPointerException; the pin must not be used after this.
	 */
	public void destroy()
	{
		pin_map.clear();
		pin_map = null;
		
		pin_type = null;
		

		function_names.clear();
		function_names = null;
		
		functions.clear();
		functions = null;

		port = null;
	}
	
	public void reset()
	{
		// Forced, so no JTAG/SWD confirmation dialog appears.
		unlock(true);
	}
	
	public String getName()
	{
		return name;
	}
	
	void setName(String name)
	{
		this.name = name;
	}
	public boolean get5V()
	{
		return _tol5v;
	}
	
	void set5V(boolean tolerant)
	{
		_tol5v = tolerant;
	}
	
	public String getUserName()
	{
		// The symbol index is one-based: the pin at PPSState index 4 reads PIN_5_FUNCTION_NAME.
		int idx = PPSState.getPinIndex(this) + 1;
		
		return dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_FUNCTION_NAME").toString();
	}
	
	public void setUserName(String name)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		// idx 0 means getPinIndex returned -1, so the pin is not registered and nothing is
		// written.
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		
		Object symVal = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_FUNCTION_NAME");
		String symValStr = Objects.isNull(symVal) ? "" : symVal.toString();
		// Writes only when the value differs, so repeated calls do not create a user value; a null
		// symbol value counts as "".
		if (!symValStr.equals(name))
    		dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_FUNCTION_NAME", name);
	}
	/**
	 * Chooses in order: the user name; then, for a locked pin, the lock function's name; then the
	 * pin name, or "" when pinNameOk is false.
	 */
	public String getDisplayName(boolean pinNameOk)
	{		
		String userName = getUserName();
		if (userName != null && !userName.isEmpty())
		{
			return userName;
		}
		else if (getState() == State.LOCKED && getLockFunction() != null)
		{
			//GPIO functions have associated labels set to the same..mimic that here.
			if (getLockFunction().isGPIO())
			{
				// A GPIO function F on pin P gives "F_P". Storing it as the user name means the
				// next call returns from the first branch.
				setUserName(getLockFunction().getName() + "_" + name);
				return getLockFunction().getName() + "_" + name;
			}
			return getLockFunction().getName();
		}				
		return pinNameOk ? name : "";
	}
	
	/**
	 * Same choice as getDisplayName, except a locked non-GPIO function yields "" in place of its
	 * name.
	 */
	public String getTableCustomDisplayName(boolean pinNameOk)
	{		
		
		String userName = getUserName();
		if (userName != null && !userName.isEmpty())
		{
			return userName;
		}
		else if (getState() == State.LOCKED && getLockFunction() != null)
		{
			//GPIO functions have associated labels set to the same..mimic that here.
			if (getLockFunction().isGPIO())
			{
				setUserName(getLockFunction().getName() + "_" + name);
				return getLockFunction().getName() + "_" + name;
			}
			return "";
		}				
		return pinNameOk ? name : "";
	}
	
	public boolean getDebug()
	{
		return _debug;
	}
	
	public void resetToDefaultSettings()
	{
		setUserName("");
		// unlock(false) may show the JTAG/SWD dialog; the defaults below are written whatever the
		// answer.
		unlock(false);
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0)
			return;
		
		dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_FUNCTION_TYPE", "");
		setDirection(Direction.In);
		setLatch(Latch.Low);
		// Analog mode defaults to on exactly when the pin has an analog-capable function.
		setAnalog(getAnalogCapable());
		setPullEnable(false);
		setInputEnable(false);
		
		//Clear user values from reset restore of symbols
		clearUserValueFromSymbol("PIN_" + String.valueOf(idx) + "_FUNCTION_NAME");
		// These run after the default writes above, which themselves set user values, so the
		// symbols are left with no user value at all.
		clearUserValueFromSymbol("PIN_" + String.valueOf(idx) + "_FUNCTION_TYPE");
		clearUserValueFromSymbol("PIN_" + String.valueOf(idx) + "_DIR");
		clearUserValueFromSymbol("PIN_" + String.valueOf(idx) + "_LAT");
		clearUserValueFromSymbol("PIN_" + String.valueOf(idx) + "_MODE");
		clearUserValueFromSymbol("PIN_" + String.valueOf(idx) + "_PULLEN");
		clearUserValueFromSymbol("PIN_" + String.valueOf(idx) + "_INEN");
	}
	
	/**
	 * A symbol that does not exist is skipped without error.
	 */
	private void clearUserValueFromSymbol(String symName)
	{
		ConfigSymbol sym = dB.<ConfigSymbol>getSymbolByID(null, "core", symName);
		if (Objects.nonNull(sym))
		{
			sym.clearUserValue();
		}
	}

	/**
	 * Splits functions into debug and non-debug; the non-debug list is used only to test for
	 * emptiness.
	 */
	public void rebuild()
	{
	   List<PPSFunction> funcs = new ArrayList<PPSFunction>();
	   Iterator<PPSFunction>     itr = functions.iterator();
	   _debug = false;
	   while (itr.hasNext())
	   {
	      PPSFunction func = itr.next();
	      if (!func.getDebug())
	      {
	         funcs.add(func);
	      }
	      else
	      {
	         _debug = true;
	      }
	   }
	   
	   if (funcs.isEmpty())
	   {
	      // A pin with only debug functions cannot keep a lock, so it is force-unlocked before
	      // being marked UNAVAILABLE.
	      if (_lock != null)
	         unlock(true);
	      _state = State.UNAVAILABLE;
	   }
	   else
	   {
	      if (_lock != null)
	         _state = State.LOCKED;
	      else
	         _state = State.AVAILABLE;
	   }
	}
	
	/**
	 * Applies a queued tree update on the Swing thread, unless the update was cancelled.
	 */
	private class UpdateRunnable implements Runnable
	{
	   public void run()
	   {
	      // lock and unlock null _updateRunnable, so an update queued before them is dropped and
	      // cannot overwrite the new assignment.
	      if (_updateRunnable == null) return;
	      _updateFromTree();
	      _updateRunnable = null;
	   }
	}
	private UpdateRunnable _updateRunnable = null;

	/**
	 * Coalesces requests: while one update is pending, further calls are ignored until the
	 * runnable has run.
	 */
	public void updateFromTree()
	{
	   //Ignore for headless
	   if (Core.getInstance().getType() == Core.Type.Headless)
	      return;
	   
	   if (_updateRunnable != null) return;
	   _updateRunnable = new UpdateRunnable();
	   SwingUtilities.invokeLater(_updateRunnable);
	}
	
	/**
	 * Reads the FUNCTION_TYPE symbol and brings _lock in line with it: an empty value unlocks; a
	 * different name relocks to that function; an unknown function, or one this pin does not
	 * offer, unlocks and queues a write-back.
	 */
	void _updateFromTree()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPinCount())
			return;
		
		//If no functions available, dont even try
		if (functions == null || functions.isEmpty()) 
			return;
		
		String lockFunction = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_FUNCTION_TYPE").toString();
		if (lockFunction == null)
			return;
		
		if (lockFunction.trim().isEmpty())
		{
			if (_lock != null)
		         unlock(true);
			
		}
		else 
		{
			// Relocks only when the name differs, so an unchanged symbol causes no unlock/lock
			// cycle.
			if (_lock == null || (_lock != null && _lock.getName().equals(lockFunction) == false))
			{
				PPSFunction func = PPSState.getFunction(lockFunction);
		         if (func == null || functions.contains(func) == false)
		         {
		            // With _lock now null, the queued updateTree writes "" back, replacing the
		            // unusable name in the symbol.
		            unlock(true);
		            updateTree();
		         }
		         else
		         {
		            unlock(true);
		            // Not permanent and without overriding user settings, so lock still rejects a
		            // function that is already locked elsewhere.
		            lock(func, false, PPSPin.UNUSED_INSTANCE, false);
		         }
			}
		}
		// Runs even if the lock attempt above was rejected.
		if(!lockFunction.isEmpty()) 
		{
			setPIOFuncValue(lockFunction);
		}
	}
	
	/**
	 * Clears the field before the work runs, unlike UpdateRunnable, so a call to updateTree made
	 * during updateTreeNow can queue a new write.
	 */
	private class UpdateTreeRunnable implements Runnable
	{
	   public void run()
	   {
	      if (_updateTreeRunnable == null) return;
	      _updateTreeRunnable = null;
	      updateTreeNow();
	   }
	}
	private UpdateTreeRunnable _updateTreeRunnable = null;

	public void updateTree()
	{
	   //Ignore for headless
	   if (Core.getInstance().getType() == Core.Type.Headless)
	      return;
	   
	   if (_updateTreeRunnable != null) return;
	   _updateTreeRunnable = new UpdateTreeRunnable();
	   SwingUtilities.invokeLater(_updateTreeRunnable);
	}
	
	/**
	 * Writes the lock name, or "" when unlocked, into FUNCTION_TYPE at once, on the calling
	 * thread.
	 */
	public void updateTreeNow()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		if (_lock != null)
         fnSetFunctionTypeSymbol(idx, _lock.getName());
		else
			fnSetFunctionTypeSymbol(idx, "");
	}
	
	/**
	 * Writes only on change, so an equal value leaves the symbol without a new user value; a null
	 * current value counts as "".
	 */
	public void fnSetFunctionTypeSymbol(int idx, String szNewValue)
	{
		Object symVal = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_FUNCTION_TYPE");
		String symValStr = Objects.isNull(symVal) ? "" : symVal.toString();
		if (!symValStr.equals(szNewValue))
    		dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_FUNCTION_TYPE", szNewValue);
	}
	
	public String number(String pkg)
	{
		return pin_map.get(pkg);
	}
	
	public String number()
	{
		// Returns null when the pin has no number in the current package.
		return pin_map.get(PPSState.getPackage());
	}
	
	/**
	 * Returns the first analog function in list order, or null.
	 */
	public PPSFunction getAnalogFunction()
	{
		Iterator<PPSFunction> itr = functions.iterator();
		while (itr.hasNext()) 
		{
			PPSFunction func = itr.next();
			if (func.getAnalog())
				return func;
		}
		
		return null;
	}
	
	public String getAnalogChannel()
	{
		String     ch   = null;
		PPSFunction func = getAnalogFunction();
		if (func != null)
			ch = func.getName().substring(2);
		return ch;
	}
	
	public PPSFunction getCNFunction()
	{
		Iterator<PPSFunction> itr = functions.iterator();
		while (itr.hasNext()) 
		{
			PPSFunction func = itr.next();
			// The whole name must be CN followed by digits, so "CN12" matches and gives channel
			// "12", while "CN" or "CN1A" do not.
			if (func.getName().matches("^CN[0-9]+"))
				return func;
		}
		
		return null;
	}
	
	public String getCNChannel()
	{
		String ch   = null;
		PPSFunction func = getCNFunction();
		if (func != null)
			ch = func.getName().substring(2);
		return ch;
	}
	
	public boolean getAnalogCapable()
	{
	   Iterator<PPSFunction> itr = functions.iterator();
      while (itr.hasNext()) 
      {
         PPSFunction func = itr.next();
         if (func.getAnalog())
            return true;
      }
      
      return false;
	}
	
	/**
	 * A pin reads as analog only when it is analog-capable and its MODE symbol is non-empty; an
	 * unregistered pin reads false.
	 */
	public boolean getAnalog()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return false;
		if (getAnalogCapable())
		{
			String val  = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_MODE").toString();
			if(val.equals(""))
			{
				return false;
			}
			else
			{
				return true;
			}
		}	
		else
			return false;
	}

	public void setAnalog(boolean b)
	{	
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		if (b)
		{
			// Analog is stored as "ANALOG" and digital as "", matching the empty check in
			// getAnalog.
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_MODE", "ANALOG");
		}
		else
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_MODE", "");
		}
	}
	
	public Direction getDirection()
	{
		String val;
		
		int idx = PPSState.getPinIndex(this) + 1;		
		val = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_DIR").toString();
		// Any value other than "Out", including "", reads as In.
		if (val.equals("Out"))
		{
			return Direction.Out;
		}
			return Direction.In;
			 
	}

	public void setDirection(Direction dir)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		if (dir == Direction.In)
		{
			// In is stored as "", which getDirection reads back as In.
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_DIR", "");
		}
		else
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_DIR",Direction.Out.toString());
		}
		
	}
	
	public Latch getLatch()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		String val = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_LAT").toString();
		// Only "High" counts as high; "" and any other value read as Low.
		if (val.equals("High"))
		{
			return Latch.High;
		}
		else
		{
			return Latch.Low;
		}	
	}
	
	public void setLatch(Latch l)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		if (l == Latch.High)
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_LAT", Latch.High.toString());
		}	
		else
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_LAT", "");
		}
	}

	public boolean getChangeNotification()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		String val = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_CN").toString();
		// Exact-case match on "True", unlike the pull and input-enable getters, which ignore case.
		return val.equals("True");
	}


	public void setChangeNotification(boolean b)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		
		if (b)
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_CN", "True");
		}
		else
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_CN", "");
		}
		
	}
	
	public boolean getPullEnable()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		String val = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_PULLEN").toString();
		return val.equalsIgnoreCase("True");
	}
	
	public void setPullEnable(boolean b)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		if (b)
		{
			// Enabled is stored as "True" and disabled as "", which getPullEnable reads as false.
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_PULLEN", "True");
		}
		else
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_PULLEN", "");
		}
	}
	
	public String getDriveStrengthSelectedValue()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		// The drive-strength symbol is a key/value set whose value is the index of the selected
		// entry.
		return this.getKeyValueSymbolSelectedValue("PIN_" + String.valueOf(idx) + "_DRVSTR");
	}

	public List<String> getDriveStrengthValues()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		return this.getKeyValueSymbolValues("PIN_" + String.valueOf(idx) + "_DRVSTR");
	}
	
	public void setDriveStrength(String value)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		this.setKeyValueSymbolSelectedValue("PIN_" + String.valueOf(idx) + "_DRVSTR", value);
	}
	
	private String getKeyValueSymbolSelectedValue(String symbolID)
	{
		KeyValueSetSymbol  symbol = dB.getSymbolByID(null, "core", symbolID);
		// The symbol value must be an Integer index into the values list; a missing symbol or an
		// out-of-range index throws.
		KeyValuePairListAttribute.KeyValuePair k = symbol.getValues().get((Integer) symbol.getValue());
		return k.key;
		
	}
	
	
	/**
	 * Returns the keys in list order, whatever the symbol's display mode.
	 */
	private List<String> getKeyValueSymbolValues(String symbolID)
	{
		KeyValueSetSymbol  symbol = dB.getSymbolByID(null, "core", symbolID);
		
		List<KeyValuePairListAttribute.KeyValuePair> l = symbol.getValues();
		ArrayList<String> names = new ArrayList<String>();
		for (KeyValuePairListAttribute.KeyValuePair k : l)
		{
			names.add(k.key);
		}			
		return names;		
	}
	
	private void setKeyValueSymbolSelectedValue(String symbolID, Object value)
	{
		KeyValueSetSymbol  symbol = dB.getSymbolByID(null, "core", symbolID);
		// The index comes from getSelectedIndex, so a value that matches no entry passes -1 on as
		// the user value.
		symbol.setUserValue(getSelectedIndex(value, symbol));
		
	}

	
	public String getSecurityModeSelectedValue()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		return this.getKeyValueSymbolSelectedValue("PIN_" + String.valueOf(idx) + "_IS_NON_SECURE");
	}
	
	
	public List<String> getSecurityModeValues()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		return this.getKeyValueSymbolValues("PIN_" + String.valueOf(idx) + "_IS_NON_SECURE");
	}
	
	
	
	public void setSecurityMode(String value)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		this.setKeyValueSymbolSelectedValue("PIN_" + String.valueOf(idx) + "_IS_NON_SECURE", value);
	}
	
	/**
	 * Compares anItem.toString() with the key, value or description according to the display mode
	 * and returns the first match; an empty list gives -1 without checking the mode, while an
	 * unsupported mode throws on the first entry.
	 */
	public  int getSelectedIndex(Object anItem, KeyValueSetSymbol symbol)
	{
		List<KeyValuePairListAttribute.KeyValuePair> l = symbol.getValues();
		for (KeyValuePairListAttribute.KeyValuePair k : l)
		{
			switch(symbol.getDisplayMode())
			{
				case Key:
					if (k.key.equals(anItem.toString()))
						return l.indexOf(k);
					break;
				case Value:
					if (k.value.equals(anItem.toString()))
						return l.indexOf(k);
					break;
				case Description:
					if (k.description.equals(anItem.toString()))
						return l.indexOf(k);
					break;
	
				default:
					throw new IllegalArgumentException("showItemType " + symbol.getDisplayMode().name() + " is not supported");
			}
		}
		return -1;
	}
	
	
	public boolean getInputEnable()
	{
		int idx = PPSState.getPinIndex(this) + 1;
		String val = dB.getSymbolValue(null, "core", "PIN_" + String.valueOf(idx) + "_INEN").toString();
		return val.equalsIgnoreCase("True");
	}
	
	public void setInputEnable(boolean b)
	{
		int idx = PPSState.getPinIndex(this) + 1;
		
		// Bounds the index by getPinCount, whereas the other setters use the size of getPins().
		if (idx == 0 || idx > PPSState.getPinCount())
			return;
		if (b)
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_INEN", "True");
		}
		else
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_INEN", "");
		}
		
	}
	
	//Writes the peripheral function symbol for the selected function
	public void setPIOFuncValue(String name)
	{
		String pioValue = "";

		Map<String, String> funcValueMap;
		// The map is keyed by this pin's own name; the name parameter shadows the field, so
		// this.name is needed here.
		funcValueMap = PPSState.getFuncValueMap(this.name);
		
		 // Takes the first entry, in the map's iteration order, whose value contains name as a
		 // substring.
		 for (Map.Entry<String, String> ent : funcValueMap.entrySet()) {
	            
	            if (ent.getValue().contains(name)) 
	            {
	                // store the matching key
	            	pioValue = ent.getKey();
	                // Break out of loop
	                break;
	            }
	        }
		int idx = PPSState.getPinIndex(this) + 1;
		if (idx == 0 || idx > PPSState.getPins().size())
			return;
		
		//X marks an alternate function
		if (pioValue.equals("X"))
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_PERIPHERAL_FUNCTION", "Alternate");
			
		}
		else if (pioValue.equals(""))
		{
			if (name.equals("Available"))
				dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_PERIPHERAL_FUNCTION", "");
			else
				dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_PERIPHERAL_FUNCTION", name);
		}
		else
		{
			dB.setSymbolUserValue(null, "core", "PIN_" + String.valueOf(idx) + "_PERIPHERAL_FUNCTION", pioValue);
		}
		
		// Ends by syncing FUNCTION_TYPE with the current lock, so unlock's call with "Available"
		// also writes "" there.
		if (_lock != null)
			fnSetFunctionTypeSymbol(idx, _lock.getName());
		else
			fnSetFunctionTypeSymbol(idx, "");	
	}
	
	
	
	public boolean getHidden()
	{
	   // A hidden port hides all its pins, whatever _hidden says.
	   if (port != null && port.getHidden())
	      return true;
	   return _hidden;
	}
	
	public PPSPin.State getState()
	{
		return _state;
	}
	
	public String getSharedName()
	{
		Iterator<String> itr = function_names.iterator();
		if (itr.hasNext())
			return itr.next();
		else
			return null;
	}
	
	public boolean lock(String name, boolean permanent, int instance, boolean overrideUserSettings)
	{
		// Locks the first function whose name matches exactly; false if none does or if that lock
		// is rejected.
		Iterator<PPSFunction>     itr = functions.iterator();
		while (itr.hasNext()) 
		{
			PPSFunction func = itr.next();
			if (func.getName().equals(name))
				return lock(func, permanent, instance, overrideUserSettings);
		}
		return false;
	}
	
	/**
	 * Checks run in order: null, debug, already locked, not offered by this pin, already locked
	 * elsewhere without a permanent request. Each rejection returns false and changes nothing.
	 */
	public boolean lock(PPSFunction func, boolean permanent, int instance, boolean overrideUserSettings)
	{
	   if (func == null)
	      return false;

	   //Don't let the user set debugging pins
      if (func.getDebug()) 
      {
         return false;
      }
		
	   //If already locked, then just ignore
	   if (_lock != null) 
	      return false;
	   
	   //Only allow this pin to use the function if assigned to us
	   if (functions.contains(func) == false) 
	      return false;
	   
	   //If previously locked permanently, and this is not a permanent one, then reject
	   if (func.getLocked() && !permanent) 
	      return false;
		
		// Only after every check passes are the state, the lock field and the function's own lock
		// set.
		_state = State.LOCKED;
		_lock  = func;
		func.lock(this, instance, overrideUserSettings);
		
		// Cancels a queued tree update, so a stale FUNCTION_TYPE read cannot undo this lock.
		_updateRunnable = null;
		// Writes the symbol at once, and before PPSState.rebuild, so the rebuild sees the new
		// value.
		updateTreeNow();
		
		PPSState.rebuild();
		return true;
	}
	
	/**
	 * With force false and a JTAG/SWD function locked here (TMS/SWDIO, TDO/TRACESWO, TCK/SWDCLK,
	 * ERASE or TDI), the user must confirm first. Answering No keeps the lock and sets revert for
	 * the caller to read; each call clears it first, so it tells of this call's answer alone.
	 */
	public void unlock(boolean force)
	{
		revert = false;
		if (_lock == null)
			return;
		
		String message;
		message = name + " is assigned to " + _lock.getName() + " for dubugging.\nYou will not be able to debug with SWD or JTAG. Do you want to continue?";
		// TDI is JTAG-only, so its warning mentions only JTAG.
		if ((_lock.getName().equals("TDI")))
		{
			message = name + " is assigned to " + _lock.getName() + " for dubugging.\nYou will not be able to debug with JTAG. Do you want to continue?";
		}
		
		// force skips the dialog, and locks to any function not named here are released without
		// asking.
		if((force == false) && ((_lock.getName().equals("TMS/SWDIO")) || (_lock.getName().equals("TDO/TRACESWO")) || (_lock.getName().equals("TCK/SWDCLK")) || (_lock.getName().equals("ERASE")) || (_lock.getName().equals("TDI"))))
		{
			int value = JOptionPane.showConfirmDialog (SwingUtilities.getWindowAncestor(PPSState.getDiagram()), message,"JTAG/SWD",JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Only NO_OPTION keeps the lock; closing the dialog returns CLOSED_OPTION, and the
			// lock is then released.
			if (value == JOptionPane.NO_OPTION)
		    {	
				revert=true;
		        return;
		    }

		}
		
		// The function is released before _lock is cleared, and the symbols are written only
		// after, so setPIOFuncValue sees no lock and writes an empty FUNCTION_TYPE.
		_lock.unlock();
		_lock = null;
		setPIOFuncValue("Available");
		setUserName("");
		
		// Drops any queued tree update, as lock does.
		_updateRunnable = null;
		PPSState.rebuild();
	}
	
	public PPSFunction getLockFunction()
	{
		return _lock;
	}
	
	public boolean hovering()
	{
		return _hover;
	}
	public void hover(boolean b)
	{
		// Each change triggers a repaint of the whole PPSState view.
		_hover = b;
		PPSState.repaint();
	}
	
	/**
	 * Keeps list order and drops mask by identity; a null mask drops nothing, and ignoreDebug also
	 * drops debug functions.
	 */
	public List<PPSFunction> getPotentialFunctions(PPSFunction mask, boolean ignoreDebug)
	{
	   List<PPSFunction> funcs = new ArrayList<PPSFunction>();
	   Iterator<PPSFunction> itr = functions.iterator();
	   while (itr.hasNext())
	   {
	      PPSFunction func = itr.next();
	      if (func != mask && !(ignoreDebug && func.getDebug()))
	      {
	         funcs.add(func);
	      }
	   }
	   return funcs;
	}
	
	/**
	 * Debug functions are always left out; functions already locked are left out unless
	 * includeLocked is true.
	 */
	public List<PPSFunction> getAvailableFunctions(boolean includeLocked)
	{
		List<PPSFunction> funcs = new ArrayList<PPSFunction>();
		
		Iterator<PPSFunction> itr = functions.iterator();
		while (itr.hasNext()) {
			PPSFunction func = itr.next();
			if (!(includeLocked == false && func.getLocked()) && !func.getDebug()) {
				funcs.add(func);
			}
		}
		return funcs;
	}
	
	//compares depending on mode
	public int compareTo(PPSPin p, PPSState.PinOrderMode mode) 
	{
		// PINS orders by package pin number. PORTS orders by port, then by port_pin, except that
		// pins of the None port fall back to package pin number. Any other mode makes all pins
		// equal.
		if(mode == PPSState.PinOrderMode.PINS)
		{
			return comparePinNumbers(this, p);
		}
		else if(mode == PPSState.PinOrderMode.PORTS)
		{
			int res = port.compareTo(p.port);
			if (res != 0)
				return res;
			if (port.name.equals(PPSPort.None))
				return comparePinNumbers(this, p);
			if (port_pin < p.port_pin)
				return -1;
			if (p.port_pin < port_pin)
				return 1;
			return 0;
		}
		else
			return 0;
	}
	
	private static int comparePinNumbers(PPSPin p1, PPSPin p2)
	{
		// Pins with a number in the current package sort before those without; two pins without
		// numbers are equal, and a null pin sorts after.
		String pkg = PPSState.getPackage();

		if ( p1!=null && p2!=null)
		{ 
			if(p1.pin_map.containsKey(pkg) == false && p2.pin_map.containsKey(pkg) == true)
			{
				return 1;
			}
			else if(p1.pin_map.containsKey(pkg) == true && p2.pin_map.containsKey(pkg) == false)
			{
				return -1;
			}
			else if(p1.pin_map.containsKey(pkg) == false && p2.pin_map.containsKey(pkg) == false)
				return 0;
			
			String s1 = p1.pin_map.get(pkg);
			String s2 = p2.pin_map.get(pkg);

			// Only s1 is tested for being all digits; s2 is then parsed as an integer too, so two
			// numeric pins compare by value: "9" before "10".
			if (s1.replaceAll("[0-9]"," ").trim().isEmpty())
			{
				int i1 = 0;
				int i2 = 0;
				// get the numbers out
				try
				{
					i1 = Integer.parseInt(s1);
					i2 = Integer.parseInt(s2);
				}
				catch (Exception ex)
				{
					// keep what was parsed so far
				}
				if (i1 < i2)
					return -1;
				if (i1 > i2)
					return 1;
			}
			else
			{
				// get the letters out
				String v1 = s1.replaceAll("[0-9]"," ").trim();
				String v2 = s2.replaceAll("[0-9]"," ").trim();
				int res = v1.compareTo(v2);
				if (res < 0)
					return -1;
				if (res > 0)
					return 1;
				// get the numbers out
				v1 = s1.replaceAll("[a-zA-Z]"," ").trim();
				v2 = s2.replaceAll("[a-zA-Z]"," ").trim();
				int i1 = 0;
				int i2 = 0;
				try
				{
					i1 = Integer.parseInt(v1);
					i2 = Integer.parseInt(v2);
				}
				catch (Exception ex)
				{
					// keep what was parsed so far
				}
				if (i1 < i2)
					return -1;
				if (i1 > i2)
					return 1;
			}
		}
		else
			return 1;
		return 0;
	}
	
	public static class PinComparator implements Comparator<PPSPin>
	{
		/**
		 * Reads the pin order mode at each comparison, so the mode must not change while a sort
		 * runs.
		 */
		public int compare(PPSPin p1, PPSPin p2) 
		{
	      return p1.compareTo(p2, PPSState.getPinOrderMode());
		}
	}
	
	public static class PackageComparator implements Comparator<PPSPin>
   {
      public int compare(PPSPin p1, PPSPin p2) 
      {
         // Always by package pin number, whatever the current mode.
         return p1.compareTo(p2, PPSState.PinOrderMode.PINS);
      }
   }
	
	public static class PortComparator implements Comparator<PPSPin>
   {
      public int compare(PPSPin p1, PPSPin p2) 
      {
         // Always by port and port bit, whatever the current mode.
         return p1.compareTo(p2, PPSState.PinOrderMode.PORTS);
      }
   }
	
	/**
	 * True in AVAILABLE and LOCKED.
	 */
	public boolean canSelect()
	{
	   return _state != State.UNAVAILABLE;
	}
	
	/**
	 * Debug functions and functions this pin does not offer are never selectable. An AVAILABLE pin
	 * refuses a function locked elsewhere; a LOCKED pin accepts only its own lock; an UNAVAILABLE
	 * pin accepts nothing.
	 */
	public boolean canSelect(PPSFunction func)
	{
	   if (functions.contains(func) == false) 
	      return false;
	   
	   //Even if we have other pins, no need for debug functions in state machine
	   if (func.getDebug()) 
	      return false;
	   
	   if (_state == State.AVAILABLE)
	   {
	      if (func.getLocked() && _lock != func) 
	         return false;
	      return true;
	   }
	   else if (_state == State.UNAVAILABLE)
	   {
	      return false;
	   }
	   else if (_state == State.LOCKED)
	   {
	      return _lock == func;
	   }
	   
	   return true;
	}
	
	/**
	 * Answers for one function from this pin's view: UNAVAILABLE if not offered, LOCKED_DEBUG for
	 * any debug function, otherwise it follows _state.
	 */
	public State getFunctionState(PPSFunction func)
	{
	   if (func == null || functions.contains(func) == false) 
	      return State.UNAVAILABLE;

	   //If the function is debug, for the purposes of this state machine, always report locked
	   if (func.getDebug()) 
	      return State.LOCKED_DEBUG;
	   
	   if (_state == State.UNAVAILABLE)
      {
         return State.UNAVAILABLE;
      }
	   else if (_state == State.AVAILABLE)
      {
	      if (func.isPPS())
	      {
	         //If it is locked, only allow when we are the lock
	         if (func.getLocked() && func.getLockPin() != this) 
	            return State.UNAVAILABLE;
	         return State.AVAILABLE;
	      }
	      return State.AVAILABLE;
      }
      else if (_state == State.LOCKED)
      {
         //If we ask about our own function, then it is considered locked
         if (func == _lock)
            return State.LOCKED;

         //Other PPS functions are unavailable while this pin is locked
         if (func.isPPS())
            return State.UNAVAILABLE;
      }
	   
	   //If I have no more free functions, and he is not me, then report unavailable
      return State.UNAVAILABLE;
	}
	
	/**
	 * With a lock held, scans the functions that come before it in the non-debug list, which have
	 * higher priority, and returns the first whose constraints all pass; otherwise returns null.
	 */
	PPSFunction checkForHigherPriorityPeripheral()
	{
	   //If we are not locked, ignore
	   if (_lock == null) return null;
	   
	   List<PPSFunction> funcs = getPotentialFunctions(null, true);
	   // A lock missing from this list gives -1, so the loop below never runs and the result is
	   // null.
	   int currentIdx = funcs.indexOf(_lock);
	   int enabledIdx = -1;
	   if (currentIdx == funcs.size() - 1)
	      return null;
	   
	   for (int i=0; i<currentIdx; i++)
	   {
	      PPSFunction func = funcs.get(i);
	      // Stops at the first function that passes, so the earliest index wins: with the list [A,
	      // B, C] and C locked, A is returned if A passes, even when B also passes.
	      if (func.testAllConstraints()) 
	      {
	         //We have a higher priority function that can be enabled
	         enabledIdx = i;
	         break;
	      }
	   }
	   
	   if (enabledIdx == -1) 
	      return null;
	   
	   return funcs.get(enabledIdx);
	}
}
