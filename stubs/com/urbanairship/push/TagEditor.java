// Stand-in for Urban Airship's tag editor: collects tag adds and removes, applied together.
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {
    private final PushManager pushManager;
    private final Set<String> toAdd = new HashSet<>();
    private final Set<String> toRemove = new HashSet<>();

    TagEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public TagEditor addTag(String tag) {
        toRemove.remove(tag);
        toAdd.add(tag);
        return this;
    }

    public TagEditor addTags(Set<String> tags) {
        for (String tag : tags) {
            addTag(tag);
        }
        return this;
    }

    public TagEditor removeTag(String tag) {
        toAdd.remove(tag);
        toRemove.add(tag);
        return this;
    }

    public void apply() {
        Set<String> tags = pushManager.getTags();
        tags.removeAll(toRemove);
        tags.addAll(toAdd);
        pushManager.setTags(tags);
    }
}
