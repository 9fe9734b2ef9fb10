/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package br.com.garvolia.goriderme;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.garvolia.goriderme.permission.C2D_MESSAGE";
  }
}
