/*
 * Declares a data-binding base that holds seven views: a frame, a card, two buttons, two texts and
 * an optional included binding. It exposes them as public final fields, along with a view model
 * field that concrete subclasses assign. Subclasses resolve the views and pass them up through the
 * protected constructor, which forwards the component, the root and the local field count to
 * ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.gartetix.ui.drive.DriveViewModel;
import com.google.android.material.button.MaterialButton;

public abstract class DriveBaseBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final MaterialButton primaryButton;
    @NonNull
    public final MaterialButton secondaryButton;
    /**
     * includedBinding is the only nullable view reference, because a subclass may pass null for
     * it, so code using it must check for null first.
     */
    @Nullable
    public final IncludedActionBinding includedBinding;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * This field stays null until a subclass assigns it, since the constructor takes no view
     * model.
     */
    protected DriveViewModel driveViewModel;

    protected DriveBaseBinding(Object bindingComponent, View root, int localFieldCount,
                               FrameLayout frameContainer, CardView cardView,
                               IncludedActionBinding includedBinding,
                               MaterialButton primaryButton, MaterialButton secondaryButton,
                               AppCompatTextView titleText, AppCompatTextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
        this.cardView = cardView;
        this.includedBinding = includedBinding;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
