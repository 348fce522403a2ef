package com.vellalia.per;

/**
 * manifest文件未注册权限异常
 *
 */
final class ManifestRegisterException extends RuntimeException {
    /**
     * A null permission gives a generic message instead of naming the permission.
     */
    ManifestRegisterException(String permission) {
        super(permission == null ? "No permissions are registered in the manifest file" : permission + ": Permissions are not registered in the manifest file");
    }
}
