package jp.co.landeto.majika.cardbattle.service;

import android.content.Context;

/** Base of the services: keeps the context the DAOs open the database with. */
public class ServiceBase {
	protected Context context;

	public ServiceBase(Context context) {
		this.context = context;
	}
}
