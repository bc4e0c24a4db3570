/*
 * Stand-in for LWUIT's MediaComponent (com.sun.lwuit), written for this app from its callers.
 * Puts the player's video on the LWUIT Canvas (direct video); the caller places it.
 */
package com.sun.lwuit;

import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class MediaComponent extends Component {
    private final Player player;
    private boolean fullScreen;

    public MediaComponent(Player player) {
        this.player = player;
        VideoControl vc = (VideoControl) player.getControl("VideoControl");
        if (vc != null) {
            vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, Display.getInstance().getCanvas());
        }
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean b) {
        // Stored only; LWUIT itself switches video full screen.
        fullScreen = b;
    }
}
