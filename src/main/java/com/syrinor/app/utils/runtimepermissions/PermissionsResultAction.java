package com.syrinor.app.utils.runtimepermissions;

/**
 * Answer to PermissionsManager.requestPermissionsIfNecessaryForResult: onGranted once every
 * permission asked for is granted, else onDenied with the first one refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
