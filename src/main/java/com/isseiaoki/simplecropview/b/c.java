/*
 * Declares c as an interface adding nothing beyond a_2's methods.
 */
package com.isseiaoki.simplecropview.b;

public interface c extends a_2 {}
