/*
 * A single shared factory builds a new table model over PPSState's table on each call, choosing
 * the register or easy layout by view.
 */
package com.microchip.SAMC2xpinmanager.settings;

import com.microchip.SAMC2xpinmanager.PPSState;

import javax.swing.table.TableModel;

public class SettingsTableModelFactory 
{
    private static final SettingsTableModelFactory _instance = new SettingsTableModelFactory(); 
    
    private SettingsTableModelFactory() { }
    
    public static SettingsTableModelFactory getInstance()
    {
        return _instance;
    }
    
    public TableModel getModel(PinSettingsTable.View view)
    {
        // Any other view, including null, gets the easy model.
        if (view == PinSettingsTable.View.REGISTER)
            return new RegisterViewTableModel(PPSState.getTable());
        return new EasyViewTableModel(PPSState.getTable());
    }
}
