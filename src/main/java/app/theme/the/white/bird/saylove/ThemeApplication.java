/*
 * Sets up process-wide state when the application starts. It publishes itself as a static
 * instance, runs the app initializers, and creates one shared Volley request queue and a package
 * manager reference, which other code reads through static fields and accessors.
 */
package app.theme.the.white.bird.saylove;

import android.app.Application;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import util.AppInitializer;
import util.AppSetup;

public class ThemeApplication extends Application {

    public static ThemeApplication instance = null;
    private AppInitializer initializer = null;
	private static RequestQueue requestQueue;

	public static ThemeApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }
	
	public static PackageManager packageManager = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initializer = new AppInitializer();
        initializer.init(this);
		// The queue exists only once onCreate has run; getRequestQueue returns null before that.
		requestQueue = Volley.newRequestQueue(instance);
		AppSetup.init(this);
		packageManager = instance.getPackageManager();
	}
 
}
