/*
 * Holds the C2D_MESSAGE permission name as a constant for code references.
 */
package com.galratix.games.touken;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.galratix.games.touken.permission.C2D_MESSAGE";
  }
}
