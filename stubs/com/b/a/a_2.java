/*
 * Stand-in for a crash-reporting library's reporting part (shrunk name com.b.a.a_2), handed to
 * a.a.a.a.f.a by OctoApplication.onCreate. Does nothing.
 */
package com.b.a;

public class a_2 {
}
