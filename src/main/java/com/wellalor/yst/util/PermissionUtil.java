package com.wellalor.yst.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.wellalor.yst.main.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for asking for runtime permissions; the caller's context must be a WelcomeActivity,
 * because the request is sent through it.
 */
public class PermissionUtil extends FragmentActivity {
	@TargetApi(Build.VERSION_CODES.M)
	public void CheckPermission(Context context) {
		// Collects every permission in the listed groups that is still denied, so a single request
		// covers all groups.
		List<String> requeSec = new ArrayList<String>();
		// android6.0以上要动态申请权限
		{
			for (int i = 0; i < Permission.CALENDAR.length; i++) {

				if (context.checkSelfPermission(Permission.CALENDAR[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.CALENDAR[i]);
				}
			}
		}
		{
			// This per-block list is never filled; all denied permissions go into requeSec.
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.CAMERA.length; i++) {
				if (context.checkSelfPermission(Permission.CAMERA[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.CAMERA[i]);

				}
			}
		}
		{
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.CONTACTS.length; i++) {
				if (context.checkSelfPermission(Permission.CONTACTS[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.CONTACTS[i]);

				}
			}
		}
		{
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.LOCATION.length; i++) {
				if (context.checkSelfPermission(Permission.LOCATION[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.LOCATION[i]);

				}
			}
		}
		{
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.MICROPHONE.length; i++) {
				if (context.checkSelfPermission(Permission.MICROPHONE[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.MICROPHONE[i]);

				}
			}
		}
		{
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.PHONE.length; i++) {
				if (context.checkSelfPermission(Permission.PHONE[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.PHONE[i]);

				}
			}
		}
		{
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.SENSORS.length; i++) {
				if (context.checkSelfPermission(Permission.SENSORS[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.SENSORS[i]);

				}
			}
		}
		{
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.SMS.length; i++) {
				if (context.checkSelfPermission(Permission.SMS[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.SMS[i]);

				}
			}
		}
		{
			List<String> requePer = new ArrayList<String>();
			for (int i = 0; i < Permission.STORAGE.length; i++) {
				if (context.checkSelfPermission(Permission.STORAGE[i]) == PackageManager.PERMISSION_DENIED) {
					requeSec.add(Permission.STORAGE[i]);

				}
			}
		}
		// If nothing is denied there is nothing to ask for.
		String[] reque = new String[requeSec.size()];
		requeSec.toArray(reque);
		if (reque.length > 0)
			((WelcomeActivity) context).requestPermissions(reque,
					0);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// No request code is handled yet; only the superclass behaviour runs.
		switch (requestCode) {
			default:
		}

	}

}
