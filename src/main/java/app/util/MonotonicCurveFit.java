/*
 * Interpolates sampled points with piecewise cubic Hermite segments, one curve per column of y,
 * with tangents limited so that no segment overshoots its endpoints. The constructor turns secant
 * slopes into knot tangents and then scales them down interval by interval. getPos evaluates the
 * cubic on the segment that contains t, and getSlope evaluates its derivative. Outside the knot
 * range, when clampEnds is set, getPos extends the curve along the end slope; otherwise it holds
 * the end value. parse reads a parenthesized list of numbers, and ofSamples spaces them evenly
 * over [0, 1] and adds shifted copies on both sides.
 */
package app.util;

import androidx.constraintlayout.core.motion.utils.CurveFit;

import java.util.Arrays;

public class MonotonicCurveFit extends CurveFit {

    private static final String LABEL = "MonotonicCurveFit";
    private double[] knots;

    private double[][] values;
    private double[][] slopes;
    /**
     * A scratch buffer that the array overloads of getPos reuse on each call, so one instance
     * should not be evaluated from several threads at once.
     */
    double[] tempDerivs;
    private boolean clampEnds = true;

    /**
     * Requires at least two strictly increasing times and rows of equal length. For example, times
     * {0, 1, 2} and y {0, 1, 3} give secants 1 and 2 and tangents 1, 1.5 and 2.
     */
    public MonotonicCurveFit(double[] times, double[][] y) {
        int n = times.length;
        int dim = y[0].length;

        tempDerivs = new double[dim];

        double[][] slope = new double[n - 1][dim];
        double[][] tangents = new double[n][dim];

        for (int d = 0; d < dim; d++) {
            for (int i = 0; i < n - 1; i++) {
                double h = times[i + 1] - times[i];
                slope[i][d] = (y[i + 1][d] - y[i][d]) / h;

                if (i == 0) {
                    tangents[i][d] = slope[i][d];
                } else {
                    tangents[i][d] = (slope[i - 1][d] + slope[i][d]) * 0.5;
                }
            }
            // The last knot takes the last secant, just as the first knot took the first.
            tangents[n - 1][d] = slope[n - 2][d];
        }

        // Limit tangents so the interpolation stays monotonic
        for (int i = 0; i < n - 1; i++) {
            for (int d = 0; d < dim; d++) {
                // A flat interval forces both of its tangents to zero so the segment stays flat.
                // The zeroed right tangent also feeds the next interval's check.
                if (slope[i][d] == 0.0) {
                    tangents[i][d] = 0.0;
                    tangents[i + 1][d] = 0.0;
                } else {
                    double alpha = tangents[i][d] / slope[i][d];
                    double beta = tangents[i + 1][d] / slope[i][d];
                    double magnitude = Math.hypot(alpha, beta);
                    // Keeps the tangent ratios inside a radius of 3. For example, a secant of 1
                    // with tangents 3 and 3 gives a magnitude of about 4.24, so tau is about 0.707
                    // and both tangents become about 2.12.
                    if (magnitude > 3.0) {
                        double tau = 3.0 / magnitude;
                        tangents[i][d] = tau * alpha * slope[i][d];
                        tangents[i + 1][d] = tau * beta * slope[i][d];
                    }
                }
            }
        }

        // The arrays are stored without copying, so later changes by the caller alter the curve.
        this.knots = times;
        this.values = y;
        this.slopes = tangents;
    }

    /**
     * Reads the comma-separated numbers between the first "(" and the following ")", so "x(0, 0.5,
     * 1)" gives the samples [0, 0.5, 1]. Arrays.copyOf trims the buffer to the count that was
     * read.
     */
    public static MonotonicCurveFit parse(String string) {
        double[] tmpFixme = new double[string.length() / 2];
        int off1 = string.indexOf('(') + 1;
        int off2 = string.indexOf(',', off1);
        int ix = 0;
        while (off2 != -1) {
            tmpFixme[ix++] = Double.parseDouble(string.substring(off1, off2).trim());
            off1 = off2 + 1;
            off2 = string.indexOf(',', off1);
        }
        off2 = string.indexOf(')', off1);
        tmpFixme[ix++] = Double.parseDouble(string.substring(off1, off2).trim());

        return ofSamples(Arrays.copyOf(
                tmpFixme, ix));
    }

    /**
     * k samples give 3k-2 knots. For [a, b, c], scale is 0.5 and offset is 2. The times are -1,
     * -0.5, 0, 0.5, 1, 1.5, 2 and the values are b-1.5, c-1.5, a, b, c, b+1, c+1. The middle copy
     * is the samples themselves.
     */
    private static MonotonicCurveFit ofSamples(double[] samples) {
        int length = samples.length * 3 - 2;
        int offset = samples.length - 1;

        double scale = 1 / ((double) samples.length - 1);
        double[][] y = new double[length][1];
        double[] time = new double[length];
        for (int i = 0; i < samples.length; i++) {
            double v = samples[i];
            y[i + offset][0] = v;
            time[i + offset] = i * scale;
            if (i > 0) {
                y[i + 2 * offset][0] = v + 1.0;
                time[i + 2 * offset] = time[i + offset] + 1.0;
                y[i - 1][0] = v - 1.0 - scale;
                time[i - 1] = time[i + offset] + -1.0 - scale;
            }
        }

        return new MonotonicCurveFit(time, y);
    }

    /**
     * Computes the derivative of cubicHermite with respect to the normalized t, not with respect
     * to time. Callers divide by dt to get the slope per time unit.
     */
    private static double cubicDerivativeBasis(double dt, double t, double p0,
                                               double p1, double m0, double m1) {
        double t2 = t * t;
        double t3 = 6 * t;
        double t4 = 6;
        double dt3 = 3 * dt;

        return (-t4 * t2 * p1) + (t3 * p1) + (t4 * t2 * p0) - (t3 * p0)
                + (dt3 * m1 * t2) + (dt3 * m0 * t2) - (2 * dt * m1 * t)
                - (4 * dt * m0 * t) + (dt * m0);
    }

    /**
     * Evaluates the Hermite cubic on normalized t in [0, 1]. The tangents are scaled by dt because
     * t is normalized. At t=0 it returns p0 and at t=1 it returns p1.
     */
    private static double cubicHermite(double dt, double t, double p0, double p1,
                                       double m0, double m1) {
        double t2 = t * t;
        double t3 = t * t2;
        double t4 = 3 * t2;
        double dtm1 = dt * m1;
        double dtm0 = dt * m0;

        return (-2 * t3 * p1) + (t4 * p1) + (2 * t3 * p0) - (t4 * p0) + p0
                + (dtm1 * t3) + (dtm0 * t3) - (dtm1 * t2) - (2 * dtm0 * t2)
                + (dtm0 * t);
    }

    @Override
    public double getPos(double t, int j) {
        int n = knots.length;
        if (clampEnds) {
            double v;
            if (t <= knots[0]) {
                v = this.values[0][j];
                return v + (t - knots[0]) * getSlope(knots[0], j);
            }
            int last = n - 1;
            if (t >= knots[last]) {
                v = this.values[last][j];
                return v + (t - knots[last]) * getSlope(knots[last], j);
            }
        } else {
            if (t <= knots[0]) {
                return values[0][j];
            }
            int last = n - 1;
            if (t >= knots[last]) {
                return values[last][j];
            }
        }
        for (int i = 0; i < n - 1; i++) {
            if (t == knots[i]) {
                return values[i][j];
            }
            if (t < knots[i + 1]) {
                double h = knots[i + 1] - knots[i];
                double t1 = (t - knots[i]) / h;
                return cubicHermite(h, t1, values[i][j], values[i + 1][j],
                        slopes[i][j], slopes[i + 1][j]);
            }
        }
        return 0.0;
    }

    @Override
    public void getPos(double t, double[] v) {
        int n = knots.length;
        int dim = values[0].length;
        if (clampEnds) {
            if (t <= knots[0]) {
                getSlope(knots[0], tempDerivs);
                for (int d = 0; d < dim; d++) {
                    v[d] = values[0][d] + (t - knots[0]) * tempDerivs[d];
                }
                return;
            }
            int last = n - 1;
            if (t >= knots[last]) {
                getSlope(knots[last], tempDerivs);
                for (int d = 0; d < dim; d++) {
                    v[d] = values[last][d] + (t - knots[last]) * tempDerivs[d];
                }
                return;
            }
        } else {
            if (t <= knots[0]) {
                for (int d = 0; d < dim; d++) {
                    v[d] = values[0][d];
                }
                return;
            }
            int last = n - 1;
            if (t >= knots[last]) {
                for (int d = 0; d < dim; d++) {
                    v[d] = values[last][d];
                }
                return;
            }
        }

        for (int i = 0; i < n - 1; i++) {
            if (t == knots[i]) {
                for (int d = 0; d < dim; d++) {
                    v[d] = values[i][d];
                }
            }
            if (t < knots[i + 1]) {
                double h = knots[i + 1] - knots[i];
                double t1 = (t - knots[i]) / h;
                for (int d = 0; d < dim; d++) {
                    v[d] = cubicHermite(h, t1, values[i][d], values[i + 1][d],
                            slopes[i][d], slopes[i + 1][d]);
                }
                return;
            }
        }
    }

    @Override
    public void getPos(double t, float[] v) {
        int n = knots.length;
        int dim = values[0].length;
        if (clampEnds) {
            if (t <= knots[0]) {
                getSlope(knots[0], tempDerivs);
                for (int d = 0; d < dim; d++) {
                    v[d] = (float) (values[0][d]
                            + (t - knots[0]) * tempDerivs[d]);
                }
                return;
            }
            int last = n - 1;
            if (t >= knots[last]) {
                getSlope(knots[last], tempDerivs);
                for (int d = 0; d < dim; d++) {
                    v[d] = (float) (values[last][d]
                            + (t - knots[last]) * tempDerivs[d]);
                }
                return;
            }
        } else {
            if (t <= knots[0]) {
                for (int d = 0; d < dim; d++) {
                    v[d] = (float) values[0][d];
                }
                return;
            }
            int last = n - 1;
            if (t >= knots[last]) {
                for (int d = 0; d < dim; d++) {
                    v[d] = (float) values[last][d];
                }
                return;
            }
        }

        for (int i = 0; i < n - 1; i++) {
            if (t == knots[i]) {
                for (int d = 0; d < dim; d++) {
                    v[d] = (float) values[i][d];
                }
            }
            if (t < knots[i + 1]) {
                double h = knots[i + 1] - knots[i];
                double t1 = (t - knots[i]) / h;
                for (int d = 0; d < dim; d++) {
                    v[d] = (float) cubicHermite(h, t1, values[i][d],
                            values[i + 1][d], slopes[i][d], slopes[i + 1][d]);
                }
                return;
            }
        }
    }

    @Override
    public double getSlope(double t, int j) {
        int n = knots.length;
        double t_ = t < knots[0] ? knots[0] : t >= knots[n - 1] ? knots[n - 1] : t;
        for (int i = 0; i < n - 1; i++) {
            if (t_ <= knots[i + 1]) {
                double h = knots[i + 1] - knots[i];
                double t1 = (t_ - knots[i]) / h;
                double p0 = values[i][j];
                double p1 = values[i + 1][j];
                double m0 = slopes[i][j];
                double m1 = slopes[i + 1][j];
                return cubicDerivativeBasis(h, t1, p0, p1, m0, m1) / h;
            }
        }
        return 0;
    }

    @Override
    public void getSlope(double t, double[] v) {
        int n = knots.length;
        double t_ = t <= knots[0] ? knots[0] : t >= knots[n - 1] ? knots[n - 1] : t;
        int dim = values[0].length;
        for (int i = 0; i < n - 1; i++) {
            if (t_ <= knots[i + 1]) {
                double h = knots[i + 1] - knots[i];
                double t1 = (t_ - knots[i]) / h;
                for (int j = 0; j < dim; j++) {
                    double p0 = values[i][j];
                    double p1 = values[i + 1][j];
                    double m0 = slopes[i][j];
                    double m1 = slopes[i + 1][j];
                    v[j] = cubicDerivativeBasis(h, t1, p0, p1, m0, m1) / h;
                }
                return;
            }
        }
    }

    @Override
    public double[] getTimePoints() {
        return knots;
    }
}
