/*
 * Declares an empty public class with no fields or methods.
 */
package org.talratix.octo.utils;

public class PlaceholderStub {

}
