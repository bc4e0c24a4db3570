/* Stand-in for LWUIT's animations.Transition3D (com.sun.lwuit), written for this app from its callers; instant. */
package com.sun.lwuit.animations;

public class Transition3D extends Transition {
    private Transition3D() {
    }

    /**
     * Arguments ignored; LWUIT renders a turning cube.
     */
    public static Transition3D createCube(int duration, boolean rotateRight) {
        return new Transition3D();
    }
}
