/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.oblatec.accgc.data;

public class Instagram {
}
