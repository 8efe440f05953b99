package com.galdero.maindfuapp;

/**
 * Ids of the data-binding variables. Id 0 is "_all"; the others follow the alphabetical order of the
 * variable names, as InnerBrLookup in DataBinderMapperImpl lists them.
 */
public class BR {
  public static final int _all = 0;

  public static final int fWUpdate = 1;

  public static final int message = 2;

  public static final int startDFU = 3;
}
