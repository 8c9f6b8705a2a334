/*
 * Gathers each permission listed in the Permission groups, from calendar through storage, that the
 * given context reports as denied, and asks for all of them in one runtime request with request
 * code 0. The request is sent through the context itself, cast to WelcomeActivity, so the grant
 * results are delivered to that activity's callback; the callback in this class only forwards to
 * its superclass.
 */
package com.wellalor.yst.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.wellalor.yst.main.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil extends FragmentActivity {
	@TargetApi(Build.VERSION_CODES.M)
	public void CheckPermission(Context context) {
		// Filled in group order, so the request lists calendar permissions first and storage last;
		// a permission named in two groups would be added and requested twice.
		List<String> denied = new ArrayList<String>();
		// android6.0以上要动态申请权限
		{
			for (int i = 0; i < Permission.CALENDAR.length; i++) {

				// Only PERMISSION_DENIED is collected; a granted permission is never asked for
				// again.
				if (context.checkSelfPermission(Permission.CALENDAR[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.CALENDAR[i]);
				}
			}
		}
		{
			for (int i = 0; i < Permission.CAMERA.length; i++) {
				if (context.checkSelfPermission(Permission.CAMERA[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.CAMERA[i]);

				}
			}
		}
		{
			for (int i = 0; i < Permission.CONTACTS.length; i++) {
				if (context.checkSelfPermission(Permission.CONTACTS[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.CONTACTS[i]);

				}
			}
		}
		{
			for (int i = 0; i < Permission.LOCATION.length; i++) {
				if (context.checkSelfPermission(Permission.LOCATION[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.LOCATION[i]);

				}
			}
		}
		{
			for (int i = 0; i < Permission.MICROPHONE.length; i++) {
				if (context.checkSelfPermission(Permission.MICROPHONE[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.MICROPHONE[i]);

				}
			}
		}
		{
			for (int i = 0; i < Permission.PHONE.length; i++) {
				if (context.checkSelfPermission(Permission.PHONE[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.PHONE[i]);

				}
			}
		}
		{
			for (int i = 0; i < Permission.SENSORS.length; i++) {
				if (context.checkSelfPermission(Permission.SENSORS[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.SENSORS[i]);

				}
			}
		}
		{
			for (int i = 0; i < Permission.SMS.length; i++) {
				if (context.checkSelfPermission(Permission.SMS[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.SMS[i]);

				}
			}
		}
		{
			for (int i = 0; i < Permission.STORAGE.length; i++) {
				if (context.checkSelfPermission(Permission.STORAGE[i]) == PackageManager.PERMISSION_DENIED) {
					denied.add(Permission.STORAGE[i]);

				}
			}
		}
		// If nothing is denied there is nothing to ask for.
		String[] requested = new String[denied.size()];
		// toArray fills the pre-sized array, keeping the order of denied.
		denied.toArray(requested);
		// The context must be a WelcomeActivity: any other Context makes the cast throw
		// ClassCastException as soon as at least one permission is denied.
		if (requested.length > 0)
			((WelcomeActivity) context).requestPermissions(requested,
					0);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			default:
		}

	}

}
