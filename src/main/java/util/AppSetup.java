package util;

import android.content.Context;
import android.preference.PreferenceManager;

import app.theme.the.white.bird.saylove.R;

public class AppSetup {

    // The weather settings start with their defaults (the unit F) before anything reads them.
    public static void init(Context context) {
        PreferenceManager.setDefaultValues(context, R.xml.weather_prefs, false);
    }
}
