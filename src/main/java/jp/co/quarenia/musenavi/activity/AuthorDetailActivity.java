/*
 * Shows one author's name, life years, portrait and description from an AuthorTable that is placed
 * in a static field before the screen starts. After ButterKnife binds the views, init sets up the
 * toolbar with an up arrow and fills the views, hiding any part whose data is missing. If no
 * author was set, the screen closes immediately; the up arrow also closes it.
 */
package jp.co.quarenia.musenavi.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.util.ImageUtil;

public class AuthorDetailActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and stays set after this screen closes until it is
     * replaced.
     */
    private static AuthorTable authorTable;

    public static void setAuthorTable(AuthorTable authorTable) {
        AuthorDetailActivity.authorTable = authorTable;
    }

    @Bind(R.id.tool_bar)
    Toolbar mToolBar;

    @Bind(R.id.image_view)
    ImageView mImageView;

    @Bind(R.id.author_name_text)
    TextView mAuthorNameText;

    @Bind(R.id.year_text)
    TextView mYearText;

    @Bind(R.id.description_text)
    TextView mDescriptionText;

    @Bind(R.id.line)
    View mLine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_detail);
        // Binding must come after setContentView, since it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        // The toolbar must be installed as the action bar before the title and the up indicator
        // are set on it.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(getString(R.string.title_author));
        setSupportActionBarDisplayHomeAsUpEnabled();
        getAuthorDetail();
    }

    private void getAuthorDetail(){
        if(authorTable != null){
            setAuthorInfo(authorTable);
        }else{
            finish();
        }
    }

    private void setAuthorInfo(AuthorTable authorTable){
        mAuthorNameText.setText(authorTable.getName());
        if( authorTable.getYear_of_birth() == null && authorTable.getYear_of_death() == null ){
            mYearText.setVisibility(View.GONE);
        }else{
            String birth = "";
            String death = "";
            if( authorTable.getYear_of_birth() != null )
                birth = authorTable.getYear_of_birth().toString();
            if( authorTable.getYear_of_death() != null )
                death = authorTable.getYear_of_death().toString();
            // A missing year leaves its side blank; for example, birth 1850 with no death gives
            // "（1850 - ）".
            mYearText.setText("（" + birth + " - " + death + "）");
        }
        if(authorTable.getImage() != null){
            mImageView.setImageBitmap(ImageUtil.byteArraytoBitmap(authorTable.getImage()));
        }else{
            mImageView.setVisibility(View.GONE);
            // The separator line is hidden along with the image.
            mLine.setVisibility(View.GONE);
        }
        // A description consisting of the text "null" is treated as empty and hidden too.
        if(!StringUtil.isEmpty(authorTable.getDescription())){
            mDescriptionText.setText(authorTable.getDescription());
        }else{
            mDescriptionText.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
