/*
 * A single setter through which an implementer receives its checked state.
 */
package com.dalvolia.client.Interfaces;

public interface Checkable {
    void setChecked(boolean checked);
}
