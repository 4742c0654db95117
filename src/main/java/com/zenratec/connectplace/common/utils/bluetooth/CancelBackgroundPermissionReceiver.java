package com.zenratec.connectplace.common.utils.bluetooth;

/**
 * The background bluetooth notification was dismissed. The question is asked once only, so no
 * answer counts as a refusal.
 */
public class CancelBackgroundPermissionReceiver extends RefuseBackgroundPermissionReceiver {
}
