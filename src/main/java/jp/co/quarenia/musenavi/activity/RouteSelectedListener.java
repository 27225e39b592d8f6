/*
 * Handles a choice in the route spinner of MainActivity. It saves the chosen route code in
 * preferences and shows it in the drawer. When the code differs from the previous one, it clears
 * all played-exhibit state and sets the route again on the fragment of the current tab. As with
 * the group spinner, position 0 is the prompt entry and means no route, and position n reads
 * routeTableList entry n-1.
 */
package jp.co.quarenia.musenavi.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/**
 * 見学経路選択イベント処理
 */
class RouteSelectedListener implements AdapterView.OnItemSelectedListener {
	final MainActivity mainActivity;

	RouteSelectedListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Read before the new id is saved below, so the comparison sees the old value.
		String beforeRouteCode = PreferenceUtil.getRouteId(mainActivity.getApplicationContext());
		String routeCode = null;
		String title;
		if (position == 0) {
			title = mainActivity.getString(R.string.main_navigation_drawer_select_route);
			mainActivity.selectRouteText.setText(title);
			PreferenceUtil.setRouteId(mainActivity.getApplicationContext(), null);
		} else {
			// 選択したタイトルを取得
			title = (String) mainActivity.routeSpinner.getAdapter().getItem(position);

			// 現在選択中の経路を取得
			RouteTable t = mainActivity.routeTableList.get(position - 1);
			routeCode = t.getCode();

			// 再表示のためにナビゲーションドロワーの表示を更新する
			mainActivity.selectRouteText.setText(title);
			PreferenceUtil.setRouteId(mainActivity.getApplicationContext(), routeCode);
		}

		// Same change test as for groups: null to null and "A" to "A" do nothing, and any other
		// pair counts as a change.
		if ((beforeRouteCode != null || routeCode != null) && (beforeRouteCode == null || !beforeRouteCode.equals(routeCode))) {
			// 以前の選択と異なる場合
			ObservationBaseFragment.setPlaiedExhibitCode(null);
			// Played-exhibit state is cleared in three places: the static code in
			// ObservationBaseFragment, the static key in WorksDetailActivity, and every stored row
			// through PlayedExhibitDAO.
			WorksDetailActivity.setKey_exhibit_code(null);
			PlayedExhibitDAO.deleteAll(mainActivity.getApplicationContext());

			ObservationBaseFragment fragment;
			// On the works tab, setRoute is called only when the tagged fragment is itself an
			// ObservationBaseFragment.
			if (mainActivity.mTabhost.getCurrentTab() == mainActivity.workTabIndex) {
				Fragment f = mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.workTabName);
				if (f instanceof ObservationBaseFragment) {
					// 経路設定
					((ObservationBaseFragment) f).setRoute();
				}
			}

			if (mainActivity.mTabhost.getCurrentTab() == mainActivity.workGoogleMapTabIndex) {
				if (mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.workGoogleMapTabName) instanceof ObservationBaseFragment) {
					fragment = (ObservationBaseFragment) mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.workGoogleMapTabName);
					// 経路設定
					fragment.setRoute();
					// On the map tab setRoute runs first, and setMapData is posted to run 500 ms
					// later on MainActivity's handler.
					WorksGoogleMapFragment workGoogleMapFragment = (WorksGoogleMapFragment) mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.workGoogleMapTabName);
					mainActivity.HANDLER.postDelayed(() -> workGoogleMapFragment.setMapData(), 500);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
