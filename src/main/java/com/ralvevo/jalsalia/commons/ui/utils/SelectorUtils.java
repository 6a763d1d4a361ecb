/*
 * Builds Android state selectors: ColorStateList values and StateListDrawable objects that pick a
 * color or drawable from a view's state (disabled, pressed, selected, checked, focused, or
 * default). The static factories fix the state order, and the overloads that take ints or resource
 * ids convert their input and forward to the six-argument versions. ColorBuilder and
 * DrawableBuilder collect the six values through chained setters and pass them to those same
 * factories in build(), and their *Res setters resolve resources through the Context given at
 * construction. GradientDrawableOption configures one GradientDrawable and places it into a
 * DrawableBuilder slot.
 */
package com.ralvevo.jalsalia.commons.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SelectorUtils {

    /**
     * 构建ColorSelector，为null的颜色不加入
     */
    public static ColorStateList createColorStateList(
            @ColorInt final Integer normal,
            @ColorInt final Integer pressed,
            @ColorInt final Integer focused,
            @ColorInt final Integer disable,
            @ColorInt final Integer selected,
            @ColorInt final Integer checked) {
        // Colors are listed in the same order as the state specs below, so colors[i] belongs to
        // states[i]. That order is the match priority, because a ColorStateList returns the color
        // of the first spec the view's state satisfies. Disabled comes first, so a disabled view
        // never shows the pressed or focused color.
        @SuppressLint("ResourceType")
        Integer[] colors = new Integer[]{disable, pressed, selected, checked, focused, normal};
        // The empty spec matches every state, so it must stay last as the fallback; placed earlier
        // it would hide every entry after it. Pressed and focused also require enabled, while
        // selected and checked do not.
        @SuppressLint("ResourceType")
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                new int[]{}
        };

        // A null color is dropped together with its state spec, which keeps the two lists aligned.
        // Example: normal=red, pressed=blue and the rest null gives colors {null, blue, null,
        // null, null, red}, so filterColors is {blue, red} and filterColorStates is {1, 5}.
        List<Integer> filterColors = new ArrayList<Integer>();
        List<Integer> filterColorStates = new ArrayList<Integer>();
        for (int i = 0, index = 0; i < colors.length; i++, index++) {
            if (colors[i] != null) {
                filterColors.add(colors[i]);
                filterColorStates.add(index);
            }
        }

        // Copies the kept entries into the arrays ColorStateList needs, keeping their priority
        // order; the example above yields states {{pressed, enabled}, {}} and colors {blue, red}.
        // With every argument null, both arrays have length zero.
        int[][] newStates = new int[filterColors.size()][];
        int[] newColors = new int[filterColors.size()];
        for (int i = 0; i < filterColors.size(); i++) {
            newStates[i] = states[filterColorStates.get(i)];
            newColors[i] = filterColors.get(i);
        }
        return new ColorStateList(newStates, newColors);
    }

    /**
     * 构建DrawableSelector
     */
    @Deprecated
    public static StateListDrawable createStateListDrawable(
            @Nullable final Drawable normal,
            @Nullable final Drawable pressed,
            @Nullable final Drawable focused,
            @Nullable final Drawable disable,
            @Nullable final Drawable selected,
            @Nullable final Drawable checked) {

        // States are added in the same priority order as in createColorStateList, because a
        // StateListDrawable also uses the first matching spec, and the empty normal spec goes last
        // as the catch-all.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // disable state
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disable);
        // pressed state
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressed);
        // selected state
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                selected);
        // checked state
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                checked);
        // focused state
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                focused);
        // normal state
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /**
     * 资源id为-1时对应状态不设置Drawable
     */
    @Deprecated
    public static StateListDrawable createStateListDrawable(@NonNull Context context,
                                                            @DrawableRes int normal,
                                                            @DrawableRes int pressed,
                                                            @DrawableRes int focused,
                                                            @DrawableRes int disable,
                                                            @DrawableRes int selected,
                                                            @DrawableRes int checked) {
        // Each drawable is loaded through the Resources of the given Context, so any id other than
        // -1 must name an existing drawable resource or getDrawable throws.
        Drawable normalDrawable = (normal == -1 ? null : context.getResources().getDrawable(normal));
        Drawable pressedDrawable = (pressed == -1 ? null : context.getResources().getDrawable(pressed));
        Drawable focusedDrawable = (focused == -1 ? null : context.getResources().getDrawable(focused));
        Drawable disableDrawable = (disable == -1 ? null : context.getResources().getDrawable(disable));
        Drawable selectedDrawable = (selected == -1 ? null : context.getResources().getDrawable(selected));
        Drawable checkedDrawable = (checked == -1 ? null : context.getResources().getDrawable(checked));
        // Arguments are forwarded in the parameter order normal, pressed, focused, disable,
        // selected, checked, which differs from the order in which states are added.
        return createStateListDrawable(normalDrawable, pressedDrawable, focusedDrawable, disableDrawable, selectedDrawable, checkedDrawable);

    }

    @Deprecated
    public static ColorStateList createColorStateList(
            @ColorInt final int normal,
            @ColorInt final int pressed) {
        // The two ints are boxed to Integer and the other four states are passed as null, so the
        // result holds only the pressed and default entries.
        return createColorStateList(normal, pressed, null, null, null, null);
    }

    @Deprecated
    public static StateListDrawable createStateListDrawable(@NonNull Context context,
                                                            @DrawableRes int normal,
                                                            @DrawableRes int pressed) {
        // Passes normal for focused, disable, selected and checked too, so those states show the
        // normal drawable and only pressed differs.
        return createStateListDrawable(context, normal, pressed, normal, normal, normal, normal);
    }


    /**
     * Each field stays null until its setter runs, and build() leaves null states out of the
     * result. build() reads the current fields on every call, so it can be called again after more
     * setters.
     */
    public static class ColorBuilder {
        private Context context;

        Integer normal;
        Integer checked;
        Integer selected;
        Integer focused;
        Integer pressed;
        Integer disable;

        public ColorBuilder() {
        }

        /**
         * A Context is needed only by the *Res setters; the no-argument constructor leaves it
         * null.
         */
        public ColorBuilder(Context context) {
            this.context = context;
        }

        public ColorStateList build() {
            return SelectorUtils.createColorStateList(normal, pressed, focused, disable, selected, checked);
        }

        /**
         * Resolves a color resource to an ARGB int through ContextCompat, and throws
         * NullPointerException when the builder was created without a Context.
         */
        int getColor(@ColorRes int res) {
            if (context == null) {
                throw new NullPointerException("context must give");
            }
            return ContextCompat.getColor(context, res);
        }

        public ColorBuilder setChecked(int checked) {
            this.checked = checked;
            return this;
        }

        public ColorBuilder setCheckedRes(@ColorRes int res) {
            return setChecked(getColor(res));
        }

        public ColorBuilder setDisable(int disable) {
            this.disable = disable;
            return this;
        }

        public ColorBuilder setDisableRes(@ColorRes int res) {
            return setDisable(getColor(res));
        }


        public ColorBuilder setFocused(int focused) {
            this.focused = focused;
            return this;
        }

        public ColorBuilder setFocusedRes(@ColorRes int res) {
            return setFocused(getColor(res));
        }

        public ColorBuilder setNormal(int normal) {
            this.normal = normal;
            return this;
        }

        public ColorBuilder setNormalRes(@ColorRes int res) {
            return setNormal(getColor(res));
        }

        public ColorBuilder setPressed(int pressed) {
            this.pressed = pressed;
            return this;
        }

        public ColorBuilder setPressedRes(@ColorRes int res) {
            return setPressed(getColor(res));
        }

        public ColorBuilder setSelected(int selected) {
            this.selected = selected;
            return this;
        }

        public ColorBuilder setSelectedRes(@ColorRes int res) {
            return setSelected(getColor(res));
        }

    }

    /**
     * Collects drawables for one StateListDrawable and hands them to the Drawable-based factory in
     * build(). Its setters cover five states; checked can only be set through the package-private
     * field.
     */
    public static class DrawableBuilder {
        private Context context;

        Drawable normal;
        Drawable checked;
        Drawable selected;
        Drawable focused;
        Drawable pressed;
        Drawable disable;

        public DrawableBuilder() {
        }

        public DrawableBuilder(Context context) {
            this.context = context;
        }

        /**
         * Wraps a new DrawableBuilder that has no Context, so any *Res setter called on the
         * builder this returns throws NullPointerException.
         */
        public static GradientDrawableOption withGradientDrawable() {
            return new GradientDrawableOption(new DrawableBuilder());
        }

        /**
         * Each call creates a new StateListDrawable, but the Drawable instances held in the fields
         * are shared between builds.
         */
        public StateListDrawable build() {
            return SelectorUtils.createStateListDrawable(normal, pressed, focused, disable, selected, checked);
        }

        /**
         * Returns the Drawable of a drawable resource. It throws when there is no Context.
         */
        Drawable getDrawable(@DrawableRes int res) {
            if (context == null) {
                throw new NullPointerException("context must give");
            }
            return ContextCompat.getDrawable(context, res);
        }


        public DrawableBuilder setDisable(Drawable disable) {
            this.disable = disable;
            return this;
        }

        public DrawableBuilder setDisableRes(@DrawableRes int res) {
            return setDisable(getDrawable(res));
        }


        public DrawableBuilder setFocused(Drawable focused) {
            this.focused = focused;
            return this;
        }

        public DrawableBuilder setFocusedRes(@DrawableRes int res) {
            return setFocused(getDrawable(res));
        }

        public DrawableBuilder setNormal(Drawable normal) {
            this.normal = normal;
            return this;
        }

        public DrawableBuilder setNormalRes(@DrawableRes int res) {
            return setNormal(getDrawable(res));
        }

        public DrawableBuilder setPressed(Drawable pressed) {
            this.pressed = pressed;
            return this;
        }

        public DrawableBuilder setPressedRes(@DrawableRes int res) {
            return setPressed(getDrawable(res));
        }

        public DrawableBuilder setSelected(Drawable selected) {
            this.selected = selected;
            return this;
        }

        public DrawableBuilder setSelectedRes(@DrawableRes int res) {
            return setSelected(getDrawable(res));
        }

    }

    /**
     * Every setter mutates the one GradientDrawable created here, starting as a rectangle, and
     * returns this for chaining. applyOptionTo* stores that same instance in one builder slot and
     * returns the builder. Applying it to several slots therefore shares one object, and later
     * changes made through this option show in every slot that holds it.
     */
    public static final class GradientDrawableOption {
        private DrawableBuilder builder;
        private android.graphics.drawable.GradientDrawable gradientDraw;

        public GradientDrawableOption(DrawableBuilder builder) {
            this.builder = builder;
            gradientDraw = new android.graphics.drawable.GradientDrawable();
            gradientDraw.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
        }

        /**
         * Four slots can receive the drawable: disabled, normal, pressed and selected.
         */
        public DrawableBuilder applyOptionToDisabled() {
            return builder.setDisable(gradientDraw);
        }

        public DrawableBuilder applyOptionToNormal() {
            return builder.setNormal(gradientDraw);
        }

        public DrawableBuilder applyOptionToPressed() {
            return builder.setPressed(gradientDraw);
        }

        public DrawableBuilder applyOptionToSelected() {
            return builder.setSelected(gradientDraw);
        }

        /**
         * Returns the configured drawable on its own, for use outside a selector.
         */
        public GradientDrawable build() {
            return gradientDraw;
        }

        public GradientDrawableOption setColor(int color) {
            gradientDraw.setColor(color);
            return this;
        }

        public GradientDrawableOption setColors(int... colors) {
            gradientDraw.setColors(colors);
            return this;
        }

        public GradientDrawableOption setCornerRadius(float cornerRadius) {
            gradientDraw.setCornerRadius(cornerRadius);
            return this;
        }

        public GradientDrawableOption setOrientation(android.graphics.drawable.GradientDrawable.Orientation orientation) {
            gradientDraw.setOrientation(orientation);
            return this;
        }

        /**
         * @param pTopLeftRadius     topLeft
         * @param pTopRightRadius    topRight
         * @param pBottomRightRadius bottomRight
         * @param pBottomLeftRadius  bottomLeft
         */
        public GradientDrawableOption setRadius(float pTopLeftRadius, float pTopRightRadius, float pBottomRightRadius, float pBottomLeftRadius) {
            // setCornerRadii takes an x and y radius pair for each corner, clockwise from
            // top-left, so each value is written twice to give circular corners. For example,
            // setRadius(8, 8, 0, 0) passes {8, 8, 8, 8, 0, 0, 0, 0}, which rounds only the top
            // corners.
            float[] radius = {pTopLeftRadius, pTopLeftRadius, pTopRightRadius, pTopRightRadius, pBottomRightRadius, pBottomRightRadius, pBottomLeftRadius, pBottomLeftRadius};
            gradientDraw.setCornerRadii(radius);
            return this;
        }

        public GradientDrawableOption setShape(int pShape) {
            gradientDraw.setShape(pShape);
            return this;
        }

        // sets the stroke width and color
        public GradientDrawableOption setCornerRadius(int pBorderWidth, int pBorderColor) {
            // The width is in pixels; taking two ints keeps this overload apart from
            // setCornerRadius(float).
            gradientDraw.setStroke(pBorderWidth, pBorderColor);
            return this;
        }
    }


}
