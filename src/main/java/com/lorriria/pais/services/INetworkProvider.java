/*
 * Contract for asking whether any network, Wi-Fi alone or mobile data alone is currently
 * available.
 */
package com.lorriria.pais.services;

public interface INetworkProvider {
	boolean isNetworkAvailable();
	boolean isWifiNetworkAvailable();
	boolean isMobileNetworkAvailable();
}
