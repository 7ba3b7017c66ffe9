package com.belmetix.mobile.webview.sdk;

/**
 * Stand-in for the registration/ad SDK's registration modes.
 */
public enum c
{
	RegistrationAdHoc
}
