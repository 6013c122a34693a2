/*
 * Shows a premium-purchase overlay as a plain Fragment rather than a dialog window. newInstance
 * stores a light-background flag in the arguments. onCreateView inflates the layout, caches the
 * host activity and application, and applies that flag. It also wires the cancel button and the
 * surrounding area to closeDialog. closeDialog tells the optional Listener and then removes the
 * fragment. Because activity is assigned only in onCreateView, closeDialog works only after the
 * view has been created.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hair.color.editor.different.base.model.data.AppController;

import sweet.snap.art.hair.color.editor.different.hair.colors.changer.R;

public class BuyPremiumDialogFragment extends Fragment {
    public FragmentActivity activity;
    public AppController appController;
    public Listener listener;

    /**
     * The flag travels in the arguments Bundle so the fragment manager keeps it when it recreates
     * the fragment.
     */
    public static BuyPremiumDialogFragment newInstance(boolean isLightBg) {
        Bundle args = new Bundle();
        args.putBoolean("lightBg", isLightBg);

        BuyPremiumDialogFragment multipartFragment = new BuyPremiumDialogFragment();
        multipartFragment.setArguments(args);
        return multipartFragment;
    }

    /**
     * The listener hears onClose before the remove transaction is committed. The method always
     * returns true.
     */
    public boolean closeDialog() {
        if (listener != null) {
            listener.onClose();
        }

        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cnfragment_buy_premium_dialog, container, false);
        activity = getActivity();
        appController = (AppController) activity.getApplication();

        // With no arguments, or with the flag false, the layout's own background stays.
        if (getArguments() != null) {
            if (getArguments().getBoolean("lightBg")) {
                view.setBackgroundColor(ContextCompat.getColor(activity, R.color.buy_premium_dialog_bg));
            }
        }

        view.findViewById(R.id.btn_buy_premium_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        // Taps on the root view, outside the body container, close the overlay just like the
        // cancel button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        // Swallows clicks on the dialog body so they do not close it
        view.findViewById(R.id.ll_buy_premium_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                return;

            }
        });

        return view;
    }


    public interface Listener {
        void onClose();
    }
}
