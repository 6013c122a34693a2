/*
 * A photo picker that lists images in a three-column vertical grid and handles a tap in one of two
 * modes, chosen by the KEY_CHOOSE extra. In mode 3 it loads the device gallery, opens the tapped
 * image in SaveAndShareActivity and finishes. In any other mode it starts FrameEditorActivity with
 * the image path from IMAGE_PATH and uses the tapped position as the frame index. initData depends
 * on collageType and mTitleTextView, which initViews sets.
 */
package hair.color.editor.different.frames.motion.configs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.ActionGate;

import app.blur.BaseActivity;
import app.blur.PhotoListAdapter;

import app.media.MediaHelper;

import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import hair.color.editor.different.reflection.stream.AbstractActivity;

import f5.DisplayUtils;

import java.util.ArrayList;

import listener.ColorSelectListener;

import model.ImageItem;

import b7.ActivityNavigator;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class ListPhotoActivity extends BaseActivity
        implements ColorSelectListener, View.OnClickListener {

    @Override
    public AbstractActivity.ToolbarType getToolbarType() {
        return AbstractActivity.ToolbarType.NONE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cnlayout_list;
    }

    @Override
    public void initViews() {
        ActivityNavigator.setupWindow(this);
        ActionGate.loadNativeAd(this, (FrameLayout) findViewById(R.id.fml_list_photo_sponsored)
                , 1);

        // getExtras must be non-null here. A missing int key reads as 0 and a missing IMAGE_PATH
        // reads as null.
        maxCount = getIntent().getExtras().getInt("KEY_MAX_COUNT");
        collageType = getIntent().getExtras().getInt("KEY_CHOOSE");
        imagePath = getIntent().getExtras().getString("IMAGE_PATH");
        tvCount = (TextView) findViewById(R.id.tv_count);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_back);

        // Only mode 3 loads gallery images into listImage in this method.
        if (collageType == 3) {
            listImage = MediaHelper.getGalleryImages(this);
        }

        adapter = new PhotoListAdapter(listImage, context, maxCount, this);
        rc_data = (RecyclerView) findViewById(R.id.rcv_data);
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        ((GridLayoutManager) gridLayoutManager).setOrientation(RecyclerView.VERTICAL);
        rc_data.setAdapter(adapter);
        rc_data.setLayoutManager(gridLayoutManager);

        backButton.setOnClickListener(this);
        // tvCount shares this click handler, but onClick acts only on backButton, so taps on the
        // count do nothing here.
        tvCount.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        if (collageType == 3) {
            mTitleTextView.setText(getString(R.string.gallery));
        } else {
            mTitleTextView.setText(getString(R.string.choose_photo));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }


    @Override
    public void onItemSelected(int position) {
        if (collageType == 3) {
            Bundle bundle = new Bundle();
            // The KEY_CHOOSE key is reused to carry the chosen image path, not a mode number, to
            // the next screen.
            bundle.putString("KEY_CHOOSE", listImage.get(position).getPath());
            ActivityNavigator.startActivity(context, SaveAndShareActivity.class, bundle);
            finish();
        } else {
            int MAX_SIZE = DisplayUtils.getMaxSize(this, 1, 1500.0f);
            Intent shareIntent = new Intent(getApplicationContext(), FrameEditorActivity.class);
            shareIntent.putExtra("selectedImagePath", imagePath);
            shareIntent.putExtra("MAX_SIZE", MAX_SIZE);
            // The grid position doubles as the frame resource index, and the frame type is fixed
            // at 0.
            shareIntent.putExtra("selectedFrameRes", position);
            shareIntent.putExtra("selectedFrameType", 0);
            // The temporary cache is cleared before the editor starts. Unlike mode 3, this
            // activity is not finished and stays on the back stack.
            DisplayUtils.clearTempCache(this);
            startActivity(shareIntent);
        }
    }

    public View backButton;
    public int maxCount;
    public int collageType;
    public TextView tvCount, mTitleTextView;
    public String imagePath;
    public ArrayList<ImageItem> listImage;
    public PhotoListAdapter adapter;
    public RecyclerView rc_data;
}
