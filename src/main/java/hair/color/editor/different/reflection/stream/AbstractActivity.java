/*
 * Subclasses supply the layout and the toolbar type; the hooks are empty by default, so each
 * overrides only the steps it needs. The views exist when initViews runs, since setContentView and
 * the toolbar setup come before it, and the up arrow or any home item leads to onBackPressed.
 */
package hair.color.editor.different.reflection.stream;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

/**
 * Base of the list and share screens: sets the layout of getLayoutId(), a toolbar with a back
 * arrow when getToolbarType() is NAVI (a Toolbar with id "toolbar" in the layout), then calls
 * initViews, initToolbar, initListeners, initData and onPostCreate in that order.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    public enum ToolbarType {
        NONE, NAVI
    }

    /**
     * Set to this at the start of onCreate, so it is null before then.
     */
    public Context context;

    public abstract int getLayoutId();

    public abstract ToolbarType getToolbarType();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        if (getToolbarType() == ToolbarType.NAVI) {
            // With NAVI the layout needs this toolbar, or getSupportActionBar() would be null on
            // the next line.
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initViews();
        initToolbar();
        initListeners();
        initData();
        // This no-argument hook is not Activity's onPostCreate(Bundle); it runs last inside
        // onCreate.
        onPostCreate();
    }

    public void initViews() {
    }

    public void initToolbar() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void onPostCreate() {
    }

    public void setToolbarTitle(String title) {
        // With no action bar, as may be the case with NONE, the title is ignored.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
