/*
 * Builds the theme list tabs. newInstance stores a list type in the arguments; the fragment
 * requests that type's list from the theme server, parses the JSON into ThemeObj and hands the
 * items to its adapter. Each adapter sits in ThemeManager's lists while its fragment lives, so
 * ThemeManager.refresh can recheck which packages are installed. Tapping a row clears its new mark
 * and opens the package, or its store page.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import app.theme.R;
import app.theme.fragment.ThemeObj;
import app.theme.the.white.bird.saylove.ThemeApplication;

public class FragmentFactory {

	public static Fragment newInstance(int type) {
		ThemeTabFragment fragment = new ThemeTabFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	// A tab of the theme server's list of one type: 101 themes, 102 icon packs.
	public static class ThemeTabFragment extends ListFragment {

		/**
		 * Created with the fragment, so onCreate registers and onDestroy removes the same adapter.
		 */
		private final ThemeAdapter adapter = new ThemeAdapter();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The application context is kept for the response, which may arrive after the
			// activity is gone.
			final Context ctx = getActivity().getApplicationContext();
			setListAdapter(adapter);
			ThemeManager.getInstance(ctx).lists.add(adapter);
			String url = ApiConfig.LIST_URL + getArguments().getInt("type");
			ThemeApplication.getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// The whole array is replaced, then refresh marks each item installed or not
					// before the list redraws.
					adapter.data = new Gson().fromJson(response, ThemeObj.class).data;
					adapter.refresh(ctx);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.d("FragmentFactory", "list failed: " + error);
				}
			}));
		}

		@Override
		public void onDestroy() {
			ThemeManager.getInstance(getActivity()).lists.remove(adapter);
			super.onDestroy();
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			ThemeObj.ThemeData item = adapter.getItem(position);
			item.cancelFlag();
			adapter.notifyDataSetChanged();
			// installed comes from the last refresh, not from the moment of the tap.
			if (item.installed) {
				startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(item.k));
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.k)));
			}
		}
	}

	static class ThemeAdapter extends BaseAdapter {

		/**
		 * Starts empty, so getCount is 0 until the server list arrives.
		 */
		ThemeObj.ThemeData[] data = new ThemeObj.ThemeData[0];

		void refresh(Context ctx) {
			for (ThemeObj.ThemeData item : data) {
				item.installed = AppSetup.isInstalled(ctx, item.k);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public ThemeObj.ThemeData getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context ctx = parent.getContext();
			// A recycled row is reused as is; both of its texts are set again below, so no old
			// values remain.
			View row = convertView != null ? convertView
					: LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, parent, false);
			ThemeObj.ThemeData item = data[position];
			// The second line is the new label and a space when the flag is 1, followed by the
			// installed label. trim drops the trailing space when only the new mark applies, and
			// an item with neither mark gets an empty line.
			String marks = item.getNewFlag() == 1 ? ctx.getString(R.string.new_mark) + " " : "";
			if (item.installed) {
				marks += ctx.getString(R.string.installed);
			}
			((TextView) row.findViewById(android.R.id.text1)).setText(item.n);
			((TextView) row.findViewById(android.R.id.text2)).setText(marks.trim());
			return row;
		}
	}
}
