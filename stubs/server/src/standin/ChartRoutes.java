// Stand-in back end: the chart service's element series, computed from a quote's stored bars (series.json).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One quote's stored bars at a chart request's period: "daily" bars [open, high, low, close, volume]
 * (newest last, on the trading days ending at the last one), "monthly" bars (newest last, the current
 * month last) for a Month period, and for a Minute period each day's session points, tracing the day's
 * bar from open through its low and high (high and low on a falling day) to close, each with an equal
 * share of its volume. Indicators run over all the bars; the reply holds those in the requested window.
 */
final class ChartRoutes {

    private final List<Long> time = new ArrayList<>();
    private final double[] open, high, low, close, volume;
    private final int from;
    private final Map<String, Object> stored;
    private final boolean minutes;
    private final long lastDay, openOffset;

    /**
     * @param lastDay the exchange's last trading day (epoch day); @param firstDay the first day of the window;
     * @param openOffset milliseconds from a day's UTC midnight to its session's open; @param step a Minute
     * period's interval in ms; @param sessionEnd the session's length in ms; @param now the time now
     */
    @SuppressWarnings("unchecked")
    ChartRoutes(Map<String, Object> stored, String period, long lastDay, long firstDay, long openOffset, long step, long sessionEnd, long now) {
        this.stored = stored;
        this.lastDay = lastDay;
        this.openOffset = openOffset;
        minutes = "Minute".equals(period);
        boolean months = "Month".equals(period);
        List<Object> bars = (List<Object>) stored.get(months ? "monthly" : "daily");
        List<double[]> points = new ArrayList<>();
        java.time.LocalDate month = java.time.LocalDate.ofEpochDay(lastDay).withDayOfMonth(1).minusMonths(bars.size() - 1);
        for (int i = 0; i < bars.size(); i++) {
            double[] b = ((List<Object>) bars.get(i)).stream().mapToDouble(o -> ((Number) o).doubleValue()).toArray();
            if (months) {
                long d = month.plusMonths(i).toEpochDay();
                while (!weekday(d)) d++;
                time.add(d * 86400000L);
                points.add(b);
            } else if (!minutes) {
                time.add(tradingDay(bars.size() - 1 - i) * 86400000L);
                points.add(b);
            } else {
                long start = tradingDay(bars.size() - 1 - i) * 86400000L + openOffset;
                int k = 0;
                while (k * step < sessionEnd && start + k * step <= now) k++;
                double[] knots = b[3] >= b[0] ? new double[]{b[0], b[2], b[1], b[3]} : new double[]{b[0], b[1], b[2], b[3]};
                double previous = b[0];
                for (int j = 0; j < k; j++) {
                    double f = k == 1 ? 3 : 3.0 * j / (k - 1);
                    int s = (int) Math.min(2, Math.floor(f));
                    double value = knots[s] + (knots[s + 1] - knots[s]) * (f - s);
                    time.add(start + j * step);
                    points.add(new double[]{previous, Math.max(previous, value), Math.min(previous, value), value, Math.round(b[4] / k)});
                    previous = value;
                }
            }
        }
        open = column(points, 0);
        high = column(points, 1);
        low = column(points, 2);
        close = column(points, 3);
        volume = column(points, 4);
        int f = 0;
        while (f < time.size() && time.get(f) < firstDay * 86400000L) f++;
        from = f;
    }

    static boolean weekday(long epochDay) {
        return java.time.LocalDate.ofEpochDay(epochDay).getDayOfWeek().getValue() <= 5;
    }

    /** The trading day (weekday) that many trading days before the last one. */
    private long tradingDay(int before) {
        long d = lastDay;
        for (int n = 0; n < before; n++) do d--; while (!weekday(d));
        return d;
    }

    private static double[] column(List<double[]> points, int c) {
        double[] out = new double[points.size()];
        for (int i = 0; i < out.length; i++) out[i] = points.get(i)[c];
        return out;
    }

    /** The window's dates (those of its first point on). */
    List<Object> dates() {
        return new ArrayList<>(time.subList(from, time.size()));
    }

    /**
     * The reply fields "Dates" and "ComponentSeries" (and "Error" where there is nothing to show) of a
     * requested element, by its Type and Params.
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> element(Map<String, Object> e) {
        String type = String.valueOf(e.get("Type"));
        Map<String, Object> p = e.get("Params") instanceof Map ? (Map<String, Object>) e.get("Params") : new java.util.HashMap<>();
        int n = param(p, "Period", 20);
        if (time.size() == from) return noData(type, 120, "no data in this time frame");
        switch (type.toUpperCase(java.util.Locale.US)) {
            case "PRICE":
                return series("Open", open, "High", high, "Low", low, "Close", close);
            case "VOLUME":
                return series("Volume", volume);
            case "UPDOWN": {
                double[] upDown = new double[close.length];
                for (int i = 0; i < close.length; i++) upDown[i] = Math.signum(close[i] - (i == 0 ? open[0] : close[i - 1]));
                return series("UpDown", upDown);
            }
            case "SMA":
                return series("SMA", sma(close, n));
            case "EMA":
                return series("EMA", ema(close, n));
            case "WMA":
                return series("WMA", wma(close, n));
            case "TSF":
                return series("TSF", tsf(close, n));
            case "BOLLINGER": {
                double[] mid = sma(close, n), top = new double[close.length], bottom = new double[close.length];
                double k = param(p, "StandardDeviations", 2.0);
                for (int i = 0; i < close.length; i++) {
                    double sum = 0;
                    for (int j = i - n + 1; j <= i && i >= n - 1; j++) sum += (close[j] - mid[i]) * (close[j] - mid[i]);
                    top[i] = mid[i] + k * Math.sqrt(sum / n);
                    bottom[i] = mid[i] - k * Math.sqrt(sum / n);
                }
                return series("Sma", mid, "Top", top, "Bottom", bottom);
            }
            case "MACD": {
                double[] macd = minus(ema(close, param(p, "FastPeriod", 12)), ema(close, param(p, "SlowPeriod", 26)));
                double[] signal = ema(macd, param(p, "Smoothing", 9));
                return series("MACD", macd, "EMA", signal, "Divergence", minus(macd, signal));
            }
            case "PROC": {
                double[] proc = nan(close.length);
                for (int i = n; i < close.length; i++) proc[i] = (close[i] - close[i - n]) / close[i - n] * 100;
                return series("PROC", proc);
            }
            case "RSI": {
                double[] gain = nan(close.length), loss = nan(close.length), rsi = new double[close.length];
                for (int i = 1; i < close.length; i++) {
                    gain[i] = Math.max(0, close[i] - close[i - 1]);
                    loss[i] = Math.max(0, close[i - 1] - close[i]);
                }
                gain = wilder(gain, n);
                loss = wilder(loss, n);
                for (int i = 0; i < close.length; i++) rsi[i] = loss[i] == 0 ? 100 : 100 - 100 / (1 + gain[i] / loss[i]);
                return series("RSI", rsi);
            }
            case "DMI": {
                double[] tr = nan(close.length), plus = nan(close.length), minus = nan(close.length), dx = new double[close.length];
                for (int i = 1; i < close.length; i++) {
                    double up = high[i] - high[i - 1], down = low[i - 1] - low[i];
                    plus[i] = up > down && up > 0 ? up : 0;
                    minus[i] = down > up && down > 0 ? down : 0;
                    tr[i] = Math.max(high[i] - low[i], Math.max(Math.abs(high[i] - close[i - 1]), Math.abs(low[i] - close[i - 1])));
                }
                tr = wilder(tr, n);
                plus = wilder(plus, n);
                minus = wilder(minus, n);
                for (int i = 0; i < close.length; i++) {
                    plus[i] = 100 * plus[i] / tr[i];
                    minus[i] = 100 * minus[i] / tr[i];
                    dx[i] = plus[i] + minus[i] == 0 ? 0 : 100 * Math.abs(plus[i] - minus[i]) / (plus[i] + minus[i]);
                }
                return series("PlusDI", plus, "MinusDI", minus, "ADX", wilder(dx, n));
            }
            case "PRICECHANNEL": {
                double[] upper = nan(close.length), lower = nan(close.length);
                for (int i = n - 1; i < close.length; i++) {
                    upper[i] = Arrays.stream(high, i - n + 1, i + 1).max().getAsDouble();
                    lower[i] = Arrays.stream(low, i - n + 1, i + 1).min().getAsDouble();
                }
                return series("PriceChannelUpper", upper, "PriceChannelLower", lower);
            }
            case "EARNINGS":
            case "DIVIDENDS":
            case "SPLITS":
                return events(type);
            default:
                return noData(type, 120, "no data for " + type);
        }
    }

    /** The quote's stored events of this type ([type, trading days before the last, value]) in the window. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> events(String type) {
        List<Object> dates = new ArrayList<>(), values = new ArrayList<>();
        for (Object o : (List<Object>) stored.getOrDefault("events", new ArrayList<>())) {
            List<Object> event = (List<Object>) o;
            if (!type.equalsIgnoreCase(String.valueOf(event.get(0)))) continue;
            long t = tradingDay(((Number) event.get(1)).intValue()) * 86400000L + (minutes ? openOffset : 0);
            if (t < time.get(from)) continue;
            dates.add(t);
            values.add(event.get(2));
        }
        if (dates.isEmpty()) return noData(type, 0, "no events in this time frame");
        return AppRoutes.obj("Dates", dates, "ComponentSeries", Arrays.asList(AppRoutes.obj("Type", type, "Values", values)));
    }

    private static Map<String, Object> noData(String type, int code, String message) {
        return AppRoutes.obj("Dates", new ArrayList<>(), "Error", AppRoutes.obj("Code", code, "Message", message),
                "ComponentSeries", Arrays.asList(AppRoutes.obj("Type", type, "Values", new ArrayList<>())));
    }

    /** Named series (name, values, ...) from the window's first point on where all are defined. */
    private Map<String, Object> series(Object... named) {
        int start = from;
        for (int s = 1; s < named.length; s += 2) {
            double[] v = (double[]) named[s];
            while (start < v.length && Double.isNaN(v[start])) start++;
        }
        if (start >= time.size()) return noData(String.valueOf(named[0]), 120, "not enough data in this time frame");
        List<Object> components = new ArrayList<>();
        for (int s = 0; s < named.length; s += 2) {
            double[] v = (double[]) named[s + 1];
            List<Object> values = new ArrayList<>();
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int i = start; i < v.length; i++) {
                values.add(Math.round(v[i] * 10000) / 10000.0);
                min = Math.min(min, v[i]);
                max = Math.max(max, v[i]);
            }
            components.add(AppRoutes.obj("Type", named[s], "Values", values,
                    "MaxValue", Math.round(max * 10000) / 10000.0, "MinValue", Math.round(min * 10000) / 10000.0));
        }
        return AppRoutes.obj("Dates", new ArrayList<>(time.subList(start, time.size())), "ComponentSeries", components);
    }

    private static int param(Map<String, Object> p, String key, int fallback) {
        return p.get(key) == null ? fallback : (int) Double.parseDouble(String.valueOf(p.get(key)));
    }

    private static double param(Map<String, Object> p, String key, double fallback) {
        return p.get(key) == null ? fallback : Double.parseDouble(String.valueOf(p.get(key)));
    }

    // ---- the indicators' maths: each value array holds NaN where the series is not yet defined

    private static double[] nan(int length) {
        double[] out = new double[length];
        Arrays.fill(out, Double.NaN);
        return out;
    }

    private static int first(double[] x) {
        int s = 0;
        while (s < x.length && Double.isNaN(x[s])) s++;
        return s;
    }

    private static double[] minus(double[] a, double[] b) {
        double[] out = new double[a.length];
        for (int i = 0; i < a.length; i++) out[i] = a[i] - b[i];
        return out;
    }

    /** Simple moving average of n values. */
    static double[] sma(double[] x, int n) {
        double[] out = nan(x.length);
        for (int i = first(x) + n - 1; i < x.length; i++) out[i] = Arrays.stream(x, i - n + 1, i + 1).sum() / n;
        return out;
    }

    /** Exponential moving average (weight 2/(n+1)), starting from the simple average of the first n values. */
    static double[] ema(double[] x, int n) {
        double[] out = sma(x, n);
        for (int i = first(out) + 1; i < x.length; i++) out[i] = out[i - 1] + 2.0 / (n + 1) * (x[i] - out[i - 1]);
        return out;
    }

    /** Wilder's average: the first is the simple average of n values, then (previous × (n−1) + value) / n. */
    static double[] wilder(double[] x, int n) {
        double[] out = sma(x, n);
        for (int i = first(out) + 1; i < x.length; i++) out[i] = (out[i - 1] * (n - 1) + x[i]) / n;
        return out;
    }

    /** Weighted moving average: weights 1 to n, the latest value weighing n. */
    static double[] wma(double[] x, int n) {
        double[] out = nan(x.length);
        for (int i = first(x) + n - 1; i < x.length; i++) {
            double sum = 0;
            for (int k = 1; k <= n; k++) sum += k * x[i - n + k];
            out[i] = sum / (n * (n + 1) / 2.0);
        }
        return out;
    }

    /** Time series forecast: the least-squares line through the last n values, taken one point ahead. */
    static double[] tsf(double[] x, int n) {
        double[] out = nan(x.length);
        double sx = n * (n - 1) / 2.0, sxx = (n - 1) * n * (2 * n - 1) / 6.0;
        for (int i = first(x) + n - 1; i < x.length; i++) {
            double sy = 0, sxy = 0;
            for (int k = 0; k < n; k++) {
                sy += x[i - n + 1 + k];
                sxy += k * x[i - n + 1 + k];
            }
            double slope = n == 1 ? 0 : (n * sxy - sx * sy) / (n * sxx - sx * sx);
            out[i] = (sy - slope * sx) / n + slope * n;
        }
        return out;
    }
}
