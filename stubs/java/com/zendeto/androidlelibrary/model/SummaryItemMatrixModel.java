/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one cell
 * of a cooler's product matrix. */
package com.zendeto.androidlelibrary.model;

/**
 * One cell of a cooler's planogram: its id, position, product, capacity and refill count.
 */
public class SummaryItemMatrixModel {
    public int Id;
    public String Position;
    public String Product;
    public int Capacity;
    public int Refill;
}
