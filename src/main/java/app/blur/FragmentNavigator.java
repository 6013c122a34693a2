/*
 * Shows or looks up the host activity's fragments by fixed tags in its support fragment manager.
 * Each show method first looks for its tag. If nothing is there, it builds and configures a new
 * fragment, adds it to the given container under that tag and commits. If a fragment is found, it
 * only commits a show, so setup arguments such as listeners, flags, stickers or the shop page take
 * effect only on creation. The find methods read the same tags back. The gallery callback turns a
 * confirmed photo selection into a collage activity launch and then hides the gallery.
 */
package app.blur;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.safedk.android.utils.Logger;

import hair.color.editor.different.scope.receivers.active.StickerGridItem;
import hair.color.editor.different.scope.receivers.helper.CollageArtActivity;

import java.util.List;

import app.dialog.BuyPremiumDialogFragment;
import app.preview.StickerPreviewFragment;

import materials.DownloadedMaterialFragment;

import t5.ShopFragment;

import app.maskedit.MaskEditFragment;

public class FragmentNavigator {

    // Premium Dialog
    public static BuyPremiumDialogFragment showPremiumDialog(FragmentActivity activity, int containerId, boolean isUnlocked, BuyPremiumDialogFragment.Listener listener) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The tag string must match the one in findPremiumDialog and in the add below. Otherwise a
        // second call would not find this dialog and would stack a new one.
        BuyPremiumDialogFragment existing = (BuyPremiumDialogFragment)
                fragmentManager.findFragmentByTag("BuyPremiumDialogFragment");
        // commit() only schedules the add, so a second call made before that transaction runs can
        // still find nothing under the tag.
        if (existing == null) {
            existing = BuyPremiumDialogFragment.newInstance(isUnlocked);
            existing.setListener(listener);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, existing, "BuyPremiumDialogFragment");
            ft.commit();
            return existing;
        }
        // For an existing dialog, isUnlocked and listener are ignored, and the dialog keeps the
        // values it was created with.
        activity.getSupportFragmentManager().beginTransaction().show(existing).commit();
        return existing;
    }

    public static BuyPremiumDialogFragment findPremiumDialog(FragmentActivity activity) {
        return (BuyPremiumDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("BuyPremiumDialogFragment");
    }

    // Gallery
    public static EditorFragment showGallery(FragmentActivity activity, int containerId, boolean isPickCollage) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        EditorFragment existing = (EditorFragment)
                fragmentManager.findFragmentByTag("GalleryFragmentTag");
        if (existing == null) {
            existing = new EditorFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, existing, "GalleryFragmentTag");
            ft.commit();
            // The callback is set after commit, which only schedules the transaction. The callback
            // is attached to this instance, so it is in place when the gallery later calls it.
            existing.setCallback(createGalleryCallback(activity, existing, isPickCollage));
            return existing;
        }
        // An existing gallery keeps the callback built at creation, so this call's isPickCollage
        // does not replace it.
        activity.getSupportFragmentManager().beginTransaction().show(existing).commit();
        return existing;
    }

    public static EditorFragment.GalleryCallback createGalleryCallback(final FragmentActivity activity, final EditorFragment fragment, final boolean isPickCollage) {
        return new EditorFragment.GalleryCallback() {
            @Override
            public void onConfirm(long[] photoList, int[] orientationList, boolean isScrapBook, boolean isShape) {
                // Sends the selected photo ids and their orientations as parallel arrays, with the
                // scrapbook and shape flags, as extras of the collage activity intent.
                final Intent intent = new Intent(activity, CollageArtActivity.class);
                intent.putExtra("photo_id_list", photoList);
                intent.putExtra("photo_orientation_list", orientationList);
                intent.putExtra("is_scrap_book", isScrapBook);
                intent.putExtra("is_shape", isShape);
                // Request code 404 is how the host activity's onActivityResult can recognise the
                // collage result.
                startActivityForResultLogged(activity, intent, 404);

                // The gallery is hidden, not removed, so it stays under its tag and showGallery
                // can show the same instance again.
                activity.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }

            @Override
            public void onClose() {
                // Closing also hides instead of removing, which keeps the gallery's state for the
                // next showGallery.
                activity.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            }
        };
    }

    // Logs the call, then starts the activity unless the intent is null
    private static void startActivityForResultLogged(FragmentActivity activity, Intent intent, int requestCode) {
        // The log line is written before the null check, so a null intent is still logged but
        // launches nothing.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static EditorFragment findGallery(FragmentActivity activity) {
        return (EditorFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GalleryFragmentTag");
    }

    // Download Fragment
    public static DownloadedMaterialFragment showMaterialDownloaded(FragmentActivity activity, int containerId, ShopFragment.BackListener listener) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        DownloadedMaterialFragment existing = (DownloadedMaterialFragment)
                fragmentManager.findFragmentByTag("MaterialDownloadedFragment");
        if (existing == null) {
            // The download listener is not passed to this fragment. Only the tag and the container
            // are used.
            existing = new DownloadedMaterialFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, existing, "MaterialDownloadedFragment");
            ft.commit();
            return existing;
        }
        activity.getSupportFragmentManager().beginTransaction().show(existing).commit();
        return existing;
    }

    public static DownloadedMaterialFragment findMaterialDownloaded(FragmentActivity activity) {
        return (DownloadedMaterialFragment)
                activity.getSupportFragmentManager().findFragmentByTag("MaterialDownloadedFragment");
    }

    // Sticker Preview
    public static StickerPreviewFragment showPreviewThumbnail(FragmentActivity activity, int containerId, List<StickerGridItem> stickers, int position, boolean isLock, boolean isDownload) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        StickerPreviewFragment existing = (StickerPreviewFragment)
                fragmentManager.findFragmentByTag("PreviewThumbnailFragmentTag");
        if (existing == null) {
            // Position and the lock and download flags go into newInstance. The sticker list is
            // set on the instance after that.
            existing = StickerPreviewFragment.newInstance(position, isLock, isDownload);
            existing.setStickers(stickers);
            fragmentManager.beginTransaction()
                    .add(containerId, existing, "PreviewThumbnailFragmentTag")
                    .commit();
        } else {
            // A preview that already exists keeps its first sticker list and position, and this
            // call's arguments are dropped.
            fragmentManager.beginTransaction().show(existing).commit();
        }
        return existing;
    }

    public static StickerPreviewFragment findPreviewThumbnail(FragmentActivity activity) {
        return (StickerPreviewFragment)
                activity.getSupportFragmentManager().findFragmentByTag("PreviewThumbnailFragmentTag");
    }

    // Shop
    public static ShopFragment showShop(FragmentActivity activity, int containerId, ShopFragment.BackListener listener) {
        // Opens the shop at category 0.
        return showShopAtPage(activity, containerId, listener, 0);
    }

    public static ShopFragment showShopAtPage(FragmentActivity activity, int containerId, ShopFragment.BackListener listener, int category) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        ShopFragment existing = (ShopFragment)
                fragmentManager.findFragmentByTag("ShopFragmentTag");
        if (existing == null) {
            existing = new ShopFragment();
            // The category and back listener are set before the add, so the shop has them when the
            // transaction runs.
            existing.setCategoryFromType(category);
            existing.setBackListener(listener);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, existing, "ShopFragmentTag");
            ft.commit();
            return existing;
        }
        // A shop that is already present stays on its earlier page, because category is applied
        // only at creation.
        activity.getSupportFragmentManager().beginTransaction().show(existing).commit();
        return existing;
    }

    public static ShopFragment findShop(FragmentActivity activity) {
        return (ShopFragment) activity.getSupportFragmentManager().findFragmentByTag("ShopFragmentTag");
    }

    // Mask Motion
    public static MaskEditFragment findMotionFragment(FragmentActivity activity) {
        // No show method here adds this tag, so this returns null unless other code added a
        // fragment as "motion_fragment". A fragment of a different type under that tag would throw
        // ClassCastException at the cast.
        return (MaskEditFragment) activity.getSupportFragmentManager().findFragmentByTag("motion_fragment");
    }

    // Blur Eraser
    public static BlurEraserFragment findBlurFragment(FragmentActivity activity) {
        // Like findMotionFragment, this only looks up "blur_fragment" and returns null when
        // nothing was added under it.
        return (BlurEraserFragment) activity.getSupportFragmentManager().findFragmentByTag("blur_fragment");
    }
}
