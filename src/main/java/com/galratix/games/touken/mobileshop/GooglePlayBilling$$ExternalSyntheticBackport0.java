/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package com.galratix.games.touken.mobileshop;

public final class GooglePlayBilling$$ExternalSyntheticBackport0 {
}
