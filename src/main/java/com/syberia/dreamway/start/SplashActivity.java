/*
 * Shows a full-screen splash, then after one second opens AdActivity with "tag_which" set to 0 and
 * closes itself.
 */
package com.syberia.dreamway.start;

import android.content.Intent;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.syberia.dreamway.R;
import com.syberia.dreamway.activities.AdActivity;
import com.syberia.dreamway.base.BaseActivity;
import com.syberia.dreamway.bean.UserSession;

public class SplashActivity extends BaseActivity {
	private Handler handler = new Handler();
	
	@Override
	protected void preCreate() {
		Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initParams() {
		super.initParams();
	}
	
	@Override
	protected void onResume() {
		applyImmersive(getWindow());
		super.onResume();
		
		// Called only for its effect; the returned user info is discarded.
		UserSession.getCurrentUserInfo();
		
		// Clearing pending posts first means each resume restarts a single one-second timer rather
		// than queuing a second launch.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, AdActivity.class);
				intent.putExtra("tag_which", 0);
				startActivity(intent);
				finish();
			}}, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending launch, so a splash destroyed within that second never opens
		// AdActivity.
		handler.removeCallbacksAndMessages(null);
	}

}
