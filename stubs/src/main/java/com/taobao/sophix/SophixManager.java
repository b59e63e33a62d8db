package com.taobao.sophix;

import android.content.Context;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * Stand-in for the Sophix hot-patch SDK, which no registry serves. Patching the running code
 * from a server isn't rebuilt: the builder calls are kept and there is never a patch to load, so
 * the listener is never called.
 */
public class SophixManager {

	private static final SophixManager INSTANCE = new SophixManager();

	public static SophixManager getInstance() {
		return INSTANCE;
	}

	public SophixManager setContext(Context context) {
		return this;
	}

	public SophixManager setAppVersion(String appVersion) {
		return this;
	}

	public SophixManager setAesKey(String aesKey) {
		return this;
	}

	public SophixManager setEnableDebug(boolean enableDebug) {
		return this;
	}

	public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
		return this;
	}

	public void initialize() {
	}

	public void queryAndLoadNewPatch() {
	}
}
