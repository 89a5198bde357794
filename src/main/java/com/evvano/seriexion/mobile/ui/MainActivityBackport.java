/*
 * Declares an empty final class with no members or behavior.
 */
package com.evvano.seriexion.mobile.ui;

public final class MainActivityBackport {
}
