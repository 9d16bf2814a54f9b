package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libgdx's Android backend configuration (gdx-backend-android
 * AndroidApplicationConfiguration). The app only creates it and hands it to
 * {@link AndroidApplication#initializeForView}; no setting of it is read.
 */
public class AndroidApplicationConfiguration {
}
