/*
 * Concrete data binding for a RelativeLayout root with 41 mapped child views, which it passes to
 * HomeBaseBinding. The public constructor has mapBindings fill a 42-slot array from sViewsWithIds.
 * The private constructor casts the slots and passes them up in the superclass's parameter order.
 * dirtyFlags tracks whether a rebind is pending: it is set dirty at construction and cleared by
 * executeBindings, and setVariable accepts only the view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.resources.ViewIds;

import com.gartetix.ui.home.HomeViewModel;
import com.google.android.material.card.MaterialCardView;

public class HomeContentBinding extends HomeBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * The initial -1 is replaced with 2 by invalidateAll during construction and reset to 0 by
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        // The slots group the views. Slot 1 is the included layout, 2 to 5 form a header (icon,
        // title, subtitle, progress) and 6 to 10 a status block. Then come six cards of five slots
        // each (card, inner card, icon, title, subtitle), starting at 11, 16, 22, 27, 32 and 37,
        // with contentFrame at 21 between the second and third cards. Slot 0 is not listed and is
        // read as the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.includedAction, 1);
        sViewsWithIds.put(ViewIds.headerIcon, 2);
        sViewsWithIds.put(ViewIds.headerTitle, 3);
        sViewsWithIds.put(ViewIds.headerSubtitle, 4);
        sViewsWithIds.put(ViewIds.headerProgress, 5);
        sViewsWithIds.put(ViewIds.statusLayout, 6);
        sViewsWithIds.put(ViewIds.statusIcon, 7);
        sViewsWithIds.put(ViewIds.statusTitle, 8);
        sViewsWithIds.put(ViewIds.statusSubtitle, 9);
        sViewsWithIds.put(ViewIds.statusProgress, 10);
        sViewsWithIds.put(ViewIds.firstCard, 11);
        sViewsWithIds.put(ViewIds.firstInnerCard, 12);
        sViewsWithIds.put(ViewIds.firstIcon, 13);
        sViewsWithIds.put(ViewIds.firstTitle, 14);
        sViewsWithIds.put(ViewIds.firstSubtitle, 15);
        sViewsWithIds.put(ViewIds.secondCard, 16);
        sViewsWithIds.put(ViewIds.secondInnerCard, 17);
        sViewsWithIds.put(ViewIds.secondIcon, 18);
        sViewsWithIds.put(ViewIds.secondTitle, 19);
        sViewsWithIds.put(ViewIds.secondSubtitle, 20);
        sViewsWithIds.put(ViewIds.contentFrame, 21);
        sViewsWithIds.put(ViewIds.thirdCard, 22);
        sViewsWithIds.put(ViewIds.thirdInnerCard, 23);
        sViewsWithIds.put(ViewIds.thirdIcon, 24);
        sViewsWithIds.put(ViewIds.thirdTitle, 25);
        sViewsWithIds.put(ViewIds.thirdSubtitle, 26);
        sViewsWithIds.put(ViewIds.fourthCard, 27);
        sViewsWithIds.put(ViewIds.fourthInnerCard, 28);
        sViewsWithIds.put(ViewIds.fourthIcon, 29);
        sViewsWithIds.put(ViewIds.fourthTitle, 30);
        sViewsWithIds.put(ViewIds.fourthSubtitle, 31);
        sViewsWithIds.put(ViewIds.fifthCard, 32);
        sViewsWithIds.put(ViewIds.fifthInnerCard, 33);
        sViewsWithIds.put(ViewIds.fifthIcon, 34);
        sViewsWithIds.put(ViewIds.fifthTitle, 35);
        sViewsWithIds.put(ViewIds.fifthSubtitle, 36);
        sViewsWithIds.put(ViewIds.sixthCard, 37);
        sViewsWithIds.put(ViewIds.sixthInnerCard, 38);
        sViewsWithIds.put(ViewIds.sixthIcon, 39);
        sViewsWithIds.put(ViewIds.sixthTitle, 40);
        sViewsWithIds.put(ViewIds.sixthSubtitle, 41);
    }

    public HomeContentBinding(@NonNull DataBindingComponent bindingComponent,
                              @NonNull View root) {
        // The size of 42 is one more than the highest slot, 41, so every mapped view has a place.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42,
                null, sViewsWithIds));
    }

    private HomeContentBinding(@NonNull DataBindingComponent bindingComponent,
                               @NonNull View root, @NonNull Object[] bindings) {
        // The arguments follow the superclass constructor, not slot order: the first two are slots
        // 21 and 6, and each card passes its subtitle before its title, for example 15 before 14.
        // A wrong index here either throws ClassCastException or hands over another view of the
        // same type in place of the intended one.
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[21],
                (ConstraintLayout) bindings[6],
                (MaterialCardView) bindings[11],
                (MaterialCardView) bindings[32],
                (MaterialCardView) bindings[27],
                (MaterialCardView) bindings[16],
                (MaterialCardView) bindings[22],
                (MaterialCardView) bindings[37],
                null != bindings[1]
                        ? IncludedActionBinding.bind((View) bindings[1])
                        : null,
                (AppCompatImageView) bindings[13],
                (AppCompatImageView) bindings[34],
                (AppCompatImageView) bindings[29],
                (AppCompatImageView) bindings[39],
                (AppCompatImageView) bindings[18],
                (AppCompatImageView) bindings[2],
                (AppCompatImageView) bindings[24],
                (AppCompatImageView) bindings[7],
                (MaterialCardView) bindings[12],
                (MaterialCardView) bindings[33],
                (MaterialCardView) bindings[28],
                (MaterialCardView) bindings[38],
                (MaterialCardView) bindings[17],
                (MaterialCardView) bindings[23],
                (ProgressBar) bindings[5],
                (ProgressBar) bindings[10],
                (AppCompatTextView) bindings[15],
                (AppCompatTextView) bindings[14],
                (AppCompatTextView) bindings[36],
                (AppCompatTextView) bindings[35],
                (AppCompatTextView) bindings[31],
                (AppCompatTextView) bindings[30],
                (AppCompatTextView) bindings[41],
                (AppCompatTextView) bindings[40],
                (AppCompatTextView) bindings[20],
                (AppCompatTextView) bindings[19],
                (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[26],
                (AppCompatTextView) bindings[25],
                (AppCompatTextView) bindings[9],
                (AppCompatTextView) bindings[8]);
        this.rootLayout = (RelativeLayout) bindings[0];
        // mapBindings has already read the views, so the tag on the root layout is cleared, and
        // setRootTag attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Locks on this so the check sees the value most recently written by invalidateAll or
        // executeBindings.
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }
        return false;
    }

    // No observable fields are bound in this layout.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean changed = true;
        // Variable id 2 is the only one handled; other ids return false with no effect, and null
        // is accepted as a model.
        if (2 == variableId) {
            setViewModel((HomeViewModel) variable);
        } else {
            changed = false;
        }
        return changed;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting the flag under the lock before requestRebind means hasPendingBindings
            // reports true from here until the scheduled executeBindings resets the flag.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    public void setViewModel(@Nullable HomeViewModel viewModel) {
        // Writes only the inherited homeViewModel field; dirtyFlags is left unchanged.
        this.homeViewModel = viewModel;
    }
}
