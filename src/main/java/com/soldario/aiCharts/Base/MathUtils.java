package com.soldario.aiCharts.Base;

/** Math helper class. */
public final class MathUtils {
  public static final double PIOver2 = 1.5707963267948966;
  public static final double PIAndHalf = 4.71238898038469;
  public static final double PIOver4 = 0.7853981633974483;
  public static final double TwoPI = 6.283185307179586;

  public static double ceilingTo(double x, double val) {
    // Rounds up to a multiple of val, so ceilingTo(7, 5) is 10.
    return Math.ceil(x / val) * val;
  }

  /**
   * Clamp number.
   * 
   * @param v
   *          the v
   * @param min
   *          the min
   * @param max
   *          the max
   * @return the double
   */
  public static double clamp(double v, double min, double max) {
    return v < min ? min : v > max ? max : v;
  }

  /**
   * Clamp number.
   * 
   * @param v
   *          the v
   * @param min
   *          the min
   * @param max
   *          the max
   * @return the int
   */
  public static int clamp(int v, int min, int max) {
    return v < min ? min : v > max ? max : v;
  }

  /**
   * Format value.
   * 
   * @param v
   *          - Value to format.
   * @param sensitivity
   *          - Precision value.
   * @return the double
   */
  public static double coerce(double v, double sensitivity) {
    if(v != 0) {
      // Rounds to one more decimal than the magnitude of sensitivity. With sensitivity 0.01, the
      // factor is 10^3, so 1.23456 becomes 1.235.
      final double log = Math.pow(10, Math.abs(Math.ceil(Math.log10(Math.abs(sensitivity)))) + 1);
      return Math.round(v * log) / log;
    }

    return 0d;
  }

  public static boolean equals(Double v1, double v2) {
    return v1 != null && v1.doubleValue() == v2;
  }

  public static double floorTo(double x, double val) {
    return Math.floor(x / val) * val;
  }

  /**
   * Round number.
   * 
   * @param x
   *          The number to round
   * @return The result
   */
  public static double round(double x, int sens) {
    // Truncates x down to sens+1 significant digits. Example: x=1234, sens=1 gives step 100 and
    // result 1200. x <= 0 gives NaN.
    return MathUtils.floorTo(x, Math.pow(10, Math.floor(Math.log10(x) - sens)));
  }

  /**
   * Solve quadratic equation.
   * 
   * @param a
   *          the a
   * @param b
   *          the b
   * @param c
   *          the c - *variables math representation
   * @param roots
   *          the roots
   * @return count of possible roots:
   *         <ul>
   *         <li>0 - no roots</li>
   *         <li>1 - one root</li>
   *         <li>2 - two roots</li></ul>
   */
  public static int solveQuadratic(double a, double b, double c, double[] roots) {
    // roots must hold at least two slots. A linear equation writes its single root to both slots.
    if(a == 0) { // its a simple line
      if(b != 0) {
        roots[0] = roots[1] = -c / b;
        return 1;
      }
    } else {
      double dis = b * b - 4 * a * c; // discriminant with number of roots

      // A zero discriminant still returns 2, with equal roots. a == 0 with b == 0 returns 0.
      if(dis >= 0) {
        dis = Math.sqrt(dis);

        roots[0] = (-b - dis) / (2 * a);
        roots[1] = (-b + dis) / (2 * a);

        return 2;
      }
    }

    return 0;
  }
}
