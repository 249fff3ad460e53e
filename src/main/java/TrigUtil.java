public class TrigUtil {
    // Arctangent by range reduction and a rational approximation
    public static double atan(double d) {
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        if (d < 0.0d) {
            d = -d;
            i = 1;
        }
        // For |x| > 1 it uses atan(x) = π/2 − atan(1/x).
        if (d > 1.0d) {
            d = 1.0d / d;
            i2 = 1;
        }
        // While x > π/12, it applies atan(x) = π/6 + atan((x√3−1)/(x+√3)). Each step is counted
        // and its π/6 is added back after the approximation.
        while (d > 0.2617993877991494d) {
            i3++;
            d = ((d * 1.7320508075688772d) - 1.0d) * (1.0d / (d + 1.7320508075688772d));
        }
        double d2 = d * d;
        double d3 = (0.55913709d / (d2 + 1.4087812d) + 0.60310579d - d2 * 0.05160454d) * d;
        while (i3 > 0) {
            d3 += 0.5235987755982988d;
            i3--;
        }
        if (i2 != 0) {
            d3 = 1.5707963267948966d - d3;
        }
        if (i != 0) {
            d3 = -d3;
        }
        return d3;
    }

    /**
     * Takes y then x. Returns 0 for (0,0) and ±π/2 when x is 0. Otherwise the result lies in (−π,
     * π].
     */
    public static double atan2(double d, double d2) {
        if (d == 0.0d && d2 == 0.0d) {
            return 0.0d;
        }
        if (d2 > 0.0d) {
            return atan(d / d2);
        }
        if (d2 < 0.0d) {
            if (d < 0.0d) {
                return -(3.141592653589793d - atan(d / d2));
            }
            return 3.141592653589793d - atan((-d) / d2);
        }
        return d < 0.0d ? -1.5707963267948966d : 1.5707963267948966d;
    }
}
