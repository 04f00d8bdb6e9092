/*
 * The game's callbacks for IModule.exit, reached through PelnoLio.exit.
 */
package com.pelnolio.interfaces;

public interface XFExitListener {
    void onSdkExit(boolean isExit);

    void onNoExiterProvide();
}
