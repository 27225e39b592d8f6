/*
 * Holds one entry record of a survey item: an entry number, an entry date parsed into a Calendar,
 * and a status code. Remaining JSON keys go into the inherited attributes. Instances are built one
 * at a time from JSON text by the String constructor; getInstanceList does not build any.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyEntry extends AttributesModel {
	
	private String entry_no;
	private Calendar entry_dte;
	private String status_cd;
	
	public SurveyEntry() {
		// 空コンストラクタ
	}
	
	/**
	 * Reads the three fixed keys, then fills attributes from what is left; a JSONException here
	 * leaves the fields as they were at that point.
	 */
	public SurveyEntry(String json) {
		this();
		try {
			JSONObject jSONObject = new JSONObject(json);
			entry_no = removeKeyFromJSON(jSONObject, "entry_no");
			// The raw "entry_dte" text is turned into a Calendar by CalendarUtil.getCalendar.
			entry_dte = CalendarUtil.getCalendar(removeKeyFromJSON(jSONObject, "entry_dte"));
			status_cd = removeKeyFromJSON(jSONObject, "status_cd");
			setAttributesByJSON(jSONObject);
			removeUnnecessaryItemsFromAttributes();
		} catch (JSONException e) {
		}
	}
	
	@Override
	public List<BaseData> getInstanceList(String responseJSON)
			throws RKZResponseStatus {
		return null;
	}

	@Override
	protected void initFixationItems() {
		fixationItems = new ArrayList<String>();
		fixationItems.add("entry_no");
		fixationItems.add("entry_dte");
		fixationItems.add("status_cd");
	}

	@Override
	protected void initUnnecessaryItems() {
		unnecessaryItems = new ArrayList<String>();
		// "cancel_status" is listed here so that removeUnnecessaryItemsFromAttributes strips it
		// from the attributes.
		unnecessaryItems.add("cancel_status");
	}
	
	
	
	public String getEntryNo() {
		return entry_no;
	}

	public void setEntryNo(String entryNo) {
		this.entry_no = entryNo;
	}

	public Calendar getEntryDte() {
		return entry_dte;
	}

	public void setEntryDte(Calendar entryDte) {
		this.entry_dte = entryDte;
	}

	public String getStatusCd() {
		return status_cd;
	}

	public void setStatusCd(String statusCd) {
		this.status_cd = statusCd;
	}

	
}
