/*
 * Shows one booked ticket of an order and lets the cashier submit a partial cancellation of it.
 * onCreate reads a ticket, the order's details and a list position from the launching Intent,
 * fills the header views, then hands the ticket's type rows and per-ticket extra option groups to
 * two RecyclerView adapters. Pressing the cancel button collects every ticket type and extra
 * option whose tempQuantity is above zero into JSON, validates the extra option counts against the
 * ticket counts, asks for confirmation and sends the request through ApiHandler with this activity
 * as callback. cancelPartiallyTicket then returns the updated order details to the caller and
 * closes the screen.
 */
package com.pos.mpos.bookingoverview.cancelbooking.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.CancelledTicket;
import com.pos.mpos.bookingoverview.cancelbooking.adapter.CancelTicketTypeAdapter;
import com.pos.mpos.bookingoverview.cancelbooking.adapter.editextraoptions.CancelTicketPerAgeOrPerTicketAdapter;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.CancelOrderDetails;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.ExtraOptions;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.Ticket;
import com.pos.mpos.bookingoverview.cancelbooking.modal.orderdetails.TicketTypeDetail;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelOrderTicketDetailActivity extends SuperActivity implements View.OnClickListener, CancelledTicket, TicketManager.TicketManagerListener {

    /**
     * The ticket whose types and extra options are shown and cancelled. Its nested tempQuantity
     * values are read at submit time, and checkExtraOptions and onClick write error codes and
     * chosen clustering ids back into it before it is passed to the cancel API.
     */
    Ticket ticket;
    /**
     * Order-level data: the order id, the cashier id and the header texts. It is also handed to
     * the cancel API together with the ticket.
     */
    CancelOrderDetails cancelOrderDetails;
    private TextView tvReference, tvMuseum, tvStatus, tvMerChantReference, tvNote, tvClientReference, tvBookingName, tvBookingEmail, tvTicketTitle, tvDate, tvFromTime, tvTillTime, tvChannel, tvPaymentMethod, tvCombi, tvSingle, tvBookedCodes, tvUsedCodes, tvActivatedCodes, tvCombiDiscount, tvCancelOrder;
    private LinearLayout llMerChantReference, llNote, llClient, llBookingName, llBookingEmail, llActivatedPrioTickets, llEdit, llEditOrderDetails, llUnusedPasses, llUsedPasses, llInfoActivatedTickets, llInfoBookedTickets, llInfoUsedTickets, llReserved, llCombiDiscount;

    private RecyclerView rvTicketTable, rvExtraOptions;
    /**
     * Built from ticket.getTicketTypeDetails() itself, so the adapter and this screen hold the
     * same list objects; it is redrawn when validation writes error codes.
     */
    private CancelTicketTypeAdapter bookingTicketTypeAdapter;
    /**
     * Lists the per-ticket extra option groups and is built with the total booked quantity. It is
     * redrawn only when validation fails and per-ticket groups exist.
     */
    private CancelTicketPerAgeOrPerTicketAdapter perAgeGroupAdapter;

    private Toolbar toolbar;

    /**
     * Position read from the Intent, 0 when the extra is absent, passed unchanged to the cancel
     * API call.
     */
    private int posSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_cancel_order_ticket_details, this);

        // Must run first: setData, the adapters and setNote all dereference ticket and
        // cancelOrderDetails, which stay null until this reads the Intent extras.
        getDataFromPreviousScreen();

        initToolBar();
        // Views are looked up here, so setViewListeners and setData must come after this call.
        initView();
        setViewListeners();
        setData();

        // Adapters are built after setData. checkExtraOptions later calls notifyDataSetChanged on
        // both, which relies on them already existing when the cancel button is pressed.
        setBookedTicketTypeAdapter();
        setBookingExtraOptionAdapter();
        setNote();
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview_detail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar arrow and the system back key both just finish without calling setResult, so
        // the caller receives no updated order details on either path.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        tvCombiDiscount = findViewById(R.id.tvCombiDiscount);
        tvMerChantReference = findViewById(R.id.tvMerChantReference);
        tvBookingEmail = findViewById(R.id.tvBookingEmail);
        tvBookingName = findViewById(R.id.tvBookingName);
        tvActivatedCodes = findViewById(R.id.tvActivatedCodes);
        tvBookedCodes = findViewById(R.id.tvBookedCodes);
        tvUsedCodes = findViewById(R.id.tvUsedCodes);
        tvCombi = findViewById(R.id.tvCombi);
        tvSingle = findViewById(R.id.tvSingle);
        tvReference = findViewById(R.id.tvReference);
        tvStatus = findViewById(R.id.tvStatus);
        tvMuseum = findViewById(R.id.tvMuseum);
        tvTicketTitle = findViewById(com.citysightseeing.mpos.R.id.tvTicketTitle);
        tvDate = findViewById(R.id.tvDate);
        tvFromTime = findViewById(R.id.tvFromTime);
        tvTillTime = findViewById(R.id.tvTillTime);
        tvChannel = findViewById(R.id.tvChannel);
        tvClientReference = findViewById(R.id.tvClientReference);
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);
        tvNote = findViewById(R.id.tvNote);
        tvCancelOrder = findViewById(R.id.tvCancelOrder);

        llBookingEmail = findViewById(R.id.llBookingEmail);
        llCombiDiscount = findViewById(R.id.llCombiDiscount);
        llClient = findViewById(R.id.llClient);
        llInfoBookedTickets = findViewById(R.id.llInfoBookedTickets);
        llInfoActivatedTickets = findViewById(R.id.llInfoActivatedTickets);
        llInfoUsedTickets = findViewById(R.id.llInfoUsedTickets);
        llBookingName = findViewById(R.id.llBookingName);
        llMerChantReference = findViewById(R.id.llMerChantReference);
        llActivatedPrioTickets = findViewById(R.id.llActivatedPrioTickets);
        llNote = findViewById(R.id.llNote);
        llUnusedPasses = findViewById(R.id.llUnusedPasses);
        llUsedPasses = findViewById(R.id.llUsedPasses);
        llReserved = findViewById(R.id.llReserved);
        llEdit = findViewById(R.id.llEdit);
        // The edit rows are hidden; the only click listener this screen sets is the one on the
        // cancel button.
        llEdit.setVisibility(View.GONE);
        llEditOrderDetails = findViewById(R.id.llEditOrderDetails);
        llEditOrderDetails.setVisibility(View.GONE);

        rvTicketTable = findViewById(R.id.rvTicketTable);
        rvExtraOptions = findViewById(R.id.rvExtraOptions);

        // The cancel button takes its primary color from ThemeUtil's custom theme, while the
        // combi/single toggle in setData resolves the colorPrimary theme attribute instead.
        tvCancelOrder.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());

    }

    private void setViewListeners() {
        tvCancelOrder.setOnClickListener(this);
    }

    // Checks the selected extra option quantities against the tickets to cancel and marks invalid ones with an error.
    private boolean checkExtraOptions() {
        // isValid starts true and is cleared by any group that fails. The loops keep running after
        // a failure, so every failing group gets its error code in a single pass.
        boolean isValid = true;
        // Total tickets selected for cancellation across all types; per-ticket groups are measured
        // against it. For example, 2 adults plus 1 child selected gives 3.
        long mainTicketQuantity = getTotalTempQuantity();
        // First pass: extra option groups that apply to the whole ticket rather than to one ticket
        // type.
        if (ticket.getPerTicketExtraOption().size() > 0) {
            for (int i = 0; i < ticket.getPerTicketExtraOption().size(); i++) {
                // For each group, sumOfTempQuantity is how many options are being cancelled in it
                // and sumOfQuantity is how many were booked in it.
                if (ticket.getPerTicketExtraOption().get(i).getOptional() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
                    long sumOfTempQuantity = 0;
                    for (int a = 0; a < ticket.getPerTicketExtraOption().get(i).getOptions().size(); a++) {
                        sumOfTempQuantity = sumOfTempQuantity + (ticket.getPerTicketExtraOption().get(i).getOptions().get(a).getTempQuantity());
                    }
                    long sumOfQuantity = 0;
                    for (int b = 0; b < ticket.getPerTicketExtraOption().get(i).getOptions().size(); b++) {
                        sumOfQuantity = sumOfQuantity + (ticket.getPerTicketExtraOption().get(i).getOptions().get(b).getQuantity());
                    }
                    // A group with nothing booked has nothing to cancel, so its error is cleared
                    // whatever the selection.
                    if (sumOfQuantity > 0) {
                        if (ticket.getPerTicketExtraOption().get(i).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                            // The paired >= and <= test is an equality test. With 3 options and 2
                            // tickets selected the group passes only at exactly 6; any other total
                            // passes only if it equals the whole booked amount, e.g. cancelling
                            // all 4 booked options.
                            if (sumOfTempQuantity >= ticket.getPerTicketExtraOption().get(i).getOptions().size() * mainTicketQuantity && sumOfTempQuantity <= ticket.getPerTicketExtraOption().get(i).getOptions().size() * mainTicketQuantity) {
                                ticket.getPerTicketExtraOption().get(i).setERROR(0);
                            } else {
                                if (sumOfTempQuantity == sumOfQuantity) {
                                    ticket.getPerTicketExtraOption().get(i).setERROR(0);
                                } else {
                                    isValid = false;
                                    ticket.getPerTicketExtraOption().get(i).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE);
                                }
                            }
                        } else if (ticket.getPerTicketExtraOption().get(i).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.SINGLE_TYPE) {
                            // For single-select groups the fallback also requires
                            // sumOfTempQuantity to equal mainTicketQuantity, so with 2 tickets
                            // selected only a total of exactly 2 passes.
                            if (sumOfTempQuantity >= mainTicketQuantity && sumOfTempQuantity <= mainTicketQuantity) {
                                ticket.getPerTicketExtraOption().get(i).setERROR(0);
                            } else {
                                if (sumOfTempQuantity == sumOfQuantity && sumOfTempQuantity == mainTicketQuantity) {
                                    ticket.getPerTicketExtraOption().get(i).setERROR(0);
                                } else {
                                    isValid = false;
                                    ticket.getPerTicketExtraOption().get(i).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
                                }
                            }
                        } else {
                            // Any other selection type passes when the total equals the selected
                            // ticket count or the full booked amount of the group.
                            if (sumOfTempQuantity >= mainTicketQuantity && sumOfTempQuantity <= mainTicketQuantity) {
                                ticket.getPerTicketExtraOption().get(i).setERROR(0);
                            } else {
                                if (sumOfTempQuantity == sumOfQuantity) {
                                    ticket.getPerTicketExtraOption().get(i).setERROR(0);
                                } else {
                                    isValid = false;
                                    ticket.getPerTicketExtraOption().get(i).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
                                }
                            }
                        }
                    } else {
                        // Clearing to 0 here matters because a code set by an earlier failed
                        // attempt would otherwise stay on the model.
                        ticket.getPerTicketExtraOption().get(i).setERROR(0);
                    }
                } else {
                    // Non-mandatory groups go through the same sums and the same three cases as
                    // mandatory ones, so being optional does not relax the check.
                    long sumOfTempQuantity = 0;
                    for (int a = 0; a < ticket.getPerTicketExtraOption().get(i).getOptions().size(); a++) {
                        sumOfTempQuantity = sumOfTempQuantity + (ticket.getPerTicketExtraOption().get(i).getOptions().get(a).getTempQuantity());
                    }
                    long sumOfQuantity = 0;
                    for (int b = 0; b < ticket.getPerTicketExtraOption().get(i).getOptions().size(); b++) {
                        sumOfQuantity = sumOfQuantity + (ticket.getPerTicketExtraOption().get(i).getOptions().get(b).getQuantity());
                    }
                    if (sumOfQuantity > 0) {
                        if (ticket.getPerTicketExtraOption().get(i).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                            if (sumOfTempQuantity >= ticket.getPerTicketExtraOption().get(i).getOptions().size() * mainTicketQuantity && sumOfTempQuantity <= ticket.getPerTicketExtraOption().get(i).getOptions().size() * mainTicketQuantity) {
                                ticket.getPerTicketExtraOption().get(i).setERROR(0);
                            } else {
                                if (sumOfTempQuantity == sumOfQuantity) {
                                    ticket.getPerTicketExtraOption().get(i).setERROR(0);
                                } else {
                                    isValid = false;
                                    ticket.getPerTicketExtraOption().get(i).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE);
                                }
                            }
                        } else if (ticket.getPerTicketExtraOption().get(i).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.SINGLE_TYPE) {
                            if (sumOfTempQuantity >= mainTicketQuantity && sumOfTempQuantity <= mainTicketQuantity) {
                                ticket.getPerTicketExtraOption().get(i).setERROR(0);
                            } else {
                                if (sumOfTempQuantity == sumOfQuantity && sumOfTempQuantity == mainTicketQuantity) {
                                    ticket.getPerTicketExtraOption().get(i).setERROR(0);
                                } else {
                                    isValid = false;
                                    ticket.getPerTicketExtraOption().get(i).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
                                }
                            }
                        } else {
                            if (sumOfTempQuantity >= mainTicketQuantity && sumOfTempQuantity <= mainTicketQuantity) {
                                ticket.getPerTicketExtraOption().get(i).setERROR(0);
                            } else {
                                if (sumOfTempQuantity == sumOfQuantity) {
                                    ticket.getPerTicketExtraOption().get(i).setERROR(0);
                                } else {
                                    isValid = false;
                                    ticket.getPerTicketExtraOption().get(i).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
                                }
                            }
                        }
                    } else {
                        ticket.getPerTicketExtraOption().get(i).setERROR(0);
                    }
                }

            }
        }
        // Second pass: groups attached to one ticket type are measured against that type's own
        // tempQuantity, not against the ticket total.
        for (int z = 0; z < ticket.getTicketTypeDetails().size(); z++) {
            for (int t = 0; t < ticket.getTicketTypeDetails().get(z).getExtraOptions().size(); t++) {
                if (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptional() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MANDATORY_EXTRA_OPTIONS) {
                    long sumOfTempQuantity = 0;
                    for (int a = 0; a < ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size(); a++) {
                        sumOfTempQuantity = sumOfTempQuantity + (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().get(a).getTempQuantity());
                    }
                    long sumOfQuantity = 0;
                    for (int b = 0; b < ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size(); b++) {
                        sumOfQuantity = sumOfQuantity + (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().get(b).getQuantity());
                    }
                    // As in the first pass, a group with nothing booked has its error cleared.
                    if (sumOfQuantity > 0) {
                        // The outer equality with the type's tempQuantity only decides groups that
                        // are not multiple-select; multiple-select groups get the same test in
                        // both halves.
                        if (sumOfTempQuantity >= ticket.getTicketTypeDetails().get(z).getTempQuantity() && sumOfTempQuantity <= ticket.getTicketTypeDetails().get(z).getTempQuantity()) {
                            if (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                                // Multiple-select: with 2 tickets of this type selected and 3
                                // options, the group passes at 6, or when exactly its whole booked
                                // amount is cancelled.
                                if (sumOfTempQuantity == ticket.getTicketTypeDetails().get(z).getTempQuantity() * ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size()) {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                } else {
                                    if (sumOfTempQuantity == sumOfQuantity) {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                    } else {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE);
                                        isValid = false;
                                    }
                                }
                            } else {
                                // Any other group whose total equals the type's tempQuantity
                                // passes, e.g. 2 options for 2 tickets.
                                ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                            }
                        } else {
                            if (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                                if (sumOfTempQuantity == ticket.getTicketTypeDetails().get(z).getTempQuantity() * ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size()) {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                } else {
                                    if (sumOfTempQuantity == sumOfQuantity) {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                    } else {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE);
                                        isValid = false;
                                    }
                                }
                            } else {
                                // Otherwise it passes only when every booked option in the group
                                // is cancelled; e.g. cancelling 1 of 2 booked options for 3
                                // selected tickets fails.
                                if (sumOfTempQuantity == sumOfQuantity) {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                } else {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
                                    isValid = false;
                                }
                            }
                        }
                    } else {
                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                    }
                } else {
                    // Optional groups again follow the mandatory rules case for case.
                    long sumOfTempQuantity = 0;
                    for (int a = 0; a < ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size(); a++) {
                        sumOfTempQuantity = sumOfTempQuantity + (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().get(a).getTempQuantity());
                    }
                    long sumOfQuantity = 0;
                    for (int b = 0; b < ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size(); b++) {
                        sumOfQuantity = sumOfQuantity + (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().get(b).getQuantity());
                    }
                    if (sumOfQuantity > 0) {
                        if (sumOfTempQuantity >= ticket.getTicketTypeDetails().get(z).getTempQuantity() && sumOfTempQuantity <= ticket.getTicketTypeDetails().get(z).getTempQuantity()) {
                            if (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                                if (sumOfTempQuantity == ticket.getTicketTypeDetails().get(z).getTempQuantity() * ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size()) {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                } else {
                                    if (sumOfTempQuantity == sumOfQuantity) {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                    } else {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE);
                                        isValid = false;
                                    }
                                }
                            } else {
                                ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                            }
                        } else {
                            if (ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getSingle() == com.pos.mpos.shop.model.Ticket.TicketExtraOptions.MULTIPLE_SELECT_EXTRA_OPTIONS) {
                                if (sumOfTempQuantity == ticket.getTicketTypeDetails().get(z).getTempQuantity() * ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).getOptions().size()) {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                } else {
                                    if (sumOfTempQuantity == sumOfQuantity) {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                    } else {
                                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_MULTIPLE);
                                        isValid = false;
                                    }
                                }
                            } else {
                                if (sumOfTempQuantity == sumOfQuantity) {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                                } else {
                                    ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(com.pos.mpos.shop.model.Ticket.TicketExtraOptions.OPTIONS_MUST_EQUAL_TO_TICKETS);
                                    isValid = false;
                                }
                            }
                        }
                    } else {
                        ticket.getTicketTypeDetails().get(z).getExtraOptions().get(t).setERROR(0);
                    }
                }
            }
        }
        // Adapters are redrawn only on failure so the error codes just written become visible; a
        // valid result leaves both lists as they are.
        if (ticket.getPerTicketExtraOption().size() > 0) {
            if (!isValid) {
                perAgeGroupAdapter.notifyDataSetChanged();
            }
        }
        if (!isValid) {
            bookingTicketTypeAdapter.notifyDataSetChanged();
        }
        // False when any group in either pass failed; onClick then stops without opening the
        // confirmation dialog.
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancelOrder:
                // When offline, nothing is built or sent and a snackbar reports the missing
                // connection.
                if (NetworkUtil.getConnectivityStatusString(this)) {
                    // jsonArray gets one entry per ticket type being cancelled; jsonArrayPerTicket
                    // gathers both per-type and per-ticket extra option lines into one flat list.
                    final JSONArray jsonArray = new JSONArray();
                    final JSONArray jsonArrayPerTicket = new JSONArray();
                    for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
                        // Types with zero tempQuantity are skipped entirely, including their own
                        // extra options.
                        if (ticket.getTicketTypeDetails().get(i).getTempQuantity() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("tps_id", ticket.getTicketTypeDetails().get(i).getTpsId());
                                jsonObject.put("cancel_quantity", ticket.getTicketTypeDetails().get(i).getTempQuantity());
                                jsonObject.put("capacity", ticket.getTicketTypeDetails().get(i).getCapacity());
                                jsonObject.put("pax", ticket.getTicketTypeDetails().get(i).getPax());
                                // With clustering ids present, the first tempQuantity ids are
                                // sent, e.g. cancelling 2 tickets of a type with 3 ids sends the
                                // first 2. Without ids an empty cluster_ids array is sent.
                                if (ticket.getTicketTypeDetails().get(i).getClustering_ids() != null && ticket.getTicketTypeDetails().get(i).getClustering_ids().size() > 0) {
                                    JSONArray clusterIdsArray = new JSONArray();
                                    ArrayList<String> cluster_ids = new ArrayList<>();
                                    for (int k = 0; k < ticket.getTicketTypeDetails().get(i).getTempQuantity(); k++) {
                                        clusterIdsArray.put(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(k));
                                        cluster_ids.add(ticket.getTicketTypeDetails().get(i).getClustering_ids().get(k));
                                    }
                                    // The chosen ids are also stored on the type detail, so the
                                    // ticket object passed to the API carries them. This happens
                                    // before validation, so they are set even if the request is
                                    // then abandoned.
                                    ticket.getTicketTypeDetails().get(i).setTempClusteringIds(cluster_ids);
                                    jsonObject.put("cluster_ids", clusterIdsArray);
                                } else {
                                    jsonObject.put("cluster_ids", new JSONArray());
                                }
                                // If building this entry throws, the type is missing from
                                // jsonArray, but its extra options below are still collected
                                // because that loop is outside this try.
                                jsonArray.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int a = 0; a < ticket.getTicketTypeDetails().get(i).getExtraOptions().size(); a++) {
                                for (int b = 0; b < ticket.getTicketTypeDetails().get(i).getExtraOptions().get(a).getOptions().size(); b++) {
                                    try {
                                        // Only options with a positive tempQuantity become request
                                        // lines, each holding the group id, the option's
                                        // description and the count to cancel.
                                        if (ticket.getTicketTypeDetails().get(i).getExtraOptions().get(a).getOptions().get(b).getTempQuantity() > 0) {
                                            JSONObject extraOptionObject = new JSONObject();
                                            extraOptionObject.put("extra_option_id", ticket.getTicketTypeDetails().get(i).getExtraOptions().get(a).getId());
                                            extraOptionObject.put("description", ticket.getTicketTypeDetails().get(i).getExtraOptions().get(a).getOptions().get(b).getDescription());
                                            extraOptionObject.put("quantity", ticket.getTicketTypeDetails().get(i).getExtraOptions().get(a).getOptions().get(b).getTempQuantity());
                                            jsonArrayPerTicket.put(extraOptionObject);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // Per-ticket groups are collected for every option with a positive count,
                    // whichever types were selected.
                    for (int i = 0; i < ticket.getPerTicketExtraOption().size(); i++) {
                        for (int b = 0; b < ticket.getPerTicketExtraOption().get(i).getOptions().size(); b++) {
                            try {
                                if (ticket.getPerTicketExtraOption().get(i).getOptions().get(b).getTempQuantity() > 0) {
                                    JSONObject extraOptionObject = new JSONObject();
                                    extraOptionObject.put("extra_option_id", ticket.getPerTicketExtraOption().get(i).getId());
                                    extraOptionObject.put("description", ticket.getPerTicketExtraOption().get(i).getOptions().get(b).getDescription());
                                    extraOptionObject.put("quantity", ticket.getPerTicketExtraOption().get(i).getOptions().get(b).getTempQuantity());
                                    jsonArrayPerTicket.put(extraOptionObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // At least one ticket type must be selected; a selection made only in extra
                    // options is rejected here, before any extra option validation runs.
                    if (jsonArray.length() == 0) {
                        Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.please_select_quantity_to_cancel), Snackbar.LENGTH_SHORT).show();
                        return;

                    } else {
                        // Failures are shown by checkExtraOptions through the adapters, so no
                        // message is needed here.
                        if (!checkExtraOptions()) {
                            return;
                        }
                    }
                    // setCancelable(false) means the dialog closes only through its two buttons,
                    // not by tapping outside or pressing back.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.are_you_sure_to_cancel_ticket)).setCancelable(false).setPositiveButton(getString(R.string.alert_btn_positive), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    try {
                                        ApiHandler apiHandler = new ApiHandler(CancelOrderTicketDetailActivity.this);
                                        JSONObject jsonObject = new JSONObject();
                                        // The request body is assembled only after confirmation;
                                        // jsonArray and jsonArrayPerTicket are final so this
                                        // listener can capture them.
                                        jsonObject.put("order_id", cancelOrderDetails.getOrderDetails().getOrderId());
                                        jsonObject.put("ticket_id", ticket.getTicketId());
                                        jsonObject.put("selected_date", ticket.getSelectedDate());
                                        jsonObject.put("from_time", ticket.getFromTime());
                                        jsonObject.put("to_time", ticket.getToTime());
                                        jsonObject.put("booking_date_time", ticket.getBookingDateTime());
                                        jsonObject.put("cancel_tickets", jsonArray);
                                        jsonObject.put("extra_options", jsonArrayPerTicket);
                                        // An empty string when no matching cancellation setting is
                                        // found; see getCancelTimeLimit.
                                        jsonObject.put("cancel_time_limit", getCancelTimeLimit(CancelOrderTicketDetailActivity.this));
                                        // Cashier role and refunded_by come from the logged-in
                                        // user, while cashier_id is taken from the order. A null
                                        // user or missing settings throw here, the catch swallows
                                        // it, and no request is sent.
                                        jsonObject.put("cashier_type", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
                                        jsonObject.put("refunded_by", UserManager.getUser().getCashierId());
                                        jsonObject.put("cashier_id", cancelOrderDetails.getCashierId());
                                        jsonObject.put("upsell_order", ticket.getIs_upsell());
                                        jsonObject.put("upsell_performed", ticket.getUpsell_performed());
                                        jsonObject.put("action_performed", 5);
                                        // This activity is passed as the CancelledTicket callback;
                                        // cancelPartiallyTicket below is its implemented handler,
                                        // which closes the screen with a result.
                                        apiHandler.providePartiallyCancelTicketApi().cancelTicket(posSelected, cancelOrderDetails, ticket, jsonObject, findViewById(R.id.rlRoot), CancelOrderTicketDetailActivity.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .setNegativeButton(getString(R.string.alert_btn_negative), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.error_no_internet), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void getDataFromPreviousScreen() {
        // A missing extra leaves ticket or cancelOrderDetails null, and the later steps in
        // onCreate would then throw.
        ticket = (Ticket) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT);
        cancelOrderDetails = (CancelOrderDetails) getIntent().getSerializableExtra(ScannerModalWithoutTicketsListingModal.TAG_DETAILS_OBJECT);
        posSelected = getIntent().getIntExtra(ScannerModalWithoutTicketsListingModal.TAG_POSITION, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is visible; among the listener callbacks, only
        // onTranslatedTicketDetails does any work.
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    private void setData() {
        long quantity;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        // Resolves colorPrimary from the activity theme; typedValue.data highlights whichever of
        // the combi or single labels applies below.
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

        tvReference.setText(cancelOrderDetails.getOrderDetails().getOrderId());
        // Status, supplier and title are trimmed, so each must be non-null.
        tvStatus.setText(ticket.getOrderStatus().trim());
        tvMuseum.setText(ticket.getSupplierName().trim());

        // The ticket id string is parsed as a long to look up a translated title, with the trimmed
        // stored title as fallback; a non-numeric id throws.
        tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(Long.parseLong(ticket.getTicketId())), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getTitle().trim()));

        // Optional rows are hidden for an empty value; a null value throws instead.
        if (cancelOrderDetails.getOrderDetails().getMerchantReference().isEmpty()) {
            llMerChantReference.setVisibility(View.GONE);
        } else {
            llMerChantReference.setVisibility(View.VISIBLE);
            tvMerChantReference.setText(cancelOrderDetails.getOrderDetails().getMerchantReference());
        }
        // Date and time rows are shown only for reserved tickets.
        if (ticket.getIsReservation().intValue() == BookingOverviewDetailModel.RESERVED_TICKET) {
            llReserved.setVisibility(View.VISIBLE);
            try {
                // The date is expected as yyyy-MM-dd and reformatted for the distributor; if
                // formatting throws, the raw value is shown.
                tvDate.setText(LocaleUtil.changeDateTimeFormat_yyyy_MM_dd_ToDistributorFormat(ticket.getSelectedDate()));
            } catch (Exception e) {
                e.printStackTrace();
                tvDate.setText(ticket.getSelectedDate());
            }
            // Specific slots hide the from-time and leave tvTillTime with its layout text.
            // Full-day slots hide the from-time and show the day label. Other slots show toTime.
            // fromTime is written in every case, even when hidden.
            if (ticket.getTimeslotType().equalsIgnoreCase("specific")) {
                tvFromTime.setVisibility(View.GONE);
                findViewById(R.id.tvFromTimeLabel).setVisibility(View.GONE);
            } else if (AppUtil.isFullDayTypeSlot(ticket.getTimeslotType(), ticket.getFromTime(), ticket.getToTime())) {
                tvFromTime.setVisibility(View.GONE);
                findViewById(R.id.tvFromTimeLabel).setVisibility(View.GONE);
                tvTillTime.setText(getString(R.string.day));
            } else {
                tvTillTime.setText(ticket.getToTime());
            }
            tvFromTime.setText(ticket.getFromTime());
        } else {
            llReserved.setVisibility(View.GONE);
        }
        tvChannel.setText(cancelOrderDetails.getOrderDetails().getChannelName());

        setClient();
        setBookingName();
        setBookingEmail();

        // The payment method is stored as a number and mapped to a display name by OrderHandler.
        tvPaymentMethod.setText(OrderHandler.getPayMentName(cancelOrderDetails.getOrderDetails().getPaymentMethod().intValue()));
        // Exactly one of the two labels is highlighted with the theme color; the other gets the
        // grey colors.
        if (cancelOrderDetails.convertLongToBooleon(ticket.getIsCombiTicket())) {
            tvCombi.setTextColor(getResources().getColor(R.color.white));
            tvCombi.setBackgroundColor(typedValue.data);
            tvSingle.setTextColor(getResources().getColor(R.color.grey_700));
            tvSingle.setBackgroundColor(getResources().getColor(R.color.grey_300));

        } else {
            tvCombi.setTextColor(getResources().getColor(R.color.grey_700));
            tvCombi.setBackgroundColor(getResources().getColor(R.color.grey_300));
            tvSingle.setTextColor(getResources().getColor(R.color.white));
            tvSingle.setBackgroundColor(typedValue.data);
        }


        quantity = 0;

        for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
            quantity = quantity + ticket.getTicketTypeDetails().get(i).getQuantity().intValue();
        }

        tvCancelOrder.setVisibility(View.VISIBLE);
        findViewById(R.id.llFooter).setVisibility(View.VISIBLE);
        // The combi discount row appears only when the discount's int value is above zero; the
        // amount goes through convertPriceFormats before formatting.
        if (ticket.getTotalCombiDiscount().intValue() > 0) {
            llCombiDiscount.setVisibility(View.VISIBLE);
            tvCombiDiscount.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticket.getTotalCombiDiscount().intValue())));
        } else {
            llCombiDiscount.setVisibility(View.GONE);
        }
    }

    private void setBookedTicketTypeAdapter() {
        // The adapter gets the ticket's own type list and the root view.
        bookingTicketTypeAdapter = new CancelTicketTypeAdapter(this, ticket.getTicketTypeDetails(), findViewById(R.id.rlRoot));
        rvTicketTable.setLayoutManager(new LinearLayoutManager(this));
        rvTicketTable.setAdapter(bookingTicketTypeAdapter);
    }

    /**
     * Sum of booked quantities across ticket types, used as the adapter total in
     * setBookingExtraOptionAdapter. Types booked 2 and 1 give 3.
     */
    private long getTotalQuantity() {
        long quantity = 0;
        for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
            quantity = quantity + ticket.getTicketTypeDetails().get(i).getQuantity().intValue();
        }
        return quantity;
    }

    /**
     * Sum of tempQuantity across ticket types, the count selected to cancel, which
     * checkExtraOptions compares per-ticket groups against.
     */
    private long getTotalTempQuantity() {
        long quantity = 0;
        for (int i = 0; i < ticket.getTicketTypeDetails().size(); i++) {
            quantity = quantity + ticket.getTicketTypeDetails().get(i).getTempQuantity();
        }
        return quantity;
    }

    private void setBookingExtraOptionAdapter() {
        // The total booked quantity is passed once at creation and is not recomputed afterwards.
        perAgeGroupAdapter = new CancelTicketPerAgeOrPerTicketAdapter(ticket.getPerTicketExtraOption(), this, getTotalQuantity(), true, findViewById(R.id.rlRoot));
        rvExtraOptions.setLayoutManager(new LinearLayoutManager(this));
        rvExtraOptions.setHasFixedSize(true);
        rvExtraOptions.setNestedScrollingEnabled(false);
        rvExtraOptions.setAdapter(perAgeGroupAdapter);
    }

    private void setNote() {
        // The note row is hidden and its text cleared when the note is empty.
        if (cancelOrderDetails.getOrderDetails().getNote().isEmpty()) {
            llNote.setVisibility(View.GONE);
            tvNote.setText("");
        } else {
            tvNote.setText(cancelOrderDetails.getOrderDetails().getNote());
            llNote.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The row is hidden for an empty value, but the text is set either way; setBookingName and
     * setBookingEmail follow the same rule.
     */
    private void setClient() {
        if (cancelOrderDetails.getOrderDetails().getClientReference().isEmpty()) {
            llClient.setVisibility(View.GONE);
        } else {
            llClient.setVisibility(View.VISIBLE);
        }
        tvClientReference.setText(cancelOrderDetails.getOrderDetails().getClientReference());
    }

    private void setBookingName() {
        if (cancelOrderDetails.getOrderDetails().getBookingName().isEmpty()) {
            llBookingName.setVisibility(View.GONE);
        } else {
            llBookingName.setVisibility(View.VISIBLE);
        }
        tvBookingName.setText(cancelOrderDetails.getOrderDetails().getBookingName());
    }

    private void setBookingEmail() {
        if (cancelOrderDetails.getOrderDetails().getBookingEmail().isEmpty()) {
            llBookingEmail.setVisibility(View.GONE);
        } else {
            llBookingEmail.setVisibility(View.VISIBLE);
        }
        tvBookingEmail.setText(cancelOrderDetails.getOrderDetails().getBookingEmail());
    }

    /**
     * No action for this callback on this screen.
     */
    @Override
    public void cancelTicket(JSONObject jsonObject) {

    }

    @Override
    public void cancelPartiallyTicket(JSONObject jsonObject, CancelOrderDetails updatedOrderDetails) {
        // Returns the updated order details under TAG_SHOW_OBJECT. INT_CANCEl_REQUEST_CODE is used
        // as the result code instead of RESULT_OK, so the caller has to check for that value.
        Intent intent = new Intent();
        intent.putExtra(ScannerModalWithoutTicketsListingModal.TAG_SHOW_OBJECT, updatedOrderDetails);
        setResult(OrderTicketListingActivity.INT_CANCEl_REQUEST_CODE, intent);
        finish();
    }

    private String getCancelTimeLimit(Context context) {
        // Stays empty when no POS point is saved, when the user, distributor data or cashier
        // setting is missing, or when no entry matches the cashier's role.
        String cancelTime = "";
        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint != null) {
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
                // The loop has no break, so if several entries share the role, the last one wins.
                // A matching entry with a null limit yields 10 min.
                for (int i = 0; i < selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().size(); i++) {
                    if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getUser_role()) {
                        cancelTime = selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getCancel_time_limit() != null ? selectedPosPoint.getPosPointSettings().getAllow_cancellation_upon_scan().get(i).getCancel_time_limit() : "10 min";
                    }
                }
            }
        }
        return cancelTime;
    }

    /**
     * The remaining TicketManager callbacks need no handling here.
     */
    @Override
    public void onCategoryChanged(TicketCategory category) {
    }

    @Override
    public void onAppOffline(View view) {
    }

    @Override
    public void onTicketChanged(com.pos.mpos.shop.model.Ticket ticket) {
    }

    @Override
    public void onTicketDetailsChanged(com.pos.mpos.shop.model.Ticket.Details details) {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    @Override
    public void onTicketDetailsAdded(com.pos.mpos.shop.model.Ticket.Details details) {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDate, Long aLong) {

    }

    @Override
    public void onTranslatedCategory(String defaultLanguageKey, long ticketId, TicketCategory ticketCategory) {

    }

    @Override
    public void onTranslatedTicketDetails(String defaultLanguageKey, long ticketId, long detailId, com.pos.mpos.shop.model.Ticket ticket) {
        // Refreshes the title only when the event's language key equals the current default. The
        // ticketId and ticket arguments are not consulted; the title is rebuilt from this.ticket,
        // the field rather than the parameter.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(defaultLanguageKey)) {
            tvTicketTitle.setText(TranslationManager.getDefaultTicketKeyTranslation(Long.valueOf(Long.parseLong(this.ticket.getTicketId())), TranslationManager.TranslationTicketKeys.TICKET_TITLE, this.ticket.getTitle().trim()));
        }
    }
}
