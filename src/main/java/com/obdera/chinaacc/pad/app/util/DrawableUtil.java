/*
 * Builds StateListDrawable selectors for pressed, focused and normal looks. StateListDrawable uses
 * the first state set, in the order added, that the view's current state satisfies. That is why
 * specific sets come first and an empty set comes last as a catch-all.
 */
package com.obdera.chinaacc.pad.app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

    public static StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Only a view that is both pressed and enabled shows the pressed drawable.
        stateListDrawable.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, pressedDrawable);


        stateListDrawable.addState(new int[]
                {
                        android.R.attr.state_enabled

                }, normalDrawable);


        // The empty set matches any state, so a disabled view falls back to the normal drawable.
        stateListDrawable.addState(new int[]
                {

                }, normalDrawable);

        return stateListDrawable;
    }

    public static StateListDrawable createStateListFromResources(Context context, int normalResId, int pressResId, int focusedResId) {
        StateListDrawable sld = new StateListDrawable();
        // A resource id of -1 means no drawable for that state.
        Drawable normalDrawable = normalResId == -1 ? null : context.getResources().getDrawable(normalResId);
        Drawable pressDrawable = pressResId == -1 ? null : context.getResources().getDrawable(pressResId);
        Drawable focusedDrawable = focusedResId == -1 ? null : context.getResources().getDrawable(focusedResId);



        // Added before the pressed set, so an enabled view that is focused and pressed at once
        // shows the focused drawable.
        sld.addState(new int[]{
            android.R.attr.state_enabled,android.R.attr.state_focused

        }, focusedDrawable);

        sld.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, pressDrawable);


        sld.addState(new int[]
                {
                        android.R.attr.state_focused

                }, focusedDrawable);

        sld.addState(new int[]
                {
                        android.R.attr.state_pressed

                }, pressDrawable);

        sld.addState(new int[]
                {
                        android.R.attr.state_enabled

                }, normalDrawable);


        sld.addState(new int[]
                {

                }, normalDrawable);


        return sld;
    }


}
