/*
 * Declares the only binding-variable id shown here, _all, as 0.
 */
package com.belmemex.fenlabex.tv;

public class BR {
  public static final int _all = 0;
}
