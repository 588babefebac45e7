/*
 * Empty abstract class with no members; it cannot be instantiated.
 */
package com.drarenor.traveller.main;

public abstract class PlaceholderTwo {
}
