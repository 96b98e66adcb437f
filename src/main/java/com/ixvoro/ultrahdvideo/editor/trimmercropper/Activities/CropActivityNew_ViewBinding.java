/*
 * Binds the crop screen's views from a layout into fields of a CropActivityNew, then releases
 * them. The constructor looks up each view by resource id inside the source view and assigns it to
 * the matching field, checking it against the expected type. unbind sets every one of those fields
 * back to null so the activity no longer holds the views. The constructor must run before unbind,
 * and unbind can succeed only once per binding.
 */
package com.ixvoro.ultrahdvideo.editor.trimmercropper.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvoro.ultrahdvideo.editor.trimmercropper.R;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils.CropVideoView;
import com.ixvoro.ultrahdvideo.editor.trimmercropper.Utils.CropUtils.VideoSliceSeekBarH;

public class CropActivityNew_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null state marks the binding as cleared.
     */
    private CropActivityNew target;

    @UiThread
    public CropActivityNew_ViewBinding(CropActivityNew target, View source) {
        this.target = target;
        
        // ButterKnife's findRequiredViewAsType throws if the layout has no view with this id or
        // the view is of another type, and the quoted field description names the field in that
        // error.
        target.mCropVideoView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerTrim, "field 'mCropVideoView'", CropVideoView.class);
        target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'mIvPlay'", ImageView.class);
        target.backTrim= Utils.findRequiredViewAsType(source, R.id.backTrim, "field 'backTrim'", ImageView.class);
        target.imgCropBlur=Utils.findRequiredViewAsType(source,R.id.imgCropBlur,"field 'imgCropBlur'",ImageView.class);
        target.mIvAspectRatio = Utils.findRequiredViewAsType(source, R.id.ivAspectRatio, "field 'mIvAspectRatio'", AppCompatImageView.class);
        target.mIvDone = Utils.findRequiredViewAsType(source, R.id.saveTrim, "field 'mIvDone'", ImageView.class);
        target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'mTvProgress'", TextView.class);
        target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tvRightDuration, "field 'mTvDuration'", TextView.class);
        // The seek bar field is bound to the view with id tvLeftDuration, so that view must be a
        // VideoSliceSeekBarH in the layout.
        target.mTmbProgress = Utils.findRequiredViewAsType(source, R.id.tvLeftDuration, "field 'mTmbProgress'", VideoSliceSeekBarH.class);
        // The aspect menu is bound as a plain View, so any view type with this id is accepted.
        target.mAspectMenu = Utils.findRequiredView(source, R.id.aspectMenu, "field 'mAspectMenu'");

        target.mTvAspectCustom = Utils.findRequiredViewAsType(source, R.id.tvAspectCustom, "field 'mTvAspectCustom'", TextView.class);
        target.mTvAspectSquare = Utils.findRequiredViewAsType(source, R.id.tvAspectSquare, "field 'mTvAspectSquare'", TextView.class);
        target.mTvAspectPortrait = Utils.findRequiredViewAsType(source, R.id.tvAspectPortrait, "field 'mTvAspectPortrait'", TextView.class);
        target.mTvAspectLandscape = Utils.findRequiredViewAsType(source, R.id.tvAspectLandscape, "field 'mTvAspectLandscape'", TextView.class);
        target.mTvAspect4by3 = Utils.findRequiredViewAsType(source, R.id.tvAspect4by3, "field 'mTvAspect4by3'", TextView.class);
        target.mTvAspect16by9 = Utils.findRequiredViewAsType(source, R.id.tvAspect16by9, "field 'mTvAspect16by9'", TextView.class);
    }

    @Override
    public void unbind() {
        CropActivityNew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second call fails the check above instead
        // of nulling fields again.
        this.target = null;

        target.mCropVideoView = null;
        target.mIvPlay = null;
        target.backTrim = null;
        target.imgCropBlur = null;
        target.mIvAspectRatio = null;
        target.mIvDone = null;
        target.mTvProgress = null;
        target.mTvDuration = null;
        target.mTmbProgress = null;
        target.mAspectMenu = null;
        target.mTvAspectCustom = null;
        target.mTvAspectSquare = null;
        target.mTvAspectPortrait = null;
        target.mTvAspectLandscape = null;
        target.mTvAspect4by3 = null;
        target.mTvAspect16by9 = null;
    }

}
