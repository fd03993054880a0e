/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.zenretro.gplay.magicminecraft.mmorpg;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zenretro.gplay.magicminecraft.mmorpg.permission.C2D_MESSAGE";
  }
}
