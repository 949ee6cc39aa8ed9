/*
 * Collects list attributes by key, together with a merge rule, for a device update. The rule
 * defaults to 1, and setMergeRule accepts only 1 or 2, throwing IllegalArgumentException
 * otherwise. getRules returns the live map itself.
 */
package com.belmenia.sdk;

import java.util.ArrayList;
import java.util.HashMap;

public class MergeConfig {

    private HashMap<String, Device.Attribute> rulesByKey;
    private int mergeRule;

    public MergeConfig() {
        this.mergeRule = 1;
        this.rulesByKey = new HashMap<>();
    }

    public void addListRule(String key, ArrayList<String> value) {
        Device.ListAttribute<String> attribute = new Device.ListAttribute<>(value, String.class);
        // Adding the same key again replaces the earlier rule.
        rulesByKey.put(key, attribute);
    }

    public void setMergeRule(int rule) {
        if (rule != 2 && rule != 1) {
            throw new IllegalArgumentException("Merge Rule must be RULE_UPDATE or RULE_REPLACE");
        }
        this.mergeRule = rule;
    }

    public int getMergeRule() {
        return this.mergeRule;
    }

    protected HashMap<String, Device.Attribute> getRules() {
        return rulesByKey;
    }
}
