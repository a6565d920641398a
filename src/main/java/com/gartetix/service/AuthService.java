/*
 * A background job that signs in to Firebase Authentication with a fixed account each time it
 * handles work. Callers queue work through Companion.enqueueWork, which passes this class and
 * JOB_ID so JobIntentService calls onHandleWork, and SignInListener receives the result and logs
 * only failures.
 */
package com.gartetix.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public final class AuthService extends JobIntentService {

	private final FirebaseAuth auth;
	private FirebaseStorage storage;
	private StorageReference storageRef;

	private static String TAG = "AuthService";

	private static int JOB_ID = 1011;

	public static final Companion Companion = new Companion();

	public static final String getTag() {
		return TAG;
	}

	public static final int getJobId() {
		return JOB_ID;
	}

	public AuthService() {
		// The Firebase instances are fetched in the constructor, so they are ready before any
		// queued work reaches onHandleWork.
		this.auth = FirebaseAuth.getInstance();
		this.storage = FirebaseStorage.getInstance();
		this.storageRef = this.storage.getReference();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleWork(Intent intent) {
		try {
			// The call returns at once and completion arrives later on the listener, so this catch
			// only covers exceptions thrown while starting the sign-in, not a rejected login.
			this.auth.signInWithEmailAndPassword("backup.user@mail.example", "PASSWORD_PLACEHOLDER").addOnCompleteListener(SignInListener.INSTANCE);
		} catch (Exception e) {
			Log.e(TAG, "Error: " + e);
		}
	}

	public static final class Companion {
		private Companion() {
		}

		public static void enqueueWork(Context context, Intent intent) {
			JobIntentService.enqueueWork(context, AuthService.class, AuthService.getJobId(), intent);
		}
	}

}
