/*
 * Shows the images of the first loaded album in a three-column grid and opens a tapped image in
 * SaveAndShareActivity. onCreateView builds the RecyclerView and its GridLayoutManager. Each
 * onResume then saves the scroll state, reloads the albums, replaces the adapter, posts a scroll
 * restore and toggles the empty-state view. A tap goes from ItemClickListener through openImageAt
 * and openSaveAndShare to startFragmentActivity. Back presses are passed to an optional
 * OnBackListener.
 */
package hair.color.editor.different.frames.motion.configs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.safedk.android.utils.Logger;

import hair.color.editor.different.base.model.SaveAndShareActivity;
import hair.color.editor.different.presenter.invoke.fragment.Album;

import java.util.ArrayList;
import java.util.List;

import app.blur.AlbumLoader;
import adapter.AlbumGridAdapter;
import decoration.GridSpacingDecoration;
import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class CollectionFragment extends Fragment {

    public OnBackListener backListener;
    public List<Album> albums;
    public Activity activity;
    public AlbumGridAdapter adapter;
    public View.OnClickListener backClickListener = new BackButtonClickListener();
    public View noDataView;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Scroll state taken at the start of each resume, before the adapter is replaced, and applied
     * again by RestorePositionRunnable.
     */
    public Parcelable savedLayoutState;

    public interface OnBackListener {
        void onBack();
    }

    /**
     * Queued with post so it runs after setupAdapter has set the new adapter, which would
     * otherwise show the grid from the top.
     */
    public class RestorePositionRunnable implements Runnable {

        @Override
        public void run() {
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // firstVisible stays 0 until the view exists or while the grid is at its first item, and
        // in that case no restore is posted.
        int firstVisible = 0;
        if (layoutManager != null) {
            firstVisible = layoutManager.findFirstVisibleItemPosition();
            // Any failure to save is swallowed, which leaves the state from the previous resume in
            // place.
            try {
                savedLayoutState = layoutManager.onSaveInstanceState();
            } catch (Exception e) {
            }
        }

        // Albums are reloaded on every resume. Only the first album is ever shown.
        albums = AlbumLoader.loadAlbums(activity);
        setupAdapter();

        if(albums != null && firstVisible > 0 && recyclerView != null)
            recyclerView.post(new RestorePositionRunnable());

        // The empty-state view is hidden only when the first album has at least one grid item. A
        // null list, an empty list or an empty first album all show it.
        if(albums != null && albums.size() > 0 && albums.get(0).gridItems != null && albums.get(0).gridItems.size() > 0)
            noDataView.setVisibility(View.INVISIBLE);
        else
            noDataView.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
    }

    public boolean onBackPressed() {
        if(backListener != null)
            backListener.onBack();
        // Returns true whether or not a listener is set, so the press always counts as handled.
        return true;
    }

    /**
     * Example: dpToPx(5) on a display with density 2.0 gives round(10.0) = 10 px, which is used as
     * the grid spacing.
     */
    public final int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, r.getDisplayMetrics()));
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.cnfragment_collection, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_collection);

        noDataView = rootView.findViewById(R.id.imv_album_nodata);

        // The span count of 3 matches the column count given to GridSpacingDecoration on the next
        // line.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    /**
     * Builds a new adapter on each call and needs albums to be loaded first. With no albums it
     * binds an empty list, so the grid still has an adapter.
     */
    public final void setupAdapter() {
        if(albums.size() > 0)
            adapter = new AlbumGridAdapter(getActivity(), albums.get(0).gridItems);
        else
            adapter = new AlbumGridAdapter(getActivity(), new ArrayList<>());

        adapter.setOnItemClickListener(new ItemClickListener());

        recyclerView.setAdapter(adapter);
    }

    public class ItemClickListener implements AlbumGridAdapter.OnItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            openImageAt(position);
        }
    }

    /**
     * Reacts only to the header back button id and ignores clicks from any other view.
     */
    public class BackButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gallery_header_back_button) {
                onBackPressed();
            }
        }
    }

    /**
     * The position indexes imagePathList of the same first album whose gridItems fill the grid.
     */
    public final void openImageAt(int position) {
        String imagePath = this.albums.get(0).imagePathList.get(position);
        openSaveAndShare(imagePath);
    }

    /**
     * Sends the chosen path under KEY_CHOOSE and a fromAct value of 1 as extras.
     */
    public void openSaveAndShare(String chosenPath) {
        Intent intent = new Intent(this.activity, SaveAndShareActivity.class);

        Bundle data = new Bundle();
        data.putString("KEY_CHOOSE", chosenPath);
        data.putInt("fromAct", 1);
        intent.putExtras(data);

        startFragmentActivity(CollectionFragment.this, intent);
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

}
