package com.jalvilix.androidsdk.player;

/**
 * Base of the player components that drive or follow the player UI.
 */
public abstract class PlayerUIBase extends PlayerComponent {
}
