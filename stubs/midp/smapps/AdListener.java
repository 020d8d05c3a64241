/*
 * Stand-in for the ad SDK's listener (outside code, not rebuilt): the two callbacks that AdHelper
 * makes. They have empty default bodies for listeners that do not take them.
 */
package smapps;

public interface AdListener {

    default void startMainApp() {
    }

    default void ExisMainApp() {
    }
}
