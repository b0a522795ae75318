/*
 * Home tab showing the launcher info and detail texts stored on MainActivity, with an apply button
 * that calls MainActivity.applyTheme. The texts are set when the view is created and again each
 * time showLauncher is called.
 */
package common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.theme.R;
import app.theme.the.white.bird.saylove.MainActivity;

public class ThemeListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.theme_home, container, false);
		view.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).applyTheme();
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showLauncher((MainActivity) getActivity());
	}

	/**
	 * getView must not be null here; MessageHandler checks this before calling and retries until
	 * the view exists.
	 */
	public void showLauncher(MainActivity activity) {
		((TextView) getView().findViewById(R.id.pkg_info)).setText(MainActivity.getPkgInfo(activity));
		((TextView) getView().findViewById(R.id.pkg_detail)).setText(MainActivity.getPkgDetail(activity));
	}
}
