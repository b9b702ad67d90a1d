/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the host engine is not part of this build).
 * It only sets the view that the subclass creates as the content view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();
}
