// Stand-in for the image slider library (not served by any registry here): only the members
// the app calls. See README, "stubs/".
package com.smarteist.autoimageslider;

/**
 * Page transforms between slides. The stand-in swaps slides without a transform.
 */
public enum SliderAnimations {
    ZOOMOUTTRANSFORMATION
}
