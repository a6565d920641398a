/*
 * Concrete data binding for a RelativeLayout root with seven mapped child views, which it hands to
 * DriveBaseBinding. The public constructor has mapBindings collect the views into an eight-slot
 * array using sViewsWithIds, and the private constructor casts each slot to its type. dirtyFlags
 * records whether a rebind is pending: construction marks it dirty and requests a rebind, and
 * executeBindings clears it without updating any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import app.resources.ViewIds;

import com.gartetix.ui.drive.DriveViewModel;
import com.google.android.material.button.MaterialButton;

public class DriveContentBinding extends DriveBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Starts at -1, but invalidateAll in the constructor replaces it with 2 right away. Once
     * executeBindings has run it is 0, which hasPendingBindings reports as no pending work.
     */
    private long dirtyFlags = -1L;

    static {
        // Maps each child id to its slot in the bindings array. Slot 0 is not listed here; the
        // constructor reads it as the root RelativeLayout, so the size of 8 covers slots 0 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.includedAction, 1);
        sViewsWithIds.put(ViewIds.driveSubtitle, 2);
        sViewsWithIds.put(ViewIds.driveTitle, 3);
        sViewsWithIds.put(ViewIds.frameContainer, 4);
        sViewsWithIds.put(ViewIds.driveCard, 5);
        sViewsWithIds.put(ViewIds.drivePrimaryButton, 6);
        sViewsWithIds.put(ViewIds.driveSecondaryButton, 7);
    }

    public DriveContentBinding(@NonNull DataBindingComponent bindingComponent,
                               @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                null, sViewsWithIds));
    }

    private DriveContentBinding(@NonNull DataBindingComponent bindingComponent,
                                @NonNull View root, @NonNull Object[] bindings) {
        // Slot 1 may be empty, in which case includedBinding is null; otherwise its view is bound
        // with IncludedActionBinding.bind. For the two texts, slot 3 (title) goes before slot 2
        // (subtitle), to match the parameter order of the base constructor.
        super(bindingComponent, root, 0,
                (FrameLayout) bindings[4],
                (CardView) bindings[5],
                null != bindings[1]
                        ? IncludedActionBinding.bind((View) bindings[1])
                        : null,
                (MaterialButton) bindings[6],
                (MaterialButton) bindings[7],
                (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[2]);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag attaches this binding to root, and invalidateAll then marks it dirty and
        // schedules the first executeBindings.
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
        // Only variable id 2 is handled; any other id returns false and changes nothing. A
        // non-null value of another type passed with id 2 throws ClassCastException.
        if (2 == variableId) {
            setViewModel((DriveViewModel) variable);
        } else {
            changed = false;
        }
        return changed;
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    public void setViewModel(@Nullable DriveViewModel viewModel) {
        this.driveViewModel = viewModel;
    }
}
