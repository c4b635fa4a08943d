/*
 * Adapts the team maps built by TeamFetcher, each with "name" and "objectId", to single-choice
 * rows that show the name. At most one row is checked, the one whose position equals
 * selectedIndex.
 */
package com.selvitor.coachbase.database;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.HashMap;
import java.util.List;

/**
 * The team names of the team list dialog; the selected one is checked.
 */
public final class TeamListAdapter extends BaseAdapter {
	private final List<HashMap<String, Object>> teams;
	private final Context context;
	/**
	 * -1 checks no row.
	 */
	private int selectedIndex = -1;

	public TeamListAdapter(List<HashMap<String, Object>> teams, Context context) {
		this.teams = teams;
		this.context = context;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		// Rebinds the visible rows so the check moves to the new index.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return teams.size();
	}

	@Override
	public final Object getItem(int position) {
		return teams.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given one; the cast holds because the root of
		// simple_list_item_single_choice is a CheckedTextView.
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
		// String.valueOf turns a missing name into the text "null".
		view.setText(String.valueOf(teams.get(position).get("name")));
		view.setChecked(position == selectedIndex);
		return view;
	}
}
