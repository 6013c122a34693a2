/*
 * Runs storage and image actions on a BaseActivity2 only once the runtime permissions they need
 * are held. Each request method first checks the permissions. If they are held, it calls the
 * action on the activity at once; otherwise it parks a PermissionCallback in the static
 * pendingRequest slot numbered like the permission request code and asks the system through
 * ActivityCompat.requestPermissions. When the activity forwards the result to
 * onRequestPermissionsResult, the slot for a code from 0 to 13 runs grant() only if every
 * permission was granted, and is then emptied. The callbacks hold the activity weakly, so a
 * pending request does nothing once that activity has been collected.
 */
package app.blur;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import q8.PermissionCallback;
import q8.PermissionChecks;


public final class StoragePermissions {

    /**
     * Each array is its own instance even where the contents match. Each request kind reads one
     * fixed array, so changing an array affects only the methods that read it.
     */
    public static final String[] readWriteStorageA = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] readWriteStorageC = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] readWriteStorageE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] readWriteStorageG = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The arrays holding only READ_MEDIA_IMAGES back the media-image request methods; the
     * READ_EXTERNAL_STORAGE arrays back the others.
     */
    public static final String[] mediaImages = {Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] readStorage = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] readWriteStorageM = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] mediaImagesO = {Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] readStorageQ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] readWriteStorageS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] readStorageU = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] readWriteStorageW = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] mediaImagesY = {Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] readStorageA = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The getters return the shared array itself, not a copy, so a caller writing into it changes
     * what every later request asks for.
     */
    public static final String[] getReadWriteStorageW() {
        return readWriteStorageW;
    }

    public static final String[] getReadStorageA() {
        return readStorageA;
    }

    public static final String[] getMediaImagesY() {
        return mediaImagesY;
    }

    public static final String[] getReadWriteStorageM() {
        return readWriteStorageM;
    }

    public static final String[] getReadStorageQ() {
        return readStorageQ;
    }

    public static final String[] getMediaImagesO() {
        return mediaImagesO;
    }

    public static final String[] getReadWriteStorageG() {
        return readWriteStorageG;
    }

    public static final String[] getReadStorage() {
        return readStorage;
    }




    // Requests waiting for a permission result, one per request code
    public static PermissionCallback pendingRequest0;
    /**
     * The slots are static, so a pending request outlives the call that created it and is found
     * again when the result arrives. Within this class only codes 3 to 8 and 11 to 13 are filled.
     * Storing into a filled slot replaces the earlier request, so of two overlapping requests of
     * one kind only the latest can run.
     */
    public static PermissionCallback pendingRequest1;
    public static PermissionCallback pendingRequest2;
    public static PermissionCallback pendingRequest3;
    public static PermissionCallback pendingRequest4;
    public static PermissionCallback pendingRequest5;
    public static PermissionCallback pendingRequest6;
    public static PermissionCallback pendingRequest7;
    public static PermissionCallback pendingRequest8;
    public static PermissionCallback pendingRequest9;
    public static PermissionCallback pendingRequest10;
    public static PermissionCallback pendingRequest11;
    public static PermissionCallback pendingRequest12;
    public static PermissionCallback pendingRequest13;

    public static final String[] getMediaImages() {
        return mediaImages;
    }
    /**
     * Must be given the requestCode and grantResults the activity receives from the system. For
     * example, code 4 with grantResults {PERMISSION_GRANTED} runs pendingRequest4.grant(), which
     * calls grantFileUriForEdit, while {PERMISSION_DENIED} runs nothing.
     */
    public static final void onRequestPermissionsResult(@NonNull BaseActivity2 target, int requestCode, int[] grantResults) {
        PermissionCallback permissionCallback;
        // Codes outside 0 to 13 match no case and leave every slot untouched.
        switch (requestCode) {
            case 0:
                // allGranted is evaluated first, so the slot is only read, through the assignment
                // inside the condition, when every permission was granted.
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest0) != null) {
                    permissionCallback.grant();
                }
                // The slot is emptied whether or not the permissions were granted, so a denial
                // drops the request without calling cancel(); asking again needs a new call to a
                // request method.
                pendingRequest0 = null;
                break;
            case 1:
                // Cases 1 to 13 repeat case 0 for their own slot; the slot number and the code
                // passed to requestPermissions must stay equal for a result to find its callback.
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest1) != null) {
                    permissionCallback.grant();
                }
                pendingRequest1 = null;
                break;
            case 2:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest2) != null) {
                    permissionCallback.grant();
                }
                pendingRequest2 = null;
                break;
            case 3:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest3) != null) {
                    permissionCallback.grant();
                }
                pendingRequest3 = null;
                break;
            case 4:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest4) != null) {
                    permissionCallback.grant();
                }
                pendingRequest4 = null;
                break;
            case 5:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest5) != null) {
                    permissionCallback.grant();
                }
                pendingRequest5 = null;
                break;
            case 6:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest6) != null) {
                    permissionCallback.grant();
                }
                pendingRequest6 = null;
                break;
            case 7:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest7) != null) {
                    permissionCallback.grant();
                }
                pendingRequest7 = null;
                break;
            case 8:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest8) != null) {
                    permissionCallback.grant();
                }
                pendingRequest8 = null;
                break;
            case 9:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest9) != null) {
                    permissionCallback.grant();
                }
                pendingRequest9 = null;
                break;
            case 10:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest10) != null) {
                    permissionCallback.grant();
                }
                pendingRequest10 = null;
                break;
            case 11:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest11) != null) {
                    permissionCallback.grant();
                }
                pendingRequest11 = null;
                break;
            case 12:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest12) != null) {
                    permissionCallback.grant();
                }
                pendingRequest12 = null;
                break;
            case 13:
                if (PermissionChecks.allGranted(grantResults) && (permissionCallback = pendingRequest13) != null) {
                    permissionCallback.grant();
                }
                pendingRequest13 = null;
                break;
        }
    }

    /**
     * requestCode here is not the permission request code: it is stored and forwarded to
     * grantFileUriForEdit, while the system request always uses code 4.
     */
    public static final void requestMediaImages(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
        String[] permissions = mediaImages;
        // When the permission is already held, the action runs synchronously and no slot is
        // touched.
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.grantFileUriForEdit(requestCode, activity);
        } else {
            // The callback is stored before the system is asked, so the result delivered for code
            // 4 can find it.
            pendingRequest4 = new MediaImagesRequest(target, requestCode, activity);
            ActivityCompat.requestPermissions(target, permissions, 4);
        }
    }

    /**
     * Same flow as requestMediaImages, with READ_EXTERNAL_STORAGE, code 5 and grantFileUriForCrop
     * as the action.
     */
    public static final void requestReadStorage(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
        String[] permissions = readStorage;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.grantFileUriForCrop(requestCode, activity);
        } else {
            pendingRequest5 = new ReadStorageRequest(target, requestCode, activity);
            ActivityCompat.requestPermissions(target, permissions, 5);
        }
    }

    /**
     * Asks for read and write storage under code 3, then runs grantFileUriPermission.
     */
    public static final void requestReadWriteStorage(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
        String[] permissions = readWriteStorageG;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.grantFileUriPermission(requestCode, activity);
        } else {
            pendingRequest3 = new ReadWriteStorageRequest(target, requestCode, activity);
            ActivityCompat.requestPermissions(target, permissions, 3);
        }
    }

    /**
     * The flag variants open a gallery fragment on target and pass source and the three flags
     * through unchanged; this one uses the image-media permission and code 7.
     */
    public static final void requestMediaImagesFlags(@NonNull BaseActivity2 target, BaseActivity2 source, boolean flagA, boolean flagB, boolean flagC) {
        String[] permissions = mediaImagesO;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.showGalleryFragmentAlt(source, flagA, flagB, flagC);
        } else {
            pendingRequest7 = new MediaImagesFlagRequest(target, source, flagA, flagB, flagC);
            ActivityCompat.requestPermissions(target, permissions, 7);
        }
    }

    /**
     * Read-storage gallery path under code 8, ending in showGalleryFragmentSecond.
     */
    public static final void requestReadStorageFlags(@NonNull BaseActivity2 target, BaseActivity2 source, boolean flagA, boolean flagB, boolean flagC) {
        String[] permissions = readStorageQ;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.showGalleryFragmentSecond(source, flagA, flagB, flagC);
        } else {
            pendingRequest8 = new ReadStorageFlagRequest(target, source, flagA, flagB, flagC);
            ActivityCompat.requestPermissions(target, permissions, 8);
        }
    }

    /**
     * Read and write storage gallery path under code 6, ending in showGalleryFragment.
     */
    public static final void requestReadWriteFlags(@NonNull BaseActivity2 target, BaseActivity2 source, boolean flagA, boolean flagB, boolean flagC) {
        String[] permissions = readWriteStorageM;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.showGalleryFragment(source, flagA, flagB, flagC);
        } else {
            pendingRequest6 = new ReadWriteFlagRequest(target, source, flagA, flagB, flagC);
            ActivityCompat.requestPermissions(target, permissions, 6);
        }
    }

    /**
     * The capture variants run one of the activity's capture methods; this one uses the
     * image-media permission under code 12 and calls captureImageAlt.
     */
    public static final void requestMediaImagesRetry(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
        String[] permissions = mediaImagesY;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.captureImageAlt(requestCode, activity);
        } else {
            pendingRequest12 = new MediaImagesRetry(target, requestCode, activity);
            ActivityCompat.requestPermissions(target, permissions, 12);
        }
    }

    /**
     * Read-storage capture path under code 13, ending in captureImageRetry.
     */
    public static final void requestReadStorageRetry(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
        String[] permissions = readStorageA;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.captureImageRetry(requestCode, activity);
        } else {
            pendingRequest13 = new ReadStorageRetry(target, requestCode, activity);
            ActivityCompat.requestPermissions(target, permissions, 13);
        }
    }

    /**
     * Read and write storage capture path under code 11, ending in captureImage.
     */
    public static final void requestReadWriteStorageRetry(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
        String[] permissions = readWriteStorageW;
        if (PermissionChecks.hasPermissions(target, permissions)) {
            target.captureImage(requestCode, activity);
        } else {
            pendingRequest11 = new ReadWriteStorageRetry(target, requestCode, activity);
            ActivityCompat.requestPermissions(target, permissions, 11);
        }
    }

    /**
     * Pending form of requestMediaImages; it keeps the arguments so the same action can run once
     * the permission arrives.
     */
    public static final class MediaImagesRequest implements PermissionCallback {
        public final Activity activity;
        /**
         * Held weakly so the static slot does not keep the activity from being collected;
         * activity, by contrast, is a strong reference.
         */
        public final WeakReference<BaseActivity2> hostRef;
        public final int requestCode;

        @Override
        public void grant() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            // Same call requestMediaImages makes directly when the permission is already held,
            // with the saved requestCode and activity.
            target.grantFileUriForEdit(requestCode, activity);
        }

        @Override
        public void proceed() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, StoragePermissions.getMediaImages(), 4);
        }

        @Override
        public void cancel() {
        }

        public MediaImagesRequest(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
            this.hostRef = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }
    }

    /**
     * Pending form of requestReadStorage: proceed asks again under code 5, and grant calls
     * grantFileUriForCrop.
     */
    public static final class ReadStorageRequest implements PermissionCallback {
        public final Activity activity;
        public final WeakReference<BaseActivity2> hostRef;
        public final int requestCode;

        @Override
        public void grant() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            target.grantFileUriForCrop(requestCode, activity);
        }

        @Override
        public void proceed() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, StoragePermissions.getReadStorage(), 5);
        }

        @Override
        public void cancel() {
        }

        public ReadStorageRequest(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
            this.hostRef = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }
    }

    /**
     * Pending form of requestReadWriteStorage: proceed asks again under code 3, and grant calls
     * grantFileUriPermission.
     */
    public static final class ReadWriteStorageRequest implements PermissionCallback {
         public final Activity activity;
         public final WeakReference<BaseActivity2> hostRef;
         public final int requestCode;

         @Override
         public void grant() {
             BaseActivity2 target = hostRef.get();
             if (target == null) {
                 return;
             }
             target.grantFileUriPermission(requestCode, activity);
         }

         @Override
         public void proceed() {
             BaseActivity2 target = hostRef.get();
             if (target == null) {
                 return;
             }
             ActivityCompat.requestPermissions(target, StoragePermissions.getReadWriteStorageG(), 3);
         }

         @Override
         public void cancel() {
         }

         public ReadWriteStorageRequest(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
             this.hostRef = new WeakReference<>(target);
             this.requestCode = requestCode;
             this.activity = activity;
         }
    }

    /**
     * Pending form of requestMediaImagesFlags. host is held weakly, but target and the flags are
     * plain fields, so target stays reachable for as long as the slot holds this object.
     */
    public static final class MediaImagesFlagRequest implements PermissionCallback {
        public final WeakReference<BaseActivity2> hostRef;
        public final BaseActivity2 target;
        public final boolean flagA;
        public final boolean flagB;
        public final boolean flagC;

        @Override
        public void grant() {
            BaseActivity2 host = hostRef.get();
            if (host == null) {
                return;
            }
            // Shows the fragment on the host with target as an argument, the same order
            // requestMediaImagesFlags uses when the permission is already held.
            host.showGalleryFragmentAlt(target, flagA, flagB, flagC);
        }

        @Override
        public void proceed() {
            BaseActivity2 host = hostRef.get();
            if (host == null) {
                return;
            }
            ActivityCompat.requestPermissions(host, StoragePermissions.getMediaImagesO(), 7);
        }

        @Override
        public void cancel() {
        }

        public MediaImagesFlagRequest(@NonNull BaseActivity2 host, BaseActivity2 target, boolean flagA, boolean flagB, boolean flagC) {
            this.hostRef = new WeakReference<>(host);
            this.target = target;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
        }
    }

    /**
     * Pending form of requestReadWriteFlags under code 6, with the same weak-host, strong-target
     * layout as MediaImagesFlagRequest.
     */
    public static final class ReadWriteFlagRequest implements PermissionCallback {
        public final WeakReference<BaseActivity2> hostRef;
        public final BaseActivity2 target;
        public final boolean flagA;
        public final boolean flagB;
        public final boolean flagC;

        @Override
        public void grant() {
            BaseActivity2 host = hostRef.get();
            if (host == null) {
                return;
            }
            host.showGalleryFragment(target, flagA, flagB, flagC);
        }

        @Override
        public void proceed() {
            BaseActivity2 host = hostRef.get();
            if (host == null) {
                return;
            }
            ActivityCompat.requestPermissions(host, StoragePermissions.getReadWriteStorageM(), 6);
        }

        @Override
        public void cancel() {
        }

        public ReadWriteFlagRequest(@NonNull BaseActivity2 host, BaseActivity2 target, boolean flagA, boolean flagB, boolean flagC) {
            this.hostRef = new WeakReference<>(host);
            this.target = target;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
        }
    }

    /**
     * Pending form of requestReadStorageFlags under code 8, ending in showGalleryFragmentSecond.
     */
    public static final class ReadStorageFlagRequest implements PermissionCallback {
        public final WeakReference<BaseActivity2> hostRef;
        public final BaseActivity2 target;
        public final boolean flagA;
        public final boolean flagB;
        public final boolean flagC;

        @Override
        public void grant() {
            BaseActivity2 host = hostRef.get();
            if (host == null) {
                return;
            }
            host.showGalleryFragmentSecond(target, flagA, flagB, flagC);
        }

        @Override
        public void proceed() {
            BaseActivity2 host = hostRef.get();
            if (host == null) {
                return;
            }
            ActivityCompat.requestPermissions(host, StoragePermissions.getReadStorageQ(), 8);
        }

        @Override
        public void cancel() {
        }

        public ReadStorageFlagRequest(@NonNull BaseActivity2 host, BaseActivity2 target, boolean flagA, boolean flagB, boolean flagC) {
            this.hostRef = new WeakReference<>(host);
            this.target = target;
            this.flagA = flagA;
            this.flagB = flagB;
            this.flagC = flagC;
        }
    }

    /**
     * Pending form of requestMediaImagesRetry: code 12, ending in captureImageAlt.
     */
    public static final class MediaImagesRetry implements PermissionCallback {
        public final Activity activity;
        public final WeakReference<BaseActivity2> hostRef;
        public final int requestCode;

        @Override
        public void grant() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            target.captureImageAlt(requestCode, activity);
        }

        @Override
        public void proceed() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, StoragePermissions.getMediaImagesY(), 12);
        }

        @Override
        public void cancel() {
        }

        public MediaImagesRetry(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
            this.hostRef = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }
    }

    /**
     * Pending form of requestReadStorageRetry: code 13, ending in captureImageRetry.
     */
    public static final class ReadStorageRetry implements PermissionCallback {
        public final Activity activity;
        public final WeakReference<BaseActivity2> hostRef;
        public final int requestCode;

        @Override
        public void grant() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            target.captureImageRetry(requestCode, activity);
        }

        @Override
        public void proceed() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, StoragePermissions.getReadStorageA(), 13);
        }

        @Override
        public void cancel() {
        }

        public ReadStorageRetry(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
            this.hostRef = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }
    }

    /**
     * Pending form of requestReadWriteStorageRetry: code 11, ending in captureImage.
     */
    public static final class ReadWriteStorageRetry implements PermissionCallback {

        public final Activity activity;
        public final WeakReference<BaseActivity2> hostRef;
        public final int requestCode;

        @Override
        public void grant() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            target.captureImage(requestCode, activity);
        }

        @Override
        public void proceed() {
            BaseActivity2 target = hostRef.get();
            if (target == null) {
                return;
            }
            // Code 11 matches the slot requestReadWriteStorageRetry fills, so the repeated answer
            // reaches case 11.
            ActivityCompat.requestPermissions(target, StoragePermissions.getReadWriteStorageW(), 11);
        }

        @Override
        public void cancel() {
        }

        public ReadWriteStorageRetry(@NonNull BaseActivity2 target, int requestCode, Activity activity) {
            this.hostRef = new WeakReference<>(target);
            this.requestCode = requestCode;
            this.activity = activity;
        }
    }
}
