/*
 * Base for player components: it tracks a READY or CLOSED state that close() sets and isClosed()
 * reads, and requires subclasses to implement reset().
 */
package com.jalvilix.androidsdk.player;

/**
 * Base class for all player components
 * @exclude
 */
public abstract class PlayerComponent {
    protected volatile PlayerState state = PlayerState.READY;

    protected enum PlayerState {
        READY, CLOSED,
    }

    protected void close() {
        state = PlayerState.CLOSED;
    }

    protected boolean isClosed() {
        return state == PlayerState.CLOSED;
    }

    protected abstract void reset();
}
