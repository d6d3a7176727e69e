/*
 * Settings entry that opens a dialog with a slider and a live grid preview for picking one of four
 * ticket sizes, stored as an int from 0 to 3. When the dialog view is bound, the views are looked
 * up, the preview adapter is attached, and the slider, label and grid column width are set from
 * the current size. Dragging updates only the label; releasing the slider sets the column width
 * for that size, persists the size and refreshes the preview. Pressing OK persists the slider
 * value again.
 */
package com.pos.mpos.widgets.TicketSizePreference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.pos.mpos.R;
import com.pos.mpos.widgets.AutoFitRecyclerView;

public class TicketSizePreference extends DialogPreference {

    /**
     * These values serve as slider progress, as persisted values and as indexes into ticketSizes,
     * so their order and their range of 0 to 3 must stay aligned.
     */
    public final static int TICKET_SIZE_SMALL = 0;
    public final static int TICKET_SIZE_MEDIUM = 1;
    public final static int TICKET_SIZE_DEFAULT = 2;
    public final static int TICKET_SIZE_LARGE = 3;
    /**
     * Display labels indexed by size code, so the resource array needs an entry for each of the
     * four sizes.
     */
    String[] ticketSizes;


    private AutoFitRecyclerView rvTicketPreview;
    private PreviewTicketAdapter previewTicketAdapter;
    private AppCompatSeekBar ticketSizeSlider;
    private TextView ticketSizeLabel;
    /**
     * Returned by getDialogLayoutResource and equal to the layout set in the constructor.
     */
    private int mDialogLayoutResId = R.layout.dialog_select_ticket_size;
    /**
     * Current size, kept in step with the persisted value by setTicketSize.
     */
    private int mTicketSize;
    private View rootView;

    public TicketSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.dialog_select_ticket_size);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(R.string.alert_dialog_cancel);

        this.ticketSizes = getContext().getResources().getStringArray(R.array.ticket_size_values);
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // rootView must be set before initView, which looks views up in it. setTicketSizeSlider in
        // turn needs the slider that initView finds.
        rootView = view;
        initView();
        setTicketSizeSlider();
    }

    public int getTicketSize() {
        return this.mTicketSize;
    }

    /**
     * Updates the field and persists the value on every call, including each slider release.
     */
    public void setTicketSize(int ticketSize) {
        mTicketSize = ticketSize;

        persistInt(ticketSize);

    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

    }

    protected Object onGetDefaultValue(TypedArray a, int index) {
        // If the XML attribute is missing, the default falls back to TICKET_SIZE_DEFAULT (2).
        return (a.getInt(index, TICKET_SIZE_DEFAULT));
    }

    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the current field is the fallback, which is 0 on a fresh instance.
        // Otherwise the XML default is stored through setTicketSize.
        setTicketSize(restoreValue ? getPersistedInt(mTicketSize)
                : (Integer) defaultValue);
    }


    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Only the OK button stores the slider's position, which requires the dialog view to have
        // been bound.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setTicketSize(ticketSizeSlider.getProgress());

        }
    }

    protected void onClick() {
        // DialogPreference's onClick shows the dialog first, so getDialog is non-null when the
        // size is applied.
        super.onClick();
        setDialogSize();

    }

    /**
     * Width always fills the screen. Height fills the screen on multi-pane layouts unless
     * ten_inch_size_dialog_wrap is set; otherwise it wraps the content.
     */
    public void setDialogSize() {


        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first means only width and height change.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getContext().getResources().getBoolean(R.bool.has_multiple_panes)) {
                if (getContext().getResources().getBoolean(R.bool.ten_inch_size_dialog_wrap)) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public int getDialogLayoutResource() {

        return mDialogLayoutResId;
    }

    private void initView() {
        rvTicketPreview = (AutoFitRecyclerView) rootView.findViewById(R.id.rvTicketPreview);
        ticketSizeSlider = (AppCompatSeekBar) rootView.findViewById(R.id.ticketSizeSlider);
        ticketSizeLabel = (TextView) rootView.findViewById(R.id.ticketSizeLabel);
        previewTicketAdapter = new PreviewTicketAdapter(getContext());
        rvTicketPreview.setGridLayoutManager();
        rvTicketPreview.setAdapter(previewTicketAdapter);

        // The progress is set before the switch, so each size helper, which persists
        // ticketSizeSlider.getProgress(), stores this same value. The listener is not attached
        // yet, so no callback fires here.
        ticketSizeSlider.setProgress(mTicketSize);
        switch (mTicketSize) {
            case TICKET_SIZE_SMALL:
                setTicketSizeSmall();
                break;
            case TICKET_SIZE_MEDIUM:
                setTicketSizeMedium();
                break;
            case TICKET_SIZE_DEFAULT:
                setTicketSizeDefault();
                break;
            case TICKET_SIZE_LARGE:
                setTicketSizeLarge();
                break;
        }
        // The label is set directly because the slider listener, which normally updates it, is
        // attached only after initView.
        ticketSizeLabel.setText(ticketSizes[getTicketSize()]);
    }

    private void setTicketSizeSlider() {
        ticketSizeSlider.setOnSeekBarChangeListener(
                new AppCompatSeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress,
                                                  boolean fromUser) {
                        // Fires on every step; the grid is left alone until the user lets go.
                        ticketSizeLabel.setText(ticketSizes[progress]);
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Uses the same mapping from size to helper as initView. A progress
                        // outside 0 to 3 matches no case and changes nothing.
                        switch (seekBar.getProgress()) {
                            case TICKET_SIZE_SMALL:
                                setTicketSizeSmall();
                                break;
                            case TICKET_SIZE_MEDIUM:
                                setTicketSizeMedium();
                                break;
                            case TICKET_SIZE_DEFAULT:
                                setTicketSizeDefault();
                                break;
                            case TICKET_SIZE_LARGE:
                                setTicketSizeLarge();
                                break;
                        }
                    }
                });

    }

    /**
     * Each size helper follows the same order: read the column width from a dimension resource,
     * recompute the span count, persist the slider's value, then refresh the preview cells.
     */
    private void setTicketSizeSmall() {
        Resources resources = getContext().getResources();
        int size = resources.getDimensionPixelSize(
                R.dimen.preview_ticket_width_small);
        rvTicketPreview.setColumnWidth(size);
        rvTicketPreview.calcSpanCount();
        setTicketSize(ticketSizeSlider.getProgress());
        previewTicketAdapter.notifyTicketSizeChanged();

    }

    private void setTicketSizeMedium() {
        Resources resources = getContext().getResources();
        int size = resources.getDimensionPixelSize(
                R.dimen.preview_ticket_width_medium);
        rvTicketPreview.setColumnWidth(size);
        rvTicketPreview.calcSpanCount();
        setTicketSize(ticketSizeSlider.getProgress());
        previewTicketAdapter.notifyTicketSizeChanged();

    }

    private void setTicketSizeDefault() {
        Resources resources = getContext().getResources();
        int size = resources.getDimensionPixelSize(
                R.dimen.preview_ticket_width_default);
        rvTicketPreview.setColumnWidth(size);
        rvTicketPreview.calcSpanCount();
        setTicketSize(ticketSizeSlider.getProgress());
        previewTicketAdapter.notifyTicketSizeChanged();

    }

    /**
     * Largest column width, so the grid fits the fewest columns.
     */
    private void setTicketSizeLarge() {
        Resources resources = getContext().getResources();
        int size = resources.getDimensionPixelSize(
                R.dimen.preview_ticket_width_large);
        rvTicketPreview.setColumnWidth(size);
        rvTicketPreview.calcSpanCount();
        setTicketSize(ticketSizeSlider.getProgress());
        previewTicketAdapter.notifyTicketSizeChanged();
    }
}
