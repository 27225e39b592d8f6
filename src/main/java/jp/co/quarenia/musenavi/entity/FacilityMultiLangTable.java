package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * 施設多言語情報テーブル
 *
 */
@DatabaseTable(tableName = "facility_multi_lang")
@Data
@EqualsAndHashCode(callSuper = false)
public class FacilityMultiLangTable extends FacilityBaseTable {
	
	/**
	 * A generated id is the primary key because code alone repeats once for each language.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;
	
	/**
	 * Together with multi_lang_code this forms one unique constraint, so one facility can have
	 * many languages but only one row per language.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;

	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;

	public FacilityMultiLangTable() {
		super();
	}

	/**
	 * The language code is not read from the record, so the caller decides which language the row
	 * is stored under.
	 */
	public FacilityMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
		super(data);

		this.code = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}
	
	/**
	 * Builds a new, unsaved FacilityTable that copies every shared field but drops id and
	 * multi_lang_code. A field added to FacilityBaseTable must also be copied here, or the result
	 * keeps whatever FacilityTable's no-arg constructor gives it.
	 */
	public FacilityTable getFacilityTable() {
		FacilityTable table = new FacilityTable();
		table.setCode(this.code);
		table.setName(this.name);
		table.setHeader_image(this.header_image);
		table.setImage(this.image);
		table.setDescription(this.description);
		table.setFacility_description_html(this.facility_description_html);
		table.setZip_code(this.zip_code);
		table.setAddress(this.address);
		table.setTel(this.tel);
		table.setTel_add_msg(this.tel_add_msg);
		table.setOpen_hours(this.open_hours);
		table.setOpen_hours_cls(this.open_hours_cls);
		table.setOpen_hours_txt(this.open_hours_txt);
		table.setClosed(this.closed);
		table.setAdmission_fee(this.admission_fee);
		table.setAdmission_fee_remarks(this.admission_fee_remarks);
		table.setOfficial_url(this.official_url);
		table.setSpot_id(this.spot_id);
		table.setFacility_voice_file(this.facility_voice_file);
		table.setFacility_voice_file_path(this.facility_voice_file_path);
		table.setFacility_voice_text(this.facility_voice_text);
		table.setCheck_in_beacon_type(this.check_in_beacon_type);
		table.setWork_beacon_type(this.work_beacon_type);
		table.setCheck_in_spots(this.check_in_spots);
		table.setVoice_protect_cancel_time(this.voice_protect_cancel_time);
		table.setBluetus_key(this.bluetus_key);
		table.setCheck_in_expiration_time(this.check_in_expiration_time);
		table.setExhibit_list_type(this.exhibit_list_type);
		table.setTotal_file_size(this.total_file_size);
		table.setExhibit_img_zoom_flg(this.exhibit_img_zoom_flg);
		table.setHeader_image_url(this.header_image_url);
		table.setImage_url(this.image_url);
		table.setFacility_voice_file_url(this.facility_voice_file_url);
		table.setAudio_auto_play_flg(this.audio_auto_play_flg);
		table.setLang_dl_flg(this.lang_dl_flg);
		table.setTheme_dl_flg(this.theme_dl_flg);
		table.setContent_update_flg(this.content_update_flg);
		table.setContent_update_date_and_time(this.content_update_date_and_time);
		table.setAuto_transit_list_flg(this.auto_transit_list_flg);
		table.setPlay_history_del_flg(this.play_history_del_flg);
		table.setGps_enable_type(this.gps_enable_type);
		table.setExhibit_google_map_flg(this.exhibit_google_map_flg);
		table.setGoogle_map_scale(this.google_map_scale);
		table.setNot_play_marker_image(this.not_play_marker_image);
		table.setPlayed_marker_image(this.played_marker_image);
		table.setVoice_command_enable_flg(this.voice_command_enable_flg);
		table.setSelect_auto_play_exhibit_flg(this.select_auto_play_exhibit_flg);
		table.setDownload_thread_count(this.download_thread_count);
		table.setExhibit_list_audio_icon_display_flg(this.exhibit_list_audio_icon_display_flg);
		table.setExhibit_list_highlight_display_flg(this.exhibit_list_highlight_display_flg);
		table.setExhibit_list_exhibit_name_display_flg(this.exhibit_list_exhibit_name_display_flg);
		table.setExhibit_list_author_name_display_flg(this.exhibit_list_author_name_display_flg);
		return table;
	}
}
