/*
 * Fetches a list of JSON records for the signed-in user from a server and shows them in a list
 * that can be narrowed by a text search or by status buttons on a floating menu. onCreateView
 * starts PostAsync. That task posts the stored user id, caches the raw response and the array size
 * in shared preferences, and fills jsonArrayList. When it finishes, it either shows the blank
 * layout or reveals a button for each status present and sets the adapter. jsonArrayList is the
 * master list: search and status filtering read from it and each installs a new adapter over the
 * result rather than changing the list. onStop cancels an unfinished load and onStart starts it
 * again.
 */
package com.jaltara.appsyouneedpickupanddrop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorFragment extends Fragment implements View.OnClickListener {

	View view;
	ListView listview;
	public DistributorListAdapter adapter;
	SharedPreferences mainSp;
	/**
	 * Five filter buttons; onClick maps each one to a single Utils status string.
	 */
	FloatingActionButton menu_Device_Sent_to_Distributor, menu_Device_Shiped_to_HUB, menu_Device_Received_from_Service_HUB, menu_Documents_Uploaded, menu_Packed_Device_Received_from_Service_Person;
	private FloatingActionMenu fabMenu;

	PostAsync postAsync;
	String mainlistResponse_fromServer = "";
	/**
	 * Statuses currently selected on the menu. A status is added when its button switches to the
	 * selected color and removed when it switches back, so button color and membership here stay
	 * in step and no status appears twice.
	 */
	ArrayList<String> filter_statusList = new ArrayList<String>();
	/**
	 * Result of the latest status filter, rebuilt from empty on each setStatusFilter call.
	 */
	protected ArrayList<JSONObject> updatedwithStatus_JsonArrayList = new ArrayList<JSONObject>();
	/**
	 * Distinct statuses found in the loaded records; decides which filter buttons become visible.
	 */
	protected ArrayList<String> statusList = new ArrayList<String>();
	/**
	 * Master record list filled by doInBackground; search and filter build new lists from it and
	 * never change it.
	 */
	private ArrayList<JSONObject> jsonArrayList = new ArrayList<JSONObject>();
	private ProgressDialog progressBar;
	LinearLayout blankLayout;
	TextView noText;

	public DistributorFragment() {
		super();
		updatedwithStatus_JsonArrayList = new ArrayList<JSONObject>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_distributer, container, false);

		listview = (ListView) view.findViewById(R.id.listView1);
		// This preferences file supplies AuthUser to the task and receives the cached response and
		// its array size.
		mainSp = getActivity().getSharedPreferences("Pnd", Context.MODE_PRIVATE);

		blankLayout = (LinearLayout) view.findViewById(R.id.blankLayout);
		noText = (TextView) view.findViewById(R.id.noText);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			/**
			 * Hides the fab menu when scrolling down and shows it again when scrolling up.
			 **/

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Compares the first visible row with the one from the previous callback. For
				// example, going from 3 to 5 hides the menu and 5 to 4 shows it. An equal value
				// does nothing, so repeated callbacks at rest leave the menu as it is.
				if (mLastFirstVisibleItem < firstVisibleItem) {
					System.out.println("down");
					FabMenuHide();
				}
				if (mLastFirstVisibleItem > firstVisibleItem) {
					System.out.println("up");
					FabMenuShow();
				}
				mLastFirstVisibleItem = firstVisibleItem;
			}

		});

		// The fab fields are assigned further down, but this is safe because onPostExecute is
		// posted to the main thread and runs only after onCreateView returns.
		postAsync = new PostAsync();
		postAsync.execute();

		fabMenu = (FloatingActionMenu) view.findViewById(R.id.fab_distributor);
		fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
		fabMenu.setMenuButtonColorPressed(Color.parseColor("#2272CD"));

		menu_Device_Sent_to_Distributor = (FloatingActionButton) view.findViewById(R.id.fabmenu1_distributor);
		menu_Device_Shiped_to_HUB = (FloatingActionButton) view.findViewById(R.id.fabmenu2_distributor);
		menu_Device_Received_from_Service_HUB = (FloatingActionButton) view.findViewById(R.id.fabmenu3_distributor);
		menu_Documents_Uploaded = (FloatingActionButton) view.findViewById(R.id.fabmenu4_distributor);
		menu_Packed_Device_Received_from_Service_Person = (FloatingActionButton) view.findViewById(R.id.fabmenu5_distributor);

		menu_Device_Sent_to_Distributor.setButtonSize(FloatingActionButton.SIZE_MINI);
		menu_Device_Shiped_to_HUB.setButtonSize(FloatingActionButton.SIZE_MINI);
		menu_Device_Received_from_Service_HUB.setButtonSize(FloatingActionButton.SIZE_MINI);
		menu_Documents_Uploaded.setButtonSize(FloatingActionButton.SIZE_MINI);
		menu_Packed_Device_Received_from_Service_Person.setButtonSize(FloatingActionButton.SIZE_MINI);

		menu_Device_Sent_to_Distributor.setOnClickListener(this);
		menu_Device_Shiped_to_HUB.setOnClickListener(this);
		menu_Device_Received_from_Service_HUB.setOnClickListener(this);
		menu_Documents_Uploaded.setOnClickListener(this);
		menu_Packed_Device_Received_from_Service_Person.setOnClickListener(this);

		// The menu icon is picked from the menu's current open state.
		fabMenu.getMenuIconView().setImageResource(fabMenu.isOpened() ? R.drawable.bigcross : R.drawable.filter);

		fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {

			@Override
			public void onMenuToggle(boolean opened) {
				// Opening the menu clears the host's search. The cast requires the hosting
				// activity to be FragmentTabs.
				if (opened) {
					((FragmentTabs) getActivity()).clearSearchableByFabMenu();
				}

			}
		});

		return view;
	}

	/**
	 * Keeps records whose cin or name contains the query, ignoring case; e.g. "ab" matches name
	 * "Abel". A record missing either key throws on getString and is skipped even if the other
	 * field matches. It searches jsonArrayList, not the status-filtered list.
	 */
	public void setSearchQuery(String query) {
		ArrayList<JSONObject> matches = new ArrayList<JSONObject>();
		for (int i = 0; i < jsonArrayList.size(); i++) {
			try {
				if (jsonArrayList.get(i).getString("cin").toLowerCase().contains(query.toLowerCase()) || jsonArrayList.get(i).getString("name").toLowerCase().contains(query.toLowerCase())) {
					matches.add(jsonArrayList.get(i));
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		adapter = new DistributorListAdapter(getActivity(), matches, query);
		listview.setAdapter(adapter);
	}

	public void removeSearchQuery() {
		// Does nothing before the view exists or before any adapter has been set, such as while
		// the first load is still running.
		if(listview!=null && adapter!=null){
		adapter = new DistributorListAdapter(getActivity(), jsonArrayList);
		adapter.notifyDataSetChanged();
		listview.setAdapter(adapter);	
		}
	}

	/**
	 * First visible position seen by the last onScroll call; starts at 0.
	 */
	private int mLastFirstVisibleItem;

	public void FabMenuHide() {

		// The menu is set INVISIBLE when the animation starts, so later down-scroll callbacks fail
		// this check and the animation is not restarted. FabMenuShow mirrors this by acting only
		// on INVISIBLE.
		if (fabMenu.getVisibility() == View.VISIBLE) {

			Animation fade_out_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.jump_to_down);

			fade_out_animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					fabMenu.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			fabMenu.startAnimation(fade_out_animation);

		}
	}

	public void FabMenuShow() {

		if (fabMenu.getVisibility() == View.INVISIBLE) {

			Animation fade_in_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.jump_from_down);

			fade_in_animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					fabMenu.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			fabMenu.startAnimation(fade_in_animation);

		}
	}

	@Override
	public void onClick(View v) {

		int viewId = v.getId();

		switch (viewId) {

			case R.id.fabmenu1_distributor:
				changeIconAndStatus(viewId, Utils.Device_Sent_to_Distributor);
				break;

			case R.id.fabmenu2_distributor:
				changeIconAndStatus(viewId, Utils.Device_Shiped_to_HUB);
				break;

			case R.id.fabmenu3_distributor:
				changeIconAndStatus(viewId, Utils.Device_Received_from_Service_HUB);
				break;

			case R.id.fabmenu4_distributor:
				changeIconAndStatus(viewId, Utils.Documents_Uploaded);
				break;

			case R.id.fabmenu5_distributor:
				changeIconAndStatus(viewId, Utils.Packed_Device_Received_from_Service_Person);
				break;

		}

		// Runs after every click, so the list always reflects the selection just changed.
		setStatusFilter(filter_statusList);

	}

	public void changeIconAndStatus(int viewId, String statusString) {

		FloatingActionButton fab = (FloatingActionButton) view.findViewById(viewId);

		// The button's normal color serves as its selection state. The selected color means the
		// status is already in filter_statusList, so the click removes it; any other color adds
		// it.
		if (fab.getColorNormal() == Color.parseColor("#04B431")) {
			filter_statusList.remove(filter_statusList.indexOf(statusString));
			fab.setColorNormal(Color.parseColor("#1E609D"));
			fab.setColorPressed(Color.parseColor("#2272CD"));
		}
		else {
			filter_statusList.add(statusString);
			fab.setColorNormal(Color.parseColor("#04B431"));
		}

		// When the last status is deselected, the menu button returns to the default color, the
		// menu closes, and the host's search is cleared.
		if (filter_statusList.size() == 0) {
			fabMenu.setMenuButtonColorNormal(Color.parseColor("#1E609D"));
			fabMenu.close(true);
			((FragmentTabs) getActivity()).clearSearchable();
		}
		else {
			fabMenu.setMenuButtonColorNormal(Color.parseColor("#04B431"));
		}
	}

	/**
	 * With no statuses selected, the full list is shown.
	 */
	public void setStatusFilter(ArrayList<String> statusFilter) {

		updatedwithStatus_JsonArrayList = new ArrayList<JSONObject>();

		if (statusFilter.size() == 0) {
			adapter = new DistributorListAdapter(getActivity(), jsonArrayList);
			listview.setAdapter(adapter);
		}
		else {

			// Keeps a record when its status equals any selected status, in original order.
			// Because the selection holds no duplicates, each record is added at most once. For
			// example, filter [A, B] over statuses A, C, B yields the first and third records.
			// Records without a status are skipped.
			for (int i = 0; i < jsonArrayList.size(); i++) {

				for (int j = 0; j < statusFilter.size(); j++) {
					try {
						if (jsonArrayList.get(i).getString("status").equals(statusFilter.get(j))) {
							updatedwithStatus_JsonArrayList.add(jsonArrayList.get(i));
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			adapter = new DistributorListAdapter(getActivity(), updatedwithStatus_JsonArrayList);
			listview.setAdapter(adapter);
		}

	}

	/**
	 * Collects each record's status, removes duplicates through Utils, then reveals the matching
	 * buttons.
	 */
	public void setFabMenuButton(ArrayList<JSONObject> arrayList) {

		if (statusList.size() > 0)
			statusList.clear();

		for (int i = 0; i < arrayList.size(); i++) {
			try {
				statusList.add(arrayList.get(i).getString("status"));
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		statusList = Utils.removeDuplicates(statusList);

		showFabMenuButton(statusList);
	}

	/**
	 * Only sets buttons visible for statuses present; it does not hide any.
	 */
	public void showFabMenuButton(ArrayList<String> statusList) {

		if (statusList != null) {
			if (statusList.size() > 0) {

				if (statusList.contains(Utils.Device_Sent_to_Distributor)) {
					menu_Device_Sent_to_Distributor.setVisibility(View.VISIBLE);
				}

				if (statusList.contains(Utils.Device_Shiped_to_HUB)) {
					menu_Device_Shiped_to_HUB.setVisibility(View.VISIBLE);
				}

				if (statusList.contains(Utils.Device_Received_from_Service_HUB)) {
					menu_Device_Received_from_Service_HUB.setVisibility(View.VISIBLE);
				}

				if (statusList.contains(Utils.Documents_Uploaded)) {
					menu_Documents_Uploaded.setVisibility(View.VISIBLE);
				}

				if (statusList.contains(Utils.Packed_Device_Received_from_Service_Person)) {
					menu_Packed_Device_Received_from_Service_Person.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * onPreExecute shows a spinner that cannot be cancelled. doInBackground posts {"userId":
	 * AuthUser} as JSON with a 15 second connection timeout. Any exception is printed and the list
	 * keeps whatever state it reached. onPostExecute dismisses the spinner and updates the view.
	 */
	private class PostAsync extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressBar = new ProgressDialog(getActivity());

			progressBar.setCancelable(false);
			progressBar.setMessage("Please wait...");
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressBar.setIndeterminate(true);
			progressBar.show();

		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 15 * 1000);
				HttpConnectionParams.setSocketBufferSize(httpParameters, 15 * 1000);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				JSONObject finalJson = new JSONObject();
				finalJson.put("userId", mainSp.getString("AuthUser", ""));
				HttpPost httpPost = new HttpPost(Utils.distributor_data_URI);
				httpPost.setEntity(new StringEntity(finalJson.toString()));
				HttpResponse httpResponse = httpclient.execute(httpPost);
				InputStream inputStream = httpResponse.getEntity().getContent();

				mainlistResponse_fromServer = Utils.convertInputStreamToString(inputStream);

				// The raw body is stored before parsing, so it is cached even when it has no
				// "data" array.
				mainSp.edit().putString("json_list_pickupRequest", mainlistResponse_fromServer).commit();

				JSONArray jsonArray = new JSONObject(mainlistResponse_fromServer).getJSONArray("data");

				mainSp.edit().putInt("json_array_size_pickupRequest", jsonArray.length()).commit();

				// The list is cleared only after "data" parsed successfully, so a request that
				// fails earlier keeps the previous records.
				jsonArrayList.clear();

				for (int i = 0; i < jsonArray.length(); i++) {
					jsonArrayList.add(jsonArray.getJSONObject(i));
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// The Boolean result is always null; onPostExecute decides from jsonArrayList alone.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressBar.dismiss();

			// An empty list covers both a response with no records and a request that failed
			// before any were loaded.
			if (jsonArrayList.size() == 0) {
				blankLayout.setVisibility(View.VISIBLE);
				noText.setText("No Result Found");
			}
			else {

				// Buttons are revealed before the adapter is set.
				setFabMenuButton(jsonArrayList);

				adapter = new DistributorListAdapter(getActivity(), jsonArrayList);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				listview.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// A load still running is cancelled when the fragment stops, so onPostExecute does not run
		// against a stopped fragment, and onStart starts it again. The dialog is dismissed here
		// because a cancelled task never reaches onPostExecute.
		if (postAsync != null && postAsync.getStatus() != AsyncTask.Status.FINISHED) {
			postAsync.cancel(true);
			if (progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restarts the load only if onStop cancelled it; a finished task is not rerun, so
		// returning to the fragment shows the earlier data without a new fetch.
		if (postAsync != null && postAsync.isCancelled()) {
			postAsync = new PostAsync();
			postAsync.execute();
		}
	}

}
