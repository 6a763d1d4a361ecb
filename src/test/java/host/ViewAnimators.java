package host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A ViewAnimator (ViewSwitcher, TextSwitcher, ViewFlipper) as on a device: its own code runs, which
 * keeps the shown child in the field that getNextView reads. Robolectric's shadow keeps that child
 * apart, so a switcher would fill the same child at every turn while showing each in turn.
 */
@Implements(ViewAnimator.class)
public class ViewAnimators extends ShadowViewGroup {
}
