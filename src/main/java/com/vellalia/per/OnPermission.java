package com.vellalia.per;

import java.util.List;

/**
 * 权限请求结果回调
 */
public interface OnPermission {

	/** granted: the permissions granted; isAll: whether every requested one was. */
	void hasPermission(List<String> granted, boolean isAll);

	/** denied: the permissions denied; quick: true when one of them is denied for good. */
	void noPermission(List<String> denied, boolean quick);
}
