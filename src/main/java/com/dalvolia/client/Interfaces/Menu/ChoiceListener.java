/*
 * Callback interface that receives the menu choice a user selected.
 */
package com.dalvolia.client.Interfaces.Menu;

public interface ChoiceListener {
    void selectChoice(IChoice choice);
}
