package common;

public class ApiConfig {

	// The theme server's address, set by the "theme.server" property.
	public static final String SERVER = System.getProperty("theme.server", "http://127.0.0.1:8080");

	public static String PKG_URL = SERVER + "/pkg?";

	public static String LIST_URL = SERVER + "/list?type=";
}
