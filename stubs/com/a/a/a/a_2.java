package com.a.a.a;

/**
 * Stand-in for the crash-reporting service's native kit: it does nothing.
 */
public class a_2 {
}
