/*
 * Stores the attaching Context in a public field before calling the no-argument onAttach hook, so
 * subclasses can use context from that hook on. After the framework's onViewCreated, four hooks
 * always run in this order: initViews with the root view, initListeners, initData, then
 * onViewCreated(View). All four do nothing by default.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: inflates getLayoutId(), then calls initViews, initListeners and initData.
 * Also named base.BaseFragment by callers.
 */
public abstract class BaseFragment extends Fragment {
    public Context context;

    public abstract int getLayoutId();

    public void initViews(View view) {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    /** Called when the fragment is attached; context is set. */
    public void onAttach() {
    }

    /** Called after the views are set up. */
    public void onViewCreated(View view) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        onAttach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
        initData();
        onViewCreated(view);
    }
}
