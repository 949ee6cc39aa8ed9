/*
 * Holds what WatchlistPresenter.checkName returns: a selected flag and the validator that applies.
 * Both are written through setters and read back through getters.
 */
package com.dalvolia.client.Watchlist;

public class InputState {
    private boolean selected; //selection
    private InputValidator validator; //pattern to follow

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValidator(InputValidator validator) {
        this.validator = validator;
    }

    public boolean isSelected() {
        return selected;
    }

    public InputValidator getValidator() {
        return validator;
    }
}
