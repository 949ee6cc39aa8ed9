package markit.android.DataObjects;

import java.io.Serializable;

/**
 * A range of points an indicator leaves out; an Indicator holds one (set through
 * setIndicatorSkipRange) and is saved with it.
 */
public class IndicatorSkipRange implements Serializable {
}
