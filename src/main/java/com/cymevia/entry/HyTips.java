/*
 * Empty class with no fields or methods.
 */
package com.cymevia.entry;

public class HyTips {
}
