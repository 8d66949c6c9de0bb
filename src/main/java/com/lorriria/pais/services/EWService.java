package com.lorriria.pais.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lorriria.pais.services.controler.AController;

import java.util.HashMap;
import java.util.Map;

/**
 * Bound service that owns the app's single Volley queue and one controller per controller class.
 * Screens reach it through EWServiceBinder once bound.
 */
public class EWService extends Service {

	private final IBinder mBinder = new EWServiceBinder(this);
	private final Map<Class<? extends AController>, AController> mControllers = new HashMap<>();
	private RequestQueue mRequestQueue;

	public static class EWServiceBinder extends Binder {
		private final EWService mService;

		EWServiceBinder(EWService service) {
			mService = service;
		}

		public EWService getService() {
			return mService;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Requests still queued are dropped together with the queue.
		mRequestQueue.cancelAll(request -> true);
		mRequestQueue.stop();
		super.onDestroy();
	}

	/**
	 * The first call for a class creates the controller and hands it the queue; later calls return
	 * the same instance.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends AController> T getController(Class<T> controllerClass) throws InstantiationException, IllegalAccessException {
		T controller = (T) mControllers.get(controllerClass);
		if (controller == null) {
			controller = controllerClass.newInstance();
			controller.setVolleyRequestQueue(mRequestQueue);
			mControllers.put(controllerClass, controller);
		}
		return controller;
	}
}
