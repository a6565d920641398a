/*
 * Shows a bottom sheet where the user picks one of three sort keys, ascending or descending order,
 * and one of three app filters, then passes the three ints to a SortFilterListener when Apply is
 * pressed. Companion.create writes the starting selection into static fields and attaches the
 * listener. onCreateView inflates the binding, and onViewCreated may reveal the filter row, draws
 * the current selection through refreshUi and only then wires the click handlers. Each handler
 * rewrites one static field and restyles only its own group of views, which keeps the highlighted
 * views in step with the fields. The binding must exist before any styling or wiring method runs,
 * because every access to it throws while it is unset.
 */
package com.gartetix.ui.applications;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.resources.ColorIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import databinding.SortFilterBinding;

import androidx.appcompat.content.res.AppCompatResources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;
import extensions.FileUtils;

/**
 * Bottom sheet for picking the sort key, sort order and app filter. The selection lives in static
 * fields, so every instance shares one state; the listener belongs to the instance. The chosen
 * values go back to the caller only when Apply is pressed.
 */
public final class SortFilterSheet extends BottomSheetDialogFragment {
    
    /**
     * Single holder for the factory methods. Its public constructor takes a
     * DefaultConstructorMarker only to delegate to the private one, so the argument is never read
     * and null works.
     */
    public static final Companion Companion = new Companion(null);
    
    /**
     * Assigned in onCreateView and read by every styling and wiring method. Each read throws
     * UninitializedPropertyAccessException while it is still null, so none of those methods may
     * run before the view has been inflated.
     */
    private SortFilterBinding viewBinding;
    
    /**
     * Set by Companion.create, or by onAttach to the host of a sheet that the fragment manager
     * rebuilt; it goes with this sheet, so no destroyed caller stays reachable.
     */
    private SortFilterListener listener;
    // These static fields are written by Companion.create before the sheet is built and by the
    // click handlers while it is open. A second create call overwrites the state of any sheet
    // still showing.
    private static int sortBy;
    /**
     * 0 is drawn as ascending by updateOrderToggle. Any other value, not only 1, is drawn as
     * descending.
     */
    private static int sortOrder;
    /**
     * 0 highlights the both chip, 1 the user chip and 2 the system chip. Any other value matches
     * no branch in updateFilterChips, so no chip is restyled.
     */
    private static int filterType;
    /**
     * Read in onViewCreated only, so changing it while a sheet's view already exists does not show
     * or hide that sheet's filter row.
     */
    private static boolean showFilter;
    
    /**
     * Called only from the Apply handler, with the raw ints held in the static fields. No range
     * check is made, so the receiver sees whatever create stored or a click wrote.
     */
    public interface SortFilterListener {
        void onSortSelected(int sortBy, int sortOrder, int filterType);
    }
    
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Default-argument variant: bit 0x10 of the mask falls back to showFilter = false
        public static SortFilterSheet create$default(
            Companion companion,
            SortFilterListener listener,
            int sortBy,
            int sortOrder,
            int filterType,
            boolean showFilter,
            int mask,
            Object marker
        ) {
            // Only bit 0x10 is examined, because showFilter is the only parameter with a fallback.
            // With mask 0x10 and showFilter true, false is passed; with mask 0, true is passed.
            // The marker is ignored, and the other four arguments always go through as given.
            return companion.create(listener, sortBy, sortOrder, filterType, (mask & 0x10) != 0 ? false : showFilter);
        }
        
        /**
         * The order matters. The static state must be set before the sheet's view exists, because
         * onViewCreated reads it to draw the initial selection. A null listener is rejected here
         * with an exception; the listener is kept on the new sheet.
         */
        public final SortFilterSheet create(
            SortFilterListener listener,
            int sortBy,
            int sortOrder,
            int filterType,
            boolean showFilter
        ) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            // The new sheet has no view yet. onCreateView and onViewCreated run only after show
            // adds it and the fragment transaction executes, which is why the static state below
            // can still be written after construction.
            SortFilterSheet sheet = new SortFilterSheet();
            sheet.setListener(listener);
            // These writes also reach any sheet that is already open, but its views are restyled
            // only on the next click in the matching group.
            setSortBy(sortBy);
            setSortOrder(sortOrder);
            setFilterType(filterType);
            // showFilter is set last, but the order of these four writes does not matter, since
            // nothing reads them until onViewCreated.
            setShowFilter(showFilter);
            // The new instance carries no arguments. Its selection comes from the static fields
            // just set.
            return sheet;
        }
    }
    
    /**
     * A sheet that the fragment manager rebuilt after its activity was recreated or the process
     * restarted has no listener yet: it answers to its new host.
     */
    @Override
    public void onAttach(Context context) {
        // super.onAttach runs first, so the fragment is attached before a host is chosen as
        // listener.
        super.onAttach(context);
        // An existing listener takes precedence, so a sheet built by create keeps the caller it
        // was given even if the host also implements the interface. A host that doesn't implement
        // it leaves the listener null, and Apply then only dismisses.
        if (listener == null && context instanceof SortFilterListener) {
            listener = (SortFilterListener) context;
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    ) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the dialog places the returned root itself. Attaching it
        // to the container here would add it twice.
        SortFilterBinding binding = SortFilterBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(...)");
        viewBinding = binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // The inflated layout's root is a LinearLayout. It becomes the dialog's content and holds
        // every view the styling methods touch.
        LinearLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public com.google.android.material.bottomsheet.BottomSheetDialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme supplies the bottom-sheet style for the dialog window. requireContext throws
        // IllegalStateException if the fragment is not attached when the dialog is built.
        return new com.google.android.material.bottomsheet.BottomSheetDialog(
            requireContext(),
            getTheme()
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Calling super first keeps the base fragment's view setup ahead of this sheet's own
        // drawing.
        super.onViewCreated(view, savedInstanceState);

        // When false, the filter label and chip group keep the visibility set in the layout. The
        // chips are still styled by refreshUi, so they match filterType whenever they are visible.
        if (showFilter) {
            SortFilterBinding binding = viewBinding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding = null;
            }
            // The label is revealed together with the chip group, so the heading never shows
            // without its chips.
            AppCompatTextView filterLabel = binding.tvFilterLblBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(filterLabel, "tvFilterLblBtmDlgSortFltr");
            FileUtils.show(filterLabel);

            SortFilterBinding binding3 = viewBinding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding3 = null;
            }
            ChipGroup filterGroup = binding3.chpFilterBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(filterGroup, "chpFilterBtmDlgSortFltr");
            FileUtils.show(filterGroup);
        }

        // refreshUi runs before setupListeners. Checking the order button while the initial state
        // is drawn therefore cannot reach onOrderToggled and write sortOrder back.
        refreshUi();
        setupListeners();
    }

    @Override
    public int getTheme() {
        // The bottom-sheet theme, passed to the BottomSheetDialog in onCreateDialog.
        return StyleIds.bottomSheetTheme;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Overrides the inherited show with a plain add and commit. commit is asynchronous, so the
        // sheet's views exist only after the transaction runs. commit throws IllegalStateException
        // if the manager has already saved its state.
        Intrinsics.checkNotNullParameter(manager, "manager");
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
        // The tag is how the fragment manager can find this sheet later. It is passed through
        // unchanged, including null.
        transaction.add(this, tag);
        transaction.commit();
    }

    private void refreshUi() {
        // The three groups are styled independently, so the order of these calls does not change
        // the result. Each call reads one static field.
        updateFilterChips();
        updateSortCards();
        updateOrderToggle();
    }

    /**
     * Every lambda captures this sheet and forwards it to a static handler. The handler writes a
     * static field and restyles only the group that was clicked.
     */
    private void setupListeners() {
        SortFilterBinding binding = viewBinding;
        SortFilterBinding binding2 = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        
        // Sort by cards
        binding.mcvNameSortBtmDlgSortFltr.setOnClickListener(view -> onSortByNameClick(this, view));
        SortFilterBinding binding3 = viewBinding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding3 = null;
        }
        binding3.mcvDateSortBtmDlgSortFltr.setOnClickListener(view -> onSortByDateClick(this, view));
        SortFilterBinding binding4 = viewBinding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding4 = null;
        }
        binding4.mcvSizeSortBtmDlgSortFltr.setOnClickListener(view -> onSortBySizeClick(this, view));

        // Filter chips
        SortFilterBinding binding5 = viewBinding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding5 = null;
        }
        // Filter chips map to filterType as both 0, user 1 and system 2, matching the branches in
        // updateFilterChips.
        binding5.chpBothBtmDlgSortFltr.setOnClickListener(view -> onFilterBothClick(this, view));
        SortFilterBinding binding6 = viewBinding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding6 = null;
        }
        binding6.chpUserBtmDlgSortFltr.setOnClickListener(view -> onFilterUserClick(this, view));
        SortFilterBinding binding7 = viewBinding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding7 = null;
        }
        binding7.chpSystemBtmDlgSortFltr.setOnClickListener(view -> onFilterSystemClick(this, view));

        // Order toggle
        SortFilterBinding binding8 = viewBinding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding8 = null;
        }
        // The toggle group reports both newly checked buttons and buttons that lose their check.
        // onOrderToggled acts only on the checked events.
        binding8.tglOrderBtmDlgSortFltr.addOnButtonCheckedListener((group, checkedId, isChecked) ->
            onOrderToggled(group, checkedId, isChecked)
        );

        // Apply button
        SortFilterBinding binding9 = viewBinding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            binding2 = binding9;
        }
        // Apply is the only path that reports the selection. Closing the sheet any other way calls
        // no listener, although the static fields still hold the values clicked so far.
        binding2.btnApplyBtmDlgSortFltr.setOnClickListener(view -> onApplyClick(this, view));
    }

    /**
     * Public so Companion.create can set it on a new sheet. Passing null leaves Apply dismissing
     * the sheet without a callback.
     */
    public final void setListener(SortFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Static: the value is shared state that any instance reads in its next updateSortCards or
     * onApplyClick.
     */
    public static final void setSortBy(int sortBy) {
        SortFilterSheet.sortBy = sortBy;
    }
    
    public static final void setSortOrder(int sortOrder) {
        SortFilterSheet.sortOrder = sortOrder;
    }
    
    public static final void setFilterType(int filterType) {
        SortFilterSheet.filterType = filterType;
    }
    
    /**
     * Takes effect only for a sheet whose view is created afterwards, because the flag is read
     * once in onViewCreated.
     */
    public static final void setShowFilter(boolean show) {
        showFilter = show;
    }
    
    /**
     * Name card handler. It stores 0 and restyles the three cards, leaving the chips and the order
     * toggle untouched.
     */
    private static final void onSortByNameClick(SortFilterSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        sortBy = 0;
        sheet.updateSortCards();
    }
    
    /**
     * Date card handler. It stores 1, so after updateSortCards only the date card carries the
     * selected colors.
     */
    private static final void onSortByDateClick(SortFilterSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        sortBy = 1;
        sheet.updateSortCards();
    }
    
    /**
     * Size card handler. It stores 2 and restyles the cards the same way.
     */
    private static final void onSortBySizeClick(SortFilterSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        sortBy = 2;
        sheet.updateSortCards();
    }
    
    /**
     * The chip handlers mirror the card handlers: store the value, then restyle all three chips so
     * that exactly one looks selected.
     */
    private static final void onFilterBothClick(SortFilterSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        filterType = 0;
        sheet.updateFilterChips();
    }
    
    private static final void onFilterUserClick(SortFilterSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        filterType = 1;
        sheet.updateFilterChips();
    }
    
    private static final void onFilterSystemClick(SortFilterSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        filterType = 2;
        sheet.updateFilterChips();
    }
    
    /**
     * Example: tapping the descending button delivers its id with isChecked true, so sortOrder
     * becomes 1. If the group also unchecks the ascending button, that event arrives with
     * isChecked false and is ignored. An id that matches neither button leaves sortOrder
     * unchanged.
     */
    private static final void onOrderToggled(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        if (isChecked) {
            if (checkedId == ViewIds.orderAscending) {
                sortOrder = 0;
            } else if (checkedId == ViewIds.orderDescending) {
                sortOrder = 1;
            }
        }
    }
    
    /**
     * A null listener is skipped quietly, but the sheet is still dismissed.
     */
    private static final void onApplyClick(SortFilterSheet sheet, View view) {
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        // The listener is read from the instance, not from shared state, so each sheet reports to
        // the caller it was given or to its host.
        SortFilterListener localListener = sheet.listener;
        if (localListener != null) {
            // Values are sent exactly as they stand. For example, a sortOrder of 5 given to create
            // and never toggled is reported as 5, even though the toggle shows descending.
            localListener.onSortSelected(sortBy, sortOrder, filterType);
        }
        // The sheet is dismissed whether or not a listener received the values.
        sheet.dismiss();
    }
    
    /**
     * Each branch styles all three cards so that only the one matching sortBy is highlighted. For
     * sortBy 1, the date card gets the selected colors and the name and size cards get the
     * unselected ones. A value outside 0 to 2 matches no branch and leaves the cards as they were.
     */
    private final void updateSortCards() {
        int selected = sortBy;
        SortFilterBinding binding = null;
        if (selected != 0) {
            if (selected != 1) {
                if (selected == 2) {
                    SortFilterBinding binding1 = viewBinding;
                    if (binding1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding1 = null;
                    }
                    // The card, its label and its icon are passed together, so background, text
                    // color and icon tint change as one unit.
                    MaterialCardView nameCard = binding1.mcvNameSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(nameCard, "mcvNameSortBtmDlgSortFltr");
                    SortFilterBinding binding2 = viewBinding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding2 = null;
                    }
                    AppCompatTextView nameLabel = binding2.tvNameSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(nameLabel, "tvNameSortBtmDlgSortFltr");
                    SortFilterBinding binding3 = viewBinding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding3 = null;
                    }
                    AppCompatImageView nameIcon = binding3.ivNameSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(nameIcon, "ivNameSortBtmDlgSortFltr");
                    styleUnselectedCard(nameCard, nameLabel, nameIcon);
                    SortFilterBinding binding4 = viewBinding;
                    if (binding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding4 = null;
                    }
                    MaterialCardView dateCard = binding4.mcvDateSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(dateCard, "mcvDateSortBtmDlgSortFltr");
                    SortFilterBinding binding5 = viewBinding;
                    if (binding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding5 = null;
                    }
                    AppCompatTextView dateLabel = binding5.tvDateSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(dateLabel, "tvDateSortBtmDlgSortFltr");
                    SortFilterBinding binding6 = viewBinding;
                    if (binding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding6 = null;
                    }
                    AppCompatImageView dateIcon = binding6.ivDateSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(dateIcon, "ivDateSortBtmDlgSortFltr");
                    styleUnselectedCard(dateCard, dateLabel, dateIcon);
                    SortFilterBinding binding7 = viewBinding;
                    if (binding7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding7 = null;
                    }
                    MaterialCardView sizeCard = binding7.mcvSizeSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(sizeCard, "mcvSizeSortBtmDlgSortFltr");
                    SortFilterBinding binding8 = viewBinding;
                    if (binding8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding8 = null;
                    }
                    AppCompatTextView sizeLabel = binding8.tvSizeSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(sizeLabel, "tvSizeSortBtmDlgSortFltr");
                    SortFilterBinding binding9 = viewBinding;
                    if (binding9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    } else {
                        binding = binding9;
                    }
                    AppCompatImageView sizeIcon = binding.ivSizeSortBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(sizeIcon, "ivSizeSortBtmDlgSortFltr");
                    // In this branch size is the current key, so only its card gets the selected
                    // colors.
                    styleSelectedCard(sizeCard, sizeLabel, sizeIcon);
                }
            } else {
                SortFilterBinding binding1 = viewBinding;
                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding1 = null;
                }
                MaterialCardView nameCard = binding1.mcvNameSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(nameCard, "mcvNameSortBtmDlgSortFltr");
                SortFilterBinding binding2 = viewBinding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding2 = null;
                }
                AppCompatTextView nameLabel = binding2.tvNameSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(nameLabel, "tvNameSortBtmDlgSortFltr");
                SortFilterBinding binding3 = viewBinding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding3 = null;
                }
                AppCompatImageView nameIcon = binding3.ivNameSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(nameIcon, "ivNameSortBtmDlgSortFltr");
                styleUnselectedCard(nameCard, nameLabel, nameIcon);
                SortFilterBinding binding4 = viewBinding;
                if (binding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding4 = null;
                }
                MaterialCardView dateCard = binding4.mcvDateSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(dateCard, "mcvDateSortBtmDlgSortFltr");
                SortFilterBinding binding5 = viewBinding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding5 = null;
                }
                AppCompatTextView dateLabel = binding5.tvDateSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(dateLabel, "tvDateSortBtmDlgSortFltr");
                SortFilterBinding binding6 = viewBinding;
                if (binding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding6 = null;
                }
                AppCompatImageView dateIcon = binding6.ivDateSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(dateIcon, "ivDateSortBtmDlgSortFltr");
                // In this branch date is the current key. Name and size, on either side, are
                // reset.
                styleSelectedCard(dateCard, dateLabel, dateIcon);
                SortFilterBinding binding7 = viewBinding;
                if (binding7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding7 = null;
                }
                MaterialCardView sizeCard = binding7.mcvSizeSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(sizeCard, "mcvSizeSortBtmDlgSortFltr");
                SortFilterBinding binding8 = viewBinding;
                if (binding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding8 = null;
                }
                AppCompatTextView sizeLabel = binding8.tvSizeSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(sizeLabel, "tvSizeSortBtmDlgSortFltr");
                SortFilterBinding binding9 = viewBinding;
                if (binding9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                } else {
                    binding = binding9;
                }
                AppCompatImageView sizeIcon = binding.ivSizeSortBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(sizeIcon, "ivSizeSortBtmDlgSortFltr");
                styleUnselectedCard(sizeCard, sizeLabel, sizeIcon);
            }
        } else {
            SortFilterBinding binding1 = viewBinding;
            if (binding1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding1 = null;
            }
            MaterialCardView nameCard = binding1.mcvNameSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(nameCard, "mcvNameSortBtmDlgSortFltr");
            SortFilterBinding binding2 = viewBinding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding2 = null;
            }
            AppCompatTextView nameLabel = binding2.tvNameSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(nameLabel, "tvNameSortBtmDlgSortFltr");
            SortFilterBinding binding3 = viewBinding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding3 = null;
            }
            AppCompatImageView nameIcon = binding3.ivNameSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(nameIcon, "ivNameSortBtmDlgSortFltr");
            // sortBy 0 highlights the name card. This is also what a sheet shows when create was
            // never called, because the static int starts at 0.
            styleSelectedCard(nameCard, nameLabel, nameIcon);
            SortFilterBinding binding4 = viewBinding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding4 = null;
            }
            MaterialCardView dateCard = binding4.mcvDateSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(dateCard, "mcvDateSortBtmDlgSortFltr");
            SortFilterBinding binding5 = viewBinding;
            if (binding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding5 = null;
            }
            AppCompatTextView dateLabel = binding5.tvDateSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(dateLabel, "tvDateSortBtmDlgSortFltr");
            SortFilterBinding binding6 = viewBinding;
            if (binding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding6 = null;
            }
            AppCompatImageView dateIcon = binding6.ivDateSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(dateIcon, "ivDateSortBtmDlgSortFltr");
            styleUnselectedCard(dateCard, dateLabel, dateIcon);
            SortFilterBinding binding7 = viewBinding;
            if (binding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding7 = null;
            }
            MaterialCardView sizeCard = binding7.mcvSizeSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(sizeCard, "mcvSizeSortBtmDlgSortFltr");
            SortFilterBinding binding8 = viewBinding;
            if (binding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding8 = null;
            }
            AppCompatTextView sizeLabel = binding8.tvSizeSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(sizeLabel, "tvSizeSortBtmDlgSortFltr");
            SortFilterBinding binding9 = viewBinding;
            if (binding9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                binding = binding9;
            }
            AppCompatImageView sizeIcon = binding.ivSizeSortBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(sizeIcon, "ivSizeSortBtmDlgSortFltr");
            styleUnselectedCard(sizeCard, sizeLabel, sizeIcon);
        }
    }

    /**
     * Follows the same pattern as updateSortCards, but for chips. Only one chip receives the
     * selected colors for filterType 0, 1 or 2, and any other value restyles nothing. Example:
     * filterType 2 highlights the system chip and resets the user and both chips.
     */
    private void updateFilterChips() {
        int selected = filterType;
        SortFilterBinding binding = null;
        if (selected != 0) {
            if (selected != 1) {
                if (selected == 2) {
                    SortFilterBinding binding1 = viewBinding;
                    if (binding1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding1 = null;
                    }
                    Chip systemChip = binding1.chpSystemBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(systemChip, "chpSystemBtmDlgSortFltr");
                    styleSelectedChip(systemChip);
                    SortFilterBinding binding2 = viewBinding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding2 = null;
                    }
                    Chip userChip = binding2.chpUserBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(userChip, "chpUserBtmDlgSortFltr");
                    styleUnselectedChip(userChip);
                    SortFilterBinding binding3 = viewBinding;
                    if (binding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    } else {
                        binding = binding3;
                    }
                    Chip bothChip = binding.chpBothBtmDlgSortFltr;
                    Intrinsics.checkNotNullExpressionValue(bothChip, "chpBothBtmDlgSortFltr");
                    styleUnselectedChip(bothChip);
                }
            } else {
                SortFilterBinding binding1 = viewBinding;
                if (binding1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding1 = null;
                }
                Chip userChip = binding1.chpUserBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(userChip, "chpUserBtmDlgSortFltr");
                // In this branch the user chip is selected. The both and system chips are reset
                // after it.
                styleSelectedChip(userChip);
                SortFilterBinding binding2 = viewBinding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding2 = null;
                }
                Chip bothChip = binding2.chpBothBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(bothChip, "chpBothBtmDlgSortFltr");
                styleUnselectedChip(bothChip);
                SortFilterBinding binding3 = viewBinding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                } else {
                    binding = binding3;
                }
                Chip systemChip = binding.chpSystemBtmDlgSortFltr;
                Intrinsics.checkNotNullExpressionValue(systemChip, "chpSystemBtmDlgSortFltr");
                styleUnselectedChip(systemChip);
            }
        } else {
            SortFilterBinding binding1 = viewBinding;
            if (binding1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding1 = null;
            }
            Chip bothChip = binding1.chpBothBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(bothChip, "chpBothBtmDlgSortFltr");
            // filterType 0 highlights the both chip. A sheet shows this when the field was never
            // written.
            styleSelectedChip(bothChip);
            SortFilterBinding binding2 = viewBinding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding2 = null;
            }
            Chip userChip = binding2.chpUserBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(userChip, "chpUserBtmDlgSortFltr");
            styleUnselectedChip(userChip);
            SortFilterBinding binding3 = viewBinding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                binding = binding3;
            }
            Chip systemChip = binding.chpSystemBtmDlgSortFltr;
            Intrinsics.checkNotNullExpressionValue(systemChip, "chpSystemBtmDlgSortFltr");
            styleUnselectedChip(systemChip);
        }
    }

    /**
     * Any value other than 0 checks the descending button. On the first call from onViewCreated
     * the toggle listener is not yet registered, so this check does not write sortOrder.
     */
    private void updateOrderToggle() {
        if (sortOrder == 0) {
            SortFilterBinding binding = viewBinding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding = null;
            }
            binding.tglOrderBtmDlgSortFltr.check(ViewIds.orderAscending);
        } else {
            SortFilterBinding binding2 = viewBinding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                binding2 = null;
            }
            binding2.tglOrderBtmDlgSortFltr.check(ViewIds.orderDescending);
        }
    }

    /**
     * Colors are resolved from resources on every call, so they follow the current theme and
     * configuration. requireContext throws IllegalStateException if the sheet is no longer
     * attached.
     */
    private void styleSelectedCard(MaterialCardView card, AppCompatTextView label, AppCompatImageView icon) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        card.setCardBackgroundColor(ContextCompat.getColor(context, ColorIds.selectedBackground));
        
        Context context2 = requireContext();
        Intrinsics.checkNotNullExpressionValue(context2, "requireContext(...)");
        label.setTextColor(ContextCompat.getColor(context2, ColorIds.selectedText));
        
        // The icon tint uses a ColorStateList, which can vary with view state, unlike the single
        // ints used for the card background and text.
        icon.setImageTintList(AppCompatResources.getColorStateList(requireContext(), ColorIds.selectedAccent));
    }

    /**
     * Counterpart of styleSelectedCard. Every card that is not the current key must pass through
     * here, because nothing else clears a highlight left by an earlier selection.
     */
    private void styleUnselectedCard(MaterialCardView card, AppCompatTextView label, AppCompatImageView icon) {
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext(...)");
        card.setCardBackgroundColor(ContextCompat.getColor(context, ColorIds.unselectedBackground));
        
        Context context2 = requireContext();
        Intrinsics.checkNotNullExpressionValue(context2, "requireContext(...)");
        label.setTextColor(ContextCompat.getColor(context2, ColorIds.unselectedText));
        
        icon.setImageTintList(AppCompatResources.getColorStateList(requireContext(), ColorIds.unselectedIcon));
    }

    /**
     * Chips take ColorStateLists for both background and text. The selected chip's text uses the
     * same accent resource as the selected card's icon tint.
     */
    private void styleSelectedChip(Chip chip) {
        chip.setChipBackgroundColor(AppCompatResources.getColorStateList(
            requireContext(),
            ColorIds.selectedBackground
        ));
        chip.setTextColor(AppCompatResources.getColorStateList(
            requireContext(),
            ColorIds.selectedAccent
        ));
    }

    /**
     * Resets a chip to the unselected colors. Like the card version, it must be called on every
     * chip that is not selected, to clear an earlier highlight.
     */
    private void styleUnselectedChip(Chip chip) {
        chip.setChipBackgroundColor(AppCompatResources.getColorStateList(
            requireContext(),
            ColorIds.unselectedBackground
        ));
        chip.setTextColor(AppCompatResources.getColorStateList(
            requireContext(),
            ColorIds.unselectedText
        ));
    }
}
