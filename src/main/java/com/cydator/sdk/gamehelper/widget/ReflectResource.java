/*
 * Wraps one Context and turns resource names into ids with Resources.getIdentifier against that
 * context's own package. Layouts, views, drawables and colours are then fetched through those ids.
 */
package com.cydator.sdk.gamehelper.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/** Resources looked up by name in the app's package, so the helper needs no R class of its own. */
public class ReflectResource {
    private final Context context;

    private ReflectResource(Context context) {
        this.context = context;
    }

    /** A fresh instance for each context, so no activity is kept past its dialog. */
    public static ReflectResource getInstance(Context context) {
        return new ReflectResource(context);
    }

    private int id(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and every method
        // below passes that 0 on unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public View getLayoutView(String name) {
        // Inflated with a null parent, so the root's layout params are not applied until the
        // caller attaches the view somewhere.
        return LayoutInflater.from(context).inflate(id(name, "layout"), null);
    }

    public View getWidgetView(View view, String name) {
        return view.findViewById(id(name, "id"));
    }

    public int getDrawableId(String name) {
        return id(name, "drawable");
    }

    public Drawable getDrawable(String name) {
        return context.getResources().getDrawable(getDrawableId(name));
    }

    public int getColor(String name) {
        return context.getResources().getColor(id(name, "color"));
    }
}
