package com.valsafen.android.core.sbggen.player.drm;

import com.pelmeria.JavaScriptImplementation;
import com.valsafen.android.core.player.drm.TelleZoIntegrationBridge;

/**
 * Java wrapper of the core's content protection registry: registrations are forwarded to the
 * JavaScript object bound by the runtime.
 */
@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class NativeScriptTelleZoBridge implements com.pelmeria.NativeScriptHashCodeProvider, TelleZoIntegrationBridge {

	public NativeScriptTelleZoBridge() {
		com.pelmeria.Runtime.initInstance(this);
	}

	@Override
	public boolean equals__super(Object other) {
		return super.equals(other);
	}

	@Override
	public int hashCode__super() {
		return super.hashCode();
	}

	@Override
	public void registerTelleZoIntegration(String integrationId, String keySystem) {
		Object[] params0 = new Object[]{integrationId, keySystem};
		com.pelmeria.Runtime.callJSMethod(this, "registerTelleZoIntegration", Void.TYPE, params0);
	}
}
