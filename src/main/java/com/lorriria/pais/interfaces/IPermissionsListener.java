/*
 * Receives the granted and the denied permission names after a permission request.
 */
package com.lorriria.pais.interfaces;

public interface IPermissionsListener {
    void doOnPermissionsGranted(String[] grantedPermissions);

    void doOnPermissionsDenied(String[] deniedPermissions);
}
