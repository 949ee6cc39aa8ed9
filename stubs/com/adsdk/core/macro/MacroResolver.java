// Stand-in for the ad SDK core (com.adsdk, not served by any registry): replaces the %%TIMESTAMP%% and %%CACHEBUSTER%% macros.
package com.adsdk.core.macro;

import java.util.Random;

public class MacroResolver {
    private static final MacroResolver instance = new MacroResolver();
    private final Random random = new Random();

    public static MacroResolver getInstance() {
        return instance;
    }

    public String resolve(String text) {
        return text.replace("%%TIMESTAMP%%", String.valueOf(System.currentTimeMillis()))
                .replace("%%CACHEBUSTER%%", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
    }
}
