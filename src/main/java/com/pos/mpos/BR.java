package com.pos.mpos;

/**
 * Ids of the variables the app's data-binding layouts declare (the ids DataBinderMapperImpl and
 * the binding classes use).
 */
public class BR {
  /**
   * _all (0) stands for every variable when a binding refreshes all its properties.
   */
  public static final int _all = 0;

  public static final int colors = 1;
}
