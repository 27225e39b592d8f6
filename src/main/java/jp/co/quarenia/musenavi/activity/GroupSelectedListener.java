/*
 * Reacts to a choice in the group spinner of MainActivity. It saves the chosen group's code in
 * preferences and updates the drawer label. When the code differs from the one saved before, it
 * clears the played exhibit code and restarts observation on the fragment of the current tab.
 * Position 0 of the spinner is the prompt entry and maps to a null code, while position n maps to
 * groupTableList entry n-1. The listener reads and writes MainActivity's fields directly, so those
 * fields must be set before the spinner fires.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.fragment.CategoryParentFragment;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.fragment.WorksFragment;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 見学場所選択イベント処理
 */
class GroupSelectedListener implements AdapterView.OnItemSelectedListener {
	final MainActivity mainActivity;

	GroupSelectedListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Read before the new value is written below, so the change test compares the old code
		// with the new one.
		String beforeGroupCode = PreferenceUtil.getGroupId(mainActivity.getApplicationContext());

		String groupCode = null;
		String title;
		// Position 0 is the prompt entry, and storing null means no group is chosen.
		if (position == 0) {
			title = mainActivity.getString(R.string.main_navigation_drawer_select_group);
			mainActivity.selectGroupText.setText(title);
			PreferenceUtil.setGroupId(mainActivity.getApplicationContext(), null);
		} else {
			// 選択したタイトルを取得
			title = (String) mainActivity.groupSpinner.getAdapter().getItem(position);

			// 現在選択中のグループ（見学場所）を取得
			GroupTable t = mainActivity.groupTableList.get(position - 1);
			// The list index is the position minus one because the prompt occupies position 0; for
			// example, position 3 reads groupTableList entry 2.
			groupCode = t.getCode();

			// 再表示のためにナビゲーションドロワーの表示を更新する
			mainActivity.selectGroupText.setText(title);
			PreferenceUtil.setGroupId(mainActivity.getApplicationContext(), groupCode);
		}

		// True only when the codes differ: null and null gives false, "A" and "A" gives false, and
		// "A" to null, null to "A" or "A" to "B" gives true.
		if ((beforeGroupCode != null || groupCode != null) && (beforeGroupCode == null || !beforeGroupCode.equals(groupCode))) {
			// 以前の選択と異なる場合
			ObservationBaseFragment.setPlaiedExhibitCode(null);

			ObservationBaseFragment fragment = null;
			// On the works tab the fragment may be a WorksFragment itself or one held by a
			// CategoryParentFragment, while the map tab matches only a WorksGoogleMapFragment; on
			// any other tab fragment stays null and nothing is restarted.
			if (mainActivity.mTabhost.getCurrentTab() == mainActivity.workTabIndex) {
				Fragment f = mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.workTabName);
				if (f instanceof WorksFragment) {
					fragment = (WorksFragment) f;
				} else if (f instanceof CategoryParentFragment) {
					CategoryParentFragment p = (CategoryParentFragment) f;
					fragment = p.getWorksFragment();
				}
			} else if (mainActivity.mTabhost.getCurrentTab() == mainActivity.workGoogleMapTabIndex) {
				Fragment f = mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.workGoogleMapTabName);
				if (f instanceof WorksGoogleMapFragment) {
					fragment = (WorksGoogleMapFragment) f;
				}
			}

			if (fragment != null) {
				// Observation is stopped and the data reloaded for the new group first, and
				// initBeaconGPS(true) is then posted to run 500 ms later on MainActivity's
				// handler.
				fragment.stopObservation();
				fragment.setupDatas();
				final ObservationBaseFragment observationFragment = fragment;
				mainActivity.HANDLER.postDelayed(() -> observationFragment.initBeaconGPS(true), 500);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
