/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package tj.proj.org.aprojectenterprise;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE ="tj.proj.org.aprojectenterprise.permission.JPUSH_MESSAGE";
	}
}
