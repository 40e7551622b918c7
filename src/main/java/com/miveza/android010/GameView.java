/*
 * A focusable view that holds only a suspend flag, which the back key sets and which is cleared
 * again when the player declines the exit prompt.
 */
package com.miveza.android010;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the native engine's game view: the engine, not rebuilt here, draws nothing. It keeps
 * only whether the game is suspended.
 */
public class GameView extends View {
	boolean bSuspend = false;

	public GameView(Context context) {
		super(context);
		setFocusable(true);
	}

	public void suspendOn() {
		bSuspend = true;
	}

	public void suspendOff() {
		bSuspend = false;
	}
}
