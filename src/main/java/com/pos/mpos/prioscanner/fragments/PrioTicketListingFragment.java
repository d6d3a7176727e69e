/*
 * Lists tickets from a serialized PrioScannerTicketListModal passed in the fragment arguments.
 * onCreateView finds the RecyclerView, reads the arguments and then builds the adapter, so both
 * the view and the modal exist before PrioScannerTicketAdapter is created. onResume sets the host
 * toolbar title from the modal's flags, which requires the fragment to be hosted by a
 * PrioScannerSuperActivity.
 */
package com.pos.mpos.prioscanner.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.prioscanner.adapter.PrioScannerTicketAdapter;
import com.pos.mpos.prioscanner.common.PrioScannerSuperActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.modal.PrioScannerTicketListModal;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

public class PrioTicketListingFragment extends Fragment {
    private RecyclerView rvTicketListing;
    private PrioScannerTicketListModal prioScannerTicketListModal;
    private String previousPass;
    /**
     * Both ids stay 0 unless the arguments carry TAG_TPS_ID.
     */
    private long mainTpsId;
    private long mainTicketId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prio_ticket_listing, container, false);
        initView(view);
        getData();
        setAdapter();
        return view;
    }

    private void getData() {
        // The arguments must be set and must carry the modal under TAG_SHOW_OBJECT. If the modal
        // is null here, setAdapter fails later when it calls getData() on it.
        prioScannerTicketListModal = (PrioScannerTicketListModal) getArguments().getSerializable(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        previousPass = getArguments().getString(PrioScannerTicketListModal.PrioTicketDetail.TAG_PREVIOUS_PASS);
        // The ticket id is read only when the tps id key is present, and each read falls back to 0
        // when its own key is missing.
        if (getArguments().containsKey(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID)) {
            mainTpsId = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TPS_ID, 0);
            mainTicketId = getArguments().getLong(ScannerModalWithoutTicketsListingModal.TAG_TICKET_ID, 0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The extended flag is checked before the order listing flag, so a modal with both set
        // shows the upsell title. A null modal, or one with neither flag set, gets the
        // select-tickets title.
        if (prioScannerTicketListModal != null && prioScannerTicketListModal.getIs_extended() == LoginPrioDataModal.TAG_SUCCESS) {
            ((PrioScannerSuperActivity) getActivity()).setToolBarTitle(getString(R.string.prio_scanner_upsell_tickets));
        } else if (prioScannerTicketListModal != null && prioScannerTicketListModal.getIs_order_listing() == LoginPrioDataModal.TAG_SUCCESS) {
            ((PrioScannerSuperActivity) getActivity()).setToolBarTitle(getString(R.string.prio_scanner_order_tickets));
        } else {
            ((PrioScannerSuperActivity) getActivity()).setToolBarTitle(getString(R.string.prio_scanner_Select_tickets));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

        } else {

        }
    }

    private void initView(View view) {
        rvTicketListing = view.findViewById(R.id.rvTicketListing);
        rvTicketListing.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void setAdapter() {
        // The adapter receives the list data, the whole modal, the previous pass and both ids;
        // without a tps id argument both ids are 0.
        PrioScannerTicketAdapter prioScannerTicketAdapter = new PrioScannerTicketAdapter(getActivity(), prioScannerTicketListModal.getData(), previousPass, prioScannerTicketListModal, mainTpsId, mainTicketId);
        rvTicketListing.setAdapter(prioScannerTicketAdapter);

    }
}
