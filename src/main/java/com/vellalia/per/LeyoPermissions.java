package com.vellalia.per;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请: with(activity).permission(...).request(callback)
 */
public final class LeyoPermissions {
	private final Activity mActivity;
	private final List<String> mPermissions = new ArrayList<String>();

	private LeyoPermissions(Activity activity) {
		mActivity = activity;
	}

	public static LeyoPermissions with(Activity activity) {
		return new LeyoPermissions(activity);
	}

	public LeyoPermissions permission(String... permissions) {
		// Duplicates are kept, and each one is checked and asked for again.
		mPermissions.addAll(Arrays.asList(permissions));
		return this;
	}

	/**
	 * Throws ManifestRegisterException for a permission the manifest does not declare. Answers at
	 * once when all are granted, else asks the system through a headless fragment.
	 */
	public void request(OnPermission call) {
		String[] declared;
		try {
			declared = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			// requestedPermissions is null when the manifest asks for none, and then any request
			// throws with a null permission.
			declared = null;
		}
		if (declared == null) {
			throw new ManifestRegisterException(null);
		}
		List<String> denied = new ArrayList<String>();
		for (String permission : mPermissions) {
			// Permissions are checked in order, so an undeclared one throws before the system is
			// asked for anything.
			if (!Arrays.asList(declared).contains(permission)) {
				throw new ManifestRegisterException(permission);
			}
			if (!isHasPermission(mActivity, permission)) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			// The whole requested list is passed with isAll true, and no fragment is added.
			call.hasPermission(mPermissions, true);
			return;
		}
		PermissionFragment fragment = new PermissionFragment();
		// The fragment asks for every requested permission, including those already granted, so
		// hasPermission lists those as well.
		fragment.mPermissions = mPermissions.toArray(new String[0]);
		fragment.mCall = call;
		// Allowing state loss lets a request made after onSaveInstanceState still add the
		// fragment.
		mActivity.getFragmentManager().beginTransaction().add(fragment, "LeyoPermissions").commitAllowingStateLoss();
	}

	public static boolean isHasPermission(Context context, String permission) {
		// Below API 23 permissions are granted at install, so each one counts as held.
		return Build.VERSION.SDK_INT < 23 || context.checkPermission(permission, Process.myPid(),
				Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}

	/** Asks the system for the permissions and hands its answer to the callback. */
	public static final class PermissionFragment extends Fragment {
		String[] mPermissions;
		OnPermission mCall;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Asking in onAttach starts the request as soon as the fragment is added. Request code
			// 1 is not checked in the result.
			requestPermissions(mPermissions, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			List<String> granted = new ArrayList<String>();
			List<String> denied = new ArrayList<String>();
			boolean quick = false;
			// An interrupted request delivers empty arrays, so neither callback runs and the
			// fragment is simply removed.
			for (int i = 0; i < permissions.length; i++) {
				// grantResults lines up with permissions by index.
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					granted.add(permissions[i]);
				} else {
					denied.add(permissions[i]);
					// When a denial comes with no rationale to show, the system will not ask
					// again, so quick becomes true.
					quick |= !getActivity().shouldShowRequestPermissionRationale(permissions[i]);
				}
			}
			// With a mixed answer both callbacks run, hasPermission first with isAll false.
			if (!granted.isEmpty()) {
				mCall.hasPermission(granted, denied.isEmpty());
			}
			if (!denied.isEmpty()) {
				mCall.noPermission(denied, quick);
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
