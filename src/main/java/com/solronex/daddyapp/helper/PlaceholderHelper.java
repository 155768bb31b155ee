/*
 * Empty final class; it declares no fields or methods at all.
 */
package com.solronex.daddyapp.helper;

public final class PlaceholderHelper {
}
