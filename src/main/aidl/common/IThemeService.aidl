package common;

interface IThemeService {
	String getTheme();
	void setTheme(String pkg);
	void restore();
}
