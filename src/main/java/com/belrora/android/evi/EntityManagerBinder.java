/*
 * Binder that holds one EntityManagerService and hands it back through getService to clients that
 * bind.
 */
package com.belrora.android.evi;

import android.os.Binder;

public final class EntityManagerBinder extends Binder {
	
	final EntityManagerService service;
	
	public EntityManagerBinder(final EntityManagerService service) {
		this.service = service;
	}
	
	final EntityManagerService getService() {
		return service;
	}

}
