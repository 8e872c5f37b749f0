/*
 * Stand-in for the Egret runtime's player interface (the engine can't be had here): only the
 * nested callback type that the app registers with EgretNativeAndroid.setExternalInterface.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** Receives a message that the game script sends under the name it was registered with. */
    interface INativeInterface {
        void callback(String message);
    }
}
