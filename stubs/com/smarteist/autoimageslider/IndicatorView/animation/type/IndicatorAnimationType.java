// Stand-in for the image slider library (not served by any registry here): only the members
// the app calls. See README, "stubs/".
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * How the indicator moves between dots. The stand-in redraws the dots at once.
 */
public enum IndicatorAnimationType {
    SWAP
}
