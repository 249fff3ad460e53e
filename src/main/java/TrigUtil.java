/**
 * Computes the arctangent without a library call, and atan2 builds the full-circle angle on top of
 * it.
 */
public class TrigUtil {
    // Arctangent by range reduction and a rational approximation
    public static double atan(double x) {
        int negative = 0;
        int inverted = 0;
        int steps = 0;
        if (x < 0.0d) {
            x = -x;
            negative = 1;
        }
        if (x > 1.0d) {
            x = 1.0d / x;
            inverted = 1;
        }
        // Applies tan(a - π/6) = (√3x - 1)/(x + √3) until x is at most π/12, counting the steps;
        // each step adds π/6 back later. For x = 1, two steps leave about -0.268, whose arctangent
        // -0.2618 plus 2 × 0.5236 gives 0.7854, which is π/4.
        while (x > 0.2617993877991494d) {
            steps++;
            x = ((x * 1.7320508075688772d) - 1.0d) * (1.0d / (x + 1.7320508075688772d));
        }
        double x2 = x * x;
        double result = (0.55913709d / (x2 + 1.4087812d) + 0.60310579d - x2 * 0.05160454d) * x;
        while (steps > 0) {
            result += 0.5235987755982988d;
            steps--;
        }
        if (inverted != 0) {
            result = 1.5707963267948966d - result;
        }
        if (negative != 0) {
            result = -result;
        }
        return result;
    }

    public static double atan2(double y, double x) {
        if (y == 0.0d && x == 0.0d) {
            return 0.0d;
        }
        if (x > 0.0d) {
            return atan(y / x);
        }
        // For negative x the result is shifted by π, so atan2(1, -1) is π - π/4.
        if (x < 0.0d) {
            if (y < 0.0d) {
                return -(Math.PI - atan(y / x));
            }
            return Math.PI - atan((-y) / x);
        }
        return y < 0.0d ? -1.5707963267948966d : 1.5707963267948966d;
    }
}
