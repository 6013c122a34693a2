package app.blur;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;

import app.maskedit.MaskEditFragment;
import app.matrix.MatrixParser;
import hair.color.editor.different.delegate.http.BlurEffectView;
import hair.color.editor.different.inter.nav.dynamic.FrameEditorActivity;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Hosts one full-size BlurEffectView plus three tappable thumbnails, one for each blur mode. The
 * seek bars drive that view. The result goes out through the EditCallback or FrameEditorActivity.
 * Before the view is created, the caller must supply the bitmap with setBitmap, and it must supply
 * the callback with setCallback before save or back is tapped.
 */
public class BlurEffectFragment extends Fragment {
    /**
     * Source image that setupBlurView and loadPreviewImages read during onCreateView. It is null
     * until setBitmap runs, so setBitmap has to come first.
     */
    public Bitmap bitmap;
    public BlurEffectView blurEffectView;
    public RelativeLayout layout_matrix_main;
    public LinearLayout layout_DistanceFocal, layout_optionMotion, layoutoptionRadial;

    public SeekBar DistanceFocal, sizeFocal, hardnessFocal, seekBarMotion, seekBarMotionAngle, seekBarMotionFade, seekBarRadial, faderadial,fadeFocal;

    public TextView seekBarValTextDistance, seekBarMotionVal, seekBarMotionAngleVal, seekBarMotionFadeVal, seekBarRadialVal, fadeRadialVal,sizeVal,hardnessVal,fadeFocalVal;
    public RoundedImageView imvFocal, imvMotion, imvRadius, mask_Focal, mask_Motion, mask_Radial;
    public ImageButton btnBack, btnSave, btnEraser;

    /**
     * Receives onApply from the save button and onFinish from the back button. It stays null until
     * setCallback is called.
     */
    public MaskEditFragment.EditCallback callback;

    /**
     * Created in onCreateView, which runs on the main thread, so the no-argument constructor binds
     * it to the main looper.
     */
    public Handler mainThreadHandler;

    /**
     * Linear map from a 0 to 100 progress value onto [min, max]. For example, progress 25 with min
     * 1 and max 300 gives 299 * 25 / 100 + 1 = 75.75. Progress above 100 lands beyond max, because
     * nothing clamps it.
     */
    public float mapProgressToRange(int progress, float min, float max) {
        return (max - min) * progress / 100f + min;
    }

    /**
     * One timestamp shared by every seek bar listener, so dragging any bar also throttles the
     * others for the rest of the interval.
     */
    public long lastUpdateTime = 0;
    /**
     * Minimum gap, in milliseconds, between two live updates pushed to the blur view during a
     * drag.
     */
    public final long UPDATE_INTERVAL = 250;

    /**
     * The three mode values passed to setModeView. loadPreviewImages uses the same numbers, 0 to
     * 2, as literals.
     */
    private static final int COLOR_FOCAL_MODE = 0;
    private static final int COLOR_MOTION_MODE = 1;
    private static final int COLOR_RADIAL_MODE = 2;



    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context, so this method needs a non-null container even
        // though the parameter is annotated nullable. A null container ends in a
        // NullPointerException here.
        LayoutInflater localInflater = LayoutInflater.from(container.getContext());
        View rootView = localInflater.inflate(R.layout.cneffect_fragment, container, false);

        layout_matrix_main = rootView.findViewById(R.id.layout);
        DistanceFocal = rootView.findViewById(R.id.DistanceFocal);
        fadeFocal = rootView.findViewById(R.id.fadeFocal);
        sizeFocal = rootView.findViewById(R.id.sizeFocal);

        hardnessFocal = rootView.findViewById(R.id.hardnessFocal);

        seekBarMotion = rootView.findViewById(R.id.seekBarMotion);
        seekBarMotionFade = rootView.findViewById(R.id.seekBarMotionFade);
        seekBarMotionAngle = rootView.findViewById(R.id.seekBarMotionAngle);
        seekBarRadial = rootView.findViewById(R.id.seekBarRadial);

        faderadial = rootView.findViewById(R.id.fadeRadial);

        imvFocal = rootView.findViewById(R.id.imvFocal);
        imvMotion = rootView.findViewById(R.id.imvMotion);
        imvRadius = rootView.findViewById(R.id.imvRadius);

        mask_Focal = rootView.findViewById(R.id.maskFocal);
        mask_Motion = rootView.findViewById(R.id.maskMotion);
        mask_Radial = rootView.findViewById(R.id.maskRadial);
        layout_DistanceFocal = rootView.findViewById(R.id.optionFocal);
        layout_optionMotion = rootView.findViewById(R.id.optionMotion);
        layoutoptionRadial = rootView.findViewById(R.id.optionRadial);

        seekBarValTextDistance = rootView.findViewById(R.id.textValueDistanceFocal);
        sizeVal = rootView.findViewById(R.id.textValuesizeFocal);
        hardnessVal = rootView.findViewById(R.id.textValuehardnessFocal);
        fadeFocalVal = rootView.findViewById(R.id.textValueFade);



        seekBarMotionVal = rootView.findViewById(R.id.textValueseekBarMotion);
        seekBarMotionAngleVal = rootView.findViewById(R.id.textValueseekBarMotionAngle);
        seekBarMotionFadeVal = rootView.findViewById(R.id.textValueseekBarMotionFade);

        seekBarRadialVal = rootView.findViewById(R.id.textValueseekBarRadial);

        fadeRadialVal = rootView.findViewById(R.id.textValuefadeRadial);

        btnBack = rootView.findViewById(R.id.btnBack);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnEraser = rootView.findViewById(R.id.btnEraser);

        // The steps below must run in this order. applyDefaultValues calls into blurEffectView,
        // which setupBlurView creates. The listeners only reach blurEffectView when they fire, so
        // registering them first is fine.
        mainThreadHandler = new Handler();

        // Event handlers
        setupClickListeners();

        // Initialize blur view
        setupBlurView();

        // Load preview images
        loadPreviewImages();

        // Set default values
        applyDefaultValues();

        return rootView;
    }

    /**
     * Wires the buttons and thumbnails, then gives every seek bar the same throttled pattern. The
     * label updates on each change, the blur view updates at most once per interval during a drag,
     * and the final value is always applied on release.
     */
    public final void setupClickListeners() {
        btnEraser.setOnClickListener(view -> applyEffect(view));
        btnBack.setOnClickListener(view -> onBackClick(view));
        btnSave.setOnClickListener(view -> onSaveClick(view));
        imvFocal.setOnClickListener(view -> onFocalClick(view));
        // imvRadius is routed to onMotionClick, which selects the radial options and radial mode,
        // and imvMotion to onRadialClick, which selects motion. The method names do not match the
        // views, so follow the method bodies.
        imvRadius.setOnClickListener(view -> onMotionClick(view));
        imvMotion.setOnClickListener(view -> onRadialClick(view));

        fadeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is refreshed on every change, even throttled ones, so the text can run
                // ahead of the rendered blur until the next accepted update or the release.
                fadeFocalVal.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                // Accepts an update only when more than 250 ms have passed since the last accepted
                // one on any bar. The fromUser check also keeps programmatic setProgress calls
                // from reaching the view.
                if (currentTime - lastUpdateTime > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        blurEffectView.setFadeFocal(mapProgressToRange(progress, 0f, 255f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting the timer at touch-down skips live updates during the first 250 ms of a
                // drag.
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release always applies the final position, so values skipped by the throttle are
                // not lost. For example, progress 70 gives 178.5 on the 0 to 255 scale.
                int progress = seekBar.getProgress();
                blurEffectView.setFadeFocal(mapProgressToRange(progress, 0f, 255f));
                fadeFocalVal.setText(progress + "");
            }
        });

        faderadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fadeRadialVal.setText(progress+"");
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // This bar writes through setFadeFocal, the same setter the focal fade bar
                        // uses, so the two bars overwrite one value in the view.
                        blurEffectView.setFadeFocal(mapProgressToRange(progress,0, 255));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setFadeFocal(mapProgressToRange(progress,0, 255));
                fadeRadialVal.setText(progress+"");

            }

        });

        sizeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeVal.setText(progress+"");
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // The size range starts at 1 rather than 0, so progress 0 still yields a
                        // size of 1.
                        blurEffectView.setSizeFocal(mapProgressToRange(progress,1, 300));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setSizeFocal(mapProgressToRange(progress,1, 300));
                sizeVal.setText(progress + "");

            }

        });

        hardnessFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessVal.setText(progress+"");
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        blurEffectView.setHardness(mapProgressToRange(progress,0, 100));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setHardness(mapProgressToRange(progress,0, 100));
                hardnessVal.setText(progress + "");

            }

        });

        DistanceFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarValTextDistance.setText(progress+"");
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Blur strength is kept very small. Progress 25 maps to 0.0005, and the
                        // full bar reaches 0.002.
                        blurEffectView.setBlurFocal(mapProgressToRange(progress,0, 0.002f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setBlurFocal(mapProgressToRange(progress,0, 0.002f));
                seekBarValTextDistance.setText(progress + "");

            }

        });

        seekBarMotionFade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the other bars, this one has no fromUser check and does not update its
                // label. A programmatic setProgress that changes the value can therefore push to
                // the view, and it also stamps the shared timestamp.
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    blurEffectView.setFadeFocal(mapProgressToRange(progress,0f, 255f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setFadeFocal(mapProgressToRange(progress,0, 255));

            }

        });


        seekBarMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarMotionVal.setText(progress + "");
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Sends two values: the normalised fraction, so progress 25 becomes 0.25,
                        // and the raw progress integer.
                        blurEffectView.setMotionBlur(mapProgressToUnit(progress, 0.0f, 1.0f), progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();

                blurEffectView.setMotionBlur(mapProgressToUnit(progress, 0.0f, 1.0f), progress);
                seekBarMotionVal.setText(progress + "");


            }

        });

        seekBarRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarRadialVal.setText(progress+"");
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        // Progress 50 maps to a radius value of 0.05 on the 0 to 0.1 scale.
                        blurEffectView.setValueBlurRadius(mapProgressToRange(progress, 0f, 0.1f));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                blurEffectView.setValueBlurRadius(mapProgressToRange(progress, 0f, 0.1f));
                seekBarRadialVal.setText(progress + "");

            }

        });
        setupMotionAngleListener();
    }

    /**
     * Unlike the other bars, the upper bound here is read from the view on every update. It is
     * half of the current getDistanceMotion value, so the same slider position gives different
     * angles when the distance changes. For example, with a distance of 200, progress 50 maps to
     * 50.
     */
    public final void setupMotionAngleListener() {
        seekBarMotionAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarMotionAngleVal.setText(progress+"");

                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastUpdateTime) > UPDATE_INTERVAL) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) {
                        float halfDistance = blurEffectView.getDistanceMotion() / 2f;
                        blurEffectView.setAngleMotion(mapProgressToRange(progress,0, halfDistance));
                    }
                }
            }



            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                float halfDistance = blurEffectView.getDistanceMotion() / 2f;
                blurEffectView.setAngleMotion(mapProgressToRange(progress,0, halfDistance));
                seekBarMotionAngleVal.setText(progress+"");

            }

        });
    }

    /**
     * Builds the three mode thumbnails from one quarter-size copy of the bitmap. The work is
     * posted to the handler, so it runs after onCreateView returns, while the mask selection below
     * is set at once.
     */
    public final void loadPreviewImages() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Integer division shrinks each side by four, for example 1200x800 becomes
                // 300x200. A side under 4 px becomes 0, and createScaledBitmap rejects a zero size
                // with an IllegalArgumentException.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                        bitmap.getWidth() / 4,
                        bitmap.getHeight() / 4, false);


                BlurEffectView simpleBlurEffectOption = new BlurEffectView(
                        getContext(),
                        scaledBitmap,
                        scaledBitmap.getWidth(),
                        scaledBitmap.getHeight()
                );
                // An identity matrix draws the thumbnail unscaled within its own view.
                simpleBlurEffectOption.setMatrixSetup(new Matrix());
                // One instance is reused for all three modes, so each thumbnail is read right
                // after its mode and values are set. Moving a read later would capture the next
                // mode's settings. Each thumbnail uses the midpoint value, progress 50.
                simpleBlurEffectOption.setModeView(0);
                simpleBlurEffectOption.setBlurFocal(mapProgressToRange(50,0, 0.002f));
                simpleBlurEffectOption.invalidate();
                imvFocal.setImageBitmap(simpleBlurEffectOption.getBitmap());

                simpleBlurEffectOption.setModeView(1);
                simpleBlurEffectOption.setMotionBlur(mapProgressToUnit(50, 0, 1), 50);
                simpleBlurEffectOption.invalidate();
                imvMotion.setImageBitmap(simpleBlurEffectOption.getBitmap());

                simpleBlurEffectOption.setModeView(2);
                simpleBlurEffectOption.setValueBlurRadius(mapProgressToRange(50, 0, 0.1f));
                simpleBlurEffectOption.invalidate();
                imvRadius.setImageBitmap(simpleBlurEffectOption.getBitmap());
            }
        });

        // Focal is the initially selected mode, so only its mask indicator is shown.
        hideMaskViews();
        mask_Focal.setVisibility(View.VISIBLE);
    }

    /**
     * Clears every mode's selection marker. The click handlers call it before showing the one they
     * select.
     */
    public final void hideMaskViews() {
        mask_Focal.setVisibility(View.INVISIBLE);
        mask_Radial.setVisibility(View.INVISIBLE);
        mask_Motion.setVisibility(View.INVISIBLE);
    }

    /**
     * Must be called before the fragment's view is created. setupBlurView and loadPreviewImages
     * dereference the stored bitmap, and a null argument throws here on b.getWidth().
     */
    public void setBitmap(Bitmap b) {
        bitmap = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), false);
    }

    /**
     * Pushes each default into the view explicitly. setProgress reaches a listener with fromUser
     * false, and most listeners then skip the view. Only the first bar here can pass the throttle,
     * because lastUpdateTime starts at 0. That call stamps the shared time, so the later calls
     * fall inside the 250 ms window.
     */
    public final void applyDefaultValues() {
        seekBarMotion.setProgress(25);
        blurEffectView.setMotionBlur(mapProgressToUnit(25,0,1),25);
        seekBarMotionVal.setText(25+"");

        // No matching view call follows for the motion fade or radial fade bars. Only their slider
        // positions and labels are set here.
        seekBarMotionFade.setProgress(70);
        seekBarMotionFadeVal.setText(70+"");

        seekBarMotionAngle.setProgress(0);
        // Reads the distance after the motion blur above is set, so the angle bound reflects the
        // new motion value. At progress 0 the angle is 0 whatever the bound.
        float halfDistance = blurEffectView.getDistanceMotion() / 2f;
        blurEffectView.setAngleMotion(mapProgressToRange(0,0,halfDistance));
        seekBarMotionAngleVal.setText(0+"");

        seekBarRadial.setProgress(50);
        blurEffectView.setValueBlurRadius(mapProgressToRange(50, 0, 0.1f));
        seekBarRadialVal.setText("50");

        faderadial.setProgress(70);
        fadeRadialVal.setText(70+"");

        DistanceFocal.setProgress(25);
        blurEffectView.setBlurFocal(mapProgressToRange(25,0,0.002f));
        seekBarValTextDistance.setText(25+"");

        fadeFocal.setProgress(70);
        // Default fade is 178.5. The size default is 75.75, and the hardness default is 25,
        // because the 0 to 100 range maps identically.
        blurEffectView.setFadeFocal(mapProgressToRange(70,0,255));
        fadeFocalVal.setText(70+"");

        sizeFocal.setProgress(25);
        blurEffectView.setSizeFocal(mapProgressToRange(25,1,300));
        sizeVal.setText(25+"");

        hardnessFocal.setProgress(25);
        blurEffectView.setHardness(mapProgressToRange(25,0,100));
        hardnessVal.setText(25+"");


    }

    /**
     * Creates the on-screen view at full bitmap size and fits it into the area below the toolbars.
     * The fit matrix works on the full screen width and the screen height minus 156 dp.
     */
    public final void setupBlurView() {
        blurEffectView = new BlurEffectView(
                getContext(),
                bitmap,
                bitmap.getWidth(),
                bitmap.getHeight()
        );

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        // The value is passed as a dip value to applyDimension, so the reserved height scales with
        // density. At density 2.0 that is 312 px, which leaves 1688 px of a 2000-px-tall screen.
        int paddingPixels = 156;

        Matrix transformMatrix = MatrixParser.createFitMatrix(
                bitmap,
                displayMetrics.widthPixels,
                (int) (screenHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        paddingPixels,
                        getResources().getDisplayMetrics()
                ))
        );

        blurEffectView.setMatrixSetup(transformMatrix);
        // The view is added to the layout only after its matrix is set, so its first layout
        // already uses the fitted transform.
        layout_matrix_main.addView(blurEffectView);
    }

    /**
     * Hands back whatever blurEffectView currently renders. If setCallback was never called, this
     * throws a NullPointerException.
     */
    private void onSaveClick(View view) {
        callback.onApply(blurEffectView.getBitmap());
    }

    /**
     * Requires the host activity to be a FrameEditorActivity; any other host fails the cast.
     * Passes the "effect" tag, the unblurred source, and the current rendered bitmap.
     */
    private void applyEffect(View view) {
        ((FrameEditorActivity) getActivity()).showEditFragment("effect", this.bitmap, this.blurEffectView.getBitmap());
    }

    private void onBackClick(View view) {
        this.finishEditing();
    }

    /**
     * Works as a toggle. If the focal options are hidden, all option panels are closed and this
     * one opens. If it is already visible, all panels close. The blur mode and mask marker switch
     * to focal in both cases.
     */
    private void onFocalClick(View view) {
        hideMaskViews();

        if (layout_DistanceFocal.getVisibility() == View.INVISIBLE) {
            hideOptionLayouts();
            layout_DistanceFocal.setVisibility(View.VISIBLE);
        } else {
            hideOptionLayouts();
        }

        blurEffectView.setModeView(COLOR_FOCAL_MODE);
        mask_Focal.setVisibility(View.VISIBLE);
    }

    /**
     * Despite its name, this handler toggles the radial options panel and selects radial mode,
     * using the same toggle rules as onFocalClick.
     */
    private void onMotionClick(View view) {
        hideMaskViews();

        if (layoutoptionRadial.getVisibility() == View.INVISIBLE) {
            hideOptionLayouts();
            layoutoptionRadial.setVisibility(View.VISIBLE);
        } else {
            hideOptionLayouts();
        }

        blurEffectView.setModeView(COLOR_RADIAL_MODE);
        mask_Radial.setVisibility(View.VISIBLE);
    }

    /**
     * Despite its name, this handler toggles the motion options panel and selects motion mode.
     */
    private void onRadialClick(View view) {
        hideMaskViews();

        if (layout_optionMotion.getVisibility() == View.INVISIBLE) {
            hideOptionLayouts();
            layout_optionMotion.setVisibility(View.VISIBLE);
        } else {
            hideOptionLayouts();
        }

        mask_Motion.setVisibility(View.VISIBLE);
        blurEffectView.setModeView(COLOR_MOTION_MODE);
    }

    /**
     * Uses INVISIBLE rather than GONE. The toggle handlers compare against INVISIBLE, so a panel
     * hidden by other means would not reopen on the first tap.
     */
    public final void hideOptionLayouts() {
        layout_DistanceFocal.setVisibility(View.INVISIBLE);
        layout_optionMotion.setVisibility(View.INVISIBLE);
        layoutoptionRadial.setVisibility(View.INVISIBLE);
    }


    /**
     * Uses the same formula as mapProgressToRange. Callers pass 0 and 1, so the result is progress
     * divided by 100.
     */
    public float mapProgressToUnit(int progress, float min, float max) {
        return (max - min) * progress / 100f + min;
    }

    /**
     * Signals the callback to leave the editor. It needs setCallback to have run first.
     */
    public void finishEditing() {
        callback.onFinish(true);
    }

    public void setCallback(MaskEditFragment.EditCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes no arguments. The bitmap and callback must be supplied through the setters before the
     * fragment is shown.
     */
    public static BlurEffectFragment newInstance() {
        BlurEffectFragment fragment = new BlurEffectFragment();
        return fragment;
    }
}
