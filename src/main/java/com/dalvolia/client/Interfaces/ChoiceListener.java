/*
 * Reports an IChoice together with its new checked state.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Interfaces.Menu.IChoice;

public interface ChoiceListener {
    void onChoiceChanged(IChoice choice, boolean isChecked);
}
