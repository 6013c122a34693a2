/*
 * A fragment that lets the user pick one of eleven crop modes and then confirm or cancel.
 * onCreateView inflates the layout and schedules two delayed scrolls of the footer strip. onStart
 * builds a CropView sized to the screen from the stored bitmap and adds it to the container. It
 * then collects the eleven mode buttons and routes every click through one shared listener into
 * myClickHandler. setBitmap must be called before onStart, because the bitmap is read only there,
 * and setCropListener must be called before any apply or cancel click. cropView, colorButtons and
 * isReady are shared between onStart and the click path.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import widget.CropView;

/**
 * Hosts a crop view with eleven modes. The listener receives the crop rectangle on apply, or a
 * cancel, once onStart has set isReady.
 */
public class CropFragment extends Fragment {

    public Activity activity;
    public Context context;
    /**
     * Read only when onStart constructs the CropView, so a bitmap set later does not reach an
     * existing view.
     */
    public Bitmap bitmap;
    public boolean isReady = false;
    public CropView cropView;
    public CropListener cropListener;
    /**
     * A single instance is shared by all fourteen buttons that onStart wires up.
     */
    public View.OnClickListener clickListener = new ButtonClickListener();
    public Button[] colorButtons;
    public int selectedMode = 0;
    public String filePath, savedName;

    public interface CropListener {
        void onApply(int left, int top, int right, int bottom);

        void onCancel();
    }


    /**
     * This is an inner, non-static class, so it can call the enclosing fragment's myClickHandler.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            myClickHandler(view);
        }
    }

    /**
     * Does nothing before onStart has created cropView and set isReady. After that, setCropListener
     * must have been called or this throws.
     */
    public final void applyCrop() {
        if (isReady)
            cropListener.onApply(cropView.getLeftPos(),
                    cropView.getTopPos(),
                    cropView.getRightPos(),
                    cropView.getBottomPos());
    }

    /**
     * Ignored before onStart has run, like applyCrop.
     */
    public final void cancelCrop() {
        if (isReady)
            cropListener.onCancel();
    }

    /**
     * Unlike cancelCrop, this does not check isReady, so it calls the listener even before onStart
     * and throws if no listener has been set.
     */
    public void notifyCancel() {
        cropListener.onCancel();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    /**
     * n must be 0..10 and colorButtons must already be filled by onStart. All buttons are dimmed first,
     * so exactly one shows the highlight colour.
     */
    public void selectButton(int n) {
        for (int i = 0; i < colorButtons.length; i++) {
            // getActivity is used here, so the fragment must be attached. Example: selectButton(3)
            // sets all eleven buttons to black_50, then sets button4 (index 3) to bg_main2. An n
            // outside 0..10 throws ArrayIndexOutOfBoundsException.
            colorButtons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
        }
        colorButtons[n].setTextColor(ContextCompat.getColor(getActivity(), R.color.bg_main2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // context and activity hold the same object, and onStart passes context to the CropView
        // constructor.
        this.context = getActivity();
        this.activity = getActivity();
    }

    public void myClickHandler(View v) {
        // Button k+1 sets mode k and highlights index k. button_ok and button_apply_action both
        // apply the crop.
        switch (v.getId()) {
            case R.id.button1:
                cropView.setMode(0);
                selectButton(0);
                break;
            case R.id.button2:
                cropView.setMode(1);
                selectButton(1);
                break;
            case R.id.button3:
                cropView.setMode(2);
                selectButton(2);
                break;
            case R.id.button4:
                cropView.setMode(3);
                selectButton(3);
                break;
            case R.id.button5:
                cropView.setMode(4);
                selectButton(4);
                break;
            case R.id.button6:
                cropView.setMode(5);
                selectButton(5);
                break;
            case R.id.button7:
                cropView.setMode(6);
                selectButton(6);
                break;
            case R.id.button8:
                cropView.setMode(7);
                selectButton(7);
                break;
            case R.id.button9:
                cropView.setMode(8);
                selectButton(8);
                break;
            case R.id.button10:
                cropView.setMode(9);
                selectButton(9);
                break;
            case R.id.button11:
                cropView.setMode(10);
                selectButton(10);
                break;
            case R.id.button_ok:
            case R.id.button_apply_action:
                applyCrop();
                break;
            case R.id.button_cancel_action:
                cancelCrop();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment instance, including bitmap and cropView, survives configuration changes,
        // but this method still inflates a new view each time.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.cnfragment_crop, container, false);
        final HorizontalScrollView scrollView = view.findViewById(R.id.horizontalScrollView);
        final LinearLayout layout = view.findViewById(R.id.ll_fragment_crop_footer);
        // The first child's width is read when the runnable runs, not now, because a freshly
        // inflated view has not been measured yet. The strip moves right by that width at 500 ms
        // and returns to the left edge at 1500 ms.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(layout.getChildAt(0).getMeasuredWidth(),
                        0);
            }
        }, 500);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }, 1500);

        return view;
    }


    // Builds the crop view and wires the mode buttons once the fragment's view exists.
    @Override
    public void onStart() {
        super.onStart();

        // If a CropView is already attached to this view's container, as when onStart runs again
        // without a new view, the method returns. This stops a second CropView being added and the
        // mode being reset. A recreated view has a new container, so a fresh CropView is built.
        RelativeLayout container = requireView().findViewById(R.id.crop_view_container);
        if (cropView != null && cropView.getParent() == container)
            return;

        filePath = null;
        savedName = null;

        // This is set before cropView is assigned, but both happen on the main thread, so no click
        // can run in between.
        isReady = true;


        DisplayMetrics m = getResources().getDisplayMetrics();
        int w2 = m.widthPixels;
        // The height subtracts a fixed 156 raw pixels. For example, a 1080×2340 display gives a
        // 1080×2184 crop area.
        int h2 = m.heightPixels - 156;
        cropView = new CropView(context, filePath, w2, h2, bitmap, 1);

        // This looks up the same container already held in container.
        RelativeLayout rl = requireView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the crop view is centred both ways.
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        relParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        rl.addView(cropView, relParams);
        // Index k holds button k+1, matching the indices that myClickHandler passes to
        // selectButton and setMode.
        colorButtons = new Button[11];
        colorButtons[0] = requireView().findViewById(R.id.button1);
        colorButtons[1] = requireView().findViewById(R.id.button2);
        colorButtons[2] = requireView().findViewById(R.id.button3);
        colorButtons[3] = requireView().findViewById(R.id.button4);
        colorButtons[4] = requireView().findViewById(R.id.button5);
        colorButtons[5] = requireView().findViewById(R.id.button6);
        colorButtons[6] = requireView().findViewById(R.id.button7);
        colorButtons[7] = requireView().findViewById(R.id.button8);
        colorButtons[8] = requireView().findViewById(R.id.button9);
        colorButtons[9] = requireView().findViewById(R.id.button10);
        colorButtons[10] = requireView().findViewById(R.id.button11);

        for (Button colorButton : colorButtons)
            colorButton.setOnClickListener(clickListener);

        requireView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
        requireView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        requireView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Every fresh build starts in mode 0 with the first button highlighted.
        selectButton(0);
        cropView.setMode(0);
    }

}
