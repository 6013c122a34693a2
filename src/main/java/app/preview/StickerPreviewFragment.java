/*
 * Shows a swipeable pager of sticker previews with left and right arrows, and turns a tap on a
 * preview's action into a download or a direct selection. The host must hand over the list through
 * setStickers before the view is created, because onCreateView builds the adapter from that field.
 * Online items with type 1 pass through a premium check, a free-item check or a rewarded-ad
 * request. A finished download marks the item downloaded, stores its first file path and reports
 * it to the host through ActionListener. selectedItem and selectedPosition carry the tapped item
 * from a reward request to the reward listener registered in onCreateView.
 */
package app.preview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import ads.ActionGate;
import ads.RewardCallback2;

import app.blur.FragmentNavigator;
import app.dialog.BuyPremiumDialogFragment;

import logging.ErrorLogger;

import hair.color.editor.different.delegate.http.core.PreviewViewPager;
import hair.color.editor.different.scope.receivers.active.StickerGridItem;

import java.util.List;

import download.StickerDownloader;

import palette.ColorPalette;

import callbacks.ActionListener;

import sticker.preview.StickerPreviewAdapter;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

import app.blur.PremiumGate;

public class StickerPreviewFragment extends Fragment {

    /**
     * Read only once, when onCreateView builds the adapter; assigning a new list later does not
     * reach the existing adapter.
     */
    public List<StickerGridItem> stickers;
    public StickerPreviewAdapter previewAdapter;
    /**
     * The host activity, cast in onAttach; every use checks for null because the cast may fail.
     */
    public ActionListener listener;

    public PreviewViewPager viewPager;
    public FragmentActivity activity;

    public StickerDownloader downloader;
    public boolean showVideo;
    public boolean isFrame;

    /**
     * Receives results from the listener registered in onCreateView. On success it downloads the
     * item recorded in onRewardRequested, and does nothing if none has been recorded yet. On
     * failure it only shows a toast.
     */
    private void onRewardResult(boolean success) {
        if (success) {
            if (selectedItem != null) {
                downloadItem(selectedItem, selectedPosition, false);
            }
        } else {
            Toast.makeText(activity, getString(R.string.watch_entire_video), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the exception is swallowed and
            // listener keeps its previous value, null on a new instance.
            listener = (ActionListener) context;
        } catch (ClassCastException e) {
            // the host does not implement ActionListener
        }
    }

    /**
     * Written by onRewardRequested just before an ad is shown and read back in onRewardResult.
     */
    public StickerGridItem selectedItem;
    public int selectedPosition;
    /**
     * Counts successful reward results across all items for the life of this fragment and is never
     * reset here.
     */
    public int rewardAttempts = 0;
    public Handler handler;
    private void onPreviousClick(View v) {
        // Stops at the first page, so taps there do nothing.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private void onNextClick(View v) {
        // Stops at the last page; the adapter count is read on each tap.
        if (viewPager.getCurrentItem() < previewAdapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    public StickerPreviewFragment() {
    }

    /**
     * These argument keys must match the ones read back in onCreateView, or the defaults (position
     * 0, false) apply.
     */
    public static StickerPreviewFragment newInstance(int pos, boolean isFrame, boolean showVideo) {
        Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putBoolean("is_frame", isFrame);
        args.putBoolean("showVideo", showVideo);
        StickerPreviewFragment fragment = new StickerPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An open premium dialog is closed first, so the preview itself is removed only when no such
     * dialog is added. commit schedules the removal rather than doing it at once.
     */
    public void dismissPreview() {
        BuyPremiumDialogFragment dialog = FragmentNavigator.findPremiumDialog(getActivity());
        if (dialog != null && dialog.isAdded()) {
            dialog.closeDialog();
        } else {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cnfragment_preview_thumbnail, container, false);
        activity = getActivity();
        int pos = 0;
        // Without arguments the pager opens on page 0 and showVideo keeps its previous value.
        if (getArguments() != null) {
            pos = getArguments().getInt("position");
            showVideo = getArguments().getBoolean("showVideo");
        }
        handler = new Handler(Looper.getMainLooper());
        downloader = new StickerDownloader(getActivity());
        isFrame = getArguments() != null && getArguments().getBoolean("is_frame", false);
        boolean isPremium = PremiumGate.isPremiumUnlocked(activity);
        previewAdapter = new StickerPreviewAdapter(getActivity(), stickers,
                getString(R.string.upgrade_premium), isPremium);
        previewAdapter.setListener(new PreviewClickListener());

        // Registered on every view creation, so recreating the view registers another listener for
        // this fragment.
        ActionGate.registerRewardListener(getActivity(), success -> onRewardResult(success));

        View arrowLeft = v.findViewById(R.id.imv_preview_arrow_left);
        arrowLeft.setOnClickListener(this::onPreviousClick);
        View arrowRight = v.findViewById(R.id.imv_preview_arrow_right);
        arrowRight.setOnClickListener(this::onNextClick);
        viewPager = v.findViewById(R.id.vpg_preview_img);
        // Keeps up to three pages on each side attached, so findViewWithTag in the reward
        // callbacks can find pages near the current one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(previewAdapter);
        // The page listener is added only afterwards, so the first arrow state is set by hand on
        // the next line.
        viewPager.setCurrentItem(pos);
        updateArrowVisibility(pos, arrowLeft, arrowRight);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateArrowVisibility(i, arrowLeft, arrowRight);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return v;
    }

    public final void downloadItem(StickerGridItem item, final int position, boolean useCountdown) {
        downloader.download(activity, item.getReviewUrl(), item.getZipUrl(),
                item.getPackageName(), item.getPackageName(), new StickerDownloader.DownloadListener() {
                    @Override
                    public void onComplete(List<String> lst) {
                        ErrorLogger logger = ColorPalette.logger;
                        logger.recordDownload(activity, item, lst);
                        item.setType(StickerGridItem.TYPE_ONLINE_DOWNLOADED);
                        item.setPath(lst.get(0));
                        if (listener != null) {
                            listener.onStickerSelected(item, position);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed() {

                    }
                }, item.getFolderMaterialType());
    }


    public void setStickers(List<StickerGridItem> stickers) {
        this.stickers = stickers;
    }

    /**
     * INVISIBLE keeps each arrow's layout space. With 5 pages, position 0 hides the left arrow and
     * position 4 the right one; with a single page both are hidden.
     */
    public final void updateArrowVisibility(int position, View arrowLeft, View arrowRight) {
        if (position == 0)
            arrowLeft.setVisibility(View.INVISIBLE);
        else
            arrowLeft.setVisibility(View.VISIBLE);
        if (position == previewAdapter.getCount() - 1)
            arrowRight.setVisibility(View.INVISIBLE);
        else
            arrowRight.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the adapter's premium flag to true without checking it again, so callers check
     * PremiumGate first, as the dialog close handler does. Before onCreateView there is no adapter
     * and nothing happens.
     */
    public final void refreshAdapter() {
        if (previewAdapter != null) {
            previewAdapter.setPremiumUnlocked(true);
            previewAdapter.notifyDataSetChanged();
        }
    }

    public class PreviewClickListener implements StickerPreviewAdapter.PreviewListener {
        @Override
        public void onClose(View v) {
            dismissPreview();
        }

        @Override
        public void onItemAction(View alpha, StickerGridItem gridItem, int position) {
            // Only type 1 goes through the premium, free and reward checks; every other type goes
            // straight to the host.
            if (gridItem.getType() == 1) {
                if (gridItem.isPremiumDownloadType()) {
                    if (PremiumGate.isPremiumUnlocked(activity)) {
                        downloadItem(gridItem, position, false);
                    } else {
                        // Once the dialog closes, premium is checked again and the adapter is
                        // refreshed only if it is now unlocked.
                        FragmentNavigator.showPremiumDialog(activity, R.id.fml_preview_buy_premium_dialog, false, new BuyPremiumDialogFragment.Listener() {
                            @Override
                            public void onClose() {
                                if (PremiumGate.isPremiumUnlocked(activity))
                                    refreshAdapter();
                            }
                        });
                    }
                } else {
                    // Ignores repeat taps while the two-second wait after a reward result is
                    // running; the flag is set below and cleared in updateLoadingView.
                    if (gridItem.isLoadingReward())
                        return;

                    if (gridItem.isFreeItem())
                        downloadItem(gridItem, position, true);
                    else {
                        ActionGate.requestReward(activity, new RewardCallback2() {
                            @Override
                            public void onRewardRequested() {
                                selectedItem = gridItem;
                                selectedPosition = position;
                            }

                            @Override
                            public void onRewardResult(boolean success) {
                                // The first six successful results show the waiting text instead
                                // of downloading. rewardAttempts goes from 0 to 5 during those, so
                                // the seventh success onward downloads at once. A false result
                                // downloads immediately.
                                if (success) {
                                    if (rewardAttempts > 5){
                                        downloadItem(gridItem, position, true);
                                    } else {
                                        // After 2000 ms on the main looper, the label is reset and
                                        // the loading flag cleared, even if the page has scrolled
                                        // away meanwhile.
                                        handler.postDelayed(()-> {
                                            updateLoadingView(position, gridItem);
                                        }, 2000);
                                        // Finds the page by its "preview" plus position tag; if
                                        // that page is not attached, the text is left unchanged.
                                        View v = viewPager.findViewWithTag("preview" + position);
                                        if (v != null) {
                                            TextView txtPreviewDownload = v.findViewById(R.id.txt_preview_download);
                                            if (txtPreviewDownload != null) {
                                                txtPreviewDownload.setText("PLEASE WAIT FOR LOADING ADS");
                                            }
                                        }
                                        if (gridItem != null) {
                                            gridItem.setLoadingReward(true);
                                        }
                                    }
                                    rewardAttempts++;
                                } else {
                                    downloadItem(gridItem, position, true);
                                }
                            }
                            private void updateLoadingView(int position, StickerGridItem gridItem) {
                                if (viewPager != null && activity != null) {
                                    View v = viewPager.findViewWithTag("preview" + position);
                                    if (v != null) {
                                        TextView txtPreviewDownload = v.findViewById(R.id.txt_preview_download);
                                        if (txtPreviewDownload != null) {
                                            String use = activity.getString(R.string.use);
                                            // A label already showing the "use" text is kept, so
                                            // an item that became usable during the wait is not
                                            // relabelled.
                                            if (!txtPreviewDownload.getText().equals(use)) {
                                                txtPreviewDownload.setText(activity.getString(R.string.download_watch_video));
                                            }
                                        }
                                    }
                                }
                                if (gridItem != null) {
                                    gridItem.setLoadingReward(false);
                                }
                            }
                        });
                    }
                }
            } else if (listener != null) {
                listener.onStickerSelected(gridItem, position);
            }
        }
    }
}
