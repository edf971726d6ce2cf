package com.zenlaro.maf.util.planning;

public interface ColumnType {
    /**
     * returns true if the type can be used to create a custom value,
     * not for builtin types
     */
    public boolean isCustomizable();
    
   
    /**
     * returns the value which should be taken as default if 
     * a field with this value gets initialized 
     */
    public String getDefaultValue();
    
    
    /**
     * returns the Unique Name of this Element.
     */
    public String getName();
}
