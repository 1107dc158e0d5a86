package com.microchip.SAMC2xpinmanager.settings;

import javax.swing.table.TableModel;

public class SettingsTableModelFactory 
{
    private final SettingsTableModelFactory _instance = new SettingsTableModelFactory(); 
    
    /**
     * Private constructor, so no instance can be created from outside this class.
     */
    private SettingsTableModelFactory() { }
    
    public SettingsTableModelFactory getInstance()
    {
        return _instance;
    }
    
    public TableModel getModel(PinSettingsTable.View view)
    {
        return null;
    }
}
