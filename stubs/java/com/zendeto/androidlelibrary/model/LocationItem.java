/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one
 * location (outlet) with its address. */
package com.zendeto.androidlelibrary.model;

/**
 * A location (outlet): its name, address parts and whether it is a key account.
 */
public class LocationItem {
    public String Name;
    public boolean IsKeyAccount;
    public String Street;
    public String Street2;
    public String Street3;
    public String City;
    public String State;
    public String Country;
    public String Zip;
}
