package com.pos.mpos.shop.payment.priopass.activate;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.databinding.ShopPaymentPriopassFragmentScanpassFrameBinding;
import com.pos.mpos.shop.payment.PrioPassHandler;
import com.pos.mpos.shop.payment.priopass.CameraFragment;
import com.pos.mpos.utils.DeviceUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;

/**
 * One step of scanning passes: reads one pass code (camera when the device has one, otherwise an
 * NFC tap that the activity hands on through actionPerformed), then offers "next" while passes are
 * left to scan and "complete" on the last one. The arguments hold scanTotalCount and the shared
 * list passCodes that every step appends to; the step number is kept in currentCount across the
 * steps' fragments. Subclasses decide what the next step and completing do.
 */
public abstract class PrioPassScanFragment extends Fragment implements CameraFragment.OnCodeScannedListener {

    /** Told about the passes scanned and when scanning is done. */
    public interface AddPassListener {
        void onPrioPassAdded(String code);

        void onNewPrioPassAdded(String code);

        void onNewPrioPassAdded(String code, String details, String age);

        boolean onCompleteAddingPasses(AppCompatActivity activity, boolean isNewPass);

        boolean onCompleteAddingNewPasses(AppCompatActivity activity);

        void onCompleteAddingNewPassesManually(AppCompatActivity activity);

        void clearScannedPasses();
    }

    private static final String TAG_CAMERA = "PrioPassScanCamera";

    /** Number of the pass being scanned, 1 for the first; shared by the steps of one run. */
    protected static int currentCount = 1;

    protected ArrayList<String> priopassCodes = new ArrayList<>();
    protected int scanTotalCount = 1;
    protected boolean showNextButton = false;
    protected AddPassListener addPassListener;

    private ShopPaymentPriopassFragmentScanpassFrameBinding binding;

    /** Starts a new scanning run at pass 1. */
    public static void resetCurrentCount() {
        currentCount = 1;
    }

    /** Shows the scan screen for the next pass. */
    public abstract void nextScan();

    /** Ends scanning. */
    public abstract void completeScan(boolean isComplete);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setAddPassListener(context);
    }

    /**
     * On older versions the framework calls only this overload. From API 23 on, onAttach(Context)
     * runs as well and its super call lands here, so the check keeps the listener from being set
     * twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setAddPassListener(activity);
        }
    }

    /** The hosting screen gets the passes when it listens for them; otherwise the pass handler. */
    private void setAddPassListener(Context context) {
        if (context instanceof AddPassListener) {
            addPassListener = (AddPassListener) context;
        } else {
            addPassListener = PrioPassHandler.getInstance();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            scanTotalCount = arguments.getInt("scanTotalCount", 1);
            ArrayList<String> codes = arguments.getStringArrayList("passCodes");
            if (codes == null) {
                codes = new ArrayList<>();
                // The new list is put back into the arguments, so the codes this step appends are
                // kept there.
                arguments.putStringArrayList("passCodes", codes);
            }
            priopassCodes = codes;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.shop_payment_priopass_fragment_scanpass_frame, container, false);
        binding.setColors(ThemeUtil.getCustomTheme(getActivity()).getColors());

        // The shown number is capped at the total: with 3 passes and currentCount 4 it shows 3.
        binding.tvScanCurrentCount.setText(String.valueOf(Math.min(currentCount, scanTotalCount)));
        binding.tvScanTotalCount.setText(String.valueOf(scanTotalCount));
        // The counter is hidden when only one pass is scanned.
        binding.scanCounter.setVisibility(scanTotalCount > 1 ? View.VISIBLE : View.GONE);

        binding.rvStep.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvStep.setAdapter(new ScannedCodesAdapter(priopassCodes));

        boolean hasCamera = DeviceUtil.hasCamera(getActivity());
        // Without a camera the NFC view is shown, and codes reach actionPerformed through the
        // activity.
        binding.nfcView.setVisibility(hasCamera ? View.GONE : View.VISIBLE);
        binding.cameraFrame.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        binding.scanFrame.setVisibility(hasCamera ? View.VISIBLE : View.GONE);
        // The child fragment manager keeps the camera fragment when the view is recreated; the tag
        // check stops a second one from being added.
        if (hasCamera && getChildFragmentManager().findFragmentByTag(TAG_CAMERA) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.camera_frame, new CameraFragment(), TAG_CAMERA)
                    .commit();
        }

        binding.addGuest.setVisibility(View.GONE);
        binding.ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        binding.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScan();
            }
        });
        binding.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeScan(true);
            }
        });
        updateButtons();
        return binding.getRoot();
    }

    /** A pass is scanned on this step when the shared list holds a code for it. */
    private boolean isCurrentPassScanned() {
        // Step 2 counts as scanned with 2 or more codes in the list, and not with 1.
        return priopassCodes.size() >= currentCount;
    }

    private void updateButtons() {
        // Codes can arrive (for example by NFC through the activity) before the view exists; the
        // list is still updated, and the buttons are set once the view is created.
        if (binding == null) {
            return;
        }
        boolean scanned = isCurrentPassScanned();
        // With 3 passes, a scanned step 2 shows next, and a scanned step 3 shows complete; an
        // unscanned step shows neither.
        showNextButton = scanned && currentCount < scanTotalCount;
        binding.nextButton.setVisibility(showNextButton ? View.VISIBLE : View.GONE);
        binding.completeButton.setVisibility(scanned && currentCount >= scanTotalCount ? View.VISIBLE : View.GONE);
        binding.myImageViewText.setText(scanned
                ? getString(R.string.scan_pass_scanned, priopassCodes.get(currentCount - 1))
                : getString(R.string.scan_pass_hold_to_reader));
        if (binding.rvStep.getAdapter() != null) {
            binding.rvStep.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCodeScanned(String code) {
        actionPerformed(code);
    }

    /**
     * A pass code was read (camera, NFC or typed). An empty code or one already scanned in this run
     * is refused; a new code for this step is added and the step's buttons are shown, and a code
     * read again on a scanned step replaces it.
     */
    public void actionPerformed(String code) {
        if (code == null || code.trim().isEmpty()) {
            return;
        }
        code = code.trim();
        // Compared after trimming. This also refuses reading this step's own code again.
        if (priopassCodes.contains(code)) {
            Toast.makeText(getActivity(), getString(R.string.scan_pass_already_scanned), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isCurrentPassScanned()) {
            priopassCodes.set(currentCount - 1, code);
        } else {
            priopassCodes.add(code);
        }
        updateButtons();
    }

    /** Going back a step: this step's code is dropped; the previous pass keeps its code and may be scanned again. */
    public void previousScanOnBackPress() {
        // Removes every code from this step on: at step 3 with 3 codes, 2 codes remain and the
        // step becomes 2, which then shows as scanned.
        while (!priopassCodes.isEmpty() && priopassCodes.size() >= currentCount) {
            priopassCodes.remove(priopassCodes.size() - 1);
        }
        // The step number never goes below 1.
        if (currentCount > 1) {
            currentCount--;
        }
    }

    /** The codes scanned so far in this run, one row each. */
    private static class ScannedCodesAdapter extends RecyclerView.Adapter<ScannedCodesAdapter.ViewHolder> {
        private final ArrayList<String> codes;

        /**
         * Holds the shared list itself, so notifyDataSetChanged in updateButtons shows the codes
         * just added.
         */
        ScannedCodesAdapter(ArrayList<String> codes) {
            this.codes = codes;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows are numbered from 1.
            holder.text.setText((position + 1) + ". " + codes.get(position));
        }

        @Override
        public int getItemCount() {
            return codes.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView text;

            ViewHolder(View itemView) {
                super(itemView);
                text = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
