/*
 * Entry activity built on PandoraEntry. Pressing the menu key registers an onActivityResult
 * listener on the current app, then starts the camera capture intent with an output file and
 * request code 110.
 */
package com.QuareTo.youquedu;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.File;

public class SDK_Runtime extends PandoraEntry{
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs first for every key, and its result is returned unchanged whether
		// or not the menu branch runs.
		boolean _ret = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SDK.obtainCurrentApp().registerSysEventListener(new ISysEventListener() {
				
				@Override
				public boolean onExecute(SysEventType type, Object args) {
					Object[] _args = (Object[]) args;
					int requestCode = (Integer)_args[0];
					int resultCode = (Integer)_args[1];
					return false;
				}
			},ISysEventListener.SysEventType.onActivityResult);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(new File("/sdcard/t/1.png"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 110);
		}
		return _ret;
	}

}
