// Stand-in for the licence service's client: that server can't be reached from this project,
// so every check is refused.
package common;

public class AppVerifier {

	private static String appKey;

	public static void init(String key) {
		appKey = key;
	}

	public static boolean verify(String pkg) {
		Logger.d("AppVerifier", "licence refused for " + pkg + " (key " + appKey + ")");
		return false;
	}
}
