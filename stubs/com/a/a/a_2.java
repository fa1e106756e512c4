package com.a.a;

/**
 * Stand-in for the crash-reporting service's kit: it does nothing.
 */
public class a_2 {
}
