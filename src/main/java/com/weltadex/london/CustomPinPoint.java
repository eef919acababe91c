/*
 * Declares an empty public class with no fields or methods.
 */
package com.weltadex.london;

public class CustomPinPoint {

}
