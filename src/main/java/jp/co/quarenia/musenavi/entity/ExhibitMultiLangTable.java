/*
 * Holds one language's copy of an exhibit record in exhibit_multi_lang. The row has a generated
 * integer key, and the pair of record code and language code is unique, so each exhibit has at
 * most one row per language. The exhibit columns, such as names, description, images, voice file
 * and movie URL, are inherited from ExhibitBaseTable and filled by its constructor from
 * RKZTableData. getExhibitTable converts a stored row into a plain ExhibitTable that carries the
 * same content without the language marker.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZTableData;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;

/**
 * 展示物多言語 Entity
 */
@Data
@EqualsAndHashCode(callSuper = false, exclude={})
@ToString()
@DatabaseTable(tableName = "exhibit_multi_lang")
public class ExhibitMultiLangTable extends ExhibitBaseTable {

    /** ID [PK] */
    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;

    /** コード [UK] */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    /** 多言語コード [UK] */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    /** for ORMLite */
    public ExhibitMultiLangTable(){}

    // Builds a row for the given language. The base constructor reads the exhibit attributes from
    // the record first, then the record code and the caller's language code are set to form the
    // unique pair.
    public ExhibitMultiLangTable(String multi_lang_code, @NonNull RKZTableData data) {
        super(data);
        code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    // Copies the code and the inherited exhibit columns into a new ExhibitTable, one setter call
    // per column. A column added to ExhibitBaseTable is not copied unless a matching setter call
    // is added here.
    public ExhibitTable getExhibitTable() {

        ExhibitTable entity = new ExhibitTable();
        entity.setCode(code);
        entity.setName(name);
        entity.setName_title(name_title);
        entity.setName_furi(name_furi);
        entity.setProduction_date(production_date);
        entity.setMate_tech(mate_tech);
        entity.setDescription(description);
        entity.setImage(image);
        entity.setImage2(image2);
        entity.setImage3(image3);
        entity.setImage4(image4);
        entity.setImage5(image5);
        entity.setImage6(image6);
        entity.setThumbnail_image(thumbnail_image);
        entity.setVoice_file(voice_file);
        entity.setVoice_file_path(voice_file_path);
        entity.setVoice_text(voice_text);
        entity.setHearing_limit(hearing_limit);
        entity.setAuthor_id(author_id);
        entity.setSpot_id(spot_id);
        entity.setMap_guide_flg(map_guide_flg);
        entity.setSort_no(sort_no);
        entity.setVoice_protect_cancel_spot_id(voice_protect_cancel_spot_id);
        entity.setExpiration_date_id(expiration_date_id);
        entity.setExhibit_num(exhibit_num);
        entity.setDescript_html(descript_html);
        entity.setVoice_playback_time(voice_playback_time);
        entity.setImage_url(image_url);
        entity.setImage2_url(image2_url);
        entity.setImage3_url(image3_url);
        entity.setImage4_url(image4_url);
        entity.setImage5_url(image5_url);
        entity.setImage6_url(image6_url);
        entity.setVoice_file_url(voice_file_url);
        entity.setThumbnail_image_url(thumbnail_image_url);
        entity.setTheater(theater);
        entity.setMovie_url(movie_url);

        // The generated id and multi_lang_code are not copied, so the returned entity is
        // identified only by code.
        return entity;
    }
}
