/*
 * Runs a screen where the user outlines a region of a scaled image in a MaskView, then either
 * applies the masked result or passes the current crop to CutActivity for erasing. onCreateView
 * scales the source bitmap to the screen, centers the mask view with margins, and wires up the
 * buttons and the seek bar, so setSourceBitmap must be called before the view is created. The
 * eraser round trip shares a private file: the crop is written as a PNG before CutActivity is
 * launched and read back in onActivityResult. Results and finishes reach the host through
 * EditCallback, which is cleared on detach.
 */
package app.maskedit;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.safedk.android.utils.Logger;

import hair.color.editor.different.frames.motion.configs.CutActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.media.MediaHelper;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import app.blur.MaskView;

public class MaskEditFragment extends Fragment implements View.OnClickListener, MaskView.MaskViewListener {

    /**
     * Must be set through setSourceBitmap before onCreateView runs, where it is replaced by the
     * result of MediaHelper.scaleToFit.
     */
    public Bitmap sourceBitmap;
    public LinearLayout container;

    public LinearLayout.LayoutParams mLayoutParams;
    public MaskView maskView;
    public ImageButton applyButton;
    public EditCallback listener;
    public View rootView;

    public FragmentActivity activity;
    /**
     * Marks that no point is selected; selectedPoint starts at this value.
     */
    public final int unsetValue = -1;
    /**
     * Request code for the CutActivity launch. onActivityResult compares against the same number
     * written as a literal, so both must change together.
     */
    public final int requestCode = 2312;
    public int selectedPoint = unsetValue;
    public LinearLayout footer;
    public AppCompatSeekBar seekBar;
    public TextView countText;
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Progress of 0 or 1 is clamped to 1, so the mask view never gets an image count below
            // one; for example, progress 0 shows "1".
            if (i <= 1) {
                countText.setText(String.valueOf(1));
                maskView.setImageCount(1);

            } else {
                countText.setText(String.valueOf(i));
                maskView.setImageCount(i);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    public LinearLayout supportFooterLayout;

    /**
     * The argument bundle stays empty because the bitmap and the callback are supplied through the
     * setters instead.
     */
    public static MaskEditFragment newInstance() {
        MaskEditFragment fragment = new MaskEditFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reports a finish with cancelled set to true, whereas the cancel button reports false.
     */
    public void cancelEdit() {
        if (listener != null) {
            listener.onFinish(true);
        }
    }


    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public void setListener(EditCallback listener) {
        this.listener = listener;
    }

    // Shows the eraser button and the footer once a drawing is available.
    @Override
    public void onDrawingDone() {
         this.rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
    }


    /**
     * onApply receives the masked bitmap. onFinish ends editing without a result, and its flag is
     * true only when it comes from cancelEdit.
     */
    public interface EditCallback {

        void onApply(Bitmap bitmap);

        void onFinish(boolean cancelled);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the CutActivity result is handled. The cropped image is read back from the same
        // private file the eraser button wrote, not from the Intent, so data only has to be
        // non-null.
        if (requestCode == 2312) {
            // maskView is null after onDetach, which is why it is checked before the decoded
            // bitmap is handed over.
            if (resultCode == RESULT_OK && data != null && maskView != null) {
                Bitmap bitmap;

                try {
                    FileInputStream is = null;
                    is = activity.openFileInput("tmp191119");

                    bitmap = BitmapFactory.decodeStream(is);

                    maskView.setCroppedBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.button_cancel_action:
                if (listener != null) {
                    listener.onFinish(false);
                }
                break;
            // Clears the drawing and hides the footer again; onDrawingDone shows the footer once a
            // new drawing exists.
            case R.id.btnReset:
                if (maskView != null) {
                    maskView.reset();
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.btnEraser:

                if (maskView != null) {

                    // The crop is saved to the private file first so CutActivity can load it; only
                    // the point lists and bounds travel as Intent extras.
                    Bitmap savedImage = maskView.getCroppedBitmap();
                    // putParcelableArrayListExtra needs an ArrayList, hence the cast.
                    ArrayList<Point> points = (ArrayList<Point>) maskView.getPointsList();

                    try {
                        FileOutputStream fos = activity.openFileOutput("tmp191119", Context.MODE_PRIVATE);
                        savedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    }
                    catch (Exception e) {

                    }

                    Intent intent = new Intent(activity, CutActivity.class);
                    intent.putParcelableArrayListExtra("crop_path", points);
                    intent.putExtra("from", 999);


                    intent.putParcelableArrayListExtra("points", maskView.getListPoint());
                    intent.putExtra("boundLeft", maskView.getBoundLeft());
                    intent.putExtra("boundTop", maskView.getBoundTop());
                    // Launched through this fragment, so the result comes back to onActivityResult
                    // here.
                    startFragmentForResult(this, intent, requestCode);
                }
                break;

            case R.id.button_apply_action:
                if (maskView == null) {
                    return;
                }

                // With no drawn mask, apply acts like the cancel button and reports
                // onFinish(false) instead of returning a bitmap.
                if (maskView.hasMask()) {
                    Bitmap res = maskView.getResultBitmap();
                    if (listener != null) {
                        listener.onApply(res);
                    }
                } else {
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retaining the instance keeps sourceBitmap and listener across configuration changes,
        // since neither is stored in the arguments.
        this.setRetainInstance(true);

        rootView = inflater.inflate(R.layout.cnfragment_motion, container, false);

        applyButton = rootView.findViewById(R.id.button_apply_action);

        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
        this.container = rootView.findViewById(R.id.linear);
        FrameLayout header = rootView.findViewById(R.id.apply_header);
        footer = rootView.findViewById(R.id.footer);
        supportFooterLayout = rootView.findViewById(R.id.supportFooter);
        seekBar = rootView.findViewById(R.id.seekBar);
        countText = rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        applyButton.setOnClickListener(this);

        Toast.makeText(activity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();


        // The image is fitted into the screen minus one header height at the top and one at the
        // bottom, and the leftover space becomes equal margins. For example, a 1080x1920 screen
        // with 150px headers gives a 1080x1620 box; a 1080x1215 result yields margin_y =
        // (1620-1215)/2 = 202 and margin_x = 0.
        int deviceWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int deviceHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int headerHeight = (int) getResources().getDimension(R.dimen.header_height);
        sourceBitmap = MediaHelper.scaleToFit(sourceBitmap, deviceWidth, deviceHeight - 2 * headerHeight);
        int margin_y = (deviceHeight - 2 * headerHeight - sourceBitmap.getHeight()) / 2;
        int margin_x = (deviceWidth - sourceBitmap.getWidth()) / 2;

        maskView = new MaskView(getContext(), sourceBitmap,this);
        mLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        // The header height is added to both vertical margins so the image sits between the top
        // and bottom bands; -1 is MATCH_PARENT for width and height.
        mLayoutParams.setMargins(margin_x, margin_y + headerHeight, margin_x, margin_y + headerHeight);
        this.container.addView(maskView, mLayoutParams);
        // Raises the header in its parent's drawing order after the mask view has been added.
        header.bringToFront();
        // The footer stays hidden until onDrawingDone is called.
        footer.setVisibility(View.INVISIBLE);

        // Sets the default image count of 5 and shows it in the label as well.
        seekBar.setProgress(5);
        countText.setText("5");


        return rootView;
    }


    /**
     * Drops the callback, mask view and root view references; the click and result handlers check
     * listener and maskView for null for this reason.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        maskView = null;
        rootView = null;
    }

    // Logs the call before forwarding it to the fragment.
    public static void startFragmentForResult(final Fragment fragment, Intent intent, int requestCode) {
        // Writes a debug log line, then ignores a null intent instead of launching anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;

        fragment.startActivityForResult(intent, requestCode);
    }


}
