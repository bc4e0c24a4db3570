/* Stand-in for LWUIT's animations.CommonTransitions (com.sun.lwuit), written for this app from its callers; instant. */
package com.sun.lwuit.animations;

public class CommonTransitions extends Transition {
    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private CommonTransitions() {
    }

    /**
     * Arguments ignored; LWUIT animates a slide.
     */
    public static CommonTransitions createSlide(int type, boolean forward, int duration) {
        return new CommonTransitions();
    }

    public static CommonTransitions createFade(int duration) {
        return new CommonTransitions();
    }

    public static CommonTransitions createEmpty() {
        return new CommonTransitions();
    }
}
