package com.k7k7.game;

import android.content.Intent;
import android.os.Bundle;

import com.k7k7.jniutil.PlatformFunction;
import com.nortator.games.sdk.core.ui.DLCocosActivity;

/**
 * The game's launcher activity: it starts the bridge that the game's C++ calls and hands on what
 * the bridge needs from the activity's life.
 */
public class AppActivity extends DLCocosActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformFunction.init(this);
	}

	@Override
	protected void onDestroy() {
		PlatformFunction.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PlatformFunction.onActivityResult(requestCode, resultCode, data);
	}
}
