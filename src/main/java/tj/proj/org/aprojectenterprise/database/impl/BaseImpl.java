/*
 * Caches, for each DAO, the application, the current user's id and a log tag named after the
 * concrete subclass.
 */
package tj.proj.org.aprojectenterprise.database.impl;

import android.content.Context;

import tj.proj.org.aprojectenterprise.AProjectApplication;

public class BaseImpl {
	protected String TAG;
	protected AProjectApplication mApplication;
	protected String userId;
	protected Context context;

	public BaseImpl(Context context) {
		this.context = context;
		mApplication = (AProjectApplication) context.getApplicationContext();
		// Read once, so an instance keeps this user id even if getMyself() later returns another
		// user.
		userId = mApplication.getMyself().getId();
		TAG = getClass().getSimpleName();
	}
}
