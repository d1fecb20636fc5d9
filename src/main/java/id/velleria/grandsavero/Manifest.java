/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package id.velleria.grandsavero;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="id.velleria.grandsavero.permission.C2D_MESSAGE";
  }
}
