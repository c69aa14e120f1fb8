// Stand-in for the cocos2d-x engine's GL view: nothing is rendered. It keeps what the game hands
// the engine: the text field, whether it is paused, and download progress and results by name.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import java.util.HashMap;
import java.util.Map;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxEditText textField;
	public boolean paused;
	public final Map<String, Integer> progress = new HashMap<String, Integer>();
	public final Map<String, Integer> results = new HashMap<String, Integer>();

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText view) {
		textField = view;
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	public void onDownloadProgress(String name, int value) {
		progress.put(name, value);
	}

	public void onDownloadComplete(String name, int result) {
		results.put(name, result);
	}
}
