package com.talrimex.capp.cropcalendar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is built from the app's package, com.talrimex.capp.cropcalendar.
     */
    public static final String C2D_MESSAGE="com.talrimex.capp.cropcalendar.permission.C2D_MESSAGE";
  }
}
