/*
 * Shows a dialog of four brush-size buttons and forwards each tap, and every dismissal, to the
 * activity it is attached to. onAttach stores the host as the listener, so the host must implement
 * BrushSizeListener. onCreateView wires each button to one listener method and passes this dialog,
 * so the host can dismiss it or inspect it. The buttons never dismiss the dialog themselves.
 */
package caltavex.com.learnpunjabi;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Four brush sizes; each button calls the host activity's matching method with this dialog.
 */
public class BrushChooserDialog extends DialogFragment {

    public interface BrushSizeListener {
        void onSmallBrushSelected(DialogFragment dialog);

        void onMediumBrushSelected(DialogFragment dialog);

        void onLargeBrushSelected(DialogFragment dialog);

        void onExtraLargeBrushSelected(DialogFragment dialog);

        void onBrushDialogDismissed(DialogFragment dialog);
    }

    private BrushSizeListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement BrushSizeListener.
        // It runs before onCreateView, so the click handlers below can rely on listener being set.
        listener = (BrushSizeListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_brush_chooser, container, false);
        view.findViewById(R.id.brush_small).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSmallBrushSelected(BrushChooserDialog.this);
            }
        });
        view.findViewById(R.id.brush_medium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMediumBrushSelected(BrushChooserDialog.this);
            }
        });
        view.findViewById(R.id.brush_large).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLargeBrushSelected(BrushChooserDialog.this);
            }
        });
        view.findViewById(R.id.brush_extra_large).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExtraLargeBrushSelected(BrushChooserDialog.this);
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal. When a size is chosen and the host then dismisses the
        // dialog, the host receives both the size callback and this one.
        listener.onBrushDialogDismissed(this);
    }
}
