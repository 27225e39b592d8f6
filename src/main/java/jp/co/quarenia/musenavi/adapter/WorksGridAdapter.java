/*
 * Renders exhibit items in a grid cell for an ArrayAdapter, picking one of two layouts from the
 * list type and filling in the name, picture and zero-padded number for each cell. A dark overlay
 * on each cell follows the item's Status. CATCH fades the overlay out over one second and then
 * moves the item to DETECTED. RELEASE fades it in and then moves the item to UNDETECTED. Each
 * fade's AnimatorSet is stored on both the item and the recycled view's holder, so the next
 * binding can stop it. Cells that start no fade get a short scale-up pop instead.
 */
package jp.co.quarenia.musenavi.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.ImageUtil;
import lombok.Data;

/**
 * 作品グリッド用のアダプタークラス
 */
public class WorksGridAdapter extends ArrayAdapter<WorksGridAdapter.ExhibitData> {

    private LayoutInflater mInflater;

    /**
     * Only 1 and 2 map to a layout in getView.
     */
    private int listType;  // 展示リストタイプ

    /**
     * Stays null with the list-type constructor, so the name-hiding flag is then never consulted.
     */
    private FacilityTable facility;  // 施設情報

    public WorksGridAdapter(Context context, int textViewResourceId, int exhibitListType) {
        super(context, textViewResourceId);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facility = null;
        this.listType = exhibitListType;
    }

    /**
     * Reads the list type from the facility, so facility must be non-null here.
     */
    public WorksGridAdapter(Context context, int textViewResourceId, FacilityTable facility) {
        super(context, textViewResourceId);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.facility = facility;
        this.listType = facility.getExhibit_list_type();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewGroup v = (ViewGroup) convertView;
        // Cleared when a fade starts, so that a cell never runs both the fade and the scale pop at
        // once.
        boolean animeFlg = true;
        ViewHolderItem workViewHolder;

        // Inflates a new cell, looks up its children once and keeps them in a holder stored as the
        // view's tag, so that recycled views skip the lookups.
        if (v == null)
        {
            if(listType == 1){
                v = (ViewGroup) mInflater.inflate(R.layout.grid_item_works1, null);
            } else if(listType == 2) {
                v = (ViewGroup) mInflater.inflate(R.layout.grid_item_works2, null);
            }
            workViewHolder = new ViewHolderItem();
            workViewHolder.name = (TextView) v.findViewById(R.id.author_name);
            workViewHolder.image = (ImageView)v.findViewById(R.id.image);
            workViewHolder.exhibitNum = (TextView)v.findViewById(R.id.exhibit_num);
            // bgTopDark is used without a null check in every status branch, so both layouts need
            // this child.
            workViewHolder.bgTopDark = v.findViewById(R.id.bg_top_dark);

            v.setTag(workViewHolder);
        } else {
            workViewHolder = (ViewHolderItem)v.getTag();
        }

        final ExhibitData data = getItem(position);

        if (workViewHolder.name != null) {
            // When the facility's display flag is 0, the title background is cleared and no name
            // text is set; otherwise the name falls back from name to name_title.
            if( facility != null && facility.getExhibit_list_exhibit_name_display_flg() != null && facility.getExhibit_list_exhibit_name_display_flg() == 0) {
                if (v.findViewById(R.id.title_layout) != null) {
                    v.findViewById(R.id.title_layout).setBackground(null);
                }
            } else if(data.getExhibitTable().getName() != null) {
                workViewHolder.name.setText(data.getExhibitTable().getName());
            } else if(data.getExhibitTable().getName_title() != null) {
                workViewHolder.name.setText(data.getExhibitTable().getName_title());
            }
        }
        // The thumbnail is preferred over the full image. If the bytes fail to decode, the view
        // turns INVISIBLE, which keeps its space in the cell.
        if(data.getExhibitTable().getThumbnail_image() != null){
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(data.getExhibitTable().getThumbnail_image());
            if(bitmap != null){
                workViewHolder.image.setImageBitmap(bitmap);
                workViewHolder.image.setVisibility(View.VISIBLE);
            }
            else {
                workViewHolder.image.setVisibility(View.INVISIBLE);
            }
        } else if(data.getExhibitTable().getImage() != null) {
            Bitmap bitmap = ImageUtil.byteArraytoBitmap(data.getExhibitTable().getImage());
            if(bitmap != null){
                workViewHolder.image.setImageBitmap(bitmap);
                workViewHolder.image.setVisibility(View.VISIBLE);
            }
            else {
                workViewHolder.image.setVisibility(View.INVISIBLE);
            }
        } else {
            workViewHolder.image.setVisibility(View.INVISIBLE);
        }

        if(workViewHolder.exhibitNum!= null) {
            if(data.getExhibitTable().getExhibit_num() != null) {
                // Pads to at least two digits, e.g. 7 becomes "07" while 123 stays "123".
                workViewHolder.exhibitNum.setText( String.format("%02d", data.getExhibitTable().getExhibit_num()) );
                workViewHolder.exhibitNum.setVisibility(View.VISIBLE);
            } else {
                // GONE, unlike the image's INVISIBLE, frees the number's space.
                workViewHolder.exhibitNum.setVisibility(View.GONE);
            }
        }

        // The animator belongs to the item, and the holder keeps the one last run on this view. A
        // fade left on this view by another item is ended so that item settles. Listeners are
        // removed before end() so that ending an old fade does not fire its onAnimationEnd and
        // change the status checked below.
        if(workViewHolder.animatorSet != null && workViewHolder.animatorSet != data.getAnimatorSet()){
            workViewHolder.animatorSet.end();
        }
        if(data.getAnimatorSet() != null){
            data.getAnimatorSet().removeAllListeners();
            data.getAnimatorSet().end();
            data.getAnimatorSet().cancel();
        }
        // NOMAL hides the overlay, and UNDETECTED shows it fully opaque, both without animation.
        if(ExhibitData.Status.NOMAL.equals(data.getStatus())){
            workViewHolder.bgTopDark.setVisibility(View.GONE);
            workViewHolder.bgTopDark.setAlpha(1);
        } else if(ExhibitData.Status.UNDETECTED.equals(data.getStatus())){
            workViewHolder.bgTopDark.setVisibility(View.VISIBLE);
            workViewHolder.bgTopDark.setAlpha(1);
        } else if(ExhibitData.Status.CATCH.equals(data.getStatus())){
            // The overlay starts opaque and fades to alpha 0 over 1000 ms. The status change made
            // in onAnimationEnd does not redraw by itself, so the next bind of this item draws the
            // plain DETECTED state.
            animeFlg = false;
            workViewHolder.bgTopDark.setVisibility(View.VISIBLE);
            workViewHolder.bgTopDark.setAlpha(1);
            if (workViewHolder.bgTopDark != null) {
                List<Animator> animatorList = new ArrayList<>();
                PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(workViewHolder.bgTopDark, holderAlpha);
                objectAnimator.setDuration( 1000 );
                animatorList.add(objectAnimator);
                AnimatorSet animatorSet = new AnimatorSet();
                // Kept on the item so that the next getView for it can strip its listener and end
                // it before redrawing.
                data.setAnimatorSet(animatorSet);
                animatorSet.playSequentially(animatorList);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        data.setStatus(ExhibitData.Status.DETECTED);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animatorSet.start();
            }
        } else if(ExhibitData.Status.DETECTED.equals(data.getStatus())){
            // Alpha 0 together with GONE means a later RELEASE fade starts from fully clear.
            workViewHolder.bgTopDark.setVisibility(View.GONE);
            workViewHolder.bgTopDark.setAlpha(0);
        }else if(ExhibitData.Status.RELEASE.equals(data.getStatus())){
            // The mirror of CATCH: the overlay goes from alpha 0 to 1 over 1000 ms, and the item
            // then becomes UNDETECTED.
            animeFlg = false;
            workViewHolder.bgTopDark.setVisibility(View.VISIBLE);
            workViewHolder.bgTopDark.setAlpha(0);
            if (workViewHolder.bgTopDark != null) {
                List<Animator> animatorList = new ArrayList<>();
                PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(workViewHolder.bgTopDark, holderAlpha);
                objectAnimator.setDuration( 1000 );
                animatorList.add(objectAnimator);
                AnimatorSet animatorSet = new AnimatorSet();
                data.setAnimatorSet(animatorSet);
                animatorSet.playSequentially(animatorList);
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        data.setStatus(ExhibitData.Status.UNDETECTED);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animatorSet.start();
            }
        }
        // The holder remembers which item's animator last ran on this view; a later bind of
        // another item ends it first.
        workViewHolder.animatorSet = data.getAnimatorSet();
        // Runs on every bind that started no fade, including on scrolled-in recycled cells,
        // scaling from 60% to full size over 300 ms.
        if(animeFlg) {
            PropertyValuesHolder animX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1.0f);
            PropertyValuesHolder animY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1.0f);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, animX, animY);
            anim.setDuration(300);
            anim.start();
        }

        return v;
    }

    /**
     * Cached child views of one cell, plus the fade last started on that cell.
     */
    private class ViewHolderItem {
        public TextView name;
        public ImageView image;
        public TextView exhibitNum;
        public View bgTopDark;
        public AnimatorSet animatorSet;
    }

    @Data
    public static class ExhibitData {

        private ExhibitTable exhibitTable;
        private Status status = Status.NOMAL;
        private AnimatorSet animatorSet;

        public ExhibitData() {}

        public ExhibitData(ExhibitTable exhibitTable, Status status) {
            this.exhibitTable = exhibitTable;
            this.status = status;
        }

        /**
         * Only two moves happen here, both when a fade ends: CATCH goes to DETECTED and RELEASE
         * goes to UNDETECTED. Any other move is made by setting the status from outside.
         */
        public enum Status {
            NOMAL,
            UNDETECTED,
            CATCH,
            DETECTED,
            RELEASE
        }
    }
}
