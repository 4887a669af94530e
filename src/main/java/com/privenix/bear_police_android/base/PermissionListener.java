package com.privenix.bear_police_android.base;

import java.util.List;

/**
 * 运行时权限
 */
public interface PermissionListener {
    //全部权限申请成功
    void onGranted();

    //部分权限申请成功
    void onGranted(List<String> grantedPermission);

    //权限申请失败
    void onDenied(List<String> deniedPermission);
}
