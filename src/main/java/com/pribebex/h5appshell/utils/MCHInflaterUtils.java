/*
 * Resolves layout, view and drawable ids from their names at run time through
 * Resources.getIdentifier, always within this app's own package.
 */
package com.pribebex.h5appshell.utils;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class MCHInflaterUtils {
    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getControl(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
