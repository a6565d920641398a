/*
 * Binds a LinearLayout detail view to 30 child views: a title, an icon, primary, secondary and
 * tertiary texts, a ChipGroup with nine chips, a trailing icon, two columns, eight detail texts, a
 * description, a caption and two footers. inflate builds the view tree from the layout resource
 * and hands its root to bind; callers can also call bind directly on a tree they already have.
 * bind looks up each child by id in a fixed order and returns an instance only when all 30 lookups
 * succeed, so every field can be used without null checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class ChipDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the nine chips is looked up by its own id rather than read from chipGroup's children,
   * so each one must carry its id in the layout.
   */
  @NonNull
  public final Chip filterChip1;

  @NonNull
  public final Chip filterChip2;

  @NonNull
  public final Chip filterChip3;

  @NonNull
  public final Chip filterChip4;

  @NonNull
  public final Chip filterChip5;

  @NonNull
  public final Chip filterChip6;

  @NonNull
  public final Chip filterChip7;

  @NonNull
  public final Chip filterChip8;

  @NonNull
  public final Chip filterChip9;

  /**
   * chipGroup is looked up by its own id like the chips, and bind does not check that the chips
   * sit inside it.
   */
  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatTextView detailText1;

  @NonNull
  public final AppCompatTextView detailText2;

  @NonNull
  public final AppCompatTextView detailText3;

  @NonNull
  public final AppCompatTextView detailText4;

  @NonNull
  public final AppCompatTextView detailText5;

  @NonNull
  public final AppCompatTextView detailText6;

  @NonNull
  public final AppCompatTextView detailText7;

  @NonNull
  public final AppCompatTextView detailText8;

  @NonNull
  public final AppCompatTextView footerText1;

  @NonNull
  public final AppCompatTextView footerText2;

  @NonNull
  public final AppCompatImageView iconImage;

  /**
   * leftColumn and rightColumn are typed LinearLayout, so a view with one of those ids but of
   * another class throws ClassCastException when the generic result of findChildViewById is
   * assigned.
   */
  @NonNull
  public final LinearLayout leftColumn;

  @NonNull
  public final AppCompatTextView primaryText;

  @NonNull
  public final LinearLayout rightColumn;

  @NonNull
  public final AppCompatTextView secondaryText;

  @NonNull
  public final AppCompatTextView tertiaryText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView trailingImage;

  /**
   * The constructor is private, so instances come only from bind, called directly or through
   * inflate, and bind guarantees that every argument is non-null.
   */
  private ChipDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Chip filterChip1, @NonNull Chip filterChip2, @NonNull Chip filterChip3,
      @NonNull Chip filterChip4, @NonNull Chip filterChip5, @NonNull Chip filterChip6,
      @NonNull Chip filterChip7, @NonNull Chip filterChip8, @NonNull Chip filterChip9,
      @NonNull ChipGroup chipGroup, @NonNull AppCompatTextView captionText,
      @NonNull AppCompatTextView descriptionText,
      @NonNull AppCompatTextView detailText1, @NonNull AppCompatTextView detailText2,
      @NonNull AppCompatTextView detailText3, @NonNull AppCompatTextView detailText4,
      @NonNull AppCompatTextView detailText5, @NonNull AppCompatTextView detailText6,
      @NonNull AppCompatTextView detailText7, @NonNull AppCompatTextView detailText8,
      @NonNull AppCompatTextView footerText1, @NonNull AppCompatTextView footerText2,
      @NonNull AppCompatImageView iconImage, @NonNull LinearLayout leftColumn,
      @NonNull AppCompatTextView primaryText, @NonNull LinearLayout rightColumn,
      @NonNull AppCompatTextView secondaryText, @NonNull AppCompatTextView tertiaryText,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatImageView trailingImage) {
    this.rootView = rootView;
    this.filterChip1 = filterChip1;
    this.filterChip2 = filterChip2;
    this.filterChip3 = filterChip3;
    this.filterChip4 = filterChip4;
    this.filterChip5 = filterChip5;
    this.filterChip6 = filterChip6;
    this.filterChip7 = filterChip7;
    this.filterChip8 = filterChip8;
    this.filterChip9 = filterChip9;
    this.chipGroup = chipGroup;
    this.captionText = captionText;
    this.descriptionText = descriptionText;
    this.detailText1 = detailText1;
    this.detailText2 = detailText2;
    this.detailText3 = detailText3;
    this.detailText4 = detailText4;
    this.detailText5 = detailText5;
    this.detailText6 = detailText6;
    this.detailText7 = detailText7;
    this.detailText8 = detailText8;
    this.footerText1 = footerText1;
    this.footerText2 = footerText2;
    this.iconImage = iconImage;
    this.leftColumn = leftColumn;
    this.primaryText = primaryText;
    this.rightColumn = rightColumn;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.titleText = titleText;
    this.trailingImage = trailingImage;
  }

  /**
   * Returns the LinearLayout passed to bind, which is the freshly inflated root when inflate was
   * used.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and adds the root by hand, so the view handed to bind is the
   * inflated LinearLayout and never the parent. Passing parent even when not attaching lets the
   * inflater take layout params from it.
   */
  @NonNull
  public static ChipDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.chipDetail, parent, false);
    // parent may be null only when attachToParent is false; with true and a null parent, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached, so if a required child is missing, the root
    // stays added to parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Walks the 30 ids in a fixed order inside one labeled block. The first missing view ends the
   * walk, and its id, still held in id, becomes part of the exception message.
   */
  @NonNull
  public static ChipDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order matters only for errors. If detailChip1 and detailText3 were both absent,
      // the message would name the resource of detailChip1, because the chips are checked before
      // the detail texts.
      id = ViewIds.detailTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.detailIcon;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.detailPrimary;
      AppCompatTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.detailSecondary;
      AppCompatTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = ViewIds.detailTertiary;
      AppCompatTextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      // The group is checked before its chips, so a layout without the ChipGroup fails here even
      // if all nine chips exist.
      id = ViewIds.detailChipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = ViewIds.detailChip1;
      Chip filterChip1 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip1 == null) {
        break missingId;
      }

      id = ViewIds.detailChip2;
      Chip filterChip2 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip2 == null) {
        break missingId;
      }

      id = ViewIds.detailChip3;
      Chip filterChip3 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip3 == null) {
        break missingId;
      }

      id = ViewIds.detailChip4;
      Chip filterChip4 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip4 == null) {
        break missingId;
      }

      id = ViewIds.detailChip5;
      Chip filterChip5 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip5 == null) {
        break missingId;
      }

      id = ViewIds.detailChip6;
      Chip filterChip6 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip6 == null) {
        break missingId;
      }

      id = ViewIds.detailChip7;
      Chip filterChip7 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip7 == null) {
        break missingId;
      }

      id = ViewIds.detailChip8;
      Chip filterChip8 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip8 == null) {
        break missingId;
      }

      id = ViewIds.detailChip9;
      Chip filterChip9 = ViewBindings.findChildViewById(rootView, id);
      if (filterChip9 == null) {
        break missingId;
      }

      // The trailing icon and both columns are checked between the chips and the detail texts, so
      // their absence is reported before that of any detail text.
      id = ViewIds.detailTrailingIcon;
      AppCompatImageView trailingImage = ViewBindings.findChildViewById(rootView, id);
      if (trailingImage == null) {
        break missingId;
      }

      id = ViewIds.detailLeftColumn;
      LinearLayout leftColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftColumn == null) {
        break missingId;
      }

      id = ViewIds.detailRightColumn;
      LinearLayout rightColumn = ViewBindings.findChildViewById(rootView, id);
      if (rightColumn == null) {
        break missingId;
      }

      // The detail texts are checked in ascending order, from detailText1 to detailText8; a layout
      // holding only the first seven fails on detailText8.
      id = ViewIds.detailText1;
      AppCompatTextView detailText1 = ViewBindings.findChildViewById(rootView, id);
      if (detailText1 == null) {
        break missingId;
      }

      id = ViewIds.detailText2;
      AppCompatTextView detailText2 = ViewBindings.findChildViewById(rootView, id);
      if (detailText2 == null) {
        break missingId;
      }

      id = ViewIds.detailText3;
      AppCompatTextView detailText3 = ViewBindings.findChildViewById(rootView, id);
      if (detailText3 == null) {
        break missingId;
      }

      id = ViewIds.detailText4;
      AppCompatTextView detailText4 = ViewBindings.findChildViewById(rootView, id);
      if (detailText4 == null) {
        break missingId;
      }

      id = ViewIds.detailText5;
      AppCompatTextView detailText5 = ViewBindings.findChildViewById(rootView, id);
      if (detailText5 == null) {
        break missingId;
      }

      id = ViewIds.detailText6;
      AppCompatTextView detailText6 = ViewBindings.findChildViewById(rootView, id);
      if (detailText6 == null) {
        break missingId;
      }

      id = ViewIds.detailText7;
      AppCompatTextView detailText7 = ViewBindings.findChildViewById(rootView, id);
      if (detailText7 == null) {
        break missingId;
      }

      id = ViewIds.detailText8;
      AppCompatTextView detailText8 = ViewBindings.findChildViewById(rootView, id);
      if (detailText8 == null) {
        break missingId;
      }

      id = ViewIds.detailDescription;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.detailCaption;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The footers are checked last: a layout missing only footer1 passes 28 lookups before
      // failing here.
      id = ViewIds.detailFooter1;
      AppCompatTextView footerText1 = ViewBindings.findChildViewById(rootView, id);
      if (footerText1 == null) {
        break missingId;
      }

      id = ViewIds.detailFooter2;
      AppCompatTextView footerText2 = ViewBindings.findChildViewById(rootView, id);
      if (footerText2 == null) {
        break missingId;
      }

      // The constructor takes the views in a different order than the one they are looked up in,
      // so a new view must be added to the lookup chain, to the constructor parameters and to this
      // call. The root cast throws ClassCastException if rootView is not a LinearLayout.
      return new ChipDetailBinding((LinearLayout) rootView, filterChip1, filterChip2,
          filterChip3, filterChip4, filterChip5, filterChip6, filterChip7, filterChip8, filterChip9,
          chipGroup, captionText, descriptionText, detailText1, detailText2, detailText3,
          detailText4, detailText5, detailText6, detailText7, detailText8, footerText1,
          footerText2, iconImage, leftColumn, primaryText, rightColumn, secondaryText,
          tertiaryText, titleText, trailingImage);
    }
    // This line is reached only through a break; getResourceName converts the failing id to its
    // resource name, which is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
