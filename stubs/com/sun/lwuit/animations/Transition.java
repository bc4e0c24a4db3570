/*
 * Stand-in for LWUIT's animations.Transition (com.sun.lwuit), written for this app from its callers.
 * Transitions here are cosmetic only: every form change and replace() is instant.
 */
package com.sun.lwuit.animations;

/**
 * No animate or paint here, unlike LWUIT's.
 */
public abstract class Transition {
}
