// Stand-in for Moat (com.moat.analytics.mobile.nbz, not served): MoatOptions
package com.moat.analytics.mobile.nbz;

public class MoatOptions {
    public boolean loggingEnabled;
}
