/*
 * Drives a photo-effect panel. It holds a source bitmap and a Parameter of the chosen overlay and
 * texture indices, and it feeds three horizontal pickers (texture, overlay, beauty) whose clicks
 * update that Parameter. Overlay and texture picks go through startRender, which runs
 * FilterRenderTask to draw the overlay and the texture onto a fresh copy of the source and returns
 * the result through OnBitmapListener.onBitmapReady. Beauty picks bypass the task: they apply a
 * BeautyEffect directly and report through onBitmapUpdated. Panel buttons and the tab strip all
 * end in onTabSelected, which snapshots the Parameter for cancel and moves the control flipper
 * through showTab. The host sets the source bitmap and the bitmap listener before
 * onActivityCreated, because that method builds the pickers from originalBitmap and may already
 * report a beauty result.
 */
package app.blur;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;

import adapter.BeautyAdapter;
import app.filter.grid.FilterAdapter;
import beauty.BeautyItem;
import beauty.BeautyRepository;
import effect.BeautyEffect;
import effect.EffectOption;
import sticker.callback.ItemActionListener;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;
import f5.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fields are public and several are also read through the static accessors near the end, which
 * FilterRenderTask uses through FilterFragment.this.
 */
public class FilterFragment extends Fragment {
          /**
           * Tab positions 0, 1 and 2 are mapped by setupTabListener to the light, texture and
           * beauty button ids, so the strip and the buttons share one code path.
           */
          public TabLayout filterTabs;

          /**
           * Static, so it is shared by every instance. When set, onCreate calls FilterTable.preload.
           */
          public static boolean pendingCleanup;
          public final int offValue = 0, onValue = 1;
          /**
           * firstLaunch stays true until the end of onActivityCreated, and showTab skips
           * changeListener while it is set. fitMode is toggled by the style button: true stretches
           * an overlay to the bitmap on each axis, false scales it uniformly by the larger factor.
           * isReady lets renders and textures proceed while the fragment is not added.
           */
          public boolean firstLaunch = true, fitMode, isReady,
                    sliderEnabled = true, useDirectResource, navigationVisible;
          /**
           * maxSize is passed to both FilterAdapters. defaultTab 2 is the flipper child that onActivityCreated
           * shows first, the light controls.
           */
          public int thumbSize, maxSize = 1000, defaultTab = 2;
          /**
           * When useDirectResource is true, the render draws resourceId instead of the picked
           * overlay. viewWidth and viewHeight are copied from the source bitmap and decide whether
           * a decoded overlay is rotated.
           */
          public int resourceId, viewWidth, viewHeight;
          public int unusedCounter = 0;
          /**
           * One timestamp is shared by all three seek bars, so moving one slider also delays live
           * updates from another that moves inside the same window.
           */
          public long lastSliderUpdate = 0;
          /**
           * This is the minimum gap in milliseconds between live updates of the filter and beauty
           * sliders. The texture slider compares against 400 instead.
           */
          public final long sliderThrottleMs = 350;
          /**
           * Filled lazily by updateTabLabel: index 0 is the light button, 1 the texture button and
           * 2 the beauty button. getTabTitle reads it without loading it.
           */
          public Button[] tabButtons;
          public Button styleButton;
          public RelativeLayout changeStyleLayout;
          public LinearLayout resetToggle;
          public SeekBar filterAlphaSeekBar;
          public SeekBar textureAlphaSeekBar;
          public SeekBar beautyAlphaSeekBar;
          /**
           * Each panel is made visible when a non-zero item of its picker is chosen, and every
           * panel is hidden again when item 0 is chosen anywhere.
           */
          public LinearLayout overlayPanel;
          public LinearLayout beautyPanel;
          public LinearLayout texturePanel;
          public ViewSwitcher viewSwitcher;
          public ViewFlipper controlFlipper;
          public Animation inFromLeft, outToLeft, outToRight, inFromRight;
          /**
           * overlayPaint carries the filter slider's alpha and texturePaint the texture slider's
           * alpha. Their transfer modes are rewritten before each draw, so only the alpha persists
           * between renders.
           */
          public Paint overlayPaint, texturePaint;
          /**
           * Static and rebuilt by initPaints each time onActivityCreated runs, so every instance
           * sees the most recent pair.
           */
          public static Paint sepiaPaint, grayscalePaint;
          public Context context;
          public Activity activity;
          public EditorCallbacks.ChangeListener changeListener;
          public EditorCallbacks.SelectionListener selectionListener;
          public OnItemSelectedListener itemListener;
          public OnBitmapListener bitmapListener;
          /**
           * resourceLoader.load runs from notifyEffectListener when a picked item lies above the
           * adapter's animationLimit and legacy mode is off.
           */
          public FilterTable.ResourceLoader resourceLoader;
          /**
           * initListener and readyListener are each called once at the end of onActivityCreated,
           * after the pickers and the flipper exist.
           */
          public FilterTable.InitListener initListener;
          public FilterTable.ReadyListener readyListener;
          /**
           * This class draws only into copies of originalBitmap. workingBitmap holds the latest
           * render or beauty result. previousBitmap is recycled and cleared by
           * replaceSourceBitmap.
           */
          public Bitmap originalBitmap, workingBitmap, previousBitmap;
          /**
           * Set to true in onPreExecute and to false in onPostExecute, or when doInBackground
           * exits early.
           */
          public boolean isProcessing;
          /**
           * The most recently started task. startRender reads its status to decide between
           * starting a new task and marking renderAgain.
           */
          public FilterRenderTask renderTask;
          /** Set when a render is asked for while one runs; that render starts again when it ends. */
          private boolean renderAgain;
          /**
           * Built in setupAdapters. Selection index 0 in either picker means no texture or no
           * overlay, and both loaders and applyTexture skip it.
           */
          public FilterAdapter textureAdapter, overlayAdapter;
          public BeautyAdapter beautyAdapter;
          /**
           * Shows the text of one of the three tab buttons, chosen by updateTabLabel.
           */
          public TextView adjustmentLabel;

          /**
           * A snapshot taken by onTabSelected for every button except cancel. Cancel copies it
           * back through revertParameter.
           */
          public Parameter savedParameter = new Parameter();
          /**
           * Stays null until onActivityCreated or setActivity assigns it. applyParameter,
           * saveIndices and the render all read it, so they need one of those to have run first.
           */
          public Parameter parameter;

          /**
           * The paints are created here so that the alpha setters can run before any view exists.
           */
          public FilterFragment() {
                    overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    texturePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    isProcessing = false;
          }

          // Component injection
          public void setSelectionListener(final EditorCallbacks.SelectionListener listener) {
                    selectionListener = listener;
          }

          public void setChangeListener(final EditorCallbacks.ChangeListener listener) {
                    changeListener = listener;
          }

          // Resource management
          public void setResource(final boolean useRes, final int resId) {
                    useDirectResource = useRes;
                    resourceId = resId;
          }

          /**
           * Copies the values into the existing parameter, so parameter must already be set by onActivityCreated
           * or setActivity.
           */
          public void applyParameter(final Parameter param) {
                    parameter.set(param);
                    refreshFilters();
          }

          /**
           * Pushes the Parameter's indices into the pickers. The null checks let it run before
           * setupAdapters has built them.
           */
          public void syncAdapterSelections() {
                    if (textureAdapter != null)
                              textureAdapter.selectPosition(parameter.selectedTextureIndex);
                    if (overlayAdapter != null)
                              overlayAdapter.selectPosition(parameter.selectedOverlayIndex);
          }

          @Override
          public void onPause() {
                    super.onPause();
          }

          /**
           * Moves the control flipper to the child for index, after first switching viewSwitcher
           * to child 0. Each branch returns as soon as the target child is already shown. For
           * example, with child 2 shown, showTab(3) finds 2 < 3 and slides in from the right and
           * out to the left. Indices 4 and 6 to 12 all share flipper child 4.
           */
          public void showTab(int index) {
                    // The first call comes from onActivityCreated and does not notify. It clears firstLaunch at
                    // its end.
                    if (!firstLaunch) {
                              if (changeListener != null)
                                        changeListener.onChanged(index);
                    }
                    viewSwitcher.setDisplayedChild(0);
                    int currentPosition = controlFlipper.getDisplayedChild();
                    if (index == 0) {
                              updateTabLabel(0);
                              // The early return also skips the later index checks, so a call that
                              // is already on its target child changes only the label and the
                              // switcher.
                              if (currentPosition == 0)
                                        return;
                              controlFlipper.setInAnimation(inFromRight);
                              controlFlipper.setOutAnimation(outToRight);
                              controlFlipper.setDisplayedChild(0);
                    }

                    if (index == 1) {
                              updateTabLabel(1);
                              if (currentPosition == 1)
                                        return;
                              if (currentPosition == 0) {
                                        controlFlipper.setInAnimation(inFromLeft);
                                        controlFlipper.setOutAnimation(outToLeft);
                              } else {
                                        controlFlipper.setInAnimation(inFromRight);
                                        controlFlipper.setOutAnimation(outToRight);
                              }
                              controlFlipper.setDisplayedChild(1);
                    }

                    if (index == 2) {
                              updateTabLabel(0);
                              if (currentPosition == 2)
                                        return;
                              // Moving to child 2 from a lower child changes no animation here, so
                              // the flipper reuses whichever pair was set last.
                              if (currentPosition > 2) {
                                        controlFlipper.setInAnimation(inFromLeft);
                                        controlFlipper.setOutAnimation(outToRight);
                              }
                              controlFlipper.setDisplayedChild(2);
                    }

                    if (index == 3) {
                              updateTabLabel(1);
                              if (currentPosition == 3)
                                        return;

                              if (currentPosition > 3) {
                                        controlFlipper.setInAnimation(inFromLeft);
                                        controlFlipper.setOutAnimation(outToRight);
                              } else if (currentPosition < 3) {
                                        controlFlipper.setInAnimation(inFromRight);
                                        controlFlipper.setOutAnimation(outToLeft);
                              }
                              controlFlipper.setDisplayedChild(3);
                    }

                    if (index == 5) {
                              updateTabLabel(2);
                              if (currentPosition == 5)
                                        return;
                              if (currentPosition > 5) {
                                        controlFlipper.setInAnimation(inFromLeft);
                                        controlFlipper.setOutAnimation(outToRight);
                              } else if (currentPosition < 5) {
                                        controlFlipper.setInAnimation(inFromRight);
                                        controlFlipper.setOutAnimation(outToLeft);
                              }
                              controlFlipper.setDisplayedChild(5);
                    }

                    // These indices all display child 4 and pass the index itself to
                    // updateTabLabel.
                    if (index == 4 || index == 6 || index == 7 || index == 8
                            || index == 9 || index == 10 || index == 11 || index == 12) {
                              updateTabLabel(index);
                              if (currentPosition == 4)
                                        return;
                              controlFlipper.setInAnimation(inFromLeft);
                              controlFlipper.setOutAnimation(outToLeft);
                              controlFlipper.setDisplayedChild(4);
                    }

          }

          /**
           * Looks up the three tab buttons from the view once and reuses them on later calls, so
           * it needs getView() to be non-null on the first call. A negative position leaves the
           * label unchanged.
           */
          public final void updateTabLabel(int position) {
                    if (tabButtons == null) {
                              tabButtons = new Button[3];
                              tabButtons[0] = getView().findViewById(R.id.button_light);
                              tabButtons[1] =
                                        getView().findViewById(R.id.button_texture);
                              tabButtons[2] =
                                        getView().findViewById(R.id.button_beauty_filter);
                    }
                    if (position >= 0)
                              adjustmentLabel.setText(tabButtons[position].getText());
          }

          /**
           * The alpha stays in overlayPaint, so the next render's blendOverlay draws the overlay
           * at that strength. refreshFilters then starts that render.
           */
          public void setFilterAlpha(int alphaValue) {
                    overlayPaint.setAlpha(alphaValue);
                    refreshFilters();
          }

          // Alpha controls
          public void setTextureAlpha(int alphaValue) {
                    texturePaint.setAlpha(alphaValue);
                    refreshFilters();
          }

          /**
           * Only positions 0 to 2 are handled. Any other position, and any reselection, does
           * nothing.
           */
          public final void setupTabListener(final TabLayout tabLayout) {
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                              @Override
                              public void onTabSelected(TabLayout.Tab tab) {
                                        int position = tab.getPosition();
                                        switch (position) {
                                                  case 0: {
                                                            FilterFragment.this.onTabSelected(R.id.button_light);
                                                            break;
                                                  }

                                                  case 1: {
                                                            FilterFragment.this.onTabSelected(R.id.button_texture);
                                                            break;
                                                  }

                                                  case 2:
                                                            FilterFragment.this.onTabSelected(R.id.button_beauty_filter);
                                                            break;
                                        }
                              }

                              @Override
                              public void onTabUnselected(TabLayout.Tab tab) {
                              }

                              @Override
                              public void onTabReselected(TabLayout.Tab tab) {
                              }
                    });
          }

          public void setNavigationVisible(final boolean state) {
                    navigationVisible = state;
          }

          @Override
          public void onSaveInstanceState(Bundle savedState) {
                    // Stored under the same key that onActivityCreated reads back, so selections survive the
                    // fragment being recreated.
                    savedState.putParcelable(getString(R.string.effect_parameter_bundle_name), parameter);
                    super.onSaveInstanceState(savedState);
          }

          /**
           * For picker items above animationLimit this replaces a render: loading is delegated to
           * resourceLoader, and no render starts from this path.
           */
          public void notifyEffectListener() {
                    if (resourceLoader != null)
                              resourceLoader.load();
          }

          // UI updates
          public void updateBitmap(Bitmap previewBitmap) {
                    if (overlayAdapter != null)
                              overlayAdapter.setPreviewBitmap(previewBitmap);
                    if (textureAdapter != null)
                              textureAdapter.setPreviewBitmap(previewBitmap);
          }

          // Filter operations
          public void saveIndices() {
                    if (textureAdapter != null)
                              parameter.selectedTextureIndex = textureAdapter.getSelectedPosition();
                    if (overlayAdapter != null)
                              parameter.selectedOverlayIndex = overlayAdapter.getSelectedPosition();
                    startRender();
          }

          /**
           * selectedIndex is a beauty list position minus one, so -1 stands for the "None" entry
           * and sends originalBitmap unchanged. Values below -1 are ignored. Nothing happens while
           * an overlay or a texture is selected. Otherwise the effect at selectedIndex in a fresh
           * BeautyRepository.getEffects(context) list is applied.
           */
          public void applyEffect(int selectedIndex, Parameter parameter) {
                    if (selectedIndex < -1) {
                              return;
                    }
                    // beauty effects only apply while no overlay or texture is selected
                    if (parameter.selectedOverlayIndex != 0 || parameter.selectedTextureIndex != 0) {
                              return;
                    }
                    Bitmap modifiedBitmap;
                    if (selectedIndex == -1) {
                              bitmapListener.onBitmapUpdated(originalBitmap);
                    } else {
                              // An existing workingBitmap, such as the last render, is reused, so
                              // the effect is applied to it. Only when none exists is a mutable
                              // copy of the original made first.
                              if (workingBitmap != null) {
                                        modifiedBitmap = BeautyRepository.getEffects(context).get(selectedIndex).apply(workingBitmap);
                                        bitmapListener.onBitmapUpdated(modifiedBitmap);
                              } else {
                                        workingBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                        modifiedBitmap = BeautyRepository.getEffects(context).get(selectedIndex).apply(workingBitmap);
                                        bitmapListener.onBitmapUpdated(modifiedBitmap);
                              }
                    }
          }

          @SuppressLint("NewApi")
          public void blendOverlay(Bitmap sourceBitmap, Bitmap targetBitmap, int mode, boolean fit) {
                    overlayPaint.setFilterBitmap(true);
                    PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
                    if (mode == 0) {
                              blendMode = Mode.OVERLAY;
                    }
                    PorterDuffXfermode xfermode = new PorterDuffXfermode(blendMode);
                    if (mode == 2) {
                              xfermode = null;
                    }
                    overlayPaint.setXfermode(xfermode);
                    Matrix matrix = new Matrix();
                    float scaleX = ((float) targetBitmap.getWidth()) / sourceBitmap.getWidth();
                    float scaleY = ((float) targetBitmap.getHeight()) / sourceBitmap.getHeight();
                    matrix.reset();
                    Canvas canvas = new Canvas(targetBitmap);
                    if (fit) {
                              matrix.postScale(scaleX, scaleY);
                    } else {
                              float maxScale = Math.max(scaleX, scaleY);
                              matrix.postScale(maxScale, maxScale);
                    }
                    canvas.drawBitmap(sourceBitmap, matrix, overlayPaint);
          }

          /**
           * new Handler() binds to the calling thread's Looper, so the list is built after the
           * current message finishes. When called from onActivityCreated, that is after
           * firstLaunch has been cleared.
           */
          public void loadBeautyList(final Bitmap modifiedBitmap) {
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                              @Override
                              public void run() {
                                        List<BeautyEffect> effectsList = BeautyRepository.getEffects(context);
                                        BeautyEffect noEffect = new BeautyEffect();
                                        noEffect.setName("None");
                                        noEffect.addOption(new EffectOption(0));
                                        // The "None" entry at position 0 shifts every effect one
                                        // place up, which is why selections pass position - 1 to
                                        // applyEffect and to itemListener.
                                        effectsList.add(0, noEffect);
                                        // The queue is cleared first, then each effect is enqueued
                                        // paired with the same source bitmap, and process returns
                                        // the BeautyItems that the adapter displays.
                                        ThumbnailQueue.clear();
                                        if (effectsList.size() > 0) {
                                                  List<BeautyEffect> effectsCopy = new ArrayList<>(effectsList);
                                                  Iterator<BeautyEffect> iterator = effectsCopy.iterator();

                                                  while (iterator.hasNext()) {
                                                            BeautyItem beautyItem = new BeautyItem();
                                                            beautyItem.bitmap = modifiedBitmap;
                                                            beautyItem.effect = iterator.next();
                                                            ThumbnailQueue.enqueue(beautyItem);
                                                  }

                                                  List<BeautyItem> beautyItemsList = ThumbnailQueue.process(context);
                                                  LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                                  layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                                                  RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.beauty_RecyclerView);
                                                  recyclerView.setLayoutManager(layoutManager);
                                                  ItemActionListener actionListener = new ItemActionListener() {
                                                            @Override
                                                            public void onItemAction(BeautyItem item, BeautyEffect effect, int position) {
                                                                      if (position == 0) {
                                                                                beautyPanel.setVisibility(View.INVISIBLE);
                                                                                overlayPanel.setVisibility(View.INVISIBLE);
                                                                                texturePanel.setVisibility(View.INVISIBLE);
                                                                      } else {
                                                                                beautyPanel.setVisibility(View.VISIBLE);
                                                                                // Choosing a beauty effect resets overlay and
                                                                                // texture to 0, which is the state applyEffect
                                                                                // requires before it applies anything.
                                                                                parameter.selectedOverlayIndex = 0;
                                                                                parameter.selectedTextureIndex = 0;
                                                                                textureAdapter.selectPosition(0);
                                                                                overlayAdapter.selectPosition(parameter.selectedOverlayIndex);
                                                                      }
                                                                      // The beauty slider returns to full opacity for each
                                                                      // new pick.
                                                                      beautyAlphaSeekBar.setProgress(255);
                                                                      // The effect is applied to a fresh copy of the
                                                                      // original, so each pick starts from the source
                                                                      // rather than from the previous effect or render.
                                                                      workingBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                                                      bitmapListener.onBitmapUpdated(effect.apply(workingBitmap));
                                                                      if (itemListener != null) {
                                                                                itemListener.onSelected(position - 1);
                                                                      }
                                                            }
                                                  };
                                                  beautyAdapter = new BeautyAdapter(beautyItemsList, context, actionListener);
                                                  recyclerView.setAdapter(beautyAdapter);
                                                  recyclerView.setItemAnimator(new DefaultItemAnimator());
                                                  // Restores the adapter's selection and applies it. A
                                                  // selection of 0 gives applyEffect(-1), which sends
                                                  // originalBitmap when no overlay or texture is
                                                  // selected.
                                                  if (beautyAdapter != null) {
                                                            beautyAdapter.setSelectedPosition(beautyAdapter.getSelectedPosition());
                                                            applyEffect(beautyAdapter.getSelectedPosition() - 1, parameter);
                                                  }
                                                  beautyAdapter.notifyDataSetChanged();
                                        }

                              }
                    });
          }

          /**
           * Acts only when the current Parameter differs from the snapshot. It then copies the
           * snapshot back, moves both pickers to match, and re-renders. Both adapters must already
           * exist.
           */
          public final void revertParameter() {
                    if (parameter.isParameterReallyChanged(savedParameter)) {
                              this.parameter.set(savedParameter);
                              this.textureAdapter.selectPosition(parameter.selectedTextureIndex);
                              this.overlayAdapter.selectPosition(parameter.selectedOverlayIndex);
                              startRender();
                    }
          }

          /**
           * At most one render runs at a time. Requests made while one is running start one more
           * render when it ends, so the last change shows. If execute throws, nothing renders.
           */
          public void startRender() {
                    if (renderTask == null || renderTask.getStatus() != MyAsyncTask.Status.RUNNING) {
                              renderTask = new FilterRenderTask();
                              try {
                                        renderTask.execute();
                              } catch (Exception e) {
                                        // a task that cannot be started is skipped
                              }
                    } else {
                              // Because the flag is a boolean, three changes made during one
                              // render still cause only one follow-up render, and that render
                              // reads the Parameter as it is when it starts.
                              renderAgain = true;
                    }
          }

          @SuppressLint("NewApi")
          public void applyTexture(Bitmap targetBitmap, int textureIndex, boolean loadFull) {
                    // Index 0 means no texture. The method also returns when isAdded() and isReady are
                    // both false.
                    if (textureIndex == 0 || !isAdded() && !isReady) {
                              return;
                    }
                    BitmapFactory.Options options = null;
                    Matrix matrix = new Matrix();
                    PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;
                    if (FilterTable.blendModes[textureIndex] == FilterTable.blendMultiply) {
                              blendMode = Mode.MULTIPLY;
                    } else if (FilterTable.blendModes[textureIndex] == FilterTable.blendOverlay && (android.os.Build.VERSION.SDK_INT > 10)) {
                              blendMode = Mode.OVERLAY;
                    } else if (FilterTable.blendModes[textureIndex] == FilterTable.blendOverlay && (android.os.Build.VERSION.SDK_INT <= 10)) {
                              blendMode = Mode.MULTIPLY;
                    }
                    texturePaint.setXfermode(new PorterDuffXfermode(blendMode));
                    Bitmap textureBitmap;
                    if (loadFull) {
                              textureBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterTable.textureResIds[textureIndex]);
                    } else {
                              options = new BitmapFactory.Options();
                              if (FilterTable.availableMemory() > 10240000.0) {
                                        options.inSampleSize = 1;
                              } else {
                                        options.inSampleSize = 2;
                              }
                              textureBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterTable.textureResIds[textureIndex], options);
                    }
                    float scaleX = ((float) targetBitmap.getWidth()) / textureBitmap.getWidth();
                    float scaleY = ((float) targetBitmap.getHeight()) / textureBitmap.getHeight();
                    matrix.reset();
                    Canvas canvas = new Canvas(targetBitmap);
                    matrix.postScale(scaleX, scaleY);
                    canvas.drawBitmap(textureBitmap, matrix, texturePaint);
                    // The decoded texture exists only for this draw and is released afterwards,
                    // unless it is the target itself.
                    if (targetBitmap != textureBitmap) {
                              textureBitmap.recycle();
                    }
          }

          /**
           * Maps flipper indices to tab buttons: 3 becomes 1 (texture), 2 and 5 become 0, and
           * other non-negative values are used as they are. A negative index gives "Effect".
           * tabButtons must already be loaded by updateTabLabel.
           */
          public String getTabTitle(int index) {
                    String title = "Effect";
                    if (index >= 0) {
                              if (index == 3) {
                                        index = 1;
                              } else if (index == 2 || index == 5) {
                                        index = 0;
                              }
                              title = tabButtons[index].getText().toString();
                    }
                    return title;
          }

          /**
           * A null return for the cnno_pattern_frame resource makes renderEffects skip the
           * overlay. Otherwise the image is decoded as ARGB_8888, at half size when memory is at
           * or below the threshold. If the decoder returns another config, the bitmap is
           * converted.
           */
          public Bitmap loadResourceBitmap(int resourceId) {
                    if (resourceId == R.drawable.cnno_pattern_frame) {
                              return null;
                    }
                    Bitmap loadedBitmap = null;
                    Options loadOptions = new Options();
                    loadOptions.inPreferredConfig = Config.ARGB_8888;
                    if (FilterTable.availableMemory() > 10240000.0) {
                              loadOptions.inSampleSize = 1;
                    } else {
                              loadOptions.inSampleSize = 2;
                    }
                    loadedBitmap = BitmapFactory.decodeResource(activity.getResources(), resourceId, loadOptions);
                    if (loadedBitmap.getConfig() != Config.ARGB_8888) {
                              Bitmap convertedBitmap = loadedBitmap.copy(Config.ARGB_8888, false);
                              if (convertedBitmap != loadedBitmap) {
                                        loadedBitmap.recycle();
                              }
                              loadedBitmap = convertedBitmap;
                    }
                    int bitmapWidth = loadedBitmap.getWidth();
                    int bitmapHeight = loadedBitmap.getHeight();
                    // The bitmap is rotated 90 degrees when its orientation disagrees with the
                    // source's. For example, a 600x800 source and a 1000x500 decode give a
                    // 500x1000 result. Both comparisons are strict, so a square source or a square
                    // bitmap is never rotated.
                    if ((viewHeight > viewWidth && bitmapHeight < bitmapWidth)
                              || (viewHeight < viewWidth && bitmapHeight > bitmapWidth)) {
                              Matrix rotationMatrix = new Matrix();
                              rotationMatrix.postRotate(90.0f);
                              Bitmap rotatedBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), rotationMatrix, true);
                              if (rotatedBitmap != loadedBitmap) {
                                        loadedBitmap.recycle();
                              }
                              loadedBitmap = rotatedBitmap;
                    }
                    return loadedBitmap;
          }

          /**
           * Returns null for index 0 and for any index outside FilterTable.overlayResIds, which
           * means no overlay. Valid indices go through the same decode, convert and rotate steps
           * as loadResourceBitmap.
           */
          public Bitmap loadOverlayBitmap(int overlayIndex) {
                    Bitmap overlayBitmap = null;
                    Options loadOptions = new Options();
                    loadOptions.inPreferredConfig = Config.ARGB_8888;
                    if (FilterTable.availableMemory() > 10240000.0) {
                              loadOptions.inSampleSize = 1;
                    } else {
                              loadOptions.inSampleSize = 2;
                    }
                    if (overlayIndex <= 0 || overlayIndex >= FilterTable.overlayResIds.length) {
                              return null;
                    }
                    overlayBitmap = BitmapFactory.decodeResource(activity.getResources(), FilterTable.overlayResIds[overlayIndex], loadOptions);

                    if (overlayBitmap.getConfig() != Config.ARGB_8888) {
                              Bitmap convertedBitmap = overlayBitmap.copy(Config.ARGB_8888, false);
                              if (convertedBitmap != overlayBitmap) {
                                        overlayBitmap.recycle();
                              }
                              overlayBitmap = convertedBitmap;
                    }
                    int bitmapWidth = overlayBitmap.getWidth();
                    int bitmapHeight = overlayBitmap.getHeight();
                    if ((viewHeight > viewWidth && bitmapHeight < bitmapWidth)
                            || (viewHeight < viewWidth && bitmapHeight > bitmapWidth)) {
                              Matrix rotationMatrix = new Matrix();
                              rotationMatrix.postRotate(90.0f);
                              Bitmap rotatedBitmap = Bitmap.createBitmap(overlayBitmap, 0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight(), rotationMatrix, true);
                              if (rotatedBitmap != overlayBitmap) {
                                        overlayBitmap.recycle();
                              }
                              overlayBitmap = rotatedBitmap;
                    }
                    return overlayBitmap;
          }

          /**
           * The reset toggle is routed through onTabSelected with the reset id, so it also
           * refreshes the cancel snapshot.
           */
          private void onResetClicked(View view) {
                    onTabSelected(R.id.button_filter_reset);
          }

          public static FilterFragment newInstance() {
                    return new FilterFragment();
          }

          /**
           * Builds the texture and overlay pickers from originalBitmap and attaches them to their
           * horizontal RecyclerViews. It needs the view, originalBitmap and parameter to exist.
           * The click listeners toggle the panels and then either render or delegate loading.
           */
          public final void setupAdapters() {
                    textureAdapter = new FilterAdapter(originalBitmap, FilterTable.textureResIds, new FilterAdapter.OnFilterClickListener() {
                              @Override
                              public void onFilterClicked(int index) {
                                        if (index == 0) {
                                                  beautyPanel.setVisibility(View.INVISIBLE);
                                                  overlayPanel.setVisibility(View.INVISIBLE);
                                                  texturePanel.setVisibility(View.INVISIBLE);
                                        } else {
                                                  texturePanel.setVisibility(View.VISIBLE);
                                        }
                                        // In legacy mode, or for items up to animationLimit, the
                                        // selection is saved and rendered at once. Higher items go
                                        // to resourceLoader instead.
                                        if (FilterTable.legacyMode || index <= textureAdapter.animationLimit) {
                                                  saveIndices();
                                        } else {
                                                  notifyEffectListener();
                                        }
                              }
                    }, R.color.bg_main4, R.color.red_main, maxSize, FilterTable.loadFilterItems(activity), getContext(), 10);
                    // Records the picked index straight into the Parameter without starting a
                    // render.
                    textureAdapter.setListener(new FilterAdapter.OnFilterChangeListener() {
                              @Override
                              public void onFilterSelected(int selectedIndex) {
                                        parameter.selectedTextureIndex = selectedIndex;
                              }
                    });
                    overlayAdapter = new FilterAdapter(originalBitmap, FilterTable.overlayResIds, new FilterAdapter.OnFilterClickListener() {
                              @Override
                              public void onFilterClicked(int index) {
                                        if (index == 0) {
                                                  beautyPanel.setVisibility(View.INVISIBLE);
                                                  overlayPanel.setVisibility(View.INVISIBLE);
                                                  texturePanel.setVisibility(View.INVISIBLE);
                                        } else {
                                                  overlayPanel.setVisibility(View.VISIBLE);
                                        }
                                        if (FilterTable.legacyMode || index <= overlayAdapter.animationLimit) {
                                                  saveIndices();
                                        } else {
                                                  notifyEffectListener();
                                        }
                              }
                    }, R.color.bg_main4, R.color.red_main, maxSize, FilterTable.loadFilterItems(activity), getContext(), 20);
                    overlayAdapter.setListener(new FilterAdapter.OnFilterChangeListener() {
                              @Override
                              public void onFilterSelected(int selectedIndex) {
                                        parameter.selectedOverlayIndex = selectedIndex;
                              }
                    });
                    RecyclerView textureRecyclerView = getView().findViewById(R.id.texture_RecyclerView);
                    LinearLayoutManager textureLayoutManager = new LinearLayoutManager(context);
                    textureLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                    textureRecyclerView.setLayoutManager(textureLayoutManager);
                    textureRecyclerView.setAdapter(textureAdapter);
                    textureRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    RecyclerView overlayRecyclerView = getView().findViewById(R.id.overlay_RecyclerView);
                    LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(context);
                    overlayLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                    overlayRecyclerView.setLayoutManager(overlayLayoutManager);
                    overlayRecyclerView.setAdapter(overlayAdapter);
                    overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    // The initial selections come from the Parameter, so a restored or passed-in
                    // state is highlighted in both pickers.
                    this.textureAdapter.selectPosition(parameter.selectedTextureIndex);
                    this.overlayAdapter.selectPosition(parameter.selectedOverlayIndex);
          }

          // Initialization
          @Override
          public void onActivityCreated(Bundle savedState) {
                    super.onActivityCreated(savedState);
                    // parameter comes from saved state first, then from the arguments, and falls
                    // back to a default.
                    if (savedState != null) {
                              this.parameter = savedState.getParcelable(getString(R.string.effect_parameter_bundle_name));
                    } else {
                              if (getArguments() != null) {
                                        this.parameter = (Parameter) getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));
                              }
                    }
                    if (this.parameter == null) {
                              this.parameter = new Parameter();
                    }
                    this.context = getActivity();
                    this.activity = getActivity();
                    initPaints();
                    setupAdapters();
                    loadBeautyList(originalBitmap);
                    viewSwitcher = getView().findViewById(R.id.viewswitcher);
                    controlFlipper = getView().findViewById(R.id.control_container);
                    inFromRight = AnimationUtils.loadAnimation(activity, R.anim.cnslide_right_to_left_for_start);
                    outToLeft = AnimationUtils.loadAnimation(activity, R.anim.cnslide_right_to_left_for_exit);
                    inFromLeft = AnimationUtils.loadAnimation(activity, R.anim.cnslide_left_to_right_for_start);
                    outToRight = AnimationUtils.loadAnimation(activity, R.anim.cnslide_left_to_right_for_exit);
                    adjustmentLabel = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);
                    showTab(defaultTab);
                    // showTab always switches viewSwitcher to child 0, so this line has to follow
                    // it to leave child 1 showing.
                    viewSwitcher.setDisplayedChild(1);
                    updateTabLabel(defaultTab);
                    if (initListener != null)
                              initListener.onInit();
                    if (readyListener != null)
                              readyListener.onReady();
                    // Cleared only now, so the showTab call above did not notify changeListener.
                    firstLaunch = false;
          }

          /**
           * Sets up a fragment that is used without onActivityCreated. The fresh Parameter
           * discards any earlier selections.
           */
          public void setActivity(Activity activity) {
                    this.activity = activity;
                    this.context = activity;
                    this.parameter = new Parameter();
          }

          @Override
          public void onAttach(Activity activity) {
                    super.onAttach(activity);
                    this.context = getActivity();
                    this.activity = getActivity();
          }

          /**
           * This writes a static field of FilterTable, so it changes picker behaviour for every
           * FilterFragment.
           */
          public void setLegacyMode(boolean useLegacy) {
                    FilterTable.legacyMode = useLegacy;
          }

          /**
           * Returns a new ARGB_8888 bitmap cleared to transparent, with sourceBitmap drawn on it
           * at alphaValue. The source is left untouched. Alpha 0 yields a fully transparent
           * result, and 255 yields an opaque copy.
           */
          public Bitmap applyAlpha(Bitmap sourceBitmap, int alphaValue) {
                    Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Config.ARGB_8888);
                    Canvas canvas = new Canvas(resultBitmap);
                    canvas.drawARGB(0, 0, 0, 0);
                    Paint paint = new Paint();
                    paint.setAlpha(alphaValue);
                    canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
                    return resultBitmap;
          }

          /**
           * Both static paints are rebuilt on each call. sepiaPaint takes the listed colour
           * matrix, and grayscalePaint takes a matrix with saturation set to 0.
           */
          public static void initPaints() {
                    sepiaPaint = new Paint();
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.set(new float[]{
                              0.393f, 0.769f, 0.189f, 0.0f, 0.0f,
                              0.349f, 0.686f, 0.168f, 0.0f, 0.0f,
                              0.272f, 0.534f, 0.131f, 0.0f, 0.0f,
                              0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                              0.0f, 0.0f, 0.0f, 0.0f, 1.0f
                    });
                    ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                    sepiaPaint.setColorFilter(colorFilter);
                    grayscalePaint = new Paint();
                    ColorMatrix grayscaleMatrix = new ColorMatrix();
                    grayscaleMatrix.setSaturation(0.0f);
                    ColorMatrixColorFilter grayscaleFilter = new ColorMatrixColorFilter(grayscaleMatrix);
                    grayscalePaint.setColorFilter(grayscaleFilter);
          }

          @Override
          public void onCreate(Bundle bundle) {
                    super.onCreate(bundle);
                    if (pendingCleanup) {
                              FilterTable.preload(getActivity());
                    }
          }

          // Button listeners
          public void onTabSelected(int id) {
                    if (id != R.id.button_lib_cancel) {
                              savedParameter.set(this.parameter);
                              beautyAlphaSeekBar.setProgress(255);
                    }
                    if (id == R.id.button_light) {
                              changeStyleLayout.setVisibility(View.VISIBLE);
                              showTab(2);
                              if (overlayAdapter != null) {
                                        if (overlayAdapter.getSelectedPosition() == 0) {
                                                  overlayPanel.setVisibility(View.INVISIBLE);
                                                  beautyPanel.setVisibility(View.INVISIBLE);
                                                  texturePanel.setVisibility(View.INVISIBLE);
                                        } else {
                                                  overlayPanel.setVisibility(View.VISIBLE);
                                        }
                              }
                              // sliderEnabled is set to false only in the light branch.
                              sliderEnabled = false;
                    } else if (id == R.id.button_texture) {
                              changeStyleLayout.setVisibility(View.GONE);
                              showTab(3);
                              if (textureAdapter != null) {
                                        if (textureAdapter.getSelectedPosition() == 0) {
                                                  overlayPanel.setVisibility(View.INVISIBLE);
                                                  beautyPanel.setVisibility(View.INVISIBLE);
                                                  texturePanel.setVisibility(View.INVISIBLE);
                                        } else {
                                                  texturePanel.setVisibility(View.VISIBLE);
                                        }
                              }
                    } else if (id == R.id.button_beauty_filter) {
                              changeStyleLayout.setVisibility(View.GONE);
                              showTab(5);
                              if (beautyAdapter != null) {
                                        // Position 0 is "None" and -1 means nothing is selected,
                                        // and both hide every panel.
                                        if (beautyAdapter.getSelectedPosition() == 0 || beautyAdapter.getSelectedPosition() == -1) {
                                                  overlayPanel.setVisibility(View.INVISIBLE);
                                                  beautyPanel.setVisibility(View.INVISIBLE);
                                                  texturePanel.setVisibility(View.INVISIBLE);
                                        } else {
                                                  beautyPanel.setVisibility(View.VISIBLE);
                                        }
                              }
                    } else if (id == R.id.button_filter_reset) {
                              // Reset clears the Parameter, re-renders and returns the beauty
                              // slider to full opacity.
                              resetFilters();
                              beautyAlphaSeekBar.setProgress(255);
                    } else if (id == R.id.button_lib_cancel) {
                              // Restores the snapshot, re-rendering only if it differs, then shows
                              // switcher child 1.
                              revertParameter();
                              viewSwitcher.setDisplayedChild(1);
                    } else if (id == R.id.button_lib_ok) {
                              viewSwitcher.setDisplayedChild(1);
                    } else if (id == R.id.btn_filter_change_style) {
                              // The button text shows the mode now in force, and the re-render
                              // draws the overlay with that mode.
                              if (fitMode) {
                                        fitMode = false;
                                        styleButton.setText("Scale");
                              } else {
                                        fitMode = true;
                                        styleButton.setText("Fit");
                              }
                              refreshFilters();
                    }
          }

          /**
           * resetFilters re-renders after clearing. resetAll below only syncs the pickers and
           * calls onStateChanged, without starting a render.
           */
          public void resetFilters() {
                    parameter.reset();
                    refreshFilters();
          }

          public void resetAll() {
                    parameter.reset();
                    syncAdapterSelections();
                    onStateChanged();
          }

          /**
           * Calls the onStateChanged hook, then syncs the pickers to the Parameter, then starts a
           * render.
           */
          public void refreshFilters() {
                    onStateChanged();
                    syncAdapterSelections();
                    startRender();
          }

          /**
           * Does nothing here. It is called by refreshFilters and resetAll.
           */
          public void onStateChanged() {

          }

          // Fragment lifecycle

          @Override
          public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
                    thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
                    View rootView = inflater.inflate(R.layout.cnhorizontal_fragment_filter, container, false);
                    LinearLayout effectNavigation = (LinearLayout) rootView.findViewById(R.id.ll_fragment_effect_navigation);
                    if (navigationVisible) {
                              effectNavigation.setVisibility(View.VISIBLE);
                    } else {
                              effectNavigation.setVisibility(View.GONE);
                    }
                    styleButton = (Button) rootView.findViewById(R.id.btn_filter_change_style);
                    changeStyleLayout = (RelativeLayout) rootView.findViewById(R.id.rlt_filter_change_style);
                    filterTabs = (TabLayout) rootView.findViewById(R.id.tabLayoutFilter);
                    DisplayUtils.setupTabs(filterTabs, context);
                    setupTabListener(filterTabs);
                    resetToggle = (LinearLayout) rootView.findViewById(R.id.btn_toggle_reset);
                    resetToggle.setOnClickListener(this::onResetClicked);
                    // The menu and panel buttons reach onTabSelected by their ids.
                    for (int buttonId : new int[]{R.id.button_light, R.id.button_texture, R.id.button_beauty_filter,
                            R.id.button_lib_cancel, R.id.button_lib_ok, R.id.btn_filter_change_style}) {
                              rootView.findViewById(buttonId).setOnClickListener(button -> onTabSelected(button.getId()));
                    }
                    filterAlphaSeekBar = (SeekBar) rootView.findViewById(R.id.skb_filter_transparent);
                    beautyAlphaSeekBar = (SeekBar) rootView.findViewById(R.id.beauty_filter_transparent);
                    textureAlphaSeekBar = (SeekBar) rootView.findViewById(R.id.texture_filter_transparent);
                    overlayPanel = (LinearLayout) rootView.findViewById(R.id.llOverlay);
                    beautyPanel = (LinearLayout) rootView.findViewById(R.id.llBeauty);
                    texturePanel = (LinearLayout) rootView.findViewById(R.id.llTexture);
                    DisplayUtils.setupSeekBar(activity, filterAlphaSeekBar);
                    // Live updates are throttled. onStartTrackingTouch stamps time T, so changes
                    // at T+100 and T+300 are dropped and a change at T+400 applies.
                    // onStopTrackingTouch always applies the final value.
                    filterAlphaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                              @Override
                              public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        if (System.currentTimeMillis() - lastSliderUpdate > sliderThrottleMs) {
                                                  lastSliderUpdate = System.currentTimeMillis();
                                                  int progressValue = seekBar.getProgress();
                                                  setFilterAlpha(progressValue);
                                        }
                              }

                              @Override
                              public void onStartTrackingTouch(SeekBar seekBar) {
                                        lastSliderUpdate = System.currentTimeMillis();
                              }

                              @Override
                              public void onStopTrackingTouch(SeekBar seekBar) {
                                        int progressValue = seekBar.getProgress();
                                        setFilterAlpha(progressValue);
                              }
                    });
                    if (fitMode) {
                              styleButton.setText("Fit");
                    } else {
                              styleButton.setText("Scale");
                    }
                    DisplayUtils.setupSeekBar(activity, textureAlphaSeekBar);
                    textureAlphaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                              @Override
                              public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // The texture slider uses a 400 ms window but shares
                                        // lastSliderUpdate with the other sliders.
                                        if (System.currentTimeMillis() - lastSliderUpdate > 400) {
                                                  lastSliderUpdate = System.currentTimeMillis();
                                                  int progressValue = seekBar.getProgress();
                                                  setTextureAlpha(progressValue);
                                        }
                              }

                              @Override
                              public void onStartTrackingTouch(SeekBar seekBar) {
                                        lastSliderUpdate = System.currentTimeMillis();
                              }

                              @Override
                              public void onStopTrackingTouch(SeekBar seekBar) {
                                        int progressValue = seekBar.getProgress();
                                        setTextureAlpha(progressValue);
                              }
                    });
                    DisplayUtils.setupSeekBar(activity, beautyAlphaSeekBar);
                    beautyAlphaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                              @Override
                              public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        // The beauty slider never starts a render. It fades
                                        // workingBitmap with applyAlpha and sends the result
                                        // through onBitmapUpdated, and it does nothing while
                                        // workingBitmap is null.
                                        if (System.currentTimeMillis() - lastSliderUpdate > sliderThrottleMs && workingBitmap != null) {
                                                  lastSliderUpdate = System.currentTimeMillis();
                                                  int alphaValue = progress;
                                                  Bitmap alphaBitmap = applyAlpha(workingBitmap, alphaValue);
                                                  bitmapListener.onBitmapUpdated(alphaBitmap);
                                        }
                              }

                              @Override
                              public void onStartTrackingTouch(SeekBar seekBar) {
                                        lastSliderUpdate = System.currentTimeMillis();
                              }

                              @Override
                              public void onStopTrackingTouch(SeekBar seekBar) {
                                        if (workingBitmap != null) {
                                                  int alphaValue = seekBar.getProgress();
                                                  Bitmap alphaBitmap = applyAlpha(workingBitmap, alphaValue);
                                                  bitmapListener.onBitmapUpdated(alphaBitmap);
                                        }
                              }
                    });
                    // All panels start hidden and appear only when a non-zero item is picked.
                    overlayPanel.setVisibility(View.INVISIBLE);
                    beautyPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                    return rootView;
          }

          // Fragment lifecycle
          @Override
          public void onDestroy() {
                    super.onDestroy();
          }

          // Component setters
          public void setItemListener(OnItemSelectedListener listener) {
                    this.itemListener = listener;
          }

          /**
           * The bitmap's size becomes the orientation reference for decoded overlays. Clearing
           * workingBitmap makes the next applyEffect copy the new source. No render is started
           * here.
           */
          public void setSourceBitmap(Bitmap bitmap) {
                    this.originalBitmap = bitmap;
                    viewWidth = this.originalBitmap.getWidth();
                    viewHeight = originalBitmap.getHeight();
                    workingBitmap = null;
          }

          /**
           * After the new source is set, any earlier previousBitmap that is not already recycled
           * is recycled, and the field is cleared.
           */
          public void replaceSourceBitmap(Bitmap newBitmap) {
                    setSourceBitmap(newBitmap);
                    if (this.previousBitmap != null && !this.previousBitmap.isRecycled()) {
                              this.previousBitmap.recycle();
                    }
                    this.previousBitmap = null;
          }

          public void setBitmapListener(OnBitmapListener listener) {
                    this.bitmapListener = listener;
          }

          public void setReady(boolean ready) {
                    this.isReady = ready;
          }

          /**
           * These static accessors read and write instance fields for FilterRenderTask, which
           * calls them with FilterFragment.this.
           */
          public static boolean isReady(FilterFragment fragment) {
                    return fragment.isReady;
          }

          public static Bitmap getOriginalBitmap(FilterFragment fragment) {
                    return fragment.originalBitmap;
          }

          public static boolean usesDirectResource(FilterFragment fragment) {
                    return fragment.useDirectResource;
          }

          public static int getResourceId(FilterFragment fragment) {
                    return fragment.resourceId;
          }

          public static boolean isFitMode(FilterFragment fragment) {
                    return fragment.fitMode;
          }

          public static long getLastSliderUpdate(FilterFragment fragment) {
                    return fragment.lastSliderUpdate;
          }

          public static long setLastSliderUpdate(FilterFragment fragment, long value) {
                    fragment.lastSliderUpdate = value;
                    return value;
          }

          public static LinearLayout getBeautyPanel(FilterFragment fragment) {
                    return fragment.beautyPanel;
          }

          public static LinearLayout getOverlayPanel(FilterFragment fragment) {
                    return fragment.overlayPanel;
          }

          public static LinearLayout getTexturePanel(FilterFragment fragment) {
                    return fragment.texturePanel;
          }

          public static BeautyAdapter getBeautyAdapter(FilterFragment fragment) {
                    return fragment.beautyAdapter;
          }

          public static BeautyAdapter setBeautyAdapter(FilterFragment fragment, BeautyAdapter adapter) {
                    fragment.beautyAdapter = adapter;
                    return adapter;
          }

          /**
           * Index 2 gives mode 2, a plain draw in blendOverlay, and every other index gives mode 1
           * (SCREEN). OVERLAY, mode 0, is never produced here.
           */
          public static int blendModeFor(int filterIndex) {
                    return filterIndex == 2 ? 2 : 1;
          }

          // Listener interfaces
          public interface OnBitmapListener {
                    void onBitmapReady(Bitmap bitmap);

                    void onBitmapUpdated(Bitmap bitmap);
          }

          /**
           * onSelected receives the beauty list position minus one, so "None" arrives as -1.
           */
          public interface OnItemSelectedListener {
                    void onSelected(int position);
          }

          /**
           * One render pass. renderedBitmap belongs to this task, so overlapping tasks never share
           * an output bitmap.
           */
          public class FilterRenderTask extends MyAsyncTask<Void, Void, Void> {
                    private Bitmap renderedBitmap;

                    @Override
                    public void onPreExecute() {
                              isProcessing = true;
                    }

                    @Override
                    public Void doInBackground(Void... args) {

                              // Returns early when isAdded() and isReady are both false.
                              if (!isAdded()) {
                                        if (!isReady) {
                                                  isProcessing = false;
                                                  return null;
                                        }
                              }
                              // Each render draws into a fresh copy of the original, so the bitmap
                              // already handed out is never changed from this thread.
                              renderedBitmap = FilterFragment.this.originalBitmap.copy(Config.ARGB_8888, true);

                              if (isAdded()) {
                                        renderEffects(renderedBitmap);
                              } else {
                                        if (isReady) {
                                                  renderEffects(renderedBitmap);
                                        } else {
                                                  // Reached only if isAdded() became false between the
                                                  // two checks while isReady is false.
                                                  cancel(true);
                                                  isProcessing = false;
                                        }
                              }
                              return null;
                    }

                    /**
                     * Draws the overlay first and the texture second, so the texture ends up on
                     * top. Each is skipped when its source is null or its index is 0.
                     */
                    public void renderEffects(Bitmap targetBitmap) {
                              Bitmap overlayBitmap = null;
                              if (usesDirectResource(FilterFragment.this)) {
                                        overlayBitmap = loadResourceBitmap(getResourceId(FilterFragment.this));
                              } else {
                                        overlayBitmap = loadOverlayBitmap(parameter.selectedOverlayIndex);
                              }

                              // A null overlay comes from index 0, an out-of-range index or the
                              // cnno_pattern_frame resource, and the overlay step is then skipped.
                              if (overlayBitmap != null && !overlayBitmap.isRecycled()) {

                                        // Above API level 10 the overlay is blended directly. At
                                        // or below it, the mode for the overlay picker's current
                                        // selection is checked first.
                                        if (android.os.Build.VERSION.SDK_INT > 10) {
                                                  blendOverlay(overlayBitmap, targetBitmap, blendModeFor(parameter.selectedOverlayIndex), isFitMode(FilterFragment.this));
                                        } else {
                                                  if (blendModeFor(overlayAdapter.getSelectedPosition()) != 0) {
                                                            blendOverlay(overlayBitmap, targetBitmap, blendModeFor(parameter.selectedOverlayIndex), isFitMode(FilterFragment.this));
                                                  }
                                        }
                              }
                              applyTexture(targetBitmap, parameter.selectedTextureIndex, false);
                              Canvas canvas = new Canvas(targetBitmap);
                              canvas.drawBitmap(targetBitmap, 0, 0, new Paint());
                    }


                    @Override
                    public void onPostExecute(Void result) {
                              isProcessing = false;
                              if (isAdded() || isReady) {
                                        // Each render hands out its own bitmap, which becomes
                                        // workingBitmap on the UI thread.
                                        if (renderedBitmap != null) {
                                                  workingBitmap = renderedBitmap;
                                        }
                                        // When doInBackground exited early, renderedBitmap is null
                                        // and the previous workingBitmap is passed again, and that
                                        // value may itself be null.
                                        bitmapListener.onBitmapReady(workingBitmap);
                              }
                              if (renderAgain) {
                                        // this task still counts as running until onPostExecute returns
                                        renderAgain = false;
                                        // Clearing renderTask lets startRender's status check pass
                                        // even though this task has not yet finished returning.
                                        renderTask = null;
                                        startRender();
                              }
                    }
          }
}
